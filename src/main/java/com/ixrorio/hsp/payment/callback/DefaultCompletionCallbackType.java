package com.ixrorio.hsp.payment.callback;

import com.ixrorio.hsp.payment.util.LogUtil;
import com.nhncorp.ixrorio.android.silos.api.CompletionCallbackType;

import java.util.HashMap;

/**
 * SILOS callback for the billing login; the outcome comes back through onActivityResult.
 */
public class DefaultCompletionCallbackType implements CompletionCallbackType {

	public DefaultCompletionCallbackType() {
	}

	@Override
	public void callback(HashMap<String, Object> result) {
		LogUtil.debug("Billing login callback : " + result);
	}
}
