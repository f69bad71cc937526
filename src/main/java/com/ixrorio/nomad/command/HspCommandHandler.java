package com.ixrorio.nomad.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * Handles one command link of a web page.
 */
public interface HspCommandHandler {

	public boolean process(Context context, WebView webView, ProgressDialog progressDialog, String url,
			HashMap<String, Object> params) throws Exception;
}
