/*
 * Holds shared executors that callers choose by purpose, plus helpers that log the size and
 * activity of the HTTP and UI pools. The fields are public and volatile, so any code may replace a
 * pool and other threads see the new reference.
 */
package com.talvifen.thread;

import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.utility.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class QPIThreadPool {

    /**
     * Sixteen fixed threads; tasks beyond sixteen wait in the queue.
     */
    public static volatile ExecutorService HTTP_THREAD_POOL = Executors.newFixedThreadPool(16);

    public static volatile ExecutorService UI_THREAD_POOL = Executors.newCachedThreadPool();

    public static volatile ExecutorService MESSAGE_THREAD_POOL = Executors.newCachedThreadPool();//消息上传线程池,默认60s没有活动后，线程自动销毁

    public static volatile ExecutorService SYNC_THREAD_POOL = Executors.newFixedThreadPool(10);

    public static void getThreadPoolInfo(){
        // The casts rely on the Executors factories returning ThreadPoolExecutor; a replacement
        // pool of another type would throw ClassCastException here.
        int activeHTTPTaskCount = ((ThreadPoolExecutor)HTTP_THREAD_POOL).getActiveCount();
        int coreHTTPTaskCount = ((ThreadPoolExecutor)HTTP_THREAD_POOL).getCorePoolSize();
        Log.i("ThreadPool","HTTP Thread Pool: 总数：" + ((ThreadPoolExecutor)HTTP_THREAD_POOL).getPoolSize() +
                " 活动数：" + activeHTTPTaskCount +" 核心数："+ coreHTTPTaskCount);

        int activeUITaskCount = ((ThreadPoolExecutor)UI_THREAD_POOL).getActiveCount();
        int coreUITaskCount = ((ThreadPoolExecutor)UI_THREAD_POOL).getCorePoolSize();
        Log.i("ThreadPool","UI Thread Pool: 总数：" + ((ThreadPoolExecutor)UI_THREAD_POOL).getPoolSize() +
                " 活动数：" + activeUITaskCount +" 核心数："+ coreUITaskCount);
    }

    /**
     * Submits thirty five-second sleeps to each pool. The HTTP pool runs 16 of them and queues 14,
     * while the cached UI pool grows to as many as thirty threads. It then logs both pools from a
     * ThreadPoolManager task.
     */
    public void Test() {

        for (int i = 1; i <= 30; i++) {

            HTTP_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            UI_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        ThreadPoolManager.getInstance().enqueue(new TPCall() {
            @Override
            public void runTask() {

                // The do-while runs with check from 100 down to 1, so it logs 100 times, about
                // once per second.
                int check = 100;

                do {

                    getThreadPoolInfo();

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } while (--check > 0);
            }
        });
    }
}
