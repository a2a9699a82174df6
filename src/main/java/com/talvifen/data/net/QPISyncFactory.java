/*
 * Turns the permission strings kept in shared preferences into lists of home-screen modules and of
 * numeric sync codes, and starts syncing for a list of codes. getModuleManager and getSyncModule
 * both test the "permission" string by substring, and getSyncModule also requires each name to
 * appear in "syncPermission", so a module is offered for sync only when both strings hold it.
 * syncModuleData() feeds the codes from getSyncModule into syncModuleData(context, list), which
 * broadcasts SYNC_DATA_START_ACTION, stamps LAST_SYNC_REMIND_TIME and queues the verify task on
 * the HTTP thread pool. autoSyncModuleData reads that timestamp back, together with an
 * IS_SYNC_IN_PROGRESS flag.
 */
package com.talvifen.data.net;

import android.content.Context;
import android.content.Intent;

import com.talvifen.model.Module;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.data.net.QpiVerifySyncTask;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

/**
 * 数据同步工厂
 *
 */
public class QPISyncFactory {
    /**
     * Broadcast action sent at the start of every syncModuleData call that gets a non-null list;
     * unlike the two actions below it carries a package-style prefix, so receivers must match the
     * full string.
     */
    public static final String SYNC_DATA_START_ACTION = "torbetro.yongsheng.com" + ".SYNC_DATA_START_ACTION";//数据同步开始action
    public static final String SYNC_DATA_FINISH_ACTION = "SYNC_DATA_FINISH_ACTION";//数据同步结束action
    public static final String SYNC_DATA_NETWORK_UNAVAILABLE_ACTION = "SYNC_DATA_NETWORK_UNAVAILABLE_ACTION";//本地网络不可用时的action

    /**
     * Sync codes placed in the list by getSyncModule and tested by syncModuleData; the values must
     * stay in step with the intRecodeParaList key documented on getSyncModule (0 to 5).
     */
    public static final int QPI_MAINTAIN_SYNC_TASK = 1;//维修同步
    public static final int QPI_VERIFY_SYNC_TASK = 0;//校验记录同步
    public static final int QPI_EQUIPMENT_SYNC_TASK = 2;//设备巡检，设备维保，安防巡检
    public static final int QPI_EQUIPMENT_RECORD_SYNC_TASK = 3;//设备录入
    public static final int QPI_STORE_HOUSE_SYNC_TASK = 4;//仓库同步
    public static final int QPI_LEAVE_SYNC_TASK = 5;//请假同步
    /**
     * Threshold compared with the gap that PublicFunctions.minuteBetweenTimes returns between now
     * and LAST_SYNC_REMIND_TIME.
     */
    public static final int AUTO_SYNC_TIME = 240;

    /**
     * 自动同步
     *
     * @param context
     */
    public static void autoSyncModuleData(Context context) {

        // The in-progress flag defaults to false when the key was never saved, and when it is true
        // the method returns before the time gap is even computed.
        boolean isSyncing = MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", false);
        // Defaults to 0 when syncModuleData has never saved a timestamp.
        long lastSyncTime = MySPUtilsName.getSP("LAST_SYNC_REMIND_TIME", (long) 0);
        if (isSyncing) {//如果已经在同步其他的模块数据，请稍后
            return;
        }
        long time = PublicFunctions.minuteBetweenTimes(System.currentTimeMillis(), lastSyncTime);

        if (time < AUTO_SYNC_TIME) {
        } else if (time == AUTO_SYNC_TIME) {
        } else {
        }
    }

    /**
     * 同步各模块数据
     *
     * @param context
     */
    public static void syncModuleData(final Context context) {
        // Passes null for the module list, so getSyncModule builds a throwaway module list itself
        // and only the codes come back here.
        ArrayList<Integer> moduleIntegerList = new ArrayList<Integer>();
        getSyncModule(context, null, moduleIntegerList);
        syncModuleData(context, moduleIntegerList);
    }

    /**
     * 同步对应模块的数据
     *
     * @param moduleList
     */
    public static void syncModuleData(final Context context, ArrayList<Integer> moduleList) {
        // A null list leaves no trace: no start broadcast and no new timestamp. An empty list, by
        // contrast, still broadcasts and updates LAST_SYNC_REMIND_TIME.
        if (moduleList == null) {
            return;
        }
        context.sendBroadcast(new Intent(SYNC_DATA_START_ACTION));
        // Stamped before any task is queued, so the saved time marks when syncing was requested,
        // not when it finished.
        MySPUtilsName.saveSP("LAST_SYNC_REMIND_TIME", System.currentTimeMillis());
        // contains boxes the int constant to Integer and Integer.equals compares values, so a list
        // built by getSyncModule with code 0 matches; the task then runs on a pool thread and this
        // method returns before it finishes.
        if (moduleList.contains(QPI_VERIFY_SYNC_TASK)) {
            QpiVerifySyncTask qpiVerifySyncTask = new QpiVerifySyncTask(context, null);
            QPIThreadPool.HTTP_THREAD_POOL.execute(qpiVerifySyncTask);
        }
    }

