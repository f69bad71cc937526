/*
 * Forwards each call to the android.util.Log method of the same name and level, putting the
 * message through String.valueOf first so the platform logger never receives a null message;
 * isLoggable asks the platform directly.
 */
package com.ixrorio.nomad.util;

/**
 * The project's log wrapper over android.util.Log; a null message is logged as "null".
 */
public class Log {

	public static boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
