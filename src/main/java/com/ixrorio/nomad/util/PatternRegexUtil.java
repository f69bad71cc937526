package com.ixrorio.nomad.util;

import java.util.regex.Pattern;

public class PatternRegexUtil {
	private static final Pattern MOBILE_NUMBER = Pattern.compile("^01[016789][0-9]{7,8}$");
	private static final String[] MOBILE_PREFIXES = { "010", "011", "016", "017", "018", "019" };

	/** A mobile number written as digits only, e.g. "01012345678". */
	public static boolean mobileRegularExpressionValidate(String phoneNumber) {
		return MOBILE_NUMBER.matcher(phoneNumber).matches();
	}

	/** Whether the first three digits are a mobile carrier's prefix. */
	public static boolean mobileNumberMatching(String prefix) {
		for (String mobilePrefix : MOBILE_PREFIXES) {
			if (mobilePrefix.equals(prefix)) {
				return true;
			}
		}
		return false;
	}
}
