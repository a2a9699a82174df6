/*
 * Callback reporting either a success object or an EbeiErrorCode failure.
 */
package com.talvifen.ui;

import com.talvifen.net.EbeiErrorCode;

public interface OnFinishListener {
	abstract void onSuccess(Object obj);

	abstract void onError(EbeiErrorCode result);
}
