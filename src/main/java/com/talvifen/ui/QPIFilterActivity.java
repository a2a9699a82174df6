/*
 * Lists a fixed set of report choices and opens the chosen one as a web page. init reads the
 * stored user id and the intent action, then fills mFilters only when the action is
 * "cockpitHecha". With any other action the list stays empty and taps do nothing. On a tap, the
 * tapped label is compared with the same string resources that built the list, to find its page.
 * WebViewAutoActivity is then started with the page URL, a title and a refresh flag as extras.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class QPIFilterActivity extends BaseFlingActivity implements
        AdapterView.OnItemClickListener {

    private Context mContext;
    private BaseAdapter mAdapter;
    private List<String> mFilters;
    private ListView mListView;
    private TextView mTvTitle;
    /**
     * Intent action from the launching activity. It decides both the screen title and which
     * entries exist.
     */
    private String mAction;
    /**
     * Saved user id, or an empty string if none was saved. It is appended as given to the userId
     * query parameter of every page URL.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        init();
    }

    /**********************
     * init views
     **********************/
    private void init() {
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        mFilters = new ArrayList<String>();
        mAction = getIntent().getAction();
        mTvTitle = findViewById(R.id.tvTitle);
        // The title is replaced only for the cockpitHecha action. Otherwise the layout's own title
        // text stays. The null check covers layouts that have no title view.
        if (mTvTitle != null && "cockpitHecha".equals(mAction)) {
            mTvTitle.setText(getString(R.string.options));
        }
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);
        mListView = findViewById(R.id.listView);
        // The data must be filled before the adapter is built. The adapter holds this same list
        // object, so any later change would need notifyDataSetChanged.
        initData();
        mAdapter = new FilterAdapter(this, mFilters);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * init data list
     */
    private void initData() {
        if ("cockpitHecha".equals(mAction)) {
            // These four entries appear in this order on screen. The click handler goes by label
            // text, not by position, so reordering here needs no change there.
            mFilters.add(getString(R.string.hecha_city_data));
            mFilters.add(getString(R.string.hecha_city_rectify_data));
            mFilters.add(getString(R.string.hecha_staff_data));
            mFilters.add(getString(R.string.hecha_staff_rectify_data));
        }
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the row views so recycled rows skip findViewById. It is stored as the row view's tag.
     */
    class ViewHolder {
        private TextView name;
        private ImageView image;
    }

    private class FilterAdapter extends BaseAdapter {
        /**
         * Holds the activity's list reference, not a copy, so getCount always matches what
         * initData added.
         */
        private List<String> mFilters;
        private Context mContext;

        public FilterAdapter(Context ct, List<String> filters) {
            mContext = ct;
            mFilters = filters;
        }

        @Override
        public int getCount() {
            return mFilters.size();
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
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The arrow image is hidden
            // once, at creation. Every row hides it, so recycled rows keep it hidden.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.text_and_image, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tvContent);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.ivArrow);
                holder.image.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The text is set on every call, for new and recycled rows alike, so a reused row
            // never shows an old label.
            holder.name.setText(mFilters.get(position));
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Example: under cockpitHecha, position 2 gives the hecha_staff_data string, which selects
        // the third branch below.
        String title = mFilters.get(position);
        if ("cockpitHecha".equals(mAction)) {
            String url;
            Intent intent = new Intent();
            // Each branch compares the label with a freshly resolved resource string. This matches
            // the list from initData because both use the same string ids. A label that matches no
            // branch starts nothing.
            if (getString(R.string.hecha_city_data).equals(title)) {
                // The four branches differ only in the page path and the title extra. Each one
                // uses the same target activity and sets refresh to true.
                url = "https://api.example/mkf/page/ebei/mobile/repaire/page/areaCityList.html?userId=" + mUserId;
                intent.setClass(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_URL", url);
                intent.putExtra("WEB_VIEW_TITLE", getString(R.string.hecha_city_data));
                intent.putExtra("IS_REFRESH_ENABLED", true);
                startActivity(intent);
            } else if (getString(R.string.hecha_city_rectify_data).equals(title)) {
                url = "https://api.example/mkf/page/ebei/mobile/repaire/page/areaProList.html?userId=" + mUserId;
                intent.setClass(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_URL", url);
                intent.putExtra("WEB_VIEW_TITLE", getString(R.string.hecha_city_rectify_data));
                intent.putExtra("IS_REFRESH_ENABLED", true);
                startActivity(intent);
            } else if (getString(R.string.hecha_staff_data).equals(title)) {
                url = "https://api.example/mkf/page/ebei/mobile/repaire/page/areaProUserList.html?userId=" + mUserId;
                intent.setClass(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_URL", url);
                intent.putExtra("WEB_VIEW_TITLE", getString(R.string.hecha_staff_data));
                intent.putExtra("IS_REFRESH_ENABLED", true);
                startActivity(intent);
            } else if (getString(R.string.hecha_staff_rectify_data).equals(title)) {
                url = "https://api.example/mkf/page/ebei/mobile/repaire/page/areaProUserRectList.html?userId=" + mUserId;
                intent.setClass(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_URL", url);
                intent.putExtra("WEB_VIEW_TITLE", getString(R.string.hecha_staff_rectify_data));
                intent.putExtra("IS_REFRESH_ENABLED", true);
                startActivity(intent);
            }
        }
        // Tracking runs after every tap, including taps that open nothing.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
