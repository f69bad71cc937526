/*
 * Closes a dialog in response to either a view click or a dialog button click. View clicks dismiss
 * the dialog passed to the constructor, and dialog-button clicks dismiss the dialog that raised
 * the event.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class DismissClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private AlertDialog dialog;
    private GameRecordInfoActivity activity;
	private PunishDialogClickListener owner;

    DismissClickListener()
    {
    }

    DismissClickListener(AlertDialog alertDialog)
    {
        this.dialog = alertDialog;
    }
    @Override
    public final void onClick(View v) {
    	dialog.dismiss();
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // This parameter shadows the field, so this path dismisses whichever dialog delivered the
        // click.
        dialog.dismiss();
     }
}
