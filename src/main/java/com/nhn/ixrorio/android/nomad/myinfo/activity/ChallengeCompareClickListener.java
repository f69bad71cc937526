/*
 * Opens the challenge comparison screen from another user's info screen. It hands over the game,
 * that user's member number and nickname, and a userInfo flag that is always true. When offline it
 * shows the send-data error alert and starts nothing.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

final class ChallengeCompareClickListener implements OnClickListener {
	private UserInfoActivity activity;

	ChallengeCompareClickListener(final UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		Intent challengeCompareIntent = new Intent(activity.getApplicationContext(), ChallengeCompareActivity.class);
		challengeCompareIntent.putExtra("installedGameNo", activity.gameNo);
		challengeCompareIntent.putExtra("gameName", activity.profile.gameName);

		// The fixed true marks the launch as coming from a user-info screen, so the compare screen
		// can tell it apart from other callers that read the same extras.
		challengeCompareIntent.putExtra("userInfo", true);
		challengeCompareIntent.putExtra("userMemberNo", activity.memberNo);
		challengeCompareIntent.putExtra("userNickName", activity.userNickName);
		challengeCompareIntent.putExtra("hideGNB", activity.hideGNB);

		// Only CLEAR_TOP is set, without SINGLE_TOP, so activities above an existing
		// ChallengeCompareActivity are cleared before it receives this intent.
		challengeCompareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivityForResult(challengeCompareIntent, MyInfoConstants.INTENT_CHALLENGE_SCORE);
	}
}
