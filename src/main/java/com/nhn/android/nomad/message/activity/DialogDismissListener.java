/*
 * Closes a dialog whenever one of its buttons is clicked.
 */
package com.nhn.android.nomad.message.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    private MessageOptionsClickListener host;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The which value is ignored, so every button just dismisses.
        dialog.dismiss();
    }

}
