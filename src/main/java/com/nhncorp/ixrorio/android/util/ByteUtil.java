package com.nhncorp.ixrorio.android.util;

import java.util.Vector;

public class ByteUtil {

	/** The bytes as a Vector; null gives an empty one. */
	public static Vector<Byte> toVector(byte[] bytes) {
		Vector<Byte> v = new Vector<Byte>();
		if (bytes != null) {
			for (byte b : bytes) {
				v.add(b);
			}
		}
		return v;
	}

	/** The Vector's bytes; null gives an empty array. */
	public static byte[] toByte(Vector<Byte> v) {
		if (v == null) {
			return new byte[0];
		}
		byte[] bytes = new byte[v.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = v.get(i);
		}
		return bytes;
	}

	/** Two lower-case hex digits per byte; null gives "". */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
		}
		return sb.toString();
	}

	/** The bytes written in text, two digits of the radix per byte (toHexString backwards). */
	public static byte[] toBytes(String text, int radix) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), radix);
		}
		return bytes;
	}
}
