/*
 * Supplies grid cells for a list of Module objects, one cell per entry, sized from a quarter of
 * the screen width captured at construction and a minimum height set through setHeight. getView
 * inflates or reuses a cell, then picks one of three looks: an invisible placeholder when the
 * module's text is -1, a badge cell for module type 1 whose image view carries the count text, or
 * a default cell whose count goes into a separate count view. When wrapping is off, the image view
 * is resized after the content is chosen, so its size depends on whether it ended up with text.
 */
package com.selnedor.ui.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class ServiceAdapter extends BaseAdapter {

	/**
	 * Assigned by reference in the constructor, not copied. getItem and getView index it directly,
	 * so it must be non-null whenever getCount reports items.
	 */
	private ArrayList<com.talvifen.model.Module> mModulesSelect = null;

	private Context mContext;
	/**
	 * Applied as the cell's minimum height on every getView call; it stays 0 until setHeight is
	 * called.
	 */
	private float height;
	/**
	 * True by default; only when false does getView override the image view's width and height.
	 */
	private boolean isWrap = true;
	/**
	 * A quarter of the screen width in pixels, computed once. A 1080-pixel screen gives 270, so a
	 * text-free image becomes 135 by 135 when wrapping is off.
	 */
	private int width;
	public ServiceAdapter(ArrayList<com.talvifen.model.Module> data, Context context) {
		this.mModulesSelect = data;
		this.mContext = context;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		width = PublicFunctions.getScreenSize((Activity)context).width/4;
	}
	public void setHeight(float height){
		this.height = height;
	}
	public void setWrap(boolean wrap){
		this.isWrap = wrap;
	}
	@Override
	public int getCount() {
		return mModulesSelect == null ? 0 : mModulesSelect.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mModulesSelect.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on each call, but on reuse it is replaced by the holder tagged
		// onto the view when it was first inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_list_item, null);
			holder.textView = ((TextView) convertView
					.findViewById(R.id.item_text));
			holder.imageView = (TextView) convertView
					.findViewById(R.id.item_image);

			holder.textViewCount = (TextView) convertView
					.findViewById(R.id.tv_count);
			// Hidden on first inflation; each binding branch below sets its visibility again.
			holder.textViewCount.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}
		convertView.setMinimumHeight((int) height);
		com.talvifen.model.Module module = mModulesSelect.get(position);

		// Black is treated as no custom color, so the view keeps whatever color it already had.
		if (module.getTextColor() != Color.BLACK) {
			holder.imageView.setTextColor(module.getTextColor());
		}
		if (module.getText() == -1) {
			// placeholder cell: keeps the grid layout but shows nothing
			if (module.getTextColor() != Color.BLACK) {
				holder.textView.setTextColor(module.getTextColor());
			}
			holder.textView.setText("");
			holder.imageView.setBackgroundResource(R.drawable.maintain_a);
			holder.imageView.setVisibility(View.INVISIBLE);
			holder.textViewCount.setVisibility(View.GONE);
		} else {
			if (1 == module.getModuleType()) {

				if (module.getTextColor() != Color.BLACK) {
					holder.textView.setTextColor(module.getTextColor());
				}

				holder.textView.setText(module.getText());

				if (!PublicFunctions.isStringNullOrEmpty(module.getCount())) {
					// Counts above 10000 show as 999+, while 500 or exactly 10000 show unchanged.
					// parseInt throws NumberFormatException for a non-numeric count.
					if (Integer.parseInt(module.getCount()) > 10000) {
						holder.imageView.setText("999+");
					} else {
						holder.imageView.setText(module.getCount());
					}
				} else {
					holder.imageView.setText("");
				}
				// Drawable ids above 0 become the badge background; 0 or a negative value falls
				// back to a transparent background.
				if (module.getDrawable() > 0) {
					holder.imageView.setBackgroundResource(module.getDrawable());
				} else {
					holder.imageView
							.setBackgroundResource(R.color.transparent);
				}
				holder.imageView.setVisibility(View.VISIBLE);
				holder.textViewCount.setVisibility(View.GONE);
			} else {

				if (module.getTextColor() != Color.BLACK) {
					holder.textView.setTextColor(module.getTextColor());
				}

				holder.textView.setText(module.getText());

				// A null, empty or "0" count hides the separate count view. Any other value, such
				// as "3", shows it with that text while the icon stays text-free.
				if (PublicFunctions.isStringNullOrEmpty(module.getCount())||module.getCount().equals("0")) {
					holder.imageView.setText("");
					holder.imageView.setBackgroundResource(module.getDrawable());
					holder.textViewCount.setVisibility(View.GONE);
				} else {
					holder.textViewCount.setVisibility(View.VISIBLE);
					holder.textViewCount.setText(module.getCount());
					holder.imageView.setText("");
					holder.imageView.setBackgroundResource(module.getDrawable());
				}
				holder.imageView.setVisibility(View.VISIBLE);
			}
		}
		if(!isWrap){
			// The cast assumes the image view sits inside a RelativeLayout in grid_list_item.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			// Decides by the text the image view holds after binding: a blank image becomes half
			// the column width square, while a text badge wraps its content.
			if(PublicFunctions.isStringNullOrEmpty(holder.imageView.getText().toString())){
				params.width = (int) (width * 0.5);
				params.height = (int) (width * 0.5);
			}else{
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			holder.imageView.setLayoutParams(params);
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one inflated cell so reuse skips findViewById; imageView is
	 * a TextView that shows a background drawable and optional text.
	 */
	class ViewHolder {
		private TextView textView;
		private TextView imageView;
		private TextView textViewCount;
	}

}
