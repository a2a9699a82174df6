/*
 * Plays a list of audio tracks in order through one Android MediaPlayer and reports its state to a
 * floating window and a dialog. Callers load a list with initData, then doMusic toggles play and
 * pause. onPlay picks the track at mPlayPosition, prepares a new player when none exists, and
 * starts a repeating timer that pushes time and progress to the dialog. The current track, player,
 * play state and speed are shared by all methods; when a track completes the next one starts, and
 * the last one is rewound to zero and paused. Speed and chapter choices come from list dialogs,
 * and the chosen speed is reapplied to every new player before it is prepared.
 */
package com.talvifen.client.floatview.custom;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.BaseDialogView;
import com.talvifen.base.CommonUtil;
import com.talvifen.net.bean.AiDetailsBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.TimeUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class MusicPlayClient {


    /**
     * Every play state change is posted here by setRecordState, so observers such as the floating
     * window see PLAYING or PAUSE without holding the dialog.
     */
    public static AppLiveEvent<PLAYSTATE> playStateEvent = new AppLiveEvent<>();

    private static MusicPlayClient getInstance() {
        return MusicePlayClientHolder.instance;
    }

    /**
     * Both accessors return the one instance held by the nested holder class, which is created
     * when that class is first loaded.
     */
    public static MusicPlayClient getService() {
        return getInstance();
    }

    private static class MusicePlayClientHolder {
        private static MusicPlayClient instance = new MusicPlayClient();
    }

    private static String TAG = "MusicePlayClient";

    private PLAYSTATE playState = PLAYSTATE.PAUSE;
    private PLAYSPEED playspeed = PLAYSPEED.SPEED_1;
    private MediaPlayer mediaPlayer = null;

    /**
     * Track the player was built from; null when nothing is loaded, and the getters below then
     * return "" or "--:--". onPlay sets it from musicPlayBeanList at mPlayPosition.
     */
    private MusicPlayBean musicPlayBean;
    private List<MusicPlayBean> musicPlayBeanList;
    /**
     * Index into musicPlayBeanList of the track onPlay will load. initData and onDestroy reset it
     * to 0, and setPlayPosition and the previous, next, chapter and completion paths move it.
     */
    public int mPlayPosition = 0;
    private MusicPlayMarkDialog musicPlayDialog;
    private DialogListChose dialogListChoseMusic;
    private DialogListChose dialogListChoseSpeed;
    /**
     * Labels in PLAYSPEED order, so index 0 is SPEED_0_5 through index 3 for SPEED_2; setSpeed and
     * getSpeed map between them by position.
     */
    private String[] speedStrDefault = new String[]{"0.5X", "1.0X", "1.5X", "2.0X"};

    /**
     * Score details shown by the next dialog from showMusicDialog; null makes it show the empty
     * score instead.
     */
    private List<AiDetailsBean> aiDetailsBeans = null;

    //设置数据源
    public MusicPlayClient initData(List<MusicPlayBean> musicPlayBeanList) {
        // Lists are compared by their Gson JSON text, so two lists with equal content count as the
        // same. In that case playback is only stopped, and the position, dialog and flags are
        // kept. A different list also clears the score details and flags, dismisses the dialog and
        // rewinds to the first track.
        if (this.musicPlayBeanList != null && musicPlayBeanList != null
                && AppSetUtils.getGsonStr(this.musicPlayBeanList).equals(AppSetUtils.getGsonStr(musicPlayBeanList))) {
            onPlayStop();
            NetWorkLogUtil.logE("数据源相同");
            return this;
        } else {
            NetWorkLogUtil.logE("数据源不相同");
        }
        aiDetailsBeans = null;
        isPress = false;
        isDown = false;
        this.musicPlayBeanList = musicPlayBeanList;
        onPlayStop();

        try {
            if (musicPlayDialog != null) {
                musicPlayDialog.dismiss();
                musicPlayDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPlayPosition = 0;
        return this;
    }

    public String getProjectId() {
        if (musicPlayBean == null) return "";
        return musicPlayBean.getProjectId();
    }

    public String getMorningConferenceId() {
        if (musicPlayBean == null) return "";
        return musicPlayBean.getMorningConferenceId();
    }


    public String getMusicName() {
        if (musicPlayBean == null) return "";
        return musicPlayBean.getName();
    }

    //会议开始时间
    public String getMusicCreateTime() {
        if (musicPlayBean == null) return "";
        return musicPlayBean.getDate();
    }

    //当前播放时间
    public String getMusicCurrentTime() {
        String strCurrentTime = "--:--";
        if (musicPlayBean == null) {
            return strCurrentTime;
        }
        if (musicPlayBean != null && mediaPlayer != null) {
            // The position is read in milliseconds and cut to whole seconds before formatting, so
            // 65400 ms gives 65 s.
            strCurrentTime = TimeUtils.secToTime(mediaPlayer.getCurrentPosition() / 1000);
            NetWorkLogUtil.logE("strCurrentTime:" + strCurrentTime);
        }
        return strCurrentTime;
    }

    //当前播放位置 S
    public int getMusicDurationTimeInt() {
        int strCurrentTime = 0;
        if (musicPlayBean == null) {
            return strCurrentTime;
        }
        if (musicPlayBean != null && mediaPlayer != null) {
            // Whole seconds of the current position, not the track length; 0 with no track or no
            // player.
            strCurrentTime = mediaPlayer.getCurrentPosition() / 1000;
        }
        return strCurrentTime;
    }

    //当前播放的总时间
    public String getMusicDurationTime() {
        String strDurationTime = "--:--";
        if (musicPlayBean == null) return strDurationTime;
        if (musicPlayBean != null && mediaPlayer != null) {
            // The player length in milliseconds, cut to whole seconds before formatting.
            strDurationTime = TimeUtils.secToTime(mediaPlayer.getDuration() / 1000);
            NetWorkLogUtil.logE("strDurationTime:" + strDurationTime);
        }
        return strDurationTime;
    }


    public int getProgress() {
        int progress = 0;
        if (musicPlayBean == null) return progress;
        if (musicPlayBean != null && mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Integer percent, truncated: 45000 ms into a 180000 ms track gives 4500000 / 180000 =
            // 25.
            progress = currentPosition * 100 / duration;
            NetWorkLogUtil.logE("progress:" + progress);
            return progress;
        }
        return progress;
    }


    /**
     * Flags kept for callers only; this class reads them back through the getters and clears both
     * in initData when a different list arrives.
     */
    private boolean isPress = false;
    private boolean isDown = false;

    public boolean isPress() {
        return isPress;
    }

    public void setPress(boolean press) {
        isPress = press;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public PLAYSTATE getPlayState() {
        return playState;
    }

    public void setAiDetailsBeans(List<AiDetailsBean> aiDetailsBeans) {
        this.aiDetailsBeans = aiDetailsBeans;
    }

    //通知悬浮窗和弹窗改变播放/暂停按钮
    public void setRecordState() {
        // postValue hands the state to the live event; the dialog, when open, is updated directly.
        playStateEvent.postValue(playState);
        if (musicPlayDialog != null) {
            musicPlayDialog.changeState(playState);
        }
    }

    //////////////////////////////////////////音频状态回调界面【Start】//////////////////////////////////////////////////

    //通知悬浮窗和弹窗改变时间和进度条
    public void setRecordTime(MusicPlayTimeBean musicPlayTimeBean) {
        if (musicPlayDialog != null) {
            musicPlayDialog.changeTime(musicPlayTimeBean);
        }
    }

    /**
     * Builds the time bean pushed to the dialog. With a player it takes the current track's name
     * and date and the same truncated percent as getProgress; without one it gives "--:--" for
     * both times, progress 0 and empty text. A player only exists after onPlay has set
     * musicPlayBean, so the name and date reads rely on that order. Speed is included either way
     * so the dialog can show it.
     */
    private MusicPlayTimeBean setTvTime() {
        MusicPlayTimeBean musicPlayTimeBean;
        if (mediaPlayer != null) {
            //设置当前播放时间
            int currentPosition = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            String strCurrentTime = TimeUtils.secToTime(currentPosition / 1000);
            String strDurationTime = TimeUtils.secToTime(duration / 1000);
            int progress = currentPosition * 100 / duration;
            NetWorkLogUtil.logE("strCurrentTime：" + strCurrentTime + "  strDurationTime：" + strDurationTime + " progress:" + progress);
            musicPlayTimeBean = new MusicPlayTimeBean(strCurrentTime, strDurationTime, progress,
                    musicPlayBean.getName(), musicPlayBean.getDate(), playspeed);

        } else {
            musicPlayTimeBean = new MusicPlayTimeBean("--:--", "--:--", 0, "", "", playspeed);
        }
        return musicPlayTimeBean;
    }
//////////////////////////////////////////音频状态回调界面【End】//////////////////////////////////////////////////


    private void onPrePare() {
        // Builds a player only when none exists and a track is set, so repeated calls reuse the
        // current one. prepare() is the blocking variant, so the method returns with the player
        // ready and its duration known for setTvTime.
        if (mediaPlayer == null && !CommonUtil.objIsEmpty(musicPlayBean)) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(musicPlayBean.getUrl());
                // Speed is applied before prepare so a chosen speed carries over to every new
                // track.
                setMusicSpeed();
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The timer is stopped first; onPlay starts a new one for the next track,
                        // and the last-track branch leaves it stopped.
                        stopPlayTime();
                        if (mPlayPosition < musicPlayBeanList.size() - 1) {
                            //开始下一个音频
                            mPlayPosition += 1;
                            // resetParams releases the finished player so onPlay builds one for
                            // the new index; changeMusicList then moves the highlight in an open
                            // chapter list.
                            resetParams();
                            onPlay();
                            changeMusicList();
                        } else {
                            //已经是最后一个音频了，那么就直接暂停到最后
                            NetWorkLogUtil.logE("已经是最后一个音频了");
                            setLastPlay();
                        }
                    }
                });
                setRecordTime(setTvTime());
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    //拖动滑块至某一进度
    public void seekMusic(int progress) {
        if (mediaPlayer != null) {
            // Converts a 0 to 100 percent into milliseconds: 50 on a 180000 ms track seeks to
            // 90000. Nothing happens without a player.
            mediaPlayer.seekTo(progress * mediaPlayer.getDuration() / 100);
        }
    }


    //选择某一个音频
    public void setPlayPosition(int position) {
        // Only stores the index; it takes effect on the next onPlay, which reads the list at this
        // position.
        mPlayPosition = position;
    }

    //当前音频（名称、时间与评分在播放前即按它显示）
    public MusicPlayClient setMusicPlayBean(MusicPlayBean musicPlayBean) {
        // onPlay replaces this with the list entry at mPlayPosition, so it only lasts until the
        // next play.
        this.musicPlayBean = musicPlayBean;
        return this;
    }

    public void doMusic() {
        // The toggle is done in finishTask, after the empty runTask of RxJavaCall.
        new RxJavaCall<Object>() {
            @Override
            public void finishTask(Object back) {
                if (playState == PLAYSTATE.PLAYING) {
                    onPause();
                } else {
                    onPlay();
                }
            }

            @Override
            public Object runTask() {
                return null;
            }
        }.start();
    }

    //上一段音频
    public void onPrePlay() {
        if (CommonUtil.listIsEmpty(musicPlayBeanList)) {
            ToastUtils.showToast("没有待播放的音频");
            return;
        }
        // Index 0 only shows a message; otherwise the current player is stopped and released
        // before the index moves, then onPlay loads the earlier track.
        if (mPlayPosition == 0) {
            ToastUtils.showToast("已经是第一个音频了");
        } else {
            onPlayStop();
            mPlayPosition = mPlayPosition - 1;
            resetParams();
            onPlay();
        }
    }

    //下一段音频
    public void onNextPlay() {
        if (CommonUtil.listIsEmpty(musicPlayBeanList)) {
            ToastUtils.showToast("没有待播放的音频");
            return;
        }
        // Same as onPrePlay at the other end: the last index only shows a message.
        if (mPlayPosition == musicPlayBeanList.size() - 1) {
            ToastUtils.showToast("已经是最后一个音频了");
        } else {
            onPlayStop();
            mPlayPosition = mPlayPosition + 1;
            resetParams();
            onPlay();
        }
    }


    private void onPlay() {
        if (CommonUtil.listIsEmpty(musicPlayBeanList)) {
            ToastUtils.showToast("没有待播放的音频");
            NetWorkLogUtil.logE(TAG, "没有音频数据源");
            return;
        }
        // The track is taken from the list on each call, so resuming from a pause keeps the
        // existing player and only a released one is rebuilt from this entry.
        musicPlayBean = musicPlayBeanList.get(mPlayPosition);
        if (mediaPlayer == null) {
            onPrePare();
            NetWorkLogUtil.logE(TAG, "onPrePar:" + AppSetUtils.getGsonStr(musicPlayBean));
            if (musicPlayDialog != null) {
                // A new track clears the open dialog's score display.
                musicPlayDialog.initScore();
            }
        }
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
        // The state becomes PLAYING and the timer starts here; startPlayTime keeps a single timer,
        // so calling onPlay on a playing track does not add another.
        playState = PLAYSTATE.PLAYING;
        setRecordState();
        startPlayTime();
    }


    private void onPlayStop() {
        playState = PLAYSTATE.PAUSE;
        NetWorkLogUtil.logE("onPlayStop 停止播放1");
        if (null != mediaPlayer) {
            NetWorkLogUtil.logE("onPlayStop 停止播放2");
            // The player is paused, stopped and released, and the reference is dropped so the next
            // onPlay builds a new one. Clearing musicPlayBean makes the getters return "" or
            // "--:--".
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        musicPlayBean = null;
        // The progress timer is not touched here; onDestroy stops it separately.
        setRecordState();
        NetWorkLogUtil.logE("onPlayStop 停止播放3");
    }

    private void onPause() {
        // The player is paused and the timer stopped only while it is actually playing, but the
        // state is set to PAUSE and published in every case.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopPlayTime();
        }
        playState = PLAYSTATE.PAUSE;
        setRecordState();
    }


    public void onDestroy() {
        // onPlayStop already releases the player and clears the track. This also stops the timer,
        // restores 1.0X speed, drops the list and rewinds the index, so a later initData takes the
        // full reset path. The score details and press flags are not reset here.
        onPlayStop();
        stopPlayTime();
        playState = PLAYSTATE.PAUSE;
        mediaPlayer = null;
        playspeed = PLAYSPEED.SPEED_1;
        musicPlayBeanList = null;
        mPlayPosition = 0;
        if (null != musicPlayDialog) {
            musicPlayDialog.dismiss();
            musicPlayDialog = null;
        }

    }


    /**
     * This releases any remaining player and clears the track; callers stop playback first or are
     * handling completion. Because the player is now null, the dialog receives "--:--" and
     * progress 0.
     */
    private void resetParams() {
        playState = PLAYSTATE.PAUSE;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        musicPlayBean = null;
        setRecordState();
        setRecordTime(setTvTime());
    }

    //到最后一段了 暂停此音频播放
    private void setLastPlay() {
        // Rewinds the finished last track to 0 and pauses, so the next play starts it from the
        // beginning.
        mediaPlayer.seekTo(0);
        onPause();
        //设置当前播放时间
        setRecordTime(setTvTime());
    }

    private RxJavaTimerCall rxJavaTimerCall;

    //设置一个定时获取音频进度
    private void startPlayTime() {
        // Only one timer exists at a time; the null check makes repeat calls do nothing until
        // stopPlayTime clears the field.
        if (rxJavaTimerCall == null) {
            (rxJavaTimerCall = new RxJavaTimerCall() {
                @Override
                public void doTask() {
                    NetWorkLogUtil.logE("收到的定时回调", System.currentTimeMillis() + "");
                    // Each tick builds a fresh time bean from the player, or placeholders when no
                    // player is set.
                    setRecordTime(setTvTime());
                }
            }).setmTime(1);
            rxJavaTimerCall.start();
        }

    }


    private void stopPlayTime() {
        // Nulling the field lets the next startPlayTime create a new timer.
        if (rxJavaTimerCall != null) {
            rxJavaTimerCall.stop();
            rxJavaTimerCall = null;
        }
    }


    ////////////////////////////////////手动控制音频【Start】/////////////////////////////////////////////////////

    //切换播放章节 需要根据播放的数据源进行比对
    private void changeMusicList() {
        // Only acts when the chapter list dialog is open. The current track is found by its
        // display label, the name plus "(总时长)", so with duplicate names the first match wins; with
        // no match or no track the selection is -1.
        if (dialogListChoseMusic != null && dialogListChoseMusic.isShow()) {
            int index = -1;
            if (musicPlayBean != null) {
                for (int i = 0; i < dialogListChoseMusic.getData().size(); i++) {
                    if ((musicPlayBean.getName() + "(总时长)").equals(dialogListChoseMusic.getData().get(i))) {
                        index = i;
                        break;
                    }
                }
            }
            dialogListChoseMusic.setSelect(index).notifyData();
        }
    }

    //弹窗选择某一段要播放的音频
    public void showMusicList(Context mContext) {

        // No dialog is shown for an empty or null list. A new list dialog is built on each call
        // and replaces the field that changeMusicList later uses.
        if (CommonUtil.listIsEmpty(musicPlayBeanList)) return;
        List<String> stringList = new ArrayList<>();
        for (MusicPlayBean musicPlayBean : musicPlayBeanList) {
            stringList.add(musicPlayBean.getName() + "(总时长)");
        }
        int select = -1;
        if (musicPlayBean != null) {
            for (int i = 0; i < stringList.size(); i++) {
                if ((musicPlayBean.getName() + "(总时长)").equals(stringList.get(i))) {
                    select = i;
                    break;
                }
            }
        }
        dialogListChoseMusic = new DialogListChose();
        dialogListChoseMusic.initView(mContext);
        dialogListChoseMusic.setSelect(select);
        dialogListChoseMusic.setTitle("请选择章节");
        dialogListChoseMusic.setDate(stringList)
                .setBackOk(new IPubBack.backParams<Integer>() {
                    @Override
                    public void back(Integer o) {
                        // Picking a chapter stops and releases the current player, moves to the
                        // chosen index, publishes placeholder time through resetParams and starts
                        // the chosen track, even if it is the one already playing.
                        onPlayStop();
                        mPlayPosition = o;
                        resetParams();
                        onPlay();

                    }
                })
                .hintBtnOk()
                .show();
    }

    //选择播放速度
    public void showMusicSpeed(Context mContext) {
        // The speed list is a copy of the four labels; the current speed from getSpeed is
        // preselected and the picked index is mapped back to its label.
        List<String> stringList = new ArrayList<>();
        for (String speedStr : speedStrDefault) {
            stringList.add(speedStr);
        }
        int select = -1;
        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i).equals(getSpeed())) {
                select = i;
                break;
            }
        }
        dialogListChoseSpeed = new DialogListChose();
        dialogListChoseSpeed.initView(mContext);
        dialogListChoseSpeed.setSelect(select);
        dialogListChoseSpeed.setTitle("请选择倍速");
        dialogListChoseSpeed.setDate(stringList)
                .setBackOk(new IPubBack.backParams<Integer>() {
                    @Override
                    public void back(Integer o) {
                        setSpeed(stringList.get(o));
                    }
                })
                .hintBtnOk()
                .show();
    }

    private void setSpeed(String speed) {
        //判断是否要改变速度
        if (speed.equals(speedStrDefault[0])) {
            if (playspeed == PLAYSPEED.SPEED_0_5) {
                return;
            } else {
                playspeed = PLAYSPEED.SPEED_0_5;
            }
        } else if (speed.equals(speedStrDefault[1])) {
            if (playspeed == PLAYSPEED.SPEED_1) {
                return;
            } else {
                playspeed = PLAYSPEED.SPEED_1;
            }
        } else if (speed.equals(speedStrDefault[2])) {
            if (playspeed == PLAYSPEED.SPEED_1_5) {
                return;
            } else {
                playspeed = PLAYSPEED.SPEED_1_5;
            }
        } else if (speed.equals(speedStrDefault[3])) {
            if (playspeed == PLAYSPEED.SPEED_2) {
                return;
            } else {
                playspeed = PLAYSPEED.SPEED_2;
            }
        } else {
            if (playspeed == PLAYSPEED.SPEED_1) {
                return;
            } else {
                playspeed = PLAYSPEED.SPEED_1;
            }
        }
        // With no player the new speed is only stored, and onPrePare applies it to the next
        // player.
        setMusicSpeed();

        //设置录音小弹窗的速度显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (musicPlayDialog != null) {
                musicPlayDialog.setSpeed(playspeed);
            }
        }
    }


    //获取当前倍速
    private String getSpeed() {
        // Reverse of setSpeed: each PLAYSPEED maps to the label at the same index.
        if (playspeed == PLAYSPEED.SPEED_0_5) {
            return speedStrDefault[0];
        } else if (playspeed == PLAYSPEED.SPEED_1) {
            return speedStrDefault[1];
        } else if (playspeed == PLAYSPEED.SPEED_1_5) {
            return speedStrDefault[2];
        } else if (playspeed == PLAYSPEED.SPEED_2) {
            return speedStrDefault[3];
        }
        return speedStrDefault[0];
    }

    //设置倍速
    private void setMusicSpeed() {
        // Maps the enum to a rate, e.g. SPEED_1_5 gives 1.5f.
        float speed = 1.0f;
        if (playspeed == PLAYSPEED.SPEED_0_5) {
            speed = 0.5f;
        } else if (playspeed == PLAYSPEED.SPEED_1) {
            speed = 1.0f;
        } else if (playspeed == PLAYSPEED.SPEED_1_5) {
            speed = 1.5f;
        } else if (playspeed == PLAYSPEED.SPEED_2) {
            speed = 2.0f;
        }
        if (mediaPlayer == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After the rate is set, the player is paused again if the client state is not
            // PLAYING, so a speed change while paused keeps it from playing. Below Android M only
            // a message is shown and the rate is not changed.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            if (playState != PLAYSTATE.PLAYING && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else {
            ToastUtils.showToast("版本太低不支持倍速播放");
        }
    }


    //显示录音弹窗
    public void showMusicDialog(Context mContext) {
        try {
            // A dialog that is already showing is kept. If the check throws, the reference is
            // dropped and a new dialog is built.
            if (musicPlayDialog != null && musicPlayDialog.dialog.isShowing()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            musicPlayDialog = null;
        }

        try {
            musicPlayDialog = new MusicPlayMarkDialog();
            musicPlayDialog.initView(mContext);
            // Dismissal clears the field, so setRecordState and setRecordTime stop forwarding to a
            // closed dialog.
            musicPlayDialog.setDismissListen(new BaseDialogView.DismissBack() {
                @Override
                public void back() {
                    musicPlayDialog = null;
                }
            });
            // Without score details the dialog starts with the empty score; otherwise those
            // details are shown.
            if (aiDetailsBeans == null) {
                musicPlayDialog.initScore();
            } else {
                musicPlayDialog.showViewScore(aiDetailsBeans);
            }
            musicPlayDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            musicPlayDialog = null;
        }
    }

    public void doJsMusic() {
        new RxJavaCall<Object>() {
            @Override
            public void finishTask(Object back) {
                // When already playing, the player is paused, which stops the timer, then started
                // again from the same position, which republishes PLAYING and starts a new timer;
                // otherwise it simply plays.
                if (playState == PLAYSTATE.PLAYING) {
                    onPause();
                    onPlay();
                } else {
                    onPlay();
                }
            }

            @Override
            public Object runTask() {
                return null;
            }
        }.start();
    }


    public enum PLAYSTATE {
        PLAYING,
        PAUSE
    }

    public enum PLAYSPEED {
        SPEED_0_5, SPEED_1, SPEED_1_5, SPEED_2
    }


    /////////////////////////////////手动控制音频【End】///////////////////////////////////////////////

    //销毁悬浮窗
    public void destroyDialog() {
        // Closes the dialog and drops its reference without touching playback, so the player keeps
        // running and the live event keeps being posted.
        try {
            NetWorkLogUtil.logE("destroyDialog 1");
            if (musicPlayDialog != null) {
                //隐藏悬浮窗及弹窗
                NetWorkLogUtil.logE("destroyDialog 2");
                musicPlayDialog.dismiss();
            }
            musicPlayDialog = null;
            NetWorkLogUtil.logE("destroyDialog 3");
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("destroyDialog 4:" + e.getMessage());
        }
    }


    public void checkPermission(Activity mActivity, IPubBack.iBack mIBack) {
        // Requests MANAGE_EXTERNAL_STORAGE with a top tips banner built from app string resources.
        // Granted runs mIBack; permanently denied opens the app settings dialog, whose callback
        // only shows a retry message; other results do nothing.
        XPermissionClient xPermissionClient = new XPermissionClient(mActivity);
        xPermissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_music_title));
        xPermissionClient.setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_music_content));
        xPermissionClient.setShowPermissionDialogTopTips(true);
        xPermissionClient.getAppPermission(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"},
                new XPermissionClient.PermissionBack() {
                    @Override
                    public void pre() {

                    }

                    @Override
                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... list) {
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            if (mIBack != null) {
                                mIBack.back();
                            }
                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            XPermissionClient.startAppPermissionSetDialog("文件读写", QPIApplication.getApplication().getString(R.string.str_music_content),
                                    mActivity, new IPubBack.iBack() {
                                        @Override
                                        public void back() {
                                            ToastClient.getClient().show("请重新尝试");
                                        }
                                    });

                        }
                    }


                });
    }
}
