package com.talvifen.provider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.SatisfyInfo;

/**
 * Content provider whose public Uri constants all share the authority
 * torbetro.yongsheng.com.provider.qpiprovider.phone. A content resolver routes a URI to
 * whichever provider declares that authority, so changing the string here means changing that
 * declaration as well. A single path segment names one table. A path of several segments names a
 * join of those tables, as the comments on those constants say. The URIs ending in getTableName()
 * take their last segment from the model classes when this class is first initialized, so whatever
 * those methods return is the path that has to be matched.
 */
public class QPIPhoneProvider extends ContentProvider {

    // 检查点二级目录数据
    public static final Uri EQUIPMENT_ONE_DISTINCT_URI = Uri
            .parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/equipment_task/distinct");

    // 检查点二级目录数据
    public static final Uri EQUIPMENT_TWO_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/distinct");
    
    //检查点隶属数据
    public static final Uri EQUIPMENT_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_task");
    //检查记录数据
    public static final Uri EQUIPMENT_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_record");
    //检查记录与检查点连接查询
    public static final Uri EQUIPMENT_LINK_QUERY_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/equipment_record");
    //检查点数据与隶属数据连接查询
    public static final Uri EQUIPMENT_TASK_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task");
    //检查上报与隶属数据连接查询
    public static final Uri EQUIPMENT_TASK_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_task/equipment_record");
    //根据检查类型查询检查点数据
    public static final Uri EQUIPMENT_INFOR_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_infor");
    //检查点地址表数据
    public static final Uri EQUIPMENT_ADDR_RULE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipaddr_ruleinfor");
    //连接查询规则表，功能与检查点的数据连接查询的规则一致
    public static final Uri EQUIPMENT_TASK_ADDRRULE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_task/equipaddr_ruleinfor");

    
    //盘点商品类目表、盘点商品表、工程商品表、商品订单表
    public static final Uri STORE_INVENTORY_CATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_cate");    
    /**
     * Like inventory_cate above, this segment is both a single-table URI and the first segment of
     * a join URI (inventory_good/project_good). Renaming it means updating every constant that
     * contains it.
     */
    public static final Uri STORE_INVENTORY_GOOD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_good");
    /**
     * project_good is also the second segment of STORE_INVENTORY_PROJECT_GOOD_URI. The two
     * constants only stay consistent if they spell it the same way.
     */
    public static final Uri STORE_PROJECT_GOOD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/project_good");
    /**
     * A single-table URI. Its path good_order is not a segment of any join constant in this class.
     */
    public static final Uri STORE_GOOD_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/good_order");
    
    //楼宇表，座椅表
    public static final Uri BUILDING_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/building_table");
    /**
     * location_table is reused as a segment in several join URIs, both first
     * (location_table/equipment_task) and last (.../equipment_task/location_table). The order of
     * segments is what tells those URIs apart.
     */
    public static final Uri LOCATION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/location_table");    
    
    //盘点物品表关联工程商品表
    public static final Uri STORE_INVENTORY_PROJECT_GOOD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_good/project_good");
    //座椅与检查点连接查询
    public static final Uri EQUIPMENT_LOACTION_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/location_table/equipment_task");
    
    //路由地址表
    public static final Uri EQUIP_ROUTE_ADDR_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/routeaddr_infor");
    //路由地址表和检查点隶属表和座椅表连接查询
    public static final Uri EQUIPMENT_ROUTEADDR_LOCATION_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/routeaddr_infor/equipment_task/location_table"); 
    /**
     * A single-table URI. Nothing else in this class builds a join on equipstate_infor.
     */
    public static final Uri EQUIP_STATE_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipstate_infor");
    /**
     * Differs from EQUIP_ROUTE_ADDR_INFOR_URI only in the path (equiproute_infor versus
     * routeaddr_infor). The two are easy to confuse when registering them with the matcher.
     */
    public static final Uri EQUIP_ROUTE_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equiproute_infor");
    //上报设备与座椅表连接查询
    public static final Uri EQUIPMENT_LOCATION_TASK_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/location_table");
    //座椅上报信息与设备信息,上报标准连接查询
    public static final Uri EQUIP_LOCATION_TASK_RECORD_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/location_table/equipment_infor/equipment_task/equipment_record");
    //商品类别和与对应的二级分类的连接查询
    public static final Uri STORE_CATE_CATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_cate/inventory_cate");
    
