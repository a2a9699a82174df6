/*
 * Wipes one user's locally cached data on a background thread when run as an AsyncTask. The
 * constructor captures the user id and account up front. doInBackground then issues a long
 * sequence of ContentResolver deletes against the provider's tables. Some are filtered by that id
 * or account through bound arguments, others clear a table entirely, and resets of sync-related
 * shared-preference keys are mixed in. The steps run in order inside one try block, so a failure
 * partway through leaves earlier deletions in place and later ones undone, and the Boolean result
 * reports whether the whole sequence finished without throwing.
 */
package com.talvifen.data.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;

public class DeleteCacheTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private QpiUser qpiUser;

    /**
     * Snapshot of the user id, used as the bound value in the user-id filters below.
     */
    private String mUserId;
    private String mUserAccount;


    /**
     * qpiUser must be non-null, since its getters are called right away; the id and account
     * strings are captured here, so later setter calls on the QpiUser object do not change which
     * rows are deleted.
     */
    public DeleteCacheTask(Context context, QpiUser qpiUser) {
        this.context = context;
        this.qpiUser = qpiUser;
        this.mUserId = qpiUser.getUserid();
        this.mUserAccount = qpiUser.getUserAccount();
    }


    @Override
    public Boolean doInBackground(Void... params) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // 绑定参数，与原先拼接字符串的取值一致（null 时为 "null"）
            String[] userIdArgs = new String[]{String.valueOf(mUserId)};
            // Reused for every account-keyed filter; each array holds exactly one value, matching
            // the single ? in those selections.
            String[] userAccountArgs = new String[]{String.valueOf(mUserAccount)};


            // A null selection with null args deletes every row of the table, not only this
            // user's, so task and task-detail rows for all accounts on the device are removed.
            resolver.delete(QPIPhoneProvider.TASK_URI, null, null);
            resolver.delete(QPIPhoneProvider.TASK_DETAIL_URI, null, null);
            // The spaces around the column name in these selections are ignored by SQL; the single
            // ? is filled from userAccountArgs.
            resolver.delete(QPIPhoneProvider.QPI_MISSION_URI,
                    " missionUserAccount = ?", userAccountArgs);
            resolver.delete(QPIPhoneProvider.QPI_MISSION_DETAIL_URI,
                    " missionDetailUserAccount = ? ", userAccountArgs);

            // Column names differ per table (companyTaskUserId, userId, currUserId,
            // positionUserId, leaveRequestUserId), so each filter must name the column its own
            // table uses for the owner.
            resolver.delete(QPIPhoneProvider.COMPANY_TASK_URI, "companyTaskUserId=?", userIdArgs);
            // 删除已有的项目列表
            resolver.delete(QPIPhoneProvider.QPI_LIST_URI, "userId=?", userIdArgs);

            // Passes mUserId directly instead of the String.valueOf form, so a null id reaches the
            // provider as a null argument rather than the text "null".
            resolver.delete(QPIPhoneProvider.PROJECT_TABLE_URI, "userId=?", new String[]{mUserId});
            // 清空通讯积录
            resolver.delete(QPIPhoneProvider.COLLEAGUE_URI, " userAccount = ? ", userAccountArgs);
            // 清空请假类型表
            resolver.delete(QPIPhoneProvider.LEAVE_REQUEST_TYPE_URI, null, null);
            // 清空请假表
            resolver.delete(QPIPhoneProvider.LEAVE_REQUEST_URI, "leaveRequestUserId=?", userIdArgs);
            // 清楚检测版本表
            resolver.delete(QPIPhoneProvider.INSPECT_PROJECT_VERSION_URI, "userId =?", userIdArgs);
            // 清空问题类型表
            resolver.delete(QPIPhoneProvider.PROBLEM_TYPE_URI, null, null);
            // 清空收单表
            resolver.delete(QPIPhoneProvider.CLOSE_TASK_TABLE_URI, null, null);
            resolver.delete(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, "userId=?", new String[]{mUserId});
            // 清空巡检对象表
            resolver.delete(QPIPhoneProvider.CHECK_OBJECT_URI, "userId=?", new String[]{mUserId});

            // 时间因子表
            resolver.delete(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, null, null);
            // Overwrites these keys rather than removing them, so later reads get the fixed
            // baseline string, an empty string and false instead of a missing key.
            MySPUtilsName.saveSP("qpi_standard_version", "20120408000000000");
            MySPUtilsName.saveSP("BUILDING_VERSION", "");
            MySPUtilsName.saveSP(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
            // Version rows are keyed by account, again passing the raw field rather than
            // userAccountArgs.
            resolver.delete(QPIPhoneProvider.QPI_VERSION_URI, "userAccount=?", new String[]{mUserAccount});


            // Clears the whole user table regardless of id, while the recent-views table just
            // below is filtered to this user only.
            resolver.delete(QPIPhoneProvider.USER_URI, null, null);
            // 清空用户最近查看
            resolver.delete(QPIPhoneProvider.USER_RECENT_URI, "currUserId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.CATE_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.CATE_WITH_PROJECT_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.SERVICE_URI, null, null);
            resolver.delete(QPIPhoneProvider.ACTION_URI, null, null);
            resolver.delete(QPIPhoneProvider.DEFINITION_URI, null, null);
            resolver.delete(QPIPhoneProvider.SATISFACTION_URI, null, null);
            resolver.delete(QPIPhoneProvider.DEPART_URI, null, null);
            resolver.delete(QPIPhoneProvider.STORE_INVENTORY_CATE_URI, null, null);
            resolver.delete(QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, null, null);
            resolver.delete(QPIPhoneProvider.REPAIR_ORDER_URI, "currUserId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.REPAIR_RECORD_URI, "currUserId=?",
                    userIdArgs);

            resolver.delete(QPIPhoneProvider.AREA_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.BUILDING_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.LOCATION_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.POSITION_URI, "positionUserId=?", userIdArgs);//岗位
            resolver.delete(QPIPhoneProvider.USER_CONDITION_URI, "userId=?", userIdArgs);

            resolver.delete(QPIPhoneProvider.ASSERT_TABLE_URI, "userId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.DEVICE_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.EQUIPMENT_ADDR_RULE_URI, "userId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.EQUIPMENT_TASK_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.EQUIP_ROUTE_INFOR_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.EQUIP_STATE_INFOR_URI, null, null);
            resolver.delete(QPIPhoneProvider.FEEDBACK_ORDER_URI, "currUserId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.FEEDBACK_RECORD_URI, "currUserId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.FIX_SERVICE_TYPE_URI, null, null);
            resolver.delete(QPIPhoneProvider.FIX_TASK_URI, null, null);
            resolver.delete(QPIPhoneProvider.FIX_TASK_DETAIL_URI, null, null);
            resolver.delete(QPIPhoneProvider.FIX_TASK_SOURCE_URI, null, null);
            resolver.delete(QPIPhoneProvider.STORE_GOOD_ORDER_URI, "userId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.INSPECT_ROAD_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.INSPECT_STANDARD_URI, null, null);
            resolver.delete(QPIPhoneProvider.INSPECT_TASK_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.QPI_PATROL_RECORD_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.QPI_PATROL_TASK_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, "userId=?",
                    userIdArgs);

            resolver.delete(QPIPhoneProvider.INSPECT_PROJECT_VERSION_URI, "userId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.BRAND_URI, "userId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.CITY_URI, "userId=?",
                    userIdArgs);

            resolver.delete(QPIPhoneProvider.DEVICE_LEVEL_URI, "userId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.DEVICE_MODEL_URI, "userId=?",
                    userIdArgs);
            resolver.delete(QPIPhoneProvider.SIGN_URI, "userAccount=?",
                    userAccountArgs);
            // 清空设备关联表
            resolver.delete(QPIPhoneProvider.RELATIVE_DEVICE_URI,
                    "userId=?", userIdArgs);

            // 清空巡检路线真实路径数据
            resolver.delete(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, "userId=?", userIdArgs);
            resolver.delete(QPIPhoneProvider.SIGN_TYPE_URI, null, null);
            resolver.delete(QPIPhoneProvider.STORE_HOUSE_TABLE_URI, null, null);
            resolver.delete(QPIPhoneProvider.INSPECT_RECORD_URI, null, null);

            resolver.delete(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, "userId=?",
                    userIdArgs);

            resolver.delete(QPIPhoneProvider.QPI_SUB_STANDARD_URI, "userAccount=?",
                    userAccountArgs);

            resolver.delete(QPIPhoneProvider.POST_DETAIL_URI, null, null);

            // 清空数据管理的缓存数据
            MySPUtilsName.reMove("data_manage_base_info");
            // These data-management keys are removed, not reset, so reads afterwards find them
            // absent and fall back to whatever default the caller supplies.
            MySPUtilsName.reMove("data_manage_inspect_advance");
            MySPUtilsName.reMove("data_manage_inspect_internal");
            MySPUtilsName.reMove("data_manage_inspect_delivery");
            MySPUtilsName.reMove("data_manage_inspect_daily");
            MySPUtilsName.reMove("data_manage_crm_tasks");
            // The sync reminder time is set to 0 instead of being removed, so a numeric value
            // stays stored under that key.
            MySPUtilsName.saveSP("LAST_SYNC_REMIND_TIME", 0);

            // Reached only when none of the calls above threw; the row counts returned by delete
            // are ignored, so true does not mean any rows existed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // false tells the caller the wipe may be partial; nothing here retries or rolls back.
            return false;
        }
    }
}
