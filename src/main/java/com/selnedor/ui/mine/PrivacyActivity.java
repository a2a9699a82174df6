/*
 * Shows a titled screen with a back button and a rounded-corner list holding one entry, the
 * password-change label. onCreate fills listItems through setupListItem before initViews hands
 * that list to PrivacyAdapter. The adapter's constructor works out a corner state for each
 * position in itemState, and getView turns that state into a background drawable. Tapping position
 * 0 opens ChangePasswordActivity with request code 11. When that returns RESULT_OK, this screen
 * also sets RESULT_OK and finishes, so the success passes on to whatever started it, and every
 * click and item tap is also reported to SensorsDataAutoTrackHelper.
 */
package com.selnedor.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selnedor.ui.PNBaseActivity;
import com.selnedor.ui.customviews.EbeiRoundListView;
import com.selnedor.utility.Log;
import com.selnedor.utility.PropertyNoticeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class PrivacyActivity extends PNBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ArrayList<String> listItems = null;
	private ListView listView = null;
	private BaseAdapter adapter = null;

	private Button btLeft = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_and_round_list);

		// Order matters: the PrivacyAdapter constructor calls setItemState, which reads
		// data.size(), so listItems must exist before initViews builds the adapter.
		setupListItem();
		initViews();
	}

	private void initViews() {
		TextView navTextView = findViewById(R.id.tvTitle);
		if (navTextView != null) {
			navTextView.setText(getString(R.string.privacy));
		}

		btLeft = findViewById(R.id.btnLeft);
		// btLeft is used without the null check given to the title and the list, so the layout
		// must contain btnLeft.
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(this);

		listView = findViewById(R.id.listView);
		if (listView != null) {
			adapter = new PrivacyAdapter(listItems, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	private class PrivacyAdapter extends BaseAdapter {

		/**
		 * Per-row states as assigned in setItemState: TOP_CAP (1) for a section's first row,
		 * BOTTOM_CAP (2) for its last, NO_CAP (3) for middle rows and TOP_AND_BOTTOM (4) for a
		 * single-row section.
		 */
		final Integer TOP_CAP = 1;
		final Integer BOTTOM_CAP = 2;
		final Integer NO_CAP = 3;
		final Integer TOP_AND_BOTTOM = 4;
		ArrayList<String> data = null;
		Context mContext;
		// 存储每一个item的状态（1 2 3 4）
		SparseIntArray itemState;

		public PrivacyAdapter(ArrayList<String> list, Context context) {
			data = list;
			mContext = context;
			itemState = new SparseIntArray();
			// 设置每一项的状态
			setItemState();
		}

		@Override
		public int getCount() {
			return (data == null) ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself, not the string stored at it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EbeiRoundListView.ViewHolder rowView = null;
			rowView = EbeiRoundListView.getMineItem(mContext);
			rowView.imageView.setVisibility(View.GONE);

			String item = data.get(position);
			rowView.textView.setText(item);

			// The stored state is matched against the PropertyNoticeConstants values; a position
			// with no stored state reads back as 0, matches no case and keeps the background
			// getMineItem gave it.
			int state = itemState.get(position);
			switch (state) {
			case PropertyNoticeConstants.TOP_CAP:
				rowView.linearLayout
						.setBackgroundResource(R.drawable.top_round);
				rowView.textHeader.setVisibility(View.VISIBLE);
				break;
			case PropertyNoticeConstants.BOTTOM_CAP:
				rowView.linearLayout
						.setBackgroundResource(R.drawable.bottom_round);
				rowView.textHeader.setVisibility(View.GONE);
				break;
			case PropertyNoticeConstants.NO_CAP:
				rowView.linearLayout.setBackgroundResource(R.drawable.no_round);
				rowView.textHeader.setVisibility(View.GONE);
				break;
			case PropertyNoticeConstants.TOP_AND_BOTTOM:
				rowView.linearLayout
						.setBackgroundResource(R.drawable.bottom_and_top_round);
				rowView.textHeader.setVisibility(View.VISIBLE);
				break;
			}

			rowView.textHeader.setText("");

			return rowView.convertView;
		}

		// 设置每一项的状态（1 2 3 4）
		public void setItemState() {
			// Numbers positions in order across sections and rows. With one section of one row and
			// one list item, position 0 gets TOP_AND_BOTTOM. The second pass then covers
			// data.size()+1-itemNum more positions, here 1+1-1 = 1, so position 1 also gets
			// TOP_AND_BOTTOM.
			int sections = numberOfSectionsInListView();
			if (sections == 0) {
				return;
			}
			int itemNum = 0;
			for (int j = 0; j < sections; j++) {
				int rows = numberOfRowsInSection(j);
				for (int i = 0; i < rows; i++) {
					// Ends the current section's loop once itemNum reaches data.size()+1.
					if (itemNum == data.size() + 1) {
						// 超出范围，跳出
						break;
					}
					// A single-row section is both first and last, so it is capped on both sides
					// and its inner loop ends.
					if (i == 0 && rows == 1) {
						itemState.put(itemNum++, TOP_AND_BOTTOM);
						break;
					}
					if (i == 0) {
						itemState.put(itemNum++, TOP_CAP);
					} else if (i == rows - 1) {
						itemState.put(itemNum++, BOTTOM_CAP);
					} else {
						itemState.put(itemNum++, NO_CAP);
					}
				}
			}

			boolean flag = true;
			// If the last numbered row ended as TOP_CAP or NO_CAP, it was never closed by a bottom
			// cap, so it becomes TOP_AND_BOTTOM, and flag=false keeps the first extra row below
			// from getting TOP_CAP.
			int iteIm = itemNum - 1;
			if (itemState.get(iteIm) == TOP_CAP
					|| itemState.get(iteIm) == NO_CAP) {
				itemState.put(iteIm, TOP_AND_BOTTOM);
				flag = false;
			}
			// rowe counts the positions past the section rows, up to data.size()+1; a single
			// leftover position is capped on both sides without advancing itemNum.
			int rowe = data.size() + 1 - itemNum;
			if (itemNum < data.size() + 1) {
				for (int i = 0; i < rowe; i++) {
					if (rowe == 1) {
						itemState.put(itemNum, TOP_AND_BOTTOM);
						break;
					}
					if (i == 0 && flag) {
						itemState.put(itemNum++, TOP_CAP);
					} else if (i == rowe - 1) {
						itemState.put(itemNum++, BOTTOM_CAP);
					} else {
						itemState.put(itemNum++, NO_CAP);
					}
				}
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// States are recomputed before the base class asks the list to redraw, so getView
			// reads states for the current data; entries from earlier runs stay in itemState
			// unless overwritten.
			setItemState();
			super.notifyDataSetChanged();
		}

		/**
		 * Only section 0 is reached because numberOfSectionsInListView returns 1; sections 1 to 3
		 * would give 3, 1 and 1 rows.
		 */
		public int numberOfRowsInSection(int section) {
			if (section == 0) {
				return 1;
			}
			if (section == 1) {
				return 3;
			}
			if (section == 2) {
				return 1;
			}
			if (section == 3) {
				return 1;
			}
			return 0;
		}

		public int numberOfSectionsInListView() {
			return 1;
		}
	}

	private void setupListItem() {
		if (null == listItems) {
			listItems = new ArrayList<String>();
		} else {
			// removeAll with the list itself empties it, so every call leaves exactly one entry.
			listItems.removeAll(listItems);
		}
		listItems.add(getString(R.string.modify_password));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is the only entry; request code 11 is the one onActivityResult checks.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivityForResult(intent, 11);

			break;
		}
		
		// Analytics tracking runs for every tap, after any navigation has been started.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view go straight to tracking.
		if (v == btLeft) {
			finish();
		}
		
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("PrivacyActivity onDestroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 只处理成功的情况
		if (resultCode != RESULT_OK) {
			return;
		}

		// A successful password change closes this screen too, passing RESULT_OK on to its own
		// caller.
		if (requestCode == 11) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
