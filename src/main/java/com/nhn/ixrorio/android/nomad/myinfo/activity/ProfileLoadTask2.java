/*
 * Reloads the user profile into activity.userProfile on a background thread, then hides the
 * progress indicator and passes any failure to the activity's exception handler. On success,
 * updateProfileViews runs with a null exception and hides progress again.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.AsyncTask;

import com.ixrorio.nomad.util.Log;

final class ProfileLoadTask2 extends AsyncTask<Void, Void, Exception> {

	final MyDetailInfoActivity activity;

	ProfileLoadTask2(MyDetailInfoActivity activity) {
		this.activity = activity;

	}

	@Override
	protected final Exception doInBackground(Void... params) {
		return loadProfile();
	}

	@Override
	protected final void onPostExecute(Exception result) {
		activity.hideProgress();

		if (result != null) {
			activity.processException(result);
			return;
		}
		else
		{ 
			updateProfileViews(result);
		}

	}

	/**
	 * If the provider throws, activity.userProfile keeps its previous value and the logged
	 * exception is returned.
	 */
	private Exception loadProfile() {
		Exception exception = null;
		try {
			activity.userProfile = activity.userProfileProvider.getUserProfile(activity.gameNo);
		} catch (Exception e) {
			exception = e;
			Log.e("MyInfo", e.getLocalizedMessage(), e);
		}
		return exception;
	}

	private void updateProfileViews(Exception e) {
		activity.hideProgress();
		if (e != null) {
			activity.processException(e);
			return;
		}
	}
}
