// Replacement for FloatingView's EnContext (com.imuxuan.floatingview.utils), not served by any
// registry: the running application, found through the framework's ActivityThread.
package com.imuxuan.floatingview.utils;

import android.app.Application;

import java.lang.reflect.Method;

public class EnContext {
    private static Application application;

    public static synchronized Application get() {
        if (application == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method current = activityThread.getMethod("currentApplication");
                application = (Application) current.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no running application", e);
            }
        }
        return application;
    }
}
