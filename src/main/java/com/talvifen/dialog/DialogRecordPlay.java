/*
 * Plays an audio file from a path in a centered dialog, with a play/pause button, elapsed and
 * total time labels, and a seek bar scaled from 0 to 100 percent. setPath must be called before
 * show(), because show() prepares the MediaPlayer from that path at once. While playing, an
 * RxJavaTimerCall keeps calling setTvTime to advance the labels and the seek bar; pausing,
 * completion or stopping ends it. Any dismissal reaches the dismiss listener, which stops and
 * releases the player and resets state.
 */
package com.talvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.IPubBack;
import com.talvifen.util.TimeUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.hjq.toast.ToastClient;
import com.evrador.audio.music.MusicRecordClient;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.util.List;

import torbetro.yongsheng.com.R;

public class DialogRecordPlay {
    private Context mContext;
    private Dialog dialog;
    @BindView(com.beizi.ad.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_record_start_time)
    TextView tvRecordStartTime;
    @BindView(R.id.tv_record_end_time)
    TextView tvRecordEndTime;

    @BindView(R.id.btn_record_state)
    Button btnRecordState;
    @BindView(R.id.previewSeekBar)
    SeekBar previewSeekBar;

    private boolean isForceUpdate = false;

    /**
     * True while playback should be running. It picks the pause or play icon and what a button
     * click does.
     */
    private boolean playState = false;

    private String path = "";
    /**
     * Null whenever no prepared player exists. onPrePare creates one, and resetParams drops the
     * reference after callers have released it.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Non-null only while the progress timer runs, which stops startPlayTime from starting a
     * second one.
     */
    private RxJavaTimerCall rxJavaTimerCall;

    public DialogRecordPlay(Context context) {
        this.mContext = context;
        initView(mContext);
    }


