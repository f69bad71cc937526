package com.ixrorio.nomad.command;

import android.content.DialogInterface;

/**
 * Cancel of the open-the-other-game question: the dialog just closes.
 */
final class CancelAppExistListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
