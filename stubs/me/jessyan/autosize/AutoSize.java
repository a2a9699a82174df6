// Replacement for AndroidAutoSize (me.jessyan.autosize), not served by any registry: adapts each
// activity's density when it is created, from its CustomAdapt or from the design size registered
// for its class in the ExternalAdaptManager; other activities keep the system density.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import me.jessyan.autosize.external.ExternalAdaptInfo;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Converts density once on creation and again on each start, after initCompatMultiProcess hooks
 * the application's lifecycle. Without an Application context it registers nothing and may be
 * called again.
 */
public final class AutoSize {
    private static boolean initialized;

    private AutoSize() {
    }

    public static synchronized void initCompatMultiProcess(Context context) {
        if (initialized || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensityOfActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                autoConvertDensityOfActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static void autoConvertDensityOfActivity(Activity activity) {
        boolean baseOnWidth;
        float sizeInDp;
        if (activity instanceof CustomAdapt) {
            baseOnWidth = ((CustomAdapt) activity).isBaseOnWidth();
            sizeInDp = ((CustomAdapt) activity).getSizeInDp();
        } else {
            ExternalAdaptInfo info = AutoSizeConfig.getInstance().getExternalAdaptManager()
                    .getExternalAdaptInfoOfActivity(activity.getClass());
            // With no entry, this stub keeps the system density, unlike AndroidAutoSize, which
            // adapts with the global design size.
            if (info == null) {
                return;
            }
            baseOnWidth = info.isBaseOnWidth();
            sizeInDp = info.getSizeInDp();
        }
        onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        AutoSizeCompat.autoConvertDensity(activity.getResources(), sizeInDp, baseOnWidth);
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }
}
