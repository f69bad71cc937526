/*
 * Applies a nickname change when a dialog button is pressed. It dismisses that dialog, sends the
 * edit field's text to the profile provider and branches on the result code. On 0 it stores the
 * nickname on the activity and in the given view, tells the UI notification handler and a Silos
 * connector, marks my info as modified and dismisses the activity's popupDialog. The abuse code
 * and any other code each open their own error alert in errorDialog, and a thrown exception opens
 * the send-data error.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.util.AlertUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

/**
 * The player keeps a nickname shorter than 4 bytes: it is saved as saveNickName saves the others.
 */
final class NicknameConfirmListener implements DialogInterface.OnClickListener {
	final MyDetailInfoActivity activity;
	final EditText editText;
	final TextView nicknameView;

	NicknameConfirmListener(MyDetailInfoActivity activity, EditText editText, TextView nicknameView) {
		this.activity = activity;
		this.editText = editText;
		this.nicknameView = nicknameView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismissed before the call, so this dialog closes whether or not the change succeeds.
		dialog.dismiss();
		String nickname = editText.getText().toString();
		try {
			int result = activity.userProfileProvider.changeMyNickName(nickname);
			if (result == 0) {
				activity.myNickName = nickname;
				nicknameView.setText(nickname);
				try {
					// Failures of this notification and of the Silos update are swallowed, so the
					// local change still completes.
					MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onChangedNickname(nickname);
				} catch (Exception e) {
				}
				try {
					SilosConnectorApi sca = new SilosConnectorApi(activity.getApplicationContext(), activity.gameNo, MHGContainer.getInstance().getUdid());
					sca.setNickName(nickname);
				} catch (Exception e) {
				}
				DataModifyChecker.setMyInfoModify(true);
				activity.popupDialog.dismiss();
			} else if (result == NomadConstants.errorUpsSetNicknameAbuse) {
				activity.errorDialog = AlertUtil.openAlert(activity, activity.invalidChangeValueText);
			} else {
				activity.errorDialog = AlertUtil.openAlert(activity, activity.failNicknameChangeText);
			}
		} catch (Exception e) {
			activity.errorDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
		}
	}
}
