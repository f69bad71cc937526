/*
 * Completes an ID-provider login after the web flow returns. It reads the base64-decoded SID, the
 * NID and the IDPAuthData from the URL. It then runs the connector operation chosen by params'
 * reqCd. A result code of 0 returns true. Other results dismiss the progress dialog and show
 * either a toast or, in one case, a continue-or-reset dialog. An exception sends the WebView back
 * one page.
 */
package com.ixrorio.nomad.command;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.util.BASE64;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;
import com.nhncorp.ixrorio.android.util.AppUtil;
import com.nhncorp.ixrorio.android.util.ClassUtil;

import java.util.HashMap;

public class ProcessCompletionForIDPLoginCommand implements HspCommandHandler {
	private static final String TAG = "ProcessCompletionForIDPLoginCommand";
	
	@Override
	public boolean process(Context context, final WebView webView, ProgressDialog progressDialog, String url, HashMap<String, Object> params) throws Exception {
		boolean isProcessed = false;
		final BASE64 base64 = new BASE64();
		
		Uri uri = Uri.parse(url);
		if( uri != null ) {		
			String errCode = uri.getQueryParameter("errCode");
			String errString = uri.getQueryParameter("errorString");
			
			Log.d(TAG, "errCode : " + errCode);
			Log.d(TAG, "errString : " + errString);
			
			// The SID is decoded and trimmed outside the try, so a failure here throws out of
			// process instead of going back in the WebView.
			String sid = base64.decodeAsString(uri.getQueryParameter("SID")).trim();
			String nid = uri.getQueryParameter("NID");
			String idpAuthData = uri.getQueryParameter("IDPAuthData");
			
			try {
				HandleResponse response = null;
				int reqCd = ((Integer) params.get("reqCd")).intValue();
				int gameNo = ((Integer) params.get("gameNo")).intValue();
				
				SilosConnectorApi connectorApi = new SilosConnectorApi( context, gameNo, MHGContainer.getInstance().getUdid() );
				
				// A reqCd outside these four cases leaves response null, so process returns false
				// without any message.
				switch( reqCd ) {
				case 11100 :
					response = connectorApi.idpLogin(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
					break;
				case 11101 :
					// Device login comes first, and the mapping runs only if device login returns
					// 0. A failed device login shows its result string and stops there. A null
					// response falls through and returns false.
					response = connectorApi.deviceLogin(context);
					if (response != null && response.getResultCode() == 0) {
						response = connectorApi.mapppingDeviceToIdpId(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
				    } else if (response != null) {
						Toast.makeText(context, response.getResultString(), Toast.LENGTH_LONG).show();
						return isProcessed;
				    }
					break;
				case 11200 : 
					response = connectorApi.mapppingDeviceToIdpId(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
					break;
				case 11300 :
					response = connectorApi.resetDevice(context);
					break;
				}
				
				if (response != null && response.getResultCode() == 0) {
					Log.d(TAG, ClassUtil.toString(connectorApi.getLoginMemberInfo()));
					isProcessed = true;
				}
				else if( response != null )
				{
					if( progressDialog != null && progressDialog.isShowing() )
					{
						try {
							progressDialog.dismiss();
						} catch (Exception e1) {
						}
					}
					
					// This specific result code leads to the choice dialog only for reqCd 11101.
					// For every other reqCd, it falls through to the toast.
					if( response.getResultCode() == -2130706430 )
					{
						if( reqCd == 11101 )
						{
							AlertDialog.Builder dialog = new AlertDialog.Builder( context );
							dialog.setTitle( AppUtil.getFormatString( context, "nomad_login_alert_alarm" ) );
							dialog.setMessage( AppUtil.getFormatString( context, "nomad_login_alert_idplogin_exist_hid" ) );
							// The dialog cannot be dismissed, so the user must pick continuing the
							// login or resetting through ResetDeviceListener. process still
							// returns false, and the outcome is left to the listeners.
							dialog.setCancelable(false);    				
							
							dialog.setPositiveButton( AppUtil.getFormatString( context, "nomad_login_alert_continue" ), 
									new ContinueLoginListener(context, connectorApi, sid, nid, idpAuthData));
							dialog.setNegativeButton( AppUtil.getFormatString( context, "nomad_login_alert_other_id_login" ), 
									new ResetDeviceListener(connectorApi, context) );
							
							try {
								dialog.show();
							} catch (Exception e) {
							}
							
							return isProcessed;
						}
					}
					
					Toast.makeText(context, response.getResultString(), Toast.LENGTH_LONG).show();
					return isProcessed;
				}
			} catch (Exception e) {
				
				// On any exception, the WebView returns to the previous page if it has one, and
				// process returns false.
				if( webView.canGoBack() ) {
					webView.goBack();
				}
				
				Log.e(TAG, e.getLocalizedMessage(), e);			
			}
		}

		return isProcessed;
	}
	
	/**
	 * Builds the same non-cancelable continue-or-reset dialog as the reqCd 11101 branch of
	 * process.
	 */
	private void showContinueLoginDialog(final Context context, final SilosConnectorApi connectorApi,  final String sid, final String nid, final String idpAuthData) {
		AlertDialog.Builder dialog = new AlertDialog.Builder( context );
		dialog.setTitle( AppUtil.getFormatString( context, "nomad_login_alert_alarm" ) );
		dialog.setMessage( AppUtil.getFormatString( context, "nomad_login_alert_idplogin_exist_hid" ) );
		dialog.setCancelable(false);    				
		
		dialog.setPositiveButton( AppUtil.getFormatString( context, "nomad_login_alert_continue" ), 
				new ContinueLoginListener(context, connectorApi, sid, nid, idpAuthData));
		dialog.setNegativeButton( AppUtil.getFormatString( context, "nomad_login_alert_other_id_login" ), 
				new ResetDeviceListener(connectorApi, context) );
		
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}
}
