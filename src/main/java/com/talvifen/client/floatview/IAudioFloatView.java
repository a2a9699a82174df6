package com.talvifen.client.floatview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.MagnetViewListener;

/**
 * AudioFloatView对外提供的方法
 */
public interface IAudioFloatView {

    /** 添加 */
    AudioFloatView add();

    /** 移除 */
    AudioFloatView remove();

    /** 设置图标 */
    AudioFloatView icon(@DrawableRes int resID);

    /** 自定义浮窗View */
    AudioFloatView customView(FloatingMagnetView view);

    /** 自定义浮窗View */
    AudioFloatView customView(@LayoutRes int id);

    /** 设置浮窗布局参数 */
    AudioFloatView layoutParams(ViewGroup.LayoutParams params);

    /** 设置浮窗宿主Activity */
    AudioFloatView attach(Activity activity);

    /** 设置浮窗宿主容器 */
    AudioFloatView attach(FrameLayout container);

    /** 移除浮窗宿主Activity */
    AudioFloatView detach(Activity activity);

    /** 移除浮窗宿主容器 */
    AudioFloatView detach(FrameLayout container);

    /** 监听浮窗View事件回调 */
    AudioFloatView listener(MagnetViewListener listener);

    /** 获取浮窗View*/
    FloatingMagnetView getView();
}
