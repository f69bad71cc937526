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
	 * Re-applies the state the box already has. CompoundButton skips listeners when the state is
	 * unchanged, so this does not recurse.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       autoAddCheckBox.setChecked(isChecked);
   }
}
