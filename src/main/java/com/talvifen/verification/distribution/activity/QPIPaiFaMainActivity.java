/*
 * Hosts a list of dispatched tasks with a locked right-side drawer of four task categories, each
 * labelled with a count. onCreate reads the task type and refresh flag from the launching intent,
 * builds the views and selects the pending category, which creates the first list fragment. It
 * then registers a receiver for count-refresh broadcasts. Counts are reloaded on every resume and
 * on each broadcast by a background task that runs four queries against the task provider. Camera
 * results, filter choices and back presses are all passed to whichever fragment is showing.
 */
package com.talvifen.verification.distribution.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.util.StatusBarCompat;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.ProblemBaseFilterPopup;
import com.talvifen.ui.customviews.ProblemListFilterPopup;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.distribution.fragment.QPIPaifaTaskListFragment;
import com.nineoldandroids.view.ViewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * Implements QPITaskInterface so the filter popup can report its selections back through
 * refreshData.
 */
public class QPIPaiFaMainActivity extends BaseActivity implements View.OnClickListener, ProblemBaseFilterPopup.QPITaskInterface {

    private DrawerLayout mDrawerLayout;//侧滑frame

    public ProblemListFilterPopup problemListFilterPopup;//筛选弹窗

    //fragmnt管理
    private Fragment curFragment;

    private TextView tvPendingTask;
    private TextView tvSendOutTask;
    private TextView tvDoneTask;
    private TextView tvProblemTrackTask;
    private LinearLayout llPendingTask;
    private LinearLayout llSendOutTask;
    private LinearLayout llDoneTask;
    private LinearLayout llProblemTrackTask;

