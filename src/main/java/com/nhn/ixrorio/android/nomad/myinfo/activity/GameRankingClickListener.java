/*
 * Opens the game ranking screen for the current game from the my-info screen. It passes the game
 * number, game name and navigation-bar flag, and the result comes back under the game-ranking
 * request code. When offline it shows an error alert instead.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

final class GameRankingClickListener implements OnClickListener {
	private MyInfoActivity activity;

	GameRankingClickListener(final MyInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		Intent gameRankingIntent = new Intent(activity.getApplicationContext(), GameRankingActivity.class);
		// The key is gameNo, where the challenge listeners send installedGameNo, so
		// GameRankingActivity has to read it under this name.
		gameRankingIntent.putExtra("gameNo", activity.gameNo);
		gameRankingIntent.putExtra("gameName", activity.profile.gameName);
		gameRankingIntent.putExtra("hideGNB", activity.hideGNB);

		gameRankingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		activity.startActivityForResult(gameRankingIntent, MyInfoConstants.INTENT_GAME_RANKING);
	}
}
