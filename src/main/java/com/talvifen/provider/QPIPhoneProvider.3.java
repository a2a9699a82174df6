package com.talvifen.provider;

import android.content.ContentProvider;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;

import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.SatisfyInfo;

/**
 * Content provider that maps URI paths under one fixed authority to integer codes and holds one
 * open handle to the app's SQLite database.
 */
public class QPIPhoneProvider extends ContentProvider {

    /**
     * Built once when the class loads and only read after that, because no path is added outside
     * the static block.
     */
    private static final UriMatcher uriMatcher;

    // 创建和打开数据库
    private DatabaseHelper dbHelper = null;

    /**
     * Stays null until onCreate succeeds, then keeps the same handle for the provider's lifetime.
     */
    private SQLiteDatabase qpiDB = null;

	static {

		// NO_MATCH (-1) is what match() returns for any Uri that fits no path below, including a
		// Uri with a different authority.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// 为UriMatcher添加URI，当判断URI所代表的数据库类型时用到
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task", 1);
		// Segment order matters: "qpi_task/qpi_list" (14) and "qpi_list/qpi_task" (86) are
		// separate paths with separate codes.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/qpi_list", 14);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list/qpi_task", 86);
		// "distinct" is plain text, not a wildcard, so it never competes with the "#" path below.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/distinct", 11);
		// "#" matches only an all-digit segment, so "qpi_task/42" gives 2, while "qpi_task/abc"
		// matches nothing.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/#", 2);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_detail", 3);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_detail/#", 4);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_users", 5);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_users/#", 6);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list", 7);
		// Only a numeric id matches here; text segments after qpi_repair_order must be registered
		// as their own paths.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list/distinct", 12);
		// A numeric id gives 42, while "qpi_repair_record/qpi_cate" and the other text paths keep
		// their own codes.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list/#", 8);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_attachments", 9);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_attachments/#", 10);
		// The codes are not in declaration order and have gaps. Each code is the value match()
		// returns for its path, so changing a number changes which Uri it stands for.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_version", 13);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_colleague", 15);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_table", 16);

		// A new path needs a code that no other path uses, or two Uris become indistinguishable.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission", 17);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission_detail", 18);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission/distinct", 19);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "company_task", 20);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_detail/qpi_task", 21);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "company_task/distinct", 22);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/project_table", 23);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_task_source", 24);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_service_type", 25);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_task", 26);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_task_detail", 27);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "time_change_record_table", 28);
		
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "position_table", 29);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "problem_type_table", 30);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "leave_request_type_table", 31);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "leave_request_table", 32);
		//巡检
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "patrol_task/patrol_record", 44);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "patrol_task", 45);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "patrol_record", 46);
		
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user", 33);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user/distinct", 60);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_definition", 34);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_sign", 88);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order", 35);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record", 36);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order/qpi_definition", 37);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order/qpi_definition", 38);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_definition/qpi_repair_order/qpi_action/qpi_satisfaction", 39);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_repair_order", 40);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order/#", 41);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/#", 42);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_cate", 78);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_cate", 43);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_cate/qpi_cate_project", 124);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_service", 63);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_action", 47);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_satisfaction", 74);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_depart", 84);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_city", 48);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_device_level", 49);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_brand", 50);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_device_model", 51);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_area", 57);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "device_table", 58);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "relative_device", 59);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor", 54);
		// The repeated "equipment_task" segment is part of the path, so only a Uri with both
		// segments gives 77.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/equipment_task/distinct", 77);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/distinct", 76);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_task", 52);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_record", 53);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/equipment_record", 55);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_task/equipment_record", 56);// 设备任务下的设备记录
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task", 61);// 设备信息下的设备任务
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_infor", 62);// 设备信息下的设备信息
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipaddr_ruleinfor", 65);// 设备位置
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_task/equipaddr_ruleinfor", 64);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_cate", 66);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_good", 67);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_good", 68);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "good_order", 69);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "building_table", 70);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "location_table", 71);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_good/project_good", 72);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "location_table/equipment_task", 73);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipstate_infor", 75);
		//路线任务
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equiproute_infor", 79);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "routeaddr_infor", 80);
		// Multi-segment paths like this one match only the exact sequence given; a prefix such as
		// "routeaddr_infor/equipment_task" matches nothing.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "routeaddr_infor/equipment_task/location_table", 81);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/location_table", 82);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "location_table/equipment_infor/equipment_task/equipment_record", 83);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_cate/inventory_cate", 85);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "checkObjectTable", 87);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_order", 89);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_record", 90);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_users", 91);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_order/qpi_repair_order", 92);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_order/qpi_repair_order/qpi_repair_record", 93);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "sign_type", 94);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task", 95);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/equipment_infor/project_table", 96);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_record", 97);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/inspect_task", 98);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_record/inspect_task/equipment_infor/project_table", 99);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_version", 100);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/equipment_record/equipment_infor", 101);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_road", 102);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_standard", 103);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "asserts_table", 104);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "checkPointScanTable", 105);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_definition", 106);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "store_table", 107);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission/qpi_mission_detail", 108);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_record", 109);
		// 111 is registered before 110, which is harmless because each code depends only on its
		// own path.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "userActionTable", 111);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "version_info_of_feedback", 110);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "closeTaskReasonTable", 113);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "crash_table", 112);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "sysSettingTable", 114);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/equipment_record", 115);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_attachments", 116);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_duty_location", 117);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_duty_location/qpi_task", 118);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/inspect_road", 125);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_subStandard", 123);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "machine_room", 119);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fault_code", 120);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_table/project_version", 121);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "knowledge_base", 128);

        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_engine_room", 126);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_device_system", 127);

		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user_recent", 129);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user_condition", 130);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "post_detail", 131);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/qpi_detail", 132);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_users", 133);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_attachments", 134);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_detail", 136);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problem", 137);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problemType", 138);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_accountabilityUnit", 139);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_apartment", 140);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problem/bi_problemType", 141);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_colleague", 142);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_task", 143);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseType", 144);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseTypeImage", 145);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseCoordinate", 154);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_taskApartmentInfo", 146);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_apartment/bi_taskApartmentInfo", 147);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_taskApartmentInfo/bi_task", 151);
        // The two literals join at compile time into "bi_problem/bi_apartment/bi_problemType", a
        // single three-segment path.
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problem/"
                + "bi_apartment/bi_problemType", 148);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseTypeImage/"
                + "bi_houseType", 149);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_emergencyDegree", 150);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_constructScope", 152);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseCheck", 153);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_projectConfig", 155);
        // These paths come from the model classes, so those classes load with this one, and
        // renaming a table there changes the URI path here.
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BICheckItem.getTableName(), 156);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BICheckResult.getTableName(), 157);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIAcceptanceResult.getTableName(), 158);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", SatisfyInfo.getTableName(), 159);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIEvaluateRecord.getTableName(), 160);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIPatrolRecord.getTableName(), 161);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIMeterRecord.getTableName(), 162);
    }

	@Override
	public boolean onCreate() {
        Context context = getContext();
        // The helper is bound to the provider's context so that it outlives any single activity.
        this.dbHelper = new DatabaseHelper(context);

        // The writable handle is opened eagerly and cached in qpiDB. A false return signals that
        // the provider could not start.
        if ((qpiDB = dbHelper.getWritableDatabase()) != null) {
            return true;
        }
        return false;
	}

    /**
     * Deletes only the file named "qpiDB.db" in the app's database directory and returns true only
     * if it was removed. The qpiDB and dbHelper fields are left unchanged.
     */
    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase("qpiDB.db");
    }
}
