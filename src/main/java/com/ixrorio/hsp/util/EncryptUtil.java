package com.ixrorio.hsp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device id and phone number coding shared by the platform-specific EncryptUtil.
 */
public class EncryptUtil {
	private static final String[] PHONE_PREFIXES = { "10", "11", "16", "17", "18", "19", "70", "80", "90" };
	private static final int SHORT_NUMBER = 10;
	private static final int PREFIX_UNIT = 100000000;

	/**
	 * SHA-1 of the seed, its two halves XORed, as 20 hex characters.
	 */
	public static String getUdid(String seed) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(seed.getBytes());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 10; i++) {
				int i3 = (digest[i] & 0xff) ^ (digest[i + 10] & 0xff);
				sb.append(Integer.toHexString(i3 >> 4)).append(Integer.toHexString(i3 & 0xf));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new InternalError("SHA-1 not supported");
		}
	}

	/**
	 * Codes a KR/JP mobile number (0 + two-digit prefix + 7 or 8 digits) into an int: the prefix's
	 * index (plus 10 for 7 digits) times 10^8, plus the rest. Other numbers give 0.
	 */
	public static int maskPhoneNumber(String phoneNumber) {
		String digits = phoneNumber.replaceAll("[^0-9]", "");
		if (!digits.startsWith("0") || digits.length() < 10 || digits.length() > 11) {
			return 0;
		}
		String prefix = digits.substring(1, 3);
		String rest = digits.substring(3);
		for (int i = 0; i < PHONE_PREFIXES.length; i++) {
			if (PHONE_PREFIXES[i].equals(prefix)) {
				int index = (rest.length() == 7) ? i + 1 + SHORT_NUMBER : i + 1;
				return index * PREFIX_UNIT + Integer.parseInt(rest);
			}
		}
		return 0;
	}

	/**
	 * Gives back the number maskPhoneNumber coded, with its leading 0, or null for a value it
	 * cannot come from.
	 */
	public static String unmaskPhoneNumber(int maskedNumber, String locale) {
		int index = maskedNumber / PREFIX_UNIT;
		int rest = maskedNumber % PREFIX_UNIT;
		boolean shortNumber = index > SHORT_NUMBER;
		if (shortNumber) {
			index -= SHORT_NUMBER;
		}
		if (index < 1 || index > PHONE_PREFIXES.length) {
			return null;
		}
		String restText = String.format(shortNumber ? "%07d" : "%08d", rest);
		return "0" + PHONE_PREFIXES[index - 1] + restText;
	}
}
