/*
 * Plays a video by loading the VIDEO_URL intent extra in an X5VideoWebView under a title bar.
 * onCreate binds the views, reads the URL, styles the status bar and title, and starts playback.
 * An empty or missing URL finishes the activity instead. When the page asks for fullscreen, the
 * web view is swapped out of its parent for the supplied player view and the title bar is hidden;
 * the swap is reversed when the page leaves fullscreen. The back key first walks the web view's
 * history.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import client.osbar.OsBarUtil;

import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.view.X5VideoWebView;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import torbetro.yongsheng.com.R;

/**
 *
 * 视频播放 页面
 *
 */
public class TbsVideoActivity extends AppCompatActivity {
    private final String TAG = "TbsVideoActivity";
    private X5VideoWebView x5VideoWebView;
    private CommonTitleBar commonTitleBar;
    /**
     * Empty until initParma reads the extra; init treats an empty value as no video.
     */
    private String url = "";
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_video);
        initView();
        // Order matters: initView supplies commonTitleBar and activity used in init, and initParma
        // fills url before init checks it.
        initParma();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history while possible and consumes the key; otherwise
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (x5VideoWebView != null && x5VideoWebView.canGoBack()) {
                //返回键退回
                x5VideoWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理 标题栏左侧  点击事件。
     *
     * @param view
     */
    public void onBtnBackClicked(View view) {
        finish();
    }

    private void initView() {
        x5VideoWebView = this.findViewById(R.id.X5VideoWebView);
        //普通的标题栏
        commonTitleBar = findViewById(R.id.commonTitleBar);
        activity = this;
    }

    private void initParma() {
        Bundle bundle = getIntent().getExtras();
        // When the key is absent url stays empty, so after finish() returns here init still runs
        // and reaches its empty-url branch.
        if (bundle.containsKey("VIDEO_URL")) {
            url = getIntent().getExtras().getString("VIDEO_URL", "");
            NetWorkLogUtil.logE(TAG, "url:" + url);
        } else {
            NetWorkLogUtil.logE("没有获取到url");
            finish();
        }
    }

    private void init() {
        //状态栏变白色
        OsBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, com.beizi.ad.R.color.white), ContextCompat.getColor(activity, R.color.common_blue));
        // 设置标题
        commonTitleBar.setTitle(getString(com.qq.e.R.string.app_name));

        if (TextUtils.isEmpty(url)) {
            NetWorkLogUtil.logE("url路径为空");
            finish();
            return;
        }
        //播放走起
        startPlay(url);
    }


    private void startPlay(String url) {

        //第一步 : 设置透明背景
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        //第二步 : 设置适配
        x5VideoWebView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        //第三步：设置 WebChromeClient
        x5VideoWebView.setWebChromeClient(new WebChromeClient() {

            // Saved by onShowCustomView so onHideCustomView can put the page view back and notify
            // the player.
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;
            View myVideoView;

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

                //先隐藏webView
                FrameLayout normalView = findViewById(R.id.X5VideoWebView);
                // The web view is detached and the player view is added to the same parent, so the
                // player takes its place in the layout.
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;


                commonTitleBar.setVisibility(View.GONE);

                NetWorkLogUtil.logE("onShowCustomView", "播放器显示");
            }

            @Override
            public void onHideCustomView() {
                // 1. 恢复正常界面
                // 2. 移除 myVideoView
                NetWorkLogUtil.logE("onHideCustomView", "播放器隐藏");
                // The callback is called once and then cleared, so a repeated hide does not notify
                // it again.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }

                // Swaps back only while a player view is showing, re-adding the saved web view to
                // that view's parent.
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                    myVideoView = null;
                }
                commonTitleBar.setVisibility(View.VISIBLE);
            }
        });
        //第四步 : loadUrl
        JSHookAop.loadUrl(x5VideoWebView, url);
        x5VideoWebView.loadUrl(url);

    }

}
