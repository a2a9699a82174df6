// Replacement for AndroidAutoSize (me.jessyan.autosize), not served by any registry: an activity
// that names its own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** True to scale by screen width, false by screen height. */
    boolean isBaseOnWidth();

    /** The design width (or height) in dp that fills the screen. */
    float getSizeInDp();
}
