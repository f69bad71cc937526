package com.ixrorio.hsp.mhg.impl;

/**
 * An error page lookup: the launching server to ask and the error code.
 */
public class ErrorPageUrlRequest {
	public final String url;
	public final int errorCode;

	public ErrorPageUrlRequest(String url, int errorCode) {
		this.url = url;
		this.errorCode = errorCode;
	}
}
