package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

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

	/**
	 * Only the OK button copies checkbox states onto the activity. Cancel keeps the loaded values.
	 */
	@Override
	public final void onClick(View v) {

        // Five boxes are copied. The auto-add box is not read here, and the me2 box is read even
        // when its row is hidden.
        task.activity.exposeOnline = connectCheckBox.isChecked();
        task.activity.exposeAge = ageCheckBox.isChecked();
        task.activity.exposeGender = sexCheckBox.isChecked();
        task.activity.me2DayExpose = me2NicknameCheckBox.isChecked();
        task.activity.twitterExpose = twitterIdCheckBox.isChecked();

        // Nothing is sent to the server here; saving is left to ExposeOptionSaveTask.
        alertDialog.dismiss();
     }
}
