// Replacement for the Baidu face liveness SDK's IntentUtils (com.baidu.idl.face.platform.ui.utils),
// not served by any registry: holds the last captured face image (Base64) between screens.
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {
    private static final IntentUtils INSTANCE = new IntentUtils();

    private String bitmap;

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
}
