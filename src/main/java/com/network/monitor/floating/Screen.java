/*
 * Two int constants: width is 0 and height is 1.
 */
package com.network.monitor.floating;

/**
 * Screen attributes
 */

public class Screen {
    public static final int width = 0;
    public static final int height = 1;
}
