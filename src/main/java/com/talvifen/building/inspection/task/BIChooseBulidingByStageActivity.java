/*
 * Shows a pull-to-refresh list of buildings for one project and question range, fetched by an HTTP
 * POST and filtered on the device by the search text. Pull-down, search and the first refresh on
 * creation reset paging to page 1 and call loadList, while pull-up advances the page until a page
 * yields no items. The isRefreshing flag is shared by every path so that a new load is not started
 * while one is running. Tapping a building opens the room chooser with this activity's intent
 * extras, and a successful result from it is passed back to this activity's caller.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaPreCall;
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

public class BIChooseBulidingByStageActivity extends BaseActivity {

    /**
     * Sent unchanged as the pageSize parameter of every request.
     */
    private static final int PAGE_SIZE = 65535;

    private Context mContext;

    /**
     * Backing list of the adapter; finishTask clears it when page 1 arrives, appends items from
     * later pages, then notifies the adapter.
     */
    private List<BIApartmentItem> mList = new ArrayList<>();
    private BaseAdapter mAdapter;

    private PullToRefreshListView mPullToRefreshView;
    private ListView mListView;
    private ProgressDialog mProgressDialog = null;
    /**
     * True from the moment a load is started until its finishTask runs, so pull and search
     * handlers can tell a load is in flight.
     */
    private boolean isRefreshing;
    /**
     * mCurrentPage is the 1-based page sent as startIndex; mLastPage holds the page that came back
     * empty, or -1 after a reset, and pull-up stops once the two are equal.
     */
    private int mCurrentPage;
    private int mLastPage;
    /**
     * Set when a search arrives during a load, so that finishTask starts a fresh page-1 load
     * afterwards.
     */
    private boolean isNeedLoad;

    private String mQuesRangeId;
    /**
     * Optional flag from the intent; it is sent as isPubArea only when it is non-empty.
     */
    private String isPublic;

    private String mProjectId;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlistview);
        initView();
        // Starts the first refresh without user action, so the list loads as soon as the screen
        // opens.
        mPullToRefreshView.doPullRefreshing(true, 300);
    }

    private void initView() {
        mContext = this;
        Intent intent = getIntent();
        // Without an intent the three ids stay null and are still put into the request map.
        if (intent != null) {
            mProjectId = intent.getStringExtra("projectId");
            mQuesRangeId = intent.getStringExtra("quesRangeId");
            isPublic = intent.getStringExtra("isPublic");
        }
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.building_list);
        mPullToRefreshView = findViewById(R.id.listview);
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1, so finishTask replaces the list instead of
                // appending to it.
                if (!isRefreshing) {
                    isRefreshing = true;
                    mCurrentPage = 1;
                    mLastPage = -1;
                    loadList();
                } else {
                    mPullToRefreshView.onPullDownRefreshComplete();
                    isRefreshing = false;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: page 3 returned nothing, so mLastPage is 3; the next pull-up finds
                // mCurrentPage equal to it and shows the end-of-list toast instead of requesting
                // page 4.
                if (mCurrentPage != mLastPage) {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        mCurrentPage++;
                        loadList();
                    }
                } else {
                    mPullToRefreshView.onPullUpRefreshComplete();
                    ToastUtils.showToast(R.string.pull_to_refresh_to_end);
                    isRefreshing = false;
                }
            }
        });

        mListView = mPullToRefreshView.getRefreshableView();
        mAdapter = new CommonListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
        mListView.setSelector(getResources().getDrawable(client.R.color.transparent));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The same intent is reused, so projectId, quesRangeId and isPublic reach the room
                // chooser together with the added buildingId.
                BIApartmentItem apartment = mList.get(position);
                Intent intent = getIntent();
                intent.setClass(mContext, BIChooseRoomByBuildingActivity.class);
                intent.putExtra("buildingId", apartment.getBuildingId());
                startActivityForResult(intent, 1);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        searchView = findViewById(R.id.view_search3);
        searchView.setVisibility(View.VISIBLE);
        searchView.setHint(R.string.please_input_building);
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String searchWord) {
                if (isRefreshing) {
                    // Deferred rather than dropped; finishTask reloads the list from page 1.
                    isNeedLoad = true;
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * Same reset as a pull-down; the search text is read later, in preTask, so the current text is
     * used.
     */
    private void refreshData() {
        if (!isRefreshing) {
            isRefreshing = true;
            mCurrentPage = 1;
            mLastPage = -1;
            loadList();
        } else {
            mPullToRefreshView.onPullUpRefreshComplete();
            isRefreshing = false;
        }
    }

    private void loadList() {
        // A dialog is shown only if none is visible, so back-to-back loads reuse the one already
        // on screen.
        if (!isFinishing() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = PublicFunctions.showProgressDialog(
                    mContext,             // context
                    "",                           // title
                    getString(R.string.please_wait_for_a_sec), //message
                    true,                     // indeterminate
                    false,                        // cancelable
                    null                          // cancelListener
            );
        }

        // preTask captures the search text before runTask builds the request; parsed items stay in
        // this object's own list and are copied into mList only in finishTask.
        new RxJavaPreCall<Object>() {
            // Filled only when a non-empty response arrives; otherwise finishTask checks the
            // result code of this untouched object.
            private BaseHttpResult httpResult = new BaseHttpResult();
            private String searchTerm;
            private List<BIApartmentItem> list = new ArrayList<>();

            @Override
            public void preTask() {
                searchTerm = searchView.getSearchText();
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("projectId", mProjectId);
                    map.put("quesRangeId", mQuesRangeId);
                    // The page number, not an item offset, is sent as startIndex.
                    map.put("startIndex", ""+ mCurrentPage);
                    map.put("pageSize", ""+ PAGE_SIZE);
                    if (!PublicFunctions.isStringNullOrEmpty(isPublic)) {
                        map.put("isPubArea", isPublic);
                    }
                    ParseTool parseTool = new ParseTool();
                    String httpRresult = parseTool.getUrlDataOfPost(
                            "https://crm.example/mkf/rest/buildingInfo/buildingDetailList", map);
                    // An empty response leaves the local list empty.
                    if (!PublicFunctions.isStringNullOrEmpty(httpRresult)) {
                        JSONObject rootObject = new JSONObject(httpRresult);
                        httpResult.initWithJson(httpRresult);
                        // A missing data array yields no items; a non-object element makes
                        // getJSONObject throw, and the items parsed before it are kept.
                        JSONArray jsonArray = rootObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BIApartmentItem item = new BIApartmentItem();
                                JSONObject object = jsonArray.getJSONObject(i);
                                item.setBuildingId(object.optString("buildingId"));
                                item.setBuildingName(object.optString("buildingLocation"));
                                // The search filter is applied locally to the name taken from
                                // buildingLocation, so only matching items of the fetched page are
                                // kept.
                                if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                                    if (PublicFunctions.findKeyInWord(item.getBuildingName(), searchTerm)) {
                                        list.add(item);
                                    }
                                } else {
                                    list.add(item);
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
                // On a result code other than "200" the server's description is toasted, both
                // refresh indicators close, and mList is left as it was.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                    mPullToRefreshView.onPullDownRefreshComplete();
                    mPullToRefreshView.onPullUpRefreshComplete();
                    isRefreshing = false;
                    return;
                }
                if (mCurrentPage == 1) {
                    mList.clear();
                }
                // An empty result marks the current page as the last one; if the search filter
                // removes every item of page 1, mLastPage becomes 1 and later pull-ups only show
                // the end toast.
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                } else {
                    mLastPage = mCurrentPage;
                }
                mAdapter.notifyDataSetChanged();
                mPullToRefreshView.onPullDownRefreshComplete();
                mPullToRefreshView.onPullUpRefreshComplete();
                isRefreshing = false;
                // The deferred search runs now, reloading from page 1 with whatever text the
                // search box holds at this point.
                if (isNeedLoad) {
                    isNeedLoad = false;
                    refreshData();
                }
            }
        }.start();
    }

    /**
     * List item type whose display name is the building name parsed from buildingLocation.
     */
    class BIApartmentItem extends BIApartment implements OnItemDisplayListener {

        @Override
        public String getDisplayName() {
            return getBuildingName();
        }
    }

    /**
     * Any RESULT_OK from the room chooser is forwarded with its data to this activity's caller and
     * closes the list; other result codes keep it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
