package com.talvifen.building.inspection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.net.Uri;
import android.os.Looper;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Test data for the inspection tests: a signed-in user and rows put in as the sync code puts them. */
public final class BITestData {

    public static final String USER_ID = "u1";
    public static final String ACCOUNT = "inspector";
    public static final String PROJECT_ID = "p1";
    public static final String TASK_ID = "t1";
    public static final String BUILDING_ID = "b1";

    private BITestData() {
    }

    /** A signed-in user, as login leaves it in the preferences, who agreed to the terms (app set up). */
    public static void signIn() {
        MySPUtilsName.saveSP("User_Fx", true);
        QPIApplication.getApplication().delayInit();
        MySPUtilsName.saveSP("userId", USER_ID);
        MySPUtilsName.saveSP("userAccount", ACCOUNT);
        MySPUtilsName.saveSP("userName", "Inspector");
        offline();
    }

    /** Logs the data file's user in against the server stand-in, on Wi-Fi, and returns their id. */
    public static String logIn() {
        // toasts and taps of earlier tests are forgotten
        com.talvifen.util.Phone.forgetTaps();
        signIn();
        online();
        com.selnedor.StubLogin.login();
        return MySPUtilsName.getSP("userId", "");
    }

    public static Uri insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
        }
        return QPIApplication.getContext().getContentResolver().insert(uri, values);
    }

    public static int count(Uri uri, String selection, String... args) {
        android.database.Cursor c = QPIApplication.getContext().getContentResolver()
                .query(uri, null, selection, args, null);
        try {
            return c == null ? -1 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uploads what waits, then brings the base data and the rooms (or rooms and problems) of the
     * building of the stand-in's task T2001-1, as 下载房间 (下载问题) in the task list does.
     */
    public static void download(BIDownloadRoomTask.DownloadType type) {
        java.util.Map<String, String> buildings = new java.util.HashMap<>();
        buildings.put("T2001-1", "B2001-1");
        BIDownloadRoomTask task = new BIDownloadRoomTask(QPIApplication.getContext(), "2", buildings, null);
        task.setDownloadType(type);
        boolean[] done = new boolean[1];
        QPIThreadPool.HTTP_THREAD_POOL.execute(() -> {
            task.run();
            done[0] = true;
        });
        waitFor(() -> done[0]);
        org.junit.Assert.assertFalse(MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", true));
    }

    /** Work offline unless a test needs the server stand-in: the screens sync when online. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) QPIApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** On Wi-Fi, for the tests that talk to the server stand-in. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) QPIApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** An internal-inspection task (category 2) of one building, as BISync stores a downloaded task. */
    public static void task() {
        insert(QPIPhoneProvider.BI_TASK_URI, "taskId", TASK_ID, "taskName", "Handover check",
                "projectId", PROJECT_ID, "projectName", "Garden", "biProblemCategory", "2", "roomNum", "2",
                "buildingList", "[{\"buildingId\":\"" + BUILDING_ID + "\",\"location\":\"Block 1\"}]",
                "userId", USER_ID);
    }

    /**
     * The task's building: rooms 101 and 102 on floor 1 of unit 1, of house type h1 whose plan
     * (image i1, a 400x300 picture with a living room at its left half) is on disk.
     */
    public static void building() throws IOException {
        task();
        for (String room : new String[]{"101", "102"}) {
            insert(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId", "a" + room, "biApartmentName", room,
                    "biApartmentBuildingId", BUILDING_ID, "biApartmentBuildingName", "Block 1",
                    "biUnitId", "un1", "biUnitName", "1", "biApartmentFloorId", "f1", "biApartmentFloorName", "1",
                    "biApartmentProjectId", PROJECT_ID, "biApartmentProjectName", "Garden", "houseTypeId", "h1",
                    "apartmentRenovation", "1", "userId", USER_ID, "biApartmentUserId", USER_ID);
            insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "taskId", TASK_ID, "biApartmentId", "a" + room,
                    "apartmentStatus", "0", "apartmentSync", "1", "biProblemCategory", "2", "userId", USER_ID);
        }
        insert(QPIPhoneProvider.BI_HOUSE_TYPE_URI, "houseTypeId", "h1", "houseTypeName", "Two rooms",
                "projectId", PROJECT_ID);
        File plan = new File(QPIApplication.getContext().getFilesDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        insert(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, "houseTypeId", "h1", "houseTypeImageId", "i1",
                "houseTypeImageType", "0", "houseTypeImagePath", plan.getPath(), "houseTypeImageSort", "1");
        insert(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, "roomTypeId", "rt1", "roomTypeName", "Living room",
                "upperLeftCorrdinateX", "0", "upperLeftCorrdinateY", "0", "lowerRightCorrdinateX", "200",
                "lowerRightCorrdinateY", "300", "htFileId", "i1", "userId", USER_ID);
    }

    /**
     * Base data for recording problems in the living room (rt1) of a hardcover room: its wall
     * (part rp1) checked for "Wall defects" (type t3, under hardcover t1 / wall t2) whose point is
     * "Crack" (t4), and the builder Acme working on the building.
     */
    public static void problemTypes() {
        insert(QPIPhoneProvider.BI_HOUSE_CHECK_URI, "houseCheckId", "hc1", "roomTypeId", "rt1",
                "roomTypeName", "Living room", "roomPartId", "rp1", "roomPartName", "Wall", "problemTypeId", "t3",
                "problemTypeName", "Wall defects", "apartmentRenovation", "1", "state", "1", "userId", USER_ID);
        String[][] types = {{"t1", "Hardcover", null, "1", "0"}, {"t2", "Wall", "t1", "2", "0"},
                {"t3", "Wall defects", "t2", "3", "0"}, {"t4", "Crack", "t3", "4", "1"}};
        for (String[] t : types) {
            insert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId", t[0], "description", t[1],
                    "parentId", t[2], "classLevel", t[3], "isEnd", t[4], "repairDayLimit", "7", "userId", USER_ID);
        }
        insert(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, "constructScopeId", "cs1", "projectId", PROJECT_ID,
                "biAccountabilityUnitId", "acme", "biAccountabilityUnitName", "Acme", "biApartmentBuildingGuid",
                BUILDING_ID, "relatedGuids", "", "isThirdUnit", "0", "userId", USER_ID);
    }

    /**
     * A problem of room 101 as the sync stores one downloaded from the server: the crack in the
     * living room wall, recorded today, waiting for the builder Acme (status "1").
     */
    public static void problem(String problemId, String status) {
        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", problemId, "taskId", TASK_ID,
                "biProblemUserId", USER_ID, "biProblemApartmentId", "a101",
                "biProblemProjectId", PROJECT_ID, "biProblemCategory", "2", "biProblemStatus", status,
                "problemLibraryId", "t4", "roomTypeId", "rt1", "roomPartId", "rp1",
                "biProblemAccountabilityUnitId", "acme", "biProblemAccounqpitabtabilityUnitName", "Acme",
                "houseTypeImageId", "i1", "biProblemLocationX", "100", "biProblemLocationY", "150",
                "biProblemDescription", "Crack by the window", "biProblemSync", "1", "endTime", "2099-12-31 18:00:00", "responsibilityDepart", "Engineering",
                "biProblemSubmitTime", com.talvifen.util.PublicFunctions.getCurrentTime());
    }

    /** The owner's signature as the signature pad hands it back: a picture on the phone. */
    public static File signature(String name) throws IOException {
        File file = new File(QPIApplication.getContext().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the attachment that the selection finds is uploaded; the stand-in holds it byte for byte as the file. */
    public static void assertUploadedAs(String selection, File file) throws IOException {
        waitFor(() -> count(QPIPhoneProvider.BI_ATTACHMENT_URI, selection + " AND unloadFlag='1'") == 1);
        String fileId;
        try (android.database.Cursor row = QPIApplication.getContext().getContentResolver()
                .query(QPIPhoneProvider.BI_ATTACHMENT_URI, new String[]{"fileId"}, selection, null, null)) {
            row.moveToFirst();
            fileId = row.getString(0);
        }
        try (InputStream kept = new URL("http://" + QPIConstants.PM_HOST + ":5903/files/" + fileId + "/p").openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), JsonUtils.readInputStream(kept));
        }
    }

    /** Taps the text as a finger would: the nearest clickable view holding it takes the click. */
    public static void tap(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            fail("nothing to tap: " + text);
        }
        v.performClick();
    }

    /** The first view under root that shows the text. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
