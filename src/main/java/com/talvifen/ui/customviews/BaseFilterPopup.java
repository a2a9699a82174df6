/*
 * Shows a two-level filter in a popup: a radio group of categories from setFirstFilter and a
 * checkbox list of options for the checked category. Selections live in mOptionMap, which maps
 * each category to its chosen options. They are mirrored in filterOptionStatus under
 * "category/option" keys for the checkboxes, and saved per index in mListMap, so each index set by
 * setPopupCurActivity keeps its own filter. showAtLocation rebuilds the views and snapshots the
 * selection; cancel restores that snapshot, clear empties it and commits, and commit passes a copy
 * to the QPITaskInterface callback. setFirstFilter and setCurMenu must be called before showing,
 * because rebuilding, the buttons and dismiss use them.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import torbetro.yongsheng.com.R;

public class BaseFilterPopup extends PopupWindow {
	
	private View mMenuView;
	private Context context;
	private Button btnCancel;
	private Button btnClear;
	private Button btnCommit;
	private RadioGroup rdgpCategory;
	private RadioButton curCategoryView = null;
	private RadioButton lastCategoryView = null;
	private LayoutInflater mInflater;
	private LinearLayout llFilter;
	private List<String> mFirstFilterName;
	private List<String> mSecondFilterName;
	/**
	 * Checked state per option, keyed as category + "/" + option, for example "Status/Open" →
	 * true. The adapter reads it to check rows, and commit and reset set isCategorySelected when
	 * any value is true.
	 */
	private Map<String, Boolean> filterOptionStatus = new HashMap<String, Boolean>();
	private Map<String, ArrayList<String>> mOptionMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Snapshot taken in showAtLocation with each list cloned, so checkbox edits that change
	 * mOptionMap's lists in place do not reach it; cancel restores from it.
	 */
	private Map<String, ArrayList<String>> mOptionOldMap;
	/**
	 * Saved selection maps keyed by mCurrentIndex, so switching index with setPopupCurActivity
	 * brings back that index's earlier choices.
	 */
	private HashMap<Integer, Map<String, ArrayList<String>>> mListMap = new HashMap<Integer, Map<String, ArrayList<String>>>();
	public int mCurrentIndex;
	private String curActivityName;
	private int mLastIndex;
	private BaseAdapter mAdapter;
	private ListView lstvFilterOption;
	private boolean isCategorySelected = false;
	private QPIBottomMenuBar curMenu;
	private QPITaskInterface mTaskInterface;

	public BaseFilterPopup(Activity context) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.menu_popup_window_layout, null);
		llFilter = mMenuView.findViewById(R.id.ll_filter);
		rdgpCategory = mMenuView.findViewById(R.id.rdgp_category);
		lstvFilterOption = mMenuView.findViewById(R.id.lstv_filter_option);
		setContentView(mMenuView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则取消筛选
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A tap released above the top of llFilter, outside the filter panel, acts like
				// cancel. Returning true consumes every touch delivered to this listener.
				int height = llFilter.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						btnCancel.performClick();
					}
				}
				return true;
			}
		});
		// btnCancel is assigned after the touch listener is registered; this works because the
		// listener only reads it when a touch arrives.
		btnCancel = mMenuView.findViewById(R.id.btn_filter_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消筛选
				mOptionMap = mOptionOldMap;
				filterOptionStatus.clear();
				for (String category : mOptionMap.keySet()) {
					for (String option : mOptionMap.get(category)) {
						filterOptionStatus.put(category + "/" + option, true);
					}
				}
				mListMap.put(mCurrentIndex, mOptionMap);
				curMenu.onBtnFilterClicked(v);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btnClear = mMenuView.findViewById(R.id.btn_filter_clear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBtnClearFilterClicked(view);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		btnCommit = mMenuView.findViewById(R.id.btn_filter_commit);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBtnCommitClicked(view);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	public Context getContext() {
		return context;
	}

	public void setQPITaskInterface(QPITaskInterface taskInterface) {
        this.mTaskInterface = taskInterface;
    }
	public void setFirstFilter(List<String> mFirstFilterName) {
		this.mFirstFilterName = mFirstFilterName;
	}
	public void setSecondFilter(List<String> mSecondFilterName) {
		this.mSecondFilterName = mSecondFilterName;
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Builds one "column IN (...)" clause per category, joined with " AND ", from the current
	 * index's saved map. It skips categoryNameExcept, categories whose column name is empty and
	 * empty option lists, and returns "" when the index has no saved map. Example: {A:[x],
	 * B:[y,z]} with except "A" and B mapped to colB gives "colB IN (" + getDBFilterString([y,z]) +
	 * ")".
	 */
	public String getFilterSelection(String categoryNameExcept) {
		StringBuilder filterBuilder = new StringBuilder();
		Map<String, ArrayList<String>> map = mListMap.get(mCurrentIndex);
		if (map == null) {
			return filterBuilder.toString();
		}
		for (String category : map.keySet()) {
			List<String> optionList = map.get(category);
			if (categoryNameExcept.equals(category) || PublicFunctions.isStringNullOrEmpty(getFilterColumnName(category))
					|| optionList == null || optionList.size() == 0) {
				continue;
			}
			if (filterBuilder.length() > 0) {
				filterBuilder.append(" AND ");
			}
			filterBuilder.append(getFilterColumnName(category));
			filterBuilder.append(" IN (");
			filterBuilder.append(PublicFunctions.getDBFilterString(optionList));
			filterBuilder.append(")");
		}
		return filterBuilder.toString();
	}
	/**
	 * With this body getFilterSelection skips every category; a category only contributes when an
	 * override returns a non-empty column name.
	 */
	public String getFilterColumnName(String columnName) {
		return "";
	}
	public View getMenuView() {
		return mMenuView;
	}
	public LinearLayout getLlFilter() {
		return llFilter;
	}
	public RadioGroup getRdgpCategory() {
		return rdgpCategory;
	}
	public ListView getLstvFilterOption() {
		return lstvFilterOption;
	}
	/**
	 * Loads the saved map for index, or a fresh empty one, and marks a category as selected if any
	 * category has at least one option.
	 */
	public void setPopupCurActivity(String activityName, int index) {
		curActivityName = activityName;
		mCurrentIndex = index;
		mLastIndex = index;
		mOptionMap = mListMap.get(index);
		if (mOptionMap == null) {
			mOptionMap = new HashMap<String, ArrayList<String>>();
		}
		isCategorySelected = false;
		for (String category : mOptionMap.keySet()) {
			List<String> optionList = mOptionMap.get(category);
			if (optionList != null && optionList.size() > 0) {
                isCategorySelected = true;
                break;
			}
		}
	}
	public void setCurMenu(QPIBottomMenuBar curMenu) {
		this.curMenu = curMenu;
	}
	public QPIBottomMenuBar getCurMenu() {
		return curMenu;
	}
	/**
	 * 筛选菜单监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			// Compares exact runtime class names, so an instance of a RadioButton or CheckBox
			// subclass matches neither branch.
			if (RadioButton.class.getName().equals(v.getClass().getName())) {
				curCategoryView = (RadioButton) v;
				Drawable drawableEnd = context.getResources().getDrawable(R.drawable.task_list_filter_category_indicator_icon);
				Drawable drawableTop = context.getResources().getDrawable(client.R.color.transparent);
				// The transparent drawable gets the indicator's size, so a category takes the same
				// space with or without the mark.
				drawableEnd.setBounds(0, 0, drawableEnd.getMinimumWidth(), drawableEnd.getMinimumHeight());
				drawableTop.setBounds(0, 0, drawableEnd.getMinimumWidth(), drawableEnd.getMinimumHeight());
				curCategoryView.setCompoundDrawables(drawableTop, null, null, null);
				// The category left behind shows the indicator only if it has at least one chosen
				// option; the newly checked one never does.
				if (lastCategoryView != null) {
					String key = lastCategoryView.getText().toString();
					if (mOptionMap.containsKey(key) && mOptionMap.get(key).size() > 0) {
						lastCategoryView.setCompoundDrawables(drawableEnd, null, null, null);
					} else {
						lastCategoryView.setCompoundDrawables(drawableTop, null, null, null);
					}
				}
				lastCategoryView = curCategoryView;
				loadFilterData(curCategoryView.getText().toString());
			}
			if (CheckBox.class.getName().equals(v.getClass().getName())) {
				CheckBox checkBox = (CheckBox) v;
				if (null != curCategoryView) {
					String categoryName = curCategoryView.getText().toString();
					String name = checkBox.getText().toString();
					List<String> nameList = mOptionMap.get(categoryName);
					if (nameList == null) {
					    nameList = new ArrayList<String>();
                    }
					if (checkBox.isChecked()) {
					    nameList.add(name);
					} else {
					    nameList.remove(name);
					}
					// Records the checkbox state and re-saves the map under the current index, so
					// the choice persists even if the popup is cancelled without the snapshot.
					filterOptionStatus.put(categoryName + "/" + name, checkBox.isChecked());
					mListMap.put(mCurrentIndex, mOptionMap);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	public List<String> getmLists() {
		return mSecondFilterName;
	}
	public boolean isCategorySelected() {
		return isCategorySelected;
	}
	public void onBtnClearFilterClicked(View view) {
		mOptionMap = new HashMap<String, ArrayList<String>>();
		mListMap.put(mCurrentIndex, mOptionMap);
		resetFilterOptions();
		onBtnCommitClicked(view);
	}
	public void onBtnCommitClicked(View view) {
		// Copies into a Map<String, List<String>> because a Map of ArrayList values cannot be
		// passed where a Map of List values is declared; the lists themselves are shared, not
		// cloned.
		Set<String> keys = mOptionMap.keySet();
		Map<String, List<String>> optionMap = new HashMap<String, List<String>>();
		for (String key : keys) {
			optionMap.put(key, mOptionMap.get(key));
		}
		try {
		    if (mTaskInterface != null) {
		        mTaskInterface.refreshData(optionMap);
		    }
        } catch (ClassCastException e) {
        }

		mListMap.put(mCurrentIndex, mOptionMap);
		// The selected flag follows filterOptionStatus, which dismiss then uses to show or hide
		// the menu's filter indicator.
		if (filterOptionStatus.containsValue(true)) {
			isCategorySelected = true;
		} else {
			isCategorySelected = false;
		}
		// A null view commits without notifying curMenu.
		if (view != null) {
		    curMenu.onBtnFilterClicked(view);
		}
	}
	class ViewHolder {
		private CheckBox chkbFilterOption;
	}
	private class FilterOptionAdapter extends BaseAdapter {
		private Context mContext;

		public FilterOptionAdapter(Context c) {
			mContext = c;
		}
		public int getCount() {
			// Needs mSecondFilterName to be non-null; resetFilterOptions sets it before the
			// adapter is attached.
			return mSecondFilterName.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.task_list_filter_checkbox, null);
				holder.chkbFilterOption = convertView.findViewById(R.id.chkbox_filter_option);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Relies on curCategoryView being set, which resetFilterOptions does when there is at
			// least one category. An option missing from filterOptionStatus shows unchecked.
			String categoryName = curCategoryView.getText().toString();
			String conditionName = mSecondFilterName.get(position);
			holder.chkbFilterOption.setText(conditionName);
			if (filterOptionStatus.containsKey(categoryName + "/" + conditionName)) {
				holder.chkbFilterOption.setChecked(filterOptionStatus.get(categoryName + "/" + conditionName));
			} else {
				holder.chkbFilterOption.setChecked(false);
			}
			holder.chkbFilterOption.setTag(Integer.valueOf(position));
			// Checkboxes share the listener with the category buttons; its CheckBox branch updates
			// the lists.
			holder.chkbFilterOption.setOnClickListener(listener);
			return convertView;
		}
	}
	public void resetFilterOptions() {
		// 重置列表
		mSecondFilterName = new ArrayList<String>();
		filterOptionStatus = new HashMap<String, Boolean>();
		// 重置RadioButton
		curCategoryView = null;
		lastCategoryView = null;
		mOptionMap = mListMap.get(mCurrentIndex);
		if (mOptionMap == null) {
			mOptionMap = new HashMap<String, ArrayList<String>>();
		}
		isCategorySelected = false;
		rdgpCategory.removeAllViews();
		// One radio button per category, in setFirstFilter order.
		for (String category : mFirstFilterName) {
			RadioButton rbCategory = (RadioButton) mInflater.inflate(R.layout.radiobutton_with_indicator, null);
			rbCategory.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.task_list_filter_option)));
			rbCategory.setText(category);
			rbCategory.setOnClickListener(listener);
			Drawable drawableEnd = context.getResources().getDrawable(R.drawable.task_list_filter_category_indicator_icon);
			Drawable drawableTop = context.getResources().getDrawable(client.R.color.transparent);
			drawableEnd.setBounds(0, 0, drawableEnd.getMinimumWidth(), drawableEnd.getMinimumHeight());
			drawableTop.setBounds(0, 0, drawableEnd.getMinimumWidth(), drawableEnd.getMinimumHeight());
			// Each category gets a list in mOptionMap, empty if none was saved, so later code and
			// the snapshot copy find a list for every category.
			ArrayList<String> nameList = mOptionMap.get(rbCategory.getText().toString());
			if (nameList == null) {
                nameList = new ArrayList<String>();
                mOptionMap.put(rbCategory.getText().toString(), nameList);
            }
			if (nameList.size() > 0) {
				// The first category is checked below, so it never gets the selection indicator
				// here.
				if (!mFirstFilterName.get(0).equals(category)) {
				    rbCategory.setCompoundDrawables(drawableEnd, null, null, null);
				}
				for (String option : nameList) {
                    filterOptionStatus.put(category + "/" + option, true);
				}
			} else {
				rbCategory.setCompoundDrawables(drawableTop, null, null, null);
			}
			rdgpCategory.addView(rbCategory);
		}
		if (filterOptionStatus.containsValue(true)) {
			isCategorySelected = true;
		} else {
			isCategorySelected = false;
		}
		// The adapter must exist before loadFilterData, because its finishTask calls
		// mAdapter.notifyDataSetChanged.
		mAdapter = new FilterOptionAdapter(context);
		lstvFilterOption.setAdapter(mAdapter);
		if (mFirstFilterName.size() > 0) {
			curCategoryView = (RadioButton) rdgpCategory.getChildAt(0);
			curCategoryView.setChecked(true);
			lastCategoryView = curCategoryView;
			loadFilterData(curCategoryView.getText().toString());
		}
	}
	/**
	 * runTask gets the options from loadFilter, and finishTask copies them into mSecondFilterName
	 * in place and refreshes the list.
	 */
	private void loadFilterData(final String category) {
		RxJavaCall<List<String>> rxJavaCall = new RxJavaCall<List<String>>() {
			@Override
			public List<String> runTask() {
				return loadFilter(category);
			}
			@Override
			public void finishTask(List<String> result) {
				mSecondFilterName.clear();
				mSecondFilterName.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		};
		rxJavaCall.start();
	}
	/**
	 * Returns the current option list unchanged here, so loadFilterData gets its options only from
	 * whatever this method returns.
	 */
	public List<String> loadFilter(String category) {
		return mSecondFilterName;
	}
	/**
	 * curMenu must be set, since the filter indicator is toggled on every dismiss.
	 */
	public void dismiss() {
		super.dismiss();
		if (isCategorySelected) {
			curMenu.getImgvFilterIndicator().setVisibility(View.VISIBLE);
		} else {
			curMenu.getImgvFilterIndicator().setVisibility(View.GONE);
		}
	}
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		resetFilterOptions();
		// Cloning each list keeps the snapshot independent of later in-place edits; cancel copies
		// it back.
		mOptionOldMap = new HashMap<String, ArrayList<String>>();
		for (String key : mOptionMap.keySet()) {
			mOptionOldMap.put(key, (ArrayList<String>) mOptionMap.get(key).clone());
		}
	}

	/**
	 * Receives the chosen options per category on commit and on clear. After a clear, every
	 * category maps to an empty list.
	 */
	public interface QPITaskInterface {
		void refreshData(Map<String, List<String>> condition);
}
}
