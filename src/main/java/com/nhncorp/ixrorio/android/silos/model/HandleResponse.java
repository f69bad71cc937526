package com.nhncorp.ixrorio.android.silos.model;

/**
 * The result of a SILOS request: the server's (or the client's) result code, 0 on success, and
 * its text.
 */
public class HandleResponse {
	private int resultCode;
	private String resultString;

	public HandleResponse() {
	}

	public HandleResponse(int resultCode, String resultString) {
		this.resultCode = resultCode;
		this.resultString = resultString;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultString() {
		return resultString;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}
}
