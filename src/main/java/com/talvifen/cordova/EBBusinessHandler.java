package com.talvifen.cordova;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.database.Cursor;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.task.YSLSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.BIDownloadRoomProblemTask;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.AdMessageBean;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.verification.data.net.QpiVerifySyncTask;
import com.google.gson.reflect.TypeToken;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.SQLiteManage;
import com.zennevo.PopLoading;
import android.content.ContentResolver;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.QPISize;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import torbetro.yongsheng.com.R;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.model.Service;
import java.util.LinkedHashMap;
import android.content.ContentValues;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIConstructScope;
import com.talvifen.building.inspection.model.BIEmergencyDegree;
import com.talvifen.model.ProjectConfig;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.model.Project;
import com.talvifen.util.LoadProjectTask;
import com.selnedor.utility.PublicFunction;
import static com.talvifen.util.PublicFunctions.getCurrentTime;
import static com.talvifen.util.PublicFunctions.getDefaultIfEmpty;
import static com.talvifen.util.PublicFunctions.getUUID;
import static com.talvifen.util.PublicFunctions.isNetworkAvailable;
import static com.talvifen.util.PublicFunctions.isStringNullOrEmpty;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.talvifen.building.inspection.model.BIReplyTime;
import com.talvifen.client.WorkFileUploadClient;
import com.talvifen.model.QpiUser;
import com.talvifen.sign.SignActivity;
import com.talvifen.util.IPubBack;
import com.talvifen.net.bean.RecordBean;
import com.talvifen.net.http.WorkOrderNet;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.model.DataHolder;
import java.io.File;
import com.talvifen.building.inspection.model.SatisfyInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.ui.ChooseCommunityActivity;
import com.talvifen.building.inspection.util.BIUploadTool;
import com.selnedor.ui.homepage.HomePageLandPresenter;

public class EBBusinessHandler extends CordovaPlugin {

    private static final String CALLBACK_ID = "CALLBACK_ID";
    private static final int REQUEST_SIGN = 1;
    private static final String TAG;

    static {
        TAG = "EBBusinessHandler";
    }

    /**
     * Every non-empty action is queued to mHandler, and true is returned before it is handled, so
     * the reply reaches JavaScript later through callbackContext. A name that no branch in
     * handleMessage matches is still accepted here.
     */
    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {
        // This is refreshed on every call, so the handlers use the activity of the current Cordova
        // host.
        activity = this.cordova.getActivity();
        if (!PublicFunctions.isStringNullOrEmpty(action)) {
            HandlerResult result = new HandlerResult();
            result.setAction(action);
            result.setData(data);
            result.setCallbackContext(callbackContext);
            // Message.obtain takes a pooled message. handleMessage reads only obj and never checks
            // what.
            Message message = Message.obtain();
            message.what = 1;
            message.obj = result;
            // Posting to the main looper runs the action methods on the main thread, one at a
            // time, in the order received.
            mHandler.sendMessage(message);
            return true;
        }
        // For a null or empty action the base CordovaPlugin decides, and by default it reports the
        // action as not handled.
        return super.execute(action, data, callbackContext);
    }
    /**
     * Every handler reads the content resolver through this field, so it must be set before any
     * handler runs.
     */
    private Activity activity;
    private boolean activityIsLife() {
        return activity == null;
    }

    private void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    private Map<String, CallbackContext> mCallbackContextMap = new HashMap<>();

