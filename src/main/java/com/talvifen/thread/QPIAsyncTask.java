/*
 * Runs work on an executor and hands its result back through a Handler. execute calls onPreExecute
 * on the caller's thread and runs doInBackground on the pool. It then posts the result so that
 * onPostExecute runs on the Handler's thread.
 */
package com.talvifen.thread;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;

public abstract class QPIAsyncTask<Params, Result> {

    /**
     * The Handler binds to the looper of the thread that constructs the task, so the task must be
     * built on the main thread for onPostExecute to run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null){
                onPostExecute((Result) msg.obj);
            }
            return false;
        }
    });

    private ExecutorService thread;

    public void execute(ExecutorService threadpool, final Params... params) {
        thread = threadpool;
        execute(params);
    }

    public void execute(final Params... params) {

        onPreExecute();

        if(thread == null){
            thread = QPIThreadPool.UI_THREAD_POOL;
        }

        thread.execute(new Runnable() {
            @Override
            public void run() {
                Result result = doInBackground(params);
                Message message = new Message();
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    protected abstract void onPreExecute();

    protected abstract Result doInBackground(Params... params);

    protected abstract void onPostExecute(Result result);
}
