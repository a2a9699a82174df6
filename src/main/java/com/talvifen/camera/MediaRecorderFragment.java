/*
 * Records a voice clip from the microphone into an AMR file and returns its path to the host
 * activity as a result. onCreateView inflates the layout, binds the views in init and requests the
 * microphone permission group. It asks again after plain denials and sends the user to app
 * settings after permanent ones. A single start button toggles through the isRecorded flag: the
 * first tap builds and starts a MediaRecorder, and the second stops it and reveals use. Exit
 * either deletes a finished take or closes the activity. The recorder, isStart and path are shared
 * by the listener, finish(), onDestroy and the back-key handler, which replays an exit click.
 */
package com.talvifen.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.ui.OnInitializeListener;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 录音
 */
public class MediaRecorderFragment extends RxFragment {
    private MediaRecorder recorder;
    private View use = null;
    private TextView mStatusText;
    private String path;
    private boolean isStart = false;
    private boolean isRecorded = false;
    private boolean isGranted = false;
    private ImageView button_start;
    private ImageView button_exit;
    private Chronometer timer;
    private Context mContext;

    private OnInitializeListener mInitializeListener;

    /**
     * Must be set before onCreateView runs, since init reports onFinished once, before any view is
     * bound.
     */
    public void setOnInitializeListener(OnInitializeListener onInitializeListener) {
        mInitializeListener = onInitializeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mediarecorder_new_a, null);
        init(view);
        doPermission();
        return view;
    }

    /**
     * Each denial path calls doPermission again, so the request repeats until the permission is
     * granted, the user cancels the settings dialog, or a rationale button closes the host
     * activity.
     */
    private void doPermission() {
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils permissionUtils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // Any button on the rationale dialog finishes the host activity. mContext
                        // is the activity captured in init, which runs before this request is
                        // made.
                        DialogHelper.showRationaleDialog(permissionUtils, shouldRequest, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((Activity) mContext).finish();
                                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                            }
                        });
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    // Set only by the settings dialog's cancel button, so the dismiss that follows
                    // that click does not start another request.
                    private boolean isCancel;

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Log.d("onGranted:" + permissionsGranted.toString());
                        isGranted = true;
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                        // When at least one permission is denied forever, both lists are merged
                        // for the settings dialog. The method then returns before the immediate
                        // re-request below.
                        if (!permissionsDeniedForever.isEmpty()) {
                            List<String> permanentDenials = new ArrayList<>();
                            permanentDenials.addAll(permissionsDeniedForever);
                            permanentDenials.addAll(permissionsDenied);
                            DialogHelper.showOpenAppSettingDialog(permanentDenials, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isGranted = false;
                                    if (isCancel) {
                                        return;
                                    }
                                    doPermission();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isCancel = true;
                                    ((Activity) mContext).finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                            return;
                        }
                        // Ordinary denials are asked again straight away.
                        isGranted = false;
                        doPermission();
                    }
                })
                .request();
    }

    private void init(View view) {
        // mContext comes from getActivity() here, so finish() and the dialogs depend on
        // onCreateView having run.
        mContext = getActivity();

        if (mInitializeListener != null) {
            mInitializeListener.onFinished();
        }

        // 初始化按钮
        button_start = view.findViewById(client.R.id.start);
        button_exit = view.findViewById(R.id.exit);
        timer = view.findViewById(R.id.recodertext);
        mStatusText = view.findViewById(R.id.textView1);

        AudioListerner audioListerner = new AudioListerner();
        // 为按钮绑定监听器
        button_start.setOnClickListener(audioListerner);
        button_start.setImageResource(R.drawable.voice_start_before);

        mStatusText.setVisibility(View.GONE);

        button_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status text tells the two states apart. While it reads recording_doing, a
                // take is in progress and exit closes the screen, with finish() stopping the
                // recorder. With isRecorded set and any other text, exit acts as delete: it
                // removes the file at path and returns to the idle layout without leaving.
                if (isRecorded
                        && !mContext.getString(R.string.recording_doing).equals(mStatusText.getText().toString())) {
                    isRecorded = false;
                    use.setVisibility(View.GONE);
                    button_start.setImageResource(R.drawable.voice_start_before);
                    button_exit.setImageResource(R.drawable.camera_exit_selector);
                    mStatusText.setText(R.string.recording_end);
                    mStatusText.setVisibility(View.GONE);
                    timer.setBase(SystemClock.elapsedRealtime());// 计时器清零
                    new File(path).delete();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        use = view.findViewById(R.id.use);
        use.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Both buttons are disabled so no tap can start or delete a recording while the
                // activity closes. The result carries the file path as "mediapath" and the int 277
                // under "fileType".
                button_start.setEnabled(false);
                button_exit.setEnabled(false);
                use.setVisibility(View.GONE);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("mediapath", path);
                intent.putExtras(bundle);
                intent.putExtra("fileType", 277);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        use.setVisibility(View.GONE);

        view.findViewById(R.id.view_use).setVisibility(View.VISIBLE);
        // INVISIBLE hides use_count but keeps its space in the layout, unlike GONE.
        view.findViewById(R.id.use_count).setVisibility(View.INVISIBLE);
    }

    /**
     * The activity is asked to finish first, then a running recorder is stopped and released. The
     * isStart guard keeps stop() from being called on a recorder that never started.
     */
    public void finish() {
        ((Activity)mContext).finish();
        if (recorder != null && isStart) {
            recorder.stop();
            recorder.release();
            isStart = false;
        }
    }

    class AudioListerner implements OnClickListener {
        public void onClick(View v) {
            if (v == button_start) {
                // isRecorded drives the two-tap cycle. False means idle, so this tap starts. True
                // means a take exists or is running, so this tap stops it.
                if (!isRecorded) {
                    isRecorded = true;
                    mStatusText.setText(R.string.recording_doing);
                    mStatusText.setVisibility(View.VISIBLE);
                    button_start.setImageResource(R.drawable.voice_start_doing);
                    timer.setBase(SystemClock.elapsedRealtime());// 计时器清零
                    timer.start();
                    initializeAudio();
                } else {
                    if (null != recorder) {
                        if (isStart) {
                            if (null != recorder) {
                                // MediaRecorder.stop throws a RuntimeException when no valid audio
                                // was captured, for example when stop follows start almost at
                                // once. It is caught so the release and UI update below still
                                // happen.
                                try {
                                    recorder.stop();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                                recorder.release();
                                isStart = false;
                            }
                        }
                    }
                    use.setVisibility(View.VISIBLE);
                    button_exit.setImageResource(R.drawable.camera_delete_selector);
                    button_start.setImageResource(R.drawable.voice_start_after);

                    mStatusText.setText(R.string.recording_end);
                    timer.stop();// 停止计时器
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void initializeAudio() {
            // Setup follows the order MediaRecorder requires: audio source, output format,
            // encoder, output file, then prepare and start. path is set before prepare so
            // onStartFailed can delete any partial file.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            String dir = QPIConstants.getFileDir();
            File dirFile = new File(dir);
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timestamp = format.format(new Date());
            path = QPIConstants.getFileDir() + "/" + timestamp + ".amr";
            recorder.setOutputFile(path);
            try {
                recorder.prepare();
                recorder.start();
                isStart = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                onStartFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onStartFailed();
            }
        }

        /**
         * Undoes the first start tap. It releases and nulls the recorder so finish() and onDestroy
         * skip it, and clears isRecorded so the next tap retries. It also zeroes the timer and
         * restores the idle icon and hidden status.
         */
        private void onStartFailed() {
            recorder.release();
            recorder = null;
            isRecorded = false;
            timer.stop();
            timer.setBase(SystemClock.elapsedRealtime());
            mStatusText.setText(R.string.recording_end);
            mStatusText.setVisibility(View.GONE);
            button_start.setImageResource(R.drawable.voice_start_before);
            new File(path).delete();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back replays an exit click, then falls through to the shared return true, so the key is
        // consumed. Call, star, sym and home are swallowed too, and every other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (button_exit != null) {
                    button_exit.performClick();
                }
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers teardown without finish(), such as the system destroying the host, so the
        // microphone is released. isStart keeps this from repeating what finish() already did.
        if (recorder != null && isStart) {
            recorder.stop();
            recorder.release();
            isStart = false;
        }
    }
}
