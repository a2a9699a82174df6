/*
 * Uploads one meter record's key-value map as a JSON body and reports the outcome through state
 * shared with its BISync owner. A "200" result code marks the local record synced through
 * insertOrUpdate. Any other code copies the server's description into the shared error holder.
 * Afterwards the owner's SYNC_FLAG can only be lowered, and its downLatch is counted down once per
 * task.
 */
package com.talvifen.building.inspection.util.bisync;

import android.content.ContentValues;

import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;

import java.io.InputStream;
import java.util.Map;

class MeterRecordSaveTask implements Runnable {

    final Map valuePair;
    final BIMeterRecord item;
    final EbeiErrorCode errorCode;
    final BISync owner;

    MeterRecordSaveTask(BISync owner, Map valuePair, BIMeterRecord item, EbeiErrorCode errorCode) {
        this.owner = owner;
        this.valuePair = valuePair;
        this.item = item;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        boolean flag = false;
        try {
            String url = "https://meter.sync-host.example/tbpRecord/saveMeterRecord";
            InputStream is = HttpUtil.submitToServerByJson(url, valuePair);
            String result = null;
            if (is != null) {
                result = new String(JsonUtils.readInputStream(is));
                is.close();
            }
            // A null stream or empty body leaves flag false and sets no error message.
            if (!PublicFunctions.isStringNullOrEmpty(result)) {
                BaseHttpResult httpResult = new BaseHttpResult();
                httpResult.initWithJson(result);
                if ("200".equals(httpResult.getResultCode())) {
                    flag = true;
                    ContentValues values = new ContentValues();
                    values.put("sync", "1");

                    item.insertOrUpdate(values);
                } else {
                    errorCode.setErrorMsg(httpResult.getResultDesc());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes only while the flag is still true, so one failed record keeps it false even if
        // other tasks succeed.
        if (owner.SYNC_FLAG.get()) {
            owner.SYNC_FLAG.set(flag);
        }
        // Sits after the try/catch so that a request that throws still releases the owner's latch.
        owner.downLatch.countDown();
    }
}
