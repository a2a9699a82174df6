package com.talvifen.application.bean;

/**
 * App notice answer: whether a notice is to be sent, and the notice itself.
 */
public class NoticeBean {
    private boolean sendFlag;
    private NoticeDTO notice;

    public boolean getSendFlag() {
        return sendFlag;
    }

    public NoticeDTO getNotice() {
        return notice;
    }

    /**
     * One notice. Type 1 asks the user to restart the app.
     */
    public static class NoticeDTO {
        private String id;
        private String title;
        private String content;
        private int noticeType;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public int getNoticeType() {
            return noticeType;
        }
    }
}
