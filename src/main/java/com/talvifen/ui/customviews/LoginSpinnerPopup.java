/*
 * Drop-down popup for the login screen that shows a caller-supplied adapter in a list, at the
 * given width and wrapping its content height. Item clicks go to the caller's listener, and a
 * touch that reaches the root view closes the popup.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import torbetro.yongsheng.com.R;

public class LoginSpinnerPopup extends PopupWindow{

	private Context context;
	private LayoutInflater mInflater;
	private View mMenuView;
	private ListView listView;

	public LoginSpinnerPopup(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, int width) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.login_spinner_popup_layout, null);
		listView = mMenuView.findViewById(R.id.spinnerlistView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		this.setContentView(mMenuView);
		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		
		// Fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		// Touches the list does not consume reach the root view, close the popup and are consumed
		// here.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}
}
