package com.ixrorio.nomad.command;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;

import java.util.HashMap;

/**
 * "Continue" of the id-already-mapped choice during a purchase: the device logs in with the
 * account, and the billing login screen returns success with the payment cookie.
 */
final class ContinueBillingListener implements DialogInterface.OnClickListener {
	/** The result the payment screen takes as a passed member check. */
	private static final int RESULT_MEMBER_AUTH_SUCCESS = 0x10000001;

	private Context context = null;
	private SilosConnectorApi connectorApi = null;
	private String sid = null;
	private String nid = null;
	private String idpAuthData = null;
	private HashMap<String, Object> params = null;

	ContinueBillingListener(final Context context, final SilosConnectorApi connectorApi, final String sid, final String nid, final String idpAuthData, final HashMap<String, Object> params) {
		this.context = context;
		this.connectorApi = connectorApi;
		this.sid = sid;
		this.nid = nid;
		this.idpAuthData = idpAuthData;
		this.params = params;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			HandleResponse response = connectorApi.resetDeviceAndIdpLogin(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
			if (response.getResultCode() == 0) {
				Intent result = new Intent();
				result.putExtra("cpCookieString", (String) params.get("cpCookieString"));
				((Activity) context).setResult(RESULT_MEMBER_AUTH_SUCCESS, result);
				((Activity) context).finish();
			} else {
				Toast.makeText(context, response.getResultString(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
}
