/*
 * Starts phone authentication from the detail my-info screen. After a 600 ms click debounce and a
 * network check, it builds an InfoAgreementPhoneAuthDialog bound to the mobile-number view and
 * calls checkPhoneAuth. The dialog reports back through a Handler: a message with what 0 resets
 * the sex and age views, shows progress and reloads the profile with ProfileLoadTask2.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.dialog.InfoAgreementPhoneAuthDialog;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;

final class PhoneAuthClickListener implements OnClickListener {
	final MyDetailInfoActivity activity;

	PhoneAuthClickListener(MyDetailInfoActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		long currentClickTime = System.currentTimeMillis();

		// Clicks within 600 ms of the last accepted one are dropped; the timestamp is kept on the
		// activity rather than in this listener.
		if (currentClickTime < activity.dialogClickTime + 600L) {
			return;
		} else {
			activity.dialogClickTime = currentClickTime;
		}

		try {

			if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
				activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
				return;
			}

			activity.phoneAuthDialog = new InfoAgreementPhoneAuthDialog(activity, activity.mobileNumberTextView,
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Any other what value is ignored. The Handler is created inside
							// onClick, so it runs on the UI thread and may touch views before
							// starting the task.
							if (msg.what == 0) {
								Log.i("MyInfo", "mRefresh");
								try {
									activity.initSexAgeViews();
									activity.showProgress(activity.loadDataText);
									activity.new ProfileLoadTask2().execute(new Void[0]);
								} catch (Exception e) {
									Log.e("MyInfo", e.getLocalizedMessage(), e);
									activity.processException(e);
								}
							}
						}
					});

			activity.phoneAuthDialog.checkPhoneAuth();

		} catch (Exception e) {
			// A failure while building the dialog or checking phone auth shows the generic
			// send-data alert.
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
		}
	}
}
