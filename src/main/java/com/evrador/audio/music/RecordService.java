/*
 * Runs audio recording as an Android service driven by integer commands posted to the static
 * recordDo event: 0 starts, 1 pauses, 2 stops and 3 resumes, all delegated to one AppRecorderImpl.
 * Format, file path, channel count, sample rate, bitrate and the client's callbacks are read from
 * MusicRecordClient.getService(). Recorder events come back through the RecorderCallback methods,
 * which forward them to that client callback. A thread started on each start command polls active
 * system recordings every 100 ms while serviceIsLive holds, pausing when another recording appears
 * and resuming when it ends. The service's own callbacks drive the LifecycleRegistry that the
 * command observer uses.
 */
package com.evrador.audio.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.evrador.audio.music.exception.AppException;
import com.evrador.audio.music.exception.RecordingOccupyException;
import com.evrador.audio.music.recorder.AmrRecorder;
import com.evrador.audio.music.recorder.AudioRecorder;
import com.evrador.audio.music.recorder.RecorderContract;
import com.evrador.audio.music.recorder.ThreeGpRecorder;
import com.evrador.audio.music.recorder.WavRecorder;
import com.evrador.audio.music.set.RecordType;
import com.evrador.audio.music.tool.AppRecorderImpl;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;

/**
 * Describe:应用录音
 */
public class RecordService extends Service implements LifecycleOwner, RecorderContract.RecorderCallback {
    //唯一标识
    private static final String TAG = "RecordService";


    //事件
    public static RecordLiveEvent<Integer> recordDo = new RecordLiveEvent<>();

    //生命周期
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    //相关业务
    private AppRecorderImpl appRecorder;
    /**
     * Set when the polling thread starts; getSystemMICNum fetches its own AudioManager on each
     * call instead of reading this field.
     */
    private AudioManager audioManager;

    //原有的录制状态
    private boolean oldRecordingState = false;

    //服务是否存活标识
    private boolean serviceIsLive = false;

