/*
 * Value object for one purchase row. Order sequence, status and registration time are fixed at
 * construction, and only the retry count can change afterwards.
 */
package com.ixrorio.hsp.payment.model;

/**
 * One row of the local purchase record. Status 1 reserved, 2 billed, 9 given up.
 */
public class PurchaseData {
	private final long orderSeq;
	private final int status;
	private int retry;
	private final String regTime;

	public PurchaseData(long orderSeq, int status) {
		// The shorter constructors default retry to 0 and regTime to null.
		this(orderSeq, status, 0, null);
	}

	public PurchaseData(long orderSeq, int status, int retry) {
		this(orderSeq, status, retry, null);
	}

	public PurchaseData(long orderSeq, int status, int retry, String regTime) {
		this.orderSeq = orderSeq;
		this.status = status;
		this.retry = retry;
		this.regTime = regTime;
	}

	public long getOrderSeq() {
		return orderSeq;
	}

	public int getStatus() {
		return status;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}
}
