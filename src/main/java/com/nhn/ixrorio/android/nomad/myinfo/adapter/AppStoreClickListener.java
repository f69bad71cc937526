package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.app.AlertDialog;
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
 * Asks for confirmation, then closes the app's activities and opens the game or its store page.
 * The adapter attaches it only to rows with a non-empty package name.
 */
final class AppStoreClickListener implements View.OnClickListener {
    final UserInstalledGameAdapter adapter;
    final InstalledGame game;

    AppStoreClickListener(UserInstalledGameAdapter userinstalledgameadapter, InstalledGame installedGame) {
        adapter = userinstalledgameadapter;
        game = installedGame;
    }

    @Override
    public final void onClick(View view) {
        // 앱을 종료하고 앱스토어로 이동할지 확인한다
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        String alert = StringUtil.getFormatString(adapter.context, "nomad_myinfo_alert_exit_and_excute_appstore");
        builder.setMessage(alert);
        String strOK = StringUtil.getFormatString(adapter.context, "nomad_myinfo_button_ok");
        String strCancel = StringUtil.getFormatString(adapter.context, "nomad_myinfo_button_cancel");

        builder.setPositiveButton(strOK, new DialogInterface.OnClickListener()
        {
            // finishAll runs before the launch, so the opened app comes up over the game, and
            // adapter.activity must be a BaseActivity or the cast throws. A failed launch shows
            // the send-data error as a toast, as the screens are already closing.
            @Override
            public final void onClick(DialogInterface dialoginterface, int i)
            {
                ((BaseActivity)adapter.activity).finishAll();
                try {
                    AppUtil.launchOtherApp(adapter.getContext(), game.getPackageName(), game.getAppStoreUrl());
                } catch (Exception e) {
                    Log.e("MyInfo", e.getLocalizedMessage(), e);
                    Toast.makeText(adapter.getContext().getApplicationContext(), NomadConstants.ERROR_MSG_SENDDATA, Toast.LENGTH_LONG).show();
                }
            }

        }).setNegativeButton(strCancel, new DismissDialogListener());
        // The shown dialog is kept so adapter.closeDialog can dismiss it; if show throws,
        // adapter.dialog keeps its previous value.
        try {
            adapter.dialog = builder.show();
        } catch (Exception e) {
        }
    }
}
