/*
 * Shows one home tab as web content through the Cordova-based parent fragment and adds native
 * extras chosen by the tab name given to setName. The task tab gets an upload button in the title
 * bar, whose badge shows how many tasks still need syncing and whose click starts a background
 * upload. It also gets a receiver that tells the page when an upload completes, and a hook that
 * passes an incoming message to the page after the first load. The app tab gets a floating icon
 * that opens user management. setName must run before onCreateView, since initView reads name
 * once.
 */
package com.selnedor.ui.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIUploadTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.client.NetWorkClient;
import com.talvifen.cordova.CordovaBaseFragment;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class HomePageUrlFragment extends CordovaBaseFragment {
    private Context mContext;
    private String urlShort;

    private CommonTitleBar mTitleBar;
    /**
     * Upload button in the title bar; loadTaskCountNeedSync rewrites its badge text.
     */
    private TitleItem uploadTitleItem = new TitleItem();
    private HomePageLandPresenter mPresenter;
    /**
     * Left title-bar items, filled only for the task tab.
     */
    private List<TitleItem> leftItems = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlShort() {
        return urlShort;
    }

    public void setUrlShort(String urlShort) {
        this.urlShort = urlShort;
    }

    private String name;
    /**
     * Message taken from setIntent; when it is set, it is sent to the page once the page first
     * finishes loading.
     */
    private MessageListItem message;

    /**
     * Reads the serialized extra under the key message; a null intent keeps the previous value.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        if (intent != null) {
            message = (MessageListItem) intent.getSerializableExtra("message");
        }
    }

    /**
     * The presenter is created here because loadTaskCountNeedSync needs it, both from onResume and
     * after uploads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("HomePageUrlFragment onCreate");
        mContext = getContext();
        mPresenter = new HomePageLandPresenter(mContext);
    }

    /**
     * The view comes from the parent fragment's layout, which must contain titleBar and, for the
     * app tab, view_content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    /**
     * Branches on name against the tab string resources; any other name adds nothing.
     */
    private void initView(View view) {
        mTitleBar = view.findViewById(R.id.titleBar);
        if (getString(R.string.home_task).equals(name)) {
            uploadTitleItem = new TitleItem();
            uploadTitleItem.setTitleType(TitleItem.TitleType.IMAGE);
            uploadTitleItem.setDrawable(getResources().getDrawable(R.drawable.icon_upload));
            uploadTitleItem.setDesc(getString(R.string.upload_offline));
            uploadTitleItem.setDescOri(1);
            uploadTitleItem.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Upload flow: the listener is handed to the task and linked back through
                    // setSyncInterface, then the task runs on the HTTP thread pool. When syncing
                    // finishes, a network check decides between the success toast with a badge
                    // refresh and the no-network toast.
                    AllSyncMessageReceivedListener listener = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
                        @Override
                        public void finished() {
                            NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {

                                @Override
                                public void back(Boolean param) {
                                    if (param) {
                                        ToastUtils.showToast(R.string.upload_successfully);
                                        loadTaskCountNeedSync();
                                    } else {
                                        ToastUtils.showToast(R.string.no_network);
                                    }
                                }
                            });
                        }
                    });
                    BIUploadTask task = new BIUploadTask(mContext, listener);
                    listener.setSyncInterface(task);
                    QPIThreadPool.HTTP_THREAD_POOL.execute(task);
                    // The click is also recorded as an operation through BISync.
                    BISync bisync = new BISync(mContext,null);
                    bisync.uploadOperate("基础数据", "点击上传任务");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            leftItems.clear();
            leftItems.add(uploadTitleItem);
            // Registered on the activity, so an upload-complete broadcast makes the receiver call
            // loadJS with DataChanged. onDestroyView unregisters it for the same tab, and a
            // failure to register is only printed.
            IntentFilter filter = new IntentFilter();
            filter.addAction("torbetro.yongsheng.com.UPLOAD_COMPLETE");
            try {
                getActivity().registerReceiver(homePageReciver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setWebviewListener(new WebviewListener() {
                // Ensures the message is sent only for the first finished page, not on later
                // loads.
                private boolean isLoadFinish;

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!isLoadFinish) {
                        isLoadFinish = true;
                        if (message != null) {
                            // new Handler() binds to the looper of the thread running
                            // onPageFinished. The did_click_message event fires 500 ms later with
                            // bubbles 1, cancelable 0 and the message's JSON as detail.
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("bubbles", 1);
                                        json.put("cancelable", 0);
                                        json.put("detail", message.toJson());
                                        loadCustomJS("did_click_message", json.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            handler.sendEmptyMessageDelayed(0, 500);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                @Override
                public void initView(View view) {

                }

                @Override
                public boolean onReceivedTitle(WebView view, String title) {
                    return false;
                }

                @Override
                public boolean setNavigationItemTitle(String title, boolean needArrow) {
                    return false;
                }
            });
        } else if (getString(R.string.home_app).equals(name)) {
            // Adds the user icon in the bottom-right corner of view_content, 20 dp from both
            // edges.
            RelativeLayout contentLayout = view.findViewById(R.id.view_content);
            ImageView logo = new ImageView(mContext);
            logo.setImageResource(R.drawable.icon_user_info);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = PublicFunctions.dp2px(mContext, 20);
            lp.bottomMargin = lp.rightMargin;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logo.setLayoutParams(lp);
            contentLayout.addView(logo);
            logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserManageActivity.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task tab's title bar shows the upload button with the count still to upload.
        if (getString(R.string.home_task).equals(name)) {
            loadTaskCountNeedSync();
        }
    }

    /**
     * runTask copies total and toast from the presenter's bundle into the task's fields.
     * finishTask then turns total into the badge text and redraws the title bar's left items.
     */
    private void loadTaskCountNeedSync() {
        RxJavaCall<Object> runTask = new RxJavaCall<Object>() {
            private int total = 0;
            private String toast = "";

            @Override
            public Object runTask() {
                Bundle bundle = mPresenter.loadUnsyncTaskNumber();
                total = bundle.getInt("total");
                toast = bundle.getString("toast");
                return null;
            }

            @Override
            public void finishTask(Object obj) {
                // Examples: a total of 150 gives 99+, 42 gives 42, and 0 clears the badge with no
                // toast. A non-empty toast is shown only when total is above 0.
                if (total > 0) {
                    if (total >= 100) {
                        uploadTitleItem.setCount("99+");
                    } else if (total >= 10) {
                        uploadTitleItem.setCount(total + "");
                    } else {
                        uploadTitleItem.setCount(total + "");
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(toast)) {
                        ToastUtils.showToast(toast);
                    }
                } else {
                    uploadTitleItem.setCount("");
                }
                // Rebuilding the left view applies the new badge text, and the title is
                // re-centered after the left side changes width.
                mTitleBar.initLeftView(leftItems);
                mTitleBar.setTitleCenter();
            }
        };
        runTask.start();
    }

    /**
     * Unregisters only for the task tab, matching where registration happened. An error such as
     * unregistering a receiver that was never registered is printed, not thrown.
     */
    @Override
    public void onDestroyView() {
        if (getString(R.string.home_task).equals(name)) {
            try {
                getActivity().unregisterReceiver(homePageReciver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getString(R.string.home_task).equals(name);
    }

    /**
     * Also reports each broadcast through the analytics push helper; a null intent or any other
     * action is ignored.
     */
    private BroadcastReceiver homePageReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent == null ? null : intent.getAction();
            if ("torbetro.yongsheng.com.UPLOAD_COMPLETE".equals(action)) {
                loadJS("DataChanged");
            }
        }
    };
}
