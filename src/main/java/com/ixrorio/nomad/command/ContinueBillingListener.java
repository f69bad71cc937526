package com.ixrorio.nomad.command;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;

import java.util.HashMap;

/**
 * "Continue" when the IDP id is already mapped: the purchase goes on with the IDP id's ticket; on
 * success the billing web view closes as a processed command does.
 */
final class ContinueBillingListener implements DialogInterface.OnClickListener {
	private Context context = null;
	private SilosConnectorApi connectorApi = null;
	private String sid = null;
	private String nid = null;
	private String idpAuthData = null;

	ContinueBillingListener(final Context context, final SilosConnectorApi connectorApi, final String sid, final String nid, final String idpAuthData, final HashMap<String, Object> params) {
		this.context = context;
		this.connectorApi = connectorApi;
		this.sid = sid;
		this.nid = nid;
		this.idpAuthData = idpAuthData;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			HandleResponse response = connectorApi.checkIDPTicketForBilling(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
			if (response != null && response.getResultCode() == 0) {
				if (context instanceof Activity) {
					((Activity) context).setResult(Activity.RESULT_OK);
					((Activity) context).finish();
				}
			} else if (response != null) {
				Toast.makeText(context, response.getResultString(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
}
