/*
 * Callback with a single signal that some initialization has finished.
 */
package com.talvifen.ui;

public interface OnInitializeListener {

    public void onFinished();
}
