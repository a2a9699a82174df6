// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei), not served by any registry.
// The vendor channel is not available: registering does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
