/*
 * Negative-button handler shared by several confirmation dialogs; it only dismisses the dialog
 * that was clicked.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	private AddFriendClickListener listener = null;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
