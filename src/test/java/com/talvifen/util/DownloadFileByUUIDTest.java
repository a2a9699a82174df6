/*
 * Checks DownloadFileByUUID against StubServer. An id the server never received yields a null
 * path. A file the server holds is saved locked, so that PublicFunctions.unlockFile with
 * QPIConstants.EBEI_TECH restores its exact bytes. Phone.ready runs first in each test so that
 * file folders point at that test's data directory.
 */
package com.talvifen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** An attachment by its id: kept locked with the key that the viewers unlock with, and none that the file server does not hold. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileByUUIDTest {

    @Test
    public void anIdTheServerNeverGotWritesNothing() throws Exception {
        Phone.ready();
        StubServer.start();
        // A freshly generated UUID, which the server cannot hold.
        String path = new DownloadFileByUUID(RuntimeEnvironment.getApplication(), false, false, 0).startDownloadFile(PublicFunctions.getUUID());
        assertNull(path);
    }

    @Test
    public void aHeldFileComesDownLockedWithTheViewersKey() throws Exception {
        Phone.ready();
        StubServer.start();
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9};
        // The id is element 2 of addFile's result split on "/"; for a result shaped like "/x/ID",
        // the parts are "", "x" and "ID".
        String fileId = StubServer.addFile("crack.jpg", photo).split("/")[2];
        String path = new DownloadFileByUUID(RuntimeEnvironment.getApplication(), false, true, 0).startDownloadFile(fileId);
        File unlocked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crack.jpg");
        // The downloaded file is not the plain photo: only unlocking it into crack.jpg gives bytes
        // equal to the original.
        assertTrue(PublicFunctions.unlockFile(path, unlocked.getPath(), QPIConstants.EBEI_TECH));
        assertArrayEquals(photo, Files.readAllBytes(unlocked.toPath()));
    }
}
