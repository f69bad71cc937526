/*
 * Handles the launchStore page link by delegating to the stored CGP object; the link's URL and
 * parameters are not used.
 */
package com.ixrorio.hsp.cgp.ui.command;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;

import com.ixrorio.hsp.cgp.impl.CGPContainer;
import com.ixrorio.nomad.command.HspCommandHandler;

import java.util.HashMap;

/**
 * Page link HSPLP://launchStore: opens the promoted game's store page.
 */
public class LaunchingStoreCommand implements HspCommandHandler {

	@Override
	public boolean process(Context context, WebView webView, ProgressDialog progressDialog, String url,
			HashMap<String, Object> params) throws Exception {
		// The cast requires context to be an Activity, else ClassCastException; the result is
		// launchStore's own boolean.
		return CGPContainer.getInstance().getMobileIxrorioCGP().launchStore((Activity) context);
	}
}
