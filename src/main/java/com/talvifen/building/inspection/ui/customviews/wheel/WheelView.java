package com.talvifen.building.inspection.ui.customviews.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The picker wheel that the wheel listeners report on. No screen shows one, so it holds no more
 * than a view of its own.
 */
public class WheelView extends LinearLayout {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
