/*
 * Dismisses the dialog whose button was pressed and does nothing else; used as a cancel button.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
