/*
 * Click handler that resets the device registration through the connector it was given. When the
 * reset returns 0 and a MobileIxrorioImpl instance exists, the user's connect state is set to
 * OFFLINE. A non-zero or null response changes nothing, and exceptions are only logged.
 */
package com.ixrorio.nomad.command;

import android.content.Context;
import android.content.DialogInterface;

import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;

final class ResetDeviceListener implements DialogInterface.OnClickListener {
	private SilosConnectorApi connectorApi = null;
	private Context context = null;
	
	ResetDeviceListener(final SilosConnectorApi connectorApi, final Context context){
		this.connectorApi = connectorApi;
		this.context = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {	
			HandleResponse response = connectorApi.resetDevice(context);
			
			if (response != null && response.getResultCode() == 0) {
				MobileIxrorioImpl myhg = MHGContainer.getInstance().getMobileIxrorio();
				// The container may have no MobileIxrorioImpl, in which case the reset stands but
				// no state is updated.
				if (myhg != null) {
					myhg.getUserState().setConnectState( UserState.ConnectState.OFFLINE );
				}
			}
		} 
		catch (Exception e) {
			Log.e("ResetDeviceListener", "resetDevice failed", e);
		}	
	}
}
