// Replacement for AndroidAutoSize (me.jessyan.autosize.external), not served by any registry: the
// design sizes registered per activity (or other) class.
package me.jessyan.autosize.external;

import java.util.HashMap;
import java.util.Map;

public class ExternalAdaptManager {
    private final Map<String, ExternalAdaptInfo> infos = new HashMap<>();

    public synchronized ExternalAdaptManager addExternalAdaptInfoOfActivity(Class<?> targetClass, ExternalAdaptInfo info) {
        if (targetClass != null && info != null) {
            infos.put(targetClass.getName(), info);
        }
        return this;
    }

    public synchronized ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> targetClass) {
        return targetClass == null ? null : infos.get(targetClass.getName());
    }
}
