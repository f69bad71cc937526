/*
 * An immutable trio of addresses: the constructor stores the three strings as given, without
 * checks, so any of them may be null or empty.
 */
package com.ixrorio.hsp.cgp.model;

/**
 * CGP server and page addresses from the launching server.
 */
public class CGPServerInfo {
	private final String cgpServerUrl;
	private final String promotionPageUrl;
	private final String completePageUrl;

	public CGPServerInfo(String cgpServerUrl, String promotionPageUrl, String completePageUrl) {
		this.cgpServerUrl = cgpServerUrl;
		this.promotionPageUrl = promotionPageUrl;
		this.completePageUrl = completePageUrl;
	}

	public String getCgpServerUrl() {
		return cgpServerUrl;
	}

	public String getPromotionPageUrl() {
		return promotionPageUrl;
	}

	public String getCompletePageUrl() {
		return completePageUrl;
	}

	@Override
	public String toString() {
		// Includes all three addresses in one line.
		return "CGPServerInfo [cgpServerUrl=" + cgpServerUrl + ", promotionPageUrl=" + promotionPageUrl
				+ ", completePageUrl=" + completePageUrl + "]";
	}
}
