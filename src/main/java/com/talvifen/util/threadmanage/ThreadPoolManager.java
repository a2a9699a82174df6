/*
 * Limits how many TPCall tasks run at once to maxRunCall and holds the rest in FIFO order in
 * readyAsyncCalls. The executor has no core threads, no thread limit and a SynchronousQueue, so it
 * never queues work itself; the only limit is the check against runningAsyncCalls. Each call that
 * enqueue or promoteCalls starts must later be passed once to finishAsyncTask. That frees its slot
 * and starts waiting calls, and without it the slot stays taken. Both deques are changed only
 * while holding this object's lock.
 */
package com.talvifen.util.threadmanage;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ThreadPoolManager {
    private final static String TAG = "ThreadPoolManager";
    private ExecutorService mExecutorService;

    /**
     * Field initializers run before the constructor body, so the constructor logs the computed
     * value. Example: 4 matching cpu entries give 4*2+1 = 9 slots, and the fallback of 8 gives 17.
     */
    private int maxRunCall = getNumCores()*2 + 1;
    /**
     * 准备异步请求
     */
    private final ArrayDeque<TPCall> readyAsyncCalls = new ArrayDeque<>();
    /**
     * 运行中的异步请求
     */
    private final ArrayDeque<TPCall> runningAsyncCalls = new ArrayDeque<>();

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.instance;
    }

    private ThreadPoolManager() {
        Log.e("maxRunCall",""+maxRunCall);
        initThreadPool();
    }

    public void initThreadPool() {
        if (mExecutorService == null) {
            // With core size 0 and a SynchronousQueue, each execute hands the task to an idle
            // thread or creates a new one. Threads idle for 60 seconds exit.
            mExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());

        }
    }

    /**
     * 获取线程池对象
     */
    private ExecutorService getExecutorService() {
        // Builds a new pool after shutdownExecutor has set the field to null, so calls enqueued
        // after a shutdown still run.
        if (mExecutorService == null)
            initThreadPool();
        return mExecutorService;
    }


    /**
     * 异步请求入队
     */
    public synchronized void enqueue(TPCall call) {
        // A call runs at once while a slot is free, otherwise it waits its turn at the tail of the
        // ready deque.
        if (runningAsyncCalls.size() < maxRunCall) {
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    /**
     * 删除请求
     */
    public void finishAsyncTask(TPCall call) {
        finished(runningAsyncCalls, call);
    }

    /**
     * 移除请求
     */
    private <T> void finished(Deque<T> calls, TPCall call) {
        synchronized (this) {
            // Deque.remove drops the first equal element. Finishing a call twice, or finishing one
            // that is still waiting, throws AssertionError.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            promoteCalls();
        }
    }

    /**
     * 异步请求提升到运行态
     */
    private void promoteCalls() {
        // Runs only under the lock taken in finished. Example: with 9 slots, when one of 9 running
        // calls finishes, one ready call starts and the loop returns at 9.
        if (runningAsyncCalls.size() >= maxRunCall) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        for (Iterator<TPCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            TPCall call = i.next();
            i.remove();
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);
            if (runningAsyncCalls.size() >= maxRunCall) return;
        }
    }

    public void shutdownExecutor() {
        // shutdown lets tasks already running finish. Clearing the field makes getExecutorService
        // build a fresh pool next time.
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates the single instance exactly once, even across threads.
     */
    private static class ThreadPoolManagerHolder {
        private static ThreadPoolManager instance = new ThreadPoolManager();
    }


    /**
     * 获取当前设备的CPU核数
     *
     * @return CPU核数
     */
    private int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // If listFiles returns null, reading length throws NullPointerException. The catch
            // below then returns 8.
            Log.d(TAG, "CPU Count: " + files.length);
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            Log.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 8 cores
            return 8;
        }
    }
}
