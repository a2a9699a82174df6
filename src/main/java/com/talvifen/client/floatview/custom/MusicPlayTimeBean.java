/*
 * Holds one snapshot of audio playback as a Serializable value object: formatted current and total
 * time strings, an integer progress, a name, a creation-time string and a playback speed, each
 * with a plain getter and setter.
 */
package com.talvifen.client.floatview.custom;

import java.io.Serializable;

/**
 * 音频播放的时间与进度的实体类
 */
public class MusicPlayTimeBean implements Serializable {
    /**
     * Already formatted for display; nothing here parses or validates the text.
     */
    private String strCurrentTime;
    private String strDurationTime;
    /**
     * No range is enforced here; the value is stored exactly as passed.
     */
    private int progress;
    private String name;
    private String createTime;
    /**
     * The speed is an enum, and Java serializes enum constants by name, so it does not block
     * serializing the bean.
     */
    private MusicPlayClient.PLAYSPEED playspeed;

    /**
     * Stores every argument as given, with no null checks.
     */
    public MusicPlayTimeBean(String strCurrentTime, String strDurationTime, int progress,String name,String createTime,MusicPlayClient.PLAYSPEED playspeed) {
        this.strCurrentTime = strCurrentTime;
        this.strDurationTime = strDurationTime;
        this.progress = progress;
        this.name = name;
        this.createTime = createTime;
        this.playspeed = playspeed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public MusicPlayClient.PLAYSPEED getPlayspeed() {
        return playspeed;
    }

    public void setPlayspeed(MusicPlayClient.PLAYSPEED playspeed) {
        this.playspeed = playspeed;
    }

    public String getStrCurrentTime() {
        return strCurrentTime;
    }

    public void setStrCurrentTime(String strCurrentTime) {
        this.strCurrentTime = strCurrentTime;
    }

    public String getStrDurationTime() {
        return strDurationTime;
    }

    public void setStrDurationTime(String strDurationTime) {
        this.strDurationTime = strDurationTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
