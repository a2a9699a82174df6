/*
 * Shows a single-choice list of room types, room parts or emergency degrees read from the content
 * provider, and hands the chosen OptionItem back to the caller as a result. The chooseType extra
 * picks the title and the background task that fills mContents. That task swaps its rows into
 * mContents on the UI thread and refreshes the adapter. Room types and room parts that have an id
 * open a further chooser for result; when it returns RESULT_OK, onActivityResult attaches the item
 * at mSelectPosition and finishes. An item with no id, or the exit button for parts, runs that
 * same path at once, while emergency degrees return their item directly.
 */
package com.talvifen.building.inspection.problem;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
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
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BIChooseRoomInfoActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_ROOM_PART_ACTIVITY = 405;

    private Context mContext;
    private String mUserId;
    private String mRoomTypeId;

    private TextView mTvTitle;
    private ListView mListView;

    private BaseAdapter mAdapter;

    /**
     * Backing list shared by reference with ContentAdapter; it is only changed in place (clear and
     * addAll), so the adapter always sees the current rows.
     */
    private List<OptionItem> mContents;
    /**
     * Parent ids of every problem type row, filled by LoadRoomTypeTask in ROOM_PART mode;
     * ContentAdapter shows the arrow for an item whose problemTypeId appears here.
     */
    private List<String> pList;

    // 选中的记录位置
    private int mSelectPosition = -1;
    /**
     * Read from the chooseType extra and switched on without a null check in setupViews, so the
     * launching intent must carry it.
     */
    private ChooseType mChooseType;
    /**
     * Needed by LoadRoomTypeTask for its renovation value and passed on to the next chooser; when
     * it is absent the room lists stay empty.
     */
    private BIApartment mApartment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        setupViews();
    }

    private void setupViews() {
        mUserId = MySPUtilsName.getSP("userId", "");
        mContext = this;
        mContents = new ArrayList<OptionItem>();
        pList = new ArrayList<String>();
        Intent intent = getIntent();
        // When set, LoadRoomTypeTask filters house check rows by this room type alone instead of
        // by user and renovation.
        mRoomTypeId = intent.getStringExtra("roomTypeId");
        mChooseType = (ChooseType) intent.getSerializableExtra("chooseType");
        mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");

        mTvTitle = findViewById(R.id.tvTitle);
        Button btnExit = findViewById(R.id.btnRight);
        btnExit.setVisibility(View.INVISIBLE);
        mListView = findViewById(R.id.listView);
        mAdapter = new ContentAdapter(this, mContents);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(getResources().getDrawable(
                com.network.monitor.R.color.dark_gray));
        mListView.setDividerHeight(1);
        // SPECIALTY and ALL start no task, so the list stays empty for them.
        switch (mChooseType) {
            case ROOM_TYPE:
                mTvTitle.setText(R.string.apartment);
                new LoadRoomTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case ROOM_PART:
                btnExit.setText(com.chinaums.pppay.R.string.exit);
                btnExit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the same result path as a picked item: it returns the item at
                        // mSelectPosition under roomPart, or null when nothing has been tapped,
                        // with the launching intent as result data.
                        onActivityResult(2, RESULT_OK, getIntent());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                btnExit.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.part);
                new LoadRoomTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case EMERGENCY_DEGREE:
                mTvTitle.setText(R.string.emergency_degree);
                new LoadEmergencyDegreeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, requestCode, data);
        // Only an OK result closes this screen; a cancelled child chooser leaves the list open for
        // another pick.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                data = new Intent();
            }
            OptionItem item = null;
            // mSelectPosition stays -1 until a row is tapped, so a result sent before any tap
            // carries a null item.
            if (mSelectPosition > -1) {
                item = mContents.get(mSelectPosition);
            }
            // Request 1 comes from the room type chooser and request 2 from the problem type list
            // or the exit button; the extra's key tells the caller which kind of item was chosen.
            if (requestCode == 1) {
                data.putExtra("roomType", item);
            } else if (requestCode == 2) {
                data.putExtra("roomPart", item);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Stored before any branch so that onActivityResult picks up this row, whether it is
        // called right away or when the child screen returns.
        this.mSelectPosition = position;
        OptionItem item = mContents.get(position);
        if (mChooseType == ChooseType.ROOM_TYPE) {
            final String roomTypeId = item == null ? null : item.getId();
            // A room type without an id ends the choice at once; otherwise the user drills into
            // ChooseRoomTypeActivity with request code 1.
            if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                onActivityResult(1, RESULT_OK, getIntent());
            } else {
                Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
                intent.putExtra("roomTypeId", roomTypeId);
                intent.putExtra("roomTypeName", item == null ? null : item.getName());
                intent.putExtra("chooseType", ChooseType.ALL);
                intent.putExtra("APARTMENT", mApartment);
                startActivityForResult(intent, 1);
            }
        } else if (mChooseType == ChooseType.ROOM_PART) {
            final String roomPartId = item == null ? null : item.getId();
            // Parts work the same way, except that the next screen is the problem type list,
            // launched with request code 2 and both the room type and part ids.
            if (PublicFunctions.isStringNullOrEmpty(roomPartId)) {
                onActivityResult(2, RESULT_OK, getIntent());
            } else {
                Intent intent = new Intent(this, BIProblemTypeListViewActivity.class);
                intent.putExtra("APARTMENT ID", mApartment.getApartmentId());
                intent.putExtra("roomTypeId", mRoomTypeId);
                intent.putExtra("roomPartId", roomPartId);
                intent.putExtra("APARTMENT", mApartment);
                startActivityForResult(intent, 2);
            }
        } else {
            // EMERGENCY_DEGREE, like any other type reaching here, needs no further step, so the
            // item goes straight back under the content key.
            Intent intent = new Intent();
            intent.putExtra("content", item);
            setResult(RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    class ViewHolder {
        private TextView name;
        private ImageView image;
    }

    /**
     * Renders each OptionItem's name in a reused row, with the trailing arrow visible only for
     * items whose problemTypeId is listed in pList.
     */
    private class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<OptionItem> mContents;

        public ContentAdapter(Context context, List<OptionItem> contents) {
            this.mContext = context;
            this.mContents = contents;
        }

        @Override
        public int getCount() {
            return mContents.size();
        }

        @Override
        public Object getItem(int paramInt) {
            return paramInt;
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their views cached in a ViewHolder stored as the view's
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.text_and_image_inspect, null);
                viewHolder.name = convertView.findViewById(R.id.tvContent);
                viewHolder.image = convertView.findViewById(R.id.ivArrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OptionItem content = mContents.get(position);
            viewHolder.name.setText(content.getName());
            // The arrow is hidden first because a recycled row may still show it from an earlier
            // item.
            viewHolder.image.setVisibility(View.GONE);
            if (pList == null || pList.size() == 0) {
                return convertView;
            } else {
                // Stops at the first match. For example, with pList ["3","7"] an item with
                // problemTypeId "7" keeps the arrow visible, while an item with no match ends with
                // it hidden.
                for (String s : pList) {
                    if (s.equals(content.getProblemTypeId())) {
                        viewHolder.image.setVisibility(View.VISIBLE);
                        return convertView;
                    } else {
                        viewHolder.image.setVisibility(View.GONE);
                    }
                }
                return convertView;
            }
        }
    }

    /**
     * Loads rows for ROOM_TYPE or ROOM_PART off the UI thread into its own list and hands them
     * over in onPostExecute, so mContents itself changes only on the UI thread.
     */
    private class LoadRoomTypeTask extends AsyncTask<Void, Void, Void> {
        private List<OptionItem> contents;

        @Override
        protected Void doInBackground(Void... voids) {
            contents = new ArrayList<OptionItem>();
            final ContentResolver resolver = getContentResolver();

            String userId = MySPUtilsName.getSP("userId", "");
            // Without an apartment there is no renovation value to filter on, so the task ends
            // with an empty list and the screen shows no rows.
            if(mApartment == null) {
                return null;
            }
            // The problem type table is read whole; in ROOM_PART mode each row's parentId is
            // appended to pList to drive the arrow marks.
            Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                    null, null, null, null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    if (mChooseType == ChooseType.ROOM_PART) {
                        String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                        pList.add(parentId);
                    }
                }
                cursor.close();
            }
            final String inspection_item = "userId=? AND apartmentRenovation=? AND state IS NOT '0'";
            String selection = inspection_item;
            String[] selectionArgs = new String[] {String.valueOf(mUserId), String.valueOf(mApartment.getRenovation())};
            // A room type id replaces the whole filter. For example, ROOM_PART with id "12" gives
            // the selection roomTypeId=?) GROUP BY (roomPartId with the single argument "12".
            if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeId)) {
                selection = "roomTypeId=?";
                selectionArgs = new String[] {mRoomTypeId};
            }
            // The unbalanced parentheses are written to pair with those placed around the
            // selection when the WHERE clause is built. This adds a GROUP BY, so one row comes
            // back per room type or per room part.
            if (mChooseType == ChooseType.ROOM_TYPE) {
                selection += ") GROUP BY (roomTypeId";
            } else if (mChooseType == ChooseType.ROOM_PART) {
                selection += ") GROUP BY (roomPartId";
            }
            // Casting the id to an integer orders parts numerically, so id 10 sorts after 9 rather
            // than after 1.
            String sortOrder = "CAST(roomPartId as int)";
            cursor = resolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI,
                    null, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    OptionItem item = new OptionItem();
                    // Only the columns for the current mode are read; in any other mode the item
                    // is added with no id or name.
                    if (mChooseType == ChooseType.ROOM_TYPE) {
                        item.setId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
                        item.setName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
                    } else if (mChooseType == ChooseType.ROOM_PART) {
                        item.setId(cursor.getString(cursor.getColumnIndex("roomPartId")));
                        item.setName(cursor.getString(cursor.getColumnIndex("roomPartName")));
                        item.setProblemTypeId(cursor.getString(cursor.getColumnIndex("problemTypeId")));
                    }
                    contents.add(item);
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            if (contents == null) {
                return;
            }
            // Replaced in place because the adapter holds a reference to this same list.
            mContents.clear();
            mContents.addAll(contents);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads every emergency degree row as an id and name pair, with no filter or ordering, and
     * swaps the rows into mContents on the UI thread.
     */
    private class LoadEmergencyDegreeTask extends AsyncTask<Void, Void, Void> {
        private List<OptionItem> contents;

        @Override
        protected Void doInBackground(Void... voids) {
            contents = new ArrayList<OptionItem>();
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(
                    QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null, null, null,
                    null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    OptionItem item = new OptionItem();
                    item.setId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
                    item.setName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
                    contents.add(item);
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            if (contents == null) {
                return;
            }
            mContents.clear();
            mContents.addAll(contents);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passed in the chooseType extra. SPECIALTY has no branch in this screen, and ALL is the value
     * this screen passes on to ChooseRoomTypeActivity.
     */
    public enum ChooseType {
        ROOM_TYPE, ROOM_PART, EMERGENCY_DEGREE, SPECIALTY, ALL
    }
}
