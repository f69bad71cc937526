/*
 * Finishes an ID-provider check before billing. It reads the decoded SID, the NID, the IDPAuthData
 * and the CP value from the URL. The URL host selects either a billing device-to-ID mapping or an
 * ID ticket check. Success returns true. A failure dismisses the progress dialog and shows a
 * toast, or, for one result code with reqCd 11901, a dialog to continue billing or cancel.
 * Exceptions send the WebView back.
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

public class ProcessMemberCheckForBillingCommand implements HspCommandHandler {
	private static final String TAG = "ProcessMemberCheckForBillingCommand";
	private static final int ERROR_CODE_1 = 0x10000001;
	
	private static final int ERROR_CODE_2 = 0x10000002;
	
	private static final int ERROR_CODE_3 = 0x10000003;
	
	private static final int ERROR_CODE_4 = 0x10000004;

	@Override
	public boolean process(Context context, WebView webView,
			ProgressDialog progressDialog, String url,
			HashMap<String, Object> params) throws Exception {
		boolean isProcessed = false;
		BASE64 base64 = new BASE64();
		
		Uri uri = Uri.parse(url);
		if( uri != null ) {				
			String errCode = uri.getQueryParameter("errCode");
			String errString = uri.getQueryParameter("errorString");
			
			Log.d(TAG, "errCode : " + errCode);
			Log.d(TAG, "errString : " + errString);
			
			// This decode happens outside the try, so its failures propagate out of process.
			String sid = base64.decodeAsString(uri.getQueryParameter("SID")).trim();
			String nid = uri.getQueryParameter("NID");
			String idpAuthData = uri.getQueryParameter("IDPAuthData");
			String cp = uri.getQueryParameter("CP");
			
			try {
				int reqCd = ((Integer) params.get("reqCd")).intValue();
				int gameNo = ((Integer) params.get("gameNo")).intValue();
				
				SilosConnectorApi connectorApi = new SilosConnectorApi( context, gameNo, MHGContainer.getInstance().getUdid() );
				
				HandleResponse response = null;
				
				//url의 host를 이용해서 실행 함수를 구분한다.
				if( uri.getHost().equals("ProcessCompletionForMappingDeviceToIDPIDForBilling") )
				{
					response = connectorApi.mapppingDeviceToIdpIdForBilling(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
					// The CP value is written into the caller's params map under "cpCookieString",
					// so the caller sees it after process returns, whatever the result.
					params.put("cpCookieString", cp);
				}
				else if( uri.getHost().equals("ProcessCompletionCheckIDPPwd") )
				{
					response = connectorApi.checkIDPTicketForBilling(context, connectorApi.getIdProvider(), sid, nid, idpAuthData);
					params.put("cpCookieString", cp);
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
					
					// Only this result code combined with reqCd 11901 gets the dialog, and every
					// other failure gets a toast. Either way, process returns false.
					if( response.getResultCode() == -2130706430 )
					{
						if( reqCd == 11901 )
						{
							Log.d(TAG, "\ud574\ub2f9 \uc544\uc774\ub514\ub294 \uc774\ubbf8 \ub9e4\ud551\ub418\uc5b4\uc788\uc2b5\ub2c8\ub2e4.");
							
							// Unlike the login variant, this dialog keeps the default cancelable
							// setting, and it hands params to ContinueBillingListener.
							AlertDialog.Builder dialog = new AlertDialog.Builder( context );
							dialog.setTitle( AppUtil.getFormatString( context, "nomad_login_alert_alarm" ) );
							dialog.setMessage( AppUtil.getFormatString( context, "nomad_login_alert_idplogin_exist_hid" ) );
							
							dialog.setPositiveButton( AppUtil.getFormatString( context, "nomad_login_alert_continue" ), 
									new ContinueBillingListener(context, connectorApi, sid, nid, idpAuthData, params));
							dialog.setNegativeButton( AppUtil.getFormatString( context, "nomad_login_alert_other_id_login" ), 
									new CancelBillingListener());
							
							try {
								dialog.show();
							} catch (Exception e) {
							}
							
							return false;
						}
					}

					Toast.makeText(context, response.getResultString(), Toast.LENGTH_LONG).show();
					return false;
				}
			} catch (Exception e) {
				
				// On any exception, the WebView goes back one page if it can, and process returns
				// false.
				if( webView.canGoBack() ) {
					webView.goBack();
				}
				
				Log.e(TAG, e.getLocalizedMessage(), e);			
			}
		}

		return isProcessed;
	}
	
	/**
	 * Builds the same continue-or-cancel billing dialog as the reqCd 11901 branch of process.
	 */
	private void showBillingLoginDialog(final Context context, 
									final SilosConnectorApi connectorApi,  
									final String sid, final String nid, final String idpAuthData, final HashMap<String, Object> params) {
		AlertDialog.Builder dialog = new AlertDialog.Builder( context );
		dialog.setTitle( AppUtil.getFormatString( context, "nomad_login_alert_alarm" ) );
		dialog.setMessage( AppUtil.getFormatString( context, "nomad_login_alert_idplogin_exist_hid" ) );
		
		dialog.setPositiveButton( AppUtil.getFormatString( context, "nomad_login_alert_continue" ), 
				new ContinueBillingListener(context, connectorApi, sid, nid, idpAuthData, params));
		dialog.setNegativeButton( AppUtil.getFormatString( context, "nomad_login_alert_other_id_login" ), 
				new CancelBillingListener());
		
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}
}
