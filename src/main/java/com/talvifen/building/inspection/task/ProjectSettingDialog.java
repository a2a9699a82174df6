/*
 * Bottom-anchored, full-width dialog listing items whose state cycles through selected, unselected
 * and no state on each tap. Items come from a constructor or seItems and are copied into one list
 * that the inner adapter reads, and each tap writes the new state back through the item's own
 * setState. Ok and cancel only forward to optional listeners, which can read the states; only the
 * btn_view area dismisses the dialog. The window height is limited to two thirds of the screen
 * height.
 */
package com.talvifen.building.inspection.task;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class ProjectSettingDialog extends Dialog implements android.view.View.OnClickListener {
	private Context mContext;
	private BaseAdapter mAdapter;
	private ListView mListView;
	private View mOkView, mCancelView;
	/**
	 * The one list shared with ItemAdapter; seItems clears and refills it rather than replacing
	 * it, so the adapter's reference stays valid.
	 */
	private List<OnItemDisplayListener> mItems = new ArrayList<OnItemDisplayListener>();

	private android.view.View.OnClickListener mOkClickListener;
	private android.view.View.OnClickListener mCancelClickListener;
	
	/**
	 * Read during each getView, so a change only reaches rows that are bound after it.
	 */
	private boolean isItemCanClick = true;

	/**
	 * Two thirds of the screen height in pixels, multiplied before dividing; a height of 1920
	 * gives 1280.
	 */
	private int maxHeight;
	
	public ProjectSettingDialog(Context context) {
		super(context, R.style.CustomDimFullDialog);
		mContext = context;
		initView();
	}
	
	public ProjectSettingDialog(Context context, List<? extends OnItemDisplayListener> items) {
		super(context, R.style.CustomDimFullDialog);
		mContext = context;
		seItems(items);
		initView();
	}
	
	public ProjectSettingDialog(Context context,
			List<? extends OnItemDisplayListener> items, android.view.View.OnClickListener okClickListener) {
		// Builds the dialog with no cancel listener, so cancel clicks are only tracked.
		this(context, items, okClickListener, null);
	}
	
	public ProjectSettingDialog(Context context,
			List<? extends OnItemDisplayListener> items, android.view.View.OnClickListener okClickListener, android.view.View.OnClickListener cancelClickListener) {
		super(context, R.style.CustomDimFullDialog);
		mContext = context;
		this.seItems(items);
		mOkClickListener = okClickListener;
		mCancelClickListener = cancelClickListener;
		initView();
	}

	/**
	 * A null or empty argument leaves the list empty, and the dialog then shows no rows. Calling
	 * this after construction does not notify the adapter.
	 */
	public void seItems(List<? extends OnItemDisplayListener> items) {
		mItems.clear();
		if (items != null && items.size() > 0) {
			mItems.addAll(items);
		}
	}
	
	public void setIsItemCanClick(boolean canClick){
		isItemCanClick = canClick;
	}
	
	public void setOkClickListener(android.view.View.OnClickListener l){
		mOkClickListener = l;
	}
	
	public void setCancelClickListener(android.view.View.OnClickListener l){
		mCancelClickListener = l;
	}

	private void initView() {
		//计算listview的显示最大高度
		maxHeight = mContext.getResources().getDisplayMetrics().heightPixels * 2 /3;
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.view_dialog_multi_select, null);
		mListView = contentView.findViewById(R.id.listview);
		// Ok and cancel ids come from another module's R class; onClick compares against the same
		// ids.
		mOkView = contentView.findViewById(com.galtevik.scan.R.id.btn_ok);
		mCancelView = contentView.findViewById(com.galtevik.scan.R.id.btn_cancel);

		final View btnView = contentView.findViewById(R.id.btn_view);

		// The dialog itself handles clicks on all three views, dispatching by id in onClick.
		btnView.setOnClickListener(this);
		mOkView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);

		mAdapter =new ItemAdapter(mContext, mItems);
		mListView.setAdapter(mAdapter);
		setContentView(contentView);
		final Window window = getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		//弹窗居下
		window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		//设置弹窗的宽度
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(lp);

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int screenHeight = outMetrics.heightPixels;
		// screenHeight comes from the default display and maxHeight from resource metrics. The
		// window wraps its content only when the display is shorter than maxHeight; otherwise its
		// height is fixed at maxHeight.
		if(screenHeight < maxHeight){
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Neither ok nor cancel dismisses the dialog; a listener must call dismiss itself if it
		// should close.
		if (id == com.galtevik.scan.R.id.btn_cancel) {
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(v);
			}
		} else if (id == com.galtevik.scan.R.id.btn_ok) {
			if (mOkClickListener != null) {
				mOkClickListener.onClick(v);
			}
		} else if (id == R.id.btn_view) {
			dismiss();
		}
		// Tracking runs for every click, including ids that match none of the branches.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Binds each item to a row with its name and a right-side drawable for its state, and moves
	 * the item to the next state when its row is tapped.
	 */
	private class ItemAdapter extends BaseAdapter{

		private List<OnItemDisplayListener> mItems;
		private Context mContext;
		
		public ItemAdapter(Context context,List<OnItemDisplayListener> items){
			mContext = context;
			mItems = items;
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewgroup) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				// A row is inflated with a null parent only when there is no recycled view;
				// otherwise the ViewHolder stored in the view's tag is reused.
				view = LayoutInflater.from(mContext).inflate(R.layout.list_right_item, null);
				holder.mNameText = view.findViewById(R.id.tv_name);
				holder.mCheckBox = view.findViewById(R.id.chkbox_filter_option);
				holder.mFlagView = view.findViewById(R.id.iv_flag);
				// The flag view is hidden when the row is created and nothing here shows it again.
				holder.mFlagView.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			final OnItemDisplayListener
			item = mItems.get(position);
			String itemText = item.getDisplayName();
			holder.mNameText.setText(itemText);
			
			// The state is captured at bind time. notifyDataSetChanged after each tap rebinds the
			// rows, so the captured value matches the item when it is next clicked.
			final String state = item.getState();
			// Calling equals on the constant lets a null state fall through to the normal
			// drawable.
			if (OnItemDisplayListener.STATE_SELECTED.equals(state)) {
				holder.mCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.task_list_filter_checkbox_select), null);
			} else if (OnItemDisplayListener.STATE_UNSELECT.equals(state)) {
				holder.mCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.task_list_filter_checkbox_unselect), null);
			} else {
				holder.mCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.task_list_filter_checkbox_normal), null);
			}
			// 点击时在选中、未选中、无状态之间切换
			if (isItemCanClick){
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order runs "1" to "0" to null and back to "1"; null or any other
						// value becomes selected.
						if (OnItemDisplayListener.STATE_SELECTED.equals(state)) {
							item.setState(OnItemDisplayListener.STATE_UNSELECT);
						} else if (OnItemDisplayListener.STATE_UNSELECT.equals(state)) {
							item.setState(null);
						} else {
							item.setState(OnItemDisplayListener.STATE_SELECTED);
						}
						notifyDataSetChanged();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}else {
				// Clearing the listener matters because a recycled row keeps any listener set for
				// an earlier position.
				view.setOnClickListener(null);
			}
			
			return view;
		}
		
		
		class ViewHolder {

			private TextView mNameText;
			private CheckBox mCheckBox;
			private View mFlagView;
		}
	}


	/**
	 * Contract for the listed items: the dialog reads the display name and state and writes the
	 * state back on tap. A null or unknown state is treated as having no state.
	 */
	public interface OnItemDisplayListener{
		public String STATE_UNSELECT = "0";// 未选中状态
		public String STATE_SELECTED = "1";// 选中状态

		public String getDisplayName();
		public String getState();
		public void setState(String state);
	}
}
