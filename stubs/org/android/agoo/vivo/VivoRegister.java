// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo), not served by any registry.
// The vendor channel is not available: registering does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
