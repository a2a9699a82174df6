/*
 * Lets the user pick a room type from house check rows, shown under bold group headings with each
 * group as a MultiSelectView of tappable items. loadData reads the rows on a background task and
 * groups them by groupName. When the apartment has a house type, it may also rename or split room
 * types using names from house coordinates. finishTask then copies the groups into mAllLabels and
 * mLabelNames and builds one view per group. A pick records the group and position, then either
 * opens ChooseRoomTypeActivity for result or, for an item without an id, returns at once;
 * onActivityResult hands back that item under roomType and finishes.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.selectview.MultiSelectView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class BIChooseRoomTypeActivity extends BaseActivity {

    private String mUserId;
    private Context mContext;

    private LinearLayout mContentView;

    /**
     * Group headings and, at the same index in mAllLabels, each group's room types; both are
     * filled only in finishTask and read by onActivityResult.
     */
    private List<OptionItem> mLabelNames = new ArrayList<OptionItem>();
    private List<List<OptionItem>> mAllLabels = new ArrayList<List<OptionItem>>();
    // 选中的记录位置
    private int mSelectGroupPosition = -1;
    private int mSelectPosition = -1;
    /**
     * Must be present in the intent, because loadData reads its renovation value and house type
     * id.
     */
    private BIApartment mApartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollview);
        Intent intent = getIntent();
        if (intent != null) {
            mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
        }
        initView();
        loadData();
    }

    private void initView() {
        mUserId = MySPUtilsName.getSP("userId", "");
        mContext = this;
        mContentView = findViewById(R.id.view_content);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.function);
    }

    private void loadData() {
        // Shown until finishTask runs; it is not dismissed if the activity is already finishing by
        // then.
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            // Results are built in the task's own lists and copied to the activity's fields only
            // in finishTask, on completion.
            private List<OptionItem> labelNames = new ArrayList<OptionItem>();
            private List<List<OptionItem>> allLabels = new ArrayList<List<OptionItem>>();

            @Override
            public Object runTask() {
                final String inspection_item = "userId=? AND apartmentRenovation=? AND state IS NOT '0'";
                String selection = inspection_item;
                // The unbalanced parentheses pair with those around the selection to add a GROUP
                // BY, so each room type comes back once, ordered by sortField read as a number.
                selection += ") GROUP BY (roomTypeId";
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI,
                        null, selection, new String[] {String.valueOf(mUserId), String.valueOf(mApartment.getRenovation())}, "cast(sortField as int) ASC");
                OptionItem item;

                Map<String, List<OptionItem>> labelMap = new LinkedHashMap<String, List<OptionItem>>();
                Map<String, OptionItem> roomTypeMap = new HashMap<String, OptionItem>();
                List<OptionItem> itemList = null;
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                        // An empty group name is replaced by a default, so rows without a group
                        // still share one heading.
                        groupName = PublicFunctions.getDefaultIfEmpty(groupName);
                        item = new OptionItem();
                        item.setId(groupName);
                        item.setName(groupName);
                        // labelNames.contains decides by OptionItem equality. A first-seen group
                        // gets a fresh item list registered in both allLabels and labelMap, and
                        // later rows of that group look the list up by name.
                        if (!labelNames.contains(item)) {
                            labelNames.add(item);
                            itemList = new ArrayList<OptionItem>();
                            allLabels.add(itemList);
                            labelMap.put(groupName, itemList);
                        } else {
                            itemList = labelMap.get(groupName);
                        }
                        item = new OptionItem();
                        item.setId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
                        item.setName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
                        // The code field keeps the group name so the coordinate pass can find the
                        // room type's list in labelMap.
                        item.setCode(groupName);
                        itemList.add(item);
                        // Keyed by room type id; the GROUP BY leaves one row per id, so each id
                        // maps to one item.
                        roomTypeMap.put(item.getId(), item);
                    }
                    cursor.close();
                }
                // After this loop allLabels holds each group's list twice, the same objects in the
                // same order, so indexes below labelNames.size() still line up with labelNames.
                for (String key : labelMap.keySet()) {
                    allLabels.add(labelMap.get(key));
                }

                // itemList is the list of the last group seen, so the renaming pass runs whenever
                // at least one row was read and the apartment has a house type id.
                if (itemList != null && itemList.size() > 0 && !PublicFunctions.isStringNullOrEmpty(mApartment.getHouseTypeId())) {
                    final Map<String, String> handledRoomType = new HashMap<String, String>();
                    List<String> roomTypeIdList = new ArrayList<String>();
                    roomTypeIdList.addAll(roomTypeMap.keySet());
                    String tempSelection = "select distinct houseTypeImageId from bi_houseTypeImage where houseTypeId=?";
                    // Restricts coordinates to the collected room types, on images of this house
                    // type, and to rows with a non-empty name; the single argument fills the
                    // houseTypeId placeholder in the sub-select.
                    selection = "roomTypeId IN (" + PublicFunctions.getDBFilterString(roomTypeIdList) + ") AND htFileId IN (" + tempSelection + ") AND roomTypeName<>'' AND roomTypeName IS NOT NULL";
                    selection += ") GROUP BY (roomTypeId),(roomTypeName";
                    cursor = getContentResolver().query(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI,
                            null, selection, new String[] {String.valueOf(mApartment.getHouseTypeId())}, null);
                    if (cursor != null) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String roomTypeId = cursor.getString(cursor.getColumnIndex("roomTypeId"));
                            String roomTypeName = cursor.getString(cursor.getColumnIndex("roomTypeName"));
                            roomTypeName = PublicFunctions.getDefaultIfEmpty(roomTypeName);
                            OptionItem roomType = roomTypeMap.get(roomTypeId);
                            List<OptionItem> list = labelMap.get(roomType.getCode());
                            if(list != null) {
                                int index = list.lastIndexOf(roomType);
                                if(index > -1) {
                                    // The first coordinate name for a room type renames the item
                                    // itself, and each further name inserts a renamed clone right
                                    // after it. For example, Bedroom with names Master and Second
                                    // becomes Master followed by Second.
                                    if(handledRoomType.containsKey(roomType.getId())) {
                                        OptionItem newRoomType = roomType.clone();
                                        newRoomType.setName(roomTypeName);
                                        list.add(index + 1, newRoomType);
                                    } else {
                                        roomType.setName(roomTypeName);
                                    }
                                }
                            }
                            // Recorded after every row, so only the first row for a room type
                            // renames the original item.
                            handledRoomType.put(roomType.getId(), roomType.getId());
                        }
                        cursor.close();
                    }
                }

                return null;
            }

            @Override
            public void finishTask(Object d) {
                // The dialog is not dismissed on a finishing activity, but the lists are still
                // copied.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                mAllLabels.clear();
                mAllLabels.addAll(allLabels);

                mLabelNames.clear();
                mLabelNames.addAll(labelNames);

                List<OptionItem> itemList;
                List<OptionItem> allList = new ArrayList<OptionItem>();
                // allList gathers every item from mAllLabels, repeats included, and each
                // MultiSelectView receives it through setAllData.
                for (int i = 0; i < mAllLabels.size(); i++) {
                    itemList = mAllLabels.get(i);
                    allList.addAll(itemList);
                }

                for (int i = 0; i < mLabelNames.size(); i++) {
                    OptionItem item = mLabelNames.get(i);
                    final List<OptionItem> allLabelItem = mAllLabels.get(i);
                    View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_label_parent_item, null);
                    View viewParent = v.findViewById(R.id.view_title);
                    View viewFlag = v.findViewById(R.id.view_flag);
                    viewFlag.setVisibility(View.VISIBLE);
                    TextView tvTitle = v.findViewById(R.id.tv_title);
                    final ImageView ivArrow = v.findViewById(R.id.iv_arrow);
                    final View labelSelectView = v.findViewById(R.id.labelSelectView);
                    labelSelectView.setVisibility(View.GONE);
                    final MultiSelectView labelSelectViewTemp = v.findViewById(R.id.multiSelectView);
                    labelSelectViewTemp.setVisibility(View.VISIBLE);
                    // The group index is stored on the view so the listener can tell which group a
                    // pick came from.
                    labelSelectViewTemp.setTag(i);
                    labelSelectViewTemp.setDefaultTextColor(R.color.ebei_text_common_dark);
                    labelSelectViewTemp.setDefaultBgColor(R.color.project_list_view_bg_color);
                    labelSelectViewTemp.setIsFirstRowFull(false);
                    labelSelectViewTemp.setAllData(allList);
                    v.setPadding(0, 0, 0, PublicFunctions.dp2px(mContext, 20));

                    mContentView.addView(v);
                    tvTitle.setText(item.getName());
                    tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

                    // A group with an empty name gets the generic other heading.
                    if (PublicFunctions.isStringNullOrEmpty(item.getName())) {
                        tvTitle.setText(R.string.other);
                    }
                    ivArrow.setVisibility(View.GONE);
                    labelSelectViewTemp.setData(allLabelItem);
                    labelSelectViewTemp.setOnSelectListener(new MultiSelectView.OnSelectListener() {
                        @Override
                        public boolean onSelect(int position, boolean isSelected) {
                            // Records the pick before branching, so onActivityResult can read
                            // mAllLabels at these indexes whether it is called now or when the
                            // child chooser returns.
                            mSelectGroupPosition = (int)labelSelectViewTemp.getTag();
                            mSelectPosition = position;
                            OptionItem item = allLabelItem.get(position);
                            final String roomTypeId = item == null ? null : item.getId();
                            // An item without an id is returned at once under roomType, with the
                            // launching intent as data; otherwise ChooseRoomTypeActivity opens
                            // with request code 1 and chooseType ALL.
                            if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                                onActivityResult(1, RESULT_OK, getIntent());
                            } else {
                                Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
                                intent.putExtra("roomTypeId", roomTypeId);
                                intent.putExtra("roomTypeName", item == null ? null : item.getName());
                                intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
                                intent.putExtra("APARTMENT", mApartment);
                                startActivityForResult(intent, 1);
                            }
                            return false;
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, requestCode, data);
        // A cancelled child chooser leaves this screen open for another pick.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                data = new Intent();
            }
            OptionItem item = null;
            // Before any pick the result carries a null item; otherwise the item is looked up by
            // group and position in mAllLabels.
            if (mSelectPosition > -1) {
                item = mAllLabels.get(mSelectGroupPosition).get(mSelectPosition);
            }
            if (requestCode == 1) {
                data.putExtra("roomType", item);
            } else if (requestCode == 2) {
                data.putExtra("roomPart", item);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
