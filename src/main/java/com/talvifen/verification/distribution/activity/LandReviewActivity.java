/*
 * Shows a fixed list of four review choices and opens the chosen one in WebViewAutoActivity.
 * onCreate fills mData with four Dictionary entries built from string resources. It also turns off
 * pull-to-refresh and load-more on the list and attaches the inner DictionaryAdapter. onItemClick
 * picks a page URL and title by position alone. The order of entries in mData must therefore match
 * the position checks there, or a row would open another row's page under the wrong title.
 */
package com.talvifen.verification.distribution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.Dictionary;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.WebViewAutoActivity;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class LandReviewActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

    private TextView mTvTitle;
    private View mLoadingLayout;

    /**
     * Filled once in onCreate and never changed, so the adapter is never notified of changes.
     */
    private ArrayList<Dictionary> mData = new ArrayList<>();
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private DictionaryAdapter mDictionaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_listview_common);

        mTvTitle = findViewById(R.id.tvTitle);
        mTvTitle.setText("选择审批功能");

        mLoadingLayout = findViewById(R.id.loadingLayout);
        // The list content is built locally and needs no load, so the loading layout is hidden at
        // once.
        mLoadingLayout.setVisibility(View.GONE);

        mPullToRefreshListView = findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        // Touches on the list go to the activity, which is passed as the OnTouchListener.
        mListView.setOnTouchListener(this);
        mListView.setDivider(null);
        mListView.setSelector(client.R.color.transparent);
        // Both pull gestures are turned off because the four entries are fixed and have nothing to
        // refresh or load.
        mPullToRefreshListView.setPullRefreshEnabled(false);
        mPullToRefreshListView.setPullLoadEnabled(false);

        // Entries are added as stop review, drop review, problem stop, problem drop, giving
        // positions 0 to 3 as checked in onItemClick.
        Dictionary dic;
        dic = new Dictionary();
        dic.setName(getResources().getString(R.string.stop_review));
        mData.add(dic);
        dic = new Dictionary();
        dic.setName(getResources().getString(R.string.drop_review));
        mData.add(dic);

        dic = new Dictionary();
        dic.setName(getResources().getString(R.string.problem_stop));
        mData.add(dic);
        dic = new Dictionary();
        dic.setName(getResources().getString(R.string.problem_drop));
        mData.add(dic);

        mDictionaryAdapter = new DictionaryAdapter();
        mListView.setAdapter(mDictionaryAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * This screen has no right-button action, so the override does nothing.
     */
    @Override
    public void onBtnRightClicked(View v) {
    }

    private class DictionaryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView tvName;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The item is read before the view check because both the new-row path and the
            // recycled-row path bind its name.
            final Dictionary item = mData.get(position);
            ViewHolder mHolder = null;
            if (convertView == null) {
                // With a null parent, the row is inflated without parent layout params.
                convertView = View.inflate(LandReviewActivity.this.getBaseContext(), R.layout.dictionary_item, null);
                mHolder = new ViewHolder();
                mHolder.tvName = convertView.findViewById(R.id.tvName);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.tvName.setText(item.getName());
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = "";
        String title = "";
        // Positions 0, 1, 2 and 3 send flag values 0, 1, 3 and 4 in the query string. Each URL
        // appends the userId read through MySPUtilsName, or an empty string when none is stored.
        // Any other position leaves url and title empty.
        if (position == 0) {
            url = "https://review.example/mkf/page/mobile/crm/areaList.html?flag=0&userId=" + MySPUtilsName.getSP("userId", "");
            title = getString(R.string.stop_review);
        } else if (position == 1) {
            url = "https://review.example/mkf/page/mobile/crm/areaList.html?flag=1&userId=" + MySPUtilsName.getSP("userId", "");
            title = getString(R.string.drop_review);
        } else if (position == 2) {
            url = "https://review.example/mkf/page/mobile/crm/areaList.html?flag=3&userId=" + MySPUtilsName.getSP("userId", "");
            title = getString(R.string.problem_stop);
        } else if (position == 3) {
            url = "https://review.example/mkf/page/mobile/crm/areaList.html?flag=4&userId=" + MySPUtilsName.getSP("userId", "");
            title = getString(R.string.problem_drop);
        }
        // The URL, the title and IS_REFRESH_ENABLED set to true are passed to the web screen as
        // extras.
        Intent intent = new Intent();
        intent.setClass(LandReviewActivity.this, WebViewAutoActivity.class);
        intent.putExtra("WEB_VIEW_URL", url);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("IS_REFRESH_ENABLED", true);
        startActivity(intent);
        // The click is passed to the tracking helper with its parent, view and position after the
        // web screen is started.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
