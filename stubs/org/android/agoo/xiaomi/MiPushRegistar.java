// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi), not served by any registry.
// The vendor channel is not available: registering does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
