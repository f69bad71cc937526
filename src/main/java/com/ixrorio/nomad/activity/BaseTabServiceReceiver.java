package com.ixrorio.nomad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.nomad.util.Log;

/**
 * Broadcasts a NomadBaseTabActivity screen hears while in front: a suspend of this game closes
 * the Nomad screens; a new message turns on the badge.
 */
public class BaseTabServiceReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "BaseTabServiceReceiver";

	private final NomadBaseTabActivity activity;

	public BaseTabServiceReceiver(NomadBaseTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(LOG_TAG, "onReceive() " + action);

		if ("NOMAD_ACTION_SUSPEND_RECEIVED".equals(action)) {
			if (intent.getIntExtra("gameNo", 0) == activity.gameNo) {
				activity.finishAll();
			}
		} else if ("NOMAD_ACTION_MESSAGE_RECEIVED".equals(action)) {
			MessageReceiverHolder.setNewMessage(true);
			MessageReceiverHolder.setRefreshMessage(true);
			activity.showGnb();
		}
	}
}
