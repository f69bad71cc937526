/*
 * Blocks the member shown on a user-info screen after the user confirms in a dialog. A click is
 * debounced for 600 ms, the network is checked, and then a confirmation dialog is shown. Its OK
 * button asks FriendProvider to add relation type 2 for the member and, when the current relation
 * type is 1, to remove relation type 1 as well. On success the block button becomes an unblock
 * button and the add-friend button is greyed out and disabled; failures show alerts.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.provider.FriendProvider;

/**
 * 차단 리스너
 */
final class FriendRelationClickListener implements OnClickListener {
	/**
	 * The owning screen: it is read for the member number, relation type and texts, and written
	 * for popupDialog, dialogClickTime and button state.
	 */
	final UserInfoActivity activity;

	FriendRelationClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		long currentClickTime = System.currentTimeMillis();

		// A click arriving less than 600 ms after the last accepted one returns at once. For
		// example, with the last click at 10,000 ms, a click at 10,400 is dropped and one at
		// 10,600 is accepted and stored.
		if (currentClickTime < activity.dialogClickTime + 600L) {
			return;
		} else {
			activity.dialogClickTime = currentClickTime;
		}

		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		// The button is re-enabled as soon as show() returns, so this only guards the building of
		// the dialog, not the time it stays open.
		activity.blockButton.setEnabled(false);

		final FriendProvider friendProvider = new FriendProvider();

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(activity.alarmDialogTitle);
		builder.setMessage(activity.addBlockAlert);
		builder.setPositiveButton(activity.okText, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// Connectivity is checked again because time may pass between opening the dialog
				// and pressing OK.
				if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
					activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
					return;
				}
				try {
					// The call runs directly in the button handler, and any exception it throws
					// reaches the catch below, which shows the send-data error.
					int blockRet = friendProvider.addRelation((byte) 2, activity.memberNo);
					// Hitting the relation limit gets its own alert and skips both the removal and
					// the UI update.
					if (blockRet == NomadConstants.errorMaxInRelation) {
						activity.popupDialog = AlertUtil.openAlert(activity, activity.maxBlockAlert);
					} else {
						// With relation type 1 the old relation is removed after the block is
						// added, and success needs both calls to return 0. A non-zero removal
						// result shows the fail alert even though the block call returned 0.
						if (activity.relationType == 1) {
							int recallBlockRet = friendProvider.removeRelation((byte) 1,
									activity.memberNo);
							if (blockRet == 0 && recallBlockRet == 0) {
								// Flags friend data as modified and later asks GlobalDataProvider
								// to refresh friend info. The block button is then rewired to the
								// activity's remove-block listener.
								DataModifyChecker.setFriendsModify(true);
								activity.popupDialog = AlertUtil.openAlert(activity, activity.blockSuccessAlert);
								activity.blockButton.setText(activity.blockRemoveText);
								activity.blockButton.setOnClickListener(activity.removeBlockClickListener);
								// The add-friend button is greyed out through a colour and a
								// drawable looked up by resource name at runtime. It also loses
								// its listener and is disabled, so it can no longer be clicked.
								activity.addFriendButton.setTextColor(activity.getResources().getColor(
										activity.getResources().getIdentifier("buttonDiableText", "color",
												activity.getPackageName())));
								activity.addFriendButton.setBackgroundDrawable(activity.getResources().getDrawable(
										activity.getResources().getIdentifier("btn_page_disable", "drawable",
												activity.getPackageName())));
								activity.addFriendButton.setOnClickListener(null);
								activity.addFriendButton.setEnabled(false);
								activity.addFriendButton.setText(activity.friendAddedText);
								GlobalDataProvider.setRefreshFriendInfo();
							} else {
								activity.popupDialog = AlertUtil.openAlert(activity, activity.blockFailAlert);
							}
						} else {
							// Same UI update as the branch above, but only the block call's result
							// decides success.
							if (blockRet == 0) {
								DataModifyChecker.setFriendsModify(true);
								activity.popupDialog = AlertUtil.openAlert(activity, activity.blockSuccessAlert);
								activity.blockButton.setText(activity.blockRemoveText);
								activity.blockButton.setOnClickListener(activity.removeBlockClickListener);
								activity.addFriendButton.setTextColor(activity.getResources().getColor(
										activity.getResources().getIdentifier("buttonDiableText", "color",
												activity.getPackageName())));
								activity.addFriendButton.setBackgroundDrawable(activity.getResources().getDrawable(
										activity.getResources().getIdentifier("btn_page_disable", "drawable",
												activity.getPackageName())));
								activity.addFriendButton.setOnClickListener(null);
								activity.addFriendButton.setEnabled(false);
								activity.addFriendButton.setText(activity.friendAddedText);
								GlobalDataProvider.setRefreshFriendInfo();
							} else {
								activity.popupDialog = AlertUtil.openAlert(activity, activity.blockFailAlert);
							}
						}
					}
				} catch (Exception e) {
					activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
				}
			}
		}).setNegativeButton(activity.cancelText, new FriendDialogDismissListener());
		// If show() throws, the failure is swallowed and popupDialog keeps its previous value.
		try {
			activity.popupDialog = builder.show();
		} catch (Exception e) {
			// ignore
		}
		activity.blockButton.setEnabled(true);
	}
}
