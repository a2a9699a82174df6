/*
 * A dropdown popup that shows a caller-supplied adapter in a list at a caller-given width and
 * forwards item clicks to the caller's listener. It is focusable and has a transparent background
 * drawable, so touches outside it dismiss it. A touch that reaches the content view itself also
 * dismisses it.
 */
package com.talvifen.building.inspection.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import torbetro.yongsheng.com.R;

/**
 * 下拉选择弹框
 */
public class LoginSpinnerPopup extends PopupWindow {
    private Context context;
    private View mMenuView;
    private ListView listView;
    private LayoutInflater mInflater;

    /**
     * width is in pixels, as PopupWindow.setWidth expects; the height wraps the list content.
     */
    public LoginSpinnerPopup(final Context context, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener, int width) {
        super(context);

        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取系统服务
        mMenuView = mInflater.inflate(R.layout.login_spinner_popup_layout, null);
        listView = mMenuView.findViewById(R.id.spinnerlistView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        //导入布局
        this.setContentView(mMenuView);
        //设置选择框显示的宽度
        this.setWidth(width);
        //设置选择框的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置点击空白区域时隐藏弹窗
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //当点击屏幕时隐藏掉下拉选择框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch after dismissing, so it is not passed on to
                // anything behind the popup.
                dismiss();
                return true;
            }
        });
    }
}
