/*
 * Lets the user pick one or more accountability units (builders) from the local construct-scope
 * table and return them to the caller. The initial selection comes from the "builders" intent
 * extra and is kept in two maps keyed by builder id, which list taps update and the submit action
 * turns into the "builders" result list. LoadAccountabilityUnit queries the content provider,
 * filtered by the signed-in user, the search text, the project and, until the footer button is
 * pressed, the apartment's building, and replaces the shown list with the result. The update
 * action first syncs the construct scope for the project from the server and then reloads. Both
 * the sync and the load put their progress dialog in the same progressDialog field.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class BIAccountabilityUnitOtherActivity extends BaseFlingActivity
        implements OnClickListener {

    private ListView listView = null;
    private AccountabilityUnitAdapter adapter = null;
    private SearchView searchView = null;
    private ProgressDialog progressDialog = null;
    private String projectId;
    private String builderId;
    private BIApartment apartment;
    /**
     * Checked flag per builder id; an entry can stay false after a unit is unticked, and an absent
     * id counts as unchecked.
     */
    private Map<String, Boolean> mBuilderMap;// 勾选的责任建筑商
    /**
     * Unit objects for the ticked builders only; the row click handler adds to or removes from it
     * in step with mBuilderMap, so it never holds an id whose flag is false.
     */
    private Map<String, BIAccountabilityUnit> mSelectedBuilderMap;// 已选中的责任建筑商
    private ArrayList<BIAccountabilityUnit> datasource;

    private TextWatcher textWatcher = new TextWatcher() {
        String textBeforeChanged = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String text = s.toString();
            // Reloads only when the text really changed, so a change that leaves the same string
            // does not start a query; unlike the other loads this one uses the serial execute().
            if (text != null && !text.equals(textBeforeChanged)) {
                new LoadAccountabilityUnit().execute();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private LinearLayout mFooterView;
    /**
     * While false, loads are limited to the apartment's building; once set by the footer button no
     * shown code clears it, so later searches and updates stay unrestricted too.
     */
    private boolean isSelectAllBuilding;

    /**
     * Blocks a second server sync while one is running; both the title bar's update item and the
     * btnTextMid click set it, and only finishTask clears it.
     */
    public boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountability_unit);
        setupViews();
        // The first load runs right after setupViews, which must come first because it fills
        // projectId, apartment and the maps the query and adapter read.
        new LoadAccountabilityUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupViews() {
        mBuilderMap = new HashMap<>();
        mSelectedBuilderMap = new HashMap<>();
        datasource = new ArrayList<>();

        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        builderId = intent.getStringExtra("builderId");
        apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");

        ArrayList<BIAccountabilityUnit> units =
                (ArrayList<BIAccountabilityUnit>) intent.getSerializableExtra("builders");
        // Pre-ticks every builder passed in, so submitting without touching the list returns the
        // same units.
        if (units != null && units.size() > 0) {
            for (BIAccountabilityUnit unit : units) {
                mSelectedBuilderMap.put(unit.getBuilderId(), unit);
                mBuilderMap.put(unit.getBuilderId(), true);
            }
        }

        TextView title = findViewById(R.id.tvTitle);
        title.setText(R.string.accountability_unit_other_without_point);

        getLayoutInflater();
        listView = findViewById(R.id.listView);
        searchView = new SearchView(this);
        // The search box is a non-selectable header, so it scrolls with the rows and cannot be
        // clicked as an item.
        listView.addHeaderView(searchView, null, false);
        listView.setDivider(getResources().getDrawable(
                client.R.color.transparent));
        listView.setDividerHeight(1);
        listView.setSelector(getResources().getDrawable(
                client.R.color.transparent));
        // The adapter is created here but only attached in onPostExecute, so the list stays empty
        // until the first load finishes.
        adapter = new AccountabilityUnitAdapter();
        searchView.getSearchEdit().addTextChangedListener(textWatcher);

        List<TitleItem> rightList = new ArrayList<>();

        TitleItem saveHouse = new TitleItem();
        saveHouse.setTitleType(TitleItem.TitleType.TEXT);
        saveHouse.setName(getString(R.string.submit));
        saveHouse.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnRightClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightList.add(saveHouse);

        TitleItem update = new TitleItem();
        update.setTitleType(TitleItem.TitleType.TEXT);
        update.setName(getString(R.string.update));
        update.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLoad) {
                    isLoad = true;
                    loadConstructScope();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightList.add(update);

        CommonTitleBar titleBar = findViewById(R.id.view_title);
        titleBar.initRightView(rightList);

        mFooterView = findViewById(R.id.view_submit);
        TextView tvSubmit = findViewById(R.id.tv_submit);
        isSelectAllBuilding = false;
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the task starts so doInBackground drops the building
                // filter; the footer is hidden because the widening cannot be repeated or undone.
                isSelectAllBuilding = true;
                mFooterView.setVisibility(View.GONE);
                new LoadAccountabilityUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public void onBtnRightClicked(View view) {
        //提交
        ArrayList<BIAccountabilityUnit> list = new ArrayList<>();
        // Builds the result from the selected map in HashMap iteration order, not list order; with
        // nothing ticked it still returns RESULT_OK with an empty list.
        for (String key : mSelectedBuilderMap.keySet()) {
            BIAccountabilityUnit unit = mSelectedBuilderMap.get(key);
            list.add(unit);
        }

        Intent i = new Intent();
        i.putExtra("builders", list);
        setResult(RESULT_OK, i);
        finish();

    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    private class AccountabilityUnitAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        @Override
        public int getCount() {
            if (datasource != null) {
                return datasource.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the unit; getView reads datasource directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Rows are recycled through the tag-held ViewHolder, so every bind must reset both the
            // name and the checkbox state.
            ViewHolder holder = null;
            if (convertView == null) {
                if (inflater == null) {
                    inflater = getLayoutInflater();
                }
                convertView = inflater.inflate(
                        R.layout.list_right_item_inspect, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.chkbox_filter_option);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BIAccountabilityUnit unit = datasource.get(position);
            holder.nameText.setText(unit.getBuilderName());
            String builderId = unit.getBuilderId();
            boolean checked = false;
            // Builder ids missing from mBuilderMap show unchecked.
            if (mBuilderMap.containsKey(builderId)) {
                checked = mBuilderMap.get(builderId);
            }
            holder.checkBox.setChecked(checked);
            // The listener is set again on each bind so it captures the unit now at this position,
            // not the one the recycled view showed before.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String itemId2 = unit.getBuilderId();
                    // First tap on an unknown id ticks it; otherwise the flag flips, e.g. a unit
                    // pre-ticked from the intent (true) becomes false and is dropped from
                    // mSelectedBuilderMap.
                    boolean checked2 = true;
                    if (mBuilderMap.containsKey(itemId2)) {
                        checked2 = !mBuilderMap.get(itemId2);
                    }
                    mBuilderMap.put(itemId2, checked2);
                    if (checked2) {
                        mSelectedBuilderMap.put(itemId2, unit);
                    } else {
                        mSelectedBuilderMap.remove(itemId2);
                    }
                    // Redraws all rows so the checkbox reflects the flag just stored.
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            CheckBox checkBox;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same guarded server sync as the title bar's update item.
            case R.id.btnTextMid:
                if (!isLoad) {
                    isLoad = true;
                    loadConstructScope();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void loadConstructScope() {
        new RxJavaPreCall<Object>() {

            @Override
            public void preTask() {
                progressDialog = PublicFunctions
                        .showProgressDialog(
                                BIAccountabilityUnitOtherActivity.this,
                                R.string.please_wait_for_a_sec,
                                R.string.sync_load_construct_scope_from_server,
                                false, false, progressDialog);
            }

            @Override
            public Object runTask() {
                // Pulls the construct scope for projectId from the server through BISync; the null
                // return is ignored by finishTask.
                new BISync(BIAccountabilityUnitOtherActivity.this, null)
                        .loadConstructScopeForServer(projectId);
                return null;
            }

            @Override
            public void finishTask(Object resultData) {
                PublicFunctions.dismissDialog(progressDialog);
                // The success toast and reload follow whatever runTask did, since no result is
                // checked.
                showToast(getString(R.string.update_succeeded));
                isLoad = false;

                // Reloads so rows added by the sync appear, using the current search text and
                // building filter.
                new LoadAccountabilityUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }.start();

    }

    private class LoadAccountabilityUnit extends
            AsyncTask<Void, Void, Cursor> {

        /**
         * Filled in doInBackground and handed over in onPostExecute; the Cursor result type is
         * unused and always null.
         */
        private List<BIAccountabilityUnit> units;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(BIAccountabilityUnitOtherActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            units = new ArrayList<BIAccountabilityUnit>();
            ContentResolver cr = getContentResolver();
            List<String> selectionArgList = new ArrayList<>();
            String selectionStr = "userId=?";
            selectionArgList.add(String.valueOf(MySPUtilsName.getSP("userId", "")));
            String accountabilityUnitName = searchView.getSearchText();
            // Each optional filter adds its clause and its argument together, so placeholders and
            // args stay aligned. E.g. search "Li", project "p1", building "b7" gives "userId=? AND
            // biAccountabilityUnitName like ? AND projectId = ? AND biApartmentBuildingGuid LIKE
            // ?" with args [user, "%Li%", "p1", "%b7%"].
            if (!PublicFunctions.isStringNullOrEmpty(accountabilityUnitName)) {
                selectionStr = selectionStr + " AND biAccountabilityUnitName like ?";
                selectionArgList.add("%" + accountabilityUnitName + "%");
            }
            if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                selectionStr = selectionStr + " AND projectId = ?";
                selectionArgList.add(projectId);
            }
            if (!isSelectAllBuilding && apartment != null &&
                    !PublicFunctions.isStringNullOrEmpty(apartment.getBuildingId())) {
                // Wildcards on both sides match any row whose building guid column contains the
                // building id anywhere in it.
                selectionStr = selectionStr + " AND biApartmentBuildingGuid LIKE ?";
                selectionArgList.add("%" + apartment.getBuildingId() + "%");
            }
            // the provider wraps the selection in parentheses, so this closes it and appends the grouping
            selectionStr = selectionStr + ") GROUP BY (biAccountabilityUnitId";
            String[] selectionArgs = selectionArgList.toArray(new String[0]);
            // Sorted by unit name; with the grouping each accountability unit id yields one row.
            Cursor cursor = cr
                    .query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI,
                            null, selectionStr, selectionArgs, "biAccountabilityUnitName asc ");

            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop adds
                // nothing and the list ends up empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BIAccountabilityUnit unit = new BIAccountabilityUnit();
                    unit.initWithCursor(cursor);
                    units.add(unit);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            PublicFunctions.dismissDialog(progressDialog);
            // Replaces the list in place, so the adapter keeps the same datasource reference;
            // ticks survive reloads because they live in the maps, not in the rows.
            datasource.clear();
            datasource.addAll(units);
            // The first finished load attaches the adapter; later ones only notify it.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
