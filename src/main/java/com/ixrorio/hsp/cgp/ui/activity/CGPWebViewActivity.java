/*
 * Shows a promotion page in a web view and turns custom protocol links from that page into
 * actions. On creation it takes the CGP instance from CGPContainer and ends the activity if there
 * is no instance, no promotion result, or neither the promotion nor the reward is flagged. It also
 * locks the orientation from the intent and clears web view state. processProtocol dispatches on
 * the link host: store and app launches go to command objects that share the dataHolder map and
 * then close the activity, sendTitle sets the caption and closeWindow closes it. A heartbeat runs
 * only between onResume and onPause, and onDestroy clears the launching flag and tells the UI
 * notification handler that the page closed.
 */
package com.ixrorio.hsp.cgp.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixrorio.hsp.cgp.constant.CGPConstants;
import com.ixrorio.hsp.cgp.impl.CGPContainer;
import com.ixrorio.hsp.cgp.impl.MobileIxrorioCGPImpl;
import com.ixrorio.hsp.cgp.model.Promotion;
import com.ixrorio.hsp.cgp.ui.command.LaunchingAppCommand;
import com.ixrorio.hsp.cgp.ui.command.LaunchingStoreCommand;
import com.ixrorio.hsp.cgp.util.LogUtil;
import com.ixrorio.nomad.activity.BaseWebViewActivity;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.provider.GlobalDataProvider;

import java.util.HashMap;

public class CGPWebViewActivity extends BaseWebViewActivity{

	private MobileIxrorioCGPImpl mhgCGP;
	private HashMap<String, Object> dataHolder = null;
	
	public CGPWebViewActivity() {
		// Resolved in the constructor, before onCreate, so checkValidRequest and onDestroy see the
		// same instance; the null checks in both handle a container that returns none.
		mhgCGP = CGPContainer.getInstance().getMobileIxrorioCGP();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		
		//check valid
		checkValidRequest();
		
		try {
			// A missing extra defaults to landscape; any value other than the two known constants
			// only logs in lockScreenOrientation.
			int screenOrientation = intent.getIntExtra("screenOrientation", CGPConstants.LANDSCAPE);
			lockScreenOrientation(screenOrientation);
			
			setWebViewConfig();
		} catch (Exception e) {
			LogUtil.error("Web page info has not set.");
			finish();
			return;
		}
		
		// Holds this activity under "activity" for the command handlers; the launchApp branch adds
		// "packageName" before its handler runs.
		dataHolder = new HashMap<String, Object>();
		dataHolder.put("activity", this);
	}
	
	private void checkValidRequest()
	{
		if (mhgCGP == null) {
			LogUtil.error("MobileIxrorioCGP has not initialized.");
			finish();
		} else if (mhgCGP.getPromotionResult() == null) {
			LogUtil.error("PromotionResult has not defined.");
			finish();
		} else if (!mhgCGP.getPromotionResult().isPromotionCheck() 
				&& !mhgCGP.getPromotionResult().isRewardCheck()) {
			LogUtil.error("Not existed promotion or reward");
			finish();
		}
	}
	
	private void lockScreenOrientation(int screenOrientation) {
		if (screenOrientation == CGPConstants.PORTRAIT) {
			// Change to Portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (screenOrientation == CGPConstants.LANDSCAPE) {
			// Change to Landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			LogUtil.debug("Not selected direction");
		}
	}
	
	private void setWebViewConfig() {
		
		
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.getSettings().setSupportZoom(false);
	}
	
	@Override
	protected void onResume()
	{
		//Dummy : url -> weburl
		getIntent().putExtra("url", getIntent().getStringExtra("webUrl"));
		// The heartbeat starts before super.onResume and stops after super.onPause, so it runs
		// only while the page is in the foreground.
		GlobalDataProvider.startHeartBeatTask();
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		GlobalDataProvider.stopHeartBeatTask();
	}
	
	@Override
	public boolean processProtocol(WebView view, String hgProtocol) throws Exception {
		Uri link = Uri.parse(hgProtocol);
		if ( link != null ) {
			// The command is the URI host; for example, a link with host sendTitle and query
			// title=Hello sets the caption to Hello, and an unknown host falls through and returns
			// false.
			String command = link.getHost();
			
			LogUtil.debug("Command : "+command);
			LogUtil.debug("Query : "+link.getQuery());
			LogUtil.debug("EncodedQuery : "+link.getEncodedQuery());
			
			HspCommandHandler handler ;
			
            if ( command.equals("launchStore") ){
        		handler = new LaunchingStoreCommand();
        		boolean processed = handler.process(this, view, progressDialog, hgProtocol, dataHolder);
        		// finish runs after the handler returns, so the activity closes whether or not the
        		// command processed the link.
        		finish();
        		return processed;
            }else if ( command.equals("launchApp") ){
            	Promotion promotion = mhgCGP.getPromotionResult().getPromotionInfo();

        		handler = new LaunchingAppCommand();
        		dataHolder.put("packageName", promotion.getPackageName());
        		boolean processed = handler.process(this, view, progressDialog,
        				hgProtocol, dataHolder);
        		finish();
        		return processed;
            }else if ( command.equals("sendTitle") ) {
            	String title = link.getQueryParameter("title");
            	LogUtil.debug("title : "+title);

            	setCaption(title);
            } else if ( command.equals("closeWindow")) {
            	finish();
            }
		}
		
		return false ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView != null) {	
			// Back with web history closes the activity instead of stepping back a page; otherwise
			// the default key handling applies.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				finish();
		    	return true ;
			}
		}
		return super.onKeyDown(keyCode, event) ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs on every destroy with a CGP instance, including the early finish() calls. It resets
		// the launching flag and notifies the UI handler.
		if (mhgCGP != null) {
			mhgCGP.isPromotionLaunching = false ;
			mhgCGP.getUiNotificationHandler().onClose();
		}
	}

}
