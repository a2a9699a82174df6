/*
 * Chooses which content section CommonAlertDialog.initData shows and styles.
 */
package com.talvifen.ui.customviews.dialog;

public enum DialogStyle {
    ALERT,
    PROGRESS,
    SELECT,
    LIST,
    CUSTOM,
    CUSTOM_EMPTY,
	LOAD_PROGRESS,
	TOAST_CENTER
}
