package com.nhncorp.ixrorio.android.silos.api;

import android.app.Activity;
import android.widget.Toast;

import com.nhncorp.ixrorio.android.util.AppUtil;
import com.ixrorio.nomad.util.Log;

/**
 * Tells the player, after a login, that the game goes on with this device: a short notice on the
 * game's screen.
 */
public class BridgeView {
	private final Activity activity;

	public BridgeView(Activity activity) {
		this.activity = activity;
	}

	/** May be called from any thread; the notice is shown on the UI thread. */
	public void show(final String machineId) {
		Log.d("SILOS", "bridge " + machineId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, AppUtil.getFormatString(activity, "nomad_login_bridge_notice"), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
