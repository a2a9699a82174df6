/*
 * Binds annotated fields to views each time a layout is set. After super.setContentView,
 * reflection walks the fields declared on the runtime subclass, and each still-null field marked
 * with AbIocView gets the view with the annotation's id. It also gets click, long-click,
 * item-click, item-long-click and item-selected listeners from AbIocEventListener, which name
 * handler methods on this activity.
 */
package com.talvifen.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.talvifen.view.ioc.AbIocEventListener;
import com.talvifen.view.ioc.AbIocSelect;
import com.talvifen.view.ioc.AbIocView;

import java.lang.reflect.Field;

public class IocActivity extends EbeiBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// This must run after super.setContentView, so that findViewById can search the newly
		// inflated layout.
		initIocView();
	}

	private void initIocView() {
		// getClass() is the runtime subclass, and getDeclaredFields returns only fields declared
		// there, not inherited ones.
		Field[] mFields = getClass().getDeclaredFields();
		if (null != mFields && mFields.length > 0) {
			for (Field field : mFields) {
				try {
					field.setAccessible(true);
					// A field that already holds a value is skipped, so a later setContentView
					// leaves fields bound from an earlier layout untouched.
					if (field.get(this) != null) {
						continue;
					}
					AbIocView mIocView = field.getAnnotation(AbIocView.class);
					if (null != mIocView) {
						field.set(this, findViewById(mIocView.id()));
						// event types: 0 click, 1 long click, 2 item click, 3 item long click
						setListener(field, mIocView.click(),
								0);
						setListener(field, mIocView.longClick(),
							1);
						setListener(field, mIocView.itemClick(),
								2);
						setListener(field, mIocView.itemLongClick(),
								3);
						AbIocSelect mIocSelect = mIocView.select();
						if (!TextUtils.isEmpty(mIocSelect.selected())) {
							setViewSelectListener(field,
									mIocSelect.selected(),
									mIocSelect.noSelected());
						}
					}
				}catch (Exception e) {
					// Failures are caught per field, so one bad field does not stop the binding of
					// the rest.
					e.printStackTrace();
				}
			}
		}
	}

	private void setViewSelectListener(Field field, String selected,
			String noSelected) throws Exception {
		Object obj = field.get(this);
		if (obj instanceof View) {
			AbsListView mAbsListView = (AbsListView) obj;
			mAbsListView.setOnItemSelectedListener(new AbIocEventListener(this)
					.select(selected).noSelect(noSelected));
		}
	}

	private void setListener(Field field, String methodName, int EventType)
			throws Exception {
		// A null or blank method name means the annotation requested no listener for this event
		// type.
		if (methodName == null || methodName.trim().length() == 0) {
			return;
		}
		Object obj = field.get(this);
		switch (EventType) {
		case 0:
			if (obj instanceof View) {
				((View) obj).setOnClickListener(new AbIocEventListener(this).click(methodName));
			}
			break;
		case 1:
			if (obj instanceof View) {
				((View) obj).setOnLongClickListener(new AbIocEventListener(this).longClick(methodName));
			}
			break;
		case 2:
			// The item events apply only to AbsListView instances; other objects and unknown event
			// codes get no listener.
			if (obj instanceof AbsListView) {
				((AbsListView) obj).setOnItemClickListener(new AbIocEventListener(this).itemClick(methodName));
			}
			break;
		case 3:
			if (obj instanceof AbsListView) {
				((AbsListView) obj).setOnItemLongClickListener(new AbIocEventListener(this).itemLongClick(methodName));
			}
			break;
		default:
			break;
		}
	}
}
