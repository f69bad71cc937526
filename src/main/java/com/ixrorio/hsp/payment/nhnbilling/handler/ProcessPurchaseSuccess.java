/*
 * Handles the success command from the payment web view by sending a success response for the
 * process sequence. Only if that call returns true does it update the stored purchase record for
 * the order sequence through the payment database manager. Both sequence values come from the
 * shared data map.
 */
package com.ixrorio.hsp.payment.nhnbilling.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.command.HspCommandHandler;

import java.util.HashMap;

/**
 * 성공시 이후 필요한 처리를 진행하는 클래스.
 *
 */
public class ProcessPurchaseSuccess implements HspCommandHandler {

	public ProcessPurchaseSuccess() {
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

			int		processSeq = (Integer) datahold.get("processSequence");
			// A missing "orderSeq" is only hit at orderSeq.longValue() after the success response
			// has been sent; the catch then logs it and returns true.
			Long	orderSeq	= (Long) datahold.get("orderSeq");

			// success를 받아 실행된 WebView가 성공하면 true가 넘어온다.
			if ( PaymentUtil.sendSuccessResponse(processSeq) == true ) {
				MobileIxrorioPaymentImpl mhpPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
				// The database update uses the application context of the activity held by the
				// payment object, which NHNPurchase.purchase stores before launching the payment
				// screen.
				PaymentDBManager.getInstance().update(mhpPayment.getActivity().getApplicationContext(), new PurchaseData(orderSeq.longValue(), 2));
				return true;
			}
			return false;

		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}

		return true;
	}
}
