/*
 * Hosts an H5 page in a Cordova WebView and, depending on the intent action, sets up the title bar
 * and builds the page URL. In "projectDaily" mode it adds a date picker, category tabs and a
 * project filter. Their choices go into the shared params map, and setUrl rebuilds url from that
 * map before each reload; the first load waits for the project list fetched by loadProject. In
 * "problemTypeWarning" mode it appends the JSON from urlParam to a fixed page URL and loads it at
 * once, and every mode except projectDaily gets a popup menu with a refresh item, plus customer
 * impression for "oneHouseOneRecord". A long press on a "projectDailyDetail" page saves the page's
 * canvas image as a JPEG file and opens a share dialog.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beizi.ad.R;
import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.cordova.CordovaBaseActivity;
import com.talvifen.cordova.CordovaBaseFragment;
import com.talvifen.model.Project;
import com.talvifen.ui.QPIProjectSelectionMultiActivity;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jeremyup.cordova.x5engine.X5WebView;
import org.json.JSONObject;

/**
 * View setup is reached through the WebviewListener registered in onCreate, whose initView
 * callback delegates to this class's initView.
 */
public class BIDailyPaperActivity extends CordovaBaseActivity {

    private String TAG = "BIDailyPaperActivity";
    CommonTitleBar mTitleBar;

    private Context mContext;
    /**
     * Intent action that selects the mode; it is compared against "projectDaily",
     * "oneHouseOneRecord", "problemTypeWarning" and "projectDailyDetail".
     */
    private String mAction;
    private String mUserId = "";
    /**
     * 顶部tab指示器
     */
    private ScrollIndicatorView mScrollIndicatorView;
    private ViewIndicatorAdapter mViewIndicatorAdapter;
    private List<String> mTitleList = new ArrayList<>();
    /**
     * 顶部标题（日期）
     */
    private TextView mTitleText;
    private LinearLayout topView;

    /**
     * Query parameters for the daily page (userId, journalDate, checkTaskCategory, areaId,
     * projectId, token); setUrl turns every entry into a URL parameter, so removing a key drops it
     * from the next load.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Project ids handed to the filter screen as its preselection when no areaId is set; seeded
     * from the first loaded project and replaced by the filter's result.
     */
    private ArrayList<String> selectProjectIds = new ArrayList<>();

