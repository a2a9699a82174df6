/*
 * Shows an exit screen with two confirmed actions: leaving the app, or logging out of the account.
 * The positive button of either dialog sets its own result code, runs UnlockFileDeletion and then
 * finishes the activity. Cancel only dismisses the dialog. The back button finishes without
 * setting any result code.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;

import torbetro.yongsheng.com.R;

public class QPIExitActivity extends BaseFlingActivity {

    /**
     * Sent back through setResult so the launching activity can tell a logout from a full app
     * exit. The two values must stay different from each other.
     */
    public static final int RESULT_EXIT_ACCOUNT = 405;
    public static final int RESULT_EXIT_APP = 2324;
    private TextView tvTitle = null;
    /**
     * Substring looked for in lowercased file paths by UnlockFileDeletion. It must stay lowercase,
     * or no path could ever match it.
     */
    private final String UNLOCK = "unlock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        setupViews();
    }

    private void setupViews() {
        tvTitle = findViewById(R.id.tvTitle);
        // The title string comes from the resource class of another package, not from this app's
        // R.
        tvTitle.setText(com.chinaums.pppay.R.string.exit);
        Button btnRight = findViewById(R.id.btnRight);
        // INVISIBLE hides the unused right button but, unlike GONE, keeps its space in the layout.
        btnRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    public void onExitAppClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ok_to_exit);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The result is set before finish(), because the result is taken when the
                        // activity finishes. A setResult call made later would not reach the
                        // caller.
                        setResult(RESULT_EXIT_APP);
                        // run() is called directly, so the deletion runs synchronously on the UI
                        // thread and ends before the activity closes. No separate thread is
                        // started.
                        new UnlockFileDeletion().run();
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.setNegativeButton(com.chinaums.pppay.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.create().show();
    }

    public void onLogoutClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ok_to_exit_account);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same order as the exit-app handler: result, file cleanup, finish. Only
                        // the result code differs.
                        setResult(RESULT_EXIT_ACCOUNT);
                        new UnlockFileDeletion().run();
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.setNegativeButton(com.chinaums.pppay.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.create().show();
    }

    /**
     * 删除下载目录及文件目录中的解锁文件
     */
    private class UnlockFileDeletion implements Runnable {

        @Override
        public void run() {
            // The whole download directory is removed through the shared helper. In the file
            // directory, only files whose path matches are deleted.
            File file = new File(QPIConstants.FILE_DOWNLOAD_DIR);
            PublicFunctions.deleteFile(file);
            String catalog = QPIConstants.getFileDir();
            file = new File(catalog);
            // If the directory is missing, or listFiles gives null, the method returns at once.
            // The download directory has already been handled by then.
            if (!file.exists()) {
                return;
            }
            File[] flist = file.listFiles();
            if (flist == null) {
                return;
            }
            // Only direct children are checked, and subdirectories are not entered. The match uses
            // the whole lowercased path, not just the file name. So if the directory's own path
            // contained the word, every file in it would match.
            for (File f : flist) {
                if (f.isFile()) {
                    if (f.getPath().toLowerCase().contains(UNLOCK)) {
                        f.delete();
                    }
                }
            }
        }
    }
}
