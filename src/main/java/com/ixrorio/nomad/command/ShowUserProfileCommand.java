/*
 * Opens the user-info screen for the user number in the "sno" query parameter. It starts an
 * activity inside this app with the action "ixrorio.nomad.myinfo.userinfo". The game number from
 * params and the user number are passed as the extras "gameNo" and "memberNo".
 */
package com.ixrorio.nomad.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixrorio.nomad.util.Log;

import java.util.HashMap;

public class ShowUserProfileCommand implements HspCommandHandler {
	private static final String TAG = "ShowUserProfileCommand";

	@Override
	public boolean process(Context context, WebView webView,
			ProgressDialog progressDialog, String url,
			HashMap<String, Object> params) throws Exception {
		boolean isProcessed = false;
		
		Uri uri = Uri.parse(url);
		if( uri != null ) {
			Log.d(TAG, "Command : " + uri.getHost());
			Log.d(TAG, "Query : " + uri.getQuery());
			Log.d(TAG, "EncodedQuery : " + uri.getEncodedQuery());
			
			try {
				// A missing or non-numeric sno throws, and the exception is logged and returns
				// false.
				long userNo = Long.parseLong(uri.getQueryParameter("sno"));
				
				int gameNo = ((Integer) params.get("gameNo")).intValue();
				
				Bundle data = new Bundle();
				data.putInt("gameNo", gameNo );
				data.putLong("memberNo", userNo );

				Intent intent = new Intent();
			    // Limiting resolution to the app's own package keeps other apps from receiving
			    // this action.
			    intent.setPackage(context.getPackageName());
			    intent.setAction("ixrorio.nomad.myinfo.userinfo");
			    intent.addCategory(Intent.CATEGORY_DEFAULT);
			    intent.putExtras(data);
			    // CLEAR_TOP brings an existing instance of the target to the front and removes the
			    // activities above it in the task.
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			    context.startActivity(intent);
			    
			    isProcessed = true;
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);			
			}
		}
		
		return isProcessed;
	}

}
