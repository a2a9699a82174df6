/*
 * Lists the user's inspection tasks with a progress count and a floor-plan image for each, and
 * reloads on a refresh broadcast or after a sync. loadTask runs on a worker thread: it reads the
 * tasks, then every house-type image, then runs three provider queries per task. finishTask copies
 * the four result lists into the fields the adapter reads. These lists are parallel, because the
 * adapter fetches a task's counts and figure by the same position as the task. The category filter
 * applies to the first load only if setProblemCategory is called before the view is created, and
 * the receiver registered during view set-up is removed in onDestroy.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.ui.BISettingActivity;
import com.talvifen.building.inspection.util.AsyncImageLoader;
import com.talvifen.building.inspection.util.BISyncTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class BITaskFragment extends RxFragment implements View.OnClickListener {

    private Context mContext;
    private List<BITask> mTasks;
    /**
     * Holds, for each task, the number of its apartments with status '3' as a string, at the same
     * index as the task in mTasks.
     */
    private List<String> mTaskCheckCounts;
    /**
     * Holds, for each task, the total number of its apartments as a string, at the same index as
     * the task.
     */
    private List<String> mTaskTotalCounts;
    /**
     * Holds one entry per task, which is null when the task has no apartment with a house type or
     * when that house type has no non-type-1 image.
     */
    private List<BIHouseType> mModelFigures;
    private ListView mListView;
    private BaseAdapter mListViewAdapter;
    private AsyncImageLoader mAsyncImageLoader;

    private String mUserId;
    private String mProblemCategory; // 工地巡检 1
    // 行内巡检 2
    // 工程交付 3
    // 日常巡检 5

    public void setProblemCategory(String problemCategory) {
        // loadTask reads this field each time it builds its selection, so a change takes effect on
        // the next reload.
        mProblemCategory = problemCategory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_view_full, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mContext = getActivity();
        mTasks = new ArrayList<>();
        mTaskCheckCounts = new ArrayList<>();
        mTaskTotalCounts = new ArrayList<>();
        mModelFigures = new ArrayList<>();
        mAsyncImageLoader = new AsyncImageLoader(mContext);
        mUserId = MySPUtilsName.getSP("userId", "");

        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.app_name);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        mListView = view.findViewById(R.id.listView);
        // The adapter constructor casts the context to Activity to read the screen width, so
        // mContext must be the host activity here.
        mListView.setAdapter(mListViewAdapter = new ListViewAdapter(mContext, mTasks));
        mListView.setDivider(getResources().getDrawable(android.R.color.transparent));
        loadTask();
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        //自定义用于刷新界面的广播
        intentFilter.addAction("torbetro.yongsheng.com.REFRESH DATA ACTION");
        // Registered on the host activity, so getActivity must be non-null at this point.
        // onDestroy unregisters the same receiver instance.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Any broadcast with this action reruns the whole load, which replaces all four lists
            // together.
            if ("torbetro.yongsheng.com.REFRESH DATA ACTION".equals(intent.getAction())) {
                loadTask();
            }
        }
    };

    private void loadTask() {
        new RxJavaCall<Object>() {

            private List<BITask> tasks;
            private List<String> taskCheckCounts;
            private List<String> taskTotalCounts;
            private List<BIHouseType> modelFigures;

            @Override
            public Object runTask() {
                // All four lists are rebuilt from scratch on each run and handed over to the
                // fields only in finishTask.
                tasks = new ArrayList<>();
                taskCheckCounts = new ArrayList<>();
                taskTotalCounts = new ArrayList<>();
                modelFigures = new ArrayList<>();

                Map<String, String> taskCategoryMap = new HashMap<>();
                Map<String, BIHouseType> houseTypeMap = new HashMap<>();
                // Type-1 images are kept apart from all other types. Each map holds the first
                // image met for a house type, so at most one image per kind is kept for each house
                // type.
                Map<String, BIHouseType> houseTypeMapForType1 = new HashMap<>();

                // These locals are reused across the three cursor passes below. taskId and
                // houseTypeId are overwritten again in the per-task loop.
                String taskId = null;
                String houseTypeId = null;
                String houseTypeImageId = null;
                String houseTypeImagePath = null;
                String houseTypeImageType = null;
                String houseTypeImageSort = null;

                ContentResolver cr = mContext.getContentResolver();
                String selection = "userId='" + mUserId + "'";
                if (!PublicFunctions.isStringNullOrEmpty(mProblemCategory)) {
                    selection += " AND biProblemCategory='" + mProblemCategory + "'";
                }
                // 获取任务列表
                Cursor c = cr.query(QPIPhoneProvider.BI_TASK_URI, null, selection, null, "endTime");
                if (c != null) {
                    // Unlike the activity, which uses initWithCursor, this loop copies named
                    // columns one by one, so only these nine fields are set on each task.
                    for (c.moveToPosition(-1); c.moveToNext(); ) {
                        BITask task = new BITask();
                        taskId = c.getString(c.getColumnIndex("taskId"));
                        task.setTaskId(taskId);
                        task.setTaskName(c.getString(c.getColumnIndex("taskName")));
                        task.setStartTime(c.getString(c.getColumnIndex("startTime")));
                        task.setEndTime(c.getString(c.getColumnIndex("endTime")));
                        task.setProblemCategory(c.getString(c.getColumnIndex("biProblemCategory")));
                        task.setAreaId(c.getString(c.getColumnIndex("areaId")));
                        task.setAreaName(c.getString(c.getColumnIndex("areaName")));
                        task.setProjectId(c.getString(c.getColumnIndex("projectId")));
                        task.setProjectName(c.getString(c.getColumnIndex("projectName")));
                        tasks.add(task);
                        taskCategoryMap.put(task.getTaskId(), task.getProblemCategory());
                    }
                    c.close();
                }

                // 获取户型图列表
                String userId = mUserId;
                // Rows are ordered by house type and then by sort value. Because the first row of
                // each kind wins in the maps, each map keeps the image that comes first in that
                // order.
                c = cr.query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null, null, null, "houseTypeId,houseTypeImageSort");
                if (c != null) {
                    for (c.moveToPosition(-1); c.moveToNext(); ) {
                        houseTypeId = c.getString(c.getColumnIndex("houseTypeId"));
                        houseTypeImageId = c.getString(c.getColumnIndex("houseTypeImageId"));
                        houseTypeImagePath = c.getString(c.getColumnIndex("houseTypeImagePath"));
                        houseTypeImageType = c.getString(c.getColumnIndex("houseTypeImageType"));
                        houseTypeImageSort = c.getString(c.getColumnIndex("houseTypeImageSort"));
                        // A house type that already has both a type-1 image and another image
                        // skips building an object. For example, with rows (H, sort 1, type 2),
                        // (H, sort 2, type 1) and (H, sort 3, type 2), the first row goes to
                        // houseTypeMap, the second goes to the type-1 map, and the third is
                        // skipped.
                        if (houseTypeMap.containsKey(houseTypeId) && houseTypeMapForType1.containsKey(houseTypeId)) {
                            continue;
                        }
                        BIHouseType houseType = new BIHouseType();
                        houseType.setHouseTypeId(houseTypeId);
                        houseType.setHouseTypeImageId(houseTypeImageId);
                        houseType.setHouseTypeImagePath(houseTypeImagePath);
                        houseType.setHouseTypeImageType(houseTypeImageType);
                        houseType.setHouseTypeImageSort(houseTypeImageSort);
                        if ("1".equals(houseTypeImageType)) {
                            if (!houseTypeMapForType1.containsKey(houseTypeId)) {
                                houseTypeMapForType1.put(houseTypeId, houseType);
                            }
                        } else {
                            if (!houseTypeMap.containsKey(houseTypeId)) {
                                houseTypeMap.put(houseTypeId, houseType);
                            }
                        }

                    }
                    c.close();
                }

                // Runs three queries per task, so ten tasks cost thirty provider queries on this
                // thread. Each list gains an entry only when its query returns a cursor, and that
                // keeps the lists aligned with tasks by index.
                for (BITask task : tasks) {
                    selection = "userId='" + mUserId + "'"
                            + " AND taskId='" + PublicFunctions.getDefaultIfEmpty(task.getTaskId()) + "'";
                    c = cr.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, null, null);
                    if (c != null) {
                        // Only the row count is used. For example, ten apartment rows for the task
                        // become "10".
                        taskTotalCounts.add("" + c.getCount());
                        c.close();
                    }

                    // Same query as above with status '3' added. Its count becomes the numerator
                    // of the progress text, so a result of 3 against 10 shows as 3/10.
                    selection = "userId='" + mUserId + "'"
                            + " AND apartmentStatus='3'"
                            + " AND taskId='" + PublicFunctions.getDefaultIfEmpty(task.getTaskId()) + "'";
                    c = cr.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, null, null);
                    if (c != null) {
                        taskCheckCounts.add("" + c.getCount());
                        c.close();
                    }

                    // 通过在条件末尾拼接 GROUP BY 按户型分组
                    selection = "biApartmentUserId='" + mUserId + "'"
                            + " AND (houseTypeId IS NOT NULL AND houseTypeId <> '')"
                            + " AND taskId='" + PublicFunctions.getDefaultIfEmpty(task.getTaskId()) + "')"
                            + " GROUP BY (houseTypeId";
                    // The closing parenthesis after the taskId clause and the opening one before
                    // houseTypeId leave this selection unbalanced by itself. It balances only when
                    // the query text encloses the selection in a pair of parentheses, giving one
                    // row per house type.
                    c = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[] {}, selection, null, null);
                    if (c != null) {
                        // When no apartment of the task has a house type, a null figure is added,
                        // and the adapter then shows a blank image, or hides it for category 4.
                        if (c.getCount() == 0) {
                            modelFigures.add(null);
                        } else {
                            // Only the first group's house type is used, so a task with several
                            // house types shows a single plan. The lookup uses houseTypeMap only,
                            // so type-1 images are never chosen, and an id with no image gives
                            // null.
                            if (c.moveToFirst()) {
                                taskId = c.getString(c.getColumnIndex("taskId"));
                                houseTypeId = c.getString(c.getColumnIndex("houseTypeId"));
                                BIHouseType houseType;
                                houseType = houseTypeMap.get(houseTypeId);
                                modelFigures.add(houseType);
                            }
                        }

                        c.close();
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object resultObject) {
                // Each list is cleared and refilled in place, because the adapter reads these same
                // instances.
                mTasks.clear();
                mTasks.addAll(tasks);
                mTaskCheckCounts.clear();
                mTaskCheckCounts.addAll(taskCheckCounts);
                mTaskTotalCounts.clear();
                mTaskTotalCounts.addAll(taskTotalCounts);
                mModelFigures.clear();
                mModelFigures.addAll(modelFigures);
                mListViewAdapter.notifyDataSetChanged();
            }
        }.start();
    }

    public void onBtnBackClicked(View view) {
        ((Activity)mContext).finish();
    }

    public void onBtnMidClicked(View view) {
        AllSyncMessageReceivedListener listener = new AllSyncMessageReceivedListener(mContext,
                new AllSyncMessageReceivedListener.OnSyncListener() {

                    @Override
                    public void finished() {
                        loadTask();
                    }
                }
        );
        new BISyncTool(mContext, listener).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnBack:
            onBtnBackClicked(view);
            break;
        case R.id.btnMid:
            onBtnMidClicked(null);
            break;
        case R.id.btnRight:
            startActivity(new Intent(mContext, BISettingActivity.class));
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    class ListViewAdapter extends BaseAdapter {

        private Context mContext;
        private List<BITask> mTasks;
        private int screenWidth;

        public ListViewAdapter(Context mContext, List<BITask> mTasks) {
            this.mContext = mContext;
            this.mTasks = mTasks;
            // Taken once at construction. The cast requires mContext to be an Activity.
            screenWidth  = PublicFunctions.getScreenSize((Activity) mContext).width;
        }

        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are cached in the tag. The image height is set
            // only here, since recycled rows keep the layout params they already have.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_task_list, null);
                holder = new ViewHolder();
                holder.projectNameText = convertView.findViewById(R.id.tv_project_name);
                holder.progressText = convertView.findViewById(R.id.tv_progress);
                holder.roomNameText = convertView.findViewById(R.id.tv_room_name);
                holder.endTimeText = convertView.findViewById(R.id.tv_end_time);
                holder.modelFigureImage = convertView.findViewById(R.id.iv_model_figure);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.modelFigureImage.getLayoutParams();
                // The plan image is two thirds of the screen width in height, for example 1080 * 2
                // / 3 = 720 pixels with integer division.
                layoutParams.height = screenWidth * 2/3;
                holder.modelFigureImage.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BITask task = mTasks.get(position);
            holder.projectNameText.setText(task.getTaskName());
            // Reads the parallel count lists at this row's position, shown as checked/total, for
            // example 3/10.
            holder.progressText.setText(mTaskCheckCounts.get(position) + "/" + mTaskTotalCounts.get(position));
            String problemCategory = task.getProblemCategory();
            // Codes 1 to 5 each get their own background color for the progress badge. Other codes
            // leave the background as it was.
            if ("1".equals(problemCategory)) {
                holder.progressText.setBackgroundResource(R.color.main_contractor_color);
            } else if ("2".equals(problemCategory)) {
                holder.progressText.setBackgroundResource(R.color.main_internal_color);
            } else if ("3".equals(problemCategory)) {
                holder.progressText.setBackgroundResource(R.color.main_delivery_color);
            } else if ("4".equals(problemCategory)) {
                holder.progressText.setBackgroundResource(R.color.main_public_color);
            } else if ("5".equals(problemCategory)) {
                holder.progressText.setBackgroundResource(R.color.main_daily_color);
            }
            // The area name and project name are joined with no separator, for example "North" and
            // "Tower A" give "NorthTower A". An empty part is simply left out.
            String roomName = "";
            if (!PublicFunctions.isStringNullOrEmpty(task.getAreaName())) {
                roomName += task.getAreaName();
            }
            if (!PublicFunctions.isStringNullOrEmpty(task.getProjectName())) {
                roomName += task.getProjectName();
            }
            holder.roomNameText.setText(roomName);
            holder.endTimeText.setText(PublicFunctions.getDisplayTime(task.getEndTime()));
            BIHouseType houseType = mModelFigures.get(position);
            // A null figure or an empty image path shows a transparent image. The image is hidden
            // only for category 4.
            if (houseType == null || PublicFunctions.isStringNullOrEmpty(houseType.getHouseTypeImagePath())) {
                // Clearing the tag makes any pending load callback for this view's earlier
                // position fail its position check and show transparent.
                holder.modelFigureImage.setTag(null);
                holder.modelFigureImage.setImageResource(R.color.transparent);
                if ("4".equals(problemCategory)) {
                    // 集团巡检图片项不显示
                    holder.modelFigureImage.setVisibility(View.GONE);
                } else {
                    holder.modelFigureImage.setVisibility(View.VISIBLE);
                }
            } else {
                holder.modelFigureImage.setVisibility(View.VISIBLE);
                // The tag records which position this view now shows, so the load callback can
                // tell whether the view was recycled while the image loaded.
                holder.modelFigureImage.setTag(position);
                final ViewHolder mViewHolder = holder;
                // A non-null return is shown at once. Otherwise the transparent placeholder stays
                // until the callback delivers the drawable.
                Drawable bmp = mAsyncImageLoader.loadDrawable(houseType.getHouseTypeImagePath(), new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable drawable) {
                        if (drawable != null) {
                            // 视图已被复用到其他位置时不设置图片
                            if (Integer.valueOf(position).equals(mViewHolder.modelFigureImage.getTag())) {
                                mViewHolder.modelFigureImage.setImageDrawable(drawable);
                            } else {
                                mViewHolder.modelFigureImage.setImageResource(R.color.transparent);
                            }
                        } else {
                            mViewHolder.modelFigureImage.setImageResource(R.color.transparent);
                        }
                    }
                });
                if (bmp != null) {
                    holder.modelFigureImage.setImageDrawable(bmp);
                } else {
                    holder.modelFigureImage.setImageResource(R.color.transparent);
                }
            }
            // A tap on the plan opens the house-image chooser for this task, and a tap anywhere
            // else on the row opens the building chooser.
            holder.modelFigureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is read again by position at click time, so the click goes to
                    // whatever task is at that position when it is tapped.
                    BITask task = mTasks.get(position);
                    Intent intent = new Intent(mContext, BIChooseHouseImageActivity.class);
                    intent.putExtra("taskId", task.getTaskId());
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Unlike the activity's row click, only the category and task id are passed, not the
            // task object.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BITask task = mTasks.get(position);
                    Intent intent = new Intent(mContext, BIChooseBuildingActivity.class);
                    intent.putExtra("PROBLEM_CATEGORY", task.getProblemCategory());
                    intent.putExtra("taskId", task.getTaskId());
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView projectNameText;
            TextView progressText;
            TextView roomNameText;
            TextView endTimeText;
            ImageView modelFigureImage;
        }
    }
}
