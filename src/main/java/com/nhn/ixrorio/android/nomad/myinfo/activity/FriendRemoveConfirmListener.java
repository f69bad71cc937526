/*
 * Handles the confirm button of the add-friend dialog for a ranking row. It checks the network,
 * asks FriendProvider to add a relation with the row's member, and reports success, a full friend
 * list or failure in an alert on the ranking screen's parent. The activity and the member come
 * through the RankingItemMenuListener chain.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.provider.FriendProvider;

/**
 * Confirms the "add friend" item of a ranking row's menu: adds the member to the friends.
 */
final class FriendRemoveConfirmListener implements DialogInterface.OnClickListener {
	private final RankingItemMenuListener listener;
	private final FriendProvider friendProvider;

	FriendRemoveConfirmListener(RankingItemMenuListener listener, FriendProvider friendProvider) {
		this.listener = listener;
		this.friendProvider = friendProvider;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RankingBaseActivity activity = listener.listener.activity;
		// The dialog is closed first, so every outcome below replaces it with a single alert
		// stored in popupDialog.
		dialog.dismiss();
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		try {
			int status = friendProvider.addRelation((byte) 1, listener.memberNo);
			if (status == 0) {
				// Only a status of 0 counts as success and sets the friends-modified flag.
				DataModifyChecker.setFriendsModify(true);
				activity.popupDialog = AlertUtil.openAlert(activity.getParent(), StringUtil.getFormatString(activity.getApplicationContext(), "nomad_myinfo_alert_succes_add_user_friend_list"));
			} else if (status == NomadConstants.errorMaxInRelation) {
				activity.popupDialog = AlertUtil.openAlert(activity.getParent(), StringUtil.getFormatString(activity.getApplicationContext(), "nomad_myinfo_alert_max_friend_list"));
			} else {
				activity.popupDialog = AlertUtil.openAlert(activity.getParent(), StringUtil.getFormatString(activity.getApplicationContext(), "nomad_myinfo_alert_fail_add_user_friend_list"));
			}
		} catch (Exception e) {
			// Any exception from the call ends in the same send-data error as a missing network.
			activity.popupDialog = AlertUtil.openAlert(activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
		}
	}
}
