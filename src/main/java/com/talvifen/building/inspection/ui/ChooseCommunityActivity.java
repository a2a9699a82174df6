/*
 * Lets the user pick either a project (community) or, when started with a non-empty action, a
 * city, from a server-loaded list, and returns the choice to the caller through setResult. In
 * project mode the row at index 0 shows the current city, which comes either from the starting
 * intent or from a location permission request followed by a location fix. That city's name or
 * region id then filters the project request. The city chosen in a nested city-mode copy of this
 * activity (request 1) and the item picked in SearchItemActivity (request 2) come back through
 * onActivityResult. Network results are collected inside one RxJavaCall and copied into the
 * adapter's list only in finishTask.
 */
package com.talvifen.building.inspection.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.IndexControl;
import com.talvifen.ui.customviews.LetterIndexView;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.IPubBack;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class ChooseCommunityActivity extends BaseActivity {

    /**
     * Same object as this; the adapter and the async call use it to inflate views and show toasts.
     */
    private Context mContext;
    private CommonTitleBar titleBar;
    private SearchView searchView;
    private ListView mListView;
    private MyAdapter mAdapter;
    private LinearLayout mTopView;
    /**
     * Intent action that selects the mode: null or empty means choosing a project; any other value
     * (the row-0 link passes "city") means choosing a city, with letter headers and a letter
     * index.
     */
    private String mAction;

    /**
     * Row 0 of the list in both modes. Its name is overwritten in place by the location, failure
     * and picker paths, and each load puts this same object back at index 0.
     */
    private OptionItem currentCity;
    /**
     * Region id from the city picker. When it is empty, the project request filters by
     * currentCity's name instead; every location or failure path resets it to "".
     */
    private String cityId;

    /**
     * Rows shown by the adapter; once onCreate has run, index 0 is always currentCity, so real
     * entries start at 1.
     */
    private List<OptionItem> mList = new ArrayList<>();
    /**
     * Unfiltered project list used by the search screen. It is filled only in project mode and
     * only by a load whose extra fetch returned items.
     */
    private List<OptionItem> mListAll = new ArrayList<>();

    /**
     * Resolves the mode and the starting city, seeds mList with row 0, then starts either a
     * location request or a direct load. Project mode with no city in the intent locates first. A
     * passed city or city mode loads immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // isNeedPermission=false is written into the bundle handed to BaseActivity.onCreate; a
        // fresh Bundle is made on first launch so there is somewhere to put it.
        savedInstanceState.putBoolean("isNeedPermission", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full_letter);
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            currentCity = (OptionItem) intent.getSerializableExtra("currentCity");
        }
        // initView must run before the adapter is used below, because it creates mAdapter.
        initView();
        boolean isLocate = true;
        if (currentCity == null) {
            currentCity = new OptionItem();
            currentCity.setName(getString(R.string.ebei_get_location_doing));
        } else {
            isLocate = false;
            // A city that still carries the "locating" or "location failed" placeholder text is
            // shown blank rather than as a real city name.
            if (getString(R.string.ebei_get_location_doing).equals(currentCity.getName()) || getString(R.string.ebei_get_location_failure).equals(currentCity.getName())) {
                currentCity.setName("");
            }
        }
        currentCity.setTitle(getString(R.string.ebei_current_city));
        mList.add(currentCity);
        mAdapter.notifyDataSetChanged();
        if (PublicFunctions.isStringNullOrEmpty(mAction)) {
            if (isLocate) {
                doPermission();
            } else {
                loadData();
            }
        } else {
            loadData();
        }
    }

    /**
     * Builds the search header, sets the mode-specific title and attaches the adapter; it does not
     * load data.
     */
    private void initView() {
        mContext = this;
        titleBar = findViewById(R.id.view_title);
        mListView = findViewById(R.id.listView);
        mTopView = findViewById(R.id.view_indicator_p);
        mTopView.setVisibility(View.VISIBLE);
        mTopView.removeAllViews();
        findViewById(R.id.view_root).setBackgroundResource(com.beizi.ad.R.color.white);
        searchView = new SearchView(mContext);
        searchView.setSearchRealTime();
        searchView.setDividerVisible(false);
        mTopView.addView(searchView);

        searchView.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchItemActivity.class);
                List<OptionItem> list = new ArrayList<>();
                // The search screen gets the full project list when it has been loaded. Otherwise
                // it gets the current rows minus row 0, which is always the case in city mode
                // because mListAll is never filled there.
                if (mListAll.size() > 0) {
                    list.addAll(mListAll);
                } else {
                    list.addAll(mList.subList(1, mList.size()));
                }
                // The list is handed over through the application object rather than the intent;
                // request code 2 routes the picked item back to onActivityResult.
                QPIApplication.getApplication().setObjList(list);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (PublicFunctions.isStringNullOrEmpty(mAction)) {
            titleBar.setTitle(getString(R.string.ebei_choose_community));
        } else {
            titleBar.setTitle(getString(R.string.ebei_choose_city));
        }
        titleBar.setBottomDividerVisible(false);
        mListView.setDivider(null);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Asks for fine location with a top explanation banner. Granting it leads to a location fix.
     * Permanent denial opens a settings dialog whose callback falls back to a failure load. Any
     * other status falls back at once.
     */
    private void doPermission() {
        XPermissionClient xPermissionClient = new XPermissionClient(this).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_location_title))
                .setStrTopTipsContent("为更好的定位您的地理位置信息用于匹配项目位置，需要申请您的定位权限，我们仅在您的授权范围内获取您的地理位置。").setShowPermissionDialogTopTips(true);
        xPermissionClient.getAppPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new XPermissionClient.PermissionBack() {
            @Override
            public void pre() {

            }

            @Override
            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... lists) {
                // Every non-granted outcome ends the same way: cityId cleared, row 0 shows the
                // failure text, and loadData runs anyway, so the list still loads without a
                // location.
                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                    getLoacation();
                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                    XPermissionClient.startAppPermissionSetDialog("定位", "为更好的定位您的地理位置信息用于匹配项目位置，需要申请您的定位权限，我们仅在您的授权范围内获取您的地理位置。",
                            ChooseCommunityActivity.this, new IPubBack.iBack() {
                        @Override
                        public void back() {
                            // Runs from the settings dialog callback, so the failure load happens
                            // only after that dialog reports back.
                            cityId = "";
                            currentCity.setName(getString(R.string.ebei_get_location_failure));
                            mAdapter.notifyDataSetChanged();
                            loadData();
                        }
                    });
                } else {
                    cityId = "";
                    currentCity.setName(getString(R.string.ebei_get_location_failure));
                    mAdapter.notifyDataSetChanged();
                    loadData();
                }
            }
        });
    }

    /**
     * Registers a one-shot listener on the shared location client, then starts locating. The
     * listener reads the client's latest location and unregisters itself on the first callback, so
     * repeated taps on row 0 add a fresh listener each time.
     */
    private void getLoacation() {
        QPIApplication.OnLocationClientLocatedListener onLocationClientLocatedListener = new QPIApplication.OnLocationClientLocatedListener() {
            @Override
            public void onLocationClientLocated(String longitude, String latitude, String gpsTime, String cityCode, String cityName) {
                BDLocation bdLocation = BaiduClient.getClient().getLocation();
                loadCurrentCity(bdLocation);
                BaiduClient.getClient().removeOnLocationClientLocatedListener(this);
            }
        };
        BaiduClient.getClient().addOnLocationClientLocatedListener(onLocationClientLocatedListener);
        BaiduClient.getClient().startLocate();
    }

    /**
     * Either branch clears cityId and reloads, so the project request then filters by regionName.
     * With a city such as "Hangzhou" that name is sent. With no city the failure placeholder text
     * is sent as the name.
     */
    private void loadCurrentCity(BDLocation bdLocation) {
        if (null != bdLocation && !PublicFunctions.isStringNullOrEmpty(bdLocation.getCity())) {
            cityId = "";
            currentCity.setName(bdLocation.getCity());
            mAdapter.notifyDataSetChanged();
            loadData();
        } else {
            ToastUtils.showToast(R.string.ebei_get_location_failure);
            cityId = "";
            currentCity.setName(getString(R.string.ebei_get_location_failure));
            mAdapter.notifyDataSetChanged();
            loadData();
        }
    }

    /**
     * Shows a progress dialog, runs the request for the current mode and, in project mode, a
     * one-time unfiltered fetch for search. It then publishes the results in finishTask.
     */
    private void loadData() {
        // No dialog is shown once the activity is finishing; finishTask repeats the check before
        // dismissing.
        ProgressDialog mProgressDialog = !isFinishing()
                ? PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, null)
                : null;
        final ProgressDialog finalMProgressDialog = mProgressDialog;
        RxJavaCall<Object> rxJavaCall = new RxJavaCall<Object>() {

            // Per-call state: runTask fills these, and finishTask copies them into the activity
            // lists and index, so a load touches mList and mListAll only in finishTask.
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<OptionItem> list = new ArrayList<>();
            private Map<String, Integer> letterMap = new LinkedHashMap<>();
            private List<OptionItem> listAll = new ArrayList<>();

            // Fetches every project with only type=0 and no region filter, into listAll for the
            // search screen. An empty reply or a request error leaves listAll empty.
            private void loadAllData() {
                String urlData = "https://api.company.example/rest/syncBusinessInfo/findAssetByPcdt";
                String result;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "0");
                    InputStream inputStream = HttpUtil.submitToServer(urlData, params);
                    result = new String(JsonUtils.readInputStream(inputStream));
                    if (PublicFunctions.isStringNullOrEmpty(result)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            if (PublicFunctions.isStringNullOrEmpty(mAction)) {
                                OptionItem optionItem = new OptionItem();
                                optionItem.setId(item.optString("assetId"));
                                optionItem.setName(item.optString("assetName"));
                                optionItem.setObj(item.toString());
                                listAll.add(optionItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    // malformed data keeps whatever was parsed so far
                }
            }

            @Override
            public Object runTask() {
                try {
                    String urlData;
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "0");
                    InputStream inputStream;
                    if (PublicFunctions.isStringNullOrEmpty(mAction)) {
                        urlData = "https://api.company.example/rest/syncBusinessInfo/findAssetByPcdt";
                        // A region id picked from the city list takes priority over the name from
                        // location or the intent.
                        if (!PublicFunctions.isStringNullOrEmpty(cityId)) {
                            params.put("regionId", cityId);
                        } else {
                            params.put("regionName", currentCity.getName());
                        }
                        inputStream = HttpUtil.submitToServer(urlData, params);
                    } else {
                        urlData = "https://api.company.example/rest/syncBusinessInfo/findCityFromProject";
                        inputStream = HttpUtil.submitToServer(urlData, params);
                    }
                    String result = new String(JsonUtils.readInputStream(inputStream));
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        // httpResult is filled only from this request, never from loadAllData;
                        // with an empty reply it keeps its initial state.
                        httpResult.initWithJson(result);
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                if (PublicFunctions.isStringNullOrEmpty(mAction)) {
                                    OptionItem optionItem = new OptionItem();
                                    optionItem.setId(item.optString("assetId"));
                                    optionItem.setName(item.optString("assetName"));
                                    optionItem.setObj(item.toString());
                                    list.add(optionItem);
                                } else {
                                    // Each city group carries an initial such as "B" and a
                                    // "regions" array. Every region becomes one item titled with
                                    // that initial, so the adapter can print a header where the
                                    // title changes.
                                    String title = item.optString("regionUppercase");
                                    JSONArray array = item.getJSONArray("regions");
                                    if (array != null) {
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject object = array.getJSONObject(j);
                                            OptionItem optionItem = new OptionItem();
                                            optionItem.setId(object.optString("regionId"));
                                            optionItem.setName(object.optString("regionName"));
                                            optionItem.setTitle(title);
                                            list.add(optionItem);
                                        }
                                    }
                                }
                            }
                        }
                        // first position of each initial letter, for the letter index
                        if (!PublicFunctions.isStringNullOrEmpty(mAction)) {
                            // Indices are positions in list before currentCity is prepended. For
                            // titles A, A, B the map holds A→0 and B→2, in insertion order because
                            // it is a LinkedHashMap.
                            for (int i = 0; i < list.size(); i++) {
                                String value = list.get(i).getTitle().toUpperCase();
                                if (!letterMap.containsKey(value)) {
                                    letterMap.put(value, i);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-adds the shared currentCity so row 0 survives the mList.clear() in
                // finishTask.
                list.add(0, currentCity);
                // The full project list is fetched only while mListAll is empty. finishTask
                // replaces mListAll with listAll only when listAll has items, so loads that skip
                // this fetch keep the stored list.
                if (PublicFunctions.isStringNullOrEmpty(mAction) && mListAll.size() == 0) {
                    loadAllData();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!ChooseCommunityActivity.this.isFinishing()) {
                    PublicFunctions.dismissDialog(finalMProgressDialog);
                }
                if (!"200".equals(httpResult.getResultCode())) {
                    String msg = httpResult.getResultDesc();
                    ToastUtils.showToast(PublicFunctions.isStringNullOrEmpty(msg) ? mContext.getString(R.string.ebei_network_load_failure) : msg);
                } else {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // An empty listAll, either because the fetch was skipped or because it failed,
                    // keeps the previously stored full list.
                    if (listAll.size() > 0) {
                        mListAll.clear();
                        mListAll.addAll(listAll);
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(mAction)) {
                        LetterIndexView letterIndexView = findViewById(R.id.liv_letters);
                        letterIndexView.setVisibility(View.VISIBLE);
                        TextView hintTextView = findViewById(R.id.tv_hint);
                        // The letter index is attached after the rows are in place, using the
                        // letter positions computed in runTask.
                        new IndexControl(mListView, letterIndexView, hintTextView, letterMap, false);
                    }
                }
            }
        };
        rxJavaCall.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    OptionItem optionItem = (OptionItem) data.getSerializableExtra("city");
                    if (optionItem != null) {
                        // Setting cityId makes the next load send regionId instead of regionName.
                        cityId = optionItem.getId();
                        currentCity.setName(optionItem.getName());
                        mAdapter.notifyDataSetChanged();
                        loadData();
                    }
                }
            } else if (requestCode == 2) {
                if (PublicFunctions.isStringNullOrEmpty(mAction)) {
                    if (data != null) {
                        OptionItem optionItem = (OptionItem) data.getSerializableExtra("item");
                        if (optionItem != null) {
                            Project project = new Project();
                            project.setProjectId(optionItem.getId());
                            project.setProjectName(optionItem.getName());
                            Intent intent = new Intent();
                            intent.putExtra("project", project);
                            intent.putExtra("projectInfo", optionItem);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    if (data != null) {
                        OptionItem optionItem = (OptionItem) data.getSerializableExtra("item");
                        if (optionItem != null) {
                            Intent intent = new Intent();
                            intent.putExtra("city", optionItem);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapter over mList. Position 0 is a custom city header; every other position is a named row
     * with an optional group title and a footer divider.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public OptionItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_community_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.dividerFooter = convertView.findViewById(R.id.dividerFooter);
                holder.customView = convertView.findViewById(R.id.view_custom);
                holder.commonView = convertView.findViewById(R.id.view_common);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OptionItem item = getItem(position);
            String groupName = PublicFunctions.getDefaultIfEmpty(item.getTitle());
            // The header is rebuilt on every bind and replaces the previous children of
            // customView. It shows the title, the city name and, in project mode only, a "switch
            // city" link.
            if (position == 0) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setPadding(PublicFunctions.dp2px(mContext, 17), 0, PublicFunctions.dp2px(mContext, 17), 0);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                textView.setTextColor(Color.parseColor("#888888"));
                textView.setText(item.getTitle());
                textView.setPadding(0, 0, 0, PublicFunctions.dp2px(mContext, 10));
                linearLayout.addView(textView);
                LinearLayout view = new LinearLayout(mContext);
                view.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout view1 = new LinearLayout(mContext);
                TextView textView1 = new TextView(mContext);
                textView1.setBackgroundResource(R.drawable.corner_grey_stroke_bg);
                textView1.setTextSize(14);
                textView1.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
                textView1.setText(item.getName());
                textView1.setGravity(Gravity.CENTER);
                textView1.setPadding(PublicFunctions.dp2px(mContext, 32), 0, PublicFunctions.dp2px(mContext, 32), 0);
                view1.addView(textView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PublicFunctions.dp2px(mContext, 30)));
                view.addView(view1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                TextView textView2 = new TextView(mContext);
                textView2.setTextSize(12);
                textView2.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
                textView2.setText(R.string.ebei_switch_city);
                if (PublicFunctions.isStringNullOrEmpty(mAction)) {
                    textView2.setVisibility(View.VISIBLE);
                    // In project mode tapping the city name runs the permission and location flow
                    // again, which ends in a reload.
                    textView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPermission();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    textView2.setVisibility(View.GONE);
                }
                view.addView(textView2);
                linearLayout.addView(view);
                // The link starts this activity in city mode with action "city" and the current
                // city, and its answer comes back as request 1.
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ChooseCommunityActivity.class);
                        intent.setAction("city");
                        intent.putExtra("currentCity", currentCity);
                        startActivityForResult(intent, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                holder.customView.removeAllViews();
                holder.customView.addView(linearLayout);
                holder.customView.setVisibility(View.VISIBLE);
                holder.commonView.setVisibility(View.GONE);
                return convertView;
            }
            holder.customView.setVisibility(View.GONE);
            holder.commonView.setVisibility(View.VISIBLE);

            // position is at least 1 here, so position - 1 is always valid; for position 1 the
            // previous row is the header, whose title differs from any group initial.
            OptionItem preItem = getItem(position - 1);
            String preGroupName = preItem.getTitle();
            // Group titles appear only in city mode, where they show at the first row of each
            // initial. With rows [header, A, A, B] the titles show at positions 1 and 3.
            boolean isShowTitle = !PublicFunctions.isStringNullOrEmpty(mAction);
            if (isShowTitle) {
                isShowTitle = !PublicFunctions.getDefaultIfEmpty(preGroupName).equals(groupName);
            }
            if (isShowTitle) {
                holder.tvTitle.setText(groupName);
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }
            holder.tvName.setText(item.getName());
            String nextGroupName = null;
            // the footer divider only separates items of the same group
            boolean hideDivider = position == getCount() - 1;
            if (!hideDivider) {
                OptionItem nextItem = getItem(position + 1);
                nextGroupName = nextItem.getTitle();
                hideDivider = !groupName.equals(PublicFunctions.getDefaultIfEmpty(nextGroupName));
            }
            holder.dividerFooter.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
            // Only the name text reacts to taps, and it reports the position captured for this
            // bind.
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        /**
         * Row 0 is ignored in both modes. Project mode returns a Project built from the item's id
         * and name plus the item itself; city mode returns the item as "city". Either way the
         * activity then finishes.
         */
        private void onItemClick(int position) {
            OptionItem item = getItem(position);
            if (PublicFunctions.isStringNullOrEmpty(mAction)) {
                if (position != 0) {
                    Project project = new Project();
                    project.setProjectId(item.getId());
                    project.setProjectName(item.getName());
                    Intent intent = new Intent();
                    intent.putExtra("project", project);
                    intent.putExtra("projectInfo", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                if (position != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("city", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

        /**
         * Views of one recycled row, looked up once when it is inflated and stored as the view's
         * tag.
         */
        class ViewHolder {
            TextView tvTitle;
            TextView tvName;
            View dividerFooter;
            LinearLayout customView;
            View commonView;
        }
    }
}
