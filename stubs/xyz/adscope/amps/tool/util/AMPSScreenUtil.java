// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.tool.util), not served by any registry:
// the screen size in pixels.
package xyz.adscope.amps.tool.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AMPSScreenUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
