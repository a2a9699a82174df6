package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports the delete key, from a hardware key or a soft keyboard, to a listener
 * before handling it; the listener may consume it (e.g. to move back to the previous field).
 */
public class EbeiEditText extends AppCompatEditText {
    private OnDelKeyEventListener delKeyEventListener;

    public EbeiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && delKeyEventListener != null
                && delKeyEventListener.onDeleteClick()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && delKeyEventListener != null && delKeyEventListener.onDeleteClick()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Soft keyboards delete through here; an empty field has nothing before the cursor.
                if (beforeLength == 1 && afterLength == 0 && delKeyEventListener != null
                        && delKeyEventListener.onDeleteClick()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    public interface OnDelKeyEventListener {
        /** True when the delete key was handled and must not delete. */
        boolean onDeleteClick();
    }
}
