/*
 * Shows the ranking list of the current game for the logged-in member. onCreate builds the screen
 * from layouts and views looked up by name and tag, with a header row for the game name. onStart
 * reads the intent extras once, shows a progress message and starts LoadGameRankingTask. That task
 * loads the ranking lists, the user profile and the login member off the UI thread. It then fills
 * the profile fields shared through MyInfoBaseActivity and attaches a GameRankingAdapter. When a
 * friend is picked for comparison, onActivityResult opens GameRankingCompareActivity with that
 * member's number.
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
import com.ixrorio.hsp.mhg.impl.NomadResponseHandler;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.GameRankingAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.model.GameRanking;
import com.nhn.ixrorio.android.nomad.myinfo.provider.RankingProvider;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GameRankingActivity extends ListBaseActivity {
	private static String logTag = GameRankingActivity.class.getSimpleName();

	TextView gameNameView = null;
	TextView challengeTotalScoreView = null;

    /**
     * Display list built from mItemList by getShowGameRankingList; the adapter receives both
     * lists.
     */
    List<GameRanking> showRankingList   = null;
    RankingProvider   rankingProvider   = new RankingProvider();
    private String 	  loadMessage   	= null;
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Resolved once here and shown by showProgress while the load task runs.
		loadMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		
		Log.i("MYINFO", logTag + " onCreate");
		
		// The layout is found by resource name through getIdentifier, which returns 0 if no layout
		// of that name exists in this package.
		activityView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_game_ranking_layout", "layout", getPackageName()), null);
		ViewGroup contentLayout = (ViewGroup)activityView;
		setCategory(contentLayout, 1);
		setContentView(activityView);
		
		// Views are found by tag rather than id, so the layouts must carry exactly these tag
		// strings.
		TextView titleTextView = (TextView)activityView.findViewWithTag("nomadTopbarTitle");
		titleTextView.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_game_ranking"));

		mListView = (ListView)activityView.findViewWithTag("nomadMyInfoGameRankingRecordList");
		mHeaderView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_list_header", "layout", getPackageName()), null);
		gameNameView = (TextView)mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView");
		challengeTotalScoreView = (TextView)mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView");
		// The header is added here, while the adapter is set only later in onPostExecute; older
		// Android versions accept addHeaderView only before setAdapter.
		mListView.addHeaderView(mHeaderView);
		setDivider();
		
		// This list stays empty until fetchData replaces it with the loaded rankings.
		mItemList = new ArrayList<GameRanking>();

	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("MYINFO", logTag + " onStart");

		NomadResponseHandler nrh = new NomadResponseHandler(this.getApplicationContext(), gameNo, MHGContainer.getInstance().getUdid());
		profileMemberNo = nrh.getMemberNo();	
		// Loads only once per activity instance, so returning from another screen does not
		// refetch. isCreate is set only after execute succeeds, so if starting the task throws,
		// the next onStart tries again.
		if (isInitial && !isCreate) {
			try {
				if (getIntent() != null && getIntent().getExtras() != null) {
					// Extras are read before execute because fetchData uses gameNo. A missing
					// "gameNo" key keeps the game the base activity found.
					gameNo = getIntent().getExtras().getInt("gameNo", gameNo);
					profileGameName = getIntent().getExtras().getString("gameName");
					hideGNB = getIntent().getExtras().getBoolean("hideGNB");
				}
				showProgress(loadMessage);
				new LoadGameRankingTask().execute();
				isCreate = true;
				} catch (Exception e) {
					processException(e);
				}
		}
	}
	
	/**
	 * Runs fetchData on a background thread and keeps the profile and login member in its own
	 * fields, where onPostExecute reads them on the UI thread.
	 */
	final class LoadGameRankingTask extends AsyncTask<Void, Void, Exception> {
		private GameRankingActivity activity;
		private UserProfileProvider profileProvider = null;
		private AnsGetUserMashupProfile userProfile = null;
		private SilosConnectorApi silosConnector = null;
		private MemberInfo loginMember = null;
		
		LoadGameRankingTask(){
			super();
			this.activity = GameRankingActivity.this;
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
					// The shared profile fields are filled only when no earlier screen has set
					// profileGameName; otherwise the existing shared values are kept.
					if (MyInfoBaseActivity.profileGameName == null) {
						if (getIntent() != null && getIntent().getExtras() != null) {
							gameNo = getIntent().getExtras().getInt("gameNo", gameNo);
						}

						// With no login member the screen alerts and closes. The return skips the
						// hideProgress call at the end, so the progress message is hidden here
						// first.
						if (loginMember == null) {
							activity.hideProgress();
							popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
							finish();
							return;
						}
						// These are static fields of MyInfoBaseActivity, so other screens see
						// them; the compare screen reads profileGameName for its header.
						MyInfoBaseActivity.profileMemberNo = loginMember.s_no_;
						MyInfoBaseActivity.profileNickname = userProfile.nickname;
						MyInfoBaseActivity.profileGameName = userProfile.gameName;
					}
					
					gameNameView.setText(MyInfoBaseActivity.profileGameName);
					challengeTotalScoreView.setVisibility(View.GONE);
					
					setProfile();

					// False selects the non-compare state; the compare screen passes true.
					setScroreCompareButton(false);
					
			    	mAdapter = new GameRankingAdapter(activity, 0, showRankingList, mItemList, hideGNB);
			    	mAdapter.notifyDataSetChanged();
			    	mListView.setAdapter(mAdapter);
				} catch(Exception loadEx) {
					Log.e(logTag, loadEx.getLocalizedMessage(), loadEx);
					processException(loadEx);
				}

	        	// Placed after the try/catch so the progress message is hidden even when setting
	        	// up the list throws.
	        	activity.hideProgress();
		        super.onPostExecute(e);
			}
        	
        	
        }

        /**
         * The calls run in order, and the first exception stops the rest. The exception is
         * returned rather than thrown, so onPostExecute can report it on the UI thread. gameNo
         * here is the value onStart set before execute.
         */
        private Exception fetchData() {
        	try {
        		
            	mItemList = rankingProvider.getGameRankingList(gameNo);
            	showRankingList = rankingProvider.getShowGameRankingList(mItemList);

            	
            	profileProvider = new UserProfileProvider();
            	userProfile = profileProvider.getUserProfile(gameNo);
            	
        		silosConnector = new SilosConnectorApi(activity.getApplicationContext(), gameNo, MHGContainer.getInstance().getUdid());
				loginMember = silosConnector.getLoginMemberInfo();

            	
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
					if (MyInfoBaseActivity.profileGameName == null) {
						if (getIntent() != null && getIntent().getExtras() != null) {
							gameNo = getIntent().getExtras().getInt("gameNo");
						}

						if (loginMember == null) {
							popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
							finish();
							return;
						}
						MyInfoBaseActivity.profileMemberNo = loginMember.s_no_;
						MyInfoBaseActivity.profileNickname = userProfile.nickname;
						MyInfoBaseActivity.profileGameName = userProfile.gameName;
					}
					
					gameNameView.setText(MyInfoBaseActivity.profileGameName);
					challengeTotalScoreView.setVisibility(View.GONE);
					
					setProfile();

					setScroreCompareButton(false);
					
			    	mAdapter = new GameRankingAdapter(activity, 0, showRankingList, mItemList, hideGNB);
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
	
	@Override
	protected void onDestroy() {
		Log.i("MYINFO", logTag + " onDestory()");
		DataModifyChecker.finishAll();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the friend-selection request is handled; other request codes fall through with no
		// action.
		switch (requestCode) {
			case MyInfoConstants.INTENT_SELECT_COMPARE_FRIEND : {
				if(resultCode == MyInfoConstants.RESULT_COMPARE_MODE){
					// The member number is 0 when the result intent lacks it.
					long userMemberNoResult = data.getLongExtra("userMemberNo" , 0);
					Intent intent = new Intent(getApplicationContext(), GameRankingCompareActivity.class);
					intent.putExtra("userMemberNo", userMemberNoResult);
					intent.putExtra("hideGNB", hideGNB);
					// If a compare screen already exists in the task, the activities above it are
					// closed instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			}
			
		}
	}

}
