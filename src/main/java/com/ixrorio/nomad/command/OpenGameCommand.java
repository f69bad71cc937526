/*
 * Handles a page request to open another game. The URL's URLScheme parameter is parsed into a
 * package and class. If that package is installed, a confirm dialog launches it through
 * LaunchAppListener. Otherwise, a dialog offers to open the StoreURL in a viewer. process only
 * shows the dialog, and the chosen action runs later in a button listener.
 */
package com.ixrorio.nomad.command;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

import java.util.HashMap;

public class OpenGameCommand implements HspCommandHandler {
	private static final String TAG = "OpenGameCommand";
	
	private String urlScheme = null;
	/**
	 * This is instance state overwritten on each process call. The store button reads it when
	 * clicked, so a later call on the same instance changes which URL opens.
	 */
	String storeUrl = null;
	
	@Override
	public boolean process(final Context context, WebView webView, ProgressDialog p, String url, HashMap<String, Object> params) throws Exception {		
		boolean isProcessed = false;
		
		Uri uri = Uri.parse(url);
		if( uri != null ) {
			urlScheme = uri.getQueryParameter( "URLScheme" );
			storeUrl = uri.getQueryParameter( "StoreURL" );
		
			// A scheme with no dot shows no dialog and returns false.
			if( urlScheme != null && urlScheme.indexOf( "." )  >= 0 )
			{
				// This runs outside the try, so a malformed scheme throws out of process.
				final ComponentTarget target = new ComponentTarget( urlScheme );
				Log.d(TAG, "urlScheme : " + urlScheme );
				Log.d(TAG, "storeUrl : " + storeUrl );
				Log.d(TAG, "packageName : " + target.packageName );
				Log.d(TAG, "className : " + target.className );
				
				AlertDialog.Builder dialog = null;
				
				try {
					//설치되어 있으면 다이얼로그 메시지 바꾸고, 아니면 스토어로 가기.
					if( AppUtil.isExistApp( context, target.packageName) )
					{
						dialog = new AlertDialog.Builder( context );
						dialog.setTitle( StringUtil.getFormatString( context, "nomad_base_msg_alert_title" ) );
						dialog.setMessage( StringUtil.getFormatString( context, "nomad_myinfo_alert_exit_and_excute_othergame" ) );
						dialog.setPositiveButton( StringUtil.getFormatString( context, "nomad_base_msg_alert_positive_button" ) , new LaunchAppListener(target, context) );
						dialog.setNegativeButton( StringUtil.getFormatString( context, "nomad_base_msg_alert_negative_button" ), new CancelAppExistListener());
					}
					else
					{
						dialog = new AlertDialog.Builder( context );
						dialog.setTitle( StringUtil.getFormatString( context, "nomad_base_msg_alert_title" ) );
						dialog.setMessage( StringUtil.getFormatString( context, "nomad_myinfo_alert_exit_and_excute_appstore" ) );
						dialog.setPositiveButton( StringUtil.getFormatString( context, "nomad_base_msg_alert_positive_button" ) , new DialogInterface.OnClickListener() {		
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								try {
									Uri uri = Uri.parse( storeUrl );
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} catch (Exception e) {
									Log.e(TAG, e.getLocalizedMessage(), e);
								}	
							}
						} );
						dialog.setNegativeButton( StringUtil.getFormatString( context, "nomad_base_msg_alert_negative_button" ), new CancelStoreListener());
					}
					
					// A failure to show the dialog is swallowed, and the request still counts as
					// processed.
					try {
						dialog.show();
					} catch (Exception e) {
					}
					
					isProcessed = true;
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		}
		
		return isProcessed;
	}
	
	/**
	 * Splits a scheme into a package and class name, in either "pkg/cls" or dotted-class form.
	 */
	final class ComponentTarget {
		public final String packageName;
		public final String className;
		public ComponentTarget(String urlScheme) {
			int p = urlScheme.indexOf('/');
			if (p > 0) {
				this.packageName = urlScheme.substring(0, p);
				String className = urlScheme.substring(p + 1);
				// For example, "com.example.game/.Main" gives the package com.example.game and the
				// class com.example.game.Main. "com.example.game/com.other.Main" keeps the class
				// as given. An empty part after the slash makes charAt throw.
				if (className.charAt(0) == '.') {
					this.className = this.packageName + className;
				} else {
					this.className = className;
				}
			} else {
				// Without a slash, or with one at index 0, the text before the last dot is the
				// package. For example, "com.example.game.Main" gives the package
				// com.example.game, and the whole string is the class.
				p = urlScheme.lastIndexOf('.');
				if (p < 0) {
					throw new IllegalArgumentException();
				}
				this.packageName = urlScheme.substring(0, p);
				this.className = urlScheme;
			}
		}
	}
}
