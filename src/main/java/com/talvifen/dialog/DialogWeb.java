/*
 * Shows a full-screen dialog holding a Cordova-backed web view that loads a URL given by the
 * caller. Callers set the URL with setUrl and then call show. Each show call builds the Cordova
 * web view, installs request interception and permission handling, loads the page and shows the
 * dialog. The web view client serves Cordova and plugin scripts from bundled assets and maps app
 * file URLs onto files under app directories, checking that each resolved path stays inside its
 * directory. It hands payment, mail, phone and some PDF links to external apps. Dismissing the
 * dialog detaches and destroys the web view, so that view instance cannot be reused afterwards.
 */
package com.talvifen.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.cordova.CordovaUtils;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.WebJsUtils;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.jeremyup.cordova.x5engine.X5WebChromeClient;
import org.jeremyup.cordova.x5engine.X5WebView;
import org.jeremyup.cordova.x5engine.X5WebViewClient;
import org.jeremyup.cordova.x5engine.X5WebViewEngine;

public class DialogWeb {
    private static final String TAG = "DialogWeb";
    // Scheme-based script URLs served from the bundled assets (compared in lower case)
    private static final String COCORWAAPP = "ebeiapp://";
    private static final String COCOVERJS = "ebeiapp://cordova.js";
    private static final String COCOVERJSPLUGIN = "ebeiapp://cordova_plugins.js";
    private static final String SQLITEPLUGIN = "ebeiapp://sqliteplugin.js";
    private static final String EBEIPLUGIN = "ebeiapp://ebeiplugins.js";
    private static final String EBEIVBCDV = "ebeiapp://ebcdvhttprequest.js";
    /**
     * Cast to AppCompatActivity in makeCordovaInterface and to Activity in the permission handler,
     * so it must be an activity for those to work.
     */
    private Context mContext;
    /**
     * Passed to loadUrl in show, and stays empty until setUrl is called.
     */
    private String strUrl = "";
    private Dialog dialog;
    private com.talvifen.util.IPubBack.iBack backOk;

    /**
     * Bound by ButterKnife in initView from the dialog layout, and null before that bind.
     */
    @BindView(R.id.webView)
    X5WebView webView;
    /**
     * Both are rebuilt on every initWeb call, so each show wraps the same bound view in a new
     * Cordova web view.
     */
    private CordovaInterfaceImpl cordovaInterface;
    private CordovaWebViewImpl mCordovaWebView;
    private WebSettings settings;
    private X5WebViewEngine webViewEngine;

    /**
     * Builds the dialog at once, while the web setup waits until show.
     */
    public DialogWeb(Context mContext) {
        this.mContext = mContext;
        initView(mContext);
    }

    public DialogWeb setBtnOk(com.talvifen.util.IPubBack.iBack backOk) {
        this.backOk = backOk;
        return this;
    }

    /**
     * The dialog fills the screen and ignores both back presses and outside touches, so code must
     * close it through dismiss().
     */
    private void initView(Context context) {
        dialog = new Dialog(context, com.galtevik.scan.R.style.dialog_style);
        dialog.setContentView(torbetro.yongsheng.com.R.layout.dialog_webview_arlt);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(com.galtevik.scan.R.style.DialogAnimationFade);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Must run after setContentView so that the webView view exists in the dialog to be bound.
        ButterKnife.bind(DialogWeb.this, dialog);
        addDismissListen();
    }

    public DialogWeb setUrl(String url) {
        strUrl = url;
        return this;
    }

