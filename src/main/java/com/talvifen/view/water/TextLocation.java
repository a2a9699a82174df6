/*
 * Five placement constants: a centre position and the four corners.
 */
package com.talvifen.view.water;

public enum TextLocation {
    CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
