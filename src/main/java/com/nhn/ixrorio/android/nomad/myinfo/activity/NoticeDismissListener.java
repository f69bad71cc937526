/*
 * Dismisses the dialog whose button was pressed; cancel action of the app-store prompt.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

final class NoticeDismissListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
