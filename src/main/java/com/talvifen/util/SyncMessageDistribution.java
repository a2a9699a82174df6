package com.talvifen.util;

/**
 * Carries one sync message to its listener. The sync tools run on worker threads and post it
 * with runOnUiThread, so the listener is called on the main thread.
 */
public class SyncMessageDistribution implements Runnable {

    /** Receives the sync's progress and results: a message id, its text and its payload. */
    public interface OnSyncMessageReceivedListener {
        void handleMessage(int msg, String info, Object obj);
    }

    private final int msg;
    private final String info;
    private final Object obj;
    private final OnSyncMessageReceivedListener listener;

    public SyncMessageDistribution(int msg, String info, Object obj, OnSyncMessageReceivedListener listener) {
        this.msg = msg;
        this.info = info;
        this.obj = obj;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.handleMessage(msg, info, obj);
        }
    }
}
