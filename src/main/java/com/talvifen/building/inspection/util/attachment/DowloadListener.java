/*
 * Callback with one notification, sent when a download finishes.
 */
package com.talvifen.building.inspection.util.attachment;

public interface DowloadListener {
    void onDownloadComplete();

}
