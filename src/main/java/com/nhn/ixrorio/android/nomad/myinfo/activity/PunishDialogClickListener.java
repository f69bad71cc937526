/*
 * Shows a punishment notice built from the loaded profile. It formats the release time, picks a
 * 1-day or 30-day reason from the word count, and builds a dialog whose positive button closes it
 * and whose negative button opens the punishment terms screen through an implicit intent. The
 * profile must already be loaded on the activity, because its fields are read without a check.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

final class PunishDialogClickListener implements View.OnClickListener {

	final MyDetailInfoActivity.ProfileLoadTask2 task;

	PunishDialogClickListener(MyDetailInfoActivity.ProfileLoadTask2 profileLoadTask) {
		this.task = profileLoadTask;
	}
	
	@Override
	public final void onClick(View v) {

        // make string of todayWordReleaseDate
        String dateTime = task.activity.userProfile.todayWordReleaseDate;
        String releaseDateTime = "" ;
        
        // Keeps characters 0 to 9 and 11 to 15, so a value shaped like YYYY-MM-DD hh:mm:ss becomes
        // YYYY-MM-DD (hh:mm); a string shorter than 16 characters makes substring throw.
        releaseDateTime = dateTime.substring(0, 10         )
                            + " (" + dateTime.substring(11, 11+5) + ")";
        String punishReason = "" ;
        // A count of 9 picks the 1-day text; a count of 10 or more picks the 30-day text.
        if (task.activity.userProfile.todayWordCount < 10) {  // under 10 -> 1day
            punishReason += StringUtil.getFormatString(task.activity.getApplicationContext(), "nomad_myinfo_alert_punish_1day");
        } else {
            punishReason += StringUtil.getFormatString(task.activity.getApplicationContext(), "nomad_myinfo_alert_punish_30day");
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(task.activity);
        // The format resource receives three arguments in this order: the count, the chosen reason
        // text and the formatted release time.
        dialogBuilder.setMessage(StringUtil.getFormatString(task.activity.getApplicationContext(),
        		"nomad_myinfo_alert_punish", Integer.valueOf(task.activity.userProfile.todayWordCount), punishReason, releaseDateTime));

        final PunishDialogClickListener listener = this;
        dialogBuilder.setPositiveButton(task.activity.okText, new DismissClickListener())
                     .setNegativeButton(task.activity.showPunishRuleText, new DialogInterface.OnClickListener() {

                    	@Override
                        public final void onClick(DialogInterface dialog, int which) {
                        	// open rule term dialog(web view)
                            try {
                            	// load config
                            	NomadConfigFactory nomadConfig = new NomadConfigFactory();
                            	Intent intent = new Intent();
                            	// Restricting the intent to this app's own package means only a
                            	// component here that matches the action and default category can
                            	// receive it.
                            	intent.setPackage(listener.task.activity.getPackageName());
                            	intent.setAction("ixrorio.nomad.cs.provision");
                            	intent.addCategory(Intent.CATEGORY_DEFAULT);
                            	intent.putExtra("title", listener.task.activity.punishRuleTitle);
                            	intent.putExtra("url", nomadConfig.getPunishTermsUrl());
                            	intent.putExtra("hideGNB", listener.task.activity.hideGNB);
                            	// Request code 1 identifies this launch when the result comes back
                            	// to the activity.
                            	listener.task.activity.startActivityForResult(intent, 1);
                            } catch (Exception e1) {
                            	//error log
                            	Log.e("MyInfo", e1.getLocalizedMessage(), e1);
                            	listener.task.activity.processException(e1);
                            }
                        }

                    });

        try {
        	// If show throws, the exception is swallowed and popupDialog keeps its old value.
        	task.activity.popupDialog = dialogBuilder.show();
        } catch (Exception e) { }
	}
}
