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
                    syncLocalProblemInfoById(data, callbackContext);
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
                String msg = e.getMessage();
                // Any exception thrown by a branch becomes an ERROR result carrying its message,
                // which may be null.
                pluginResult = new PluginResult(PluginResult.Status.ERROR, msg);
            }
            callbackContext.sendPluginResult(pluginResult);
        }
    };

    private static final int REQUEST_CHOOSE_COMMUNITY = 2;

    private List<CallbackContext> syncCrmProblemCallBacks = new ArrayList<>();

    private Object problemDetailById = new Object();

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
            String userKey = (String) MySPUtilsName.getSP("userId", "") + key;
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

}
