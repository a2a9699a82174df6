/*
 * Hosts a WebView page whose address and title come from the launching intent, appending a stored
 * client token to the address before loading it. onCreate reads the extras and then calls
 * initView, which builds the title-bar menu and calls doLoadContent to wire the page clients, the
 * JavaScript bridge named "Android" and the first load. Page JavaScript calls JsInterface to open
 * native report, progress and supervise screens, or to show a share sheet whose picks go through
 * the listener field to WechatShareManager. onPause takes transient audio focus and records
 * whether it got it; onResume releases that focus and, if it was granted, calls the page's
 * playAudio().
 */
package com.talvifen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.problem.BIProblemAreaActivity;
import com.talvifen.building.inspection.problem.BIProblemDetailActivity;
import com.talvifen.building.inspection.problem.BIProblemProjectStageActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.BIMobileReportSheetActivity;
import com.talvifen.building.inspection.task.BIServiceSuperviseActivity;
import com.talvifen.building.inspection.task.BIWebReportActivity;
import com.talvifen.net.URLUtils;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.WechatShareManager;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * Launched with extras under the WEB_VIEW_* and IS_* keys, plus an optional serializable
 * "APARTMENT" used for the customer-impression menu item.
 */
public class WebViewAutoActivity extends PNBaseActivity {
    private WebView mWebView;
    private String url, title;
    private TextView mTitleText;
    private Context mContext;
    /**
     * isFullScreen hides the title bar and shows the exit button; isAudioPlay is set only when
     * onPause won audio focus; isRefreshEnabled defaults to true when the extra is absent.
     */
    private boolean isFullScreen, isAudioPlay, isRefreshEnabled;

