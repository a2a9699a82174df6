package com.talvifen.building.inspection.problem;

import android.os.Message;
import com.talvifen.activitys.BaseFlingActivity;

public class BINewProblemActivity extends BaseFlingActivity {

    /*
     * Background thread that posts a message with the current code to the activity's
     * handler once per second, until stopped.
     */
    private class ClockThread extends Thread {

        private boolean mFlag = true;
        private int mWhat;

        public ClockThread(int what) {
            this.mWhat = what;
        }

        /**
         * Takes effect from the next message sent.
         */
        public void setWhat(int what) {
            this.mWhat = what;
        }

        @Override
        public void run() {
            // Only stopThread ends this loop; an interrupt just cuts the current sleep short, so
            // the next message goes out at once.
            while (mFlag) {
                try {
                    Message msg = new Message();
                    msg.what = this.mWhat;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopThread() {
            this.mFlag = false;
        }
    }
}