    /**
     * The path uses mixed case. UriMatcher compares path segments exactly, so a registration
     * spelled "checkobjecttable" would not match this URI.
     */
    public static final Uri CHECK_OBJECT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/checkObjectTable");
    
    /**
     * A single-table URI for sign_type. No join constant in this class includes that segment.
     */
    public static final Uri SIGN_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/sign_type");
    
    //反馈订单相关uri
    public static final Uri FEEDBACK_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_order");
    /**
     * A single-table URI. Only feedback_order, and not this table, takes part in the feedback join
     * URIs below.
     */
    public static final Uri FEEDBACK_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_record");   
    /**
     * A single-table URI for feedback_users. Matching is exact and case-sensitive, so it must be
     * registered under that same spelling.
     */
    public static final Uri FEEDBACK_USERS_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_users");      
    //反馈订单和工单连接查询
    public static final Uri FEEDBACK_ORDER_AND_REPAIR_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_order/qpi_repair_order");   
    //反馈订单和工单和工单上报连接查询
    public static final Uri FEEDBACK_ORDER_REPAIR_ORDER_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_order/qpi_repair_order/qpi_repair_record");
    
    // 检查点通过二维码另存的URI
    public static final Uri CHECK_POINT_SCAN_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/checkPointScanTable");
    
    // 检查任务相关uri
    public static final Uri INSPECT_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task");
    /**
     * inspect_record stands alone. The joins on inspection results use equipment_record instead,
     * for example inspect_task/equipment_record.
     */
    public static final Uri INSPECT_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_record");
    /**
     * equipment_record also ends EQUIPMENT_TASK_RECORD_URI (equipment_task/equipment_record). Only
     * the first segment separates the two, so they need separate matcher codes.
     */
    public static final Uri INSPECT_TASK_DEVICE_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/equipment_record");
    /**
     * inspect_road is also a single-table URI (INSPECT_ROAD_URI). This two-segment form is the
     * join with inspect_task and does not address the table on its own.
     */
    public static final Uri INSPECT_TASK_ROAD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/inspect_road");
    // 检查任务、检查点和工程连接查询
	public static final Uri INSPECT_LINK_QUERY_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/equipment_infor/project_table");
	// 检查记录和检查点连接查询
	public static final Uri INSPECT_INFOR_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_record");
	// 检查点和检查任务连接查询
	public static final Uri INSPECT_INFOR_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/inspect_task");
	// 检查上报和检查任务、检查点、工程名称连接查询
	public static final Uri RECORD_TASK_DEVICE_PROJECT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_record/inspect_task/equipment_infor/project_table");
	// 工程版本
	public static final Uri INSPECT_PROJECT_VERSION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/project_version");
	// 任务、检查上报和检查点连接查询
	public static final Uri TASK_RECORD_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/equipment_record/equipment_infor");
	// 采集路线表
	public static final Uri INSPECT_ROAD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_road");
	// 检查标准表
	public static final Uri INSPECT_STANDARD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_standard");
	
	
	//固定资产表
	public static final Uri ASSERT_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/asserts_table");
	//仓库表
	public static final Uri STORE_HOUSE_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/store_table");
	//用户行为分析表
	public static final Uri USER_ACTION_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/userActionTable");
	//版本信息表
	public static final Uri VERSION_INFO_OF_FEEDBACK_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/version_info_of_feedback");
	//工单退单原因表
	public static final Uri CLOSE_TASK_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/closeTaskReasonTable");
	//崩溃日志表
	public static final Uri CRASH_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/crash_table");
	// 系统设置表
	public static final Uri SYS_SETTING_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/sysSettingTable");
	// 值班任务座椅表
	public static final Uri QPI_DUTY_LOCATION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_duty_location");
	// 值班任务任务打卡表
	public static final Uri TASK_DUTY_LOCATION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_duty_location/qpi_task");
	// 二级评估标准
	public static final Uri QPI_SUB_STANDARD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_subStandard");
	//机房管理模块
	//机房
	public static final Uri MACHINE_ROOM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/machine_room");
	//故障代码
	public static final Uri FAULT_CODE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/fault_code");
	//工程和版本
	public static final Uri PROJECT_AND_VERSION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/project_table/project_version");
	//知识库
	public static final Uri KNOWLEDGE_BASE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/knowledge_base");
	// 设备机房表
	public static final Uri ENGINE_ROOM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_engine_room");
	// 设备系统
	public static final Uri DEVICE_SYSTEM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_device_system");
	// 用户条件
	public static final Uri USER_CONDITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user_condition");	
	// 人员岗位表
	public static final Uri POST_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/post_detail");
	// BI用户表
	public static Uri BI_USER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_users");	
	// BI合作同事表
	public static Uri BI_COLLEAGUE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_colleague");		
	// BI附件表
	public static Uri BI_ATTACHMENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_attachments");	
	// BI明细任务明细表
	public static Uri BI_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_detail");
	// BI任务问题表
	public static Uri BI_PROBLEM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problem");
	// BI任务问题表类型表
	public static Uri BI_PROBLEM_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problemType");
	// BI问题责任单位表
	public static Uri BI_ACCOUNTABILITY_UNIT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_accountabilityUnit");
	// 问题与问题类型连接查询
	public static Uri BI_PROBLEM_AND_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problem/bi_problemType");
	//问题与问题类型和住宅连接查询--历史问题
	public static Uri BI_PROBLEM_AND_APARTMENT_AND_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problem/bi_apartment/bi_problemType");
	// BI住宅信息表
	public static Uri BI_APARTMENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_apartment");
	// 住宅信息和任务住宅信息表连接查询
	public static Uri BI_APARTMENT_IN_TASK_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_apartment/bi_taskApartmentInfo");
	// BI任务住宅信息表
	public static Uri BI_TASK_APARTMENT_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_taskApartmentInfo");
	// BI任务表
	public static Uri BI_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_task");
	// BI任务住宅信息任务表连接查询
	public static Uri BI_TASK_WITH_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_taskApartmentInfo/bi_task");
	// BI房型表
	public static Uri BI_HOUSE_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseType");
	// BI图纸坐标表
	public static Uri BI_HOUSE_COORFINATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseCoordinate");
	// BI图纸表
	public static Uri BI_HOUSE_TYPE_IMAGE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseTypeImage");
	// BI图纸表与房型表连接查询
	public static Uri BI_HOUSE_TYPE_IMAGE_UNION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseTypeImage/bi_houseType");
	// BI紧急程度表
	public static Uri BI_EMERGENCY_DEGREE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_emergencyDegree");
	// BI施工范围表
	public static Uri BI_CONSTRUCT_SCOPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_constructScope");
	// BI房屋检查项表
	public static Uri BI_HOUSE_CHECK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseCheck");	
	// BI工程配置表
	public static Uri BI_PROJECT_CONFIG_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_projectConfig");
	
