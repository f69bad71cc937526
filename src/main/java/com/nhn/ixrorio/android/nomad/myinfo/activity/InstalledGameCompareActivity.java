/*
 * Shows a list comparing the platform's games for the player and a friend, whose member number
 * arrives as the userMemberNo extra. onCreate builds the layout and list header, and onStart
 * starts CompareLoadTask once. The task fetches the list off the UI thread, then fills the compare
 * header and sets the adapter. onPause closes any dialog the adapter has open.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.InstalledGameCompareAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.provider.ChallengeProvider;

import java.util.ArrayList;

/**
 * The platform's games with the player's and a friend's totals, opened from the installed games
 * screen with the friend picked there.
 */
public class InstalledGameCompareActivity extends ListBaseActivity {
	private static String TAG = "InstalledGameCompareActivity";

	ChallengeProvider challengeProvider = new ChallengeProvider();
	private String loadingMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		if (getIntent() != null && getIntent().getExtras() != null) {
			compareMemberNo = getIntent().getExtras().getLong("userMemberNo");
		}
		activityView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_installed_game_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup) activityView, 1);
		setContentView(activityView);
		((TextView) activityView.findViewWithTag("nomadTopbarTitle")).setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_installed_game_compare"));

		mListView = (ListView) activityView.findViewWithTag("nomadMyInfoGamePlayList");
		mHeaderView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_challenge_compare_header", "layout", getPackageName()), null);
		((TextView) mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView")).setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_installed_game"));
		mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView").setVisibility(View.GONE);
		mHeaderView.findViewWithTag("nomadMyInfoCompareScoreTextView").setVisibility(View.GONE);
		mListView.addHeaderView(mHeaderView);
		setDivider();
		mItemList = new ArrayList<>();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// isInitial is set by the base onCreate when the screen is not finishing. isCreate makes
		// later onStart calls, such as on return from another screen, skip the reload.
		if (isInitial && !isCreate) {
			try {
				// memberNo is the player's own number, and setProfileCompareMode uses it for the
				// left photo when baseMemberNo is 0.
				memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
				showProgress(loadingMessage);
				new CompareLoadTask().execute();
				// Set only after execute succeeds. If anything above throws, isCreate stays false
				// and the next onStart tries again.
				isCreate = true;
			} catch (Exception e) {
				processException(e);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The adapter exists only after the load has finished, hence the null check.
		if (mAdapter != null) {
			((InstalledGameCompareAdapter) mAdapter).closeDialog();
		}
	}

	final class CompareLoadTask extends AsyncTask<Void, Void, Exception> {
		@Override
		protected Exception doInBackground(Void... params) {
			try {
				mItemList = challengeProvider.getInstalledGameCompareList(InstalledGameCompareActivity.this, compareMemberNo);
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			// The progress is hidden on both paths. On error no adapter is set and the list stays
			// empty.
			hideProgress();
			if (result != null) {
				processException(result);
				return;
			}
			setProfileCompareMode();
			mAdapter = new InstalledGameCompareAdapter(InstalledGameCompareActivity.this, 0, mItemList, InstalledGameCompareActivity.this);
			mListView.setAdapter(mAdapter);
		}
	}
}
