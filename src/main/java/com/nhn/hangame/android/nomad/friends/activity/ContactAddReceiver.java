/*
 * Handles a broadcast for the add-friends screen by showing the activity's progress message,
 * marking the user profile as allowing phone-book access, and calling the activity's onContactAdd
 * with a null view.
 */
package com.nhn.hangame.android.nomad.friends.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.nomad.util.Log;

final class ContactAddReceiver extends BroadcastReceiver{
	private AddFriendsTypeActivity activity;
	ContactAddReceiver(AddFriendsTypeActivity activity){
		this.activity = activity;
	}
	@Override
	public final  void onReceive(Context context, Intent intent) {
		Log.i("Friends", "NOMAD_AddFriendsActivity onReceive() called with action :" + context.toString());
		activity.showProgress(activity.progressMessage);
		activity.userProfile.allowedPhoneBook  =true;
		activity.onContactAdd(null);
	}
}
