/*
 * Closes the dialog whose button was pressed; the block confirmation dialog uses it for its cancel
 * button, so cancelling changes no relation.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 대화 상자 dismiss 리스너
 * 
 *
 */
final class FriendDialogDismissListener implements OnClickListener {
    @SuppressWarnings("unused")
    private FriendRelationClickListener friendClickListener;
    
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
