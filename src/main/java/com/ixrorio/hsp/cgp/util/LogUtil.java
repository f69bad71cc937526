/*
 * Writes Android log lines under the tag CGP, each prefixed with the calling class, method and
 * line, such as [com.app.Foo.bar(42)] message.
 */
package com.ixrorio.hsp.cgp.util;

import android.util.Log;

public class LogUtil {

	private final static String TAG = "CGP";
	
	public static int error(String msg) {
		return Log.e(TAG, makeMessage(msg));
	}
	
	public static int error(String msg, Exception e) {
		return Log.e(TAG, makeMessage(msg), e);
	}
	
	public static int debug(String msg) {
		return Log.d(TAG, makeMessage(msg));
	}
	
	public static int debug(String msg, Exception e) {
		return Log.d(TAG, makeMessage(msg), e);
	}
	
	public static int info(String msg) {
		return Log.i(TAG, makeMessage(msg));
	}
	
	public static int info(String msg, Exception e) {
		return Log.i(TAG, makeMessage(msg), e);
	}
	
	public static int warn(String msg) {
		return Log.w(TAG, makeMessage(msg));
	}
	
	public static int warn(String msg, Exception e) {
		return Log.w(TAG, makeMessage(msg), e);
	}
	
	private static String makeMessage(String msg) {
		StringBuffer sb = new StringBuffer(); 
		sb.append("[").append(getClassName());
		sb.append(".").append(getMethodName());
		sb.append("(").append(getLineNumber()).append(")");
		sb.append("] ").append(msg);
		
		return sb.toString();
	}
	
	private static int getLineNumber() {
		// Index 5 skips the stack-trace call frames, this helper, makeMessage and the public log
		// method to reach the code that called LogUtil; calling these helpers by any other path
		// would report the wrong frame.
		return Thread.currentThread().getStackTrace()[5].getLineNumber();
	}
	
	private static String getClassName() {
		return Thread.currentThread().getStackTrace()[5].getClassName();
	}
	
	private static String getMethodName() {
		return Thread.currentThread().getStackTrace()[5].getMethodName();
	}
}
