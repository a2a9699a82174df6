/*
 * Shows the staff that the signed-in user directs as a paged, pull-to-refresh list, and lets that
 * user switch a staff member between valid and invalid or release them from a task. Each pull-down
 * resets paging to page 1 and each pull-up asks for the next page; both go through loadPerson,
 * which fetches rows in the background and merges them into mList for PersonAdapter to draw. The
 * row buttons call validUser, invalidUser or setUserFree with the row's position. Each of these
 * sends one request, then changes the same QpiUser in mList and redraws, so the list stays current
 * without a reload. All of them share mList, the paging counters and the isRefreshing guard.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.activitys.BaseActivity;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Everything here runs against the single list mList, which the adapter reads and the background
 * tasks change only in their finishTask callbacks.
 */
public class BIStaffManageActivity extends BaseActivity {

    /**
     * Rows asked for per request; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 500;

    private PullToRefreshListView mPullToRefreshView;
    private ListView mListView;
    /**
     * Backing data for PersonAdapter; cleared only when page 1 succeeds, otherwise appended to.
     */
    private List<QpiUser> mList = new ArrayList<>();
    private BaseAdapter mAdapter;
    private Context mContext;
    /**
     * One-based page number sent as startIndex; set to 1 on pull-down and raised on pull-up.
     */
    private int mCurrentPage;
    /**
     * Page known to be the last, or -1 after a pull-down so that a pull-up is allowed until a
     * short page arrives.
     */
    private int mLastPage;

    /**
     * Sent as the director parameter on every request, so the list and all changes are scoped to
     * this user.
     */
    private String mUserId;

    /**
     * Set by the date pickers just before validUser runs and read by its request and its success
     * handler, so they must hold the range just chosen.
     */
    private String startTime;// 开始时间
    private String endTime;// 结束时间

