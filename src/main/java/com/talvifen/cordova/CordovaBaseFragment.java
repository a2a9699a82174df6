/*
 * Hosts a Cordova page inside an X5 WebView as a fragment with a native title bar. The host must
 * call setIntent, and optionally setWebviewListener and setCustomTopView, before onCreateView,
 * which reads those fields to build the title bar, load the start URL and register a broadcast
 * receiver. The WebView client serves scripts and local files for the app's custom URL schemes and
 * hands some URLs to other apps. Page finish, resume and unhide feed one per-fragment event,
 * changeH5, whose observer asks the page to show a popup while the fragment is visible and not
 * paused. onDestroy unregisters the receiver and tears the WebView down.
 */
package com.talvifen.cordova;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import android.os.Build;
import androidx.lifecycle.Observer;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.client.ADMessageWebClient;
import com.talvifen.client.CordovaWebChangeClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.event.PopCloseEvent;
import com.talvifen.sign.FileUtils;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.main.HomeMainUtils;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.MathUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.WebJsUtils;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.greenrobot.eventbus.EventBus;
import org.jeremyup.cordova.x5engine.X5WebChromeClient;
import org.jeremyup.cordova.x5engine.X5WebView;
import org.jeremyup.cordova.x5engine.X5WebViewClient;
import org.jeremyup.cordova.x5engine.X5WebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class CordovaBaseFragment extends CordovaFragment implements
        CordovaListener {

    private CordovaWebView mCordovaWebView;
    private X5WebView webView;
    private CommonTitleBar mTitleBar;
    private CommonAlertDialog mDialog;
    private String backAction;
    private String url;
    private boolean isNeedTitle;
    private boolean isBtnBackVisible;
    private boolean isLoadTitle;
    private boolean isClearCache;
    private String titleName;
    private boolean isFirstIn = false;
    private Context mContext;
    private Intent intent;
    /**
     * A message whose what is 273 reloads url when it is non-empty; onDestroy removes queued 273
     * messages so no reload runs after teardown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    try {
                        if (!PublicFunctions.isStringNullOrEmpty(url))
                            loadUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Optional host hook; its boolean methods return true to stop this fragment's own handling of
     * that event.
     */
    private WebviewListener mWebviewListener;
    public void setWebviewListener(WebviewListener webviewListener) {
        this.mWebviewListener = webviewListener;
    }
    /**
     * Must be set before onCreateView, which is the only place it is added to mTopView.
     */
    private View customTopView;
    private LinearLayout mTopView;
    public void setCustomTopView(View view)
    {
        customTopView = view;
    }

    /**
     * URL of the last finished page, read by onResume to decide whether a changeH5 notice is due;
     * stays empty until the first page finishes.
     */
    private String finishUrl = "";
    /**
     * Copies the extras into fields that onCreateView reads, so it must run first. Overrides apply
     * in order: with isNeedTitle true and navigationBarHidden "1", isNeedTitle ends false; a
     * non-empty defaultTitle replaces titleName. A null intent leaves the boolean fields false, so
     * both the title bar and its back button end hidden.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
        if (intent != null) {
            mAction = intent.getAction();
            url = intent.getStringExtra("url");
            // Start URL kept apart from url; onBackPressed finishes the activity when the WebView
            // is back on it.
            strBaseUrl = url;
            isNeedTitle = intent.getBooleanExtra("isNeedTitle", true);
            titleName = intent.getStringExtra("titleName");
            isBtnBackVisible = intent.getBooleanExtra("IS_TITLE_BACK_VISIBLE", true);
            isLoadTitle = intent.getBooleanExtra("isLoadTitle", false);
            isClearCache = intent.getBooleanExtra("isClearCache", false);
            String defaultTitle = intent.getStringExtra("defaultTitle");
            String isHiddenStr = intent.getStringExtra("navigationBarHidden");
            if(!TextUtils.isEmpty(isHiddenStr) && isHiddenStr.equals("1"))
                isNeedTitle = false;
            if(!PublicFunctions.isStringNullOrEmpty(defaultTitle))
                titleName = defaultTitle;
        }
    }

    public Intent getPageIntent() {
        return intent;
    }

    public CordovaBaseFragment() {

    }

    private String mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the title bar, WebView and top container, so the view lookups must
        // precede super.init().
        View layout = inflater.inflate(R.layout.ebei_activity_cordova, null);
        mTitleBar = layout.findViewById(R.id.titleBar);
        webView = layout.findViewById(R.id.x5webView);
        mTopView = layout.findViewById(R.id.view_top);
        // makeWebView is the only place mCordovaWebView is assigned and it wraps the webView field
        // set just above; initView reads mCordovaWebView's engine, so it needs makeWebView to have
        // run during init.
        super.init();
        initView();
        if(mWebviewListener != null)
            mWebviewListener.initView(layout);
        // Re-applied after the listener's initView, so the intent flags win over any visibility
        // the listener set.
        setNavigationBarHidden(!isNeedTitle);
        setBackButtonHidden(!isBtnBackVisible);
        if (!PublicFunctions.isStringNullOrEmpty(url)) {
            loadUrl(url);
        }
        if (customTopView != null)
            addTopView(customTopView);

        //广播接受
        IntentFilter filter = new IntentFilter();
        filter.addAction("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
        filter.addAction("torbetro.yongsheng.com.UPLOAD_COMPLETE");
        filter.addAction("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION");
        filter.addAction("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION_LOADJS");
        // androidx core 1.5.0 has no ContextCompat.registerReceiver: the flag is passed from API 33 on,
        // below it only senders holding the app's signature permission reach the receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // getActivity() must be non-null here; the receiver stays registered until onDestroy.
            getActivity().registerReceiver(mReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReciver, filter, "torbetro.yongsheng.com.permission.APP_BROADCAST", null);
        }

        // Observed with this fragment as lifecycle owner. A value is dropped while an ad message
        // shows, when it is not this fragment's own context, or while the fragment is paused or
        // hidden; otherwise the page's receivedPopupMessage() is called.
        changeH5.observe(this, new Observer<Context>() {
            @Override
            public void onChanged(Context context) {
                if (ADMessageWebClient.getClient().isShowAdMessage()) {
                    return;
                }

                if (context != mContext || isPause || isHidden)
                    return;
                NetWorkLogUtil.logE("收到通知 changeH5 H5变更 需要拉起弹窗   Tab:" + tabName);
                CordovaWebChangeClient.getClient().setUser();

                // Each javascript: load in this class passes through JSHookAop.loadUrl and is then
                // run on the WebView itself.
                JSHookAop.loadUrl(webView, "javascript:receivedPopupMessage()");
                webView.loadUrl("javascript:receivedPopupMessage()");
            }
        });

        // Timer tasks and onHiddenChanged post to changeH5 only once this flag is set.
        isInit = true;

        return layout;
    }

    /**
     * Clears earlier children, so the container holds one custom view at a time.
     */
    private void addTopView(View view) {
        mTopView.removeAllViews();
        mTopView.addView(view);
    }

    private void initView() {
        setNavigationBarHidden(!isNeedTitle);
        if (!PublicFunctions.isStringNullOrEmpty(titleName)) {
            mTitleBar.setTitle(titleName);
        } else {
            mTitleBar.setTitleNull();
        }
        mTitleBar.onBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mTitleBar.onTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the bundled www/js/TitleClicked.js script in the page.
                loadJS("TitleClicked");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        WebSettings webSettings = webView.getSettings();
        X5WebViewEngine engine = (X5WebViewEngine) mCordovaWebView.getEngine();
        webView.setWebViewClient(new X5WebViewClient(engine) {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView x5WebView, String url) {
                Log.i(CordovaFragment.TAG, "shouldInterceptRequest:url = " + url);
                WebResourceResponse response = null;

                if (url.endsWith(".pdf")){
                    return null;
                }

                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    return null;
                }
                if (mWebviewListener != null && mWebviewListener.shouldOverrideUrlLoading(x5WebView, url))
                    return null;

                // Catches PDF links the first check missed: "doc.PDF" matches after lowercasing,
                // and "a.pdf?x=1" matches the ".pdf?" test; both open an external viewer.
                if (PublicFunctions.getDefaultIfEmpty(url).toLowerCase().endsWith(".pdf")
                        || PublicFunctions.getDefaultIfEmpty(url).toLowerCase().contains(".pdf?")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW",
                            uri);
                    startActivity(intent);
                    return null;
                }
                FileInputStream fin = null;
                try {
                    // ebeiapp:// scripts are served from the bundled assets, ebeifile:// from local files
                    String pluginsPrefix = "ebeiapp" + "://";
                    if ((pluginsPrefix + "cordova.js").equals(url.toLowerCase())) {
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets().open("www/cordova.js"));
                    } else if ((pluginsPrefix + "cordova_plugins.js").equals(url.toLowerCase())) {
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets().open("www/cordova_plugins.js"));
                    } else if ((pluginsPrefix + "sqliteplugin.js").equals(url.toLowerCase())) {
                        return new WebResourceResponse("text/javascript", "utf-8",
                                mContext.getAssets().open("www/plugins/cordova-sqlite-storage/www/SQLitePlugin.js"));
                    } else if ((pluginsPrefix + "ebeiplugins.js").equals(url.toLowerCase())) {
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets().open("www/plugins/cordova-plugin-common/www/EbeiPlugins.js"));
                    } else if ((pluginsPrefix + "ebeiplugins.js").equals(url.toLowerCase())) {
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets().open("www/plugins/cordova-plugin-common/www/EbeiPlugins.js"));
                    } else if ((pluginsPrefix + "ebcdvhttprequest.js").equals(url.toLowerCase())) {
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets().open("www/plugins/cordova-plugin-common/www/EBCDVHttpRequest.js"));
                    } else if (url.toLowerCase().contains(PublicFunctions.getCordovaFilePrefix(mContext))) {
                        // A URL that is exactly the file prefix names no file, so it is left to
                        // the WebView.
                        if (url.length() == PublicFunctions.getCordovaFilePrefix(mContext).length()) {
                            return null;
                        }
                        if (url.startsWith("ebeifile://housetypeimage/")) {
                            String afterHash2 = url.replaceFirst("ebeifile://housetypeimage/", "");
                            String targetFileName = QPIConstants.FILE_HOUSE_DIR + "/" + afterHash2;
                            fin = new FileInputStream(targetFileName);
                            return new WebResourceResponse("text/plain", "UTF-8", fin);
                        }
                        if (url.startsWith(PublicFunctions.getCordovaAttachPrefix(mContext))) {
                            String targetFileName = QPIAttachmentBean.getImagePathByUrl(url);
                            return new WebResourceResponse("text/plain", "UTF-8", new FileInputStream(targetFileName));
                        }
                        // The rest after the prefix gets a leading slash if it lacks one and is
                        // appended to the app file directory: prefix + "img/a.jpg" reads
                        // getAppFile(...) + "/img/a.jpg".
                        String file = url.substring((PublicFunctions.getCordovaFilePrefix(mContext)).length());
                        if (!file.startsWith("/")) {
                            file = "/" + file;
                        }
                        String targetFileName = PublicFunctions.getAppFile(mContext) + file;
                        return new WebResourceResponse("text/plain", "UTF-8", new FileInputStream(targetFileName));
                    } else if (url.toLowerCase().contains("ebeiapp" + "://")) {
                        String afterHash2 = url.substring(url.lastIndexOf(":") + 3);
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets().open("www/" + afterHash2));
                    } else {
                        Log.i(CordovaFragment.TAG, "shouldInterceptRequest:url = " + url);
                        response =  super.shouldInterceptRequest(x5WebView, url);
                    }
                } catch (IOException e) {
                    // A missing file is the common case and is not logged; any IOException yields
                    // an empty text response with a null stream.
                    if (!(e instanceof FileNotFoundException)) {
                        LOG.e(CordovaFragment.TAG, "Error occurred while loading a file (returning a 404).", e);
                    }
                    response = new WebResourceResponse("text/plain", "UTF-8", null);
                }
                return response;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view,url,favicon);
                Log.i(CordovaFragment.TAG, "onPageStarted:url = " + url);
                // Helper scripts are injected at every page start, so each new document gets them
                // again.
                WebJsUtils.webJsInput(webView, mContext);
                WebJsUtils.webJsInputAfter(webView, mContext);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                NetWorkLogUtil.logE(CordovaFragment.TAG, "onPageFinished:url = " + url);

                // Saved so onResume can test the same URL against the change client.
                finishUrl = url;

                PublicFunctions.dismissDialog(mDialog);
                // Lifts the image block set at the end of initView, so images load only after the
                // page finishes.
                webSettings.setBlockNetworkImage(false);

                // rxJavaTimerCall is shared with onResume, and the null check keeps at most one
                // timer pending. The task repeats until isInit is true, then stops itself, clears
                // the field and posts changeH5.
                if (CordovaWebChangeClient.getClient().isChange(url) && rxJavaTimerCall == null) {
                    rxJavaTimerCall = new RxJavaTimerCall() {
                        @Override
                        public void doTask() {
                            if (isInit) {
                                NetWorkLogUtil.logE("发送通知 changeH5 H5变更 页面加载完成  Tab:" + tabName);
                                rxJavaTimerCall.stop();
                                rxJavaTimerCall = null;
                                changeH5.postValue(mContext);
                            }
                        }
                    };
                    rxJavaTimerCall.setmTime(1).start();
                }

                if (mWebviewListener != null)
                    mWebviewListener.onPageFinished(view, url);
            }

        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back-key presses with page history step the WebView back and reset the change
                // client's user; returning false lets the activity handle the key otherwise.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack(); //goBack()表示返回webView的上一页面
                    CordovaWebChangeClient.getClient().setUserReset();
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new X5WebChromeClient((X5WebViewEngine) webView.getCordovaWebView().getEngine()) {
            @Override
            public void onReceivedTitle(WebView x5WebView, String title) {
                super.onReceivedTitle(x5WebView, title);
                // A listener returning true claims the title; otherwise page titles replace the
                // bar title only when isLoadTitle is set and the title is non-empty.
                if (mWebviewListener != null && mWebviewListener.onReceivedTitle(x5WebView, title))
                    return;

                if (isLoadTitle) {
                    if (!PublicFunctions.isStringNullOrEmpty(title))
                        mTitleBar.setTitle(title);
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest origin) {
                NetWorkLogUtil.logE("X5WebView 权限获取");
                String[] array = origin.getResources();
                // Only the audio-capture resource triggers anything; other requested resources are
                // ignored.
                for (String permission : array){
                    switch (permission){
                        case "android.webkit.resource.AUDIO_CAPTURE":
                            NetWorkLogUtil.logE("X5WebView 录音权限  获取");

                            //录音权限
                            XCheckPermissionUtils checkPermissionUtils = new XCheckPermissionUtils((Activity) mContext);
                            checkPermissionUtils.checkPermission(new String[]{
                                    "android.permission.RECORD_AUDIO"
                                    , "android.permission.MANAGE_EXTERNAL_STORAGE"
                            }, allow -> {

                            });
                            break;
                    }
                }
            }

        });

        ProblemTaskUtil task = new ProblemTaskUtil(mContext);
        // Shared settings come from ProblemTaskUtil before this fragment adds the image block and
        // the optional cache clear.
        task.initWebSettings(webSettings, true);
        webSettings.setBlockNetworkImage(true); // block all image request
        if (isClearCache) {
            webView.clearCache(true);
        }
    }

    /**
     * Reads an asset into a string and prefixes it with "javascript:"; on an IOException the
     * result holds whatever was read before the failure.
     */
    private String getLocationJS(String inFileName) {

        StringBuilder sb = new StringBuilder();
        try {
            InputStream stream = QPIApplication.getApplication().getAssets().open(inFileName);
            byte[] buf = new byte[1024];
            int len;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while ((len = stream.read(buf)) > 0) {
                outputStream.write(buf,0,len);
            }
            sb.append(outputStream.toString());
            stream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "javascript:"+sb.toString();
    }

    private RxJavaTimerCall rxJavaTimerCall;
    private boolean isPause = false;
    @Override
    public void onResume() {
        super.onResume();
        isPause = false;

        if (CordovaWebChangeClient.getClient().isChange(finishUrl) && rxJavaTimerCall == null) {
            rxJavaTimerCall = new RxJavaTimerCall() {
                @Override
                public void doTask() {
                    if (isInit) {
                        NetWorkLogUtil.logE("发送通知 changeH5 H5变更 页面回到这边  Tab:" + tabName);
                        rxJavaTimerCall.stop();
                        rxJavaTimerCall = null;
                        changeH5.postValue(mContext);
                    }
                }
            };
            rxJavaTimerCall.setmTime(1).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While set, both the changeH5 observer and the LOADJS broadcast skip their page calls.
        isPause = true;
    }

    @Override
    protected CordovaWebView makeWebView() {
        mCordovaWebView = new CordovaWebViewImpl(new X5WebViewEngine(webView));
        return mCordovaWebView;
    }

    @Override
    protected void createViews() {
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    /**
     * Runs www/js/<name>.js as a javascript: URL; a missing asset or read error is printed and
     * ignored.
     */
    public void loadJS(String name) {
        try {
            InputStream inputStream = getResources().getAssets()
                    .open("www/js/"+name+".js");
            byte[] data = JsonUtils.readInputStream(inputStream);
            String jjs = new String(data);
            loadUrl("javascript:"+jjs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CustomEvent.js is a format template: the first %s gets the JSON-quoted name and the second
     * the params unchanged, so name Refresh with {"id":1} inserts "Refresh" and {"id":1}. Any
     * literal percent sign in the template must be %%, or formatting throws and nothing runs.
     */
    public void loadCustomJS(String name, String params) {
        try {
            InputStream inputStream = getResources().getAssets()
                    .open("www/js/CustomEvent.js");
            byte[] data = JsonUtils.readInputStream(inputStream);
            String jjs = new String(data);
            String js = String.format(jjs, JSONObject.quote(name),params);

            loadUrl("javascript:"+js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String strBaseUrl = "";
    private boolean isBackClick = false;

    /**
     * A back action set by the page replaces native handling entirely. Otherwise the first press
     * shows the close button. With history, a page other than the start URL goes back; on the
     * start URL, or with no history, the activity finishes, though for the "home" action only when
     * HomeMainUtils.onBtnBackPressed returns true.
     */
    public void onBackPressed() {
        if (!PublicFunctions.isStringNullOrEmpty(backAction)) {
            JSHookAop.loadUrl(webView, "javascript:" + backAction);
            webView.loadUrl("javascript:" + backAction);
        } else {
            if (!isBackClick) {
                isBackClick = true;
                mTitleBar.setBtnCloseVisible(true);
            }

            if (webView.canGoBack()) {
                try {
                    // Posted on every native back step that has history, before it is decided
                    // whether to go back or finish.
                    EventBus.getDefault().post(new PopCloseEvent(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String urlNow = webView.getUrl();
                // The start page can still have history, for example after a redirect, so equality
                // with strBaseUrl rather than canGoBack decides finishing.
                if (strBaseUrl.equals(urlNow))
                    if ("home".equals(mAction)) {
                        if (!HomeMainUtils.onBtnBackPressed()) {
                            return;
                        }
                        if (getActivity() != null)
                            getActivity().finish();
                    } else {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                else
                    webView.goBack();
            } else {
                if ("home".equals(mAction)) {
                    if (!HomeMainUtils.onBtnBackPressed()) {
                        return;
                    }
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    if (getActivity() != null)
                        getActivity().finish();
                }

            }
        }
    }

    public void setNavigationBarHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so the page takes the bar's space.
        if (hidden)
            mTitleBar.setVisibility(View.GONE);
        else
            mTitleBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void showTokenInvalidAlert() {

    }

    @Override
    public void showParamInvalidAlert(String alertMsg) {

    }

    /**
     * Used only in log messages to tell fragments apart.
     */
    private String tabName = "";
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * One event per fragment: the page-finish and resume timers and onHiddenChanged post to it,
     * and the observer registered in onCreateView consumes it.
     */
    private AppLiveEvent<Context> changeH5 = new AppLiveEvent<>();

    private boolean isInit = false;
    private boolean isHidden = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        NetWorkLogUtil.logE("通知 Tab:" + tabName + "   是否可见" + hidden);
        isHidden = hidden;
        if (isInit) {
            if (!hidden)
                changeH5.postValue(mContext);
        }
    }

    @Override
    public void setNavigationRightButtons(final String param) {
        try {
            if (!PublicFunctions.isStringNullOrEmpty(param)) {
                List<TitleItem> titleItems = new ArrayList<>();
                JSONArray buttonJsonArray = new JSONArray(param);
                for (int j = 0; j < buttonJsonArray.length(); j++) {
                    JSONObject jsonObject = buttonJsonArray.optJSONObject(j);
                    TitleItem titleItem = new TitleItem();
                    // Starts as text; the "message" name, the home_filter icon type and a
                    // non-empty icon each switch the item to an image.
                    titleItem.setTitleType(TitleItem.TitleType.TEXT);
                    final String name = jsonObject.optString("name");
                    titleItem.setName(name);
                    if ("message".equals(name)) {
                        titleItem.setTitleType(TitleItem.TitleType.IMAGE);
                        MathUtil.parseInt(MySPUtilsName.getSP("newMessageCount", "0"));
                    }
                    final String javascript = jsonObject.optString("script");
                    if (!PublicFunctions.isStringNullOrEmpty(javascript)) {
                        titleItem.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSHookAop.loadUrl(webView, "javascript:" + javascript);
                                webView.loadUrl("javascript:" + javascript);
                                if ("message".equals(name)) {
                                    // Clicking the message button resets the stored unread count
                                    // to "0" after running its script.
                                    MySPUtilsName.saveSP("newMessageCount", "0");
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }

                    if ("home_filter".equals(jsonObject.optString("icontype"))) {

                        titleItem.setTitleType(TitleItem.TitleType.IMAGE);
                        titleItem.setResId(R.drawable.icon_title_filter);
                        titleItem.setDesc(name);
                        titleItem.setDescOri(1);
                    }

                    String icon = jsonObject.optString("icon");
                    if (!PublicFunctions.isStringNullOrEmpty(icon)) {
                        titleItem.setTitleType(TitleItem.TitleType.IMAGE);
                        // Web URLs are used as they are; any other icon value is treated as base64
                        // data and written to a new UUID-named .jpg, so each call writes new
                        // files.
                        if (icon.startsWith("http://") || icon.startsWith("https://")) {
                            titleItem.setUrl(icon);
                        } else {
                            AppFileUtil.initFilePath();
                            String imgPath = QPIConstants.getFileDir()
                                    + "/" + PublicFunctions.getUUID() + ".jpg";
                            FileUtils.saveBase64Data(mContext, icon, imgPath);
                            titleItem.setUrl(imgPath);
                        }
                    }

                    titleItem.setRedDot(jsonObject.optString("redDot"));

                    titleItems.add(titleItem);
                }
                mTitleBar.initRightView(titleItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cleanNavigationRightButton() {
        mTitleBar.cleanNavigationRightButton();
    }

    @Override
    public void setNavigationItemTitle(String title, boolean showArrow) {
        // A listener returning true takes over; otherwise the title goes through
        // getDefaultIfEmpty, the arrow flag picks the variant, and the title is always centered.
        Log.i(String.format("setNavigationItemTitle : title = %s, hasArrow = %s", title, showArrow));
        if (mWebviewListener != null && mWebviewListener.setNavigationItemTitle(title, showArrow))
            return;
        title = PublicFunctions.getDefaultIfEmpty(title);
        if (showArrow)
            mTitleBar.setTitleWithArrow(title);
        else
            mTitleBar.setTitle(title);
        mTitleBar.setTitleCenter();
    }

    @Override
    public void setBackButtonHidden(boolean hidden) {
        if (hidden)
            mTitleBar.setBtnBackVisible(false);
        else
            mTitleBar.setBtnBackVisible(true);
    }

    @Override
    public void setBackButtonAction(String urlPath) {
        // Stored as JavaScript that onBackPressed runs in the page in place of native back
        // handling.
        this.backAction = urlPath;
    }

    @Override
    public void onBackKeyDown() {
        this.onBackPressed();
    }

    public void reloadUrl() {
        // Reloads the intent URL through the Cordova view, skipping this class's loadUrl logging;
        // the false argument keeps the plugins instead of recreating them.
        appView.loadUrlIntoView(url, false);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        Log.i(TAG, "loadUrl : url " + url);
    }

    public X5WebView getWebView() {
        return webView;
    }

    /**
     * PROBLEM_CHANGE is tested on its own, not as part of the else-if chain, so it always runs
     * DataChanged.js. ACTION_H5_NOTIFICATION passes its name and param extras to loadCustomJS.
     * LOADJS calls a page function named in the intent.
     */
    private BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String action = intent == null ? null : intent.getAction();

            if ("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE".equals(action)) {
                loadJS("DataChanged");
            }
            if ("torbetro.yongsheng.com.UPLOAD_COMPLETE".equals(action)) {
                loadJS("DataChanged");
            } else if ("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION".equals(action)) {
                try {
                    String name = intent.getStringExtra("notificationName");
                    String params = intent.getStringExtra("param");
                    loadCustomJS(name, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION_LOADJS".equals(action)) {
                try {
                    // The checks match the changeH5 observer: no popup while hidden, while an ad
                    // message shows, or while paused.
                    if (isHidden) {
                        return;
                    }
                    if (ADMessageWebClient.getClient().isShowAdMessage()) {
                        return;
                    }
                    if (isPause) {
                        return;
                    }
                    NetWorkLogUtil.logE("收到通知 Mqtt H5变更 需要拉起弹窗   Tab:" + tabName);
                    String name = intent.getStringExtra("notificationName");
                    // Only dotted identifiers pass, so "app.refresh" is called as app.refresh()
                    // while "alert(1)" is dropped.
                    if (name == null || !name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                        return;
                    }
                    JSHookAop.loadUrl(webView, "javascript:" + name + "()");
                    webView.loadUrl("javascript:" + name + "()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The reset and unregister sit in one try, so a null activity or an unregistered receiver
        // is printed, not thrown.
        try {
            CordovaWebChangeClient.getClient().setUserReset();
            getActivity().unregisterReceiver(mReciver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            try {
                // Teardown order: cancel queued reloads, stop loading, disable JavaScript, clear,
                // destroy, then detach from the parent captured afterwards.
                handler.removeMessages(273);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                final ViewParent parent = webView.getParent();
                if (parent != null) {
                    // The detach runs through RxJavaRunMainCall and only when the parent still has
                    // children.
                    new RxJavaRunMainCall() {
                        @Override
                        public void finishTask() {
                            ViewGroup viewGroup = (ViewGroup) parent;
                            if (viewGroup != null && viewGroup.getChildCount() > 0)
                                ((ViewGroup) parent).removeView(webView);
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Hooks for the host: initView gets the inflated layout before the first load, and
     * onPageFinished runs after this fragment's own finish handling.
     */
    public interface WebviewListener {

        public void initView(View view);

        /**
         * Returning true makes interception return null before any custom-scheme mapping.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url);

        public boolean onReceivedTitle(WebView view, String title);

        public boolean setNavigationItemTitle(String navTitle, boolean showArrow);

        public void onPageFinished(WebView view, String url);

    }
}
