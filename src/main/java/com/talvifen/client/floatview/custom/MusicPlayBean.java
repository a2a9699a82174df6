/*
 * Holds one recording's url, name, date and conference id, read only through getters; the
 * constructor does not take projectId, so it stays null for instances built with it.
 */
package com.talvifen.client.floatview.custom;

/**
 * 一条可播放的录音：地址、名称、会议开始时间、所属会议与项目（字段名即 H5 传入的 JSON 键）
 */
public class MusicPlayBean {
    private String url;
    private String name;
    private String date;
    private String morningConferenceId;
    private String projectId;

    public MusicPlayBean(String url, String name, String date, String morningConferenceId) {
        this.url = url;
        this.name = name;
        this.date = date;
        this.morningConferenceId = morningConferenceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getMorningConferenceId() {
        return morningConferenceId;
    }

    public String getProjectId() {
        return projectId;
    }
}