    /**
     * Stops a second load from starting while one is running; cleared in finishTask after the
     * refresh indicators are closed.
     */
    private boolean isRefreshing;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlistview);
        initView();
        // Starts the same refresh path a pull-down uses, so the first page loads without any
        // gesture.
        mPullToRefreshView.doPullRefreshing(true, 300L);
    }

    private void initView() {
        mContext = this;
        // The stored user id, or "" if none is saved, which is then sent as director.
        mUserId = MySPUtilsName.getSP("userId", "");

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.staff_manage);

        mPullToRefreshView = findViewById(R.id.listview);
        // Turns on loading more rows when the list is scrolled to its end, which calls
        // onPullUpToRefresh.
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down during a running load does not queue another request; it
                        // only closes the indicator.
                        if (!isRefreshing) {
                            isRefreshing = true;
                            // Resets paging: page 1 will clear mList on success, and mLastPage -1
                            // lets pull-up work again.
                            mCurrentPage = 1;
                            mLastPage = -1;
                            loadPerson();
                        } else {
                            mPullToRefreshView.onPullDownRefreshComplete();
                            isRefreshing = false;
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // mLastPage is set only when a page came back short, so equal values mean
                        // no more pages to fetch.
                        if (mCurrentPage != mLastPage) {

                            if (!isRefreshing) {
                                isRefreshing = true;
                                // The page is raised before the request; loadPerson lowers it
                                // again if the request fails.
                                mCurrentPage++;
                                loadPerson();
                            }
                        } else {
                            // 没有数据
                            mPullToRefreshView.onPullUpRefreshComplete();
                            ToastUtils.showToast(R.string.pull_to_refresh_to_end);
                            isRefreshing = false;
                        }
                    }
                });

        mListView = mPullToRefreshView.getRefreshableView();
        mAdapter = new PersonAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(
                R.drawable.divider_common_grey));

        searchView = findViewById(R.id.view_search3);
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchListener(new SearchView.OnSearchListener() {

                                         @Override
                                         public void onSearch(String searchString) {
                                             // A new search reloads from page 1; the filter itself
                                             // is applied to each page as it arrives in
                                             // loadPerson.
                                             mPullToRefreshView.doPullRefreshing(true, 300L);
                                         }
                                     }
        );
    }


    /**
     * Loads page mCurrentPage in the background and, on success, replaces or extends mList. If the
     * request throws or returns nothing, the result code holds only what a new BaseHttpResult
     * holds, so the list is left unchanged.
     */
    private void loadPerson() {
        // The dialog is passed to finishTask by capture, so each load dismisses its own dialog.
        ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaPreCall<Object>() {

            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<QpiUser> users = new ArrayList<>();
            private int serverRowCount;
            private String searchTerm;

            @Override
            public void preTask() {
                // The search text is read in preTask, before runTask builds the request, so one
                // page is filtered by a single value.
                searchTerm = searchView.getSearchText();
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The page number goes in as startIndex; with PAGE_SIZE 500, page 2 asks for
                    // the second block of 500 rows.
                    params.put("startIndex", "" + mCurrentPage);
                    params.put("pageSize", "" + PAGE_SIZE);
                    params.put("director", mUserId);

                    ParseTool parse = new ParseTool();
                    String response = parse.getUrlDataOfGet("https://backend.example/mkf/rest/syncTaskInfo/getCheckTaskUsers", params, false);
                    if (!PublicFunctions.isStringNullOrEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        httpResult.initWithJson(response);
                        httpResult.setResultDesc(jsonObject.optString("msg"));
                        // The server reports success as result "0"; it is mapped to "200" because
                        // every finishTask here checks for "200".
                        httpResult.setResultCode("0".equals(jsonObject.optString("result")) ? "200" : "500");
                        JSONArray jsonArray = jsonObject.optJSONArray("users");
                        if (jsonArray != null) {
                            // Counted before filtering, so that a search which keeps few rows from
                            // a full page does not end paging early.
                            serverRowCount = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonOb = jsonArray.getJSONObject(i);
                                QpiUser user = new QpiUser();
                                user.setUserid(jsonOb.optString("userId"));
                                user.setUserName(jsonOb.optString("userName"));
                                user.setUserAccount(jsonOb.optString("userAccount"));
                                user.setProjectName(jsonOb.optString("projectName"));
                                user.setTaskId(jsonOb.optString("taskId"));
                                user.setTaskName(jsonOb.optString("taskName"));
                                user.setStartTime(jsonOb.optString("startTime"));
                                user.setEndTime(jsonOb.optString("endTime"));
                                user.setReason(jsonOb.optString("reason"));
                                user.setOpenFlag(jsonOb.optString("openFlag"));
                                // The temporaryJob field is stored as the user role, which the row
                                // shows as the job and which the valid/invalid button requires.
                                user.setUserRole(jsonOb.optString("temporaryJob"));//临时岗位
                                user.setUserStatus(jsonOb.optString("userStatus"));//人员状态

                                // Matching is on the user name only; with no search text every row
                                // is kept.
                                if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                                    if (PublicFunctions.findKeyInWord(user.getUserName(), searchTerm)) {
                                        users.add(user);
                                    }
                                } else {
                                    users.add(user);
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

                if ("200".equals(httpResult.getResultCode())) {
                    // Page 1 replaces the old list, while later pages append. Example: page 1 with
                    // 500 rows, then page 2 with 120 rows, gives 620 items and sets mLastPage to
                    // 2.
                    if (mCurrentPage == 1) {
                        mList.clear();
                    }
                    if (users != null && users.size() > 0) {
                        mList.addAll(users);
                    }
                    // The size checked is the server's page before search filtering, so only a
                    // page that the server returned short or empty marks the last page.
                    if (serverRowCount < PAGE_SIZE) {
                        mLastPage = mCurrentPage;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                    // Going back one page means the next pull-up asks again for the page that just
                    // failed.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                }
                // Both indicators are closed whichever gesture started the load, because this one
                // callback serves pull-down and pull-up alike.
                mPullToRefreshView.onPullDownRefreshComplete();
                mPullToRefreshView.onPullUpRefreshComplete();
                isRefreshing = false;
            }
        }.start();
    }


    /**
     * Draws one row per entry of mList and wires the row buttons to the server calls, passing the
     * row position.
     */
    class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when mList is cleared or
            // reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Views are inflated only for new rows; reused rows take their holder from the tag, so
            // every field below must be set on each call to clear the last user's values.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_staff_item, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.accountText = convertView.findViewById(R.id.tv_account);
                holder.stateText = convertView.findViewById(R.id.tv_state);
                holder.taskText = convertView.findViewById(R.id.tv_task);
                holder.jobText = convertView.findViewById(R.id.tv_job);
                holder.timeText = convertView.findViewById(R.id.tv_time);
                holder.reasonText = convertView.findViewById(R.id.tv_reason);
                holder.operateView = convertView.findViewById(R.id.btn_operate);
                holder.operateView2 = convertView.findViewById(R.id.btn_operate2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final QpiUser user = mList.get(position);
            holder.nameText.setText(user.getUserName());
            // The account is wrapped in parentheses and then underlined over its whole length, so
            // the bracket text is what gets the span.
            holder.accountText.setText("(" + user.getUserAccount() + ")");
            holder.accountText.setTextColor(getResources().getColor(R.color.blue_light));
            String accountString = holder.accountText.getText().toString();
            SpannableString spanableInfo = new SpannableString(accountString);
            spanableInfo.setSpan(new UnderlineSpan(), 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.accountText.setText(spanableInfo);
            // Tapping the account opens the dialer with it as a tel: number, and does nothing if
            // the account is empty.
            holder.accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PublicFunctions.isStringNullOrEmpty(user.getUserAccount())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + user.getUserAccount()));
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Any openFlag other than "2" is shown as valid in green and offers the invalid
            // action; "2" is shown as invalid in red and offers the valid action.
            if (!"2".equals(user.getOpenFlag())) {
                holder.stateText.setText(getString(R.string.staff_is_valid) + " " + PublicFunctions.getDefaultIfEmpty(user.getUserStatus()));
                holder.stateText.setTextColor(getResources().getColor(R.color.green));
                holder.operateView.setText(R.string.change_invalid);
            } else {
                holder.stateText.setText(getString(R.string.staff_is_invalid) + " " + PublicFunctions.getDefaultIfEmpty(user.getUserStatus()));
                holder.stateText.setTextColor(getResources().getColor(R.color.red));
                holder.operateView.setText(R.string.change_valid);
            }

            holder.taskText.setText(user.getProjectName() + "/" + user.getTaskName());
            holder.jobText.setText(getString(R.string.register_job) + "：" + PublicFunctions.getDefaultIfEmpty(user.getUserRole()));

            // An empty value or the literal text "null" from the JSON gives an empty date, and
            // otherwise the value is shortened to yyyy-MM-dd.
            String time1 = PublicFunctions.isStringNullOrEmpty(user.getStartTime()) || "null".equals(user.getStartTime()) ? "" : PublicFunctions.getTime(PublicFunctions.getTimeMillis(user.getStartTime()),
                    "yyyy-MM-dd");
            String time2 = PublicFunctions.isStringNullOrEmpty(user.getEndTime()) || "null".equals(user.getEndTime()) ? "" : PublicFunctions.getTime(PublicFunctions.getTimeMillis(user.getEndTime()),
                    "yyyy-MM-dd");
            holder.timeText.setText(getString(R.string.valid_time_from_to, time1, time2));
            // The range line is hidden only when both dates are empty; with one date it still
            // shows, with the other side blank.
            if (PublicFunctions.isStringNullOrEmpty(time1) && PublicFunctions.isStringNullOrEmpty(time2)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
            }

            holder.reasonText.setText(getString(R.string.register_reason) + "：" + PublicFunctions.getDefaultIfEmpty(user.getReason()));

            holder.operateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //没有临时岗位不允许启用禁用
                    if (PublicFunctions.isStringNullOrEmpty(user.getUserRole())) {
                        // The early return still records the click, so tracking sees the tap even
                        // when nothing is done.
                        showToast(getString(R.string.operate_temp_account_only));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (!"2".equals(user.getOpenFlag())) {
                        // Making a user invalid needs no range, so it goes straight to the
                        // request.
                        invalidUser(position);
                    } else {
                        // Making a user valid opens two pickers one after another, start day then
                        // end day; the end picker is built only inside the start picker's
                        // callback.
                        TimePickerView.Builder builder = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {

                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // The first ten characters are kept as the day string, which is
                                // what the comparison and the added times below work on.
                                final String startTimeT = PublicFunctions.getTime(date.getTime(), null).substring(0, 10);
                                TimePickerView.Builder builder = PublicFunctions.getDatePickerDialogBuilder(mContext, new TimePickerView.OnTimeSelectListener() {

                                    @Override
                                    public void onTimeSelect(Date date, View v) {
                                        String timeT = PublicFunctions.getTime(date.getTime(), null).substring(0, 10);

                                        // Fixed-width zero-padded yyyy-MM-dd strings sort in date
                                        // order, so a plain string compare rejects an end day
                                        // before the start day; the same day is allowed.
                                        if (timeT.compareTo(startTimeT) < 0) {
                                            showToast(getString(R.string.endtime_cannot_small_than_starttime));
                                            return;
                                        }

                                        // The range is widened to whole days, from the start of
                                        // the first day to the last second of the end day, before
                                        // validUser reads these fields.
                                        startTime = startTimeT + " 00:00:00";
                                        endTime = timeT + " 23:59:59";

                                        validUser(position);
                                    }
                                });
                                builder.setTitleText(getString(R.string.options_with_item, getString(R.string.leave_end_time)));
                                TimePickerView pvCustomTime = builder.build();
                                pvCustomTime.show();
                            }
                        });
                        builder.setTitleText(getString(R.string.options_with_item, getString(R.string.leave_start_time)));

                        TimePickerView pvCustomTime = builder.build();
                        pvCustomTime.show();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            holder.operateView2.setText(R.string.user_set_free);
            // The release button is hidden when the status text equals the localized free string,
            // matching the value setUserFree writes on success.
            if (PublicFunctions.getDefaultIfEmpty(user.getUserStatus()).equals(getString(R.string.free))) {
                holder.operateView2.setVisibility(View.GONE);
            } else {
                holder.operateView2.setVisibility(View.VISIBLE);
            }

            holder.operateView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Release asks for confirmation first; setUserFree runs only from the dialog's
                    // confirm listener.
                    new MessageDialog(mContext, getString(R.string.dialog_remind_user_set_free_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setUserFree(position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }


        /**
         * Keeps the looked-up child views of one row so reused rows skip findViewById.
         */
        class ViewHolder {
            TextView nameText;
            TextView accountText;
            TextView stateText;
            TextView taskText;
            TextView jobText;
            TextView timeText;
            TextView reasonText;
            Button operateView;
            Button operateView2;
        }
    }


    /**
     * Sends the chosen startTime/endTime range to make the user at position valid. position must
     * still index the same user in mList when the task runs and when it finishes.
     */
    private void validUser(final int position) {
        ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();
            private QpiUser user;

            @Override
            public Object runTask() {
                // The user is read from mList inside the task, so the request uses whatever sits
                // at that index at that time.
                user = mList.get(position);
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("director", mUserId);
                    params.put("userId", user.getUserid());
                    params.put("startTime", startTime);
                    params.put("endTime", endTime);

                    ParseTool parse = new ParseTool();
                    String response = parse.getUrlDataOfGet("https://backend.example/mkf/rest/syncTaskInfo/startOpenUser", params, false);
                    if (!PublicFunctions.isStringNullOrEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        httpResult.initWithJson(response);
                        httpResult.setResultDesc(jsonObject.optString("msg"));
                        httpResult.setResultCode("0".equals(jsonObject.optString("result")) ? "200" : "500");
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

                // A success message from the server is preferred, with the generic success text
                // used when it is empty.
                if ("200".equals(httpResult.getResultCode())) {
                    if (!PublicFunctions.isStringNullOrEmpty(httpResult.getResultDesc())) {
                        ToastUtils.showToast(httpResult.getResultDesc());
                    } else {
                        ToastUtils.showToast(R.string.operate_success);
                    }
                    // The local row is updated to the sent range and openFlag "0", so the row
                    // redraws as valid without fetching the page again.
                    QpiUser u = mList.get(position);
                    u.setStartTime(startTime);
                    u.setEndTime(endTime);
                    u.setOpenFlag("0");
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();
    }

    /**
     * Ends the user's valid state at position; it sends only director and userId, with no date
     * range.
     */
    private void invalidUser(final int position) {
        ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();
            private QpiUser user;

            @Override
            public Object runTask() {
                user = mList.get(position);
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("director", mUserId);
                    params.put("userId", user.getUserid());

                    ParseTool parse = new ParseTool();
                    String response = parse.getUrlDataOfGet("https://backend.example/mkf/rest/syncTaskInfo/endOpenUser", params, false);
                    if (!PublicFunctions.isStringNullOrEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        httpResult.initWithJson(response);
                        httpResult.setResultDesc(jsonObject.optString("msg"));
                        httpResult.setResultCode("0".equals(jsonObject.optString("result")) ? "200" : "500");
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

                if ("200".equals(httpResult.getResultCode())) {
                    if (!PublicFunctions.isStringNullOrEmpty(httpResult.getResultDesc())) {
                        ToastUtils.showToast(httpResult.getResultDesc());
                    } else {
                        ToastUtils.showToast(R.string.operate_success);
                    }
                    QpiUser u = mList.get(position);
                    // Setting openFlag "2" makes getView draw the row as invalid and offer the
                    // valid action next.
                    u.setOpenFlag("2");
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();
    }

    /**
     * Releases the user at position from their task by POST with the task id, user id and freeType
     * "1".
     */
    private void setUserFree(final int position) {
        ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();
            private QpiUser user;

            @Override
            public Object runTask() {
                user = mList.get(position);
                try {
                    // Values longer than nine characters are treated as full timestamps and cut
                    // down to yyyy-MM-dd, while shorter ones pass through as they are.
                    String time1 = PublicFunctions.getDefaultIfEmpty(user.getStartTime());
                    if (time1.length() > 9) {
                        time1 = PublicFunctions.getTime(PublicFunctions.getTimeMillis(time1), "yyyy-MM-dd");
                    }
                    String time2 = PublicFunctions.getDefaultIfEmpty(user.getEndTime());
                    if (time2.length() > 9) {
                        time2 = PublicFunctions.getTime(PublicFunctions.getTimeMillis(time2), "yyyy-MM-dd");
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("checkTaskId", user.getTaskId());
                    params.put("userId", user.getUserid());
                    params.put("freeType", "1");

                    ParseTool parse = new ParseTool();
                    String response = parse.getUrlDataOfPost("https://backend.example/mkf/rest/checkTaskInfo/saveCheckTaskUserByFreeType", params);
                    if (!PublicFunctions.isStringNullOrEmpty(response)) {
                        // Unlike the other requests, the success code here comes only from
                        // initWithJson, with no mapping of a "0" result.
                        httpResult.initWithJson(response);
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }

                if ("200".equals(httpResult.getResultCode())) {
                    if (!PublicFunctions.isStringNullOrEmpty(httpResult.getResultDesc())) {
                        ToastUtils.showToast(httpResult.getResultDesc());
                    } else {
                        ToastUtils.showToast(R.string.operate_success);
                    }
                    // Writing the localized free string as the status hides the release button for
                    // this row on the next redraw.
                    mList.get(position).setUserStatus(getString(R.string.free));
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();

    }
}
