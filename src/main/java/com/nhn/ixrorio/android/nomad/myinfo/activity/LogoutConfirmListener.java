package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

/**
 * Logs the account out of this device from my details, as the game record screen does, and
 * closes my details and my info.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MyDetailInfoActivity activity;

	LogoutConfirmListener(MyDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GlobalDataProvider.nomadLogout();
		activity.silosConnector.ResetDevice(activity, null, null);
		activity.setResult(MyInfoConstants.INTENT_LOGOUT);
		activity.finish();
	}
}
