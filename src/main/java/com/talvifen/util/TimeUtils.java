/*
 * Formats and compares times. secToTime turns a count of seconds into an HH:MM:SS string, using
 * unitFormat for zero padding. The two compare methods parse millisecond strings, wrap them with
 * millis2Date, and test either their order or the size of the gap between them. Both compare
 * methods return false for empty input and for strings that fail to parse; a parse failure is also
 * printed.
 */
package com.talvifen.util;

import android.text.TextUtils;

import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.Date;

public class TimeUtils {



    /**
     * Input of zero or less gives all zeros, and 24 hours or more gives a fixed capped string
     * instead of a wrapped time. Example: 3725 gives minute 62, then hour 1, minute 2 and second
     * 3, so the result is 01:02:03.
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return "00:00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00" + ":" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 23) {
                    timeStr = "23: 59: 59";
                } else {
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; negative numbers and numbers of two or more digits come
     * back unchanged.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }




    /**
     * 比较两个毫秒时间字符串，开始时间早于结束时间时返回true
     *
     * @param startTimeStr 开始时间（毫秒）
     * @param endTimeStr   结束时间（毫秒）
     */
    public static boolean dateCompareStr(String startTimeStr, String endTimeStr) {
        if (TextUtils.isEmpty(startTimeStr)||TextUtils.isEmpty(endTimeStr)){
            return false;
        }
        boolean is = false;
        try {
            Date startTime = millis2Date(Long.parseLong(startTimeStr));
            Date endTime = millis2Date(Long.parseLong(endTimeStr));
            is = startTime.before(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }




    /**
     * 比较两个毫秒时间字符串，结束时间与开始时间相差不足一分钟时返回true
     *
     * @param startTimeStr 开始时间（毫秒）
     * @param endTimeStr   结束时间（毫秒）
     */
    public static boolean dateCompareStrMin(String startTimeStr, String endTimeStr) {
        if (TextUtils.isEmpty(startTimeStr)||TextUtils.isEmpty(endTimeStr)){
            return false;
        }
        boolean is = false;
        try {
            Date startTime = millis2Date(Long.parseLong(startTimeStr));
            Date endTime = millis2Date(Long.parseLong(endTimeStr));

            // Splits the gap into whole days, hours and minutes, each truncated toward zero, and
            // returns true only when all three are below one, which means a gap under 60000 ms.
            // Example: 59999 ms gives 0, 0 and 0, so true. A negative gap, with the end before the
            // start, also gives true.
            long l = endTime.getTime() - startTime.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            NetWorkLogUtil.logE("compareData", day + "天" + hour + "小时" + min + "分钟");
            if (day > 0 || hour > 0 || min >= 1) {
                is = false;
            } else {
                is = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }




    /**
     * 毫秒转成时间
     *
     * @param millis 毫秒
     * @return 时间
     */
    public static Date millis2Date(final long millis) {
        return new Date(millis);
    }
}
