/*
 * Full-screen dialog that shows the current track's name, time texts, progress and play state, and
 * turns taps and seek-bar releases into calls on MusicPlayClient.getService(). init wires every
 * button to onClick, fills the texts once from the service and sets up the seek bar. onClick
 * switches on the tapped view id, and the seek listener forwards the released position. setSpeed
 * only swaps the speed button icon, so a caller must invoke it when the speed changes.
 */
package com.talvifen.client.floatview.custom;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.talvifen.base.BaseDialogView;
import com.talvifen.client.fsview.MusicEnFloatClient;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.DialogMusicePlayBinding;

/**
 * 音乐播放
 */

public class MusicPlayDialog extends BaseDialogView<DialogMusicePlayBinding> implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // When AntiShake.check flags this id, the tap is tracked but skips the switch, so rapid
        // repeat taps do not repeat an action.
        if (AntiShake.check(v.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.rey_back:
                dismiss();
                break;
            case R.id.rey_close: //关闭音乐悬浮窗
                // Closing stops the player service first, then hides the floating view, then
                // closes this dialog, so nothing is left playing behind it.
                MusicPlayClient.getService().onDestroy();
                MusicEnFloatClient.getService().hideFloat();
                dismiss();
                break;
            case R.id.rey_speed: //倍速播放
                MusicPlayClient.getService().showMusicSpeed(context);
                break;
            case R.id.btn_play:
                MusicPlayClient.getService().doMusic();
                break;
            case R.id.rey_pre:
                MusicPlayClient.getService().onPrePlay();
                break;
            case R.id.rey_next:
                MusicPlayClient.getService().onNextPlay();
                break;
            case R.id.rey_list:
                MusicPlayClient.getService().showMusicList(context);
                break;
        }
        // Accepted clicks are tracked here once, after handling, matching the single tracking call
        // on the rejected path.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void init() {
        // Centred and sized MATCH_PARENT both ways, so the dialog covers the whole window.
        setWinGravity(Gravity.CENTER)
                .setAnimation(R.style.PopupAnimation)
                .setWinLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        viewDataBinding.reyBack.setOnClickListener(this);
        viewDataBinding.reyClose.setOnClickListener(this);
        viewDataBinding.reyList.setOnClickListener(this);
        viewDataBinding.reySpeed.setOnClickListener(this);
        viewDataBinding.reyPre.setOnClickListener(this);
        viewDataBinding.reyNext.setOnClickListener(this);
        viewDataBinding.btnPlay.setOnClickListener(this);
        // These texts are read from the service once; nothing in this class refreshes them while
        // the dialog stays open.
        viewDataBinding.tvName.setText(MusicPlayClient.getService().getMusicName());
        viewDataBinding.tvTime.setText(MusicPlayClient.getService().getMusicCreateTime());
        viewDataBinding.tvTimeCurrent.setText(MusicPlayClient.getService().getMusicCurrentTime());
        viewDataBinding.tvTimeEnd.setText(MusicPlayClient.getService().getMusicDurationTime());
        // Shows the pause icon while the state is PLAYING and the play icon for any other state.
        viewDataBinding.btnPlay.setBackground(ContextCompat.getDrawable(context, MusicPlayClient.getService().getPlayState() == MusicPlayClient.PLAYSTATE.PLAYING ? R.mipmap.ic_music_pause : R.mipmap.ic_music_play));
        initSeekBar();
        // Routes every dismissal, including back-press and outside touch, through dismissFun.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissFun();
            }
        });
    }

    private void initSeekBar() {
        // With max 100 the bar is a percentage scale: a thumb released three quarters along gives
        // 75, which goes straight to seekMusic.
        viewDataBinding.previewSeekBar.setMax(100);
        viewDataBinding.previewSeekBar.setProgress(MusicPlayClient.getService().getProgress());
        viewDataBinding.previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only logs during a drag, so playback is not moved until the finger lifts.
                NetWorkLogUtil.logE("onProgressChanged", "progress" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                NetWorkLogUtil.logE("onStartTrackingTouch", "progress" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                NetWorkLogUtil.logE("onStopTrackingTouch", "progress" + seekBar.getProgress());
                int progress = seekBar.getProgress();
                // Seeks once on release with the final 0–100 value rather than on every
                // intermediate change.
                MusicPlayClient.getService().seekMusic(progress);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

            }
        });
    }

    /**
     * Maps each of the four speeds to its icon; any other value, including null, leaves the
     * current icon unchanged.
     */
    public void setSpeed(MusicPlayClient.PLAYSPEED speed) {
        if (speed == MusicPlayClient.PLAYSPEED.SPEED_0_5) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_0_5);
        } else if (speed == MusicPlayClient.PLAYSPEED.SPEED_1) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_1);
        } else if (speed == MusicPlayClient.PLAYSPEED.SPEED_1_5) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_1_5);
        } else if (speed == MusicPlayClient.PLAYSPEED.SPEED_2) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_2);
        }
    }

    @Override
    protected void dismissFun() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_musice_play;
    }

    /**
     * Nothing runs on show; the view state is all set in init.
     */
    @Override
    protected void showFun() {

    }
}
