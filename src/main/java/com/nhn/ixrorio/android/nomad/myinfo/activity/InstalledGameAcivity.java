/*
 * Lists the games installed for the current member, with a header row for the title. onCreate
 * builds the list view and an empty item list. onStart refreshes the member number and, on the
 * first qualifying start, loads the games in InstalledGameLoadTask and binds them through an
 * InstalledGameAdapter. A compare-friend result opens InstalledGameCompareActivity for the chosen
 * member.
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
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.InstalledGameAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.provider.ChallengeProvider;

import java.util.ArrayList;

public class InstalledGameAcivity extends ListBaseActivity{
	private static String TAG = "InstalledGameAcivity";
	
	private TextView gameNameView = null;
	private TextView totalScoreView = null;
	ChallengeProvider challengeProvider = new ChallengeProvider();
	
	private String loadingMessage = null;
    private String titleMessage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("MYINFO", TAG + " onCreate");
		
		// 메시지 설정
		loadingMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		titleMessage   = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_installed_game");
		
		activityView = getLayoutInflater().inflate(getResources().getIdentifier( "nomad_myinfo_installed_game_layout" , "layout" , getPackageName() ), null);
		setCategory((ViewGroup)activityView, 1);
		setContentView(activityView);
		
		// The header is inflated separately and added below, before any adapter is set. Older
		// Android versions require addHeaderView to come before setAdapter.
		mListView = (ListView) activityView.findViewWithTag("nomadMyInfoGamePlayList");
		mHeaderView = getLayoutInflater().inflate(getResources().getIdentifier( "nomad_myinfo_list_header" , "layout" , getPackageName() ), null);

		gameNameView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView");
		TextView titleView = (TextView)activityView.findViewWithTag("nomadTopbarTitle");
		titleView.setText(titleMessage);
		
		totalScoreView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView");
		mListView.addHeaderView(mHeaderView);

		setDivider();
		
		// Starts empty so mItemList is not null until the load task replaces it.
		mItemList = new ArrayList<>();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Log.i("MYINFO", TAG + " onStart");
		// The member number is fetched again on every start, including returns from other
		// activities.
		au = new NomadResponseHandler(getApplicationContext(), gameNo, MHGContainer.getInstance().getUdid()).getMemberNo();
		
		// The list loads only once per activity instance. isCreate becomes true right after the
		// task starts, so later starts skip the reload.
		if(isInitial && !isCreate){
			try{
				gameNameView.setText(titleMessage); 
				totalScoreView.setVisibility(View.GONE);
				showProgress(loadingMessage);
				new InstalledGameLoadTask().execute();
				// This line is skipped if anything above throws, so a failed start leaves isCreate
				// false and the next onStart tries again.
				isCreate = true;
			}catch(Exception e){
				processException(e);
			}

		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
    		case MyInfoConstants.INTENT_SELECT_COMPARE_FRIEND:
    			// Opens the compare screen only when the friend picker returns
    			// RESULT_COMPARE_MODE. A missing member number is sent as 0.
    			if(resultCode == MyInfoConstants.RESULT_COMPARE_MODE){
    				
		    		long userMemberNo = data.getLongExtra("userMemberNo", 0);
		    		Intent intent = new Intent(getApplicationContext(), InstalledGameCompareActivity.class);
		    		intent.putExtra("userMemberNo", userMemberNo);
		    		intent.putExtra("hideGNB", hideGNB);
		    		// CLEAR_TOP with SINGLE_TOP reuses an existing compare activity on the stack
		    		// instead of stacking a new one.
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    		startActivity(intent);
    			}
    			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(mAdapter != null){
    		 ((InstalledGameAdapter)mAdapter).closeDialog();
    	}

	}

	final class InstalledGameLoadTask extends AsyncTask<Void, Void, Exception>
	{
		private InstalledGameAcivity activity = InstalledGameAcivity.this;
		@Override
		protected Exception doInBackground(Void... params)
		{
			return loadGameList();
		}
		@Override
		protected void onPostExecute(Exception result)
		{
			if (result != null){
				activity.hideProgress();
				activity.processException(result);
			}
			else {
				try {
					// The adapter is built only after the profile and compare button are set. A
					// failure in these steps goes to processException, and the progress indicator
					// is still hidden below.
					activity.setProfile();
					activity.setScroreCompareButton(false);
					activity.mAdapter = new InstalledGameAdapter(activity, 0, activity.mItemList, activity, activity.hideGNB);
			    	activity.mListView.setAdapter(activity.mAdapter);
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
					activity.processException(e);
				}
		    	activity.hideProgress();
		    	super.onPostExecute(result);
			}
		}
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			// A cancelled load has no result, so only the progress indicator is cleared.
			activity.hideProgress();
		}
		private Exception loadGameList()
		{
			try
			{
				// The list is replaced on the background thread, and AsyncTask makes it visible to
				// onPostExecute on the main thread.
				activity.mItemList = activity.challengeProvider.getInstalledGameList(activity);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getLocalizedMessage(), e);
				return e;
			}
			return null;
		}
		/**
		 * Applies the same steps as onPostExecute to a given result.
		 */
		private void handlePostResult(final Exception result)
		{
			if (result != null){
				activity.hideProgress();
				activity.processException(result);
			}
			else {
				try {
					activity.setProfile();
					activity.setScroreCompareButton(false);
					activity.mAdapter = new InstalledGameAdapter(activity, 0, activity.mItemList, activity, activity.hideGNB);
			    	activity.mListView.setAdapter(activity.mAdapter);
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
					activity.processException(e);
				}
		    	activity.hideProgress();
		    	super.onPostExecute(result);
			}
		}
	}
}
