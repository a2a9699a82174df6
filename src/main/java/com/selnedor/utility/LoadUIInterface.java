/*
 * Single callback that hands an Intent to the implementer to load a UI.
 */
package com.selnedor.utility;

import android.content.Intent;

/**
 * 加载UI界面 接口
 * 
 * 
 */
public interface LoadUIInterface {

	public void loadUI(Intent intent);
}