    /**
     * Registered once from initView, so every dismissal tears down the bound web view.
     */
    private DialogWeb addDismissListen() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webView != null) {
                    try {
                        // The view is removed from its parent before being destroyed, so the
                        // hierarchy no longer holds a destroyed view.
                        ViewParent parent = webView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(webView);
                        }
                        webView.stopLoading();
                        webView.getSettings().setJavaScriptEnabled(false);
                        webView.clearHistory();
                        webView.clearView();
                        webView.removeAllViews();
                        // The inner try lets a failing destroy be logged on its own after the
                        // earlier cleanup steps have already run.
                        try {
                            webView.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return this;
    }


    /**
     * Wraps the bound view in a Cordova web view and initializes it with the plugin list and
     * preferences, unless it is already initialized. It then replaces the web view and chrome
     * clients with overriding subclasses, applies the shared settings, and blocks network images
     * until the page finishes. The whole setup is inside one try, so an exception is only printed,
     * and show still loads the URL and shows the dialog on a partly configured view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        try {
            settings = webView.getSettings();
            mCordovaWebView = makeWebView();
            cordovaInterface = makeCordovaInterface();
            if (mCordovaWebView.isInitialized() == false) {
                mCordovaWebView.init(cordovaInterface, CordovaUtils.getPluginEntryList(), CordovaUtils.getCordovaPreferences());
            }
            // The client constructors need the concrete engine type, so the generic engine is cast
            // here.
            webViewEngine = (X5WebViewEngine) mCordovaWebView.getEngine();
            webView.setWebViewClient(new X5WebViewClient(webViewEngine) {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String oriurl) {
                    // Returning null lets the web view load the URL itself. Returning a response
                    // replaces the network load with that content.
                    Log.i(TAG, "shouldInterceptRequest:url = " + oriurl);
                    // URLs ending in lower-case ".pdf" return here without opening anything. Only
                    // forms such as "doc.PDF" or "doc.pdf?v=2" reach the external viewer branch
                    // below.
                    if (oriurl.endsWith(".pdf")) {
                        return null;
                    }
                    // These schemes are opened by whatever app handles ACTION_VIEW for them, and
                    // the web view itself loads nothing.
                    if (oriurl.startsWith("weixin://") || oriurl.startsWith("alipays://") || oriurl.startsWith("mailto://") || oriurl.startsWith("tel://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(oriurl));
                        mContext.startActivity(intent);
                        return null;
                    }
                    if (PublicFunctions.getDefaultIfEmpty(oriurl).toLowerCase().endsWith(".pdf")
                            || PublicFunctions.getDefaultIfEmpty(oriurl).toLowerCase().contains(".pdf?")) {
                        Uri uri = Uri.parse(oriurl);
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        return null;
                    }
                    WebResourceResponse ret;

                    // Any IOException from opening an asset or file becomes an empty text/plain
                    // response. A FileNotFoundException, including the ones thrown by the
                    // containment checks, is not logged.
                    try {
                        // Named scripts are matched against the lower-cased URL, so a URL that
                        // differs only in case still gets the bundled file.
                        if (COCOVERJS.equals(oriurl.toLowerCase())) {
                            ret = new WebResourceResponse("text/javascript", "UTF-8", mContext.getAssets().open("www/cordova.js"));
                        } else if (COCOVERJSPLUGIN.equals(oriurl.toLowerCase())) {
                            ret = new WebResourceResponse("text/javascript", "UTF-8", mContext.getAssets().open("www/cordova_plugins.js"));
                        } else if (SQLITEPLUGIN.equals(oriurl.toLowerCase())) {
                            ret = new WebResourceResponse("text/javascript", "utf-8", mContext.getAssets().open("www/plugins/cordova-sqlite-storage/www/SQLitePlugin.js"));
                        } else if (EBEIPLUGIN.equals(oriurl.toLowerCase())) {
                            ret = new WebResourceResponse("text/javascript", "UTF-8", mContext.getAssets().open("www/plugins/cordova-plugin-common/www/EbeiPlugins.js"));
                        } else if (EBEIPLUGIN.equals(oriurl.toLowerCase())) {
                            ret = new WebResourceResponse("text/javascript", "UTF-8", mContext.getAssets().open("www/plugins/cordova-plugin-common/www/EbeiPlugins.js"));
                        } else if (EBEIVBCDV.equals(oriurl.toLowerCase())) {
                            ret = new WebResourceResponse("text/javascript", "UTF-8", mContext.getAssets().open("www/plugins/cordova-plugin-common/www/EBCDVHttpRequest.js"));
                        } else if (oriurl.toLowerCase().contains(PublicFunctions.getCordovaFilePrefix(mContext))) {
                            // A URL as long as the prefix carries no file part, so it is left for
                            // the web view to load.
                            if (oriurl.length() == PublicFunctions.getCordovaFilePrefix(mContext).length()) {
                                return null;
                            } else if (oriurl.startsWith("ebeifile://housetypeimage/")) {
                                String imageName = oriurl.replaceFirst("ebeifile://housetypeimage/", "");
                                String picRealPath = QPIConstants.FILE_HOUSE_DIR + "/" + imageName;
                                // Canonical resolution rejects names such as "../x" that leave
                                // FILE_HOUSE_DIR. The thrown exception ends in the empty response
                                // below.
                                if (!isInsideDir(String.valueOf(QPIConstants.FILE_HOUSE_DIR), picRealPath)) {
                                    throw new FileNotFoundException(picRealPath);
                                }
                                return new WebResourceResponse("text/plain", "UTF-8", new FileInputStream(picRealPath));
                            } else if (oriurl.startsWith(PublicFunctions.getCordovaAttachPrefix(mContext))) {
                                // Attachment URLs are turned into a local path by
                                // QPIAttachmentBean and are not passed through isInsideDir.
                                String attachpath = QPIAttachmentBean.getImagePathByUrl(oriurl);
                                return new WebResourceResponse("text/plain", "UTF-8", new FileInputStream(attachpath));
                            } else {
                                // The rest of the URL after the prefix gets a leading slash and is
                                // appended to the app file directory. For example, a remainder
                                // "img/a.jpg" becomes "<appFileDir>/img/a.jpg".
                                String uri = oriurl.substring(PublicFunctions.getCordovaFilePrefix(mContext).length());
                                if (!uri.startsWith("/")) {
                                    uri = "/" + uri;
                                }
                                String appFileDir = String.valueOf(PublicFunctions.getAppFile(mContext));
                                uri = appFileDir + uri;
                                if (!isInsideDir(appFileDir, uri)) {
                                    throw new FileNotFoundException(uri);
                                }
                                return new WebResourceResponse("text/plain", "UTF-8", new FileInputStream(uri));
                            }
                        } else if (oriurl.toLowerCase().contains(COCORWAAPP)) {
                            oriurl = "www/" + oriurl.substring(oriurl.lastIndexOf(":") + 3);
                            ret = new WebResourceResponse("text/javascript", "UTF-8", mContext.getAssets().open(oriurl));
                        } else {
                            Log.i(TAG, "shouldInterceptRequest:url = " + oriurl);
                            // Everything else goes to the default Cordova client handling.
                            return super.shouldInterceptRequest(view, oriurl);
                        }
                        return ret;
                    } catch (IOException e) {
                        if (!(e instanceof FileNotFoundException)) {

                            LOG.e(TAG, "Error occurred while loading a file (returning a 404).", e);
                        }
                        return new WebResourceResponse("text/plain", "UTF-8", null);
                    }
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    Log.i(TAG, "onPageStarted:url = " + url);
                    // Script injection uses the dialog's own web view field, because the parameter
                    // of the same name shadows it.
                    WebJsUtils.webJsInput(DialogWeb.this.webView, mContext);
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    Log.i(TAG, "onPageFinished:url = " + url);
                    // Lifts the image block set at the end of initWeb, so that network images load
                    // only after the page has finished.
                    settings.setBlockNetworkImage(false);
                }

            });

            webView.setWebChromeClient(new X5WebChromeClient((X5WebViewEngine) webView.getCordovaWebView().getEngine()) {
                @Override
                public void onReceivedTitle(WebView webView, String s) {
                    super.onReceivedTitle(webView, s);
                }

                @Override
                public void onPermissionRequest(PermissionRequest permissionRequest) {
                    // Only audio capture is honoured. For that resource, RECORD_AUDIO and storage
                    // management are requested, and then only the audio resource is granted, and
                    // only if RECORD_AUDIO is actually held.
                    String[] resources = permissionRequest.getResources();
                    NetWorkLogUtil.logE("X5WebView 权限获取");
                    boolean audioRequested = false;
                    for (String re : resources) {
                        switch (re) {
                            case "android.webkit.resource.AUDIO_CAPTURE":
                                audioRequested = true;
                                NetWorkLogUtil.logE("X5WebView 录音权限  获取");
                                new XCheckPermissionUtils((Activity) DialogWeb.this.mContext).checkPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, result -> {
                                    // Checks the real permission state rather than the callback
                                    // result, so the grant follows what the system reports after
                                    // the prompt.
                                    if (DialogWeb.this.mContext.checkPermission(Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                                        permissionRequest.grant(new String[]{re});
                                    } else {
                                        permissionRequest.deny();
                                    }
                                });
                        }
                    }
                    // A request with no audio capture resource is denied at once. Audio requests
                    // are answered later inside the permission callback.
                    if (!audioRequested) {
                        permissionRequest.deny();
                    }
                }
            });
            ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(this.mContext);
            problemTaskUtil.initWebSettings(settings,true);
            // Network images stay blocked until onPageFinished turns this off.
            settings.setBlockNetworkImage(true);
            webView.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new engine over the same bound view on each call.
     */
    private CordovaWebViewImpl makeWebView() {
        return new CordovaWebViewImpl(new X5WebViewEngine(webView));
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison. The separator suffix stops
     * a sibling such as "/data/files2" from counting as inside "/data/files".
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * If the cast to AppCompatActivity fails, the exception is printed and null is returned, and
     * initWeb then passes that null to init. Messages sent to onMessage are answered with null.
     */
    private CordovaInterfaceImpl makeCordovaInterface() {
        CordovaInterfaceImpl cordova = null;
        try {
            cordova = new CordovaInterfaceImpl((AppCompatActivity) mContext) {
                @Override
                public Object onMessage(String id, Object data) {
                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cordova;
    }

    /**
     * initWeb runs before the load on every call, so calling show again rebuilds the clients and
     * reloads the URL.
     */
    public DialogWeb show() {
        try {
            initWeb();
            // A fully transparent background lets the dialog style show through until the page
            // draws.
            webView.setBackgroundColor(0x00000000);
            JSHookAop.loadUrl(webView, strUrl);
            webView.loadUrl(strUrl);
            // These guards come after the load, so a dialog that is already showing still reloads
            // the URL but is not shown again.
            if (mContext == null) {
                return this;
            }
            if (dialog == null) {
                return this;
            }
            if (dialog.isShowing()) {
                return this;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean isShow() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Dismissing fires the listener registered in initView, which destroys the web view.
     */
    public DialogWeb dismiss() {
        try {
            if (mContext == null) {
                return this;
            }
            dialog.dismiss();
        } catch (
        Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
