/*
 * Test screen for opening a web page in the Cordova view. It adds a multi-line text box above a
 * list with a single entry. Tapping the entry opens the typed URL, or a fixed test page when the
 * box is empty, through ProblemTaskUtil.skipToCordovaView.
 */
package com.talvifen.cordova;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * @类说明：H5测试页面
 *
 */
public class H5TestActivity extends BaseActivity {

	private Context mContext;
	private EditText editText;

	/**
	 * Entry titles shown by the adapter; the click handler compares the title against the same
	 * literal, so both must stay in step.
	 */
	private List<String> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_full);
		mContext = this;

		initView();
	}

	private void initView() {

		CommonTitleBar titleBar = findViewById(R.id.view_title);
		titleBar.setTitle("H5测试");

		LinearLayout layout = findViewById(R.id.view_indicator_p);
		layout.setVisibility(View.VISIBLE);
		// The indicator area of the shared layout is cleared and reused to hold the URL input.
		layout.removeAllViews();

		editText = new EditText(mContext);
		editText.setGravity(Gravity.TOP);
		editText.setMinLines(3);
		layout.addView(editText);

		list.add("跳转到URL");

		ListView listView = findViewById(R.id.listView);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public String getItem(int position) {
				return list.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// A fresh TextView with 10dp padding is built for every row, and convertView is
				// not reused.
				TextView item = new TextView(mContext);

				int padding = PublicFunctions.dp2px(mContext, 10);
				item.setPadding(padding, padding, padding, padding);
				item.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
				String text = getItem(position);
				item.setText(text);
				return item;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				String title = list.get(position);
				String url = editText.getText().toString();
				
				// The default URL is used only for the jump entry with an empty box; otherwise the
				// typed text is passed through unchanged.
				if ("跳转到URL".equals(title) && PublicFunctions.isStringNullOrEmpty(url)) {
					url = "http://test.example/ios/test/cordovatest.html";
				}
				
				ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(mContext);
				problemTaskUtil.skipToCordovaView(url);
				// Reports the click to the Sensors Data auto-tracking helper.
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});

	}
}
