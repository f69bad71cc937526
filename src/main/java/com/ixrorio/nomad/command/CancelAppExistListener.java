package com.ixrorio.nomad.command;

import android.content.DialogInterface;

final class CancelAppExistListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
