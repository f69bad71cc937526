package com.ixrorio.nomad.dialog;

import android.content.DialogInterface;

/**
 * Button listener that does nothing; the click only closes the dialog.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	private InfoAgreementDialog owner;

	public final void onClick(DialogInterface dialog, int which) {
	}
}
