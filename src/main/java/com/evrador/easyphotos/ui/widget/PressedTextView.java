/*
 * A text view whose opacity follows its state: 40% when disabled, 60% when pressed, otherwise
 * full. Both the pressed and the enabled setters recompute it, and disabled takes precedence over
 * pressed.
 */
package com.evrador.easyphotos.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按下时变暗、不可用时半透明的文字按钮
 */
public class PressedTextView extends AppCompatTextView {

    public PressedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        refreshAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshAlpha();
    }

    private void refreshAlpha() {
        setAlpha(!isEnabled() ? 0.4f : (isPressed() ? 0.6f : 1f));
    }
}
