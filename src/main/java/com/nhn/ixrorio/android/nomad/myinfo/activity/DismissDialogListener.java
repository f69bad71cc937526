/*
 * Dialog button handler that only dismisses its dialog; it is the cancel action of the recent-game
 * exit prompt.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private RecentPlayGameClickListener owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
