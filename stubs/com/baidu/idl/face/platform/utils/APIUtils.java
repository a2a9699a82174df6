// Replacement for the Baidu face liveness SDK's APIUtils (com.baidu.idl.face.platform.utils), not
// served by any registry: platform version checks.
package com.baidu.idl.face.platform.utils;

import android.os.Build;

public class APIUtils {

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
