/*
 * Supplies the values listed under each first-level entry of a filter popup over repair orders.
 * The constructor registers the "all projects" and "all categories" labels as first-level entries.
 * loadFilter receives one of them as name, builds a SQL selection from mCurrentIndex held by the
 * base class, and reads the distinct values of the matching column. getFilterColumnName pairs the
 * same labels with the column read from the cursor, so it must agree with the projection chosen in
 * loadFilter.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class MaintainFilterPopup extends BaseFilterPopup {
    private Context context;
    /**
     * Each index constant is compared with mCurrentIndex to choose the selection loadFilter
     * builds; any other index yields an empty list.
     */
    private final int PROBLEM_TRACE_INDEX = 4;// 问题跟踪
    private final int EXPECTED_TASK_INDEX = 8;// 预计任务
    private final int DONE_TASK_INDEX = 2;// 已办任务
    private final int DONE_REPAIR_OTHER_INDEX = 12;// 已办维修工单
    private final int DISPOSE_ORDER_INDEX = 13;// 处理中的单子
    private final int TASK_SEND_OUT_INDEX = 14;// 任务派出

    private final int DRAFT_INDEX = 1;// 待提交
    public MaintainFilterPopup(Activity context) {
        super(context);
        this.context = context;
        List<String> firstList = new ArrayList<String>();
        firstList.add(PublicFunctions.getResourceString(context, R.string.all_project));
        firstList.add(PublicFunctions.getResourceString(context, R.string.all_cate));

        // loadFilter and getFilterColumnName recognise only these two strings as name.
        setFirstFilter(firstList);
    }

    @Override
    public List<String> loadFilter(String name) {
        List<String> filterTitles = new ArrayList<String>();

        String currentUserId = MySPUtilsName.getSP("userId", "");
        // The base selection ends on a bare column name and is only complete once one of the first
        // three branches appends a comparison; for index 2 it ends as "... AND
        // qpi_definition.subAction = '' ".
        String selection = "currUserId = '"+currentUserId+"' AND currId = '"+currentUserId+"' "+ " AND qpi_definition.subAction";

        if(PROBLEM_TRACE_INDEX == mCurrentIndex) {// 问题跟踪
            selection += " <> '' " + " AND qpi_repair_order.receiptState NOT IN ('3') AND status NOT IN ('6','4')";
        } else if(EXPECTED_TASK_INDEX == mCurrentIndex) {// 预计任务
            selection += " <> '' " + " AND qpi_repair_order.receiptState = '3' ";
        } else if(DONE_TASK_INDEX == mCurrentIndex){// 已办任务
            selection += " = '' ";
        } else if(DONE_REPAIR_OTHER_INDEX == mCurrentIndex){// 已办维修工单
            // This branch and the next two replace the selection outright and match orders whose
            // currId differs from the user while currUserId equals it.
            selection =  "currId <> '"+currentUserId+"' "
                    + " AND qpi_repair_order.currUserId = '"+currentUserId+"' "
                    + " AND qpi_definition.definitionId = '4' AND status <> '6'";
        }else if(DISPOSE_ORDER_INDEX == mCurrentIndex){// 处理中的工单
            selection =  "currId <> '"+currentUserId+"' "
                    + " AND qpi_repair_order.currUserId = '"+currentUserId+"' "
                    + " AND qpi_definition.subAction = ''" + " AND status <> '6'";
        }else if(TASK_SEND_OUT_INDEX == mCurrentIndex){// 任务派出
            selection =  "currId <> '"+currentUserId+"' "
                    + " AND qpi_repair_order.currUserId = '"+currentUserId+"' "
                    + " AND qpi_definition.subAction <> '' " + " AND qpi_repair_order.receiptState <> '3'"
                    + " AND status NOT IN ('6','4')";
        }else if(DRAFT_INDEX == mCurrentIndex){
            // Drafts are constrained only by currUserId and status 4, not by currId or subAction.
            selection =  "qpi_repair_order.currUserId = '"+currentUserId+"' " + " AND status='4'";
        }else {
            // An unrecognised index returns the empty list without querying.
            return filterTitles;
        }

        // A name matching neither label leaves projection null, so all columns are requested while
        // getFilterColumnName falls back to projectName.
        String[] projection = null;
        if (PublicFunctions.getResourceString(context, R.string.all_project).equals(name)) {
            projection = new String[]{"projectName"};
        } else if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(name)) {
            projection = new String[]{"cateName"};
        }

        // A non-empty condition from getFilterSelection for this name is ANDed onto the selection.
        if (!PublicFunctions.isStringNullOrEmpty(getFilterSelection(name))) {
            selection += " AND " + getFilterSelection(name);
        }

        Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, projection, selection, null, null);
        String columnName = getFilterColumnName(name);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop never runs
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String str = cursor.getString(cursor.getColumnIndex(columnName));
                // Values keep first-seen order, skipping repeats and anything isStringNullOrEmpty
                // flags.
                if (!filterTitles.contains(str) && !PublicFunctions.isStringNullOrEmpty(str)) {
                    filterTitles.add(str);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return filterTitles;
    }

    @Override
    public String getFilterColumnName(String name) {
        String column = "projectName";
        if (PublicFunctions.getResourceString(context, R.string.all_project).equals(name)) {
            column = "projectName";
        } else if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(name)) {
            column = "cateName";
        }
        return column;
    }
}
