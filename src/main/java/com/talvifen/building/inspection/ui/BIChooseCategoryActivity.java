/*
 * Lists data categories with their last sync times, and lets the user open a category's task list,
 * sync the two rows that have no id, or clear stored data. onResume runs LoadCategoryTask, which
 * builds a fixed list of six OptionItems and copies them into mCategoryList, the same list that
 * CategoryAdapter reads. Tapping a row with an id opens BILoadTaskActivity; rows with an empty id
 * show a sync button instead. Each row's sync time comes from shared preferences, choosing the key
 * by matching the row's display name. Clearing data removes those keys and starts the cache and
 * data clearing tasks.
 */
package com.talvifen.building.inspection.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.ClearDataTask;
import com.talvifen.data.cache.DeleteCacheTask;
import com.talvifen.model.QpiUser;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.data.net.QpiVerifySyncTask;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 选择要执行的任务类型
 */
public class BIChooseCategoryActivity extends BaseFlingActivity implements View.OnClickListener {

    private TextView tvTitle = null;
    private ListView mCategoryListView;
    /**
     * This same list instance is handed to the adapter; LoadCategoryTask replaces its contents in
     * place, so notifyDataSetChanged is enough to refresh the view.
     */
    private List<OptionItem> mCategoryList;
    private Context mContext;
    private BaseAdapter mAdapter;
    private Handler mChildHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_data);
        setupViews();
    }

    private void setupViews() {
        mContext = this;
        mCategoryList = new ArrayList<OptionItem>();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.data_manage);
        mCategoryListView = findViewById(R.id.listView);
        mAdapter = new CategoryAdapter(mContext, mCategoryList);
        mCategoryListView.setAdapter(mAdapter);
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a non-empty id open the task list, and the id is passed as
                // "PROBLEM_CATEGORY"; e.g. the internal-inspection row passes "2".
                if (!PublicFunctions.isStringNullOrEmpty(mCategoryList.get(position).getId())) {
                    Intent intent = new Intent(BIChooseCategoryActivity.this, BILoadTaskActivity.class);
                    intent.putExtra("PROBLEM_CATEGORY", mCategoryList.get(position).getId());
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        findViewById(R.id.view_clear_data).setOnClickListener(this);
    }

    /**
     * 返回
     */
    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so sync times are re-read whenever the user returns
        // to this screen.
        loadCategoryData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_clear_data:
                // The view argument is not used by the handler, so null is passed.
                onClearDataLayoutClicked(null);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadCategoryData() {
        new LoadCategoryTask().execute();
    }

    public void onClearDataLayoutClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.data_will_be_deleted);
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Once these six keys are removed, each row's sync time falls back to the
                // "nothing" string on the next bind.
                MySPUtilsName.reMove("data_manage_base_info");
                MySPUtilsName.reMove("data_manage_inspect_advance");
                MySPUtilsName.reMove("data_manage_inspect_internal");
                MySPUtilsName.reMove("data_manage_inspect_delivery");
                MySPUtilsName.reMove("data_manage_inspect_daily");
                MySPUtilsName.reMove("data_manage_crm_tasks");

                // Builds the user from the stored id and account, defaulting to empty strings, and
                // gives it to both clearing tasks.
                String userId = MySPUtilsName.getSP("userId", "");
                String userAccount = MySPUtilsName.getSP("userAccount", "");
                QpiUser user = new QpiUser();
                user.setUserid(userId);
                user.setUserAccount(userAccount);

                // Both tasks go to the shared thread-pool executor, so they can run at the same
                // time; the dialog closes without waiting for either to finish.
                new DeleteCacheTask(mContext, user).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new ClearDataTask(mContext, user).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();
                // Redraws the rows now so the cleared sync times show immediately.
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setNegativeButton(com.chinaums.pppay.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, arg1);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private class CategoryAdapter extends BaseAdapter {
        private Context mContext;
        private List<OptionItem> mCategorys;

        public CategoryAdapter(Context context, List<OptionItem> categorys) {
            this.mContext = context;
            this.mCategorys = categorys;
        }

        @Override
        public int getCount() {
            return mCategorys.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the OptionItem; the click listener reads mCategoryList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup group) {
            Holder holder = null;
            // A new holder is built and the button text set only when the row is first inflated;
            // recycled rows reuse the holder stored in the tag.
            if (v == null) {
                holder = new Holder();
                v = LayoutInflater.from(mContext).inflate(R.layout.view_list_choose_category, null);
                holder.mTvContent = v.findViewById(R.id.tvContent);
                holder.mTvTime = v.findViewById(R.id.tvTime);

                holder.mIvImage = v.findViewById(R.id.btn_operate);
                holder.mIvImage.setText(R.string.sync);
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            OptionItem option = mCategorys.get(position);
            holder.mTvContent.setText(option.getName());

            holder.mTvTime.setVisibility(View.VISIBLE);
            String itemSynTime = "";
            // Chooses the preference key by comparing the row name with string resources, e.g. the
            // basic_data name reads "data_manage_base_info". A name that matches none of them
            // leaves the text empty.
            if (getString(R.string.inspect_advance).equals(option.getName())) {
                itemSynTime = MySPUtilsName.getSP("data_manage_inspect_advance", getString(R.string.nothing));
            } else if (getString(R.string.inspect_internal).equals(option.getName())) {
                itemSynTime = MySPUtilsName.getSP("data_manage_inspect_internal", getString(R.string.nothing));
            } else if (getString(R.string.inspect_delivery).equals(option.getName())) {
                itemSynTime = MySPUtilsName.getSP("data_manage_inspect_delivery", getString(R.string.nothing));
            } else if (getString(R.string.inspect_daily).equals(option.getName())) {
                itemSynTime = MySPUtilsName.getSP("data_manage_inspect_daily", getString(R.string.nothing));
            } else if (getString(R.string.basic_data).equals(option.getName())) {
                itemSynTime = MySPUtilsName.getSP("data_manage_base_info", getString(R.string.nothing));
            } else if (getString(R.string.my_distribution_task).equals(option.getName())) {
                itemSynTime = MySPUtilsName.getSP("data_manage_crm_tasks", getString(R.string.nothing));
            }
            holder.mTvTime.setText(getString(R.string.syn_time_last, itemSynTime));

            // An empty id marks a sync row. The row name is stored as the button tag so the click
            // listener can tell which sync to run.
            if (PublicFunctions.isStringNullOrEmpty(mCategorys.get(position).getId())) {
                holder.mIvImage.setTag(mCategorys.get(position).getName());
                // A new listener is attached on every bind and replaces any listener left on a
                // recycled row.
                holder.mIvImage.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        if (getString(R.string.basic_data).equals(tag)) {
                            // When the basic-data sync finishes, the rows are redrawn so the new
                            // sync time appears, and a toast is shown.
                            AllSyncMessageReceivedListener.OnSyncListener listener = new AllSyncMessageReceivedListener.OnSyncListener() {
                                @Override
                                public void finished() {
                                    mAdapter.notifyDataSetChanged();
                                    ToastUtils.showToast(R.string.sync_complete);
                                }
                            };
                            AllSyncMessageReceivedListener receiver = new AllSyncMessageReceivedListener(mContext, listener);
                            BIDownloadBaseTask syncBaseTask = new BIDownloadBaseTask(mContext, receiver);
                            // Runs the download on the shared HTTP thread pool rather than on the
                            // UI thread.
                            QPIThreadPool.HTTP_THREAD_POOL.execute(syncBaseTask);
                        } else if (getString(R.string.my_distribution_task).equals(tag)) {
                            SyncMessageDistribution.OnSyncMessageReceivedListener listener = new SyncMessageDistribution.OnSyncMessageReceivedListener() {
                                // Kept in the listener so the dialog opened when the sync starts
                                // can be dismissed when it fails or completes.
                                private ProgressDialog progressDialog;

                                @Override
                                public void handleMessage(int what, String task, Object object) {
                                    // Any other message code is ignored.
                                    switch (what) {
                                        // 同步失败
                                        case 31:
                                            mAdapter.notifyDataSetChanged();
                                            PublicFunctions.dismissDialog(progressDialog);
                                            ToastUtils.showToast(R.string.sync_failed);
                                            break;
                                        // 同步开始
                                        case 54:
                                            // The current dialog is passed in, along with the
                                            // resource ids, when the start message arrives.
                                            progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                                                    R.string.sync_begion, false, false, progressDialog);
                                            break;
                                        // 同步完成
                                        case 52:
                                            mAdapter.notifyDataSetChanged();
                                            PublicFunctions.dismissDialog(progressDialog);
                                            ToastUtils.showToast(R.string.sync_complete);
                                            break;
                                    }
                                }
                            };
                            QpiVerifySyncTask task = new QpiVerifySyncTask(mContext, listener);
                            // The distribution-task sync also runs on the shared HTTP thread pool.
                            QPIThreadPool.HTTP_THREAD_POOL.execute(task);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                });
                holder.mIvImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so rows with and without the button keep the same
                // layout.
                holder.mIvImage.setVisibility(View.INVISIBLE);
            }
            return v;
        }

        class Holder {
            TextView mTvContent, mTvTime;
            TextView mIvImage;
        }

    }

    /**
     * Builds the category list in the background while a progress dialog is shown, then swaps the
     * result into mCategoryList on the main thread.
     */
    private class LoadCategoryTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;
        private List<OptionItem> categorys;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.upgrade_in_progress, true, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A fixed list of six items. The two with empty ids are the sync rows; the others
            // carry ids "2", "1", "3" and "5" for the task screen.
            categorys = new ArrayList<OptionItem>();
            OptionItem item0 = new OptionItem("", getString(R.string.basic_data));
            categorys.add(item0);

            OptionItem item1 = new OptionItem("2", getString(R.string.inspect_internal));
            categorys.add(item1);
            OptionItem item2 = new OptionItem("1", getString(R.string.inspect_advance));
            categorys.add(item2);
            OptionItem item3 = new OptionItem("3", getString(R.string.inspect_delivery));
            categorys.add(item3);
            OptionItem item4 = new OptionItem("5", getString(R.string.inspect_daily));
            categorys.add(item4);


            OptionItem item5 = new OptionItem("", getString(R.string.my_distribution_task));
            categorys.add(item5);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute is closed before the list is applied.
            mProgressDialog.dismiss();
            if (categorys == null) {
                return;
            }
            // Clears and refills the existing list instead of replacing it, so the adapter keeps
            // pointing at the same list.
            mCategoryList.clear();
            mCategoryList.addAll(categorys);
            mAdapter.notifyDataSetChanged();
        }
    }

}
