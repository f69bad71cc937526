package com.ixrorio.nomad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;

public class InfoAgreementDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private Activity activity = null;

	private int fromType = 0;
	public static final int FROM_MYINFO = 0; // 마이정보 GNB의 주소록 연동하기 버튼에서의
												// 접근
	public static final int FROM_FRIENDS = 1; // 친구관리 GNB의 주소록 연동하기에서의 접근
	public static final int FROM_LOGIN = 2; // 최초 login 이후 연동동의 팝업 접근

	private View layoutView = null;

	public AlertDialog alertDialog = null;

	private InfoAgreementPhoneAuthDialog phoneAuthDialog = null;

	private String phoneNumber = null;
	private Handler handler;
	/**
	 * fromType is one of the FROM_* values. Any value other than FROM_MYINFO or FROM_LOGIN gets
	 * the "other method" path when the user declines.
	 */
	public InfoAgreementDialog(Activity activity, int fromType, Handler hanlder) {
		super(activity);

		this.activity = activity;
		this.fromType = fromType;
		this.handler = hanlder;

		setTitle(StringUtil.getFormatString(getContext(), "nomad_base_title_agreement_auth"));
		this.setButton(StringUtil.getFormatString(getContext(), "nomad_base_msg_alert_positive_button"), this);

		activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutView = getLayoutInflater().inflate(activity.getResources()
			.getIdentifier("nomad_friends_info_agreement", "layout", activity.getPackageName()), null);
		// Zero spacing so the inflated layout fills the dialog body.
		this.setView(layoutView, 0, 0, 0, 0);
	}

	/**
	 * phoneNumber is handed to the phone-auth dialog on agreement. The three-argument constructor
	 * leaves it null.
	 */
	public InfoAgreementDialog(Activity activity, int fromType, String phoneNumber, Handler hanlder) {
		this(activity, fromType, hanlder);
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Handles the single positive button. Without the tagged checkbox in the layout the click does
	 * nothing beyond the dialog's own close.
	 */
	public void onClick(DialogInterface dialog, int which) {

		if (layoutView.findViewWithTag("nomadFriendsAgreecheck") == null) {
			return;
		}

		final CheckBox checkBox = (CheckBox) layoutView.findViewWithTag("nomadFriendsAgreecheck");
		final InfoAgreementDialog self = this;
		if (checkBox.isChecked() == false) {
			String message = null;
			if (fromType == FROM_MYINFO || fromType == FROM_LOGIN) {
				message = StringUtil.getFormatString(getContext(),
					"nomad_base_msg_alert_disable_auto_friends");
			} else {
				message = StringUtil.getFormatString(getContext(),
					"nomad_base_msg_alert_disable_auto_friends_other");
			}

			// Not agreed: explain what is lost and let the user agree again or choose another
			// path.
			Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(StringUtil.getFormatString(getContext(), "nomad_base_msg_alert_title"));
			builder.setMessage(message);
			builder.setPositiveButton(
				StringUtil.getFormatString(getContext(), "nomad_base_msg_alert_reaggrement_button"),
				new DialogInterface.OnClickListener() {
					// An AlertDialog closes after any button click, so re-checking the box alone
					// would leave nothing visible. The agreement dialog must be shown again.
					public final void onClick(DialogInterface dialoginterface, int i) {
						checkBox.setChecked(true);
						self.show();
					}
				});

			if (fromType == FROM_MYINFO || fromType == FROM_LOGIN) {
				builder.setNegativeButton(
					StringUtil.getFormatString(getContext(), "nomad_base_msg_alert_positive_button"),
					new NoOpClickListener());
			} else {
				builder.setNegativeButton(
					StringUtil.getFormatString(getContext(), "nomad_base_msg_alert_other_method_button"),
					new DialogInterface.OnClickListener() {

						public final void onClick(DialogInterface dialoginterface, int i) {

							// Offline: show the error on the parent activity (or this one when it
							// has none) and stay on the current screen.
							if (!NetworkUtil.isConnectNetwork(self.activity.getApplicationContext())) {

								self.alertDialog = AlertUtil.openAlert(self.activity.getParent() != null ? self.activity.getParent() : self.activity,
									NomadConstants.ERROR_MSG_SENDDATA);
								return;
							}
							Intent intent = new Intent();
							intent.setPackage(self.activity.getPackageName());
							intent.setAction("ixrorio.nomad.friends.addfriendtype");
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.putExtra("hideGNB", false);
							// SINGLE_TOP with CLEAR_TOP reuses an existing add-friend screen in
							// the task instead of stacking another copy.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);

							self.activity.startActivity(intent);
						}
					});
			}

			// Kept so closeDialog can dismiss this follow-up alert.
			alertDialog = builder.show();

		} else {
			// A new phone-auth dialog replaces any earlier one. It is kept so checkLoadContact and
			// closeDialog can forward to it.
			phoneAuthDialog = new InfoAgreementPhoneAuthDialog(activity, phoneNumber, handler);
			phoneAuthDialog.checkPhoneAuth();
			// Hidden, not dismissed, so closeDialog can still dismiss it.
			this.hide();
		}

	}

	public void checkLoadContact() {
		if (phoneAuthDialog != null) {
			phoneAuthDialog.checkLoadContact();
		}
	}

	/**
	 * Closes the phone-auth dialog, the follow-up alert and this dialog, skipping any that were
	 * never created or are not showing.
	 */
	public void closeDialog() {

		if (phoneAuthDialog != null) {
			phoneAuthDialog.closeDialog();
		}

		if (alertDialog != null && (alertDialog != null && alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		if (this.isShowing()) {
			this.dismiss();
		}

	}

}
