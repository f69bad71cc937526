/*
 * Handles the negative button of the exit dialog, shown when the tapped game is the host's own
 * game, by only dismissing it.
 */
package com.nhn.hangame.android.nomad.friends.adaptor;

import android.content.DialogInterface;

final class ExitDialogCancelListener implements DialogInterface.OnClickListener {
	private GameButtonClickListener clickListener;
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss(); 
	}
}
