// Replacement for BGABaseAdapter's BGABaseAdapterUtil (cn.bingoogolapple.baseadapter), not served
// by any registry: the running application, found through the framework's ActivityThread.
package cn.bingoogolapple.baseadapter;

import android.app.Application;

import java.lang.reflect.Method;

public class BGABaseAdapterUtil {
    private static Application app;

    public static synchronized Application getApp() {
        if (app == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method current = activityThread.getMethod("currentApplication");
                app = (Application) current.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no running application", e);
            }
        }
        return app;
    }
}
