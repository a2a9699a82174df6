package com.talvifen.util;

import android.app.Application;

import com.talvifen.util.sp.MySPUtilsName;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Tags the crash reports with the user and the app version. The reporting itself starts only
 * where the build carries a crash report app id; this project names none.
 */
public class BuglyUtil {

    public static void initBuglyCrashSet(Application application) {
        CrashReport.setUserId(application, MySPUtilsName.getSP("userId", ""));
        CrashReport.setAppVersion(application, PublicFunctions.getVersionName(application));
    }
}
