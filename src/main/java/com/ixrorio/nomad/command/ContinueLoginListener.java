/*
 * Handles the confirming button of a dialog by calling resetDeviceAndIdpLogin with the stored ids
 * and auth data and the connector's own id provider. On a zero result code it sets RESULT_OK and
 * finishes the screen; any other code is shown as a toast with the server's message.
 */
package com.ixrorio.nomad.command;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;
import com.nhncorp.ixrorio.android.silos.model.SilosConstants;

/**
 * "Continue" of the id-already-mapped choice: the device leaves its own record and logs in with
 * the account; the login screen then closes.
 */
final class ContinueLoginListener implements DialogInterface.OnClickListener {
	/**
	 * Must be an Activity, because a successful click sets its result and finishes it.
	 */
	private Context context = null;
	private SilosConnectorApi connectorApi = null;
	private String sid = null;
	private String nid = null;
	private String idpAuthData = null;

	ContinueLoginListener(final Context context, final SilosConnectorApi connectorApi, final String sid, final String nid, final String idpAuthData) {
		this.context = context;
		this.connectorApi = connectorApi;
		this.sid = sid;
		this.nid = nid;
		this.idpAuthData = idpAuthData;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			HandleResponse response = connectorApi.resetDeviceAndIdpLogin(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
			if (response.getResultCode() == 0) {
				((Activity) context).setResult(Activity.RESULT_OK);
				((Activity) context).finish();
			} else {
				Toast.makeText(context, response.getResultString(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception, a failed cast of the context included, shows the common error string
			// instead.
			Toast.makeText(context, SilosConstants.ERR_COMMON_STRING, Toast.LENGTH_LONG).show();
		}
	}
}
