/*
 * Singleton front end for audio recording. init stores the context, loads defaults from
 * AppConfigerTag, builds the callbacks, registers a camera broadcast receiver and starts
 * RecordService. Setters then adjust the format and file settings, and startRecord, pauseRecord,
 * stopRecord and resumeRecord post the integer commands 0, 1, 2 and 3 to RecordService.recordDo.
 * The callback returned by getRecorderCallback updates recordState, the elapsed time and the
 * output path, and forwards start and error events to the caller. init must run before
 * startRecord, because starting the service uses mContext.
 */
package com.evrador.audio.music;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.evrador.audio.music.IPubBack.backParams;
import com.evrador.audio.music.IPubBack.iBack;
import com.evrador.audio.music.exception.AppException;
import com.evrador.audio.music.exception.RecordingOccupyException;
import com.evrador.audio.music.receiver.CameraStateReceiver;
import com.evrador.audio.music.recorder.RecorderContract;
import com.evrador.audio.music.set.RecordBitrate;
import com.evrador.audio.music.set.RecordChannelCount;
import com.evrador.audio.music.set.RecordSampleRate;
import com.evrador.audio.music.set.RecordType;

import java.io.File;

/**
 * 音频录制客户端类
 */
public class MusicRecordClient {
    private static String TAG = MusicRecordClient.class.getSimpleName();

    private RecorderContract.RecorderCallback recorderCallback;

    /**
     * The nested holder class creates the instance only when getInstance first touches it, and
     * class loading makes that creation happen once.
     */
    private static class MusicRecordClientHolder {
        private static MusicRecordClient instance = new MusicRecordClient();
    }

    private static MusicRecordClient getInstance() {
        return MusicRecordClientHolder.instance;
    }

    public static MusicRecordClient getService() {
        return getInstance();
    }

    private Context mContext;

    public MusicRecordClient init(Context context) {
        // Full setup runs only the first time, or when the callbacks were never built. Later calls
        // only try to start the service again, which keeps the settings made through the setters.
        if (mContext == null || recordServiceLiveBack == null) {
            mContext = context;
            setDefaultValue();
            initRecordCallBack();
            registerCameraStateReceiver();
            startRecordService();
        } else {
            startRecordService();
        }
        return this;
    }

