/*
 * Builds profile photo URLs for a comma-separated list of user numbers and returns them to the
 * page as a JSON array. The list comes from the "snolist" query parameter, and the callback name
 * is checked with GetUserHIDCommand.isValidCallback. For each number, a BoardUserInfo is filled
 * with a URL on the photo server taken from the launching server info map. Each URL carries the
 * session auth data and the caller's member number. If anything fails, the callback receives an
 * empty array.
 */
package com.ixrorio.nomad.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.util.JSONSerialize;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class GetUserInfoCommand implements HspCommandHandler {
	private static final String TAG = "GetUserInfoCommand";
	
	@Override
	public boolean process(Context context, WebView webView, ProgressDialog progressDialog, String url, HashMap<String, Object> params) throws Exception {
		boolean isProcessed = false;
				
		Uri uri = Uri.parse(url);
		if( uri != null ) {
			Log.d(TAG, "Command : " + uri.getHost());
			Log.d(TAG, "Query : " + uri.getQuery());
			Log.d(TAG, "EncodedQuery : " + uri.getEncodedQuery());
			
			String callbackFunc = uri.getQueryParameter("callback");
			String sNoList = uri.getQueryParameter("snolist");
			int gameNo = ((Integer) params.get("gameNo")).intValue();
			
			Log.d(TAG, "callbackFunc : " + callbackFunc);
			Log.d(TAG, "sNoList : " + sNoList);			
			
			// A missing snolist or an invalid callback skips all work but still returns true.
			if( sNoList!= null && GetUserHIDCommand.isValidCallback(callbackFunc) )
			{
				try {
					SilosConnectorApi connectorApi = new SilosConnectorApi( context, gameNo, MHGContainer.getInstance().getUdid() );
					List<BoardUserInfo> userinfomList = new ArrayList<BoardUserInfo>();
					
					String[] uNoStrings = sNoList.split(",");
					// This stays 0 when nobody is logged in, so the URLs then carry userNo=0.
					long MyMemberNo = 0;
					if( connectorApi.getLoginMemberInfo() != null ) {
						MyMemberNo = connectorApi.getLoginMemberInfo().memberNo_;
					}
					for(String uno : uNoStrings) {
						// The session auth bytes are turned into a String with the platform
						// default charset, once per listed number.
						String sessionKey = new String(connectorApi.getSessionAuthData());
						
						BoardUserInfo userinfoObj = new BoardUserInfo();
						// Every entry must parse as a long. For example, "12,34" gives two
						// entries, but "12, 34" throws on " 34" and ends in the empty-array
						// callback.
						userinfoObj.setUno(Long.parseLong(uno)); 
						// The URL has the form <photo
						// server>profiles/<uno>/slots/1/photo?auth=<session>&thumbnail=true&userNo=<own
						// member no>.
						userinfoObj.setPhotoURL(MHGContainer.getInstance().getLaunchingServerInfoMap().get(PhotoClientUtil.PHOTO_SERVER_KEY) + "profiles/" + uno + "/slots/1/photo" + "?" + "auth=" + sessionKey + "&thumbnail=true" + "&userNo=" +MyMemberNo );
						userinfomList.add(userinfoObj);
					}
					
					JSONArray userinfoObjList = JSONSerialize.marshallArray(userinfomList.toArray());
					// the photo URLs carry the session auth data, so only the count is logged
					Log.d(TAG, "sendData count : " + userinfomList.size());
					
					// The JSON text is passed as a single-quoted string argument to the named
					// function.
					webView.loadUrl("javascript:" + callbackFunc + "(\'" + userinfoObjList.toString() + "\')");
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
					webView.loadUrl("javascript:" + callbackFunc + "(\'" + new JSONArray().toString() + "\')");
					// The failure path returns false even though the page was answered.
					return isProcessed;					
				}
				
			}
			
			isProcessed = true;
		}
		
		return isProcessed;
	}
	
	/**
	 * Holds one requested user number and its photo URL, one per snolist entry. It is serialized
	 * by JSONSerialize.marshallArray.
	 */
	public class BoardUserInfo {
		private long uno;
		private String photoURL;
		
		public BoardUserInfo() {
			uno = 0;
			photoURL = null;
		}

		public long getUno() {
			return uno;
		}

		public void setUno(long uno) {
			this.uno = uno;
		}

		public String getPhotoURL() {
			return photoURL;
		}

		public void setPhotoURL(String photoURL) {
			this.photoURL = photoURL;
		}
	}
}
