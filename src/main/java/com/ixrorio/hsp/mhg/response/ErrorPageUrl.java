/*
 * Pairs an answer status with a URL, left null by the constructor.
 */
package com.ixrorio.hsp.mhg.response;

public class ErrorPageUrl {
	public int status;
	public String url;

	public ErrorPageUrl(int status) {
		this.status = status;
	}
}
