/*
 * Shows the game record mapping error alert on the game record screen for every message this
 * handler receives, ignoring the message contents. It handles messages on the looper of the thread
 * that created it.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.Handler;
import android.os.Message;

import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.StringUtil;

final class GameRecordErrorHandler extends Handler {
	private GameRecordInfoActivity activity;

	GameRecordErrorHandler(final GameRecordInfoActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		AlertUtil.openAlert(activity,
				StringUtil.getFormatString(activity, "nomad_myinfo_alert_game_record_mapping_error"));
	}
}