    /**
     * 获取模块
     *
     * @param context
     * @param list
     */
    public static void getModuleManager(Context context, ArrayList<Module> list) {
        // Nothing is added for a null list; entries are appended, so items already in the caller's
        // list stay in front.
        if (list == null) {
            return;
        }
        // Every test below is String.contains on this one value, so a key matches anywhere in it,
        // even inside a longer name; an empty string matches no key.
        String permission = MySPUtilsName.getSP("permission", "");

        // Modules are appended in this fixed order, whatever order the names have in the
        // permission string.
        if (permission.contains("xiangmu")) {
            Module module = new Module();
            module.setText(R.string.project_inspect);
            module.setDrawable(R.drawable.project_inspect_a);
            module.setName("xiangmu");
            list.add(module);
        }

        if (permission.contains("gongsi")) {
            Module module = new Module();
            module.setText(R.string.company_inspect);
            module.setDrawable(R.drawable.company_inspect_a);
            module.setName("gongsi");
            list.add(module);
        }

        if (permission.contains("wentigenzong")) {
            Module module = new Module();
            module.setText(R.string.problem_trace);
            module.setDrawable(R.drawable.problem_track_a);
            module.setName("wentigenzong");
            list.add(module);
        }

        if (permission.contains("renwu")) {
            Module module = new Module();
            module.setText(R.string.distribution_task);
            module.setDrawable(R.drawable.distribution_task_a);
            module.setName("renwu");
            list.add(module);
        }
        if (permission.contains("weixiu")) {
            Module module = new Module();
            module.setName(context.getResources().getString(R.string.maintain));
            module.setText(R.string.maintain);
            module.setDrawable(R.drawable.maintain_a);
            module.setName("weixiu");
            list.add(module);
        }
        // Either inspection or maintenance permission yields a single module named
        // "shebeixunjian", so a user holding both still gets one entry.
        if (permission.contains("shebeixunjian") || permission.contains("shebeiweibao")) {
            Module module = new Module();
            module.setText(R.string.equip_inspect_text);
            module.setDrawable(R.drawable.equip_inspect_a);
            module.setName("shebeixunjian");
            list.add(module);
        }

        if (permission.contains("anfang")) {
            Module module = new Module();
            module.setText(R.string.security_and_patrol);
            module.setDrawable(R.drawable.security_inspection_a);
            module.setName("anfang");
            list.add(module);
        }
        if (permission.contains("shebeiluru")) {
            Module module = new Module();
            module.setText(R.string.device_recording);
            module.setDrawable(R.drawable.device_recording_a);
            module.setName("shebeiluru");
            list.add(module);
        }

        if (permission.contains("xiujia")) {//请假
            Module module = new Module();
            module.setName("xiujia");
            module.setText(R.string.leave_request);
            module.setDrawable(R.drawable.leave_request_a);
            list.add(module);
        }

        if (permission.contains("cangku")) {//仓库
            Module module = new Module();
            module.setName("cangku");
            module.setText(R.string.storehouse_goods_title);
            module.setDrawable(R.drawable.store_house);
            list.add(module);
        }

    }

