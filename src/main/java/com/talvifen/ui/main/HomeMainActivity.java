package com.talvifen.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnedor.ui.MessageListFragment;
import com.selnedor.ui.homepage.BottomItem;
import com.selnedor.ui.homepage.HomePageUrlFragment;
import com.talvifen.activitys.BaseActivity;
import com.talvifen.adapter.main.HomeMainTabAdapter;
import com.talvifen.application.GetAppNoticeUtils;
import com.talvifen.application.app.AppCheckVersionUtils;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.cordova.CordovaBaseFragment;
import com.talvifen.receiver.NotificationClickReceiver;
import com.talvifen.util.IPubBack;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * Home screen after login: bottom tabs for the task H5 page, the app H5 page and the message list.
 * The task tab's badge follows homeMainTaskNum, which the H5 pages set through the Cordova plugin.
 * Back goes to the page first; on the home page two presses within a second leave the app.
 */
public class HomeMainActivity extends BaseActivity {

    /** Count of tasks to show on the task tab; a value above 0 shows it, 0 or less hides it. */
    public static AppLiveEvent<Integer> homeMainTaskNum = new AppLiveEvent<>();

    /** H5 app that holds the task pages, and the one that holds the app (workbench) pages. */
    private static final String H5_APP_TASK = "10007";
    private static final String H5_APP_APP = "10001";

    private final List<BottomItem> tabs = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private HomeMainTabAdapter tabAdapter;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        initTabs(savedInstanceState);
        homeMainTaskNum.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                tabs.get(0).setCount(num == null ? 0 : num);
                tabAdapter.notifyItemChanged(0);
            }
        });
        openPushMsg(getIntent());
        GetAppNoticeUtils.getAppNoticeHomeMain(this);
        AppCheckVersionUtils.checkAppVersion(this, false);
    }

    private void initTabs(Bundle savedInstanceState) {
        ProblemTaskUtil taskUtil = new ProblemTaskUtil(this);
        tabs.add(new BottomItem(getString(R.string.home_task), R.drawable.icon_home_task, R.drawable.icon_home_task_selected));
        tabs.add(new BottomItem(getString(R.string.home_app), R.drawable.icon_home_app, R.drawable.icon_home_app_selected));
        tabs.add(new BottomItem(getString(R.string.home_message), R.drawable.icon_home_message, R.drawable.icon_home_message_selected));

        // Fragments restored by the system are reused under their tags.
        fragments.add(findOrCreateH5Tab(0, getString(R.string.home_task), taskUtil.getH5Url(H5_APP_TASK, "")));
        fragments.add(findOrCreateH5Tab(1, getString(R.string.home_app), taskUtil.getH5Url(H5_APP_APP, "")));
        Fragment message = getSupportFragmentManager().findFragmentByTag(tag(2));
        fragments.add(message != null ? message : new MessageListFragment());

        RecyclerView rvTab = findViewById(R.id.rv_home_tab);
        rvTab.setLayoutManager(new GridLayoutManager(this, tabs.size()));
        tabAdapter = new HomeMainTabAdapter(this).setData(tabs)
                .setBackItem(new IPubBack.backParams<Integer>() {
                    @Override
                    public void back(Integer position) {
                        showTab(position);
                    }
                });
        rvTab.setAdapter(tabAdapter);
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("currentTab", 0));
    }

    private Fragment findOrCreateH5Tab(int index, String name, String url) {
        HomePageUrlFragment fragment = (HomePageUrlFragment) getSupportFragmentManager().findFragmentByTag(tag(index));
        if (fragment == null) {
            fragment = new HomePageUrlFragment();
        }
        // "home" makes back on the start page ask for a second press before leaving.
        Intent intent = new Intent("home");
        intent.putExtra("url", url);
        intent.putExtra("titleName", name);
        intent.putExtra("IS_TITLE_BACK_VISIBLE", false);
        if (index == 0) {
            // A tapped message (MessageListItem.onMsgClick) reopens home; the task page handles it.
            intent.putExtra("message", getIntent().getSerializableExtra("message"));
        }
        fragment.setIntent(intent);
        fragment.setName(name);
        fragment.setTabName(name);
        return fragment;
    }

    private static String tag(int index) {
        return "home_tab_" + index;
    }

    /** Shows the tab's page and hides the others; the page is added the first time. */
    public void showTab(int position) {
        if (position < 0 || position >= fragments.size() || position == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == position) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.home_content, fragment, tag(i));
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        currentTab = position;
        tabAdapter.setmSelect(position).notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openPushMsg(intent);
    }

    /**
     * A notification tapped while the app was not running comes here through login with its
     * "pushMsg" bundle; it is opened the way a tap on a running app opens it.
     */
    private void openPushMsg(Intent intent) {
        if (intent == null || intent.getBundleExtra("pushMsg") == null) {
            return;
        }
        Intent click = new Intent(NotificationClickReceiver.ACTION_NOTIFI_CLICK);
        click.putExtra("pushMsg", intent.getBundleExtra("pushMsg"));
        intent.removeExtra("pushMsg");
        new NotificationClickReceiver().onReceive(this, click);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    @Override
    public void onBackPressed() {
        Fragment current = currentTab >= 0 ? fragments.get(currentTab) : null;
        if (current instanceof CordovaBaseFragment) {
            // The page goes back itself, and on its start page asks for the second press.
            ((CordovaBaseFragment) current).onBackPressed();
        } else if (HomeMainUtils.onBtnBackPressed()) {
            finish();
        }
    }
}
