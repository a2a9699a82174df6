package com.talvifen.util;

import android.app.Application;

/**
 * Hands the application to the utility library that the app's helpers rest on.
 */
public class Utils {

    public static void init(Application application) {
        com.blankj.utilcode.util.Utils.init(application);
    }
}
