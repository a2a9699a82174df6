package com.talvifen.util.threadmanage;

/**
 * Runnable that reports itself finished to ThreadPoolManager once runTask returns.
 */
public abstract class TPCall implements Runnable {

    public abstract void runTask();

    @Override
    public void run() {
        // finishAsyncTask is called for this task even if runTask throws.
        try {
            runTask();
        } finally {
            ThreadPoolManager.getInstance().finishAsyncTask(this);
        }
    }
}
