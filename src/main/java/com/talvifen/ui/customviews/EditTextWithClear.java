/*
 * A plain EditText with a clear icon shown at the right end only while it has text, plus an
 * optional left logo. The text watcher refreshes the drawables after each edit. A release inside
 * the icon's area clears the field and then notifies an optional OnDeleteEventListener. Icon and
 * logo setters only store their drawables, which appear at the next refresh.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.talvifen.util.PublicFunctions;

import torbetro.yongsheng.com.R;

public class EditTextWithClear extends EditText {

    private Context mContext;
    private Drawable icLogo;
    private Drawable icClear;
    private OnDeleteEventListener onDeleteEventListener;

    /**
     * The replacement icon is not drawn until setImage runs after the next edit.
     */
    public void setIcClear(Drawable icClear) {
        this.icClear = icClear;
    }

    public void setOnDeleteEventListener(OnDeleteEventListener onDeleteEventListener) {
        this.onDeleteEventListener = onDeleteEventListener;
    }

    public EditTextWithClear(Context context) {
        this(context, null);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * The logo is applied by the next setImage, so it appears once the text changes.
     */
    public void setLeftLogo(Drawable icLogo) {
        this.icLogo = icLogo;
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        icClear = getCompoundDrawables()[2];
        if (icClear == null) {
            icClear = ContextCompat.getDrawable(mContext, R.drawable.ebei_btn_delete_right);
        }

        //输入框里面内容发生改变的监听
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setImage();
            }
        });

        // Applying the state once here hides the clear icon for initially empty text.
        setImage();
    }

    private void setImage() {
        if (length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(icLogo, null, icClear, null);
            // The 10dp gap is used only while the icon is shown; the empty state resets it to 0.
            setCompoundDrawablePadding(PublicFunctions.dp2px(mContext, 10));
        } else {
            setCompoundDrawablesWithIntrinsicBounds(icLogo, null, null, null);
            setCompoundDrawablePadding(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only text-bearing fields carry the right drawable, so an empty field never clears or
        // notifies.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();
                int bitmapHeight = getCompoundDrawables()[2].getBounds().height();
                int offsetHeight = (getHeight() - bitmapHeight) / 2;
                // Horizontal hit band: from width minus total right padding to width minus right
                // padding. Example: 400, 70 and 12 accept x from 331 to 387.
                boolean isInnerWidth = (eventX > getWidth() - getTotalPaddingRight()) && (eventX < getWidth() - getPaddingRight());
                // Vertical hit band around a centred icon. Example: height 120 and icon 48 give an
                // offset of 36, so y must lie between 36 and 84, exclusive.
                boolean isInnerHeight = (eventY > offsetHeight) && (eventY < (offsetHeight + bitmapHeight));
                if (isInnerWidth && isInnerHeight) {
                    setText("");
                    if (onDeleteEventListener != null) {
                        // The listener runs after the text is already cleared, and its boolean
                        // result is ignored here.
                        onDeleteEventListener.onDeleteClick();
                    }
                }
            }
        }
        // The touch is always passed on, so focus and cursor handling still happen after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 删除按钮的点击事件接口
     */
    public interface OnDeleteEventListener {

        /**
         * 删除按钮的点击事件
         */
        boolean onDeleteClick();

    }

}
