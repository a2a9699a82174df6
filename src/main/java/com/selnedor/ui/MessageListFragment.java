/*
 * Shows the recent conversation list read from SQLiteManage. The list sits in a swipe list view,
 * and a programmatic empty-state panel takes its place when there is no data. loadData reads the
 * rows in an RxJavaCall task and then refills messageListItemList, which MessageAdapter reads
 * directly. A BroadcastReceiver registered in onCreateView reloads the list on chat, read and
 * clear broadcasts. clearMsg deletes all stored tables and then sends the clear broadcast itself,
 * so the list refreshes through that same receiver path. Tapping a row opens ChatActivity for that
 * message type.
 */
package com.selnedor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.application.AppPermissionChangeListenUtils;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.customviews.swipemenulistview.BaseSwipListAdapter;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenu;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuCreator;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuItem;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuListView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.count.BadgeUtil;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.SQLiteManage;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 消息记录列表
 */

public class MessageListFragment extends RxFragment {
    private CommonTitleBar titleBar;
    private SwipeMenuListView mListView;
    private PullToRefreshSwipeMenuListView mPullToRefreshListView;
    /**
     * Guards clearMsg so that a second tap while a delete task is pending is ignored; finishTask
     * resets it.
     */
    private boolean isClearing;
    private SQLiteManage sqliteManage;
    private Context mContext;
    private LinearLayout nodataView;

    /**
     * The adapter reads this instance on every call, so loadData refills it in place.
     */
    private List<MessageListItem> messageListItemList = new ArrayList<>();
    private MessageAdapter mAdapter;

