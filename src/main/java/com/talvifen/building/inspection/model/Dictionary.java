package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * One id/name entry of a server dictionary (feedback modules and functions).
 */
public class Dictionary implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
