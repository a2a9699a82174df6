// Replacement for ShapeView's ShapeTextView (com.hjq.shape.view), not served by any registry. The app sets
// its shape (background, outline) through the plain View calls and android: attributes, so it is
// a text view as is.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShapeTextView extends TextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