    /**
     * 获取需要同步的模块
     *
     * @param context
     * @param list              需要显示的模块
     * @param intRecodeParaList 需要记录的需要同步的参数 0:校验记录 1：维修数据 2：设备设施（设备巡检、设备维保和安防巡检）3:设备设施录入 4:仓库 5：请假
     */
    public static void getSyncModule(Context context, ArrayList<Module> list, ArrayList<Integer> intRecodeParaList) {
        // Returns only when both outputs are null; if just one is null, a local list stands in for
        // it so the code below needs no null checks, and that local list is dropped on return.
        if (list == null && intRecodeParaList == null) {
            return;
        }

        String permission, syncPermission;
        int para;
        if (list == null) {
            list = new ArrayList<Module>();
        }
        if (intRecodeParaList == null) {
            intRecodeParaList = new ArrayList<Integer>();
        }
        Module module;
        String name;
        permission = MySPUtilsName.getSP("permission", "");
        syncPermission = MySPUtilsName.getSP("syncPermission", "");
        // A null syncPermission ends the method before any code or module is added.
        if (syncPermission == null) {
            return;
        }

        // Any of the four inspection-style names present in both strings yields one combined entry
        // with code 0.
        if ((syncPermission.contains("xiangmu") && permission.contains("xiangmu"))
                || (syncPermission.contains("gongsi") && permission.contains("gongsi"))
                || (syncPermission.contains("wentigenzong") && permission.contains("wentigenzong"))
                || (syncPermission.contains("renwu") && permission.contains("renwu"))) {//校验记录同步
            para = 0;
            intRecodeParaList.add(para);
            module = new Module();
            // Each matching label is appended after a space while text and drawable are
            // overwritten, so the last match wins. Example: xiangmu and renwu both match gives the
            // name "<project label> <task label>" with the task text and icon; if only gongsi
            // matches, the name starts with a space.
            name = "";
            if (syncPermission.contains("xiangmu") && permission.contains("xiangmu")) {
                name = name + context.getResources().getString(R.string.project_inspect);
                module.setText(R.string.project_inspect);
                module.setDrawable(R.drawable.project_inspect_a);
            }

            if (syncPermission.contains("gongsi") && permission.contains("gongsi")) {
                name = name + " " + context.getResources().getString(R.string.company_inspect);
                module.setText(R.string.company_inspect);
                module.setDrawable(R.drawable.company_inspect_a);
            }
            if (syncPermission.contains("wentigenzong") && permission.contains("wentigenzong")) {
                name = name + " " + context.getResources().getString(R.string.problem_trace);
                module.setText(R.string.problem_trace);
                module.setDrawable(R.drawable.problem_track_a);
            }
            if (syncPermission.contains("renwu") && permission.contains("renwu")) {
                name = name + " " + context.getResources().getString(R.string.distribution_task);
                module.setText(R.string.distribution_task);
                module.setDrawable(R.drawable.distribution_task_a);
            }
            module.setName(name);
            list.add(module);
        }

        // Codes are appended in the order 0, 1, 2, 3, 5, 4, so leave (5) comes before storehouse
        // (4) in both lists.
        if (syncPermission.contains("weixiu") && permission.contains("weixiu")) {
            para = 1;
            module = new Module();
            module.setName(context.getResources().getString(R.string.maintain));
            module.setText(R.string.maintain);
            module.setDrawable(R.drawable.maintain_a);
            list.add(module);
            intRecodeParaList.add(para);
        }
        // Maintenance permission (shebeiweibao) only counts when syncPermission holds
        // shebeixunjian; equipment and security share code 2 and a single entry.
        if ((syncPermission.contains("shebeixunjian") && permission.contains("shebeixunjian"))
                || (syncPermission.contains("shebeixunjian") && permission.contains("shebeiweibao"))
                || (syncPermission.contains("anfang") && permission.contains("anfang"))) {
            para = 2;
            module = new Module();
            name = "";
            // Same joining as for code 0: if both equipment and security match, the security text
            // and icon win and the name holds both labels separated by a space.
            if ((syncPermission.contains("shebeixunjian") && permission.contains("shebeixunjian"))
                    || (syncPermission.contains("shebeixunjian") && permission.contains("shebeiweibao"))) {
                name = name + context.getResources().getString(R.string.equip_inspect_text);
                module.setText(R.string.equip_inspect_text);
                module.setDrawable(R.drawable.equip_inspect_a);
            }
            if ((syncPermission.contains("anfang") && permission.contains("anfang"))) {
                name = name + " " + context.getResources().getString(R.string.security_and_patrol);
                module.setText(R.string.security_and_patrol);
                module.setDrawable(R.drawable.security_inspection_a);
            }
            module.setName(name);
            intRecodeParaList.add(para);
            list.add(module);
        }

        if (syncPermission.contains("shebeiluru") && permission.contains("shebeiluru")) {
            para = 3;
            module = new Module();
            module.setName(context.getResources().getString(R.string.device_recording));
            module.setText(R.string.device_recording);
            module.setDrawable(R.drawable.device_recording_a);
            list.add(module);
            intRecodeParaList.add(para);
        }

        if (syncPermission.contains("xiujia") && permission.contains("xiujia")) {//请假
            para = 5;
            module = new Module();
            module.setName(context.getResources().getString(R.string.leave_request));
            module.setText(R.string.leave_request);
            module.setDrawable(R.drawable.leave_request_a);
            list.add(module);
            intRecodeParaList.add(para);
        }

        if (syncPermission.contains("cangku") && permission.contains("cangku")) {//仓库
            para = 4;
            module = new Module();
            module.setName(context.getResources().getString(R.string.storehouse_goods_title));
            module.setText(R.string.storehouse_goods_title);
            module.setDrawable(R.drawable.store_house);
            list.add(module);
            intRecodeParaList.add(para);
        }
    }
}
