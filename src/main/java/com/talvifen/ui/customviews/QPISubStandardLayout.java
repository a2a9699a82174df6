/*
 * Shows a QPI's sub-standards in a ListView, each row with a check box and up to four attachment
 * thumbnails, and turns the check states into a JSON string. The constructor attaches the adapter
 * and then starts LoadTaskSubStandard. That task resolves the QPI id and reads the sub-standards
 * and their attachments on a background thread. On the UI thread it then fills mSSList and
 * replaces mSSCheckStatus. The adapter and its check listeners read and write mSSCheckStatus,
 * keyed by each sub-standard's content text. getExtendsColumn returns an empty string until a load
 * has succeeded, because only onPostExecute creates mExtendsColumnJsonObject.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.model.QpiSubStandard;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DownLoadFile;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class QPISubStandardLayout {
	private Context context;
	private String taskId;
	/**
	 * Local row id of the QPI, used only when taskId yields no qpiId; -1 means there is none.
	 */
	private long mIdQpi;
	private ContentResolver mContentResolver;
	private int ivWidth;
	private ArrayList<QpiSubStandard> mSSList;
	/**
	 * Maps each sub-standard's content text to its check state, "1" for checked and "0" after
	 * unchecking; the loader seeds it with each row's defaultValue, so a key may also hold other
	 * values or null.
	 */
	private HashMap<String, String> mSSCheckStatus;
	private BaseAdapter mAdapter;
	/**
	 * Stays null until a successful load, which keeps getExtendsColumn returning an empty string
	 * before then.
	 */
	private JSONObject mExtendsColumnJsonObject = null;
	
	public QPISubStandardLayout(ListView listview,Context context,String taskId,long mIdQpi) {
		super();
		this.context = context;
		this.taskId = taskId;
		this.mIdQpi = mIdQpi;
		mContentResolver = context.getContentResolver();
		// Thumbnail size is a quarter of the screen width, e.g. a 1080 px wide screen gives 1080 *
		// 4 / 16 = 270.
		ivWidth = PublicFunctions.getScreenSize((Activity) context).width * 4 / 16;
		mSSList = new ArrayList<QpiSubStandard>();
		mSSCheckStatus = new HashMap<String, String>();
		mAdapter = new SubStandardAdapter();
		listview.setAdapter(mAdapter);
		// The load starts after the adapter is attached, so the list first shows zero rows and
		// fills in when onPostExecute notifies the adapter.
		new LoadTaskSubStandard().execute();
	}

	/**
	 * Builds a "bool" array of {colName, defaultValue} pairs, taking each name from mSSList by
	 * index and its current state from mSSCheckStatus, stores it in mExtendsColumnJsonObject and
	 * returns that object as text; rows "A" with state "1" and "B" with state "0" give
	 * {"bool":[{"colName":"A","defaultValue":"1"},{"colName":"B","defaultValue":"0"}]}. A
	 * JSONException leaves the result empty.
	 */
	public String getExtendsColumn(){

		String extendsColumn = "";
		if(mExtendsColumnJsonObject != null){
			try {
				JSONArray boolArray = new JSONArray();
				for(int i=0; i<mSSCheckStatus.size(); i++){
					String colName = mSSList.get(i).getFiledContent();
					String defaultValue = mSSCheckStatus.get(colName);
					JSONObject bool = new JSONObject();
					bool.put("colName", colName);
					bool.put("defaultValue", defaultValue);
					boolArray.put(bool);
				}
				// put replaces any earlier "bool" array, so repeated calls don't pile up entries.
				mExtendsColumnJsonObject.put("bool", boolArray);

				extendsColumn = mExtendsColumnJsonObject.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Log.i("", "extendsColumn:"+extendsColumn);
		return extendsColumn;
	}

	/**
	 * One row per entry in mSSList; getItem and getItemId both return the position itself.
	 */
	private class SubStandardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSSList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder mHolder;
			// Inflates the row and caches its views only for a fresh row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_qpi_standard_picture, null);
				mHolder = new ViewHolder();
				mHolder.tvQpiCheckStandard = convertView.findViewById(R.id.tvQpiCheckStandard);
				mHolder.checkBoxStatus = convertView.findViewById(R.id.rgCheckStatus);
				mHolder.mediaLayout = convertView.findViewById(R.id.mediaLayout);
				mHolder.ivPhoto1 = convertView.findViewById(R.id.ivPhoto1);
				mHolder.ivPhoto2 = convertView.findViewById(R.id.ivPhoto2);
				mHolder.ivPhoto3 = convertView.findViewById(R.id.ivPhoto3);
				mHolder.ivPhoto4 = convertView.findViewById(R.id.ivPhoto4);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.tvQpiCheckStandard.setText(mSSList.get(position).getFiledContent());

			String status = mSSCheckStatus.get(mSSList.get(position).getFiledContent());
			// The listener for this position is attached before setChecked, so if restoring the
			// state flips a recycled check box, the write lands under this row's key rather than
			// under the row the view showed before.
			mHolder.checkBoxStatus.setOnCheckedChangeListener(new OnCheckedListener(position));
			// Any status other than "1", including null for a key not in the map, shows as
			// unchecked.
			if ("1".equals(status)) {
				mHolder.checkBoxStatus.setChecked(true);
			} else {
				mHolder.checkBoxStatus.setChecked(false);
			}

			List<String> picBean = mSSList.get(position).getAttachList();
			// Attachments fill four fixed slots. Slots beyond the list's size are INVISIBLE, so
			// they keep their space, and paths after the fourth are not shown. With no attachments
			// the whole media row is GONE.
			if (picBean != null && picBean.size() > 0) {
				mHolder.mediaLayout.setVisibility(View.VISIBLE);
				int filePathListSize = picBean.size();
				if (filePathListSize >= 1) {
					mHolder.ivPhoto1.setVisibility(View.VISIBLE);
					// The tag records which path this slot now shows before its image load starts.
					mHolder.ivPhoto1.setTag(picBean.get(0));
					new AsyncLoadImage(picBean.get(0), mHolder.ivPhoto1, ivWidth, "substandard").execute();
				} else {
					mHolder.ivPhoto1.setVisibility(View.INVISIBLE);
				}
				if (filePathListSize >= 2) {
					mHolder.ivPhoto2.setVisibility(View.VISIBLE);
					mHolder.ivPhoto2.setTag(picBean.get(1));
					new AsyncLoadImage(picBean.get(1), mHolder.ivPhoto2, ivWidth, "substandard").execute();
				} else {
					mHolder.ivPhoto2.setVisibility(View.INVISIBLE);
				}
				if (filePathListSize >= 3) {
					mHolder.ivPhoto3.setVisibility(View.VISIBLE);
					mHolder.ivPhoto3.setTag(picBean.get(2));
					new AsyncLoadImage(picBean.get(2), mHolder.ivPhoto3, ivWidth, "substandard").execute();
				} else {
					mHolder.ivPhoto3.setVisibility(View.INVISIBLE);
				}
				if (filePathListSize >= 4) {
					mHolder.ivPhoto4.setVisibility(View.VISIBLE);
					mHolder.ivPhoto4.setTag(picBean.get(3));
					new AsyncLoadImage(picBean.get(3), mHolder.ivPhoto4, ivWidth, "substandard").execute();
				} else {
					mHolder.ivPhoto4.setVisibility(View.INVISIBLE);
				}
			} else {
				mHolder.mediaLayout.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Stores the check box state as "1" or "0" in mSSCheckStatus under the content text of the
		 * row at the captured position, then reports the click to the analytics helper.
		 */
		private class OnCheckedListener implements CompoundButton.OnCheckedChangeListener {
			private int position;

			public OnCheckedListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked() == true) {
					mSSCheckStatus.put(mSSList.get(position).getFiledContent(), "1");
				} else {
					mSSCheckStatus.put(mSSList.get(position).getFiledContent(), "0");
				}

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

		}

		private class ViewHolder {
			TextView tvQpiCheckStandard;
			CheckBox checkBoxStatus;
			ImageView ivPhoto1, ivPhoto2, ivPhoto3, ivPhoto4;
			LinearLayout mediaLayout;
			HorizontalScrollView hsvLayout;
		}

	}

	/**
	 * Reads everything on a background thread into its own ssList and ssCheckStatus and hands them
	 * to the outer fields only in onPostExecute, so the adapter never reads a half-filled list.
	 */
	private class LoadTaskSubStandard extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<QpiSubStandard> ssList;
		private HashMap<String, String> ssCheckStatus;
		private String qpiId = "";

		@Override
		protected Boolean doInBackground(Void... params) {
			ssList = new ArrayList<QpiSubStandard>();
			ssCheckStatus = new HashMap<String, String>();

			// Tries the task table first, taking the qpiId of the first task whose serverTaskId
			// matches.
			if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
				String taskSelection = "serverTaskId = ?";
				Cursor taskCursor = mContentResolver.query(QPIPhoneProvider.TASK_URI, null, taskSelection, new String[] { taskId }, null);
				if (taskCursor != null) {
					taskCursor.moveToFirst();
					if (!taskCursor.isAfterLast()) {
						qpiId = taskCursor.getString(taskCursor.getColumnIndex("qpiId"));
					}
					taskCursor.close();
				}
			}
			// Falls back to the QPI list by local _id only when the task lookup gave nothing and
			// mIdQpi is not -1.
			if(PublicFunctions.isStringNullOrEmpty(qpiId)){
				if (mIdQpi != -1) {
					String qpiSelection = "_id = '" + mIdQpi + "'";
					Cursor qpiCursor = mContentResolver.query(QPIPhoneProvider.QPI_LIST_URI, null, qpiSelection, null, null);
					if (qpiCursor != null) {
						if (qpiCursor.moveToFirst()) {
							qpiId = qpiCursor.getString(qpiCursor.getColumnIndex("qpiId"));
						}
						qpiCursor.close();

					}
				}
			}

			// Without a qpiId the load reports false, and the list and the JSON object stay empty.
			if(PublicFunctions.isStringNullOrEmpty(qpiId)){
				return false;
			}else{
				String qpiSelection = "qpiId = ?";
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// Sub-standards of this QPI come in ascending sort order; each row's attachments
				// are matched by serverTaskDetailId equal to its standardId.
				Cursor cursor = mContentResolver.query(QPIPhoneProvider.QPI_SUB_STANDARD_URI, null, qpiSelection, new String[] { qpiId }, "sort ASC");
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						QpiSubStandard ss = new QpiSubStandard();
						ss.setFileId(cursor.getString(cursor.getColumnIndex("standardId")));
						ss.setFiledContent(cursor.getString(cursor.getColumnIndex("content")));
						ss.setDefaultValue(cursor.getString(cursor.getColumnIndex("defaultValue")));
						
						String attachsSelection = "serverTaskDetailId = ?";
						Cursor attachectCursor = mContentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,attachsSelection, new String[] { String.valueOf(ss.getFileId()) }, null);
						if (attachectCursor != null) {
							attachectCursor.moveToFirst();
							List<String> picBean = new ArrayList<String>();
							while (!attachectCursor.isAfterLast()) {
								String filePath = attachectCursor.getString(attachectCursor.getColumnIndex("savePath"));
								// A stored savePath is used only if its file exists; a path whose
								// file is missing is skipped without a download.
								if(!PublicFunctions.isStringNullOrEmpty(filePath)){
									File file = new File(filePath);
									if (file.exists()) {
										picBean.add(filePath);
									}
								}else{
									// no local copy yet, fetch it by file id
									String fileId = attachectCursor.getString(attachectCursor.getColumnIndex("fileId"));
									// With no savePath, the file is fetched by its fileId; ops is
									// passed in, and whatever operations it holds afterwards are
									// applied in one batch below.
									filePath = DownLoadFile.loadFileById(context, fileId, ops);
									if(!PublicFunctions.isStringNullOrEmpty(filePath)){
										File file = new File(filePath);
										if (file.exists()) {
											picBean.add(filePath);
										}
									}
								}
								Log.i("filePath", filePath + "");
								attachectCursor.moveToNext();
							}
							ss.setAttachList(picBean);
							attachectCursor.close();
						}

						ssList.add(ss);
						// Each row's defaultValue seeds its check state; rows with the same
						// content text share one key, and the later row's value wins.
						ssCheckStatus.put(ss.getFiledContent(), ss.getDefaultValue());
						cursor.moveToNext();
					}
					cursor.close();
				}
				// The batch runs once, after all rows are read and only if ops is non-empty; its
				// exceptions are printed and the load still returns true.
				if(ops.size()>0){
					try {
						mContentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if (ssList != null) {
					mSSList.addAll(ssList);
				}
				// The map is replaced rather than merged, while the list is appended to.
				mSSCheckStatus = ssCheckStatus;
				// An empty object here is what lets getExtendsColumn produce output from now on.
				mExtendsColumnJsonObject = new JSONObject();
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
