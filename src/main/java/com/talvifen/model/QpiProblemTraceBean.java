/*
 * Holds a problem trace's id and name as two strings, both null until they are set, and is
 * Serializable with a fixed version.
 */
package com.talvifen.model;

import java.io.Serializable;

public class QpiProblemTraceBean implements Serializable {

    /**
     * Changing this version breaks deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = 1L;
    private String problemTraceId = null;
    private String problemTraceName = null;

    public String getProblemTraceId() {
        return problemTraceId;
    }

    public void setProblemTraceId(String problemTraceId) {
        this.problemTraceId = problemTraceId;
    }

    public String getProblemTraceName() {
        return problemTraceName;
    }

    public void setProblemTraceName(String problemTraceName) {
        this.problemTraceName = problemTraceName;
    }

}
