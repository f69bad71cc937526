/*
 * Handles the cancel command from the payment web view by sending a cancel response for the
 * purchase's process sequence, which it reads from the shared data map.
 */
package com.ixrorio.hsp.payment.nhnbilling.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.command.HspCommandHandler;

import java.util.HashMap;

public class ProcessPurchaseCancel implements HspCommandHandler {

	public ProcessPurchaseCancel() {
	}

	public boolean process(Context ctx, WebView webView, 
			ProgressDialog progressBar, String reqUrl,
			HashMap<String, Object> datahold) {

	    Uri		lnk = Uri.parse(reqUrl);

		if(lnk == null)
			return true;

		LogUtil.debug("Command : " + lnk.getHost());
		LogUtil.debug("Query : " + lnk.getQuery());
		LogUtil.debug("EncodedQuery : " + lnk.getEncodedQuery());

		try {

			// If the map has no "processSequence", unboxing the null throws; the catch logs it and
			// the method falls through to return true.
			int		processSeq = (Integer) datahold.get("processSequence");

			// The handler's result is whatever the cancel response call returns.
			return PaymentUtil.sendCancelResponse(processSeq);

		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}

		return true;
	}
}
