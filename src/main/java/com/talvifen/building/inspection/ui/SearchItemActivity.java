/*
 * Lets the user search a stored list of option items and returns the tapped item as the "item"
 * extra with RESULT_OK. Items are loaded once from the application's object store into mList and
 * copied into mListOri. Each search rebuilds mList from mListOri, and the adapter always shows
 * mList. The title bar is hidden and a search view is placed in the top container instead; every
 * close uses a bottom slide animation.
 */
package com.talvifen.building.inspection.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 选项搜索界面
 */
public class SearchItemActivity extends BaseActivity {

    private ListView mListView;
    private CommonTitleBar titleBar;
    private BaseAdapter mAdapter;
    private Context mContext;
    /**
     * The rows currently shown. The adapter and the click handler both index into it, so a click
     * position always refers to the filtered list.
     */
    private List<OptionItem> mList = new ArrayList<>();
    /**
     * The unfiltered copy that every search starts from. It is filled once in onCreate and not
     * changed afterwards.
     */
    private List<OptionItem> mListOri = new ArrayList<>();
    private LinearLayout mTopView;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        try {
            // Any exception while reading the store is swallowed, which leaves both lists empty
            // and shows a blank list.
            List listDb = QPIApplication.getApplication().getObjList(OptionItem.class);
            if (listDb != null) {
                mList.addAll(listDb);
            }
        } catch (Exception e) {
        }
        // Copies references only, so both lists share the same OptionItem objects.
        for (int i = 0; i < mList.size(); i++) {
            mListOri.add(mList.get(i));
        }
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every close, including picking an item, uses the
        // slide-to-bottom exit animation.
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom);
    }

    private void initView() {
        mContext = this;
        titleBar = findViewById(R.id.view_title);
        mListView = findViewById(R.id.listView);
        mTopView = findViewById(R.id.view_indicator_p);
        mTopView.setVisibility(View.VISIBLE);
        // Clears anything the layout put in the top container before the search view is added.
        mTopView.removeAllViews();
        findViewById(R.id.view_root).setBackgroundResource(R.color.white);
        titleBar.setVisibility(View.GONE);
        searchView = new SearchView(mContext);
        searchView.setSearchRealTime();
        searchView.setDividerVisible(false);
        mTopView.addView(searchView);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public OptionItem getItem(int i) {
                return mList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Rows are recycled, and the text is set on every call so a reused row shows the
                // current item's name.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_auto_item, null);
                }
                TextView tv = convertView.findViewById(R.id.textview);
                tv.setText(getItem(i).getName());
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The cast requires OptionItem to be Serializable, otherwise it throws when a row
                // is tapped.
                intent.putExtra("item", (Serializable) mList.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String s) {
                // Each search rebuilds mList from the full copy, so a query can both narrow and
                // widen the results. A null or empty query keeps every item. Otherwise the match
                // is a case-sensitive substring test on the name: "door" keeps "Front door", drops
                // "Window", and does not match "Door".
                mList.clear();
                for (OptionItem item : mListOri) {
                    boolean isSame = PublicFunctions.isStringNullOrEmpty(s) ? true : PublicFunctions.getDefaultIfEmpty(item.getName()).contains(s);
                    if (isSame) {
                        mList.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
