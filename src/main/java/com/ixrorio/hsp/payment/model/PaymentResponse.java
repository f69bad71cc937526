/*
 * Immutable result of one purchase, tied to its purchase by the process sequence.
 */
package com.ixrorio.hsp.payment.model;

/**
 * Outcome of one purchase: status 0 success, 9 cancel, -1 failure.
 */
public class PaymentResponse {
	public final int status;
	public final String message;
	public final int processSequence;

	public PaymentResponse(int status, int processSequence) {
		// The two-argument form leaves message null.
		this(status, null, processSequence);
	}

	public PaymentResponse(int status, String message, int processSequence) {
		this.status = status;
		this.message = message;
		this.processSequence = processSequence;
	}
}
