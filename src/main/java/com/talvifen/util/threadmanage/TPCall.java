package com.talvifen.util.threadmanage;

/**
 * Runnable that reports itself finished to ThreadPoolManager once runTask returns.
 */
public abstract class TPCall implements Runnable {

    public abstract void runTask();

    @Override
    public void run() {
        // If runTask throws, finishAsyncTask is never called for this task.
        runTask();
        ThreadPoolManager.getInstance().finishAsyncTask(this);
    }
}
