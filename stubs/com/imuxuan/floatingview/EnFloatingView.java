// Replacement for FloatingView's EnFloatingView (com.imuxuan.floatingview), not served by any
// registry: a floating magnet view holding a given layout, or by default one icon image.
package com.imuxuan.floatingview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class EnFloatingView extends FloatingMagnetView {
    private ImageView icon;

    public EnFloatingView(Context context) {
        super(context);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public EnFloatingView(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
    }

    /** Shows the image in the default icon (views made from a layout have none). */
    public void setIconImage(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }
}
