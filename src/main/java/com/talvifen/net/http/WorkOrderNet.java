/*
 * Sends work-order and inspection-problem data to the backend through Retrofit and RxJava, and
 * reports each outcome through callbacks supplied by the caller. Each public method builds a
 * request from a file path, local models, or user values kept in MySPUtilsName preferences. It
 * subscribes on the IO scheduler and delivers responseData, responseNull or netError on the
 * Android main thread. Before branching on a reply, most handlers pass its status and message to
 * AppHttpUtils.getUserTokenTime and stop when that returns true. quesOrderTaskFinish also marks
 * the local problem and detail rows as synced through the content provider once the server answers
 * 200. The class keeps no state between calls, so its methods can be called in any order.
 */
package com.talvifen.net.http;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.model.Project;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.RetrofitNetUtil;
import com.talvifen.net.api.WorkOrderApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.FaceResultBean;
import com.talvifen.net.bean.RecordBean;
import com.talvifen.net.bean.WorkOrderNumberBean;
import com.talvifen.net.bean.WorkOrderResultBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.JsonParser;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Static-only network helper; every request is asynchronous, so each method returns before its
 * callback runs.
 */
public class WorkOrderNet {
    private static final String TAG = "WorkOrderNet";

    /**
     * Uploads one file as a multipart request and always answers through isExist, when it is
     * non-null, with a FaceResultBean. The success flag is true only for status 200, and on
     * success the result carries the server's data payload.
     */
    public static void uploadFile(String path, final IPubBack.backParams<FaceResultBean> isExist) {
        NetWorkLogUtil.logE("准备上传的路径 path:" + path);

        // Extra multipart text parts that travel next to the file part; the single "path" entry
        // gives the server the fixed target folder "front/".
        Map<String, RequestBody> params = new HashMap<>();
        // A null MediaType makes OkHttp send this part with no content type header.
        params.put("path", RequestBody.create(null, "front/"));

        // This call uses the file-upload OkHttpClient from RetrofitNetUtil and its own base
        // address, unlike the plain Gson instances used by the other methods. The multipart part
        // comes from filesToMultipartBodyParts, which yields null for an empty path or a missing
        // file.
        RetrofitClient.getService().instanceRetrofit(WorkOrderApi.class, RetrofitNetUtil.getOkHttpClientByFile(QPIApplication.getApplication()), RetrofitClient.ParmaType.TYPE_GSON, "https://api.example/filemanager/")
                .uploadFile(filesToMultipartBodyParts(path), params, RetrofitUtils.getHeader(3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    // The branches are checked in order: token handling, null body, success, then
                    // any other status. Each branch after the first returns early, so only one
                    // callback fires per reply.
                    @Override
                    public void responseData(BaseResultBean data) {
                        NetWorkLogUtil.logE("WorkOrderNet responseData", AppSetUtils.getGsonStr(data));
                        // When getUserTokenTime returns true for this status and message, handling
                        // stops here and isExist is never called for this reply.
                        if (data != null && AppHttpUtils.getUserTokenTime("WorkOrderNet:uploadFile", data.getStatus(), data.getMessage())) {
                            return;
                        }
                        // A missing body is reported with the same fixed busy-server message used
                        // for responseNull and netError.
                        if (data == null && isExist != null) {
                            isExist.back(new FaceResultBean(false, "服务器繁忙，请稍后再试"));
                            return;
                        }
                        // Only an exact status of 200 counts as success; the server message and
                        // its data object are both passed back.
                        if (data != null && data.getStatus() == 200 && isExist != null) {
                            isExist.back(new FaceResultBean(true, data.getMessage(), data.getData()));
                            return;
                        }

                        // Reached for any non-200 status, or for a null body when isExist is null.
                        // The server's own message is returned with a false flag.
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, data.getMessage()));
                        }
                    }

