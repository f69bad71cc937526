package com.ixrorio.nomad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.nomad.util.Log;

/**
 * Broadcasts a BaseActivity screen hears while in front: a suspend of this game closes the Nomad
 * screens; a new message turns on the badge and reloads the message list.
 */
public class ServiceEventReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "ServiceEventReceiver";

	private final BaseActivity activity;

	public ServiceEventReceiver(BaseActivity activity) {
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
			activity.refreshMessage();
		}
	}
}
