package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * A point on a floor plan, in the plan image's own coordinates.
 */
public class Location implements Serializable {

    public float x;
    public float y;

    public Location() {
    }

    public Location(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
