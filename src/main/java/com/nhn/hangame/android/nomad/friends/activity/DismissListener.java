/*
 * Dialog button listener whose click just dismisses the dialog; RecommendFriendsActivity uses it
 * as the OK button of its load-more error alert.
 */
package com.nhn.hangame.android.nomad.friends.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener{
	
	private RecommendFriendsActivity.LoadMoreTask task;
	DismissListener(){
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
