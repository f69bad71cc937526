package com.ixrorio.nomad.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.Locale;

public class StringUtil {

	/**
	 * The string resource of the given name, formatted with args when there are any. An unknown
	 * name gives the name itself.
	 */
	public static String getFormatString(Context context, String name, Object... args) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0) {
			Log.w("StringUtil", "no string " + name);
			return name;
		}
		String text = context.getString(id);
		if (args == null || args.length == 0) {
			return text;
		}
		return String.format(text, args);
	}

	/**
	 * The length counted as the server does: one byte for an ASCII character, two for any other.
	 */
	public static int getTextByteLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** True when the text holds nothing but spaces (half or full width). */
	public static boolean isSpace(String text) {
		return text.replace('\u3000', ' ').trim().length() == 0;
	}

	public static boolean checkLocale(String language) {
		return Locale.getDefault().getLanguage().equalsIgnoreCase(language);
	}

	/** A score with thousands separators, e.g. 1234567.5 gives "1,234,567.5". */
	public static String convertKORCurrency(Context context, double value) {
		return new DecimalFormat("#,##0.##").format(value);
	}
}
