/*
 * Throttles repeated toast texts. add keeps, for each text, the time it was last accepted, and
 * accepts that text again only once compareTime finds more than three whole seconds have passed.
 * getClient returns one shared instance created by the holder class, so every caller of getClient
 * shares one map, and the shown code never removes entries from it.
 */
package com.talvifen.util;

import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.HashMap;
import java.util.Map;

public class ToastStrClient  {

    private final String TAG="ToastStrClient";

    public ToastStrClient() {
        strToastList = new HashMap<>();
    }

    private static class InstanceHolder {
        private static ToastStrClient instance = new ToastStrClient();
    }

    private static ToastStrClient getInstance () {
        return InstanceHolder.instance;
    }

    public static ToastStrClient getClient () {
        return getInstance();
    }

    private Map<String, Long> strToastList;

    /**
     * Returns true when the caller should show the text. A text not yet in the map is always
     * accepted; a text already in the map is accepted only after its cooldown.
     */
    public boolean add(
            String show) {
        if (strToastList.size() == 0) {
            strToastList.put(show, System.currentTimeMillis());
            NetWorkLogUtil.logE(TAG+"1"+show);
            return true;
        } else {
            // Every accepted call for a text stores the time it was accepted.
            if (strToastList.containsKey(show)) {
                long time = strToastList.get(show);
                NetWorkLogUtil.logE(TAG+"2" + show);
                if (compareTime(time)) {
                    NetWorkLogUtil.logE(TAG+"3"+show);
                    strToastList.put(show, System.currentTimeMillis());
                    return true;
                } else {
                    return false;
                }
            } else {
                strToastList.put(show, System.currentTimeMillis());
                NetWorkLogUtil.logE(TAG+"4" + show);
                return true;
            }
        }
    }

    /**
     * Seconds are truncated before the strict comparison, so the gap must reach 4000 ms. Example:
     * 3999 ms gives 3 and false, while 4000 ms gives 4 and true.
     */
    private static boolean compareTime(long starTime) {
        long min = 0;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            long diffTime = currentTimeMillis - starTime;
            min = diffTime / 1000;
            NetWorkLogUtil.logE("ToastStrClient","时间相差:"+min+"秒");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return 3 < min;
    }
}
