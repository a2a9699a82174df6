package com.talvifen.provider;

import android.content.ContentProvider;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.SatisfyInfo;

/**
 * Content provider whose SQLite schema is kept in step by the inner DatabaseHelper.
 */
public class QPIPhoneProvider extends ContentProvider {

	/**
	 * Upgrades the provider's SQLite schema one version step at a time. Each step checks for a
	 * table or column before creating or adding it.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		// Applies every schema step from oldVersion up to newVersion; each step only adds
		// what is not there yet, so it can safely run again.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Starts at oldVersion rather than oldVersion + 1 because each branch is numbered by
			// the version it upgrades from.
			int ver = oldVersion;
			// Steps run for every ver from oldVersion up to newVersion - 1, and the branch
			// numbered N moves the schema from version N to N + 1. Example: oldVersion 3 and
			// newVersion 6 run steps 3, 4 and 5, in that order. Being a do-while, the step for
			// oldVersion runs before the bound is first tested. Numbers with no branch (28, 55,
			// 80) pass through and change nothing. A new step numbered N runs only when newVersion
			// is at least N + 1.
			do {
				if (ver == 1) {
					if (!checkIfColumnExist(db, "bi_problem", "repealCount")) {
						// Runs only when the upgrade starts at version 1, since ver never drops
						// below oldVersion.
						db.execSQL("ALTER TABLE bi_problem ADD repealCount TEXT;");
					}
				} else if (ver == 2) {
					if (!checkIfColumnExist(db, "bi_problem", "repeatCount")) {
						db.execSQL("ALTER TABLE bi_problem ADD repeatCount TEXT;");
					}

				} else if (ver == 3) {
					// 增加字段entourage 陪同人员
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "entourage")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD entourage TEXT;");
					}
				} else if (ver == 4) {
					// 新建房间坐标对照表
					if (!checkIfTableExist(db, "bi_houseCoordinate")) {
						// Every coordinate column here is TEXT. The CREATE already includes
						// roomTypeName and userId, which steps 31 and 71 later try to add to this
						// table.
						db.execSQL("CREATE table bi_houseCoordinate (ID integer primary key autoincrement, editRoomTypeId TEXT,roomTypeName TEXT,upperLeftCorrdinateX TEXT,upperLeftCorrdinateY TEXT,lowerRightCorrdinateX TEXT,lowerRightCorrdinateY TEXT,roomTypeId TEXT,htFileId TEXT,userId TEXT);");
					}
				} else if (ver == 5) {
					// 在房子列表中新增建筑性质
					if (!checkIfColumnExist(db, "bi_apartment", "biApartmentBuildingProperty")) {
						db.execSQL("ALTER TABLE bi_apartment ADD biApartmentBuildingProperty TEXT;");
					}
				} else if (ver == 6) {
					// 在新增问题列表中新增答复客户期限
					if (!checkIfColumnExist(db, "bi_problem", "biReplyCustomerDeadLine")) {
						db.execSQL("ALTER TABLE bi_problem ADD biReplyCustomerDeadLine TEXT;");
					}
					// 在新增问题列表中新增回复客户日期
					if (!checkIfColumnExist(db, "bi_problem", "replyCustomerDate")) {
						// Each column in this step has its own guard, so a table that already has
						// some of them gets only the missing ones.
						db.execSQL("ALTER TABLE bi_problem ADD replyCustomerDate TEXT;");
					}

					// 在新增问题列表中新增问题分类
					if (!checkIfColumnExist(db, "bi_problem", "taskType")) {
						db.execSQL("ALTER TABLE bi_problem ADD taskType TEXT;");
					}

					// 在新增问题列表中新增问题对象信息
					if (!checkIfColumnExist(db, "bi_problem", "ownerInfor")) {
						db.execSQL("ALTER TABLE bi_problem ADD ownerInfor TEXT;");
					}

					// 在新增问题列表中新增联系电话
					if (!checkIfColumnExist(db, "bi_problem", "ContactPhone")) {
						db.execSQL("ALTER TABLE bi_problem ADD ContactPhone TEXT;");
					}

					// 在新增问题列表中新增联系人姓名
					if (!checkIfColumnExist(db, "bi_problem", "ContactName")) {
						db.execSQL("ALTER TABLE bi_problem ADD ContactName TEXT;");
					}

					// 在新增问题列表中新增联系人地址
					if (!checkIfColumnExist(db, "bi_problem", "ContactAddress")) {
						db.execSQL("ALTER TABLE bi_problem ADD ContactAddress TEXT;");
					}

					// 在新增问题列表中新增问题类别
					if (!checkIfColumnExist(db, "bi_problem", "questionType")) {
						db.execSQL("ALTER TABLE bi_problem ADD questionType TEXT;");
					}

					// 在新增问题列表中新增任务来源
					if (!checkIfColumnExist(db, "bi_problem", "taskSource")) {
						db.execSQL("ALTER TABLE bi_problem ADD taskSource TEXT;");
					}
				} else if (ver == 7) {
					// 在新增问题列表中新增问题对象信息id
					if (!checkIfColumnExist(db, "bi_problem", "ownerInforid")) {
						db.execSQL("ALTER TABLE bi_problem ADD ownerInforid TEXT;");
					}

					// 在问题详情中增加记录类型
					if (!checkIfColumnExist(db, "bi_detail", "recordType")) {
						db.execSQL("ALTER TABLE bi_detail ADD recordType TEXT;");
					}
				} else if (ver == 8) {
					if (!checkIfColumnExist(db, "bi_problem", "quesTaskCode")) {
						db.execSQL("ALTER TABLE bi_problem ADD quesTaskCode TEXT;");
					}
					
				} else if (ver == 9) {
					if (!checkIfColumnExist(db, "bi_apartment", "openWeChatFlag")) {
						db.execSQL("ALTER TABLE bi_apartment ADD openWeChatFlag TEXT;");
					}
				} else if (ver == 10) {
					if (!checkIfColumnExist(db, "bi_houseCheck", "state")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD state TEXT;");
					}
					//在房子管理表中新加交付状态字段
					if (!checkIfColumnExist(db, "bi_apartment", "deliverState")) {
						db.execSQL("ALTER TABLE bi_apartment ADD deliverState TEXT;");
					}
				}else if(ver == 11){
					//在新增问题列表中新增终止日期相关字段
					if(!checkIfColumnExist(db, "bi_problem", "finishDate")){
						db.execSQL("ALTER TABLE bi_problem ADD finishDate TEXT;");
					}	
						
					if(!checkIfColumnExist(db, "bi_problem", "closeDate")){
						db.execSQL("ALTER TABLE bi_problem ADD closeDate TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "pauseDate")){
						db.execSQL("ALTER TABLE bi_problem ADD pauseDate TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "invalidDate")){
						db.execSQL("ALTER TABLE bi_problem ADD invalidDate TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "reason")){
						db.execSQL("ALTER TABLE bi_problem ADD reason TEXT;");
					}
					
					if(!checkIfColumnExist(db, "bi_problem", "applicant")){
						db.execSQL("ALTER TABLE bi_problem ADD applicant TEXT;");
					}
										
					//在新增问题表中加入期限字段
					if(!checkIfColumnExist(db, "bi_problem", "biPauseDeadline")){
						db.execSQL("ALTER TABLE bi_problem ADD biPauseDeadline TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_problem", "updateDate")){
						db.execSQL("ALTER TABLE bi_problem ADD updateDate TEXT;");
					}
					
				}else if(ver == 12){
					//在问题表中增加楼栋名称
					if(!checkIfColumnExist(db, "bi_problem", "biApartmentBuildingName")){
						db.execSQL("ALTER TABLE bi_problem ADD biApartmentBuildingName TEXT;");
					}
					//在问题表中增加部位名称
					if(!checkIfColumnExist(db, "bi_problem", "biApartmentName")){
						db.execSQL("ALTER TABLE bi_problem ADD biApartmentName TEXT;");
					}
					
					//在问题表中增加通过日期
					if(!checkIfColumnExist(db, "bi_problem", "disposeDate")){
						db.execSQL("ALTER TABLE bi_problem ADD disposeDate TEXT;");
					}	
					
				}else if (ver == 13) {
					//在bi_houseCheck表中添加用户id字段
					if (!checkIfColumnExist(db, "bi_houseCheck", "userId")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD userId TEXT;");
					}
					//在问题类型表中添加用户id字段
					if (!checkIfColumnExist(db, "bi_problemType", "userId")) {
						db.execSQL("ALTER TABLE bi_problemType ADD userId TEXT;");
					}
				}else if (ver == 14) {
					//删除删除标志为'0'的问题类型，并清除问题类型版本记录
					db.delete("bi_problemType", "biProblemTypeDeleteFlag='0'", null);
					// Step 14 removes data rather than adding schema, and neither delete has a
					// guard. Every upgrade whose range covers 14 runs both. The first delete drops
					// bi_problemType rows whose biProblemTypeDeleteFlag is '0'. This one removes
					// the qpi_version row of type 'problemTypeVersion', so no stored version for
					// problem types remains afterwards. Both where clauses are literals with no
					// placeholders, which is why null whereArgs is passed.
					db.delete("qpi_version", "type='problemTypeVersion'", null);
					
				}else if (ver == 15) {
					//在新增问题列表中新增关注相关字段
					if(!checkIfColumnExist(db, "bi_problem", "followUserId")){
						db.execSQL("ALTER TABLE bi_problem ADD followUserId TEXT;");
					}	
						
					if(!checkIfColumnExist(db, "bi_problem", "followUserName")){
						db.execSQL("ALTER TABLE bi_problem ADD followUserName TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "followUserAccount")){
						db.execSQL("ALTER TABLE bi_problem ADD followUserAccount TEXT;");
					}	
				} else if (ver == 16) {
					//在问题表添加楼层，朝向字段
					if (!checkIfColumnExist(db, "bi_problem", "roomFloor")) {
						db.execSQL("ALTER TABLE bi_problem ADD roomFloor TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "roomOrientation")) {
						db.execSQL("ALTER TABLE bi_problem ADD roomOrientation TEXT;");
					}
				} else if (ver == 17) {
					//在交付管理表添加拒绝原因ID和拒绝原因字段
					if(!checkIfColumnExist(db, "bi_taskApartmentInfo", "refuseReasonId")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD refuseReasonId TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_taskApartmentInfo", "refuseReasonName")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD refuseReasonName TEXT;");
					}
					//在问题类型表添加问题类型全路径描述
					if (!checkIfColumnExist(db, "bi_problemType", "fullDesc")) {
						db.execSQL("ALTER TABLE bi_problemType ADD fullDesc TEXT;");
					}
					//添加isPriorTask字段
					if (!checkIfColumnExist(db, "bi_problem", "isPriorTask")) {
						db.execSQL("ALTER TABLE bi_problem ADD isPriorTask TEXT;");
					}
				} else if (ver == 18) {
					//在问题表添加楼盘名称字段
					if (!checkIfColumnExist(db, "bi_problem", "projectName")) {
						db.execSQL("ALTER TABLE bi_problem ADD projectName TEXT;");
					}
				} else if (ver == 19) {
					//创建楼盘配置表
					if(!checkIfTableExist(db, "bi_projectConfig")) {
				        // The CREATE text comes from QPITableCreationScript. The guard is by table
				        // name only.
				        db.execSQL(QPITableCreationScript.BI_PROJECT_CONFIG_TABLE_CREATE);
				    }
				} else if (ver == 20) {
					//交付管理表添加查房完成时间字段
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "checkFinishedDate")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD checkFinishedDate TEXT;");
					}
				}else if (ver == 21) {
					//交付管理添加压力检测字段
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "pressureRecord")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD pressureRecord TEXT;");
					}
				} else if (ver == 22) {
					//任务表添加负责人Id、负责人Name字段
					if (!checkIfColumnExist(db, "bi_task", "directorId")) {
						db.execSQL("ALTER TABLE bi_task ADD directorId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_task", "directorName")) {
						db.execSQL("ALTER TABLE bi_task ADD directorName TEXT;");
					}
				} else if (ver == 23) {
					//问题表添加楼栋ID字段
					if (!checkIfColumnExist(db, "bi_problem", "biApartmentBuildingId")) {
						db.execSQL("ALTER TABLE bi_problem ADD biApartmentBuildingId TEXT;");
					}
				} else if (ver == 24) {
					if (!checkIfColumnExist(db, "bi_houseCheck", "groupName")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD groupName TEXT;");
					}
				} else if (ver == 25) {
					if (!checkIfColumnExist(db, "bi_problemType", "serviceDesc")) {
						db.execSQL("ALTER TABLE bi_problemType ADD serviceDesc TEXT;");
					}
				} else if (ver == 26) {
					if (!checkIfColumnExist(db, "bi_houseCheck", "sortField")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD sortField TEXT;");
					}
				} else if (ver == 27) {
					if (!checkIfColumnExist(db, "bi_problem", "appointTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD appointTime TEXT;");
					}
				} else if (ver == 29) {
					//问题表添加异常关闭日期字段
					if (!checkIfColumnExist(db, "bi_problem", "unnormalCloseTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD unnormalCloseTime TEXT;");
					}
					//问题表添加异常关闭状态字段
					if (!checkIfColumnExist(db, "bi_problem", "unnormalCloseStatus")) {
						db.execSQL("ALTER TABLE bi_problem ADD unnormalCloseStatus TEXT;");
					}
				} else if (ver == 30) {
					if (!checkIfColumnExist(db, "bi_problem", "problemStage")) {
						db.execSQL("ALTER TABLE bi_problem ADD problemStage TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "maintainFlag")) {
						db.execSQL("ALTER TABLE bi_problem ADD maintainFlag TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "biProblemCategoryCreate")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemCategoryCreate TEXT;");
					}
				} else if (ver == 31) {
					if (!checkIfColumnExist(db, "bi_problem", "roomTypeName")) {
						db.execSQL("ALTER TABLE bi_problem ADD roomTypeName TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_houseCoordinate", "roomTypeName")) {
						// On a database that got bi_houseCoordinate from step 4, this column
						// already exists and the guard skips the ALTER.
						db.execSQL("ALTER TABLE bi_houseCoordinate ADD roomTypeName TEXT;");
					}
				} else if (ver == 32) {
					if (!checkIfColumnExist(db, "bi_problem", "delayNumber")) {
						db.execSQL("ALTER TABLE bi_problem ADD delayNumber TEXT;");
					}
				} else if (ver == 33) {
					if (!checkIfColumnExist(db, "bi_problem", "problemLibraryName")) {
						db.execSQL("ALTER TABLE bi_problem ADD problemLibraryName TEXT;");
					}
				} else if (ver == 34) {
					if (!checkIfColumnExist(db, "bi_apartment", "roomStatus")) {
						db.execSQL("ALTER TABLE bi_apartment ADD roomStatus TEXT;");
					}
				} else if (ver == 35) {
					if (!checkIfColumnExist(db, "bi_problem", "complaintFlag")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintFlag TEXT;");
					}
				} else if (ver == 36) {
					if (!checkIfColumnExist(db, "bi_constructScope", "isThirdUnit")) {
						// This is the only step touching bi_constructScope. The table must already
						// exist, or the ALTER throws and the whole upgrade rolls back.
						db.execSQL("ALTER TABLE bi_constructScope ADD isThirdUnit TEXT;");
					}
				} else if (ver == 37) {
					if (!checkIfColumnExist(db, "bi_problem", "delayReason")) {
						db.execSQL("ALTER TABLE bi_problem ADD delayReason TEXT;");
					}
				} else if (ver == 38) {
					if (!checkIfColumnExist(db, "bi_problem", "quickServiceFlag")) {
						// With DEFAULT '0', existing rows read '0' after the ALTER instead of
						// NULL. Columns added without a default leave existing rows NULL.
						db.execSQL("ALTER TABLE bi_problem ADD quickServiceFlag TEXT DEFAULT '0';");
					}
				} else if (ver == 39) {
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "confirmGuids")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD confirmGuids TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "confirmGuidsSync")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD confirmGuidsSync TEXT;");
					}
				} else if (ver == 40) {
					if (!checkIfColumnExist(db, "bi_problem", "refuseStaffFlag")) {
						// Existing rows get '0', as with quickServiceFlag in step 38.
						db.execSQL("ALTER TABLE bi_problem ADD refuseStaffFlag TEXT DEFAULT '0';");
					}
				} else if (ver == 41) {
					if (!checkIfColumnExist(db, "bi_problem", "biOriUserAccount")) {
						db.execSQL("ALTER TABLE bi_problem ADD biOriUserAccount TEXT;");
					}
				} else if (ver == 42) {
					if (!checkIfColumnExist(db, "bi_problem", "processFinishDate")) {
						db.execSQL("ALTER TABLE bi_problem ADD processFinishDate TEXT;");
					}
				} else if (ver == 43) {
					if (!checkIfColumnExist(db, "bi_detail", "moduleType")) {
						db.execSQL("ALTER TABLE bi_detail ADD moduleType TEXT;");
					}
				} else if (ver == 44) {
					if (!checkIfColumnExist(db, "bi_problem", "refuseCJSFlag")) {
						// Existing rows get '0', as in steps 38 and 40.
						db.execSQL("ALTER TABLE bi_problem ADD refuseCJSFlag TEXT DEFAULT '0';");
					}
				} else if (ver == 45) {
					if (!checkIfColumnExist(db, "bi_problem", "reportProcess")) {
						db.execSQL("ALTER TABLE bi_problem ADD reportProcess TEXT;");
					}
				} else if (ver == 46) {
					if (!checkIfColumnExist(db, "bi_task", "createDate")) {
						db.execSQL("ALTER TABLE bi_task ADD createDate TEXT;");
					}
				} else if (ver == 47) {
					if (!checkIfColumnExist(db, "bi_problem", "separateOriProblemId")) {
						db.execSQL("ALTER TABLE bi_problem ADD separateOriProblemId TEXT;");
					}
				} else if (ver == 48) {
					if (!checkIfColumnExist(db, "bi_apartment", "maintainAssistantId")) {//维修人员id
						db.execSQL("ALTER TABLE bi_apartment ADD maintainAssistantId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_apartment", "maintainAssistantName")) {//维修人员姓名
						db.execSQL("ALTER TABLE bi_apartment ADD maintainAssistantName TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_apartment", "maintainAssistantAccount")) {//维修人员账号
						db.execSQL("ALTER TABLE bi_apartment ADD maintainAssistantAccount TEXT;");
					}
				} else if (ver == 49) {
					if (!checkIfColumnExist(db, "bi_problem", "callId")) {
						db.execSQL("ALTER TABLE bi_problem ADD callId TEXT;");
					}
				} else if (ver == 50) {
					if (!checkIfColumnExist(db, "bi_problem", "responsibilityDepart")) {
						db.execSQL("ALTER TABLE bi_problem ADD responsibilityDepart TEXT;");
					}
				} else if (ver == 51) {
					if (!checkIfColumnExist(db, "bi_problem", "responsibilitySide")) {
						db.execSQL("ALTER TABLE bi_problem ADD responsibilitySide TEXT;");
					}
				} else if (ver == 52) {
					if (!checkIfColumnExist(db, "bi_problem", "helpUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD helpUserId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "helpUserName")) {
						db.execSQL("ALTER TABLE bi_problem ADD helpUserName TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "helpUserAccount")) {
						db.execSQL("ALTER TABLE bi_problem ADD helpUserAccount TEXT;");
					}
				} else if (ver == 53) {
					if (!checkIfColumnExist(db, "bi_problem", "separateOriProblemCode")) {
						db.execSQL("ALTER TABLE bi_problem ADD separateOriProblemCode TEXT;");
					}
				} else if (ver == 54) {
					// ALTER TABLE on project_table throws if that table does not exist at this
					// point, because the column check then returns false.
					if (!checkIfColumnExist(db, "project_table", "companyId")) {
						db.execSQL("ALTER TABLE project_table ADD companyId TEXT;");
					}
				} else if(ver == 56){
					if (!checkIfColumnExist(db, "bi_problem", "oemCheckStatus")) {
						db.execSQL("ALTER TABLE bi_problem ADD oemCheckStatus TEXT;");
					}
				} else if(ver == 57){
					if (!checkIfColumnExist(db, "bi_problem", "biProblemAccounqpitabtabilityUnitName")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemAccounqpitabtabilityUnitName TEXT;");
					} 
				} else if (ver == 58) {
					if (!checkIfColumnExist(db, "bi_attachments", "doModified")) {
						db.execSQL("ALTER TABLE bi_attachments ADD doModified TEXT;");
					} 
				} else if (ver == 59) {
					if (!checkIfColumnExist(db, "bi_attachments", "netURl")) {
						db.execSQL("ALTER TABLE bi_attachments ADD netURl TEXT;");
					} 
				} else if (ver == 60) {
					if (!checkIfColumnExist(db, "bi_detail", "biDetailSubmitUserPhone")) {
						db.execSQL("ALTER TABLE bi_detail ADD biDetailSubmitUserPhone TEXT;");
					} 
				} else if (ver == 61) {
					if (!checkIfColumnExist(db, "bi_problem", "complaintLevel")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintLevel TEXT;");
					} 
				} else if (ver == 62) {
					//APP端问题类型可以维护个人常用
					if (!checkIfColumnExist(db, "bi_problemType", "isCollected")) {
						db.execSQL("ALTER TABLE bi_problemType ADD isCollected TEXT;");
					}
					
					if (!checkIfColumnExist(db, "bi_problemType", "historyTime")) {
						db.execSQL("ALTER TABLE bi_problemType ADD historyTime TEXT;");
					}
				} else if (ver == 63) {
					//检查项表
					if (!checkIfTableExist(db, BICheckItem.getTableName())) {
				        // The guard checks getTableName() and the CREATE runs getTableCreate(). An
				        // existing table is skipped only when both name the same table.
				        db.execSQL(BICheckItem.getTableCreate());
				    }
					
					
				}else if(ver == 64){
					//任务表中添加字段礼品份数、水电表、自检标准（任务类型）、验收标准ids、二维码路径
					if(!checkIfColumnExist(db, "bi_task", "gift")){
						db.execSQL("ALTER TABLE bi_task ADD gift TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "meter")){
						db.execSQL("ALTER TABLE bi_task ADD meter TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "standards")){
						db.execSQL("ALTER TABLE bi_task ADD standards TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "acceptStandardIds")){
						db.execSQL("ALTER TABLE bi_task ADD acceptStandardIds TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "qrCodePath")){
						db.execSQL("ALTER TABLE bi_task ADD qrCodePath TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "handleNode")){
						db.execSQL("ALTER TABLE bi_task ADD handleNode TEXT;");
					}
				}else if(ver == 65){
					//自检项、验收项填写结果表
					if (!checkIfTableExist(db, BICheckResult.getTableName())) {
				        // Each result table is checked and created on its own, so one existing
				        // table does not stop the other from being created.
				        db.execSQL(BICheckResult.getTableCreate());
				    }
					if (!checkIfTableExist(db, BIAcceptanceResult.getTableName())) {
				        db.execSQL(BIAcceptanceResult.getTableCreate());
				    }
				} else if (ver == 66) {
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_AS_ID)) {
						// The same constant names the column in both the check and the ALTER. It
						// is concatenated into the SQL, so it must be a bare identifier.
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_AS_ID + " TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", QPITableCollumns.CN_AS_ID)) {
						db.execSQL("ALTER TABLE bi_problem ADD " + QPITableCollumns.CN_AS_ID + " TEXT;");
					}
					//水电费抄表
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "meterFile")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD meterFile TEXT;");
					}
				} else if (ver == 67) {
					if (!checkIfColumnExist(db, "bi_apartment", "payupState")) {
						db.execSQL("ALTER TABLE bi_apartment ADD payupState TEXT;");
					}
				} else if (ver == 68) {
					if (!checkIfColumnExist(db, "bi_problem", "sudoku")) {
						db.execSQL("ALTER TABLE bi_problem ADD sudoku TEXT;");
					}
				} else if (ver == 69) {
					if(!checkIfColumnExist(db, "bi_task", "specialItem")){
						db.execSQL("ALTER TABLE bi_task ADD specialItem TEXT;");
					}
				} else if (ver == 70) {
					if (!checkIfColumnExist(db, "bi_attachments", "useType")) {
						db.execSQL("ALTER TABLE bi_attachments ADD useType TEXT;");
					}
				} else if (ver == 71) {
					if (!checkIfColumnExist(db, "bi_houseCoordinate", "userId")) {
						// Already part of step 4's CREATE for bi_houseCoordinate, so the ALTER
						// runs only on a table that lacks it.
						db.execSQL("ALTER TABLE bi_houseCoordinate ADD userId TEXT;");
					}
				} else if (ver == 72) {
					if (!checkIfColumnExist(db, "bi_task", "rangeName")) {
						db.execSQL("ALTER TABLE bi_task ADD rangeName TEXT;");
					}
				} else if (ver == 73) {
					if (!checkIfColumnExist(db, "bi_task", "hasCheckHouseCount")) {
						db.execSQL("ALTER TABLE bi_task ADD hasCheckHouseCount TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_task", "defectNum")) {
						db.execSQL("ALTER TABLE bi_task ADD defectNum TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_task", "defectHouseNum")) {
						db.execSQL("ALTER TABLE bi_task ADD defectHouseNum TEXT;");
					}
				} else if (ver == 74) {
					if (!checkIfColumnExist(db, "bi_problem", "problemNature")) {
						db.execSQL("ALTER TABLE bi_problem ADD problemNature TEXT;");
					}
				} else if (ver == 75) {
					if (!checkIfTableExist(db, SatisfyInfo.getTableName())) {
				        // Same pattern as step 65: two tables, each created only if its name is
				        // absent.
				        db.execSQL(SatisfyInfo.getTableCreate());
				    }
					if (!checkIfTableExist(db, BIEvaluateRecord.getTableName())) {
				        db.execSQL(BIEvaluateRecord.getTableCreate());
				    }
				} else if (ver == 76) {
					//用户表中增加员工编号身份证号头像
					if (!checkIfColumnExist(db, "qpi_users", "serialNumber")) {
						db.execSQL("ALTER TABLE qpi_users ADD serialNumber TEXT;");
					}
					
					if (!checkIfColumnExist(db, "qpi_users", "identityNumber")) {
						db.execSQL("ALTER TABLE qpi_users ADD identityNumber TEXT;");
					}
					
					if (!checkIfColumnExist(db, "qpi_users", "icon")) {
						db.execSQL("ALTER TABLE qpi_users ADD icon TEXT;");
					}
					
					//岗位表中新增数据
					if (!checkIfColumnExist(db, "position_table", "postName")) {
						db.execSQL("ALTER TABLE position_table ADD postName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "postAliasName")) {
						db.execSQL("ALTER TABLE position_table ADD postAliasName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "departId")) {
						db.execSQL("ALTER TABLE position_table ADD departId TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "departName")) {
						db.execSQL("ALTER TABLE position_table ADD departName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "orgId")) {
						db.execSQL("ALTER TABLE position_table ADD orgId TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "orgName")) {
						db.execSQL("ALTER TABLE position_table ADD orgName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "typeRoleCode")) {
						db.execSQL("ALTER TABLE position_table ADD typeRoleCode TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "typeRoleName")) {
						db.execSQL("ALTER TABLE position_table ADD typeRoleName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "routePathName")) {
						db.execSQL("ALTER TABLE position_table ADD routePathName TEXT;");
					}
				} else if (ver == 77) {
					//问题记录中，增加服务类型，创建者信息，计划开始时间、计划结束时间、计划挂起时间
					if (!checkIfColumnExist(db, "bi_problem", "planStartTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD planStartTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "planEndTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD planEndTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "planHangupTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD planHangupTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "serviceData")) {
						db.execSQL("ALTER TABLE bi_problem ADD serviceData TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "createUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD createUserId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "createUserName")) {
						db.execSQL("ALTER TABLE bi_problem ADD createUserName TEXT;");
					}
				} else if (ver == 78) {
					//问题记录中，增加提交工单时间和挂起时间
					if (!checkIfColumnExist(db, "bi_problem", "startDate")) {
						db.execSQL("ALTER TABLE bi_problem ADD startDate TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "hangupTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD hangupTime TEXT;");
					}
				} else if (ver == 79) {
					//评价系统
					if (!checkIfColumnExist(db, "bi_problem", "addEvaluation")) {
						db.execSQL("ALTER TABLE bi_problem ADD addEvaluation TEXT;");
					}
				} else if (ver == 81) {
					//问题详情中，增加计划开始时间、计划结束时间
					if (!checkIfColumnExist(db, "bi_detail", "planStartTime")) {
						db.execSQL("ALTER TABLE bi_detail ADD planStartTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_detail", "planEndTime")) {
						db.execSQL("ALTER TABLE bi_detail ADD planEndTime TEXT;");
					}
				} else if(ver == 82){
					//问题记录、移动工单中，增加匿名投诉字样
					if (!checkIfColumnExist(db, "bi_detail", "isAnonymity")) {
						db.execSQL("ALTER TABLE bi_detail ADD isAnonymity TEXT;");
					}
				} else if(ver == 83){
					// 问题类型需要关联费用项
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_CHARGE_ITEM_ID)) {
						// As in step 66, the charge-item constants are concatenated into the SQL
						// and must be bare identifiers. Each must match what the check looks for.
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_CHARGE_ITEM_ID + " TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_CHARGE_ITEM_NAME)) {
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_CHARGE_ITEM_NAME + " TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_CHARGE_ITEM_CODE)) {
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_CHARGE_ITEM_CODE + " TEXT;");
					}
				} else if(ver == 84){
					//支付款生成改造
					if (!checkIfColumnExist(db, "bi_problem", "taskChargeDto")) {
						db.execSQL("ALTER TABLE bi_problem ADD taskChargeDto TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "needPay")) {
						db.execSQL("ALTER TABLE bi_problem ADD needPay TEXT;");
					}
				} else if(ver == 85){
					//扫码支付生成url
					if (!checkIfColumnExist(db, "bi_detail", "payUrl")) {
						db.execSQL("ALTER TABLE bi_detail ADD payUrl TEXT;");
					}
				} else if(ver == 86){
					if (!checkIfColumnExist(db, "bi_problem", "receiveDate")) {
						db.execSQL("ALTER TABLE bi_problem ADD receiveDate TEXT;");
					}
				} else if(ver == 87){
					//增加预约开始时间
					if (!checkIfColumnExist(db, "bi_problem", "appointmentStartTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD appointmentStartTime TEXT;");
					}
				} else if(ver == 88){
					//增加预约结束时间
					if (!checkIfColumnExist(db, "bi_problem", "appointmentEndTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD appointmentEndTime TEXT;");
					}
				} else if(ver == 89){
					if (!checkIfColumnExist(db, "bi_problem", "biProblemCheckUserName")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemCheckUserName TEXT;");
					}
				} else if(ver == 90){
					if (!checkIfColumnExist(db, "bi_problem", "biProblemCheckUserAccount")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemCheckUserAccount TEXT;");
					}
				} else if(ver == 91){
					if (!checkIfColumnExist(db, "bi_detail", "jobName")) {
						db.execSQL("ALTER TABLE bi_detail ADD jobName TEXT;");
					}
				} else if(ver == 92){
					if (!checkIfColumnExist(db, "qpi_users", "mobileWorking")) {
						db.execSQL("ALTER TABLE qpi_users ADD mobileWorking TEXT;");
					}
					if (!checkIfColumnExist(db, "position_table", "projectIds")) {
						db.execSQL("ALTER TABLE position_table ADD projectIds TEXT;");
					}
				} else if(ver == 93){
					if (!checkIfColumnExist(db, "bi_detail", "isForeignReply")) {
						db.execSQL("ALTER TABLE bi_detail ADD isForeignReply TEXT;");
					}
				} else if(ver == 94){
					if (!checkIfColumnExist(db, "bi_problem", "isProcessed")) {
						db.execSQL("ALTER TABLE bi_problem ADD isProcessed TEXT;");
					}
				} else if(ver == 95){
					if (!checkIfTableExist(db, BIPatrolRecord.getTableName())) {
				        // Created only when no table with this name exists.
				        db.execSQL(BIPatrolRecord.getTableCreate());
				    }
					
				} else if(ver == 96){
					if(!checkIfColumnExist(db, "bi_problem", "objectUserId")){
						db.execSQL("ALTER TABLE bi_problem ADD objectUserId TEXT;");
					}	
						
					if(!checkIfColumnExist(db, "bi_problem", "objectUserName")){
						db.execSQL("ALTER TABLE bi_problem ADD objectUserName TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "objectUserAccount")){
						db.execSQL("ALTER TABLE bi_problem ADD objectUserAccount TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_problem", "objectInsiders")){
						db.execSQL("ALTER TABLE bi_problem ADD objectInsiders TEXT;");
					}	
				} else if(ver == 97){
					if(!checkIfColumnExist(db, "bi_problem", "shouldEvaluation")){
						db.execSQL("ALTER TABLE bi_problem ADD shouldEvaluation TEXT;");
					}	
					if(!checkIfColumnExist(db, "bi_problem", "hasEvaluation")){
						db.execSQL("ALTER TABLE bi_problem ADD hasEvaluation TEXT;");
					}	
				} else if(ver == 98){
					if(!checkIfColumnExist(db, "bi_problem", "evaluationAccount")){
						db.execSQL("ALTER TABLE bi_problem ADD evaluationAccount TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "processFinishedUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD processFinishedUserId TEXT;");
					}
				} else if (ver == 99) {
		        	if(!checkIfColumnExist(db, "bi_problem", "sourceType")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD sourceType TEXT;");
		        	}  
				} else if (ver == 100) {
		        	if(!checkIfColumnExist(db, "bi_problem", "dcQuesTaskCode")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD dcQuesTaskCode TEXT;");
		        	}  
				} else if (ver == 101) {
		        	if(!checkIfColumnExist(db, "qpi_users", "employeeType")){                
		        		db.execSQL("ALTER TABLE qpi_users ADD employeeType TEXT;");
		        	} 
		        	
				} else if (ver == 102) {
					//到访写跟进记录时填到访起始时间和结束时间
		    		if(!checkIfColumnExist(db, "bi_problem", "stripLine")){
		    			db.execSQL("ALTER TABLE bi_problem ADD stripLine TEXT;");
		    		}
		    		//到访起始时间
		        	if(!checkIfColumnExist(db, "bi_problem", "visitStartDate")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD visitStartDate TEXT;");
		        	}  
		        	//到访结束时间
		        	if(!checkIfColumnExist(db, "bi_problem", "visitEndDate")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD visitEndDate TEXT;");
		        	} 
		        	//是否重启跟进
		        	if (!checkIfColumnExist(db, "bi_problem", "isRestart")) {
		        			db.execSQL("ALTER TABLE bi_problem ADD isRestart TEXT;");
					}
		        	//重启跟进人
		        	if (!checkIfColumnExist(db, "bi_problem", "restartUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD restartUserId TEXT;");
					}
				} else if (ver == 103) {
					//问题类型表增加到访条线字段
		    		if(!checkIfColumnExist(db, "bi_problemType", "stripLine")){
		    			db.execSQL("ALTER TABLE bi_problemType ADD stripLine TEXT;");
		    		}
				} else if (ver == 104) {
					//问题详情表增加子工单、母工单id
		    		if(!checkIfColumnExist(db, "bi_detail", "sonProblemId")){
		    			db.execSQL("ALTER TABLE bi_detail ADD sonProblemId TEXT;");
		    		}
		    		if(!checkIfColumnExist(db, "bi_detail", "parentProblemId")){
		    			db.execSQL("ALTER TABLE bi_detail ADD parentProblemId TEXT;");
		    		}
				} else if (ver == 105) {
					//问题表、问题详情表添加管家提成、服务商提成字段
		    		if(!checkIfColumnExist(db, "bi_problem", "housekeeperCommission")){
		    			db.execSQL("ALTER TABLE bi_problem ADD housekeeperCommission TEXT;");
		    		}
		    		if(!checkIfColumnExist(db, "bi_problem", "serverCommission")){
		    			db.execSQL("ALTER TABLE bi_problem ADD serverCommission TEXT;");
		    		}
		    		// bi_problem and bi_detail each get their own housekeeperCommission and
		    		// serverCommission. Each pair is checked against its own table.
		    		if(!checkIfColumnExist(db, "bi_detail", "housekeeperCommission")){
		    			db.execSQL("ALTER TABLE bi_detail ADD housekeeperCommission TEXT;");
		    		}
		    		if(!checkIfColumnExist(db, "bi_detail", "serverCommission")){
		    			db.execSQL("ALTER TABLE bi_detail ADD serverCommission TEXT;");
		    		}
				}else if (ver == 106) {
					if (!checkIfTableExist(db, BIMeterRecord.getTableName())) {
				        // Creates the table that steps 114 and 118 extend. Ascending order means
				        // this step runs before them in any pass that covers all three.
				        db.execSQL(BIMeterRecord.getTableCreate());
				    }
				}else if (ver == 107) {					
					//岗位表中新增岗位层级（idmPost）、idm岗位所属部门Id（postOrgId）和idm岗位层级（postHierarchy）数据
					if (!checkIfColumnExist(db, "position_table", "postOrgId")) {
						db.execSQL("ALTER TABLE position_table ADD postOrgId TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "idmPost")) {
						db.execSQL("ALTER TABLE position_table ADD idmPost TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "postHierarchy")) {
						db.execSQL("ALTER TABLE position_table ADD postHierarchy TEXT;");
					}
				}else if (ver == 108) {
					//标记投诉级别
					//complaintsLevel（投诉级别）   和 complaintsLevelName（投诉级别名称）
					if (!checkIfColumnExist(db, "bi_problem", "complaintsLevel")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintsLevel TEXT;");
					}
					
					if (!checkIfColumnExist(db, "bi_problem", "complaintsLevelName")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintsLevelName TEXT;");
					}
				}else if (ver == 109) {
					if (!checkIfColumnExist(db, "bi_detail", "fileUrl")) {
						db.execSQL("ALTER TABLE bi_detail ADD fileUrl TEXT;");
					}
				}else if (ver == 110) {
					//新增“是否客户确认”字段、案例标签字段
					if (!checkIfColumnExist(db, "bi_problem", "isConfirmed")) {
						db.execSQL("ALTER TABLE bi_problem ADD isConfirmed TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "caseLabel")) {
						db.execSQL("ALTER TABLE bi_problem ADD caseLabel TEXT;");
					}
				}else if (ver == 111) {
					//问题跟进、历史跟进代办打印字段
					if (!checkIfColumnExist(db, "bi_detail", "quesTaskDesc")) {
						db.execSQL("ALTER TABLE bi_detail ADD quesTaskDesc TEXT;");
					}
				}else if (ver == 112) {
					//加入字段orgCode机构编号
					if (!checkIfColumnExist(db, "project_table", "orgCode")) {
						db.execSQL("ALTER TABLE project_table ADD orgCode TEXT;");
					}
					//加入字段orgdepId
					if (!checkIfColumnExist(db, "project_table", "orgdepId")) {
						db.execSQL("ALTER TABLE project_table ADD orgdepId TEXT;");
					}
				}else if (ver == 113) {
					if (!checkIfColumnExist(db, "project_table", "armProjectId")) {
						db.execSQL("ALTER TABLE project_table ADD armProjectId TEXT;");
					}
				}else if (ver == 114) {
					//在表中新增以下字段
					//cn_meter_qrcode  cn_meter_isoffline  cn_meter_createdate  cn_meter_createuser  cn_meter_createusername
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_qrcode")) {
						// Relies on the table from step 106. Every name here contains "_", which
						// the LIKE check in checkIfColumnExist treats as a one-character wildcard.
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_qrcode TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_isoffline")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_isoffline TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_createdate")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_createdate TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_createuser")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_createuser TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_createusername")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_createusername TEXT;");
					}
				}else if (ver == 115) {
					//添加处理工时字段
					if (!checkIfColumnExist(db, "bi_problem", "compositeWorkTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD compositeWorkTime TEXT;");
					}
					//添加工单结束结果字段
					if (!checkIfColumnExist(db, "bi_problem", "endClass")) {
						db.execSQL("ALTER TABLE bi_problem ADD endClass TEXT;");
					}
					//添加工单类型字段
					if (!checkIfColumnExist(db, "bi_detail", "taskDetail")) {
						db.execSQL("ALTER TABLE bi_detail ADD taskDetail TEXT;");
					}
				}else if (ver == 116) {
					//添加处理异常结束原因字段
					if (!checkIfColumnExist(db, "bi_problem", "otherInfo")) {
						db.execSQL("ALTER TABLE bi_problem ADD otherInfo TEXT;");
					}
					//问题类型添加处理时限字段
					if (!checkIfColumnExist(db, "bi_problemType", "processTimeLimit")) {
						// Declared integer, unlike the TEXT columns elsewhere, so SQLite gives it
						// integer affinity and numeric text is stored as numbers.
						db.execSQL("ALTER TABLE bi_problemType ADD processTimeLimit integer;");
					}
					//问题类型添加挂起限制字段
					if (!checkIfColumnExist(db, "bi_problemType", "pauseTimeLimit")) {
						// Integer affinity, as with processTimeLimit above.
						db.execSQL("ALTER TABLE bi_problemType ADD pauseTimeLimit integer;");
					}
					//问题类型添加问题标签字段
					if (!checkIfColumnExist(db, "bi_problemType", "labels")) {
						db.execSQL("ALTER TABLE bi_problemType ADD labels TEXT;");
					}
				}else if(ver == 117) {
					//人员岗位中新加armRoutePath字段
					if (!checkIfColumnExist(db, "position_table", "armRoutePath")) {
						db.execSQL("ALTER TABLE position_table ADD armRoutePath TEXT;");
					}
					//人员岗位中新加crmRoutePath字段
					if (!checkIfColumnExist(db, "position_table", "crmRoutePath")) {
						db.execSQL("ALTER TABLE position_table ADD crmRoutePath TEXT;");
					}
					//人员岗位中新加crmRoutePathName字段
					if (!checkIfColumnExist(db, "position_table", "crmRoutePathName")) {
						db.execSQL("ALTER TABLE position_table ADD crmRoutePathName TEXT;");
					}
					//人员岗位中新加idmroutePath字段
					if (!checkIfColumnExist(db, "position_table", "idmroutePath")) {
						db.execSQL("ALTER TABLE position_table ADD idmroutePath TEXT;");
					}
					//人员岗位中新加idmroutePathName字段
					if (!checkIfColumnExist(db, "position_table", "idmroutePathName")) {
						db.execSQL("ALTER TABLE position_table ADD idmroutePathName TEXT;");
					}
					//人员岗位中新加orgCode字段
					if (!checkIfColumnExist(db, "position_table", "orgCode")) {
						db.execSQL("ALTER TABLE position_table ADD orgCode TEXT;");
					}
					//人员岗位中新加armProjectId字段
					if (!checkIfColumnExist(db, "position_table", "armProjectId")) {
						db.execSQL("ALTER TABLE position_table ADD armProjectId TEXT;");
					}
					//楼盘信息中新加orgnofullpath字段
					if (!checkIfColumnExist(db, "project_table", "orgnofullpath")) {
						db.execSQL("ALTER TABLE project_table ADD orgnofullpath TEXT;");
					}
					//楼盘信息中新加orgnamefullpath字段
					if (!checkIfColumnExist(db, "project_table", "orgnamefullpath")) {
						db.execSQL("ALTER TABLE project_table ADD orgnamefullpath TEXT;");
					}
				}else if (ver == 118) {
					
					// 在表中新增以下字段
					// projectId、thisReadDate、thisReading、readPersonnel、imagePath、kzyFlag、fileId
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "projectId")) {
						// Same table as steps 106 and 114. Each column is guarded separately, so a
						// table that already has some of them gets only the rest.
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD projectId TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "thisReadDate")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD thisReadDate TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "thisReading")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD thisReading TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "readPersonnel")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD readPersonnel TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "imagePath")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD imagePath TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "kzyFlag")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD kzyFlag TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "fileId")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD fileId TEXT;");
					}
				}
			} while (++ver < newVersion);
		}

		// Looks for the column name in the table's CREATE statement stored in sqlite_master.
		private boolean checkIfColumnExist(SQLiteDatabase db,
				String tabName, String columnName) {
			// Columns added with ALTER TABLE ... ADD are written into the table's stored CREATE
			// text, so checks later in the same pass see columns added by earlier steps.
			String sql = "select * from sqlite_master where name = ? and (sql like ? or sql like ? or sql like ?)";
			Cursor sqlColumns = null;
			try {
				// The column counts as present when the stored CREATE text has its name after "(",
				// a space or ",", and before a space. Example: for "state", "% state %" matches "
				// state TEXT" but not "deliverState TEXT", since that "state" follows "r". A name
				// followed directly by ",", ")" or a line break, or preceded by a tab or line
				// break, is not found. SQLite's LIKE ignores ASCII case, so "ContactPhone" also
				// matches "contactphone". "_" in a name matches any one character, so
				// "cn_meter_qrcode" can also match a name differing in those positions. The text
				// is searched as a whole, so the name appearing in a type, default value or
				// constraint also counts.
				sqlColumns = db.rawQuery(sql, new String[] { tabName,
						"%(" + columnName + " %", "% " + columnName + " %",
						"%," + columnName + " %" });
				// A table with no row in sqlite_master yields false. The caller's ALTER TABLE then
				// runs against a missing table and throws.
				return (sqlColumns != null && sqlColumns.moveToFirst());
			} catch (Exception e) {
				Log.e("error", "checkIfColumnExist..." + e.getMessage());
				// Any query error is treated as "column absent". If the column does exist, the
				// following ALTER then fails with a duplicate-column error. SQLiteOpenHelper runs
				// onUpgrade in a transaction, so an exception rolls back every step of this pass
				// and leaves the stored version unchanged. The next open starts again from the
				// same oldVersion.
				return false;
			} finally {
				// Closing in finally releases the cursor on both return paths and when rawQuery or
				// moveToFirst throws.
				if (sqlColumns != null && !sqlColumns.isClosed()) {
					sqlColumns.close();
				}
			}
		}

		private boolean checkIfTableExist(SQLiteDatabase db, String tabName) {
			// Only rows of type 'table' count, so an index, view or trigger with this name does
			// not.
			String sql = "select * from sqlite_master where type='table' and name= ?";
			Cursor sqlTable = null;
			try {
				sqlTable = db.rawQuery(sql, new String[] { tabName });
				// Only the name is checked. A table that already exists keeps its current layout,
				// and columns missing from it are not added here.
				return (sqlTable != null && sqlTable.moveToFirst());
			} catch (Exception e) {
				// A query error counts as "table absent". The caller's CREATE then throws if the
				// table does exist.
				Log.e("error", "checkIfColumnExist..." + e.getMessage());
				return false;
			} finally {
				if (sqlTable != null && !sqlTable.isClosed()) {
					sqlTable.close();
				}
			}
		}
	}
}
