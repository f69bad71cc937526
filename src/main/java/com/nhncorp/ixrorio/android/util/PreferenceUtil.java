package com.nhncorp.ixrorio.android.util;

import android.content.Context;

/**
 * Keeps the SILOS login data: one JSON string in the app's preferences.
 */
public class PreferenceUtil {
	private static final String NAME = "SILOS";
	private static final String KEY = "data";

	/** The stored string, null when nothing is stored. */
	public String getPreference(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY, null);
	}

	public void setPreference(Context context, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(KEY, value).commit();
	}
}
