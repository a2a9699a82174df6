/*
 * Shows the signed-in user's "mine" screen as a list of rounded groups: an avatar-and-nickname
 * header, settings rows, and a logout button. On create it rebuilds the local user row from the
 * user's VCard on a background task, then redraws the list. Tapping a row opens the profile,
 * message-tip or privacy screen, or queries a version endpoint. A newer version can be downloaded
 * at once, streamed on a pool thread with progress posted to a main-thread Handler, or deferred as
 * a "new" badge kept in the has_new_version preference. Logout and an OK result from the privacy
 * screen both end on the login screen after a finish broadcast.
 */
package com.selnedor.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.model.User;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.ui.customviews.EbeiRoundListView;
import com.selnedor.utility.LoadTask;
import com.selnedor.utility.LoadTaskListener;
import com.selnedor.utility.Log;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PropertyNoticeConstants;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import torbetro.yongsheng.com.R;

/**
 * Acts as its own click listener, as the MyAsyncTask callback target used by logout, and as the
 * LoadTask listener used by the version check.
 */
public class MineActivity extends PNBaseActivity implements
        AdapterView.OnItemClickListener, MyAsyncTaskInterface, LoadTaskListener {

    private TextView tvTitle = null;
    /**
     * Four labels built by setupListItem; the adapter shows the first three as rows under the
     * header, and the fourth label's position is drawn as the logout button instead.
     */
    private ArrayList<String> listItems = null;
    /**
     * 用户信息
     */
    private User user = null;
    /**
     * 列表
     */
    private ListView listView = null;
    private BaseAdapter adapter = null;
    /**
     * Account read from the "userAccount" preference, empty if unset; it keys both the
     * SQLiteManage instance and the VCard lookup.
     */
    private String currentUser = null;
    private SQLiteManage mSqLiteManage;
    private String response = "";
    /**
     * 检查版本是否需要更新
     */
    private static final int CHECK_VERSION = 1;
    /**
     * 通讯提示框
     */
    private ProgressDialog progressDialog = null;

    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private MineReceiver mineReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_and_round_list);
        // Must run before initViews, because the adapter is built from listItems and sizes its row
        // states from it.
        setupListItem();
        initViews();
        // Runs after initViews, since the task needs mSqLiteManage and currentUser, and it redraws
        // the adapter created there.
        loadVCards();
    }

    // 初始化控件
    private void initViews() {

        currentUser = MySPUtilsName.getSP("userAccount", "");
        // One database helper per account, used by the VCard task, the header row and logout.
        mSqLiteManage = new SQLiteManage(this, currentUser);

        tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.mine));
        }
        if (mineReceiver == null) {
            mineReceiver = new MineReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // Action telling this screen that an update is pending; the receiver redraws the list so
        // the "new" badge reflects the preference.
        filter.addAction("torbetro.yongsheng.com.com.notice.ui.has.new.version.unread");
        registerReceiver(mineReceiver, filter);
        // Reads whatever user row already exists; onPostExecute reads it again once the VCard
        // refresh has written a new row.
        user = getUserInfo();

        listView = findViewById(R.id.listView);
        if (listView != null) {
            // The adapter keeps a reference to listItems itself, so setupListItem empties that
            // list in place rather than replacing it.
            adapter = new MineAdapter(listItems, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    private void loadVCards() {
        loadVCardsTask task = new loadVCardsTask();
        task.execute();
    }

    /**
     * Replaces the stored user with one built from the current account and its VCard off the main
     * thread, then refreshes the header row on the main thread.
     */
    private class loadVCardsTask extends AsyncTask<String, Void, Void> {
        long start = 0;
        long end = 0;

        @Override
        protected Void doInBackground(String... arg0) {
            start = System.currentTimeMillis();
            // Cleared first so that, after this task, the table holds only the row inserted below.
            mSqLiteManage.clearTable("user_table");
            User user = new User();
            user.setUser_name(currentUser);
            // The nickname defaults to the account name when there is no VCard; a VCard's nickname
            // is used even if empty, and getView then falls back to the user name.
            String nickName = currentUser;
            VCard vCard = PublicFunction.getVCard(currentUser);
            if (vCard != null)
                nickName = vCard.getNickName();
            user.setUser_nick(nickName);
            String avatarPath = PublicFunction.getAvatarPathOfVCard(currentUser, vCard);
            user.setHead_iamge_local_path(avatarPath);
            mSqLiteManage.insertUser(user);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            end = System.currentTimeMillis();
            // Long division truncates to whole seconds: a 1500 ms load logs "1s".
            Log.i("loadVCards :" + (end - start) / 1000 + "s");
            // Assigns the activity's field; doInBackground's local user only shadows it there.
            user = getUserInfo();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    // 获得当前用户的信息
    private User getUserInfo() {
        User user = mSqLiteManage.getUser();
        return user;
    }

    // 初始化列表项
    private void setupListItem() {
        if (listItems == null) {
            listItems = new ArrayList<String>();
        } else {
            // removeAll on itself empties the list while keeping the same object, which the
            // adapter holds.
            listItems.removeAll(listItems);
        }
        listItems.add(getString(R.string.new_message_tips));
        listItems.add(getString(R.string.privacy));
        listItems.add(getString(R.string.check_new_version));
        listItems.add(getString(R.string.logout));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These are adapter positions: 0 is the header, 1 to 3 are listItems 0 to 2, and position
        // 4 is the logout button, whose own click listener handles taps.
        if (position == 0) {
            Intent intent = new Intent(this, PersonalInfoActivity.class);
            // Request code 11 makes onActivityResult reload the header after a profile edit.
            startActivityForResult(intent, 11);
        } else if (position == 1) {
            Intent intent = new Intent(this, NewMsgTipsActivity.class);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            // Request code 12 makes an OK result from this screen return to the login screen.
            startActivityForResult(intent, 12);
        } else if (position == 3) {
            checkVersion();
        }
        // Analytics record every tap, whatever the position.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 检测是否有新版本
     */
    private void checkVersion() {
        // Without a network the check stops before any dialog is shown.
        if (!PublicFunction.isNetworkAvailableNoShow(this)) {// 网络不可用时
            ToastUtils.showToast(R.string.has_not_connect_to_network);
            return;
        }
        progressDialog = PublicFunction.showProgressDialog(this, R.string.login_app_name,
                R.string.checking_new_version, progressDialog);
        // 获取服务器上APP版本号与链接
        String url = "https://crm.vendor.example/filemanager/ProductVersionServlet?method=selectVersionInfo";
        // The reply comes back through loadTaskSuccess or loadTaskFail tagged with CHECK_VERSION.
        LoadTask loadTask = new LoadTask(url, this, false, CHECK_VERSION);
        loadTask.execute();
    }

    @Override
    public void doTaskInBackground(Integer reqId) {
        // 关闭推送服务
        PushUtils.stopPushService(this);
        ConnectManager.sendMyStateUrl("1");
        ConnectManager.closeAutoLogin();
    }

    @Override
    public void doTaskInMainThread(Integer reqId) {
        Log.i("发送登出状态结果:" + response);
        ConnectManager.mXMPPConnection = null;
        PublicFunction.dismissDialog(progressDialog);
        mSqLiteManage.close();
        Intent intent = new Intent(this, LoginMainActivity.class);
        sendBroadcast(new Intent("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION"));
        startActivity(intent);
        finish();
    }

    /**
     * Lays the list out as grouped rounded cells by giving each position a corner style (top,
     * bottom, middle, or both) and choosing the background from it.
     */
    private class MineAdapter extends BaseAdapter {
        ArrayList<String> mData = null;
        Context mContext = null;

        // 列表项的显示状态
        SparseIntArray itemState = null;
        final Integer TOP_CAP = 1; // 区域显示在 最上面
        final Integer BOTTOM_CAP = 2; // 区域显示在 最下面或底部
        final Integer NO_CAP = 3; // 位于中间区域
        final Integer TOP_AND_BOTTOM = 4; // 只有一个处于区域的
        /**
         * mData must be non-null here, because setItemState reads mData.size().
         */
        public MineAdapter(ArrayList<String> data, Context context) {
            mData = data;
            mContext = context;
            itemState = new SparseIntArray();
            setItemState();// 设置这个列表项的显示状态
        }

        @Override
        public int getCount() {
            // One extra position for the header row: four labels give five positions, 0 to 4.
            return mData == null ? 0 : mData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 每个区域内，子项目的个数。
         */
        public int numberOfRowsInSection(int section) {
            if (section == 0) {
                return 1;
            } else if (section == 1) {
                return 2;
            } else if (section == 2) {
                return 1;
            } else if (section == 3) {
                return 1;
            }
            return 0;
        }

        /**
         * 获取区域个数
         */
        public int numberOfSectionsInListView() {
            return 3;
        }

        /**
         * 设置列表项的显示状态
         */
        public void setItemState() {
            int sections = numberOfSectionsInListView();
            if (sections == 0)
                return;

            int position = 0;
            for (int i = 0; i < sections; ++i) {
                int rows = numberOfRowsInSection(i);
                for (int j = 0; j < rows; ++j) {
                    // Stops once every position has a state, when there are fewer positions than
                    // section rows.
                    if (position == mData.size() + 1)
                        break;

                    // A one-row section is both top and bottom, so nothing more is placed in it.
                    if (j == 0 && rows == 1) {
                        itemState.put(position++, TOP_AND_BOTTOM);
                        break;
                    }

                    if (j == 0) {
                        itemState.put(position++, TOP_CAP);
                    } else if (j == rows - 1) {
                        itemState.put(position++, BOTTOM_CAP);
                    } else {
                        itemState.put(position++, NO_CAP);
                    }
                }
            }

            boolean firstCap = true;
            // If the data ran out mid-section, the last assigned row is still open (TOP_CAP or
            // NO_CAP); it is closed as TOP_AND_BOTTOM, and firstCap is cleared so the leftover
            // group skips its top cap.
            int tempState = itemState.get(position - 1);
            if (tempState == TOP_CAP || tempState == NO_CAP) {
                itemState.put(position - 1, TOP_AND_BOTTOM);
                firstCap = false;
            }

            // Leftover count: with five positions and four assigned, j is 1, so the only leftover
            // becomes TOP_AND_BOTTOM; several leftovers would run TOP_CAP, then NO_CAP, then
            // BOTTOM_CAP.
            int j = mData.size() + 1 - position;
            if (position < mData.size() + 1) {
                for (int i = 0; i < j; ++i) {
                    if (j == 1) {
                        itemState.put(position++, TOP_AND_BOTTOM);
                        break;
                    }

                    if (i == 0 && firstCap) {
                        itemState.put(position++, TOP_CAP);
                    } else if (i == j - 1) {
                        itemState.put(position++, BOTTOM_CAP);
                    } else {
                        itemState.put(position++, NO_CAP);
                    }
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on every call; convertView is not reused.
            EbeiRoundListView.ViewHolder mItem = new EbeiRoundListView.ViewHolder();
            mItem = EbeiRoundListView.getMineItem(mContext);
            if (position == 0) {
                String userNik = "";
                Bitmap avatar = null;
                if (user != null) {
                    String avatarPath = user.getHead_iamge_local_path();
                    if (avatarPath != null)
                        avatar = BitmapFactory.decodeFile(avatarPath);
                    userNik = PublicFunction.isStringNullOrEmpty(user.getUser_nick()) ? user.getUser_name()
                            : user.getUser_nick();
                }
                if (avatar == null) {
                    mItem.imageView.setImageResource(R.drawable.normal_avatar);
                } else {
                    mItem.imageView.setImageBitmap(avatar);
                }
                mItem.textView.setText(userNik);
            } else if (position == mData.size()) {
                mItem = EbeiRoundListView.getUserDetailButton(MineActivity.this, -1);
                mItem.button.setBackgroundDrawable(MineActivity.this.getResources()
                        .getDrawable(R.drawable.btn_logout_selector));
                mItem.button.setText(MineActivity.this.getString(R.string.logout));
                mItem.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the "exiting" dialog, then runs MyAsyncTask with this activity as
                        // its MyAsyncTaskInterface and request id -1.
                        progressDialog = PublicFunction.showProgressDialog(MineActivity.this,
                                R.string.login_app_name, R.string.exiting, progressDialog);
                        new MyAsyncTask(MineActivity.this).execute(-1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                mItem.imageView.setVisibility(View.GONE);
                // Setting rows hide the image and show the label at position - 1.
                String temp = mData.get(position - 1);
                mItem.textView.setText(temp);
                // Position mData.size() - 1, here 3, is the check-new-version row; it gets a "new"
                // badge while has_new_version is true.
                if (position == mData.size() - 1 && PublicFunction.getPrefBoolean(MineActivity.this, "has_new_version", false)) {
                    mItem.textView2.setText("new");
                    mItem.textView2.setVisibility(View.VISIBLE);
                }
            }
            // Missing keys read as 0 and fall to default, which leaves the background unchanged;
            // the cases are PropertyNoticeConstants values rather than the adapter's own fields.
            int state = itemState.get(position);
            switch (state) {
                case PropertyNoticeConstants.TOP_CAP: {
                    mItem.linearLayout.setBackgroundResource(R.drawable.top_round);
                    mItem.textHeader.setVisibility(View.VISIBLE);
                }
                break;
                case PropertyNoticeConstants.BOTTOM_CAP: {
                    mItem.linearLayout.setBackgroundResource(R.drawable.bottom_round);
                    mItem.textHeader.setVisibility(View.GONE);
                }
                break;
                case PropertyNoticeConstants.NO_CAP: {
                    mItem.linearLayout.setBackgroundResource(R.drawable.no_round);
                    mItem.textHeader.setVisibility(View.GONE);
                }
                break;
                case PropertyNoticeConstants.TOP_AND_BOTTOM: {
                    // The logout button keeps the background set above; only its header visibility
                    // changes.
                    if (position != mData.size())
                        mItem.linearLayout.setBackgroundResource(R.drawable.bottom_and_top_round);
                    mItem.textHeader.setVisibility(View.VISIBLE);
                }
                break;
                default:
                    break;
            }
            // Header text is emptied in every case, so a visible header appears as a blank gap
            // above the group.
            mItem.textHeader.setText("");
            return mItem.convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            setItemState();
            super.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(mineReceiver);
        super.onDestroy();
        Log.i("MineActivity onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, including those from the privacy screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 11) {// 返回修改个人资料的结果
            user = getUserInfo();
            adapter.notifyDataSetChanged();
        } else if (requestCode == 12) {
            Intent intent = new Intent(this, LoginMainActivity.class);
            startActivity(intent);
            sendBroadcast(new Intent("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION"));
            finish();
        }
    }

    @Override
    public void loadTaskSuccess(String msg, int flag) {
        if (CHECK_VERSION == flag) {
            progressDialog.dismiss();
            ParseTool parseTool = new ParseTool();
            Bundle body = parseTool.getAndroidVersionAndApkUrl(msg);
            int onlineVersion = body.getInt("version");// 服务器版本号
            final String url = body.getString("androidUrl");// 下载链接
            int oldVersion = PublicFunction.getCurrentVersion(this);// 本地版本号
            Log.i("服务器版本：" + onlineVersion);
            Log.i("本地版本：" + oldVersion);
            // Only a strictly greater server version counts as an update; an equal version means
            // up to date.
            if (onlineVersion > oldVersion) {// 如果有最新版本
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.updated_content_of_version))
                        .setPositiveButton(
                                getString(R.string.download_right_now),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Beginning(url);
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.download_later),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // Deferring records the pending update, redraws the list
                                        // to show the badge, and broadcasts an action asking for a
                                        // notice without sound.
                                        PublicFunction.setPrefBoolean(MineActivity.this, "has_new_version",
                                                true);
                                        adapter.notifyDataSetChanged();
                                        Intent intent = new Intent();
                                        intent.setAction("torbetro.yongsheng.com.com.notice.ui.has.new.version.without_voice");// 有新版本，但这次不提醒铃声
                                        sendBroadcast(intent);
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                                    }
                                }).create().show();
            } else {
                // No update, so any earlier badge is cleared.
                PublicFunction.setPrefBoolean(this, "has_new_version", false);
                ToastUtils.showToast(R.string.current_version_is_latest);
            }
        }
    }

    /**
     * These belong to the download dialog; the Handler writes to pb and tv, so Beginning must set
     * them before any progress message arrives.
     */
    private ProgressBar pb;
    private Dialog mDialog;
    private TextView tv;

    /**
     * Shows a progress dialog that can't be cancelled, then queues the download on the shared
     * thread pool.
     */
    public void Beginning(final String url) {
        LinearLayout linear = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_loadapk, null);
        pb = linear.findViewById(R.id.down_pb);
        tv = linear.findViewById(R.id.tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(linear);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.updating_progress));
        builder.setNegativeButton(getString(R.string.download_in_background),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The background button starts VersionService and closes the dialog;
                        // nothing here cancels the download already queued below.
                        Intent intent = new Intent(MineActivity.this, VersionService.class);
                        PublicFunctions.startService(MineActivity.this, intent);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        mDialog = builder.create();
        mDialog.show();

        ThreadPoolManager.getInstance().enqueue(new TPCall() {
            @Override
            public void runTask() {
                loadFile(url);
            }
        });
    }

    /**
     * Runs on a pool thread and streams the APK into the app's external files directory; the UI is
     * changed only through handler messages.
     */
    public void loadFile(String url) {

        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response = null;
        float length = 0, count = 0;
        int prement = 0;
        File file = null;
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // getContentLength is negative when the server sends no length.
            length = entity.getContentLength();
            is = entity.getContent();
            if (is != null) {
                file = new File(QPIApplication.getApplication()
                        .getExternalFilesDir(""), "PropertyNotice_NEW.apk");
                Log.i("路径：" + file.getAbsolutePath());
                fos = new FileOutputStream(file);
                // Reads 1 KB at a time and posts a progress message after each read.
                byte[] buf = new byte[1024];
                int top = 0;
                while ((top = is.read(buf)) != -1) {
                    fos.write(buf, 0, top);
                    count += top;
                    // Float math: with length 2048, the first 1024 bytes give 1024 * 100 / 2048 =
                    // 50. A negative length gives a negative percent.
                    prement = (int) (count * 100 / length);
                    sendMsg(1, prement);
                }
            }
            // Posts the finished message before the dialog is dismissed and the stream is flushed.
            sendMsg(2, 0);
            mDialog.dismiss();
            fos.flush();
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = -1;
            Bundle data = new Bundle();
            data.putString("error", e.toString());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Puts the flag in what and the percent in arg1, and queues the message for the handler's
     * thread.
     */
    private void sendMsg(int flag, int parmen) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = parmen;
        handler.sendMessage(msg);

    }

    /**
     * Built during field setup on the thread that creates the activity, so messages run on that
     * thread's Looper, which lets them touch views. Case 1 updates progress, case 2 opens the
     * file, and case -1 reports an error.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    pb.setProgress(msg.arg1);
                    // The latest percent is also kept in the static loading_process.
                    loading_process = msg.arg1;
                    tv.setText(getString(R.string.load_percent) + loading_process + "%");
                    break;
                case 2:
                    PublicFunction.setPrefBoolean(MineActivity.this, "has_new_version", false);
                    // Opens the path made from the external files directory and the app_full_name
                    // string.
                    String destPath = QPIApplication.getApplication().getExternalFilesDir("") + File.separator +
                            getString(R.string.app_full_name);
                    PublicFunctions.doOpenFile(destPath, MineActivity.this);
                    break;
                case -1:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    ToastUtils.showToast(msg.getData().getString("error"));
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Last progress percent from the download, public and static, so it is shared rather than per
     * instance.
     */
    public static int loading_process;

    @Override
    public void loadTaskFail(String msg, int flag) {
        if (CHECK_VERSION == flag) {
            progressDialog.dismiss();
            Log.i("失败：" + msg);
            ToastUtils.showToast(R.string.current_version_is_latest);
        }
    }

    /**
     * Redraws the list when the unread-update action arrives, so the badge follows the
     * has_new_version preference.
     */
    private class MineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("torbetro.yongsheng.com.com.notice.ui.has.new.version.unread".equals(action)) {
                Log.i("我界面接收到版本更新广播！");
                adapter.notifyDataSetChanged();
            }
        }
    }
}
