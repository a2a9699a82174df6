/*
 * Holds one knowledge entry linking a fault code (codeId, codeName) to a duty (dutyId, dutyName),
 * with knowId as its own id. All members are setters that store strings unchanged, null included,
 * and the class is Serializable with a fixed serialVersionUID.
 */
package com.talvifen.model;

/**
 * A knowledge base entry for a fault code and duty.
 */
public class KnowledgeBase implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String codeId;
    private String codeName;
    private String comment;
    private String dutyId;
    private String dutyName;
    private String knowId;
    private String version;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setKnowId(String knowId) {
        this.knowId = knowId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
