/*
 * Draggable floating music control. It shows a left or right panel depending on the edge it rests
 * at, and a fast-spinning move icon while it is dragged. The visible panel's logo spins while
 * playback is PLAYING. Drag changes arrive through setIsMove, the end of the snap animation
 * through setAnimaFinishBack, and playback changes through MusicPlayClient.playStateEvent,
 * observed on the FloatingView activity. Releasing a drag, finishing the snap and a new play state
 * all end in doMusicState, which does its view work in RxJavaCall's finishTask. The delete icons
 * stop the player and hide the float, a click opens the music dialog, and destroy removes the
 * observers.
 */
package com.talvifen.client.fsview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.talvifen.client.floatview.custom.MusicPlayClient;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;

import torbetro.yongsheng.com.R;

public class EnFloatingView extends FloatingMagnetView {

    /**
     * Logos and containers for the two edge layouts; only one container is visible at a time
     * outside a drag.
     */
    private ImageView mIconLeft;
    private ImageView mIconRight;
    private LinearLayout lineLeft;
    private LinearLayout lineRight;

    private ImageView mDeleteLeft;
    private ImageView mDeleteRight;

    /**
     * Container and icon shown only while the view is being dragged.
     */
    private LinearLayout lineMove;
    private ImageView mIconMove;
    private int drawableIcon;
    /**
     * Play animators are built lazily and set back to null when playback stops, so the null check
     * doubles as an "is spinning" flag.
     */
    private AnimatorSet animLeftPlay,animMove,animRightPlay;


    public EnFloatingView(Context context) {
        // Uses the two-sided view_float_double layout by default.
        this(context, R.layout.view_float_double);
    }

    /**
     * The layout must contain every id looked up below, or a later setVisibility or listener call
     * throws a NullPointerException.
     */
    public EnFloatingView(Context context, int layoutId) {
        super(context, null);
        inflate(context, layoutId, this);
        mIconLeft = findViewById(R.id.left_logo);
        mIconRight = findViewById(R.id.right_logo);
        lineLeft = findViewById(R.id.line_left);
        lineRight = findViewById(R.id.line_right);

        mDeleteLeft = findViewById(R.id.left_delete);
        mDeleteRight = findViewById(R.id.right_delete);
        lineMove = findViewById(R.id.line_move);
        mIconMove = findViewById(R.id.move_logo);
        mDeleteLeft.setOnClickListener(v -> {
            delete();
        });
        mDeleteRight.setOnClickListener(v -> {
            delete();
        });
        // Gets true while dragging, which switches to the move icon. On release it restores the
        // side from isNearestLeft and re-syncs the spin with the service's current play state.
        setIsMove(aBoolean -> {

            if (aBoolean) {
                iniMove();
            } else {
                initView(isNearestLeft);
                doMusicState(MusicPlayClient.getService().getPlayState());
            }
        });
        // Called after the magnet snap with the side reached (true for left). It rebuilds the
        // panels and then re-syncs the play animation for the newly visible side.
        setAnimaFinishBack(aBoolean -> {
            initView(aBoolean);
            initMusicState();
        });

        setMagnetViewListener(new MagnetViewListener() {
            @Override
            public void onClick(FloatingMagnetView magnetView) {
                open();
            }

            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }
        });

