// Stand-in for Umeng's Honor push channel (org.android.agoo.honor), not served by any registry.
// The vendor channel is not available: registering does nothing.
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    public static void register(Context context) {
    }
}
