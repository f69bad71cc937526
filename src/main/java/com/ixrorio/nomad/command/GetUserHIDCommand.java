/*
 * Answers a web page's request for the signed-in member's ID by calling back into the page's
 * JavaScript. The callback names come from the URL's "callback" and "errorcallback" query
 * parameters, and the game number comes from params. The member ID is read from a
 * SilosConnectorApi. The ID, or an error code and message, is passed to the named function through
 * WebView.loadUrl.
 */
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
			// params must hold an Integer under "gameNo". A missing entry or another type throws
			// out of process before the try below is reached.
			int gameNo = ((Integer) params.get("gameNo")).intValue();
			
			Log.d(TAG, "callbackFunc : " + callbackFunc);
			Log.d(TAG, "errorcallback : " + errorCallback);
			
			// A name that fails the check still returns true, so the URL counts as handled while
			// no script runs. A null errorcallback passes this check.
			if( !isValidCallback(callbackFunc) || (errorCallback != null && !isValidCallback(errorCallback)) ) {
				return true;
			}
			
			try {
				SilosConnectorApi connectorApi = new SilosConnectorApi( context, gameNo, MHGContainer.getInstance().getUdid() );
				
				String memberId = null;
				if(connectorApi.getLoginMemberInfo() != null) {
					memberId = connectorApi.getLoginMemberInfo().memberID_;
				}
				
				//memberId에 값이 있으면 로그인이 된 상태 없으면 로그인이 안된상태.
				if( memberId != null ) {
					webView.loadUrl("javascript:" + callbackFunc + "(\'" + escapeJs(memberId) + "\')");
				} else {
					// No logged-in member gives error code "0001"; an exception below gives
					// "9999".
					webView.loadUrl("javascript:" + errorCallback + "(\'" + "0001" + "\', \'" + "Not Login" + "\')");
				}   
			} catch (Exception e) {
				String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
				webView.loadUrl("javascript:" + errorCallback + "(\'" + "9999" + "\', \'" + escapeJs(message) + "\')");
			}
			
			isProcessed = true;
		}
		
		return isProcessed;
	}
	
	/**
	 * Accepts only identifiers optionally joined by dots. For example, "app.onUser" passes, while
	 * "alert(1)" fails on the parenthesis. GetUserInfoCommand also uses this check.
	 */
	static boolean isValidCallback(String name) {
		return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$.]*");
	}
	
	private static String escapeJs(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}

}
