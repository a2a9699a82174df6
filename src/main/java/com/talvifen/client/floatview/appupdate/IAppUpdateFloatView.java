package com.talvifen.client.floatview.appupdate;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.MagnetViewListener;

/**
 * AppUpdateFloatView对外提供的方法
 */
public interface IAppUpdateFloatView {

    /** 添加 */
    AppUpdateFloatView add();

    /** 移除 */
    AppUpdateFloatView remove();

    /** 进度 */
    AppUpdateFloatView progress(int progress);

    /** 自定义浮窗View */
    AppUpdateFloatView customView(FloatingMagnetView floatingView);

    /** 自定义浮窗View */
    AppUpdateFloatView customView(@LayoutRes int id);

    /** 设置浮窗布局参数 */
    AppUpdateFloatView layoutParams(ViewGroup.LayoutParams params);

    /** 设置浮窗宿主Activity */
    AppUpdateFloatView attach(Activity activity);

    /** 设置浮窗宿主容器 */
    AppUpdateFloatView attach(FrameLayout container);

    /** 移除浮窗宿主Activity */
    AppUpdateFloatView detach(Activity activity);

    /** 移除浮窗宿主容器 */
    AppUpdateFloatView detach(FrameLayout container);

    /** 监听浮窗View事件回调 */
    AppUpdateFloatView listener(MagnetViewListener listener);

    /** 获取浮窗View*/
    FloatingMagnetView getView();
}
