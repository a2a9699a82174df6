package com.talvifen.client;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.example.stubserver.StubServer;
import com.talvifen.cordova.H5Page;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.Phone;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkFileUploadClientTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
        StubServer.route("POST", "/filemanager/file/uploadFileCDN", exchange -> {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
                raw.write(buf, 0, n);
            }
            String body = new String(raw.toByteArray(), StandardCharsets.ISO_8859_1);
            int at = body.indexOf("filename=\"") + 10;
            String name = body.substring(at, body.indexOf('"', at));
            if (name.startsWith("broken")) {
                StubServer.json(exchange, StubServer.result(500, "文件损坏", null));
                return;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("cdnUrl", "https://cdn.example/front/" + name);
            StubServer.json(exchange, StubServer.result(200, "success", data));
        });
    }

    private static void attachment(String fileId, String name) throws Exception {
        File file = new File(QPIConstants.getFileDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0});
        ContentValues row = new ContentValues();
        row.put("fileId", fileId);
        row.put("localPath", file.getPath());
        row.put("status", "0");
        row.put("attachmentUserId", "u1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.BI_ATTACHMENT_URI, row);
    }

    /** H5 uploadNewAttachment: the stored attachments go up one by one; one the server refuses is left out of the answer. */
    @Test
    public void storedAttachmentsAreUploadedInTurnAndRefusedOnesLeftOut() throws Exception {
        Phone.ready();
        MySPUtilsName.saveSP("userId", "u1");
        attachment("f1", "kitchen.jpg");
        attachment("f2", "broken.jpg");
        attachment("f3", "hall.jpg");
        H5Page page = new H5Page("https://h5.example/home");
        PluginResult answer = Phone.answer(page.call("EBBusinessHandler", "uploadNewAttachment", "{\"fileIds\":\"f1,f2,f3\"}"));

        assertEquals(answer.getMessage(), PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONArray uploaded = new JSONArray(answer.getMessage());
        assertEquals(2, uploaded.length());
        assertEquals("https://cdn.example/front/kitchen.jpg", uploaded.getJSONObject(0).getString("cdnUrl"));
        assertEquals("https://cdn.example/front/hall.jpg", uploaded.getJSONObject(1).getString("cdnUrl"));
    }
}
