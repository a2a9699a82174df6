/*
 * Hosts a web report page in a WebView, building its address from a base page URL plus the query
 * parameters kept in params. The intent action picks the mode. "projectDaily" adds a date picker
 * on the title, a category tab strip and a project filter. "mobileReportRank" adds a three-column
 * drop-down bar. Any other action loads the WEB_VIEW_URL extra as it is. Each filter change writes
 * into params, calls setUrl to rebuild url, then calls loadUrl, which appends the stored client
 * token before loading. Page script can call the JsInterface exposed as "Android" to open a share
 * sheet for a title and link it supplies.
 */
package com.talvifen.building.inspection.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.Project;
import com.talvifen.ui.QPIProjectSelectionMultiActivity;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.WechatShareManager;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.ui.PNBaseActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * Overrides the title bar callbacks onBtnBackClicked and onBtnRightClicked from PNBaseActivity to
 * close the screen and reload the page.
 */
public class BIWebReportActivity extends PNBaseActivity {

    /**
     * These are the intent extra keys read in initView; when IS_REFRESH_ENABLED is absent it
     * defaults to true, which shows the reload button.
     */
    public static final String WEB_VIEW_URL = "WEB_VIEW_URL";
    public static final String WEB_VIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String IS_REFRESH_ENABLED = "IS_REFRESH_ENABLED";
    private Context mContext;
    private WebView mWebView;
    /**
     * Holds the full report URL without the token; setUrl rebuilds it from urlOriginal and params,
     * and loadUrl adds the token only to its own local copy, so this field never carries it.
     */
    private String url;
    /**
     * Base page address set by initTopView for the two built-in modes; in other modes it stays
     * null and url comes straight from the WEB_VIEW_URL extra.
     */
    private String urlOriginal;
    private String mUserId;
    private String title;
    private ArrayList<String> shareList;
    private WechatShareManager mShareManager;
    /**
     * Title and link last sent by the page through shareDialyByApp; the share listener reads them,
     * so they are stored before the sheet is shown.
     */
    private String localLinkUrl;
    private String localTitle;

    private TextView mTitleText;
    /**
     * Query parameters for the report page, keyed by parameter name; because this is a HashMap,
     * setUrl emits them in the map's iteration order, not in insertion order.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Intent action that selects the page mode in initView and initTopView.
     */
    private String mAction;
    private View mTitleView;
    private LinearLayout mTopView;
    /**
     * Tab labels for the projectDaily indicator; the selected index is looked up here and the
     * label is matched to a checkTaskCategory code.
     */
    private List<String> mTitleList = new ArrayList<String>();
    private ViewIndicatorAdapter mViewIndicatorAdapter;
    private ScrollIndicatorView mScrollIndicatorView;
    /**
     * Project ids last chosen on the filter screen, passed back to it when no area is selected;
     * onActivityResult replaces the whole list.
     */
    private ArrayList<String> selectProjectIds = new ArrayList<>();
    /**
     * Drop-down shown by onTopViewClicked; it is kept so an open one can be dismissed before the
     * next one opens, and it is cleared after an item is picked.
     */
    private PopupWindow popupWindow;
    private ListView mListView;
    private boolean isRefreshEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initShareData();
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBtnRightClicked(View view) {
        // Reloads whatever the WebView currently shows, token included, instead of rebuilding the
        // URL from params.
        mWebView.reload();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than stepping back through the WebView's page history.
        finish();
    }

