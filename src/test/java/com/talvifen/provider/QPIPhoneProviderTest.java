/*
 * Reaches QPIPhoneProvider only through the ContentResolver, so every check passes through its URI
 * matching, its SQL and the schema of qpiDB.db. setUp stores userId u1 and userAccount a1 before
 * each test. Several results depend on these values, because the provider scopes some tables and
 * joins to the stored user: rows written for u2 stay hidden, unchanged or kept. The tests cover
 * plain insert, update, query and delete on each single-table URI, the join URIs, trigger
 * cascades, per-user scoping, batch rollback, unknown URIs and an upgrade from version 118. The
 * insert and count helpers at the end keep the assertions short.
 */
package com.talvifen.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.util.sp.MySPUtilsName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local database as the app reaches it: through the ContentResolver and the provider's URIs. */
@RunWith(RobolectricTestRunner.class)
public class QPIPhoneProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // The provider reads the current user from these preferences, as
        // userScopedTablesTouchOnlyTheCurrentUsersRows shows by switching userId to u2 later.
        MySPUtilsName.saveSP("userId", "u1");
        MySPUtilsName.saveSP("userAccount", "a1");
    }

    @Test
    public void everySingleTableUriInsertsQueriesUpdatesAndDeletes() throws Exception {
        // A LinkedHashSet drops URIs that several constants share and keeps the order in which
        // they were found.
        Set<Uri> uris = new LinkedHashSet<>();
        for (Field f : QPIPhoneProvider.class.getFields()) {
            // Only static Uri constants are taken, which is why f.get(null) needs no instance.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == Uri.class) {
                Uri uri = (Uri) f.get(null);
                // qpi_user_recent reads as a join with qpi_user; the join test covers it. The provider
                // updates no qpi_user, qpi_user_condition or crash_table (nor reads crash_table): no caller does
                if (uri.getPathSegments().size() == 1 && !Arrays.asList("qpi_user_recent", "qpi_user",
                        "qpi_user_condition", "crash_table").contains(uri.getLastPathSegment())) {
                    uris.add(Uri.parse("content://" + QPIPhoneProvider.PROVIDER_NAME + "/" + uri.getLastPathSegment()));
                }
            }
        }
        // A floor on the table count, so that reflection finding few or no constants fails here
        // instead of passing an almost empty loop.
        assertTrue(uris.size() > 90);
        for (Uri uri : uris) {
            // A query with no selection is used only for its column names, to pick a column to
            // write.
            Cursor c = resolver.query(uri, null, null, null, null);
            List<String> columns = Arrays.asList(c.getColumnNames());
            c.close();
            String column = null;
            // The first column that is neither an id nor userId: the id is assigned by the
            // database and userId is set separately, so v1 can be matched on this column alone.
            for (String name : columns) {
                if (!name.equalsIgnoreCase("_id") && !name.equalsIgnoreCase("ID") && !name.equals("userId")) {
                    column = name;
                    break;
                }
            }
            ContentValues values = new ContentValues();
            values.put(column, "v1");
            // Tables with a userId column get the current user u1, so a provider that scopes rows
            // by user still finds the row in the update, query and delete that follow.
            if (columns.contains("userId")) {
                values.put("userId", "u1");
            }
            Uri row = resolver.insert(uri, values);
            // parseId reads the row id the provider appended to the returned URI; a value above 0
            // means a row was written.
            assertTrue(uri.toString(), ContentUris.parseId(row) > 0);
            ContentValues changed = new ContentValues();
            changed.put(column, "v2");
            // Update, query and delete must each touch exactly one row, the one found by its
            // value, so every table ends the loop as it started.
            assertEquals(uri.toString(), 1, resolver.update(uri, changed, column + "=?", new String[]{"v1"}));
            c = resolver.query(uri, null, column + "=?", new String[]{"v2"}, null);
            assertEquals(uri.toString(), 1, c.getCount());
            c.close();
            assertEquals(uri.toString(), 1, resolver.delete(uri, column + "=?", new String[]{"v2"}));
        }
        // The same file that anOlderDatabaseIsUpgradedKeepingItsRows deletes and builds by hand.
        assertTrue(context.getDatabasePath("qpiDB.db").exists());
    }

    @Test
    public void joinUrisReturnTheMatchingRows() {
        // Task q1 matches two qpi list rows, for u1 and u2. TASK_INFO_URI still yields one row,
        // with u1's qpiCode 7, so the join keeps only the current user's row.
        insert(QPIPhoneProvider.TASK_URI, "qpiId", "q1", "serverTaskId", "t1", "userAccount", "a1");
        insert(QPIPhoneProvider.QPI_LIST_URI, "qpiId", "q1", "userId", "u1", "qpiCode", "7");
        insert(QPIPhoneProvider.QPI_LIST_URI, "qpiId", "q1", "userId", "u2", "qpiCode", "8");
        Cursor c = resolver.query(QPIPhoneProvider.TASK_INFO_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("7", c.getString(c.getColumnIndex("qpiCode")));
        c.close();

        // The detail joins its task through serverTaskId t1, and the qpiId q1 read back comes from
        // the task side.
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "t1", "record", "r1");
        c = resolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI, null, null, null, null);
        c.moveToFirst();
        assertEquals("q1", c.getString(c.getColumnIndex("qpiId")));
        c.close();

        // Apartment ap1 is stored for both u1 and u2, yet each join URI returns one row, so only
        // u1's copy joins u1's task k1.
        insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "taskId", "k1", "biApartmentId", "ap1", "userId", "u1");
        insert(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId", "ap1", "biApartmentUserId", "u1", "biApartmentName", "101");
        insert(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId", "ap1", "biApartmentUserId", "u2", "biApartmentName", "101");
        insert(QPIPhoneProvider.BI_TASK_URI, "taskId", "k1", "userId", "u1");
        assertEquals(1, count(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{"bi_apartment.*"}, null));
        assertEquals(1, count(QPIPhoneProvider.BI_TASK_WITH_INFO_URI, null, null));

        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", "p1", "problemLibraryId", "lib1",
                "biProblemApartmentId", "ap1", "biProblemUserId", "u1");
        // Problem type lib1 exists at first only for u2, so the join finds nothing. After a u1
        // copy is added it finds p1, and the selection names the table because the joined tables
        // share columns.
        insert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId", "lib1", "userId", "u2");
        assertEquals(0, count(QPIPhoneProvider.BI_PROBLEM_AND_TYPE_URI, null, null));
        insert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId", "lib1", "userId", "u1");
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_AND_TYPE_URI, null, "bi_problem.biProblemId='p1'"));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_AND_APARTMENT_AND_TYPE_URI, null, null));

        // a user picked recently in a project matches the user listed under several projects
        insert(QPIPhoneProvider.USER_URI, "projectId", ",pr0,pr1,", "userId", "s1", "userType", "1");
        insert(QPIPhoneProvider.USER_RECENT_URI, "projectId", "pr1", "userId", "s1", "userType", "1", "currUserId", "u1");
        // The user row lists its projects as ,pr0,pr1, and the recent row's pr1 is one of them, so
        // the join returns one row.
        assertEquals(1, count(QPIPhoneProvider.USER_RECENT_URI, null, null));

        // the joins written by the caller come in the first selection argument
        insert(QPIPhoneProvider.INSPECT_TASK_URI, "taskId", "it1", "userId", "u1");
        insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId", "it1", "userId", "u1");
        insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId", "it1", "userId", "u1");
        // The selection's parentheses only balance once the provider wraps it in its own pair,
        // which turns the tail into a GROUP BY. The first argument supplies the joined tables, so
        // finishCount counts the two equipment records of task it1.
        c = resolver.query(QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
                new String[]{"task.*", "count(record._id) AS finishCount"}, "task.userId='u1') group by (task.taskId",
                new String[]{"inspect_task task LEFT JOIN equipment_record record ON (task.taskId = record.taskId)"}, null);
        c.moveToFirst();
        assertEquals(2, c.getInt(c.getColumnIndex("finishCount")));
        c.close();
    }

    @Test
    public void deletesCascadeThroughTheTriggersAndStayInTheirTable() {
        // Two details hang under task t1, and d1 carries an attachment. After the task delete one
        // detail remains and no attachment, so the cascade reached d1 and, through it, its
        // attachment.
        insert(QPIPhoneProvider.TASK_URI, "serverTaskId", "t1", "userAccount", "a1");
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "t1", "userAccount", "a1", "serverTaskDetailId", "d1");
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "t1", "userAccount", "a2", "serverTaskDetailId", "d2");
        insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, "serverTaskDetailId", "d1");
        resolver.delete(QPIPhoneProvider.TASK_URI, "serverTaskId=?", new String[]{"t1"});
        assertEquals(1, count(QPIPhoneProvider.TASK_DETAIL_URI, null, null));
        assertEquals(0, count(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, null));

        // The same chain for a problem: deleting p1 removes its detail bd1 and then bd1's
        // attachment.
        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", "p1");
        insert(QPIPhoneProvider.BI_DETAIL_URI, "biProblemId", "p1", "biDetailId", "bd1");
        insert(QPIPhoneProvider.BI_ATTACHMENT_URI, "biDetailId", "bd1");
        resolver.delete(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=?", new String[]{"p1"});
        assertEquals(0, count(QPIPhoneProvider.BI_DETAIL_URI, null, null));
        assertEquals(0, count(QPIPhoneProvider.BI_ATTACHMENT_URI, null, null));

        // clearing the assets counts them and leaves the check point scans alone
        insert(QPIPhoneProvider.ASSERT_TABLE_URI, "assertName", "pump", "userId", "u1");
        insert(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "checkPointId", "cp1", "userId", "u1");
        insert(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "checkPointId", "cp2", "userId", "u1");
        // The delete reports 1, the asset row only; the two scan rows of the same user survive it.
        assertEquals(1, resolver.delete(QPIPhoneProvider.ASSERT_TABLE_URI, "userId=?", new String[]{"u1"}));
        assertEquals(2, count(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, null, null));
    }

    @Test
    public void userScopedTablesTouchOnlyTheCurrentUsersRows() {
        // Each of the three tables gets one row for u1 and one for u2 while the stored userId is
        // u1.
        for (String user : new String[]{"u1", "u2"}) {
            insert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId", "lib-" + user, "userId", user);
            insert(QPIPhoneProvider.BI_HOUSE_CHECK_URI, "userId", user);
            insert(QPIPhoneProvider.CATE_URI, "cateId", "c-" + user, "userId", user);
        }
        // With no selection, each query sees only u1's row.
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, null));
        assertEquals(1, count(QPIPhoneProvider.CATE_URI, null, null));
        ContentValues values = new ContentValues();
        values.put("labels", "x");
        // An update with no selection changes only u1's problem type; the read as u2 below finds
        // its labels still null.
        assertEquals(1, resolver.update(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, values, null, null));
        // Even with a selection that matches every row through OR 1=1, only u1's row is deleted,
        // so the caller's selection cannot widen the user scope.
        assertEquals(1, resolver.delete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId like ? OR 1=1", new String[]{"lib%"}));
        assertEquals(1, resolver.delete(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, null));

        // Switching the stored userId makes u2's rows the visible ones, which shows they survived
        // the update and the deletes.
        MySPUtilsName.saveSP("userId", "u2");
        Cursor c = resolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, null, null, null);
        c.moveToFirst();
        assertEquals("lib-u2", c.getString(c.getColumnIndex("problemLibraryId")));
        assertEquals(null, c.getString(c.getColumnIndex("labels")));
        c.close();
        assertEquals(1, count(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, null));
    }

    @Test
    public void aBatchIsAllOrNothingAndUnknownUrisAreRefused() throws Exception {
        Uri unknown = Uri.parse("content://" + QPIPhoneProvider.PROVIDER_NAME + "/no_such_table");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The first insert is valid and the second names an unknown table. applyBatch must throw
        // SQLException and roll back the first insert, which the count of 0 checks.
        ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USER_ACTION_TABLE_URI).withValue("logContent", "a").build());
        ops.add(ContentProviderOperation.newInsert(unknown).withValue("logContent", "b").build());
        try {
            resolver.applyBatch(QPIPhoneProvider.PROVIDER_NAME, ops);
            fail();
        } catch (SQLException expected) {
        }
        assertEquals(0, count(QPIPhoneProvider.USER_ACTION_TABLE_URI, null, null));
        try {
            // Outside a batch, update and delete on an unknown URI throw IllegalArgumentException
            // rather than the batch's SQLException.
            resolver.update(unknown, new ContentValues(), null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.delete(unknown, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void anOlderDatabaseIsUpgradedKeepingItsRows() {
        // The old database is built by hand: the meter record table has only ID and meterName,
        // holds one row and is marked version 118.
        String table = BIMeterRecord.getTableName();
        context.deleteDatabase("qpiDB.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("qpiDB.db"), null);
        old.execSQL("CREATE TABLE " + table + " (ID integer primary key autoincrement, meterName TEXT)");
        old.execSQL("INSERT INTO " + table + " (meterName) VALUES ('m1')");
        // The stored version below DATABASE_VERSION is what makes the provider upgrade the file
        // instead of creating it.
        old.setVersion(118);
        old.close();

        // The provider is created directly and queried without the resolver, so it opens the file
        // prepared above.
        QPIPhoneProvider provider = Robolectric.setupContentProvider(QPIPhoneProvider.class, QPIPhoneProvider.PROVIDER_NAME);
        Cursor c = provider.query(QPIPhoneProvider.BI_METER_RECORD_URI, null, null, null, null);
        // Row m1 still being there shows the table was altered rather than recreated empty. Each
        // column listed next must now exist.
        assertTrue(c.moveToFirst());
        assertEquals("m1", c.getString(c.getColumnIndex("meterName")));
        for (String column : new String[]{"projectId", "thisReadDate", "thisReading", "readPersonnel", "imagePath", "kzyFlag", "fileId"}) {
            assertTrue(column, c.getColumnIndex(column) >= 0);
        }
        c.close();
        // Reopened read-only to check that the stored version reached DATABASE_VERSION after the
        // upgrade.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("qpiDB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(QPIPhoneProvider.DATABASE_VERSION, db.getVersion());
        db.close();
    }

    /**
     * pairs alternates column names and values; an odd count throws at pairs[i + 1].
     */
    private void insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        assertNotNull(resolver.insert(uri, values));
    }

    /**
     * Closes the cursor itself and hands back only the row count.
     */
    private int count(Uri uri, String[] projection, String selection) {
        Cursor c = resolver.query(uri, projection, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
