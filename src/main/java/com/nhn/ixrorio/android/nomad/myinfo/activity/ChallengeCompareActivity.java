/*
 * Compares the challenge records and total scores of two members for one installed game.
 * `onCreate` reads the extras and builds a header with two score views. `onResume` gets the
 * logged-in member from `SilosConnectorApi` and assigns `memberNo` and `compareMemberNo` according
 * to the `userInfo` extra, then starts `CompareLoadTask` on the first resume or whenever the
 * compared member changed. The task fetches the comparison list and both totals off the UI thread
 * and then fills the header, the nickname and a new adapter. `onActivityResult` writes a newly
 * chosen friend into this activity's own intent, so the `onResume` that follows picks it up and
 * reloads.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveTotalPoint;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.ChallengeCompareAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.provider.ChallengeProvider;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

import java.util.ArrayList;

public class ChallengeCompareActivity extends ListBaseActivity {

	private static String logTag = ChallengeCompareActivity.class.getSimpleName();

	TextView gameNameView = null;
	TextView totalScoreView = null;
	TextView compareScoreView = null;
	ChallengeProvider challengeProvider = new ChallengeProvider();
	UserProfileProvider userProfileProvider = new UserProfileProvider();
	/**
	 * Replaced from the `userNickName` extra in `onResume`, and shown in the header only when
	 * `userInfo` is true.
	 */
	String userNickName = "";
	/**
	 * Compare member of the last load started; `onResume` compares against it to decide whether to
	 * reload.
	 */
	private long lastCompareMemberNo = 0l;
	private String loadingMessage = null;
	String scoreLabel = null;
	int installedGameNo =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		scoreLabel = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_score");

		Log.i("MYINFO", logTag +" onCreate");

		Log.d("XXXX", "=============================2"+gameName);

		if (getIntent() != null && getIntent().getExtras() != null) {
			// The extra is used only when the current name is exactly the empty string; a null or
			// non-empty name is kept.
			if("".equals(gameName)){
				gameName = getIntent().getExtras().getString("gameName");
				Log.d("XXXX", "=============================3"+gameName);
			}
			this.installedGameNo = getIntent().getExtras().getInt("installedGameNo");
		}

		activityView = this.getLayoutInflater().inflate(
				this.getResources().getIdentifier("nomad_myinfo_challenge_compare_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup)activityView, 1);
		setContentView(activityView);

		TextView title = ((TextView) activityView.findViewWithTag("nomadTopbarTitle"));
		title.setText( StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_challenge_score_compare"));

		// Passes true here, whereas `ChallengeActivity` passes false.
		setScroreCompareButton(true);

		mListView = (ListView) activityView.findViewWithTag("nomadMyInfoChallengeCompareRecordList");

		mHeaderView = this.getLayoutInflater().inflate(
				this.getResources().getIdentifier("nomad_myinfo_challenge_compare_header", "layout", getPackageName()), null);

		gameNameView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView");
		totalScoreView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView");
		compareScoreView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoCompareScoreTextView");

		mListView.addHeaderView(mHeaderView);
		setDivider();

		mItemList = new ArrayList<>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("MYINFO", logTag +" onResume");

		// Stays 0 when the member lookup fails or the intent has no extras.
		long currentCompareMemberNo = 0l;

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("userInfo")) {
			unSetScoreCompareButton();
		}

		try {
			SilosConnectorApi silosConnectorApi =
				new SilosConnectorApi(getApplicationContext(),gameNo,MHGContainer.getInstance().getUdid());
			MemberInfo memberInfo = silosConnectorApi.getLoginMemberInfo();
			// A missing login is turned into an exception so that it goes through the same
			// `processException` path; `memberNo` and `compareMemberNo` then keep their earlier
			// values.
			if(memberInfo == null)
				throw new Exception();

			// `userInfo` swaps the roles. With logged-in member 100 and extra member 200: if
			// `userInfo` is true, `memberNo` is 200 and `compareMemberNo` is 100; otherwise
			// `memberNo` is 100 and `compareMemberNo` is 200.
			if (getIntent() != null && getIntent().getExtras() != null) {
				if (getIntent().getExtras().getBoolean("userInfo")) {
					memberNo = getIntent().getExtras().getLong("userMemberNo");
					compareMemberNo = memberInfo.s_no_;
					userNickName = getIntent().getExtras().getString("userNickName");
				} else {
					memberNo = memberInfo.s_no_;
					compareMemberNo = getIntent().getExtras().getLong("userMemberNo");
				}
				currentCompareMemberNo = compareMemberNo;
			}
		} catch (Exception e) {
			processException(e);
		}

		// reload when the compared member changed since the last load
		if (isInitial && (!isCreate || currentCompareMemberNo != lastCompareMemberNo)) {
			try {
				showProgress(loadingMessage);
				new CompareLoadTask().execute();

				isCreate = true;
				// Recorded only after `execute` returns. For example, after a load for member 200,
				// a resume with 300 reloads, and a resume with 200 does not. A failed lookup gives
				// 0, which also counts as a change.
				lastCompareMemberNo = currentCompareMemberNo;
			} catch (Exception e) {
				processException(e);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("MYINFO", logTag +" onActivityResult");

		switch (requestCode) {
		case MyInfoConstants.INTENT_SELECT_COMPARE_FRIEND:
			if (resultCode == MyInfoConstants.RESULT_COMPARE_MODE) {
				long userMemberNo = data.getLongExtra("userMemberNo", 0L);
				// The choice is stored in this activity's own intent; `onResume` runs after
				// `onActivityResult`, so it reads the new member and reloads.
				getIntent().putExtra("userMemberNo", userMemberNo);
				getIntent().putExtra("installedGameNo", installedGameNo);
				// A fresh provider is used for the reload that follows.
				challengeProvider = new ChallengeProvider();
			}
			break;
		}

	}

	final class CompareLoadTask extends AsyncTask<Void, Void, Exception> {
		/**
		 * Both are filled by `loadData`; `myTotalPoint` belongs to `memberNo` and
		 * `compareTotalPoint` to `compareMemberNo`.
		 */
		private AnsGetAchieveTotalPoint myTotalPoint = null;
		private AnsGetAchieveTotalPoint compareTotalPoint = null;

		@Override
		protected final Exception doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			hideProgress();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			showResult(result);
		}

		private Exception loadData() {
			Exception exception = null;

			try {

				// Without extras the list is not fetched, and `mItemList` keeps the empty list
				// created in `onCreate`.
				if (getIntent() != null && getIntent().getExtras() != null) {
					mItemList = challengeProvider.getChallengeRecordCompareList(installedGameNo, memberNo, compareMemberNo);
				}
				// The totals are fetched after the list. A failure in any of the three calls skips
				// the calls after it and is returned to `showResult`.
				myTotalPoint = challengeProvider.getTotalScore(memberNo, installedGameNo);
				compareTotalPoint = challengeProvider.getTotalScore(compareMemberNo, installedGameNo);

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
				// Reads the `gameName` intent extra, not the `gameName` field.
				gameNameView.setText(getIntent().getStringExtra("gameName"));

				// Each score is shown on its own when its status is 0, so one side can appear
				// while the other keeps its inflated text.
				if (myTotalPoint.header.status == 0) {
					totalScoreView.setText(myTotalPoint.achieveTotalScore + scoreLabel);
				}

				if (compareTotalPoint.header.status == 0) {
					compareScoreView.setText(compareTotalPoint.achieveTotalScore + scoreLabel);
				}

				Log.d("", "compare MemberNo : " + compareMemberNo);
				setProfileCompareMode();

				// `isUserMode` becomes true when the `userInfo` extra is true, and false only when
				// the intent has no extras; with extras and `userInfo` false, it keeps its value.
				if (getIntent() != null && getIntent().getExtras() != null) {
					if (getIntent().getExtras().getBoolean("userInfo")) {
						TextView userName = (TextView) mHeaderView
								.findViewWithTag("nomadMyInfoNickNameTextView");
						userName.setText(userNickName);
						isUserMode = true;
					}
				} else {
					isUserMode = false;
				}


				// The adapter is rebuilt around the list just loaded, because `loadData` may have
				// replaced `mItemList`.
				mAdapter = new ChallengeCompareAdapter(getApplicationContext(), MyInfoConstants.ID_PROVIDER,
						mItemList);
				mAdapter.notifyDataSetChanged();
				mListView.setAdapter(mAdapter);
			} catch (Exception e) {
				Log.e(logTag, e.getLocalizedMessage(), e);
				processException(e);
			}


			// Runs after the catch block as well, so the progress indicator is hidden even when
			// filling the views failed.
			hideProgress();

			super.onPostExecute(result);
		}
	}
}