        // Registered only when FloatingView already has an activity. The cast throws
        // ClassCastException if that activity is not a LifecycleOwner.
        if (FloatingView.get().getActivity() != null) {
            MusicPlayClient.playStateEvent.observe((LifecycleOwner) FloatingView.get().getActivity(), new Observer<MusicPlayClient.PLAYSTATE>() {
                @Override
                public void onChanged(MusicPlayClient.PLAYSTATE event) {
                    NetWorkLogUtil.logE("收到状态返回2");
                    doMusicState(event);
                }
            });
        }
        // Initial sync so a view created mid-playback starts spinning at once.
        initMusicState();


    }


    /**
     * Only records the id; no view is updated here.
     */
    public void setIconImage(@DrawableRes int resId) {
        drawableIcon = resId;

    }


    /**
     * Leaves drag mode by hiding the move panel and cancelling its spin, then shows exactly one
     * side.
     */
    private void initView(boolean isLeft) {
        lineMove.setVisibility(View.GONE);
        if (animMove != null) {
            animMove.cancel();
        }

        if (isLeft) {
            lineLeft.setVisibility(View.VISIBLE);
            lineRight.setVisibility(View.GONE);
        } else {
            lineLeft.setVisibility(View.GONE);
            lineRight.setVisibility(View.VISIBLE);
        }

    }

    private void iniMove() {
        // Drag callbacks can repeat; returning early keeps the move spin from being restarted on
        // each one.
        if (lineMove.getVisibility() == View.VISIBLE) {
            return;
        }
        lineMove.setVisibility(View.VISIBLE);
        lineLeft.setVisibility(View.GONE);
        lineRight.setVisibility(View.GONE);
        if (animMove == null) {
            // One full turn every 250 ms, or 1440 degrees per second, repeating until initView
            // cancels it. The animator is created once and reused.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(mIconMove, "rotation", 0f, 360f);
            anim1.setDuration(250);
            anim1.setRepeatCount(ValueAnimator.INFINITE);
            anim1.setRepeatMode(ValueAnimator.RESTART);
            animMove = new AnimatorSet();
            animMove.playTogether(anim1);
        }

        animMove.start();


    }



    private void initMusicState() {
        doMusicState(MusicPlayClient.getService().getPlayState());
    }

    /**
     * LiveData.removeObservers drops every observer of playStateEvent tied to that activity, not
     * just this view's. It needs the same activity that was used when registering.
     */
    public void destroy() {
        MusicPlayClient.playStateEvent.removeObservers((LifecycleOwner) FloatingView.get().getActivity());
    }




    /**
     * Stops the player service first, then removes the floating view.
     */
    private void delete() {
        MusicPlayClient.getService().onDestroy();
        MusicEnFloatClient.getService().hideFloat();
    }


    private void open() {
        // runTask does nothing; the call exists so that showMusicDialog runs in finishTask.
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                return null;
            }

            @Override
            public void finishTask(Object o) {

                    MusicPlayClient.getService().showMusicDialog(FloatingView.get().getActivity());

            }
        }.start();

    }


    /**
     * playstate is captured by the anonymous class, so the state acted on is the one passed in,
     * even if the service has moved on by the time finishTask runs.
     */
    private void doMusicState(MusicPlayClient.PLAYSTATE playstate) {
        NetWorkLogUtil.logE("播放状态" + playstate);

        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                return null;
            }

            @Override
            public void finishTask(Object o) {
                if (playstate == MusicPlayClient.PLAYSTATE.PLAYING) {
                    NetWorkLogUtil.logE("播放状态1");
                    // Only the side that is visible at that moment starts spinning. If neither
                    // side is visible, as during a drag, nothing starts.
                    if (lineLeft.getVisibility() == View.VISIBLE) {
                        NetWorkLogUtil.logE("播放状态2");
                        // The null check keeps repeated PLAYING events from stacking a second
                        // animator on the same logo.
                        if (animLeftPlay == null) {
                            NetWorkLogUtil.logE("播放状态3");
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(mIconLeft, "rotation", 0f, 360f);
                            // One full turn every 2500 ms, or 144 degrees per second.
                            anim1.setDuration(2500);
                            anim1.setRepeatCount(ValueAnimator.INFINITE);
                            anim1.setRepeatMode(ValueAnimator.RESTART);
                            animLeftPlay = new AnimatorSet();
                            animLeftPlay.playTogether(anim1);
                            animLeftPlay.start();
                        }
                    } else if (lineRight.getVisibility() == View.VISIBLE) {
                        NetWorkLogUtil.logE("播放状态4");
                        if (animRightPlay == null) {
                            NetWorkLogUtil.logE("播放状态5");
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(mIconRight, "rotation", 0f, 360f);
                            anim1.setDuration(2500);
                            anim1.setRepeatCount(ValueAnimator.INFINITE);
                            anim1.setRepeatMode(ValueAnimator.RESTART);
                            animRightPlay = new AnimatorSet();
                            animRightPlay.playTogether(anim1);
                            animRightPlay.start();
                        }
                    }

                } else {
                    // Any state other than PLAYING, including null, stops and discards both
                    // animators, whichever side is visible. The next PLAYING event builds a fresh
                    // one.
                    NetWorkLogUtil.logE("播放状态6");
                    if (animLeftPlay != null) {
                        animLeftPlay.pause();
                        animLeftPlay.cancel();
                        animLeftPlay = null;
                    }
                    if (animRightPlay != null) {
                        animRightPlay.pause();
                        animRightPlay.cancel();
                        animRightPlay = null;
                    }


                }
            }
        }.start();


    }


}
