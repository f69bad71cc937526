/*
 * Sends the exposure choices already stored on the activity through its user profile provider on a
 * background thread. Back on the UI thread it hides the progress indicator and reports either a
 * thrown exception or a non-zero result code.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.AsyncTask;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;

/**
 * 노출 옵션을 저장한다.
 */
final class ExposeOptionSaveTask extends AsyncTask<Void, Void, Exception> {

	private MyDetailInfoActivity activity;

	/**
	 * 결과 값.
	 */
	private int exposeResult = 0;

	ExposeOptionSaveTask(MyDetailInfoActivity activity) {
		this.activity = activity;
		
	}

	@Override
	protected final Exception doInBackground(Void... params) {
		return saveExposeOption();
	}

	@Override
	protected final void onPostExecute(Exception e) {
		activity.hideProgress();

		// A thrown exception takes precedence; the result code is checked only when the call
		// returned normally, and 0 means success with nothing shown.
		if (e != null) {
			activity.processException(e);
			return;
		} else if (exposeResult != 0) {
			// error occured.
			activity.isPaused = false;
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
		}

	}

	private Exception saveExposeOption() {
		Exception exception = null;
		try {
			// exposeResult is written on the worker thread and read in onPostExecute, which
			// AsyncTask runs only after doInBackground has finished.
			exposeResult = activity.userProfileProvider.isExposeOption(activity.exposeOnline, activity.exposeAge, activity.exposeGender, activity.idpInfoList);
		} catch (Exception e) {
			exception = e;
			Log.e("MyInfo", e.getLocalizedMessage(), e);
		}
		return exception;
	}

	private void showSaveResult(Exception e) {
		activity.hideProgress();

		if (e != null) {
			activity.processException(e);
			return;
		} else if (exposeResult != 0) {
			// error occured.

			activity.isPaused = false;
			activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
		}

	}
}
