/*
 * Manages a floating logo menu that belongs to the current host Activity and reflects
 * MusicPlayClient's play state. The menu has two items: a play/pause toggle and a close button.
 * attach moves to a new host by tearing down the old menu, then re-shows if isShow is set.
 * showFloat builds the item list once and registers a play-state observer on the Activity. It then
 * builds the menu if none exists and opens it. The host Activity must also be a LifecycleOwner,
 * because it is cast to one for observing.
 */
package com.talvifen.client.floatview;

import android.app.Activity;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.talvifen.base.CommonUtil;
import com.talvifen.client.floatview.custom.FloatItem;
import com.talvifen.client.floatview.custom.FloatLogoMenu;
import com.talvifen.client.floatview.custom.FloatMenuView;
import com.talvifen.client.floatview.custom.MusicPlayClient;
import com.talvifen.util.IPubBack;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class MusicFloatClient {

    private static String TAG = "MusicFloatClient";
    private FloatLogoMenu mFloatMenu;//封装悬浮按钮及其交互
    private Activity mActivity;
    /**
     * Scratch reference reused while building items; after init it points at the close item.
     */
    private FloatItem floatItem;
    /**
     * The list survives host changes, so every new menu is given the same item objects.
     */
    private ArrayList<FloatItem> itemList = new ArrayList<>();
    /**
     * Remembers whether the menu should be visible, so attach can restore it on a new Activity.
     */
    private boolean isShow = false;
    /**
     * Index 0 and 1 are the toggle's icon and pressed icon; index 2 is the close icon.
     */
    private int[] menuIcons = new int[]{R.mipmap.ic_pause, R.mipmap.ic_play, R.mipmap.ic_close};

    private static class MusicFloatClientHolder {
        private static MusicFloatClient instance = new MusicFloatClient();
    }

    private static MusicFloatClient getInstance() {
        return MusicFloatClientHolder.instance;
    }

    public static MusicFloatClient getService() {
        return getInstance();
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Resources and the lifecycle owner both come from the Activity, so nothing happens without
     * one.
     */
    private void init() {
        if (mActivity == null) {
            return;
        }
        // Items are built only while the list is empty; later calls reuse them.
        if (CommonUtil.listIsEmpty(itemList)) {
            floatItem = new FloatItem();
            floatItem.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), menuIcons[0]));
            floatItem.setIconPress(BitmapFactory.decodeResource(mActivity.getResources(), menuIcons[1]));
            floatItem.setBgColor(ContextCompat.getColor(mActivity, R.color.color_44));
            // Toggle state is false while playing and true otherwise; the observer below uses the
            // same mapping.
            if (MusicPlayClient.getService().getPlayState() == MusicPlayClient.PLAYSTATE.PLAYING) {
                floatItem.setState(false);
            } else {
                floatItem.setState(true);
            }
            itemList.add(floatItem);

            floatItem = new FloatItem();
            floatItem.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), menuIcons[2]));
            floatItem.setBgColor(ContextCompat.getColor(mActivity, R.color.color_44));
            itemList.add(floatItem);
        }

        // Each call to init, and so each showFloat, registers another observer tied to this
        // Activity's lifecycle.
        MusicPlayClient.playStateEvent.observe((LifecycleOwner) mActivity, new Observer<MusicPlayClient.PLAYSTATE>() {
            @Override
            public void onChanged(MusicPlayClient.PLAYSTATE playstate) {
                NetWorkLogUtil.logE("收到状态返回2");
                // The menu can be destroyed by the close item or by detach while the observer is
                // still registered, so a null menu is skipped.
                if (mFloatMenu == null) {
                    return;
                }
                if (playstate == MusicPlayClient.PLAYSTATE.PLAYING) {
                    // Only item 0, the toggle, changes. reDraw makes the new state visible.
                    mFloatMenu.getFloatItems().get(0).setState(false);
                } else {
                    mFloatMenu.getFloatItems().get(0).setState(true);
                }
                mFloatMenu.reDraw();
            }
        });
    }

    /**
     * The menu is built only when none exists; otherwise the existing one is shown and opened
     * again.
     */
    private void show() {
        if (null == mActivity) {
            return;
        }
        if (mFloatMenu == null) {
            mFloatMenu = new FloatLogoMenu.Builder()
                    .withActivity(mActivity)
                    .logo(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_app))
                    .drawCicleMenuBg(true) //设置是否画背景
                    .backMenuColor(ContextCompat.getColor(mActivity, R.color.color_44)) //设置菜单圆形背景颜色
                    .setBgDrawable(mActivity.getResources().getDrawable(R.drawable.bg_music_float))
                    .setFloatItems(itemList) //菜单项内容
                    .defaultLocation(1)
                    .drawRedPointNum(false)
                    .showWithListener(new FloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int position, String title) {
                            NetWorkLogUtil.logE("position " + position + " title:" + title + " is clicked.", 0);
                            // Positions follow itemList order: 0 is the toggle, 1 is close.
                            if (position == 0) {
                                MusicPlayClient.getService().doMusic();
                            } else if (position == 1) {
                                // Clearing isShow stops a later attach from re-showing the menu.
                                // Nulling mFloatMenu makes the next show build a fresh one.
                                isShow = false;
                                mFloatMenu.destroyFloat();
                                mFloatMenu = null;
                                MusicPlayClient.getService().onDestroy();
                            }
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
            // Double-tapping the logo opens the music dialog on the Activity held when the
            // callback runs.
            mFloatMenu.setDoubleLogoOnClick(new IPubBack.iBack() {
                @Override
                public void back() {
                    MusicPlayClient.getService().showMusicDialog(mActivity);
                }
            });
        }
        mFloatMenu.show().openMenu();
    }

    /**
     * Any previous host is detached first, destroying its menu, before the new Activity is stored.
     * If isShow is set, showFloat then rebuilds the menu there.
     */
    public MusicFloatClient attach(Activity activity) {
        detach();
        mActivity = activity;
        if (isShow) {
            showFloat();
        }
        return this;
    }


    /**
     * Only the current host can trigger a detach, so a late call from an old Activity leaves the
     * new host's menu alone.
     */
    public MusicFloatClient detach(Activity activity) {
        if (mActivity != null && mActivity == activity) {
            detach();
        }
        return this;
    }

    /**
     * Host and menu are cleared, but isShow and itemList are kept, so the next attach can restore
     * the menu.
     */
    private void detach() {
        if (mFloatMenu != null) {
            mFloatMenu.destroyFloat();
        }
        mFloatMenu = null;
        mActivity = null;
    }

    /**
     * isShow is set first. If no Activity is attached yet, init and show return early and the menu
     * appears on the next attach.
     */
    public void showFloat() {
        this.isShow = true;
        init();
        show();
    }

    /**
     * Hiding keeps the menu object, so the next show reuses it instead of rebuilding.
     */
    public void hideFloat() {
        this.isShow = false;
        if (mFloatMenu != null) {
            mFloatMenu.hide();
        }
    }


}
