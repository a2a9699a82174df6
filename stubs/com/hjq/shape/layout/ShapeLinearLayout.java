// Replacement for ShapeView's ShapeLinearLayout (com.hjq.shape.layout), not served by any registry. The app sets
// its shape (background, outline) through the plain View calls and android: attributes, so it is
// a linear layout as is.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
