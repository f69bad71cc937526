/*
 * Holds the AES session key and IV as the arrays it is given; the Vector getters build a new
 * Vector<Byte> from them on each call, empty when the array is null.
 */
package com.nhncorp.ixrorio.android.silos.model;

import com.nhncorp.ixrorio.android.util.ByteUtil;

import java.util.Vector;

/**
 * The client's AES session key and IV.
 */
public class SessionKeyInfo {
	private byte[] key;
	private byte[] iv;

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public Vector<Byte> getKeyVector() {
		return ByteUtil.toVector(key);
	}

	public Vector<Byte> getIvVector() {
		return ByteUtil.toVector(iv);
	}
}
