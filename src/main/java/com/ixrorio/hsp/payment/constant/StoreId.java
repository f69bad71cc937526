package com.ixrorio.hsp.payment.constant;

/**
 * Stores a purchase can go through; the value is the shop server's store code.
 */
public enum StoreId {
	KOREA_NHN_BILLING("NHN"),
	KOREA_T_STORE("TSTORE"),
	KOREA_OLLEH_MARKET("OLLEH"),
	KOREA_OZ_STORE("OZ"),
	JAPAN_SOFTBANK_PAYMENT("SOFTBANK");

	private final String value;

	private StoreId(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
