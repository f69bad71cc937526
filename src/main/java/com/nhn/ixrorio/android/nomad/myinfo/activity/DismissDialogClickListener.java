package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 대화상자 Dismiss 버튼 클릭시 필요한 일을 하는 OnClickListener
 * 
 */
final class DismissDialogClickListener implements View.OnClickListener {
	
	/** 대화상자 */
	private AlertDialog dialog;
	
	private TodayCommentClickListener owner;
	
	/**
	 * Keeps the dialog to close. A click dismisses that dialog and does nothing else.
	 */
	DismissDialogClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public final void onClick(View v) {
		dialog.dismiss();
    }

}
