/*
 * Formats timestamps as strings and turns "yyyy-MM-dd HH:mm:ss" message times into chat display
 * text. getShowTime and getShowTimeOfLong measure how far a time lies before local midnight of the
 * current day and choose a today, yesterday or two-days-back label from string resources read
 * through QPIApplication.context. isShowTime compares two full time strings using timeToSecond.
 * Every method builds its own SimpleDateFormat, except the first two, which replace a shared
 * static one.
 */
package com.selnedor.utility;

import com.talvifen.application.QPIApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import torbetro.yongsheng.com.R;

public class TimeRender {

	/**
	 * Replaced by getCustomDate and getCompleteDate on every call before formatting.
	 */
	private static SimpleDateFormat formatBuilder;

	/**
	 * parrent is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException.
	 */
	public static String getCustomDate(String parrent) {
		formatBuilder = new SimpleDateFormat(parrent);
		return formatBuilder.format(new Date());
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getCompleteDate() {
		formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatBuilder.format(new Date());
	}

	public static String getCompleteTime(long milliseconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
				milliseconds));
	}

	public static String getTime(long milliseconds) {
		return new SimpleDateFormat("yy-MM-dd").format(new Date(milliseconds));
	}

	public static String getHourAndMin(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	/**
	 * 根据当前系统时间生成所发信息的具体时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getShowTimeOfLong(long time) {
		// Formatting now as yyyy-MM-dd and parsing it back yields local midnight of the current
		// day, the reference point for all the branches below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String todayString = sdf.format(new Date(System.currentTimeMillis()));
		Date today;
		String showTime = "";
		try {
			today = sdf.parse(todayString);
			// Example: 23:00 the previous evening is 3600000 ms before midnight, within one day
			// (86400000 ms), so it shows as the yesterday label plus "23:00"; any time at or after
			// midnight counts as today.
			if (today.getTime() - time > 0
					&& today.getTime() - time <= 86400000) {
				showTime = QPIApplication.context
						.getString(R.string.yesterday) + getHourAndMin(time);
			} else if (today.getTime() - time <= 0) {
				showTime = QPIApplication.context.getString(R.string.today)
						+ getHourAndMin(time);
			} else if (today.getTime() - time > 86400000
					&& today.getTime() - time <= 172800000) {
				showTime = QPIApplication.context
						.getString(R.string.the_day_after_yesterday)
						+ getHourAndMin(time);
			} else {
				// More than two days (172800000 ms) before midnight falls back to "yy-MM-dd".
				showTime = getTime(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showTime;
	}

	/**
	 * 根据当前系统时间生成所发信息的具体时间
	 * 
	 * @param timeString
	 * @return
	 */
	public static String getShowTime(String timeString) {
		if (timeString == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time;
		try {
			time = sdf.parse(timeString).getTime();
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			String todayString = sdf
					.format(new Date(System.currentTimeMillis()));
			Date today = sdf.parse(todayString);
			String showTime = "";
			if (today.getTime() - time > 0
					&& today.getTime() - time <= 86400000) {
				showTime = QPIApplication.context
						.getString(R.string.yesterday) + getHourAndMin(time);
			} else if (today.getTime() - time <= 0) {
				// Unlike getShowTimeOfLong, a time from today gets no label, only "HH:mm".
				showTime = getHourAndMin(time);
			} else if (today.getTime() - time > 86400000
					&& today.getTime() - time <= 172800000) {
				showTime = QPIApplication.context
						.getString(R.string.the_day_after_yesterday)
						+ getHourAndMin(time);
			} else {
				showTime = getTime(time);
			}
			return showTime;
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 返回图文信息的发送时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getRichMediaDate(String time) {
		try {
			// 彩信发送时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A string that does not match the full pattern returns ""; a null string makes parse
			// throw NullPointerException.
			long miseconds = sdf.parse(time).getTime();
			String richMessageTime = "";
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(miseconds);
			sdf = new SimpleDateFormat("MM-dd");
			richMessageTime = sdf.format(calendar.getTime()) + " ";
			return richMessageTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断两条消息的发送日期和时间是否相隔90秒
	 * 
	 * @param firstTime
	 * @param secondTime
	 * @return
	 */
	public static boolean isShowTime(String firstTime, String secondTime) {
		if (firstTime != null && secondTime != null) {
			String firstDate = firstTime.split(" ")[0];
			String secondDate = secondTime.split(" ")[0];
			if (!firstDate.equals(secondDate)) {
				return true;
			}
			// Same date and times "10:01:30" and "10:00:00" give 36090 - 36000 = 90, so true; the
			// order matters, a first time earlier than the second gives a negative result.
			return timeToSecond(firstTime) - timeToSecond(secondTime) >= 90;
		}
		return false;
	}

	/**
	 * 完整时间一天中运行总时间
	 * 
	 * @param completeTime
	 * @return
	 */
	public static int timeToSecond(String completeTime) {
		// Example: "x 01:02:03" gives 3600 + 120 + 3 = 3723; a string with no space throws
		// ArrayIndexOutOfBoundsException.
		String time = completeTime.split(" ")[1];
		String[] ts = time.split(":");
		return Integer.parseInt(ts[0]) * 3600 + Integer.parseInt(ts[1]) * 60
				+ Integer.parseInt(ts[2]);
	}

	/**
	 * Parses a compact "yyyyMMdd'T'HH:mm:ss" string and returns "yyyy-MM-dd HH:mm:ss". It returns
	 * null, not "", when parsing fails.
	 */
	public static String getCompleteOffLineTime(String dateString) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMdd'T'HH:mm:ss");
			SimpleDateFormat format2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date d = format.parse(dateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(d.getTime());
			// Shifts the parsed time forward eight hours, so "T20:00:00" becomes "04:00:00" on the
			// following day.
			calendar.add(Calendar.HOUR, 8);
			String s = format2.format(calendar.getTime());
			Log.i(s);
			return s;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

}
