/*
 * Builds the home page's shortcut module grid from the stored permission string and gathers the
 * page's summary data from the app's content provider. Each task loader reads the current user's
 * identity from MySPUtilsName.getSP at call time, fills the caller's list with at most four
 * preview rows, and returns the total number of matching rows for use as a badge count. The two
 * inspection loaders also write an expired state back for overdue tasks. LoadSignInfo refreshes
 * the local sign-in row from the server when a network is available, then reads the row back. The
 * context is the only state shared between calls, and the methods need no particular call order.
 */
package com.selnedor.ui.homepage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.baidu.BaiduClient;
import com.talvifen.model.Module;
import com.talvifen.model.PendingCorrectiveRecord;
import com.talvifen.model.Project;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.SignTrace;
import com.talvifen.model.device.InspectTask;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.data.model.PFTaskListModel;

import java.io.InputStream;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class HomePagePresenter {
    /**
     * Used for every content resolver query and update, for resource string lookup and for the
     * network availability check.
     */
    private Context context;

    public HomePagePresenter(Context context) {
        this.context = context;

    }


    /**
     * 初始化快捷方式模块数据
     */
    public void initModules(ArrayList<Module> modulesAll, ArrayList<Module> modulesSelect, ArrayList<Module> modules) {
        // The permission value is one string that is tested by substring containment, so a single
        // stored value can enable several modules at once.
        String permission = MySPUtilsName.getSP("permission", "");
        //清空当前已获取的模块集合
        modulesAll.removeAll(modulesAll);
        // The return happens after modulesAll has been emptied but before modules and
        // modulesSelect are touched, so those two lists keep whatever they held from an earlier
        // call.
        if (PublicFunctions.isStringNullOrEmpty(permission)) {
            return;
        }

        // The order of the checks below sets the order of modulesAll, which decides which two
        // modules reach the home page when there are four or more.
        Module module;
        //项目检查
        if (permission.contains("xiangmu")) {
            module = new Module();
            module.setText(R.string.project_inspect);
            module.setDrawable(R.drawable.project_inspect_a);
            modulesAll.add(module);
        }
        //公司检查
        if (permission.contains("gongsi")) {
            module = new Module();
            module.setText(R.string.company_inspect);
            module.setDrawable(R.drawable.company_inspect_a);
            modulesAll.add(module);
        }

        //设置任务--任务分配
        if (permission.contains("renwu") || permission.contains("baoshi")) {
            // One module is added even when both permission keys are present, so the two keys
            // never produce a duplicate task distribution entry.
            module = new Module();
            module.setText(R.string.distribution_task);
            module.setDrawable(R.drawable.distribution_task_a);
            modulesAll.add(module);
        }
        //问题跟踪
        if (permission.contains("wentigenzong")) {
            module = new Module();
            module.setText(R.string.problem_track);
            module.setDrawable(R.drawable.problem_track_a);
            modulesAll.add(module);
        }
        //维修
        if (permission.contains("weixiu")) {
            module = new Module();
            module.setText(R.string.maintain);
            module.setDrawable(R.drawable.maintain_a);
            // The tip badge on the maintain module comes from a stored flag that defaults to false
            // when it has never been written.
            module.setTips(MySPUtilsName.getSP(QPIConstants.NEW_MAINTAN_TASK, false));
            modulesAll.add(module);
        }
        //设备
        if (permission.contains("shebeixunjian") || permission.contains("shebeiweibao")) {
            module = new Module();
            module.setText(R.string.xunjianweibao);
            module.setDrawable(R.drawable.equip_inspect_a);
            modulesAll.add(module);
        }
        if (permission.contains("shebeiluru")) {//设备录入
            module = new Module();
            module.setText(R.string.device_recording);
            module.setDrawable(R.drawable.device_recording_a);
            modulesAll.add(module);
        }
        if (permission.contains("cangku")) {//仓库管理
            module = new Module();
            module.setText(R.string.storehouse_goods_title);
            module.setDrawable(R.drawable.store_house);
            modulesAll.add(module);
        }
        if (permission.contains("qingliao")) {//设备领料
            module = new Module();
            module.setText(R.string.repair_matter_title);
            module.setDrawable(R.drawable.repair_materal);
            modulesAll.add(module);
        }
        if (permission.contains("xiujia")) {//休假
            module = new Module();
            module.setText(R.string.leave_request);
            module.setDrawable(R.drawable.leave_request_a);
            modulesAll.add(module);
        }
        if (permission.contains("anfang")) {//安防巡检
            module = new Module();
            module.setText(R.string.security_and_patrol);
            module.setDrawable(R.drawable.security_inspection_a);
            modulesAll.add(module);
        }
        if (permission.contains("jiashicang")) {//驾驶舱
            module = new Module();
            module.setText(R.string.cockpit);
            module.setDrawable(R.drawable.cockpit);
            modulesAll.add(module);
        }
        if (permission.contains("fangke")) {//访客
            module = new Module();
            module.setText(R.string.vistors);
            module.setDrawable(R.drawable.visitor);
            modulesAll.add(module);
        }
        if (permission.contains("shebeichakan")) {//设备查看
            module = new Module();
            module.setText(R.string.device_view);
            module.setDrawable(R.drawable.device_view);
            modulesAll.add(module);
        }
        // The "xiangmu" key is tested a second time, so it adds a review module as well as the
        // project inspect module, placed near the end of the list.
        if (permission.contains("xiangmu")) {// 校审
            module = new Module();
            module.setText(R.string.review);
            module.setDrawable(R.drawable.review_ebei);
            modulesAll.add(module);
        }

        // 模块达到4个时 只显示前2个并添加一个更多
        modules.clear();
        // Three or fewer modules are shown unchanged. With six modules, for example, the home page
        // gets the first two plus a synthetic "more" entry, which is three cells in total.
        if (modulesAll.size() < 4) {
            //容量小于4个  则全部添加到主页
            modules.addAll(modulesAll);
        } else {
            //容量大于等于4个  则取前2个放到主页 剩下放到  更多
            modules.add(modulesAll.get(0));
            // Only indexes 0 and 1 are copied. The remaining modules stay in modulesAll for the
            // "more" screen to show.
            modules.add(modulesAll.get(1));

            module = new Module();
            module.setText(R.string.more);
            module.setDrawable(R.drawable.homepage_module_add);
            modules.add(module);
        }
        //进行homepage排版
        modulesSelect.clear();
        modulesSelect.addAll(modules);
        // modulesSelect is padded with blank cells so that it fills whole rows of three in the
        // grid.
        int selectedModulesSize = modulesSelect.size();
        //补齐为3的倍数
        int valueSize = (selectedModulesSize - 1) / 3 + 1;
        // The row count is a ceiling division of the size by 3. Size 2 gives (1/3)+1 = 1 row and 1
        // blank cell. Size 3 gives 0 blanks. Size 0 gives (-1/3)+1 = 1, because Java division
        // truncates toward zero, so 3 blanks are added.
        int emptySize = valueSize * 3 - selectedModulesSize;
        for (int i = 0; i < emptySize; i++) {
            module = new Module();
            // The value -1 for both text and drawable marks a placeholder cell that has no
            // resource.
            module.setText(-1);
            module.setDrawable(-1);
            modulesSelect.add(module);
        }
    }

    /**
     * 加载待办整改任务
     *
     * @param taskRecordList
     * @return
     */
    public int LoadPendingCorrectiveTask(ArrayList<PendingCorrectiveRecord> taskRecordList) {
        String inspector = MySPUtilsName.getSP("userName", "");
        String account = MySPUtilsName.getSP("userAccount", "");
        String selectionArgs;
        // Only tasks whose status column is '2' are listed, and the value is written as a quoted
        // literal into the selection.
        String status = String.valueOf(2);
        //查询整改
        selectionArgs = "status = '" + status
                + "' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL) AND "
                + "(((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL ) AND "
                + "( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL"
                + " )) OR ( taskMaintainTaskId != '' AND "
                + "taskMaintainTaskId NOT NULL AND "
                + "taskMaintainTaskStatus = '4' ))";

        // Single quotes are doubled so that a name or account containing an apostrophe still forms
        // a valid SQL string literal.
        selectionArgs = selectionArgs + " AND inspector = '" + inspector.replace("'", "''") + "'" + " AND userAccount"
                + " = '" + account.replace("'", "''") + "'";
        // Tasks from sources '3' and '6' are excluded here because LoadDistributionTask lists
        // exactly those sources, which keeps the two home page lists disjoint.
        selectionArgs = selectionArgs + " AND taskFrom != '3' AND taskFrom"
                + " != '6'";

        ContentResolver resolver = context.getContentResolver();

        // Rows with a higher checkedFlag come first, and ties are broken by the latest detail
        // deadline.
        Cursor cursor = resolver.query(QPIPhoneProvider.TASK_URI, null, selectionArgs, null, "checkedFlag DESC, taskDetailDeadLine DESC");

        if (cursor == null) {// 如果没有查询到数据，则返回0
            return 0;
        }
        cursor.moveToFirst();
        int reads = 0;
        // At most four rows are turned into records for the home page preview, even when the
        // cursor holds more.
        while (!cursor.isAfterLast() && reads < 4) {
            PendingCorrectiveRecord record = new PendingCorrectiveRecord();
            String taskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));// 任务ID
            record.setTaskId(taskId);

            // The _id column is read as a string and then parsed to a long.
            record.setId(Long.valueOf(cursor.getString(cursor.getColumnIndex("_id"))));
            record.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));

            record.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
            record.setTaskStatus(cursor.getString(cursor.getColumnIndex("status")));
            record.setOriginalUserAccount(cursor.getString(cursor.getColumnIndex("originaluserAccount")));
            record.setTaskCategory(cursor.getString(cursor.getColumnIndex("category")));
            record.setReadFlag(cursor.getString(cursor.getColumnIndex("checkedFlag")));

            // Each task's detail rows are filtered to sync values '1' or '0' and ordered newest
            // submission first, so the first row is the latest detail.
            Cursor cursor2 = resolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null, "serverTaskId"
                            + " =? AND (sync ='1' OR "
                            + "sync ='0' )", new String[]{String.valueOf(taskId)},
                    "submitTime DESC"
            );
            if (cursor2 != null) {
                cursor2.moveToFirst();
                // The break means only the first, newest detail row is copied. On an empty cursor,
                // moveToFirst leaves it after the last row, so the loop is skipped and the detail
                // fields stay unset.
                while (!cursor2.isAfterLast()) {
                    record.setDetailId(cursor2.getString(cursor2.getColumnIndex("serverTaskDetailId")));
                    record.setDetailSubmitTime(cursor2.getString(cursor2.getColumnIndex("submitTime")));
                    record.setDetailRecord(cursor2.getString(cursor2.getColumnIndex("record")));
                    record.setDetialCheckerAccount(cursor2.getString(cursor2.getColumnIndex("checkerAccount")));
                    break;
                }
                cursor2.close();
            }

            taskRecordList.add(record);
            reads++;
            cursor.moveToNext();
        }
        // The returned value is the total number of matching tasks, not the up to four that were
        // added to the list. For example, 10 matches give 4 records and a return value of 10.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 查询分配任务
     *
     * @param taskRecordList
     * @return
     */
    public int LoadDistributionTask(ArrayList<PFTaskListModel> taskRecordList) {
        String selectionArgs;
        String inspector = MySPUtilsName.getSP("userName", "");
        String account = MySPUtilsName.getSP("userAccount", "");
        // As with the corrective list, only status '2' tasks are queried, so every row read below
        // has type 2.
        String status = String.valueOf(2);
        //查询分配
        selectionArgs = "(taskFrom='3' OR taskFrom='6') AND "
                + "qpi_task.userAccount='" + account.replace("'", "''") + "' AND "
                + "inspector='" + inspector.replace("'", "''") + "' AND "
                + "qpi_task.status='" + status + "'";
        // Detail columns are selected alongside every task column, and the detail submit time is
        // aliased so that it does not collide with the task's own submitTime column.
        String[] detiCloumn = new String[]{
                "qpi_task." + "*",
                "qpi_detail." + "problemTypeName",
                "qpi_detail." + "record",
                "qpi_detail." + "submitTime" + " as detailSubmitTime"};
        // The appended text closes the selection's parenthesis and opens the GROUP BY one. This
        // gives one row per serverTaskId only when the provider wraps the selection in
        // parentheses, as SQLiteQueryBuilder does.
        String selectionArgs_new = selectionArgs + ") group by (" + "qpi_task." + "serverTaskId";

        ContentResolver resolver = context.getContentResolver();

        // Grouped rows are ordered by the aliased detail submit time, oldest first.
        Cursor cursor = resolver.query(QPIPhoneProvider.TASK_AND_DETAIL_URI, detiCloumn,
                selectionArgs_new, null, "detailSubmitTime" + " asc");
        if (cursor == null) {
            return 0;
        }
        cursor.moveToFirst();
        int reads = 0;
        while (!cursor.isAfterLast() && reads < 4) {
            PFTaskListModel model = new PFTaskListModel();
            model.setProject(cursor.getString(cursor.getColumnIndex("project")));
            model.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
            model.setInspectName(cursor.getString(cursor.getColumnIndex("inspector")));

            model.setTaskId(cursor.getString(cursor.getColumnIndex("serverTaskId")));
            model.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
            model.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
            model.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
            model.setTaskDetailDeadLine(cursor.getString(cursor.getColumnIndex("taskDetailDeadLine")));
            model.setReadStatus(cursor.getString(cursor.getColumnIndex("checkedFlag")));
            model.setWarningPerson(cursor.getString(cursor.getColumnIndex("warningPerson")));

            String typeTemp = cursor.getString(cursor.getColumnIndex("status"));
            int type;
            // An empty value or the literal text "null" maps to type -1. Any other value is parsed
            // as an integer, which throws if the value is not numeric.
            if (PublicFunctions.isStringNullOrEmpty(typeTemp) || "null".equals(typeTemp)) {
                type = -1;
            } else {
                type = Integer.valueOf(typeTemp);
            }
            model.setType(type + "");

            // The numeric type maps to a display string. For example, type 2 selects
            // R.string.in_progress. A type outside 1 to 4 leaves statusRes at -1, so the status is
            // set to null. Type -1 skips this block and leaves the status unset.
            if (type != -1) {
                int statusRes = -1;
                if (type == 1) {
                    statusRes = R.string.undone;
                } else if (type == 3) {
                    statusRes = R.string.finished;
                } else if (type == 2) {
                    statusRes = R.string.in_progress;
                } else if (type == 4) {
                    statusRes = R.string.expired;
                }
                String name = null;
                if (statusRes != -1) {
                    name = PublicFunctions.getResourceString(context, statusRes);
                }
                model.setStatus(name);
            }
            model.setOriginaluserAccount(cursor.getString(cursor.getColumnIndex("originaluserAccount")));
            model.setFollowUpAccounts(cursor.getString(cursor.getColumnIndex("taskFollowUpAccountList")));
            model.setSync(cursor.getString(cursor.getColumnIndex("sync")));
            model.setContent(cursor.getString(cursor.getColumnIndex("record")));
            model.setProblemName(cursor.getString(cursor.getColumnIndex("problemTypeName")));
            // This reads the detailSubmitTime alias defined in the projection, not the task's
            // submitTime column.
            model.setCreateTime(cursor.getString(cursor.getColumnIndex("detailSubmitTime")));

            taskRecordList.add(model);
            reads++;
            cursor.moveToNext();
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 获取待处理的问题跟踪维修任务
     *
     * @param maintainRecordList
     * @return
     */
    public int LoadMaintainProblemTrackTask(ArrayList<RepairRecord> maintainRecordList) {
        String currUserId = MySPUtilsName.getSP("userId", "");
        // The same user id must match both currUserId and currId. Only orders whose definition has
        // a non-empty subAction are kept, and statuses '6' and '4' are left out.
        String selectionArgs = "currUserId = '" + currUserId + "' "
                + " AND currId = '" + currUserId + "' "
                + " AND qpi_definition.subAction != ''"
                //问题跟踪不显示状态为6和4的任务
                + " AND status"
                + " NOT IN ('6','4')";

        ContentResolver resolver = context.getContentResolver();
        // Orders are sorted by the most recently modified first, and the first four become preview
        // records.
        Cursor cursor = resolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, selectionArgs, null,
                "modifyTime DESC");

        if (cursor == null) {// 如果没有查询到数据，则返回0
            return 0;
        }
        cursor.moveToFirst();
        int reads = 0;
        while (!cursor.isAfterLast() && reads < 4) {
            RepairRecord record = new RepairRecord();
            String repairOrderId = cursor.getString(cursor.getColumnIndex("repairOrderId"));// 任务ID
            record.setRepairOrderId(repairOrderId);
            record.setDefinitionName(cursor.getString(cursor.getColumnIndex("definitionName")));
            record.setReadFlag(cursor.getString(cursor.getColumnIndex("checkedFlag")));
            record.setReceiptState(cursor.getString(cursor.getColumnIndex("receiptState")));

            // The latest record text for an order is looked up by order id, user id and the
            // order's current receiptState, so the record shown matches the stage the order is in.
            Cursor cursor2 = resolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null, "repairOrderId"
                    + " =? AND currUserId"
                    + " =? AND receiptState =?", new String[]{String.valueOf(record.getRepairOrderId()),
                    String.valueOf(currUserId), String.valueOf(record.getReceiptState())}, null);
            if (cursor2 != null) {
                cursor2.moveToFirst();
                // Only the first matching record is copied because of the break. This query has no
                // sort order, so which row comes first is left to the provider.
                while (!cursor2.isAfterLast()) {
                    record.setRecordDesc(cursor2.getString(cursor2.getColumnIndex("recordDesc")));
                    record.setSubmitDate(cursor2.getString(cursor2.getColumnIndex("submitDate")));
                    break;
                }
                cursor2.close();
            }

            maintainRecordList.add(record);
            reads++;
            cursor.moveToNext();
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 获取待处理的巡检任务
     *
     * @param inspectTaskList
     * @return
     */
    public int LoadInspectTask(ArrayList<InspectTask> inspectTaskList) {
        String userId = MySPUtilsName.getSP("userId", "");

        String selectionArgs;
        // A task qualifies if it belongs to this user or carries the help flag. Its state must be
        // 0 or 4, or 2 when the category is 2. It must have a non-zero cycle, category 1 or 2, and
        // a userId equal to the current user.
        selectionArgs = "(task.currId ='" + userId + "'"
                + " or task.helpUserFlag ='1') "
                + " AND (task.taskState in(0,4) "
                + " or (task.taskState ='2' "
                + " AND task.taskCategory ='2' )"
                + ")" + " AND task.cycle <>'0' "
                + " AND task.taskCategory in(1,2) "
                + " AND task.userId ='"
                + userId + "' ";

        ContentResolver resolver = context.getContentResolver();
        // The join expression is passed to the provider as the only selection argument instead of
        // being bound into the selection with a placeholder.
        String sql = "inspect_task" + " task LEFT JOIN "
                + "equipment_record record "
                + " ON (task.taskId"
                + " = record.taskId"
                + ") ";
        // The LEFT JOIN keeps tasks that have no equipment records. COUNT of record._id skips the
        // NULLs from unmatched rows, so such tasks get finishCount 0.
        String[] column = new String[]{"task.*", "count(record._id) AS finishCount "};
        // This uses the same parenthesis splice as LoadDistributionTask, grouping the joined rows
        // so that there is one row per taskId.
        String selectionArgs_New = selectionArgs + " ) group by ( task.taskId";

        Cursor cursor = resolver.query(QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
                column, selectionArgs_New, new String[]{sql}, "endTime ASC ");

        if (cursor == null) {// 如果没有查询到数据，则返回0
            return 0;
        }
        cursor.moveToFirst();
        int reads = 0;
        while (!cursor.isAfterLast() && reads < 4) {
            InspectTask inspectTask = new InspectTask();
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));// 任务ID
            inspectTask.setTaskId(taskId);
            inspectTask.setTaskState(cursor.getString(cursor.getColumnIndex("taskState")));
            inspectTask.setStandardLeveId(cursor.getString(cursor.getColumnIndex("standardLeveId")));
            inspectTask.setUserName(MySPUtilsName.getSP("userName", ""));
            inspectTask.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
            inspectTask.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
            inspectTask.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
            inspectTask.setIntervalNum(cursor.getString(cursor.getColumnIndex("intervalNum")));
            inspectTask.setCurrId(cursor.getString(cursor.getColumnIndex("currId")));
            inspectTask.setCurrName(cursor.getString(cursor.getColumnIndex("currName")));
            inspectTask.setTaskSource(cursor.getInt(cursor.getColumnIndex("task_source")));
            inspectTask.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));

            String deviceIds = cursor.getString(cursor.getColumnIndex("deviceId"));
            inspectTask.setDeviceIds(deviceIds);
            int totalDeviceCount = 0;
            // The total device count is the number of comma-separated ids. "a,b,c" gives 3, and a
            // null or empty deviceId gives 0.
            if (!PublicFunctions.isStringNullOrEmpty(deviceIds)) {
                String[] deviceArray = deviceIds.split(",");
                if (deviceArray != null) {
                    totalDeviceCount = deviceArray.length;
                }
            }

            inspectTask.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            inspectTask.setUserName(MySPUtilsName.getSP("userName", ""));
            inspectTask.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
            inspectTask.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
            inspectTask.setLocationName(cursor.getString(cursor.getColumnIndex("locationName")));
            inspectTask.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
            inspectTask.setFinalTime(cursor.getString(cursor.getColumnIndex("handleTime")));
            inspectTask.setNextDealTime(cursor.getString(cursor.getColumnIndex("nextTime")));

            inspectTask.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
            inspectTask.setRuleName(cursor.getString(cursor.getColumnIndex("ruleName")));
            inspectTask.setIsScan(cursor.getInt(cursor.getColumnIndex("isScan")));
            inspectTask.setTaskCategory(cursor.getInt(cursor.getColumnIndex("taskCategory")));
            inspectTask.setRuleId(cursor.getString(cursor.getColumnIndex("deviceRuleId")));
            inspectTask.setSystemId(cursor.getString(cursor.getColumnIndex("deviceSystemId")));
            int deviceCount = cursor.getInt(cursor.getColumnIndex("finishCount"));

            // The progress percentage uses integer division. 1 finished out of 3 devices gives
            // 100/3 = 33. With no devices the result stays 0, which avoids a division by zero.
            int precent = 0;
            if (totalDeviceCount == 0) {
                precent = 0;
            } else {
                precent = deviceCount * 100 / totalDeviceCount;
            }
            // Any progress at all shows as at least 1 percent. For example, 1 finished out of 150
            // devices gives 100/150 = 0, which is raised to 1.
            if (deviceCount > 0 && precent < 1) {
                precent = 1;
            }
            inspectTask.setRealRate(precent);

            inspectTask.setFullStartDate(cursor.getString(cursor.getColumnIndex("fullStartDate")));
            String fullEndDate = cursor.getString(cursor.getColumnIndex("fullEndDate"));
            inspectTask.setFullEndDate(fullEndDate);

            // An overdue task is written back with taskState '2' for this user and task id when
            // its cycle is not '0'. The InspectTask added to the list still holds the state that
            // was read before the update.
            if (timeCompare(fullEndDate)) {// 巡检过期后更新任务状态
                ContentValues values = new ContentValues();
                values.put("taskState", "2");
                String selectionArgs2 = "userId =? "
                        + " AND taskId =?"
                        + " AND cycle<>'0'";
                context.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, selectionArgs2,
                        new String[]{String.valueOf(userId), String.valueOf(taskId)});
                inspectTaskList.add(inspectTask);

            } else {
                inspectTaskList.add(inspectTask);
            }
            reads++;
            cursor.moveToNext();
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 获取待处理的安全巡检任务
     *
     * @param inspectTaskList
     * @return
     */
    public int LoadSafeTask(ArrayList<InspectTask> inspectTaskList) {
        // This mirrors LoadInspectTask but keeps only category '4' tasks in state '0', and its
        // selection has no task.userId clause.
        String userId = MySPUtilsName.getSP("userId", "");
        String selectionArgs;
        selectionArgs = "(task.currId ='" + userId + "'"
                + " or task.helpUserFlag ='1') "
                + " AND (task.taskState ='0' )"
                + " AND task.cycle <>'0' "
                + " AND task.taskCategory"
                + " ='4' ";

        ContentResolver resolver = context.getContentResolver();
        String sql = "inspect_task" + " task LEFT JOIN "
                + "equipment_record record "
                + " ON (task.taskId"
                + " = record.taskId"
                + ") ";
        String[] column = new String[]{"task.*", "count(record._id) AS finishCount "};
        String selectionArgs_New = selectionArgs + " ) group by ( task.taskId";

        // Ordering, grouping and the join argument are the same as in LoadInspectTask, with tasks
        // whose end time comes soonest listed first.
        Cursor cursor = resolver.query(QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
                column, selectionArgs_New, new String[]{sql}, "endTime ASC ");

        if (cursor == null) {// 如果没有查询到数据，则返回0
            return 0;
        }
        cursor.moveToFirst();
        int reads = 0;
        while (!cursor.isAfterLast() && reads < 4) {
            InspectTask inspectTask = new InspectTask();
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));// 任务ID
            inspectTask.setTaskId(taskId);
            inspectTask.setTaskState(cursor.getString(cursor.getColumnIndex("taskState")));
            inspectTask.setStandardLeveId(cursor.getString(cursor.getColumnIndex("standardLeveId")));
            inspectTask.setUserName(MySPUtilsName.getSP("userName", ""));
            inspectTask.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
            inspectTask.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
            inspectTask.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
            inspectTask.setIntervalNum(cursor.getString(cursor.getColumnIndex("intervalNum")));
            inspectTask.setCurrId(cursor.getString(cursor.getColumnIndex("currId")));
            inspectTask.setCurrName(cursor.getString(cursor.getColumnIndex("currName")));
            inspectTask.setTaskSource(cursor.getInt(cursor.getColumnIndex("task_source")));
            inspectTask.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));

            String deviceIds = cursor.getString(cursor.getColumnIndex("deviceId"));
            inspectTask.setDeviceIds(deviceIds);
            int totalDeviceCount = 0;
            if (!PublicFunctions.isStringNullOrEmpty(deviceIds)) {
                String[] deviceArray = deviceIds.split(",");
                if (deviceArray != null) {
                    totalDeviceCount = deviceArray.length;
                }
            }

            inspectTask.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            inspectTask.setUserName(MySPUtilsName.getSP("userName", ""));
            inspectTask.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
            inspectTask.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
            inspectTask.setLocationName(cursor.getString(cursor.getColumnIndex("locationName")));
            inspectTask.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
            inspectTask.setFinalTime(cursor.getString(cursor.getColumnIndex("handleTime")));
            inspectTask.setNextDealTime(cursor.getString(cursor.getColumnIndex("nextTime")));

            inspectTask.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
            inspectTask.setRuleName(cursor.getString(cursor.getColumnIndex("ruleName")));
            inspectTask.setIsScan(cursor.getInt(cursor.getColumnIndex("isScan")));
            inspectTask.setTaskCategory(cursor.getInt(cursor.getColumnIndex("taskCategory")));
            inspectTask.setRuleId(cursor.getString(cursor.getColumnIndex("deviceRuleId")));
            inspectTask.setSystemId(cursor.getString(cursor.getColumnIndex("deviceSystemId")));
            int deviceCount = cursor.getInt(cursor.getColumnIndex("finishCount"));

            int precent = 0;
            if (totalDeviceCount == 0) {
                precent = 0;
            } else {
                // The same integer percentage rule applies here. For example, 2 finished out of 4
                // devices gives 50.
                precent = deviceCount * 100 / totalDeviceCount;
            }
            if (deviceCount > 0 && precent < 1) {
                precent = 1;
            }
            inspectTask.setRealRate(precent);

            inspectTask.setFullStartDate(cursor.getString(cursor.getColumnIndex("fullStartDate")));
            String fullEndDate = cursor.getString(cursor.getColumnIndex("fullEndDate"));
            inspectTask.setFullEndDate(fullEndDate);

            // The expiry write-back filters on the current user id, so only tasks whose userId
            // column matches are updated, while every task is still added to the list.
            if (timeCompare(fullEndDate)) {// 巡检过期后更新任务状态
                ContentValues values = new ContentValues();
                values.put("taskState", "2");
                String selectionArgs2 = "userId =? "
                        + " AND taskId =?"
                        + " AND cycle<>'0'";
                context.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, selectionArgs2,
                        new String[]{String.valueOf(userId), String.valueOf(taskId)});
                inspectTaskList.add(inspectTask);

            } else {
                inspectTaskList.add(inspectTask);
            }
            reads++;
            cursor.moveToNext();
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 比较时间，结束时间早于当前时间时返回true
     *
     * @param etime
     * @return
     */
    private boolean timeCompare(String etime) {
        // A missing end time never counts as expired.
        if (PublicFunctions.isStringNullOrEmpty(etime)) {
            return false;
        }
        // The current time is formatted with the same pattern that the stored end dates are
        // expected to use.
        String date = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        if (PublicFunctions.isStringNullOrEmpty(date)) {
            return false;
        }
        // The comparison is a plain string comparison. It follows time order only because the
        // zero-padded "yyyy-MM-dd HH:mm:ss" fields sort left to right from year to second. Equal
        // strings return false.
        return etime.compareTo(date) < 0;
    }

    /**
     * 获取待处理校审和异常任务草稿
     *
     * @return
     */
    public int LoadVerificationTaskDraft() {
        String userAccount = MySPUtilsName.getSP("userAccount", "");
        // Only draft detail rows are counted, meaning those with sync '2', that belong to the
        // current account.
        String selectionArgs = " qpi_detail.userAccount = '" + userAccount.replace("'", "''") + "'";
        String selectionArgs_new = selectionArgs + " AND qpi_detail.sync"
                + " = '2'";
        String permission = MySPUtilsName.getSP("permission", "");
        // An account with the "xiangmu" permission counts drafts whose taskFrom is not '2' or is
        // null. An account with only "gongsi" counts drafts whose taskFrom is '2'. An account with
        // neither permission gets no taskFrom filter.
        if (permission.contains("xiangmu")) {
            selectionArgs_new = selectionArgs_new + " AND (taskFrom NOT IN ('"
                    + "2') OR taskFrom IS NULL)";
        } else if (permission.contains("gongsi")) {
            if (!permission.contains("xiangmu")) {
                selectionArgs_new = selectionArgs_new + " AND taskFrom IN ('2')";
            } else {
                selectionArgs_new = selectionArgs_new + " AND (taskFrom NOT IN ('2') OR taskFrom IS NULL)";
            }
        }

        ContentResolver resolver = context.getContentResolver();
        // No projection or sort order is given because only the number of rows is needed.
        Cursor cursor = resolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI, null, selectionArgs_new, null, null);

        int count = 0;
        if (cursor == null) {// 如果没有查询到数据，则返回0
            return count;
        }
        cursor.moveToFirst();
        // The total row count is the return value, and no rows are read.
        count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * 获取签到状态信息
     *
     * @return
     */
    public SignTrace LoadSignInfo() {
        String userId = MySPUtilsName.getSP("userId", "");
        String userAccount = MySPUtilsName.getSP("userAccount", "");
        String selectionArgs;
        Cursor cursor;

        // The server is queried only when a network is available. With no network, the method
        // skips straight to the local table and returns whatever was stored last.
        if (PublicFunctions.isNetworkAvailable(context)) {
            String station = "https://api.service.example/mkf/sync_SyncDailyTask_getLandingSignStatuTI.do?" +
                    "userId=" + userId;
            XMLParseTool tool = new XMLParseTool();
            try {
                // The parsed response updates local storage only when a SignTrace is returned and
                // its status is "1". Any other result leaves the sign table unchanged.
                InputStream stationStr = HttpUtil.getUrlData(station);
                SignTrace signTrace = tool.getSignStatus(stationStr);
                if (signTrace != null) {
                    String updateSelection = "userAccount = ?";
                    ContentValues values = new ContentValues();

                    if ("1".equals(signTrace.getStatu())) {
                        values.put("signTime", signTrace.getSignTime());
                        values.put("signAddress", signTrace.getSignAddress());
                        values.put("signProjectId", signTrace.getProjectId());
                        values.put("signProjectName", signTrace.getProjectName());
                        values.put("coordinateX", signTrace.getCoordinateX());
                        values.put("coordinateY", signTrace.getCoordinateY());
                        // The values "1" and "2" are stored directly. Any other value is parsed as
                        // an integer, and a non-numeric value throws, which the catch below
                        // absorbs before any write happens.
                        if ("1".equals(signTrace.getSignIn())) {
                            values.put("signIn", 1);
                        } else if ("2".equals(signTrace.getSignIn())) {
                            values.put("signIn", 2);
                        } else {
                            values.put("signIn", Integer.parseInt(signTrace.getSignIn()));
                        }
                        values.put("isSuccess", "1");

                        selectionArgs = "userAccount = ?";
                        cursor = context.getContentResolver().query(QPIPhoneProvider.SIGN_URI, null, selectionArgs,
                                new String[]{String.valueOf(userAccount)}, null);


                        // The row is inserted with the account added when no row exists for this
                        // account yet. Otherwise the existing row is updated in place.
                        if (cursor == null || cursor.getCount() == 0) {
                            values.put("userAccount", userAccount);
                            context.getContentResolver().insert(QPIPhoneProvider.SIGN_URI, values);
                        } else {
                            context.getContentResolver().update(QPIPhoneProvider.SIGN_URI, values, updateSelection,
                                    new String[]{String.valueOf(userAccount)});
                        }
                        // The stored signIn value is compared as text, so only a sign-in of 1 goes
                        // on to set up the geofence.
                        if (("" + values.get("signIn")).equals("1")) {
                            String currentFenceed = MySPUtilsName.getSP("GEOFENCE_FENCE_LATLNG", "");
                            //打卡了就把围栏创建好
                            String projectId = signTrace.getProjectId();
                            // A fence is created only when none is stored under
                            // GEOFENCE_FENCE_LATLNG and the server supplied a project id, so
                            // repeated calls do not create new fences.
                            if (PublicFunctions.isStringNullOrEmpty(currentFenceed)
                                    && !PublicFunctions.isStringNullOrEmpty(projectId)) {
                                selectionArgs = "userId= ? AND projectId=?";
                                cursor = context.getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selectionArgs,
                                        new String[]{String.valueOf(userId), projectId}, null);

                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        String projectName = cursor.getString(cursor.getColumnIndex("projectName"));
                                        String projectBeaconAddress = cursor.getString(cursor.getColumnIndex("projectBeaconAddress"));
                                        String projectProperty = cursor.getString(cursor.getColumnIndex("projectProperty"));
                                        String projectCenterPoint = cursor.getString(cursor.getColumnIndex("projectCenterPoint"));
                                        String projectRailPoints = cursor.getString(cursor.getColumnIndex("projectRailPoints"));
                                        String historyTime = cursor.getString(cursor.getColumnIndex("historyTime"));

                                        // The project row must belong to this user and have a name
                                        // before any fence is built from it.
                                        if (!PublicFunctions.isStringNullOrEmpty(projectName) && !PublicFunctions.isStringNullOrEmpty(projectId)) {
                                            Project project = new Project();
                                            project.setProjectName(projectName);
                                            project.setProjectId(projectId);
                                            project.setBeaconAddress(projectBeaconAddress);
                                            project.setProjectProperty(projectProperty);
                                            project.setProjectCenterPoint(projectCenterPoint);
                                            project.setProjectRailPoints(projectRailPoints);
                                            project.setHistoryTime(historyTime);
                                            boolean needCircularFence = false;//需要创建圆形围栏
                                            // A polygon fence is built from the rail points when
                                            // they exist. If there are no rail points, or the
                                            // polygon fence cannot be created, a circular fence
                                            // around the center point is used instead.
                                            if (!PublicFunctions.isStringNullOrEmpty(project.getProjectRailPoints())) {
                                                //多边形围栏创建失败时改用圆形围栏
                                                if (!BaiduClient.getClient().getQpiGeofence().createVertexesFence(project.getProjectRailPoints())) {
                                                    needCircularFence = true;
                                                }
                                            } else {
                                                needCircularFence = true;
                                            }
                                            if (needCircularFence) {
                                                BaiduClient.getClient().getQpiGeofence().createCircularFence(project.getProjectCenterPoint(), 5000);
                                            }
                                            // Monitoring starts after whichever fence was created.
                                            BaiduClient.getClient().getQpiGeofence().startMonitored();
                                        }
                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the request, the parsing, the signIn conversion or the provider
                // calls is printed and swallowed, and the method continues to the local read.
                e.printStackTrace();
            }
        }
        // The result always comes from the local sign table. If there is no row, the returned
        // SignTrace has neither signIn nor isSuccess set.
        SignTrace signTrace = new SignTrace();
        selectionArgs = "userAccount = ?";
        cursor = context.getContentResolver().query(QPIPhoneProvider.SIGN_URI, null, selectionArgs,
                new String[]{String.valueOf(userAccount)}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // signIn is read as an integer and turned back into text, so a stored 1 is returned as
            // "1".
            signTrace.setSignIn(cursor.getInt(cursor.getColumnIndex("signIn")) + "");
            signTrace.setIsSuccess(cursor.getInt(cursor.getColumnIndex("isSuccess")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return signTrace;
    }

    /**
     * Returns true when the duty location table has at least one row for the current user and the
     * given location id. It returns false for no rows or a null cursor, and closes the cursor on
     * both paths.
     */
    public boolean AuthenticationCheckPoint(String dutyLocationId) {
        // 判断当前用户是否拥有此岗位点
        String userId = MySPUtilsName.getSP("userId", "");

        String column = "userId=? AND " +
                "dutyLocationId=?";
        // Both values are bound as arguments, so they need no quote escaping, unlike the literals
        // in the task loaders.
        String selectionArgs[] = new String[]{userId, dutyLocationId};

        Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null, column, selectionArgs, null);

        if (cursor != null) {
            cursor.moveToFirst();
            // The loop body returns on its first pass, so it acts as a check that the cursor has
            // at least one row.
            while (!cursor.isAfterLast()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