    private void initView() {
        // mContext and mUserId must be set before initTopView, which uses both to build views and
        // to fill the userId parameter.
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        Intent intent = getIntent();
        mAction = intent.getAction();
        url = intent.getStringExtra(WEB_VIEW_URL);
        title = intent.getStringExtra(WEB_VIEW_TITLE);
        isRefreshEnabled = intent.getBooleanExtra(IS_REFRESH_ENABLED, true);

        mTitleText = findViewById(R.id.tvTitle);
        mTitleView = findViewById(R.id.view_title);
        mTopView = findViewById(R.id.view_top);
        mWebView = findViewById(R.id.webview);

        // When refresh is on, the right button gets the sync icon and reloads through
        // onBtnRightClicked; projectDaily hides it again in initTopView whatever this flag says.
        if (isRefreshEnabled) {
            Button btRight = findViewById(R.id.btnRight);
            btRight.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_sync_bg), null);
        } else {
            findViewById(R.id.btnRight).setVisibility(View.GONE);
        }

        if (!PublicFunctions.isStringNullOrEmpty(title)) {
            mTitleText.setText(title);
        }

        // Must run after mAction is read, because it sets urlOriginal, params and url for the
        // built-in modes and so overwrites any url taken from the extra.
        initTopView();

        // projectDaily waits for the project list so the first project's area or project id is in
        // params before the first load; other modes load at once.
        if ("projectDaily".equals(mAction)) {
            loadProject();
        } else {
            doLoadContent();
        }
    }

    private void initShareData() {
        mShareManager = WechatShareManager.getInstance();
        shareList = new ArrayList<String>();
        // Order matters: the sheet listener maps the tapped item back into this list by position.
        shareList.add(getResources().getString(R.string.share_wx));
        shareList.add(getResources().getString(R.string.share_wx_friend));
    }

    private ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            // Checks that the app is installed before anything else; if it is not, the tap only
            // shows a toast.
            if (!isWebchatAvaliable()) {
                showToast(getString(R.string.please_install_wechat_first));
                return;
            }
            // Sheet item indices are treated as 1-based: which 1 reads shareList index 0
            // (share_wx) and which 2 reads index 1 (share_wx_friend).
            String item = shareList.get(which - 1);
            if (!PublicFunctions.isStringNullOrEmpty(item)) {
                // Matches by label rather than by index; the first target passes 0 and the second
                // passes 1 as the third argument of shareByWebchat, together with the intent title
                // and the page's title and link.
                if (getResources().getString(R.string.share_wx).equals(item)) {
                    WechatShareManager.ShareContentWebpage webpage = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag(title, localTitle, localLinkUrl,
                            com.beizi.ad.R.drawable.ic_launcher);
                    mShareManager.shareByWebchat(mContext, webpage, 0, null);
                } else if (getResources().getString(R.string.share_wx_friend).equals(item)) {
                    WechatShareManager.ShareContentWebpage webpage = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag(title, localTitle, localLinkUrl,
                            com.beizi.ad.R.drawable.ic_launcher);
                    mShareManager.shareByWebchat(mContext, webpage, 1, null);
                }
            }
        }
    };

    /**
     * 验证手机是否安装了微信
     */
    private boolean isWebchatAvaliable() {
        try {
            // Succeeds only when the named package is installed; any lookup failure, including
            // NameNotFoundException, is treated as not installed.
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Methods marked with JavascriptInterface can be called from page script under the name
     * "Android", registered in doLoadContent, and they run off the UI thread.
     */
    private class JsInterface {

        @JavascriptInterface
        public void progressListByApp(String biProblemCategory, String queryTime, String queryType, String userId,
                String areaId, String projectId) {
        }

        @JavascriptInterface
        public void loadRanges(String rangeId, String projectId) {
        }

        @JavascriptInterface
        public void shareDialyByApp(String title, String linkUrl) {
            // Stores the values first so the share listener can read them when an item is tapped
            // later.
            localLinkUrl = linkUrl;
            localTitle = title;
            // Dialogs must be built on the UI thread, so the sheet is posted there from the bridge
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    // Adds one sheet item per shareList label; all of them share the same
                    // listener, which tells them apart by index.
                    for (String item : shareList) {
                        dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue,
                                listener);
                    }
                    dialog.show();
                }
            });
        }
    }

    private void initTopView() {
        // projectDaily mode hides the refresh button and shows a filter text button, a date range
        // banner, a date picker on the title and a category tab strip, then builds the first url.
        if ("projectDaily".equals(mAction)) {
            findViewById(R.id.btnRight).setVisibility(View.GONE);
            Button btnTextRight = findViewById(R.id.btnTextRight);
            btnTextRight.setVisibility(View.VISIBLE);
            btnTextRight.setText(R.string.filter);
            btnTextRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the selected area when one is set, otherwise the chosen project ids;
                    // the result comes back to onActivityResult with request code 1.
                    Intent intent = new Intent(mContext, QPIProjectSelectionMultiActivity.class);
                    if (!PublicFunctions.isStringNullOrEmpty(params.get("areaId"))) {
                        intent.putExtra("selectAllAreaId", params.get("areaId"));
                    } else {
                        intent.putExtra("selectProjectIds", selectProjectIds);
                    }
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            LinearLayout linearLayoutP = findViewById(R.id.view_indicator_p);
            linearLayoutP.setVisibility(View.VISIBLE);
            TextView textView = new TextView(mContext);
            int padding = PublicFunctions.dp2px(mContext, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_mini_textsize));
            textView.setTextColor(getResources().getColor(R.color.common_blue));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.color.bg_color);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayoutP.addView(textView);
            // The banner shows a two-year range that ends at the latest report date.
            String prefix = getString(R.string.statistic_region_with_create) + "：";
            String time = PublicFunctions.getCurrentTime();
            // Builds today's 20:00:00 cut-off from the date part (the first ten characters) of the
            // current time string and compares the two as strings.
            String thisEndDate = time.substring(0, 10) + " 20:00:00";
            Calendar calendar = Calendar.getInstance();
            // At or after 20:00 the end date is today; before that it is yesterday, so at 19:59
            // the report date is the previous day.
            if (time.compareTo(thisEndDate) >= 0) {
                time = time.substring(0, 10);
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                time = PublicFunctions.getFormatTime(calendar.getTime()).substring(0, 10);
            }
            // Steps back two years from the calendar, which already sits on yesterday in the
            // before-20:00 case, so the range start is always two years before the end date.
            calendar.add(Calendar.YEAR, -2);
            textView.setText(prefix + PublicFunctions.getFormatTime(calendar.getTime()).substring(0, 10) + getString(R.string.to_named_zhi) + time);

            // The title shows the journal date, and the date picker replaces it.
            mTitleText.setText(time);
            findViewById(R.id.titleImage).setVisibility(View.VISIBLE);
            findViewById(com.bytedance.tools.R.id.title_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TimePickerView.Builder builder = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Keeps only the date part, which becomes both the title and the
                            // journalDate parameter; the page is then rebuilt and reloaded.
                            String time = PublicFunctions.getTime(date.getTime(), null);
                            time = time.substring(0, 10);
                            mTitleText.setText(time);
                            params.put("journalDate", time);
                            setUrl();
                            loadUrl(url);
                        }
                    });
                    builder.setTitleText(getString(R.string.options_with_item, getString(R.string.daily_paper_create_date)));
                    builder.build().show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Label order must match the checks in the selection listener; "all" sends an empty
            // category.
            mTitleList.add(getString(R.string.all));
            mTitleList.add(getString(R.string.inspect_fix));
            mTitleList.add(getString(R.string.inspect_delivery));
            mTitleList.add(getString(R.string.inspect_advance));
            mTitleList.add(getString(R.string.inspect_internal));
            mTitleList.add(getString(R.string.inspect_public));
            mScrollIndicatorView = findViewById(R.id.view_indicator);
            mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList);
            mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);
            mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

                @Override
                public void onItemSelected(View selectItemView, int select, int preSelect) {
                    // Maps the tab label, not its index, to a checkTaskCategory code: fix 5,
                    // delivery 3, advance 1, internal 2 and public 4.
                    String title = mTitleList.get(select);
                    if (getString(R.string.all).equals(title)) {
                        params.put("checkTaskCategory", "");
                    } else if (getString(R.string.inspect_fix).equals(title)) {
                        params.put("checkTaskCategory", "5");
                    } else if (getString(R.string.inspect_delivery).equals(title)) {
                        params.put("checkTaskCategory", "3");
                    } else if (getString(R.string.inspect_advance).equals(title)) {
                        params.put("checkTaskCategory", "1");
                    } else if (getString(R.string.inspect_internal).equals(title)) {
                        params.put("checkTaskCategory", "2");
                    } else if (getString(R.string.inspect_public).equals(title)) {
                        params.put("checkTaskCategory", "4");
                    }
                    setUrl();
                    loadUrl(url);
                }
            });
            // Sets the initial params to userId and journalDate only; area or project ids are
            // added when loadProject returns, and the url built here is not loaded until then.
            urlOriginal = "https://crm-report.example/mkf/page/ebei/mobile/crm/projectDailys.html";
            params.put("userId", mUserId);
            params.put("journalDate", time);
            setUrl();
        } else if ("mobileReportRank".equals(mAction)) {
            mTitleText.setText(getString(R.string.rank));
            urlOriginal = "https://crm-report.example/mkf/page/ebei/mobile/repaire/page/chartStatistics.html";
            Intent intent = getIntent();
            String quesType = intent.getStringExtra("quesType");
            String queryTime = intent.getStringExtra("queryTime");
            String biProblemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            List<String> pcList = new ArrayList<>(Arrays.asList(getString(R.string.headquarters_complaint), getString(R.string.all_complaint),
                    getString(R.string.inspect_fix), getString(R.string.inspect_delivery)));
            // Removing the delivery label leaves headquarters complaint, all complaint and fix at
            // indices 0 to 2; the drop-down handler relies on these positions.
            pcList.remove(getString(R.string.inspect_delivery));
            List orderList = Arrays.asList(getString(R.string.task_count), getString(R.string.closed_rate), getString(R.string.closed_rate_in_time),
                    getString(R.string.deal_timeout), getString(R.string.reply_timeout), getString(R.string.non_normal_close),
                    getString(R.string.return_visit_rate), getString(R.string.satisfaction_rate));
            List qtList = new ArrayList<>();
            // The sort column always starts on the first order label, task_count, which getOrderBy
            // maps to 5.
            String str1 = (String) orderList.get(0);
            String str0 = "";
            String str2 = "";

            // quesType 3 takes priority over the category; delivery (category 3) is shown by its
            // label because it is no longer in pcList; any other value leaves the column blank.
            if ("3".equals(quesType)) {
                str0 = pcList.get(0);
            } else if ("6".equals(biProblemCategory)) {
                str0 = pcList.get(1);
            } else if ("5".equals(biProblemCategory)) {
                str0 = pcList.get(2);
            } else if ("3".equals(biProblemCategory)) {
                str0 = getString(R.string.inspect_delivery);
            }

            Calendar calendar = Calendar.getInstance();
            // Month numbers are 1-based; stepping the calendar back wraps the year, so in January
            // month2 is 12 and month1 is 11.
            int month3 = calendar.get(Calendar.MONTH) + 1;
            calendar.add(Calendar.MONTH, -1);
            int month2 = calendar.get(Calendar.MONTH) + 1;
            calendar.add(Calendar.MONTH, -1);
            int month1 = calendar.get(Calendar.MONTH) + 1;
            // qtList holds this month, the three-month span oldest first, last month, then two
            // months ago; queryTime 1 to 4 selects indices 0 to 3, and the drop-down writes
            // position + 1 back.
            qtList.add(getString(R.string.inspect_month, month3 + ""));
            qtList.add(getString(R.string.inspect_month, month1 + "、" + month2 + "、" + month3));
            qtList.add(getString(R.string.inspect_month, month2 + ""));
            qtList.add(getString(R.string.inspect_month, month1 + ""));

            if ("1".equals(queryTime)) {
                str2 = (String) qtList.get(0);
            } else if ("2".equals(queryTime)) {
                str2 = (String) qtList.get(1);
            } else if ("3".equals(queryTime)) {
                str2 = (String) qtList.get(2);
            } else if ("4".equals(queryTime)) {
                str2 = (String) qtList.get(3);
            }

            int padding = PublicFunctions.dp2px(mContext, 10);
            mTopView.setBackgroundResource(R.drawable.ebei_rectangle_grey_stroke_bg);
            LinearLayout ll = new LinearLayout(mContext);
            ll.setDividerDrawable(getResources().getDrawable(R.drawable.divider_common_grey_horizontal));
            ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // Each column is a weighted cell with the label TextView at child 0 and the arrow
            // ImageView at child 1; onTopViewClicked reaches them through these child indexes
            // under mTopView's first child.
            for (int i = 0; i < 3; i++) {
                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setGravity(Gravity.CENTER);
                TextView textView = new TextView(mContext);
                textView.setPadding(0, padding, 0, padding);
                textView.setTextColor(getResources().getColor(com.beizi.ad.R.color.black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
                if (i == 0) {
                    textView.setText(str0);
                } else if (i == 1) {
                    textView.setText(str1);
                } else {
                    textView.setText(str2);
                }
                ll2.addView(textView);
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_sort_arrow_down_normal);
                ll2.addView(imageView, new LinearLayout.LayoutParams(PublicFunctions.dp2px(mContext, 10), LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.addView(ll2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // Captures the loop index so each column opens its own list.
                final int index = i;
                ll2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List list = null;
                        if (index == 0) {
                            list = pcList;
                        } else if (index == 1) {
                            list = orderList;
                        } else if (index == 2) {
                            list = qtList;
                        }
                        onTopViewClicked(index, list);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            mTopView.addView(ll);

            // The initial params mirror the extras, and orderBy follows the first sort label.
            params.put("userId", mUserId);
            params.put("biProblemCategory", biProblemCategory);
            params.put("quesType", quesType);
            params.put("queryTime", queryTime);
            params.put("orderBy", getOrderBy(str1));
            setUrl();
        }
    }

    /**
     * Shows a full-width drop-down under the top bar for the column at index, listing mMenuItems;
     * picking an item writes the label back to the column, updates params and reloads. The
     * column's arrow points up while the list is open and turns back down in onDismiss.
     */
    public void onTopViewClicked(final int index, final List<String> mMenuItems) {
        LinearLayout ll = (LinearLayout) mTopView.getChildAt(0);
        ll = (LinearLayout) ll.getChildAt(index);
        ImageView imageView = (ImageView) ll.getChildAt(1);
        imageView.setImageResource(R.drawable.icon_sort_arrow_up_normal);

        // Only one drop-down is shown at a time; an open one is dismissed first, which also resets
        // its arrow.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        final LayoutInflater inflater = getLayoutInflater();
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.view_pop_bg, null);
        // 设置箭头不显示
        menuView.findViewById(R.id.view_arrow).setVisibility(View.GONE);
        mListView = menuView.findViewById(R.id.listView);
        mListView.setBackgroundResource(R.drawable.ebei_rectangle_grey_stroke_bg);
        final int textSize = (int) (getResources().getDimension(R.dimen.homepage_small_textsize));

        BaseAdapter mBaseAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses recycled rows, and every property is set again because a reused row may
                // come from any position.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.textview, null);
                }
                TextView tv = convertView.findViewById(R.id.tv);
                tv.setText(mMenuItems.get(position));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tv.setLayoutParams(lp);
                int paddingV = PublicFunctions.dp2px(mContext, 5);
                int paddingH = PublicFunctions.dp2px(mContext, 20);
                tv.setPadding(paddingH, paddingV, paddingH, paddingV);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.common_grey));
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mMenuItems.get(position);
            }

            @Override
            public int getCount() {
                return mMenuItems.size();
            }
        };
        mListView.setAdapter(mBaseAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing fires onDismiss, which turns the arrow back down; clearing the field
                // stops the next open from dismissing a closed window.
                popupWindow.dismiss();
                popupWindow = null;

                String title = mMenuItems.get(position);
                LinearLayout ll = (LinearLayout) mTopView.getChildAt(0);
                ll = (LinearLayout) ll.getChildAt(index);
                TextView tv = (TextView) ll.getChildAt(0);
                tv.setText(title);
                // Category column: position 0 (headquarters complaint) sends quesType 3 with an
                // empty category; positions 1 and 2 send quesType 1 with categories 6 and 5.
                if (index == 0) {
                    if (position == 0) {
                        params.put("biProblemCategory", "");
                        params.put("quesType", "3");
                    } else if (position == 1) {
                        params.put("biProblemCategory", "6");
                        params.put("quesType", "1");
                    } else if (position == 2) {
                        params.put("biProblemCategory", "5");
                        params.put("quesType", "1");
                    } else if (position == 3) {
                        params.put("biProblemCategory", "3");
                        params.put("quesType", "1");
                    }
                } else if (index == 1) {
                    // Sort column: the label is turned into its orderBy code, for example
                    // closed_rate gives 1.
                    params.put("orderBy", getOrderBy(title));
                } else {
                    // Time column: positions 0 to 3 become queryTime 1 to 4.
                    params.put("queryTime", (position + 1) + "");
                }
                setUrl();
                loadUrl(url);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measures the popup body without size limits so its height can be read below.
        menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        View itemView = inflater.inflate(R.layout.textview, null);
        TextView textView = itemView.findViewById(R.id.tv);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int paddingV = PublicFunctions.dp2px(this, 5);
        int paddingH = PublicFunctions.dp2px(this, 20);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        String tempStr = "";
        // Picks the longest label so the sample row is measured with the widest text.
        for (int i = 0; i < mMenuItems.size(); i++) {
            String item = mMenuItems.get(i);
            if (item.length() > tempStr.length()) {
                tempStr = item;
            }
        }
        textView.setText(tempStr);
        itemView.measure(0, 0);

        int width = PublicFunctions.getScreenSize(this).width;
        // The height is the measured popup body plus one sample row height per extra item, so
        // three items add two row heights.
        int height = menuView.getMeasuredHeight() + (itemView.getMeasuredHeight() * (mMenuItems.size() - 1));
        int xOffset = PublicFunctions.getScreenSize(this).width - width;
        int yOffset = PublicFunctions.dp2px(this, 5);
        // Shown against mTopView with top-left gravity, zero offsets and the full screen width.
        popupWindow = PublicFunctions.showPopupWindowWithView(menuView, mTopView, width, height, Gravity.TOP | Gravity.LEFT, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                LinearLayout ll = (LinearLayout) mTopView.getChildAt(0);
                ll = (LinearLayout) ll.getChildAt(index);
                ImageView imageView = (ImageView) ll.getChildAt(1);
                imageView.setImageResource(R.drawable.icon_sort_arrow_down_normal);
            }
        });
    }

    /**
     * Rebuilds url as urlOriginal followed by "?key=value&key=value", one pair per params entry,
     * with each value passed through getDefaultIfEmpty. For example, userId u and journalDate d
     * give base?userId=u&journalDate=d in the map's order. With params empty, url stays empty and
     * doLoadContent will not load it.
     */
    private void setUrl() {
        url = "";
        for (String key : params.keySet()) {
            if (url.length() == 0) {
                url = urlOriginal + "?";
            } else {
                url += "&";
            }
            url += key + "=" + PublicFunctions.getDefaultIfEmpty(params.get(key));
        }
    }

    /**
     * Maps a sort label to its orderBy code: task count 5, closed rate 1, closed in time 2, deal
     * timeout 6, reply timeout 7, non-normal close 8, return visit 3 and satisfaction 4; an
     * unmatched label gives an empty string.
     */
    private String getOrderBy(String title) {
        String orderBy = "";
        if (getString(R.string.task_count).equals(title)) {
            orderBy = "5";
        } else if (getString(R.string.closed_rate).equals(title)) {
            orderBy = "1";
        } else if (getString(R.string.closed_rate_in_time).equals(title)) {
            orderBy = "2";
        }
        else if (getString(R.string.deal_timeout).equals(title)) {
            orderBy = "6";
        }
        else if (getString(R.string.reply_timeout).equals(title)) {
            orderBy = "7";
        }
        else if (getString(R.string.non_normal_close).equals(title)) {
            orderBy = "8";
        }
        else if (getString(R.string.return_visit_rate).equals(title)) {
            orderBy = "3";
        } else if (getString(R.string.satisfaction_rate).equals(title)) {
            orderBy = "4";
        }
        return orderBy;
    }

    private void loadProject() {
        // Loads the project list in the background on the serial executor, then fills params from
        // the first project before the first page load.
        new LoadProjectTask(mContext, new LoadProjectTask.OnLoadProject() {
            @Override
            public void loadProject(ArrayList<Project> projectList) {
                if (projectList.size() > 0) {
                    Project p = projectList.get(0);
                    // An area id takes priority: when it is present the projectId parameter is
                    // removed, so the page filters by area only.
                    params.put("areaId", PublicFunctions.getDefaultIfEmpty(p.getAreaId()));
                    params.put("projectId", PublicFunctions.getDefaultIfEmpty(p.getProjectId()));
                    if (!PublicFunctions.isStringNullOrEmpty(p.getAreaId())) {
                        params.remove("projectId");
                    }
                    // The project id is still remembered so the filter screen opens with it
                    // selected.
                    if (!PublicFunctions.isStringNullOrEmpty(p.getProjectId())) {
                        selectProjectIds.add(p.getProjectId());
                    }
                    setUrl();
                    // This is the first load for projectDaily; if the list is empty, nothing is
                    // loaded from here.
                    doLoadContent();
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the filter screen started from the filter button.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                String allAreaId = PublicFunctions.getDefaultIfEmpty(data.getStringExtra("selectAllAreaId"));
                selectProjectIds = data.getStringArrayListExtra("selectProjectIds");
                ArrayList<String> allSelectProjectIds = (ArrayList<String>) data.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
                // If no project ids are returned, params and the page stay as they were.
                if (selectProjectIds != null && selectProjectIds.size() > 0) {
                    // List.toString gives "[a, b]"; stripping spaces and brackets leaves "a,b" for
                    // the projectId parameter.
                    String projectId = selectProjectIds.toString();
                    projectId = projectId.replace(" ", "").replace("[", "").replace("]", "");
                    params.put("areaId", allAreaId);
                    params.put("projectId", projectId);
                    // As in loadProject, a non-empty area id replaces the project filter.
                    if (!PublicFunctions.isStringNullOrEmpty(allAreaId)) {
                        params.remove("projectId");
                    }
                    setUrl();
                    loadUrl(url);
                }
            }
        }
    }

    private void doLoadContent() {
        // Skipped when url is empty; otherwise it sets up the clients, the settings and the script
        // bridge before the first load.
        if (!PublicFunctions.isStringNullOrEmpty(url)) {
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // tel: links are handed to whatever app handles ACTION_VIEW for them;
                    // returning false lets the WebView load every other link itself.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            WebSettings mSettings = mWebView.getSettings();
            new ProblemTaskUtil(mContext).initWebSettings(mSettings);
            // Exposes JsInterface to page script as the global "Android", which the share call
            // depends on.
            mWebView.addJavascriptInterface(new JsInterface(), "Android");

            loadUrl(url);
        }
    }

    private void loadUrl(String url) {

        // Appends the stored client token as the last query parameter, using "&" when the URL
        // already has a query; only this local copy changes, not the url field.
        if (!url.contains("?")) {
            url += "?";
        } else {
            url += "&";
        }
        url +=  "token=" + MySPUtilsName.getSP("client_token", "");
        WebView mv = mWebView;
        String u = url;
        // Gives the analytics JS bridge hook the same final URL before the WebView loads it.
        JSHookAop.loadUrl(mv, u);
        mv.loadUrl(u);
    }
}
