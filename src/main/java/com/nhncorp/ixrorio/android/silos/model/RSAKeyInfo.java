package com.nhncorp.ixrorio.android.silos.model;

import java.util.Vector;

/**
 * The SILOS server's RSA public key: exponent and modulus as unsigned big-endian bytes.
 */
public class RSAKeyInfo {
	private Vector<Byte> rsa_e;
	private Vector<Byte> rsa_n;

	public Vector<Byte> getRsa_e() {
		return rsa_e;
	}

	public void setRsa_e(Vector<Byte> rsa_e) {
		this.rsa_e = rsa_e;
	}

	public Vector<Byte> getRsa_n() {
		return rsa_n;
	}

	public void setRsa_n(Vector<Byte> rsa_n) {
		this.rsa_n = rsa_n;
	}
}
