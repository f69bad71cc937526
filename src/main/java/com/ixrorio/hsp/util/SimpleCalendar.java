/*
 * getInstance captures the current time once, so every toString14 call on that instance formats
 * the same moment.
 */
package com.ixrorio.hsp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text.
 */
public class SimpleCalendar {
	private final Date date;

	private SimpleCalendar(Date date) {
		this.date = date;
	}

	public static SimpleCalendar getInstance() {
		return new SimpleCalendar(new Date());
	}

	/**
	 * @return yyyyMMddHHmmss
	 */
	public String toString14() {
		// Locale.US keeps the digits ASCII whatever the device locale, and the default time zone
		// applies. A new formatter per call means no SimpleDateFormat is shared between threads.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
	}
}
