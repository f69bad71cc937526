/*
 * Handles taps on the recent-played-game row. When online and the recent game number equals the
 * current gameNo, it shows a confirmation dialog: OK dismisses it and calls finishAll on the
 * activity, and cancel only dismisses it through DismissDialogListener. Any other game is just
 * logged, and offline taps show the network error alert. Each shown dialog is stored in the
 * activity's popupDialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;

final class RecentPlayGameClickListener implements View.OnClickListener {
    /**
     * Fields are read through this reference at tap time, so they reflect the activity's latest
     * profile load.
     */
    final MyInfoActivity activity;

    RecentPlayGameClickListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        if(NetworkUtil.isConnectNetwork(this.activity.getApplicationContext())){
            if(this.activity.profile.recentlyPlayedGameNo == this.activity.gameNo){
                AlertDialog.Builder dialog = new  AlertDialog.Builder(this.activity);
                dialog.setMessage(this.activity.exitHspAlertText);
                dialog.setPositiveButton(this.activity.okButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RecentPlayGameClickListener.this.activity.finishAll();
                    }
                });
                dialog.setNegativeButton(this.activity.cancelButtonText, new DismissDialogListener());
                this.activity.popupDialog = dialog.show();
            }else{
                Log.i(MyInfoActivity.TAG, "answerUserProfile.recentlyPlayedGameNo : "+ this.activity.profile.recentlyPlayedGameNo + " gameNo : " + this.activity.gameNo);
            }
        }else{

            this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
            return;
        }

    }
}
