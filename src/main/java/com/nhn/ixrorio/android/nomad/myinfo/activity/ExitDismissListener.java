/*
 * Dismisses the dialog whose button was pressed; cancel action of the installed-game launch
 * prompt.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

final class ExitDismissListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