    private AudioManager audioManager;
    /**
     * Focus changes are only logged; the result of the focus request in onPause is what drives the
     * replay in onResume.
     */
    private AudioManager.OnAudioFocusChangeListener audioListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("onAudioFocusChange focusChange :\u00A0" + focusChange);
        }
    };

    private View mExitView;
    public static final String WEB_VIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String WEB_VIEW_URL = "WEB_VIEW_URL";
    public static final String IS_FULL_SCREEN = "IS_FULL_SCREEN";
    public static final String IS_REFRESH_ENABLED = "IS_REFRESH_ENABLED";
    /**
     * The intent action; "oneHouseOneRecord" adds the customer-impression entry to the title-bar
     * menu.
     */
    private String mAction;
    private BIApartment apartment;
    private ProblemTaskUtil mProblemTaskUtil;
    private CommonTitleBar mCommonTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        isFullScreen = intent.getBooleanExtra(IS_FULL_SCREEN, false);

        // The full-screen choice must be written into the bundle before super.onCreate, since that
        // is the bundle the base class receives; a fresh Bundle is made when there is no saved
        // state so the flag can still be passed.
        if (isFullScreen) {
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }
            savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        mContext = this;
        mAction = intent.getAction();
        url = intent.getStringExtra(WEB_VIEW_URL);
        title = intent.getStringExtra(WEB_VIEW_TITLE);
        // The remaining extras are read before initView, because initView and doLoadContent use
        // url, title, isRefreshEnabled and mAction straight away.
        isRefreshEnabled = intent.getBooleanExtra(IS_REFRESH_ENABLED, true);
        apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initView();
        initShareData();
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Used both by the base title bar's right button and by the "refresh" entry of the pop menu.
     */
    @Override
    public void onBtnRightClicked(View v) {
        mWebView.reload();
    }

    /**
     * Steps back through the page history first and closes the screen only when there is nothing
     * left to go back to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each direct WebView load in this class comes just after the same call passed to
        // JSHookAop.loadUrl, the Sensors Data JS bridge hook.
        JSHookAop.loadUrl(mWebView, "blank");
        mWebView.loadUrl("blank");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // audioManager is null until the first onPause, so the first resume skips this block.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioListener);
            if (isAudioPlay) {
                try {
                    // Tells the page to resume audio, only when the previous pause had been
                    // granted focus; an exception from the call is printed and ignored.
                    JSHookAop.loadUrl(mWebView, "javascript:playAudio()");
                    mWebView.loadUrl("javascript:playAudio()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared first so that a failed focus request leaves isAudioPlay false for the next
        // onResume.
        isAudioPlay = false;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int count = 0;
        // Retry the focus request up to 10 times
        while (audioManager.requestAudioFocus(audioListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            count++;
            // Each refused request raises count, so on the tenth refusal the method returns and
            // isAudioPlay stays false.
            if (count >= 10) {
                return;
            }
        }
        Log.d("I\u00A0get\u00A0Audio\u00A0right");
        isAudioPlay = true;
    }

    private void initView() {
        mTitleText = findViewById(R.id.tvTitle);
        mCommonTitleBar = findViewById(R.id.view_title);
        mWebView = findViewById(R.id.webview);
        mExitView = findViewById(R.id.btnExit);
        // The pop menu is built only from the entries that apply: refresh when enabled, customer
        // impression for the "oneHouseOneRecord" action; with neither, no pop menu is set up.
        List<TitleItem> list = new ArrayList<TitleItem>();
        if (isRefreshEnabled) {
            TitleItem item = new TitleItem();
            item.setTitleType(TitleItem.TitleType.IMAGE);
            item.setResId(R.drawable.btn_sync_bg);
            item.setName(getString(com.beizi.ad.R.string.refresh));
            list.add(item);
        }
        if ("oneHouseOneRecord".equals(mAction)) {
            TitleItem item = new TitleItem();
            item.setTitleType(TitleItem.TitleType.TEXT);
            item.setName(getString(R.string.customer_impression));
            list.add(item);
        }
        if (list.size() > 0) {
            mCommonTitleBar.initRightViewWithPop(list, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Entries are told apart by comparing the tag's name with the same string
                    // resources used to build them; every path still reports the click to the
                    // analytics helper.
                    TitleItem item = (TitleItem) v.getTag();
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (mContext.getString(com.beizi.ad.R.string.refresh).equals(item.getName())) {
                        onBtnRightClicked(v);
                    } else if (mContext.getString(R.string.customer_impression).equals(item.getName())) {
                        mProblemTaskUtil.doLoadImpression((Activity) mContext, apartment);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The right-button area is shown while the single built-in right button inside it is
        // hidden.
        View btnRight = findViewById(R.id.right_button_layout);
        btnRight.setVisibility(View.VISIBLE);
        View btn = findViewById(R.id.btnRight);
        btn.setVisibility(View.GONE);
        if (!PublicFunctions.isStringNullOrEmpty(title)) {
            mTitleText.setText(title);
        }
        // In full-screen mode the whole title bar is hidden, so the exit button is the only
        // on-screen way to close besides the back key.
        if (isFullScreen) {
            findViewById(R.id.view_title).setVisibility(View.GONE);
            mExitView.setVisibility(View.VISIBLE);
        }
        mExitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        doLoadContent();
    }

    private WechatShareManager mShareManager;
    private ArrayList<String> shareList;
    private String localTitle;
    private String localLinkUrl;
    /**
     * Handles a pick in the share sheet opened by shareDialyByApp, using the title and link the
     * page passed in and the activity's own title.
     */
    private ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (!isWebchatAvaliable()) {
                showToast(getString(R.string.please_install_wechat_first));
                return;
            }
            // Sheet positions are mapped with which - 1 onto shareList, so which 1 selects the
            // first share option.
            String value = shareList.get(which - 1);
            if (!PublicFunction.isStringNullOrEmpty(value)) {
                // The two share options build the same webpage content and differ only in the
                // third argument passed to shareByWebchat, 0 or 1.
                if (getResources().getString(R.string.share_wx).equals(value)) {
                    WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage) mShareManager
                            .getShareContentWebpag(title,
                                    localTitle,
                                    localLinkUrl,
                                    com.beizi.ad.R.drawable.ic_launcher);
                    mShareManager.shareByWebchat(mContext, shareContent, 0,
                            null);
                } else if (getResources().getString(R.string.share_wx_friend).equals(value)) {
                    WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage) mShareManager
                            .getShareContentWebpag(title,
                                    localTitle,
                                    localLinkUrl,
                                    com.beizi.ad.R.drawable.ic_launcher);
                    mShareManager.shareByWebchat(mContext, shareContent, 1, null);
                }
            }
        }
    };

    /**
     * Fills shareList in the order the sheet items are added, which the which - 1 mapping in
     * listener relies on.
     */
    private void initShareData() {
        mShareManager = WechatShareManager.getInstance();
        shareList = new ArrayList<>();
        shareList.add(getResources().getString(R.string.share_wx));
        shareList.add(getResources().getString(R.string.share_wx_friend));
    }

    private void doLoadContent() {
        // With a null or empty url nothing is set up or loaded and the WebView stays blank.
        if (!PublicFunctions.isStringNullOrEmpty(url)) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                // The page's own title, when non-empty, replaces the title taken from the intent.
                @Override
                public void onReceivedTitle(WebView view, String strTitle) {
                    super.onReceivedTitle(view, strTitle);
                    if (!PublicFunctions.isStringNullOrEmpty(strTitle)) {
                        mTitleText.setText(strTitle);
                    }
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A task-detail page is opened natively instead: its taskId query value is
                    // passed as "PROBLEM ID", and returning true stops the WebView from loading
                    // the link.
                    if (url.contains("page/ebei/mobile/crm/syncTaskDetail.html")) {
                        String id = URLUtils.urlSplit(url).get("taskId");
                        Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
                        intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
                        intent.putExtra("PROBLEM ID", id);
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    return false;
                }
            });
            WebSettings webSettings = mWebView.getSettings();
            mProblemTaskUtil.initWebSettings(webSettings);
            // Registered before the first load so the page can reach these methods as
            // window.Android from the start.
            mWebView.addJavascriptInterface(new JsInterface(), "Android");
            loadUrl(url);
        }
    }

    /**
     * Methods reached from page JavaScript; they are called on a WebView background thread, which
     * is why the dialog in shareDialyByApp is posted to the UI thread.
     */
    private class JsInterface {

        @JavascriptInterface
        public void showReportform(String biProblemCategory, String queryType, String queryTime) {
            Intent intent = new Intent();
            intent.setClass(mContext, BIMobileReportSheetActivity.class);
            intent.putExtra("PROBLEM_CATEGORY", biProblemCategory);
            intent.putExtra("quesType", queryType);
            intent.putExtra("queryTime", queryTime);
            // The user id here comes from stored preferences, whereas progressListByApp takes it
            // from the page.
            intent.putExtra("userId", MySPUtilsName.getSP("userId", ""));
            startActivity(intent);
        }

        @JavascriptInterface
        public void showRanking(String biProblemCategory, String queryType, String queryTime) {
            Intent intent = new Intent(mContext, BIWebReportActivity.class);
            intent.setAction("mobileReportRank");
            intent.putExtra("PROBLEM_CATEGORY", biProblemCategory);
            intent.putExtra("quesType", queryType);
            intent.putExtra("queryTime", queryTime);
            startActivity(intent);
        }

        @JavascriptInterface
        public void progressListByApp(String biProblemCategory, String queryTime, String queryType, String userId,
                                      String areaId, String projectId) {
            // Reuses this activity's own launch intent, so its existing extras and action travel
            // along with the ones added here.
            Intent intent = getIntent();
            // A non-empty areaId opens the project-stage screen; an empty or null one opens the
            // area list.
            if (!PublicFunctions.isStringNullOrEmpty(areaId)) {
                intent.setClass(mContext, BIProblemProjectStageActivity.class);
            } else {
                intent.setClass(mContext, BIProblemAreaActivity.class);
            }
            intent.putExtra("PROBLEM_CATEGORY", biProblemCategory);
            intent.putExtra("queryTime", queryTime);
            intent.putExtra("queryType", queryType);
            intent.putExtra("areaId", areaId);
            intent.putExtra("projectId", projectId);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void loadRanges(String rangeId, String projectId) {
            Intent intent = getIntent();
            intent.setClass(mContext, BIServiceSuperviseActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("quesRangeId", rangeId);
            // queryTime is always "1" here regardless of what the page holds.
            intent.putExtra("queryTime", "1");
            startActivity(intent);
        }

        @JavascriptInterface
        public void shareDialyByApp(String title, String linkurl) {
            // The title and link are stored in fields because the share listener reads them later
            // when the user picks an option.
            localLinkUrl = linkurl;
            localTitle = title;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActionSheetDialog sheetDialog = new ActionSheetDialog(WebViewAutoActivity.this).builder();
                    sheetDialog.setCancelable(true);
                    sheetDialog.setCanceledOnTouchOutside(true);
                    for (String item : shareList) {
                        sheetDialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue,
                                listener);
                    }
                    sheetDialog.show();
                }
            });
        }
    }

    /**
     * Detects the WeChat app by package name; the lookup throws when the package is not installed,
     * which maps to false.
     */
    private boolean isWebchatAvaliable() {
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void loadUrl(String strUrl) {
        // Chooses "?" or "&" depending on whether the address already has a query, e.g.
        // "page.html" becomes "page.html?token=T" and "page.html?a=1" becomes
        // "page.html?a=1&token=T".
        if (!strUrl.contains("?")) {
            strUrl += "?";
        } else {
            strUrl += "&";
        }
        // The token comes from preferences under "client_token"; when none is stored an empty
        // value is appended, giving "token=".
        strUrl += "token=" + MySPUtilsName.getSP("client_token", "");
        JSHookAop.loadUrl(mWebView, strUrl);
        mWebView.loadUrl(strUrl);
    }
}
