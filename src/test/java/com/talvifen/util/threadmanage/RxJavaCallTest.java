/*
 * Starts two RxJavaCall instances, one whose runTask returns a string and one that returns null,
 * then polls the main looper until both finishTask calls arrive. It checks that each task ran once
 * and that the null result reaches finishTask as an empty string.
 */
package com.talvifen.util.threadmanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background call that most screens and uploads use: the task runs once, its result reaches the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RxJavaCallTest {

    @Test
    public void theTaskRunsOnceAndANullResultArrivesEmpty() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        List<Object> results = new ArrayList<>();
        // Because value is final, each anonymous subclass captures its own value.
        for (final String value : new String[]{"uploaded", null}) {
            new RxJavaCall<String>() {
                @Override
                public String runTask() {
                    runs.incrementAndGet();
                    return value;
                }

                @Override
                public void finishTask(String result) {
                    results.add(result);
                }
            }.start();
        }
        // The two results can arrive in either order, so the checks below use contains rather than
        // positions.
        for (int i = 0; i < 3000 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two calls mean exactly two runs: neither task ran twice.
        assertEquals(2, runs.get());
        assertEquals(2, results.size());
        assertEquals(true, results.contains("uploaded"));
        // The null returned by runTask reaches finishTask as "".
        assertEquals(true, results.contains(""));
    }
}
