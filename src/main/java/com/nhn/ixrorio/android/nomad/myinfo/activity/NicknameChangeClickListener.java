/*
 * Handles the click that opens the dialog for editing the player's nickname. Clicks that come
 * within 600 ms of the last dialog click stored on the activity are dropped. With no network it
 * shows the send-data alert. Otherwise it inflates the alert layout, fills its text field with the
 * nickname now shown, and wires OK to the activity's saveNickName and Cancel to a
 * DismissDialogClickListener. The shown dialog is kept in activity.popupDialog, and any failure
 * while building it shows the send-data alert instead.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

/**
 * Opens the nickname input dialog of my details; OK saves it through saveNickName.
 */
final class NicknameChangeClickListener implements View.OnClickListener {
	final MyDetailInfoActivity activity;

	NicknameChangeClickListener(MyDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// dialogClickTime is also read and written by PrivateInfoExposureClickListener. A click on
		// either within 600 ms of the last is ignored: with a last click at 1000, a click at 1500
		// returns and one at 1600 goes on.
		if (currentTime < activity.dialogClickTime + 600) {
			return;
		}
		activity.dialogClickTime = currentTime;

		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}
		try {
			LayoutInflater inflater = activity.getLayoutInflater();
			// The layout is looked up by name at run time. A missing name gives id 0, inflate then
			// throws, and the outer catch shows the send-data alert.
			View view = inflater.inflate(activity.getResources().getIdentifier("nomad_myinfo_alert_base", "layout", activity.getPackageName()), null);
			final EditText editText = (EditText) view.findViewWithTag("nomadMyInfoChangedValueEditText");
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setText(activity.nickNameTextView.getText());
			// Puts the cursor after the prefilled nickname so typing appends to it.
			editText.setSelection(editText.length());

			AlertDialog alertDialog = new AlertUtil().getAlertDialog(activity, view, activity.nicknameChangeText, activity.nicknameChangeDescText);
			// A failure to show is swallowed and leaves popupDialog unchanged, but the buttons are
			// still wired below.
			try {
				alertDialog.show();
				activity.popupDialog = alertDialog;
			} catch (Exception e) {
			}

			Button okButton = (Button) view.findViewWithTag("nomadMyInfoAlertOk");
			Button cancelButton = (Button) view.findViewWithTag("nomadMyInfoAlertCancel");
			okButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					// The edit text is read when OK is pressed, so the saved value is what the
					// player typed, not the prefilled one.
					activity.saveNickName(activity.nickNameTextView, editText);
				}
			});
			cancelButton.setOnClickListener(new DismissDialogClickListener(alertDialog));
		} catch (Exception e) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
		}
	}
}
