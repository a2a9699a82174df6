/*
 * Abstract base that answers syncStop by calling the subclass's syncStopAttach.
 */
package com.talvifen.data.net;

public abstract class SyncInterface implements SyncStopInterface {

    @Override
    public void syncStop() {
        syncStopAttach();
    }
}
