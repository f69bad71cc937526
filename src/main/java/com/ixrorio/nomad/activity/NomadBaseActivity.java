package com.ixrorio.nomad.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.ixrorio.nomad.provider.GlobalDataProvider;

/**
 * Base of the Nomad screens that are plain activities (messages, add friends): the progress
 * dialog and the flags the screens share, on top of BaseActivity's navigation bar.
 */
public abstract class NomadBaseActivity extends BaseActivity {

	protected ProgressDialog progressDialog = null;

	/** Set by a screen once its list was loaded. */
	protected boolean isCreate = false;
	/** Time of the last accepted dialog click, to drop double clicks. */
	public long dialogClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			GlobalDataProvider.AuCheck(this);
		}
	}

	/** Shows the progress dialog */
	public void showProgress(String message) {
		hideProgress();

		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				if (!isChild()) {
					progressDialog = ProgressDialog.show(this, "Please wait...", message, true, true);
				} else {
					progressDialog = ProgressDialog.show(getParent(), "Please wait...", message, true, true);
				}
			} catch (Exception e) { }
		}
	}

	/** Hides the progress dialog */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e2) { }
		}
	}

	/** Screens without a message list have nothing to reload. */
	@Override
	public void refreshMessage() {
	}
}
