package com.talvifen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.example.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Attachments go up to the file server by their id, and come down again by it. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileByUUIDTest {

    @Test
    public void anUploadedAttachmentComesBackByItsId() throws Exception {
        Phone.ready();
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        byte[] photo = new byte[300000];
        new Random(7).nextBytes(photo);
        File file = new File(QPIConstants.getFileDir(), "meter.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), photo);
        String id = PublicFunctions.getUUID();

        assertTrue(new UploadFileByUUID(app, null).uploadFile(id, file.getPath(), "meter.jpg", new Bundle(), false));
        String path = new DownloadFileByUUID(app, false, false, 0).startDownloadFile(id);
        assertArrayEquals(photo, Files.readAllBytes(new File(path).toPath()));
        // an id the server never got: nothing is written
        assertFalse(new File(new DownloadFileByUUID(app, false, false, 0).startDownloadFile(PublicFunctions.getUUID())).exists());
    }
}
