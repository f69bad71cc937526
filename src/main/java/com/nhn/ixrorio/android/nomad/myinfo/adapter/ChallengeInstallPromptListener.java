/*
 * Shows an exit-and-open-store confirmation when the challenge/score area of an uninstalled game
 * in InstalledGameAdapter is tapped. On OK, it finishes all activities through BaseActivity and
 * then launches the game's package or store URL. Cancel just dismisses the dialog. The shown
 * dialog is kept on the adapter for its closeDialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.ixrorio.nomad.activity.BaseActivity;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.model.InstalledGame;

final class ChallengeInstallPromptListener implements View.OnClickListener {

	final InstalledGameAdapter adapter;
	final InstalledGame game;

	ChallengeInstallPromptListener(InstalledGameAdapter adapter, InstalledGame game) {
		this.adapter = adapter;
		this.game = game;
	}

	@Override
	public final void onClick(View arg0) {

		// The dialog and its strings use the adapter's Context, but the OK handler needs
		// adapter.activity to be a BaseActivity or its cast throws.
		android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(adapter.context);
		ad = ad.setMessage(StringUtil.getFormatString(adapter.context, "nomad_myinfo_alert_exit_and_excute_appstore"));
		String ok = StringUtil.getFormatString(adapter.context, "nomad_myinfo_button_ok");
		String cancel = StringUtil.getFormatString(adapter.context, "nomad_myinfo_button_cancel");
		ad = ad.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface di, int arg1) {

				((BaseActivity) adapter.activity).finishAll();

				try {
					// The activities are already told to finish, so a launch failure is reported
					// through a toast on the application context.
					AppUtil.launchOtherApp(adapter.getContext(), game.getPackageName(), game.getAppStoreUrl());
				} catch (Exception e) {
					Log.e("MyInfo", e.getLocalizedMessage(), e);
					Toast.makeText(adapter.getContext().getApplicationContext(), NomadConstants.ERROR_MSG_SENDDATA, Toast.LENGTH_LONG).show();
				}
			}
		}).setNegativeButton(cancel, new ChallengeInstallPromptCancelListener());
		try {
			// If show throws, the exception is dropped and adapter.dialog keeps its earlier value.
			adapter.dialog = ad.show();
		} catch (Exception e) {
		}

	}
}
