/*
 * Dismisses the dialog it is attached to for any button, without looking at which button was
 * pressed.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

// 팝업를 종료한다.
final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	private MyDetailInfoActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
    }
}
