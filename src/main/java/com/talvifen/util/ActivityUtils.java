package com.talvifen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvifen.application.QPIApplication;

/**
 * The activities that QPIApplication tracks: the top one, closing them all, and starting a
 * screen from wherever the caller is.
 */
public class ActivityUtils {

    public static Activity getTopActivity() {
        return QPIApplication.getTopActivity();
    }

    public static void finishAllActivities() {
        QPIApplication.exit();
    }

    /** Starts the screen from the top activity, or as a new task when there is none. */
    public static void startActivity(Intent intent) {
        Context context = getTopActivity();
        if (context == null) {
            context = QPIApplication.getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
