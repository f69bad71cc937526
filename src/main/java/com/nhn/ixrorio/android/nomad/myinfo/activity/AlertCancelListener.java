/*
 * Closes a dialog when it is cancelled, for example with the back button; ProfileLoadTask attaches
 * it to the exposure dialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

final class AlertCancelListener implements DialogInterface.OnCancelListener {

	final ProfileLoadTask task;

	AlertCancelListener(ProfileLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
     }
}
