/*
 * Asks for a phone number and records phone-book consent once it is confirmed. checkPhoneAuth
 * shows an input filled in by knownPhoneNumber, and its OK button starts PhoneAuthTask, which
 * sends the number and the consent through PhoneInfoProvider off the main thread. On success the
 * task stores the number, updates the optional view and check box, broadcasts the agreement, sends
 * the phone book and signals the optional handler. alertDialog always holds the last dialog
 * opened, so closeDialog can dismiss it.
 */
package com.ixrorio.nomad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.PhoneInfoProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

/**
 * After the phone-book consent: the player confirms (or enters) his phone number; it is set on the
 * server with the consent, shown in the caller's view, announced by NOMAD_ACTION_AGREEMENT_RECEIVED
 * and the phone book is sent.
 */
public class InfoAgreementPhoneAuthDialog {
	private static final String TAG = "InfoAgreementPhoneAuthDialog";

	private final Activity activity;
	private final Handler handler;
	/**
	 * Only the first constructor sets it; with the other constructors the number comes from
	 * contactView or the later sources.
	 */
	private String phoneNumber = null;
	private TextView contactView = null;
	/**
	 * Optional, like contactView: when it is null, the task skips it on success.
	 */
	private CheckBox checkBox = null;

	private AlertDialog alertDialog = null;
	/**
	 * Set only after a successful PhoneAuthTask, so checkLoadContact sends the phone book only
	 * after consent.
	 */
	private boolean agreed = false;

	public InfoAgreementPhoneAuthDialog(Activity activity, String phoneNumber, Handler handler) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		this.handler = handler;
	}

	public InfoAgreementPhoneAuthDialog(Activity activity, TextView contactView, Handler handler) {
		this(activity, contactView, null, handler);
	}

	public InfoAgreementPhoneAuthDialog(Activity activity, TextView contactView, CheckBox checkBox, Handler handler) {
		this.activity = activity;
		this.contactView = contactView;
		this.checkBox = checkBox;
		this.handler = handler;
	}

	/**
	 * Asks the player to confirm the phone number, filled with the one known (given, the device's,
	 * or entered before).
	 */
	public void checkPhoneAuth() {
		final EditText numberText = new EditText(activity);
		numberText.setInputType(InputType.TYPE_CLASS_PHONE);
		numberText.setText(knownPhoneNumber());

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringUtil.getFormatString(activity, "nomad_base_title_agreement_auth"));
		builder.setMessage(StringUtil.getFormatString(activity, "nomad_base_msg_phone_auth"));
		builder.setView(numberText);
		builder.setPositiveButton(StringUtil.getFormatString(activity, "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Keeps digits only, so "(02) 123-4567" becomes "021234567"; input with no digits
				// shows the empty-number alert and sends nothing.
				String number = numberText.getText().toString().replaceAll("[^0-9]", "");
				if (number.length() == 0) {
					alertDialog = AlertUtil.openAlert(activity, StringUtil.getFormatString(activity, "nomad_base_msg_phone_auth_empty"));
				} else {
					new PhoneAuthTask().execute(number);
				}
			}
		});
		builder.setNegativeButton(StringUtil.getFormatString(activity, "nomad_base_msg_alert_negative_button"), new NoOpClickListener());
		try {
			// If showing fails, the error is ignored and alertDialog keeps its earlier value.
			alertDialog = builder.show();
		} catch (Exception ignore) {}
	}

	/** Sends the phone book once the player agreed. */
	public void checkLoadContact() {
		if (agreed) {
			GlobalDataProvider.sendContact(activity);
		}
	}

	public void closeDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Returns the first non-empty source, in this order: the given number, the view's text if it
	 * holds any digit (returned as is, not stripped), the number GlobalDataProvider remembers,
	 * then the SIM line number. It returns "" when none is found or reading the line number
	 * throws.
	 */
	private String knownPhoneNumber() {
		if (phoneNumber != null && phoneNumber.length() > 0) {
			return phoneNumber;
		}
		if (contactView != null && contactView.getText().toString().replaceAll("[^0-9]", "").length() > 0) {
			return contactView.getText().toString();
		}
		if (GlobalDataProvider.getRealMobileNumber() != null && GlobalDataProvider.getRealMobileNumber().length() > 0) {
			return GlobalDataProvider.getRealMobileNumber();
		}
		try {
			TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String line = manager.getLine1Number();
			return line == null ? "" : line;
		} catch (Exception e) {
			return "";
		}
	}

	private class PhoneAuthTask extends AsyncTask<String, Void, Exception> {
		private String number;

		@Override
		protected Exception doInBackground(String... numbers) {
			number = numbers[0];
			try {
				PhoneInfoProvider phoneInfoProvider = new PhoneInfoProvider();
				// The server receives only the integer EncryptUtil.maskPhoneNumber returns, turned
				// into text.
				phoneInfoProvider.setPhoneNo(Integer.toString(EncryptUtil.maskPhoneNumber(number)));
				phoneInfoProvider.setAllowPhoneBook(true);
				return null;
			} catch (Exception e) {
				Log.e(TAG, "PhoneAuthTask", e);
				// Returned rather than thrown, so onPostExecute on the main thread can show the
				// send error.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			if (e != null) {
				alertDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
				return;
			}
			// Recorded before the other steps, so a later checkLoadContact also sends the phone
			// book.
			agreed = true;
			GlobalDataProvider.setRealMobileNumber(number);
			MHGContainer.getInstance().setRealMobileNumber(number);
			if (contactView != null) {
				contactView.setText(number);
			}
			if (checkBox != null) {
				checkBox.setChecked(true);
			}

			Intent intent = new Intent("NOMAD_ACTION_AGREEMENT_RECEIVED");
			// Only receivers inside this app's package get the broadcast.
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);

			GlobalDataProvider.sendContact(activity);

			if (handler != null) {
				// Message 0 tells the caller that consent succeeded; nothing is sent on failure.
				handler.sendEmptyMessage(0);
			}
		}
	}
}
