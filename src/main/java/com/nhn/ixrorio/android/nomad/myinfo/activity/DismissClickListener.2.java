package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	private PunishDialogClickListener owner;
	
	/**
	 * Closes the dialog whichever button was pressed.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
     }
}