    // Dispatches actions on the main thread; a handled action answers through its own callback,
    // otherwise (unknown action or exception) the result is sent here.
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandlerResult result = (HandlerResult) msg.obj;
            String action = result.getAction();
            JSONArray data = result.getData();
            CallbackContext callbackContext = result.getCallbackContext();
            // This is the default reply for action names that no branch matches: OK with no
            // payload.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            com.selnedor.utility.Log.i(String.format("handleMessage : action = %s, data = %s", action, data));
            NetWorkLogUtil.logE(TAG, "action: " + " " + action);
            // Data is serialized for the log only when it is present.
            if (data != null)
                NetWorkLogUtil.logE(TAG, "data: " + " " + AppSetUtils.getGsonStr(data));
            try {
                // Every matched branch returns at once, so the method it calls must answer
                // callbackContext itself. The shared send at the end runs only for unmatched
                // actions or thrown exceptions.
                if ("syncBaseData".equals(action)) {
                    syncBaseData(callbackContext);
                    return;
                } else if ("syncCrmProblem".equals(action)) {
                    syncCrmProblem(data, callbackContext);
                    return;
                } else if ("syncInspectionProblem".equals(action)) {
                    syncInspectionProblem(data, callbackContext);
                    return;
                } else if ("getProblemDetailById".equals(action)) {
                    getProblemDetailById(data, callbackContext);
                    return;
                } else if ("queryRoomProblemList".equals(action)) {
                    queryRoomProblemList(data, callbackContext);
                    return;
                } else if ("getTaskApartmentInfoWithTaskIdAndRoomId".equals(action)) {
                    getTaskApartmentInfoWithTaskIdAndRoomId(data, callbackContext);
                    return;
                } else if ("getRoomProblemCount".equals(action)) {
                    getRoomProblemCount(data, callbackContext);
                    return;
                } else if ("queryHouseCheckTaskList".equals(action)) {
                    queryHouseCheckTaskList(data, callbackContext);
                    return;
                } else if ("getHouseCheckTaskDetail".equals(action)) {
                    getHouseCheckTaskDetail(data, callbackContext);
                    return;
                } else if ("queryUnitListByBuildingAndTask".equals(action)) {
                    queryUnitListByBuildingAndTask(data, callbackContext);
                    return;
                } else if ("queryRoomListByBuildingUnitAndState".equals(action)) {
                    queryRoomListByBuildingUnitAndState(data, callbackContext);
                    return;
                } else if ("getRoomHouseTypeImageData".equals(action)) {
                    // The action "getRoomHouseTypeImageData" is served by
                    // getRoomHoueTypeImageData, spelled as it stands.
                    getRoomHoueTypeImageData(data, callbackContext);
                    return;
                } else if ("queryRoomTypeList".equals(action)) {
                    queryRoomTypeList(data, callbackContext);
                    return;
                } else if ("queryRoomPartList".equals(action)) {
                    queryRoomPartList(data, callbackContext);
                    return;
                } else if ("queryMaintainenceProblemTypeList".equals(action)) {
                    queryMaintainenceProblemTypeList(data, callbackContext);
                    return;
                } else if ("queryCrmProblemTypeList".equals(action)) {
                    queryCrmProblemTypeList(data, callbackContext);
                    return;
                } else if ("querySystemDictionary".equals(action)) {
                    querySystemDictionary(data, callbackContext);
                    return;
                } else if ("queryEmergencyDegreeList".equals(action)) {
                    queryEmergencyDegreeList(data, callbackContext);
                    return;
                } else if ("refreshBuilderData".equals(action)) {
                    refreshBuilderData(data, callbackContext);
                    return;
                } else if ("updateConstructData".equals(action)) {
                    // This shares the refreshBuilderData handler, so both action names behave the
                    // same.
                    refreshBuilderData(data, callbackContext);
                    return;
                } else if ("queryBuilderList".equals(action)) {
                    queryBuilderList(data, callbackContext);
                    return;
                } else if ("queryRecentProblemTypeList".equals(action)) {
                    queryRecentProblemTypeList(data, callbackContext);
                    return;
                } else if ("getRelatedBuilderByProblemType".equals(action)) {
                    getRelatedBuilderByProblemType(data, callbackContext);
                    return;
                } else if ("updateProblemType".equals(action)) {
                    updateProblemType(data, callbackContext);
                    return;
                } else if ("getQueryOptionsByState".equals(action)) {
                    getQueryOptionsByState(data, callbackContext);
                    return;
                } else if ("getProblemCountOfCategoryByState".equals(action)) {
                    getProblemCountOfCategoryByState(data, callbackContext);
                    return;
                } else if ("getProblemListOfCategoryByState".equals(action)) {
                    getProblemListOfCategoryByState(data, callbackContext);
                    return;
                } else if ("saveProblem".equals(action)) {
                    saveProblem(data, callbackContext);
                    return;
                } else if ("saveProblemRecord".equals(action)) {
                    saveProblemRecord(data, callbackContext);
                    return;
                } else if ("saveAttachmentData".equals(action)) {
                    saveAttachmentData(data, callbackContext);
                    return;
                } else if ("saveProblemData".equals(action)) {
                    saveProblemData(data, callbackContext);
                    return;
                } else if ("saveReceiptionData".equals(action)) {
                    saveReceiptionData(data, callbackContext);
                    return;
                } else if ("queryCheckStandardList".equals(action)) {
                    queryCheckStandardList(data, callbackContext);
                    return;
                } else if ("getCheckStandardResult".equals(action)) {
                    getCheckStandardResult(data, callbackContext);
                    return;
                } else if ("saveCheckStandardResult".equals(action)) {
                    saveCheckStandardResult(data, callbackContext);
                    return;
                } else if ("getDeliveryStandardResult".equals(action)) {
                    getDeliveryStandardResult(data, callbackContext);
                    return;
                } else if ("saveDeliveryStandardResult".equals(action)) {
                    saveDeliveryStandardResult(data, callbackContext);
                    return;
                } else if ("getQueryOptionsByRoom".equals(action)) {
                    getQueryOptionsByRoom(data, callbackContext);
                    return;
                } else if ("getQueryOptionsOfTaskPool".equals(action)) {//任务池
                    getQueryOptionsOfTaskPool(data, callbackContext);
                    return;
                } else if ("getProblemCountOfTaskPool".equals(action)) {//任务池
                    getProblemCountOfTaskPool(data, callbackContext);
                    return;
                } else if ("getProblemListOfTaskPool".equals(action)) {//任务池
                    getProblemListOfTaskPool(data, callbackContext);
                    return;
                } else if ("queryAreaList".equals(action)) {
                    queryAreaList(data, callbackContext);
                    return;
                } else if ("queryProjectList".equals(action)) {
                    queryProjectList(data, callbackContext);
                    return;
                } else if ("getDeviceToken".equals(action)) {
                    getDeviceToken(callbackContext);
                    return;
                } else if ("getRoomTypeByPoint".equals(action)) {
                    getRoomTypeByPoint(data, callbackContext);
                    return;
                } else if ("queryRoomTypeListByAcceptStandard".equals(action)) {
                    queryRoomTypeListByAcceptStandard(data, callbackContext);
                    return;
                } else if ("queryProblemTypeListByAcceptStandard".equals(action)) {
                    queryProblemTypeListByAcceptStandard(data, callbackContext);
                    return;
                } else if ("getAllRoomInfo".equals(action)) {
                    getAllRoomInfo(data, callbackContext);
                    return;
                } else if ("getWorkTimeConfig".equals(action)) {
                    getWorkTimeConfig(data, callbackContext);
                    return;
                } else if ("customVisit".equals(action)) {
                    customVisit(data, callbackContext);
                    return;
                } else if ("removeCustomVisit".equals(action)) {
                    removeCustomVisit(data, callbackContext);
                    return;
                } else if ("getRoomTypeByRoomPart".equals(action)) {
                    getRoomTypeByRoomPart(data, callbackContext);
                    return;
                } else if ("customerSign".equals(action)) {
                    customerSign(data, callbackContext);
                    return;
                } else if ("uploadAttachment".equals(action)) {
                    uploadAttachment(data, callbackContext);
                    return;
                } else if ("uploadRecord".equals(action)) {
                    uploadRecord(data, callbackContext);
                    return;
                } else if ("improperWorkOrderClose".equals(action)) {
                    improperWorkOrderClose(data, callbackContext);
                    return;
                } else if ("uploadProblem".equals(action)) {
                    uploadProblem(data, callbackContext);
                    return;
                } else if ("uploadFinishProblem".equals(action)) {
                    uploadFinishProblem(data, callbackContext);
                    return;
                } else if ("refreshHouseCheckTaskList".equals(action)) {
                    refreshHouseCheckTaskList(data, callbackContext);
                    return;
                } else if ("queryRoomProblemListWithPoint".equals(action)) {
                    queryRoomProblemListWithPoint(data, callbackContext);
                    return;
                } else if ("deleteProblem".equals(action)) {
                    deleteProblem(data, callbackContext);
                    return;
                } else if ("deleteAttachment".equals(action)) {
                    deleteAttachment(data, callbackContext);
                    return;
                } else if ("userIsJobOfProject".equals(action)) {
                    userIsJobOfProject(data, callbackContext);
                    return;
                } else if ("queryBuilderListInProject".equals(action)) {
                    queryBuilderListInProject(data, callbackContext);
                    return;
                } else if ("queryUserListInProject".equals(action)) {
                    queryUserListInProject(data, callbackContext);
                    return;
                } else if ("copyProblem".equals(action)) {
                    copyProblem(data, callbackContext);
                    return;
                } else if ("queryFixJudgementItems".equals(action)) {
                    queryFixJudgementItems(data, callbackContext);
                    return;
                } else if ("saveProblemDataWithJudgementData".equals(action)) {
                    saveProblemDataWithJudgementData(data, callbackContext);
                    return;
                } else if ("getTaskQueryOption".equals(action)) {
                    getTaskQueryOption(data, callbackContext);
                    return;
                } else if ("getTaskCount".equals(action)) {
                    getTaskCount(data, callbackContext);
                    return;
                } else if ("getTaskStateCount".equals(action)) {
                    getTaskStateCount(data, callbackContext);
                    return;
                } else if ("getTaskList".equals(action)) {
                    getTaskList(data, callbackContext);
                    return;
                } else if ("queryProblemTypeList".equals(action)) {
                    queryProblemTypeList(data, callbackContext);
                    return;
                } else if ("selectProjectAsset".equals(action)) {
                    selectProjectAsset(data, callbackContext);
                    return;
                } else if ("uploadAllTask".equals(action)) {
                    uploadAllTask(data, callbackContext);
                    return;
                } else if ("getUnsyncTaskCount".equals(action)) {
                    getUnsyncTaskCount(data, callbackContext);
                    return;
                } else if ("savePatrolRecord".equals(action)) {
                    savePatrolRecord(data, callbackContext);
                    return;
                } else if ("saveMeterReadingData".equals(action)) {
                    saveMeterReadingData(data, callbackContext);
                    return;
                } else if ("saveMeterReadingDataNew".equals(action)) {
                    saveMeterReadingDataNew(data, callbackContext);
                    return;
                } else if ("getLocalProblemDetailByIdStatus".equals(action)) {
                    getLocalProblemDetailByIdStatus(data, callbackContext);
                    return;
                } else if ("syncLocalProblemInfoById".equals(action)) {
                    // The upload waits for answers that arrive on this (main) thread: it runs off it.
                    QPIThreadPool.HTTP_THREAD_POOL.execute(() -> syncLocalProblemInfoById(data, callbackContext));
                    return;
                } else if ("getLocalProblemInfoById".equals(action)) {
                    getLocalProblemInfoById(data, callbackContext);
                    return;
                } else if ("querySingleProblemTypeList".equals(action)) {
                    querySingleProblemTypeList(data, callbackContext);
                    return;
                } else if ("searchAdvertisingBouncedData".equals(action)) {
                    searchAdvertisingBouncedData(callbackContext);
                    return;
                } else if ("deleteAdvertisingBouncedData".equals(action)) {
                    deleteAdvertisingBouncedData(data, callbackContext);
                    return;
                } else if ("offlineOrderList".equals(action)) {
                    offlineOrderList(data, callbackContext);
                    return;
                } else if ("uploadNewAttachment".equals(action)) {
                    uploadNewAttachment(data, callbackContext);
                    return;
                } else if ("offlinePatrolList".equals(action)) {
                    offlinePatrolList(data, callbackContext);
                    return;
                } else if ("uploadPatrolRecordJS".equals(action)) {
                    uploadPatrolRecordJs(data, callbackContext);
                    return;
                } else if ("deletelineOrderList".equals(action)) {
                    deletelineorderlist(data, callbackContext);
                    return;
                } else if ("deleteOfflinePatrolList".equals(action)) {
                    deleteofflinepatrollist(data, callbackContext);
                    return;
                } else if ("LJStorage".equals(action)) {
                    ljStorage(data, callbackContext);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                String errorMsg = e.getMessage();
                // Any exception thrown by a branch becomes an ERROR result carrying its message,
                // which may be null.
                pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
            }
            callbackContext.sendPluginResult(pluginResult);
        }
    };

    private static final int REQUEST_CHOOSE_COMMUNITY = 2;

    /**
     * These are the callbacks of JS callers waiting on the syncCrmProblem run that is currently in
     * progress; every one of them receives the same final result.
     */
    private List<CallbackContext> syncCrmProblemCallBacks = new ArrayList<>();

    private Object problemDetailById = new Object();

	/**
	 * Lock for saveReceiptionData, so two saves on this plugin instance cannot both see "no row"
	 * and both insert.
	 */
	private Object receiptionObj = new Object();

    private Object uploadAllTaskObj = new Object();

    // Orders strings by the numbers they contain, a leading "-" counting as a sign
    private Comparator<String> comparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            List<String> numbers_l = StringUtils.getNumbers(lhs);
            List<String> numbers_r = StringUtils.getNumbers(rhs);
            int size = Math.min(numbers_l.size(), numbers_r.size());

            String str_l, str_r;
            int result = 0;
            int start_l = 0;
            int start_r = 0;
            // Number pairs are compared in order, and the first unequal pair decides. With number
            // lists [3, 10] and [3, 9], the first pair ties and 10 - 9 = 1 puts the left string
            // after the right, where plain string order would put it first.
            for (int i = 0; i < size; i++) {
                str_l = numbers_l.get(i);
                int temp_l = lhs.substring(start_l).indexOf(str_l);
                // A "-" just before the matched number makes the piece signed, so "-5" against "3"
                // gives -5 - 3 = -8 and the left string sorts first.
                if (temp_l > 0 && "-".equals(String.valueOf(lhs.charAt(temp_l - 1)))) {
                    --temp_l;
                    str_l = "-" + str_l;
                }
                start_l = temp_l + str_l.length();
                str_r = numbers_r.get(i);
                int temp_r = rhs.substring(start_r).indexOf(str_r);
                if (temp_r > 0 && "-".equals(String.valueOf(rhs.charAt(temp_r - 1)))) {
                    --temp_r;
                    str_r = "-" + str_r;
                }
                start_r = temp_r + str_r.length();
                // A parse failure is swallowed. That pair leaves result unchanged, and the loop
                // moves on to the next pair.
                try {
                    // Only the left piece is checked. When it is numeric, both pieces are compared
                    // as int values; otherwise they are compared lexically.
                    if (PublicFunctions.isNumberStr(str_l)) {
                        int a = Integer.valueOf(str_l);
                        int b = Integer.valueOf(str_r);
                        result = a - b;
                    } else {
                        result = str_l.compareTo(str_r);
                    }
                    if (result != 0) {
                        return result;
                    }
                } catch (Exception e) {

                }
            }
            // When every shared pair ties, the string with fewer numbers sorts first, so [1] comes
            // before [1, 2]. With equal counts the strings compare as 0, because any nonzero pair
            // result has already returned.
            if ((numbers_l.size() - numbers_r.size()) != 0) {
                return numbers_l.size() - numbers_r.size();
            }
            return result;
        }
    };

    // Key/value storage per user: "setItem", "getItem" or "removeItem"
    private void ljStorage(JSONArray data, CallbackContext mCallbackContext) {
        // data[0] must be a JSON string such as {"type":"setItem","key":"k","value":"v"}. A
        // missing or malformed argument raises JSONException, which is answered with ERROR below.
        // Other runtime exceptions are not caught here; they reach handleMessage, which answers
        // with ERROR.
        try {
            String json = data.getString(0);
            JSONObject object = new JSONObject(json);
            // optString yields "" for absent fields. A missing type matches none of the branches
            // below, and a missing key is rejected next.
            String type = object.optString("type");
            String key = object.optString("key");
            String value = object.optString("value");
            if (TextUtils.isEmpty(key)) {
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                        "\u6570\u636eKey\u4e3a\u7a7a"));
                return;
            }
            // Keys are prefixed with the stored user id so each user has a separate set: userId
            // "u1" with key "draft" is stored as "u1draft".
            String userKey = MySPUtilsName.getSP("userId", "") + key;
            if (type.equals("setItem")) {
                // An empty value is refused rather than stored, so "" returned by getItem always
                // means the key is not set.
                if (TextUtils.isEmpty(value)) {
                    mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                            "\u6570\u636eValue\u4e3a\u7a7a"));
                    return;
                }
                // Writing to an existing userKey replaces the earlier value.
                MySPUtilsName.saveSP(userKey, value);
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            } else if (type.equals("getItem")) {
                // A key that was never set, or was removed, comes back as "" with OK status.
                String stored = MySPUtilsName.getSP(userKey, "");
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, stored));
            } else if (type.equals("removeItem")) {
                MySPUtilsName.reMove(userKey);
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    "\u6570\u636e\u8f6c\u6362\u9519\u8bef"));
        }
    }

    /*
     * This Cordova plugin serves locally stored inspection data and starts sync and download tasks.
     * Each method answers through the given CallbackContext, and the sync methods answer later from
     * listener callbacks. `activity` must be non-null before any of them runs.
     */

    /**
     * @Title: offlinePatrolList
     * @Description: 获取离线巡查列表
     */
    private void offlinePatrolList(JSONArray args, CallbackContext callbackContext) {
        String userId = MySPUtilsName.getSP("userId", "");
        // sync='0' selects the current user's records that have not been uploaded. With no stored
        // userId the filter becomes userId=''.
        String where = "userId='" + userId
                + "' and sync='0'";
        List<BIPatrolRecord> pRecordList = new ArrayList<>();
        JSONArray mProblemListJson = new JSONArray();
        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PATROL_RECORD_URI, null,
                where, null, "ID ASC");
        if (cursor != null && !cursor.isClosed()) {
            int size = cursor.getCount();
            if (size > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BIPatrolRecord record = new BIPatrolRecord();
                    record.initWithCursor(cursor);
                    pRecordList.add(record);

                    mProblemListJson.put(record.toJson());
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // An empty result is reported as ERROR "数据为空", not as OK with an empty array, so the JS
        // side must treat that error as "no data".
        if (mProblemListJson.length() == 0) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据为空"));
        } else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, mProblemListJson));
        }
    }

    /**
     * @Title: offlineOrderList
     * @Description: 获取离线工单列表
     */
    private void offlineOrderList(JSONArray args, CallbackContext callbackContext) {
        String userId = MySPUtilsName.getSP("userId", "");
        String where = "biProblemUserId='" + userId + "' and biProblemSync='0'";
        //巡查分类
        String biProblemCategory = "";
        if (!PublicFunctions.isStringNullOrEmpty(biProblemCategory)) {
            where += " AND biProblemCategory='" + biProblemCategory + "' ";
        }
        //巡查分类id
        String biProblemCategoryId = "";
        if (!PublicFunctions.isStringNullOrEmpty(biProblemCategoryId)) {
            where += " AND biProblemId='" + biProblemCategoryId + "' ";
        }
        List<BIProblem> biProblemList = new ArrayList<>();
        JSONArray mProblemListJson = new JSONArray();
        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                where, null, "ID ASC");
        if (cursor != null && !cursor.isClosed()) {
            int size = cursor.getCount();
            if (size > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BIProblem record = new BIProblem();
                    record.initWithCursor(cursor);
                    //初始化模板数据
                    record.initAllInfoWithId();
                    mProblemListJson.put(record.toJson());
                    biProblemList.add(record);
                    cursor.moveToNext();
                }
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }

        if (mProblemListJson.length() == 0) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据为空"));
        } else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, mProblemListJson));
        }

    }

    /**
     * @Title: searchAdvertisingBouncedData
     * @Description: 获取弹窗广告数据
     */
    private void searchAdvertisingBouncedData(CallbackContext callbackContext) {
        //查询所有弹窗广告数据
        List<MessageListItem> messageListItems = null;
        try {
            messageListItems = SQLiteManage.getInstance(cordova.getActivity()).getADMessageAll();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }

        if (messageListItems == null || messageListItems.size() == 0) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据为空"));
        } else {
            List<AdMessageBean> beanList = new ArrayList<>();
            for (MessageListItem item : messageListItems) {
                // Only the message body and its id are passed on to JS.
                AdMessageBean messageBean = new AdMessageBean(item.getMsg(), item.getMsg_id());
                NetWorkLogUtil.logE(AppSetUtils.getGsonStr(messageBean));
                beanList.add(messageBean);
            }
            NetWorkLogUtil.logE(AppSetUtils.getGsonStr(beanList));
            try {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, new JSONArray(AppSetUtils.getGsonStr(beanList))));
            } catch (JSONException e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
            }
        }
    }

    /**
     * @Title: deleteAdvertisingBouncedData
     * @Description: 删除弹窗广告数据
     */
    private void deleteAdvertisingBouncedData(JSONArray args, CallbackContext callbackContext) {
        try {
            String jsonList = args.getString(0);
            List<String> list = (List<String>) NetWorkBaseUtil.getInstance().transGsonDataType(jsonList, new TypeToken<List<String>>() {
            }.getType(), new ErrorCallBack() {
                @Override
                public void errorBack(Exception e) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据解析错误，删除失败"));
                }
            });

            //删除指定的弹窗广告数据
            for (String chatMessageId : list) {
                SQLiteManage.getInstance(cordova.getActivity()).deleteChatMessage(chatMessageId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据解析错误，删除失败"));
        }
    }

    /**
     * @Title: getLocalProblemDetailByIdStatus
     * @Description: 通过id获取工单详情状态是否完成同步
     */
    private void getLocalProblemDetailByIdStatus(JSONArray args, CallbackContext callbackContext) {
        try {
            String json = args.getString(0);
            JSONObject jsonObject = new JSONObject(json);
            String quesTaskId = jsonObject.optString("quesTaskId");

            if (!TextUtils.isEmpty(quesTaskId)) {
                BIProblem problem = new BIProblem();
                problem.setProblemId(quesTaskId);
                problem.initAllInfoById();
                // An empty status means the problem was not found locally, so the answer is
                // "false". The answer is "true" only if the problem, its detail (when the detail
                // has a status) and all detail attachments are free of a "0" sync or status flag.
                if (PublicFunctions.isStringNullOrEmpty(problem.getStatus())) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                    return;
                }
                // "0" marks data that has not been uploaded yet.
                if ("0".equals(problem.getIsSync())) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                    return;
                }

                BIProblemDetail detail = problem.getProblemDetailByProjectId();
                // A detail with no status is not checked for sync, so the result can still be
                // "true".
                if (detail != null && !PublicFunctions.isStringNullOrEmpty(detail.getStatus())
                        && PublicFunctions.getDefaultIfEmpty(detail.getIsSync()).equals("0")) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                    return;
                }

                if (detail != null && !PublicFunctions.isStringNullOrEmpty(detail.getProblemDetailId())) {
                    List<QPIAttachmentBean> qpiAttachmentBeans = QPIAttachmentBean.getListById(detail.getProblemDetailId());
                    if (qpiAttachmentBeans == null || qpiAttachmentBeans.size() == 0) {
                    } else {
                        for (QPIAttachmentBean qpiAttachmentBean : qpiAttachmentBeans) {
                            if (PublicFunctions.getDefaultIfEmpty(qpiAttachmentBean.getStatus()).equals("0")) {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                                return;
                            }
                        }
                    }
                }

                // The answer is the string "true" or "false" inside an OK result, not a boolean;
                // ERROR means only bad input.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "true"));
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "quesTaskId为空"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }
    }

    /**
     * @Title: syncLocalProblemInfoById
     * @Description: 同步指定id的工单数据
     */
    private void syncLocalProblemInfoById(JSONArray args, CallbackContext callbackContext) {
        try {
            // Unlike getLocalProblemDetailByIdStatus, the argument is the raw id string, not a
            // JSON object.
            String problemId = args.getString(0);

            if (!TextUtils.isEmpty(problemId)) {
                BISync biSync = new BISync(QPIApplication.context, null);
                // A failed submit is reported as OK with "false"; ERROR is used only for an empty
                // id or unreadable arguments.
                boolean isSuc = biSync.submitProblemInfo(problemId);
                if (isSuc) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "true"));
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                }
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "quesTaskId为空"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }
    }

    /**
     * @Title: getLocalProblemInfoById
     * @Description: 通过id获取本地保存工单的基本信息
     */
    private void getLocalProblemInfoById(JSONArray args, CallbackContext callbackContext) {
        try {
            String problemId = args.getString(0);

            if (!TextUtils.isEmpty(problemId)) {
                JSONObject resultData = new JSONObject();

                BIProblem problem = new BIProblem();
                problem.setProblemId(problemId);
                problem.initAllInfoById();
                // "Problem" is always present, even when no local record matched the id. The
                // "ProblemDetail" and "attachmentBeanList" keys are left out entirely when there
                // is nothing to return.
                resultData.put("Problem", problem.toJson());

                BIProblemDetail detail = problem.getProblemDetailByProjectId();
                if (detail != null) {
                    resultData.put("ProblemDetail", detail.toJson());
                }
                if (detail != null && !PublicFunctions.isStringNullOrEmpty(detail.getProblemDetailId())) {
                    List<QPIAttachmentBean> qpiAttachmentBeans = QPIAttachmentBean.getListById(detail.getProblemDetailId());
                    if (qpiAttachmentBeans == null || qpiAttachmentBeans.size() == 0) {
                    } else {
                        JSONArray attachments = new JSONArray();
                        for (QPIAttachmentBean bean : qpiAttachmentBeans) {
                            attachments.put(bean.toJson());
                        }
                        resultData.put("attachmentBeanList", attachments);
                    }
                }

                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, resultData));
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "quesTaskId为空"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }
    }

    /**
     * @Title: syncBaseData
     * @Description: 基础数据同步
     */
    private void syncBaseData(final CallbackContext callbackContext) {
        String userId = MySPUtilsName.getSP("userId", "");
        // The key is per user, for example userId "u1" gives "isDownloadBaseData_u1", and it is
        // set to false before the download starts.
        MySPUtilsName.saveSP("isDownloadBaseData_" + userId, false);

        YSLSyncMessageReceivedListener listener = new YSLSyncMessageReceivedListener(activity, new YSLSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        });
        listener.setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
            @Override
            public void onResult(EbeiErrorCode ebeiErrorCode) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, ebeiErrorCode.getErrorMsg());
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        });
        BIDownloadBaseTask task = new BIDownloadBaseTask(activity, listener);
        QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    /**
     * @Title: syncCrmProblem
     * @Description: 新工单下载 上传
     */
    private void syncCrmProblem(final JSONArray args, final CallbackContext callbackContext) {
        // The loading flag lives in shared preferences, so it lasts beyond this handler instance.
        // The caller is queued before the check, so a call made while a run is active gets that
        // run's result instead of starting a second run.
        boolean isLoading = MySPUtilsName.getSP("syncCrmProblemLoading", false);
        syncCrmProblemCallBacks.add(callbackContext);
        if (isLoading) {
            return;
        }

        // No run is active here, so any callbacks still queued from an earlier run are dropped
        // before this caller is added again as the only waiter.
        syncCrmProblemCallBacks.clear();
        syncCrmProblemCallBacks.add(callbackContext);
        // The flag is set before any work starts; the verify listener's completion and error paths
        // and the base download's failure path below set it back to false.
        MySPUtilsName.saveSP("syncCrmProblemLoading", true);

        String taskType = null;
        try {
            String json = args.getString(0);
            // taskType stays null if the argument is missing or cannot be parsed; the sync still
            // runs with a null task type.
            taskType = PublicFunctions.encodeMessageToString(json, "taskType");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String taskTypeValue = taskType;

        final YSLSyncMessageReceivedListener verifyListener = new YSLSyncMessageReceivedListener(activity, null) {

            private PopLoading progressDialog;

            @Override
            public void handleMessage(int what, String obj, Object msgObj) {
                // -100 ends the run: it dismisses the popup, answers every queued caller with OK,
                // clears the loading flag and broadcasts the change. Every other message code only
                // makes sure the loading popup is showing.
                if (what == -100) {
                    PublicFunctions.dismissDialog(progressDialog);
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    if (syncCrmProblemCallBacks.size() > 0) {
                        // The loop walks backwards so remove(i) never shifts an index that has not
                        // been visited yet. Afterwards the list is empty, and each waiter received
                        // the same result exactly once.
                        for (int i = syncCrmProblemCallBacks.size() - 1; i > -1; i--) {
                            syncCrmProblemCallBacks.get(i).sendPluginResult(pluginResult);
                            syncCrmProblemCallBacks.remove(i);
                        }
                    }
                    MySPUtilsName.saveSP("syncCrmProblemLoading", false);

                    //发送广播
                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                    EBBusinessHandler.this.activity.sendBroadcast(intent);
                    return;
                }

                //判断progressDialog 不为空并且正在显示
                if (progressDialog != null && progressDialog.isShowing()) {

                } else {
                    if (EBBusinessHandler.this.activityIsLife()) {
                        return;
                    }

                    progressDialog = PublicFunctions.showLoadingPop(EBBusinessHandler.this.activity);
                }
            }
        };
        verifyListener
                .setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
                    @Override
                    public void onResult(EbeiErrorCode result) {
                        // A verify failure answers all queued callers with the error and clears
                        // the loading flag, just as a successful finish does.
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, result.getErrorMsg());
                        if (syncCrmProblemCallBacks.size() > 0) {
                            for (int i = syncCrmProblemCallBacks.size() - 1; i > -1; i--) {
                                syncCrmProblemCallBacks.get(i).sendPluginResult(pluginResult);
                                syncCrmProblemCallBacks.remove(i);
                            }
                        }
                        MySPUtilsName.saveSP("syncCrmProblemLoading", false);

                        //发送广播
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                        activity.sendBroadcast(intent);
                    }
                });

        // The two steps run in order: the base download runs first, and only its finished() starts
        // the verify task on the HTTP pool.
        YSLSyncMessageReceivedListener listener = new YSLSyncMessageReceivedListener(activity, new YSLSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        QpiVerifySyncTask verifySyncTask = new QpiVerifySyncTask(activity, verifyListener);
                        verifySyncTask.setTaskType(taskTypeValue);
                        // The listener is linked to the task before run() so that the task's
                        // messages reach verifyListener.
                        verifyListener.setSyncInterface(verifySyncTask);

                        // run() is called directly, so the verify task blocks this pool thread.
                        // The -100 message is posted only after it returns.
                        verifySyncTask.run();
                        // -100 is the completion marker that handleMessage checks for. Posting it
                        // through runOnUiThread means the popup is dismissed and the callbacks are
                        // answered on the main thread.
                        activity.runOnUiThread(new SyncMessageDistribution(-100, null,
                                null, verifyListener));
                    }
                });
            }
        });
        listener.setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
            @Override
            public void onResult(EbeiErrorCode ebeiErrorCode) {
                // This error goes only to this call's own callback, not to the queued list.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, ebeiErrorCode.getErrorMsg());
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
                MySPUtilsName.saveSP("syncCrmProblemLoading", false);
            }
        });
        BIDownloadBaseTask task = new BIDownloadBaseTask(activity, listener);
        QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    /**
     * @Title: syncInspectionProblem
     * @Description: 巡查模块下载数据
     */
    private void syncInspectionProblem(JSONArray args, final CallbackContext callbackContext) {
        try {
            String category = "";
            String taskId = "";
            String buildingId = "";
            String jsonList = args.getString(0);

            JSONObject jsonObject = new JSONObject(jsonList);
            // optString returns "" for missing keys, so a missing roomId takes the whole-building
            // branch.
            String roomId = jsonObject.optString("roomId");
            category = jsonObject.optString("biProblemCategory");
            taskId = jsonObject.optString("taskId");
            buildingId = jsonObject.optString("buildingId");
            // optInt returns 0 when the key is missing, so the default is a room download.
            int loadDataType = jsonObject.optInt("loadDataType");

            YSLSyncMessageReceivedListener listener = new YSLSyncMessageReceivedListener(activity, new YSLSyncMessageReceivedListener.OnSyncListener() {
                @Override
                public void finished() {
                    // The change broadcast is sent on success and on failure alike, so listeners
                    // refresh either way.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                    //发送广播
                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                    activity.sendBroadcast(intent);
                }
            });
            listener.setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
                @Override
                public void onResult(EbeiErrorCode ebeiErrorCode) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, ebeiErrorCode.getErrorMsg());
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                    //发送广播
                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                    activity.sendBroadcast(intent);
                }
            });

            // A non-empty roomId downloads that room's problems. Otherwise the rooms of the
            // building are downloaded, keyed as taskId → buildingId.
            if (!PublicFunctions.isStringNullOrEmpty(roomId)) {
                BIDownloadRoomProblemTask problemTask = new BIDownloadRoomProblemTask(activity,
                        taskId, category, roomId, listener);
                QPIThreadPool.HTTP_THREAD_POOL.execute(problemTask);
            } else {
                //联网下载
                Map<String, String> roomIdMap = new HashMap<>();
                roomIdMap.put(taskId, buildingId);
                BIDownloadRoomTask problemTask = new BIDownloadRoomTask(activity,
                        category, roomIdMap, listener);
                // 0 selects rooms, 1 selects problems with details, and 2 selects problems without
                // details. Any other value leaves the task's own default type.
                if (loadDataType == 0) {
                    problemTask.setDownloadType(BIDownloadRoomTask.DownloadType.ROOM);
                } else if (loadDataType == 1) {
                    problemTask.setDownloadType(BIDownloadRoomTask.DownloadType.PROBLEM);
                } else if (loadDataType == 2) {
                    problemTask.setDownloadType(BIDownloadRoomTask.DownloadType.PROBLEM);
                    problemTask.setIsLoadProblemDetail(false);
                }
                listener.setSyncInterface(problemTask);
                // The listener is linked to the task before it is queued, matching the order used
                // for the verify task.
                QPIThreadPool.HTTP_THREAD_POOL.execute(problemTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackContext != null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                        QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
            }
        }

    }

    /*
     * 
     * 业务处理handler.
     */

	/**
	 * 请求问题详情,参数为问题id
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void getProblemDetailById(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				// All detail requests on this handler run one at a time, so a submit and reload
				// from one request cannot interleave with another request reading the same rows.
				synchronized (problemDetailById) {
					String problemId;
					JSONObject paramsObject = null;
					try {
						paramsObject = new JSONObject(data.getString(0));
						problemId = paramsObject.optString("quesTaskId");
						String taskCategory = paramsObject
								.optString("biProblemCategory");
						boolean shouldRefresh = paramsObject.optBoolean(
								"shouldRefresh", false);
						List<BIProblemDetail> biProblemDetailList = new ArrayList<BIProblemDetail>();
						Map<String, List<QPIAttachmentBean>> attachmentListMap = new HashMap<String, List<QPIAttachmentBean>>();
						String userId = MySPUtilsName.getSP("userId", "");
						// A refresh without a network fails at once, before any database work.
						if (shouldRefresh
								&& !PublicFunctions
										.isNetworkAvailable(activity)) {
							JSONObject json = new JSONObject();
							json.put("code", "-1");
							json.put("message", "网络不可用");
							return new PluginResult(PluginResult.Status.ERROR,
									json);
						}
						BIProblem biProblem = new BIProblem();
						biProblem.setProblemId(problemId);
						biProblem.initWithProblemId();
						StringBuffer selection = new StringBuffer();
						selection.append("biProblemId")
								.append("=?")
								.append(" AND ")
								.append("userId").append("=?");
						String[] selectionArgs = new String[] { problemId, userId };
						ContentResolver resolver = activity
								.getContentResolver();
						Cursor detailCursor = resolver.query(
								QPIPhoneProvider.BI_DETAIL_URI, null,
								selection.toString(), selectionArgs,
								"biDetailSubmitTime ASC");
						List<String> detailIdList = new ArrayList<String>();
						boolean detailEmpty;
						
						// A null cursor counts as not empty, so a failed query alone does not
						// trigger a sync.
						detailEmpty = detailCursor != null ? detailCursor
								.getCount() == 0 : false;
						boolean isEmpty = PublicFunctions.isStringNullOrEmpty(biProblem
								.getStatus()) || detailEmpty;
						// Syncs only when a refresh is asked for or local data is missing (no
						// status or no detail rows), and only with a network. With no network and
						// no local data, the status check below answers -2.
						if ((shouldRefresh || isEmpty)
								&& PublicFunctions
										.isNetworkAvailable(activity)) {
							BISync biSync = new BISync(activity, null);
							// Local changes are submitted before loading, so a reload cannot
							// overwrite unsent edits. The load runs only if the submit succeeded.
							boolean success = biSync
									.submitProblemInfo(problemId);
							if (success) {
								biSync.loadProblemInfo(problemId, taskCategory);
							} else {
								// A failed submit is an error only on an explicit refresh.
								// Otherwise the local data is returned as it stands.
								if (shouldRefresh) {
									EbeiErrorCode errorCode = biSync
											.getSubmitProblemR(problemId);
									JSONObject json = new JSONObject();
									json.put("code", "-3");
									json.put(
											"message",
											errorCode != null
													&& (!PublicFunctions
															.isStringNullOrEmpty(errorCode
																	.getErrorMsg())) ? errorCode
													.getErrorMsg() : "headers");
									return new PluginResult(
											PluginResult.Status.ERROR, json);
								}
							}
							// The problem and its detail rows are read again because the sync may
							// have changed them. The old cursor is closed first so it is not left
							// open.
							biProblem = new BIProblem();
							biProblem.setProblemId(problemId);
							biProblem.initWithProblemId();
							if (detailCursor != null) {
								detailCursor.close();
							}
							detailCursor = resolver.query(
									QPIPhoneProvider.BI_DETAIL_URI, null,
									selection.toString(), selectionArgs,
									"biDetailSubmitTime ASC");
						}
						if (PublicFunctions.isStringNullOrEmpty(biProblem.getStatus())) {
							JSONObject json = new JSONObject();
							json.put("code", "-2");
							json.put("message", "问题不存在");
							return new PluginResult(PluginResult.Status.ERROR,
									json);
						}
						if (detailCursor != null) {
							detailCursor.moveToFirst();
							while (!detailCursor.isAfterLast()) {
								BIProblemDetail biProblemDetail = new BIProblemDetail();
								biProblemDetail.initWithCursor(detailCursor);
								// Records whose type matches new_task or new_problem move to the
								// front, and the rest keep submit-time ascending order. Each match
								// is inserted at index 0, so if several match, the last one read
								// comes first.
								if (QPIApplication.context
										.getString(
												torbetro.yongsheng.com.R.string.new_task)
										.equals(biProblemDetail.getRecordType())
										|| QPIApplication.context
												.getString(
														torbetro.yongsheng.com.R.string.new_problem)
												.equals(biProblemDetail
														.getRecordType())) {
									biProblemDetailList.add(0, biProblemDetail);
								} else {
									biProblemDetailList.add(biProblemDetail);
								}

								detailIdList.add(biProblemDetail
										.getProblemDetailId());
								detailCursor.moveToNext();
							}
							detailCursor.close();
						}
						selection = new StringBuffer();
						selection.append(
								"biDetailId")
								.append(" IN (")
								.append(PublicFunctions
										.getDBFilterString(detailIdList))
								.append(")");
						detailCursor = resolver
								.query(QPIPhoneProvider.BI_ATTACHMENT_URI,
										null, selection.toString(), null, null);
						if (detailCursor != null) {
							detailCursor.moveToFirst();
							while (!detailCursor.isAfterLast()) {
								QPIAttachmentBean taskAttachmentBean = new QPIAttachmentBean();
								taskAttachmentBean.initWithCursor(detailCursor);
								// Attachments are grouped by server task detail id, which is
								// matched against each record's problem detail id when building
								// the output.
								List<QPIAttachmentBean> taskAttachmentBeans = attachmentListMap
										.get(taskAttachmentBean
												.getServerTaskDetailId());
								if (taskAttachmentBeans == null) {
									taskAttachmentBeans = new ArrayList<QPIAttachmentBean>();
									attachmentListMap
											.put(taskAttachmentBean
													.getServerTaskDetailId(),
													taskAttachmentBeans);
								}
								taskAttachmentBeans.add(taskAttachmentBean);
								detailCursor.moveToNext();
							}
							detailCursor.close();
						}
						JSONObject xaObject = biProblem
								.toJson();
						JSONArray xaArray = new JSONArray();
						for (int i = 0; i < biProblemDetailList.size(); i++) {
							BIProblemDetail taskValueAddedDetail = biProblemDetailList
									.get(i);
							JSONObject xaDetailObject = taskValueAddedDetail
									.toJson();
							List<QPIAttachmentBean> taskAttachmentBeans = attachmentListMap
									.get(taskValueAddedDetail
											.getProblemDetailId());
							JSONArray aryList = new JSONArray();
							if (taskAttachmentBeans != null) {
								for (QPIAttachmentBean attachmentBean : taskAttachmentBeans) {
									JSONObject attJson = attachmentBean.toJson();
									// 前台显示用的图片地址
									attJson.put(
											"filePath",
											QPIAttachmentBean.getUrlByImagePath(attachmentBean
													.getDisplayPath()));
									aryList.put(attJson);
								}
							}
							xaDetailObject.put("attachments", aryList);
							NetWorkLogUtil
									.logE("问题上传列表", AppSetUtils.getGsonStr(aryList));
							xaArray.put(xaDetailObject);
						} 
						xaObject.put("problemRecords",
								xaArray);
						return new PluginResult(PluginResult.Status.OK, xaObject);
					} catch (Exception e) {
						e.printStackTrace();
						JSONObject json = new JSONObject();
						try {
							json.put("code", "-4");
							json.put("message",
									QPIApplication.context
											.getString(torbetro.yongsheng.com.R.string.data_error));
						} catch (Exception e_) {
						}
						return new PluginResult(PluginResult.Status.ERROR, json);
					}
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 根据所选房屋，获取问题列表
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void queryRoomProblemList(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				String taskId, roomId, problemCategory;
				JSONObject paramsObject = null, selectFilter, pagination;
				String pageIndex, pageSize;
				try {
					paramsObject = new JSONObject(data.getString(0));
					taskId = paramsObject.optString("taskId");
					roomId = paramsObject.optString("roomId");
					problemCategory = paramsObject
							.optString("biProblemCategory");
					selectFilter = paramsObject.optJSONObject("queryOption");
					pagination = paramsObject.optJSONObject("page");
					// The "page" object is required. Without it this throws and the caller gets
					// the data_error result.
					pageIndex = pagination.optString("pageIndex");
					pageSize = pagination.optString("pageSize");
					ContentResolver resolver = activity.getContentResolver();
					BIProblem biProblem = new BIProblem();
					// The category is set on the model only for "11". Other categories are
					// filtered only by the IN clause below.
					if ("11".equals(problemCategory)) {
						biProblem.setProblemCategory(problemCategory);
					}
					biProblem.setApartmentId(roomId);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					String where = taskUtil.getProblemQuery(biProblem);
					List<String> whereArgs = new ArrayList<String>();
					where = where + " AND " + "taskId" + " = ?";
					whereArgs.add(String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)));
					if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
						where += " AND " + "biProblemCategory"
								+ " IN (" + toPlaceholders(problemCategory, whereArgs) + ")";
					}
					if (selectFilter != null) {
						where = where
								+ taskUtil.getQueryOptionSQL(selectFilter);
					}
					// pageIndex starts at 1. For example, pageIndex 3 with pageSize 20 gives
					// offset 40, and page 1 gives offset 0. Limit and offset ride on the
					// sort-order string because the query call has no separate limit argument.
					long startIndex = (StringUtils.parseLong(pageIndex) - 1L) * StringUtils
							.parseLong(pageSize);
					String order = "emergencyDegreeId DESC,endTime,"
							+ "biProblemSubmitTime" + " asc"
							+ " limit " + StringUtils.parseLong(pageSize) + " offset " + startIndex;// 根据时间正序
					JSONArray jArray = new JSONArray();
					Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
							whereArgs.toArray(new String[whereArgs.size()]), order);
					if (cursor != null) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							BIProblem problem = new BIProblem();
							problem.initWithCursor(cursor);
							problem.initAllInfoWithId();
							JSONObject jObject = problem.toJson();
							jArray.put(jObject);
							cursor.moveToNext();
						}
						cursor.close();
					}
					return new PluginResult(PluginResult.Status.OK, jArray);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 巡检工单，获取巡检信息
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void getTaskApartmentInfoWithTaskIdAndRoomId(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				String taskId, roomId;
				try {
					// The arguments are positional plain strings, with taskId at index 0 and
					// roomId at index 1, not a JSON object.
					taskId = data.getString(0);
					roomId = data.getString(1);
					BITask biTask = new BITask();
					biTask.setTaskId(taskId);
					biTask.initWithId();
					BITaskApartmentInfo task = new BITaskApartmentInfo();
					// The category comes from the task loaded by id, and is set before
					// getCheckInfo fills in the rest.
					task.setProblemCategory(biTask.getProblemCategory());
					task.setTaskId(taskId);
					task.setApartmentId(roomId);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					taskUtil.getCheckInfo(task);
					JSONObject json = task.toJson();
					return new PluginResult(PluginResult.Status.OK, json);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 获取房屋问题总数及未完成数
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void getRoomProblemCount(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				String roomId, taskId, problemCategory;
				JSONObject paramsObject = null;
				int total = 0;
				int finished = 0;
				try {
					paramsObject = new JSONObject(data.getString(0));
					roomId = paramsObject.optString("roomId");
					taskId = paramsObject.optString("taskId");
					problemCategory = paramsObject
							.optString("biProblemCategory");
					String userId = MySPUtilsName.getSP("userId", "");
					ContentResolver resolver = activity.getContentResolver();
					BIProblem biProblem = new BIProblem();
					if ("11".equals(problemCategory)) {
						biProblem.setProblemCategory(problemCategory);
					}
					biProblem.setApartmentId(roomId);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					List<String> whereArgs = new ArrayList<String>();
					String where = taskUtil.getProblemQuery(biProblem) + " AND "
							+ "taskId" + " = ?";
					whereArgs.add(String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)));

					if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
						where += " AND " + "biProblemCategory"
								+ " IN (" + toPlaceholders(problemCategory, whereArgs) + ")";
					}
					Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
							whereArgs.toArray(new String[whereArgs.size()]), null);
					if (cursor != null) {
						total = cursor.getCount();
						cursor.moveToPosition(-1);
						// The cursor is set before the first row, so the first moveToNext lands on
						// row 0.
						while (cursor.moveToNext()) {
							BIProblem problem = new BIProblem();
							problem.initWithCursor(cursor);
							// Status "4" or a TEMP_NOT_SYNC sync flag both count as finished. The
							// unfinished count is the total minus these.
							if ("4".equals(problem.getStatus()) || QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
								finished++;
							}
						}
						cursor.close();
					}
					int unfinshedCount = total - finished;
					JSONObject json = new JSONObject();
					json.put("totalCount", total);
					json.put("unfinshedCount", unfinshedCount);
					return new PluginResult(PluginResult.Status.OK, json);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 获取房屋检查任务列表
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void queryHouseCheckTaskList(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				JSONObject paramsObject = null;
				String problemCategory;
				String checkTaskStatus;
				try {
					paramsObject = new JSONObject(data.getString(0));
					problemCategory = paramsObject
							.optString("biProblemCategory");
					checkTaskStatus = paramsObject.optString("checkTaskStatus");
					JSONArray jArray = new JSONArray();
					String userId = MySPUtilsName.getSP("userId", "");
					List<String> whereArgs = new ArrayList<String>();
					String where = "userId" + "=?";
					whereArgs.add(userId);
					if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
						where += " AND " + "biProblemCategory" + " IN ("
								+ toPlaceholders(problemCategory, whereArgs) + ")";
					}
					if (!PublicFunctions.isStringNullOrEmpty(checkTaskStatus)) {
						int checkTaskStatusInt = StringUtils
								.parseInt(checkTaskStatus);
						// The first ten characters of the current time are compared as text with
						// the first ten of startTime and endTime. This only orders correctly when
						// both use the same fixed-width date format.
						String curDate = PublicFunctions.getCurrentTime()
								.substring(0, 10);
						// 0 means not started (starts after today), 1 means in progress (today
						// within start and end, inclusive), and 2 means ended. Any other value
						// adds no date filter.
						if (checkTaskStatusInt == 0) {// 未开始
							where += " AND substr(" + "startTime"
									+ ", 1, 10)" + " > '" + curDate + "'";
						} else if (checkTaskStatusInt == 1) {// 进行中
							where += " AND substr(" + "startTime"
									+ ", 1, 10)" + " <= '" + curDate + "'";
							where += " AND substr(" + "endTime"
									+ ", 1, 10)" + " >= '" + curDate + "'";
						} else if (checkTaskStatusInt == 2) {// 已结束
							where += " AND substr(" + "endTime"
									+ ", 1, 10)" + " < '" + curDate + "'";
						}
					}
					String order = "startTime" + " desc";
					Cursor cursor = activity.getContentResolver().query(
							QPIPhoneProvider.BI_TASK_URI, null, where,
							whereArgs.toArray(new String[whereArgs.size()]),
							order);
					if (cursor != null) {
						cursor.moveToPosition(-1);
						while (cursor.moveToNext()) {
							BITask task = new BITask();
							task.initWithCursor(cursor);
							JSONObject jObject = task
									.toJson();
							JSONArray buildingsArray = jObject.optJSONArray("buildingList");
							int len = 0;
							if (buildingsArray != null) {
								len = buildingsArray.length();
							}
							// Tasks with no buildings are left out of the list.
							if (len > 0) {
								jArray.put(jObject);
							}
							
						}
						cursor.close();
					}
					return new PluginResult(PluginResult.Status.OK, jArray);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}
	
	/**
	 * Turns a comma-separated list into one "?" per item and appends the items to args in the same
	 * order. For example, "'11','12'" gives "?,?" and adds 11 and 12. Callers must call it at the
	 * point where the clause joins the where string, so the bound values stay aligned with earlier
	 * placeholders.
	 */
	private static String toPlaceholders(String values, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		for (String value : values.split(",")) {
			String item = value.trim();
			// Removes one pair of surrounding single quotes, because the values are bound rather
			// than inlined. An item of a single quote alone is kept as is.
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(item);
		}
		return placeholders.toString();
	}

	/**
	 * 获取房屋检查任务详情
	 * @param data
	 * @param callbackContext
	 */
	private void getHouseCheckTaskDetail(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					// The task id is a plain string at index 0.
					String taskId = data.getString(0);
					BITask biTask = new BITask();
					biTask.setTaskId(taskId);
					biTask.initWithId();
					JSONObject json = biTask.toJson();
					return new PluginResult(PluginResult.Status.OK, json);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

    /*
     * Cordova plugin for building-inspection screens. Each action reads its argument from arr[0],
     * builds a PluginResult inside runTask and passes it to start(callbackContext). Any exception
     * becomes an ERROR result carrying the data_error string.
     */

    /**
     * arr[0] is a JSON string with taskId and buildingId. The result has one object per unit name,
     * each with a count for every inspection status (roomStatusList) and every delivery state
     * (deliveryStateList).
     */
    private void queryUnitListByBuildingAndTask(final JSONArray arr, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = arr.getString(0);
                    JSONObject data = new JSONObject(dataStr);
                    String taskId = data.optString("taskId");
                    String localBuildingId = data.optString("buildingId");

                    BITask task = new BITask();
                    task.setTaskId(taskId);
                    task.initWithId();

                    Map<String, Integer> roomStatusMap = new HashMap<String, Integer>();
                    Map<String, Integer> deliveryMap = new HashMap<String, Integer>();
                    Map<String, BIApartment> apartmentMap = new HashMap<String, BIApartment>();
                    String userId = MySPUtilsName.getSP("userId", "");

                    ContentResolver cr = activity.getContentResolver();
                    Cursor cursor;
                    BIApartment localApartment;
                    List<String> problemRoomList = new ArrayList<>();
                    // Single quotes are doubled so the IDs can sit inside SQL string literals.
                    String localWhere = "biApartmentBuildingId='" + localBuildingId.replace("'", "''") + "' ";
                    if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                        localWhere += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    }
                    // First pass: this collects the apartments in the building and task that have
                    // a problem with status '2' from the current user. The second pass uses them
                    // for the "4" (can be repaired) count.
                    localWhere += " AND bi_apartment.biApartmentId IN (" + "select distinct biProblemApartmentId from bi_problem where biProblemStatus='2' AND biProblemUserId='" + userId + "'" + " AND taskId='" + taskId.replace("'", "''") + "'" + ")";
                    // SQLite casts the leading digits of a name to an integer, so "12A" sorts as
                    // 12 and a name with no leading digits sorts as 0.
                    cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, localWhere, null, "bi_apartment.biUnitName asc,CAST(bi_apartment.biApartmentName as int) asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            localApartment = new BIApartment();
                            localApartment.initWithCursor(cursor);
                            problemRoomList.add(localApartment.getApartmentId());
                        }
                        cursor.close();
                    }
                    localWhere = "biApartmentBuildingId='" + localBuildingId.replace("'", "''") + "' ";
                    if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                        localWhere += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    }
                    // Second pass: every apartment in the building, filtered by task when taskId
                    // is given, is tallied under keys of the form unitName + "/" + state.
                    cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, localWhere, null, "CAST(bi_apartment.biApartmentName as int) asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String unitId = cursor.getString(cursor.getColumnIndex("biUnitId"));
                            String unitName = cursor.getString(cursor.getColumnIndex("biUnitName"));
                            // Units are grouped by name, not by ID, so the unitId from the first
                            // row seen for a name is the one reported.
                            if (!apartmentMap.containsKey(unitName)) {
                                localApartment = new BIApartment();
                                localApartment.setUnitId(unitId);
                                localApartment.setUnitName(unitName);
                                apartmentMap.put(unitName, localApartment);
                            }
                            String houseId = cursor.getString(cursor.getColumnIndex("biApartmentId"));
                            String state = cursor.getString(cursor.getColumnIndex("apartmentStatus"));
                            String deliveryState = cursor.getString(cursor.getColumnIndex("deliverState"));
                            // Delivery states are tallied only when the task's problem category is
                            // "3". Anything other than 1, 2 or 3 (including null) becomes "0", and
                            // "3" is folded into "2". For example, null counts as undelivered and
                            // "3" counts as delivered. The deliveryState filters in
                            // queryRoomListByBuildingUnitAndState use the same mapping for "0" and
                            // "2".
                            if ("3".equals(task.getProblemCategory())) {// 交付任务
                                if (!"2".equals(deliveryState) && !"3".equals(deliveryState) && !"1".equals(deliveryState)) {
                                    deliveryState = "0";
                                }
                                if ("3".equals(deliveryState)) {
                                    deliveryState = "2";
                                }
                                deliveryMap.put(unitName + "/" + deliveryState, getCount(deliveryMap, unitName + "/" + deliveryState) + 1);
                            }
                            // Null, empty and "0" are all counted as uninspected, matching the
                            // houseState "0" filter of the room query.
                            if (PublicFunctions.isStringNullOrEmpty(state) || "0".equals(state)) {
                                state = "0";
                            }
                            int count = getCount(roomStatusMap, unitName + "/" + state) + 1;
                            roomStatusMap.put(unitName + "/" + state, count);
                            // The "4" count is added on top of the room's own status, so a problem
                            // room is counted twice. Because of that, the per-status counts can
                            // add up to more than the total.
                            if (problemRoomList.contains(houseId)) {
                                int repairCount = getCount(roomStatusMap, unitName + "/" + "4") + 1;
                                roomStatusMap.put(unitName + "/" + "4", repairCount);
                            }
                            // The key with an empty state ("A/" for unit "A") holds the unit
                            // total. The "" entry ("all") below reads it back.
                            int countAll = getCount(roomStatusMap, unitName + "/") + 1;
                            roomStatusMap.put(unitName + "/", countAll);

                            // The delivery total is raised for every row, even when delivery
                            // states are not tallied. For tasks outside category "3", only the ""
                            // entry of deliveryStateList is non-zero.
                            int deliveryCountAll = getCount(deliveryMap, unitName + "/") + 1;
                            deliveryMap.put(unitName + "/", deliveryCountAll);
                        }
                        cursor.close();
                    }

                    Set<String> unitNameSet = apartmentMap.keySet();
                    List<String> unitNameList = new ArrayList<String>();
                    unitNameList.addAll(unitNameSet);
                    // Only the part of a unit name before the first "/" is passed to comparator.
                    Collections.sort(unitNameList, new Comparator<String>() {
                        @Override
                        public int compare(String v1, String v2) {
                            String[] r1 = v1.split("/");
                            String u1 = "";
                            if (null != r1 && r1.length > 0) {
                                u1 = r1[0];
                            }
                            String[] r2 = v2.split("/");
                            String u2 = "";
                            if (null != r2 && r2.length > 0) {
                                u2 = r2[0];
                            }
                            int ret = comparator.compare(u1, u2);
                            if (ret != 0) {
                                return ret;
                            }
                            return comparator.compare("", "");
                        }
                    });

                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject;
                    JSONObject itemJson;
                    BIApartment item;
                    // Every unit gets all six status entries in this fixed order, even if a key
                    // was never tallied. The "sort" value is the list index, so "" is 0 and "4" is
                    // 5.
                    List<String> testList = Arrays.asList("", "0", "1", "2", "3", "4");
                    List<String> testStatusList;
                    OptionItem statusItem;
                    List<OptionItem> statusItems;
                    JSONArray statusList;
                    for (String keyUnit : unitNameList) {
                        testStatusList = new ArrayList<String>();
                        testStatusList.addAll(testList);
                        statusItems = new ArrayList<OptionItem>();
                        item = apartmentMap.get(keyUnit);
                        jsonObject = new JSONObject();
                        jsonObject.put("unitid", item.getUnitId());
                        jsonObject.put("unitName", item.getUnitName());
                        for (int i = 0; i < testStatusList.size(); i++) {
                            String key = testStatusList.get(i);
                            statusItem = new OptionItem();
                            statusItem.setSort(i + "");
                            statusItem.setId(key);
                            String name = "";
                            if ("".equals(key)) {
                                name = QPIApplication.context.getString(R.string.all);
                            } else if ("0".equals(key)) {
                                name = QPIApplication.context.getString(R.string.all);
                                name = QPIApplication.context.getString(R.string.uninspect);
                            } else if ("4".equals(key)) {
                                name = QPIApplication.context.getString(R.string.can_repaired);
                            } else if ("1".equals(key)) {
                                name = QPIApplication.context.getString(R.string.wait_repair);
                            } else if ("3".equals(key)) {
                                name = QPIApplication.context.getString(R.string.pass);
                            } else {
                                // Only "2" reaches this branch; its name comes from getStatusName.
                                name = PublicFunctions.getStatusName(activity, key, null);
                            }
                            statusItem.setName(name);
                            int count = getCount(roomStatusMap, keyUnit + "/" + key);
                            statusItem.setCount(count + "");
                            statusItems.add(statusItem);
                        }
                        statusList = new JSONArray();
                        for (OptionItem it : statusItems) {
                            itemJson = new JSONObject();
                            itemJson.put("houseState", it.getId());
                            itemJson.put("stateName", it.getName());
                            itemJson.put("count", it.getCount());
                            itemJson.put("sort", StringUtils.parseInt(it.getSort()));
                            statusList.put(itemJson);
                        }
                        jsonObject.put("roomStatusList", statusList);

                        //处理交付
                        testStatusList = new ArrayList<String>();
                        // There is no "3" entry, because "3" was folded into "2" while tallying.
                        testStatusList.addAll(Arrays.asList("", "0", "2", "1"));
                        statusItems = new ArrayList<OptionItem>();
                        for (int i = 0; i < testStatusList.size(); i++) {
                            String key = testStatusList.get(i);
                            statusItem = new OptionItem();
                            statusItem.setSort(i + "");
                            statusItem.setId(key);
                            String name = "";
                            if ("".equals(key)) {
                                name = QPIApplication.context.getString(R.string.all);
                            } else if ("0".equals(key)) {
                                name = QPIApplication.context.getString(R.string.delivery_status_undelivery2);
                            } else if ("2".equals(key)) {
                                name = QPIApplication.context.getString(R.string.delivery_status_delivery);
                            } else if ("1".equals(key)) {
                                name = QPIApplication.context.getString(R.string.delivery_status_refuse2);
                            }
                            statusItem.setName(name);
                            int count = getCount(deliveryMap, keyUnit + "/" + key);
                            statusItem.setCount(count + "");
                            statusItems.add(statusItem);
                        }
                        statusList = new JSONArray();
                        for (OptionItem it : statusItems) {
                            itemJson = new JSONObject();
                            itemJson.put("deliveryState", it.getId());
                            itemJson.put("stateName", it.getName());
                            itemJson.put("count", it.getCount());
                            itemJson.put("sort", StringUtils.parseInt(it.getSort()));
                            statusList.put(itemJson);
                        }
                        jsonObject.put("deliveryStateList", statusList);

                        jsonArray.put(jsonObject);
                    }
                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }

        }.start(callbackContext);
    }

    /**
     * arr[0] is a JSON string with taskId, buildingId, unitName and the optional filters
     * deliveryState, houseState and roomName. The result is one object per floor of the unit, each
     * holding its rooms.
     */
    private void queryRoomListByBuildingUnitAndState(final JSONArray arr, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = arr.getString(0);
                    JSONObject data = new JSONObject(dataStr);
                    String taskId = data.optString("taskId");
                    String localBuildingId = data.optString("buildingId");
                    String localUnitName = data.optString("unitName");
                    String localDeliveryState = data.optString("deliveryState");
                    String localHouseState = data.optString("houseState");
                    String localRoomName = data.optString("roomName");

                    String userId = MySPUtilsName.getSP("userId", "");

                    ContentResolver cr = activity.getContentResolver();
                    Cursor cursor;
                    String localWhere = "biApartmentBuildingId='" + localBuildingId.replace("'", "''") + "' ";
                    if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                        localWhere += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    }
                    // The unit filter is always applied, so an empty unitName matches only rows
                    // whose biUnitName is ''.
                    localWhere += " AND biUnitName='" + localUnitName.replace("'", "''") + "'";
                    if (!PublicFunctions.isStringNullOrEmpty(localRoomName)) {
                        // Room names are matched as a substring. Any % or _ in roomName still acts
                        // as a LIKE wildcard, since only quotes are doubled.
                        localWhere += " AND biApartmentName LIKE '%" + localRoomName.replace("'", "''") + "%'";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(localDeliveryState)) {
                        // "0" selects deliverState values outside 1, 2 and 3, and "2" also takes
                        // "3". Any other value must match exactly.
                        if ("0".equals(localDeliveryState)) {
                            //未交付
                            localWhere += " AND deliverState NOT IN ('1','2','3')";
                        } else if ("2".equals(localDeliveryState)) {
                            //已交付
                            localWhere += " AND deliverState IN ('2','3')";
                        } else {
                            localWhere += " AND deliverState='" + localDeliveryState.replace("'", "''") + "'";
                        }
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(localHouseState)) {
                        // Uninspected covers NULL, '' and '0', the same values counted as "0" in
                        // queryUnitListByBuildingAndTask.
                        if ("0".equals(localHouseState)) {
                            //未巡查
                            localWhere += " AND (apartmentStatus IS NULL OR apartmentStatus='' OR apartmentStatus='0')";
                        } else if ("4".equals(localHouseState)) {
                            //可修复
                            localWhere += " AND bi_apartment.biApartmentId IN (" + "select biProblemApartmentId from bi_problem where biProblemStatus='2' AND biProblemUserId='" + userId + "'" + (PublicFunctions.isStringNullOrEmpty(localUnitName) ? "" : " AND taskId='" + taskId.replace("'", "''") + "'") + ")";
                        } else {
                            localWhere += " AND apartmentStatus='" + localHouseState.replace("'", "''") + "'";
                        }
                    }

                    Map<String, List<BIApartment>> roomMap = new HashMap<String, List<BIApartment>>();
                    Map<String, BIApartment> apartmentMap = new HashMap<String, BIApartment>();
                    Map<String, BITaskApartmentInfo> taskApartmentInfoMap = new HashMap<String, BITaskApartmentInfo>();
                    // Rows arrive ordered by unit and then by numeric apartment name. Rooms are
                    // appended in that order, so each floor's roomList keeps it.
                    cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, localWhere, null, "bi_apartment.biUnitName asc,CAST(bi_apartment.biApartmentName as int) asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            BIApartment apartment = new BIApartment();
                            apartment.initWithCursor(cursor);
                            String floorName = apartment.getFloorName();
                            String unitName = PublicFunctions.getDefaultIfEmpty(apartment.getUnitName());
                            // Rooms are grouped by unit name + "/" + floor name. The first
                            // apartment seen for a floor supplies that floor's floorid and
                            // floorName.
                            List<BIApartment> roomList = roomMap.get(unitName + "/" + floorName);
                            if (null == roomList) {
                                roomList = new ArrayList<BIApartment>();
                                roomMap.put(unitName + "/" + floorName, roomList);
                                apartmentMap.put(unitName + "/" + floorName, apartment);
                            }
                            roomList.add(apartment);
                            BITaskApartmentInfo localTaskApartmentInfo = new BITaskApartmentInfo();
                            localTaskApartmentInfo.setTaskId(taskId);
                            localTaskApartmentInfo.setApartmentId(apartment.getApartmentId());
                            localTaskApartmentInfo.initWithCursor(cursor);
                            // Info is keyed by apartment ID, so a later row with the same ID
                            // replaces the earlier one.
                            taskApartmentInfoMap.put(apartment.getApartmentId(), localTaskApartmentInfo);
                        }
                        cursor.close();
                    }

                    Set<String> mapSet = roomMap.keySet();
                    List<String> keyList = new ArrayList<String>();
                    keyList.addAll(mapSet);
                    // Java's split drops trailing empty strings. For example, "A/" (empty floor
                    // name) splits to ["A"], has fewer than two parts, and compares with both unit
                    // and floor as "". Such floors sort as if their unit were "".
                    Collections.sort(keyList, new Comparator<String>() {
                        @Override
                        public int compare(String key1, String key2) {
                            String[] r1 = key1.split("/");
                            String u1 = "";
                            String f1 = "";
                            if (null != r1 && r1.length > 1) {
                                u1 = r1[0];
                                f1 = r1[1];
                            }
                            String[] r2 = key2.split("/");
                            String u2 = "";
                            String f2 = "";
                            if (null != r2 && r2.length > 1) {
                                u2 = r2[0];
                                f2 = r2[1];
                            }
                            int ret = comparator.compare(u1, u2);
                            if (ret != 0) {
                                return ret;
                            }
                            return comparator.compare(f1, f2);
                        }
                    });
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject;
                    JSONObject roomJson;
                    JSONArray roomArray;
                    List<BIApartment> roomList;
                    for (String key : keyList) {
                        BIApartment apartment = apartmentMap.get(key);
                        roomList = roomMap.get(key);
                        jsonObject = new JSONObject();
                        jsonObject.put("floorid", apartment.getFloorId());
                        jsonObject.put("floorName", apartment.getFloorName());
                        roomArray = new JSONArray();
                        for (BIApartment apartment1 : roomList) {
                            roomJson = apartment1.toJson();
                            BITaskApartmentInfo info = taskApartmentInfoMap.get(apartment1.getApartmentId());
                            // checkTime and checkFinishedDate come from the task-apartment row
                            // that was stored for this room while reading the cursor.
                            roomJson.put("checkTime", PublicFunctions.getDefaultIfEmpty(info.getCheckTime()));
                            roomJson.put("checkFinishedDate", PublicFunctions.getDefaultIfEmpty(info.getCheckFinishedDate()));
                            roomArray.put(roomJson);
                        }
                        jsonObject.put("roomList", roomArray);
                        jsonArray.put(jsonObject);
                    }

                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }

        }.start(callbackContext);
    }

    /**
     * Unlike the other actions, arr[0] here is the plain houseTypeId, not JSON. One object is
     * returned per image, ordered by houseTypeImageSort.
     */
    private void getRoomHoueTypeImageData(final JSONArray arr, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String houseTypeId = arr.getString(0);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject;
                    String where = "houseTypeId='" + houseTypeId.replace("'", "''") + "'";
                    Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null, where, null, "houseTypeImageSort asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            BIHouseType houseType = new BIHouseType();
                            houseType.initWithCursor(cursor);
                            String houseTypeImagePath = houseType.getHouseTypeImagePath();
                            int index = houseTypeImagePath.lastIndexOf("/");
                            String imageUrl = houseTypeImagePath;
                            if (index > -1 && index < houseTypeImagePath.length() - 1) {
                                imageUrl = "ebeifile://housetypeimage/" + houseTypeImagePath.substring(index + 1);
                            }
                            jsonObject = houseType.toJson();
                            jsonObject.put("houseTypeImagePath", imageUrl);
                            // imageWidth and imageHeight are added only when the local file
                            // exists; otherwise they are left out of the object.
                            if (!PublicFunctions.isStringNullOrEmpty(houseTypeImagePath)) {
                                if (PublicFunctions.fileIsExists(houseTypeImagePath)) {
                                    QPISize imageSize = ImageUtil.getBitmapSize(houseTypeImagePath);
                                    jsonObject.put("imageWidth", imageSize.width);
                                    jsonObject.put("imageHeight", imageSize.height);
                                }
                            }
                            jsonArray.put(jsonObject);
                        }
                        cursor.close();
                    }

                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }

        }.start(callbackContext);
    }

	/**
	 * Builds the room-type list for a renovation type, grouped by groupName. Input is a JSON
	 * string at data[0] with "renovation" and "houseTypeId". Output is [{groupName,
	 * roomTypeList:[{roomTypeId, roomTypeName}]}]. Without houseTypeId the names come from the
	 * check table alone.
	 */
	@SuppressWarnings("rawtypes")
	private void queryRoomTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String apartmentRenovation = jsonObject.optString("renovation");
					String hTypeId = jsonObject.optString("houseTypeId");
					
					Map<String, List<OptionItem>> problemTypys = new LinkedHashMap<String, List<OptionItem>>();
					List<OptionItem> temps = new ArrayList<OptionItem>();
					
					StringBuilder selection = new StringBuilder();
					selection.append("userId='");
					selection.append(MySPUtilsName.getSP("userId", ""));
					selection.append("' AND ");
					selection.append("apartmentRenovation='");
					// Single quotes are doubled so the value stays inside its SQL string literal.
					selection.append(apartmentRenovation.replace("'", "''"));
					selection.append("' AND ");
					selection.append("state");
					selection.append(" IS NOT '0'");
					// The selection closes its own parenthesis and opens one for GROUP BY, so it
					// works only when the provider places it as WHERE (selection). The query then
					// returns one row per roomTypeId, ordered by sortField.
					selection.append(") GROUP BY (roomTypeId");
					
					// Sorting on the cast value orders sortField numerically, so "10" comes after
					// "9" rather than after "1".
					Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, selection.toString(), null, "cast(sortField as int) ASC");
					Map<String,OptionItem> roomPartTypeMap = new HashMap<String, OptionItem>();
					if(cursor != null){
						cursor.moveToPosition(-1);
						while(cursor.moveToNext()){
							String roomTypeName = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("groupName")));
							OptionItem roomTypeName_O = new OptionItem();
							roomTypeName_O.setId(roomTypeName);
							roomTypeName_O.setName(roomTypeName);
							
							List<OptionItem> tempList_O = null;
							// temps keeps groups in order of first appearance and drives the
							// output order. problemTypys holds each group's items under the same
							// name.
							if(!temps.contains(roomTypeName_O)){
								temps.add(roomTypeName_O);
								tempList_O = new ArrayList<OptionItem>();
								problemTypys.put(roomTypeName, tempList_O);
							}else{
								tempList_O = problemTypys.get(roomTypeName);
							}
							
							OptionItem op = new OptionItem();
							op.setId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
							op.setName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
							op.setCode(roomTypeName);
							tempList_O.add(op);
							roomPartTypeMap.put(op.getId(), op);
						}
						cursor.close();
					}
					
					JSONArray _array = new JSONArray();
					if(!problemTypys.isEmpty()){
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder selection2 = new StringBuilder();
						if(!PublicFunctions.isStringNullOrEmpty(hTypeId)){
							List<String> roomIds = new ArrayList<String>();
							roomIds.addAll(roomPartTypeMap.keySet());
							// Subquery giving the image ids of the given house type; it limits
							// coordinate rows to that house type.
							StringBuilder hTypeImageId = new StringBuilder("select distinct houseTypeImageId from ").append("bi_houseTypeImage").append(" where houseTypeId='").append(hTypeId.replace("'", "''")).append("'");
							
							selection2.append("roomTypeId");
							selection2.append(" IN (");
							selection2.append(PublicFunctions.getDBFilterString(roomIds));
							selection2.append(")");
							
							selection2.append(" AND ");
							selection2.append("htFileId");
							selection2.append(" IN (");
							selection2.append(hTypeImageId);
							selection2.append(")");
							
							selection2.append(" AND ");
							selection2.append("roomTypeName");
							selection2.append("<>''");
							selection2.append(" AND ");
							selection2.append("roomTypeName");
							selection2.append(" IS NOT NULL");
							
							// Same parenthesis splice as the first query. Rows are grouped by each
							// (roomTypeId, roomTypeName) pair, so one room type can return several
							// names.
							selection2.append(") GROUP BY (");
							selection2.append("roomTypeId");
							selection2.append("),(");
							selection2.append("roomTypeName");
							
							Cursor cursor2 = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, null, selection2.toString(), null, "roomTypeName");
							if(cursor2 != null){
								cursor2.moveToPosition(-1);
								while(cursor2.moveToNext()){
									String roomId = cursor2.getString(cursor2.getColumnIndex("roomTypeId"));
									String roomBlockName = cursor2.getString(cursor2.getColumnIndex("roomTypeName"));
									roomBlockName = PublicFunctions.getDefaultIfEmpty(roomBlockName);
									// op is never null here because the IN filter limits rows to
									// ids that the first query put in roomPartTypeMap.
									OptionItem op = roomPartTypeMap.get(roomId);
									List<OptionItem> temptl = problemTypys.get(op.getCode());
									if(temptl != null){
										int index = temptl.lastIndexOf(op);
										if(index > -1){
											// The first name seen for a room type renames the item
											// already in its group, and every later name inserts a
											// copy right after it. With names A and B sorted, a
											// room type shows as A then B, both with the same id.
											if(!tempMap.containsKey(op.getId())){
												op.setName(roomBlockName);
											}else{
												OptionItem opclone = op.clone();
												opclone.setName(roomBlockName);
												temptl.add(index + 1, opclone);
											}
										}
									}
									// Records that this room type has already taken a name, so its
									// next row adds a copy instead of renaming.
									tempMap.put(op.getId(), op.getId());
								}
								cursor2.close();
							}
						}
					}
					
					for(int i = 0;i < temps.size() ; i++){
						OptionItem op1 = temps.get(i);
						// The group name is op1's id, its name and its key in problemTypys, so
						// this lookup always finds a list.
						List<OptionItem> op2 = problemTypys.get(op1.getName());
						JSONObject _object = new JSONObject();
						_object.put("groupName", op1.getName());
						JSONArray array_ary = new JSONArray();
						for(OptionItem temp : op2){
							JSONObject object = new JSONObject();
							object.put("roomTypeId", temp.getId());
							object.put("roomTypeName", temp.getName());
							array_ary.put(object);
						}
						_object.put("roomTypeList", array_ary);
						_array.put(_object);
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}

	/**
	 * 工程故障房间分类查询
	 */
	@SuppressWarnings("rawtypes")
	private void queryRoomPartList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String apartmentRenovation = jsonObject.optString("renovation");
					String roomId = jsonObject.optString("roomTypeId");
					String keywords = jsonObject.optString("keywords");
					
					// Selects room parts of one renovation type, and of one room type when
					// roomTypeId is given.
					StringBuilder selection = new StringBuilder();
					List<OptionItem> roomPartTypes = new ArrayList<OptionItem>();
					Map<String, String> problemTypeMap = new HashMap<String, String>();
					selection.append("userId='");
					selection.append(MySPUtilsName.getSP("userId", ""));
					selection.append("' AND ");
					selection.append("apartmentRenovation='");
					selection.append(apartmentRenovation.replace("'", "''"));
					selection.append("' AND ");
					selection.append("state");
					selection.append(" IS NOT '0'");
					
					if(!PublicFunctions.isStringNullOrEmpty(roomId)){
						selection.append(" AND ");
						selection.append("roomTypeId");
						selection.append("='");
						selection.append(roomId.replace("'", "''"));
						selection.append("'");
					}
					// Same parenthesis splice: one row per roomPartId.
					selection.append(") GROUP BY (");
					selection.append("roomPartId");
					
					Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null,selection.toString(),null,null);
					Map<String,OptionItem> roomPartTypeMap = new HashMap<String, OptionItem>();
					if(cursor != null){
						cursor.moveToPosition(-1);
						while(cursor.moveToNext()){
							OptionItem op = new OptionItem();
							op.setId(cursor.getString(cursor.getColumnIndex("roomPartId")));
							op.setName(cursor.getString(cursor.getColumnIndex("roomPartName")));
							op.setProblemTypeId(cursor.getString(cursor.getColumnIndex("problemTypeId")));
							problemTypeMap.put(op.getProblemTypeId(), op.getProblemTypeId());
							roomPartTypes.add(op);
						}
						cursor.close();
					}
					
					// With keywords, only parts that pass the filter below are kept. Without
					// keywords every part is returned.
					if(!PublicFunctions.isStringNullOrEmpty(keywords)){
						// Passing one map as both arguments grows the seed set to include every
						// descendant of the parts' problem types.
						getProblemTypes(problemTypeMap, problemTypeMap);
						Map<String, String> problemTypeMap2 = new HashMap<String, String>();
						
						StringBuilder filter = new StringBuilder("biProblemQuestionType");
						filter.append("= '");
						filter.append("1");
						filter.append("' AND ").append("fullDesc");
						filter.append(" LIKE '%");
						filter.append(keywords.replace("'", "''"));
						filter.append("%'");

						cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter.toString(),null,null);
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								// Keeps only keyword matches that lie inside the expanded set,
								// i.e. under a problem type used by one of the listed room parts.
								if(problemTypeMap.containsKey(problemType.getProblemLibraryId())){
									problemTypeMap2.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
								}
								cursor.moveToNext();
							}
							cursor.close();
						}

						getProblemTypesReturn(problemTypeMap2, problemTypeMap2);
						// Walks backwards so removing an element does not shift the ones still to
						// be checked.
						for(int i = roomPartTypes.size() - 1; i > (-1) ;i--){
							OptionItem op = roomPartTypes.get(i);
							if(!problemTypeMap2.containsKey(op.getProblemTypeId())){
								roomPartTypes.remove(op);
							}
						}
					}else{
						problemTypeMap.clear();
					}
					if(roomPartTypes.size() > 0){
						// Parts are sorted by name. A null name throws here and ends in the error
						// result.
						Collections.sort(roomPartTypes, new Comparator<OptionItem>() {
							@Override
							public int compare(OptionItem op1, OptionItem op2) {
								return op1.getName().compareTo(op2.getName());
							}
						});
					}
					JSONArray _array = new JSONArray();
					for(OptionItem temp : roomPartTypes){
						JSONObject object = new JSONObject();
						object.put("roomPartTypeId", temp.getId());
						object.put("roomPartTypeName", temp.getName());
						object.put("problemId", temp.getProblemTypeId());
						_array.put(object);
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
	
	/**
	 * Lists direct children of parentId whose biProblemQuestionType is '1', sorted by description
	 * and optionally narrowed by keywords. An empty parentId gives an OK result with an empty
	 * array.
	 */
	@SuppressWarnings("rawtypes")
	private void queryMaintainenceProblemTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String parentId = jsonObject.optString("parentId");
					String keywords = jsonObject.optString("keywords");
					JSONArray _array = new JSONArray();
					if(!PublicFunctions.isStringNullOrEmpty(parentId)){
						List<BIProblemType> temList = new ArrayList<BIProblemType>();
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder filter = new StringBuilder("biProblemQuestionType");
						filter.append("= '");
						filter.append("1");
						filter.append("' AND parentId = '");
						filter.append(parentId.replace("'", "''"));
						filter.append("'");
						
						Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, "description");
						if(cursor != null && cursor.getCount() > 0){
							cursor.moveToPosition(-1);
							while(cursor.moveToNext()){
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								temList.add(problemType);
								tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
							}
						}
						if(cursor != null){
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(keywords)){
							StringBuilder filter2 = new StringBuilder("biProblemQuestionType");
							filter2.append("= '");
							filter2.append("1");
							filter2.append("' AND ").append("fullDesc");
							filter2.append(" LIKE '%");
							filter2.append(keywords.replace("'", "''"));
							filter2.append("%'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter2.toString(),null,null);
							// From here tempMap holds the ids of type-'1' problems whose fullDesc
							// contains the keywords instead of the children. The loop below drops
							// children not in it.
							tempMap.clear();
							if (cursor != null) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									BIProblemType problemType = new BIProblemType();
									problemType.initWithCursor(cursor);
									tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
									cursor.moveToNext();
								}
								cursor.close();
							}
							
							getProblemTypesReturn(tempMap, tempMap);
							
							for (int i = temList.size() - 1; i > -1; i--) {
								BIProblemType problemType = temList.get(i);
								if (!tempMap.containsKey(problemType.getProblemLibraryId())) {
									temList.remove(problemType);
								}
							}
						}
						
						for (BIProblemType temp : temList) {
							_array.put(temp.toJson());
						}
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
		
	/**
	 * Works like the maintenance list but starts from the single problem type whose
	 * problemLibraryId is quesId. The keyword match uses the ifYFFL value as question type.
	 */
	@SuppressWarnings("rawtypes")
	private void querySingleProblemTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String quesType = jsonObject.optString("ifYFFL");
					String parentId = jsonObject.optString("quesId");
					String keywords = jsonObject.optString("keywords");
					JSONArray _array = new JSONArray();
					if(!PublicFunctions.isStringNullOrEmpty(parentId)){
						List<BIProblemType> temList = new ArrayList<BIProblemType>();
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder filter = new StringBuilder("problemLibraryId");
						filter.append("=");
						filter.append("'");
						filter.append(parentId.replace("'", "''"));
						filter.append("'");
						Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, "description");
						
						if(cursor != null && cursor.getCount() > 0){
							cursor.moveToPosition(-1);
							while(cursor.moveToNext()){
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								temList.add(problemType);
								tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
							}
						}
						if(cursor != null){
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(keywords)){
							StringBuilder filter2 = new StringBuilder("biProblemQuestionType");
							filter2.append("= '");
							filter2.append(quesType.replace("'", "''"));
							filter2.append("' AND ").append("fullDesc");
							filter2.append(" LIKE '%");
							filter2.append(keywords.replace("'", "''"));
							filter2.append("%'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter2.toString(),null,null);
							tempMap.clear();
							if (cursor != null) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									BIProblemType problemType = new BIProblemType();
									problemType.initWithCursor(cursor);
									tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
									cursor.moveToNext();
								}
								cursor.close();
							}
							
							getProblemTypesReturn(tempMap, tempMap);
							
							for (int i = temList.size() - 1; i > -1; i--) {
								BIProblemType problemType = temList.get(i);
								if (!tempMap.containsKey(problemType.getProblemLibraryId())) {
									temList.remove(problemType);
								}
							}
						}
						
						for (BIProblemType temp : temList) {
							_array.put(temp.toJson());
						}
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
	
	/**
	 * Lists problem types of the ifYFFL question type under parentId. Without parentId it takes
	 * the root's children and returns their children, two levels below the root.
	 */
	@SuppressWarnings("rawtypes")
	private void queryCrmProblemTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String quesType = jsonObject.optString("ifYFFL");
					String parentId = jsonObject.optString("parentId");
					String keywords = jsonObject.optString("keywords");
					JSONArray _array = new JSONArray();
					if(PublicFunctions.isStringNullOrEmpty(parentId)){
						String rootId = null;
						Cursor cursor;
						// The root is the first row with an empty parentId or classLevel '1'.
						// Without an ORDER BY, which row comes first is not fixed when several
						// match.
						cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,"parentId"
								+"='' OR "
								+"classLevel"
								+"='1'", null, null);

						// If no root row exists, rootId stays null, parentId stays empty and the
						// result is an empty array.
						if(cursor!=null){
							if(cursor.moveToFirst()){
								rootId = cursor.getString(cursor.getColumnIndex("problemLibraryId"));
							}
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(rootId)){
							List<String> ids = new ArrayList<String>();
							StringBuilder selection = new StringBuilder();
							selection.append("biProblemQuestionType");
							selection.append("= '");
							selection.append(quesType.replace("'", "''"));
							selection.append("' AND ");
							selection.append("parentId");
							selection.append(" = '");
							selection.append(rootId.replace("'", "''"));
							selection.append("'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,selection.toString(),null,null);
							if(cursor != null && cursor.getCount() > 0){
								cursor.moveToPosition(-1);
								while(cursor.moveToNext()){
									Service service = new Service();
									String serviceId = cursor.getString(cursor.getColumnIndex("problemLibraryId"));
									String serviceName = cursor.getString(cursor.getColumnIndex("description"));
									service.setServiceId(serviceId);
									service.setServiceParentId(parentId);
									service.setServiceName(serviceName);
									service.setRepairDayLimit(cursor.getString(cursor.getColumnIndex("repairDayLimit")));
									service.setDailyServiceInternalTime(cursor.getString(cursor.getColumnIndex("biProblemDailyServiceTime")));
									service.setQuestionType(cursor.getString(cursor.getColumnIndex("biProblemQuestionType")));
									ids.add(serviceId);
								}
							}
							if(cursor != null){
								cursor.close();
							}
							// The IN clause below splits this value on commas, so the child ids
							// must be joined by commas here. With no children the value is empty
							// and the result is an empty array.
							parentId = PublicFunctions.getFilterString(ids);
						}
					}
					if(!PublicFunctions.isStringNullOrEmpty(parentId)){
						List<BIProblemType> temList = new ArrayList<BIProblemType>();
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder filter = new StringBuilder("biProblemQuestionType");
						filter.append("= '");
						filter.append(quesType.replace("'", "''"));
						filter.append("' AND ").append("parentId");
						filter.append(" IN ('");
						// Turns a comma-separated id list into quoted IN items, e.g. "a,b" becomes
						// IN ('a','b'). Quotes are doubled before the split so the inserted quotes
						// are not escaped. An id that itself contains a comma is split in two.
						filter.append(parentId.replace("'", "''").replace(",", "','"));
						filter.append("')");
						
						Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, "description");
						if(cursor != null && cursor.getCount() > 0){
							cursor.moveToPosition(-1);
							while(cursor.moveToNext()){
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								temList.add(problemType);
								tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
							}
						}
						if(cursor != null){
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(keywords)){
							StringBuilder filter2 = new StringBuilder("biProblemQuestionType");
							filter2.append("= '");
							filter2.append(quesType.replace("'", "''"));
							filter2.append("' AND ").append("fullDesc");
							filter2.append(" LIKE '%");
							filter2.append(keywords.replace("'", "''"));
							filter2.append("%'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter2.toString(),null,null);
							tempMap.clear();
							if (cursor != null) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									BIProblemType problemType = new BIProblemType();
									problemType.initWithCursor(cursor);
									tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
									cursor.moveToNext();
								}
								cursor.close();
							}
							
							getProblemTypesReturn(tempMap, tempMap);
							
							for (int i = temList.size() - 1; i > -1; i--) {
								BIProblemType problemType = temList.get(i);
								if (!tempMap.containsKey(problemType.getProblemLibraryId())) {
									temList.remove(problemType);
								}
							}
						}
						
						for (BIProblemType temp : temList) {
							_array.put(temp.toJson());
						}
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
	
	/**
	 * Adds all descendants of the given problem types to the map, descending
	 * level by level while any child is not a leaf.
	 */
	private void getProblemTypes(Map<String , String> list,Map<String , String> map){

		StringBuilder filter = new StringBuilder("parentId");
		filter.append(" IN (");
		filter.append(PublicFunctions.getDBFilterString(list));
		filter.append(")");
		
		// Rebinding list affects only this call. The next level queries the children found here,
		// while map collects every level.
		list = new HashMap<String, String>();
		Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, null);
		boolean ishaveChild = false;
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BIProblemType problemType = new BIProblemType();
				problemType.initWithCursor(cursor);
				if(!"1".equals(problemType.getIsEnd())){
					ishaveChild = true;
				}
				list.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
				if(!map.containsKey(problemType.getProblemLibraryId())){
					map.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		// Recursion stops only when a level has no child whose isEnd differs from "1". The
		// parentId links must end in such rows for the call to return.
		if(ishaveChild){
			getProblemTypes(list,map);
		}
	}

    /*
     * 房修业务插件
     */

    /**
     * Walks up the parent chain one level per call and adds each non-empty parentId to
     * selectedProblemTypeMapT. Example: A's parent is B, B's parent is C, C has none; starting
     * from {A}, the calls add B, then C, and stop. It ends only when a level yields no parent ids,
     * so parent links must not form a cycle.
     */
    private void getProblemTypesReturn(Map<String, String> problemTypes,
                                       Map<String, String> selectedProblemTypeMapT) {
        String whereClause = "problemLibraryId IN (" + PublicFunctions.getDBFilterString(problemTypes) + ")";
        Map<String, String> typeMap = new HashMap<>();
        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                null, whereClause, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BIProblemType problemType = new BIProblemType();
                problemType.initWithCursor(cursor);
                if (!PublicFunctions.isStringNullOrEmpty(problemType.getParentId())) {
                    typeMap.put(problemType.getParentId(), problemType.getParentId());
                    selectedProblemTypeMapT.put(problemType.getParentId(), problemType.getParentId());
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        if (typeMap.size() > 0) {
            getProblemTypesReturn(typeMap, selectedProblemTypeMapT);
        }
    }

    //    query system dictionary
    private void querySystemDictionary(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    // The argument at index 0 is required. If it is missing, getString throws and
                    // the caller gets the data_error message.
                    String targetType = data.getString(0);
                    JSONArray ja = new JSONArray();
                    ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);

                    List<ProjectConfig> list = taskUtil.getDictList(targetType);
                    for (ProjectConfig item : list) {
                        ja.put(item.toJson());
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    query emergency degree
    private void queryEmergencyDegreeList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    JSONArray ja = new JSONArray();
                    // The incoming data is not read. The list comes entirely from
                    // BIEmergencyDegree.
                    List<BIEmergencyDegree> degreeList = BIEmergencyDegree.getEmergencyList();
                    for (BIEmergencyDegree degree : degreeList) {
                        ja.put(degree.toJson());
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    query builder list
    private void queryBuilderList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    // Index 0 holds a JSON object encoded as a string. Absent keys read as "" and
                    // their filters are skipped.
                    JSONObject json = new JSONObject(dataString);
                    String projectId = json.optString("projectId");
                    String buildingId = json.optString("buildingId");
                    String keywords = json.optString("keywords");
                    JSONArray ja = new JSONArray();
                    ContentResolver resolver = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String where = "userId='" + userId + "'";
                    List<String> args = new ArrayList<>();
                    if (!PublicFunctions.isStringNullOrEmpty(keywords)) {
                        where += " AND biAccountabilityUnitName like ?";
                        // The keyword is wrapped in '%' for a substring match, so any '%' or '_'
                        // it contains also acts as a wildcard.
                        args.add("%" + keywords + "%");
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                        where += " AND projectId=?";
                        args.add(projectId);
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
                        where += " AND biApartmentBuildingGuid LIKE ?";
                        // buildingId is a substring match on the GUID column, not an equality
                        // test.
                        args.add("%" + buildingId + "%");
                    }
                    where += ") GROUP BY (biAccountabilityUnitId";
                    // The "?" count always equals args.size(). When no filter was added, null is
                    // passed instead of an empty array.
                    String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[0]);

                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, where, selectionArgs,
                            "biAccountabilityUnitName asc ");
                    if (null != cursor) {
                        BIConstructScope constructScope;
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            constructScope = new BIConstructScope();
                            constructScope.initWithCursor(cursor);
                            ja.put(constructScope.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    refresh builder data
    private void refreshBuilderData(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    // The raw string at index 0 is passed on unparsed. Only a missing argument or
                    // an exception from the sync produces an error.
                    new BISync(activity, null).loadConstructScopeForServer(dataString);
                    r = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    query recent problem type list
    private void queryRecentProblemTypeList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    JSONObject json = new JSONObject(dataString);
                    String renovation = json.optString("renovation");
                    String roomTypeId = json.optString("roomTypeId");
                    String userId = MySPUtilsName.getSP("userId", "");
                    Map<String, String> problemTypeMap = new HashMap<>();
                    List<String> args = new ArrayList<>();
                    // "IS NOT '0'" also keeps rows whose state is NULL, which "<> '0'" would drop.
                    String where = "userId='" + userId + "'" + " AND "
                            + "apartmentRenovation=? AND "
                            + "state IS NOT '0'";
                    // renovation is always bound. A missing key becomes "" and then matches only
                    // rows with an empty apartmentRenovation.
                    args.add(renovation);
                    if (!PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                        where += " AND roomTypeId=?";
                        args.add(roomTypeId);
                    }
                    where += ") GROUP BY (problemTypeId";
                    Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI,
                            null, where, args.toArray(new String[0]), null);
                    if (cursor != null) {
                        // moveToPosition(-1) with moveToNext() visits every row and does nothing
                        // on an empty cursor.
                        cursor.moveToPosition(-1);
                        String problemTypeId;
                        while (cursor.moveToNext()) {
                            problemTypeId = cursor.getString(cursor.getColumnIndex("problemTypeId"));
                            problemTypeMap.put(problemTypeId, problemTypeId);
                        }
                        cursor.close();
                    }
                    JSONArray ja = new JSONArray();
                    if (!problemTypeMap.isEmpty()) {
                        // problemTypeMap is both arguments here, and line 244 filters against the
                        // map as it stands after this call.
                        getProblemTypes(problemTypeMap, problemTypeMap);
                        where = "biProblemQuestionType= '1'"
                                + " AND historyTime IS NOT NULL AND historyTime<>''";
                        cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                                null, where, null, "historyTime DESC limit 10");
                        if (cursor != null) {
                            BIProblemType problemType;
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                problemType = new BIProblemType();
                                problemType.initWithCursor(cursor);
                                if (problemTypeMap.containsKey(problemType.getProblemLibraryId())) {
                                    ja.put(problemType.toJson());
                                }
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    get related builder by problem type
    private void getRelatedBuilderByProblemType(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    JSONObject json = new JSONObject(dataString);
                    String quesId = json.optString("quesId");
                    String roomId = json.optString("roomId");
                    String builderId = "";
                    String builderName = "";
                    BIProblemType problemType = new BIProblemType();
                    problemType.setProblemLibraryId(quesId);
                    problemType.initWithId();
                    List<BIProblemType> problemTypeList = problemType.getProblemTypeList();
                    BIApartment apartment = new BIApartment();
                    apartment.setApartmentId(roomId);
                    apartment.initWithId();

                    List<BIAccountabilityUnit> unitList = new ArrayList<>();
                    BIAccountabilityUnit thirdUnit = null;
                    boolean findResult = false;
                    BIAccountabilityUnit accountabilityUnit;
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    // biApartmentBuildingGuid is matched by substring, so a scope row listing
                    // several buildings still matches. An empty building id matches every row.
                    String where = "userId='" + userId + "'" + " AND "
                            + "projectId='" + apartment.getProjectId() + "' AND "
                            + "biApartmentBuildingGuid LIKE '%" + apartment.getBuildingId() + "%'";
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, where, null, null);
                    List<String> relatedGuidsList = new ArrayList<>();
                    List<BIAccountabilityUnit> accountabilityUnitList = new ArrayList<>();
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            // relatedGuidsList and accountabilityUnitList are filled in the same
                            // order, so index j in one matches index j in the other.
                            relatedGuidsList.add(cursor.getString(cursor.getColumnIndex("relatedGuids")));
                            String unitId = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitId"));
                            String unitName = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitName"));
                            accountabilityUnit = new BIAccountabilityUnit();
                            accountabilityUnit.setBuilderId(unitId);
                            accountabilityUnit.setBuilderName(unitName);
                            accountabilityUnit.setIsThirdUnit(cursor.getString(cursor.getColumnIndex("isThirdUnit")));
                            accountabilityUnitList.add(accountabilityUnit);
                        }
                        cursor.close();
                    }
                    // Walks problemTypeList from the last entry down to index 1 and stops at the
                    // first level that yields a unit.
                    for (int i = problemTypeList.size() - 1; i > 0; i--) {
                        problemType = problemTypeList.get(i);
                        for (int j = 0; j < relatedGuidsList.size(); j++) {
                            // contains() is a substring test on the stored relatedGuids text, not
                            // an exact id match.
                            if (relatedGuidsList.get(j).contains(problemType.getProblemLibraryId())) {
                                accountabilityUnit = accountabilityUnitList.get(j);
                                // A regular unit wins at once. A third-party unit is only
                                // remembered, and the last one seen at this level overwrites
                                // earlier ones.
                                if ("1".equals(accountabilityUnit.getIsThirdUnit())) {
                                    //                                    是第三方施工单位
                                    thirdUnit = accountabilityUnit;
                                } else {
                                    builderId = accountabilityUnit.getBuilderId();
                                    builderName = accountabilityUnit.getBuilderName();
                                    unitList.add(accountabilityUnit);
                                    findResult = true;
                                    break;
                                }
                            }
                        }
                        // The third-party unit is used only when no regular unit matched.
                        if (PublicFunctions.isStringNullOrEmpty(builderId) && (null != thirdUnit)) {
                            builderId = thirdUnit.getBuilderId();
                            builderName = thirdUnit.getBuilderName();
                            unitList.add(thirdUnit);
                            findResult = true;
                        }
                        // Stops at the first level with any match, so a deeper level never
                        // overrides it.
                        if (findResult) {
                            break;
                        }
                    }
                    JSONObject jo = new JSONObject();
                    // With no match the result is still OK, carrying an empty object.
                    if (!PublicFunctions.isStringNullOrEmpty(builderId)) {
                        jo.put("builderId", builderId);
                        jo.put("builderName", builderName);
                    }

                    r = new PluginResult(PluginResult.Status.OK, jo);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    update problem type
    private void updateProblemType(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String problemTypeId = data.getString(0);
                    BIProblemType problemType = new BIProblemType();
                    problemType.setProblemLibraryId(problemTypeId);
                    problemType.initWithId();
                    // Stamping historyTime is what puts this type into the recent list that
                    // queryRecentProblemTypeList reads.
                    problemType.setHistoryTime(PublicFunctions.getCurrentTime());
                    ContentValues values = new ContentValues();
                    values.put("historyTime", problemType.getHistoryTime());
                    // Fewer than one updated row means no type with this id exists, and that is
                    // reported as an error.
                    if (problemType.updateDB(values) < 1) {
                        r = new PluginResult(PluginResult.Status.ERROR, "数据插入失败");
                    } else {
                        r = new PluginResult(PluginResult.Status.OK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    根据状态获得查询过滤项
    private void getQueryOptionsByState(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String state = data.getString(0);
                    ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    // State 5 is folded into 1 before both the status filter and the "-1" check
                    // below.
                    if ("5".equals(state)) {
                        //状态5下过滤项跟状态1一致
                        state = "1";
                    }
                    List<OptionItem> oriUserList = new ArrayList<>();
                    List<OptionItem> builderNameList = new ArrayList<>();
                    String problemQuery = taskUtil.getProblemQuery(null);
                    String where = problemQuery
                            + " AND followUserId = '" + userId + "'";
                    where += " AND biProblemSync"
                            + " IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
                    String[] stateArgs = null;
                    // With an empty state there is no status filter, and stateArgs stays null to
                    // match the missing "?".
                    if (!PublicFunctions.isStringNullOrEmpty(state)) {
                        where += " AND biProblemStatus"
                                + "=?";
                        stateArgs = new String[]{state};
                    }
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                            where, stateArgs, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BIProblem problem = new BIProblem();
                            problem.initWithCursor(cursor);

                            OptionItem oriUserInfo = new OptionItem();
                            oriUserInfo.setId(problem.getOriUserId());
                            oriUserInfo.setName(problem.getOriUserName());
                            if (!PublicFunctions.isStringNullOrEmpty(oriUserInfo.getId())
                                    && !oriUserList.contains(oriUserInfo)) {
                                oriUserList.add(oriUserInfo);
                            }
                            OptionItem builderInfo = new OptionItem();
                            builderInfo.setId(problem.getAccountabilityUnitId());
                            builderInfo.setName(problem.getAccountabilityUnitName());
                            if (!PublicFunctions.isStringNullOrEmpty(builderInfo.getId())
                                    && !builderNameList.contains(builderInfo)) {
                                builderNameList.add(builderInfo);
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    if ("-1".equals(state)) {
                        //                        查询未提交的问题
                        where = problemQuery
                                + " AND biProblemSync='"
                                + QPIConstants.TEMP_NOT_SYNC + "'";
                        // Unlike the first pass, this query is not limited to followUserId, and
                        // entries with empty ids are kept.
                        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                                where, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                BIProblem problem = new BIProblem();
                                problem.initWithCursor(cursor);
                                OptionItem oriUserInfo = new OptionItem();
                                oriUserInfo.setId(problem.getOriUserId());
                                oriUserInfo.setName(problem.getOriUserName());
                                if (!oriUserList.contains(oriUserInfo)) {
                                    oriUserList.add(oriUserInfo);
                                }
                                OptionItem builderInfo = new OptionItem();
                                builderInfo.setId(problem.getAccountabilityUnitId());
                                builderInfo.setName(problem.getAccountabilityUnitName());
                                if (!builderNameList.contains(builderInfo)) {
                                    builderNameList.add(builderInfo);
                                }
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }
                    JSONArray ja = new JSONArray();
                    JSONObject jo;
                    JSONArray optionsArray;
                    JSONObject optionObject;
                    // 1 prepare oriUserName
                    jo = new JSONObject();
                    jo.put("key", "oriUserName");
                    jo.put("title", QPIApplication.context.getString(R.string.all_acceptor));
                    jo.put("multi", 1);//是否多选
                    jo.put("radio", 0);
                    optionsArray = new JSONArray();
                    for (OptionItem item : oriUserList) {
                        optionObject = new JSONObject();
                        optionObject.put("name", item.getName());
                        optionObject.put("value", item.getId());
                        optionsArray.put(optionObject);
                    }

                    jo.put("options", optionsArray);
                    ja.put(jo);

                    // 2 prepare builderName
                    jo = new JSONObject();
                    jo.put("key", "builderName");
                    jo.put("title", QPIApplication.context.getString(R.string.all_maintenance_unit));
                    jo.put("multi", 1);//是否多选
                    jo.put("radio", 0);
                    optionsArray = new JSONArray();
                    for (OptionItem item : builderNameList) {
                        optionObject = new JSONObject();
                        optionObject.put("name", item.getName());
                        optionObject.put("value", item.getId());
                        optionsArray.put(optionObject);
                    }

                    jo.put("options", optionsArray);
                    ja.put(jo);

                    // 3 prepare endDate
                    jo = new JSONObject();
                    jo.put("key", "endDate");
                    jo.put("title", QPIApplication.context.getString(R.string.process_limited));
                    // endDate is single-select, while the two lists above allow several choices.
                    jo.put("multi", 0);//是否多选
                    jo.put("radio", 0);
                    optionsArray = new JSONArray();
                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_due, "2-3"));
                    // Each value is an SQL fragment handed back to the caller as a filter
                    // condition. datetime() yields 'YYYY-MM-DD HH:MM:SS', so endTime must compare
                    // in that format. Example: an endTime 36 hours from now falls in this 2-3 day
                    // bucket.
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '+3 day') AND endTime>datetime('now', 'localtime', '+1 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_due, "1"));
                    // Due within the next day, including an endTime exactly at the local time now.
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '+1 day') AND endTime>=datetime('now', 'localtime')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_cont_overdue, "1"));
                    // Overdue by less than one day. An endTime exactly one day past falls in the
                    // next bucket.
                    optionObject.put("value", "endTime<datetime('now', 'localtime') AND endTime>datetime('now', 'localtime', '-1 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_overdue, "2-7"));
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-1 day') AND endTime>=datetime('now', 'localtime', '-7 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_overdue, "8-15"));
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-7 day') AND endTime>=datetime('now', 'localtime', '-15 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_overdue, "16-30"));
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-15 day') AND endTime>=datetime('now', 'localtime', '-30 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_over_overdue, "30"));
                    // Everything more than 30 days past due. It has no lower bound.
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-30 day')");
                    optionsArray.put(optionObject);

                    jo.put("options", optionsArray);
                    ja.put(jo);
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    /*
     * Cordova plugin that answers problem queries and saves problem data from the web layer. Each
     * action runs in an RxJava call. Any exception in the task becomes an ERROR result carrying the
     * data_error string.
     */

    private void getProblemCountOfCategoryByState(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String arg = argArray.getString(0);
                    JSONObject bean = new JSONObject(arg);
                    String taskStatus = bean.optString("quesTaskState");
                    JSONObject queryOption = bean.optJSONObject("queryOption");
                    // Single quotes are doubled because these values are concatenated into SQL
                    // string literals. O'Neil becomes O''Neil.
                    String buildingName = bean.optString("buildingName").replace("'", "''");
                    String roomName = bean.optString("roomName").replace("'", "''");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String followUserId = MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    String problemCategory;
                    // Status "5" is queried as problem status "1". The category list below still
                    // contains "5" as a category id.
                    if ("5".equals(taskStatus)) {
                        problemCategory = "1";
                    } else {
                        problemCategory = taskStatus;
                    }
                    List<OptionItem> categorylist = new ArrayList<>();
                    Map<String, Integer> statusMap = new HashMap<>();
                    String problemQuery = problemTaskUtil.getProblemQuery(null);
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {//搜索：楼栋 房间
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%" + roomName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + roomName + "%'";
                    }

                    if (null != queryOption) {
                        String optionSQL = problemTaskUtil.getQueryOptionSQL(queryOption);
                        problemQuery += optionSQL;
                    }
                    // Snapshot of the filter before the follower, sync and status conditions are
                    // added. The draft count reuses it, so drafts are counted for every follower
                    // and every status.
                    String sql = problemQuery;
                    problemQuery += (" AND followUserId = '" + followUserId + "'");
                    problemQuery += (" AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'");
                    if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                        problemQuery += (" AND biProblemStatus='" + problemCategory.replace("'", "''") + "'");
                    }

                    // The selection only parses if the provider places it inside parentheses. The
                    // leading ')' closes that group so GROUP BY follows the WHERE clause, and the
                    // trailing '(' is closed by the provider's own ')'. Changing how the selection
                    // is wrapped breaks this count query.
                    problemQuery += (") GROUP BY (biProblemCategory");
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biProblemCategory",
                            "count(biProblemCategory)"}, problemQuery, null, null);// 获取各分类问题数量
                    if (null != cursor) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            statusMap.put(cursor.getString(0), cursor.getInt(1));
                        }
                        cursor.close();
                    }
                    List<String> categorys = new ArrayList<>();
                    // Fixed display order of the categories. Each item's sort value is its index
                    // in this list, so reordering here changes the sort the page receives.
                    categorys.addAll(Arrays.asList(new String[]{"5", "6", "9", "2", "1", "3", "4"}));
                    // For status "-1" only categories 5, 6, 9 and 3 are listed, with sorts 0 to 3.
                    if ("-1".equals(taskStatus)) {
                        categorys.remove("2");
                        categorys.remove("1");
                        categorys.remove("4");
                    }
                    for (int i = 0; i < categorys.size(); i++) {
                        String category = categorys.get(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(category);
                        if ("5".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_fix));
                        } else if("6".equals(category)){
                            optionItem.setName(QPIApplication.context.getString(R.string.complaint));
                        } else if ("9".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_consulate));
                        } else if ("2".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_internal));
                        } else if ("1".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_advance));
                        } else if ("3".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_delivery));
                        } else if ("4".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_public));
                        }
                        optionItem.setSort(i + "");
                        // Every listed category gets an entry even when the grouped query returned
                        // no row for it.
                        optionItem.setCount(getCount(statusMap, category) + "");
                        categorylist.add(optionItem);
                    }

                    // Draft count: the snapshot filter plus biProblemSync equal to TEMP_NOT_SYNC.
                    // The follower and status filters are left out.
                    problemQuery = sql + " AND biProblemSync='" + QPIConstants.TEMP_NOT_SYNC + "'";
                    cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemQuery, null, null);// 获取草稿问题数量
                    int count = 0;
                    if (null != cursor) {
                        count = cursor.getCount();
                        cursor.close();
                    }
                    OptionItem optionItem = new OptionItem();
                    optionItem.setId("-1");
                    optionItem.setName(QPIApplication.context.getString(R.string.my_distribution_draft));
                    optionItem.setCount(count + "");
                    // The draft entry always sorts last. That is 7 after the seven categories, or
                    // 4 when status is "-1".
                    optionItem.setSort(categorylist.size() + "");
                    categorylist.add(optionItem);
                    JSONArray jsonArray = new JSONArray();
                    for (OptionItem item : categorylist) {
                        JSONObject objet = new JSONObject();
                        objet.put("biProblemCategory", item.getId());
                        objet.put("biProblemCategoryName", item.getName());
                        objet.put("count", StringUtils.parseInt(item.getCount()));
                        objet.put("sort", StringUtils.parseInt(item.getSort()));
                        // The draft entry is marked hidden unless status is "-1". It is recognised
                        // by its localized name, so any item with that same name is hidden too.
                        objet.put("show", (!QPIApplication.context.getString(R.string.my_distribution_draft).equals(item.getName())) || "-1".equals(taskStatus));
                        jsonArray.put(objet);
                    }
                    result = new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    private void getProblemListOfCategoryByState(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String arg = argArray.getString(0);
                    JSONObject bean = new JSONObject(arg);
                    String taskStatus = bean.optString("quesTaskState");
                    String problemCategory = bean.optString("biProblemCategory");
                    JSONObject queryOption = bean.optJSONObject("queryOption");
                    String buildingName = bean.optString("buildingName").replace("'", "''");
                    String roomName = bean.optString("roomName").replace("'", "''");
                    JSONObject page = bean.optJSONObject("page");
                    // The request must carry a page object.
                    String pageIndex = page.optString("pageIndex");
                    String pageSize = page.optString("pageSize");
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String followUserId = MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    // The same "5" to "1" mapping as in the count query. The "-1" ordering check
                    // below sees the mapped value.
                    if ("5".equals(taskStatus)) {
                        taskStatus = "1";
                    }
                    String problemQuery = problemTaskUtil.getProblemQuery(null);
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {//搜索：楼栋 房间
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%" + roomName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + roomName + "%'";
                    }

                    if (null != queryOption) {
                        String optionSQL = problemTaskUtil.getQueryOptionSQL(queryOption);
                        problemQuery += optionSQL;
                    }
                    // Snapshot reused for the draft branch below.
                    String sql = problemQuery;
                    problemQuery += (" AND followUserId = '" + followUserId + "'");
                    problemQuery += (" AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'");
                    if (!PublicFunctions.isStringNullOrEmpty(taskStatus)) {
                        problemQuery += (" AND biProblemStatus='" + taskStatus.replace("'", "''") + "'");
                    }

                    // The draft category replaces the whole built filter. Follower, status and
                    // sync conditions are discarded; only the search and option filters are kept.
                    if("-1".equals(problemCategory)){
                        // 草稿：不按跟进人和状态过滤
                        problemQuery = sql + " AND biProblemSync='" + QPIConstants.TEMP_NOT_SYNC + "'";
                    }else{
                        problemQuery += (" AND biProblemCategory='" + problemCategory.replace("'", "''") + "'");
                    }

                    // Most urgent first, then earliest end time, then earliest submission.
                    String orderSql = "emergencyDegreeId DESC," +
                            "endTime," +
                            "biProblemSubmitTime asc";
                    // For status "-1" the customer reply deadline takes precedence over the rest
                    // of the order.
                    if("-1".equals(taskStatus)){
                        orderSql = "biReplyCustomerDeadLine," + orderSql;
                    }
                    // LIMIT and OFFSET ride on the sort-order string because only it reaches the
                    // end of the statement. pageIndex is 1-based: pageIndex 3 with pageSize 20
                    // gives "limit 20 offset 40".
                    orderSql += (" limit " + StringUtils.parseLong(pageSize) + " offset " + (StringUtils.parseLong(pageIndex) - 1) * StringUtils.parseLong(pageSize));

                    JSONArray jsonArray = new JSONArray();
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemQuery, null, orderSql);
                    if (null != cursor) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            BIProblem bItem = new BIProblem();
                            bItem.initWithCursor(cursor);
                            bItem.initAllInfoWithId();
                            jsonArray.put(bItem.toJson());
                        }
                        cursor.close();
                    }
                    result = new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存问题
     */
    private void saveProblem(JSONArray argArray, CallbackContext callbackContext) {
        // Saves a single problem row. The sync flag is written from the problem's own state so a
        // draft keeps TEMP_NOT_SYNC.
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String problemJson = argArray.getString(0);
                    BIProblem problem = new BIProblem();
                    problem.initWithJson(problemJson);
                    ContentValues values = problem.getInsertDBValues();
                    values.put("biProblemSync", problem.getIsSync());
                    problem.insertOrUpdate(values);
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存问题记录
     */
    private void saveProblemRecord(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    Object arg = argArray.get(0);
                    // A null detail is skipped and still reported as OK.
                    if (arg != null) {
                        saveProblemDetail(arg);
                    }
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存附件数据
     */
    private void saveAttachmentData(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String arg = argArray.getString(0);
                    // An empty or null attachment string saves nothing and still returns OK.
                    if (!PublicFunctions.isStringNullOrEmpty(arg)) {
                        JSONArray attachmentsArray = new JSONArray(arg);
                        for (int i = 0; i < attachmentsArray.length(); i++) {
                            JSONObject json = attachmentsArray.getJSONObject(i);
                            QPIAttachmentBean attachment = new QPIAttachmentBean();
                            attachment.initWithJson(json.toString());
                            // The local file path is derived from bigimageUrl, not from any path
                            // in the JSON.
                            attachment.setLocalPath(QPIAttachmentBean.getImagePathByUrl(json.optString("bigimageUrl")));
                            attachment.saveAttachment();
                        }
                    }
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存问题数据
     */
    private void saveProblemData(final JSONArray argArray, final CallbackContext callbackContext) {
        // Uses a plain RxJavaCall so finishTask can send broadcasts after the result is delivered.
        new RxJavaCall<PluginResult>() {
            private BIProblem problem;

            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String problemJson = argArray.getString(0);
                    // Arguments: 0 is the problem JSON, 1 is a detail object or array, 2 is an
                    // attachment array string.
                    Object problemDetail = argArray.get(1);
                    String attachmentArray = argArray.getString(2);
                    // The helper catches its own exceptions, so a failed step inside it still
                    // yields OK here.
                    problem = saveProblemData(problemJson, problemDetail, attachmentArray);
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }

            @Override
            public void finishTask(PluginResult result) {
                try {
                    resultTask(result, callbackContext);
                    // The operate broadcast is sent only for problems that are not drafts and only
                    // when auto-sync is on. The change broadcast below is sent in every case.
                    if (!QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync()) && PublicFunctions.checkIsAutoSync(activity)) {
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", problem);
                        PublicFunctions.sendBroadcast(activity, intent);
                    }
                    activity.sendBroadcast(new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 保存问题数据(含评价数据)
     */
    private void saveProblemDataWithJudgementData(final JSONArray argArray, final CallbackContext callbackContext) {
        new RxJavaCall<PluginResult>() {
            private BIProblem problem;
            private BIEvaluateRecord evaluateRecord;

            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String problemJson = argArray.getString(0);
                    Object problemDetail = argArray.get(1);
                    String attachmentArray = argArray.getString(2);
                    // Argument 3 is the evaluation JSON. The other arguments match
                    // saveProblemData.
                    String judgement = argArray.getString(3);
                    problem = saveProblemData(problemJson, problemDetail, attachmentArray);
                    // The evaluation is stored only after the problem, details and attachments. It
                    // is passed along with the problem in the operate broadcast.
                    evaluateRecord = new BIEvaluateRecord();
                    evaluateRecord.initWithJson(judgement);
                    ContentValues values = evaluateRecord.getInsertDBValues();
                    values.put("sync", evaluateRecord.getSyncStatus());
                    evaluateRecord.insertOrUpdate(values);
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }

            @Override
            public void finishTask(PluginResult result) {
                try {
                    resultTask(result, callbackContext);
                    if (!QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync()) && PublicFunctions.checkIsAutoSync(activity)) {
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", problem);
                        intent.putExtra("evaluateRecord", evaluateRecord);
                        PublicFunctions.sendBroadcast(activity, intent);
                    }
                    activity.sendBroadcast(new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 保存用户选择的检查问题信息
     *
     * @param problemJson    问题信息
     * @param problemDetail  检查项等信息
     * @param attachmentArray 附件信息
     */
    private BIProblem saveProblemData(final String problemJson, final Object problemDetail, final String attachmentArray) {
        // Logs the raw payloads before anything is parsed.
        NetWorkLogUtil.logE("problemP", problemJson);
        NetWorkLogUtil.logE("detailP", AppSetUtils.getGsonStr(problemDetail));
        NetWorkLogUtil.logE("attachP",attachmentArray);
        BIProblem problem = new BIProblem();
        try {
            // Order matters: the problem row is written first, then its details and attachments,
            // then room status and the standard check, which read what was just saved.
            problem.initWithJson(problemJson);
            ContentValues values = problem.getInsertDBValues();
            values.put("biProblemSync", problem.getIsSync());
            problem.insertOrUpdate(values);
            if (problemDetail != null) {
                saveProblemDetail(problemDetail);
            }
            if(!PublicFunctions.isStringNullOrEmpty(attachmentArray)){
                JSONArray asList = new JSONArray(attachmentArray);
                for (int i = 0; i < asList.length(); i++) {
                    JSONObject json = asList.getJSONObject(i);
                    QPIAttachmentBean attachment = new QPIAttachmentBean();
                    attachment.initWithJson(json.toString());
                    attachment.setLocalPath(QPIAttachmentBean.getImagePathByUrl(json.optString("bigimageUrl")));
                    attachment.saveAttachment();
                }
            }
            // Room pass status is recalculated only for problems that are not drafts.
            if (!QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
                BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                apartmentInfo.setProblemCategory(problem.getProblemCategory());
                apartmentInfo.setTaskId(problem.getTaskId());
                apartmentInfo.setApartmentId(problem.getApartmentId());
                ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
                // Fills apartmentInfo from the task data before the pass check uses it.
                taskUtil.getTaskApartmentInfo(apartmentInfo);
                taskUtil.updateRoomStatusIfCanPass(apartmentInfo);
            }
            // The standard check runs only when asId, taskId and apartmentId are all non-empty.
            if(!PublicFunctions.isStringNullOrEmpty(problem.getAsId()) && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) &&
                    !PublicFunctions.isStringNullOrEmpty(problem.getApartmentId())){
                checkStandardResultOfRoom(problem.getApartmentId(), problem.getTaskId(), problem);
            }
        } catch (Exception e) {
            // Errors are swallowed. The caller receives the problem as far as it was initialised,
            // and earlier writes are not undone.
            e.printStackTrace();
        }
        return problem;
    }

    /**
     * 将detail的syncStatus设为"1"；既不是JSONObject也不是JSONArray或出错时返回null
     */
    public Object transProblemDetail(Object problemDetail) {
        // The passed JSON is modified in place. If an array element is not an object, the loop
        // throws and null is returned, but earlier elements already carry syncStatus "1".
        Object result = null;
        try {
            if (problemDetail instanceof JSONObject) {
                ((JSONObject) problemDetail).put("syncStatus", "1");
            } else if (problemDetail instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) problemDetail).length(); i++) {
                    ((JSONArray) problemDetail).getJSONObject(i).put("syncStatus", "1");
                }
            } else {
                problemDetail = null;
            }
            result = problemDetail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores a detail given as a JSONObject or as a JSONArray of objects; any other type stores
     * nothing. On an error the list holds only the details handled before it, and those stay
     * saved.
     */
    private List<BIProblemDetail> saveProblemDetail(Object detail) {
        List<BIProblemDetail> problemDetails = new ArrayList<>();
        try {
            if (detail instanceof JSONObject) {
                BIProblemDetail problemDetail = new BIProblemDetail();
                String detailString = ((JSONObject) detail).toString();
                // Parsing and storing are both done by insertOrUpdateWithJson, so saving a detail
                // again updates it rather than adding a duplicate.
                problemDetail.insertOrUpdateWithJson(detailString);
                problemDetails.add(problemDetail);
            } else if (detail instanceof JSONArray) {
                JSONArray detailsArray = (JSONArray) detail;
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject detailJson = detailsArray.getJSONObject(i);
                    BIProblemDetail problemDetail = new BIProblemDetail();
                    problemDetail.insertOrUpdateWithJson(detailJson.toString());
                    problemDetails.add(problemDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return problemDetails;
    }

    /*
     * Cordova plugin for building-inspection business data. Each action reads its input from the
     * JSONArray argument and answers through the CallbackContext with an OK result, or ERROR carrying
     * the localized data_error text.
     */

	/**
	 * data[0] is the reception record as a JSON string. data[1] is an optional array of attachment
	 * objects.
	 */
	private void saveReceiptionData(final JSONArray data, final CallbackContext callbackContext) {

		new RxJavaCall<PluginResult>() {
			private String mUserId;
			private BITaskApartmentInfo apartmentInfo;
			
			@Override
			public PluginResult runTask() {
				PluginResult pluginResult;
				synchronized (receiptionObj) {
					try {
						String mReceptionData = data.getString(0);
						JSONArray attachments = data.optJSONArray(1);
						apartmentInfo = new BITaskApartmentInfo();
						apartmentInfo.initWithJson(mReceptionData);
						// The flag becomes "1" only after every attachment has been saved.
						// finishTask uploads attachments only when the flag is "1".
						apartmentInfo.setAttachmentFlag("0");
						if (attachments != null && attachments.length() > 0) {
							JSONObject attachmentJson;
							QPIAttachmentBean attachment;
							for (int i = 0; i < attachments.length(); i++) {
								attachmentJson = attachments.getJSONObject(i);
								attachment = new QPIAttachmentBean();
								attachment.initWithJson(attachmentJson.toString());
								attachment.setServerTaskDetailId(apartmentInfo.getDeliveryId());
								String path = attachmentJson.optString("bigimageUrl");
								path = QPIAttachmentBean.getImagePathByUrl(path);
								attachment.setLocalPath(path);
								attachment.saveAttachment();
							}
							apartmentInfo.setAttachmentFlag("1");
						}
						ContentValues cv = apartmentInfo.getUpdateValues();
						// String.valueOf in the args below turns a null into the text "null"
						// rather than throwing.
						cv.put("apartmentSync", apartmentInfo.getApartmentSync());
						mUserId = MySPUtilsName.getSP("userId", "");
						ContentResolver cr = activity.getContentResolver();
						String selection = "userId=? AND taskId=? AND biApartmentId=?";
						String[] selectionArgs = new String[] {
								String.valueOf(mUserId),
								String.valueOf(PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId())),
								String.valueOf(apartmentInfo.getApartmentId()) };
						// Upsert keyed on user, task and apartment: update the row if one matches,
						// otherwise insert.
						Cursor cursor = cr.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
								null, selection, selectionArgs, null);
						boolean isExist = false;
						if (cursor != null) {
							isExist = cursor.getCount() > 0;
							cursor.close();
						}
						if (isExist) {
							QPIApplication.context.getContentResolver().update(
									QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv,
									selection, selectionArgs);
						} else {
							QPIApplication.context.getContentResolver().insert(
									QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv);
						}

						// Example mapping: deliveryStatus "1" gives deliverState "2", "2" gives
						// "3", "3" gives "1", and any other non-empty value gives "0".
						if (!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getDeliveryStatus())) {
							// The apartment table keys its owner as biApartmentUserId, not userId.
							String whereClause = "biApartmentId=? AND biApartmentUserId=?";
							String[] whereArgs = new String[] {
									String.valueOf(apartmentInfo.getApartmentId()),
									String.valueOf(mUserId) };
							cv = new ContentValues();
							// map the delivery status onto the apartment's deliver state
							String value = "0";
							String deliveryStatus = apartmentInfo.getDeliveryStatus();
							if("1".equals(deliveryStatus)){
								value = "2";
							}else if("2".equals(deliveryStatus)){
								value = "3";
							}else if("3".equals(deliveryStatus)){
								value = "1";
							}
							cv.put("deliverState", value);
							cr.update(QPIPhoneProvider.BI_APARTMENT_URI, cv, whereClause, whereArgs);
						}

						// Room status is only re-evaluated once a check-finished date is present.
						if(!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate())){
							BITask task = new BITask();
							task.setTaskId(apartmentInfo.getTaskId());
							task.initWithId();
							ProblemTaskUtil util = new ProblemTaskUtil(activity);
							util.updateRoomStatusIfCanPass(apartmentInfo);
						}
						
						pluginResult = new PluginResult(PluginResult.Status.OK);
					} catch (Exception e) {
						// Writes made before the exception, such as saved attachments, stay in
						// place.
						e.printStackTrace();
						return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
					}
				}
				return pluginResult;
			}

			@Override
			public void finishTask(PluginResult pluginResult) {
				// The result goes back to the page first, so the callback does not wait on network
				// sync.
				resultTask(pluginResult, callbackContext);

				try {
					if (PublicFunctions.checkIsAutoSync(activity)) {
						// Runs on the thread pool only when auto sync is on. Order: apartment,
						// then check result, then acceptance result, then attachments for both
						// categories.
						ThreadPoolManager.getInstance().enqueue(new TPCall(){
							@Override
							public void runTask() {
								
								BISync sync = new BISync(activity, null);
								sync.submitAparmentToServer(mUserId, null, apartmentInfo.getApartmentId());
								
								BICheckResult checkResult = new BICheckResult();
								checkResult.setCheckTaskId(apartmentInfo.getTaskId());
								checkResult.setRoomId(apartmentInfo.getApartmentId());
								checkResult.initWithId();
								sync.submitCheckResult(checkResult.getCheckTaskId(), checkResult.getRoomId(), checkResult.getCheckCategory());
								
								BIAcceptanceResult deliveryResult = new BIAcceptanceResult();
								deliveryResult.setCheckTaskId(apartmentInfo.getTaskId());
								deliveryResult.setRoomId(apartmentInfo.getApartmentId());
								deliveryResult.initWithId();
								sync.submitAcceptanceResult(deliveryResult.getCheckTaskId(), deliveryResult.getRoomId(), deliveryResult.getCheckCategory());
								
								if("1".equals(apartmentInfo.getAttachmentFlag())){
									UploadFileByUUID uploadFile = new UploadFileByUUID(activity, null);
									BIAttachmentSyncTool tool = new BIAttachmentSyncTool(activity, null, uploadFile);
									tool.submitAttachmentToServer(mUserId, "BI_DELIVERY_ATTACHMENT,BI_ATTACHMENT");
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds a three-level tree of check standards for a room. Level 1 holds the parents of the
	 * level-2 items. Level 2 holds the items whose id is in the task's accept standard ids. Level
	 * 3 holds the items whose parentId is in those ids. Children sit under "subStandards".
	 */
	private void queryCheckStandardList(final JSONArray data, final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String dataStr = data.getString(0);
					JSONObject queryJson = new JSONObject(dataStr);
					String taskId = queryJson.optString("taskId");
					String roomId = queryJson.optString("roomId");

					BITask task = new BITask();
					task.setTaskId(taskId);
					task.initWithId();
					BIApartment apartment = new BIApartment();
					apartment.setApartmentId(roomId);
					apartment.initWithId();

					List<BICheckItem> firstItems = new ArrayList<BICheckItem>();
					List<BICheckItem> secondItems = new ArrayList<BICheckItem>();
					List<BICheckItem> thirdItems = new ArrayList<BICheckItem>();
					List<String> pIdList = new ArrayList<String>();
					ContentResolver cr = activity.getContentResolver();
					// split with -1 keeps trailing empty entries, so the placeholder count always
					// equals the arg count. split always returns at least one entry, so the IN
					// list is never empty.
					String[] filterIds = PublicFunctions.getDefaultIfEmpty(task.getAcceptStandardIds()).split(",", -1);
					String filterIdStr = placeholders(filterIds.length);
					String userId = MySPUtilsName.getSP("userId", "");
					String renovation = String.valueOf(apartment.getRenovation());
					// Only tasks with specialItem "1" have standards. Any other task gets an empty
					// array.
					if("1".equals(task.getSpecialItem())){
						// Every query uses this order, so the output lists level-1 items by nature
						// descending, then by name.
						String orderBy = QPITableCollumns.CN_NATURE + " DESC," + QPITableCollumns.CN_ACCEPT_STANDARD_NAME;
						String selection = "userId=?";
						selection += " AND " + QPITableCollumns.CN_AS_ID + " IN ("
								+ filterIdStr + ") AND "
								+ QPITableCollumns.CN_DECORATIOND_STANDARD + "=?";
						String[] selectionArgs = buildSelectionArgs(userId, filterIds, renovation);
						Cursor cursor = cr.query(QPIPhoneProvider.BI_CHECK_LIST_URI,
								null, selection, selectionArgs, orderBy);
						BICheckItem checkItem;
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								checkItem = new BICheckItem();
								checkItem.initWithCursor(cursor);
								secondItems.add(checkItem);
								pIdList.add(checkItem.getParentId());
								cursor.moveToNext();
							}
							cursor.close();
						}

						selection = "userId=?";
						selection += " AND parentId IN ("
								+ filterIdStr + ") AND "
								+ QPITableCollumns.CN_DECORATIOND_STANDARD + "=?";
						// Reuses selectionArgs because this selection has the same shape: userId,
						// the filter ids, then renovation.
						cursor = cr.query(QPIPhoneProvider.BI_CHECK_LIST_URI, null,
								selection, selectionArgs, orderBy);
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								checkItem = new BICheckItem();
								checkItem.initWithCursor(cursor);
								thirdItems.add(checkItem);
								cursor.moveToNext();
							}
							cursor.close();
						}

						String[] parentIds = new String[pIdList.size()];
						for (int i = 0; i < parentIds.length; i++) {
							parentIds[i] = PublicFunctions.getDefaultIfEmpty(pIdList.get(i));
						}
						selection = "userId=?";
						selection += " AND " + QPITableCollumns.CN_AS_ID + " IN ("
								+ placeholders(parentIds.length) + ") AND "
								+ QPITableCollumns.CN_DECORATIOND_STANDARD + "=?";
						cursor = cr.query(QPIPhoneProvider.BI_CHECK_LIST_URI, null,
								selection, buildSelectionArgs(userId, parentIds, renovation), orderBy);
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								checkItem = new BICheckItem();
								checkItem.initWithCursor(cursor);
								firstItems.add(checkItem);
								cursor.moveToNext();
							}
							cursor.close();
						}
					}else{
						return new PluginResult(PluginResult.Status.OK,
								new JSONArray());
					}

					JSONArray checkList = new JSONArray();

					JSONObject secondLevel;
					JSONObject thirdLevel;
					// Items whose parent is not among the loaded items are left out of the tree.
					for (BICheckItem checkItem1 : firstItems) {
						secondLevel = checkItem1.toJson();
						JSONArray secondLevelArray = new JSONArray();
						for (BICheckItem checkItem2 : secondItems) {
							if (PublicFunctions.getDefaultIfEmpty(checkItem1.getAsId()).equals(
									checkItem2.getParentId())) {
								thirdLevel = checkItem2.toJson();
								JSONArray thirdLevelArray = new JSONArray();
								for (BICheckItem checkItem3 : thirdItems) {
									if (PublicFunctions.getDefaultIfEmpty(checkItem2.getAsId())
											.equals(checkItem3.getParentId())) {
										thirdLevelArray.put(checkItem3.toJson());
									}
								}
								thirdLevel.put("subStandards", thirdLevelArray);
								secondLevelArray.put(thirdLevel);
							}
						}
						secondLevel.put("subStandards", secondLevelArray);
						checkList.put(secondLevel);
					}

					return new PluginResult(PluginResult.Status.OK, checkList);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}

	/**
	 * Comma-separated "?" list for an SQL IN clause. Example: 3 gives "?,?,?", and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * The order must match the selection: userId, then each id, then renovation. Example: ids
	 * {"a","b"} give {userId,"a","b",renovation}, length 4.
	 */
	private static String[] buildSelectionArgs(String userId, String[] ids, String renovation) {
		String[] args = new String[ids.length + 2];
		args[0] = String.valueOf(userId);
		System.arraycopy(ids, 0, args, 1, ids.length);
		args[args.length - 1] = renovation;
		return args;
	}

	/**
	 * data[0] is a JSON string with taskId and roomId.
	 */
	private void getCheckStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String dataStr = data.getString(0);
					JSONObject queryJson = new JSONObject(dataStr);
					String taskId = queryJson.optString("taskId");
					String roomId = queryJson.optString("roomId");

					BICheckResult checkResult = checkStandardResultOfRoom(roomId, taskId, null);
					return new PluginResult(PluginResult.Status.OK, checkResult.toJson());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

	/**
	 * Unlike the getters, data[0] is a JSON object here. A missing upload date becomes the current
	 * time, and a missing sync becomes "0".
	 */
	private void saveCheckStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					JSONObject jsonObject = data.getJSONObject(0);
					String userId = MySPUtilsName.getSP("userId", "");
					BICheckResult checkResult = new BICheckResult().initWithJson(jsonObject.toString());
					if(PublicFunctions.isStringNullOrEmpty(checkResult.getUploadDate())){
						checkResult.setUploadDate(PublicFunctions.getCurrentTime());
					}
					String mSync = checkResult.getSync();
					mSync = PublicFunctions.isStringNullOrEmpty(mSync) ? "0" : mSync;
					ContentValues values = checkResult.getInsertDBValues();
					values.put("sync", mSync);
					// The stored userId always comes from preferences, whatever the JSON held.
					values.put("userId", userId);
					checkResult.insertOrUpdate(values);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

	/**
	 * Returns the stored acceptance result for the task and room. When none is stored, it builds
	 * one from the task's standards for the current user.
	 */
	private void getDeliveryStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String dataStr = data.getString(0);
					JSONObject queryJson = new JSONObject(dataStr);
					String taskId = queryJson.optString("taskId");
					String roomId = queryJson.optString("roomId");

					ContentResolver cr = activity.getContentResolver();
					String userId = MySPUtilsName.getSP("userId", "");
					String userName = MySPUtilsName.getSP("userName", "");
					BIAcceptanceResult result = new BIAcceptanceResult();
					result.setCheckTaskId(taskId);
					result.setRoomId(roomId);
					result.initWithId();
					// An empty _id means no stored row matched.
					if(PublicFunctions.isStringNullOrEmpty(result.get_id())){
						result.setCheckUserId(userId);
						result.setCheckUserName(userName);
						result.setUploadDate(PublicFunctions.getCurrentTime());
						result.setSync(QPIConstants.TEMP_NOT_SYNC);

						BITask task = new BITask();
						task.setTaskId(taskId);
						task.initWithId();
						String standards = task.getStandards();
						if(!PublicFunctions.isStringNullOrEmpty(standards)){
							// Standards is an array of objects, each with an optional "standard"
							// array. Entries without that array are left as they are.
							JSONArray jsonarray = new JSONArray(task.getStandards());

							// reset the status of every standard
							JSONArray standard;
							for(int i=0; i<jsonarray.length(); i++){
								JSONObject secondLevel = jsonarray.getJSONObject(i);
								standard = secondLevel.optJSONArray("standard");
								if(standard != null){
									for(int k=0; k<standard.length(); k++){
										JSONObject standardJson = standard.getJSONObject(k);
										standardJson.put("status", "0");
									}
								}
							}
							standards = jsonarray.toString();
						}
						result.setJsonData(standards);
						String updateWhere = "userId=? AND taskId=? AND biApartmentId=?";
						String[] updateArgs = new String[] {
								String.valueOf(userId),
								String.valueOf(result.getCheckTaskId()),
								String.valueOf(result.getRoomId()) };

						// This is an update, so it only changes rows that already match user, task
						// and apartment.
						cr.update(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, result.getInsertDBValues(), updateWhere, updateArgs);
					}
					return new PluginResult(PluginResult.Status.OK, result.toJson());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

	/**
	 * Same defaults as saveCheckStandardResult: the upload date becomes now, sync becomes "0" and
	 * userId comes from preferences.
	 */
	private void saveDeliveryStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					JSONObject jsonObject = data.getJSONObject(0);
					String userId = MySPUtilsName.getSP("userId", "");
					BIAcceptanceResult result = new BIAcceptanceResult().initWithJson(jsonObject.toString());
					if(PublicFunctions.isStringNullOrEmpty(result.getUploadDate())){
						result.setUploadDate(PublicFunctions.getCurrentTime());
					}
					String mSync = result.getSync();
					mSync = PublicFunctions.isStringNullOrEmpty(mSync) ? "0" : mSync;
					ContentValues values = result.getInsertDBValues();
					values.put("sync", mSync);
					values.put("userId", userId);
					result.insertOrUpdate(values);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

    /*
     * 将逗号分隔的取值转换为带引号的SQL IN列表
     */
    private static String quoteInValues(String values) {
        StringBuilder sb = new StringBuilder();
        for (String item : values.split(",")) {
            String value = item.trim();
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(value.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    /*
     * 获取查询条件的选项（作用于户分布界面相关界面）
     */
    private void getQueryOptionsByRoom(final JSONArray data,
                                       final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = data.getString(0);
                    JSONObject jsonObject = new JSONObject(dataStr);

                    String taskId = jsonObject.optString("taskId");
                    String roomId = jsonObject.optString("roomId");
                    String biProblemCategory = jsonObject.optString("biProblemCategory");

                    ContentResolver contentResolver = activity.getContentResolver();
                    List<OptionItem> oriUserOptionItemList = new ArrayList<>();
                    List<OptionItem> builderOptionItemList = new ArrayList<>();
                    List<OptionItem> stateOptionItemList = new ArrayList<>();
                    List<OptionItem> roomOptionItemList = new ArrayList<>();

                    BIProblem problemForQuery = new BIProblem();
                    if ("11".equals(biProblemCategory)) {
                        problemForQuery.setProblemCategory("11");
                    }
                    problemForQuery.setApartmentId(roomId); //户的查询条件
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String query = problemTaskUtil.getProblemQuery(problemForQuery);
                    // 单引号转义，防止拼接SQL被注入
                    query += " AND taskId = '" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    if (!PublicFunctions.isStringNullOrEmpty(biProblemCategory)) {
                        query += " AND biProblemCategory IN (" + quoteInValues(biProblemCategory) + ")";
                    }
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, query, null, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            BIProblem biProblem = new BIProblem();
                            biProblem.initWithCursor(cursor);

                            OptionItem oriUserOptionItem = new OptionItem();
                            oriUserOptionItem.setId(biProblem.getOriUserId());
                            oriUserOptionItem.setName(biProblem.getOriUserName());
                            if (!PublicFunctions.isStringNullOrEmpty(oriUserOptionItem.getId()) && !oriUserOptionItemList.contains(oriUserOptionItem)) {
                                oriUserOptionItemList.add(oriUserOptionItem);
                            }

                            OptionItem builderOptionItem = new OptionItem();
                            builderOptionItem.setId(biProblem.getAccountabilityUnitId());
                            builderOptionItem.setName(biProblem.getAccountabilityUnitName());
                            if (!PublicFunctions.isStringNullOrEmpty(builderOptionItem.getId()) && !builderOptionItemList.contains(builderOptionItem)) {
                                builderOptionItemList.add(builderOptionItem);
                            }

                            OptionItem stateOptionItem = new OptionItem();
                            stateOptionItem.setId(biProblem.getStatus());
                            stateOptionItem.setName(PublicFunctions.getStatusName(activity, biProblem.getStatus(), biProblem.isGiveOut()));
                            if (QPIApplication.context.getString(torbetro.yongsheng.com.R.string.treating).equals(stateOptionItem.getName())) {
                                stateOptionItem.setId("5");
                            }
                            if (!PublicFunctions.isStringNullOrEmpty(stateOptionItem.getId()) && !stateOptionItemList.contains(stateOptionItem)) {
                                stateOptionItemList.add(stateOptionItem);
                            }

                            OptionItem roomOptionItem = new OptionItem();
                            roomOptionItem.setId(biProblem.getRoomTypeId());
                            roomOptionItem.setName(biProblem.getRoomTypeName());
                            if (!PublicFunctions.isStringNullOrEmpty(roomOptionItem.getId()) && !roomOptionItemList.contains(roomOptionItem)) {
                                roomOptionItemList.add(roomOptionItem);
                            }
                        }
                        cursor.close();
                    }

                    JSONArray optionsArray = new JSONArray();
                    JSONObject option;

                    option = new JSONObject();
                    option.put("key", "oriUserName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_acceptor));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray = new JSONArray();
                    JSONObject check;
                    for (OptionItem item : oriUserOptionItemList) {
                        check = new JSONObject();
                        check.put("name", item.getName());
                        check.put("value", item.getId());
                        checkArray.put(check);
                    }
                    option.put("options", checkArray);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "builderName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_maintenance_unit));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_builder = new JSONArray();
                    JSONObject check_builder;
                    for (OptionItem item : builderOptionItemList) {
                        check_builder = new JSONObject();
                        check_builder.put("name", item.getName());
                        check_builder.put("value", item.getId());
                        checkArray_builder.put(check_builder);
                    }
                    option.put("options", checkArray_builder);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "quesTaskState");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.question_state));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_state = new JSONArray();
                    JSONObject check_state;
                    for (OptionItem item : stateOptionItemList) {
                        check_state = new JSONObject();
                        check_state.put("name", item.getName());
                        check_state.put("value", item.getId());
                        checkArray_state.put(check_state);
                    }
                    option.put("options", checkArray_state);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "roomTypeName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.room_location));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_room = new JSONArray();
                    JSONObject check_room;
                    for (OptionItem item : roomOptionItemList) {
                        check_room = new JSONObject();
                        check_room.put("name", item.getName());
                        check_room.put("value", item.getId());
                        checkArray_room.put(check_room);
                    }
                    option.put("options", checkArray_room);
                    optionsArray.put(option);

                    return new PluginResult(PluginResult.Status.OK, optionsArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);
    }

    /*
     * 获取查询条件的选项（作用于任务池界面）
     */
    private void getQueryOptionsOfTaskPool(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver contentResolver = activity.getContentResolver();
                    List<OptionItem> oriUserOptionItemList = new ArrayList<>();
                    List<OptionItem> builderOptionItemList = new ArrayList<>();
                    List<OptionItem> stateOptionItemList = new ArrayList<>();

                    BIProblem problemForQuery = new BIProblem();
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String query = problemTaskUtil.getProblemQuery(problemForQuery);
                    query += " AND (biOriUserId = '" + userId + "'";
                    query += " OR followUserId = '" + userId + "')";
                    query += " AND biProblemCategory IN ('5','6','9')";
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, query, null, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            BIProblem biProblem = new BIProblem();
                            biProblem.initWithCursor(cursor);

                            OptionItem oriUserOptionItem = new OptionItem();
                            oriUserOptionItem.setId(biProblem.getOriUserId());
                            oriUserOptionItem.setName(biProblem.getOriUserName());
                            if (!PublicFunctions.isStringNullOrEmpty(oriUserOptionItem.getId()) && !oriUserOptionItemList.contains(oriUserOptionItem)) {
                                oriUserOptionItemList.add(oriUserOptionItem);
                            }

                            OptionItem builderOptionItem = new OptionItem();
                            builderOptionItem.setId(biProblem.getAccountabilityUnitId());
                            builderOptionItem.setName(biProblem.getAccountabilityUnitName());
                            if (!PublicFunctions.isStringNullOrEmpty(builderOptionItem.getId()) && !builderOptionItemList.contains(builderOptionItem)) {
                                builderOptionItemList.add(builderOptionItem);
                            }

                            OptionItem stateOptionItem = new OptionItem();
                            stateOptionItem.setId(biProblem.getStatus());
                            stateOptionItem.setName(PublicFunctions.getStatusName(activity, biProblem.getStatus(), biProblem.isGiveOut()));
                            if (!PublicFunctions.isStringNullOrEmpty(stateOptionItem.getId()) && !stateOptionItemList.contains(stateOptionItem)) {
                                stateOptionItemList.add(stateOptionItem);
                            }
                        }
                        cursor.close();
                    }

                    JSONArray optionsArray = new JSONArray();
                    JSONObject option;

                    option = new JSONObject();
                    option.put("key", "oriUserName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_acceptor));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray = new JSONArray();
                    JSONObject check;
                    for (OptionItem item : oriUserOptionItemList) {
                        check = new JSONObject();
                        option.put("radio", 0); //这个字段多余
                        check.put("name", item.getName());
                        check.put("value", item.getId());
                        checkArray.put(check);
                    }
                    option.put("options", checkArray);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "builderName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_maintenance_unit));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_builder = new JSONArray();
                    JSONObject check_builder;
                    for (OptionItem item : builderOptionItemList) {
                        check_builder = new JSONObject();
                        check_builder.put("name", item.getName());
                        check_builder.put("value", item.getId());
                        checkArray_builder.put(check_builder);
                    }
                    option.put("options", checkArray_builder);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "quesTaskState");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.question_state));
                    JSONArray checkArray_state = new JSONArray();
                    JSONObject check_state;
                    for (OptionItem item : stateOptionItemList) {
                        check_state = new JSONObject();
                        check_state.put("name", item.getName());
                        check_state.put("value", item.getId());
                        checkArray_state.put(check_state);
                    }
                    option.put("options", checkArray_state);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "endDate");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.process_limited));
                    option.put("multi", 0);
                    option.put("radio", 0);
                    JSONArray checkArray_time = new JSONArray();
                    JSONObject check_time;
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_due, "2-3"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '+3 day') AND endTime>datetime('now', 'localtime', '+1 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_due, "1"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '+1 day') AND endTime>=datetime('now', 'localtime')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_cont_overdue, "1"));
                    check_time.put("value", "endTime<datetime('now', 'localtime') AND endTime>datetime('now', 'localtime', '-1 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_overdue, "2-7"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-1 day') AND endTime>=datetime('now', 'localtime', '-7 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_overdue, "8-15"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-7 day') AND endTime>=datetime('now', 'localtime', '-15 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_overdue, "16-30"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-15 day') AND endTime>=datetime('now', 'localtime', '-30 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_over_overdue, "30"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-30 day')");
                    checkArray_time.put(check_time);
                    option.put("options", checkArray_time);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "oriOrFollow");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_deal_and_follow_task));
                    option.put("multi", 0);
                    option.put("radio", 0);
                    JSONArray checkArray_ori_follow = new JSONArray();
                    JSONObject check_ori_follow;
                    check_ori_follow = new JSONObject();
                    check_ori_follow.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_deal_task));
                    check_ori_follow.put("value", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_deal_task));
                    checkArray_ori_follow.put(check_ori_follow);
                    check_ori_follow = new JSONObject();
                    check_ori_follow.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_follow_task));
                    check_ori_follow.put("value", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_follow_task));
                    checkArray_ori_follow.put(check_ori_follow);
                    option.put("options", checkArray_ori_follow);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "refusedFlag");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.refuse_order_by_unit));
                    option.put("multi", 0);
                    option.put("radio", 0);
                    JSONArray checkArray_refused = new JSONArray();
                    JSONObject check_refused;
                    check_refused = new JSONObject();
                    check_refused.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.yes));
                    check_refused.put("value", "1");
                    checkArray_refused.put(check_refused);
                    check_refused = new JSONObject();
                    check_refused.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.no));
                    check_refused.put("value", "0");
                    checkArray_refused.put(check_refused);
                    option.put("options", checkArray_refused);
                    optionsArray.put(option);

                    return new PluginResult(PluginResult.Status.OK, optionsArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);
    }

    /*
     * 获取任务池界面问题的分类数量
     */
    private void getProblemCountOfTaskPool(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = data.getString(0);
                    JSONObject jsonObject = new JSONObject(dataStr);
                    JSONObject queryOption = jsonObject.optJSONObject("queryOption");
                    // 单引号转义，防止拼接SQL被注入
                    String buildingName = jsonObject.optString("buildingName").replace("'", "''");
                    String roomName = jsonObject.optString("roomName").replace("'", "''");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver contentResolver = activity.getContentResolver();
                    List<OptionItem> problemCategoryOptionItemList = new ArrayList<>();
                    Map<String, Integer> problemCagegoryCountMap = new HashMap<>();

                    String query = problemTaskUtil.getProblemQuery(null);
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {
                        String locationName = "locationName like '%" + buildingName + "%" + roomName + "%'";
                        query += " AND " + locationName;
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        query += " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        query += " AND locationName like '%" + roomName + "%'";
                    }
                    if (queryOption != null) {
                        query += problemTaskUtil.getQueryOptionSQL(queryOption);
                    }
                    query += " AND (biOriUserId = '" + userId + "'";
                    query += " OR followUserId = '" + userId + "')";
                    query += " AND biProblemCategory IN ('5','6','9')";
                    // 未派单数量基于此条件查询
                    String categoryQuery = query;
                    query += " AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
                    query += " AND biProblemStatus NOT IN ('-1','0')";
                    query += ") GROUP BY (biProblemCategory";
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biProblemCategory", "count(biProblemCategory)"}, query, null, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            problemCagegoryCountMap.put(cursor.getString(0), cursor.getInt(1));
                        }
                        cursor.close();
                    }

                    List<String> problemCategoryStringList = Arrays.asList("5", "6");
                    for (int i = 0; i < problemCategoryStringList.size(); i++) {
                        String problemCategory = problemCategoryStringList.get(i);
                        OptionItem problemCategoryOptionItem = new OptionItem();
                        problemCategoryOptionItem.setId(problemCategory);
                        if ("5".equals(problemCategory)) {
                            problemCategoryOptionItem.setName(QPIApplication.context.getString(torbetro.yongsheng.com.R.string.inspect_fix));
                            problemCategoryOptionItem.setCount("" + problemCagegoryCountMap.get(problemCategory));
                        } else if ("6".equals(problemCategory)) {
                            problemCategoryOptionItem.setName(QPIApplication.context.getString(torbetro.yongsheng.com.R.string.consult_complaint));
                            int problemCategory6Count = getCount(problemCagegoryCountMap, problemCategory);
                            int problemCategory9Count = getCount(problemCagegoryCountMap, "9");
                            problemCategoryOptionItem.setCount("" + (problemCategory6Count + problemCategory9Count));
                        }
                        problemCategoryOptionItemList.add(problemCategoryOptionItem);
                    }

                    String unsendQuery = categoryQuery + " AND biProblemStatus IN ('-1','0')";
                    int unSendCount = 0;
                    Cursor unSendCursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, unsendQuery, null, null);
                    if (unSendCursor != null) {
                        unSendCount = unSendCursor.getCount();
                        unSendCursor.close();
                    }

                    OptionItem unSendOptionItem = new OptionItem();
                    unSendOptionItem.setId("0");
                    unSendOptionItem.setName(QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_distribution_unsend_order));
                    unSendOptionItem.setCount("" + unSendCount);

                    problemCategoryOptionItemList.add(0, unSendOptionItem);

                    JSONArray optionsArray = new JSONArray();
                    JSONObject option;
                    for (int i = 0; i < problemCategoryOptionItemList.size(); i++) {
                        OptionItem item = problemCategoryOptionItemList.get(i);
                        option = new JSONObject();
                        option.put("biProblemCategory", item.getId());
                        option.put("biProblemCategoryName", item.getName());
                        option.put("count", StringUtils.parseInt(item.getCount()));
                        option.put("sort", i);
                        optionsArray.put(option);
                    }
                    return new PluginResult(PluginResult.Status.OK, optionsArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);
    }

    /*
     * Cordova plugin for building-inspection queries against the local content provider. Each handler
     * replies through the given CallbackContext with a PluginResult.
     */

    /**
     * 查询任务池Tab页问题列表
     */
    private void getProblemListOfTaskPool(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    JSONObject jsData = new JSONObject(data.getString(0));
                    // Doubling single quotes lets these values sit inside the SQL string literals
                    // built below.
                    String category = jsData.optString("biProblemCategory").replace("'", "''");
                    JSONObject queryOption = jsData.optJSONObject("queryOption");
                    String buildingName = jsData.optString("buildingName").replace("'", "''");
                    String roomName = jsData.optString("roomName").replace("'", "''");
                    JSONObject page = jsData.optJSONObject("page");
                    String pageIndex = page.optString("pageIndex");
                    String pageSize = page.optString("pageSize");

                    ContentResolver contentResolver = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    // Base clause. Every condition below is appended with a leading AND.
                    String query = problemTaskUtil.getProblemQuery(null);

                    //buildingName
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {
                        // With both names set, the building text must come before the room text
                        // within locationName.
                        query += " AND locationName like '%" + buildingName + "%" + roomName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        query += " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        query += " AND locationName like '%" + roomName + "%'";
                    }
                    //queryOption
                    if (queryOption != null) {
                        query += problemTaskUtil.getQueryOptionSQL(queryOption);
                    }
                    //userId
                    query += " AND (biOriUserId = '" + userId + "'";
                    query += " OR followUserId = '" + userId + "')";
                    //biProblemCategory
                    if ("0".equals(category)) {
                        query += " AND biProblemCategory IN ('5','6','9')";
                        query += " AND biProblemStatus IN ('-1','0')";
                    } else {
                        query += " AND biProblemCategory='" + category + "'";
                        query += " AND biProblemStatus NOT IN ('-1','0')";
                    }
                    //sortOrder
                    String sortOrder = "emergencyDegreeId DESC,endTime,biProblemSubmitTime asc";
                    //分页
                    sortOrder += " limit " + StringUtils.parseLong(pageSize) + " offset " + (StringUtils.parseLong(pageIndex) - 1) * StringUtils.parseLong(pageSize);

                    JSONArray array = new JSONArray();
                    //query problems
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, query, null, sortOrder);
                    if (cursor != null) {
                        // On an empty cursor, isAfterLast is already true after moveToFirst, so
                        // the loop adds nothing.
                        cursor.moveToFirst();
                        BIProblem item = null;
                        while (!cursor.isAfterLast()) {
                            item = new BIProblem();
                            item.initWithCursor(cursor);
                            item.initAllInfoWithId();
                            array.put(item.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }

                    return new PluginResult(PluginResult.Status.OK, array);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception above, including malformed input, ends here as ERROR with the
                // data_error text.
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }


    /**
     * 查询项目所属一级项目列表
     */
    private void queryAreaList(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                        @Override
                        public void loadProject(ArrayList<Project> projectList) {

                            try {
                                JSONArray array = new JSONArray();
                                List<String> areaIdList = new ArrayList<>();
                                for (Project project : projectList) {
                                    String projectId = project.getAreaId();
                                    // Projects are de-duplicated by areaId. The first project of
                                    // each area supplies its name, and areas keep the order they
                                    // first appear in.
                                    if (!areaIdList.contains(projectId)) {
                                        JSONObject jsItem = new JSONObject();
                                        jsItem.put("areaId", projectId);
                                        jsItem.put("areaName", project.getProjectArea());

                                        areaIdList.add(projectId);
                                        array.put(jsItem);
                                    }
                                }

                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, array));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
                                }
                            }

                        }
                    }).loadProject();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply is sent from the loadProject callback; RxJava takes no null, so this
                // returns NO_RESULT, which the answered callback ignores.
                return new PluginResult(PluginResult.Status.NO_RESULT);
            }
        }.start(callbackContext);

    }

    /**
     * 获取当前手机device token
     */
    private void getDeviceToken(CallbackContext callbackContext) {

        try {
            // The token is read from the "channel_id" preference and is empty if that is not set.
            String deviceToken = PublicFunction.getPrefString(QPIApplication.context, "channel_id", "");
            JSONObject jsobj = new JSONObject();
            jsobj.put("deviceToken", deviceToken);
            if (callbackContext != null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsobj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询二级项目列表
     */
    private void queryProjectList(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaCall<PluginResult>() {
            private PluginResult pluginResultBase;

            @Override
            public PluginResult runTask() {

                new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                    @Override
                    public void loadProject(ArrayList<Project> projectList) {

                        try {
                            String areaId = null;

                            JSONArray array = new JSONArray();
                            for (Project project : projectList) {
                                String projectId = project.getAreaId();
                                boolean isRight = PublicFunctions.isStringNullOrEmpty(areaId) || areaId.equals(projectId);
                                if (isRight) {
                                    array.put(project.toJson());
                                }
                            }
                            NetWorkLogUtil.logE("queryProjectList", AppSetUtils.getGsonStr(array));
                            pluginResultBase = new PluginResult(PluginResult.Status.OK, array);

                        } catch (Exception e) {
                            e.printStackTrace();
                            pluginResultBase = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
                        }
                    }
                }).loadProject();

                // This holds whatever the callback stored. It is still null if loadProject has not
                // called back by this point.
                return pluginResultBase;
            }

            @Override
            public void finishTask(PluginResult pluginResult) {
                // The result, which may be null, is handed to resultTask to answer the JavaScript
                // side.
                resultTask(pluginResult, callbackContext);
            }

        }.start();

    }

    /**
     * 根据坐标查询户型部位
     */
    private void getRoomTypeByPoint(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    JSONObject jsobj = new JSONObject(data.getString(0));

                    String layoutCoordinate = jsobj.optString("point");
                    String houseStatus = jsobj.optString("renovation").replace("'", "''");
                    String floorId = jsobj.optString("houseTypeImageId");

                    boolean isRight;
                    double xleft = 0, yleft = 0;
                    isRight = PublicFunctions.isStringNullOrEmpty(layoutCoordinate);
                    // The point is expected as "x,y". If it is empty or has no comma, (0,0) is
                    // tested.
                    if (!isRight && layoutCoordinate.contains(",")) {
                        double x = StringUtils.parseDouble(layoutCoordinate.split(",")[0]);
                        double y = StringUtils.parseDouble(layoutCoordinate.split(",")[1]);
                        xleft = x;
                        yleft = y;
                    }

                    List<String> houseTypeList = new ArrayList<>();
                    List<OptionItem> roomTypeList = new ArrayList<>();

                    HouseTypeCoordinate condition = new HouseTypeCoordinate();
                    condition.setHtFileId(floorId);
                    List<HouseTypeCoordinate> coorList = condition.getListByFieldId();
                    double upX;
                    double upY;
                    double lowX;
                    double lowY;
                    OptionItem roomTypeItem;
                    for (HouseTypeCoordinate tempItem : coorList) {
                        // Each rectangle is parsed on its own, so one bad coordinate only skips
                        // that rectangle.
                        try {
                            upX = HouseTypeCoordinate.getCoordinat(tempItem.getUpperLeftCorrdinateX());
                            upY = HouseTypeCoordinate.getCoordinat(tempItem.getUpperLeftCorrdinateY());
                            lowX = HouseTypeCoordinate.getCoordinat(tempItem.getLowerRightCorrdinateX());
                            lowY = HouseTypeCoordinate.getCoordinat(tempItem.getLowerRightCorrdinateY());
                            // Strict comparisons, so a point exactly on an edge does not match.
                            // For the rectangle (10,10)-(50,40), point "30,20" matches and "10,20"
                            // does not.
                            isRight = xleft > upX && xleft < lowX && yleft > upY && yleft < lowY;
                            if (isRight){
                                roomTypeItem = new OptionItem();
                                roomTypeItem.setId(tempItem.getRoomTypeId());
                                roomTypeItem.setName(tempItem.getRoomTypeName());
                                roomTypeList.add(roomTypeItem);
                                houseTypeList.add(roomTypeItem.getId());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //检测户型部位列表
                    String roomTypeId = null;
                    String roomTypeName = null;
                    if (houseTypeList.size() > 0) {
                        ContentResolver contentResolver = activity.getContentResolver();
                        String userId = MySPUtilsName.getSP("userId", "");
                        String query = "userId='" + userId + "'";
                        // "IS NOT '0'" also keeps rows whose state is NULL. With "!=" those rows
                        // would be dropped, because in SQLite NULL != '0' is not true.
                        query += " AND apartmentRenovation='" + houseStatus + "' AND state IS NOT '0'";
                        query += " AND roomTypeId IN (" + PublicFunctions.getDBFilterString(houseTypeList) + ")";
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, query, null, null);
                        if (cursor != null) {

                            // If several house-check rows match, the last row of the cursor is
                            // taken.
                            boolean existFlag = cursor.moveToLast();
                            if (existFlag) {
                                roomTypeId = cursor.getString(cursor.getColumnIndex("roomTypeId"));
                                roomTypeName = cursor.getString(cursor.getColumnIndex("roomTypeName"));

                                roomTypeItem = new OptionItem();
                                roomTypeItem.setId(roomTypeId);
                                // The probe item has only its id set, so the lookup relies on
                                // OptionItem.equals matching by id. A non-empty name from the
                                // coordinate table wins over the house-check name.
                                int index = roomTypeList.indexOf(roomTypeItem);
                                if (index > -1 && !PublicFunctions.isStringNullOrEmpty(roomTypeList.get(index).getName())) {
                                    roomTypeName = roomTypeList.get(index).getName();
                                }
                            }

                            cursor.close();
                        }

                    }

                    JSONObject item = new JSONObject();
                    // If no room type is found, the result is still OK, with an empty object.
                    if (!PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                        item.put("roomTypeId", roomTypeId);
                        item.put("roomTypeName", roomTypeName);
                    }
                    return new PluginResult(PluginResult.Status.OK, item);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }

    /**
     * 根据验收标准ID集合，查询户型部位列表
     */
    private void queryRoomTypeListByAcceptStandard(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    JSONObject jsobj = new JSONObject(data.getString(0));

                    String asId = jsobj.optString("asId").replace("'", "''");
                    String renovation = jsobj.optString("renovation").replace("'", "''");
                    String floorId = jsobj.optString("houseTypeId").replace("'", "''");

                    ContentResolver contentResolver = activity.getContentResolver();
                    //roomTypeList
                    List<OptionItem> roomTypeList = new ArrayList<>();
                    Map<String, OptionItem> roomTypeMap = new HashMap<>();
                    if (!PublicFunctions.isStringNullOrEmpty(asId)) {
                        // A comma list such as "a,b" becomes "'a','b'" for IN. Quotes were doubled
                        // before the split, so each id stays a single literal.
                        String asIdStr = "'" + asId.replace(",", "','") + "'";
                        String query = "select roomPartId from bi_problemType where " + QPITableCollumns.CN_AS_ID + " IN (" + asIdStr + ")";
                        String byEntrust = "roomPartId IN (" + query + ") AND apartmentRenovation='" + renovation + "' AND state IS NOT '0'";
                        // The selection is left unbalanced on purpose. It closes the parenthesis
                        // that wraps the WHERE clause and leaves one open for the wrapper's own
                        // closing parenthesis, giving "WHERE (...) GROUP BY (roomTypeId)". This
                        // only works while the provider wraps the selection in parentheses.
                        byEntrust += ") GROUP BY (roomTypeId";
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, byEntrust, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            OptionItem item;
                            while (!cursor.isAfterLast()) {
                                item = new OptionItem();
                                item.setId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
                                item.setName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
                                roomTypeList.add(item);
                                roomTypeMap.put(item.getId(), item);
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }

                    //群组
                    JSONArray array = new JSONArray();
                    //用于标记已出现的roomTypeId
                    Map<String, String> existMap = new HashMap<>();

                    // Names are only replaced when a house type is given. Otherwise the names from
                    // the house-check table are returned as they are.
                    if (roomTypeList.size() > 0 && !PublicFunctions.isStringNullOrEmpty(floorId)) {
                        //获取户型表中的户型、部位对应信息
                        List<String> uidList = new ArrayList<>();
                        uidList.addAll(roomTypeMap.keySet());
                        String floorIdQuery = "select distinct houseTypeImageId from bi_houseTypeImage where houseTypeId='" + floorId + "'";
                        String byName = "roomTypeId IN (" + PublicFunctions.getDBFilterString(uidList) + ")";
                        byName += " AND htFileId IN (" + floorIdQuery + ")";
                        // Rows without a name are left out, so an item is never renamed to blank.
                        byName += " AND roomTypeName<>'' AND roomTypeName IS NOT NULL";
                        // Same parenthesis trick as above, giving "GROUP BY
                        // (roomTypeId),(roomTypeName)". Each id/name pair therefore comes back
                        // once, ordered by roomTypeName.
                        byName += ") GROUP BY (roomTypeId),(roomTypeName";
                        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, null, byName, null, "roomTypeName");

                        //获取户型部位链表
                        if (cursor != null) {
                            int index;
                            OptionItem item;
                            // Starting before the first row lets the moveToNext loop visit every
                            // row, including the first.
                            cursor.moveToPosition(-1);
                            while (cursor.moveToNext()) {
                                String typeId = cursor.getString(cursor.getColumnIndex("roomTypeId"));
                                String typeName = cursor.getString(cursor.getColumnIndex("roomTypeName"));
                                typeName = PublicFunctions.getDefaultIfEmpty(typeName);
                                item = roomTypeMap.get(typeId);
                                // Lookup goes through OptionItem.equals. Whether a copy inserted
                                // earlier is found depends on how that method compares items.
                                index = roomTypeList.lastIndexOf(item);
                                if (index > -1) {
                                    // The first row for a roomTypeId renames the item in place.
                                    // Later rows with the same id but another name insert a copy
                                    // right after it, so one id can appear several times with
                                    // different names.
                                    if (existMap.containsKey(item.getId())) {
                                        //此为调整部位名称的情况
                                        OptionItem tempItem = item.clone();
                                        tempItem.setName(typeName);
                                        roomTypeList.add(index + 1, tempItem);
                                    } else {
                                        item.setName(typeName);
                                    }
                                }
                                existMap.put(item.getId(), item.getId());
                            }

                            cursor.close();
                        }
                    }

                    //返回结果
                    for (OptionItem item : roomTypeList) {
                        JSONObject group = new JSONObject();
                        group.put("roomTypeId", item.getId());
                        group.put("roomTypeName", item.getName());
                        array.put(group);
                    }

                    return new PluginResult(PluginResult.Status.OK, array);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }

    /**
     * 根据验收标准ID集合，查询检查项列表
     */
    private void queryProblemTypeListByAcceptStandard(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    JSONObject jsobj = new JSONObject(data.getString(0));

                    String asId = jsobj.optString("asId").replace("'", "''");
                    String renovation = jsobj.optString("renovation").replace("'", "''");
                    String roomTypeId = jsobj.optString("roomTypeId").replace("'", "''");

                    JSONArray array = new JSONArray();
                    ContentResolver contentResolver = activity.getContentResolver();
                    // Without asId the result is an empty array with OK status.
                    if (!PublicFunctions.isStringNullOrEmpty(asId)) {
                        String asIdStr = "'" + asId.replace(",", "','") + "'";
                        // Problem types are limited to room parts checked for this room type and
                        // renovation, with the same state rule as elsewhere.
                        String houseCheckQuery = "select roomPartId from bi_houseCheck where roomTypeId='" + roomTypeId + "' AND apartmentRenovation='" + renovation + "' AND state IS NOT '0'";
                        String byEntrust = QPITableCollumns.CN_AS_ID + " IN (" + asIdStr + ") AND roomPartId IN (" + houseCheckQuery + ")";
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, byEntrust, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            BIProblemType item;
                            while (!cursor.isAfterLast()) {
                                item = new BIProblemType();
                                item.initWithCursor(cursor);
                                array.put(item.toJson());
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }

                    return new PluginResult(PluginResult.Status.OK, array);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }

    /*
     * Cordova plugin whose handlers each read their input from data.getString(0), a JSON string, and
     * answer through callbackContext. Failures are reported as ERROR with a localized message rather
     * than thrown to the caller.
     */

    /**
     * 加载检查项目下仓房的详细信息
     *
     * @param data             参数，包含roomId，taskId等。
     * @param callbackContext 回调该方法以获取返回值
     */
    private void getAllRoomInfo(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    // The first argument must be a JSON string, not a JSONObject. If it is missing
                    // or malformed, the outer catch returns data_error.
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String taskId = jsonObject.optString("checkTaskId");
                    String apartmentId = jsonObject.optString("roomId");

                    BITask task = new BITask();
                    task.setTaskId(taskId);
                    task.initWithId();

                    List<Object> objectList = new BISync(activity, null).loadAllRoomInfo(apartmentId, task);
                    QpiUser director = null;
                    // The director is taken only when the list has at least five entries. Index 4
                    // is cast to QpiUser, and a wrong type ends in the outer catch as data_error.
                    if (objectList != null && objectList.size() > 4) {
                        director = (QpiUser) objectList.get(4);
                    }

                    BIApartment apartment = new BIApartment();
                    apartment.setApartmentId(apartmentId);
                    apartment.initWithId();

                    JSONObject outJson = new JSONObject();
                    outJson.put("apartmentData", apartment.toJson());
                    // taskData is omitted when the task has no name. The same empty-name check
                    // below also skips the building-list lookup.
                    if (!isStringNullOrEmpty(task.getTaskName())) {
                        outJson.put("taskData", task.toJson());
                    }

                    BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                    apartmentInfo.setProblemCategory(task.getProblemCategory());
                    apartmentInfo.setTaskId(taskId);
                    apartmentInfo.setApartmentId(apartmentId);
                    new ProblemTaskUtil(activity).getCheckInfo(apartmentInfo);
                    outJson.put("roomStatus", apartmentInfo.toJson());

                    // The director is resolved in this order: the one loaded with the room info,
                    // then the building-list entry for this apartment's building, then the current
                    // user. The building list is consulted only when the task has a name.
                    if ((director == null || isStringNullOrEmpty(director.getUserid()))
                            && !isStringNullOrEmpty(task.getTaskName())) {
                        String buildingList = task.getBuildingList();
                        if (!isStringNullOrEmpty(buildingList)) {
                            try {
                                JSONArray buildingArray = new JSONArray(buildingList);
                                for (int i = 0; i < buildingArray.length(); i++) {
                                    JSONObject jsonObj = buildingArray.getJSONObject(i);
                                    // The loop stops at the first entry whose buildingId matches,
                                    // even if that entry has no directorId. Later entries for the
                                    // same building are never read.
                                    if (getDefaultIfEmpty(jsonObj.optString("buildingId"))
                                            .equals(apartment.getBuildingId())) {
                                        String directorId = jsonObj.optString("directorId");
                                        if (!isStringNullOrEmpty(directorId)) {
                                            director = new QpiUser();
                                            try {
                                                director.setUserid(directorId);
                                                director.setUserName(jsonObject.optString("directorName"));
                                                director.setUserAccount(jsonObject.optString("directorAccount"));
                                            } catch (Exception e) {
                                            }
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // 楼栋列表无法解析时，使用下面的当前用户
                            }
                        }
                    }
                    // This fallback guarantees buildingDirector is always present. Its fields are
                    // empty strings when the preferences hold no user.
                    if (director == null || isStringNullOrEmpty(director.getUserid())) {
                        // 如果没有仓库监督人，则把自己作为监督人
                        String userId = MySPUtilsName.getSP("userId", "");
                        String realName = MySPUtilsName.getSP("userName", "");
                        String userAccount = MySPUtilsName.getSP("userAccount", "");
                        director = new QpiUser();
                        director.setUserid(userId);
                        director.setUserName(realName);
                        director.setUserAccount(userAccount);
                    }
                    JSONObject directorJson = new JSONObject();
                    directorJson.put("userid", director.getUserid());
                    directorJson.put("userName", director.getUserName());
                    directorJson.put("userAccount", director.getUserAccount());
                    outJson.put("buildingDirector", directorJson);
                    return new PluginResult(PluginResult.Status.OK, outJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception in the steps above ends here with the generic data_error message.
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    private void getWorkTimeConfig(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    // No field of data is read; the result depends only on BIReplyTime.initData().
                    BIReplyTime biReplyTime = new BIReplyTime().initData();
                    return new PluginResult(PluginResult.Status.OK, biReplyTime.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    /**
     * 自定义仓房预约，有网络时提交到服务器，无网络时保存至数据库中
     *
     * @param data             参数，包含roomId，taskId等。
     * @param callbackContext 回调该方法以获取返回值
     */
    private void customVisit(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String taskId = jsonObject.optString("checkTaskId");
                    String apartmentId = jsonObject.optString("roomId");
                    String problemCategory = jsonObject.optString("biProblemCategory");
                    String buildingId = "";
                    String msg = "";
                    Boolean sign = jsonObject.optBoolean("sign");
                    // optBoolean yields false when "sign" is absent or not a boolean, so isFinish
                    // is true only for an explicit true.
                    boolean isFinish = sign == null ? false : sign;

                    BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                    apartmentInfo.setTaskId(taskId);
                    apartmentInfo.setApartmentId(apartmentId);
                    new ProblemTaskUtil(activity).getTaskApartmentInfo(apartmentInfo);
                    String deliveryId = apartmentInfo.getDeliveryId();

                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String checkTime;
                    // A finishing call sends an empty checkTime. Otherwise an existing checkTime
                    // is kept, and a fresh time is stamped only when none is stored.
                    if (isFinish) {
                        checkTime = "";
                    } else if (isStringNullOrEmpty(apartmentInfo.getCheckTime())) {
                        checkTime = getCurrentTime();
                    } else {
                        checkTime = apartmentInfo.getCheckTime();
                    }
                    String recString = "";
                    if (isNetworkAvailable(activity)) {
                        // An existing deliveryId is reused in both branches, so repeating the
                        // appointment keeps the same id. A new UUID is made only when none is
                        // stored.
                        deliveryId = isStringNullOrEmpty(deliveryId) ? getUUID() : deliveryId;
                        // 如果网络可用，将数据上传服务器
                        BISync sync = new BISync(activity, null);

                        // A fresh object is built so that only these six fields are passed to
                        // deliveryAppointToServer.
                        apartmentInfo = new BITaskApartmentInfo();
                        apartmentInfo.setTaskId(taskId);
                        apartmentInfo.setProblemCategory(problemCategory);
                        apartmentInfo.setApartmentId(apartmentId);
                        apartmentInfo.setDeliveryId(deliveryId);
                        apartmentInfo.setCheckTime(checkTime);
                        recString = sync.deliveryAppointToServer(apartmentInfo);
                    } else {
                        deliveryId = isStringNullOrEmpty(deliveryId) ? getUUID() : deliveryId;
                        ContentValues values = new ContentValues();
                        String where = "userId=?";
                        where += " AND taskId=?";
                        where += " AND biApartmentId=?";
                        // The argument order must match the placeholders: userId, taskId, then
                        // apartmentId.
                        String[] whereArgs = {userId, getDefaultIfEmpty(taskId), apartmentId};
                        values.put("taskId", taskId);
                        values.put("biApartmentId", apartmentId);
                        values.put("userId", userId);
                        values.put("appointUserId", userId);
                        values.put("deliveryId", deliveryId);
                        values.put("checkTime", checkTime);

                        // Offline writes set apartmentSync to "0", the same value the offline
                        // cancel path writes.
                        values.put("apartmentSync", "0");

                        // This is an existence check followed by an update or insert, so at most
                        // one path runs per call. The check and the write are separate provider
                        // calls.
                        Cursor cursor = cr.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null,
                                where, whereArgs, null);
                        boolean isExist = false;
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                isExist = true;
                            }
                            cursor.close();
                        }
                        if (isExist) {// 已存在，则需要更新
                            cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
                        } else {
                            cr.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
                        }
                        JSONObject retJsonObj = new JSONObject();
                        try {
                            // Offline, a reply is built locally with buildingId set to
                            // apartmentId. The shared parsing below then treats it as success
                            // unless apartmentId is "-1" or "-2".
                            retJsonObj.put("buildingId", apartmentId);
                            recString = retJsonObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty reply counts as failure, and so does a reply that is not JSON.
                    if (!isStringNullOrEmpty(recString)) {
                        try {
                            JSONObject jsonOutObject = new JSONObject(recString);
                            buildingId = jsonOutObject.optString("buildingId");
                            msg = jsonOutObject.optString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            buildingId = "-1";
                        }
                        if (!"-1".equals(buildingId) && !"-2".equals(buildingId)) {
                            apartmentInfo = new BITaskApartmentInfo();
                            apartmentInfo.setProblemCategory(problemCategory);
                            apartmentInfo.setTaskId(taskId);
                            apartmentInfo.setApartmentId(apartmentId);
                            new ProblemTaskUtil(activity).getCheckInfo(apartmentInfo);
                            return new PluginResult(PluginResult.Status.OK, apartmentInfo.toJson());
                        }
                    }
                    // A failure returns the server's msg when it sent one, otherwise sign_in_fail.
                    if (isStringNullOrEmpty(msg)) {
                        // 预约失败
                        msg = QPIApplication.context.getString(R.string.sign_in_fail);
                    }
                    return new PluginResult(PluginResult.Status.ERROR, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    /**
     * 取消自定义仓房预约，有网络时提交到服务器，无网络时清除本地的预约人
     *
     * @param data             参数，包含roomId，taskId等。
     * @param callbackContext 回调该方法以获取返回值
     */
    private void removeCustomVisit(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String taskId = jsonObject.optString("checkTaskId");
                    String apartmentId = jsonObject.optString("roomId");
                    String problemCategory = jsonObject.optString("biProblemCategory");
                    String buildingId = "";
                    String msg = "";

                    BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                    apartmentInfo.setTaskId(taskId);
                    apartmentInfo.setApartmentId(apartmentId);
                    new ProblemTaskUtil(activity).getTaskApartmentInfo(apartmentInfo);
                    apartmentInfo.getDeliveryId();

                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    // This update runs in both branches, before the network check, on rows of this
                    // user, task and apartment.
                    String selection = "userId=? AND taskId=? AND biApartmentId=?";
                    String[] selectionArgs = {userId, getDefaultIfEmpty(taskId), apartmentId};
                    ContentValues values = new ContentValues();
                    values.put("taskId", getDefaultIfEmpty(taskId));
                    values.put("biApartmentId", apartmentId);
                    values.put("appointUserId", userId);
                    cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, selection, selectionArgs);
                    String recString = "";
                    if (isNetworkAvailable(activity)) {
                        // 如果网络可用，取消预约数据到服务器
                        BISync sync = new BISync(activity, null);
                        try {
                            // A thrown exception leaves recString empty, which leads to the
                            // failure result below.
                            recString = sync.deliveryAppointCancelToServer(taskId, apartmentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Offline cancel clears appointUserId and sets apartmentSync "0" on the
                        // same rows. The placeholder order here is apartmentId, userId, taskId.
                        values = new ContentValues();
                        values.put("appointUserId", "");
                        values.put("apartmentSync", "0");
                        selection = "biApartmentId=?";
                        selection += " and userId=?";
                        selection += " and taskId=?";
                        selectionArgs = new String[]{apartmentId, userId, getDefaultIfEmpty(taskId)};
                        cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, selection, selectionArgs);
                        JSONObject retJsonObj = new JSONObject();
                        try {
                            // Offline, a local reply with buildingId "0" is built so the shared
                            // parsing below reports success.
                            retJsonObj.put("buildingId", "0");
                            recString = retJsonObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isStringNullOrEmpty(recString)) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(recString);
                            // getString throws when the key is missing, leaving buildingId as "",
                            // which is treated as success. Only "-1" is a failure code here,
                            // unlike customVisit, which also rejects "-2".
                            buildingId = jsonObject1.getString("buildingId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!"-1".equals(buildingId)) {
                            apartmentInfo = new BITaskApartmentInfo();
                            apartmentInfo.setProblemCategory(problemCategory);
                            apartmentInfo.setTaskId(taskId);
                            apartmentInfo.setApartmentId(apartmentId);
                            new ProblemTaskUtil(activity).getCheckInfo(apartmentInfo);
                            return new PluginResult(PluginResult.Status.OK, apartmentInfo.toJson());
                        }
                    }
                    // msg is never read from the reply, so every failure returns
                    // delivery_appoint_cancel_failure.
                    if (isStringNullOrEmpty(msg)) {
                        // 取消预约失败
                        msg = QPIApplication.context.getString(R.string.delivery_appoint_cancel_failure);
                    }
                    return new PluginResult(PluginResult.Status.ERROR, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    private void getRoomTypeByRoomPart(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String roomPartId = jsonObject.optString("roomPartId");
                    String renovation = jsonObject.optString("renovation");
                    JSONObject typeReturn = new JSONObject();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String selection = "userId=?";
                    selection += " AND apartmentRenovation=?";
                    // In SQLite, IS NOT is null-safe, so rows whose state is NULL are kept as
                    // well; only rows equal to '0' are dropped.
                    selection += " AND state IS NOT '0'";
                    selection += " AND roomPartId=?";
                    ContentResolver cr = activity.getContentResolver();
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI,
                            null, selection, new String[]{userId, renovation, roomPartId}, null);
                    if (cursor != null) {
                        // No sortOrder is given, so the last row is whatever comes last in
                        // provider order. With no match, the result is OK with an empty object.
                        if (cursor.moveToLast()) {
                            String typeId = cursor.getString(cursor.getColumnIndex("roomTypeId"));
                            String typeName = cursor.getString(cursor.getColumnIndex("roomTypeName"));
                            typeReturn.put("roomTypeId", typeId);
                            typeReturn.put("roomTypeName", typeName);
                        }
                        cursor.close();
                    }
                    return new PluginResult(PluginResult.Status.OK, typeReturn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    /**
     * Runs on the calling thread, not in RxJavaEBBusinessCall, because it starts SignActivity and
     * waits for SignActivity.signImagePath to change. Casting cordova.getContext() to
     * LifecycleOwner can throw, which is caught below as data_error.
     */
    private void customerSign(JSONArray data, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(data.getString(0));
            String taskId = jsonObject.optString("taskId");
            String roomId = jsonObject.optString("roomId");
            String watermarkText = jsonObject.optString("watermarkText");

            BITask task = new BITask();
            task.setTaskId(taskId);
            task.initWithId();

            BIApartment apartment = new BIApartment();
            apartment.setApartmentId(roomId);
            apartment.initWithId();

            Intent i = new Intent(cordova.getContext(), SignActivity.class);
            i.putExtra("isShowProblem", false);
            i.putExtra("APARTMENT", apartment);
            i.putExtra("task", task);
            i.putExtra("watermarkText", watermarkText);
            cordova.getContext().startActivity(i);

            SignActivity.signImagePath.observe((LifecycleOwner) cordova.getContext(), new Observer<String>() {
                @Override
                public void onChanged(String imagePath) {
                    // The observer removes itself on its first change, so each call reports at
                    // most one result.
                    SignActivity.signImagePath.removeObserver(this);
                    if (imagePath != null) {
                        try {
                            // The bean is only serialized and returned. Nothing here stores the
                            // record or uploads the file.
                            String fileId = getUUID();
                            QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
                            attachmentBean.setFileId(fileId);
                            attachmentBean.setLocalPath(imagePath);
                            attachmentBean.setType("1");
                            attachmentBean.setNetPath("");
                            attachmentBean.setAttachmentType("BI_DELIVERY_ATTACHMENT");
                            attachmentBean.setStatus("3");
                            attachmentBean.setFileStatus("0");
                            attachmentBean.setUploadFlag("0");

                            JSONObject attachmentJson = attachmentBean.toJson();
                            Log.i("MyAsyncTask onPostExecute " + attachmentJson.toString());
                            // The isFinished check keeps a second result from being sent on a
                            // context that has already answered.
                            if (callbackContext != null && !callbackContext.isFinished()) {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, attachmentJson));
                            }
                            return;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // A null imagePath, or an exception while building the bean, ends here as
                    // data_error.
                    if (callbackContext != null && !callbackContext.isFinished()) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackContext != null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
            }
        }
    }

    private void uploadNewAttachment(final JSONArray data, final CallbackContext callbackContext) {
        // fileIds is a comma-separated list. Only attachments of the current user that pass the
        // status filter are uploaded.
        NetWorkLogUtil.logE(TAG, "uploadNewAttachment  " + AppSetUtils.getGsonStr(data));
        try {
            JSONObject jsonObject = new JSONObject(data.getString(0));
            String fileIds = jsonObject.optString("fileIds");
            Cursor cursor = null;
            String userId = MySPUtilsName.getSP("userId", "");
            if (!isStringNullOrEmpty(fileIds)) {
                // The OR is wrapped in parentheses so the attachmentUserId condition applies to
                // both status branches.
                String selection = "(status='0'"
                        + " or (unloadFlag='0'"
                        + " and status NOT IN " + "('2')))"
                        + " and attachmentUserId=?";
                List<String> selectionArgs = new ArrayList<>();
                selectionArgs.add(userId);
                if (!isStringNullOrEmpty(fileIds)) {
                    // 每个逗号分隔的fileId对应一个占位符
                    StringBuilder placeholders = new StringBuilder();
                    // One placeholder is added per id. For example, "a,b" gives "fileId IN (?,?)"
                    // with args [userId, "a", "b"]. The -1 limit keeps trailing empty parts, so
                    // "a,b," gives three placeholders, the last bound to "".
                    for (String fileId : fileIds.split(",", -1)) {
                        if (placeholders.length() > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                        selectionArgs.add(fileId);
                    }
                    selection += " AND fileId IN (" + placeholders + ")";
                }
                ContentResolver cr = activity.getContentResolver();
                cursor = cr.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection,
                        selectionArgs.toArray(new String[0]), null);
                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                }
                // No matching rows returns data_null, and the cursor is closed before that return.
                if (count < 1) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_null)));
                    return;
                }

                List<QPIAttachmentBean> attachmentList = new ArrayList<>();
                if (cursor != null) {
                    // Every row is read into a bean before the cursor is closed, because the
                    // upload client receives only the list.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
                        attachmentBean.initWithCursor(cursor);
                        attachmentList.add(attachmentBean);
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                WorkFileUploadClient fileUploadClient = new WorkFileUploadClient(attachmentList, new IPubBack.backParams<List<Object>>() {
                    @Override
                    public void back(List<Object> objects) {
                        NetWorkLogUtil.logE(TAG, "uploadAttachment 接口返回 " + AppSetUtils.getGsonStr(objects));
                        // The upload client answers through this callback. A null or empty result
                        // is reported as data_null.
                        if (objects == null
                                || objects.size() == 0) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_null)));
                        } else {
                            try {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, new JSONArray(AppSetUtils.getGsonStr(objects))));
                            } catch (JSONException e) {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
                            }
                        }
                    }
                });
                fileUploadClient.upload();
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_null)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown before the upload starts end here. Unlike customerSign, isFinished
            // is not checked.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
        }
    }

    /*
     * Cordova plugin that runs building-inspection sync work for the web layer. Each handler replies
     * through its CallbackContext, and failures are reported as ERROR with the data_error or
     * upload_fail string.
     */

	private void uploadAttachment(final JSONArray data, final CallbackContext callbackContext) {
		NetWorkLogUtil.logE(TAG, "uploadAttachment  " + AppSetUtils.getGsonStr(data));
		new RxJavaRunMainCall() {

			@Override
			public void finishTask() {

				new RxJavaEBBusinessCall() {
					@Override
					public PluginResult runTask() {
						String message = "";
						try {
							String strParams = data.getString(0);
							JSONObject jsonObject = new JSONObject(strParams);
							String mRecordId = jsonObject.optString("recordId");
							String problemId = jsonObject.optString("problemId");
							String fileIds = jsonObject.optString("fileIds");

							String userId = MySPUtilsName.getSP("userId", "");

							ContentResolver contentResolver = activity.getContentResolver();
							BISync mSync = new BISync(activity,null);

							// Only one source is used, in this order: problemId, then recordId,
							// then fileIds. If all three are empty, the reply is OK with an empty
							// message.
							if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
								List<String> detailIds = new ArrayList<String>();
								String selectionDetail = "biProblemId=? AND userId=?";
								String[] selectionDetailArgs = new String[]{problemId, userId};
								Cursor cursorDetail = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, selectionDetail, selectionDetailArgs, null);
								if (cursorDetail != null) {
									// The cursor is placed before the first row so that the
									// moveToNext loop visits every row, starting with the first.
									cursorDetail.moveToPosition(-1);
									while (cursorDetail.moveToNext()) {
										BIProblemDetail problemDetail = new BIProblemDetail();
										problemDetail.initWithCursor(cursorDetail);
										detailIds.add(problemDetail.getProblemDetailId());
									}
									cursorDetail.close();
								}
								// This submits attachments for every detail of the problem owned
								// by the current user. On success the message is the problemId. On
								// failure the message stays empty, but the status is still OK.
								if (mSync.submitAttachmentWithRecordIds(PublicFunctions.getFilterString(detailIds), null)) {
									message = problemId;
								}
							} else if (!PublicFunctions.isStringNullOrEmpty(mRecordId)) {
								// On success the message echoes the record id. On failure it stays
								// empty, and the status is still OK.
								if (mSync.submitAttachmentWithRecordIds(mRecordId, null)) {
									message = mRecordId;
								}
							} else if (!PublicFunctions.isStringNullOrEmpty(fileIds)) {
								mSync.submitAttachmentWithFileIds(fileIds);
								// The message lists the file ids that have no attachment result
								// value after submission, joined by commas. For example, with
								// "a,b,c" and only b lacking a value, the message is "b".
								String[] fileIdsArr = fileIds.split(",");
								for (String fileId : fileIdsArr) {
									if (mSync.getAttachmentResultValue(fileId) == null) {
										if (message.length() > 0) {
											message += ",";
										}
										message += fileId;
									}
								}
							}
							// OK is returned even when nothing was uploaded, so callers must read
							// the message. Only an exception leads to the ERROR below.
							return new PluginResult(PluginResult.Status.OK, message);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
					}

				}.start(callbackContext);
			}
		}.start();
	}

	private void improperWorkOrderClose(final JSONArray data, final CallbackContext callbackContext) {
		try {
			// Only a JSONException from reading the arguments is turned into an ERROR reply here.
			// Otherwise the reply comes from the back() callback.
			WorkOrderNet.uploadQuesByImproper(saveProblemDetail(data.get(0)), activity, new IPubBack.backParams<PluginResult>() {
				@Override
				public void back(PluginResult pluginResult) {
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}

	}

	private void uploadRecord(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {
			private String resultStr;

			@Override
			public PluginResult runTask() {
				try {
					Object detail = data.get(0);
					List<BIProblemDetail> mTempList = saveProblemDetail(detail);
					BISync mSync = new BISync(activity,null);
					mSync.submitProblemDetail(mTempList, new BISync.SyncListener() {
						@Override
						public void onLoad(String result) {

							// The result is read right after submitProblemDetail returns, so
							// onLoad must already have run by then. A missing or non-object result
							// ends in the catch block and returns ERROR.
							resultStr = result;
						}
					});
					// resultStr has to hold a JSON object string for the reply to be OK.
					return new PluginResult(PluginResult.Status.OK, new JSONObject(resultStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}

	private void uploadFinishProblem(final JSONArray data, final CallbackContext callbackContext) {
		try {
			final JSONObject problemObject = data.getJSONObject(0);
			final BIProblem mProblem = new BIProblem();
			mProblem.initWithJson(problemObject.toString());
			final String resultStr = data.getString(1);
			final String attachmentJson = data.getString(2);
			// Argument layout: 0 is the problem object, 1 is both the record JSON and the detail,
			// 2 is the attachment JSON, and 3 is the verify flag. Index 1 is read twice, once as a
			// string and once as a raw value.
			final Object detail = data.get(1);
			final boolean isVerify = data.getBoolean(3);

			if (isVerify) {
				RecordBean recordBean = AppSetUtils.transGson(resultStr, RecordBean.class);
				if (recordBean == null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
					return;
				}
				WorkOrderNet.quesOrderTaskFinish(mProblem, recordBean, isVerify, new IPubBack.iBackWorker() {
					@Override
					public void back(PluginResult result, boolean isSuccess) {
						// The reply is sent before the local save, so the web layer does not wait
						// for the database write.
						callbackContext.sendPluginResult(result);
						if (isSuccess && detail != null) {
							// 保存处理记录信息
							Object mDetail = transProblemDetail(detail);
							try {
								// The server accepted the finish, so the locally saved copy is
								// marked as synced.
								problemObject.put("syncStatus", "1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							saveProblemData(problemObject.toString(), mDetail, attachmentJson);
						}
					}
				});

			} else {
				try {
					BIProblem problem = saveProblemData(problemObject.toString(), detail, attachmentJson);
					// 处置任务状态发生变化
						if (!QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync()) && PublicFunctions.checkIsAutoSync(activity)) {
							Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
							intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
							intent.putExtra("PROBLEM", problem);
							PublicFunctions.sendBroadcast(activity, intent);
						}
					activity.sendBroadcast(new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE"));
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
				} catch (Exception e) {
					e.printStackTrace();
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}
	}

	private void uploadProblem(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {
			@Override
			public PluginResult runTask() {
				try {

					JSONObject obj = data.getJSONObject(0);
					BIProblem problem = new BIProblem();
					problem.initWithJson(obj.toString());
					JSONObject json = new JSONObject();
					BISync mSync = new BISync(activity,null);
					mSync.submitProblem(problem);
					// The result is looked up under the problem id plus "_result", for example
					// "P1_result". A null result gives an ERROR reply.
					EbeiErrorCode result = mSync.getSubmitProblemR(problem.getProblemId() + "_result");
					if (result == null) {
						return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
					} else {
						JSONObject objT = new JSONObject();
						objT.put("code", result.getErrorCode());
						objT.put("message", result.getErrorMsg());
						// The data field is added only when a result object exists and its text
						// form is non-empty.
						if (result.getResult() != null && !PublicFunctions.isStringNullOrEmpty(result.getResult().toString())) {
							objT.put("data", new JSONObject(AppSetUtils.getGsonStr(result.getResult())));
						}
						return new PluginResult(PluginResult.Status.OK, objT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));

			}
		}.start(callbackContext);

	}

	/**
	 * This runs directly on the calling thread and is not wrapped in an RxJavaEBBusinessCall.
	 */
	private void uploadPatrolRecordJs(final JSONArray data, CallbackContext callbackContext) {
		NetWorkLogUtil.logE(TAG, "uploadOfflinePatrolList  " + AppSetUtils.getGsonStr(data));

		try {
			String mStr = data.getString(0);
			JSONObject jsonObject = new JSONObject(mStr);
			String mRecordId = jsonObject.optString("recordId");
			String userId = MySPUtilsName.getSP("userId", "");
			// Only unsynced (sync='0') records of the current user with this record id are picked
			// up, oldest ID first.
			String selection = "userId=? and sync='0' and " + QPITableCollumns.CN_RECORD_ID + "=?";
			String[] selectionArgs = new String[]{userId, mRecordId};
			List<BIPatrolRecord> mList = new ArrayList<BIPatrolRecord>();
			Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PATROL_RECORD_URI, null, selection, selectionArgs, "ID ASC");
			if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					BIPatrolRecord patrolRecord = new BIPatrolRecord();
					patrolRecord.initWithCursor(cursor);
					mList.add(patrolRecord);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			BISync mSync = new BISync(activity,null);
			EbeiErrorCode mT = mSync.submitPatrolRecord(mList);
			// A non-empty error code from submitPatrolRecord means the record upload failed. That
			// is the only case reported as upload_fail, apart from bad JSON.
			if (mT != null && PublicFunctions.isStringNullOrEmpty(mT.getErrorCode())) {
				boolean b = mSync.submitAttachmentWithRecordIds(mRecordId);
				// An attachment upload failure is only logged, and the reply is still OK.
				if (!b) {
					NetWorkLogUtil.logE("附件上传出错");
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			} else {
				NetWorkLogUtil.logE("离线巡检上传出错");
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.upload_fail)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.upload_fail)));
		}
	}

	/**
	 * 将未同步的巡检记录标记为已同步
	 *
	 * @param jsonArray      JSONArray
	 * @param callbackContext CallbackContext
	 */
	private void deleteofflinepatrollist(JSONArray jsonArray,
										 CallbackContext callbackContext) {
		NetWorkLogUtil.logE(TAG, "uploadOfflinePatrolList  " + AppSetUtils.getGsonStr(jsonArray));

		try {
			String mStr = jsonArray.getString(0);
			JSONObject jsonObject = new JSONObject(mStr);
			String mRecordId = jsonObject.optString("recordId");
			String userId = MySPUtilsName.getSP("userId", "");
			// An empty record id is rejected before any query is run.
			if (TextUtils.isEmpty(mRecordId)) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR,
						"数据有误,记录ID不存在"));
				return;
			}
			String selection = "userId=? and "
					+ "sync='0' and "
					+ QPITableCollumns.CN_RECORD_ID + "=?";
			String[] selectionArgs = new String[]{userId, mRecordId};
			List<BIPatrolRecord> mList = new ArrayList<BIPatrolRecord>();
			ContentResolver contentResolver = activity.getContentResolver();
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.BI_PATROL_RECORD_URI, null, selection,
					selectionArgs, "ID ASC");
			if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					BIPatrolRecord patrolRecord = new BIPatrolRecord();
					patrolRecord.initWithCursor(cursor);
					mList.add(patrolRecord);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// When no unsynced record matches, nothing is updated and the reply is still OK.
			for (BIPatrolRecord record : mList) {
				ContentValues values = new ContentValues();
				values.put("sync", "1");
				record.insertOrUpdate(values);// 更新巡检记录状态
				ContentValues values2 = new ContentValues();
				values2.put("status", "1");
				// The limit of -1 keeps trailing empty pieces. For example, "a,b," yields three
				// ids (including an empty one), three "?" placeholders, and a whereArgs array of
				// length four.
				String[] recordIds = mRecordId.split(",", -1);
				String[] whereArgs = new String[recordIds.length + 1];
				// Slot 0 of whereArgs binds the first "?" in the where clause. The ids fill slots
				// 1 to n in order, matching the placeholders.
				whereArgs[0] = userId;
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < recordIds.length; i++) {
					if (i > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
					whereArgs[i + 1] = recordIds[i];
				}
				String where = "biDetailId = ? AND "
						+ "biDetailId IN ("
						+ placeholders + ")";
				contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI,
						values2, where, whereArgs);// 更新附件信息
			}
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK));
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR,
					QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}
	}

	private void deletelineorderlist(final JSONArray jsonArray, final CallbackContext callbackContext) {

		try {
			String mStr = jsonArray.getString(0);
			final String userId = MySPUtilsName.getSP("userId", "");
			// The first argument is the problem id itself. An empty value is rejected.
			if (TextUtils.isEmpty(mStr)) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR,
						"数据有误,记录ID不存在"));
				return;
			}
			// Only unsynced problems of the current user with this id are processed.
			String problemSelection = "biProblemUserId=? and "
					+ "biProblemSync='0' and "
					+ "biProblemId=? ";
			String[] problemSelectionArgs = new String[]{userId, mStr};
			List<BIProblem> problemList = new ArrayList<BIProblem>();
			Cursor cursorProblem = activity.getContentResolver().query(
					QPIPhoneProvider.BI_PROBLEM_URI, null, problemSelection,
					problemSelectionArgs, "ID ASC");
			if (null != cursorProblem && !cursorProblem.isClosed()
					&& cursorProblem.getCount() > 0) {
				for (cursorProblem.moveToFirst(); !cursorProblem.isAfterLast(); cursorProblem
						.moveToNext()) {
					BIProblem mProblem = new BIProblem();
					mProblem.initWithCursor(cursorProblem);
					// Full related info is loaded so that getInsertDBValues writes back a complete
					// row and not just the sync flag.
					mProblem.initAllInfoWithId();
					problemList.add(mProblem);
				}
			}
			if (cursorProblem != null) {
				cursorProblem.close();
			}
			for (BIProblem mProblem : problemList) {
				ContentValues problemValues = mProblem.getInsertDBValues();
				problemValues.put("biProblemSync", "1");
				mProblem.insertOrUpdate(problemValues);
				// Attachment status is updated after the problem row is marked synced. Errors in
				// that step are swallowed inside deleteAttachFile and do not change the reply.
				deleteAttachFile(mProblem);
			}

			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK));
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR,
					QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}
	}

	private void deleteAttachFile(BIProblem mProblem) {
		try {
			ContentResolver contentResolver = activity.getContentResolver();
			String userId = MySPUtilsName.getSP("userId", "");
			String detailId = "";
			// This detail lookup is not filtered by user. Only the newest detail, by submit time,
			// is used.
			String selection = "biProblemId=?";
			// 查询该问题记录的最晚处理记录的ID
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.BI_DETAIL_URI, null, selection,
					new String[]{mProblem.getProblemId()},
					"biDetailSubmitTime DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					detailId = cursor.getString(cursor
							.getColumnIndex("biDetailId"));
				}
				cursor.close();
			}
			// With no detail found, no attachments are touched.
			if (!PublicFunctions.isStringNullOrEmpty(detailId)) {
				// 根据明细ID和用户ID查询附件信息
				selection = "biDetailId=? AND attachmentUserId=?";
				cursor = contentResolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection, new String[]{detailId, userId}, null);
				if (cursor != null) {
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
						attachmentBean.initWithCursor(cursor);

						ContentValues values = new ContentValues();
						values.put("status", "1");
						String where = "fileId = ?";
						List<String> whereArgs = new ArrayList<String>();
						whereArgs.add(attachmentBean.getFileId());

						// biDetailId is added to the filter only when the bean carries a server
						// detail id. Otherwise every row with that fileId gets status 1.
						if (!PublicFunctions.isStringNullOrEmpty(attachmentBean.getServerTaskDetailId())) {
							where += " AND biDetailId = ?";
							whereArgs.add(attachmentBean.getServerTaskDetailId());
						}

						contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI, values, where, whereArgs.toArray(new String[0]));
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			NetWorkLogUtil.logE(TAG, "删除工单记录发生出错");
		}

	}

	private void deleteProblem(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String problemId = data.getString(0);
					BIProblem problem = new BIProblem();
					problem.setProblemId(problemId);
					// The problem is loaded fully from its id before deletion, so ProblemTaskUtil
					// sees its stored state.
					problem.initAllInfoById();
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					taskUtil.deleteProblem(problem);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}

	private void deleteAttachment(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String attachmentId = data.getString(0);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					taskUtil.deleteAttachment(attachmentId);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}

	/**
	 * 刷新验房任务列表
	 *
	 * @param data           JSONArray
	 * @param callbackContext CallbackContext
	 */
	private void refreshHouseCheckTaskList(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					BISync mSync = new BISync(activity,null);
					// The reply is OK once loading returns without throwing. Any exception becomes
					// data_error.
					mSync.loadDataTasksFromServer();
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}


    /**
     * Returns the problems of one room and task as a JSON array of id, state and plan coordinates.
     * Category and house-type image narrow the result only when they are non-empty.
     */
    private void queryRoomProblemListWithPoint(final JSONArray data,
                                               final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    JSONObject jsonObject = new JSONObject(params);
                    String apartmentId = jsonObject.optString("roomId");
                    String taskId = jsonObject.optString("taskId");
                    String category = jsonObject.optString("biProblemCategory");
                    String houseTypeImageId = jsonObject.optString("houseTypeImageId");
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver cr = activity.getContentResolver();
                    BIProblem problem = new BIProblem();
                    // Only the exact value "11" is passed into the base query from
                    // getProblemQuery. Any non-empty category, including "11", is also filtered
                    // through the IN clause below.
                    if ("11".equals(category)) {
                        problem.setProblemCategory("11");
                    }
                    problem.setApartmentId(apartmentId);
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String querySQL = problemTaskUtil.getProblemQuery(problem);
                    List<String> selectionArgs = new ArrayList<>();
                    // Values are added to selectionArgs in the same order their placeholders are
                    // appended: taskId, then each category, then houseTypeImageId. Reordering
                    // either side binds values to the wrong columns.
                    querySQL = querySQL + " AND taskId = ?";
                    // A placeholder is always appended for taskId, so an argument must always be
                    // added, even when taskId is empty.
                    selectionArgs.add(PublicFunctions.getDefaultIfEmpty(taskId));
                    if (!PublicFunctions.isStringNullOrEmpty(category)) {
                        String[] categories = category.split(",");
                        for (int i = 0; i < categories.length; i++) {
                            String value = categories[i].trim();
                            // Callers may send categories already wrapped in single quotes, such
                            // as "'11','12'". The quotes are stripped because bound arguments are
                            // compared literally and would otherwise match nothing.
                            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                                value = value.substring(1, value.length() - 1);
                            }
                            selectionArgs.add(value);
                        }
                        // One placeholder per split element, matching the values added above one
                        // for one.
                        querySQL += " AND biProblemCategory IN (" + placeholders(categories.length) + ")";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(houseTypeImageId)) {
                        querySQL += " AND houseTypeImageId = ?";
                        selectionArgs.add(houseTypeImageId);
                    }
                    JSONArray jsonArray = new JSONArray();
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, null, querySQL,
                            selectionArgs.toArray(new String[0]), null);
                    if (cursor != null) {
                        // Rewinding to -1 lets the moveToNext loop visit the first row.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            // quesTaskId
                            // biProblemLocationX
                            // biProblemLocationY
                            // quesTaskState
                            BIProblem problem1 = new BIProblem();
                            problem1.initWithCursor(cursor);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("quesTaskId", problem1.getProblemId());
                            jsonObject1.put("quesTaskState", problem1.getStatus());
                            // A problem with status "1" that has also been given out is reported
                            // to the page as state "5". The raw status is overwritten.
                            if ("1".equals(problem1.getStatus()) && "1".equals(problem1.isGiveOut())) {
                                jsonObject1.put("quesTaskState", "5");
                            }
                            jsonObject1.put("biProblemLocationX", problem1.getLocationX());
                            jsonObject1.put("biProblemLocationY", problem1.getLocationY());
                            jsonArray.put(jsonObject1);
                        }
                        cursor.close();
                    }

                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonArray);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or query failure is reported as ERROR with the generic data_error
                    // text. No partial array is returned.
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Reports to the page whether the current user holds the named job in the given project, as a
     * boolean result.
     */
    private void userIsJobOfProject(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    JSONObject jsonObject = new JSONObject(params);
                    String jobName = jsonObject.optString("jobName");
                    String projectId = jsonObject.optString("projectId");
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    boolean isJobOfProject = problemTaskUtil.getIsProjectRole(projectId, jobName);
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, isJobOfProject);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Lists the current user's accountability units in the given projects, one per unit id, sorted
     * by unit name.
     */
    private void queryBuilderListInProject(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    final List<String> projectList = new ArrayList<>();
                    String selectedProjectIds;
                    String[] selectionArgs = null;
                    // An empty argument means every project loaded by LoadProjectTask. Their ids
                    // are written into the SQL text, so selectionArgs stays null. This relies on
                    // loadProject calling the callback before it returns; otherwise projectList is
                    // still empty when the filter string is built.
                    if (PublicFunctions.isStringNullOrEmpty(params)) {
                        LoadProjectTask task = new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projects) {
                                for (Project project : projects) {
                                    projectList.add(project.getProjectId());
                                }
                            }
                        });
                        task.loadProject();
                        selectedProjectIds = PublicFunctions.getDBFilterString(projectList);
                    } else {
                        // The -1 limit keeps trailing empty fields, so the number of placeholders
                        // always equals the number of bound values. For example, "a,b," gives
                        // three values: "a", "b" and "".
                        selectionArgs = params.split(",", -1);
                        selectedProjectIds = placeholders(selectionArgs.length);
                    }
                    JSONArray jsonArray = new JSONArray();
                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String querySQL = "userId='" + userId + "'";
                    querySQL = querySQL + " AND projectId"
                            + " IN (" + selectedProjectIds + ")";
                    // The selection closes a parenthesis it never opened and leaves one open, so
                    // the GROUP BY text balances only when the provider places the selection
                    // inside parentheses. Removing either bracket breaks the SQL.
                    querySQL += ") GROUP BY ("
                            + "biAccountabilityUnitId";
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null,
                            querySQL, selectionArgs, "biAccountabilityUnitName asc ");
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BIConstructScope constructScope = new BIConstructScope();
                            constructScope.initWithCursor(cursor);
                            jsonArray.put(constructScope.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonArray);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    private void queryUserListInProject(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    final List<String> projectList = new ArrayList<>();
                    String selectedProjectIds;
                    String[] selectionArgs = null;
                    // Empty argument means all loaded projects, written inline. Otherwise the
                    // comma list is bound through placeholders, as in queryBuilderListInProject.
                    if (PublicFunctions.isStringNullOrEmpty(params)) {
                        LoadProjectTask task = new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projects) {
                                for (Project project : projects) {
                                    projectList.add(project.getProjectId());
                                }
                            }
                        });
                        task.loadProject();
                        selectedProjectIds = PublicFunctions.getDBFilterString(projectList);
                    } else {
                        selectionArgs = params.split(",", -1);
                        selectedProjectIds = placeholders(selectionArgs.length);
                    }
                    JSONArray jsonArray = new JSONArray();
                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String querySQL = "userId='" + userId + "'";
                    querySQL = querySQL + " AND projectId"
                            + " IN (" + selectedProjectIds + ")";
                    // Only colleague relationships "0" and "6" are listed.
                    querySQL += " AND relationship  IN ('0','6') ";
                    // Same bracket trick as in queryBuilderListInProject. The GROUP BY gives one
                    // row per colleagueUserId even if the colleague appears in several selected
                    // projects.
                    querySQL += ") GROUP BY ("
                            + "colleagueUserId";
                    Cursor cursor = cr.query(QPIPhoneProvider.COLLEAGUE_URI, null,
                            querySQL, selectionArgs, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userid", cursor.getString(cursor
                                    .getColumnIndex("colleagueUserId")));
                            jsonObject.put("userName", cursor.getString(cursor
                                    .getColumnIndex("userName")));
                            jsonObject.put("userAccount", cursor.getString(cursor
                                    .getColumnIndex("userAccount")));
                            jsonArray.put(jsonObject);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonArray);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Copies one problem into every room in the second argument. Each copy is a new record with
     * its plan position, house-type image and sudoku cleared. Each copy also gets copies of the
     * attachments from the problem's latest detail.
     */
    private void copyProblem(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            // Filled once in runTask and reused for every room copy. The same bean objects are
            // saved again each time.
            private List<QPIAttachmentBean> attachmentBeans = new ArrayList<>();

            private BIProblem mProblem = new BIProblem();

            private void copyNewProblem(BIApartment apartment) {
                // Clearing the id makes saveProblemWithBean create a new record on each call
                // instead of overwriting the source problem or the previous copy.
                mProblem.setProblemId(null);
                mProblem.setStatus("1");
                mProblem.setGiveOut("");
                mProblem.setApartmentId(apartment.getApartmentId());
                mProblem.setApartmentName(apartment.getApartmentName());
                mProblem.setBuildingId(apartment.getBuildingId());
                mProblem.setBuildingName(apartment.getBuildingName());
                mProblem.setContactAddress("");
                mProblem.setHouseLocation(PublicFunctions.getAddress(
                        apartment));
                String submitTime = PublicFunctions.getCurrentTime();
                mProblem.setSubmitTime(submitTime);
                mProblem.setHouseTypeImageId("");
                mProblem.setLocationX("");
                mProblem.setLocationY("");
                mProblem.setSudoku("");
                mProblem.setIsSync("0");
                for (QPIAttachmentBean bean : attachmentBeans) {
                    // Fresh file ids on every copy, so the attachment rows saved for different
                    // rooms never share an id. The beans are mutated in place, so ids from the
                    // previous room are replaced.
                    bean.setFileId(PublicFunctions.getUUID());
                }
                mProblem.saveProblemWithBean(attachmentBeans);
            }

            @Override
            public PluginResult runTask() {
                try {
                    final String problemId = data.getString(0);
                    JSONArray roomArr = data.getJSONArray(1);
                    // With no target rooms, nothing is loaded or written and the call still
                    // succeeds.
                    if (roomArr == null || roomArr.length() <= 0) {
                        return new PluginResult(PluginResult.Status.OK);
                    }
                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    mProblem.setProblemId(problemId);
                    mProblem.initAllInfoById();
                    if (mProblem != null) {
                        String biDetailId = "";
                        String querySQL = "biProblemId=?";
                        Cursor cursor = cr.query(QPIPhoneProvider.BI_DETAIL_URI,
                                null, querySQL, new String[]{mProblem.getProblemId()}, "biDetailSubmitTime DESC");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                biDetailId = cursor.getString(cursor.getColumnIndex("biDetailId"));
                            }
                            cursor.close();
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(biDetailId)) {
                            querySQL = "biDetailId='" + biDetailId + "' AND "
                                    + "attachmentUserId='" + userId + "'";
                            cursor = cr.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null,
                                    querySQL, null, null);
                            if (cursor != null) {
                                cursor.moveToPosition(-1);
                                while (cursor.moveToNext()) {
                                    QPIAttachmentBean bean = new QPIAttachmentBean();
                                    bean.initWithCursor(cursor);
                                    String localPath = bean.getLocalPath();
                                    // An attachment whose local file is missing is downloaded
                                    // before copying. doInBackground and onPostExecute are called
                                    // directly, so the download runs synchronously on this worker
                                    // thread and the path is ready before the bean is saved.
                                    if (PublicFunctions.isStringNullOrEmpty(localPath)
                                            || !new File(localPath).exists()) {
                                        DataHolder holder = new DataHolder();
                                        // holder.type starts as the row _id and is replaced only
                                        // for attachment types 1 to 4.
                                        holder.type = bean.get_id();
                                        holder.fileId = bean.getFileId();
                                        holder.pathType = 277;
                                        final int type = StringUtils.parseInt(bean.getType());
                                        if (type == 1) {
                                            holder.type = 272;
                                        } else if (type == 2) {
                                            holder.type = 273;
                                        } else if (type == 3 || type == 4) {
                                            holder.type = 274;
                                        }
                                        DowloadListener listener = new DowloadListener() {

                                            @Override
                                            public void onDownloadComplete() {
                                            }
                                        };
                                        DownloadFileByUUIDByPhoto df = new DownloadFileByUUIDByPhoto(
                                                activity);
                                        df.setListener(listener);
                                        df.setMediaFileHolder(holder);
                                        df.setIsLoadingInBackgound(true);
                                        localPath = df.doInBackground(holder.fileId);
                                        df.onPostExecute(localPath);
                                        bean.setLocalPath(localPath);
                                    }
                                    attachmentBeans.add(bean);
                                }
                                cursor.close();
                            }
                        }
                        for (int i = 0; i < roomArr.length(); i++) {
                            String roomId = roomArr.getString(i);
                            BIApartment apartment = new BIApartment();
                            apartment.setApartmentId(roomId);
                            apartment.initWithId();
                            copyNewProblem(apartment);
                        }
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * A status missing from the map counts as 0 instead of throwing on unboxing.
     */
    private int getCount(Map<String, Integer> statusList, String status) {
        Integer count = statusList.get(status);
        return count == null ? 0 : count;
    }

    /**
     * Returns the check result for a room and task. If a stored result exists and the problem
     * belongs to the same task and room, the level-two item with the problem's asId is marked "2"
     * and saved unsynced. If no result is stored, a new tree of parent, levelOne and levelTwo
     * items is built but not written to the database.
     */
    private BICheckResult checkStandardResultOfRoom(String roomId, String taskId, BIProblem problem) {
        String userId = MySPUtilsName.getSP("userId", "");
        String userName = MySPUtilsName.getSP("userName", "");
        ContentResolver cr = activity.getContentResolver();
        String querySQL;
        BICheckResult checkResult = new BICheckResult();
        checkResult.setCheckTaskId(taskId);
        checkResult.setRoomId(roomId);
        checkResult.initWithId();
        try {
            if (!PublicFunctions.isStringNullOrEmpty(checkResult.get_id())) {
                // A stored result is returned unchanged when it has no JSON, there is no problem,
                // or the problem belongs to another task or room.
                if (PublicFunctions.isStringNullOrEmpty(checkResult.getJsonData()) || problem == null
                        || !problem.getTaskId().equals(checkResult.getCheckTaskId())
                        || !problem.getApartmentId().equals(checkResult.getRoomId())) {

                } else {
                    JSONArray parentArr = new JSONArray(checkResult.getJsonData());
                    for (int i = 0; i < parentArr.length(); i++) {
                        JSONObject parentJson = parentArr.getJSONObject(i);
                        BICheckItem parentCheckItem = new BICheckItem();
                        parentCheckItem.initWithJson(parentJson.toString());
                        JSONArray oneLevelArr = parentJson.optJSONArray("levelOne");
                        if (oneLevelArr != null) {
                            for (int j = 0; j < oneLevelArr.length(); j++) {
                                JSONObject oneLevelJson = oneLevelArr.getJSONObject(j);
                                BICheckItem checkItem = new BICheckItem();
                                checkItem.initWithJson(oneLevelJson.toString());
                                JSONArray childArr = oneLevelJson.optJSONArray("levelTwo");
                                if (childArr != null) {
                                    for (int k = 0; k < childArr.length(); k++) {
                                        JSONObject twoLevelJson = childArr.getJSONObject(k);
                                        BICheckItem childItem = new BICheckItem().initWithJson(twoLevelJson.toString());
                                        String asId = PublicFunctions.getDefaultIfEmpty(childItem.getAsId());
                                        if (asId.equals(problem.getAsId())) {
                                            twoLevelJson.put("status", "2");
                                            // twoLevelJson is the element already held by
                                            // childArr, so the change is already visible through
                                            // parentArr. Only the first matching item is marked
                                            // before returning.
                                            childArr.put(k, twoLevelJson);
                                            checkResult.setJsonData(parentArr.toString());
                                            checkResult.setSync("0");
                                            ContentValues values = checkResult.getInsertDBValues();
                                            // The sync flag is set on the values as well, so the
                                            // stored row is marked unsynced whatever
                                            // getInsertDBValues produced.
                                            values.put("sync", "0");
                                            checkResult.insertOrUpdate(values);
                                            return checkResult;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                BITask task = new BITask();
                task.setTaskId(taskId);
                task.initWithId();
                BIApartment apartment = new BIApartment();
                apartment.setApartmentId(roomId);
                apartment.initWithId();
                checkResult.setCheckCategory(task.getProblemCategory());
                checkResult.setCheckUserId(userId);
                checkResult.setCheckUserName(userName);
                // A newly built result is marked temporarily unsynced, unlike an updated one,
                // which is set to "0".
                checkResult.setSync(QPIConstants.TEMP_NOT_SYNC);
                List<BICheckItem> levelOneList = new ArrayList<>();
                List<BICheckItem> levelTwoList = new ArrayList<>();
                List<BICheckItem> parentList = new ArrayList<>();
                List<String> parentIdList = new ArrayList<>();
                // All three queries share this order: nature descending, then standard name. The
                // JSON lists keep that order.
                String orderBy = QPITableCollumns.CN_NATURE + " DESC," +
                        QPITableCollumns.CN_ACCEPT_STANDARD_NAME;

                String allIds = PublicFunctions.getDefaultIfEmpty(task.getAcceptStandardIds());
                // Turns the comma list into a quoted SQL list; for example, "a,b" becomes
                // "'a','b'".
                allIds = "'" + allIds.replace(",", "','") + "'";
                querySQL = "userId='" + userId + "'";
                querySQL += " AND " + QPITableCollumns.CN_AS_ID + " IN (" + allIds + ")";
                querySQL += " AND " + QPITableCollumns.CN_DECORATIOND_STANDARD
                        + "='" + apartment.getRenovation() + "'";

                Cursor levelOneCursor = activity.getContentResolver().
                        query(QPIPhoneProvider.BI_CHECK_LIST_URI, null, querySQL, null, orderBy);
                if (levelOneCursor != null) {
                    levelOneCursor.moveToFirst();
                    while (!levelOneCursor.isAfterLast()) {
                        BICheckItem item = new BICheckItem();
                        item.initWithCursor(levelOneCursor);
                        levelOneList.add(item);
                        // The parent ids of the level-one items determine which top-level parents
                        // are loaded in the third query.
                        parentIdList.add(item.getParentId());
                        levelOneCursor.moveToNext();
                    }
                    levelOneCursor.close();
                }

                querySQL = "userId='" + userId + "'";
                // Level-two items are those whose parent is one of the task's standard ids, that
                // is, children of the level-one items.
                querySQL += " AND parentId IN (" + allIds + ")";
                querySQL += " AND " + QPITableCollumns.CN_DECORATIOND_STANDARD
                        + "='" + apartment.getRenovation() + "'";
                Cursor levelTwoCursor = cr.query(QPIPhoneProvider.
                        BI_CHECK_LIST_URI, null, querySQL, null, orderBy);
                if (levelTwoCursor != null) {
                    levelTwoCursor.moveToFirst();
                    while (!levelTwoCursor.isAfterLast()) {
                        BICheckItem item = new BICheckItem();
                        item.initWithCursor(levelTwoCursor);
                        levelTwoList.add(item);
                        levelTwoCursor.moveToNext();
                    }
                    levelTwoCursor.close();
                }
                querySQL = "userId='" + userId + "'";
                querySQL += " AND " + QPITableCollumns.CN_AS_ID + " IN (" + PublicFunctions.getDBFilterString(parentIdList) + ")";
                querySQL += " AND " + QPITableCollumns.CN_DECORATIOND_STANDARD
                        + "='" + apartment.getRenovation() + "'";
                Cursor parentCursor = cr.query(QPIPhoneProvider.
                        BI_CHECK_LIST_URI, null, querySQL, null, orderBy);
                if (parentCursor != null) {
                    parentCursor.moveToFirst();
                    while (!parentCursor.isAfterLast()) {
                        BICheckItem item = new BICheckItem();
                        item.initWithCursor(parentCursor);
                        parentList.add(item);
                        parentCursor.moveToNext();
                    }
                    parentCursor.close();
                }
                JSONArray levelArr = new JSONArray();
                for (BICheckItem parent : parentList) {
                    JSONObject parentJson = parent.toJson();
                    parentJson.put("status", "-1");//父条目的checkStatus由子条目决定
                    JSONArray levelOneArr = new JSONArray();
                    for (BICheckItem level1 : levelOneList) {
                        // A level-one item goes under a parent only when its parentId equals the
                        // parent's asId. A parent with no matching items gets an empty levelOne
                        // array.
                        String parentId = PublicFunctions.getDefaultIfEmpty(parent.getAsId());
                        String level1ParentId = level1.getParentId();
                        if (parentId.equals(level1ParentId)) {
                            JSONObject level1Json = level1.toJson();
                            JSONArray level2Arr = new JSONArray();
                            for (BICheckItem level2 : levelTwoList) {
                                String level1Id = PublicFunctions.getDefaultIfEmpty(level1.getAsId());
                                String level2ParentId = level2.getParentId();
                                if (level1Id.equals(level2ParentId)) {
                                    JSONObject level2Json = level2.toJson();
                                    // Status "2" marks only the level-two item matching the
                                    // problem's asId, and only when the problem belongs to this
                                    // task and room. Every other level-two item starts at "0".
                                    if (problem == null || !problem.getTaskId().equals(checkResult.getCheckTaskId())
                                            || !problem.getApartmentId().equals(checkResult.getRoomId())
                                            || !PublicFunctions.getDefaultIfEmpty(level2.getAsId()).equals(problem.getAsId())) {
                                        level2Json.put("status", "0");
                                    } else {
                                        level2Json.put("status", "2");
                                    }
                                    level2Arr.put(level2Json);
                                }
                            }
                            level1Json.put("levelTwo", level2Arr);
                            level1Json.put("status", "-1");//父条目的checkStatus由子条目决定
                            levelOneArr.put(level1Json);
                        }
                    }
                    parentJson.put("levelOne", levelOneArr);
                    levelArr.put(parentJson);
                }
                checkResult.setJsonData(levelArr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkResult;

    }

    /*
     * Each handler queries the local provider and answers through the callback with a JSON array. Any
     * exception, including a missing data[0], becomes an ERROR result carrying the data_error text.
     */

    /**
     * Lists this user's satisfaction degree entries, ordered by numeric sort value.
     */
    private void queryFixJudgementItems(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONArray dataArray = new JSONArray();
                    Cursor cursor;
                    ContentResolver resolver = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String selection = "userId='" + userId + "'";
                    // Casting to int sorts "10" after "9". Plain text order would put it right
                    // after "1".
                    String sortOrder = "cast("+QPITableCollumns.CN_SORT + " as int) ASC";
                    if (null != (cursor = resolver.query(QPIPhoneProvider.BI_SATISFACTION_DEGEE_URI, null, selection, null, sortOrder))) {
                        // moveToFirst on an empty cursor leaves it after the last row, so the loop
                        // never runs and an empty array is returned.
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            SatisfyInfo info = new SatisfyInfo();
                            info.initWithCursor(cursor);
                            dataArray.put(info.toJson());
                        }
                        cursor.close();
                    }
                    return new PluginResult(PluginResult.Status.OK, dataArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Builds filter definitions: task type options from fixed ids and problem category options
     * from bi_problemType descriptions. data[0] is the problem library id; if it is missing, the
     * call throws and returns the data_error result.
     */
    private void getTaskQueryOption(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String problemLibraryId = data.getString(0);
                    Cursor cursor;
                    ContentResolver resolver = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    List<OptionItem> taskStateItems = new ArrayList<>();
                    List<OptionItem> questionsCategoryItems = new ArrayList<>();
                    BIProblem problem = new BIProblem();
                    problem.setProblemCategory(problemLibraryId);
                    String typeFlag = problem.getProblemTypeFlag();
                    String selectionInit = "userId='" + userId + "' AND parentId %s";
                    String selection = selectionInit + " AND biProblemQuestionType='"+typeFlag+"'";
                    // An empty, "null" or "0" library id drops the question type condition, so
                    // descriptions of every type are listed.
                    if(PublicFunctions.isStringNullOrEmpty(problemLibraryId) || "null".equals(problemLibraryId) || "0".equals(problemLibraryId)){
                        selection = selectionInit;
                    }
                    // Fills the parentId placeholder with a two-level subquery. The inner select
                    // takes ids whose parentId is '', the middle one takes their children, and the
                    // outer query keeps their children, so only types three levels deep are
                    // listed. The type flag applies to the middle and outer levels; with flag 'A',
                    // a third-level 'A' type is kept only under a second-level 'A' type.
                    String highSelect = " IN ("+String.format("select %s from bi_problemType where " + selection,"problemLibraryId"," IN ("+String.format("select %s from bi_problemType where " + selectionInit,"problemLibraryId","=''")+")")+")";
                    // The leading ")" closes the parenthesis the provider's query is expected to
                    // wrap the selection in. The trailing "(" is closed by it, so the SQL reads
                    // "(...) GROUP BY (description)" and returns one row per distinct description.
                    selection = String.format(selection,highSelect) + ") GROUP BY (description";
                    if (null != (cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection, null, "description"))) {
                        // Starting at position -1 lets moveToNext visit every row and stop once it
                        // returns false.
                        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                            BIProblemType type = new BIProblemType();
                            type.initWithCursor(cursor);
                            OptionItem item = new OptionItem();
                            item.setId(type.getDescription());
                            item.setName(type.getDescription());
                            questionsCategoryItems.add(item);
                        }
                        cursor.close();
                    }
                    //待派单
                    OptionItem selectItem = new OptionItem();
                    selectItem.setId("0");
                    selectItem.setName(QPIApplication.context.getString(R.string.wait_dispatch));
                    taskStateItems.add(selectItem);
                    //待接单
                    selectItem = new OptionItem();
                    selectItem.setId("1");
                    selectItem.setName(QPIApplication.context.getString(R.string.wait_dispose));
                    taskStateItems.add(selectItem);
                    //待处理
                    selectItem = new OptionItem();
                    selectItem.setId("6");
                    selectItem.setName(QPIApplication.context.getString(R.string.wait_deal));
                    taskStateItems.add(selectItem);
                    //处理中
                    selectItem = new OptionItem();
                    selectItem.setId("5");
                    selectItem.setName(QPIApplication.context.getString(R.string.treating));
                    taskStateItems.add(selectItem);
                    //已完结-待评价
                    selectItem = new OptionItem();
                    selectItem.setId("3");
                    selectItem.setName(QPIApplication.context.getString(R.string.finished_text)+"-"+QPIApplication.context.getString(R.string.wait_evaluate));
                    taskStateItems.add(selectItem);
                    //已完结-已评价
                    selectItem = new OptionItem();
                    selectItem.setId("4");
                    selectItem.setName(QPIApplication.context.getString(R.string.finished_text)+"-"+QPIApplication.context.getString(R.string.has_evaluate));
                    taskStateItems.add(selectItem);

                    JSONArray jsonArray = new JSONArray();
                    JSONObject filterObject_1 = new JSONObject();
                    filterObject_1.put("key", "quesLibName");
                    filterObject_1.put("title", QPIApplication.context.getString(R.string.problem_category));
                    filterObject_1.put("multi", 0);
                    filterObject_1.put("radio", 0);
                    JSONArray problemCategoryJson = new JSONArray();
                    for (OptionItem item : questionsCategoryItems) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("name", item.getName());
                        itemObject.put("value", item.getId());
                        problemCategoryJson.put(itemObject);
                    }
                    filterObject_1.put("options", problemCategoryJson);
                    JSONObject filterObject_2 = new JSONObject();
                    filterObject_2.put("key", "quesTaskState");
                    filterObject_2.put("title", QPIApplication.context.getString(R.string.question_state));
                    filterObject_2.put("multi", 0);
                    filterObject_2.put("radio", 0);
                    JSONArray taskStateJsonArray = new JSONArray();
                    for (OptionItem item : taskStateItems) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("name", item.getName());
                        itemObject.put("value", item.getId());
                        taskStateJsonArray.put(itemObject);
                    }
                    filterObject_2.put("options", taskStateJsonArray);
                    // Fixed task type ids. The option list follows this order.
                    List<String> categoryIds = Arrays.asList("5", "11", "6", "13", "9", "10");
                    JSONObject filterObject_0 = new JSONObject();
                    filterObject_0.put("key", "biProblemCategory");
                    filterObject_0.put("title", QPIApplication.context.getString(R.string.task_type));
                    filterObject_0.put("multi", 0);
                    filterObject_0.put("radio", 0);
                    JSONArray categoryArray = new JSONArray();
                    for (String categoryId : categoryIds) {
                        JSONObject categoryObject = new JSONObject();
                        BIProblem categoryProblem = new BIProblem();
                        categoryProblem.setProblemCategory(categoryId);
                        categoryObject.put("name", categoryProblem.getProblemCategoryName());
                        categoryObject.put("value", categoryId);
                        categoryArray.put(categoryObject);
                    }
                    filterObject_0.put("options", categoryArray);

                    jsonArray.put(filterObject_0);
                    jsonArray.put(filterObject_1);

                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Counts tasks per task type for the list chosen by data[0], plus leading 全部 and 未分类 entries.
     */
    private void getTaskCount(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String requestCode = data.getString(0);
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    List<OptionItem> items= new ArrayList<>();
                    Map<String,Integer> cntMap = new HashMap<>();
                    String selection = "bi_problem.biProblemUserId='"+userId+"' ";
                    // Request "0" takes tasks the user follows that are not status "4". "1" takes
                    // others' tasks or the user's own status "4" ones, and "2" takes processed
                    // ones, both within 30 days of local now. Any other code adds no condition.
                    if("0".equals(requestCode)){
                        selection += " AND followUserId='"+userId+"' AND biProblemStatus<>'4'";
                    }else if("1".equals(requestCode)){
                        selection += " AND (followUserId<>'"+userId+"' OR (followUserId='"+userId+"' AND biProblemStatus='4'))";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }else if("2".equals(requestCode)){
                        selection += " AND isProcessed='1'";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }
                    selection += " AND problemLibraryId IS NOT NULL";
                    selection += " AND problemLibraryId<>''";
                    // Same parenthesis pairing as in getTaskQueryOption, giving one count row per
                    // biProblemCategory.
                    selection += ") GROUP BY (biProblemCategory";
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI,new String[]{"biProblemCategory","count(biProblemCategory)"},selection,null,null);
                    int allCount = 0;
                    if(null != cursor){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()){
                            String biProblemCategory = PublicFunctions.getDefaultIfEmpty(cursor.getString(0));
                            int cnt = cursor.getInt(1);
                            cntMap.put(biProblemCategory,cnt);
                            allCount += cnt;
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    // Same ids and order as the task type filter in getTaskQueryOption. Every
                    // category gets an item even when the query returned no row for it.
                    List<String> categoryIds = Arrays.asList("5", "11", "6", "13", "9", "10");
                    for(int i=0,size=categoryIds.size();i<size;i++){
                        String categoryId = categoryIds.get(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(categoryId);
                        BIProblem subProblem = new BIProblem();
                        subProblem.setProblemCategory(categoryId);
                        optionItem.setName(subProblem.getProblemCategoryName());
                        optionItem.setCount(cntMap.get(categoryId)+"");
                        items.add(optionItem);
                    }
                    // Same per-request filter as the first query, but for rows without a library.
                    // The two branches must stay in step, or the 未分类 count and the 全部 total stop
                    // matching the grouped counts.
                    selection = "bi_problem.biProblemUserId='"+userId+"' ";
                    if("0".equals(requestCode)){
                        selection += " AND followUserId='"+userId+"' AND biProblemStatus<>'4'";
                    }else if("1".equals(requestCode)){
                        selection += " AND (followUserId<>'"+userId+"' OR (followUserId='"+userId+"' AND biProblemStatus='4'))";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }else if("2".equals(requestCode)){
                        selection += " AND isProcessed='1'";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }
                    selection += " AND (problemLibraryId IS NULL";
                    selection += " OR problemLibraryId='')";
                    cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI,new String[]{"count(*)"},selection,null,null);
                    int cnt = 0;
                    if (null != cursor) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            cnt = cursor.getInt(0);
                            allCount += cnt;
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    // Rows that came back under the "" category key are added to 未分类. They are
                    // already in allCount, so only cnt grows. For example, 3 rows without a
                    // library plus 2 under the "" key give 未分类 = 5.
                    if(cntMap.containsKey(""))
                        cnt += cntMap.get("");
                    OptionItem optionItem = new OptionItem();
                    optionItem.setId("0");
                    optionItem.setName("未分类");
                    optionItem.setCount(cnt+"");
                    // Inserting at 0 twice leaves the order 全部, 未分类, then the categories. "sort"
                    // below is that index.
                    items.add(0,optionItem);
                    //全部
                    OptionItem selectItem = new OptionItem();
                    selectItem.setId("");
                    selectItem.setName(QPIApplication.context.getString(R.string.all));
                    selectItem.setCount(allCount+"");
                    items.add(0,selectItem);
                    JSONArray jsonArray = new JSONArray();
                    for(int i=0,size=items.size();i<size;i++){
                        OptionItem item = items.get(i);
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("biProblemCategory",item.getId());
                        itemObject.put("biProblemCategoryName",item.getName());
                        itemObject.put("count", StringUtils.parseInt(item.getCount()));
                        itemObject.put("sort",i);
                        jsonArray.put(itemObject);
                    }
                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Counts tasks per status for the list chosen by data[0], with a leading 全部 entry.
     */
    private void getTaskStateCount(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String requestCode = data.getString(0);
                    String userId = MySPUtilsName.getSP("userId", "");
                    String userAccount = MySPUtilsName.getSP("userAccount", "");
                    ContentResolver resolver = activity.getContentResolver();
                    List<OptionItem> items= new ArrayList<>();
                    Map<String,Integer> cntMap = new HashMap<>();
                    String selection = "bi_problem.biProblemUserId='"+userId+"' ";
                    if("0".equals(requestCode)){
                        // IS NOT also passes NULL, unlike <>, so tasks with no close status are
                        // kept. The other IS NOT tests here treat NULL the same way.
                        selection += " AND biCloseStatus IS NOT 2";
                        selection += " AND unnormalCloseStatus IS NOT 2";
                        selection += " AND (followUserId='"+userId+"'";
                        // Wrapping helpUserId in commas makes LIKE match whole ids only. With
                        // helpUserId "12,345", the text ",12,345," matches "%,345,%" but not
                        // "%,34,%".
                        selection += " OR (',' || helpUserId || ',') LIKE '%,"+userId+",%')";
                        selection += " AND biProblemStatus<>'4'";
                    }else if("1".equals(requestCode)){
                        // Request "1" takes tasks followed by someone else, or by this user once
                        // status "4", or status "3" with a taskSource other than the literal
                        // shown. All are limited to the last 30 days of local time.
                        selection += " AND (followUserId<>'"+userId+"' OR (followUserId='"+userId+"' AND (biProblemStatus='4' OR (biProblemStatus='3' AND taskSource<>'自查录单'))))";
                        // A user listed as helper still sees the task here only while it is status
                        // "1" and not given out, or in a status other than "6" and "1".
                        selection += " AND ((',' || helpUserId || ',') NOT LIKE '%,"+userId+",%' OR ((',' || helpUserId || ',') LIKE '%,"+userId+",%' AND ((biProblemStatus='1' AND biIsGiveOut IS NOT '1') OR biProblemStatus NOT IN ('6','1'))))";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                        final StringBuilder projectSb = new StringBuilder();
                        // projectSb is read right after loadProject() returns, so the listener
                        // must have filled it by then. Ids are quoted and comma separated, e.g.
                        // 'p1','p2'.
                        new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projectList) {
                                for (int i=0;i<projectList.size();i++) {
                                    Project project = projectList.get(i);
                                    if (i > 0) {
                                        projectSb.append(",");
                                    }
                                    projectSb.append("'").append(project.getProjectId()).append("'");
                                }
                            }
                        }).loadProject();
                        selection += " AND biProblemProjectId IN ("+projectSb+")";
                    }else if("2".equals(requestCode)){
                        selection += " AND isProcessed='1'";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }
                    String[] columns = {"biProblemStatus","biIsGiveOut","count(*)"};
                    if("0".equals(requestCode)){
                        // For request "0", rows are also grouped by followUserId and helpUserId so
                        // the loop below can tell whether the user follows or only helps on each
                        // group. The ")" and "(" pair with the provider's wrapping parentheses, as
                        // in the other queries.
                        selection += ") GROUP BY biProblemStatus,biIsGiveOut";
                        selection += ",followUserId,(helpUserId";
                        columns = new String[]{"biProblemStatus","biIsGiveOut","count(*)","followUserId","helpUserId"};
                    }else{
                        selection += ") GROUP BY biProblemStatus,(biIsGiveOut";
                    }
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI,columns,selection,null,null);
                    int allCount = 0;
                    if(null != cursor){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()){
                            String statusCode = PublicFunctions.getDefaultIfEmpty(cursor.getString(0));
                            String isGiveOut = PublicFunctions.getDefaultIfEmpty(cursor.getString(1));
                            int cnt = cursor.getInt(2);
                            String followId = "",helpId = "";
                            if("0".equals(requestCode)){
                                followId = PublicFunctions.getDefaultIfEmpty(cursor.getString(3));
                                helpId = PublicFunctions.getDefaultIfEmpty(cursor.getString(4));
                            }
                            if("0".equals(requestCode)){
                                // For request "0", status "3" groups are always skipped because
                                // that slot is filled by the evaluation count below. Groups the
                                // user does not follow count only with status "6", or status "1"
                                // already given out. Skipped groups are left out of allCount too.
                                if("3".equals(statusCode)
                                    ||(!("6".equals(statusCode) || ("1".equals(statusCode) && "1".equals(isGiveOut)))
                                    && !userId.equals(followId))
                                ){
                                    cursor.moveToNext();
                                    continue;
                                }
                                // A status "1" task that is already given out is counted under
                                // "5", not "1".
                                if("1".equals(statusCode) && "1".equals(isGiveOut)){
                                    statusCode = "5";
                                }
                                cntMap.put(statusCode,getCount(cntMap,statusCode)+cnt);
                            }else{
                                cntMap.put(statusCode,getCount(cntMap,statusCode)+cnt);
                            }
                            allCount += cnt;
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    // For request "0", slot "3" holds tasks in status "3" or "4" that are not
                    // closed, need evaluation, are not yet evaluated and are assigned to this
                    // account for evaluation.
                    if("0".equals(requestCode)) {
                        //待点评
                        selection = "bi_problem.biProblemUserId='" + userId + "' ";
                        selection += " AND biCloseStatus IS NOT 2";
                        selection += " AND biProblemStatus IN ('3','4')";
                        selection += " AND shouldEvaluation='1'";
                        selection += " AND hasEvaluation IS NOT '1'";
                        selection += " AND evaluationAccount='"+userAccount.replace("'", "''")+"'";
                        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"count(*)"}, selection, null, null);
                        if (null != cursor) {
                            if(cursor.moveToFirst()){
                                int waitEvlCnt = cursor.getInt(0);
                                allCount += waitEvlCnt;
                                // put replaces the status "3" entry. None was gathered for request
                                // "0" because such groups are skipped above, so these tasks enter
                                // allCount only once.
                                cntMap.put("3", waitEvlCnt);
                            }
                            cursor.close();
                        }
                    }
                    List<String> requestStateCodes = new ArrayList<>();
                    // Request "0" lists no "4" entry. The other requests also list "4".
                    if("0".equals(requestCode)){
                        requestStateCodes.addAll(Arrays.asList("0","1","-1","6","5","3"));
                    }else{
                        requestStateCodes.addAll(Arrays.asList("0","1","-1","6","5","3","4"));
                    }
                    for(int i=0,len=requestStateCodes.size();i<len;i++){
                        String statusCode = requestStateCodes.get(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(statusCode);
                        String itemName;
                        if ("-1".equals(statusCode))
                            itemName = "待联系";
                        else if ("0".equals(statusCode))
                            itemName = "待派单";
                        else if ("1".equals(statusCode))
                            itemName = "待接单";
                        else if ("6".equals(statusCode))
                            itemName = "待处理";
                        else if ("5".equals(statusCode))
                            itemName = "处理中";
                        else if ("3".equals(statusCode))
                            itemName = "待管家评价";
                        else if ("4".equals(statusCode))
                            itemName = "已完结";
                        else
                            itemName = "";
                        optionItem.setName(itemName);
                        optionItem.setCount(cntMap.get(statusCode)+"");
                        items.add(optionItem);
                    }

                    //全部
                    OptionItem selectItem = new OptionItem();
                    selectItem.setId("");
                    selectItem.setName(QPIApplication.context.getString(R.string.all));
                    selectItem.setCount(allCount+"");
                    items.add(0,selectItem);
                    JSONArray jsonArray = new JSONArray();
                    for(int i=0,size=items.size();i<size;i++){
                        OptionItem item = items.get(i);
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("quesTaskState",item.getId());
                        itemObject.put("quesTaskStateName",item.getName());
                        itemObject.put("count", StringUtils.parseInt(item.getCount()));
                        itemObject.put("sort",i);
                        jsonArray.put(itemObject);
                    }
                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * 获取任务列表
     * @param data 0: 任务列表类型 1: 查询条件数据
     * @param callbackContext  回调
     */
    private void getTaskList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    //任务类别
                    String type = data.getString(0);
                    //查询条件数据
                    String optionJson = data.getString(1);
                    JSONObject jsonObject = new JSONObject(optionJson);
                    //分类
                    String biProblemCategory = jsonObject.optString("biProblemCategory");
                    String quesTaskState = jsonObject.optString("quesTaskState");
                    JSONObject queryOption = jsonObject.optJSONObject("queryOption");
                    String buildingName = jsonObject.optString("buildingName");
                    String roomName = jsonObject.optString("roomName");

                    // 转义单引号，避免拼接到SQL中出错
                    biProblemCategory = biProblemCategory.replace("'", "''");
                    quesTaskState = quesTaskState.replace("'", "''");
                    buildingName = buildingName.replace("'", "''");
                    roomName = roomName.replace("'", "''");

                    JSONObject pageOption = jsonObject.optJSONObject("page");
                    String pageIndex = pageOption.optString("pageIndex");
                    String pageSize = pageOption.optString("pageSize");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String userId = MySPUtilsName.getSP("userId", "");
                    String userAccount = MySPUtilsName.getSP("userAccount", "");
                    ContentResolver cr = activity.getContentResolver();
                    StringBuilder sb = new StringBuilder();
                    sb.append("bi_problem.biProblemUserId").append("='").append(userId).append("' ");
                    // 加楼层与房号选项
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {
                        sb.append(" AND (").append("locationName")
                                .append(" like '%").append(buildingName).append("%").append(roomName).append("%'");
                        sb.append(" OR ").append("ContactAddress")
                                .append(" like '%").append(buildingName).append("%").append(roomName).append("%')");
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        sb.append(" AND (").append("locationName")
                                .append(" like '%").append(buildingName).append("%'");
                        sb.append(" OR ").append("ContactAddress")
                                .append(" like '%").append(buildingName).append("%')");
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        sb.append(" AND (").append("locationName")
                                .append(" like '%").append(roomName).append("%'");
                        sb.append(" OR ").append("ContactAddress")
                                .append(" like '%").append(roomName).append("%')");
                    }
                    if (queryOption != null) {
                        String queryOptionSQL = problemTaskUtil.getQueryOptionSQL(queryOption);
                        sb.append(queryOptionSQL);
                    }

                    if ("0".equals(type)) {
                        //我的任务
                        //任务未结束
                        sb.append(" AND ").append("biCloseStatus")
                                .append(" IS NOT 2");
                        sb.append(" AND ").append("unnormalCloseStatus")
                                .append(" IS NOT 2");
                        if (!PublicFunctions.isStringNullOrEmpty(quesTaskState)) {
                            if ("6".equals(quesTaskState) || "5".equals(quesTaskState)) {
                                //协助或已领取
                                sb.append(" AND (").append("followUserId")
                                        .append("='").append(userId).append("' OR (',' || ")
                                        .append("helpUserId")
                                        .append(" || ',') LIKE '%,").append(userId).append(",%')");
                            } else if ("3".equals(quesTaskState)) {
                                //筛选是否处于"待评价"状态
                                sb.append(" AND ").append("biProblemStatus")
                                        .append(" IN ('3','4')");
                                sb.append(" AND ").append("shouldEvaluation")
                                        .append("='1' AND ").append("hasEvaluation")
                                        .append(" IS NOT '1' AND ").append("evaluationAccount")
                                        .append("='").append(userAccount.replace("'", "''")).append("'");
                            } else {
                                // 待接单,已接单
                                sb.append(" AND ").append("followUserId")
                                        .append("='").append(userId).append("'");
                            }

                            //具体任务状态
                            if ("1".equals(quesTaskState)) {
                                //待领取
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS NOT '1'");
                            } else if ("5".equals(quesTaskState)) {
                                //已领取
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS '1'");
                            } else if (!"3".equals(quesTaskState)) {
                                //待评价状态本身已添加
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='").append(quesTaskState).append("'");
                            }
                        } else {
                            //查询全部
                            sb.append(" AND (");
                            //待接单
                            sb.append("((").append("biProblemStatus").append(" IN ('0','-1')")
                                    .append(" OR (").append("biProblemStatus").append("='1' AND ")
                                    .append("biIsGiveOut").append(" IS NOT '1'))");
                            sb.append(" AND ").append("followUserId")
                                    .append("='").append(userId).append("')");
                            //协助,已领取任务
                            sb.append(" OR ((").append("biProblemStatus")
                                    .append("='6' OR (").append("biProblemStatus")
                                    .append("='1' AND ").append("biIsGiveOut")
                                    .append(" IS '1'))");
                            sb.append(" AND (").append("followUserId")
                                    .append("='").append(userId).append("' OR (',' || ")
                                    .append("helpUserId").append(" || ',') LIKE '%,")
                                    .append(userId).append(",%'))");
                            //待评价任务
                            sb.append(" OR (").append("biProblemStatus")
                                    .append(" IN ('3','4')");
                            sb.append(" AND ").append("shouldEvaluation")
                                    .append("='1' AND ").append("hasEvaluation")
                                    .append(" IS NOT '1' AND ").append("evaluationAccount")
                                    .append("='").append(userAccount.replace("'", "''")).append("'");
                            sb.append(")");
                            sb.append(")");
                        }
                    } else if ("1".equals(type)) {
                        //非我处理
                        sb.append(" AND (").append("followUserId")
                                .append("<>'").append(userId).append("'");
                        // or条件需要的字段
                        sb.append(" OR (").append("followUserId")
                                .append("='").append(userId).append("'");
                        sb.append(" AND (").append("biProblemStatus")
                                .append("='4' OR (").append("biProblemStatus")
                                .append("='3' AND ").append("taskSource")
                                .append("<>'\u81ea\u67e5\u5f55\u5355'").append("))").append("))");
                        //协助人不包含当前用户的条件
                        sb.append(" AND ((',' || ").append("helpUserId")
                                .append(" || ',') NOT LIKE '%,").append(userId).append(",%'");
                        sb.append(" OR ((',' || ").append("helpUserId")
                                .append(" || ',') LIKE '%,").append(userId).append(",%'");
                        sb.append(" AND ((").append("biProblemStatus")
                                .append("='1' AND ").append("biIsGiveOut")
                                .append(" IS NOT '1') OR ").append("biProblemStatus")
                                .append(" NOT IN ('6','1'))))");

                        //30天内
                        sb.append(" AND ").append("biProblemSubmitTime")
                                .append(" >= datetime('now', 'localtime', '-30 day')");
                        StringBuilder sRoomIds = new StringBuilder();
                        LoadProjectTask loadProjectTask = new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projects) {
                                for (int i = 0, len = projects.size(); i < len; i++) {
                                    Project bean = projects.get(i);
                                    if (i > 0) {
                                        sRoomIds.append(",");
                                    }
                                    sRoomIds.append("'").append(bean.getProjectId()).append("'");
                                }
                            }
                        });
                        loadProjectTask.loadProject();
                        sb.append(" AND ").append("biProblemProjectId")
                                .append(" IN (").append(sRoomIds).append(")");

                        if (!PublicFunctions.isStringNullOrEmpty(quesTaskState)) {
                            //具体任务状态
                            if ("1".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS NOT '1'");
                            } else if ("5".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS '1'");
                            } else {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='").append(quesTaskState).append("'");
                            }
                        }
                    } else if ("2".equals(type)) {
                        //已处理
                        sb.append(" AND ").append("isProcessed").append("='1'");
                        //30天内
                        sb.append(" AND ").append("biProblemSubmitTime")
                                .append(" >= datetime('now', 'localtime', '-30 day')");
                        if (!PublicFunctions.isStringNullOrEmpty(quesTaskState)) {
                            //具体任务状态
                            if ("1".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS NOT '1'");
                            } else if ("5".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS '1'");
                            } else {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='").append(quesTaskState).append("'");
                            }
                        }
                    }
                    // 添加分类查询
                    if (!PublicFunctions.isStringNullOrEmpty(biProblemCategory)) {
                        if ("0".equals(biProblemCategory)) {
                            //问题分类为空
                            sb.append(" AND (");
                            sb.append("problemLibraryId").append(" IS NULL");
                            sb.append(" OR ").append("problemLibraryId").append("=''");
                            sb.append(" OR ").append("biProblemCategory").append(" IS NULL");
                            sb.append(" OR ").append("biProblemCategory").append("=''");
                            sb.append(")");
                        } else {
                            sb.append(" AND ").append("problemLibraryId").append(" IS NOT NULL");
                            sb.append(" AND ").append("problemLibraryId").append("<>''");
                            sb.append(" AND ").append("biProblemCategory").append("='").append(biProblemCategory).append("'");
                        }
                    }

                    String order = "biProblemSubmitTime" + " DESC ";
                    long pageSizeValue = StringUtils.parseLong(pageSize);
                    String limit = "limit " + pageSizeValue + " offset " + (StringUtils.parseLong(pageIndex) - 1) * pageSizeValue;
                    JSONArray resultArray = new JSONArray();
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"*",
                            String.format("(CASE WHEN %s = '-1' THEN %s ELSE %s END) %s",
                                    "biProblemStatus",
                                    "biReplyCustomerDeadLine",
                                    "endTime",
                                    "sortTime")}, sb.toString(), null, order + limit);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BIProblem problem = new BIProblem();
                            problem.initWithCursor(cursor);
                            problem.initAllInfoWithId();
                            resultArray.put(problem.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    return new PluginResult(PluginResult.Status.OK, resultArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //获取问题类型列表
    private void queryProblemTypeList(final JSONArray data, final CallbackContext callbackContext) {
        queryCrmProblemTypeList(data, callbackContext);
    }

    //选择项目资产
    private void selectProjectAsset(JSONArray data, CallbackContext callbackContext) {
        this.mCallbackContextMap.put(String.valueOf(REQUEST_CHOOSE_COMMUNITY), callbackContext);
        AppCompatActivity context = cordova.getActivity();
        Intent intent = new Intent(context, ChooseCommunityActivity.class);
        this.cordova.startActivityForResult(this,intent,REQUEST_CHOOSE_COMMUNITY);
    }

    //上传所有任务接口
    private void uploadAllTask(JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                synchronized(uploadAllTaskObj) {
                    try {
                        String datas = null;
                        try {
                            datas = data.getString(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean isUploadSuccess = false;
                        Activity activity = cordova.getActivity();
                        if (PublicFunctions.isNetworkAvailable(activity)) {
                            if (!PublicFunctions.isStringNullOrEmpty(datas) && !"null".equals(datas)) {
                                BISync biSync = new BISync(activity,null);
                                isUploadSuccess = biSync.submitProblemInfo(datas);
                            } else {
                                BIUploadTool biUploadTool = new BIUploadTool(activity,null);
                                isUploadSuccess = biUploadTool.doUpload();
                                if (isUploadSuccess) {
                                    activity.sendBroadcast(new Intent("torbetro.yongsheng.com.UPLOAD_COMPLETE"));
                                }
                            }
                            if (isUploadSuccess) {
                                return new PluginResult(PluginResult.Status.OK,"上传成功");
                            } else {
                                return new PluginResult(PluginResult.Status.ERROR,"上传失败");
                            }
                        } else {
                            return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.no_network));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new PluginResult(PluginResult.Status.ERROR,"上传失败");
                    }
                }
            }
        };
        task.start(callbackContext);
    }

    //获取未同步的任务总条数
    private void getUnsyncTaskCount(JSONArray data,final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    HomePageLandPresenter homePageLandPresenter = new HomePageLandPresenter(cordova.getActivity());
                    Bundle unsyncTaskNumberBundle = homePageLandPresenter.loadUnsyncTaskNumber();
                    int unsyncTaskCount = unsyncTaskNumberBundle.getInt("total");
                    Log.i("getUnsyncTaskCount : " + unsyncTaskNumberBundle.toString());
                    return new PluginResult(PluginResult.Status.OK, unsyncTaskCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //保存巡检记录到客户端
    private void savePatrolRecord(JSONArray data,final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String bussinessId = data.getString(0);
                    String attachmentId = data.getString(1);
                    BIPatrolRecord patrolRecord = new BIPatrolRecord();
                    patrolRecord.initWithJson(bussinessId);
                    ContentValues values = patrolRecord.getInsertDBValues();
                    if (PublicFunctions.isStringNullOrEmpty(patrolRecord.getSyncStatus())) {
                        patrolRecord.setSyncStatus("0");
                    }
                    values.put("sync", patrolRecord.getSyncStatus());
                    patrolRecord.insertOrUpdate(values);
                    if (!PublicFunctions.isStringNullOrEmpty(attachmentId)) {
                        JSONArray attachmentDownloadedArray = new JSONArray(attachmentId);
                        for (int i = 0; i < attachmentDownloadedArray.length(); i++) {
                            JSONObject object = attachmentDownloadedArray.getJSONObject(i);
                            QPIAttachmentBean qpiAttachmentBean = new QPIAttachmentBean();
                            qpiAttachmentBean.initWithJson(object.toString());
                            String localPath = QPIAttachmentBean.getImagePathByUrl(object.optString("bigimageUrl"));
                            qpiAttachmentBean.setLocalPath(localPath);
                            qpiAttachmentBean.saveAttachment();
                        }
                    }
                    return new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //抄表任务保存
    private void saveMeterReadingDataNew(JSONArray data, CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    Object object = data.get(0);
                    List<BIMeterRecord> meterRecords = new ArrayList<>();
                    try {
                        if (object instanceof JSONObject) {
                            BIMeterRecord biMeterRecord = new BIMeterRecord();
                            biMeterRecord.insertOrUpdateWithJson(((JSONObject) object).toString());
                            if (!TextUtils.isEmpty(biMeterRecord.getFileId())) {
                                QPIAttachmentBean.updateAttachmentByFileID(biMeterRecord.getFileId());
                            }
                            meterRecords.add(biMeterRecord);
                        } else if (object instanceof JSONArray) {
                            JSONArray array = (JSONArray) object;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                BIMeterRecord biMeterRecord = new BIMeterRecord();
                                biMeterRecord.insertOrUpdateWithJson(json.toString());
                                if (!TextUtils.isEmpty(biMeterRecord.getFileId())) {
                                    QPIAttachmentBean.updateAttachmentByFileID(biMeterRecord.getFileId());
                                }
                                meterRecords.add(biMeterRecord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //抄表任务保存
    private void saveMeterReadingData(JSONArray data, CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    Object object = data.get(0);
                    List<BIMeterRecord> meterRecords = new ArrayList<>();
                    try {
                        if (object instanceof JSONObject) {
                            BIMeterRecord biMeterRecord = new BIMeterRecord();
                            biMeterRecord.insertOrUpdateWithJson(((JSONObject) object).toString());
                            meterRecords.add(biMeterRecord);
                        } else if (object instanceof JSONArray) {
                            JSONArray array = (JSONArray) object;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                BIMeterRecord biMeterRecord = new BIMeterRecord();
                                biMeterRecord.insertOrUpdateWithJson(json.toString());
                                meterRecords.add(biMeterRecord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SIGN) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (intent != null) {
                        CallbackContext context = this.mCallbackContextMap.get(String.valueOf(requestCode));
                        String imgPath = intent.getStringExtra("path");
                        if (imgPath != null) {
                            try {
                                String fileId = PublicFunctions.getUUID();
                                QPIAttachmentBean bean = new QPIAttachmentBean();
                                bean.setFileId(fileId);
                                bean.setLocalPath(imgPath);
                                bean.setType("1");
                                bean.setNetPath("");
                                bean.setAttachmentType("BI_DELIVERY_ATTACHMENT");
                                bean.setStatus("3");
                                bean.setFileStatus("0");
                                bean.setUploadFlag("0");
                                JSONObject jsonObject = bean.toJson();
                                Log.i("MyAsyncTask onPostExecute " + jsonObject.toString());
                                if (context != null && !context.isFinished()) {
                                    context.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonObject));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (context != null && !context.isFinished()) {
                            context.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error)));
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    CallbackContext context = this.mCallbackContextMap.get(String.valueOf(requestCode));
                    if (context != null && !context.isFinished()) {
                        context.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
                    }
                    break;
            }
        } else if (requestCode == REQUEST_CHOOSE_COMMUNITY) {
            CallbackContext context = this.mCallbackContextMap.get(String.valueOf(requestCode));
            if (resultCode == Activity.RESULT_OK) {
                try {
                    OptionItem projectInfo = (OptionItem)intent.getSerializableExtra("projectInfo");
                    JSONObject jsonObject = new JSONObject();
                    if (projectInfo != null) {
                        try {
                            jsonObject = new JSONObject((String)projectInfo.getObj());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        jsonObject.put("resultCode","0");
                        jsonObject.put("msg","获取数据失败");
                    }
                    NetWorkLogUtil.logE("REQUEST_CHOOSE_COMMUNITY result "+jsonObject.toString());
                    if (context != null && !context.isFinished()) {
                        context.sendPluginResult(new PluginResult(PluginResult.Status.OK,jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (context != null && !context.isFinished()) {
                        context.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
                    }
                }
            }
        }
    }


    class MyAsyncTask extends AsyncTask<Void, Void, PluginResult> {
        private CallbackContext callbackContext;

        public MyAsyncTask(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        protected PluginResult doInBackground(Void... voids) {
            PluginResult mPlugRet = new PluginResult(PluginResult.Status.OK);
            return mPlugRet;
        }

        @Override
        protected void onPostExecute(PluginResult result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i("MyAsyncTask onPostExecute " + result.getMessage());
            }
            if (this.callbackContext != null) {
                this.callbackContext.sendPluginResult(result);
            }
        }
    }


    private void execute(MyAsyncTask myasyncTask) {
        myasyncTask.executeOnExecutor(QPIThreadPool.UI_THREAD_POOL);
    }

}
