/*
 * Handles a tap on the age setting. It ignores taps that come too soon after the last dialog
 * click, shows a send-data error alert when there is no network, and otherwise builds an age
 * dialog. When that dialog's handler gets message 0, it resets the sex and age views, shows
 * progress and starts a new profile load. The click timestamp is kept on the activity, so this
 * listener shares one 600 ms window with the sex listener and the exposure dialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.dialog.InfoChangeMyAgeDialog;

/**
 * 나이 설정하기 클릭하면 나이를 설정하는 다이얼로그 화면을 띄운다.
 */
final class AgeChangeClickListener implements View.OnClickListener {


	final MyDetailInfoActivity.ProfileLoadTask2 task;

	AgeChangeClickListener(MyDetailInfoActivity.ProfileLoadTask2 profileLoadTask) {
		task = profileLoadTask;

	}

	@Override
	public final void onClick(View v) {
    // ignore clicks within 600 ms of the last one
    final long currentTime = System.currentTimeMillis();
    // If the last accepted click was at 10,000 ms, a click at 10,400 returns here and a click at
    // 10,600 passes and becomes the new stamp.
    if (currentTime < task.activity.dialogClickTime + 600L) {
        return;
    } else {
    	task.activity.dialogClickTime = currentTime;
    }
    //네트워크 유무
    boolean isCheck = NetworkUtil.isConnectNetwork(task.activity.getApplicationContext());
    //네트워크 연결 안됨.
    if (!isCheck) {
    	task.activity.popupDialog = AlertUtil.openAlert(task.activity, NomadConstants.ERROR_MSG_SENDDATA);
	}else{
		//나이 환경 다이얼로그 보여주기
		final AgeChangeClickListener listener = this;

		// The Handler is created inside onClick on the UI thread, so handleMessage also runs on
		// the UI thread and may touch views.
		task.activity.changeAgeDialog = new InfoChangeMyAgeDialog(task.activity, new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				// Only message code 0 triggers a refresh; other codes are ignored.
				if (msg.what == 0) {
					Log.i("MyInfo", "mRefresh");
					try {
						listener.task.activity.initSexAgeViews();
						listener.task.activity.showProgress(listener.task.activity.loadDataText);
						// A new task object is created each time because an AsyncTask instance can
						// be executed only once.
						listener.task.activity.new ProfileLoadTask2().execute();
					} catch (Exception e) {
						Log.e("MyInfo", e.getLocalizedMessage(), e);
						listener.task.activity.processException(e);
					}
				}
			}
		});
		
		task.activity.changeAgeDialog.checkAgeInfo();

		}
	}
}
