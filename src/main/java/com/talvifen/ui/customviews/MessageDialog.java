/*
 * Modal message dialog with OK and cancel buttons, placed at the bottom of the screen across its
 * full width. Each constructor stores the message and any listeners before calling initView, which
 * inflates the layout, fills in the message and registers this class as click handler for both
 * buttons. A button press runs its listener, if any, and then dismisses the dialog. The setters
 * for button text, message and cancel visibility act on views made in initView, so they work any
 * time after construction.
 */
package com.talvifen.ui.customviews;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mMessageText;
    private Button mOkView;
    private Button mCancelView;
    /**
     * Defaults to empty so the one-argument constructor shows an empty message rather than passing
     * null to setText.
     */
    private String message = "";
    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;

    public MessageDialog(Context context) {
        super(context, R.style.CustomDimFullDialog);
        mContext = context;
        initView();

    }


    public MessageDialog(Context context, String message) {
        super(context, R.style.CustomDimFullDialog);
        mContext = context;
        // Assigned before initView because initView copies message into the text view.
        this.message = message;
        initView();
    }

    public MessageDialog(Context context, String message,
                         View.OnClickListener okClickListener,
                         View.OnClickListener cancelClickListener) {
        super(context, R.style.CustomDimFullDialog);
        mContext = context;
        this.message = message;
        this.mOkClickListener = okClickListener;
        this.mCancelClickListener = cancelClickListener;
        initView();
    }

    public MessageDialog(Context context, String message,
                         View.OnClickListener okClickListener) {
        // Delegates with a null cancel listener, so the cancel button only dismisses.
        this(context, message, okClickListener, null);
    }

    public void setButtonText(String ok, String cancel) {
        mOkView.setText(ok);
        mCancelView.setText(cancel);
    }

    public void setMessage(String message) {
        mMessageText.setText(message);
    }

    public void setOkClickListener(View.OnClickListener clickListener) {
        // Listeners are read at click time, so replacing one while the dialog is showing takes
        // effect on the next press.
        mOkClickListener = clickListener;
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        mCancelClickListener = clickListener;
    }

    public void setCancelButtonVisible(boolean visible) {
        mCancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout parameters are not applied; the window
        // width is set explicitly below.
        View rootView = inflater.inflate(R.layout.view_message_dialog, null);
        mMessageText = rootView.findViewById(com.evrador.easyphotos.R.id.tv_message);
        mOkView = rootView.findViewById(com.galtevik.scan.R.id.btn_ok);
        mCancelView = rootView.findViewById(com.galtevik.scan.R.id.btn_cancel);
        mMessageText.setText(message);
        mOkView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        setContentView(rootView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom-left gravity plus a width equal to the screen width in pixels makes the window
        // span the bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.width = screenWidth;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galtevik.scan.R.id.btn_ok:
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(v);
                }
                dismiss();
                break;
            case com.galtevik.scan.R.id.btn_cancel:
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                dismiss();
                break;
        }
        // The click is reported to the analytics helper after dismissal, for either button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