    /**
     * When restored from saved state, the fragment hands control to reStartApp before setting up
     * its context and database handle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            AppPermissionChangeListenUtils.reStartApp(this.getContext());
        }

        mContext = getActivity();
        sqliteManage = SQLiteManage.getInstance(mContext);
    }

    /**
     * The receiver is registered here and unregistered in onDestroy; the first load starts after
     * the views exist, since finishTask touches mAdapter and nodataView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paifa_task_list, null);
        initView(view);

        IntentFilter filter = new IntentFilter("torbetro.yongsheng.com.com.notice.ui.chatmessage");
        filter.addAction("torbetro.yongsheng.com.com.notice.ui.readmessage");
        filter.addAction("torbetro.yongsheng.com.com.notice.ui.clearmessage");
        getActivity().registerReceiver(receiver, filter);

        loadData();
        return view;
    }


    /**
     * Unregistering is wrapped in try because unregisterReceiver throws IllegalArgumentException
     * if the receiver is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the title bar delete action, the empty-state panel, the list click handling and the
     * adapter.
     */
    private void initView(View view) {
        titleBar = view.findViewById(R.id.view_title);
        mPullToRefreshListView = view.findViewById(R.id.listView);

        //set toolbar
        titleBar.setTitle(getString(R.string.message));
        titleBar.setBtnBackVisible(false);
        TitleItem rightItem = new TitleItem();
        rightItem.setTitleType(TitleItem.TitleType.TEXT);
        rightItem.setName(getString(R.string.inspect_delete));
        rightItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the confirm button, which dismisses the dialog before
                // starting clearMsg.
                PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(mContext, getString(R.string.tips), getString(R.string.msg_delete_confirm),
                        new CommonAlertDialog.OnBtnClickListener() {
                            @Override
                            public void onClick(View v, CommonAlertDialog dialog) {
                                PublicFunctions.dismissDialog(dialog);
                                clearMsg();
                            }
                        }, null, null, null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleBar.initRightView(Arrays.asList(rightItem));


        RelativeLayout contentView = view.findViewById(R.id.view_content);
        // Added to view_content after its existing children, so it draws over the list;
        // updateChatAdapter switches between the two.
        nodataView = new LinearLayout(mContext);
        nodataView.setBackgroundResource(R.color.bg_color);
        nodataView.setPadding(PublicFunctions.dp2px(mContext, 10), PublicFunctions.dp2px(mContext, 10), PublicFunctions.dp2px(mContext, 10), PublicFunctions.dp2px(mContext, 10));
        contentView.addView(nodataView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout nodataTipBg = new LinearLayout(mContext);
        nodataView.addView(nodataTipBg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        nodataTipBg.setOrientation(LinearLayout.VERTICAL);
        nodataTipBg.setBackgroundResource(R.drawable.corner_white_5_bg);
        nodataTipBg.setGravity(Gravity.CENTER);

        ImageView nodataTipIcon = new ImageView(mContext);
        nodataTipIcon.setImageResource(R.drawable.bg_no_data_tip);
        nodataTipBg.addView(nodataTipIcon);

        TextView nodataTip = new TextView(mContext);
        nodataTip.setGravity(Gravity.CENTER);
        nodataTip.setTextSize(15);
        nodataTip.setTextColor(getResources().getColor(R.color.ebei_text_common_light));
        nodataTip.setText(R.string.no_message);
        nodataTipBg.addView(nodataTip);
        view.findViewById(R.id.view_root).setBackgroundResource(R.color.white);

        // Both pull gestures are off; the list refreshes only through loadData.
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setPullRefreshEnabled(false);

        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(client.R.color.transparent));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0..size-1 are ignored, so a stale or extra position cannot
                // throw IndexOutOfBoundsException.
                if (position >= 0 && position <= messageListItemList.size()-1) {
                    MessageListItem item = messageListItemList.get(position);
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("messageType", item.getMsgType());
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public boolean create(SwipeMenu menu, int position) {
                // Clears any items already stored for this position, so repeated create calls
                // leave exactly one delete item (90 dp wide, red with white text).
                menu.getMenuItemList(position).clear();
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                openItem.setWidth(PublicFunctions.dp2px(mContext, 90));
                openItem.setTitle(getString(R.string.delete));
                openItem.setBackground(new ColorDrawable(Color.RED));
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem, position);
                return true;
            }
        };

        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Must run after messageListItemList changes; an empty list makes the list INVISIBLE and shows
     * nodataView.
     */
    private void updateChatAdapter() {
        mAdapter.notifyDataSetChanged();
        if (messageListItemList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            nodataView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.INVISIBLE);
            nodataView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 清除消息
     */
    public void clearMsg() {
        if (isClearing) {
            return;
        }

        // runTask wipes all tables with a null argument; the list itself is not touched here.
        isClearing = true;
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                sqliteManage.deleteAllTables(null);
                return null;
            }

            @Override
            public void finishTask(Object result) {
                isClearing = false;
                ToastUtils.showToast(R.string.data_has_been_deleted);
                // The receiver turns this broadcast into loadData, which reloads the now-empty
                // data and shows the empty panel; the stored home message count and the app badge
                // are set to 0.
                mContext.sendBroadcast(new Intent("torbetro.yongsheng.com.com.notice.ui.clearmessage"));
                MySPUtilsName.saveSP("home_msg_count", 0);
                BadgeUtil.setBadgeCount(mContext, 0, true);
            }
        }.start();
    }

    private void loadData() {
        new RxJavaCall<Object>() {
            // Holds the query result between runTask and finishTask, since the UI list is only
            // changed in finishTask.
            private List<MessageListItem> list;

            @Override
            public Object runTask() {
                list = sqliteManage.getRecentContact();
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // Replaces the whole contents rather than merging, so each reload mirrors
                // getRecentContact exactly.
                messageListItemList.clear();
                messageListItemList.addAll(list);
                updateChatAdapter();
            }
        }.start();
    }

    /**
     * getItemId returns the position, so ids follow list order and change when rows shift.
     */
    class MessageAdapter extends BaseSwipListAdapter {

        @Override
        public int getCount() {
            return messageListItemList.size();
        }

        @Override
        public MessageListItem getItem(int position) {
            return messageListItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView: the holder is built and attached by setTag on first inflate, then
         * fetched with getTag on reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_message_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.ivLogo = convertView.findViewById(R.id.ivLogo);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvTime = convertView.findViewById(R.id.tvTime);
                holder.tvContent = convertView.findViewById(R.id.tvContent);
                holder.tvTip = convertView.findViewById(R.id.tvTip);

                holder.tvName.getPaint().setFakeBoldText(true);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MessageListItem item = getItem(position);
            // A negative resource id leaves ivLogo as it is.
            int resId = item.getMessageResId();
            if (resId > -1) {
                holder.ivLogo.setImageResource(resId);
            }
            holder.tvName.setText(item.getMessageCategoryName());
            holder.tvTime.setText(item.getDate());
            holder.tvContent.setText(item.getMsg());
            // The unread marker shows only when the flag equals "flag_unread"; any other value,
            // including null, hides it.
            if ("flag_unread".equals(item.getFlag())) {
                holder.tvTip.setVisibility(View.VISIBLE);
            } else {
                holder.tvTip.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView ivLogo;
            TextView tvName;
            TextView tvTime;
            TextView tvContent;
            View tvTip;
        }
    }

    /**
     * A null intent is ignored; each of the three actions triggers a full reload, not a partial
     * update.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("torbetro.yongsheng.com.com.notice.ui.chatmessage".equals(action)
                    || "torbetro.yongsheng.com.com.notice.ui.readmessage".equals(action)
                    || "torbetro.yongsheng.com.com.notice.ui.clearmessage".equals(action)) {
                loadData();
            }
        }
    };
}
