package com.ixrorio.nomad.activity;

import com.ixrorio.hsp.payment.nhnbilling.ui.activity.CustomBaseWebViewActivity;

/**
 * Web view screen that opens the page named by the "url" extra. Page links with the HSPLP scheme
 * go to processProtocol.
 */
public class BaseWebViewActivity extends CustomBaseWebViewActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume loads the page, so coming back keeps the page where it was.
		if (!isInitial) {
			isInitial = true;
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}
}
