package com.talvifen.util;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shortens a text with an ellipsis in the middle so that it fits the width of its view.
 */
public class EllipsizeUtils {

    public static void ellipsize(final TextView textView, final String text) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (width <= 0 || text == null) {
                    textView.setText(text);
                    return;
                }
                textView.setText(TextUtils.ellipsize(text, textView.getPaint(), width, TextUtils.TruncateAt.MIDDLE));
            }
        });
    }
}
