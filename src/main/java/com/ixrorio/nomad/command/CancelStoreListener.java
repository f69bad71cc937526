package com.ixrorio.nomad.command;

import android.content.DialogInterface;

/**
 * Cancel of the open-the-store question: the dialog just closes.
 */
final class CancelStoreListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
