/*
 * Popup shown on a long-pressed list item with collect, cancel-collect, top-up and cancel-top-up
 * buttons. The caller sets the item id and the button visibilities before showing it. A click
 * starts a background task that updates localCollectStatus on the row with that _id and dismisses
 * the popup at once. When the task finishes, it shows a toast and calls refreshData on the
 * context, which must implement OnItemLongPopupCallBack.
 */
package com.talvifen.ui.customviews;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class ItemLongClickPop extends PopupWindow{

	private Button btnCollect = null; 
	private Button btnTopUp = null; 
	private Button btnDelete;
	private Button btnCancel;
	private Button btnCancelCollect = null; 
	private Button btnCancelTopUp = null; 

	private View popupView;
	
	/**
	 * -1 means no item is set; the background task then reports failure without touching the
	 * database.
	 */
	private long mItemId = -1;
	
	private Context context;
	private LayoutInflater inflater = null; 
	
	public ItemLongClickPop(Context context){
		super(context);
		this.context = context;
		initPopupWindow();
	}

	/**
	 * Called from the constructor; it inflates the layout, binds the four action buttons and makes
	 * the popup focusable so a touch outside closes it.
	 */
	public void initPopupWindow(){
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_item_long_click, null);
		popupView.setLayoutParams(new LinearLayout.LayoutParams(
			     LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		this.setContentView(popupView);

		btnCollect = popupView.findViewById(R.id.btnCollect);
		btnTopUp = popupView.findViewById(R.id.btnTopUp);
		btnCancelCollect = popupView.findViewById(R.id.btnCancelCollect);
		btnCancelTopUp = popupView.findViewById(R.id.btnCancelTopUp);
		 
		btnCollect.setOnClickListener(new btnClickListener());
		btnTopUp.setOnClickListener(new btnClickListener());
		btnCancelCollect.setOnClickListener(new btnClickListener());
		btnCancelTopUp.setOnClickListener(new btnClickListener());
		
		this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		this.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
	}
	
	public View getPopupView(){
		return popupView;
	}
	
	/**
	 * Takes View visibility constants such as View.VISIBLE or View.GONE; the caller picks which
	 * actions fit the item.
	 */
	public void setBtnCollectVisibility(int visibility){
		if(btnCollect == null){
			return;
		}
		btnCollect.setVisibility(visibility);
	}
	
	public void setBtnCancelCollectVisibility(int visibility){
		if(btnCancelCollect == null){
			return;
		}
		btnCancelCollect.setVisibility(visibility);
	}
	
	public void setBtnTopUpVisibility(int visibility){
		if(btnTopUp == null){
			return;
		}
		btnTopUp.setVisibility(visibility);
	}
	
	public void setBtnCancelTopUpVisibility(int visibility){
		if(btnCancelTopUp == null){
			return;
		}
		btnCancelTopUp.setVisibility(visibility);
	}
	
	/**
	 * Read when a button is clicked, so it must be set before the popup is shown for that item.
	 */
	public void setItemId(long mId){
		this.mItemId = mId;
	}
	
	public class btnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each click starts a new task carrying the button id and the item id current at that
			// moment.
			switch (v.getId()) {
			case R.id.btnCancelCollect:
				new BtnOnClickLoad(R.id.btnCancelCollect,mItemId).execute();
				break;
			case R.id.btnCancelTopUp:
				new BtnOnClickLoad(R.id.btnCancelTopUp,mItemId).execute();
				break;
			case R.id.btnCollect:
				new BtnOnClickLoad(R.id.btnCollect,mItemId).execute();
				break;
			case R.id.btnTopUp:
				new BtnOnClickLoad(R.id.btnTopUp,mItemId).execute();
				break;

			default:
				break;
			}
			// Dismissing does not wait for the task; the toast and refresh arrive later in
			// onPostExecute.
			if (isShowing()) {
				dismiss();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * The popup's context is cast to this interface after every successful update, so an Activity
	 * using this popup must implement it.
	 */
	public interface OnItemLongPopupCallBack{
		public void refreshData();
	}
	
	private class BtnOnClickLoad extends AsyncTask<Void, Void, Integer> {

		private int viewId;
		private long mId;
		public BtnOnClickLoad(int id, long mId) {
			this.viewId = id;
			this.mId = mId;
		}
		
		@Override
		public Integer doInBackground(Void... arg0) {
			// No item set gives -1, which onPostExecute turns into the failure toast.
			if(mItemId == -1){
				return -1;
			}
			// Matches the row by its _id written as quoted text.
			String where = "_id = '" + String.valueOf(mId) + "'";
			ContentValues values = new ContentValues();
			// Collect sets localCollectStatus to 1 on the checklist row and cancel sets it to
			// NULL. The task result is the button id that onPostExecute uses to choose the toast.
			if(viewId == R.id.btnCollect){
				values.put("localCollectStatus", "1");
				context.getContentResolver().update(
						QPIPhoneProvider.QPI_LIST_URI, values, where, null);
				return R.id.btnCollect;
			}else if(viewId == R.id.btnCancelCollect){
				values.putNull("localCollectStatus");
				context.getContentResolver().update(
						QPIPhoneProvider.QPI_LIST_URI, values, where, null);
				return R.id.btnCancelCollect;
			}else if(viewId == R.id.btnTopUp){
				// Top-up writes the same localCollectStatus column, but on the task row through
				// TASK_URI.
				values.put("localCollectStatus", "1");
				context.getContentResolver().update(
						QPIPhoneProvider.TASK_URI, values, where, null);
				return R.id.btnTopUp;
			}else if(viewId == R.id.btnCancelTopUp){
				values.putNull("localCollectStatus");
				context.getContentResolver().update(
						QPIPhoneProvider.TASK_URI, values, where, null);
				return R.id.btnCancelTopUp;
			}
			return null;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// -1 means no item; otherwise the toast joins the action label with the success text
			// and the host list is refreshed.
			if(result==-1){
				ToastUtils.showToast(R.string.failed);
				return;
			}else{
				if(viewId == R.id.btnCollect){
					ToastUtils.showToast(PublicFunctions.getResourceString(context, R.string.collect)
							+PublicFunctions.getResourceString(context, R.string.success));
					((OnItemLongPopupCallBack)context).refreshData();
				}else if(viewId == R.id.btnCancelCollect){
					ToastUtils.showToast(PublicFunctions.getResourceString(context, R.string.cancel_collect)
							+PublicFunctions.getResourceString(context, R.string.success));
					((OnItemLongPopupCallBack)context).refreshData();
				}else if(viewId == R.id.btnTopUp){
					ToastUtils.showToast(PublicFunctions.getResourceString(context, R.string.top_up)
							+PublicFunctions.getResourceString(context, R.string.success));
					((OnItemLongPopupCallBack)context).refreshData();
				}else if(viewId == R.id.btnCancelTopUp){
					ToastUtils.showToast(PublicFunctions.getResourceString(context, R.string.cancel_top_up)
							+PublicFunctions.getResourceString(context, R.string.success));
					((OnItemLongPopupCallBack)context).refreshData();
				}else{
					ToastUtils.showToast(R.string.failed);
					return;
				}
			}
		}
	}
}
