/*
 * Runs when OK is pressed on the exposure dialog that ProfileLoadTask builds. It copies the five
 * check box states onto the activity, rebuilds the identity-provider exposure list from two of
 * them, closes the dialog and starts ExposeOptionSaveTask. That task reads these same activity
 * fields on a background thread instead of taking arguments, so every field must be set before
 * execute is called.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ExposeIdpOption;

import java.util.Vector;

final class AlertOkClickListener implements View.OnClickListener {

	final ProfileLoadTask task;
	final CheckBox connectCheckBox;
	final CheckBox ageCheckBox;
	final CheckBox sexCheckBox;
	final CheckBox me2NicknameCheckBox;
	final CheckBox twitterIdCheckBox;
	final AlertDialog alertDialog;

	AlertOkClickListener(ProfileLoadTask task, CheckBox connectCheckBox,
			CheckBox ageCheckBox, CheckBox sexCheckBox,
			CheckBox me2NicknameCheckBox, CheckBox twitterIdCheckBox,
			AlertDialog alertDialog) {
		this.task = task;
		this.connectCheckBox = connectCheckBox;
		this.ageCheckBox = ageCheckBox;
		this.sexCheckBox = sexCheckBox;
		this.me2NicknameCheckBox = me2NicknameCheckBox;
		this.twitterIdCheckBox = twitterIdCheckBox;
		this.alertDialog = alertDialog;
	}

	@Override
	public final void onClick(View v) {

        task.activity.exposeOnline = connectCheckBox.isChecked();
        task.activity.exposeAge = ageCheckBox.isChecked();
        task.activity.exposeGender = sexCheckBox.isChecked();
        task.activity.me2DayExpose = me2NicknameCheckBox.isChecked();
        task.activity.twitterExpose = twitterIdCheckBox.isChecked();

        // The options are saved on the server by ExposeOptionSaveTask.
        task.activity.idpInfoList = new Vector<ExposeIdpOption>();
        // The two arrays run in parallel: index 0 pairs me2day with its flag and index 1 pairs
        // twitter with its flag. The new list therefore always holds exactly two entries, in that
        // order, whatever the profile held before.
        String[] idpCodes = { "me2day", "twitter" };
        boolean[] idpExposes = { task.activity.me2DayExpose, task.activity.twitterExpose };
        for (int i = 0; i < idpCodes.length; i++) {
            ExposeIdpOption option = new ExposeIdpOption();
            option.idpCode = idpCodes[i];
            option.expose = idpExposes[i];
            task.activity.idpInfoList.add(option);
        }
        alertDialog.dismiss();
        task.activity.showProgress(task.activity.loadDataText);
        new ExposeOptionSaveTask(task.activity).execute();
     }
}
