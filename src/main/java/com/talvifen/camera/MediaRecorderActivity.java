/*
 * Hosts MediaRecorderFragment full-screen with the screen kept on, and passes every key press to
 * it, so recording and result handling run in the fragment. The activity also has its own recorder
 * flow. init binds start, stop, exit, use and back views. AudioListerner starts an AMR file under
 * QPIConstants.getFileDir() on start and stops it on stop. use returns the path as the "mediapath"
 * extra, and back deletes the file. The recorder and isStart are shared between the listener and
 * finish(), which stops a running recording when the activity closes.
 */
package com.talvifen.camera;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Chronometer;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvifen.activitys.EbeiBaseActivity;
import com.talvifen.util.QPIConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import torbetro.yongsheng.com.R;

/**
 * 录音
 */
public class MediaRecorderActivity extends EbeiBaseActivity {
    private MediaRecorder recorder;
    private View use = null;
    private View back = null;
    private String path;
    private boolean isStart = false;

    private MediaRecorderFragment mRecorderFragment;

    @Override
    public void onCreate(Bundle icicle) {
        // A fresh start passes null, so an empty bundle is made to carry the two flags. The flags
        // are written before super.onCreate so they are in the bundle that
        // EbeiBaseActivity.onCreate receives.
        if (icicle == null) {
            icicle = new Bundle();
        }
        icicle.putBoolean("IS_FIT_STATUS_BAR", false);
        icicle.putBoolean("isNeedPermission", false);
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_qpi_media);
        findViewById(R.id.view_bottom).setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mRecorderFragment = (MediaRecorderFragment) fragmentManager.findFragmentById(R.id.media_container);
        // After a configuration change the FragmentManager restores the fragment in
        // media_container, so a new one is added only when none is found. Adding one every time
        // would stack a second recorder fragment.
        if (mRecorderFragment == null) {
            mRecorderFragment = new MediaRecorderFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.media_container, mRecorderFragment);
            transaction.commit();
        }
    }

    private View button_start;
    private View button_stop;
    private View button_exit;
    private Chronometer timer;

    private void init() {
        // 初始化按钮
        button_start = findViewById(client.R.id.start);
        button_stop = findViewById(com.galtevik.scan.R.id.stop);
        button_exit = findViewById(R.id.exit);
        timer = findViewById(R.id.recodertext);

        AudioListerner audioListerner = new AudioListerner();
        // 为按钮绑定监听器
        button_stop.setOnClickListener(audioListerner);
        button_start.setOnClickListener(audioListerner);
        button_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        use = findViewById(R.id.use);
        // Accepting hands the file path back to the caller under "mediapath" with RESULT_OK and
        // closes. path holds whatever initializeAudio last set.
        use.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                button_start.setVisibility(View.VISIBLE);
                button_stop.setVisibility(View.GONE);
                button_exit.setVisibility(View.VISIBLE);
                use.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("mediapath", path);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        back = findViewById(com.galtevik.scan.R.id.back);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                button_start.setVisibility(View.VISIBLE);
                button_stop.setVisibility(View.GONE);
                button_exit.setVisibility(View.VISIBLE);
                use.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                // Back discards the take by deleting the file at path and restores the idle button
                // layout, so the next start writes a new file.
                new File(path).delete();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // stop() runs only when a recording actually started, because MediaRecorder.stop throws
        // IllegalStateException in other states. isStart is cleared so a second finish() call does
        // nothing.
        if (recorder != null && isStart) {
            recorder.stop();
            recorder.release();
            isStart = false;
        }
    }

    class AudioListerner implements OnClickListener {
        public void onClick(View v) {
            // Start and stop share this listener and are told apart by view identity. setBase runs
            // before start so the chronometer counts from zero.
            if (v == button_start) {
                button_start.setVisibility(View.GONE);
                button_stop.setVisibility(View.VISIBLE);
                button_exit.setVisibility(View.VISIBLE);
                use.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                timer.setBase(SystemClock.elapsedRealtime());// 计时器清零
                timer.start();
                initializeAudio();
            }
            // A released recorder can't be reused, so the next start builds a new one in
            // initializeAudio. The layout then offers use and back.
            if (v == button_stop) {
                if (null != recorder) {
                    if (isStart) {
                        if (null != recorder) {
                            recorder.stop();
                            recorder.release();
                            isStart = false;
                        }
                    }
                }
                button_start.setVisibility(View.GONE);
                button_stop.setVisibility(View.GONE);
                button_exit.setVisibility(View.GONE);
                use.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                timer.stop();// 停止计时器
                timer.setBase(SystemClock.elapsedRealtime());// 计时器清零
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void initializeAudio() {
            // MediaRecorder is configured in the order it requires: source, output format,
            // encoder, output file, then prepare before start. The file name is the current local
            // time to the second plus .amr, in the directory from QPIConstants.getFileDir(), which
            // is created if missing.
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
            // If prepare or start throws, the exception is only printed and isStart stays false,
            // so finish() and stop both skip recorder.stop().
            try {
                recorder.prepare();
                recorder.start();
                isStart = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to MediaRecorderFragment.onKeyDown, and its true or false becomes this
        // activity's answer, so super.onKeyDown is never reached here.
        return mRecorderFragment.onKeyDown(keyCode, event);
    }
}
