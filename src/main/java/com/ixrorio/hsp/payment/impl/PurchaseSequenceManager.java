/*
 * Singleton counter that hands out increasing ints. The count lives only in memory.
 */
package com.ixrorio.hsp.payment.impl;

import android.app.Activity;

/**
 * Gives each purchase its own process sequence.
 */
public class PurchaseSequenceManager {
	private static PurchaseSequenceManager instance = new PurchaseSequenceManager();
	private int lastSequence = 0;

	private PurchaseSequenceManager() {
	}

	public static PurchaseSequenceManager getInstance() {
		return instance;
	}

	public synchronized int registerSequence(Activity activity) {
		// Synchronized so concurrent callers never get the same number. The first call returns 1
		// and the next returns 2.
		return ++lastSequence;
	}
}
