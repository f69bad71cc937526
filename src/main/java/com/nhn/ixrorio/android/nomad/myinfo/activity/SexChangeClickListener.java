/*
 * Handles a tap on the sex setting. It ignores taps within 600 ms of the last dialog click
 * recorded on the activity, shows a send-data error alert when there is no network, and otherwise
 * builds a sex dialog. When that dialog's handler gets message 0, it resets the sex and age views,
 * shows progress and starts a new profile load. The click timestamp is shared with the age
 * listener and the exposure dialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.dialog.InfoChangeMySexDialog;

final class SexChangeClickListener implements View.OnClickListener{

	final MyDetailInfoActivity.ProfileLoadTask2 task;
	
	SexChangeClickListener(MyDetailInfoActivity.ProfileLoadTask2 profileLoadTask) {
		this.task = profileLoadTask;
	}

	@Override
	public final void onClick(View v) {
        // ignore clicks within 600 ms of the last one
        final long currentTime = System.currentTimeMillis();
        // If the last accepted click was at 5,000 ms, a click at 5,599 returns here and a click at
        // 5,600 passes and updates the stamp.
        if (currentTime < task.activity.dialogClickTime + 600L) {
            return;
        } else {
        	task.activity.dialogClickTime = currentTime;
        }
        
        //체크 네트워크
        boolean isCheck = NetworkUtil.isConnectNetwork(task.activity.getApplicationContext());
        if (!isCheck) {
        	task.activity.popupDialog = AlertUtil.openAlert(task.activity, NomadConstants.ERROR_MSG_SENDDATA);
		}else{

			final SexChangeClickListener listener = this;
			// The Handler is created on the UI thread during onClick, so the refresh below also
			// runs on the UI thread.
			task.activity.changeSexDialog = new InfoChangeMySexDialog(task.activity, new Handler() {
				@Override
				public final void handleMessage(Message msg) {
					// Only message code 0 triggers the refresh.
					if (msg.what == 0) {
						Log.i("MyInfo", "mRefresh");
						try {
							listener.task.activity.initSexAgeViews();
							listener.task.activity.showProgress(listener.task.activity.loadDataText);
							// A new task is created each time because an AsyncTask instance can be
							// executed only once.
							listener.task.activity.new ProfileLoadTask2().execute();
						} catch (Exception e) {
							Log.e("MyInfo", e.getLocalizedMessage(), e);
							listener.task.activity.processException(e);
						}
					}
				}
			});
			task.activity.changeSexDialog.checkSexInfo();
	        }
	        
	}
}
