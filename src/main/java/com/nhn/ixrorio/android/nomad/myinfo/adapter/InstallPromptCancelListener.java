/*
 * Negative-button handler for the install prompts; a click only dismisses the dialog that raised
 * it.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.DialogInterface;

final class InstallPromptCancelListener implements android.content.DialogInterface.OnClickListener {
	
	private InstallPromptListener owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}

}
