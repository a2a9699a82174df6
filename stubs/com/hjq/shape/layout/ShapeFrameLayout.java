// Replacement for ShapeView's ShapeFrameLayout (com.hjq.shape.layout), not served by any registry. The app sets
// its shape (background, outline) through the plain View calls and android: attributes, so it is
// a frame layout as is.
package com.hjq.shape.layout;

import android.content.Context;
import android.widget.FrameLayout;

public class ShapeFrameLayout extends FrameLayout {

    public ShapeFrameLayout(Context context) {
        super(context);
    }
}
