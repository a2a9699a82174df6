/*
 * Names one device system by id, code and name, with a version string, in a mutable serializable
 * bean whose setters store their argument as given.
 */
package com.talvifen.model;

/**
 * A device system: id, code and name.
 */
public class QPIDeviceSystem implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String systemCode;
    private String systemId;
    private String systemName;
    /**
     * Held as text, so callers compare or order versions themselves.
     */
    private String version;

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
