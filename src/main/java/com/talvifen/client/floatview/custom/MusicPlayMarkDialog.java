/*
 * A full-screen dialog that shows the track currently held by MusicPlayClient's service and
 * forwards play/pause, previous, next, seek, speed, list and close to that service. The player
 * pushes state and progress back through changeState and changeTime, which update the views inside
 * RxJavaRunMainCall tasks. When a conference id exists, initScore asks MainNet for AI scores and
 * the recording text. Those results fill a two-tab area (score list or transcript), and selectTab
 * shows the right views from mPosition and strMusicContent. The like and dislike buttons send one
 * aiEvaluate request, guarded by the service's press/down flags and isDorseClick.
 */
package com.talvifen.client.floatview.custom;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.BaseDialogView;
import com.talvifen.base.CommonUtil;
import com.talvifen.client.fsview.MusicEnFloatClient;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.net.bean.AiDetailsBean;
import com.talvifen.net.http.MainNet;
import com.talvifen.ui.entity.TabEntity;
import com.talvifen.util.IPubBack;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.DialogMusicePlayMarkBinding;

/**
 * Most state lives in MusicPlayClient's service and is read back on each refresh. The dialog keeps
 * only view-selection fields: mPosition, strMusicContent, nameOld and the tab/adapter objects.
 */
