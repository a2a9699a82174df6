package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.model.Project;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.bean.RecordBean;
import com.talvifen.net.http.UploadOffLineNet;
import com.talvifen.net.http.WorkOrderNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.WorkerUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.PluginResult;

/**
 * Uploads locally stored inspection problems and their detail records, then marks the uploaded
 * rows as synced in the local provider. Each call blocks the caller until every network callback
 * it started has reported back.
 */
public class BISync extends SyncInterface {

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private ContentResolver contentResolver = null;
    private Activity activity = null;

    /**
     * Shared by all upload callbacks of one batch and reset to true at the start of each
     * submitProblem call. It is overwritten only while it still reads true, so a success reported
     * after a failure does not turn it back.
     */
    AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);
    /**
     * Recreated for every batch with one count per problem. It must count down exactly once per
     * problem, or the await below never returns.
     */
    CountDownLatch downLatch;

    private ArrayList<String> problemUnuploadIds = null;
    private boolean isProblemSubmitionFinished = false;
    private int submitProblemRetryTimes = 0;
    private boolean isProblemDetailSubmitionFinished = false;
    private String problemCategory;
    private boolean shouldStop = false;
    /**
     * Each response is stored under "<problemId>_result", whether it succeeded or not. Failed
     * uploads are also stored under the bare problemId. The stored value is null when the callback
     * got no response.
     */
    private Map<String, EbeiErrorCode> problemRMap = new HashMap<>();

    public interface SyncListener{
        void onLoad(String syncInfo);
    }

    private String userId;


    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * 1. 同步问题到服务器的时候，该方法是向服务器上传问题的主调方法。
     * 2. 上传问题完成后，将本地对应问题的问题上传状态更新为“上传完成”
     * 3. 记录上传到服务器失败的问题，并停止流程，等待重试
     *
     * @param problems
     * @return isSuccess
     */
    public boolean submitProblem(final List<BIProblem> problems) {
        // Posts the sync message on the UI thread, and only when an activity is attached.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3847, null, null, listener));
        }
        SYNC_FLAG.set(true);
        // With an empty list the count is zero, so the await returns at once and the method
        // reports success.
        downLatch = new CountDownLatch(problems.size());
        int size = problems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final BIProblem problem = problems.get(i);
                // Problems with status "3" are sent through the task-finish call with their latest
                // detail record. All other problems go through the full field upload. getStatus()
                // must not be null here.
                if (problem.getStatus().equals("3")) {
                    List<BIProblemDetail> problemDetailsRecord = WorkerUtils.getProblemDetailsRecord(problem.getProblemId());
                    RecordBean bean = new RecordBean();
                    if (problemDetailsRecord != null && problemDetailsRecord.size() != 0) {
                        // Only the last record in the returned list is sent.
                        BIProblemDetail problemDetail = problemDetailsRecord.get(problemDetailsRecord.size() - 1);
                        //回单任务未上传
                        bean = new RecordBean();
                        bean.setRecordId(problemDetail.getProblemDetailId());
                        bean.setRecordDesc(problemDetail.getRecord());
                        try {
                            // An empty status maps to 0. A non-numeric status also falls back to 0
                            // through the catch below.
                            bean.setRecordState(TextUtils.isEmpty(problemDetail.getStatus()) ? 0 : Integer.parseInt(problemDetail.getStatus()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            bean.setRecordState(0);
                        }
                        bean.setRecordType(problemDetail.getRecordType());
                        bean.setSubmitDate(problemDetail.getSubmitTime());
                        bean.setRecordUserName(problemDetail.getProblemDetailUserName());
                        bean.setModuleType(problemDetail.getModuleType());
                        bean.setRecordUserid(problemDetail.getProblemDetailUserId());
                        bean.setRecordUserPhone(problemDetail.getProblemDetailUserPhone());
                        bean.setTaskDetails(problemDetail.getTaskDetail());
                    } else {
                        // A problem with no detail records still calls the task-finish request,
                        // with an empty bean.
                        bean = new RecordBean();
                    }
                    WorkOrderNet.quesOrderTaskFinish(problem, bean, false, new IPubBack.iBackWorker() {
                        @Override
                        public void back(PluginResult pr, boolean success) {
                            // Every callback must reach countDown, whatever the result, so the
                            // batch await can finish.
                            if (SYNC_FLAG.get()) {
                                SYNC_FLAG.set(success);
                            }
                            downLatch.countDown();
                        }
                    });
                } else {
                    // The unit and the apartment are dereferenced below without null checks, so
                    // both must be non-null after this call.
                    problem.initAllInfoWithId();

                    Map<String, String> params = new HashMap<>();
                    final String problemIdForUpload = problem.getProblemId();
                    final BIAccountabilityUnit unit = problem.getUnit();

                    params.put("endClass", problem.getendClass());
                    params.put("compositeWorkTime", problem.getCompositeWorkTime());
                    params.put("houseCheckTaskId", problem.getTaskId());
                    params.put("quesTaskId", problemIdForUpload);
                    params.put("submitDate", problem.getSubmitTime());
                    params.put("builderId", problem.getAccountabilityUnitId());
                    params.put("houseAddrInfoId", problem.getApartmentId());
                    params.put("quesLibId", problem.getProblemTypeId());
                    // 0:待维修 3:已完成
                    params.put("quesTaskState", problem.getStatus());
                    params.put("checkUserId", problem.getCheckUserId());
                    params.put("isOverdue", problem.getIsTimeOut());
                    params.put("otherInfo", problem.getOtherInfo());
                    // A missing repeat count is sent as "0". A missing repeal count gets the same
                    // treatment for repairNum.
                    params.put("multiMaintainState",
                            PublicFunctions.isStringNullOrEmpty(problem.getRepeatCount()) ? "0" : problem.getRepeatCount());
                    params.put("repairNum",
                            PublicFunctions.isStringNullOrEmpty(problem.getRepealCount()) ? "0" : problem.getRepealCount());
                    params.put("biProblemCategory", problem.getProblemCategory());
                    params.put("biProblemHouseTypeImageId", problem.getHouseTypeImageId());
                    params.put("biProblemLocationX", problem.getLocationX());
                    params.put("biProblemLocationY", problem.getLocationY());
                    // 描述信息
                    params.put("description", problem.getDescription());
                    // 房间类型
                    params.put("roomTypeId",
                            problem.getRoomTypeId());
                    params.put("roomTypeName",
                            problem.getRoomTypeName());
                    // 房间部位
                    params.put("roomPartId",
                            problem.getRoomPartId());
                    // 施工单位的ID
                    params.put("otherBuilders", problem.getOtherBuilders());
                    // 问题等级
                    params.put("emergencyDegreeId", problem.getEmergencyDegreeName());
                    params.put("orderId", PublicFunctions.getDefaultIfEmpty(problem.getQpiTaskId()));
                    params.put("isGiveOut", PublicFunctions.getDefaultIfEmpty(problem.isGiveOut()));
                    params.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(problem.getPauseStatus()));
                    params.put("closeStatus", PublicFunctions.getDefaultIfEmpty(problem.getCloseStatus()));
                    params.put("oriUserId", PublicFunctions.getDefaultIfEmpty(problem.getOriUserId()));
                    params.put("oriUserName", PublicFunctions.getDefaultIfEmpty(problem.getOriUserName()));
                    params.put("oriUserAccount", PublicFunctions.getDefaultIfEmpty(problem.getOriUserAccount()));
                    params.put("followUpProcessorId", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserId()));
                    params.put("followUpProcessorName", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserName()));
                    params.put("followUpProcessorAccount", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserAccount()));
                    params.put("replyCustomerDeadline", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDeadLine()));
                    params.put("replyCustomerDate", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDate()));
                    params.put("taskType", PublicFunctions.getDefaultIfEmpty(problem.getTaskType()));
                    params.put("ownerInfoId", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserId()));
                    //委托单位参数
                    params.put("contactPhone", PublicFunctions.getDefaultIfEmpty(problem.getContactPhone()));
                    params.put("contactName", PublicFunctions.getDefaultIfEmpty(problem.getContactName()));
                    params.put("contactAddress", PublicFunctions.getDefaultIfEmpty(problem.getContactAddress()));
                    params.put("questionType", PublicFunctions.getDefaultIfEmpty(problem.getQuestionType()));
                    //委托单位参数结束

                    params.put("taskSource", PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));
                    params.put("taskLevel", PublicFunctions.getDefaultIfEmpty(problem.getResponsibilityDepart()));
                    params.put("finishDate", PublicFunctions.getDefaultIfEmpty(problem.getFinishDate()));
                    params.put("closeDate", PublicFunctions.getDefaultIfEmpty(problem.getCloseDate()));
                    params.put("pauseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getPauseDate()));
                    params.put("closeSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getInvalidDate()));
                    params.put("giveOutDate", PublicFunctions.getDefaultIfEmpty(problem.getDisposeDate()));
                    params.put("reason", PublicFunctions.getDefaultIfEmpty(problem.getReason()));
                    params.put("applicant", PublicFunctions.getDefaultIfEmpty(problem.getApplicant()));
                    params.put("pauseDeadline", PublicFunctions.getDefaultIfEmpty(problem.getPauseDeadline()));
                    params.put("processFinishedDate", PublicFunctions.getDefaultIfEmpty(problem.getProcessFinishDate()));
                    params.put("updateDate", PublicFunctions.getDefaultIfEmpty(problem.getUpdateDate()));
                    params.put("problemFloor", PublicFunctions.getDefaultIfEmpty(problem.getRoomFloor()));
                    params.put("orientation", PublicFunctions.getDefaultIfEmpty(problem.getRoomOrientation()));
                    params.put("appointmentDate", PublicFunctions.getDefaultIfEmpty(problem.getAppointTime()));
                    params.put("abnormityCloseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseTime()));
                    params.put("abnormityCloseStatus", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseStatus()));
                    params.put("problemStage", PublicFunctions.getDefaultIfEmpty(problem.getProblemStage()));
                    params.put("maintenanceFlag", PublicFunctions.getDefaultIfEmpty(problem.getMaintainFlag()));
                    params.put("complaintsFlag", PublicFunctions.getDefaultIfEmpty(problem.getComplaintFlag()));

                    params.put("quickServiceFlag", PublicFunctions.getDefaultIfEmpty(problem.getQuickServiceFlag()));
                    params.put("refuseBaseFlag", PublicFunctions.getDefaultIfEmpty(problem.getRefuseStaffFlag()));
                    params.put("isPublic", PublicFunctions.getDefaultIfEmpty(problem.getPublicFlag()));
                    params.put("delayNum", PublicFunctions.getDefaultIfEmpty(problem.getDelayNumber()));
                    params.put("delayReason", PublicFunctions.getDefaultIfEmpty(problem.getDelayReason()));
                    params.put("reportProcess", PublicFunctions.getDefaultIfEmpty(problem.getReportProcess()));

                    params.put("parentProblemId", PublicFunctions.getDefaultIfEmpty(problem.getSeparateOriProblemId()));
                    params.put("parentProblemCode", PublicFunctions.getDefaultIfEmpty(problem.getSeparateOriProblemCode()));
                    params.put("state", PublicFunctions.getDefaultIfEmpty(problem.getResponsibilitySide()));
                    params.put("helpUserId", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserId()));
                    params.put("helpUserName", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserName()));
                    params.put("helpUserAccount", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserAccount()));
                    params.put("requestLevel", PublicFunctions.getDefaultIfEmpty(problem.getComplaintLevel()));
                    params.put("complaintsLevel", PublicFunctions.getDefaultIfEmpty(problem.getComplaintsLevel()));
                    params.put("complaintsLevelName", PublicFunctions.getDefaultIfEmpty(problem.getComplaintsLevelName()));
                    params.put("asId", PublicFunctions.getDefaultIfEmpty(problem.getAsId()));
                    params.put("sudoku", PublicFunctions.getDefaultIfEmpty(problem.getSudoku()));
                    params.put("planStartTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanStartTime()));
                    params.put("planEndTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanEndTime()));

                    params.put("startDate", PublicFunctions.getDefaultIfEmpty(problem.getStartDate()));
                    params.put("planHangupTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanHangupTime()));
                    params.put("hangupTime", PublicFunctions.getDefaultIfEmpty(problem.getHangupTime()));
                    params.put("serviceData", PublicFunctions.getDefaultIfEmpty(problem.getServiceData()));
                    params.put("createUserId", PublicFunctions.getDefaultIfEmpty(problem.getCreateUserId()));
                    params.put("createUserName", PublicFunctions.getDefaultIfEmpty(problem.getCreateUserName()));
                    params.put("addEvaluation", PublicFunctions.getDefaultIfEmpty(problem.getAddEvaluation()));
                    params.put("taskChargeDto", PublicFunctions.getDefaultIfEmpty(problem.getTaskChargeDto()));
                    params.put("needPay", PublicFunctions.getDefaultIfEmpty(problem.getNeedPay()));

                    params.put("receiveDate", PublicFunctions.getDefaultIfEmpty(problem.getReceiveDate()));
                    params.put("appointmentStartTime", PublicFunctions.getDefaultIfEmpty(problem.getAppointmentStartTime()));
                    params.put("appointmentEndTime", PublicFunctions.getDefaultIfEmpty(problem.getAppointmentEndTime()));
                    params.put("houseLocation", PublicFunctions.getDefaultIfEmpty(problem.getHouseLocation()));
                    params.put("evaluationAccount", PublicFunctions.getDefaultIfEmpty(problem.getEvaluationAccount()));
                    params.put("processFinishedUserId", PublicFunctions.getDefaultIfEmpty(problem.getProcessFinishedUserId()));
                    params.put("stripLine", PublicFunctions.getDefaultIfEmpty(problem.getStripLine()));
                    params.put("visitStartDate", PublicFunctions.getDefaultIfEmpty(problem.getVisitStartDate()));
                    params.put("visitEndDate", PublicFunctions.getDefaultIfEmpty(problem.getVisitEndDate()));
                    params.put("isRestart", PublicFunctions.getDefaultIfEmpty(problem.getIsRestart()));
                    params.put("restartUserId", PublicFunctions.getDefaultIfEmpty(problem.getRestartUserId()));
                    params.put("husekeeperCommission", PublicFunctions.getDefaultIfEmpty(problem.getHousekeeperCommission()));
                    params.put("serverCommission", PublicFunctions.getDefaultIfEmpty(problem.getServerCommission()));
                    params.put("isConfirmed", PublicFunctions.getDefaultIfEmpty(problem.getIsConfirmed()));
                    params.put("caseLabel", PublicFunctions.getDefaultIfEmpty(problem.getCaseLabel()));
                    // Sent as the fixed value "2" for every problem.
                    params.put("notAbnormityCloseStatus", "2");

                    // 用户ID和用户名字及账号
                    params.put("userId", userId);
                    // The user name and account come from shared preferences and fall back to ""
                    // when absent.
                    params.put("checkUserName", (String) MySPUtilsName.getSP("userName", ""));
                    params.put("checkUserAccount", (String) MySPUtilsName.getSP("userAccount", ""));

                    BIApartment apartment = problem.getApartment();

                    params.put("buildingId", PublicFunctions.getDefaultIfEmpty(problem.getBuildingId()));
                    params.put("houseBuiding", PublicFunctions.getDefaultIfEmpty(problem.getBuildingName()));
                    params.put("houseRoom", PublicFunctions.getDefaultIfEmpty(problem.getApartmentName()));
                    // 单元和楼层
                    params.put("houseCell", PublicFunctions.getDefaultIfEmpty(apartment.getUnitName()));
                    params.put("houseFloor", PublicFunctions.getDefaultIfEmpty(apartment.getFloorName()));
                    params.put("houseRenovation", PublicFunctions.getDefaultIfEmpty(apartment.getRenovation()));
                    params.put("buildingProperty", PublicFunctions.getDefaultIfEmpty(apartment.getBuildingProperty()));
                    // 施工单位
                    params.put("builderName", PublicFunctions.getDefaultIfEmpty(unit.getBuilderName()));
                    // 建设单位
                    params.put("ownerName", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserName()));
                    // 建设单位电话
                    params.put("ownerTel", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserPhone()));
                    // 项目ID
                    params.put("projectId", PublicFunctions.getDefaultIfEmpty(problem.getProjectId()));
                    // The project is loaded here only to obtain its areaId.
                    Project project = new Project();
                    project.setProjectId(problem.getProjectId());
                    project.initWithId();
                    // 片区ID
                    params.put("areaId", PublicFunctions.getDefaultIfEmpty(project.getAreaId()));

                    // Added before the request and removed only on success. After the await, the
                    // list therefore holds the ids whose upload failed. The list must be non-null
                    // by this point.
                    problemUnuploadIds.add(problemIdForUpload);
                    //上传同步-问题
                    NetWorkLogUtil.logE("上传问题", AppSetUtils.getGsonStr(params));
                    UploadOffLineNet.submitOffLineProblem(mProblemTaskUtil.getProblemUrl(problem,
                            "https://api.crm.example/mkf/rest/syncTaskInfo/uploadQuesTaskTI"), params, (isSuccess, response) -> {
                        // With no response object, errorCode stays null and null is what gets
                        // stored.
                        EbeiErrorCode errorCode = null;
                        if (response != null) {
                            errorCode = new EbeiErrorCode();
                            errorCode.setErrorCode(response.getCode());
                            errorCode.setErrorMsg(response.getMessage());
                            errorCode.setResult(response.getData());
                        }
                        problemRMap.put(problemIdForUpload + "_result", errorCode);
                        if (isSuccess) {
                            // 上传问题完成后，将本地对应问题的问题上传状态更新为“上传完成”
                            ContentValues cv_isSync = new ContentValues();
                            //上传完成后清空工序信息
                            cv_isSync.put("taskChargeDto", "");
                            cv_isSync.put("needPay", "");
                            cv_isSync.put("biProblemSync", "1");
                            contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, cv_isSync,
                                    "biProblemId=? and biProblemUserId=?",
                                    new String[]{String.valueOf(problemIdForUpload), String.valueOf(userId)});
                            // Removes the first matching id string from the list.
                            problemUnuploadIds.remove(problemIdForUpload);
                        } else {
                            problemRMap.put(problemIdForUpload, errorCode);
                        }
                        if (SYNC_FLAG.get()) {
                            SYNC_FLAG.set(isSuccess);
                        }
                        downLatch.countDown();
                    });
                }
            }

        }
        // 记录上传到服务器失败的问题，并停止流程，等待重试
        try {
            // Blocks until every callback of this batch has counted down. If the wait is
            // interrupted, the flag is read as it stands at that moment.
            downLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a failure, the retry counter is incremented and the batch is reported as failed,
        // so the caller can run it again.
        if (!SYNC_FLAG.get()) {
            submitProblemRetryTimes++;
            if (submitProblemRetryTimes > 0) {
                isProblemSubmitionFinished = false;
                return false;
            } else {
                isProblemSubmitionFinished = true;
                return false;
            }
        }
        // Reached only when every callback in the batch reported success.
        isProblemSubmitionFinished = true;
        return true;
    }

    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer(String problemId) {
        // Uploads the details of the given problem ids, with no exclusions and no listener.
        return submitProblemDetailToServer(problemId, null);
    }

    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer(String problemId, String unuploadProblemId) {
        // Same as the three-argument form, without a listener.
        return submitProblemDetailToServer(problemId, unuploadProblemId, null);
    }


    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer(String problemId, String unuploadProblemId,SyncListener mSyncListener) {
        UserActionLog.out("INSPECT", "Sync", "开始：上传单条问题记录");
        // Repeats single passes until a pass fails (return false), the finished flag is set, or
        // shouldStop is raised. A failure returns at once and leaves the rest for a later sync.
        while (true) {
            boolean isSuccess = submitProblemDetail(problemId, unuploadProblemId,mSyncListener);
            if (!isSuccess) {
                return false;
            }
            if (isProblemDetailSubmitionFinished() || shouldStop) {
                break;
            }
        }
        UserActionLog.out("INSPECT", "Sync", "结束：上传单条问题记录");
        return true;
    }

    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer() {
        UserActionLog.out("INSPECT", "Sync", "开始：上传问题记录表");
        // Same loop as above, over all unsynced details of the current user and category.
        while (true) {
            boolean isSuccess = submitProblemDetail(null, null,null);
            if (!isSuccess) {
                return false;
            }
            if (isProblemDetailSubmitionFinished() || shouldStop) {
                break;
            }
        }
        UserActionLog.out("INSPECT", "Sync", "结束：上传问题记录表");
        return true;
    }

    /**
     * Builds one query for unsynced detail rows and passes them to the list overload. If no rows
     * match, it sets the finished flag and returns true.
     */
    private boolean submitProblemDetail(String problemId, String unuploadProblemId,SyncListener mSyncListener) {
        // 查询未上传至服务器的问题记录
        List<String> selectionArgs = new ArrayList<>();
        // Only rows still marked biDetailSync='0' and owned by the current user are picked up.
        String conditon = "biDetailSync='0' and userId=?";
        selectionArgs.add(String.valueOf(userId));
        // The category filter applies only when problemCategory is set.
        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            conditon += " AND biProblemCategory=? ";
            selectionArgs.add(problemCategory);
        }
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
            // 逗号分隔的多个问题ID
            String[] ids = problemId.split(",", -1);
            // One "?" is generated per id, so "a,b" becomes "IN (?,?)". This keeps the placeholder
            // count equal to the number of ids appended to selectionArgs.
            conditon += " AND biProblemId IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
            Collections.addAll(selectionArgs, ids);
        }
        // The listed ids are excluded with a NOT IN clause built the same way.
        if (!PublicFunctions.isStringNullOrEmpty(unuploadProblemId)) {
            String[] ids = unuploadProblemId.split(",", -1);
            conditon += " AND biProblemId NOT IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
            Collections.addAll(selectionArgs, ids);
        }
        List<BIProblemDetail> details = new ArrayList<BIProblemDetail>();
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, conditon,
                selectionArgs.toArray(new String[0]), null);
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            // shouldStop ends the read early. Rows read up to that point are still passed on for
            // upload.
            for (cursor.moveToFirst(); !cursor.isAfterLast() && !shouldStop; cursor.moveToNext()) {
                BIProblemDetail detail = new BIProblemDetail();
                detail.initWithCursor(cursor);
                details.add(detail);
            }
        }
        // The cursor is closed whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }
        // No matching rows marks detail submission as finished, which ends the callers' loops.
        if (details.size() < 1) {
            isProblemDetailSubmitionFinished = true;
            return true;
        } else {
            return submitProblemDetail(details,mSyncListener);
        }
    }


}
