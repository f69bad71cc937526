/*
 * A dialog button listener that only dismisses the dialog it belongs to; the adapter's app-store
 * prompt uses it for its cancel button.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

    private AppStoreClickListener listener;
}
