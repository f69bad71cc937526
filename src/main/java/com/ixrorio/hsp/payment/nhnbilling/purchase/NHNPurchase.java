/*
 * Starts an NHN billing purchase. It registers a new process sequence, checks that a logged-in
 * member with a nonzero number exists, looks up the member's game id, and launches the payment web
 * activity with those values as intent extras. Login failures and a failed launch are reported
 * through the payment response handler with code -1 and the sequence. A failed id lookup is only
 * logged. The extra key "processSequence" matches the key the command handlers read from their
 * data map.
 */
package com.ixrorio.hsp.payment.nhnbilling.purchase;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PurchaseSequenceManager;
import com.ixrorio.hsp.payment.model.PaymentResponse;
import com.ixrorio.hsp.payment.purchase.StoreAction;
import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.nomad.util.StringUtil;

public class NHNPurchase implements StoreAction {
	private static NHNPurchase instance = null;

	public boolean purchase(Activity ctx, String prodId, String storeCd) {

		/* 이번 결제 요청에 사용할 Process Sequence를 등록한다. */
		int processSeq = PurchaseSequenceManager.getInstance().registerSequence(ctx);

		MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();

		// Stores the calling activity on the shared payment object; ProcessPurchaseSuccess later
		// takes its application context from there.
		mhgPayment.setActivity(ctx);
		
		String msg;
		
		// MHC 연결후 정상적인 로그인 상태인지 Payment 에서도 확인한다.
		if (MHGContainer.getInstance().getMobileIxrorio() == null) {
			msg = StringUtil.getFormatString(ctx, "payment_err_msg_login");
			
			PaymentResponse pr = new PaymentResponse(-1, msg, processSeq);
			mhgPayment.getResponseHandler().purchaseRes(ctx, pr);
			
			return false;
		}
		// A member number of 0 counts as an invalid login. The null check above must run first,
		// because this dereferences getMobileIxrorio().
		if (MHGContainer.getInstance().getMobileIxrorio().getMemberNo() == 0) {
			msg = StringUtil.getFormatString(ctx, "payment_err_msg_invalid_login");
			
			PaymentResponse pr = new PaymentResponse(-1, msg, processSeq);
			mhgPayment.getResponseHandler().purchaseRes(ctx, pr);
			
			return false;
		}

		// By this point the member number is known to be nonzero.
		long sno = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
		int gameNo = mhgPayment.getGameDataInterface().getGameNo();

		String gamertag = null;
		try {
			gamertag = mhgPayment.getIxrorioId(ctx, mhgPayment.getGameDataInterface().getGameNo());
		} catch (Exception e) {
			LogUtil.error("SilosConnector Error", e);
			// Unlike the other failures, this path returns false without notifying the response
			// handler.
			return false;
		}

		LogUtil.debug("sno : " + sno);
		LogUtil.debug("ixrorioId : " + gamertag);

		Intent intent = new Intent();
		// Setting the package limits intent resolution to activities inside this app.
		intent.setPackage(ctx.getPackageName());
		intent.setAction("ixrorio.hsp.paymentweb");
		intent.addCategory("android.intent.category.DEFAULT");

		intent.putExtra("processSequence", processSeq);
		intent.putExtra("sno", sno);
		intent.putExtra("hid", gamertag);
		intent.putExtra("gameNo", gameNo);
		intent.putExtra("prodId", prodId);
		intent.putExtra("storeId", storeCd);
		// With SINGLE_TOP, an instance of the target activity already at the top of the task is
		// reused instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		try {
			// The result comes back to the calling activity's onActivityResult under this request
			// code.
			ctx.startActivityForResult(intent, 1896873985);
		} catch (Exception e) {
			LogUtil.error("Cannot create this activity.", e);
			msg = StringUtil.getFormatString(ctx, "payment_err_msg_intent");

			PaymentResponse pr = new PaymentResponse(-1, msg, processSeq);
			mhgPayment.getResponseHandler().purchaseRes(ctx, pr);
			
			return false;
		}

		return true;
	}

	private NHNPurchase() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static NHNPurchase getInstance() {
		if (instance == null) {
			instance = new NHNPurchase();
		}
		return instance;
	}
}
