/*
 * Shows the messages of one group, or all messages, in a list. onCreate expands the extra's type
 * into its group's type list, sets up the title bar, the adapter and click handling, and then
 * calls loadData. loadData reads the rows and marks the group read in runTask, then replaces
 * messageList and refreshes the adapter in finishTask. Clicking an unread row marks just that
 * message read, broadcasts the change and then hands the item to MessageListItem.onMsgClick.
 */
package com.selnedor.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

/**
 * 消息详情列表：extra "messageType" 为消息列表中一组的类型，显示这一组的全部消息并记为已读；
 * 没有类型时显示全部消息（公众号弹窗消息 9096 除外）。点击一条消息交给 MessageListItem.onMsgClick。
 */
public class ChatActivity extends BaseActivity {

	/**
	 * The key under which callers pass the group's type.
	 */
	public static final String EXTRA_MESSAGE_TYPE = "messageType";

	/**
	 * 最近消息列表（SQLiteManage.getRecentContact）把这些类型并入同一组，组名为每行第一个类型。
	 */
	private static final String[][] MERGED_TYPES = {
			{"100", "146"},
			{"101", "102"},
			{"103", "109", "119", "121", "139", "158", "175"},
			{"104", "105", "10501", "120", "123", "124", "136", "137", "138", "159", "160", "162", "163",
					"176", "177", "178", "179", "180", "182"},
			{"111", "154", "155"},
			{"117", "157", "181", "183"},
			{"118", "129", "130", "131", "149", "150", "151", "152", "153", "156", "161", "173", "174"},
			{"135", "140", "141", "142", "143"}};

	private Context mContext;
	private SQLiteManage sqliteManage;
	private String messageTypes;
	private final ArrayList<MessageListItem> messageList = new ArrayList<>();
	private MessageAdapter mAdapter;
	private ListView mListView;
	private TextView tvEmpty;

	/**
	 * 一组消息包含的类型，逗号分隔。
	 */
	static String getGroupTypes(String messageType) {
		// Only a group's first type is matched: "101" gives "101,102", while "102" is not a group
		// name and comes back unchanged, as does any type that is in no group.
		for (String[] group : MERGED_TYPES) {
			if (group[0].equals(messageType)) {
				// The types are joined with commas and no spaces, for example "111,154,155".
				StringBuilder sb = new StringBuilder();
				for (String type : group) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(type);
				}
				return sb.toString();
			}
		}
		return messageType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mContext = this;
		sqliteManage = SQLiteManage.getInstance(mContext);
		String messageType = getIntent().getStringExtra(EXTRA_MESSAGE_TYPE);
		// An empty string, not null, stands for "all messages", so later code can use
		// messageTypes.length() without a null check.
		messageTypes = PublicFunction.isStringNullOrEmpty(messageType) ? "" : getGroupTypes(messageType);

		CommonTitleBar titleBar = findViewById(R.id.view_title);
		titleBar.setTitle(getString(R.string.message));
		titleBar.setBtnBackVisible(true);
		titleBar.onBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		tvEmpty = findViewById(R.id.tvEmpty);
		mListView = findViewById(R.id.listView);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index messageList directly; the list has no header views that would
				// shift them.
				MessageListItem item = messageList.get(position);
				// Only unread items touch the database and send the broadcast, so clicking the
				// same item again costs nothing more.
				if ("flag_unread".equals(item.getFlag())) {
					// Marks the row by its chat_id, passed as text.
					sqliteManage.updateChatTable(String.valueOf(item.getMsg_id()));
					// The in-memory flag is updated as well, so the tip disappears without
					// reloading from the database.
					item.setFlag("flag_read");
					mAdapter.notifyDataSetChanged();
					sendBroadcast(new Intent("torbetro.yongsheng.com.com.notice.ui.readmessage"));
				}
				// Called after the read marking, so the state is already saved by the time another
				// screen opens.
				item.onMsgClick(mContext);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		loadData();
	}

	/**
	 * 在子线程中读取消息；打开一组消息时把这一组记为已读，并通知消息列表刷新。
	 */
	private void loadData() {
		new RxJavaCall<ArrayList<MessageListItem>>() {
			@Override
			public ArrayList<MessageListItem> runTask() {
				// The rows go into a new list; messageList changes only in finishTask, so the
				// adapter never sees a half-filled list.
				ArrayList<MessageListItem> list = new ArrayList<>();
				sqliteManage.getChatContentByPageAndIsReadForSplitAdMsg(list, messageTypes, null);
				// Reading comes before marking, so the rows loaded now keep their unread flags and
				// still show their tips on this visit, while the database already records them as
				// read.
				if (messageTypes.length() > 0) {
					ContentValues values = new ContentValues();
					values.put("flag", "flag_read");
					sqliteManage.updateChatTableByType(values, messageTypes);
				}
				return list;
			}

			@Override
			public void finishTask(ArrayList<MessageListItem> list) {
				messageList.clear();
				messageList.addAll(list);
				mAdapter.notifyDataSetChanged();
				// The empty-state text shows only when the query returned no rows.
				tvEmpty.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
				// The broadcast is sent only when a group was marked read; with no type, nothing
				// was changed.
				if (messageTypes.length() > 0) {
					sendBroadcast(new Intent("torbetro.yongsheng.com.com.notice.ui.readmessage"));
				}
			}
		}.start();
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public MessageListItem getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id; the data has no stable id of its own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no view to reuse; reused rows keep their looked-up
			// child views in the tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_message_item, parent, false);
				holder = new ViewHolder();
				holder.ivLogo = convertView.findViewById(R.id.ivLogo);
				holder.tvName = convertView.findViewById(R.id.tvName);
				holder.tvTime = convertView.findViewById(R.id.tvTime);
				holder.tvContent = convertView.findViewById(R.id.tvContent);
				holder.tvTip = convertView.findViewById(R.id.tvTip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageListItem item = getItem(position);
			holder.ivLogo.setImageResource(item.getMessageResId());
			holder.tvName.setText(item.getMessageCategoryName());
			holder.tvTime.setText(item.getDate());
			holder.tvContent.setText(item.getMsg());
			// The tip follows the flag; after a click, setFlag and notifyDataSetChanged hide it.
			holder.tvTip.setVisibility("flag_unread".equals(item.getFlag()) ? View.VISIBLE : View.GONE);
			return convertView;
		}

		/**
		 * Caches the child views of one row so that rebinding needs no lookups.
		 */
		class ViewHolder {
			ImageView ivLogo;
			TextView tvName;
			TextView tvTime;
			TextView tvContent;
			View tvTip;
		}
	}
}
