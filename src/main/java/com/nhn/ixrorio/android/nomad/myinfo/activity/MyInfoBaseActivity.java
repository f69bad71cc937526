package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.activity.BaseActivity;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.Log;

/**
 * Base of the my info screens: the progress dialog, the flags and values the screens and their
 * listeners share, and the profile photo.
 */
public abstract class MyInfoBaseActivity extends BaseActivity {
	private static final String TAG = "MyInfoBaseActivity";

	/** Names and members the list and compare screens hand on to each other. */
	static String gameName = "";
	static String nickName = null;
	static String profileGameName = null;
	static String profileNickname = null;
	static long profileMemberNo = 0;
	static long myMemberNo = 0;

	protected ProgressDialog progressDialog = null;

	View activityView = null;
	/** Set once the screen passed BaseActivity's login check. */
	boolean isInitial = false;
	/** Set by a screen once its data was loaded. */
	boolean isCreate = false;
	/** Time of the last accepted dialog click, to drop double clicks. */
	long dialogClickTime = 0;
	long memberNo = 0;
	String nickname = null;
	String myNickName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			GlobalDataProvider.AuCheck(this);
			isInitial = true;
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

	/** The my info screens show no message list. */
	@Override
	public void refreshMessage() {
	}

	/**
	 * Shows the member's representative photo (slot 1), or the default picture when he has none.
	 */
	public static void setProfilePhoto(Context context, ImageView view, long memberNo, boolean useCache) {
		int defaultResId = context.getResources().getIdentifier("nomad_profile_100_05", "drawable", context.getPackageName());
		try {
			int gameNo = MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getGameNo();
			new PhotoClientUtil(context, gameNo).getUserPhoto(context, memberNo, 1, true, view, useCache, defaultResId);
		} catch (Exception e) {
			Log.e(TAG, "setProfilePhoto", e);
			view.setImageResource(defaultResId);
		}
	}
}
