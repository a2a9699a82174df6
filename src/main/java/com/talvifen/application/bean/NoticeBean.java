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

    public void setSendFlag(boolean sendFlag) {
        this.sendFlag = sendFlag;
    }

    public NoticeDTO getNotice() {
        return notice;
    }

    public void setNotice(NoticeDTO notice) {
        this.notice = notice;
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

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }
    }
}
