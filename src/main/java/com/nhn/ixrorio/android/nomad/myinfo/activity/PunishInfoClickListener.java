/*
 * Shows the punishment details for the user's photo on the detail my-info screen. After a network
 * check it reformats the punishment end date and picks one of two sentence strings by punishment
 * count. It then opens a dialog whose OK button closes it and whose rules button opens the
 * punishment terms page in the app's provision screen, with a URL from NomadConfigFactory.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;

final class PunishInfoClickListener implements OnClickListener {
	final MyDetailInfoActivity activity;

	PunishInfoClickListener(MyDetailInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}

		String punishEndDate;
		String tempPunishEndDate;

		try {
			// A value of the form YYYY-MM-DDThh:mm:ss becomes YYYY-MM-DD (hh:mm), with indices 0
			// to 9 holding the date and 11 to 15 the time. A null or shorter value throws, and the
			// click then ends silently with no dialog.
			tempPunishEndDate = activity.punishedPhotoData.punishEndDate.replace("T", " ");
			punishEndDate = tempPunishEndDate.substring(0, 10) + " (" + tempPunishEndDate.substring(11, 16) + ")";
		} catch (Exception e) {
			return;
		}
		String punishSentence = "";
		// Counts below 10 take the 1day string and 10 or more the 30day string; for example, 9
		// gives 1day and 10 gives 30day.
		if (activity.punishedPhotoData.punishCnt < 10) {
			punishSentence = punishSentence
					+ StringUtil.getFormatString(activity.getApplicationContext(), "nomad_myinfo_alert_punish_picture_1day");
		} else {
			punishSentence = punishSentence
					+ StringUtil.getFormatString(activity.getApplicationContext(), "nomad_myinfo_alert_punish_picture_30day");
		}

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// The format string receives the count, the chosen sentence and the reformatted end date,
		// in that order.
		builder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_myinfo_alert_punish",
				activity.punishedPhotoData.punishCnt, punishSentence, punishEndDate));
		builder.setPositiveButton(activity.okText, new PunishDialogDismissListener()).setNegativeButton(
				activity.showPunishRuleText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							// The rules button checks the network again, since the dialog may stay
							// open for a while before it is pressed.
							if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
								activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
							} else {
								NomadConfigFactory configFactory = new NomadConfigFactory();
								Intent rankingInfoIntent = new Intent();
								// The implicit provision intent is limited to this app's package
								// and carries the rules title, the terms URL and the
								// navigation-bar flag.
								rankingInfoIntent.setPackage(activity.getPackageName());
								rankingInfoIntent.setAction("ixrorio.nomad.cs.provision");
								rankingInfoIntent.addCategory(Intent.CATEGORY_DEFAULT);
								rankingInfoIntent.putExtra("title", activity.punishRuleTitle);
								rankingInfoIntent.putExtra("url", configFactory.getPunishTermsUrl());
								rankingInfoIntent.putExtra("hideGNB", activity.hideGNB);
								GlobalDataProvider.startHeartBeatTask();
								activity.startActivityForResult(rankingInfoIntent, 1);
							}
						} catch (Exception e) {
						}
					}
				});

		// If show() throws, the error is swallowed and no dialog appears.
		try {
			activity.popupDialog = builder.show();
		} catch (Exception e) {
			// ignore
		}
	}
}