    private String url;
    /**
     * Base URL of the daily page; setUrl prefixes every rebuilt url with it, so it must be set
     * before the first setUrl call.
     */
    private String urlOriginal;
    /**
     * JSON object text from the intent whose keys become query parameters in initUrlByParam.
     */
    private String urlParam;
    /**
     * 客户印象时传递的对象
     */
    private BIApartment apartment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            // Passed on unchanged to doLoadImpression when the customer impression item is tapped.
            apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            urlParam = intent.getStringExtra("urlParam");
        }
        mUserId = MySPUtilsName.getSP("userId", "");
        // Created here, before any touch arrives, because dispatchTouchEvent hands every event to
        // it without a null check.
        mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
        setWebviewListener(new CordovaBaseFragment.WebviewListener() {
            @Override
            public void initView(View rootView) {
                BIDailyPaperActivity.this.initView(rootView);
            }

            // Both title callbacks return true only in projectDaily mode, where initView puts the
            // selected date into the title text instead.
            @Override
            public boolean onReceivedTitle(WebView view, String title) {
                //不显示标题
                if ("projectDaily".equals(mAction)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean setNavigationItemTitle(String title, boolean hasSecondTitle) {
                //不显示标题
                if ("projectDaily".equals(mAction)) {
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

        });
    }

    public void initView(View rootView) {
        List<TitleItem> titleList = new ArrayList<TitleItem>();
        //刷新
        TitleItem saveItem = new TitleItem();
        saveItem.setTitleType(TitleItem.TitleType.IMAGE);
        // The refresh item is added first; the projectDaily branch clears the list, so only the
        // other modes show it.
        saveItem.setResId(torbetro.yongsheng.com.R.drawable.btn_sync_bg);
        saveItem.setName(getString(R.string.refresh));
        titleList.add(saveItem);

        mTitleText = rootView.findViewById(torbetro.yongsheng.com.R.id.tvTitle);
        mTitleBar = rootView.findViewById(torbetro.yongsheng.com.R.id.titleBar);
        mTitleBar.setTitleNull();
        mTitleBar.setBtnBackVisible(true);
        mTitleBar.onBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // getH5Url turns a page name into the page URL used by loadUrl and setUrl.
        ProblemTaskUtil taskUtil = new ProblemTaskUtil(mContext);
        url = taskUtil.getH5Url(url);
        if ("projectDaily".equals(mAction)) {
            urlOriginal = "projectDailys";
            urlOriginal = taskUtil.getH5Url(urlOriginal);
            //不显示刷新按钮
            titleList.clear();
            // The image button is hidden and a text Filter button takes its place.
            rootView.findViewById(torbetro.yongsheng.com.R.id.btnRight).setVisibility(View.GONE);
            Button btnTextRight = rootView.findViewById(torbetro.yongsheng.com.R.id.btnTextRight);
            btnTextRight.setVisibility(View.VISIBLE);
            btnTextRight.setText(torbetro.yongsheng.com.R.string.filter);
            btnTextRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, QPIProjectSelectionMultiActivity.class);
                    // An area selection takes precedence: when areaId is set, the filter screen
                    // gets it instead of the project id list.
                    if (!PublicFunctions.isStringNullOrEmpty(params.get("areaId"))) {
                        mIntent.putExtra("selectAllAreaId", params.get("areaId"));
                    } else {
                        mIntent.putExtra("selectProjectIds", selectProjectIds);
                    }
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(mIntent, 1);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            topView = rootView.findViewById(torbetro.yongsheng.com.R.id.view_top);
            topView.setVisibility(View.VISIBLE);

            //标题
            TextView tvTitle = new TextView(mContext);
            int px = PublicFunctions.dp2px(mContext, 10);
            tvTitle.setPadding(px, px, px, px);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(torbetro.yongsheng.com.R.dimen.homepage_mini_textsize));
            tvTitle.setTextColor(getResources().getColor(torbetro.yongsheng.com.R.color.common_blue));
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setBackgroundResource(torbetro.yongsheng.com.R.color.bg_color);
            ViewGroup.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvTitle.setLayoutParams(tParams);
            // The banner reads "<label>：<start><to><end>", with both dates cut to their first ten
            // characters.
            String tStr = getString(torbetro.yongsheng.com.R.string.statistic_region_with_create) + "：";

            String currentTime = PublicFunctions.getCurrentTime();
            String defEnd = currentTime.substring(0, 10) + " 20:00:00";

            String endTime;
            Calendar endCalendar = Calendar.getInstance();
            // The reporting day switches at 20:00. Both strings are compared as text, which
            // follows time order only while getCurrentTime keeps a fixed-width, year-first layout.
            // At 21:15 the end date is today; at 09:30 it is yesterday.
            if (currentTime.compareTo(defEnd) >= 0) {
                endTime = currentTime.substring(0, 10);
            } else {
                // The calendar itself is moved, not a copy, so the two-year subtraction below
                // counts back from the end date in both branches.
                endCalendar.add(Calendar.DAY_OF_YEAR, -1);
                endTime = PublicFunctions.getFormatTime(endCalendar.getTime()).substring(0, 10);
            }
            //开始日期为结束日期前两年
            endCalendar.add(Calendar.YEAR, -2);

            String startTime = PublicFunctions.getFormatTime(endCalendar.getTime());

            startTime = startTime.substring(0, 10);

            tStr = tStr + startTime + getString(torbetro.yongsheng.com.R.string.to_named_zhi) + endTime;
            tvTitle.setText(tStr);

            mTitleText.setText(endTime);//初始时默认结束日期
            mTitleBar.setTitleArrowVisible(true);
            mTitleBar.onTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a date changes only journalDate; the category and project values
                    // already in params are kept in the rebuilt URL.
                    TimePickerView.Builder timePickerView = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            final String selectDate = PublicFunctions.getTime(date.getTime(), null).substring(0, 10);
                            mTitleText.setText(selectDate);
                            params.put("journalDate", selectDate);
                            setUrl();
                            reloadUrl();
                        }
                    });
                    timePickerView.setTitleText(getString(torbetro.yongsheng.com.R.string.options_with_item, getString(torbetro.yongsheng.com.R.string.daily_paper_create_date)));
                    timePickerView.build().show();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Replaces the back listener set earlier with one that behaves the same.
            mTitleBar.onBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The indicator shows the tabs in this order, and the selected index is looked up in
            // this same list.
            mTitleList.add(getString(torbetro.yongsheng.com.R.string.all));
            mTitleList.add(getString(torbetro.yongsheng.com.R.string.inspect_fix));
            mTitleList.add(getString(torbetro.yongsheng.com.R.string.inspect_delivery));
            mTitleList.add(getString(torbetro.yongsheng.com.R.string.inspect_advance));
            mTitleList.add(getString(torbetro.yongsheng.com.R.string.inspect_internal));
            mTitleList.add(getString(torbetro.yongsheng.com.R.string.inspect_public));
            mScrollIndicatorView = new ScrollIndicatorView(mContext, null);
            mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList);
            mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);//顶部指示器
            // Tabs are matched by their localized text, not by index, so each label must stay
            // distinct; "all" sends an empty category and the others send codes 5, 3, 1, 2 and 4
            // in list order after it.
            mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View selectItemView, int select, int preSelect) {
                    //选中标题时执行操作
                    String tabName = mTitleList.get(select);
                    if (getString(torbetro.yongsheng.com.R.string.all).equals(tabName)) {
                        params.put("checkTaskCategory", "");
                    } else if (getString(torbetro.yongsheng.com.R.string.inspect_fix).equals(tabName)) {
                        params.put("checkTaskCategory", "5");
                    } else if (getString(torbetro.yongsheng.com.R.string.inspect_delivery).equals(tabName)) {
                        params.put("checkTaskCategory", "3");
                    } else if (getString(torbetro.yongsheng.com.R.string.inspect_advance).equals(tabName)) {
                        params.put("checkTaskCategory", "1");
                    } else if (getString(torbetro.yongsheng.com.R.string.inspect_internal).equals(tabName)) {
                        params.put("checkTaskCategory", "2");
                    } else if (getString(torbetro.yongsheng.com.R.string.inspect_public).equals(tabName)) {
                        params.put("checkTaskCategory", "4");
                    }
                    setUrl();
                    reloadUrl();
                }
            });

            topView.addView(mScrollIndicatorView);
            topView.addView(tvTitle);

            // userId and the default end date are stored before the first setUrl.
            params.put("userId", mUserId);
            params.put("journalDate", endTime);

            // The initial URL is built here, but nothing loads until loadProject's callback
            // receives the project list.
            setUrl();
            loadProject();
        } else if ("oneHouseOneRecord".equals(mAction)) {
            TitleItem importItem1 = new TitleItem();
            importItem1.setTitleType(TitleItem.TitleType.TEXT);
            importItem1.setName(getString(torbetro.yongsheng.com.R.string.customer_impression));
            titleList.add(importItem1);
        } else if ("problemTypeWarning".equals(mAction)) {
            // This mode ignores the earlier url and starts from the warning page, then appends
            // urlParam before loading.
            url = "warningReportCat";
            url = taskUtil.getH5Url(url);
            initUrlByParam();
            loadUrl(url);
        }
        // Any mode with menu items swaps the plain right button for a popup menu handled by
        // mRightListener.
        if (titleList.size() > 0) {
            rootView.findViewById(torbetro.yongsheng.com.R.id.right_button_layout).setVisibility(View.VISIBLE);
            ((Button) rootView.findViewById(torbetro.yongsheng.com.R.id.btnRight)).setVisibility(View.GONE);
            mTitleBar.initRightViewWithPop(titleList, mRightListener);
        }
    }

    /**
     * 将urlParam中的JSON参数拼接到url
     */
    private void initUrlByParam() {
        // Each key is appended with "?" for the first parameter and "&" afterwards, and values are
        // not encoded, so "page" with {"a":"1","b":"2"} becomes "page?a=1&b=2". An exception is
        // only printed, and url keeps any keys appended before it.
        try {
            if (!PublicFunctions.isStringNullOrEmpty(urlParam)) {
                JSONObject param = new JSONObject(urlParam);
                Iterator<String> it = param.keys();
                while (it.hasNext()) {
                    String next = it.next();
                    if (url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                    url += next + "=" + param.getString(next);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds url from urlOriginal and every params entry, storing the current token first; since
     * token is always present, the result always has a query string. Order follows HashMap
     * iteration, so parameter order is not fixed.
     */
    private void setUrl() {
        params.put("token", MySPUtilsName.getSP("client_token", ""));
        url = "";
        for (String key : params.keySet()) {
            if (url.length() == 0) {
                url = urlOriginal + "?";
            } else {
                url += "&";
            }
            // Values go through getDefaultIfEmpty and are not URL-encoded; projectId may hold a
            // comma-separated list.
            url += key + "=" + PublicFunctions.getDefaultIfEmpty(params.get(key));
        }
    }

    /**
     * 获取项目
     */
    private void loadProject() {
        // The fetch runs on the serial AsyncTask executor, so it queues behind other serial tasks;
        // its callback makes the first page load.
        new LoadProjectTask(mContext, new LoadProjectTask.OnLoadProject() {

            @Override
            public void loadProject(ArrayList<Project> projects) {
                // With an empty project list no page is loaded at all.
                if (projects.size() > 0) {
                    Project project = projects.get(0);
                    params.put("areaId", PublicFunctions.getDefaultIfEmpty(project.getAreaId()));
                    params.put("projectId", PublicFunctions.getDefaultIfEmpty(project.getProjectId()));
                    // An area id takes precedence, so projectId is removed whenever the first
                    // project has one.
                    if (!PublicFunctions.isStringNullOrEmpty(project.getAreaId())) {
                        params.remove("projectId");
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(project.getProjectId())) {
                        // The first project becomes the filter screen's preselection.
                        selectProjectIds.add(project.getProjectId());
                    }
                    setUrl();
                    loadUrl(url);
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The parameter shadows the field, so the token appended here changes only this call's copy
     * and the url field keeps its value without it.
     */
    public void loadUrl(String url) {
        if (!url.contains("?")) {
            url += "?";
        } else {
            url += "&";
        }
        url += "token" + "=" + MySPUtilsName.getSP("client_token", "");

        X5WebView webView = getWebView();
        // The Sensors Data hook receives the same URL just before the WebView loads it.
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    /**
     * title右边按钮监听
     */
    private View.OnClickListener mRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each menu item carries its TitleItem as the view tag; an untagged view is only
            // tracked.
            TitleItem item = (TitleItem) v.getTag();
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String itemName = item.getName();
            // Items are told apart by their display names, so these must match the names set in
            // initView.
            if (mContext.getString(R.string.refresh).equals(itemName)) {
                onBtnRightClicked(v);
            } else if (mContext.getString(torbetro.yongsheng.com.R.string.customer_impression).equals(itemName)) {
                // mContext is this activity, so the cast holds.
                new ProblemTaskUtil(mContext).doLoadImpression((Activity) mContext, apartment);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onBackPressed() {
        // Logs under the literal tag "TAG", not the TAG field.
        Log.i("TAG", "onBackKeyDown()");
        // In projectDaily mode back closes the activity directly instead of going through the base
        // class.
        if ("projectDaily".equals(mAction)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the filter screen (request code 1) are handled; a cancelled filter
        // leaves the page as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    String allId = PublicFunctions.getDefaultIfEmpty(data.getStringExtra("selectAllAreaId"));
                    // The returned list replaces the preselection used on the next filter launch.
                    selectProjectIds = data.getStringArrayListExtra("selectProjectIds");
                    List<Project> selectProjectList = (ArrayList<Project>) data.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
                    //区分全选分散传参数
                    if (selectProjectIds != null && selectProjectIds.size() > 0) {
                        // List.toString gives "[p1, p2]"; stripping spaces and brackets leaves
                        // "p1,p2".
                        String projectIds = selectProjectIds.toString().replace(" ", "").replace("[", "").replace("]", "");
                        params.put("areaId", allId);
                        params.put("projectId", projectIds);
                        // As in loadProject, a non-empty area id wins and projectId is dropped.
                        if (!PublicFunctions.isStringNullOrEmpty(allId)) {
                            params.remove("projectId");
                        }
                        setUrl();
                        reloadUrl();
                    }
                }
            }
        }
    }

    /***************************************************/
    //长按图片保存
    private GestureDetector mGestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so a long press is noticed even
        // when the WebView consumes the touches.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits: super.onTouchEvent runs only when the detector reports the event
        // as handled.
        return mGestureDetector.onTouchEvent(event) && super.onTouchEvent(event);
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Only the detail page offers saving; other modes ignore long presses.
            if ("projectDailyDetail".equals(mAction)) {
                String js = String.format("document.getElementById('canvasImg').src");
                // evaluateJavascript delivers the result as JSON text to this asynchronous
                // callback, so a missing element or src arrives as the string "null".
                getWebView().evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.i("onReceiveValue == " + value);
                        if (!PublicFunctions.isStringNullOrEmpty(value) && !"null".equals(value)) {
                            // Only PNG data URLs are saved; any other src is ignored.
                            if (!value.contains("data:image/png;")) {
                                return;
                            }
                            // The file is written first, then its path is handed to the share
                            // dialog.
                            String imgPath = savePicture(value);
                            DialogUtil.sharePicture(mContext, imgPath);
                        }
                    }
                });
            }
        }
    }

    private String savePicture(String base64String) {
        Bitmap bitmap = null;
        // Files are named by the current millisecond time under FILE_SAVE_DIR, with a .jpeg
        // suffix.
        String imgPath = QPIConstants.FILE_SAVE_DIR + "/" + System.currentTimeMillis() + ".jpeg";
        File imgFile = new File(imgPath);
        // Missing parent folders are created before the image is written.
        if (!imgFile.getParentFile().exists()) {
            imgFile.getParentFile().mkdirs();
        }

        // The base64 data is written to disk and decoded back to get its height; if decoding
        // fails, the written file is left as it is.
        ImageUtil.saveBase64Bitmap(mContext, imgPath, base64String);
        bitmap = BitmapFactory.decodeFile(imgPath);
        int tagWidth = 720;
        int sWidth = PublicFunctions.getScreenSize(this).width;
        // Scaling happens only on screens wider than 720 px. The height scales by 720 over the
        // screen width, not the bitmap width: on a 1080 px screen, a 1620 px high image gives
        // 1620*720/1080 = 1080, so the target is 720×1080.
        if (sWidth > tagWidth && bitmap != null) {
            int imgWidth = tagWidth;
            int imgHeight = bitmap.getHeight() * tagWidth / sWidth;
            // The full-size bitmap is freed before the smaller copy is decoded from the same file.
            bitmap.recycle();
            bitmap = BitmapUtil.compressImageFromFile(imgPath, imgWidth, imgHeight);
            // The original file is deleted and the compressed JPEG is written back to the same
            // path, so the returned path still points to the image.
            imgFile.delete();
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                bitmap.recycle();
                bitmap = null;
                //图片已压缩在imgPath保存
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Frees the bitmap left over when writing threw or when no scaling took place.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // The path is returned even when decoding or rewriting failed.
        return imgPath;
    }
}
