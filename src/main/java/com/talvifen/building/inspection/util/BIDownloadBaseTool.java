/*
 * Downloads the shared reference data once per user, then reports the user's regions and projects
 * to the analytics SDK. doDownloadBase checks a per-user flag in preferences and runs a fixed
 * chain of loaders on BasicDataDownloadTool and BISync. Between steps it polls the stop flag, and
 * it returns false at the first failure or stop. The flag is saved only after every loader
 * succeeds, so a failed or stopped run repeats all steps on the next call. syncStop sets the stop
 * flag and forwards the stop to both helpers, while syncStopAttach only forwards.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIDownloadBaseTool extends SyncInterface {
    private Context mContext = null;
    private Activity activity = null;
    private BasicDataDownloadTool basicDataDownloadTool;
    private BISync biSync;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    /**
     * Set only by syncStop and never reset here, so a later doDownloadBase on the same instance
     * returns false right after updateUsers, unless the per-user flag is already set.
     */
    private boolean shouldStop = false;

    /**
     * Both helpers get the same context and listener, so their progress messages reach the same
     * receiver as this tool's caller.
     */
    public BIDownloadBaseTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        mContext = context;
        this.listener = listener;
        basicDataDownloadTool = new BasicDataDownloadTool(context, listener);
        biSync = new BISync(context, listener);

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
    }

    public boolean doDownloadBase() {
        String uid = MySPUtilsName.getSP("userId", "");
        // The key is built per user: userId "42" reads "isDownloadBaseData_42". Once that flag is
        // true, the method returns at once without any network call.
        boolean isDownloaded = MySPUtilsName.getSP("isDownloadBaseData_" + uid, false);
        if (isDownloaded){
            return true;
        }
        try {
            // Each loader reports failure as false. The chain stops at the first false and leaves
            // the flag unset, so the next call starts again from updateUsers.
            if (!basicDataDownloadTool.updateUsers()) {
                return false;
            }
            // Stop requests are honoured only between loaders. A loader already running finishes
            // unless its own syncStop, forwarded by syncStop below, cuts it short.
            if (isStopSync()) {
                return false;
            }
            // 获取项目信息表
            if (!basicDataDownloadTool.loadProjects()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            if (!biSync.loadTaskSource()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            // 关闭原因
            if (!biSync.loadCloseReason()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            // 拒绝原因
            if (!biSync.loadRefuseReason()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            if (!biSync.loadComplaintLevel()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            // 责任部门
            if (!biSync.loadResponsibilityDepart()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            // 回复时限
            if (!biSync.loadReplyTimeSetting()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            //加载问题类型
            if (!biSync.loadProblemTypeFromServer()){
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            //户型检查表
            if (!biSync.loadHouseCheckForServer()){
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            //问题紧急程度配置
            if (!biSync.loadEmergencyDegree()){
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            //项目配置（交付指引、交付记录、项目设置）
            if (!biSync.loadProjectConfig()){
                return false;
            }

            // The flag is saved before the analytics block, so an error while building the
            // analytics properties cannot undo a completed download.
            MySPUtilsName.saveSP("isDownloadBaseData_" + uid, true);
            //神策数据分析 用户属性 当前负责的计划区域、项目
            JSONObject propertiesNew = new JSONObject();
            // Any exception here is printed and swallowed. setUserInfo below is still called with
            // whatever properties were put so far, possibly an empty object.
            try {
                ArrayList<QPIPosition> arrayList= QPIApplication.getQpiUser().getPositions();

                JSONArray staff_APP_areas = new JSONArray();
                JSONArray staff_APP_projects = new JSONArray();

                List<String > area_name = new ArrayList<>();
                List<String> project_name = new ArrayList<>();
                //计划区域
                for (QPIPosition qpiPosition :arrayList){
                    // The route path is split on ">" and its second segment is taken as the
                    // region. "A>B>C" gives "B", and a path with no ">" adds nothing.
                    String areas[] = (PublicFunctions.getDefaultIfEmpty(qpiPosition.getRoutePathName())).split(">");
                    if (areas.length > 1) {
                        String area = areas[1];
                        // The list de-duplicates names while keeping the order they were first
                        // seen, and the JSON array receives the same names in that order.
                        if (!area_name.contains(area)) {
                            area_name.add(area);
                            staff_APP_areas.put(area);
                        }
                    }
                }
                propertiesNew.put("staff_APP_area", staff_APP_areas);
                //项目
                //1、查询项目表
                String selection = "userId=?";
                // Reads the local project rows stored for the same uid used for the flag key,
                // filtered through the "userId=?" selection.
                Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, new String[]{uid}, null);
                if (cursor != null){
                    // Placing the cursor before the first row lets the moveToNext loop visit every
                    // row, starting with the first.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()){
                        Project project = new Project();
                        project.initWithCursor(cursor);

                        String project_name_new = project.getProjectName();
                        if (!project_name.contains(project_name_new)) {
                            project_name.add(project_name_new);
                            staff_APP_projects.put(project_name_new);
                        }

                    }
                    cursor.close();
                }
                propertiesNew.put("staff_APP_project",staff_APP_projects);
            }catch (Exception e){
                e.printStackTrace();
            }

            SensorsUtil.setUserInfo(propertiesNew);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断同步是否中止，置为true时同步中止。
     */
    private boolean isStopSync() {
        return shouldStop;
    }

    @Override
    public void syncStop() {
        // The flag is set before forwarding, so the next isStopSync check in doDownloadBase ends
        // the chain even if a helper ignores the stop.
        shouldStop = true;
        if (basicDataDownloadTool != null) {
            basicDataDownloadTool.syncStop();
        }
        if (biSync != null) {
            biSync.syncStop();
        }
        super.syncStop();
    }

    @Override
    public void syncStopAttach() {
        if (basicDataDownloadTool != null) {
            basicDataDownloadTool.syncStopAttach();
        }
        if (biSync != null) {
            biSync.syncStopAttach();
        }
    }
}
