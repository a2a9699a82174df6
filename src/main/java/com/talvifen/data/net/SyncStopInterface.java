/*
 * Stop contract for a sync job: syncStop plus a hook, syncStopAttach.
 */
package com.talvifen.data.net;

public interface SyncStopInterface {
    void syncStop();

    void syncStopAttach();
}