    private void startRecordService() {
        // recordServiceIsLive changes only through the callback from getRecordServiceLiveBack, so
        // the service is started again unless something reported it live.
        if (!recordServiceIsLive) {
            try {
                Intent intent = new Intent(mContext, RecordService.class);
                mContext.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Boolean recordServiceIsLive = false;

    /**
     * 提供默认值
     */
    private String outFilePath;
    private String recordType;//录制类型
    private int recordChannelCount;//录制的通道
    private int recordBitrate;//录制的比特率
    private int recordSampleRate;//录制的采样率
    private String dirPath;

    /**
     * 每段文件的
     */
    private String fileName;
    private String fileNamePath;

    private long mRecordTime = 0;
    /**
     * Moves through the states set in recorderCallback; setDefaultValue resets it to Null.
     */
    private RecordState recordState = RecordState.Null;

    public enum RecordState {
        Null, OnStart, onResume, OnRecording, OnPause, OnStop, OnError
    }

    private void setDefaultValue() {
        recordType = AppConfigerTag.DEFAULT_RECORD_TYPE;
        recordChannelCount = AppConfigerTag.DEFAULT_CHANNEL_COUNT;
        recordBitrate = AppConfigerTag.DEFAULT_RECORD_ENCODING_BITRATE;
        recordSampleRate = AppConfigerTag.DEFAULT_RECORD_SAMPLE_RATE;
        dirPath = AppConfigerTag.DEFAULT_PATH;
        recordState = RecordState.Null;
    }


    private backParams<String> recordErrorBack;//录音异常回调
    private iBack recordOnStartBack;//录音开始的回调

    private backParams<Boolean> recordServiceLiveBack;
    private backParams<Boolean> systemChangeForRecordChange;

    private void initRecordCallBack() {
        // Stores the live state reported through getRecordServiceLiveBack, which
        // startRecordService reads.
        recordServiceLiveBack = isLive -> recordServiceIsLive = isLive;

        // Lets an outside system event pause the recording on false and resume it on true.
        systemChangeForRecordChange = isRecord -> {
            if (isRecord) {
                resumeRecord();
            } else {
                pauseRecord();
            }
        };

        // This early return keeps a callback given through setRecorderCallback. It comes after the
        // two lambdas above, so those are rebuilt on every call.
        if (recorderCallback != null) {
            return;
        }
        recorderCallback = new RecorderContract.RecorderCallback() {

            @Override
            public void onStartRecord(File outputFile) {
                recordState = RecordState.OnStart;
                // Clears the previous output path, so getOutFilePath stays empty until
                // onStopRecord sets it.
                outFilePath = "";
                mRecordTime = 0;
                if (recordOnStartBack != null) {
                    recordOnStartBack.back();
                }
            }

            @Override
            public void onPauseRecord() {
                recordState = RecordState.OnPause;
            }

            @Override
            public void onResumeRecord() {
                recordState = RecordState.onResume;
            }

            @Override
            public void onRecordProgress(long mills, int amp) {
                Log.e("录制时间", mills / 1000 + "s");
                // transLevel scales the amplitude to 0 to 10 with integer division against a
                // 16-bit peak of 32767; for example, amp 16384 gives 163840 / 32767 = 5.
                Log.e("音频等级", "level:" + amp + "  transLevel:" + amp * 10 / 32767);
                recordState = RecordState.OnRecording;
                mRecordTime = mills;
            }

            @Override
            public void onStopRecord(File outputFile) {
                recordState = RecordState.OnStop;
                if (outputFile != null) {
                    outFilePath = outputFile.getAbsolutePath();
                    // Clearing fileName makes the next startRecord fall back to a timestamped name
                    // unless setFileName is called again.
                    fileName = "";
                    Log.e("录制结束", "输出路径:" + outFilePath);
                }
            }

            @Override
            public void onError(AppException e) {
                recordState = RecordState.OnError;
                outFilePath = "";
                if (recordErrorBack != null) {
                    // RecordingOccupyException is handled on its own, so the caller's message says
                    // the microphone is taken rather than reporting a general error.
                    if (e instanceof RecordingOccupyException){
                        recordErrorBack.back("麦克风被占用！");
                    }else {
                        recordErrorBack.back("录音发生错误！");
                    }

                }
            }
        };
    }


    public Boolean isRecording() {
        // Start and resume count as recording, as do progress updates; Null, pause, stop and error
        // do not.
        if (recordState == RecordState.OnRecording || recordState == RecordState.onResume || recordState == RecordState.OnStart) {
            return true;
        }
        return false;
    }

    public RecordState getRecordState() {
        return recordState;
    }

    public long getmRecordTime() {
        return mRecordTime;
    }

    public RecorderContract.RecorderCallback getRecorderCallback() {
        return recorderCallback;
    }

    public String getOutFilePath() {
        return outFilePath;
    }

    public String getRecordType() {
        return recordType;
    }

    public int getRecordChannelCount() {
        return recordChannelCount;
    }

    public int getRecordBitrate() {
        return recordBitrate;
    }

    public int getRecordSampleRate() {
        return recordSampleRate;
    }

    public String getFilePath() {
        Log.e(TAG, dirPath + fileNamePath);
        // dirPath and fileNamePath are joined without a separator, so a custom dirPath needs a
        // trailing one, as DEFAULT_PATH has.
        return dirPath + fileNamePath;
    }

    public backParams<Boolean> getRecordServiceLiveBack() {
        return recordServiceLiveBack;
    }

    public backParams<Boolean> getSystemChangeForRecordChange() {
        return systemChangeForRecordChange;
    }

    //----------------------------------------------------用户配置录音参数----------------------------------------------------
    public MusicRecordClient setRecorderCallback(RecorderContract.RecorderCallback recorderCallback) {
        // Replaces the internal callback, and initRecordCallBack then leaves it in place.
        // recordState, the elapsed time and the output path are then updated only if the
        // replacement does so.
        this.recorderCallback = recorderCallback;
        return this;
    }

    /**
     * 设置录音类型
     */
    public MusicRecordClient setRecordType(RecordType recordType) {
        // Stores the enum's value, which startRecord uses as the file extension.
        this.recordType = recordType.getValue();
        return this;
    }

    /**
     * 录制的文件比特率
     */
    public MusicRecordClient setRecordBitrate(RecordBitrate recordBitrate) {
        this.recordBitrate = recordBitrate.getValue();
        return this;
    }

    /**
     * 录制采样率
     */
    public MusicRecordClient setRecordSampleRate(RecordSampleRate recordSampleRate) {
        this.recordSampleRate = recordSampleRate.getValue();
        return this;
    }

    /**
     * 设置通道数目
     */
    public MusicRecordClient setRecordChannelCount(RecordChannelCount recordChannelCount) {
        this.recordChannelCount = recordChannelCount.getValue();
        return this;
    }

    /**
     * 设置文件名，不设置则为当前时间为文件名
     */
    public MusicRecordClient setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * 设置文件路径
     */
    public MusicRecordClient setDirPath(String dirPath) {
        this.dirPath = dirPath;
        return this;
    }

    /**
     * 设置输出路径
     */
    public MusicRecordClient setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
        return this;
    }

    /**
     * 录制异常的回调
     */
    public MusicRecordClient setRecordErrorBack(backParams<String> recordErrorBack) {
        this.recordErrorBack = recordErrorBack;
        return this;
    }


    /**
     * 开始录制的回调
     */
    public MusicRecordClient setRecordOnStartBack(iBack recordOnStartBack) {
        this.recordOnStartBack = recordOnStartBack;
        return this;
    }


    //----控制录制

    /**
     * 开始录制
     */
    public MusicRecordClient startRecord() {
        // For example, fileName "memo" gives "memo." followed by recordType; with no name set,
        // "record" followed by System.currentTimeMillis() is used instead.
        if (TextUtils.isEmpty(fileName)) {
            //添加时间进入文件名称
            fileNamePath = "record" + System.currentTimeMillis() + "." + recordType;
        } else {
            fileNamePath = fileName + "." + recordType;
        }
        // Creates the empty target file and any missing directories before the service is told to
        // record.
        CommUtils.createFile(dirPath, fileNamePath);
        // Rebuilds the callbacks in case the client was never set up; an existing recorderCallback
        // is kept.
        initRecordCallBack();
        startRecordService();
        //开启录音
        RecordService.recordDo.postValue(0);
        return this;
    }


    public MusicRecordClient pauseRecord() {
        RecordService.recordDo.postValue(1);
        return this;
    }


    public MusicRecordClient stopRecord() {
        RecordService.recordDo.postValue(2);
        return this;
    }

    public MusicRecordClient resumeRecord() {
        RecordService.recordDo.postValue(3);
        return this;
    }

    /**
     * Registers a new receiver for new-video broadcasts of a video MIME type each time it runs;
     * mContext must already be set.
     */
    public void registerCameraStateReceiver() {
        CameraStateReceiver cameraStateReceiver = new CameraStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.camera.NEW_VIDEO");
        intentFilter.addAction("android.hardware.action.NEW_VIDEO");
        try {
            // addDataType throws a checked exception for a badly formed MIME type; it is only
            // printed, which leaves the filter without a data type.
            intentFilter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mContext.registerReceiver(cameraStateReceiver, intentFilter);
    }
}
