/*
 * Negative-button handler for the challenge-area install prompt; a click only dismisses the dialog
 * that raised it.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.DialogInterface;

final class ChallengeInstallPromptCancelListener implements android.content.DialogInterface.OnClickListener {
	
	private ChallengeInstallPromptListener owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
