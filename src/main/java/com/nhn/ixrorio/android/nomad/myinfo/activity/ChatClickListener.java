/*
 * Starts the chat screen for the user shown on a user-info screen. It uses an implicit intent with
 * the chat action, resolved only within this app's own package. The intent carries the app id,
 * game number, the other member's number and the navigation-bar flag; when offline an error alert
 * is shown instead.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

/**
 * 채팅 button 리스너
 * 
 */
final class ChatClickListener implements OnClickListener {
	private UserInfoActivity activity;

	ChatClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		Intent chatIntent = new Intent();
		// setPackage limits resolution to this app, so only its own component registered for the
		// chat action can receive the member data.
		chatIntent.setPackage(activity.getPackageName());
		chatIntent.setAction("ixrorio.nomad.message.chatting");
		chatIntent.addCategory(Intent.CATEGORY_DEFAULT);
		chatIntent.putExtra("appId", activity.appId);
		chatIntent.putExtra("gameNo", activity.gameNo);
		chatIntent.putExtra("memberNo", activity.memberNo);
		chatIntent.putExtra("hideGNB", activity.hideGNB);

		chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(chatIntent);
	}
}
