/*
 * Wraps a PopupWindow that shows an animated loading GIF and a hint text over an Activity. init()
 * builds the window once and registers with EventBus. showPop() shows it at the bottom of the
 * decor view. dismiss() closes it, unregisters from EventBus and drops the window, so the next
 * showing needs init() again. A PopCloseEvent posted for the same Activity instance closes it from
 * elsewhere. Each public step catches and prints exceptions instead of throwing.
 */
package com.zennevo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvifen.event.PopCloseEvent;
import com.talvifen.util.PublicFunctions;
import com.network.retrofit.utils.NetWorkLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import torbetro.yongsheng.com.R;

public class PopLoading {
    private Activity activity;
    private PopupWindow mPop;//加载弹窗
    private View contentView;
    /**
     * These views are filled by ButterKnife.bind in init() and are null until then.
     */
    @BindView(R.id.image_loading)
    ImageView imageLoading;
    @BindView(R.id.line_all)
    LinearLayout lineAll;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    public PopLoading(Activity activity) {
        this.activity = activity;
    }

    public PopupWindow getPop() {
        return mPop;
    }

    public Context getActivityContext() {
        return activity;
    }

    public void init() {
        // Guarded so that repeated calls neither rebuild the window nor register with EventBus a
        // second time.
        if (mPop == null) {
            //        创建对象&设置对象属性
            try {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int with = dm.widthPixels;// 获取分辨率宽度
                int height = dm.heightPixels;// 获取分辨率高度
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_loading, null);
                // The height leaves 48dp of the screen uncovered. For example, a 1920px-high
                // screen at density 3 gives 1920 - 144 = 1776px. The focusable flag passed here is
                // overridden right after by setFocusable(false).
                mPop = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, height - PublicFunctions.dp2px(activity, 48.0F), true);
                //        设置动画
                mPop.setAnimationStyle(com.galtevik.scan.R.style.DialogAnimationFade);
                //        设置不获取焦点
                mPop.setFocusable(false);
                //        设置颜色
                mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //        设置允许外部可点击
                mPop.setOutsideTouchable(true);
                activity.getWindow().
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // Must come before the Glide and text calls, which use the bound views.
                ButterKnife.bind(this, contentView);
                Glide.with(imageLoading.getContext())
                        .asGif()
                        .load(R.drawable.icon_loading)
                        .into(imageLoading);
                tvHint.setText("永小乐正在加载中，请稍候…");
                // dismiss() unregisters, so every init() that builds a window is paired with one
                // dismiss().
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setHint(String hint) {
        tvHint.setText(hint);
    }

    @Subscribe
    public void PopCloseEvent(PopCloseEvent event) {
        try {
            // The identity check keeps a close event for one Activity from closing loading popups
            // that belong to other Activities.
            if (mPop != null && activity != null && mPop.isShowing() && event.getActivity() == activity) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports false before init() and after dismiss(), because both leave mPop null.
     */
    public boolean isShowing(){
        if (mPop==null) {
            return false;
        }
        return mPop.isShowing();
    }

    public void dismiss() {
        try {
            if (mPop != null) {
                mPop.dismiss();
                EventBus.getDefault().unregister(this);
                // Cleared so that isShowing() returns false and init() builds a fresh window.
                mPop = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPop() {
        try {
            // A window that is already showing is dismissed first, and that dismissal also clears
            // mPop.
            if (mPop != null && mPop.isShowing()) {
                dismiss();
            }
            // Shows the window only when init() has created it and the Activity is not finishing.
            if (activity != null && !activity.isFinishing() && mPop != null && activity != null && !activity.isFinishing() && !mPop.isShowing()) {
                NetWorkLogUtil.logE("mPop 展示:" + activity.getLocalClassName());
                // With Gravity.BOTTOM and a y offset of 0dp, the window sits flush with the bottom
                // of the decor view.
                mPop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, PublicFunctions.dp2px(activity, 0.0F));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
