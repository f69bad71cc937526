/*
 * Handles the failure command from the payment web view. It takes the error text from the URL's
 * "message" query parameter and sends a failure response with a fixed code and the purchase's
 * process sequence, which it reads from the shared data map.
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

/**
 * Fail 처리를 위한 클래스
 *
 */
public class ProcessPurchaseFail implements HspCommandHandler {
	
	public ProcessPurchaseFail() {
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
			// A missing "message" parameter gives null, and that null is passed on as the error
			// text.
			String		errorMessage = lnk.getQueryParameter("message");
			// A missing "processSequence" entry throws on unboxing; the catch logs it and true is
			// returned.
			int			processSeq = (Integer) datahold.get("processSequence");
			
			return PaymentUtil.sendFailResponse(errorMessage, 50004002, processSeq);

		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}

		return true;
	}
}
