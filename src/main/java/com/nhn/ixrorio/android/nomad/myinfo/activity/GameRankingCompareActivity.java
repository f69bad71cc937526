/*
 * Compares the logged-in member's game ranking with another member's. onCreate builds the screen
 * and a header with the game name, total and compare-score views, and sets isUserMode to false.
 * onResume reads the login member and the compare member number from the intent. It starts
 * LoadCompareRankingTask on the first resume, or whenever that number differs from the one last
 * loaded. When a new friend is picked, onActivityResult writes the friend's number into this
 * activity's own intent and makes a new provider. The onResume that follows then reloads.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.GameRankingCompareAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.model.GameRanking;
import com.nhn.ixrorio.android.nomad.myinfo.provider.RankingProvider;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GameRankingCompareActivity extends ListBaseActivity {
	private static String logTag = GameRankingActivity.class.getSimpleName();

	TextView gameNameView = null;
	TextView challengeTotalScoreView = null;
	/**
	 * Like the total-score view, this is hidden once the list loads.
	 */
	TextView compareScoreView     = null;
	
    
	private UserProfileProvider profileProvider = new UserProfileProvider();
	RankingProvider rankingProvider = new RankingProvider();
	/**
	 * Starts empty, so the adapter still gets a list when fetchData skips the fetch.
	 */
	List<GameRanking> showRankingList = new ArrayList<GameRanking>();
	private String gameTitle;

	/**
	 * Compare member number of the last load that was started; onResume checks it to decide
	 * whether to reload.
	 */
	private long lastCompareMemberNo  = 0;
	private String loadMessage		= null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("MYINFO", logTag + " onCreate");
		
		loadMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		
		if (getIntent() != null && getIntent().getExtras() != null) {		
			// The extra is used only when the shared name is the empty string; a null
			// profileGameName stays null, because "".equals(null) is false.
			if("".equals(profileGameName)) {
				profileGameName = getIntent().getExtras().getString("gameName");
			}
		}
		
		activityView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_game_ranking_compare_layout", "layout", getPackageName()), null);
		ViewGroup contentLayout = (ViewGroup)activityView;
		setCategory(contentLayout, 1);
		setContentView(activityView);
		
		TextView titleTextView = (TextView)activityView.findViewWithTag("nomadTopbarTitle");
		titleTextView.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_game_ranking_compare"));
		
		// True selects the compare state; GameRankingActivity passes false.
		setScroreCompareButton(true);
		
		mListView = (ListView)activityView.findViewWithTag("nomadMyInfoGameRankingRecordList");		
		mHeaderView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_challenge_compare_header", "layout", getPackageName()), null);
		gameNameView = (TextView)mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView");
		challengeTotalScoreView = (TextView)mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView");
		compareScoreView = (TextView)mHeaderView.findViewWithTag("nomadMyInfoCompareScoreTextView");
		mListView.addHeaderView(mHeaderView);
		
		setDivider();
		
		mItemList = new ArrayList<GameRanking>();
		
		// 뷰타입 명시 - 보고있는 뷰를 위한 데이터 나누기 위해서
		isUserMode = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stays 0 if the login lookup fails or the intent has no extras.
		long userMemberNo = 0;
		
		try {
			SilosConnectorApi silosConnector = new SilosConnectorApi(getApplicationContext(), gameNo, MHGContainer.getInstance().getUdid());
			MemberInfo loginMember = silosConnector.getLoginMemberInfo();
			// A missing login member becomes an exception so processException handles it like any
			// other failure; myMemberNo and compareMemberNo then keep their earlier values.
			if (loginMember == null) {
				throw new Exception();
			}
			if (getIntent() != null && getIntent().getExtras() != null) {
				myMemberNo = loginMember.s_no_;
				// getLong gives 0 when the key is absent.
				compareMemberNo = getIntent().getExtras().getLong("userMemberNo");
				userMemberNo = compareMemberNo;
			}
		} catch(Exception e) {
			processException(e);
		}

		// Example: the last load used member 100 and the intent now holds 200. Because 200 != 100
		// the list reloads and lastCompareMemberNo becomes 200; resuming again with 200 loads
		// nothing.
		if (isInitial && (!isCreate || userMemberNo != lastCompareMemberNo)) {
			try {
				showProgress(loadMessage);
				new LoadCompareRankingTask().execute();
				isCreate = true;
				lastCompareMemberNo = userMemberNo;
				} catch (Exception e) {
					processException(e);
				}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("MYINFO", logTag + " onActivityResult");
		switch (requestCode) {
			case MyInfoConstants.INTENT_SELECT_COMPARE_FRIEND : {
				if(resultCode == MyInfoConstants.RESULT_COMPARE_MODE){
					// The chosen member goes into this activity's own intent rather than into a
					// new activity. Android calls onResume after onActivityResult, so onResume
					// reads the new number and reloads. The fresh RankingProvider serves that next
					// fetch.
					getIntent().putExtra("userMemberNo", data.getLongExtra("userMemberNo" , 0));
					rankingProvider = new RankingProvider();
				}
				break;
			}
			
		}
	}
	
	/**
	 * Fetches the compare list on a background thread and binds it to the list on the UI thread.
	 */
	final class LoadCompareRankingTask extends AsyncTask<Void, Void, Exception> {
		private GameRankingCompareActivity activity;
		
		LoadCompareRankingTask(){
			super();
			this.activity = GameRankingCompareActivity.this;
		}
		
        @Override
        protected final Exception doInBackground(Void... params) {
        	return fetchData();
        }
        
        @Override
        protected final void onPostExecute(Exception e) {
        	if (e != null) {
				activity.hideProgress();
				activity.processException(e);
			} else {
				try {
					// Reads the static name shared with GameRankingActivity, or the one set from
					// the extras in onCreate.
					gameNameView.setText(MyInfoBaseActivity.profileGameName);
					challengeTotalScoreView.setVisibility(View.GONE);
					compareScoreView.setVisibility(View.GONE);

					setProfileCompareMode();
					
			    	// Unlike GameRankingActivity, the compare adapter receives only the display
			    	// list.
			    	mAdapter = new GameRankingCompareAdapter(activity, 0, showRankingList);
			    	mAdapter.notifyDataSetChanged();
			    	mListView.setAdapter(mAdapter);
				} catch(Exception loadEx) {
					Log.e(logTag, loadEx.getLocalizedMessage(), loadEx);
					processException(loadEx);
				}

	        	activity.hideProgress();
		        super.onPostExecute(e);
			}
        	
        	
        }

        /**
         * Uses the myMemberNo and compareMemberNo set in onResume before execute. Without intent
         * extras nothing is fetched and null is returned, so the earlier, possibly empty, list is
         * shown.
         */
        private Exception fetchData() {
        	try {
            	if (getIntent() != null && getIntent().getExtras() != null) {
                	mItemList = rankingProvider.getGameRankingCompareList(gameNo, myMemberNo, compareMemberNo);
                	showRankingList = rankingProvider.getShowGameRankingList(mItemList);
            	}
        	} catch (Exception loadEx) {
        		Log.e(logTag, loadEx.getLocalizedMessage(), loadEx);
        		return loadEx;
        	}
        	return null;
        }
        
        private void showResult(Exception e) {
        	if (e != null) {
				activity.hideProgress();
				activity.processException(e);
			} else {
				try {
					gameNameView.setText(MyInfoBaseActivity.profileGameName);
					challengeTotalScoreView.setVisibility(View.GONE);
					compareScoreView.setVisibility(View.GONE);

					setProfileCompareMode();
					
			    	mAdapter = new GameRankingCompareAdapter(activity, 0, showRankingList);
			    	mAdapter.notifyDataSetChanged();
			    	mListView.setAdapter(mAdapter);
				} catch(Exception loadEx) {
					Log.e(logTag, loadEx.getLocalizedMessage(), loadEx);
					processException(loadEx);
				}

	        	activity.hideProgress();
		        super.onPostExecute(e);
			}
        }

        @Override
        protected final void onCancelled() {
        	super.onCancelled();
        	activity.hideProgress();
        }
	}
	
}