    //录制被占用的对象
    private RecordOccupyBean recordOccupyBean = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // The live callback is optional; with none registered, only the local flag changes.
        if (MusicRecordClient.getService().getRecordServiceLiveBack() != null)
            MusicRecordClient.getService().getRecordServiceLiveBack().back(true);
        // Must be true before onStartCommand launches the polling thread, or that thread's loop
        // exits at once.
        serviceIsLive = true;
    }

    /**
     * Each start command registers the command observer and starts a new polling thread through
     * initParams; the result is the base Service default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        Log.e(TAG, "onStartCommand");
        // ON_START moves the registry to STARTED before the observer in initParams is attached
        // with this service as owner.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        initNotification();
        initParams();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Codes outside 0 to 3 match no case and are ignored.
        recordDo.observe(this, integer -> {
            switch (integer) {
                case 0:    //开始录制
                    startRecording();
                    break;

                case 1:    //录制暂停
                    pauseRecording();
                    break;

                case 2:    //录制停止
                    stopRecording();
                    break;

                case 3:    //录制恢复
                    resumeRecording();
                    break;
            }
        });
        Log.e(TAG, "录制动作初始化");
        // Started after the observer, so the polling thread can pause and resume a recorder that a
        // command creates.
        checkMICState();
    }


    /**
     * 初始化通知
     */
    private void initNotification() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (MusicRecordClient.getService().getRecordServiceLiveBack() != null)
            MusicRecordClient.getService().getRecordServiceLiveBack().back(false);
        // Clearing the flag ends the polling loop in checkMICState once its current sleep of up to
        // 100 ms is over.
        serviceIsLive = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        // Binding only moves the lifecycle to RESUMED; returning null gives clients no binder, so
        // they must drive the service through recordDo.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind");
        // The base onUnbind returns false, so onRebind is not called on a later bind.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        return super.onUnbind(intent);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // A start while a recorder exists is treated as a resume. Otherwise the microphone is
        // checked, then a recorder for the configured format is created and started. Any exception
        // is only printed.
        Log.e("录制动作", "开始");
        try {
            if (appRecorder != null){
                appRecorder.resumeRecording();
                return;
            }

            // A microphone already in use (getSystemMICNum returns 1 or more) is reported to the
            // client as RecordingOccupyException, and no recorder is created.
            if (getSystemMICNum() >=1){
                //录制被占用
                if (MusicRecordClient.getService().getRecorderCallback() != null){
                    // Below Android N getSystemMICNum returns -1, so this check never blocks a
                    // start there.
                    MusicRecordClient.getService().getRecorderCallback().onError(new RecordingOccupyException());
                }
                return;
            }

            // The configured format string is compared with each RecordType value in turn: AMR,
            // M4A (served by AudioRecorder), WAV, then 3GP.
            if (MusicRecordClient.getService().getRecordType().equals(RecordType.FORMAT_AMR.getValue())){
                appRecorder = AppRecorderImpl.getInstance(AmrRecorder.getInstance());
            }else if (MusicRecordClient.getService().getRecordType().equals(RecordType.FORMAT_M4A.getValue())){
                appRecorder = AppRecorderImpl.getInstance(AudioRecorder.getInstance());
            }else if (MusicRecordClient.getService().getRecordType().equals(RecordType.FORMAT_WAV.getValue())){
                appRecorder = AppRecorderImpl.getInstance(WavRecorder.getInstance());
            }else if (MusicRecordClient.getService().getRecordType().equals(RecordType.FORMAT_3GP.getValue())){
                appRecorder = AppRecorderImpl.getInstance(ThreeGpRecorder.getInstance());
            }

            // The callback is set before starting, so onStartRecord and all later events from this
            // recorder reach the service.
            appRecorder.setRecorderCallBack(this);
            // Output path, channel count, sample rate and bitrate come from the client's settings
            // as they are at this moment.
            appRecorder.startRecording(MusicRecordClient.getService().getFilePath(),
                    MusicRecordClient.getService().getRecordChannelCount(),
                    MusicRecordClient.getService().getRecordSampleRate(),
                    MusicRecordClient.getService().getRecordBitrate());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 暂停录制
     */
    private void pauseRecording() {
        // With no recorder the command is ignored; checkMic also calls this when another recording
        // takes the microphone.
        Log.e("录制动作", "暂停");
        if (appRecorder == null) return;
        appRecorder.pauseRecording();
    }

    /**
     * 结束录制
     */
    private void stopRecording() {
        Log.e("录制动作", "停止");
        // appRecorder is not cleared here; that happens when the recorder reports back through
        // onStopRecord.
        if (appRecorder == null) return;
        appRecorder.stopRecording();
    }


    /**
     * 继续录制
     */
    private void resumeRecording() {
        Log.e("录制动作", "重启");
        // Serves command 3, and through startRecording it also serves command 0 when a recorder
        // already exists.
        if (appRecorder == null) return;
        appRecorder.resumeRecording();
    }


    @Override
    public void onStartRecord(File file) {
        // Each recorder event goes to the client's RecorderCallback only when one is registered;
        // otherwise it is dropped.
        if (MusicRecordClient.getService().getRecorderCallback() != null) {
            MusicRecordClient.getService().getRecorderCallback().onStartRecord(file);
        }
    }

    @Override
    public void onPauseRecord() {
        if (MusicRecordClient.getService().getRecorderCallback() != null) {
            MusicRecordClient.getService().getRecorderCallback().onPauseRecord();
        }
    }

    @Override
    public void onResumeRecord() {
        if (MusicRecordClient.getService().getRecorderCallback() != null) {
            MusicRecordClient.getService().getRecorderCallback().onResumeRecord();
        }
    }

    @Override
    public void onRecordProgress(long mills, int amp) {
        if (MusicRecordClient.getService().getRecorderCallback() != null) {
            MusicRecordClient.getService().getRecorderCallback().onRecordProgress(mills, amp);
        }
    }

    @Override
    public void onStopRecord(File file) {
        // Cleared first, so a later start command builds a new recorder instead of resuming the
        // stopped one.
        appRecorder = null;
        if (file != null) {
            String filePath = file.getAbsolutePath();
            // The absolute path is saved on the client before the client is notified, so it can be
            // read inside the client's onStopRecord; a null file leaves the saved path unchanged.
            MusicRecordClient.getService().setOutFilePath(filePath);
        }
        if (MusicRecordClient.getService().getRecorderCallback() != null) {
            MusicRecordClient.getService().getRecorderCallback().onStopRecord(file);
        }
    }

    @Override
    public void onError(AppException throwable) {
        // An error also ends the session, so the next start creates a new recorder.
        appRecorder = null;
        if (MusicRecordClient.getService().getRecorderCallback() != null) {
            MusicRecordClient.getService().getRecorderCallback().onError(throwable);
        }
    }


    //检查麦克风的状态
    private void checkMICState() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // An interrupt is only printed and the loop continues; only serviceIsLive turning false
        // ends it.
        new Thread(() -> {
            while (serviceIsLive) {
                checkMic();
                try {
                   Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Pauses this recording when the system reports more than one active recording, and resumes it
     * when the count returns to exactly one. recordOccupyBean is non-null while such a pause is
     * pending, and it holds whether recording was running when the pause began. Example: recording
     * at count 1, another app starts, count 2: the bean saves true and the recorder pauses. When
     * the count drops to 1, it resumes and the bean is cleared. If the user had already paused,
     * the bean saves false and nothing resumes.
     */
    private void checkMic() {
        // With no session there is nothing to watch.
        if (appRecorder == null) return;
        int numc =  getSystemMICNum();
        //当前无法检测数值
        if (numc == -1) return;
        //麦克风被占用
        if (numc > 1) {
            // Only the first poll of an occupation creates the bean, so later polls at 2 or more
            // cannot overwrite the saved state with the paused one.
            if (recordOccupyBean == null) {
                //暂停该录制 在恢复的时候.根据保存的录制状态确定是否需要恢复录制
                recordOccupyBean = new RecordOccupyBean(appRecorder.isRecording());
                if (appRecorder.isRecording()) {
                    //没有被暂停的时候才需要暂停录制.否则会导致上次的自定义暂停被重置
                    Log.e(TAG, "麦克风通道被占用,已停止录音");
                    pauseRecording();
                }
            }

        } else if (numc == 1) {
            //麦克风不被占用了.恢复录制通道
            if (recordOccupyBean != null) {
                //录制被占用中
                if (recordOccupyBean.isRecordState()) {
                    Log.e(TAG, "麦克风通道恢复,已恢复录音");
                    //原来录制着进入该方法.证明被占用了
                    resumeRecording();
                }
                // Cleared even when nothing was resumed, so a later occupation is handled afresh;
                // a count of 0 leaves the bean in place.
                recordOccupyBean = null;
            }
        }
    }


    //返回正在使用麦克风的录制数,N 以下的设备无法检测时返回-1
    private  int getSystemMICNum() {
        // Stays 0 if the query throws, which callers read as no active recording.
        int num = 0;
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // On API 24 (N) and above, this counts the recording sessions currently active on the
            // device; below N the value is -1.
            num = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? audioManager.getActiveRecordingConfigurations().size() : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

}
