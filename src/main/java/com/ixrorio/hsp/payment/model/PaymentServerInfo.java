/*
 * Immutable holder of three server URLs, each set once in the constructor and read back through
 * its getter. No value is checked, so a null passes straight through.
 */
package com.ixrorio.hsp.payment.model;

/**
 * Shop, billing and store gateway addresses from the launching server.
 */
public class PaymentServerInfo {
	private final String shopServerUrl;
	private final String billingServerUrl;
	private final String storeGatewayServerUrl;

	public PaymentServerInfo(String shopServerUrl, String billingServerUrl, String storeGatewayServerUrl) {
		this.shopServerUrl = shopServerUrl;
		this.billingServerUrl = billingServerUrl;
		this.storeGatewayServerUrl = storeGatewayServerUrl;
	}

	public String getShopServerUrl() {
		return shopServerUrl;
	}

	public String getBillingServerUrl() {
		return billingServerUrl;
	}

	public String getStoreGatewayServerUrl() {
		return storeGatewayServerUrl;
	}
}
