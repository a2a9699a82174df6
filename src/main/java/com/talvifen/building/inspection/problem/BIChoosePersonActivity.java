/*
 * Shows a three-column picker for choosing a person for an apartment and returns the chosen user
 * to the caller. The first column holds three fixed categories. Picking a category loads its
 * second-level entries over HTTP. Picking a second-level entry fills the third column with users,
 * either from the map built during the second load (building category) or from a further request.
 * The selection fields, the three backing lists and the user map are shared by the click handler
 * and both loaders, and the start-up order matters: loadFirstData selects row 0, which triggers
 * loadSecondData, which on success selects second-level row 0. Tapping a user, or getting an OK
 * result back from the search screen, ends this activity with that result.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPIPersonOnlineActivity;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Acts as the single item-click listener for all three lists and tells them apart by the parent
 * view id in onItemClick.
 */
public class BIChoosePersonActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds whichever loader's dialog was shown last; each loader overwrites it before starting
     * and dismisses it in its finishTask.
     */
    private ProgressDialog mProgressDialog;

    private Context mContext;
    private ListView mFirstListView;
    private ListView mSecondListView;
    private ListView mThreeListView;
    private BaseAdapter mFirstAdapter;
    private BaseAdapter mSecondAdapter;
    private BaseAdapter mThreeAdapter;
    /**
     * The three lists below are the same instances handed to the adapters, so they are only ever
     * changed in place with clear/addAll followed by notifyDataSetChanged; assigning a new list
     * would leave the adapters showing the old one.
     */
    private List<OptionItem> fdatasource = new ArrayList<OptionItem>();
    private List<OptionItem> sdatasource = new ArrayList<OptionItem>();
    private List<QpiUser> tdatasource = new ArrayList<QpiUser>();
    /**
     * Maps a second-level entry name to the users listed under it; it is filled only by
     * getMaintainJobList and read only for the building category in onItemClick.
     */
    private Map<String, List<QpiUser>> tMaintainUserMap = new HashMap<String, List<QpiUser>>();

    /**
     * -1 means no row is selected yet; the click handler uses the old index to clear that item's
     * check flag before moving the selection.
     */
    private int firstSelectedPosition = -1;
    private int secondSelectedPosition = -1;

    private BIApartment mApartment;
    private Project mProject;
    private String mUserId;
    private String titleName;

    /**
     * Defaults to true when the extra is absent; when false, any user whose id equals mUserId is
     * dropped in both getMaintainJobList and loadThirdData.
     */
    private boolean isCurrentUserVisible;//是否显示当前用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_room_info);
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must supply APARTMENT: initView reads its project id and
            // getMaintainJobList its apartment id.
            mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            titleName = intent.getStringExtra("TITLE_NAME");
            isCurrentUserVisible = intent.getBooleanExtra("isCurrentUserVisible", true);
        }
        initView();
    }

    private void initView() {
        mContext = this;
        // Falls back to an empty string when no id is stored; it is used both as the provider
        // query argument and for the current-user filter.
        mUserId = MySPUtilsName.getSP("userId", "");
        mProject = new Project();
        // Only the project id is known here; the area id is looked up later in loadSecondData and
        // kept in mProject.
        mProject.setProjectId(mApartment.getProjectId());

        TextView titleView = findViewById(R.id.tvTitle);
        // The default title is set first and replaced only when the caller passed a non-empty
        // TITLE_NAME.
        titleView.setText(R.string.qpi_person_distribution);
        if (!PublicFunctions.isStringNullOrEmpty(titleName)) {
            titleView.setText(titleName);
        }

        // Type 1 selects the first-column colors in ContentAdapter.getView; the second list uses
        // type 2.
        mFirstAdapter = new ContentAdapter(this, fdatasource, 1);
        mFirstListView = findViewById(R.id.firstList);
        mFirstListView.setAdapter(mFirstAdapter);
        mFirstListView.setOnItemClickListener(this);
        mFirstListView.setDivider(this.getResources().getDrawable(R.drawable.divider_common_grey));

        mSecondAdapter = new ContentAdapter(this, sdatasource, 2);
        mSecondListView = findViewById(R.id.secondList);
        mSecondListView.setOnItemClickListener(this);
        mSecondListView.setDivider(this.getResources().getDrawable(R.drawable.divider_common_grey));
        mSecondListView.setAdapter(mSecondAdapter);

        mThreeAdapter = new PersonAdapter(this, tdatasource);
        mThreeListView = findViewById(R.id.threeList);
        mThreeListView.setOnItemClickListener(this);
        mThreeListView.setDivider(this.getResources().getDrawable(R.drawable.divider_common_grey));
        mThreeListView.setAdapter(mThreeAdapter);

        SearchView searchView = findViewById(R.id.view_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setHint(R.string.search);
        searchView.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets a copy of this activity's intent, so it sees the same
                // extras, and is started with request code 1, which onActivityResult checks for.
                Intent intent = PublicFunctions.getIntentFromClone(getIntent());
                intent.setClass(mContext, QPIPersonOnlineActivity.class);
                startActivityForResult(intent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Starts the whole selection chain; see loadFirstData.
        loadFirstData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // loadFirstData and loadSecondData also call this directly, passing the list view itself,
        // a null row view and position 0.
        switch (parent.getId()) {
            case R.id.firstList:
                // The second list is about to be replaced by loadSecondData, so the old index
                // would point into the new list; resetting it stops the second-list branch from
                // unchecking an unrelated item.
                secondSelectedPosition = -1;
                if (firstSelectedPosition > -1) {
                    fdatasource.get(firstSelectedPosition).setCheck(false);
                }
                // For example, tapping row 2 while row 0 is selected clears row 0's flag, checks
                // row 2 and reloads the second column for that category.
                firstSelectedPosition = position;
                fdatasource.get(firstSelectedPosition).setCheck(true);
                mFirstAdapter.notifyDataSetChanged();
                loadSecondData();
                break;
            case R.id.secondList:
                if (secondSelectedPosition > -1) {
                    sdatasource.get(secondSelectedPosition).setCheck(false);
                }
                secondSelectedPosition = position;
                sdatasource.get(secondSelectedPosition).setCheck(true);
                mSecondAdapter.notifyDataSetChanged();

                // Categories are told apart by their displayed text, so the names added in
                // loadFirstData must stay equal to the strings compared here and in
                // loadSecondData.
                String firstContent = fdatasource.get(firstSelectedPosition).getName();
                // For the building category the users were already fetched along with the second
                // list, so no request is made; the other two categories fetch users by job id.
                if (getString(R.string.building_butt_joint_member).equals(firstContent)) {
                    OptionItem secondItem = sdatasource.get(secondSelectedPosition);
                    tdatasource.clear();
                    // Each key here was put in the map together with the matching second-level
                    // entry by getMaintainJobList. An entry left from another category after a
                    // failed reload has no list, and then no users are shown.
                    List<QpiUser> qpiUsers = tMaintainUserMap.get(secondItem.getName());
                    if (qpiUsers != null) {
                        tdatasource.addAll(qpiUsers);
                    }
                    mThreeAdapter.notifyDataSetChanged();
                } else {
                    loadThirdData();
                }
                break;
            case R.id.threeList:
                // The chosen user goes back under the extra key qpiPerson with RESULT_OK, and this
                // screen closes.
                QpiUser qpiPerson = tdatasource.get(position);
                Intent intent = new Intent();
                intent.putExtra("qpiPerson", qpiPerson);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
        // Runs for every path, including the direct calls where the row view is null.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result from the search screen (request code 1) is passed on unchanged to this
        // activity's caller; a cancelled search leaves the picker open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, intent);
            finish();
        }
    }

    /**
     * Index 0 is the building category, so the automatic first selection always loads the building
     * list first; index 1 is project and index 2 is area.
     */
    private void loadFirstData() {
        OptionItem optionItem = new OptionItem();
        optionItem.setName(getString(R.string.building_butt_joint_member));
        fdatasource.add(optionItem);

        optionItem = new OptionItem();
        optionItem.setName(getString(R.string.project_butt_joint_member));
        fdatasource.add(optionItem);

        optionItem = new OptionItem();
        optionItem.setName(getString(R.string.area_butt_joint_member));
        fdatasource.add(optionItem);

        mFirstAdapter.notifyDataSetChanged();
        // Simulates a tap on row 0 so that the first category is highlighted and its second-level
        // data is loaded without user input.
        onItemClick(mFirstListView, null, 0, 0);
    }

    private void loadSecondData() {
        // The dialog is shown before the task starts and closed in finishTask whether or not the
        // request worked.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();
            // Results are collected here and copied into sdatasource only in finishTask, so the
            // list the adapter reads is not changed while runTask is working.
            List<OptionItem> sdatasourceT = new ArrayList<OptionItem>();

            @Override
            public Object runTask() {
                // The area id is read from the local project table only while it is still empty;
                // after one successful lookup it is reused. If no row matches, it stays empty and
                // the query repeats on the next load.
                if (PublicFunctions.isStringNullOrEmpty(mProject.getAreaId())) {
                    String selection = "userId=? AND projectId=?";
                    String[] selectionArgs = new String[]{String.valueOf(mUserId), String.valueOf(mProject.getProjectId())};
                    Cursor cursor = getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, selectionArgs, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            mProject.setAreaId(cursor.getString(cursor.getColumnIndex("projectAreaId")));
                        }
                        cursor.close();
                    }
                }
                // Guards the lookup below when the task runs with no first-level row selected.
                if (firstSelectedPosition < 0) {
                    firstSelectedPosition = 0;
                }

                // Area and project entries get their own requests; any other name, which in
                // practice is the building category, goes to getMaintainJobList.
                String firstContent = fdatasource.get(firstSelectedPosition).getName();
                if (getString(R.string.area_butt_joint_member).equals(firstContent)) {
                    httpResult = getAreaJobList(sdatasourceT);
                } else if (getString(R.string.project_butt_joint_member).equals(firstContent)) {
                    httpResult = getProjectJobList(sdatasourceT);
                } else {
                    httpResult = getMaintainJobList(sdatasourceT);
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // The second column is replaced only when the parsed result code is "200";
                // otherwise the toast shows the result description and the second and third
                // columns keep their previous contents.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                } else {
                    sdatasource.clear();
                    sdatasource.addAll(sdatasourceT);
                    mSecondAdapter.notifyDataSetChanged();
                    // An empty result also clears the users. Otherwise row 0 is selected, which
                    // either reads the map or calls loadThirdData.
                    if (sdatasource.size() == 0) {
                        tdatasource.clear();
                        mThreeAdapter.notifyDataSetChanged();
                    } else {
                        onItemClick(mSecondListView, null, 0, 0);
                    }
                }
            }
        }.start();
    }

    /**
     * Posts the area id with parentFlag "true" and turns each element of the data array into an
     * entry holding jobId and jobName. An empty response returns the fresh result untouched.
     * Exceptions are only printed, so the list may hold entries parsed before a failure.
     */
    private BaseHttpResult getAreaJobList(List<OptionItem> fdatasourceT) {
        BaseHttpResult result = new BaseHttpResult();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("areaId", mProject.getAreaId());
            params.put("parentFlag", "true");
            // The result fields are parsed only when the response is non-empty; an empty response
            // adds no entries.
            String urlDataOfPost = new ParseTool().getUrlDataOfPost("https://api.service.example/mkf/rest/jobInfo/getJobArch", params);
            if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {
                JSONObject jsonObject = new JSONObject(urlDataOfPost);
                result.initWithJson(urlDataOfPost);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobObject = jsonArray.getJSONObject(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(jobObject.optString("jobId"));
                        optionItem.setName(jobObject.optString("jobName"));
                        fdatasourceT.add(optionItem);
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same request and parsing as getAreaJobList, but it sends the project id instead of
     * parentFlag, so the job list is scoped to this project.
     */
    private BaseHttpResult getProjectJobList(List<OptionItem> fdatasourceT) {
        BaseHttpResult result = new BaseHttpResult();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("areaId", mProject.getAreaId());
            params.put("projectId", mProject.getProjectId());
            String urlDataOfPost = new ParseTool().getUrlDataOfPost("https://api.service.example/mkf/rest/jobInfo/getJobArch", params);
            if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {
                JSONObject jsonObject = new JSONObject(urlDataOfPost);
                result.initWithJson(urlDataOfPost);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobObject = jsonArray.getJSONObject(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(jobObject.optString("jobId"));
                        optionItem.setName(jobObject.optString("jobName"));
                        fdatasourceT.add(optionItem);
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each data row is one user together with the name of its group (dictName). The first row with
     * a given name adds a second-level entry and an empty user list to the map, and later rows
     * with that name only append users. For example, rows (A,u1), (B,u2), (A,u3) give entries
     * [A,B] with A mapped to [u1,u3] and B to [u2].
     */
    private BaseHttpResult getMaintainJobList(List<OptionItem> fdatasourceT) {
        BaseHttpResult result = new BaseHttpResult();
        Map<String, String> params = new HashMap<String, String>();
        params.put("houseInfoId", mApartment.getApartmentId());
        try {
            String urlDataOfPost = new ParseTool().getUrlDataOfPost("https://api.service.example/mkf/rest/buildingInfo/getUserByHouseInfo", params);
            if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {
                JSONObject jsonObject = new JSONObject(urlDataOfPost);
                result.initWithJson(urlDataOfPost);
                // Discards anything already collected for this load before the new rows are
                // grouped.
                fdatasourceT.clear();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    // The map is reset only when a data array is present, so a response without
                    // one leaves the previous groups in place.
                    tMaintainUserMap.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobObject = jsonArray.getJSONObject(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setName(jobObject.optString("dictName"));
                        List<QpiUser> qpiUsers = tMaintainUserMap.get(optionItem.getName());
                        if (qpiUsers == null) {
                            qpiUsers = new ArrayList<QpiUser>();
                            tMaintainUserMap.put(optionItem.getName(), qpiUsers);
                            fdatasourceT.add(optionItem);
                        }
                        QpiUser qpiUser = new QpiUser();
                        qpiUser.setUserid(jobObject.optString("userId"));
                        qpiUser.setUserName(jobObject.optString("userName"));
                        qpiUser.setUserAccount(jobObject.optString("userAccount"));
                        qpiUser.setProjectId(mProject.getProjectId());
                        // A group is still listed when the current user was its only member and
                        // was filtered out; selecting it then shows an empty third column.
                        if (isCurrentUserVisible || !mUserId.equals(qpiUser.getUserid())) {
                            qpiUsers.add(qpiUser);
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void loadThirdData() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();
            List<QpiUser> tdatasourceT = new ArrayList<QpiUser>();

            @Override
            public Object runTask() {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the job id stored by getAreaJobList or getProjectJobList on the selected
                // second-level entry.
                OptionItem optionItem = sdatasource.get(secondSelectedPosition);
                params.put("jobId", optionItem.getId());
                try {
                    String urlDataOfPost = new ParseTool().getUrlDataOfPost("https://api.service.example/mkf/rest/jobInfo/getJobArchUsers", params);
                    if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {
                        JSONObject jsonObject = new JSONObject(urlDataOfPost);
                        httpResult.initWithJson(urlDataOfPost);
                        tdatasourceT.clear();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            // This also empties the building category's user map; it is refilled
                            // the next time getMaintainJobList runs.
                            tMaintainUserMap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobObject = jsonArray.getJSONObject(i);
                                QpiUser qpiUser = new QpiUser();
                                qpiUser.setUserid(jobObject.optString("userId"));
                                qpiUser.setUserName(jobObject.optString("userName"));
                                qpiUser.setUserAccount(jobObject.optString("userAccount"));
                                qpiUser.setProjectId(mProject.getProjectId());
                                // Same current-user filter as in getMaintainJobList.
                                if (isCurrentUserVisible || !mUserId.equals(qpiUser.getUserid())) {
                                    tdatasourceT.add(qpiUser);
                                }
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // The user list is replaced only on result code "200"; on any other code the
                // previous users stay visible and the description is shown.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                } else {
                    tdatasource.clear();
                    tdatasource.addAll(tdatasourceT);
                    mThreeAdapter.notifyDataSetChanged();
                }
            }
        }.start();
    }

    /**
     * Renders OptionItem names for the first two columns. The check flag and the type passed in
     * choose the row background, so the selected row is marked only through setCheck and
     * notifyDataSetChanged.
     */
    private class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<OptionItem> mContents;
        private int type;

        public ContentAdapter(Context mContext, List<OptionItem> mContents,
                              int type) {
            super();
            this.mContext = mContext;
            this.mContents = mContents;
            this.type = type;
        }

        @Override
        public int getCount() {
            return this.mContents.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item; onItemClick reads the backing lists
            // directly by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            private LinearLayout all;
            private TextView name;
            private ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;
            // Rows are reused through the tag holder, so the arrow is hidden once when a row is
            // inflated and only the text and background are set on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.text_and_image_inspect, null);
                holder.name = view.findViewById(R.id.tvContent);
                holder.all = view.findViewById(R.id.ll_all);
                holder.image = view.findViewById(R.id.ivArrow);
                holder.image.setVisibility(View.GONE);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            OptionItem optionItem = mContents.get(position);
            holder.name.setText(optionItem.getName());
            // First-column rows use color one when selected and white otherwise; second-column
            // rows use two when selected and one otherwise, so a selected entry stands out against
            // its column.
            if (type == 1) {//第一级
                if (optionItem.isCheck()) {
                    holder.all.setBackgroundResource(R.color.one);
                } else {
                    holder.all.setBackgroundResource(com.beizi.ad.R.color.white);
                }
            } else {
                if (optionItem.isCheck()) {
                    holder.all.setBackgroundResource(R.color.two);
                } else {
                    holder.all.setBackgroundResource(R.color.one);
                }
            }
            return view;
        }
    }

    /**
     * Renders the third column with the same row layout. All rows share one background because a
     * tap returns the user at once and no selection state is kept.
     */
    private class PersonAdapter extends BaseAdapter {

        private Context mContext;
        private List<QpiUser> mUsers;

        public PersonAdapter(Context mContext, List<QpiUser> mUsers) {
            super();
            this.mContext = mContext;
            this.mUsers = mUsers;
        }

        @Override
        public int getCount() {
            return this.mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, as in ContentAdapter; the click handler takes the user from
            // tdatasource by the same index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            private LinearLayout all;
            private TextView name;
            private ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.text_and_image_inspect, null);
                holder.name = view.findViewById(R.id.tvContent);
                holder.all = view.findViewById(R.id.ll_all);
                holder.image = view.findViewById(R.id.ivArrow);
                holder.image.setVisibility(View.GONE);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            QpiUser qpiUser = mUsers.get(position);
            // Only the user name is shown; the id, account and project id set by the loaders
            // travel with the returned QpiUser.
            holder.name.setText(qpiUser.getUserName());
            holder.all.setBackgroundResource(R.color.two);
            return view;
        }
    }
}
