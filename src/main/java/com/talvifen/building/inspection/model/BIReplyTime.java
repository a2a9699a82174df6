/*
 * Computes a reply deadline for a problem from configured working hours. initData reads the
 * reply-time setting from the dictionary list, parses its detail code into a BIReplyTime and fills
 * in a default start, end and reply length. Callers must use the returned object, which differs
 * from this one when the setting is present. calculateDateLine starts from now, or from the
 * problem's submit time when editing, and adds the reply minutes within working hours, skipping a
 * lunch break and rolling past the day's end. initNextTime can then push weekend results to
 * Monday.
 */
package com.talvifen.building.inspection.model;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.ProjectConfig;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BIReplyTime {

	private String morningWorkingHours;
	private String morningOffWorkingHours;
	private String afternoonWorkingHours;
	private String afternoonOffWorkingHours;
	private String replyMinutes;
	private String weekendFlag;

	/**
	 * The layout is fixed-width, so two strings in it compare in time order; calculateDateLine
	 * relies on that for all its before/after checks.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public String getMorningWorkingHours() {
		return morningWorkingHours;
	}

	public void setMorningWorkingHours(String morningWorkingHours) {
		this.morningWorkingHours = morningWorkingHours;
	}

	public String getMorningOffWorkingHours() {
		return morningOffWorkingHours;
	}

	public void setMorningOffWorkingHours(String morningOffWorkingHours) {
		this.morningOffWorkingHours = morningOffWorkingHours;
	}

	public String getAfternoonWorkingHours() {
		return afternoonWorkingHours;
	}

	public void setAfternoonWorkingHours(String afternoonWorkingHours) {
		this.afternoonWorkingHours = afternoonWorkingHours;
	}

	public String getAfternoonOffWorkingHours() {
		return afternoonOffWorkingHours;
	}

	public void setAfternoonOffWorkingHours(String afternoonOffWorkingHours) {
		this.afternoonOffWorkingHours = afternoonOffWorkingHours;
	}

	public String getReplyMinutes() {
		return replyMinutes;
	}

	public void setReplyMinutes(String replyMinutes) {
		this.replyMinutes = replyMinutes;
	}

	public String getWeekendFlag() {
		return weekendFlag;
	}

	public void setWeekendFlag(String weekendFlag) {
		this.weekendFlag = weekendFlag;
	}

	public BIReplyTime initData() {
		Context context = QPIApplication.getContext();
		ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(context);
		List<ProjectConfig> replyTimeList = problemTaskUtil
				.getDictList(QPITableCollumns.SETTING_REPLY_TIME);
		ProjectConfig replyTime;
		// Starts as this object; when a setting is present it is replaced by the parsed instance,
		// so the defaults are applied to whichever object is returned.
		BIReplyTime biReplyTime = this;
		if (replyTimeList == null || replyTimeList.size() <= 0
				|| PublicFunctions.isStringNullOrEmpty((replyTime = replyTimeList.get(0)).getDetailCode())) {
		} else {
			biReplyTime = AppSetUtils.transGson(
					replyTime.getDetailCode(), BIReplyTime.class);
		}
		// Defaults cover only the start, the end and the reply minutes. The lunch-break bounds
		// stay empty when unset, and calculateDateLine treats that as no break.
		if (PublicFunctions.isStringNullOrEmpty(biReplyTime.getMorningWorkingHours())) {
			biReplyTime.setMorningWorkingHours("09:00");
		}
		if (PublicFunctions.isStringNullOrEmpty(biReplyTime.getAfternoonOffWorkingHours())) {
			biReplyTime.setAfternoonOffWorkingHours("18:00");
		}
		if (PublicFunctions.isStringNullOrEmpty(biReplyTime.getReplyMinutes())) {
			biReplyTime.setReplyMinutes("30");
		}
		return biReplyTime;
	}

	/**
	 * Returns the deadline formatted by dateFormat. The start time must begin with a yyyy-MM-dd
	 * date, since the day is taken from its first ten characters.
	 */
	public String calculateDateLine(BIProblem problem, String sourceType) {
		Calendar calendar = Calendar.getInstance();
		String dt = dateFormat.format(calendar.getTime());
		// Only the "problemRoomEdit" source with a submit time counts from the submit time; every
		// other case counts from now.
		if (!"problemRoomEdit".equals(sourceType) || problem == null || PublicFunctions.isStringNullOrEmpty(problem.getSubmitTime())) {
		} else {
			dt = problem.getSubmitTime();
			calendar.setTimeInMillis(PublicFunctions.getTimeMillis(dt));
		}
		String strStart = PublicFunctions.getTime(dt.substring(0, 10) + " " + getMorningWorkingHours(), null);
		// Before opening time the deadline is opening plus the reply minutes, with seconds set to
		// 59. For example, 07:30 with a 09:00 opening and 30 minutes gives 09:30:59.
		if (dt.compareTo(strStart) < 0) {
			calendar.setTimeInMillis(PublicFunctions.getTimeMillis(strStart));
			calendar.add(Calendar.MINUTE, StringUtils.parseInt(getReplyMinutes()));
			calendar.set(Calendar.SECOND, 59);
			initNextTime(calendar);
		} else {
			String strEnd = PublicFunctions.getTime(dt.substring(0, 10) + " " + getAfternoonOffWorkingHours(), null);
			// After closing time the count restarts at the next day's opening, so 19:00 with the
			// defaults gives 09:30:59 the next day.
			if (dt.compareTo(strEnd) > 0) {
				calendar.setTimeInMillis(PublicFunctions.getTimeMillis(PublicFunctions.getTime(
						dt.substring(0, 10) + " " + getMorningWorkingHours(), null)));
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				calendar.add(Calendar.MINUTE, StringUtils.parseInt(getReplyMinutes()));
				calendar.set(Calendar.SECOND, 59);
				initNextTime(calendar);
			} else {
				// Without both lunch bounds the reply minutes are added straight to the start. For
				// example, 17:50 plus 30 gives 18:20, which carryOverEnd moves to 09:20 the next
				// day.
				if (PublicFunctions.isStringNullOrEmpty(getMorningOffWorkingHours())
						|| PublicFunctions.isStringNullOrEmpty(getAfternoonWorkingHours())) {
					calendar.add(Calendar.MINUTE, StringUtils.parseInt(getReplyMinutes()));
					carryOverEnd(calendar, strStart, strEnd);
					initNextTime(calendar);
				} else {
					String strMiddleStart = PublicFunctions.getTime(dt.substring(0, 10) + " " + getMorningOffWorkingHours(), null);
					String strMiddleEnd = PublicFunctions.getTime(dt.substring(0, 10) + " " + getAfternoonWorkingHours(), null);
					// Inside the lunch break the count starts at afternoon opening, so a break
					// from 12:00 to 13:30 and a start of 12:10 give 14:00:59.
					if (dt.compareTo(strMiddleStart) >= 0 && dt.compareTo(strMiddleEnd) < 0) {
						calendar.setTimeInMillis(PublicFunctions.getTimeMillis(PublicFunctions.getTime(
								dt.substring(0, 10) + " " + getAfternoonWorkingHours(), null)));
						calendar.add(Calendar.MINUTE, StringUtils.parseInt(getReplyMinutes()));
						calendar.set(Calendar.SECOND, 59);
						initNextTime(calendar);
					} else {
						calendar.add(Calendar.MINUTE,
								StringUtils.parseInt(getReplyMinutes()));
						String deadline = dateFormat.format(calendar.getTime());
						// A deadline that crosses into the lunch break is pushed back by the break
						// length. For example, 11:45 plus 30 gives 12:15, and adding the 90-minute
						// break gives 13:45. A deadline landing exactly on the break start is not
						// pushed.
						if (dt.compareTo(strMiddleStart) < 0 && deadline.compareTo(strMiddleStart) > 0) {
							calendar.setTimeInMillis(calendar.getTimeInMillis()
									+ PublicFunctions.getTimeMillis(strMiddleEnd) - PublicFunctions.getTimeMillis(strMiddleStart));
						}
						carryOverEnd(calendar, strStart, strEnd);
						initNextTime(calendar);
					}
				}
			}
		}
		return dateFormat.format(calendar.getTime());
	}

	/** A deadline past the day's end carries the minutes beyond it over to the next day's start. */
	private void carryOverEnd(Calendar calendar, String strStart, String strEnd) {
		if (dateFormat.format(calendar.getTime()).compareTo(strEnd) > 0) {
			long over = calendar.getTimeInMillis() - PublicFunctions.getTimeMillis(strEnd);
			calendar.setTimeInMillis(PublicFunctions.getTimeMillis(strStart));
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.setTimeInMillis(calendar.getTimeInMillis() + over);
		}
	}

	/**
	 * 计算时间点，判断是否为周一到周五，不是则递进
	 */
	private void initNextTime(Calendar calendar) {
		// Weekend skipping runs only when weekendFlag is exactly "false"; null or any other value
		// leaves the deadline as it is.
		if (!"false".equals(getWeekendFlag())) {
			return;
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			// A weekend deadline is reset to that same day's opening before the day shift, so
			// Saturday adds 2 days and Sunday adds 1. The result is Monday's opening plus the
			// reply minutes, dropping whatever time it held.
			calendar.setTimeInMillis(PublicFunctions.getTimeMillis(
					PublicFunctions.getTime(dateFormat.format(calendar.getTime()).substring(0, 10) + " "
							+ getMorningWorkingHours(), null)));
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				calendar.add(Calendar.DAY_OF_YEAR, 2);
			} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
			calendar.add(Calendar.MINUTE, StringUtils.parseInt(getReplyMinutes()));
			calendar.set(Calendar.SECOND, 59);
		}
	}

	/**
	 * Writes the settings under their field names, with weekendFlag sent as a boolean through
	 * StringUtils.parseBoolean. Returns null if a put fails.
	 */
	public JSONObject toJson() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("morningWorkingHours", PublicFunctions.getDefaultIfEmpty(morningWorkingHours));
			jsonObject.put("morningOffWorkingHours", PublicFunctions.getDefaultIfEmpty(morningOffWorkingHours));
			jsonObject.put("afternoonWorkingHours", PublicFunctions.getDefaultIfEmpty(afternoonWorkingHours));
			jsonObject.put("afternoonOffWorkingHours", PublicFunctions.getDefaultIfEmpty(afternoonOffWorkingHours));
			jsonObject.put("replyMinutes", PublicFunctions.getDefaultIfEmpty(replyMinutes));
			jsonObject.put("weekendFlag", StringUtils.parseBoolean(weekendFlag));
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
