/*
 * Asks for the player's age in an alert dialog and sends it to the Nomad server. checkAgeInfo
 * inflates the form and shows the dialog, and the OK button calls onClick, which checks the number
 * and then makes the server call on a new thread. On success the handler given to the constructor
 * receives empty message 0; a rejected or failed call shows the send-data alert on the UI thread.
 * closeDialog dismisses the dialog if checkAgeInfo managed to show it.
 */
package com.nhn.ixrorio.android.nomad.myinfo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAge;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetAge;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

/**
 * Lets the player register his age; once the server took it the handler gets message 0.
 */
public class InfoChangeMyAgeDialog implements DialogInterface.OnClickListener {
	private static final String TAG = "InfoChangeMyAgeDialog";

	private Activity activity = null;
	private Handler handler = null;
	private AlertDialog alertDialog = null;
	private View layoutView = null;

	public InfoChangeMyAgeDialog(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Asks for the age. */
	public void checkAgeInfo() {
		// onClick reads the age field from layoutView, so checkAgeInfo must run before any click.
		layoutView = activity.getLayoutInflater().inflate(
				activity.getResources().getIdentifier("nomad_myinfo_change_age", "layout", activity.getPackageName()), null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringUtil.getFormatString(activity, "nomad_myinfo_title_change_age"));
		builder.setView(layoutView);
		builder.setPositiveButton(StringUtil.getFormatString(activity, "nomad_myinfo_button_ok"), this);
		builder.setNegativeButton(StringUtil.getFormatString(activity, "nomad_myinfo_button_cancel"), null);
		try {
			alertDialog = builder.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int age;
		try {
			// Empty or non-numeric text, such as "" or "12a", throws NumberFormatException and
			// becomes -1, so it fails the range check below.
			age = Integer.parseInt(((EditText) layoutView.findViewWithTag("nomadMyInfoAgeEditText")).getText().toString());
		} catch (NumberFormatException e) {
			age = -1;
		}
		// Only 0 to 120 inclusive pass; "130" gives 130 and "-3" gives -3, and both open the input
		// alert with nothing sent.
		if (age < 0 || age > 120) {
			AlertUtil.openAlert(activity, StringUtil.getFormatString(activity, "nomad_myinfo_alert_input_age"));
			return;
		}
		// age is assigned in two branches, so it is not effectively final, and the anonymous
		// thread needs this final copy.
		final int newAge = age;
		// The server call runs off the UI thread; a failure alert goes back to it.
		new Thread() {
			@Override
			public void run() {
				try {
					NomadConnector connector = NomadConnector.getInstance();
					ReqSetAge request = new ReqSetAge();
					connector.makeHeader(request.header);
					request.age = newAge;
					AnsSetAge answer = (AnsSetAge) connector.syncCall(request, new AnsSetAge());
					if (answer.header.status == 0) {
						handler.sendEmptyMessage(0);
					} else {
						openSendDataAlert();
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
					openSendDataAlert();
				}
			}
		}.start();
	}

	private void openSendDataAlert() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			}
		});
	}

	public void closeDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
