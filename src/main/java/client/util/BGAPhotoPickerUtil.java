/*
 * Shows a short toast of a string resource using the application context, so no Activity is
 * needed.
 */
package client.util;

import android.content.Context;
import android.widget.Toast;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;

/**
 * 图片选择器的提示
 */
public class BGAPhotoPickerUtil {

    public static void show(int resId) {
        Context app = BGABaseAdapterUtil.getApp();
        Toast.makeText(app, app.getString(resId), Toast.LENGTH_SHORT).show();
    }
}
