/*
 * Opens the game record screen from my details when the device has a network connection. Otherwise
 * it shows the send-data error alert and stays on the screen.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

/**
 * The account row of my details opens the game record (account) screen.
 */
final class DisplayIdInfoClickListener implements View.OnClickListener {
	final MyDetailInfoActivity activity;

	DisplayIdInfoClickListener(MyDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		Intent intent = new Intent(activity.getApplicationContext(), GameRecordInfoActivity.class);
		intent.putExtra("hideGNB", activity.hideGNB);
		// Started for a result so MyDetailInfoActivity can react under INTENT_GAME_RECORD_INFO.
		// The hideGNB flag is passed on unchanged.
		activity.startActivityForResult(intent, MyInfoConstants.INTENT_GAME_RECORD_INFO);
	}
}
