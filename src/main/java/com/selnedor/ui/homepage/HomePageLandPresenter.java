/*
 * Builds the tile lists for a landscape home page and fills in their counts. The init methods
 * append Module tiles to lists the caller owns, one tile per permission key the user holds, except
 * the task list, which always gets five fixed tiles. Each list is then padded with blank tiles
 * until its last row is full. The Load methods query local content-provider tables through a
 * ContentResolver, using the user id and account read by MySPUtilsName.getSP, and write counts
 * into tiles matched either by text resource or by list position, so a list must be built by its
 * init method before it is counted. The remaining methods return summaries: a Bundle of unsynced
 * record totals with a message, the number of open distribution tasks, and the stored sign-in
 * record.
 */
package com.selnedor.ui.homepage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.model.Module;
import com.talvifen.model.SignTrace;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.SQLiteManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * Keeps only a Context and a ProblemTaskUtil between calls. Each list is owned by the caller and
 * is either mutated in place or built fresh and returned.
 */
public class HomePageLandPresenter{
    /**
     * Tiles per row for the inspect, daily and QPI grids; their padding rounds each list up to a
     * multiple of four, while the task grid pads to five per row with its own literal.
     */
    public static final int HOMEPAGE_COLUMN_COUNT = 4;
    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * Source of resources, strings and most ContentResolver queries; LoadInspectCount and both
     * LoadInspectTaskCount overloads get their resolver from QPIApplication.context instead, and
     * loadMessage passes that one to SQLiteManage.
     */
    private Context context;
    /**
     * The utility gets the same Context and later supplies the base problem filter that both
     * LoadInspectTaskCount overloads start from.
     */
    public HomePageLandPresenter(Context context){

        this.context=context;
        mProblemTaskUtil=new ProblemTaskUtil(context);
    }

