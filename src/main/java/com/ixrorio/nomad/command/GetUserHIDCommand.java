package com.ixrorio.nomad.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

import java.util.HashMap;

public class GetUserHIDCommand implements HspCommandHandler {
	private static final String TAG = "GetUserNoCommand";
	
	@Override
	public boolean process(Context context, WebView webView, ProgressDialog progressDialog, String url, HashMap<String, Object> params) throws Exception {
		boolean isProcessed = false;
				
		Uri uri = Uri.parse(url);
		if( uri != null ) {
			String callbackFunc = uri.getQueryParameter( "callback" );
			String errorCallback = uri.getQueryParameter( "errorcallback" );
			int gameNo = ((Integer) params.get("gameNo")).intValue();
			
			Log.d(TAG, "callbackFunc : " + callbackFunc);
			Log.d(TAG, "errorcallback : " + errorCallback);
			
			try {
				SilosConnectorApi connectorApi = new SilosConnectorApi( context, gameNo, MHGContainer.getInstance().getUdid() );
				
				String memberId = null;
				if(connectorApi.getLoginMemberInfo() != null) {
					memberId = connectorApi.getLoginMemberInfo().memberID_;
				}
				
				//memberId에 값이 있으면 로그인이 된 상태 없으면 로그인이 안된상태.
				if( memberId != null ) {
					webView.loadUrl("javascript:" + callbackFunc + "(\'" + memberId + "\')");
				} else {
					webView.loadUrl("javascript:" + errorCallback + "(\'" + "0001" + "\', \'" + "Not Login" + "\')");
				}   
			} catch (Exception e) {
				webView.loadUrl("javascript:" + errorCallback + "(\'" + "9999" + "\', \'" + e.getLocalizedMessage() + "\')");
			}
			
			isProcessed = true;
		}
		
		return isProcessed;
	}

}
