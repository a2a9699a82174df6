/*
 * Plays notification sounds one at a time through a single MediaPlayer, held by a process-wide
 * singleton and created lazily. While a player exists, a request for the URI now playing is
 * dropped and any other URI is queued. The completion listener releases the player, clears the
 * state and starts the head of the queue. The player field doubles as the busy flag, so it must be
 * nulled whenever the player is released.
 */
package com.melvirex;

import android.media.MediaPlayer;
import android.net.Uri;

import com.talvifen.application.QPIApplication;
import com.talvifen.base.CommonUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoticeMusicClient {
    private MediaPlayer mediaPlayer;
    private static final String TAG = "NoticeMusicClient";

    private static NoticeMusicClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Instance creation is deferred until the first getInstance call, and the JVM's class
     * initialization runs it once.
     */
    private static class InstanceHolder {
        private static NoticeMusicClient instance = new NoticeMusicClient();
    }

    public static NoticeMusicClient getService() {
        return getInstance();
    }

    /**
     * Set only once start is reached and cleared when the player is released; it is used only to
     * drop repeat requests for the sound now playing.
     */
    private Uri currentUri = null;

    private List<Uri> listUrlSound = new ArrayList<>();


    /**
     * 音乐播放统一入口
     *
     * @param uri
     */
    public void play(Uri uri) {
        // A non-null player means a sound is in progress; only the current URI is deduplicated, so
        // the same other URI can be queued many times.
        if (mediaPlayer != null) {
            if (currentUri != null && currentUri.toString().equals(uri.toString())) {
                NetWorkLogUtil.logE(TAG, "同一个音频");
                return;
            }
            NetWorkLogUtil.logE(TAG, "正在播放，等待播放完成后再播放");
            listUrlSound.add(uri);
            return;
        }
        try {

            getMediaPlayer().setDataSource(QPIApplication.getQPIApplication(), uri);
            // prepare() is synchronous and blocks the calling thread until the resource is loaded.
            getMediaPlayer().prepare();
            getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    getMediaPlayer().pause();
                    getMediaPlayer().release();
                    // Nulling the field after release makes getMediaPlayer build a fresh player
                    // and lets the next play start at once instead of queueing.
                    mediaPlayer = null;
                    currentUri = null;
                    if (!CommonUtil.listIsEmpty(listUrlSound)) {
                        try {
                            // play runs before remove(0): the player is null at this point, so
                            // play starts the head entry directly, and the entry is then taken off
                            // the queue.
                            play(listUrlSound.get(0));
                            listUrlSound.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            this.currentUri = uri;
            getMediaPlayer().start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (!CommonUtil.listIsEmpty(listUrlSound)) {
                listUrlSound.remove(0);
            }
            // Clearing the player and URI lets a later play call start afresh rather than queue
            // behind a failed one.
            mediaPlayer = null;
            currentUri = null;
            if (CommonUtil.listIsEmpty(listUrlSound) && !CommonUtil.listIsEmpty(listUrlSound)) {
                play(listUrlSound.get(0));
            }

        }
    }


    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

}
