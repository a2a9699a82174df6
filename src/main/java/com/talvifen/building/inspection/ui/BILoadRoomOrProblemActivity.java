/*
 * Lets the user choose buildings of an inspection task and download their rooms or problems to the
 * device. At start, LoadBuildTask fetches the task's buildings and flags each one whose apartments
 * are already stored for the current user. It then preselects every building and shows them
 * through BuildAdapter. The adapter's checkboxes add building ids to selectBuildings and remove
 * them. onClick joins those ids into one comma list, keys it by taskId, and runs a
 * BIDownloadRoomTask of ROOM or PROBLEM type on the HTTP thread pool. When a download finishes,
 * refreshDownLoadStatus re-checks local storage and redraws the list.
 */
package com.talvifen.building.inspection.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

import torbetro.yongsheng.com.R;

public class BILoadRoomOrProblemActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private Button mBtnLoadRoom, mBtnLoadProblem;

    private ListView mBuildListView;
    private BaseAdapter mBuildAdapter;

    private AllSyncMessageReceivedListener mSyncMessageReceivedListener;

    private TextView tvTitle = null;
    private String mTaskId = "";//从上一个界面传过来的任务流程的id

    /**
     * Ids of the checked buildings. It is shared by the row checkbox listeners, LoadBuildTask and
     * onClick, and every add first checks contains, so it holds no duplicates.
     */
    private ArrayList<String> selectBuildings = new ArrayList<>();

    private String problemCategory;
    private String mUserId;

    /**
     * This is the same list instance the adapter holds. It is refilled in place with clear and
     * addAll rather than replaced, so the adapter sees the new rows.
     */
    private List<BIApartment> mBuildList;

    private Handler mChildHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full_with_btn);
        setupViews();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    /**
     * Holds the fetched buildings. It is filled on the background thread, copied into mBuildList
     * on the UI thread, and scanned again by refreshDownLoadStatus. Downloaded flags set there
     * show in the list because both lists hold the same BIApartment objects.
     */
    private List<BIApartment> mUnites = new ArrayList<>();

    private void setupViews() {
        mContext = this;
        mBuildList = new ArrayList<BIApartment>();
        mSyncMessageReceivedListener = new AllSyncMessageReceivedListener(mContext, null);
        problemCategory = getIntent().getStringExtra("PROBLEM_CATEGORY");
        mUserId = MySPUtilsName.getSP("userId", "");

        mTaskId = getIntent().getStringExtra("taskId");

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.load_building_info);

        mBuildListView = findViewById(R.id.listView);
        mBuildAdapter = new BuildAdapter(mContext, mBuildList);
        mBuildListView.setAdapter(mBuildAdapter);

        mBtnLoadRoom = findViewById(R.id.btn_loadroom);
        mBtnLoadProblem = findViewById(R.id.btn_loadproblem);
        mBtnLoadRoom.setOnClickListener(this);
        mBtnLoadProblem.setOnClickListener(this);

        loadBuildData();
    }

    /**
     * 加载楼栋
     */
    private void loadBuildData() {
        new LoadBuildTask().execute();
    }

    private class LoadBuildTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                    com.beizi.fusion.R.string.loading, true, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //根据taskId访问接口获取楼栋
            mUnites.clear();
            String urlPath = "https://api.crm.example/mkf/rest/houseInfo/getBuildingListByCheckTask" + "?taskId=" + mTaskId;

            try {
                InputStream inputStream = XMLParseTool.getUrlData(urlPath, false);
                List<BIApartment> modelList = JsonUtils.getBIApartmentByTaskId(inputStream);
                mUnites.addAll(modelList);
                for (BIApartment m : mUnites) {
                    // A building counts as downloaded when the provider holds at least one
                    // apartment row with its building id and the current user's id. The flag is
                    // only ever set to "1" and never cleared.
                    String selection = "biApartmentBuildingId=? AND biApartmentUserId=?";
                    String[] selectionArgs = {String.valueOf(m.getBuildingId()), String.valueOf(mUserId)};
                    Cursor query = getContentResolver().query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, selectionArgs, null);
                    if (query != null && query.getCount() > 0) {
                        m.setIsDownLoad("1");
                    }
                    // Each cursor is closed inside the loop, so only one is open at a time.
                    if (query != null && !query.isClosed()) {
                        query.close();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before anything else, so it goes away even when the load
            // failed.
            mProgressDialog.dismiss();
            if (mUnites == null) {
                return;
            }
            //初始化显示
            selectBuildings.clear();
            for (BIApartment buid : mUnites) {
                if (!selectBuildings.contains(buid.getBuildingId())) {
                    selectBuildings.add(buid.getBuildingId());
                }
            }
            mBuildList.clear();
            mBuildList.addAll(mUnites);
            mBuildAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Joins the selected ids in list order with commas. For example, ["12", "15"] gives
        // "12,15".
        String b = "";
        for (int i = 0; i < selectBuildings.size(); i++) {
            String pid = selectBuildings.get(i);
            if (i == 0) {
                b = b + pid;
            } else {
                b = b + "," + pid;
            }
        }
        // With no building checked, this warns and returns without starting a download. The click
        // is still tracked, as on the normal path.
        if (b.length() == 0) {
            showToast(getString(R.string.please_choose_buiding));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Clicks from any other view start nothing.
        if (view == mBtnLoadRoom) {
            downLoadRoomTask(b);
        } else if (view == mBtnLoadProblem) {
            downLoadProblemTask(b);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 加载房屋
     */
    private void downLoadRoomTask(String b) {
        Map<String, String> map = new HashMap<String, String>();
        //将taskId和勾选的buildingId放入map，访问楼栋下房间的接口
        map.put(mTaskId, b);
        BIDownloadRoomTask task = new BIDownloadRoomTask(mContext, problemCategory, map, new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                // After the download completes, the downloaded flags are re-read so the list shows
                // which buildings now have local data.
                refreshDownLoadStatus();
                ToastUtils.showToast(R.string.sync_complete);
            }
        }));
        task.setDownloadType(BIDownloadRoomTask.DownloadType.ROOM);
        QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    /**
     * 加载问题
     */
    private void downLoadProblemTask(String b) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(mTaskId, b);
        BIDownloadRoomTask task = new BIDownloadRoomTask(mContext, problemCategory, map, new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                refreshDownLoadStatus();
                ToastUtils.showToast(R.string.sync_complete);
            }
        }));
        // Same setup as downLoadRoomTask; only the download type differs.
        task.setDownloadType(BIDownloadRoomTask.DownloadType.PROBLEM);
        QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    /**
     * 更新界面显示下载状态
     */
    private void refreshDownLoadStatus() {
        new RxJavaCall<Object>() {

            @Override
            public Object runTask() {
                // Same local check as in LoadBuildTask, run off the UI thread. finishTask then
                // redraws the list so newly stored buildings get the downloaded suffix.
                for (BIApartment m : mUnites) {
                    String selection = "biApartmentBuildingId=? AND biApartmentUserId=?";
                    String[] selectionArgs = {String.valueOf(m.getBuildingId()), String.valueOf(mUserId)};
                    Cursor query = getContentResolver().query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, selectionArgs, null);
                    if (query != null && query.getCount() > 0) {
                        m.setIsDownLoad("1");
                    }
                    if (query != null && !query.isClosed()) {
                        query.close();
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object o) {
                mBuildAdapter.notifyDataSetChanged();
            }
        }.start();
    }

    private class BuildAdapter extends BaseAdapter {
        private Context mContext;
        private List<BIApartment> mApartments;

        public BuildAdapter(Context context, List<BIApartment> mBuildList) {
            this.mContext = context;
            this.mApartments = mBuildList;
        }

        @Override
        public int getCount() {
            return mApartments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the apartment. getView reads mApartments directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            Holder holder = null;
            if (converView == null) {
                holder = new Holder();
                converView = LayoutInflater.from(mContext).inflate(R.layout.view_list_load_probem_item, null);
                holder.textView = converView.findViewById(R.id.tv_name);
                holder.checkbox = converView.findViewById(R.id.btn_checkbox);
                converView.setTag(holder);
            } else {
                holder = (Holder) converView.getTag();
            }

            final BIApartment apartment = mApartments.get(position);
            if ("1".equals(apartment.getIsDownLoad())) {
                holder.textView.setText(apartment.getBuildingName() + "(已下载)");
            } else {
                holder.textView.setText(apartment.getBuildingName());
            }
            // The old listener is detached before the box is set. Otherwise, on a recycled row,
            // setChecked would fire the previous building's listener and add or remove the wrong
            // id.
            holder.checkbox.setOnCheckedChangeListener(null);
            if (selectBuildings.contains(apartment.getBuildingId())) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            // A fresh listener bound to this row's apartment updates the shared selection.
            // Checking adds the id only if it is absent, and unchecking removes it.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        if (!selectBuildings.contains(apartment.getBuildingId())) {
                            selectBuildings.add(apartment.getBuildingId());
                        }
                    } else {
                        selectBuildings.remove(apartment.getBuildingId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                }
            });
            return converView;
        }

        class Holder {
            TextView textView;
            CheckBox checkbox;
        }
    }


}
