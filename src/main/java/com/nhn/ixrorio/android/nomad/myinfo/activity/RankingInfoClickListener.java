/*
 * Opens rankings for the game on a user-info screen. It asks the server for the game's ranking
 * info list within the click itself. If the list has exactly one entry it opens the ranking frame
 * directly, otherwise the game ranking list screen. When offline, or when the call fails, it shows
 * an error alert and opens nothing.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingInfoList;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

final class RankingInfoClickListener implements OnClickListener {
	private UserInfoActivity activity;

	RankingInfoClickListener(final UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}

		ReqGetRankingInfoList request = new ReqGetRankingInfoList();
		AnsGetRankingInfoList response = new AnsGetRankingInfoList();

		try {
			NomadConnector connector = NomadConnector.getInstance();
			// The connector fills the request header before the game number is set, and syncCall
			// returns the filled response directly, so the click handler waits for the server.
			connector.makeHeader(request.header);

			request.gameNo = activity.gameNo;
			response = (AnsGetRankingInfoList) connector.syncCall(request, response);
		} catch (Exception e) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		// An empty list also goes to the game ranking screen, since only a size of exactly 1 takes
		// the direct route.
		if (response.rankingInfoList.size() == 1) { // 게임 랭킹이 한개 일 경우
			// Neither intent carries the game number or name; only the navigation-bar flag is
			// passed on.
			Intent gameRankingDetailIntent = new Intent(activity.getApplicationContext(), RankingFrameActivity.class);
			gameRankingDetailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			gameRankingDetailIntent.putExtra("hideGNB", activity.hideGNB);

			activity.startActivityForResult(gameRankingDetailIntent, MyInfoConstants.INTENT_RANKING_FRAME);
		} else { // 게임 랭킹이 여러 개 일 경우
			Intent gameRankingIntent = new Intent(activity.getApplicationContext(), GameRankingActivity.class);
			gameRankingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			gameRankingIntent.putExtra("hideGNB", activity.hideGNB);

			activity.startActivityForResult(gameRankingIntent, MyInfoConstants.INTENT_GAME_RANKING);
		}
	}
}
