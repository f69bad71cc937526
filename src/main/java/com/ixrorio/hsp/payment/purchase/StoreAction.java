package com.ixrorio.hsp.payment.purchase;

import android.app.Activity;

/**
 * Starts a purchase in one store.
 */
public interface StoreAction {

	public boolean purchase(Activity activity, String prodId, String storeCd);
}
