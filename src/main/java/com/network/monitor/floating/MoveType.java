/*
 * Integer codes for move types; fixed, 0, is package-private, the other four are public.
 */
package com.network.monitor.floating;

/**
 * Move type enums.
 */

public class MoveType {
    static final int fixed = 0;
    public static final int inactive = 1;
    public static final int active = 2;
    public static final int slide = 3;
    public static final int back = 4;
}
