/*
 * Callback for LoadProjectTask. An empty project list gives a not-synced toast. Otherwise it opens
 * BIProblemProjectStageActivity with IS_SERVICE_SUPERVISE set to true, using the owning activity's
 * context to start it.
 */
package com.selnedor.ui.homepage;

import android.content.Intent;

import com.talvifen.building.inspection.problem.BIProblemProjectStageActivity;
import com.talvifen.model.Project;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.ToastUtils;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

class ProjectStageLoadListener implements LoadProjectTask.OnLoadProject {
    final HomePageLandActivity activity;

    ProjectStageLoadListener(final HomePageLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadProject(final ArrayList<Project> projectList) {
        if (projectList.size() == 0) {
            ToastUtils.showToast(R.string.project_not_sync);
        } else {
            Intent intent = new Intent();
            // mContext has package visibility on HomePageLandActivity, so this class can build the
            // intent from the same package.
            intent.setClass(activity.mContext, BIProblemProjectStageActivity.class);
            intent.putExtra("IS_SERVICE_SUPERVISE", true);
            activity.startActivity(intent);
        }
    }
}
