/*
 * Handles the ACTION_PROBLEM_OPERATE broadcast by uploading problems to the server away from the
 * main thread. The intent carries either one edited problem under "PROBLEM" or a list of new
 * problems under "problems", plus an optional evaluation record. When the network is up, a task on
 * the shared thread pool submits each problem by id through BISync and then submits the record.
 * Nothing is queued when offline or when neither problem extra is present.
 */
package com.talvifen.building.inspection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ProblemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (null != intent){
            Log.i("ProblemReceiver onReceive");
            String action = intent.getAction();
            if (("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE").equals(action)){
                // Exceptions thrown while reading extras or queuing the task are printed and
                // swallowed. Exceptions inside the queued task are not caught here.
                try {
                    // 对已有问题进行修改
                    final BIProblem problem = (BIProblem)intent.getSerializableExtra("PROBLEM");
                    // 新建问题
                    final List<BIProblem> problems = (List<BIProblem>)intent.getSerializableExtra("problems");
                    // 新建问题对应的评分详情
                    final BIEvaluateRecord evaluateRecord = (BIEvaluateRecord) intent.getSerializableExtra("evaluateRecord");
                    // Needs at least one problem extra and a network connection at broadcast time.
                    // An evaluation record on its own does not queue anything.
                    if ((null != problem || null != problems) && PublicFunctions.isNetworkAvailable(context)){
                        ThreadPoolManager.getInstance().enqueue(new TPCall() {
                            @Override
                            public void runTask() {
                                List<BIProblem> problems_temp = null;
                                // A single problem takes priority when both extras are present. An
                                // empty list leaves problems_temp null, so uploadProblem does
                                // nothing and only the record is submitted.
                                if (null != problem) {
                                    problems_temp = new ArrayList<>();
                                    problems_temp.add(problem);
                                } else if (null != problems && problems.size() > 0){
                                    problems_temp = problems;
                                }

                                // 上传问题
                                uploadProblem(problems_temp);

                                // 提交评分详情
                                if (null != evaluateRecord) {
                                    // A new BISync is built with the application context and a
                                    // null second argument.
                                    new BISync(QPIApplication.context,null).submitEvaluateRecord(evaluateRecord);

                                }
                            }
                        });
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Submits the problems one at a time by id on the calling thread. A null list does nothing.
     */
    private void uploadProblem(List<BIProblem> problems) {
        if (problems == null) {
            return;
        }
        BISync biSync = new BISync(QPIApplication.context,null);
        for (BIProblem problem: problems){
            biSync.submitProblemInfo(problem.getProblemId());
        }
    }


}
