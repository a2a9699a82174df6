/*
 * Checks the H5 uploadNewAttachment command end to end. Attachment rows go into the app's content
 * provider for the signed-in user, each with or without a file on disk. The page then calls the
 * command with a comma-separated id list. The test parses the JSON array it gets back and
 * downloads each CDN URL to compare bytes with what was written. The attachment helper reads the
 * user id from preferences, so it has to run after login.
 */
package com.talvifen.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.selnedor.StubLogin;
import com.talvifen.cordova.H5Page;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.Phone;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class WorkFileUploadClientTest {

    /** An attachment row of the user; its file is on disk unless absent. */
    private static byte[] attachment(String fileId, String name, boolean absent) throws Exception {
        File file = new File(QPIConstants.getFileDir(), name);
        file.getParentFile().mkdirs();
        // Four bytes, the last being the file name's length, so files with different names have
        // different content. kitchen.jpg ends in 11 and hall.jpg in 8, which lets the byte
        // comparison tell the two uploads apart.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) name.length()};
        // An absent file still gets its row, so the command receives an id whose local file cannot
        // be read.
        if (!absent) {
            Files.write(file.toPath(), bytes);
        }
        ContentValues row = new ContentValues();
        row.put("fileId", fileId);
        row.put("localPath", file.getPath());
        row.put("status", "0");
        // Ties the row to whoever is signed in; StubLogin.login() must come first or the id is the
        // empty default.
        row.put("attachmentUserId", MySPUtilsName.getSP("userId", ""));
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.BI_ATTACHMENT_URI, row);
        return bytes;
    }

    private static byte[] fetch(String url) throws Exception {
        // Blocking GET with a new OkHttp client; returns the whole response body as bytes.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** H5 uploadNewAttachment: the stored attachments go up one by one; one the server refuses is left out of the answer. */
    @Test
    public void storedAttachmentsAreUploadedInTurnAndRefusedOnesLeftOut() throws Exception {
        Phone.ready();
        StubLogin.login();
        byte[] kitchen = attachment("f1", "kitchen.jpg", false);
        attachment("f2", "lost.jpg", true);
        byte[] hall = attachment("f3", "hall.jpg", false);
        H5Page page = new H5Page("https://h5.example/home");
        // f2 has no file, so the answer holds only f1 and f3 in the order requested: index 0 is
        // kitchen and index 1 is hall.
        PluginResult answer = Phone.answer(page.call("EBBusinessHandler", "uploadNewAttachment", "{\"fileIds\":\"f1,f2,f3\"}"));

        // The answer's message is the assertion text, so a failure shows the error the command
        // returned.
        assertEquals(answer.getMessage(), PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONArray uploaded = new JSONArray(answer.getMessage());
        assertEquals(2, uploaded.length());
        String first = uploaded.getJSONObject(0).getString("cdnUrl");
        assertTrue(first, first.startsWith("https://cdn.app-service.example/files/front/") && first.endsWith("/kitchen.jpg"));
        assertArrayEquals(kitchen, fetch(first));
        assertArrayEquals(hall, fetch(uploaded.getJSONObject(1).getString("cdnUrl")));
    }
}
