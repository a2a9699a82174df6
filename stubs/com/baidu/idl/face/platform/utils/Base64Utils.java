// Replacement for the Baidu face liveness SDK's Base64Utils (com.baidu.idl.face.platform.utils),
// not served by any registry: Base64 decoding with android.util.Base64 flags.
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String data, int flags) {
        return Base64.decode(data, flags);
    }
}
