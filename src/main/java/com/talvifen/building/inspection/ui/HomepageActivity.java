/*
 * Hosts three tabs (task, problem and report fragments) in one container and swaps them as the
 * bottom indicator reports selections. The fragments are created once in initView and reused on
 * every switch. The task and problem fragments both receive the PROBLEM_CATEGORY string from the
 * launching intent. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * closes the screen when the exit-app action arrives.
 */
package com.talvifen.building.inspection.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.talvifen.building.inspection.problem.BIProblemRoomFragment;
import com.talvifen.building.inspection.task.BITaskFragment;
import com.talvifen.building.inspection.ui.customviews.MainIndicator;
import com.talvifen.building.inspection.util.StatusBarCompat;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

import torbetro.yongsheng.com.R;

/**
 * 底部Indicate切换：任务、问题、报表
 */
public class HomepageActivity extends RxAppCompatActivity implements MainIndicator.OnIndicateListener {
    private Context mContext;
    private BITaskFragment mTaskFragment;
    private BIProblemRoomFragment mProblemFragment;
    private BIReportFragment mReportFragment;
    private static boolean isExiting;
    private Timer mExitTimer;
    private TimerTask mExitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        StatusBarCompat.compat(this);
        initView();
        // The same action string is checked again in onReceive, so both must match for the
        // broadcast to close this activity.
        IntentFilter filter = new IntentFilter("torbetro.yongsheng.com.EXIT_APP_ACTION");
        registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the analytics helper before acting on it.
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            final String action = intent.getAction();
            if ("torbetro.yongsheng.com.EXIT_APP_ACTION".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        mContext = this;
        mTaskFragment = new BITaskFragment();
        mProblemFragment = new BIProblemRoomFragment();
        mReportFragment = new BIReportFragment();
        // May be null if the launcher did not supply it. It is passed unchanged to the task and
        // problem fragments; the report fragment does not get it.
        String problemCategory=getIntent().getStringExtra("PROBLEM_CATEGORY");
        mTaskFragment.setProblemCategory(problemCategory);
        mProblemFragment.setProblemCategory(problemCategory);
        MainIndicator indicator = findViewById(R.id.indicator);
        indicator.setOnIndicateListener(this);
        // Shows the task tab at start; index 0 matches case 0 in onSelect.
        onSelect(0);
    }

    /**
     * Removes the fragment for the tab being left. A position outside 0 to 2 matches no case, so
     * an empty transaction is committed.
     */
    @Override
    public void onUnSelect(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                transaction.remove(mTaskFragment);
                break;
            case 1:
                transaction.remove(mProblemFragment);
                break;
            case 2:
                transaction.remove(mReportFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onSelect(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                // replace removes whatever is in main_container before adding the chosen fragment,
                // so onSelect alone is enough to switch tabs. Because the same instances are
                // reused, a fragment's fields survive switching while its view is rebuilt.
                transaction.replace(R.id.main_container, mTaskFragment);
                break;
            case 1:
                transaction.replace(R.id.main_container, mProblemFragment);
                break;
            case 2:
                transaction.replace(R.id.main_container, mReportFragment);
                break;
        }
        // commit is asynchronous, so the switch takes effect on a later pass of the main thread.
        transaction.commit();
    }
}
