package com.nhn.hangame.android.nomad.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.nhnbilling.ui.activity.CustomBaseWebViewActivity;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.command.ProcessCompletionForIDPLoginCommand;
import com.ixrorio.nomad.command.ProcessMemberCheckForBillingCommand;
import com.ixrorio.nomad.util.Log;
import com.nhn.hangame.android.nomad.login.LoginUtil;

/**
 * The login web view (actions ixrorio.hsp.login.webview, .appview and .billingwebview): shows the
 * page of the "url" extra, else the account login page for the request code, and hands the
 * page's nspcsp:// completion link to its command. When the command has logged in, the result
 * goes back to the starter and the screen closes.
 */
public class LoginWebViewActivity extends CustomBaseWebViewActivity {
	private static final String LOG_TAG = "LoginWebViewActivity";

	/** The results the payment screen waits for from the billing login. */
	private static final int RESULT_MEMBER_AUTH_SUCCESS = 0x10000001;
	private static final int RESULT_MEMBER_AUTH_CANCEL = 0x10000003;

	private int requestCode = 0;
	private boolean billing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCode = getIntent().getIntExtra("reqCd", 11100);
		dataHolder.put("reqCd", requestCode);
		billing = "ixrorio.hsp.login.billingwebview".equals(getIntent().getAction());
		if (billing) {
			setResult(RESULT_MEMBER_AUTH_CANCEL);
		}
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
		if (!isInitial) {
			isInitial = true;
			String url = getIntent().getStringExtra("url");
			if (url == null) {
				url = new LoginUtil().getLoginPage(requestCode, gameNo, getIntent().getIntExtra("editable", 0));
			}
			webView.loadUrl(url);
		}
	}

	@Override
	protected boolean processProtocol(WebView view, String requestUrl) throws Exception {
		String command = Uri.parse(requestUrl).getHost();
		Log.d(LOG_TAG, "command : " + command);

		HspCommandHandler handler;
		if ("ProcessCompletionForIDPLogin".equals(command)) {
			handler = new ProcessCompletionForIDPLoginCommand();
		} else if ("ProcessCompletionForMappingDeviceToIDPIDForBilling".equals(command) || "ProcessCompletionCheckIDPPwd".equals(command)) {
			handler = new ProcessMemberCheckForBillingCommand();
		} else {
			return false;
		}

		if (handler.process(this, view, progressDialog, requestUrl, dataHolder)) {
			Intent result = new Intent();
			result.putExtra("cpCookieString", (String) dataHolder.get("cpCookieString"));
			result.putExtra("title", mTitle);
			setResult(billing ? RESULT_MEMBER_AUTH_SUCCESS : RESULT_OK, result);
			finish();
		}
		return true;
	}
}
