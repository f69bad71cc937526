/*
 * Opens the challenge screen from the my-info screen when the view is clicked. It passes the game
 * number, game name and navigation-bar flag from the activity, and the result comes back under the
 * challenge-score request code. When offline it shows the send-data error alert and opens nothing.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

final class ChallengeClickListener implements OnClickListener {
	private MyInfoActivity activity;

	ChallengeClickListener(final MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		Intent challengeIntent = new Intent(activity.getApplicationContext(), ChallengeActivity.class);
		challengeIntent.putExtra("installedGameNo", activity.gameNo);
		challengeIntent.putExtra("gameName", activity.profile.gameName);
		challengeIntent.putExtra("hideGNB", activity.hideGNB);

		// CLEAR_TOP together with SINGLE_TOP clears anything above an existing ChallengeActivity
		// in the task and hands this intent to that instance instead of stacking a second copy.
		challengeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		activity.startActivityForResult(challengeIntent, MyInfoConstants.INTENT_CHALLENGE_SCORE);
	}
}