    /**
     * Appends one tile per granted permission key, in a fixed order, and never clears the list, so
     * entries already present stay in front and count toward the padding. Each tile carries a
     * string and drawable resource id; getCategory and LoadInspectCount later recognise tiles by
     * that string id.
     */
    public void initInspectModule(ArrayList<Module> mModulesInspect) {
        Module inspectModule = new Module();
        String str = MySPUtilsName.getSP("permission","");
        if(PublicFunctions.isContainsPermission("internalcheck")) {
            // A fresh Module per block keeps every list entry a distinct instance; reusing the
            // previous object would make earlier entries show the last tile's text and drawable.
            inspectModule = new Module();
            inspectModule.setText(R.string.inspect_internal);
            inspectModule.setDrawable(R.drawable.inspect_internal);
            mModulesInspect.add(inspectModule);
        }
        if(PublicFunctions.isContainsPermission("ownerpurchase")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.inspect_advance);
            inspectModule.setDrawable(R.drawable.inspect_advance);
            mModulesInspect.add(inspectModule);
        }
        if(PublicFunctions.isContainsPermission("housedelivery")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.inspect_delivery);
            inspectModule.setDrawable(R.drawable.inspect_delivery);
            mModulesInspect.add(inspectModule);
        }
        if(PublicFunctions.isContainsPermission("dailycheck")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.inspect_daily);
            inspectModule.setDrawable(R.drawable.inspect_daily);
            mModulesInspect.add(inspectModule);
        }
        if(PublicFunctions.isContainsPermission("pubareacheck")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.inspect_public);
            inspectModule.setDrawable(R.drawable.inspect_public);
            mModulesInspect.add(inspectModule);
        }
        // Gated by the same "housedelivery" key as the delivery tile above, so the two appear or
        // disappear together, with the daily and public tiles between them.
        if(PublicFunctions.isContainsPermission("housedelivery")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.inspect_delivery_sporadic);
            inspectModule.setDrawable(R.drawable.inspect_delivery_sporadic);
            mModulesInspect.add(inspectModule);
        }
        if(PublicFunctions.isContainsPermission("inspectionRoom")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.inspect_list);
            inspectModule.setDrawable(R.drawable.btn_unchecked_room);
            mModulesInspect.add(inspectModule);
        }

        // Staff and vacant-room tiles share this list and its padding with the inspection tiles,
        // but getCategory returns "" for them, so LoadInspectCount sets their count to "0".
        if(PublicFunctions.isContainsPermission("userapproval")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.staff_manage);
            inspectModule.setDrawable(R.drawable.btn_staff_manage);
            mModulesInspect.add(inspectModule);
        }

        if(PublicFunctions.isContainsPermission("vacanthousingunit")) {
            inspectModule = new Module();
            inspectModule.setText(R.string.vacant_room_manage);
            inspectModule.setDrawable(R.drawable.vacant_house_manage);
            mModulesInspect.add(inspectModule);
        }

        //对模块进行流式布局的计算，当像布局不够完整时，补充空白模块。
        final int itemSize = mModulesInspect.size();
        // Padding runs only for a non-empty list, so a user with none of these permissions gets an
        // empty list instead of one row of blanks.
        if (itemSize > 0) {
            // Ceiling division: with 6 tiles rows = 5/4 + 1 = 2 and increase = 2*4 - 6 = 2; with 8
            // tiles rows = 2 and increase = 0, so a full last row gets no blanks.
            int rows = (itemSize - 1) / HOMEPAGE_COLUMN_COUNT + 1;
            int increase = rows * HOMEPAGE_COLUMN_COUNT - itemSize;
            for (int j = 0; j < increase; j++) {
                inspectModule = new Module();
                // Padding tiles are marked by -1 for both text and drawable; getCategory maps -1
                // to "", so LoadInspectCount gives them count "0".
                inspectModule.setText(-1);
                inspectModule.setDrawable(-1);
                mModulesInspect.add(inspectModule);
            }
        }
    }

    /**
     * Same build-and-pad pattern as initInspectModule, over four permission keys.
     */
    public void initDailyModule(ArrayList<Module> mModulesDaily) {
        Module module = new Module();
        String str = MySPUtilsName.getSP("permission","");
        if(PublicFunctions.isContainsPermission("addRepair")) {
            module = new Module();
            module.setText(R.string.create_crm);
            module.setDrawable(R.drawable.home_icon_createcrm);
            mModulesDaily.add(module);
        }
        if(PublicFunctions.isContainsPermission("addComplaint")) {
            module = new Module();
            module.setText(R.string.create_complaint);
            module.setDrawable(R.drawable.home_icon_createcomplaint);
            mModulesDaily.add(module);

        }
        if(PublicFunctions.isContainsPermission("addConsult")) {
            module = new Module();
            module.setText(R.string.create_consult);
            module.setDrawable(R.drawable.home_icon_createconsult);
            mModulesDaily.add(module);
        }

        // LoadInspectCount tests for this tile's my_distribution_service text id before calling
        // LoadDistributionTask.
        if (PublicFunctions.isContainsPermission("dailyservice")) {
            module = new Module();
            module = new Module();
            module.setText(R.string.my_distribution_service);
            module.setDrawable(R.drawable.homepage_distribution_task);
            mModulesDaily.add(module);
        }

        //对模块进行流式布局的计算，当像布局不够完整时，补充空白模块。
        final int itemSize = mModulesDaily.size();
        // With 3 granted tiles rows = 2/4 + 1 = 1 and increase = 4 - 3 = 1 blank; with 4 tiles
        // nothing is added.
        if (itemSize > 0) {
            int rows = (itemSize - 1) / HOMEPAGE_COLUMN_COUNT + 1;
            int increase = rows * HOMEPAGE_COLUMN_COUNT - itemSize;
            for (int j = 0; j < increase; j++) {
                module = new Module();
                module.setText(-1);
                module.setDrawable(-1);
                mModulesDaily.add(module);
            }
        }
    }

    /**
     * Same pattern as initInspectModule, over eight permission keys, padded to full rows of four
     * in the same way.
     */
    public void initQPIModule(ArrayList<Module> mModulesQPI) {
        Module module = new Module();
        String str = MySPUtilsName.getSP("permission","");
        if(PublicFunctions.isContainsPermission("review")) {
            module = new Module();
            module.setText(R.string.approve);
            module.setDrawable(R.drawable.land_review);
            mModulesQPI.add(module);
        }
        if(PublicFunctions.isContainsPermission("serviceSupervision")) {
            module = new Module();
            module.setText(R.string.service_supervise);
            module.setDrawable(R.drawable.service_supervise);
            mModulesQPI.add(module);
        }

        if(PublicFunctions.isContainsPermission("task_overview")) {
            module= new Module();
            module.setText(R.string.task_overview);
            module.setDrawable(R.drawable.homepage_task_overview);
            mModulesQPI.add(module);
        }

        if (PublicFunctions.isContainsPermission("mobilereport")){
            module=new Module();
            module.setText(R.string.mobile_report);
            module.setDrawable(R.drawable.homepage_inspect_mobile_report);
            mModulesQPI.add(module);
        }

        if(PublicFunctions.isContainsPermission("statistic")) {
            module = new Module();
            module.setText(R.string.inspect_statistics);
            module.setDrawable(R.drawable.homepage_inspect_statistics);
            mModulesQPI.add(module);
        }
        if(PublicFunctions.isContainsPermission("performance")) {
            module = new Module();
            module.setText(R.string.performance_report);
            module.setDrawable(R.drawable.homepage_performance_report);
            mModulesQPI.add(module);
        }
        if(PublicFunctions.isContainsPermission("housefile")){
            module=new Module();
            module.setText(R.string.house_record);
            module.setDrawable(R.drawable.homepage_house_record);
            mModulesQPI.add(module);
        }

        if(PublicFunctions.isContainsPermission("stuff_persona")) {
            module = new Module();
            module.setText(R.string.staff_portrait);
            module.setDrawable(R.drawable.home_staff_portrait);
            mModulesQPI.add(module);

        }
        //对模块进行流式布局的计算，当像布局不够完整时，补充空白模块。
        final int itemSize = mModulesQPI.size();
        // With 5 tiles rows = 4/5 + 1... here the divisor is four, so rows = 4/4 + 1 = 2 and
        // increase = 8 - 5 = 3 blanks, filling the second row.
        if (itemSize > 0) {
            int rows = (itemSize - 1) / HOMEPAGE_COLUMN_COUNT + 1;
            int increase = rows * HOMEPAGE_COLUMN_COUNT - itemSize;
            for (int j = 0; j < increase; j++) {
                module = new Module();
                module.setText(-1);
                module.setDrawable(-1);
                mModulesQPI.add(module);
            }
        }
    }

    /**
     * Unlike the other init methods, adds its five status tiles with no permission check, each
     * with white text, module type 1 and no drawable. LoadInspectTaskCount(ArrayList) fills
     * indices 0 to 4 by position, so this order has to stay in step with that method.
     */
    public void initTaskModule(ArrayList<Module> mModulesTask) {

        // The white colour is resolved once from resources and shared by all five tiles.
        int color = context.getResources().getColor(com.beizi.ad.R.color.white);
        Module module = new Module();
        String str = MySPUtilsName.getSP("permission","");

        module = new Module();
        module.setText(R.string.wait_contact);
        module.setTextColor(color);
        module.setModuleType(1);
        mModulesTask.add(module);

        module = new Module();
        module.setText(R.string.wait_dispatch);
        module.setTextColor( color);
        module.setModuleType(1);
        mModulesTask.add(module);

        module = new Module();
        module.setText(R.string.treating);
        module.setTextColor( color);
        module.setModuleType(1);
        mModulesTask.add(module);

        module = new Module();
        module.setText(R.string.wait_repaired);
        module.setTextColor( color);
        module.setModuleType(1);
        mModulesTask.add(module);

        module = new Module();
        module.setText(R.string.wait_closed);
        module.setTextColor(color);
        module.setModuleType(1);
        mModulesTask.add(module);
        //对模块进行流式布局的计算，当像布局不够完整时，补充空白模块。
        final int itemSize = mModulesTask.size();
        // Rows here are five wide rather than HOMEPAGE_COLUMN_COUNT. With the five fixed tiles,
        // rows = 4/5 + 1 = 1 and increase = 5 - 5 = 0, so no blank is added unless tiles are
        // inserted above. No empty-list guard is needed, because the list always holds at least
        // five entries at this point.
        int rows = (itemSize - 1) / 5 + 1;
        int increase = rows * 5 - itemSize;
        for (int j = 0; j < increase; j++) {
            module = new Module();
            module.setText(-1);
            module.setDrawable(-1);

            mModulesTask.add(module);
        }


    }

    /**
     * Counts open problems per inspection category for the tasks stored locally and writes them
     * into the inspect tiles as strings. It first collects task and apartment ids, then runs two
     * grouped problem queries restricted to those ids, then walks every tile, padding included, to
     * set its count.
     */
    public void LoadInspectCount(ArrayList<Module> mModulesInspect) {
        ContentResolver resolver = QPIApplication.context.getContentResolver();
        String userId = MySPUtilsName.getSP("userId", "");
        String syncFilter;
        String unclosedFilter;
        Map<String, Integer> countMap = new HashMap<String, Integer>();
        Map<String, Integer> countMapUnclosed = new HashMap<String, Integer>();
        List<String> allTaskIdList = new ArrayList<String>();
        List<String> allApartmentIdList = new ArrayList<String>();
        // The join URI returns task-apartment rows. Only taskId and biApartmentId are kept, one
        // pair per row, so a task id seen on several rows just repeats inside the IN list.
        Cursor cursor = resolver.query(QPIPhoneProvider.BI_TASK_WITH_INFO_URI, new String[]{"bi_taskApartmentInfo.*"}, null, null, null);
        if (cursor != null) {
            // Moving to -1 puts the cursor before the first row, so the moveToNext loop visits
            // every row, the first included, wherever the cursor started.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                allTaskIdList.add(cursor.getString(cursor.getColumnIndex("taskId")));
                allApartmentIdList.add(cursor.getString(cursor.getColumnIndex("biApartmentId")));
            }
            cursor.close();
        }
        // With no stored tasks both maps stay empty, and every categorised tile below ends with
        // "0".
        if(allTaskIdList.size() > 0) {
            // Base filter for both queries: the current user's problems whose sync flag is not
            // QPIConstants.TEMP_NOT_SYNC; SQLite's IS NOT also lets rows with a NULL flag through.
            syncFilter = "biProblemUserId='"+userId+"' AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
            // Copied before the status and id clauses are added, so the second query excludes
            // status '3' instead of limiting to '1' and '2'.
            unclosedFilter = syncFilter + " AND biProblemStatus<>'3'";

            // getDBFilterString turns the id list into the contents of the IN clause.
            syncFilter += " AND taskId IN (" + PublicFunctions.getDBFilterString(allTaskIdList) + ")";
            syncFilter += " AND biProblemStatus in ('1','2')";
            if(allApartmentIdList.size() > 0) {
                syncFilter += " AND biProblemApartmentId IN (" + PublicFunctions.getDBFilterString(allApartmentIdList) + ")";
            }
            // 闭合提供者包裹选择条件时的括号，以便追加分组
            syncFilter += ") GROUP BY (biProblemCategory";
            // One row comes back per category, and its count is read by index 1, the position of
            // count(biProblemCategory) in the projection. countMap maps each category string to
            // that count.
            Cursor cursorProblem = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biProblemCategory", "count(biProblemCategory)"}, syncFilter, null, null);
            if (cursorProblem != null) {
                cursorProblem.moveToPosition(-1);
                while (cursorProblem.moveToNext()) {
                    countMap.put(cursorProblem.getString(cursorProblem.getColumnIndex("biProblemCategory")), cursorProblem.getInt(1));
                }
                cursorProblem.close();
            }

            unclosedFilter += " AND taskId IN (" + PublicFunctions.getDBFilterString(allTaskIdList) + ")";
            if(allApartmentIdList.size() > 0) {
                unclosedFilter += " AND biProblemApartmentId IN (" + PublicFunctions.getDBFilterString(allApartmentIdList) + ")";
            }
            // Same trailing parenthesis and GROUP BY as the first query, so countMapUnclosed
            // holds, per category, the problems of these tasks and apartments whose status is not
            // '3'.
            unclosedFilter += ") GROUP BY (biProblemCategory";
            cursorProblem = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biProblemCategory", "count(biProblemCategory)"}, unclosedFilter, null, null);
            if (cursorProblem != null) {
                cursorProblem.moveToPosition(-1);
                while (cursorProblem.moveToNext()) {
                    countMapUnclosed.put(cursorProblem.getString(cursorProblem.getColumnIndex("biProblemCategory")), cursorProblem.getInt(1));
                }
                cursorProblem.close();
            }
        }

        // Runs over every tile in the list, padding included, so each tile leaves with a count
        // set.
        for(int i = 0; i < mModulesInspect.size(); i++) {
            Module module = mModulesInspect.get(i);
            String str = getCategory(module);
            // Categorised tiles read only countMapUnclosed: a daily tile maps to "5", and if the
            // query returned 7 problems for "5" the tile shows "7"; a category missing from the
            // map shows "0".
            if(!PublicFunctions.isStringNullOrEmpty(str)) {
                String count = "0";
                if (countMapUnclosed.containsKey(str)) {
                    count = "" + countMapUnclosed.get(str);
                }
                module.setCount(count);
            } else {
                // Every uncategorised tile, padding included, ends with count "0"; for the
                // distribution-service tile LoadDistributionTask is queried first.
                if(R.string.my_distribution_service == module.getText()){
                    String total=LoadDistributionTask()+"";
                    module.setCount(total+"");
                    module.setCount("0");
                }else{
                    module.setCount("0");

                }

            }
        }

    }

    /**
     * Builds and returns four new tiles, each with a name and a count, for one category. The
     * shared filter is the ProblemTaskUtil base query narrowed by a subquery to tasks whose
     * bi_task row has the given category. Each status bucket adds its own clause and counts the
     * matching rows with getCount.
     */
    public ArrayList<Module> LoadInspectTaskCount(String problemCategory) {
        ArrayList<Module> mModulesInspectTask = new ArrayList<Module>();
        ContentResolver resolver = QPIApplication.context.getContentResolver();
        //获取当前用户信息
        String userId = MySPUtilsName.getSP("userId", "");

        String filter = mProblemTaskUtil.getProblemQuery(null) + " AND " + "taskId IN (SELECT " + "taskId" + " FROM " + "bi_task"
                + " WHERE " + "biProblemCategory" + "='" + problemCategory + "'" + ")";
        // AND binds tighter than OR, so inside the parentheses this reads as status '-1' or '0',
        // or status '1' with biIsGiveOut not '1'; IS NOT also counts a NULL biIsGiveOut here.
        String waitDisposeFilter = filter + " AND (biProblemStatus IN ('-1','0') OR biProblemStatus='1'  AND biIsGiveOut IS NOT '1')";
        // A null cursor leaves the count at 0; the same holds for the three queries below.
        Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, waitDisposeFilter, null, null);
        int waitDispose = 0;
        if (cursor != null) {
            waitDispose = cursor.getCount();
            cursor.close();
        }
        // Uses = '1', which a NULL biIsGiveOut never matches, so every status-'1' row lands either
        // here or in waitDispose, never in both.
        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, filter + " AND biProblemStatus='1'  AND biIsGiveOut = '1'", null, null);
        int treating = 0;
        if (cursor != null) {
            treating = cursor.getCount();
            cursor.close();
        }

        // Status '2' rows are shown under the wait_repaired label and status '3' rows under
        // wait_closed.
        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, filter + " AND biProblemStatus='2'", null, null);
        int waitRepair = 0;
        if (cursor != null) {
            waitRepair = cursor.getCount();
            cursor.close();
        }
        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, filter + " AND biProblemStatus='3'", null, null);
        int waitClose = 0;
        if (cursor != null) {
            waitClose = cursor.getCount();
            cursor.close();
        }
        // The returned order is fixed: dispose, treating, repaired, closed, with names taken from
        // context.getString.
        Module inspectModule = new Module();
        inspectModule.setName(context.getString(R.string.wait_dispose));
        inspectModule.setCount(waitDispose + "");
        mModulesInspectTask.add(inspectModule);
        inspectModule = new Module();
        inspectModule.setName(context.getString(R.string.treating));
        inspectModule.setCount(treating + "");
        mModulesInspectTask.add(inspectModule);
        inspectModule = new Module();
        inspectModule.setName(context.getString(R.string.wait_repaired));
        inspectModule.setCount(waitRepair + "");
        mModulesInspectTask.add(inspectModule);
        inspectModule = new Module();
        inspectModule.setName(context.getString(R.string.wait_closed));
        inspectModule.setCount(waitClose + "");
        mModulesInspectTask.add(inspectModule);
        return mModulesInspectTask;
    }


    /**
     * Counts the current user's followed problems per status and writes them into the first five
     * tiles of the list by index. The list needs at least five entries, as initTaskModule
     * provides; otherwise get() throws IndexOutOfBoundsException.
     */
    public void LoadInspectTaskCount(ArrayList<Module> mModulesTask) {
        ContentResolver resolver = QPIApplication.context.getContentResolver();
        //获取当前用户信息
        String userId = MySPUtilsName.getSP("userId", "");

        String problemQuery = mProblemTaskUtil.getProblemQuery(null);
        // Restricts the base query to problems followed by the current user; fiterDispose further
        // drops rows marked QPIConstants.TEMP_NOT_SYNC.
        String filter = problemQuery + " AND " + "followUserId" + " = '" + userId + "'";
        String fiterDispose=filter+ " AND "+ "biProblemSync" + " IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
        Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, fiterDispose + " AND biProblemStatus='-1'" , null, null);
        int waitDispose = 0;
        if (cursor != null) {
            waitDispose = cursor.getCount();
            cursor.close();
        }
        // Rebuilt from problemQuery without the followUserId clause, so unsynced rows are added to
        // waitDispose whoever follows them. fiterDispose excludes these same rows, so none is
        // counted twice across the queries.
        filter = problemQuery + " AND " + "biProblemSync" + " = '" + QPIConstants.TEMP_NOT_SYNC + "'";
        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, filter, null, null);
        if (cursor != null) {
            waitDispose += cursor.getCount();
            cursor.close();
        }//未同步
        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, fiterDispose + " AND biProblemStatus='0'", null, null);
        int waitContact = 0;
        if (cursor != null) {
            waitContact = cursor.getCount();
            cursor.close();
        }
        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, fiterDispose + " AND biProblemStatus='1'" , null, null);
        int treating = 0;
        if (cursor != null) {
            treating = cursor.getCount();
            cursor.close();
        }

        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, fiterDispose + " AND biProblemStatus='2'" , null, null);
        int waitRepair = 0;
        if (cursor != null) {
            waitRepair = cursor.getCount();
            cursor.close();
        }
        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, fiterDispose + " AND biProblemStatus='3'" , null, null);
        int waitClose = 0;
        if (cursor != null) {
            waitClose = cursor.getCount();
            cursor.close();
        }
        // Index 0 gets waitDispose, 1 waitContact, 2 treating, 3 waitRepair and 4 waitClose; with
        // 2 status '-1' rows and 1 unsynced row, tile 0 shows "3".
        mModulesTask.get(0).setCount(waitDispose + "");
        mModulesTask.get(1).setCount(waitContact + "");
        mModulesTask.get(2).setCount(treating + "");
        mModulesTask.get(3).setCount(waitRepair + "");
        mModulesTask.get(4).setCount(waitClose + "");
    }

    /**
     * Maps a tile's text resource id to the category string used as a key into LoadInspectCount's
     * grouped counts. Any other id, including the -1 of padding tiles, yields "", which the caller
     * tests with isStringNullOrEmpty.
     */
    private String getCategory(Module module) {
        switch (module.getText()) {
            case R.string.inspect_internal:
                return "2";
            case R.string.inspect_delivery:
                return "3";
            case R.string.inspect_contractor:
                return "1";
            case R.string.inspect_public:
                return "4";
            case R.string.inspect_daily:
                return "5";
            default:
                return "";
        }
    }

    /**
     * Sets counts only on tiles whose text is R.string.message, taking the unread number from
     * loadMessage; other tiles keep whatever count they already had.
     */
    public void LoadQPICount(ArrayList<Module> mModulesQPI) {
        for(int i = 0; i < mModulesQPI.size() - 1; i++) {
            Module module = mModulesQPI.get(i);
            switch (module.getText()) {
                case R.string.message:
                    module.setCount(loadMessage() + "");
                    break;
            }
        }
    }

    /**分发任务加载
     * @return 分发任务数量
     */
    public int LoadDistributionTask() {
        // Counts tasks for the stored account and inspector name with taskCloseStatus '0' and
        // status 2, 1, 6 or 7. Single quotes in both names are doubled, SQL's escape, so a name
        // like a'b becomes 'a''b' inside the literal.
        String account=MySPUtilsName.getSP("userAccount","");
        String inspector=MySPUtilsName.getSP("userName","");
        String selection = "userAccount" + "='" + account.replace("'", "''") +
                "' AND " + "inspector" + "='" + inspector.replace("'", "''") +
                "' AND " + "taskCloseStatus" + "='" +"0"+
                "' AND " + "status" + " in (" ;
        // The finished selection ends with status in ('2' ,'1' ,'6' ,'7'), comparing the column
        // with string literals.
        selection += "'" + String.valueOf(2)+
                "' ,'"+String.valueOf(1)+
                "' ,'"+String.valueOf(6)+
                "' ,'"+String.valueOf(7)+"') ";
        Cursor cursor = context.getContentResolver().query(
                QPIPhoneProvider.TASK_URI, null, selection, null, null);

        // A null cursor is reported as zero tasks.
        if(null==cursor){
            return 0;
        }

        // Only the row count is used; the rows themselves are never read.
        int results=cursor.getCount();

        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return results;
    }

    /**
     * Takes the unread count from the SQLiteManage singleton, built with the application context,
     * for a fixed key.
     */
    private int loadMessage() {
        int count = SQLiteManage.getInstance(QPIApplication.context).getUnReadNum("ebhecha");
        return count;
    }

    /**
     * Counts the user's unsynced problems and patrol records and returns them in a Bundle, the sum
     * under "total" and a readable message under "toast". It checks fewer sources than
     * loadUnsyncTaskNumber and counts no attachments.
     */
    public Bundle loadOffLineUnSyncTaskNumber(){
        StringBuffer selection=null;
        Cursor c=null;
        String info="";
        String userId = MySPUtilsName.getSP("userId", "");
        String userAccount = MySPUtilsName.getSP("userAccount","");

        int total=0;


        //巡查未同步任务
        selection = new StringBuffer();
        // Matches rows of the user whose biProblemSync is the string '0'.
        selection.append("biProblemUserId").append(" ='").append(userId).append("'");
        selection.append(" AND ").append("biProblemSync").append(" ='").append("0").append("'");
        c = context.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                selection.toString(), null, null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                // The count is formatted into the string resource, giving one fragment per
                // non-empty source.
                info+=context.getString(R.string.has_problem_not_upload,c.getCount());
            }
            c.close();
        }

        //巡逻
        selection = new StringBuffer();
        selection.append("userId").append("='").append(userId).append("'");
        selection.append(" and ").append("sync").append("='").append("0").append("'");
        c = context.getContentResolver().query(QPIPhoneProvider.BI_PATROL_RECORD_URI, null,
                selection.toString(), null, null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                // A separator is added only when earlier text exists, so the message never starts
                // with one; with 2 problems and 3 patrol records it holds two fragments joined by
                // it.
                if(info.length()>0){
                    info+="，";
                }
                info+=context.getString(R.string.has_patrol_record_not_upload, c.getCount());
            }
            c.close();
        }

        Bundle resultBundle = new Bundle();
        resultBundle.putInt("total", total);
        resultBundle.putString("toast", info);

        return resultBundle;
    }

    /**
     * 加载未同步数量
     */
    public Bundle loadUnsyncTaskNumber(){
        // Adds up unsynced records of every kind for the current user: problem details or
        // problems, attachments, delivery records, acceptance and check results, and patrol and
        // meter records. Each non-empty source appends a fragment to info, and the Bundle returns
        // the sum under "total" and the message under "toast".
        StringBuffer selection=null;
        Cursor c=null;
        String info="";
        String userId = MySPUtilsName.getSP("userId", "");
        String userAccount = MySPUtilsName.getSP("userAccount","");

        int total=0;

        //问题
        String filter="userId" + " ='" + userId + "'";
        // This closing parenthesis and the "group by (" appended in the query call use the same
        // closing as in LoadInspectCount. The cursor then has one row per biProblemId, so the
        // count is the number of problems with unsynced details.
        filter+=" AND "+"biDetailSync" + " =0)";
        c = context.getContentResolver().query(QPIPhoneProvider.BI_DETAIL_URI, null,
                filter + " group by (" + "biProblemId", null,null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                info+=context.getString(R.string.has_problem_not_upload,c.getCount());
            }
            c.close();
        }

        //问题
        if(total==0){
            // Problems are counted from BI_PROBLEM_URI only when the detail query found none, so
            // the problem fragment is added at most once.
            filter = "biProblemUserId" + " ='" + userId + "'";
            filter += " AND " + "biProblemSync" + " ='0'";
            c = context.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                    filter, null, null);
            if (c != null) {
                total += c.getCount();
                if (c.getCount() > 0) {
                    info += context.getString(R.string.has_problem_not_upload, c.getCount());
                }
                c.close();
            }
        }

        //附件
        String temp[]={"unloadFlag" + "='0' and " + "userAccount" + "='"
                + userAccount.replace("'", "''") + "' " + " and " + "status" + "<>'3'" };
        // Detail rows with biDetailSync '0' or '1' supply the ids, quoted and comma-joined, so ids
        // a and b become 'a','b'.
        filter="userId" +" ='"+userId+"'";
        filter+=" AND "+"biDetailSync" + " IN ('0','1')";
        String [] id=null;
        c=context.getContentResolver().query(QPIPhoneProvider.BI_DETAIL_URI, null,filter,null,null);
        StringBuilder problemIds=new StringBuilder();

        if(c!=null){

            String item;
            c.moveToPosition(-1);
            while(c.moveToNext()){
                item=c.getString(c.getColumnIndex("biDetailId"));
                if(problemIds.length()>0) {
                    problemIds.append(",");
                }
                problemIds.append("'"+item+"'");
            }
            c.close();
        }

        int totalAttachment=0;
        StringBuffer attachmentSelection = new StringBuffer();
        attachmentSelection.append(temp[0]);
        // The id-linked attachment query runs only when at least one detail id was found, so an
        // empty IN () is never sent; id stays null, so no selection arguments are passed.
        if(problemIds.length() > 0){
            attachmentSelection.append(" AND ").append("biDetailId").append(" IN (").append(problemIds.toString()).append(")");
            c = context.getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, attachmentSelection.toString(), id, null);
            if(c!=null){
                totalAttachment+=c.getCount();
                c.close();
            }
        }

        //交房与巡逻附件
        attachmentSelection = new StringBuffer();
        // Counts attachments of the two named types under the same base condition (unloadFlag '0',
        // this account with quotes doubled, status not '3'), with no detail-id limit.
        attachmentSelection.append(temp[0]).append(" AND ").append("attachmentType")
                .append(" IN ('").append("BI_DELIVERY_ATTACHMENT").append("','")
                .append("PATROL_ATTACHMENT").append("')");
        c = context.getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, attachmentSelection.toString(), id, null);

        if(c!=null ){
            totalAttachment+=c.getCount();
            c.close();
        }
        // Both attachment counts share a single fragment in the message.
        if(totalAttachment>0){
            if(info.length()>0){
                info+="，";
            }
            info+=context.getString(R.string.has_attachment_not_upload,totalAttachment);
        }

        //交房未同步任务
        selection = new StringBuffer();
        // This and each block below follow one pattern: count the user's rows in one table whose
        // sync column is '0', add them to total, and append a fragment, with a separator when info
        // already has text.
        selection.append("userId").append("='").append(userId).append("'");
        selection.append(" and ").append("apartmentSync").append("='").append("0").append("'");
        c = context.getContentResolver().query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null,
                selection.toString(), null, null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                if(info.length()>0){
                    info+="，";
                }
                info+=context.getString(R.string.has_delivery_record_not_upload, c.getCount());
            }
            c.close();
        }

        //交房标准
        selection = new StringBuffer();
        selection.append("userId").append("='").append(userId).append("'");
        selection.append(" and ").append("sync").append("='").append("0").append("'");

        c = context.getContentResolver().query(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, null,
                selection.toString(), null, null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                if(info.length()>0){
                    info+="，";
                }
                info+=context.getString(R.string.has_delivery_standard_not_upload, c.getCount());
            }
            c.close();
        }
        //日常巡查验收
        selection = new StringBuffer();
        selection.append("userId").append("='").append(userId).append("'");
        selection.append(" and ").append("sync").append("='").append("0").append("'");

        c = context.getContentResolver().query(QPIPhoneProvider.BI_CHECK_RESULT_URI, null,
                selection.toString(), null, null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                if(info.length()>0){
                    info+="，";
                }
                info+=context.getString(R.string.has_check_standard_not_upload, c.getCount());
            }
            c.close();
        }

        //巡逻
        selection = new StringBuffer();
        // Counts patrol records the same way as loadOffLineUnSyncTaskNumber does.
        selection.append("userId").append("='").append(userId).append("'");
        selection.append(" and ").append("sync").append("='").append("0").append("'");

        c = context.getContentResolver().query(QPIPhoneProvider.BI_PATROL_RECORD_URI, null,
                selection.toString(), null, null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                if(info.length()>0){
                    info+="，";
                }
                info+=context.getString(R.string.has_patrol_record_not_upload, c.getCount());
            }
            c.close();
        }


        //抄表
        selection = new StringBuffer();
        // Meter records are the last source checked, so their fragment comes last in the message.
        selection.append("userId").append("='").append(userId).append("'");
        selection.append(" and ").append("sync").append("='").append("0").append("'");

        c = context.getContentResolver().query(QPIPhoneProvider.BI_METER_RECORD_URI, null,
                selection.toString(), null, null);
        if(c != null){
            total+=c.getCount();
            if(c.getCount()>0){
                if(info.length()>0){
                    info+="，";
                }
                info+=context.getString(R.string.has_meter_record_not_upload, c.getCount());
            }
            c.close();
        }


        //总未上传附件和上传记录
        total+=totalAttachment;

        // total already includes totalAttachment, added just above; with 2 problems, 3 attachments
        // and 1 meter record it is 6, and the message has three fragments.
        Bundle resultBundle=new Bundle();
        resultBundle.putInt("total", total);
        resultBundle.putString("toast", info);

        return resultBundle;
    }
    /**
     * 获取签到信息
     * @return 没有签到记录时返回null
     */
    public SignTrace LoadSignInfo(){

        // Returns the stored sign-in record for the current account, or null when there is none.
        // When the network is available it first asks BasicDataDownloadTool to load sign info; any
        // exception is caught and ignored, so the local table is read either way.
        final String IS_SUCCESS = "isSuccess";
        final String SIGN_TIME = "signTime";
        final String SIGN_IN = "signIn";
        final String SIGN_ADDRESS = "signAddress";
        // 获取用户当前签到信息
        String selection = "userAccount" + " = '" + MySPUtilsName.getSP("userAccount","").replace("'", "''")+"'";
        SignTrace trace = null;

        if (PublicFunctions.isNetworkAvailable(context)) {
            try {
                new BasicDataDownloadTool(context, null).loadSignInfo();
            } catch (Exception e) {

            }
        }
        // 从本地数据库获取数据
        Cursor cursor = context.getContentResolver().query(
                QPIPhoneProvider.SIGN_URI, null, selection, null, null);
        // Only the first row is read; a null cursor or an empty result leaves trace null.
        if (cursor != null && cursor.moveToFirst()) {

            trace = new SignTrace();
            trace.setSignIn(cursor.getString(cursor
                    .getColumnIndex(SIGN_IN)));
            trace.setIsSuccess(cursor.getInt(cursor
                    .getColumnIndex(IS_SUCCESS)));
            trace.setSignTime(cursor.getString(cursor
                    .getColumnIndex(SIGN_TIME)));
            trace.setSignAddress(cursor.getString(cursor
                    .getColumnIndex(SIGN_ADDRESS)));
            trace.setProjectId(cursor.getString(cursor.getColumnIndex("signProjectId")));
            trace.setProjectName(cursor.getString(cursor.getColumnIndex("signProjectName")));

        }

        // The cursor is closed whether or not a row was found.
        if (null != cursor) {
            cursor.close();
        }
        return trace;

    }
}
