/*
 * Lets the user pick a person from a paged, searchable server list and returns the pick to the
 * caller as the "qpiPerson" extra with RESULT_OK. A search or a pull-down resets to page 1 through
 * refreshPeople, and a pull-up asks for the next page. Both go through loadPeopleData, which shows
 * a progress dialog and starts PersonLoader. The loader fetches one page of JSON off the main
 * thread, then on the main thread adds it to persons, which PersonAdapter renders. mCurrentPage,
 * mLastPage and isRefreshing are shared by the listeners and the loader, and isRefreshing keeps a
 * second load from starting while one runs.
 */
package com.talvifen.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.QpiUser;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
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
 * Person online select
 */

public class QPIPersonOnlineActivity extends BaseFlingActivity {

    /**
     * Rows per page; a reply with fewer rows than this marks the current page as the last one.
     */
    private final static int PAGE_SIZE = 20;

    private ArrayList<QpiUser> persons = null;
    private BaseAdapter personAdapter = null;

    private String mUserAccount = null;
    private String mUserId = null;
    private String mUserName = null;
    private SearchView searchView;
    private ListView personList;
    private ProgressDialog mProgressDialog = null;
    /**
     * 1-based page requested by the running or most recent load.
     */
    private int mCurrentPage;
    /**
     * Last page once it is known, or -1 after a refresh while it is still unknown; pull-up loads
     * stop when it equals mCurrentPage.
     */
    private int mLastPage;
    /**
     * True from the start of a load until onPostExecute ends it; the callers of loadPeopleData set
     * it, not loadPeopleData itself.
     */
    private boolean isRefreshing;
    private Context mContext;
    private String titleName;
    private PullToRefreshListView mPullToRefreshView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlistview);
        persons = new ArrayList<QpiUser>();
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Optional title that replaces the default one in setupView, so it must be read before
            // setupView runs.
            titleName = intent.getStringExtra("TITLE_NAME");
        }
        setupView();
    }


    /**
     * Callers set mCurrentPage and isRefreshing first, because PersonLoader reads the page and
     * onPostExecute clears the flag. The dialog is not shown while the activity is finishing; the
     * old dialog reference goes to the helper and the returned one is kept for onPostExecute to
     * dismiss.
     */
    private void loadPeopleData() {
        if (!isFinishing()) {
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }
        // Runs on the shared thread pool instead of the default serial executor, so it does not
        // queue behind other AsyncTasks.
        new PersonLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    private void setupView() {
        mUserAccount = MySPUtilsName.getSP("userAccount", "");
        mUserId = MySPUtilsName.getSP("userId", "");

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.task_select_person);
        // The default title stays unless the intent supplied a non-empty TITLE_NAME.
        if (!PublicFunctions.isStringNullOrEmpty(titleName)) {
            tvTitle.setText(titleName);
        }
        findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
        searchView = findViewById(R.id.view_search3);
        searchView.setVisibility(View.VISIBLE);
        searchView.setHint(R.string.search_acceptor_name);

        // The typed text is ignored here; PersonLoader.onPreExecute reads it from searchView when
        // the load starts.
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String input) {
                refreshPeople();
            }
        });
        mPullToRefreshView = findViewById(R.id.listview);
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshPeople();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after a refresh mLastPage is -1, so a pull-up loads page 2; if page 2
                // returns 7 rows, mLastPage becomes 2 and the next pull-up shows the end toast
                // instead.
                if (mCurrentPage != mLastPage) {
                    // While a load is running, the pull-up indicator is left open; onPostExecute
                    // completes it.
                    if (!isRefreshing) {
                        isRefreshing = true;
                        mCurrentPage++;
                        loadPeopleData();
                    }
                } else {
                    mPullToRefreshView.onPullUpRefreshComplete();
                    ToastUtils.showToast(R.string.pull_to_refresh_to_end);
                    isRefreshing = false;
                }
            }
        });

        personList = mPullToRefreshView.getRefreshableView();
        personAdapter = new PersonAdapter();
        personList.setAdapter(personAdapter);
        personList.setOnItemClickListener(onItemClickListener);

        personList.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    /**
     * Old rows stay visible until the reply arrives, because persons is cleared only in
     * onPostExecute when the page is 1. If a load is already running, this only ends the pull-up
     * indicator.
     */
    private void refreshPeople() {
        if (!isRefreshing) {
            isRefreshing = true;
            mCurrentPage = 1;
            mLastPage = -1;
            loadPeopleData();
        } else {
            mPullToRefreshView.onPullUpRefreshComplete();
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // position indexes persons, the same list PersonAdapter draws from.
            QpiUser qpiPerson = persons.get(position);

            Intent intent=new Intent();
            intent.putExtra("qpiPerson",qpiPerson);
            // finish only schedules closing, so the tracking call below still runs.
            setResult(RESULT_OK,intent);
            finish();

            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * list view adapter
     */
    private class PersonAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the QpiUser; the item click reads persons itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView nameText;
            TextView accountText;
            TextView projectText;
            TextView jobText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QpiUser qpiPerson = persons.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(QPIPersonOnlineActivity.this.getBaseContext(),
                        R.layout.view_list_person_online_item, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.accountText = convertView.findViewById(R.id.tv_account);
                holder.projectText = convertView.findViewById(R.id.tv_project);
                holder.jobText = convertView.findViewById(R.id.tv_job);
                // Keeps long job names on one line, cut with an ellipsis at the end.
                holder.jobText.setSingleLine(true);
                holder.jobText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(qpiPerson.getUserName());
            holder.accountText.setText(qpiPerson.getUserAccount());
            holder.projectText.setText(qpiPerson.getProjectName());
            // The job field shows departName, which PersonLoader fills from the JSON "jobName".
            holder.jobText.setText(qpiPerson.getDepartName());
            return convertView;
        }
    }

    private class PersonLoader extends AsyncTask<Void, Void, Void> {

        private List<QpiUser> qpiUsers;
        private String searchTerm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before the background work starts, so the query uses the
            // text as it was when the load began.
            searchTerm = searchView.getSearchText();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            qpiUsers = new ArrayList<QpiUser>();

            Map paramTrackInfo = new HashMap();
            paramTrackInfo.put("perSize", PAGE_SIZE + "");
            paramTrackInfo.put("pageNum", "" + (mCurrentPage));
            paramTrackInfo.put("name", searchTerm);

            // The page number comes from mCurrentPage, and Uri.encode percent-encodes the search
            // text so that spaces and non-ASCII names survive in the query string.
            String url = "https://crm-api.example/mkf/rest/userInfo/getUserJobInfoByUserName?perSize=20&pageNum="
                    + mCurrentPage + "&name=" + Uri.encode(searchTerm);
            try {
                ParseTool parseTool = new ParseTool();
                String s= parseTool.getUrlDataOfGet(url, false);

                // A null or empty reply leaves qpiUsers empty, which onPostExecute treats as the
                // last page.
                if (!PublicFunctions.isStringNullOrEmpty(s)) {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray list = jsonObject.getJSONArray("items");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject items = list.getJSONObject(i);
                        QpiUser user=new QpiUser();

                        user.setUserid(items.optString("userId"));
                        user.setUserName(items.optString("userName"));
                        user.setUserAccount(items.optString("userAccount"));
                        // projectName and departName are filled from archName and jobName.
                        user.setProjectName(items.optString("archName"));
                        user.setDepartName(items.optString("jobName"));
                        qpiUsers.add(user);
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
        protected void onPostExecute(Void result) {
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }
            // Page 1 replaces the list, so a new search or pull-down drops the old rows only here,
            // once the new ones have arrived.
            if (mCurrentPage == 1) {
                persons.clear();
            }

            if (qpiUsers != null) {
                // Example with PAGE_SIZE 20: 20 rows leave mLastPage unchanged, so another pull-up
                // is allowed; 13 rows or 0 rows set mLastPage to mCurrentPage and end paging.
                if (qpiUsers.size() > 0) {
                    persons.addAll(qpiUsers);
                    // a short page means there is nothing more to load
                    if (qpiUsers.size() != PAGE_SIZE) {
                        mLastPage = mCurrentPage;
                    }
                } else {
                    mLastPage = mCurrentPage;
                }
            }
            personAdapter.notifyDataSetChanged();
            // Both indicators are completed because the load may have come from either gesture or
            // from a search.
            mPullToRefreshView.onPullDownRefreshComplete();
            mPullToRefreshView.onPullUpRefreshComplete();
            // Cleared last, after the list and indicators are updated, so the next load can start
            // only once this page is in place.
            isRefreshing = false;
        }
    }


}
