/*
 * Asks for the player's sex with two radio buttons in an alert dialog and registers it with the
 * Nomad server. checkSexInfo inflates the form and shows the dialog, and the OK button calls
 * onClick, which maps the checked button to a gender byte and sends it. On success the handler
 * receives empty message 0; otherwise the send-data alert opens. closeDialog dismisses the dialog
 * if it was shown.
 */
package com.nhn.ixrorio.android.nomad.myinfo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetGender;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetGender;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

/**
 * Lets the player register his sex; once the server took it the handler gets message 0.
 */
public class InfoChangeMySexDialog implements DialogInterface.OnClickListener {
	private static final String TAG = "InfoChangeMySexDialog";

	private Activity activity = null;
	private Handler handler = null;
	private AlertDialog alertDialog = null;
	private View layoutView = null;

	public InfoChangeMySexDialog(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Shows the choice of sex. */
	public void checkSexInfo() {
		// onClick reads the radio buttons from layoutView, so this must run first.
		layoutView = activity.getLayoutInflater().inflate(
				activity.getResources().getIdentifier("nomad_myinfo_change_sex", "layout", activity.getPackageName()), null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringUtil.getFormatString(activity, "nomad_myinfo_title_change_sex"));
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
		byte gender;
		// 'M' and 'F' are char literals stored as bytes, 77 and 70; with neither button checked
		// nothing is sent and the selection alert opens.
		if (((RadioButton) layoutView.findViewWithTag("nomadMyInfoSexMan")).isChecked()) {
			gender = 'M';
		} else if (((RadioButton) layoutView.findViewWithTag("nomadMyInfoSexWoman")).isChecked()) {
			gender = 'F';
		} else {
			AlertUtil.openAlert(activity, StringUtil.getFormatString(activity, "nomad_myinfo_alert_select_sex"));
			return;
		}
		// The server call runs right here in the click handler, not on a new thread, so both
		// alerts open directly without runOnUiThread.
		try {
			NomadConnector connector = NomadConnector.getInstance();
			ReqSetGender request = new ReqSetGender();
			connector.makeHeader(request.header);
			request.gender = gender;
			// An answer with a non-zero status counts as a failure, just like an exception.
			AnsSetGender answer = (AnsSetGender) connector.syncCall(request, new AnsSetGender());
			if (answer.header.status == 0) {
				handler.sendEmptyMessage(0);
			} else {
				AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
		}
	}

	public void closeDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
