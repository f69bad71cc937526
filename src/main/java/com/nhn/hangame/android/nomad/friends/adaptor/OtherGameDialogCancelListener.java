package com.nhn.hangame.android.nomad.friends.adaptor;

import android.content.DialogInterface;

/**
 * Cancel only closes the dialog; the app keeps running.
 */
final class OtherGameDialogCancelListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
