/*
 * Shows a full-width popup pinned to the top of a window's decor view, with a title and a body
 * text, and closes it when its root layout is tapped. The constructor inflates the layout and
 * builds the popup at once, so the chained setTitle and setContent can be called right after
 * construction and before show. The show, isShow and dismiss methods all read the one PopupWindow
 * built there, and show does nothing while it is already visible.
 */
package com.talvifen.util.permission.client;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class PermissionPopWindow {

    private LinearLayout lineAll;
    private PopupWindow mPermissionPopup;
    private Context mContext;
    private ViewGroup decorView;
    private TextView tvTitle;
    private TextView tvContent;

    public PermissionPopWindow(Context context, ViewGroup decorView) {
        this.mContext = context;
        this.decorView = decorView;
        initView();
    }

    private void initView() {
        if (mPermissionPopup == null) {
            // The layout is inflated against decorView only so its layout params resolve;
            // attachToRoot is false, so the view is not added to the decor view.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_permiss_tips, decorView, false);
            mPermissionPopup = new PopupWindow(mContext);
            mPermissionPopup.setContentView(contentView);
            mPermissionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPermissionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPermissionPopup.setAnimationStyle(R.style.DialogAnimationFadePermission);

            // The transparent drawable gives the popup a background and shows nothing, and
            // setOutsideTouchable is set just after it so that a touch outside the popup can close
            // it.
            mPermissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPermissionPopup.setTouchable(true);
            mPermissionPopup.setOutsideTouchable(true);
        }
        tvTitle = mPermissionPopup.getContentView().findViewById(R.id.tv_title);
        tvContent = mPermissionPopup.getContentView().findViewById(R.id.tv_content);
        lineAll = mPermissionPopup.getContentView().findViewById(R.id.lineAll);
        // A tap anywhere on the root layout closes the popup, then reports the click to the
        // analytics helper.
        lineAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public PermissionPopWindow setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * The parameter is named title, but its text goes into the content view.
     */
    public PermissionPopWindow setContent(String title) {
        tvContent.setText(title);
        return this;
    }

    /**
     * Returns this on every path, so calls can be chained; a null context, a missing popup or a
     * popup already showing make this a no-op. Any exception from showAtLocation is printed and
     * not thrown.
     */
    public PermissionPopWindow show() {
        try {
            if (mContext == null) return this;
            if (mPermissionPopup == null) return this;
            if (mPermissionPopup.isShowing()) return this;
            // Anchored at Gravity.TOP with zero offsets, so the popup sits flush with the top of
            // the decor view.
            mPermissionPopup.showAtLocation(decorView, Gravity.TOP, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 是否显示中
     */
    public boolean isShow() {
        if (mPermissionPopup == null) return false;
        return mPermissionPopup.isShowing();
    }

    /**
     * When the popup is not showing, this does nothing and returns this; exceptions are printed
     * and not thrown.
     */
    public PermissionPopWindow dismiss() {
        try {
            if (mContext == null) return this;
            if (!mPermissionPopup.isShowing()) return this;
            mPermissionPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


}
