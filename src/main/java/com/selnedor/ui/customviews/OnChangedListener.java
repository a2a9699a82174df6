/*
 * Callback that reports a new boolean checked state to a listener.
 */
package com.selnedor.ui.customviews;

public interface OnChangedListener {  
    public void OnChanged(boolean CheckState);  
}
