/*
 * Lists the users who joined an inspection task, lets the user filter them by name, and dispatches
 * the current apartment's problem to one of them. The task and apartment arrive as serializable
 * intent extras. loadPerson posts the task id, builds QpiUser rows from the response and replaces
 * mList as a whole, so PersonAdapter redraws. Each row's dispatch view opens a confirmation
 * dialog, and only its confirm button calls dispatchProblem with that row's position. A successful
 * dispatch returns the chosen user to the caller with RESULT_OK and closes the screen.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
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
import java.io.Serializable;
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

public class BIDispachProblemActivity extends BaseActivity {

    /**
     * Shared by PersonAdapter and dispatchProblem, which both index it by row position; it is only
     * replaced in loadPerson's finishTask after a response with code "200".
     */
    private List<QpiUser> mList = new ArrayList<>();
    private ListView mListView;
    private BaseAdapter mAdapter;
    private BITask mTask;
    private Context mContext;
    private BIApartment mApartment;
    /**
     * Logged-in user id read from shared preferences, empty string if absent; sent as userId when
     * dispatching.
     */
    private String mUserId;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_category);
        initView();
        // The first load reads whatever the search box holds at that moment, normally nothing, so
        // every joined user is listed.
        loadPerson();
    }

    private void initView() {
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        Intent intent = getIntent();
        if (intent != null) {
            // The extra keys "APARTMENT" and "task" must match what the caller puts; both objects
            // are later used to build requests and the confirmation text.
            mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            mTask = (BITask) intent.getSerializableExtra("task");
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.select_inspect_engineer);
        findViewById(R.id.ll_left).setVisibility(View.GONE);

        mListView = findViewById(R.id.classify_item);
        mAdapter = new PersonAdapter();
        mListView.setAdapter(mAdapter);

        searchView = findViewById(R.id.view_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String paramString) {
                // The callback argument is not used; loadPerson reads the text from searchView
                // itself, refetches the whole list from the server and filters it locally.
                loadPerson();
            }
        });
    }

    private void loadPerson() {
        // Dismissed in finishTask, and only while the activity is not finishing.
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaPreCall<Object>() {
            // Per-call state held in the anonymous task, so each load keeps its own search term,
            // result and user list until finishTask copies them over.
            private String searchTerm;
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<QpiUser> users = new ArrayList<>();

            @Override
            public void preTask() {
                // The search term is copied here so runTask reads only this copy and not the view.
                searchTerm = searchView.getSearchText();
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> paramHashMape = new HashMap<>();
                    paramHashMape.put("checkTaskId", mTask.getTaskId());
                    String resultStr = new ParseTool().getUrlDataOfPost("https://crm-api.example/mkf/rest/questionTaskReportInfo/getJoinedUsersByCheckTask", paramHashMape);
                    if (!PublicFunctions.isStringNullOrEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // initWithJson fills the result code and description that finishTask
                        // checks; the "data" array is read separately from the same JSON text.
                        httpResult.initWithJson(resultStr);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonChild = jsonArray.getJSONObject(i);
                                QpiUser user = new QpiUser();
                                user.setUserid(jsonChild.optString("userId"));
                                user.setUserName(jsonChild.optString("userName"));
                                user.setCheckStatus(jsonChild.optString("checkStatus"));
                                user.setReceiveCount(jsonChild.optString("receiveCount"));
                                // With a non-empty term, a user is kept only when findKeyInWord
                                // matches the term in the user name; an empty term keeps every
                                // user.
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
                // The return value is not used; results reach finishTask through httpResult and
                // users.
                return null;
            }

            @Override
            public void finishTask(Object resultCode) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Only a "200" code swaps in the new list; any other code keeps the old rows and
                // shows the server's description.
                if ("200".equals(httpResult.getResultCode())) {
                    mList.clear();
                    mList.addAll(users);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();
    }

    /**
     * position is the row index in mList at the time the confirm button was pressed.
     */
    private void dispatchProblem(final int position) {
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
                public Object runTask() {
                    QpiUser user = mList.get(position);
                try {
                    Map<String, String> paramHashMape = new HashMap<>();
                    paramHashMape.put("checkTaskId", mTask.getTaskId());
                    paramHashMape.put("checkTaskCategory", mTask.getProblemCategory());
                    paramHashMape.put("userId", mUserId);
                    paramHashMape.put("houseInfoId", mApartment.getApartmentId());
                    // userId is the logged-in user who dispatches, dispatchUserId the user chosen
                    // in the list.
                    paramHashMape.put("dispatchUserId", user.getUserid());
                    String resultStr = new ParseTool().getUrlDataOfPost("https://crm-api.example/mkf/rest/questionTaskReportInfo/dispatchUserToDeliveryHouseInfo", paramHashMape);
                    if (!PublicFunctions.isStringNullOrEmpty(resultStr)) {
                        httpResult.initWithJson(resultStr);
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
            public void finishTask(Object resultCode) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if ("200".equals(httpResult.getResultCode())) {
                    // Shows the server's message when it sent one, otherwise a generic success
                    // text.
                    if (!PublicFunctions.isStringNullOrEmpty(httpResult.getResultDesc())) {
                        ToastUtils.showToast(httpResult.getResultDesc());
                    } else {
                        ToastUtils.showToast(R.string.operate_success);
                    }
                    Intent intent = new Intent();
                    // The caller receives the chosen QpiUser under the "user" extra; the cast
                    // relies on QpiUser being Serializable.
                    intent.putExtra("user", (Serializable) mList.get(position));
                    setResult(RESULT_OK, intent);
                    BIDispachProblemActivity.this.finish();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();
    }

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_dispach_problem_item, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.fullNameText = convertView.findViewById(R.id.tv_full_name);
                holder.detailText = convertView.findViewById(R.id.tv_detail);
                holder.dispatchView = convertView.findViewById(R.id.view_dispatch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final QpiUser user = mList.get(position);
            String name = user.getUserName();
            String shortName = name;
            // Keeps only the last two characters: a name of five characters such as "Alice" shows
            // "ce", while names of two or fewer characters are shown whole.
            if (name.length() > 2) {
                shortName = name.substring(name.length() - 2, name.length());
            }
            holder.nameText.setText(shortName);
            holder.fullNameText.setText(user.getUserName());
            String detail = "";
            // The detail line stays empty when the server sent no receive count.
            if (!PublicFunctions.isStringNullOrEmpty(user.getReceiveCount())) {
                detail = getString(R.string.has_receive_count, user.getReceiveCount());
            }
            holder.detailText.setText(detail);
            // The listener is set again on every bind, so a recycled row dispatches for its
            // current position and user rather than the ones it was first inflated for.
            holder.dispatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation text combines the apartment's address and the user's name.
                    new MessageDialog(mContext, getString(R.string.dialog_remind_dispatch_room_confirm, PublicFunctions.getAddress(mApartment), user.getUserName())
                            , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchProblem(position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView fullNameText;
            TextView detailText;
            TextView dispatchView;
        }
    }
}
