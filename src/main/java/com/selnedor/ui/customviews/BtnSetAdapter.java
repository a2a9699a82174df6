/*
 * Grid or list adapter that makes one row per title, pairing title[i] with image[i] as a
 * background resource. getItem and getItemId both return the position itself.
 */
package com.selnedor.ui.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

public class BtnSetAdapter extends BaseAdapter {
	private Context mContext;
	private String[] title;
	private  int[] image;

	public BtnSetAdapter(Context context,String[]title,int[] image) {
		this.title=title;
		mContext=context;
		this.image=image;
	}

	@Override
	public int getCount() {
		// A null title array gives an empty list; the image array must be at least as long, or
		// getView throws.
		return title == null ? 0 : title.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires btnset_item_pn's root to be a LinearLayout.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.btnset_item_pn, null);
		ImageView image_=layout.findViewById(R.id.iv_image);
		TextView title_=layout.findViewById(R.id.tv_text);
		title_.setText(title[position]);
		image_.setBackgroundResource(image[position]);
		return layout;
	}
}
