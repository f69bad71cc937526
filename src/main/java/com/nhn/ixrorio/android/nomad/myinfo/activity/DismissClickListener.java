package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private AlertDialog dialog;
    private GameRecordInfoActivity activity;
    DismissClickListener(AlertDialog alertDialog)
    {
        this.dialog = alertDialog;
    }
    @Override
    public final void onClick(View v) {
    	// This closes only the dialog given to the constructor.
    	dialog.dismiss();
    }
}
