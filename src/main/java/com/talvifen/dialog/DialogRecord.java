/*
 * Shows a bottom dialog that records audio through the MusicRecordClient service and hands the
 * finished recording back as a RecordInfoModel. Button clicks in onClick ask the service to start,
 * pause, resume or stop. The recorder callback then updates recordState, the elapsed time and the
 * microphone level image, so the UI follows what the service reports rather than the click itself.
 * Pressing OK sets isNeedResultPath and stops the service, and only then does onStopRecord build
 * the result, call backOk, dismiss and reset. Cancel calls backCancel and dismisses, and the state
 * fields are shared between the click handlers and the callback.
 */
package com.talvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.RecordInfoModel;
import com.talvifen.dialog.adapter.ActionSheetRAdapter;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.TimeUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.hjq.toast.ToastClient;
import com.evrador.audio.music.MusicRecordClient;
import com.evrador.audio.music.exception.AppException;
import com.evrador.audio.music.exception.RecordingOccupyException;
import com.evrador.audio.music.recorder.RecorderContract;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import torbetro.yongsheng.com.R;

public class DialogRecord {
    private Context mContext;
    private Dialog dialog;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.image_mic)
    ImageView imageMic;
    @BindView(R.id.btn_record_state)
    Button btnRecordState;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.btn_record_cancel)
    Button btnRecordCancel;
    @BindView(R.id.btn_record_ok)
    Button btnRecordOk;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;

    private List<String> dataList;
    private ActionSheetRAdapter actionSheetRAdapter;
    private IPubBack.backParams<RecordInfoModel> backOk;
    private IPubBack.iBack backCancel;
    private boolean isForceUpdate = false;

    /**
     * Elapsed recording time in milliseconds, as last reported by onRecordProgress. Zero means
     * nothing has been recorded yet, so the state button starts a new recording and OK behaves
     * like cancel.
     */
    private long mRecordTime = 0;

    /**
     * True while the service reports that it is recording. It selects the pause or play icon and
     * decides whether a state-button click pauses or continues.
     */
    private boolean recordState = false;

    /**
     * Microphone level on a 0 to 10 scale, derived from the amplitude in onRecordProgress.
     */
    private int mLevel = 0;

    /**
     * Set only by the OK button. It tells onStopRecord whether to deliver the file to backOk or
     * just return, because dismiss() also stops the recorder.
     */
    private boolean isNeedResultPath = false;

    /**
     * Recording limit in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, which is one day.
     */
    private long maxTime = 24 * 60 * 60 * 1000;

    /**
     * Name passed to the recorder for the output file and returned as the file id. It is empty
     * until startRecording generates one.
     */
    private String fileName = "";

    /**
     * Builds and binds the dialog at once, so the views are usable right after construction, even
     * before show().
     */
    public DialogRecord(Context context) {
        this.mContext = context;
        initView(mContext);
    }

    public DialogRecord setCancel(IPubBack.iBack backCancel) {
        this.backCancel = backCancel;
        return this;
    }


    public DialogRecord setBackOk(IPubBack.backParams<RecordInfoModel> backOk) {
        this.backOk = backOk;
        return this;
    }

    /**
     * When true, neither a back press nor a touch outside closes the dialog, leaving OK or Cancel
     * as the way out. initView has already applied the default of false, so this must be called
     * after construction to take effect.
     */
    public DialogRecord setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!this.isForceUpdate);
        return this;
    }

    /**
     * Order matters here. setContentView must run before ButterKnife.bind so the bound ids exist,
     * and binding must run before initData because resetParams writes to those views.
     */
    private void initView(Context context) {
        dialog = new Dialog(context, com.galtevik.scan.R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_record);
        Window dialogWindow = dialog.getWindow();
        // Anchors the dialog at the bottom of the screen, at full width with wrapped height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupAnimation);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!isForceUpdate);
        ButterKnife.bind(this, dialog);//绑定对话框中的控件
        initData();
    }

    private void initData() {
        resetParams();
    }

    /**
     * Redraws the button, the hint text and the animation from recordState. The hint is the start
     * text when mRecordTime is zero and the continue text otherwise. The recorder callbacks set
     * recordState first and then call this.
     */
    public void setRecordState() {
        if (!recordState) {
            btnRecordState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_record_play));
            if (mRecordTime == 0) {
                tvState.setText("点击开始");
            } else {
                tvState.setText("点击继续");
            }
            recordState = false;
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
        } else {
            btnRecordState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_record_pause));
            tvState.setText("点击暂停");
            recordState = true;
            if (!lottieAnimationView.isAnimating()) {
                lottieAnimationView.playAnimation();
            }
        }
    }

    /**
     * Shows elapsed whole seconds, truncated; for example, 65,432 ms becomes 65 before it reaches
     * TimeUtils.secToTime. INVISIBLE, unlike GONE, keeps the space reserved, so the layout does
     * not shift when the label appears.
     */
    private void setTvTime() {
        if (mRecordTime > 0) {
            tvRecordTime.setVisibility(View.VISIBLE);
            String recordTimeString = "正在录制  " + TimeUtils.secToTime((int) (mRecordTime / 1000));
            tvRecordTime.setText(recordTimeString);
        } else {
            tvRecordTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks one of six level images, where levels 4 to 6 share one image and 7 to 9 share another.
     * A level of 10 or more matches no branch, so the previous image stays.
     */
    private void setMicLevel() {
        if (mLevel < 1) {
            imageMic.setImageResource(R.mipmap.ic_record_level0);
        } else if (mLevel < 2) {
            imageMic.setImageResource(R.mipmap.ic_record_level1);
        } else if (mLevel < 3) {
            imageMic.setImageResource(R.mipmap.ic_record_level2);
        } else if (mLevel < 4) {
            imageMic.setImageResource(R.mipmap.ic_record_level3);
        } else if (mLevel < 7) {
            imageMic.setImageResource(R.mipmap.ic_record_level4);
        } else if (mLevel < 10) {
            imageMic.setImageResource(R.mipmap.ic_record_level5);
        }
    }

    /**
     * Only asks the service to pause; the button changes when onPauseRecord fires.
     */
    private void onPause() {
        MusicRecordClient.getService().pauseRecord();
    }

    /**
     * A non-zero elapsed time means a session exists to resume. Otherwise a new recording starts
     * with a fresh file name.
     */
    private void onPlay() {
        if (mRecordTime != 0) {
            MusicRecordClient.getService().resumeRecord();
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        String dirPath = QPIConstants.getFileDir() + "/"; // 媒体文件存储路径

        // The timestamp appears only in the log; the file is actually named with fileName, set
        // below.
        NetWorkLogUtil.logE("Method:recording", "dirPath:" + dirPath + "    " + "fileName:" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        fileName = PublicFunctions.getUUID();
        // Each start sets up the shared service again with this dialog's directory, file name and
        // callback, so progress and stop events from this session reach this instance.
        MusicRecordClient.getService()
                .init(QPIApplication.getQPIApplication())
                .setDirPath(dirPath)
                .setFileName(fileName)
                .setRecorderCallback(new RecorderContract.RecorderCallback() {
                    @Override
                    public void onStartRecord(File outputFile) {
                        // Clears any elapsed time before progress reports arrive for the new file.
                        mRecordTime = 0;
                        recordState = true;
                        setRecordState();
                    }

                    @Override
                    public void onPauseRecord() {
                        recordState = false;
                        setRecordState();
                    }

                    @Override
                    public void onResumeRecord() {
                        recordState = true;
                        setRecordState();
                    }

                    @Override
                    public void onRecordProgress(long mills, int amp) {
                        // mills is elapsed milliseconds and amp is the raw amplitude. 10 * amp /
                        // 32767 maps it onto 0 to 10 in integer steps; for example, amp 16000
                        // gives 160000 / 32767 = 4, which selects the level-4 image.
                        mRecordTime = mills;
                        mLevel = 10 * amp / 32767;

                        setTvTime();
                        setMicLevel();
                        // Stops once the next millisecond would reach maxTime. mRecordTime is
                        // non-zero here, so stopMediaRecord stops the service instead of
                        // cancelling, and onStopRecord delivers a result only if OK had already
                        // set isNeedResultPath.
                        if ((mills + 1) >= maxTime) {
                            ToastUtils.showToast("已超过最大录制时长");
                            stopMediaRecord();
                        }
                    }

                    @Override
                    public void onStopRecord(File outputFile) {
                        recordState = false;
                        setRecordState();
                        // Stops triggered by dismiss() or by cancel arrive with isNeedResultPath
                        // false and only reset the button.
                        if (!isNeedResultPath) {
                            return;
                        }
                        String path = "";
                        if (outputFile != null) {
                            path = outputFile.getAbsolutePath();
                        }
                        NetWorkLogUtil.logE("Method:stopMediaRecord", "录音结束文件路径:" + path);
                        // Passes the path, the duration in whole seconds and the file id to
                        // backOk. With no output file, the user sees a toast and backCancel runs
                        // instead.
                        if (!TextUtils.isEmpty(path)) {
                            RecordInfoModel recordInfoModel = new RecordInfoModel();
                            recordInfoModel.setPath(path);
                            recordInfoModel.setTime((int) (mRecordTime / 1000));
                            recordInfoModel.setFileId(fileName);
                            if (backOk != null) {
                                backOk.back(recordInfoModel);
                            }
                        } else {
                            ToastUtils.showToast("录音文件不存在");
                            if (backCancel != null) {
                                backCancel.back();
                            }
                        }

                        // resetParams runs after dismiss so the dialog reopens in its initial
                        // state with isNeedResultPath cleared.
                        dismiss();
                        resetParams();
                    }

                    @Override
                    public void onError(AppException exception) {
                        // A RecordingOccupyException means the microphone is busy and gets its own
                        // message; any other error gets a general one. In both cases the button
                        // returns to its play state.
                        ToastUtils.showToast(exception instanceof RecordingOccupyException ? "麦克风被占用！" : "录音发生错误！");
                        recordState = false;
                        setRecordState();
                    }
                })
                .startRecord();
    }

    /**
     * Returns every recording field to its initial value and redraws the button and time label. It
     * runs at construction and after a delivered or failed result.
     */
    private void resetParams() {
        mRecordTime = 0;
        mLevel = 0;
        isNeedResultPath = false;
        recordState = false;
        fileName = "";
        setRecordState();
        setTvTime();
    }


    /**
     * With zero elapsed time there is no audio to keep, so OK acts like cancel. Otherwise the
     * service stop leads to onStopRecord, which handles the result.
     */
    private void stopMediaRecord() {
        if (mRecordTime == 0) {
            isNeedResultPath = false;
            cancelRecord();
        } else {
            MusicRecordClient.getService().stopRecord();
        }
    }

    /**
     * Runs backCancel before dismissing. dismiss also stops the recorder, whose stop callback
     * returns early because isNeedResultPath is false.
     */
    private void cancelRecord() {
        if (backCancel != null) {
            backCancel.back();
        }
        dismiss();
    }

    /**
     * Does nothing if the dialog is already showing, so repeated calls do not stack windows.
     * Exceptions from show are printed and not rethrown.
     */
    public DialogRecord show() {
        try {
            if (mContext == null) {
                return this;
            }
            if (dialog == null) {
                return this;
            }
            if (dialog.isShowing()) {
                return this;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stops the recorder first, whether or not it is recording, so closing the dialog also ends
     * any active recording. The mContext check guards only the dismiss call.
     */
    public DialogRecord dismiss() {
        MusicRecordClient.getService().stopRecord();
        try {
            if (mContext == null) {
                return this;
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A click that AntiShake flags as a repeat is only recorded by the analytics helper and does
     * nothing else. Other clicks are dispatched by id and tracked afterwards.
     */
    @OnClick({R.id.btn_record_state, R.id.btn_record_ok, R.id.btn_record_cancel})
    public void onClick(View view) {
        if (AntiShake.check(view.getId())) {        //判断是否多次点击
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.btn_record_state:
                // recordState decides the action: pause while recording, otherwise continue or
                // start through onPlay.
                if (recordState) {
                    onPause();
                } else {
                    onPlay();
                }
                break;
            case R.id.btn_record_ok:
                isNeedResultPath = true;
                stopMediaRecord();
                break;
            case R.id.btn_record_cancel:
                isNeedResultPath = false;
                cancelRecord();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Requests microphone and storage access and shows an explanatory banner. back runs only when
     * the client reports Granted. A permanent denial opens a settings prompt whose callback shows
     * a retry toast, and any other status does nothing.
     */
    public static void checkPermission(Activity mActivity, IPubBack.iBack back) {
        new XPermissionClient(mActivity)
                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_record_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_record_content))
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{
                        "android.permission.RECORD_AUDIO",
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                }, new XPermissionClient.PermissionBack() {
                    @Override
                    public void back(XPermissionClient.PermissionStatus status, List<String>... permissions) {
                        if (status == XPermissionClient.PermissionStatus.Granted) {
                            if (back != null) {
                                back.back();
                            }
                        } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            XPermissionClient.startAppPermissionSetDialog("录音和文件", QPIApplication.getApplication().getString(R.string.str_record_content), mActivity, new IPubBack.iBack() {
                                @Override
                                public void back() {
                                    ToastClient.getClient().show("请重新尝试");
                                }
                            });
                        }
                    }

                    @Override
                    public void pre() {

                    }
                });
    }
}
