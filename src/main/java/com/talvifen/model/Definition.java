/*
 * Holds one workflow step: id, name, operation name, sub-action and an extra column, four int
 * flags and two version strings. All of them are set through setters, and the class has no
 * getters.
 */
package com.talvifen.model;

/**
 * A step of the repair order workflow (start, end, follow, reject flags), as the definition table holds it.
 */
public class Definition implements java.io.Serializable {

    /**
     * Fixed, so serialized copies stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String definitionId;
    private String definitionName;
    private String extendColum;
    /**
     * The four flags are ints rather than booleans and stay 0 until set; this class does not fix
     * which values turn a flag on.
     */
    private int isEnd;
    private int isFollow;
    private int isReject;
    private int isStart;
    private String lastVersion;
    private String operName;
    private String subAction;
    private String version;

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public void setExtendColum(String extendColum) {
        this.extendColum = extendColum;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsReject(int isReject) {
        this.isReject = isReject;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public void setSubAction(String subAction) {
        this.subAction = subAction;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
