/*
 * Confirmation prompt for InstalledGameCompareAdapter's download button. That button gets this
 * listener only for uninstalled games that have a package name. It reads the adapter's
 * package-private context and activity, and writes the shown dialog back into the adapter's dialog
 * field. Its Cancel button reuses InstallPromptCancelListener.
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

/**
 * Install confirmation for the compare list. On OK, all activities are finished and the game's
 * package or store URL is opened; a failed launch shows the send-data error as a toast.
 */
final class CompareInstallPromptListener implements View.OnClickListener {

	final InstalledGameCompareAdapter adapter;
	final InstalledGame game;

	CompareInstallPromptListener(InstalledGameCompareAdapter adapter, InstalledGame game) {
		this.adapter = adapter;
		this.game = game;
	}

	@Override
	public final void onClick(View arg0) {

		// Unlike the InstalledGameAdapter prompts, the dialog is built on the adapter's Activity,
		// while its strings still come from adapter.context.
		android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(adapter.activity);
		ad = ad.setMessage(StringUtil.getFormatString(adapter.context, "nomad_myinfo_alert_exit_and_excute_appstore"));
		String ok = StringUtil.getFormatString(adapter.context, "nomad_myinfo_button_ok");
		String cancel = StringUtil.getFormatString(adapter.context, "nomad_myinfo_button_cancel");
		ad = ad.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface di, int arg1) {

				((BaseActivity) adapter.activity).finishAll();

				try {
					AppUtil.launchOtherApp(adapter.getContext(), game.getPackageName(), game.getAppStoreUrl());
				} catch (Exception e) {
					Log.e("MyInfo", e.getLocalizedMessage(), e);
					Toast.makeText(adapter.getContext().getApplicationContext(), NomadConstants.ERROR_MSG_SENDDATA, Toast.LENGTH_LONG).show();
				}
			}
		}).setNegativeButton(cancel, new InstallPromptCancelListener());
		try {
			// Saved so InstalledGameCompareAdapter.closeDialog can dismiss it. An exception from
			// show is dropped, and the field keeps its previous dialog.
			adapter.dialog = ad.show();
		} catch (Exception e) {
		}

	}
}
