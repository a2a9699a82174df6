package com.talvifen.model;

/**
 * A fault code of the repair knowledge tree.
 */
public class FaultCode implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String codeId;
    private String codeName;
    private String comment;
    private int isLastLevel;
    private String parentId;
    private String version;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getIsLastLevel() {
        return isLastLevel;
    }

    public void setIsLastLevel(int isLastLevel) {
        this.isLastLevel = isLastLevel;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
