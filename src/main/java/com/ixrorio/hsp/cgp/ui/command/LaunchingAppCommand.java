/*
 * Handles the launchApp page link: it reads the package name from the link's parameters and the
 * store URL from the current promotion result, then hands both to AppUtil.launchOtherApp.
 */
package com.ixrorio.hsp.cgp.ui.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;

import com.ixrorio.hsp.cgp.impl.CGPContainer;
import com.ixrorio.hsp.cgp.util.LogUtil;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.util.AppUtil;

import java.util.HashMap;

/**
 * Page link HSPLP://launchApp: starts the promoted game, or its store page when it is not installed.
 */
public class LaunchingAppCommand implements HspCommandHandler {

	@Override
	public boolean process(Context context, WebView webView, ProgressDialog progressDialog, String url,
			HashMap<String, Object> params) throws Exception {
		String packageName = (String) params.get("packageName");
		// Every link of this chain must be non-null; PromotionResult.getPromotionInfo gives the
		// reward section when no promotion section was read.
		String storeUrl = CGPContainer.getInstance().getMobileIxrorioCGP().getPromotionResult().getPromotionInfo().getAndroidStoreUrl();
		LogUtil.debug("Launch app : " + packageName);
		AppUtil.launchOtherApp(context, packageName, storeUrl);
		return true;
	}
}
