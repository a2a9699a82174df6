/*
 * Shows a paged, searchable list of rooms for one delivery process and lets the current user open
 * a room's process list. onCreate reads the project and the chosen process from the starting
 * intent, then initView wires the pull-to-refresh list, the adapter and the search box, and then
 * the first page is loaded. Pull-down, search and a successful return from the process screen all
 * reset paging to page 1. Pull-up asks for the next page until a short or empty page marks the
 * end. Each load fills roomList, and MyAdapter renders it as cards built in code.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.DeliveryConfirmItem;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The required view fields are assigned by ButterKnife.bind in onCreate and must not be used
 * before it runs.
 */
public class BIDeliveryRoomListActivity extends BaseActivity {
    /**
     * Number of rooms asked for per request. A page that returns fewer rooms than this is taken as
     * the last one.
     */
    private static final int PAGE_SIZE = 20;
    @BindView(com.beizi.ad.R.id.title_bar)
    CommonTitleBar viewTitle;
    @BindView(torbetro.yongsheng.com.R.id.listview)
    PullToRefreshListView mPullToRefreshListView;
    @BindView(torbetro.yongsheng.com.R.id.view_search3)
    SearchView mSearchView;
    /**
     * Backing data for MyAdapter. It is cleared when page 1 arrives and appended to for later
     * pages.
     */
    private List<DeliveryConfirmItem> roomList = new ArrayList<>();
    private MyAdapter mAdapter;
    private Context mContext;
    private Project mProject;
    /**
     * Page number sent as startIndex. It is 1-based and counts pages, not rows.
     */
    private int mCurrentPage = 1;
    /**
     * Page at which loading stopped. It is set to -1 on every reset so that it matches no real
     * page. Before the first load finishes it is 0, which also matches no page.
     */
    private int mLastPage;
    /**
     * Marks a pull-driven load as in flight, so repeated pulls do not start overlapping requests.
     * Search and activity-result loads do not set it.
     */
    private boolean isRefreshing;
    /**
     * Set once the process screen reports a change. finish then passes RESULT_OK back to this
     * screen's caller.
     */
    private boolean isChange;
    /**
     * The process this list is for. Its name becomes the title, and its id decides which buttons
     * and row clicks are offered.
     */
    private DeliveryConfirmItem deliveryProcess;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(torbetro.yongsheng.com.R.layout.activity_refreshlistview);
        ButterKnife.bind(this);
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        Intent intent = getIntent();
        if (null != intent) {
            // The project is needed later, when runTask builds the request. If it is missing, the
            // request throws and the exception is caught there.
            mProject = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
            deliveryProcess = (DeliveryConfirmItem) intent.getSerializableExtra("deliveryProcess");
        }
        initView();
        loadData();
    }

    private void initView() {
        // deliveryProcess must have been supplied in the intent, or this line throws.
        String title = deliveryProcess.getName();
        viewTitle.setTitle(title);
        findViewById(torbetro.yongsheng.com.R.id.view_root).setBackgroundResource(torbetro.yongsheng.com.R.color.bg_color);
        mAdapter = new MyAdapter();
        mPullToRefreshListView.setBackgroundResource(client.R.color.transparent);
        ListView lv = mPullToRefreshListView.getRefreshableView();
        lv.setAdapter(mAdapter);
        lv.setDivider(getResources().getDrawable(client.R.color.transparent));
        lv.setSelector(getResources().getDrawable(client.R.color.transparent));
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: page 1 returns 20 rooms, so mLastPage stays unchanged and this pull
                // loads page 2. Page 2 returns 7 rooms, so mLastPage becomes 2. The next pull
                // finds 2 == 2 and only shows the end-of-list toast.
                if (mCurrentPage != mLastPage) {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        mCurrentPage++;
                        loadData();
                    }
                } else {
                    // The pull-up indicator must be closed here, because no load will run to close
                    // it in finishTask.
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    ToastUtils.showToast(torbetro.yongsheng.com.R.string.pull_to_refresh_to_end);
                    isRefreshing = false;
                }
            }
        });
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setHint(torbetro.yongsheng.com.R.string.delivery_process_room_list_search);
        mSearchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // A new keyword starts from page 1, so finishTask replaces the list instead of
                // appending to it.
                mCurrentPage = 1;
                mLastPage = -1;
                loadData();
            }
        });
    }

    @Override
    public void finish() {
        if (isChange) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * Request code 1 matches both startActivityForResult calls in MyAdapter. Only a RESULT_OK
     * return reloads page 1 and records the change for finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                isChange = true;
                mCurrentPage = 1;
                mLastPage = -1;
                loadData();
            }
        }
    }

    /**
     * Pull-down handler. If a load is already marked as running, the gesture is just closed and
     * the flag is cleared, with no new request.
     */
    private void refreshData() {
        if (!isRefreshing) {
            isRefreshing = true;
            mCurrentPage = 1;
            mLastPage = -1;
            loadData();
        } else {
            mPullToRefreshListView.onPullDownRefreshComplete();
            isRefreshing = false;
        }
    }

    private void loadData() {
        // The dialog is not cancelable and stays up until finishTask dismisses it.
        final ProgressDialog pdialogQpc = PublicFunctions.showProgressDialog(mContext,
                torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
                torbetro.yongsheng.com.R.string.please_wait_for_a_sec, false, false, null);
        new RxJavaPreCall<Object>() {
            // These fields belong to this one call, so each load has its own parsed page and
            // server result and does not touch roomList until finishTask.
            private List<DeliveryConfirmItem> list = new ArrayList<>();
            private BaseHttpResult httpResult = new BaseHttpResult();
            private String keywords;

            @Override
            public void preTask() {
                // The keyword is read from the search box here, and runTask sends that captured
                // value.
                keywords = mSearchView.getSearchText();
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("projectId", mProject.getProjectId());
                    params.put("userId", mUserId);
                    params.put("deliveryProcessId", deliveryProcess.getId());
                    // The current page number goes out as startIndex together with PAGE_SIZE. The
                    // server is expected to treat it as a page index.
                    params.put("startIndex", mCurrentPage + "");
                    params.put("pageSize", PAGE_SIZE + "");
                    params.put("keywords", keywords);
                    InputStream is = HttpUtil.submitToServer("https://service.example/mkf/rest/checkAppoint/getWaitMeProcessOnlineList", params);
                    String msg = null;
                    if (null != is) {
                        msg = new String(JsonUtils.readInputStream(is));
                        is.close();
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                        // httpResult gets the status code and description from the same JSON.
                        // finishTask decides success only from that code, not from whether any
                        // items were parsed.
                        httpResult.initWithJson(msg);
                        JSONObject object = new JSONObject(msg);
                        JSONArray jsonArray = object.optJSONArray("data");
                        if (null != jsonArray) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                BITaskApartmentInfo checkAppoint = new BITaskApartmentInfo();
                                // Each JSON row becomes a BITaskApartmentInfo holding the record
                                // id, category and task id, with a BIApartment holding the room
                                // address and owner contact. Empty task, owner name and phone
                                // values are passed through getDefaultIfEmpty.
                                checkAppoint.setDeliveryId(item.optString("ckrecordId"));
                                checkAppoint.setProblemCategory(item.optString("category"));
                                String checkTaskId = item.optString("checkTaskId");
                                checkTaskId = PublicFunctions.getDefaultIfEmpty(checkTaskId);
                                checkAppoint.setTaskId(checkTaskId);

                                BIApartment apartment = new BIApartment();
                                apartment.setApartmentId(item.optString("infoId"));
                                apartment.setAddress(item.optString("roomInfo"));
                                String contact = item.optString("ownerName");
                                apartment.setContactName(PublicFunctions.getDefaultIfEmpty(contact));
                                String phone = item.optString("ownerTel");
                                apartment.setContactPhone(PublicFunctions.getDefaultIfEmpty(phone));
                                checkAppoint.setApartment(apartment);

                                DeliveryConfirmItem deliveryConfirmItem = new DeliveryConfirmItem();
                                deliveryConfirmItem.setName(item.optString(""));
                                // createTime is stored in the code field, and getView shows it as
                                // the row's time text.
                                deliveryConfirmItem.setCode(item.optString("createTime"));
                                deliveryConfirmItem.setDeliveryUserIdOnline(item.optString("deliveryUserIdOnline"));
                                deliveryConfirmItem.setProcessUserIdOnline(item.optString("processUserIdOnline"));
                                // The task object travels inside the item's obj field. MyAdapter
                                // casts it back to BITaskApartmentInfo, so every item in roomList
                                // must carry one.
                                deliveryConfirmItem.setObj(checkAppoint);
                                list.add(deliveryConfirmItem);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!BIDeliveryRoomListActivity.this.isFinishing()) {
                    pdialogQpc.dismiss();
                }
                if ("200".equals(httpResult.getResultCode())) {
                    // Page 1 means a reset, such as the first load, a pull-down, a search or a
                    // return from the process screen. The old rows are therefore dropped before
                    // the new page is added.
                    if (mCurrentPage == 1) {
                        roomList.clear();
                    }
                    // A short or empty page means there is nothing more to load
                    if (null != list && list.size() > 0) {
                        roomList.addAll(list);
                        if (list.size() < PAGE_SIZE) {
                            mLastPage = mCurrentPage;
                        }
                    } else {
                        mLastPage = mCurrentPage;
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    // Step back so the failed page is requested again on the next pull-up.
                    if (mCurrentPage > 1) {
                        // Page 1 is never stepped below, so a failed first load simply retries
                        // page 1.
                        mCurrentPage--;
                    }
                    ToastUtils.showToast(httpResult.getResultDesc());
                }

                // Both indicators are closed whichever pull started the load, and the in-flight
                // flag is cleared so the next pull can start another request.
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                isRefreshing = false;
            }
        }.start();
    }

    /**
     * Cached child views of one card, stored as the card's tag so recycled rows skip the lookup.
     */
    class ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView roomText;
        TextView btnDeal;
        TextView btnOtherProcess;
    }

    /**
     * Builds one card. The outer layout adds 10dp side and 5dp vertical spacing around a white
     * rounded inner card. The card has a title row where the name takes the remaining width and
     * pushes the time to the right, a room row of label and value, and a right-aligned row with
     * the two buttons.
     */
    private View getItemView() {
        int padding = PublicFunctions.dp2px(mContext, 10);
        LinearLayout parent = new LinearLayout(mContext);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setPadding(padding, PublicFunctions.dp2px(mContext, 5), padding, PublicFunctions.dp2px(mContext, 5));
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(torbetro.yongsheng.com.R.drawable.corner_white_5_bg);
        parent.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout titleLayout = new LinearLayout(mContext);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15));
        layout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView nameText = new TextView(mContext);
        nameText.setTextSize(15);
        nameText.setTextColor(getResources().getColor(torbetro.yongsheng.com.R.color.ebei_text_common_dark));
        nameText.getPaint().setFakeBoldText(true);
        titleLayout.addView(nameText, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView timeText = new TextView(mContext);
        timeText.setTextSize(14);
        timeText.setTextColor(getResources().getColor(torbetro.yongsheng.com.R.color.ebei_text_common_grey));
        titleLayout.addView(timeText);

        LinearLayout roomLayout = new LinearLayout(mContext);
        roomLayout.setOrientation(LinearLayout.HORIZONTAL);
        roomLayout.setGravity(Gravity.CENTER_VERTICAL);
        roomLayout.setPadding(PublicFunctions.dp2px(mContext, 15), 0, PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15));
        layout.addView(roomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView roomTitleText = new TextView(mContext);
        roomTitleText.setTextSize(14);
        roomTitleText.setTextColor(getResources().getColor(torbetro.yongsheng.com.R.color.ebei_text_common_grey));
        roomTitleText.setText(getString(torbetro.yongsheng.com.R.string.room_number) + "：");
        roomLayout.addView(roomTitleText);
        TextView roomText = new TextView(mContext);
        roomText.setTextSize(14);
        roomText.setTextColor(getResources().getColor(torbetro.yongsheng.com.R.color.ebei_text_common_grey));
        roomLayout.addView(roomText);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setGravity(Gravity.RIGHT);
        buttonLayout.setPadding(PublicFunctions.dp2px(mContext, 15), 0, PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15));
        layout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView btnDeal = new TextView(mContext);
        btnDeal.setText(torbetro.yongsheng.com.R.string.handle);
        btnDeal.setTextColor(getResources().getColor(torbetro.yongsheng.com.R.color.common_blue));
        btnDeal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(torbetro.yongsheng.com.R.dimen.homepage_small_textsize));
        btnDeal.setBackgroundResource(torbetro.yongsheng.com.R.drawable.corner_blue_stroke_bg);
        btnDeal.setPadding(PublicFunctions.dp2px(mContext, 8), PublicFunctions.dp2px(mContext, 5), PublicFunctions.dp2px(mContext, 8), PublicFunctions.dp2px(mContext, 5));
        buttonLayout.addView(btnDeal);
        TextView btnOtherProcess = new TextView(mContext);
        btnOtherProcess.setText(torbetro.yongsheng.com.R.string.other_process);
        btnOtherProcess.setTextColor(getResources().getColor(torbetro.yongsheng.com.R.color.common_blue));
        btnOtherProcess.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(torbetro.yongsheng.com.R.dimen.homepage_small_textsize));
        btnOtherProcess.setBackgroundResource(torbetro.yongsheng.com.R.drawable.corner_blue_stroke_bg);
        btnOtherProcess.setPadding(PublicFunctions.dp2px(mContext, 8), PublicFunctions.dp2px(mContext, 5), PublicFunctions.dp2px(mContext, 8), PublicFunctions.dp2px(mContext, 5));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10dp left margin separates the second button from the first.
        params.leftMargin = padding;
        btnOtherProcess.setLayoutParams(params);
        buttonLayout.addView(btnOtherProcess);

        ViewHolder holder = new ViewHolder();
        holder.nameText = nameText;
        holder.timeText = timeText;
        holder.roomText = roomText;
        holder.btnDeal = btnDeal;
        holder.btnOtherProcess = btnOtherProcess;
        // getView reads this tag back when it reuses a card, so the holder must be set before the
        // view is returned.
        parent.setTag(holder);
        return parent;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return roomList.size();
        }

        @Override
        public DeliveryConfirmItem getItem(int position) {
            return roomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cards are built only when no recycled view is supplied. Every listener and
            // visibility below is therefore set on each bind, so a reused card does not keep
            // another row's state.
            if (null == convertView) {
                convertView = getItemView();
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final DeliveryConfirmItem deliveryConfirmItem = getItem(position);
            BITaskApartmentInfo task = (BITaskApartmentInfo) deliveryConfirmItem.getObj();
            final BIApartment apartment = task.getApartment();
            holder.nameText.setText(apartment.getContactName());
            holder.timeText.setText(deliveryConfirmItem.getCode());
            holder.roomText.setText(apartment.getAddress());
            holder.btnDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast("功能维护中");
                }
            });
            // The handle button shows only when the process has a non-empty id. Its click
            // currently just shows a fixed toast.
            if (PublicFunctions.isStringNullOrEmpty(deliveryProcess.getId())) {
                holder.btnDeal.setVisibility(View.GONE);
            } else {
                holder.btnDeal.setVisibility(View.VISIBLE);
            }
            // The other-process button shows only when the logged-in user, after
            // getDefaultIfEmpty, equals the item's deliveryUserIdOnline.
            if (PublicFunctions.getDefaultIfEmpty(mUserId)
                    .equals(deliveryConfirmItem.getDeliveryUserIdOnline())) {
                holder.btnOtherProcess.setVisibility(View.VISIBLE);
                holder.btnOtherProcess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The original intent is cloned so the process screen gets the same
                        // extras, plus the chosen room. Request code 1 brings a RESULT_OK back to
                        // onActivityResult.
                        Intent intent = PublicFunctions.getIntentFromClone(BIDeliveryRoomListActivity.this.getIntent());
                        intent.setClass(mContext, BIDeliveryProcessListActivity.class);
                        intent.putExtra("room", deliveryConfirmItem);
                        BIDeliveryRoomListActivity.this.startActivityForResult(intent, 1);
                    }
                });
                // A tap on the whole row opens the same screen, but only when the process id is
                // empty and the user matches.
                if (PublicFunctions.isStringNullOrEmpty(deliveryProcess.getId())) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = PublicFunctions.getIntentFromClone(BIDeliveryRoomListActivity.this.getIntent());
                            intent.setClass(mContext, BIDeliveryProcessListActivity.class);
                            intent.putExtra("room", deliveryConfirmItem);
                            BIDeliveryRoomListActivity.this.startActivityForResult(intent, 1);
                        }
                    });

                } else {
                    // The row listener is cleared in every other case, because a recycled card may
                    // still hold a listener from an earlier row.
                    convertView.setOnClickListener(null);
                }
            } else {
                holder.btnOtherProcess.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            }
            return convertView;
        }
    }

}
