package com.ixrorio.hsp.payment.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for the purchase record.
 */
public class DateUtil {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
