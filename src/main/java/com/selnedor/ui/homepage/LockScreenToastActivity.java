/*
 * Shows pushed messages over the lock screen: window flags let it appear while locked and turn the
 * screen on, and the keyguard is disabled while it lives and re-enabled in onDestroy. The first
 * message comes from the launch intent in onCreate. Each later intent delivered to onNewIntent
 * wakes the screen if it is off, appends another message and scrolls to it. Tapping the layout or
 * any row opens LoginMainActivity and finishes this screen.
 */
package com.selnedor.ui.homepage;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.ui.LoginMainActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class LockScreenToastActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private LinearLayout llLockScreenLayout;
    private String message = null;
    private String arrivedTime = null;
    private ListView mListView = null;
    private MessageAdapter adapter = null;
    /**
     * Shared by onCreate, onNewIntent and the adapter, which reads it directly; it grows by one
     * entry per delivered intent.
     */
    private ArrayList<Message> messageList = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_screen_toast);
        mContext = this;
        Intent intent = getIntent();
        messageList = new ArrayList<>();
        if (intent != null) {
            message = intent.getStringExtra("message");
            arrivedTime = intent.getStringExtra("arrivedTime");
            // Drops everything up to the first full-width colon, so "Title：Body" becomes "Body";
            // text without that colon is kept whole.
            int index = message.indexOf("：");
            if (index > -1) {
                message = message.substring(index + 1, message.length());
            }
            Message m = new Message();
            m.content = message;
            m.time = arrivedTime;
            messageList.add(m);
        }
        initView();
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is kept in a field so onDestroy can re-enable the keyguard it disabled here.
        mKeyguardLock = km.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();//解锁
    }

    @Override
    protected void onDestroy() {
        // Re-enabled only once, and the field is cleared so a second pass through this code does
        // nothing.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // The wake lock is acquired and released at once; its only job is the wakeup caused by
        // ACQUIRE_CAUSES_WAKEUP.
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire();  //点亮屏幕
            wl.release();
        }

        message = intent.getStringExtra("message");
        arrivedTime = intent.getStringExtra("arrivedTime");
        int index = message.indexOf("：");
        if (index > -1) {
            message = message.substring(index + 1, message.length());
        }
        Message m = new Message();
        m.content = message;
        m.time = arrivedTime;
        messageList.add(m);
        adapter.notifyDataSetChanged();
        // Selects the last index so the newest message is visible; with three messages the
        // selection is 2.
        mListView.setSelection(messageList.size() - 1);
    }

    private void initView() {
        llLockScreenLayout = findViewById(R.id.llLockScreenLayout);
        llLockScreenLayout.setClickable(true);
        llLockScreenLayout.setOnClickListener(this);
        mListView = findViewById(R.id.message_listview);
        adapter = new MessageAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemListener);
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            enterToApp();
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        }
    };
    private void enterToApp() {
        Intent it = new Intent();
        it.setClass(this, LoginMainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added before starting, and finish then removes this
        // lock-screen screen.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
    }
    /**
     * One list entry: the trimmed message text and its arrival time, both taken as-is from the
     * intent extras.
     */
    private class Message {
        public String content;
        public String time;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageList == null ? 0 : messageList.size();
        }

        @Override
        public Object getItem(int i) {
            return messageList == null ? null : messageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return messageList == null ? 0 : i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given; recycled rows reuse the
            // holder stored in their tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.home_page_message_list_item, null);
                holder = new ViewHolder();
                holder.ivTips = view.findViewById(R.id.ivMessageTips);
                holder.tvContent = view.findViewById(R.id.tvMessageContent);
                holder.tvDate = view.findViewById(R.id.tvMessageDate);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvContent.setText(messageList.get(i).content);
            // Both texts are forced to white for display over the lock screen.
            holder.tvContent.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
            holder.tvDate.setText(messageList.get(i).time);
            holder.tvDate.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
            return view;
        }

        public class ViewHolder {
            private ImageView ivTips;
            private TextView tvContent;// 内容描述
            private TextView tvDate;// 时间
        }
    }

    @Override
    public void onClick(View view) {
        // Only the root layout id leads into the app; the tracking call below runs for every
        // click.
        switch (view.getId()) {
            case R.id.llLockScreenLayout:
                enterToApp();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
