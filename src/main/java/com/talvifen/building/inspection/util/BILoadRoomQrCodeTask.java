/*
 * Resolves a scanned appointment record id to an inspection task and apartment, then opens the
 * delivery confirmation screen. doInBackground asks the server for the task and house, checks that
 * both exist locally through initWithId, sends a house-switch request when they do, and records
 * the outcome in resultCode. onPostExecute maps resultCode to a toast or to starting
 * BIDeliveryConfirmActivity with the task and apartment as extras.
 */
package com.talvifen.building.inspection.util;

import android.content.Context;
import android.content.Intent;

import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.task.BIDeliveryConfirmActivity;
import com.talvifen.net.HttpUtil;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class BILoadRoomQrCodeTask extends QPIAsyncTask<String, Void> {

    private Context mContext;
    private BITask biTask = new BITask();
    private BIApartment biApartment = new BIApartment();

    /**
     * -1 no id given, 0 server returned no task id, 1 task not found locally, 2 apartment not
     * found locally, 3 both found.
     */
    private int resultCode = -1;

    public BILoadRoomQrCodeTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... params) {
        String appointRecordId = "";
        // Only the first parameter is used; null params or an empty id gives -1 without any
        // request.
        if (params != null) {
            appointRecordId = params[0];
        }
        if (PublicFunctions.isStringNullOrEmpty(appointRecordId)) {
            resultCode = -1;
        } else {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("appointRecordId", appointRecordId);
            // I/O and state failures are only logged; whatever biTask then holds decides the
            // result through the task-id check below.
            try {
                JsonUtils.getCheckTaskAndHouseAddr(HttpUtil.submitToServer(
                        "https://backend.example/mkf/rest/checkAppoint/getCheckTaskAndRoom", requestParams),
                        biTask, biApartment);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!PublicFunctions.isStringNullOrEmpty(biTask.getTaskId())) {
                // A local task is looked up by id, and an empty name is taken as not present
                // locally.
                BITask tempTask = new BITask();
                tempTask.setTaskId(biTask.getTaskId());
                tempTask.initWithId();
                if (PublicFunctions.isStringNullOrEmpty(tempTask.getTaskName())) {
                    // have no such task
                    resultCode = 1;
                } else {
                    // From here biTask is the local copy, while for resultCode 1 it stays the
                    // server-parsed task, so that toast shows the server task name.
                    biTask = tempTask;
                    BIApartment biTempApartment = new BIApartment();
                    biTempApartment.setApartmentId(biApartment.getApartmentId());
                    biTempApartment.initWithId();
                    if (PublicFunctions.isStringNullOrEmpty(biTempApartment.getApartmentName())) {
                        // have no such message
                        resultCode = 2;
                    } else {
                        resultCode = 3;
                        biApartment = biTempApartment;
                        // A failed switch request is only logged; resultCode is already 3, so the
                        // screen still opens.
                        try {
                            Map<String, String> switchMap = new HashMap<String, String>();
                            switchMap.put("houseInfoId", biApartment.getApartmentId());
                            switchMap.put("state", "1");
                            HttpUtil.submitToServer(
                                    "https://backend.example/mkf/rest/checkAssignmentInfo/checkAssignmentHouseSwitch",
                                    switchMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                resultCode = 0;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        switch (resultCode) {
        case -1:
            ToastUtils.showToast(R.string.please_scan_valid_QRCode);
            break;
        case 0:
            ToastUtils.showToast(R.string.has_no_such_message);
            break;
        case 1:
        case 2:
            // Codes 1 and 2 share one message, formatted with the task name and the apartment's
            // building name.
            ToastUtils.showToast(mContext.getString(R.string.please_sync_certain_task_buiding, biTask.getTaskName(),
                    biApartment.getBuildingName()));
            break;
        case 3:
            // The "scan" action plus the task, category, apartment id, address, key name and
            // apartment object are all passed as extras.
            Intent intent = new Intent(mContext, BIDeliveryConfirmActivity.class);
            intent.setAction("scan");
            intent.putExtra("task", biTask);
            intent.putExtra("PROBLEM_CATEGORY", biTask.getProblemCategory());
            intent.putExtra("APARTMENT ID", biApartment.getApartmentId());
            intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(biApartment));
            intent.putExtra("APARTMENT_KEY", "biApartmentId");
            intent.putExtra("APARTMENT", biApartment);
            mContext.startActivity(intent);
            break;
        default:
            break;
        }
    }

}
