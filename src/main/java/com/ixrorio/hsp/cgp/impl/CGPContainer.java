/*
 * An eagerly created process-wide holder of one MobileIxrorioCGPImpl reference; the getter returns
 * null until the setter runs, and a later set replaces it.
 */
package com.ixrorio.hsp.cgp.impl;

/**
 * Holds the live MobileIxrorioCGPImpl.
 */
public class CGPContainer {
	private static CGPContainer instance = new CGPContainer();
	private MobileIxrorioCGPImpl mobileIxrorioCGP;

	private CGPContainer() {
	}

	public static CGPContainer getInstance() {
		return instance;
	}

	public void setMobileIxrorioCGP(MobileIxrorioCGPImpl mobileIxrorioCGP) {
		this.mobileIxrorioCGP = mobileIxrorioCGP;
	}

	public MobileIxrorioCGPImpl getMobileIxrorioCGP() {
		return mobileIxrorioCGP;
	}
}