    public DialogRecordPlay setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!this.isForceUpdate);
        return this;
    }

    /**
     * Takes effect only for a player created afterwards; an already prepared player keeps its old
     * source.
     */
    public void setPath(String filePath) {
        this.path = filePath;
    }

    private void initView(Context context) {
        dialog = new Dialog(context, com.galtevik.scan.R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_record_play);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.PopupAnimation);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!isForceUpdate);
        // Ties the player's lifetime to the dialog: a back press, an outside touch or dismiss()
        // all stop and release it here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onPlayStop();
            }
        });
        ButterKnife.bind(this, dialog);//绑定对话框中的控件
        initData();
    }

    private void initData() {
        // Runs while mediaPlayer is still null, so the bar and the elapsed label start at zero.
        resetParams();
        previewSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.seek_thumb));
        previewSeekBar.setProgress(0);
        // The range 0 to 100 makes progress a percentage of the track duration.
        previewSeekBar.setMax(100);
        previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                NetWorkLogUtil.logE("onProgressChanged", "progress" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                NetWorkLogUtil.logE("onStartTrackingTouch", "progress" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                NetWorkLogUtil.logE("onStopTrackingTouch", "progress" + seekBar.getProgress());
                // Seeking happens only when the finger lifts, not during the drag. For example,
                // progress 40 on a 90,000 ms track seeks to 90000 * 40 / 100 = 36,000 ms. With no
                // player the thumb moves but nothing seeks.
                int progress = seekBar.getProgress();
                if (mediaPlayer != null) {
                    int position = (mediaPlayer.getDuration() * progress) / 100;
                    mediaPlayer.seekTo(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Redraws only the button icon from playState.
     */
    public void setRecordState() {
        if (!playState) {
            btnRecordState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_record_play));
            playState = false;
        } else {
            btnRecordState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_record_pause));
            playState = true;
        }
    }

    /**
     * Reads the position and duration in milliseconds. The labels show whole seconds and the bar
     * shows the integer percentage; for example, 36,000 of 90,000 ms gives 40. Without a player,
     * only the elapsed label and the bar are zeroed, and the total label keeps its last text.
     */
    private void setTvTime() {
        if (mediaPlayer != null) {
            int mCurrentTime = mediaPlayer.getCurrentPosition(); // 获取当前播放时间
            int mDurationTime = mediaPlayer.getDuration(); // 获取当前音频(视频)总时间

            NetWorkLogUtil.logE("mCurrentTime：" + mCurrentTime);
            NetWorkLogUtil.logE("mDurationTime：" + mDurationTime);
            tvRecordStartTime.setText(TimeUtils.secToTime((mCurrentTime / 1000)));
            tvRecordEndTime.setText(TimeUtils.secToTime((mDurationTime / 1000)));

            int value = (mCurrentTime * 100) / mDurationTime;
            previewSeekBar.setProgress(value);
        } else {
            tvRecordStartTime.setText(TimeUtils.secToTime(0));
            previewSeekBar.setProgress(0);
        }
    }

    /**
     * Creates a player from path and prepares it before returning. On IOException the player is
     * released and the field set back to null, so callers check for null afterwards.
     */
    private void onPrePare() {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();//缓冲
                // On natural completion the timer stops and the player is released. resetParams
                // then clears the field, so the next play prepares a new player from the start.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlayTime();
                        mp.release();
                        resetParams();
                    }
                });
                setTvTime();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void onPlay() {
        // playState is set first so setRecordState shows the pause icon. Preparation is tried
        // again here because completion or a stop leaves mediaPlayer null.
        playState = true;
        if (mediaPlayer == null) {
            onPrePare();
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();// 开始播放
        }
        setRecordState();
        startPlayTime();
    }

    /**
     * Called from the dialog's dismiss listener, so closing the dialog ends playback.
     */
    private void onPlayStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();// 停止播放
            mediaPlayer.release();
        }
        // The player is released and its reference dropped, and the timer is cleared.
        stopPlayTime();
        resetParams();
    }

    private void onPause() {
        // The timer stops only if the player was actually playing, but the icon changes either
        // way.
        playState = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();// 暂停播放
                stopPlayTime();
            }
        }
        setRecordState();
    }

    /**
     * Drops the player reference without releasing it, so each caller holding a live player
     * releases it first.
     */
    private void resetParams() {
        playState = false;
        mediaPlayer = null;
        setRecordState();
        setTvTime();
    }


    /**
     * Starts a repeating task that calls setTvTime, with setmTime(1) as its timing setting.
     * Because of the null check, a second play without a stop reuses the running timer.
     */
    private void startPlayTime() {
        if (rxJavaTimerCall == null) {
            rxJavaTimerCall = new RxJavaTimerCall() {
                @Override
                public void doTask() {
                    setTvTime();
                }
            };
            rxJavaTimerCall.setmTime(1);
            rxJavaTimerCall.start();
        }
    }

    private void stopPlayTime() {
        if (rxJavaTimerCall != null) {
            rxJavaTimerCall.stop();
            // Clearing the field lets the next startPlayTime create a new timer.
            rxJavaTimerCall = null;
        }
    }

    public DialogRecordPlay show() {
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
            // Prepares right after showing so the total time label is filled before the user
            // presses play. It does nothing if a player already exists.
            onPrePare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public DialogRecordPlay dismiss() {
        // Stops the shared recording service before closing. The dismissal then fires the listener
        // that stops playback.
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

    @OnClick(R.id.btn_record_state)
    public void onClick(View view) {
        // Repeat clicks flagged by AntiShake are only tracked; otherwise playState chooses between
        // pause and play.
        if (AntiShake.check(view.getId())) {        //判断是否多次点击
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view.getId() == R.id.btn_record_state) {
            if (playState) {
                onPause();
            } else {
                onPlay();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Requests storage access only. back runs only when the client reports Granted, a permanent
     * denial opens the settings prompt, and any other status does nothing.
     */
    public static void checkPermission(Activity mActivity, IPubBack.iBack back) {
        new XPermissionClient(mActivity)
                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_music_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_music_content))
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                }, new XPermissionClient.PermissionBack() {
                    @Override
                    public void back(XPermissionClient.PermissionStatus status, List<String>... permissions) {
                        if (status == XPermissionClient.PermissionStatus.Granted) {
                            if (back != null) {
                                back.back();
                            }
                        } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            XPermissionClient.startAppPermissionSetDialog("文件读写", QPIApplication.getApplication().getString(R.string.str_music_content), mActivity, new IPubBack.iBack() {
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
