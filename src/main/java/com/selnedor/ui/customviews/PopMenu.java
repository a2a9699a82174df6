/*
 * Shows a fixed-width popup list of CustomMenu entries placed relative to an anchor view. The
 * constructor inflates popmenu2 once and gives its ListView an adapter that reads itemList
 * directly. Callers add items and set a listener, then call showAsDropDown. A tap passes the row
 * view to the listener, closes the popup and reports the click to the analytics helper.
 */
package com.selnedor.ui.customviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnedor.model.CustomMenu;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class PopMenu implements AdapterView.OnItemClickListener {
	private ArrayList<CustomMenu> itemList;
	private Context context;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private ListView listView;
	private OnItemClickListener listener;

	public PopMenu(Context context) {
		this.context = context;
		itemList = new ArrayList<CustomMenu>(5);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupMenuView = inflater.inflate(R.layout.popmenu2, null);
		listView = popupMenuView.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setOnItemClickListener(this);
		// Width comes from the popmenu_width dimension, height wraps the rows, and
		// ColorDrawable(0) is a fully transparent background.
		popupWindow = new PopupWindow(popupMenuView, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// The listener gets no position, but the view's tag is a ViewHolder whose customMenu
			// is the tapped item.
			listener.onItemClick(view);
		}
		dismiss();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void addItems(CustomMenu[] items) {
		for (CustomMenu item : items) {
			itemList.add(item);
		}
	}

	public void addItem(CustomMenu item) {
		itemList.add(item);
	}

	public void showAsDropDown(View parent) {
		int[] location = new int[2];
		parent.getLocationInWindow(location);
		// centre horizontally on the anchor, offset from the bottom edge by the anchor's height
		int x = location[0] + parent.getWidth() / 2 - popupWindow.getWidth() / 2;
		int y = parent.getHeight() + 5;
		// With BOTTOM gravity, y is measured up from the window's bottom edge, so the anchor's
		// vertical position does not affect where the popup appears.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, x, y);
		// These flags are set after showing; update() applies them to the popup already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface OnItemClickListener {
		public void onItemClick(View view);
	}

	public class ViewHolder {
		public CustomMenu customMenu;
		public TextView groupItem;
		public ImageView ivBottomLine;
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = convertView.findViewById(R.id.textView);
				holder.ivBottomLine = convertView.findViewById(R.id.ivBottomLine);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.customMenu = itemList.get(position);
			// The divider is hidden on the row shown for the last position.
			holder.ivBottomLine.setVisibility(position == itemList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
			holder.groupItem.setText(itemList.get(position).getName().toString().trim());
			return convertView;
		}

	}

}
