/*
 * Records a single video with the legacy Camera and MediaRecorder over a SurfaceView and returns
 * it to the host activity. The camera opens once the surface, the resumed state and the
 * permissions all allow it. The record button toggles startRecording and stopRecording, which lend
 * the camera to the recorder and take it back. Only the newest recording is kept in mVideoPath:
 * starting again or exiting deletes the previous file, and use returns it and finishes the
 * activity.
 */
package com.talvifen.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talvifen.ui.OnInitializeListener;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.selnedor.utility.Log;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import torbetro.yongsheng.com.R;

/**
 * 录像：点一下开始、再点一下停止，点“使用”后以视频文件的 Uri（data）、mediapath 与 fileType 275 返回
 */
@SuppressWarnings("deprecation")
public class VideoFragment extends RxFragment implements SurfaceHolder.Callback {
    /**
     * Request code for the combined camera and microphone request.
     */
    private static final int REQUEST_PERMISSIONS = 12;
    public static final int FILE_TYPE_VIDEO = 275;

    private OnInitializeListener mInitializeListener;
    /** true（默认）录制带声音的视频，false 只录画面 */
    private boolean isVideo = true;
    private SurfaceView mSurfaceView;
    private ImageView mRecordBtn;
    private View mUseView;
    /**
     * Shows the elapsed time of the current recording, counted from its start.
     */
    private Chronometer mTimer;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private boolean mSurfaceReady = false;
    /**
     * Decides what the record button does, and makes onPause and exit stop a running recording
     * first.
     */
    private boolean mRecording = false;
    /**
     * Path of the latest recording, finished or running; null when none is kept.
     */
    private String mVideoPath;

    public void setOnInitializeListener(OnInitializeListener onInitializeListener) {
        mInitializeListener = onInitializeListener;
    }

    /**
     * Read by hasPermissions and startRecording; false drops the audio source and the need for
     * RECORD_AUDIO.
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qpi_video_fragment, container, false);
        mSurfaceView = view.findViewById(R.id.video_preview);
        mSurfaceView.getHolder().addCallback(this);
        mRecordBtn = view.findViewById(R.id.video_record);
        mUseView = view.findViewById(R.id.video_use);
        mTimer = view.findViewById(R.id.video_timer);
        view.findViewById(R.id.video_exit).setOnClickListener(v -> exit());
        mRecordBtn.setOnClickListener(v -> {
            if (mRecording) {
                stopRecording();
            } else {
                startRecording();
            }
        });
        mUseView.setOnClickListener(v -> useVideo());
        mUseView.setVisibility(View.GONE);
        if (mInitializeListener != null) {
            mInitializeListener.onFinished();
        }
        if (!hasPermissions()) {
            // Asks for both permissions even when audio is off; hasPermissions then accepts the
            // answer without RECORD_AUDIO in that case.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        }
        return view;
    }

    private boolean hasPermissions() {
        // RECORD_AUDIO is needed only when recording sound; the camera permission is always
        // required.
        return getContext() != null
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && (!isVideo || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Rechecks the granted state instead of reading grantResults, so the isVideo audio
            // rule applies the same way as elsewhere.
            if (hasPermissions()) {
                openCamera();
            } else {
                ToastUtils.showToast(R.string.camera_permission_denied);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording must end before the camera is released, because the recorder is using it.
        if (mRecording) {
            stopRecording();
        }
        releaseCamera();
    }

    private void openCamera() {
        // Opens nothing unless no camera is open, the surface is live and the permissions are
        // held; a later trigger retries.
        if (mCamera != null || !mSurfaceReady || !hasPermissions()) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) return;
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e("open camera failed: " + e.getMessage());
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    private void startRecording() {
        if (mCamera == null) return;
        File dir = new File(QPIConstants.getFileDir());
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // Only one recording is kept, so an earlier unused file is deleted before a new one
        // starts.
        if (mVideoPath != null) {
            new File(mVideoPath).delete();
        }
        // Named to the second and placed in the attachment directory.
        mVideoPath = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            // The camera must be unlocked for MediaRecorder to use it; releaseRecorder locks it
            // again.
            mCamera.unlock();
            mRecorder.setCamera(mCamera);
            if (isVideo) {
                // Sources are set before the output format, as MediaRecorder requires. The audio
                // source is left out when only the picture is recorded, and so is the audio
                // encoder below.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Frame rate, size, bit rate and codecs all come from the 480p camcorder profile.
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            mRecorder.setOutputFormat(profile.fileFormat);
            mRecorder.setVideoFrameRate(profile.videoFrameRate);
            mRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mRecorder.setVideoEncoder(profile.videoCodec);
            if (isVideo) {
                mRecorder.setAudioEncoder(profile.audioCodec);
            }
            // Marks the file to play rotated by 90 degrees, matching the portrait preview.
            mRecorder.setOrientationHint(90);
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            // prepare must come before start. Any failure on the way releases the recorder,
            // relocks the camera and leaves the UI unchanged.
            mRecorder.prepare();
            mRecorder.start();
            mRecording = true;
        } catch (Exception e) {
            Log.e("start recording failed: " + e.getMessage());
            releaseRecorder();
            return;
        }
        // Hides use while a new recording runs, since its file is not complete yet.
        mUseView.setVisibility(View.GONE);
        mRecordBtn.setImageResource(R.drawable.video_recording);
        mTimer.setBase(SystemClock.elapsedRealtime());
        mTimer.start();
    }

    private void stopRecording() {
        mTimer.stop();
        mRecordBtn.setImageResource(R.drawable.camera_start_normal);
        if (mRecorder != null) {
            try {
                // Use is offered only after a successful stop. On failure the file is removed and
                // mVideoPath cleared, so useVideo then does nothing.
                mRecorder.stop();
                mUseView.setVisibility(View.VISIBLE);
            } catch (RuntimeException e) {
                // 录制时间过短时没有有效数据
                Log.e("stop recording failed: " + e.getMessage());
                new File(mVideoPath).delete();
                mVideoPath = null;
            }
        }
        // Always releases the recorder and takes the camera back, whether stop worked or not.
        releaseRecorder();
        mRecording = false;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            // reset before release returns the recorder to its idle state first.
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            try {
                // Takes the camera back from the recorder so preview and the next recording can
                // use it; an error here is ignored.
                mCamera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void useVideo() {
        Activity activity = getActivity();
        if (activity == null || mVideoPath == null) return;
        Intent intent = new Intent();
        // The result carries the file twice: as a file Uri in data and as a plain path in
        // mediapath.
        intent.setData(Uri.fromFile(new File(mVideoPath)));
        intent.putExtra("mediapath", mVideoPath);
        intent.putExtra("fileType", FILE_TYPE_VIDEO);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 录制中先停止；录好未使用的视频在退出时删除
     */
    private void exit() {
        if (mRecording) {
            stopRecording();
        }
        if (mVideoPath != null) {
            new File(mVideoPath).delete();
            mVideoPath = null;
        }
        getActivity().finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface's arrival may be the last condition openCamera was waiting for.
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }
}
