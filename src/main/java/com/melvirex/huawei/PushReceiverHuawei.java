/*
 * Listener for load-task results that logs the response text; success is logged only for task id
 * -1, while every failure is logged whatever its id.
 */
package com.melvirex.huawei;

import com.selnedor.utility.LoadTaskListener;
import com.selnedor.utility.Log;

public class PushReceiverHuawei implements LoadTaskListener {

    private static final int SEND_MY_STATE = -1;

    @Override
    public void loadTaskSuccess(String response, int taskId) {
        if (SEND_MY_STATE == taskId) {
            Log.i("!!!!!!!!response" + response);
        }
    }

    @Override
    public void loadTaskFail(String response, int taskId) {
        Log.i("!!!!!!!!response" + response);
    }

}
