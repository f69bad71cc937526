package com.ixrorio.nomad.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.nhnbilling.ui.activity.CustomBaseWebViewActivity;
import com.ixrorio.nomad.command.GetUserHIDCommand;
import com.ixrorio.nomad.command.GetUserInfoCommand;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.command.OpenGameCommand;
import com.ixrorio.nomad.command.ShowUserProfileCommand;

/**
 * Web view screen that opens the page named by the "url" extra. Page links with the HSPLP scheme
 * go to processProtocol, which hands the page's commands (nspcsp://GetUserHID etc.) to their
 * handlers.
 */
public class BaseWebViewActivity extends CustomBaseWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The top bar's close button closes the page, as the back key does.
		layout.findViewWithTag("nomadTopbarClose").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume loads the page, so coming back keeps the page where it was.
		if (!isInitial) {
			isInitial = true;
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	@Override
	protected boolean processProtocol(WebView view, String requestUrl) throws Exception {
		String command = Uri.parse(requestUrl).getHost();
		HspCommandHandler handler;
		if ("GetUserHID".equals(command)) {
			handler = new GetUserHIDCommand();
		} else if ("GetUserInfo".equals(command)) {
			handler = new GetUserInfoCommand();
		} else if ("OpenGame".equals(command)) {
			handler = new OpenGameCommand();
		} else if ("ShowUserProfile".equals(command)) {
			handler = new ShowUserProfileCommand();
		} else {
			return true;
		}
		handler.process(this, view, progressDialog, requestUrl, dataHolder);
		return true;
	}
}
