package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.widget.CheckBox;

import android.widget.CompoundButton;

final class AutoAddCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileLoadTask task;
	final CheckBox autoAddCheckBox;

	AutoAddCheckListener(ProfileLoadTask profileLoadTask, CheckBox autoAddCheckBox) {
		this.task = profileLoadTask;
		this.autoAddCheckBox = autoAddCheckBox;
		
	}
	
	/**
	 * Unticking withdraws the phone book consent; ticking starts the phone book agreement, as the
	 * phone number row does.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			task.activity.phoneRegisterListener.onClick(buttonView);
		} else {
			task.activity.showProgress(task.activity.loadDataText);
			new PhoneBookDenyTask(task.activity).execute();
		}
   }
}
