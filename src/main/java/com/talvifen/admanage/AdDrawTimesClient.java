/*
 * Counts how often the list and detail screens ask for a draw ad and decides, from the stored
 * ad_draw_times N, which requests show one. Both counts are kept in memory and in shared
 * preferences, together with a timestamp in ad_draw_day. When that timestamp falls in an earlier
 * year-month, both stored counts restart at 1. The in-memory values start at -1 and are loaded
 * from storage on first use by getTimes or getDetailTimes.
 */
package com.talvifen.admanage;

import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdDrawTimesClient {
    private static final String TAG = AdDrawTimesClient.class.getSimpleName();
    /**
     * -1 means not yet read from storage.
     */
    private int mTimes = -1;
    private int mDetailTimes = -1;

    private static class InstanceHolder {
        private static AdDrawTimesClient instance = new AdDrawTimesClient();
    }

    public static AdDrawTimesClient getInstance() {
        return AdDrawTimesClient.InstanceHolder.instance;
    }

    public static AdDrawTimesClient resetInstance() {
        AdDrawTimesClient.InstanceHolder.instance = new AdDrawTimesClient();
        return AdDrawTimesClient.InstanceHolder.instance;
    }

    /**
     * Loads the counts once. On the very first run, with no stored day, only mTimes is set to 1
     * and the day is saved; mDetailTimes is left for getDetailTimes. Otherwise a month change
     * resets both stored counts first, and both fields are read, so either loader fills both.
     */
    private void getTimes() {
        if (mTimes == -1) {
            //跨月后重新计数
            long daySp = MySPUtilsName.getSP("ad_draw_day", 0L);

            if (daySp == 0L) {
                mTimes = 1;
                MySPUtilsName.saveSP("ad_draw_day", System.currentTimeMillis());
            } else {
                Date date = new Date(daySp);
                if (!isThisTime(date)) {
                    MySPUtilsName.saveSP("ad_draw_day_details_times", 1);
                    MySPUtilsName.saveSP("ad_draw_day_times", 1);
                    MySPUtilsName.saveSP("ad_draw_day", System.currentTimeMillis());
                }
                mTimes = MySPUtilsName.getSP("ad_draw_day_times", 1);
                mDetailTimes = MySPUtilsName.getSP("ad_draw_day_details_times", 1);
            }
        }
        NetWorkLogUtil.logE(TAG, "当前列表次数:" + mTimes);
    }

    private void getDetailTimes() {
        if (mDetailTimes == -1) {
            //跨月后重新计数
            long daySp = MySPUtilsName.getSP("ad_draw_day", 0L);

            if (daySp == 0L) {
                mDetailTimes = 1;
                MySPUtilsName.saveSP("ad_draw_day", System.currentTimeMillis());
            } else {
                Date date = new Date(daySp);
                if (!isThisTime(date)) {
                    MySPUtilsName.saveSP("ad_draw_day_details_times", 1);
                    MySPUtilsName.saveSP("ad_draw_day_times", 1);
                    MySPUtilsName.saveSP("ad_draw_day", System.currentTimeMillis());
                }
                mTimes = MySPUtilsName.getSP("ad_draw_day_times", 1);
                mDetailTimes = MySPUtilsName.getSP("ad_draw_day_details_times", 1);
            }
        }
        NetWorkLogUtil.logE(TAG, "当前列表次数:" + mDetailTimes);
    }

    public boolean isShowDrawList() {
        //PMS配置的次数 次数为0或未配置不展示广告
        int adDrawTimes = MySPUtilsName.getSP("ad_draw_times", -1);
        // With N = 3 and counts 1, 2, 3, the first two calls return false and advance the count,
        // and the third returns true. A true result does not advance the count; addTimes does
        // that. With N unset or 0, the count still advances on every call.
        if (adDrawTimes != -1 && adDrawTimes != 0) {
            getTimes();
            if (mTimes % adDrawTimes == 0) {
                return true;
            }
        }
        addTimes();
        NetWorkLogUtil.logE(TAG, "isShowDrawList 当前列表次数:" + mTimes);
        return false;
    }


    /**
     * 展示详情广告
     */
    public boolean isShowDrawDetails() {
        //PMS配置的次数 次数为0或未配置不展示广告
        int adDrawTimes = MySPUtilsName.getSP("ad_draw_times", -1);
        if (adDrawTimes != -1 && adDrawTimes != 0) {
            getDetailTimes();
            // Same rule as the list count, using the detail counter and the same N.
            if (mDetailTimes % adDrawTimes == 0) {
                return true;
            }
        }
        addDetailsTimes();
        NetWorkLogUtil.logE(TAG, "isShowDrawDetails 当前详情次数:" + mDetailTimes);
        return false;
    }


    /**
     * Saves the new count at once so it survives a restart.
     */
    public void addTimes() {
        getTimes();
        mTimes++;
        MySPUtilsName.saveSP("ad_draw_day_times", mTimes);
    }


    public void addDetailsTimes() {
        getDetailTimes();
        mDetailTimes++;
        MySPUtilsName.saveSP("ad_draw_day_details_times", mDetailTimes);
    }


    /**
     * Compares only year and month, formatted in the default time zone; the day and time of day
     * are ignored.
     */
    private boolean isThisTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String param = sdf.format(date);
        String now = sdf.format(new Date());
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

}
