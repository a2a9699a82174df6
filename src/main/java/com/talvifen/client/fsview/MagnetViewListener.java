/*
 * Callback pair through which a floating magnet view reports removal and clicks.
 */
package com.talvifen.client.fsview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    /**
     * 点击事件
     */
    void onClick(FloatingMagnetView magnetView);
}
