package com.ixrorio.nomad.command;

import android.content.DialogInterface;

/**
 * Other id of the purchase's id-already-mapped choice: the dialog just closes and the login page stays for another id.
 */
final class CancelBillingListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
