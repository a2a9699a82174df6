/*
 * Describes one engine room location of a device system as a mutable serializable bean: location
 * id, code and name, the system id, an operation string and three version strings. Setters store
 * values unchecked.
 */
package com.talvifen.model;

/**
 * An engine room (location) of a device system.
 */
public class QPIEngineRoom implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String locationCode;
    private String locationId;
    private String locationName;
    /**
     * maxVersion, minVersion and version are Strings, so String.compareTo orders them by
     * characters and "10" sorts before "9".
     */
    private String maxVersion;
    private String minVersion;
    /**
     * Any string is accepted; no set of allowed operations is enforced here.
     */
    private String operation;
    private String sysId;
    private String version;

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
