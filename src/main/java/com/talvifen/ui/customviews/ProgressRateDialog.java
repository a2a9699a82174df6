/*
 * A dialog pinned to the bottom-left at full display width that shows a progress bar, a title, a
 * message and optional OK and Cancel buttons. Each constructor stores its title, button texts and
 * listeners, then calls initView. initView inflates the layout, binds the views, applies any
 * non-empty texts and works out the bar's full pixel width. setProgress sizes the bar image
 * against that width. Both buttons go through onClick, which calls the caller's listener if one is
 * set and otherwise dismisses the dialog.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class ProgressRateDialog extends Dialog implements View.OnClickListener {

    private ImageView mProgressImage;
    private TextView mTitleText, mMessageText;
    private String title, okButtonText, cancelButtonText;
    private View mButtonView;
    private Button mOkButton, mCancelButton;
    private View.OnClickListener mOkClickListener, mCancelClickListener;
    private Context mContext;
    /**
     * The pixel width of the bar at 100%, equal to the screen width minus 100dp. It is set once in
     * initView.
     */
    private int mTotalWidth;

    /**
     * Progress is clamped to 0..100, then scaled against mTotalWidth. For example, with
     * mTotalWidth 980 and progress 37, the width is 980*37/100 = 362, because integer division
     * drops the .6. The image's layout params must be LinearLayout.LayoutParams, or the cast
     * fails.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        // Multiplying before dividing keeps the precision. The reverse order would give 0 for any
        // progress below 100.
        int width = mTotalWidth * progress / 100;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressImage.getLayoutParams();
        params.width = width;
        mProgressImage.setLayoutParams(params);
    }

    public void setButtonVisible(boolean visible) {
        mButtonView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOkButtonText(String text) {
        mOkButton.setText(text);
    }

    public void setCancelButtonText(String text) {
        mCancelButton.setText(text);
    }

    public void setMessage(String text) {
        mMessageText.setText(text);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleText.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    /**
     * Replaces any earlier OK listener and forces both the button row and the OK button visible,
     * even if setButtonVisible(false) ran before.
     */
    public void setOkClickListener(String text, View.OnClickListener listener) {
        mOkButton.setText(text);
        mOkClickListener = listener;
        mButtonView.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.VISIBLE);
    }

    public void setCancelClickListener(String text, View.OnClickListener listener) {
        mCancelButton.setText(text);
        mCancelClickListener = listener;
        mButtonView.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fields are assigned before initView because initView reads title and both button texts.
     */
    public ProgressRateDialog(Context context) {
        super(context, R.style.CustomDimFullDialog);
        mContext = context;
        initView();
    }

    public ProgressRateDialog(Context context, String title) {
        super(context, R.style.CustomDimFullDialog);
        mContext = context;
        this.title = title;
        initView();
    }

    public ProgressRateDialog(Context context, String title, String okButtonText, View.OnClickListener okLis, String cancelButtonText,
                              View.OnClickListener cancelLis) {
        super(context, R.style.CustomDimFullDialog);
        mContext = context;
        this.title = title;
        this.okButtonText = okButtonText;
        this.cancelButtonText = cancelButtonText;
        mOkClickListener = okLis;
        mCancelClickListener = cancelLis;
        initView();
    }

    /**
     * Some view ids come from other modules' R classes. They must match the ids in
     * view_progress_rate_dialog, or the lookups return null.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_progress_rate_dialog, null);
        mTitleText = view.findViewById(com.beizi.ad.R.id.tv_title);
        mMessageText = view.findViewById(R.id.tv_progress);
        mOkButton = view.findViewById(com.galtevik.scan.R.id.btn_ok);
        mCancelButton = view.findViewById(com.galtevik.scan.R.id.btn_cancel);
        mButtonView = view.findViewById(R.id.ll_alertdialog_buttonLayout);
        mProgressImage = view.findViewById(R.id.iv_progress);
        // Null or empty texts keep the defaults from the layout.
        if (!PublicFunctions.isStringNullOrEmpty(title)) {
            mTitleText.setText(title);
        }
        if (!PublicFunctions.isStringNullOrEmpty(okButtonText)) {
            mOkButton.setText(okButtonText);
        }
        if (!PublicFunctions.isStringNullOrEmpty(cancelButtonText)) {
            mCancelButton.setText(cancelButtonText);
        }
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        setContentView(view);
        // The context is cast to Activity, so the dialog must be built with an Activity context.
        mTotalWidth = PublicFunctions.getScreenSize((Activity) mContext).width - PublicFunctions.dp2px(mContext, 100);
        // Back presses do not close the dialog. The buttons or the caller's own code must dismiss
        // it.
        setCancelable(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is anchored bottom-left and widened to the full display width.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A set listener replaces the default dismiss. The dialog then stays open unless that
        // listener closes it.
        if (id == com.galtevik.scan.R.id.btn_cancel) {
            if (mCancelClickListener != null && v != null) {
                mCancelClickListener.onClick(v);
            } else {
                dismiss();
            }
        } else if (id == com.galtevik.scan.R.id.btn_ok) {
            if (mOkClickListener != null && v != null) {
                mOkClickListener.onClick(v);
            } else {
                dismiss();
            }
        }
        // Tracks every click that reaches here, including ids other than the two buttons.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
