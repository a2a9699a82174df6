/*
 * Carries one patrol rule for a check point as seven string fields written through setters, with
 * no getters and no checks, so values, null included, are stored exactly as given. It is
 * Serializable with a fixed serialVersionUID and no transient fields.
 */
package com.talvifen.model;

/**
 * A patrol rule for an equipment check point, as the equipment sync gives it.
 */
public class EquipAddrRuleInfor implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String checkPointId;
    private String checkPointName;
    /**
     * Frequency is held as free text; nothing here parses it.
     */
    private String frequency;
    private String projectId;
    private String ruleId;
    private String ruleName;
    private String version;

    public void setCheckPointId(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public void setCheckPointName(String checkPointName) {
        this.checkPointName = checkPointName;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
