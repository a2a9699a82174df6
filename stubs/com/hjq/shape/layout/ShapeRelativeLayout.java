// Replacement for ShapeView's ShapeRelativeLayout (com.hjq.shape.layout), not served by any registry. The app sets
// its shape (background, outline) through the plain View calls and android: attributes, so it is
// a relative layout as is.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShapeRelativeLayout extends RelativeLayout {

    public ShapeRelativeLayout(Context context) {
        super(context);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
