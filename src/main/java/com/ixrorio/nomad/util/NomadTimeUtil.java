/*
 * Turns 14-digit "yyyyMMddHHmmss" timestamp strings into display labels, using text looked up by
 * resource key through StringUtil.getFormatString. A message from today shows as an am or pm
 * prefix plus hh:mm, and one from yesterday shows the yesterday label. Within the last week a
 * weekday name is shown; older messages show year.month.day. It also produces the current time in
 * the same 14-digit form, and measures the milliseconds elapsed since a "yyyy.MM.dd" date. The
 * methods share no state.
 */
package com.ixrorio.nomad.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NomadTimeUtil {
	/**
	 * 메세지 리스트나 버디 리스트등에서 사용하는 한글 요일등 공통적으로 사용하는 메서드
	 */
	public static String getCommonTime(Context context, String time) {
		String formatTime = "";
		try {
			// Needs at least 12 characters of digits; a shorter or non-numeric string throws an
			// unchecked exception that the ParseException catch does not handle.
			int msgYear = Integer.valueOf(time.substring(0, 4));
			int msgMonth = Integer.valueOf(time.substring(4, 6));
			int msgDay = Integer.valueOf(time.substring(6, 8));
			int msgHour = Integer.valueOf(time.substring(8, 10));
			int msgMinute = Integer.valueOf(time.substring(10, 12));
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			Date curDate = new Date();
			// Parsed in the device's default time zone; a parse failure is caught below and the
			// method returns "".
			Date msgDate = format.parse(time);
			// dayDiff counts whole 24-hour periods and truncates, while weekDiff subtracts
			// Date.getDay() values 0 (Sunday) to 6. For example, a message from Monday 23:00 read
			// on Tuesday 01:00 gives dayDiff 0 and weekDiff 1, so it counts as yesterday.
			int dayDiff = (int) ((curDate.getTime() - msgDate.getTime()) / (24 * 60 * 60 * 1000));
			int weekDiff = curDate.getDay() - msgDate.getDay();
			if (dayDiff == 0 && weekDiff == 0) {
				// Converts to 12-hour form: 12 stays 12 under the pm prefix, 15:05 becomes pm plus
				// "03:05", and hour 0 shows as "00" under the am prefix.
				if (msgHour >= 12) {
					if (msgHour > 12) {
						msgHour = msgHour - 12;
					}
					// TODO 아래 자리수 변경 부분은 Formatter 를 사용하면 간단할 것 같습니다. -_-;
					// 고려해 주시기 바랍니다.
					String msgHourStr = String.valueOf(msgHour);
					if (msgHour < 10) {
						msgHourStr = "0" + msgHour;
					}
					String msgMinuteStr = String.valueOf(msgMinute);
					if (msgMinute < 10) {
						msgMinuteStr = "0" + msgMinute;
					}
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_pm")
							+ msgHourStr
							+ ":"
							+ msgMinuteStr;
				} else {
					String msgHourStr = String.valueOf(msgHour);
					if(msgHour < 10){
						msgHourStr = "0"+msgHour;
					}
					String msgMinuteStr = String.valueOf(msgMinute);
					if(msgMinute < 10){
						msgMinuteStr = "0"+msgMinute;
					}
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_am")
							+ msgHourStr
							+ ":"
							+ msgMinuteStr;
				}
			} else if ((dayDiff == 1 && (weekDiff == 1 || weekDiff == -6)) || (dayDiff == 0 && weekDiff != 0)) {
				formatTime = StringUtil.getFormatString(context,
						"nomad_base_msg_time_yesterday");
			} else if (dayDiff < 7 && weekDiff != 0) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(msgDate);
				// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), unlike the 0-based
				// getDay used above.
				int dayNum = cal.get(Calendar.DAY_OF_WEEK);
				if (dayNum == 1) {
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_sunday");
				} else if (dayNum == 2) {
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_monday");
				} else if (dayNum == 3) {
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_tuesday");
				} else if (dayNum == 4) {
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_wendesday");
				} else if (dayNum == 5) {
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_thursday");
				} else if (dayNum == 6) {
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_friday");
				} else if (dayNum == 7) {
					formatTime = StringUtil.getFormatString(context,
							"nomad_base_msg_time_saturday");
				}
			} else {
				// No zero padding is applied, so a month of "03" and a day of "05" print as 3 and
				// 5.
				formatTime = msgYear + "." + msgMonth + "." + msgDay;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	public static String getChattingTime(Context context, String time) {
		String formatTime = "";
		// Reads only the hour and minute at positions 8 to 12 and catches nothing, so input
		// shorter than 12 characters throws.
		int msgHour = Integer.valueOf(time.substring(8, 10));
		int msgMinute = Integer.valueOf(time.substring(10, 12));
		if (msgHour >= 12) {
			if (msgHour > 12) {
				msgHour = msgHour - 12;
			}
			// TODO 아래 자리수 변경 부분은 Formatter 를 사용하면 간단할 것 같습니다. -_-;
			// 고려해 주시기 바랍니다.
			String msgHourStr = String.valueOf(msgHour);
			if (msgHour < 10) {
				msgHourStr = "0" + msgHour;
			}
			String msgMinuteStr = String.valueOf(msgMinute);
			if (msgMinute < 10) {
				msgMinuteStr = "0" + msgMinute;
			}
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_pm")
					+ msgHourStr
					+ ":"
					+ msgMinuteStr;
		} else {
			String msgHourStr = String.valueOf(msgHour);
			if(msgHour < 10){
				msgHourStr = "0"+msgHour;
			}
			String msgMinuteStr = String.valueOf(msgMinute);
			if(msgMinute < 10){
				msgMinuteStr = "0"+msgMinute;
			}
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_am")
					+ msgHourStr
					+ ":"
					+ msgMinuteStr;
		}

		return formatTime;
	}

	public static String getChattingDay(String time) {
		String formatTime = "";
		try {
			int msgYear = Integer.valueOf(time.substring(0, 4));
			int msgMonth = Integer.valueOf(time.substring(4, 6));
			int msgDay = Integer.valueOf(time.substring(6, 8));
			// Any failure, such as a short or non-numeric string, is swallowed and leaves the
			// result as "".
			formatTime = msgYear + "." + msgMonth + "." + msgDay;
		} catch (Exception e) {
		}
		return formatTime;
	}

	/**
	 * 요일
	 */
	@SuppressWarnings		("unused")
	private static String getDayOfWeekName(Context context, Date convertDate) {
		String formatTime = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertDate);
		// Uses the same 1-to-7 day mapping as getCommonTime; a value outside it leaves "".
		int day = cal.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case 1:
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_sunday");
			break;
		case 2:
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_monday");
			break;
		case 3:
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_tuesday");
			break;
		case 4:
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_wendesday");
			break;
		case 5:
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_thursday");
			break;
		case 6:
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_friday");
			break;
		case 7:
			formatTime = StringUtil.getFormatString(context,
					"nomad_base_msg_time_saturday");
			break;
		}
		return formatTime;
	}

	public static String getNowChattingTime() {
		// Produces the current local time in the 14-digit form that getCommonTime and
		// getChattingTime read.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		Date now = new Date();
		String time = format.format(now);
		return time;
	}

	public static int getDifferentTime(String time) {
		try {
			// Unlike the other methods, this one parses a "yyyy.MM.dd" date, so the gap is
			// measured from midnight of that day. A date in the future gives a negative result,
			// and an unparsable string gives 0.
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
			Date curDate = new Date();
			Date msgDate = format.parse(time);
			// The milliseconds are narrowed to int, which holds about 24.8 days, so larger gaps
			// are capped at Integer.MAX_VALUE.
			int diffTime = (int) Math.min(Integer.MAX_VALUE, curDate.getTime() - msgDate.getTime());
			return diffTime;
		} catch (ParseException e) {
			return 0;
		}
	}
}