                    // An empty response is reported to the caller like a failed upload, not like a
                    // success.
                    @Override
                    public void responseNull() {
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, "服务器繁忙，请稍后再试"));
                        }
                    }

                    // The error code and message are only logged; the caller receives the generic
                    // busy-server text instead.
                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("WorkOrderNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, "服务器繁忙，请稍后再试"));
                        }
                    }

                });
    }

    /**
     * Sends each improper-record detail as its own request. The callback may therefore fire once
     * per detail, in whatever order the replies arrive. An empty list sends nothing and never
     * calls back. The activity argument is not read in this body.
     */
    public static void uploadQuesByImproper(final List<BIProblemDetail> details, Activity activity, final IPubBack.backParams<PluginResult> back) {
        // A new parameter map is built on each pass, so no value leaks from one detail into the
        // next request.
        for (BIProblemDetail detail : details) {
            String detailId = detail.getProblemDetailId();
            Map<String, String> params = new HashMap<>();
            params.put("recordId", detailId);
            params.put("quesTaskId", detail.getProblemId());
            params.put("submitDate", detail.getSubmitTime());
            params.put("recordUserid", detail.getProblemDetailUserId());
            params.put("recordState", detail.getStatus());
            params.put("recordDesc", detail.getRecord());
            String isHasFile = detail.getAttachmentFlag();
            // A blank attachment flag is sent as an empty string rather than whatever value the
            // detail held.
            if (PublicFunctions.isStringNullOrEmpty(isHasFile)) {
                isHasFile = "";
            }
            params.put("fileflag", isHasFile);
            // These three fields go through getDefaultIfEmpty, while the fields below are put
            // exactly as the getters return them.
            params.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(detail.getPauseStatus()));
            params.put("closeStatus", PublicFunctions.getDefaultIfEmpty(detail.getCloseStatus()));
            params.put("reasonId", PublicFunctions.getDefaultIfEmpty(detail.getReasonId()));
            params.put("pauseDeadline", detail.getPauseDeadline());
            params.put("recordType", detail.getRecordType());
            params.put("checkUserName", detail.getProblemDetailUserName());
            params.put("recordUserPhone", detail.getProblemDetailUserPhone());
            params.put("planStartTime", detail.getPlanStartTime());
            params.put("planEndTime", detail.getPlanEndTime());
            params.put("payUrl", detail.getPayUrl());
            params.put("jobName", detail.getJobName());

            params.put("isForeignReply", detail.getIsForeignReply());
            params.put("housekeeperCommission", detail.getHousekeeperCommission());
            params.put("serverCommission", detail.getServerCommission());
            params.put("questaskDesc", detail.getQuesTaskDesc());
            params.put("sonProblemId", detail.getSonProblemId());
            params.put("parentProblemId", detail.getParentProblemId());
            params.put("moduleType", detail.getModuleType());

            AppSetUtils.getGsonStr(params);

            // The String map is turned into the request body by RetrofitUtils.getRequestBody,
            // which is the String-map variant; quesOrderTaskFinish uses getRequestBodyObj for its
            // mixed-type map.
            RetrofitClient.getService().instanceRetrofitGson(WorkOrderApi.class, "https://api.example/")
                    .uploadQuesByImproper(RetrofitUtils.getRequestBody(params), RetrofitUtils.getHeader(1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiResponse<BaseResultBean>() {
                        // Turns each reply into a Cordova PluginResult. A non-200 status becomes
                        // ERROR carrying the server message, and 200 becomes OK carrying the data
                        // object as JSON.
                        @Override
                        public void responseData(BaseResultBean data) {
                            NetWorkLogUtil.logE("WorkOrderNet 上传非关", AppSetUtils.getGsonStr(data));

                            // Starts empty, so a null data field or a payload that fails to parse
                            // still yields OK with an empty object.
                            JSONObject json = new JSONObject();
                            if (data != null && AppHttpUtils.getUserTokenTime("WorkOrderNet:uploadQuesByImproper", data.getStatus(), data.getMessage())) {
                                return;
                            }
                            // Only an exact 200 continues; for example, status 500 ends here with
                            // an ERROR result carrying the server text.
                            if (data.getStatus() != 200) {
                                back.back(new PluginResult(PluginResult.Status.ERROR, data.getMessage()));
                                return;
                            }
                            // The data object is serialised with Gson and reparsed as an org.json
                            // object. A JSONException is printed and leaves the empty default in
                            // place.
                            if (data.getData() != null) {
                                try {
                                    json = new JSONObject(AppSetUtils.getGsonStr(data.getData()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            back.back(new PluginResult(PluginResult.Status.OK, json));
                        }

                        // An empty response is reported as ERROR with the localised log_mistake
                        // string from resources.
                        @Override
                        public void responseNull() {
                            NetWorkLogUtil.logE("WorkOrderNet responseNull");
                            back.back(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.log_mistake)));
                        }

                        // Network failures are logged with their code and sent back as the same
                        // localised log_mistake ERROR.
                        @Override
                        public void netError(ResponseThrowable responseThrowable) {
                            NetWorkLogUtil.logE("WorkOrderNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                            back.back(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.log_mistake)));
                        }

                    });
        }
    }

    /**
     * Collects one problem task and its record into a single JSON body, marks the local rows as
     * synced when the server returns 200, and reports through back. The second callback argument
     * tells success (true) from any other outcome (false).
     */
    public static void quesOrderTaskFinish(BIProblem problem, RecordBean recordBean, boolean isOnlineTask, final IPubBack.iBackWorker back) {
        // Read once and captured as final, so the sync update after the reply matches rows under
        // the user who was logged in when the request was sent.
        final String userId = MySPUtilsName.getSP("userId", "");
        Map<String, Object> quesParams = new HashMap<>();
        // Called before any getter below, so every value placed in the map is read after the
        // problem has been initialised from its id.
        problem.initAllInfoWithId();
        // Final so the response handler can use it in the local problem row update.
        final String problemId = problem.getProblemId();
        // The unit and apartment objects are read further down for builderName and the house cell,
        // floor, renovation and property fields.
        BIAccountabilityUnit unit = problem.getUnit();
        quesParams.put("houseCheckTaskId", problem.getTaskId());
        quesParams.put("builderId", problem.getAccountabilityUnitId());
        quesParams.put("houseAddrInfoId", problem.getApartmentId());
        quesParams.put("checkUserId", problem.getCheckUserId());
        quesParams.put("isOverdue", problem.getIsTimeOut());
        String repeatCount = problem.getRepeatCount();
        // A blank repeat count is sent as "0"; for example, null becomes "0", while "3" passes
        // through unchanged. The repair count below follows the same rule.
        quesParams.put("multiMaintainState", PublicFunctions.isStringNullOrEmpty(repeatCount) ? "0" : repeatCount);
        String repealCount = problem.getRepealCount();
        quesParams.put("repairNum", PublicFunctions.isStringNullOrEmpty(repealCount) ? "0" : repealCount);
        quesParams.put("biProblemCategory", problem.getProblemCategory());
        quesParams.put("biProblemHouseTypeImageId", problem.getHouseTypeImageId());
        quesParams.put("biProblemLocationX", problem.getLocationX());
        quesParams.put("biProblemLocationY", problem.getLocationY());
        quesParams.put("description", problem.getDescription());

        quesParams.put("roomTypeId", problem.getRoomTypeId());
        quesParams.put("roomTypeName", problem.getRoomTypeName());
        quesParams.put("roomPartId", problem.getRoomPartId());
        quesParams.put("otherBuilders", problem.getOtherBuilders());

        quesParams.put("emergencyDegreeId", problem.getEmergencyDegreeName());
        // From here most values pass through getDefaultIfEmpty, so blank model fields are replaced
        // rather than sent as they are. submitDate, quesLibId and quesTaskState further down are
        // sent raw.
        quesParams.put("orderId", PublicFunctions.getDefaultIfEmpty(problem.getQpiTaskId()));
        quesParams.put("isGiveOut", PublicFunctions.getDefaultIfEmpty(problem.isGiveOut()));
        quesParams.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(problem.getPauseStatus()));
        quesParams.put("closeStatus", PublicFunctions.getDefaultIfEmpty(problem.getCloseStatus()));
        quesParams.put("oriUserId", PublicFunctions.getDefaultIfEmpty(problem.getOriUserId()));
        quesParams.put("oriUserName", PublicFunctions.getDefaultIfEmpty(problem.getOriUserName()));
        quesParams.put("oriUserAccount", PublicFunctions.getDefaultIfEmpty(problem.getOriUserAccount()));
        quesParams.put("replyCustomerDeadline", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDeadLine()));
        quesParams.put("replyCustomerDate", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDate()));
        quesParams.put("taskType", PublicFunctions.getDefaultIfEmpty(problem.getTaskType()));
        quesParams.put("ownerInfoId", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserId()));
        quesParams.put("contactPhone", PublicFunctions.getDefaultIfEmpty(problem.getContactPhone()));
        quesParams.put("contactName", PublicFunctions.getDefaultIfEmpty(problem.getContactName()));
        quesParams.put("contactAddress", PublicFunctions.getDefaultIfEmpty(problem.getContactAddress()));
        quesParams.put("questionType", PublicFunctions.getDefaultIfEmpty(problem.getQuestionType()));
        quesParams.put("taskSource", PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));
        quesParams.put("taskLevel", PublicFunctions.getDefaultIfEmpty(problem.getResponsibilityDepart()));
        quesParams.put("finishDate", PublicFunctions.getDefaultIfEmpty(problem.getFinishDate()));
        quesParams.put("closeDate", PublicFunctions.getDefaultIfEmpty(problem.getCloseDate()));
        quesParams.put("pauseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getPauseDate()));
        quesParams.put("closeSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getInvalidDate()));
        quesParams.put("giveOutDate", PublicFunctions.getDefaultIfEmpty(problem.getDisposeDate()));
        quesParams.put("reason", PublicFunctions.getDefaultIfEmpty(problem.getReason()));
        quesParams.put("applicant", PublicFunctions.getDefaultIfEmpty(problem.getApplicant()));
        quesParams.put("pauseDeadline", PublicFunctions.getDefaultIfEmpty(problem.getPauseDeadline()));
        quesParams.put("processFinishedDate", PublicFunctions.getDefaultIfEmpty(problem.getProcessFinishDate()));
        quesParams.put("updateDate", PublicFunctions.getDefaultIfEmpty(problem.getUpdateDate()));
        quesParams.put("problemFloor", PublicFunctions.getDefaultIfEmpty(problem.getRoomFloor()));
        quesParams.put("orientation", PublicFunctions.getDefaultIfEmpty(problem.getRoomOrientation()));
        quesParams.put("appointmentDate", PublicFunctions.getDefaultIfEmpty(problem.getAppointTime()));
        quesParams.put("abnormityCloseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseTime()));
        quesParams.put("abnormityCloseStatus", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseStatus()));
        quesParams.put("problemStage", PublicFunctions.getDefaultIfEmpty(problem.getProblemStage()));
        quesParams.put("maintenanceFlag", PublicFunctions.getDefaultIfEmpty(problem.getMaintainFlag()));
        quesParams.put("complaintsFlag", PublicFunctions.getDefaultIfEmpty(problem.getComplaintFlag()));
        quesParams.put("quickServiceFlag", PublicFunctions.getDefaultIfEmpty(problem.getQuickServiceFlag()));
        quesParams.put("refuseBaseFlag", PublicFunctions.getDefaultIfEmpty(problem.getRefuseStaffFlag()));
        quesParams.put("isPublic", PublicFunctions.getDefaultIfEmpty(problem.getPublicFlag()));
        quesParams.put("delayNum", PublicFunctions.getDefaultIfEmpty(problem.getDelayNumber()));
        quesParams.put("delayReason", PublicFunctions.getDefaultIfEmpty(problem.getDelayReason()));
        quesParams.put("reportProcess", PublicFunctions.getDefaultIfEmpty(problem.getReportProcess()));
        // The parent problem id and code sent to the server come from the problem's
        // separate-origin fields.
        quesParams.put("parentProblemId", PublicFunctions.getDefaultIfEmpty(problem.getSeparateOriProblemId()));
        quesParams.put("parentProblemCode", PublicFunctions.getDefaultIfEmpty(problem.getSeparateOriProblemCode()));
        quesParams.put("state", PublicFunctions.getDefaultIfEmpty(problem.getResponsibilitySide()));
        quesParams.put("helpUserId", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserId()));
        quesParams.put("helpUserName", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserName()));
        quesParams.put("helpUserAccount", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserAccount()));
        quesParams.put("requestLevel", PublicFunctions.getDefaultIfEmpty(problem.getComplaintLevel()));
        quesParams.put("complaintsLevel", PublicFunctions.getDefaultIfEmpty(problem.getComplaintsLevel()));
        quesParams.put("complaintsLevelName", PublicFunctions.getDefaultIfEmpty(problem.getComplaintsLevelName()));
        quesParams.put("asId", PublicFunctions.getDefaultIfEmpty(problem.getAsId()));
        quesParams.put("sudoku", PublicFunctions.getDefaultIfEmpty(problem.getSudoku()));
        quesParams.put("planStartTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanStartTime()));
        quesParams.put("planEndTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanEndTime()));
        quesParams.put("startDate", PublicFunctions.getDefaultIfEmpty(problem.getStartDate()));
        quesParams.put("planHangupTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanHangupTime()));
        quesParams.put("hangupTime", PublicFunctions.getDefaultIfEmpty(problem.getHangupTime()));
        quesParams.put("serviceData", PublicFunctions.getDefaultIfEmpty(problem.getServiceData()));
        quesParams.put("createUserId", PublicFunctions.getDefaultIfEmpty(problem.getCreateUserId()));//问题任务的创建人
        quesParams.put("createUserName", PublicFunctions.getDefaultIfEmpty(problem.getCreateUserName()));//问题任务的创建人
        quesParams.put("addEvaluation", PublicFunctions.getDefaultIfEmpty(problem.getAddEvaluation()));

        quesParams.put("receiveDate", PublicFunctions.getDefaultIfEmpty(problem.getReceiveDate()));
        quesParams.put("appointmentStartTime", PublicFunctions.getDefaultIfEmpty(problem.getAppointmentStartTime()));//预约开始时间
        quesParams.put("appointmentEndTime", PublicFunctions.getDefaultIfEmpty(problem.getAppointmentEndTime()));//预约结束时间

        quesParams.put("houseLocation", PublicFunctions.getDefaultIfEmpty(problem.getHouseLocation()));
        quesParams.put("evaluationAccount", PublicFunctions.getDefaultIfEmpty(problem.getEvaluationAccount()));
        quesParams.put("processFinishedUserId", PublicFunctions.getDefaultIfEmpty(problem.getProcessFinishedUserId()));
        quesParams.put("stripLine", PublicFunctions.getDefaultIfEmpty(problem.getStripLine()));

        quesParams.put("visitStartDate", PublicFunctions.getDefaultIfEmpty(problem.getVisitStartDate()));//上门开始时间
        quesParams.put("visitEndDate", PublicFunctions.getDefaultIfEmpty(problem.getVisitEndDate()));//上门结束时间
        quesParams.put("isRestart", PublicFunctions.getDefaultIfEmpty(problem.getIsRestart()));
        quesParams.put("restartUserId", PublicFunctions.getDefaultIfEmpty(problem.getRestartUserId()));

        quesParams.put("husekeeperCommission", PublicFunctions.getDefaultIfEmpty(problem.getHousekeeperCommission()));
        quesParams.put("serverCommission", PublicFunctions.getDefaultIfEmpty(problem.getServerCommission()));
        quesParams.put("isConfirmed", PublicFunctions.getDefaultIfEmpty(problem.getIsConfirmed()));
        quesParams.put("caseLabel", PublicFunctions.getDefaultIfEmpty(problem.getCaseLabel()));

        // Always sent as the fixed value "2", whatever the problem holds.
        quesParams.put("notAbnormityCloseStatus", "2");

        // The acting user's id, name and account come from preferences and not from the problem,
        // so they describe who submits this request.
        quesParams.put("userId", userId);
        quesParams.put("checkUserName", MySPUtilsName.getSP("userName", ""));
        // Only the apartment's unit, floor, renovation and property values are taken from this
        // object; the building and room names come from the problem itself.
        BIApartment apartment = problem.getApartment();
        quesParams.put("buildingId", PublicFunctions.getDefaultIfEmpty(problem.getBuildingId()));
        quesParams.put("houseBuiding", PublicFunctions.getDefaultIfEmpty(problem.getBuildingName()));
        quesParams.put("houseRoom", PublicFunctions.getDefaultIfEmpty(problem.getApartmentName()));
        quesParams.put("houseCell", PublicFunctions.getDefaultIfEmpty(apartment.getUnitName()));
        quesParams.put("houseFloor", PublicFunctions.getDefaultIfEmpty(apartment.getFloorName()));
        quesParams.put("houseRenovation", PublicFunctions.getDefaultIfEmpty(apartment.getRenovation()));
        quesParams.put("buildingProperty", PublicFunctions.getDefaultIfEmpty(apartment.getBuildingProperty()));
        quesParams.put("builderName", PublicFunctions.getDefaultIfEmpty(unit.getBuilderName()));
        quesParams.put("ownerName", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserName()));
        quesParams.put("ownerTel", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserPhone()));
        quesParams.put("projectId", PublicFunctions.getDefaultIfEmpty(problem.getProjectId()));
        // A temporary Project is filled from its id alone so that its area id can be sent; it is
        // not kept after this call.
        Project project = new Project();
        project.setProjectId(problem.getProjectId());
        project.initWithId();
        quesParams.put("areaId", PublicFunctions.getDefaultIfEmpty(project.getAreaId()));

        // The problem id is sent as quesTaskId, the same id later used to find the local row to
        // mark as synced.
        quesParams.put("quesTaskId", problemId);

        quesParams.put("followUpProcessorId", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserId()));
        quesParams.put("followUpProcessorAccount", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserAccount()));
        quesParams.put("followUpProcessorName", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserName()));

        quesParams.put("submitDate", problem.getSubmitTime());
        quesParams.put("quesLibId", problem.getProblemTypeId());
        quesParams.put("escortDoor", PublicFunctions.getDefaultIfEmpty(problem.getEscortDoor()));
        quesParams.put("quesTaskState", problem.getStatus());
        quesParams.put("checkUserAccount", MySPUtilsName.getSP("userAccount", ""));
        quesParams.put("needPay", PublicFunctions.getDefaultIfEmpty(problem.getNeedPay()));
        // Stored as a Boolean, which the Object-typed map allows, so it is serialised as a JSON
        // boolean rather than a string.
        quesParams.put("isOnlineTask", isOnlineTask);

        // Any failure while reading or parsing the charge data is printed and swallowed, and the
        // request is then sent without taskChargeParamsVo.
        try {
            // The charge data is attached only when it is neither an empty string nor an empty
            // object "{}". For example, "{}" is skipped, while a populated object is parsed.
            if (!problem.getTaskChargeDto().equals("") && !problem.getTaskChargeDto().equals("{}")) {
                NetWorkLogUtil.logE("getTaskChargeDto", PublicFunctions.getDefaultIfEmpty(problem.getTaskChargeDto()));
                // Parsing with Gson's JsonParser into a JsonObject sends the charge data as a
                // nested JSON object instead of a quoted string. A value that is not a JSON object
                // throws and is caught below.
                quesParams.put("taskChargeParamsVo", new JsonParser().parse(PublicFunctions.getDefaultIfEmpty(problem.getTaskChargeDto())).getAsJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The whole RecordBean is nested under "record"; its record id is used again after a 200
        // reply to find the local detail row.
        quesParams.put("record", recordBean);
        AppSetUtils.getGsonStr(quesParams);

        NetWorkLogUtil.logE("上传问题", AppSetUtils.getGsonStr(quesParams));

        // getRequestBodyObj is used because the map mixes Strings, a Boolean, a JsonObject and the
        // RecordBean.
        RetrofitClient.getService().instanceRetrofitGson(WorkOrderApi.class, "https://api.example/")
                .quesOrderTaskFinish(RetrofitUtils.getRequestBodyObj(quesParams), RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    // Status 200 updates local storage and calls back with true. Any other status
                    // calls back with false, and both paths report a PluginResult with status OK
                    // that carries the whole reply as JSON.
                    @Override
                    public void responseData(BaseResultBean data) {
                        NetWorkLogUtil.logE("WorkOrderNet 有偿无偿", AppSetUtils.getGsonStr(data));
                        JSONObject resultJson = new JSONObject();
                        if (data != null && AppHttpUtils.getUserTokenTime("WorkOrderNet:quesOrderTaskFinish", data.getStatus(), data.getMessage())) {
                            return;
                        }
                        // The provider updates run on the main thread, because observeOn moved
                        // delivery there.
                        if (data.getStatus() == 200) {
                            // Clears the stored charge data and pay flag and sets biProblemSync to
                            // "1" for this problem.
                            ContentValues values = new ContentValues();
                            values.put("taskChargeDto", "");
                            values.put("needPay", "");
                            values.put("biProblemSync", "1");
                            ContentResolver contentResolver = QPIApplication.getApplication().getContentResolver();
                            // The row is matched on both problem id and the captured user id, so
                            // another user's copy of the same problem is left unchanged.
                            contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values,
                                    "biProblemId=? and biProblemUserId=?",
                                    new String[]{String.valueOf(problemId), String.valueOf(userId)});
                            // The detail row is matched by the record id sent in this request and
                            // the same captured user id, and only its sync flag changes.
                            String where = "biDetailId=? and userId=?";
                            ContentValues values1 = new ContentValues();
                            values1.put("biDetailSync", "1");
                            contentResolver.update(QPIPhoneProvider.BI_DETAIL_URI, values1, where,
                                    new String[]{String.valueOf(recordBean.getRecordId()), String.valueOf(userId)});
                            if (data != null) {
                                try {
                                    resultJson = new JSONObject(AppSetUtils.getGsonStr(data));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The true flag marks a confirmed save; the PluginResult holds the
                            // full reply object, not just its data field.
                            if (back != null) {
                                back.back(new PluginResult(PluginResult.Status.OK, resultJson), true);
                            }
                        } else {
                            // A non-200 reply still produces a PluginResult with status OK
                            // carrying the reply JSON. Only the false flag tells the caller the
                            // server rejected it.
                            if (data != null) {
                                try {
                                    resultJson = new JSONObject(AppSetUtils.getGsonStr(data));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (back != null) {
                                back.back(new PluginResult(PluginResult.Status.OK, resultJson), false);
                            }
                        }
                    }

                    // An empty response gives ERROR with the localised log_mistake text and a
                    // false flag.
                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE("WorkOrderNet responseNull");
                        if (back != null) {
                            back.back(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.log_mistake)), false);
                        }
                    }

                    // Network errors are logged, then reported like an empty response: ERROR,
                    // log_mistake, and false.
                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("WorkOrderNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                        if (back != null) {
                            back.back(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.log_mistake)), false);
                        }
                    }

                });

    }

    /**
     * Sends an empty query map with header type 1. The reply is logged, and handling stops when
     * the token check consumes it or its string code is blank or not "200". Neither backParams nor
     * context is read in this body.
     */
    public static void getNowDateTime(Context context, final IPubBack.backParams<Integer> backParams) {
        HashMap<String, String> params = new HashMap<>();

        RetrofitClient.getService().instanceRetrofitGson(WorkOrderApi.class, "https://api.example/")
                .getNowDateTime(params, RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean data) {
                        NetWorkLogUtil.logE("WorkOrderNet getNowDateTime", AppSetUtils.getGsonStr(data));
                        try {
                            // Any exception in this block, including one raised by a null reply,
                            // is printed and stops handling silently.
                            if (data != null && AppHttpUtils.getUserTokenTime("WorkOrderNet:getWorkOrderNumber", data.getStatus(), data.getMessage())) {
                                return;
                            }
                            if (TextUtils.isEmpty(data.getCode()) || !data.getCode().equals("200")) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE("WorkOrderNet responseNull");
                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("WorkOrderNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                    }

                });
    }

    /**
     * Asks for the count of work orders with state "0" for the current user and passes the total
     * to backParams. The caller gets no callback on any failure, empty reply or non-"200" code.
     */
    public static void getWorkOrderNumber(final Context context, final IPubBack.backParams<Integer> backParams) {
        Map<String, String> map = new HashMap<>();
        // The page size of 10 only limits a listed page, while the callback receives the total
        // field from the reply.
        map.put("state", "0");
        map.put("pageSize", "10");
        map.put("userId", MySPUtilsName.getSP("userId", ""));

        // Unlike the status-based methods above, this reply is judged by its string code field.
        RetrofitClient.getService().instanceRetrofitGson(WorkOrderApi.class, "https://api.example/")
                .getWorkOrderNumber(map, RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean data) {
                        // Logging is wrapped on its own, so a serialisation failure here does not
                        // stop the count handling below.
                        try {
                            NetWorkLogUtil.logE("WorkOrderNet 工单带半数", AppSetUtils.getGsonStr(data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Token handling comes first; when getUserTokenTime returns true, the
                            // count is not delivered.
                            if (data != null && AppHttpUtils.getUserTokenTime("WorkOrderNet:getWorkOrderNumber", data.getStatus(), data.getMessage())) {
                                return;
                            }
                            // A blank code or any code other than "200" ends handling without
                            // calling back.
                            if (TextUtils.isEmpty(data.getCode()) || !data.getCode().equals("200")) {
                                return;
                            }
                            // The untyped data payload is converted to a WorkOrderNumberBean
                            // through AppSetUtils.transGson before its total is read.
                            WorkOrderNumberBean orderNumberBean = AppSetUtils.transGson(data.getData(), WorkOrderNumberBean.class);
                            // The callback fires only when the bean, its total and the callback
                            // are all non-null. A total of 0 is still delivered.
                            if (orderNumberBean != null && orderNumberBean.getTotal() != null && backParams != null) {
                                backParams.back(orderNumberBean.getTotal());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE("WorkOrderNet responseNull");
                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("WorkOrderNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                    }

                });
    }

    /**
     * Fetches the pending work-order count keyed by employee code and user id, and passes the
     * count to backParams only on a "success" status.
     */
    public static void getWorkOrderNumberNew(final Context context, final IPubBack.backParams<Integer> backParams) {
        Map<String, String> map = new HashMap<>();
        // The employee code sent is the stored userAccount preference, with an empty string when
        // none is saved.
        map.put("employeeCode", MySPUtilsName.getSP("userAccount", ""));
        map.put("userId", MySPUtilsName.getSP("userId", ""));

        RetrofitClient.getService().instanceRetrofitGson(WorkOrderApi.class, "https://api.example/")
                .getWorkOrderNumberNew(map, RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<WorkOrderResultBean>() {
                    @Override
                    public void responseData(WorkOrderResultBean data) {
                        try {
                            NetWorkLogUtil.logE("WorkOrderNet 工单代办数", AppSetUtils.getGsonStr(data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Success is the string "success" here, not a numeric 200. Any other
                            // or blank status delivers nothing.
                            if (!TextUtils.isEmpty(data.getStatus()) && data.getStatus().equals("success")) {
                                int getCount = data.getCount();
                                // An exception from here, such as one from a null callback, is
                                // caught below, and no count is delivered.
                                backParams.back(getCount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responseNull() {
                        NetWorkLogUtil.logE("WorkOrderNet responseNull");
                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("WorkOrderNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                    }

                });
    }


    /**
     * 将文件路径转为上传用的 MultipartBody.Part，文件不存在时返回 null
     */
    private static MultipartBody.Part filesToMultipartBodyParts(String url) {
        // An empty path returns null without touching the file system.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(url);
        // A path that does not exist on disk also yields null, after logging that the image was
        // not found.
        if (!file.exists()) {
            NetWorkLogUtil.logE("filesToMultipartBodyParts 找不到文件", "filePath:" + "图片不存在");
            return null;
        }
        // The size is logged in whole kilobytes by integer division; for example, 1536 bytes logs
        // as 1kb.
        NetWorkLogUtil.logE("filesToMultipartBodyParts 图片大小", "filePath:" + (file.length() / 1024) + "kb");
        // The file is streamed with the generic multipart/form-data media type and not a type
        // based on its extension.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and keeps the file's own name, so the server sees the original
        // file name.
        return MultipartBody.Part.createFormData("file", file.getName(), requestBody);
    }

}
