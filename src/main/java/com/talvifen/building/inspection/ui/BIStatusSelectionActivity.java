/*
 * Shows a fixed list of three problem statuses and returns the tapped one to the calling activity.
 * The codes "3", "1" and "2" are held in datasource, and StatusAdapter shows each as its text and
 * stores it as the row's tag. onItemClick reads that tag back and finishes with RESULT_OK and a
 * "PROBLEM STATUS" extra. btnFirst finishes with RESULT_CANCELED.
 */
package com.talvifen.building.inspection.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class BIStatusSelectionActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	private ListView listView = null;
	private BaseAdapter adapter = null;
	private ArrayList<String> datasource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		setupDatasource();
		setupViews();
	}

	private void setupViews() {
		// 设置title
		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.problem_detail_status_title);

		// 显示btnFirst
		Button btnFirst = findViewById(R.id.btnFirst);
		btnFirst.setVisibility(View.VISIBLE);

		// 显示listView
		listView = findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new StatusAdapter();
		listView.setAdapter(adapter);
	}

	private void setupDatasource() {
		datasource = new ArrayList<String>();
		// The list order sets the display order, so the codes appear as 3, 1, 2 rather than in
		// numeric order.
		datasource.add("3");
		datasource.add("1");
		datasource.add("2");
	}

	public void onBtnFirstClicked(View button) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The status code comes from the row's tag, which getView sets on every bind, rather than
		// from datasource by position.
		String data = (String) view.getTag();
		Intent intent = new Intent();
		intent.putExtra("PROBLEM STATUS", data);
		setResult(RESULT_OK, intent);
		finish();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	private class StatusAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@Override
		public int getCount() {
			return datasource != null ? datasource.size() : 0;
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
			if (convertView == null) {
				// The inflater is fetched once, on the first row that needs inflating, and reused
				// for later rows.
				if (inflater == null) {
					inflater = getLayoutInflater();
				}
				convertView = inflater.inflate(R.layout.single_text_list_item, null);
			}

			TextView tvContent = convertView.findViewById(R.id.tvContent);
			String status = datasource.get(position);
			if ("3".equals(status)) { // 已解决
				tvContent.setText(R.string.problem_solved);
			} else if ("1".equals(status)) { // 未解决
				tvContent.setText(R.string.problem_unsolve);
			} else if ("2".equals(status)) { // 待修复
				tvContent.setText(R.string.wait_repaired);
			}

			// The tag is rewritten on every bind, so a recycled row always carries the code of its
			// current position.
			convertView.setTag(status);
			return convertView;
		}

	}

}