    /**
     * Read from PF_TASK_TYPE_KEY, defaulting to 0, and copied into every fragment's arguments.
     */
    int TASK_TYPE;//任务类型
    /**
     * Read from PF_IS_REFRESH_KEY, defaulting to false, and passed to each fragment in the same
     * way.
     */
    private boolean IS_REFRSEH;//是否需要刷新任务数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null){
            TASK_TYPE = intent.getIntExtra("PF_TASK_TYPE_KEY", 0);
            IS_REFRSEH = intent.getBooleanExtra("PF_IS_REFRESH_KEY", false);
        }
        // An empty bundle is substituted so the status-bar flag can be stored in it and reach
        // BaseActivity through super.onCreate.
        if (null == savedInstanceState) {
            savedInstanceState = new Bundle();
        }
        // Stays true when the extra is absent, so by default the content frame gets top padding.
        boolean isFitStatusBar = true;
        if (intent != null&&intent.hasExtra("IS_FIT_STATUS_BAR")) {
             isFitStatusBar = intent.getBooleanExtra("IS_FIT_STATUS_BAR",true);
            savedInstanceState.putBoolean("IS_FIT_STATUS_BAR",isFitStatusBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paifa_main);
        initView();
        initEvents();
        // Selecting the pending entry here creates the first fragment and sets curFragment, which
        // onActivityResult, refreshData and onBackPressed all use.
        onRightBarClicked(llPendingTask);
        // Registered only after the views exist, because a received broadcast ends in writes to
        // the count TextViews; onDestroy unregisters it.
        registerBroadCast();
        if (isFitStatusBar) {
            // The content frame is padded by the status bar height so the list starts below the
            // status bar.
            int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
            findViewById(R.id.content_frame).setPadding(0,statusBarHeight,0,0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are recomputed on each resume so changes made in other screens appear when the
        // user returns.
        reloadNumbers();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);// 去除遮罩颜色
        // Locked closed, so users cannot swipe the drawer open; it opens only through
        // onBtnRightClicked.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        llPendingTask = findViewById(R.id.pending_corrective_layout);
        tvPendingTask = findViewById(R.id.tv_pending_corrective);
        llPendingTask.setOnClickListener(onRightBarClickListener);

        llSendOutTask = findViewById(R.id.problem_trace_layout);
        tvSendOutTask = findViewById(R.id.tvProblemTrace);
        llSendOutTask.setOnClickListener(onRightBarClickListener);
        // The send-out entry is hidden, but its listener is still set and its count is still
        // computed.
        llSendOutTask.setVisibility(View.GONE);

        llDoneTask = findViewById(R.id.problem_done_layout);
        tvDoneTask = findViewById(R.id.tvDoneTask);
        llDoneTask.setOnClickListener(onRightBarClickListener);

        llProblemTrackTask = findViewById(R.id.problem_track_layout);
        tvProblemTrackTask = findViewById(R.id.tvProblemTraceTask);
        llProblemTrackTask.setOnClickListener(onRightBarClickListener);

        // Multiple-choice filter popup, with this activity registered as its callback so
        // selections arrive in refreshData.
        problemListFilterPopup = new ProblemListFilterPopup(this, 1);
        problemListFilterPopup.setMultipleOption(true);
        problemListFilterPopup.setMultipleOption(getString(R.string.process_limited), false);
        problemListFilterPopup.setMultipleOption(getString(R.string.my_deal_and_follow_task), false);
        problemListFilterPopup.setMultipleOption(getString(R.string.refuse_order_by_unit), false);
        problemListFilterPopup.setQPITaskInterface(this);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Toggles the drawer: closes it if open, otherwise opens it.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    public void onBtnMidClicked(View v) {
        Intent intent = new Intent(this, QPICameraActivity.class);
        intent.putExtra("IS_VIDEO",false);
        // Request code 280; the result comes back through onActivityResult, which passes it to the
        // current fragment.
        startActivityForResult(intent, 280);
    }



    private void initEvents() {
        // 为DrawerLayout注册监听
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = mDrawerLayout.getChildAt(0);
                // Shifts the main content left by the drawer width times the slide offset. For
                // example, a 300px drawer at offset 0.5 moves the content by -150px, so the drawer
                // appears to push the content rather than cover it.
                ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                // Pivot is set to the content's right edge and vertical centre.
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the fragment; curFragment is non-null because onCreate already selected an
        // entry.
        curFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerBroadCast.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 切换显示的任务列表
     * */
    public void switchMainScreen(int position) {
        // A new fragment is built on every switch and replaces the previous one in content_frame.
        Fragment f = new QPIPaifaTaskListFragment();
        // Starts from the launching intent's extras, so the fragment receives those plus the three
        // keys below.
        Bundle b = getIntent().getExtras();
        if (null == b) {
            b = new Bundle();
        }
        // Position 0 to 3 follows the sidebar order: pending, send-out, done, follow-up.
        b.putInt("PF_TASK_LIST_KEY", position);//确定查看哪一项
        b.putInt("PF_TASK_TYPE_KEY", TASK_TYPE);//确定任务类型
        b.putBoolean("PF_IS_REFRESH_KEY", IS_REFRSEH);
        f.setArguments(b);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();
        curFragment = f;
        // Closes the drawer after each switch so the chosen list is visible.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }


    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * One listener is shared by all four sidebar entries.
     */
    private View.OnClickListener onRightBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRightBarClicked(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    };


    /***
     * 设置侧栏选中项并切换任务列表
     */
    private void onRightBarClicked(View v) {
        // The clicked entry is highlighted and the other three are cleared, so only one entry is
        // selected at a time.
        v.setSelected(true);
        if (v == llPendingTask) {
            llSendOutTask.setSelected(false);
            llDoneTask.setSelected(false);
            llProblemTrackTask.setSelected(false);
            //待整改任务
            switchMainScreen(0);

        } else if (v == llSendOutTask) {
            llPendingTask.setSelected(false);
            llDoneTask.setSelected(false);
            llProblemTrackTask.setSelected(false);
            //待询问任务
            switchMainScreen(1);
        } else if (v == llDoneTask) {
            llPendingTask.setSelected(false);
            llSendOutTask.setSelected(false);
            llProblemTrackTask.setSelected(false);
            //已完成
            switchMainScreen(2);
        } else if (v == llProblemTrackTask) {
            llPendingTask.setSelected(false);
            llSendOutTask.setSelected(false);
            llDoneTask.setSelected(false);
            //待跟踪
            switchMainScreen(3);
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out animation on every finish, including finishes started from the
        // back button.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 注册广播
     */
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("torbetro.yongsheng.com.REFRESH_TASK_NUMBER_ACTION");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
           // The action is checked even though the filter already limits delivery to it.
           if ("torbetro.yongsheng.com.REFRESH_TASK_NUMBER_ACTION".equals(intent.getAction())) {
                reloadNumbers();
            }
        }
    };


    private void reloadNumbers() {

        // A new task is created on every call.
        new LoadTaskNumberTask().execute();
    }

    /**
     * Backslashes are escaped first so the escapes added for % and _ are not doubled. For example,
     * a_b% becomes a\_b\%, which matches literally under ESCAPE '\'.
     */
    private static String escapeLike(String s) {
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    private class LoadTaskNumberTask extends QPIAsyncTask<Void, String> {
        /**
         * One slot per category, in sidebar order, filled by doInBackground and read by
         * onPostExecute.
         */
        Integer[] numbers = new Integer[4];
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            // Both values default to an empty string when they are not stored.
            String userAccount = MySPUtilsName.getSP("userAccount", "");
            String userName = MySPUtilsName.getSP("userName", "");

            // 待整改任务
            String whereEnd = "userAccount=?" + " AND " + "inspector=?"
                    + " AND taskCloseStatus='0'" + " AND " + "status"
                    + " in ('" + "2"
                    + "' ,'" + "1"
                    + "' ,'" + "6"
                    + "' ,'" + "7" + "') ";

            //待询问任务
            String whereSendOut = "taskCloseStatus='0'" + " AND " + "originaluserAccount" + "=?";

            //已完成任务
            String whereDone = " (" +
                    "(" + "originaluserAccount" + " = ? " + " AND " + "inspector" + "!=?" + ")"
                    + " " + " OR " + "(" + "userAccount" + "=?" + " AND " + "status" + "=" + "'" + "3" + "'" + ")"
                    + ")";

            //待跟踪任务
            String whereClose = "taskCloseStatus!='0'" + " AND (" + "originaluserAccount" + " = ?" + " OR "
                    + "userAccount" + " = ?" + " OR " + "taskFollowUpAccountList" + " like ? ESCAPE '\\'" + ")";

            // Pending: open tasks in status 1, 2, 6 or 7 where userAccount is the account and
            // inspector is the user name.
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, null, whereEnd, new String[]{userAccount, userName}, null);
            if (cursor != null) {
                // Only the row count is used, even though the null projection fetches all columns.
                numbers[0] = cursor.getCount();
                cursor.close();
            }

            // Send-out: open tasks whose original account is the current account.
            cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, null, whereSendOut, new String[]{userAccount}, null);
            if (cursor != null) {
                numbers[1] = cursor.getCount();
                cursor.close();
            }

            // Done: tasks the account originated whose inspector is not this user name, or tasks
            // on this account with status 3.
            cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, null, whereDone, new String[]{userAccount, userName, userAccount}, null);
            if (cursor != null) {
                numbers[2] = cursor.getCount();
                cursor.close();
            }

            // Follow-up: closed tasks where the account is the original or current one, or appears
            // in taskFollowUpAccountList. The pattern %,acct,% matches only when the entry is set
            // off by commas on both sides, as in ,u1,u2, for u2, and escaping stops _ or % in the
            // account from acting as wildcards.
            cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, null, whereClose,
                    new String[]{userAccount, userAccount, "%," + escapeLike(userAccount) + ",%"}, null);
            if (cursor != null) {
                numbers[3] = cursor.getCount();
                cursor.close();
            }
            // The result is unused; counts reach onPostExecute through the numbers field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Each label is the category name followed by its count in parentheses, such as (5).
            tvPendingTask.setText(getResources().getString(R.string.paifa_pending_task) + " (" + numbers[0] + ")");
            tvSendOutTask.setText(getResources().getString(R.string.paifa_problem_task) + " (" + numbers[1] + ")");
            tvDoneTask.setText(getResources().getString(R.string.paifa_done_task) + " (" + numbers[2] + ")");
            tvProblemTrackTask.setText(getResources().getString(R.string.paifa_close_task) + " (" + numbers[3] + ")");
        }
    }


    /**
     * 点击搜索和过滤按钮事件 */
    public void clickFilter() {
        // Toggles the popup, showing it anchored at the bottom centre of the window.
        if (problemListFilterPopup != null) {
            if (problemListFilterPopup.isShowing()) {
                problemListFilterPopup.dismiss();
            } else {
                problemListFilterPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Passes the filter selections to the current fragment; the cast holds because
     * switchMainScreen only ever creates QPIPaifaTaskListFragment.
     */
    @Override
    public void refreshData(Map<String, List<String>> map) {
        ((QPIPaifaTaskListFragment) curFragment).refreshData(map);
    }

    /**
     * Back handling is left to the fragment; super is not called, so the activity does not finish
     * here by itself.
     */
    @Override
    public void onBackPressed() {
        ((QPIPaifaTaskListFragment) curFragment).onBtnBackClicked();
    }

}
