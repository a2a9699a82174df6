/*
 * Plays one of two bundled voice prompts through MediaPlayer, using a single instance shared
 * across the app through a lazily loaded holder class. playMusic maps a key to a raw resource, and
 * play prepares and starts it, reporting the outcome to an optional callback.
 */
package com.talvifen.client;

import android.media.MediaPlayer;
import android.net.Uri;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;

import java.io.IOException;

import torbetro.yongsheng.com.R;

public class MusicClient {
    private static final String TAG = "MusicClient";
    private MediaPlayer mediaPlayer;

    /**
     * The holder class loads on the first getInstance call, and class initialization creates the
     * single instance exactly once.
     */
    private static class InstanceHolder{
        private static MusicClient instance = new MusicClient();
    }

    private static MusicClient getInstance(){
        return InstanceHolder.instance;
    }

    public static MusicClient getService() {
       return getInstance();
    }

    public void playMusic(String music, IPubBack.backParams<Boolean> isSuccess) {
        // Keys other than goWork and offWork match no case, so nothing plays and the callback is
        // never called.
        switch (music) {
            case "goWork":
                //播放上班语音
                play(R.raw.go_to_work, isSuccess);
                break;
            case "offWork":
                //播放下班语音
                play(R.raw.go_off_work, isSuccess);
                break;
        }
    }

    /**
     * 音乐播放
     */
    private void play(int speechRes, IPubBack.backParams<Boolean> isSuccess) {
        // The URI names the app package and the numeric resource id. prepare loads it
        // synchronously, and the player releases itself when playback ends, so true means playback
        // started, not finished.
        Uri uri = Uri.parse("android.resource://torbetro.yongsheng.com/" + speechRes);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(QPIApplication.getQPIApplication(), uri);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
            if(isSuccess != null){
                isSuccess.back(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(isSuccess != null){
                isSuccess.back(false);
            }
        }
    }
}
