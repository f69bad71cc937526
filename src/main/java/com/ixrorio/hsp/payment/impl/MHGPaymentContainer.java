/*
 * Eagerly created singleton holding one MobileIxrorioPaymentImpl reference. The reference is null
 * until it is first set, and each set replaces the earlier one.
 */
package com.ixrorio.hsp.payment.impl;

/**
 * Holds the live MobileIxrorioPaymentImpl.
 */
public class MHGPaymentContainer {
	private static MHGPaymentContainer instance = new MHGPaymentContainer();
	private MobileIxrorioPaymentImpl mobileIxrorioPayment;

	private MHGPaymentContainer() {
	}

	public static MHGPaymentContainer getInstance() {
		return instance;
	}

	public void setMobileIxrorioPayment(MobileIxrorioPaymentImpl mobileIxrorioPayment) {
		this.mobileIxrorioPayment = mobileIxrorioPayment;
	}

	public MobileIxrorioPaymentImpl getMobileIxrorioPayment() {
		return mobileIxrorioPayment;
	}
}
