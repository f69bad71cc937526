/*
 * Shows one member's challenge records for an installed game as a list, with a header that holds
 * the game name and the total score. `onCreate` inflates layouts by resource name, finds views by
 * tag and reads the `installedGameNo` and `gameName` extras. `onStart` refreshes the logged-in
 * member number and then starts `LoadTask`, at most once per instance while `isInitial` is set.
 * `LoadTask` fetches the profile, the record list and the total score off the UI thread, then
 * fills the header and a new adapter on the UI thread. A friend picked through
 * `INTENT_SELECT_COMPARE_FRIEND` opens `ChallengeCompareActivity` for that member.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.NomadResponseHandler;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveTotalPoint;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.ChallengeAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.provider.ChallengeProvider;
import com.ixrorio.nomad.util.Log;

import java.util.ArrayList;

public class ChallengeActivity extends ListBaseActivity {

	private static String logTag = ChallengeActivity.class.getSimpleName();

	TextView gameNameView = null;
	TextView totalScoreView = null;
	ChallengeProvider challengeProvider = new ChallengeProvider();
	AnsGetUserMashupProfile userProfile = null;
	UserProfileProvider userProfileProvider = null;
	private String loadingMessage = null;
	String scoreLabel = null;
	/**
	 * `Bundle.getInt` returns 0 when the extra is absent, so 0 is passed to the provider in that
	 * case.
	 */
	int installedGameNo =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MYINFO", logTag + " onCreate");

		loadingMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		scoreLabel = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_score");

		// The layout is resolved by name through `getIdentifier`, so the resource name must match
		// the layout file exactly.
		activityView = this.getLayoutInflater().inflate(
				this.getResources().getIdentifier("nomad_myinfo_challenge_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup)activityView, 1);
		setContentView(activityView);

		TextView title = ((TextView) activityView.findViewWithTag("nomadTopbarTitle"));
		title.setText( StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_challenge_score"));

		// Views are found by tag rather than by id, so these tag strings must match the ones set
		// in the layouts.
		mListView = (ListView) activityView.findViewWithTag("nomadMyInfoChallengeRecordList");

		mHeaderView = this.getLayoutInflater().inflate(
				this.getResources().getIdentifier("nomad_myinfo_list_header", "layout", getPackageName()), null);
		gameNameView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView");
		totalScoreView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView");

		// The header is attached here, well before `setAdapter` is called in `LoadTask`; older
		// Android releases require `addHeaderView` to come before `setAdapter`.
		mListView.addHeaderView(mHeaderView);
		setDivider();

		// Starts as an empty list so that `mItemList` is not null while the load is still running.
		mItemList = new ArrayList<>();

		if (getIntent() != null && getIntent().getExtras() != null) {
			this.installedGameNo = getIntent().getExtras().getInt("installedGameNo");
			gameName = getIntent().getExtras().getString("gameName");
		}
		userProfileProvider= new UserProfileProvider();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("MYINFO", logTag + " onStart");

		NomadResponseHandler nomadResponseHandler = new NomadResponseHandler(getApplicationContext(), gameNo,
				MHGContainer.getInstance().getUdid());
		loginMemberNo = nomadResponseHandler.getMemberNo();

		// `isCreate` is set only after `execute` returns, so a later `onStart` (for example,
		// returning from another screen) does not load again. If starting the task throws,
		// `isCreate` stays false and the next `onStart` retries.
		if (isInitial && !isCreate) {
			try {
				showProgress(loadingMessage);
				new LoadTask().execute();

				isCreate = true;
			} catch (Exception e) {
				processException(e);
			}
		}
	}

	final class LoadTask extends AsyncTask<Void, Void, Exception> {
		/**
		 * Written by `loadData` on the worker thread and read by `showResult` on the UI thread.
		 */
		private AnsGetAchieveTotalPoint totalPoint = null;
		@Override
		protected final Exception doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			// `onPostExecute` does not run after cancellation, so the progress indicator must be
			// hidden here.
			hideProgress();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			showResult(result);
		}

		/**
		 * The three fetches run in order. If one throws, the ones after it are skipped and the
		 * exception is returned, and fields already assigned keep their new values.
		 */
		private Exception loadData() {
			Exception exception = null;
			try {

				userProfile = userProfileProvider.getUserProfile(gameNo);
				mItemList = challengeProvider.getChallengeRecordList(installedGameNo);
				totalPoint = challengeProvider.getTotalScore(installedGameNo);

			} catch (Exception e) {
				Log.e(logTag, e.getLocalizedMessage(), e);
				exception = e;
			}

			return exception;
		}

		private void showResult(Exception result) {
			if (result != null) {
				hideProgress();
				processException(result);
				return;
			}
			try {
				// The static name and nickname are filled from the loaded profile only when the
				// static game name is null or empty; a name already set is kept.
				if (MyInfoBaseActivity.gameName == null || MyInfoBaseActivity.gameName.length() == 0) {
					MyInfoBaseActivity.gameName = userProfile.gameName;
					MyInfoBaseActivity.nickName = userProfile.nickname;
				}
				gameNameView.setText(gameName);


				// The score is shown only when the response status is 0; any other status leaves
				// the text as inflated. For example, `achieveTotalScore` 1200 shows as "1200"
				// followed by the `scoreLabel` string.
				if (totalPoint.header.status == 0) {
					totalScoreView.setText(totalPoint.achieveTotalScore + scoreLabel);
				}
				setProfile();
				// Passes false here, whereas `ChallengeCompareActivity` passes true.
				setScroreCompareButton(false);

				// The adapter is rebuilt around the list just loaded, because `loadData` replaced
				// `mItemList` with a new object.
				mAdapter = new ChallengeAdapter(getApplicationContext(), MyInfoConstants.ID_PROVIDER, mItemList);
				mAdapter.notifyDataSetChanged();
				mListView.setAdapter(mAdapter);
			} catch (Exception e) {
				Log.e(logTag, e.getLocalizedMessage(), e);
				processException(e);
			}
			// The catch block does not return, so the progress indicator is hidden even when
			// filling the views failed.
			hideProgress();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the compare-friend request is handled; other request codes fall through without
		// effect.
		switch (requestCode) {
		case MyInfoConstants.INTENT_SELECT_COMPARE_FRIEND:
			if (resultCode == MyInfoConstants.RESULT_COMPARE_MODE) {
				// A missing extra yields member number 0.
				long userMemberNo = data.getLongExtra("userMemberNo", 0L);
				Intent intent = new Intent(getApplicationContext(), ChallengeCompareActivity.class);
				intent.putExtra("userMemberNo", userMemberNo);
				intent.putExtra("hideGNB", hideGNB);
				intent.putExtra("installedGameNo", installedGameNo);
				// The game name is taken from the header text, so it carries whatever `showResult`
				// displayed.
				intent.putExtra("gameName", gameNameView.getText().toString());
				// `FLAG_ACTIVITY_CLEAR_TOP` reuses an existing `ChallengeCompareActivity` in the
				// task and clears the activities above it, rather than stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		}

	}
}
