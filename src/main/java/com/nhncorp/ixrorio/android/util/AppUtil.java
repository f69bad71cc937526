package com.nhncorp.ixrorio.android.util;

import android.content.Context;

import com.ixrorio.nomad.util.StringUtil;

public class AppUtil {

	/** The string resource of the given name. */
	public static String getFormatString(Context context, String name) {
		return StringUtil.getFormatString(context, name);
	}

	/** The deploy phase named by the manifest's meta-data "deploy", "REAL" by default. */
	public static String getDeployPhase(Context context) {
		return com.ixrorio.nomad.util.AppUtil.getDeployPhase(context);
	}
}
