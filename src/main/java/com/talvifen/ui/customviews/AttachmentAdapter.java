/*
 * Backs a five-column grid of attachment cells, each a square ImageView one column wide. getView
 * inflates a cell on first use, stores the row's type code in the image's tag and starts an
 * AsyncLoadImage, which later reads that tag to decide how to fill the image. setGridView sets the
 * grid's columns and spacing using the context passed to the constructor.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvifen.model.DataHolder;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class AttachmentAdapter extends BaseAdapter {

	private ArrayList<DataHolder> mDataList;
	private Context context;

	/**
	 * Cell side in pixels, computed once on the first inflated cell and then reused for every cell
	 * and as the decode size.
	 */
	private int ivWidth;

	
	public void setGridView(GridView gridView) {
		
		gridView.setNumColumns(5);
		gridView.setVerticalSpacing(PublicFunctions.dp2px(context, 10));
		gridView.setHorizontalSpacing(PublicFunctions.dp2px(context, 10));
		
		
	}
	
	public AttachmentAdapter(ArrayList<DataHolder> data, Context ct) {
		this.mDataList = data;
		this.context = ct;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The new holder is kept only for a freshly inflated view; a recycled view swaps it for
		// the holder stored in its tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			if (ivWidth == 0) {
				if (parent instanceof GridView) {
					ivWidth = ((GridView) parent).getColumnWidth();					
				} else {
					// Without a GridView parent this uses 3/16 of the screen width, e.g. 1080 px
					// gives 3240/16 = 202 px; the context must be an Activity for this cast.
					ivWidth = PublicFunctions.getScreenSize((Activity) context).width * 3 / 16;
				}
			}
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attachment_file_gridview_item, null);
			holder.ibMediaFile = convertView.findViewById(R.id.iv_attachment_file);
			ViewGroup.LayoutParams params = holder.ibMediaFile.getLayoutParams();
			params.width = ivWidth;
			params.height = ivWidth;
			holder.ibMediaFile.setLayoutParams(params);
			convertView.setPadding(0, 0, 0, 0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call, recycled views included, so the task below compares against the
		// current row's type code.
		holder.ibMediaFile.setTag(mDataList.get(position).type);
		// Each getView call starts a new task; AsyncLoadImage's static cache avoids decoding the
		// same path again while its soft reference holds.
		AsyncLoadImage asyncLoadImage = new AsyncLoadImage(mDataList.get(position), holder, ivWidth, ivWidth);
		asyncLoadImage.execute();

		return convertView;
	}

	public class ViewHolder {
		public ImageView ibMediaFile;
	}

}
