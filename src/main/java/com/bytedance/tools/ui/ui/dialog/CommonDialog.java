/*
 * Shows a modal dialog with an optional title and icon, confirm and cancel buttons, and an
 * optional caller-supplied body layout inflated into a stub. Callers configure it through chained
 * setters and an OnButtonClickListener. onCreate finds the views, fills them and binds the clicks,
 * and show fills them again so that later setter values appear. The dialog ignores the back key
 * and touches outside it, and a button press never dismisses it here, so closing is left to the
 * listener or other caller code.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * description: 通用对话框
 */
public class CommonDialog extends Dialog {

    /**
     * Read at click time, so a listener set after show still receives confirm and cancel.
     */
    public OnButtonClickListener listener;
    private String title;
    private String positiveText;
    private String negativeText;
    private ImageView icon;
    private TextView titleView;
    /**
     * -1 means no body layout, and findViews inflates a body only for a positive id.
     */
    private int contentLayoutId = -1;
    private int iconResId = -1;
    private Button positiveButton;
    private Button negativeButton;
    private View contentView;

    public CommonDialog(Context context, int contentLayoutId) {
        super(context, R.style.custom_dialog);
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        // Together with the empty onBackPressed, this leaves closing to code that calls dismiss,
        // such as the listener.
        setCanceledOnTouchOutside(false);
        // Order matters: bindClicks dereferences the buttons without a null check, so findViews
        // must run first.
        findViews();
        updateViews();
        bindClicks();
    }

    private void bindClicks() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private void updateViews() {
        // An empty or null title hides the title view instead of leaving a blank row, and empty
        // button texts fall back to fixed default labels.
        if (null != titleView) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        if (null != positiveButton) {
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            } else {
                positiveButton.setText("确定");
            }
        }
        if (null != negativeButton) {
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            } else {
                negativeButton.setText("取消");
            }
        }
        if (null != icon) {
            // Only an id other than -1 shows the icon; the default -1 hides it.
            if (iconResId != -1) {
                icon.setImageResource(iconResId);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Re-applies the title and texts after super.show, which runs onCreate on the first show,
        // so setter calls made between shows take effect.
        updateViews();
    }

    private void findViews() {
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        icon = findViewById(R.id.image);
        // The stub is inflated only here, in onCreate, so getContentView returns null before then
        // or when no body layout was given.
        if (contentLayoutId > 0) {
            ViewStub contentView = findViewById(R.id.content_panel);
            contentView.setLayoutResource(contentLayoutId);
            this.contentView = contentView.inflate();
        }
    }

    public CommonDialog setListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public CommonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public interface OnButtonClickListener {

        void onConfirm();

        void onCancel();
    }
}
