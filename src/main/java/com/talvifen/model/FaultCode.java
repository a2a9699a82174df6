/*
 * Holds one node of a fault code tree, where parentId links a node to its parent and isLastLevel
 * marks a leaf. Setters store values unchanged; the class is Serializable with a fixed
 * serialVersionUID.
 */
package com.talvifen.model;

/**
 * A fault code of the repair knowledge tree.
 */
public class FaultCode implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String codeId;
    private String codeName;
    private String comment;
    /**
     * An int that reads 0 until set, so an unset node looks the same as one set to 0.
     */
    private int isLastLevel;
    private String parentId;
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

    public void setIsLastLevel(int isLastLevel) {
        this.isLastLevel = isLastLevel;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