	// BI检查项表
	public static Uri BI_CHECK_LIST_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BICheckItem.getTableName());
	// BI交付评估检查项表
	public static Uri BI_CHECK_RESULT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BICheckResult.getTableName());
	// 房屋验收信息表
	public static Uri BI_ACCEPTANCE_RESULT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIAcceptanceResult.getTableName());
	// BI满意度评估表
	public static Uri BI_SATISFACTION_DEGEE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + SatisfyInfo.getTableName());
	// 施工质量保证评估表
	public static Uri BI_EVALUATE_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIEvaluateRecord.getTableName());
	// 施工过程巡查评估表
	public static Uri BI_PATROL_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIPatrolRecord.getTableName());
	// 水电表记录
	public static Uri BI_METER_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIMeterRecord.getTableName());

	/**
	 * Built with NO_MATCH as the code for the root, so match() returns UriMatcher.NO_MATCH (-1)
	 * for any URI that was never added. It is static, so it is shared by all instances. Each path
	 * passed to addURI has to equal the path of the constant above exactly, segment by segment.
	 * For example, EQUIPMENT_TASK_INFOR_URI is only recognized as
	 * "equipment_infor/equipment_task".
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Starts as null. Anything that queries through it has to run after it has been assigned.
	 */
	private SQLiteDatabase qpiDB = null;
	/**
	 * Starts as null, like qpiDB. Each provider instance holds its own reference, unlike the
	 * static matcher above.
	 */
	private DatabaseHelper dbHelper = null;
}
