package com.ixrorio.nomad.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * The Me2Day and Twitter sign-ins kept on the device, as one JSON string in a store of their own.
 */
public class PreferenceUtil {
	private static final String PREFERENCE_NAME = "nomad_sns_auth";
	private static final String KEY = "json";

	public String getPreference(Context context) throws IOException {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(KEY, null);
	}

	public void setPreference(Context context, String json) throws IOException {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY, json);
		if (!editor.commit()) {
			throw new IOException("preference not saved");
		}
	}
}
