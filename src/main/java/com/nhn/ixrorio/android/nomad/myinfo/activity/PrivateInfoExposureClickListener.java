/*
 * Handles a click on the privacy row. It applies the same 600 ms debounce on the activity's shared
 * dialogClickTime and the same network check as the nickname listener. It then shows the loading
 * progress and starts a ProfileLoadTask.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

/**
 * The privacy row of my details loads the profile and opens the expose options dialog.
 */
final class PrivateInfoExposureClickListener implements View.OnClickListener {
	final MyDetailInfoActivity activity;

	PrivateInfoExposureClickListener(MyDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (currentTime < activity.dialogClickTime + 600L) {
			return;
		}
		activity.dialogClickTime = currentTime;

		// Returns before the progress is shown, so no progress is left open when offline.
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		activity.showProgress(activity.loadDataText);
		new ProfileLoadTask(activity).execute();
	}
}
