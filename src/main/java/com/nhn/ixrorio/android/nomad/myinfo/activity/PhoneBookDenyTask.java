/*
 * Turns off phone book permission on a background thread through a new PhoneInfoProvider. On the
 * UI thread it hides the progress indicator that AutoAddCheckListener showed and passes any
 * failure to the activity; on success nothing further is shown.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.AsyncTask;

import com.ixrorio.nomad.provider.PhoneInfoProvider;

final class PhoneBookDenyTask extends AsyncTask<Void, Void, Exception> {

	private MyDetailInfoActivity activity;

	PhoneBookDenyTask(MyDetailInfoActivity activity) {
		this.activity = activity;
		
	}

	@Override
	protected final Exception doInBackground(Void... params) {
		return denyPhoneBookAccess();
	}

	@Override
	protected final void onPostExecute(Exception e) {
		activity.hideProgress();

		if (e != null) {
			activity.processException(e);
			return;
		}
	}

	/**
	 * Uses no activity state; a failure is caught and returned instead of thrown, so onPostExecute
	 * can pass it on.
	 */
	private static Exception denyPhoneBookAccess() {
		Exception exception = null;
		PhoneInfoProvider phoneInfoProvider = new PhoneInfoProvider();
		try {
			phoneInfoProvider.setAllowPhoneBook(false);
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
		return exception;
	}

	private void showDenyResult(Exception e) {
		activity.hideProgress();

		if (e != null) {
			activity.processException(e);
			return;
		}
	}
}
