package com.talvifen.util;

import static org.junit.Assert.assertFalse;

import com.example.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** An attachment that the file server does not hold (the round trip by id is ProblemReceiverTest's). */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileByUUIDTest {

    @Test
    public void anIdTheServerNeverGotWritesNothing() throws Exception {
        Phone.ready();
        StubServer.start();
        String path = new DownloadFileByUUID(RuntimeEnvironment.getApplication(), false, false, 0).startDownloadFile(PublicFunctions.getUUID());
        assertFalse(new File(path).exists());
    }
}
