/*
 * Closes the dialog whose button was pressed; the punishment dialog uses it as its OK button, so
 * OK only dismisses it.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 제재보기 대화 상자 dismiss 리스너
 * 
 *
 */
final class PunishDialogDismissListener implements OnClickListener {
    @SuppressWarnings("unused")
    private PunishInfoClickListener punishClickListener;
    
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