public class MusicPlayMarkDialog extends BaseDialogView<DialogMusicePlayMarkBinding> implements View.OnClickListener {
    private static String TAG = "MusicPlayMarkDialog";
    @Override
    protected int getLayoutID() {
        return R.layout.dialog_musice_play_mark;
    }
    private MusicePlayMarkAdapter musicePlayMarkAdapter = null;
    /**
     * True while an aiEvaluate request started by endorse or dorse is pending. onClick drops
     * clicks on either evaluation button until the callback clears it.
     */
    private boolean isDorseClick = false;
    @Override
    protected void init() {
        // Centred and MATCH_PARENT in both directions, so the dialog covers the whole window.
        setWinGravity(Gravity.CENTER).setAnimation(R.style.PopupAnimation).setWinLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewDataBinding.reyBack.setOnClickListener(this);
        viewDataBinding.reyClose.setOnClickListener(this);
        viewDataBinding.reyList.setOnClickListener(this);
        viewDataBinding.reySpeed.setOnClickListener(this);
        viewDataBinding.reyPre.setOnClickListener(this);
        viewDataBinding.reyNext.setOnClickListener(this);
        viewDataBinding.btnPlay.setOnClickListener(this);

        // The tab bar stays hidden until initTab runs, which only happens after a non-empty score
        // list arrives.
        viewDataBinding.tablayout.setVisibility(View.GONE);
        initContent();
        initSeekBar();
        // dismissFun is empty here, so dismissing the dialog leaves playback and the floating view
        // untouched. Only rey_close stops them.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissFun();
            }
        });
        // mPosition starts at 2, so this opens on the empty-state view with both evaluation icons
        // matching the service flags.
        resetView();
    }

    @Override
    public void onClick(View v) {
        // A click that AntiShake rejects is still reported to the tracker before returning, the
        // same as the normal path at the end.
        if (AntiShake.check(v.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.rey_back) {
            dismiss();
        } else if (viewId == R.id.rey_close) {
            // Close destroys the player service and hides the floating window before dismissing.
            // Back only dismisses.
            MusicPlayClient.getService().onDestroy();
            MusicEnFloatClient.getService().hideFloat();
            dismiss();
        } else if (viewId == R.id.rey_list) {
            MusicPlayClient.getService().showMusicList(context);
        } else if (viewId == R.id.rey_speed) {
            MusicPlayClient.getService().showMusicSpeed(context);
        } else if (viewId == R.id.btn_play) {
            MusicPlayClient.getService().doMusic();
        } else if (viewId == R.id.rey_pre) {
            MusicPlayClient.getService().onPrePlay();
        } else if (viewId == R.id.rey_next) {
            MusicPlayClient.getService().onNextPlay();
        } else if (viewId == R.id.view_pre_on) {
            if (isDorseClick) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            endorse();
        } else if (viewId == R.id.view_pre_off) {
            if (isDorseClick) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            dorse();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void dismissFun() {

    }

    @Override
    protected void showFun() {

    }

    public void changeState(MusicPlayClient.PLAYSTATE playstate) {
        NetWorkLogUtil.logE("MusicPlayMarkDialog 收到状态返回" + playstate);
        // The playback callback may come from any thread, so the icon swap is wrapped in
        // RxJavaRunMainCall. Any state other than PLAYING shows the play icon.
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                if (playstate == MusicPlayClient.PLAYSTATE.PLAYING) {
                    viewDataBinding.btnPlay.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_music_pause));
                } else {
                    viewDataBinding.btnPlay.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_music_play));
                }
            }
        }.start();
    }

    /**
     * Name of the last track seen by changeTime. It is used to notice a track change and refetch
     * that track's scores.
     */
    private String nameOld = "";

    public void changeTime(MusicPlayTimeBean musicPlayTimeBean) {
        NetWorkLogUtil.logE("MusicPlayMarkDialog 收到进度返回" + AppSetUtils.getGsonStr(musicPlayTimeBean));
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                // Any exception while updating views is logged and swallowed, so one bad progress
                // update does not stop later ones.
                try {
                    NetWorkLogUtil.logE("MusicPlayMarkDialog 收到进度返回设置1");
                    viewDataBinding.tvName.setText(musicPlayTimeBean.getName());
                    viewDataBinding.tvTime.setText(musicPlayTimeBean.getCreateTime());
                    viewDataBinding.tvTimeCurrent.setText(musicPlayTimeBean.getStrCurrentTime());
                    viewDataBinding.tvTimeEnd.setText(musicPlayTimeBean.getStrDurationTime());
                    viewDataBinding.previewSeekBar.setProgress(musicPlayTimeBean.getProgress());
                    // The first update only records the name. Later it refetches on change. For
                    // example, "" then "A" stores A, and "A" then "B" stores B and calls initData.
                    // initData does not reset the view, so the old scores stay until the new
                    // replies arrive.
                    if (!TextUtils.isEmpty(nameOld)) {
                        NetWorkLogUtil.logE("MusicPlayMarkDialog 收到进度返回设置2");
                        if (!nameOld.equals(musicPlayTimeBean.getName())) {
                            nameOld = musicPlayTimeBean.getName();
                            initData();
                        }
                    } else {
                        NetWorkLogUtil.logE("MusicPlayMarkDialog 收到进度返回设置3");
                        nameOld = musicPlayTimeBean.getName();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    NetWorkLogUtil.logE("MusicPlayMarkDialog 收到进度返回设置4" + e.getMessage());
                }
            }
        }.start();
    }

    public void initContent() {
        viewDataBinding.tvName.setText(MusicPlayClient.getService().getMusicName());
        viewDataBinding.tvTime.setText(MusicPlayClient.getService().getMusicCreateTime());
        viewDataBinding.tvTimeCurrent.setText(MusicPlayClient.getService().getMusicCurrentTime());
        viewDataBinding.tvTimeEnd.setText(MusicPlayClient.getService().getMusicDurationTime());
        viewDataBinding.btnPlay.setBackground(ContextCompat.getDrawable(context, MusicPlayClient.getService().getPlayState() == MusicPlayClient.PLAYSTATE.PLAYING ? R.mipmap.ic_music_pause : R.mipmap.ic_music_play));
    }

    public void initSeekBar() {
        // With max 100, progress is a percentage, and seekMusic receives a value from 0 to 100.
        viewDataBinding.previewSeekBar.setMax(100);
        viewDataBinding.previewSeekBar.setProgress(MusicPlayClient.getService().getProgress());
        viewDataBinding.previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                int progress = seekBar.getProgress();
                MusicPlayClient.getService().seekMusic(progress);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Speeds other than the four listed leave the button image unchanged. Unlike the other
     * updaters, this one runs directly on the calling thread.
     */
    public void setSpeed(MusicPlayClient.PLAYSPEED playspeed) {
        if (playspeed == MusicPlayClient.PLAYSPEED.SPEED_0_5) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_0_5);
        } else if (playspeed == MusicPlayClient.PLAYSPEED.SPEED_1) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_1);
        } else if (playspeed == MusicPlayClient.PLAYSPEED.SPEED_1_5) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_1_5);
        } else if (playspeed == MusicPlayClient.PLAYSPEED.SPEED_2) {
            viewDataBinding.btnSpeed.setBackgroundResource(R.mipmap.ic_music_sp_2);
        }
    }

    /**
     * The transcript state used by selectTab. "-1" means not loaded yet and shows nothing. An
     * empty string means loaded without text and shows the error line. Anything else is shown as
     * the transcript.
     */
    private String strMusicContent = "-1";

    /**
     * With no conference id nothing is fetched, and the dialog keeps whatever it shows. Otherwise
     * the view is reset to the empty state before both requests go out.
     */
    public void initScore() {
        if (TextUtils.isEmpty(MusicPlayClient.getService().getMorningConferenceId())) {
            NetWorkLogUtil.logE("晨会ID为空");
            return;
        }
        NetWorkLogUtil.logE(TAG, "initScore 0");
        resetView();
        initData();
    }

    /**
     * The two requests are independent, and their callbacks can arrive in either order. Each
     * callback refreshes only the views it owns.
     */
    private void initData() {
        NetWorkLogUtil.logE(TAG, "initScore 1");
        MainNet.getAiDetail(MusicPlayClient.getService().getMorningConferenceId(), new IPubBack.backParams<List<AiDetailsBean>>() {
            @Override
            public void back(List<AiDetailsBean> aiDetailsBeans) {
                // The list is stored in the service before the UI step. showViewScore later
                // appends a total row to this same list object.
                MusicPlayClient.getService().setAiDetailsBeans(aiDetailsBeans);
                new RxJavaRunMainCall() {
                    @Override
                    public void finishTask() {
                        if (!CommonUtil.listIsEmpty(aiDetailsBeans)) {
                            showViewScore(aiDetailsBeans);
                        } else {
                            // An empty or missing score list returns to the empty state. resetView
                            // also sets strMusicContent back to "-1".
                            mPosition = 2;
                            resetView();
                        }
                    }
                }.start();
            }
        });
        NetWorkLogUtil.logE(TAG, "initScore 2");
        MainNet.getRecordingText(MusicPlayClient.getService().getMorningConferenceId(), new IPubBack.backParams<String>() {
            @Override
            public void back(String str) {
                // The field is set on the callback's thread and read later inside the posted task
                // and by selectTab.
                strMusicContent = str;
                NetWorkLogUtil.logE(TAG, "getRecordingText--back-- strMusicContent:" + strMusicContent);
                new RxJavaRunMainCall() {
                    @Override
                    public void finishTask() {
                        NetWorkLogUtil.logE(TAG, "getRecordingText--back-- strMusicContent-set1:" + strMusicContent);
                        if (!TextUtils.isEmpty(strMusicContent)) {
                            NetWorkLogUtil.logE(TAG, "getRecordingText--back-- strMusicContent-set2:" + strMusicContent);
                            viewDataBinding.tvScoreTxt.setText(strMusicContent);
                        }
                        // Re-running selectTab lets the transcript tab switch from blank to text
                        // or to the error line once the reply arrives.
                        selectTab();
                    }
                }.start();
            }
        });
    }

    /**
     * The order matters. strMusicContent must be "-1" before selectTab runs, so tab 1 shows
     * neither text nor error while data is pending.
     */
    private void resetView() {
        strMusicContent = "-1";
        selectTab();
        setEndorse();
        setDorse();
    }

    /**
     * Adds up both score fields across the list. For example, beans with scores 3 and 5 and
     * summary scores 5 and 10 show "8分" and get an extra row ("总分", 15, 8). The list passed in is
     * changed, and a new adapter is built on every call.
     */
    public void showViewScore(List<AiDetailsBean> aiDetailsBeans) {
        int total = 0;
        int totalPackage = 0;
        for (AiDetailsBean bean : aiDetailsBeans) {
            total += bean.getQuestionScore();
            totalPackage += bean.getQuestionSummaryScore();
        }
        viewDataBinding.tvScore.setText(String.valueOf(total) + "分");
        viewDataBinding.viewPreOn.setOnClickListener(this);
        viewDataBinding.viewPreOff.setOnClickListener(this);
        musicePlayMarkAdapter = new MusicePlayMarkAdapter();
        musicePlayMarkAdapter.setContext(context);
        // The total row is added after the loop, so it is not counted in its own sums.
        aiDetailsBeans.add(new AiDetailsBean("总分", totalPackage, total));
        musicePlayMarkAdapter.setDataList(aiDetailsBeans);
        viewDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewDataBinding.recyclerView.setAdapter(musicePlayMarkAdapter);

        initTab();
        // Touches on the transcript overlay are passed to the scroll view and consumed, so
        // dragging over the text scrolls it.
        viewDataBinding.viewVBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewDataBinding.nestedScrollView.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Tab labels. Index 0 and 1 match the mPosition cases in selectTab.
     */
    private String[] mTab = {"评分", "文稿"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Makes sure the tab entities and the listener are added only once. Without it, each score
     * reload would append two more tabs.
     */
    private boolean isInitTable = false;

    private void initTab() {
        if (isInitTable) {
            // On later loads the user's current tab is kept, and only the visible views are
            // refreshed.
            mPosition = viewDataBinding.tablayout.getCurrentTab();
            selectTab();
            return;
        }
        isInitTable = true;
        for (int i = 0; i < mTab.length; i++) {
            mTabEntities.add(new TabEntity(mTab[i]));
        }
        viewDataBinding.tablayout.setTabData(mTabEntities);
        viewDataBinding.tablayout.setVisibility(View.VISIBLE);
        viewDataBinding.tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mPosition = position;
                selectTab();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The first load always opens the score tab.
        viewDataBinding.tablayout.setCurrentTab(0);
        mPosition = 0;
        selectTab();
    }

    /**
     * 0 shows scores, 1 shows the transcript, and any other value shows the empty state. It starts
     * at 2 so nothing is shown before data arrives.
     */
    private int mPosition = 2;

    private void selectTab() {
        NetWorkLogUtil.logE(TAG, "mPosition:" + mPosition);
        if (mPosition == 0) {
            NetWorkLogUtil.logE(TAG, "index:set 0");
            viewDataBinding.reyEmpty.setVisibility(View.GONE);
            viewDataBinding.tvScore.setVisibility(View.VISIBLE);
            viewDataBinding.lineScore.setVisibility(View.VISIBLE);
            viewDataBinding.reyScore.setVisibility(View.VISIBLE);
            viewDataBinding.lineScoreTxt.setVisibility(View.GONE);
            viewDataBinding.tvScoreTxt.setVisibility(View.GONE);
            viewDataBinding.viewVBg.setVisibility(View.GONE);
            viewDataBinding.lineError.setVisibility(View.GONE);
        } else if (mPosition == 1) {
            NetWorkLogUtil.logE(TAG, "index:set 1");
            viewDataBinding.reyEmpty.setVisibility(View.GONE);
            viewDataBinding.tvScore.setVisibility(View.VISIBLE);
            viewDataBinding.lineScore.setVisibility(View.GONE);
            viewDataBinding.reyScore.setVisibility(View.GONE);
            // Within the transcript tab, an empty string means the text request came back without
            // content. The error line is shown instead of the text.
            if (TextUtils.isEmpty(strMusicContent)) {
                NetWorkLogUtil.logE(TAG, "index:set 1:0");
                viewDataBinding.lineScoreTxt.setVisibility(View.GONE);
                viewDataBinding.viewVBg.setVisibility(View.GONE);
                viewDataBinding.lineError.setVisibility(View.VISIBLE);
            } else if (strMusicContent.equals("-1")) {
                viewDataBinding.lineScoreTxt.setVisibility(View.GONE);
                viewDataBinding.viewVBg.setVisibility(View.GONE);
                viewDataBinding.lineError.setVisibility(View.GONE);
            } else {
                NetWorkLogUtil.logE(TAG, "index:set 1:1");
                viewDataBinding.lineScoreTxt.setVisibility(View.VISIBLE);
                viewDataBinding.viewVBg.setVisibility(View.VISIBLE);
                viewDataBinding.tvScoreTxt.setVisibility(View.VISIBLE);
                viewDataBinding.lineError.setVisibility(View.GONE);
            }
        } else {
            NetWorkLogUtil.logE(TAG, "index:set 2");
            viewDataBinding.reyEmpty.setVisibility(View.VISIBLE);
            viewDataBinding.tvScore.setVisibility(View.GONE);
            viewDataBinding.lineScore.setVisibility(View.GONE);
            viewDataBinding.reyScore.setVisibility(View.GONE);
            viewDataBinding.lineScoreTxt.setVisibility(View.GONE);
            viewDataBinding.tvScoreTxt.setVisibility(View.GONE);
            viewDataBinding.viewVBg.setVisibility(View.GONE);
            viewDataBinding.lineError.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if either evaluation flag is already set, so only one of like or dislike can
     * ever be recorded. The request sends type "1", the conference id, the duration and the
     * project id.
     */
    private void endorse() {
        if (MusicPlayClient.getService().isPress()) {
            return;
        }
        if (MusicPlayClient.getService().isDown()) {
            return;
        }
        isDorseClick = true;
        MainNet.aiEvaluate("1", MusicPlayClient.getService().getMorningConferenceId(), String.valueOf(MusicPlayClient.getService().getMusicDurationTimeInt()), MusicPlayClient.getService().getProjectId(), new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                // The service flag takes the server result, the icon is redrawn from it, and the
                // button is unlocked again.
                MusicPlayClient.getService().setPress(aBoolean);
                setEndorse();
                isDorseClick = false;
            }
        });
    }

    /**
     * The mirror of endorse, with type "2" and the down flag. It also returns early if either flag
     * is already set.
     */
    private void dorse() {
        if (MusicPlayClient.getService().isDown()) {
            return;
        }
        if (MusicPlayClient.getService().isPress()) {
            return;
        }
        isDorseClick = true;
        MainNet.aiEvaluate("2", MusicPlayClient.getService().getMorningConferenceId(), String.valueOf(MusicPlayClient.getService().getMusicDurationTimeInt()), MusicPlayClient.getService().getProjectId(), new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                MusicPlayClient.getService().setDown(aBoolean);
                setDorse();
                isDorseClick = false;
            }
        });
    }

    /**
     * Called from resetView and from the aiEvaluate callback. The icon always follows the
     * service's press flag rather than local state.
     */
    private void setEndorse() {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                if (MusicPlayClient.getService().isPress()) {
                    viewDataBinding.viewPreOn.setBackgroundResource(R.mipmap.ic_pre_on);
                } else {
                    viewDataBinding.viewPreOn.setBackgroundResource(R.mipmap.ic_pre_on_off);
                }
            }
        }.start();
    }

    /**
     * Same as setEndorse, but for the down flag and the dislike button images.
     */
    private void setDorse() {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                if (MusicPlayClient.getService().isDown()) {
                    viewDataBinding.viewPreOff.setBackgroundResource(R.mipmap.ic_pre_off_on);
                } else {
                    viewDataBinding.viewPreOff.setBackgroundResource(R.mipmap.ic_pre_off);
                }
            }
        }.start();
    }

}
