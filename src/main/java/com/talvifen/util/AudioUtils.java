/*
 * Wraps microphone recording and related checks, keeping recording state in the MusicRecordClient
 * service. startMediaRecord asks for permissions and then calls recording, which starts a
 * recording named by timestamp. On start it shows the floating indicator and reports the file path
 * through the callback; on error it hides the indicator and reports an empty string.
 * stopMediaRecord must follow a start: it stops the service, hides the indicator and packs the
 * path and whole seconds into a RecordInfoModel. The other helpers read a file's duration, count
 * active recording sessions, try to open the microphone and log its mute state.
 */
package com.talvifen.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.client.floatview.AudioFloatClient;
import com.talvifen.data.model.RecordInfoModel;
import com.talvifen.dialog.DialogRecord;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.hjq.toast.ToastClient;
import com.evrador.audio.music.MusicRecordClient;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类功能描述——AudioUtils
 */
public class AudioUtils {
    /**
     * 语音录制
     *
     * @param activity
     * @param isStart
     */
    public static void startMediaRecord(Activity activity, IPubBack.backParams<String> isStart) {
        // Both permissions are requested together, and the callback receives a single boolean that
        // chooses between starting and reporting an empty path.
        new XCheckPermissionUtils(activity).checkPermission(new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                },
                is -> {
                    if (is) {
                        recording(activity, isStart);
                    } else {
                        // An empty string tells the caller that recording did not start.
                        isStart.back("");
                    }
                });
    }

    /**
     * 语音录制
     *
     * @param isStart
     */
    private static void recording(Activity activity, IPubBack.backParams<String> isStart) {
        // If the service is already recording, its current path is returned and no second
        // recording is started.
        if (MusicRecordClient.getService().isRecording()) {
            isStart.back(MusicRecordClient.getService().getFilePath());
            return;
        }
        String strDirPath = QPIConstants.getFileDir() + "/";
        // The yyyyMMdd_HHmmss pattern gives a name with one-second resolution, so two starts in
        // the same second produce the same file name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strFileName = df.format(new Date());
        NetWorkLogUtil.logE("Method:recording", "dirPath:" + strDirPath + "    fileName:" + strFileName);
        MusicRecordClient.getService().init(QPIApplication.getQPIApplication())
                .setDirPath(strDirPath)
                .setFileName(strFileName)
                .setRecordOnStartBack(() -> {
                    //开启悬浮的录音状态
                    AudioFloatClient.getService().showNew(activity);
                    // The path given to the caller is built here from the directory, the timestamp
                    // name and the ".amr" suffix, not read back from the service.
                    isStart.back(strDirPath + strFileName + ".amr");
                })
                .setRecordErrorBack(errorPath -> {
                    NetWorkLogUtil.logE("录音出错 路径为：" + errorPath);
                    NetWorkLogUtil.logE("录音出错 路径为 strDirPath：" + strDirPath);
                    NetWorkLogUtil.logE("录音出错 路径为 strFileName：" + strFileName);
                    ToastUtils.showToast(errorPath);
                    //结束悬浮的录音状态
                    AudioFloatClient.getService().hintNew();
                    // A failed start is reported with an empty string, the same as a permission
                    // denial.
                    isStart.back("");
                })
                .startRecord();
    }

    /**
     * 停止语音录制
     */
    public static RecordInfoModel stopMediaRecord() {
        // The recording is stopped before the path and recorded time are read from the service.
        MusicRecordClient.getService().stopRecord();
        //结束悬浮的录音状态
        AudioFloatClient.getService().hintNew();
        String path = MusicRecordClient.getService().getFilePath();
        NetWorkLogUtil.logE("Method:stopMediaRecord", "录音结束文件路径:" + path);
        RecordInfoModel recordInfoModel = null;
        // When the service reports no path, null is returned, so callers must handle null.
        if (!TextUtils.isEmpty(path)) {
            recordInfoModel = new RecordInfoModel();
            recordInfoModel.setPath(path);
            // Integer division truncates the recorded time, so 2999 gives 2.
            recordInfoModel.setTime((int) (MusicRecordClient.getService().getmRecordTime() / 1000));
        }
        return recordInfoModel;
    }

    /**
     * 展示自定义的录音弹窗
     *
     * @param context
     * @param backRecordResult
     */
    public static void showRecordDialog(Activity context, IPubBack.backParams<RecordInfoModel> backRecordResult) {
        // Cancelling only logs and never calls backRecordResult; only the OK callback passes a
        // result on.
        DialogRecord dialogFinal = new DialogRecord(context);
        dialogFinal.setCancel(new IPubBack.iBack() {
            @Override
            public void back() {
                NetWorkLogUtil.logE("录音取消");
            }
        }).setBackOk((recordInfoModel) -> {
            NetWorkLogUtil.logE("录音完成");
            if (recordInfoModel != null) {
                NetWorkLogUtil.logE("录音返回结果", AppSetUtils.getGsonStr(recordInfoModel));
            }
            // The result is forwarded even when it is null.
            backRecordResult.back(recordInfoModel);
        });
        dialogFinal.show();
    }

    /**
     * 获取录音文件时长
     *
     * @param filePath
     * @return
     */
    public static long getRecordTime(String filePath) {
        // The value stays 0 when the file cannot be opened or prepared.
        long time = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // Integer division truncates the duration, so 4500 gives 4.
            time = mediaPlayer.getDuration() / 1000;
            NetWorkLogUtil.logE("获取到的本地录音时长", String.valueOf(time));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the player on both the success path and the IOException
            // path.
            mediaPlayer.release();
        }
        return time;
    }

    /**
     * 获取系统麦克风的使用情况  只适用N 以上的设备
     *
     * @param context
     * @return
     */
    public static int getSystemMICNum(Context context) {
        int num;
        try {
            // Below API N the method returns -1, while a missing AudioManager or an exception
            // returns 0, so 0 does not always mean no recordings.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    return 0;
                }
                List<AudioRecordingConfiguration> activeRecordingConfigurations = audioManager.getActiveRecordingConfigurations();
                // The count is the number of recording sessions currently active on the device.
                num = activeRecordingConfigurations.size();
            } else {
                num = -1;
            }
        } catch (Exception e) {
            ToastClient.getClient().show("获取麦克风使用数 Error" +
                    "当前麦克风占用数为0个" + ",ErrorInfo:" + e.getMessage());
            NetWorkLogUtil.logE("获取麦克风使用数 Error", "0" + "  E:" + e.getMessage());
            e.printStackTrace();
            // Any exception is reported by toast and log and then returns 0.
            return 0;
        }
        // Every successful call shows the count in a toast as well as logging it.
        ToastClient.getClient().show("获取麦克风使用数" +
                ":" +
                "当前麦克风占用数为" + num + "个");
        NetWorkLogUtil.logE("获取麦克风使用数", num + "");
        return num;
    }

    /**
     * 判断微信或者其他软件占用了麦克风，无论是语音还是视频
     */
    public static boolean isMicOccupied() {
        boolean result = false;
        int recordStatus;
        //获取缓冲数据大小
        int audioDataSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioDataSize);
        try {
            // If another client holds the microphone, the state read next is not RECORDING.
            audioRecord.startRecording();
            recordStatus = audioRecord.getRecordingState();
            // When recording succeeds, the microphone is free, so it is stopped and released
            // before false is returned.
            if (recordStatus == AudioRecord.RECORDSTATE_RECORDING) {
                result = false;
                audioRecord.stop();
                audioRecord.release();
                ToastClient.getClient().show("麦克风是否被占用:" + result);
                return result;
            } else {
                result = true;
            }
            ToastClient.getClient().show("麦克风是否被占用:" + result);
            // In the busy case the recorder is only released, because it never entered the
            // recording state.
            audioRecord.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ToastClient.getClient().show("麦克风是否被占用" +
                    " true" + " e:" + e.getMessage());
            // An IllegalStateException while starting is also treated as an occupied microphone.
            return true;
        }
        return result;
    }

    /**
     * 麦克风是否静音
     *
     * @param context
     */
    public static void micMuteTest(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The mute flag is only shown in a toast and logged; the method returns nothing.
        boolean mute = audioManager.isMicrophoneMute();
        ToastClient.getClient().show("麦克风是否开启器：" + mute);
        if (mute) {
            // Microphone is muted by other app
            NetWorkLogUtil.logE("Microphone", "Microphone is muted by other app");
        } else {
            // Microphone is not muted
            NetWorkLogUtil.logE("Microphone", "Microphone is not muted");
        }
    }
}
