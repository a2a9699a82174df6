/*
 * Keeps a per-account SQLite store of one-to-one and group chat messages, contacts, friend
 * requests, tasks, leave and close-task approvals and public accounts, and turns its rows into the
 * app's model objects. getInstance hands out one shared helper whose database file is named after
 * the saved userAccount, and onCreate and onUpgrade keep the schema at version 9. Most methods
 * open the database through the helper, run one query or write, and copy cursor columns into
 * models. Several read and delete paths also reach repair-order, feedback-order and inspect-task
 * rows through QPIPhoneProvider, scoped by the saved userId.
 */
package com.selnedor.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.model.CloseTaskApprove;
import com.selnedor.model.Contact;
import com.selnedor.model.LeaveApprove;
import com.selnedor.model.MessageListItem;
import com.selnedor.model.NewFriend;
import com.selnedor.model.Task;
import com.selnedor.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class SQLiteManage extends SQLiteOpenHelper {

    /**
     * Static, so every helper shares it, and each constructor call overwrites it with the newest
     * context. The content-resolver queries and deletes, the string-resource lookups in
     * getRecentContact(String), and deleteDatabase all go through it.
     */
    private static Context mContext;
    /**
     * File name given to the most recently constructed helper. deleteDatabase removes the file
     * with this name, whichever instance it is called on.
     */
    private static String mDatabaseName;
    /**
     * The shared helper returned by getInstance. closeSQLiteManage sets it back to null so that
     * the next getInstance call builds a new one.
     */
    private static SQLiteManage instance;

    /**
     * Registers schema version 9 with SQLiteOpenHelper. Opening a new file later runs onCreate,
     * and opening a file created at a lower version runs onUpgrade. No database is opened here;
     * that happens on the first getReadableDatabase or getWritableDatabase call.
     */
    public SQLiteManage(Context context, String name) {
        super(context, name, null, 9);
        mContext = context;
        mDatabaseName = name;

    }

    /**
     * Builds the shared helper lazily, naming the database after the saved userAccount preference.
     * An existing instance is reused while mContext is set, even if the preference has changed
     * since, so a changed account takes effect only after closeSQLiteManage clears the instance.
     * The context passed on later calls is ignored.
     */
    public static SQLiteManage getInstance(Context context) {
        if(instance == null || mContext == null){
            String userAccount = MySPUtilsName.getSP("userAccount", "test");
            // A null or empty stored account falls back to a database named "test", the same name
            // used when the preference is missing. A non-empty account reads the preference a
            // second time and uses that value as the file name.
            if (PublicFunction.isStringNullOrEmpty(userAccount)) {
                instance = new SQLiteManage(context, "test");
            } else {
                instance = new SQLiteManage(context, MySPUtilsName.getSP("userAccount", "test"));
            }
        }
        return instance;
    }

    /**
     * Runs only for a new database file and builds the full version-9 schema, so a fresh install
     * never passes through onUpgrade. The two inline chat tables use CREATE TABLE IF NOT EXISTS,
     * so running them against existing tables does nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("SQLiteDatabase onCreate");
        // The group chat table keys messages by room_jid instead of a sender and receiver pair.
        // insertMulChatRecord fills it, and getAllMulChatContent, getMulChatRecContent, getAllRoom
        // and getRecentContact(String) read it.
        db.execSQL("CREATE TABLE IF NOT EXISTS multi_chat_record_table (chat_id integer primary key autoincrement," +
                "chat_to varchar, chat_from varchar, chat_content_type varchar, chat_content varchar, room_jid varchar, contact_name varchar, flag varchar, chat_content_time varchar) ");

        // chat_record_table already carries task_id, biProblemCategory, urlParam and textType, the
        // columns that upgrade steps 5 to 8 add, so new and upgraded files end up with the same
        // columns. Declaring them varchar here and text in the upgrade steps gives the same text
        // affinity in SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_record_table (chat_id integer primary key autoincrement," +
                "chat_to varchar, chat_from varchar, chat_content_type varchar, chat_content varchar, task_id varchar, biProblemCategory text" +
                ", urlParam varchar, textType varchar" +
                ", contact_name varchar, flag varchar, chat_content_time varchar) ");

        //建立联系人表
        db.execSQL(SQLiteConstants.SQL_CREATE_CONTACT_TABLE);
        //建立用户表
        db.execSQL(SQLiteConstants.SQL_CREATE_USER_TABLE);
        //建立新朋友表
        db.execSQL(SQLiteConstants.SQL_CREATE_NEW_FRIENDS_TABLE);
        //建立任务表
        db.execSQL(SQLiteConstants.SQL_CREATE_TASK_TABLE);
        //建立巡检任务结果表
        db.execSQL("CREATE TABLE IF NOT EXISTS inspection_task_result_table(_id integer primary key autoincrement,"
                + "task_id TEXT\t, area_id TEXT, revoke_url TEXT, table_value TEXT, is_commited TEXT, user_id TEXT)");

        //建立公共平台表
        db.execSQL(SQLiteConstants.SQL_CREATE_PUBLIC_ACCOUNT_TABLE);
        //请假申请表
        db.execSQL(SQLiteConstants.SQL_CREATE_APPROVE_TABLE);

        //建立任务审核表
        db.execSQL(SQLiteConstants.SQL_CREATE_CLOSETASK_APPROVE_TABLE);
    }

    /**
     * Walks the file forward one version per pass. Each pass applies only the step matching the
     * current oldVersion, then increments it, so steps run in order and none is skipped. Example:
     * a file at version 3 opened by this code, which declares version 9, runs the steps for 3, 4,
     * 5, 6, 7 and 8 in turn. Most steps first check whether their table or column is already
     * present, so a step that finds its change already there does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("SQLiteDatabase onUpgrade");
        Log.i("oldVersion:" + oldVersion);
        Log.i("newVersion:" + newVersion);
        while (oldVersion < newVersion) {
            if (oldVersion == 1) {
                // Step 1 to 2 adds task_table.table_format. addColumn checks for the column again,
                // so this is a no-op on a table that already has it.
                addColumn(db, "task_table", "table_format", "text");
            } else if (oldVersion == 2) {
                // Step 2 to 3 creates the inspection result table, with the same definition as
                // onCreate, only when sqlite_master does not list it.
                if (!checkIfTableExist(db, "inspection_task_result_table")) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS inspection_task_result_table(_id integer primary key autoincrement,"
                            + "task_id TEXT\t, area_id TEXT, revoke_url TEXT, table_value TEXT, is_commited TEXT, user_id TEXT)");
                }

            }
            // Also part of step 2 to 3: public_account_table is dropped and rebuilt without any
            // existence check, so every stored public account row is lost at this step.
            if (oldVersion == 2) {
                //有版本更新时，删除旧数据
                db.execSQL("DROP TABLE IF EXISTS public_account_table");
                //建立公共平台表
                db.execSQL(SQLiteConstants.SQL_CREATE_PUBLIC_ACCOUNT_TABLE);
            }

            // Step 3 to 4 creates the leave approval table only if it is missing.
            if (oldVersion == 3 && !checkIfTableExist(db, "approve_table")) {
                //建立请假申请表
                db.execSQL(SQLiteConstants.SQL_CREATE_APPROVE_TABLE);
            }

            // Step 4 to 5 creates the close-task approval table only if it is missing.
            if (oldVersion == 4 && !checkIfTableExist(db, "closetask_approve_table")) {
                //建立任务审批表
                db.execSQL(SQLiteConstants.SQL_CREATE_CLOSETASK_APPROVE_TABLE);
            }

            // Steps 5 to 6 through 8 to 9 each add one chat_record_table column that onCreate
            // already declares. The existence check keeps ALTER TABLE from failing with a
            // duplicate column on a file whose table already has it.
            if (oldVersion == 5) {
                if (!checkIfColumnExist(db, "chat_record_table", "task_id")) {
                    addColumn(db, "chat_record_table", "task_id", " varchar");
                }
            }

            if (oldVersion == 6) {
                if (!checkIfColumnExist(db, "chat_record_table", "biProblemCategory")) {
                    addColumn(db, "chat_record_table", "biProblemCategory", " text");
                }
            }

            if (oldVersion == 7) {
                if (!checkIfColumnExist(db, "chat_record_table", "urlParam")) {
                    addColumn(db, "chat_record_table", "urlParam", " text");
                }
            }

            if (oldVersion == 8) {
                if (!checkIfColumnExist(db, "chat_record_table", "textType")) {
                    addColumn(db, "chat_record_table", "textType", " text");
                }
            }

            // This increment is what moves the loop to the next step. The loop stops once
            // oldVersion equals newVersion, so the step for newVersion itself never runs.
            oldVersion += 1;
        }
    }

    /**
     * Appends a column with ALTER TABLE ... ADD unless checkIfColumnExist already finds its name.
     * Example: addColumn(db, "task_table", "table_format", "text") runs "ALTER TABLE task_table
     * ADD table_format text;". The table, column and type go into the SQL text as given, so only
     * fixed identifiers from this class belong here. The onUpgrade callers pass types with a
     * leading space, which only adds whitespace.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnDataFormat) {
        if (!checkIfColumnExist(db, tableName, columnName)) {
            String sql = "ALTER TABLE " + tableName + " ADD " + columnName + " " + columnDataFormat + ";";
            db.execSQL(sql);
        }
    }

    /**
     * Detects a column by matching its name anywhere in the table's CREATE statement stored in
     * sqlite_master, not by listing the table's columns. ALTER TABLE ADD rewrites that stored
     * statement, so columns added earlier are found too. The test is a LIKE substring match, which
     * in SQLite ignores ASCII case, so any statement text containing the name counts. Example:
     * checking "flag" on chat_record_table succeeds because the statement contains "flag varchar".
     * Query errors are logged and reported as false.
     */
    private boolean checkIfColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            if(cursor != null && cursor.moveToFirst()){
                result = true;
            }
        }catch (Exception e){
            Log.e("checkIfColumnExist..." + e.getMessage());
        } finally {
            // Closing in finally means an exception thrown between rawQuery and moveToFirst still
            // leaves no cursor open.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns true when sqlite_master has an entry of type 'table' with exactly this name. A query
     * error is logged and treated as absent, which sends callers on to CREATE TABLE IF NOT EXISTS,
     * and that statement copes with an existing table anyway.
     */
    private boolean checkIfTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("select * from sqlite_master where type='table' and name= ?", new String[]{tableName});
            if(cursor != null && cursor.moveToFirst()){
                result = true;
            }
        }catch (Exception e){
            Log.e("checkIfColumnExist..." + e.getMessage());
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 获取所有聊天内容
     *
     * @param sql
     * @return 游标
     */
    public Cursor selectChatContent(String sql) {
        // The argument is used verbatim as the WHERE clause, without the keyword and with no bound
        // arguments, so callers must supply finished SQL. A null argument selects every row. The
        // cursor is handed back open, and the caller must close it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        cursor = db.query("chat_record_table", null, sql, null, null, null, null);
        return cursor;
    }


    /**
     * 获取聊天内容行数
     *
     * @return
     */
    public int getCount(String sender, String receiver) {
        // Counts messages in both directions between the two accounts: rows with chat_to = sender
        // and chat_from = receiver, plus rows with chat_from = sender and chat_to = receiver. The
        // four placeholders take sender, receiver, sender, receiver in that order. count(*) always
        // yields exactly one row, so moveToFirst cannot come back empty, and the result is 0 when
        // nothing matches.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " where (chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        String sql = "select count(*) from chat_record_table" + where;
        Cursor cursor = db.rawQuery(sql, new String[]{sender, receiver, sender, receiver});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 获取聊天内容行数
     *
     * @return
     */
    public int getCountWithRejectIds(String sender, String receiver, List<String> mRejectRepairOrderIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " where (chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        List<String> args = new ArrayList<>();
        args.add(sender);
        args.add(receiver);
        args.add(sender);
        args.add(receiver);
        // A null or empty reject list adds no clause, so the result then equals getCount. Example:
        // ids 5 and 9 append "AND chat_id NOT IN (?,?)" and extend the arguments to [sender,
        // receiver, sender, receiver, 5, 9]. The ids must be added after the four account values
        // because placeholders bind in order of appearance.
        if (mRejectRepairOrderIds != null && mRejectRepairOrderIds.size() > 0) {
            where += " AND chat_id NOT IN (" + buildPlaceholders(mRejectRepairOrderIds.size()) + ")";
            args.addAll(mRejectRepairOrderIds);
        }
        String sql = "select count(*) from chat_record_table" + where;
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Lists every chat row of type 9096 as an item whose msg is the taskId read from the row's
     * JSON content, not the content itself. A row whose content is not JSON, or has no taskId,
     * still produces an item, with msg "". msg_id carries the row's chat_id.
     */
    public List<MessageListItem> getADMessage() {
        List<MessageListItem> list = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from chat_record_table";
        sql += " where chat_content_type= '9096'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // moveToPosition(-1) puts the cursor before the first row, so the moveToNext loop
            // starts at the first row and visits every one.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int msg_id = cursor.getInt(cursor.getColumnIndex("chat_id"));
                String msg = cursor.getString(cursor.getColumnIndex("chat_content"));
                JSONObject object;
                String taskId = "";
                try {
                    object = new JSONObject(msg);
                    taskId = object.getString("taskId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageListItem item = new MessageListItem();
                item.setMsg_id(msg_id);
                item.setMsg(taskId);
                list.add(item);
            }
            cursor.close();

        }
        return list;
    }

    /**
     * Same shape as getADMessage, for maintain_message rows: msg_id is the chat_id and msg is the
     * JSON taskId. getRectReciveFourChatContent and getRecentContact(String) send these taskIds to
     * the repair-order query and map matches back to chat_ids through msg_id.
     */
    public List<MessageListItem> getMaintainMessage() {
        List<MessageListItem> list = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from chat_record_table";
        sql += " where chat_content_type= 'maintain_message'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int msg_id = cursor.getInt(cursor.getColumnIndex("chat_id"));
                String msg = cursor.getString(cursor.getColumnIndex("chat_content"));
                JSONObject object;
                String taskId = "";
                try {
                    object = new JSONObject(msg);
                    taskId = object.getString("taskId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageListItem item = new MessageListItem();
                item.setMsg_id(msg_id);
                item.setMsg(taskId);
                list.add(item);
            }
            cursor.close();

        }
        return list;
    }

    /**
     * 获取聊天内容行数
     *
     * @return
     */
    public int getCountByType(String msgType) {
        // Counts rows whose chat_content_type equals msgType exactly. count(*) returns a single
        // row, so the result is 0 when nothing matches.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " where chat_content_type=?";
        String sql = "select count(*) from chat_record_table" + where;
        Cursor cursor = db.rawQuery(sql, new String[]{msgType});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 获取所有的聊天内容，未分页
     *
     * @param messageList
     * @param sender
     * @param receiver
     * @return
     */
    public ArrayList<MessageListItem> getAllChatContent(ArrayList<MessageListItem> messageList, String sender, String receiver) {
        // Appends to the caller's list, in the table's default row order, every message exchanged
        // between the two accounts in either direction. Only rich_media_message, normal_message
        // and voice_message rows produce output; rows of any other type are passed over. The sql
        // string built with "limit" is only written to the log, and the getCount call just
        // supplies a logged number. The rows themselves come from db.query with the plain
        // selection.
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "(chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        String sql = "select * from chat_record_table" + selection + " limit ?,?";
        Log.i("count:" + getCount(sender, receiver));
        Log.i("sql:" + sql);
        Cursor cursor = null;
        cursor = db.query("chat_record_table", null, selection, new String[]{sender, receiver, sender, receiver}, null, null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {

            String type = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            // A rich-media row is handed, together with the caller's list and the row's time, to
            // ParseTool.getRichMediaNews, which adds its own items to that list.
            if ("rich_media_message".equals(type)) {
                String richmedia = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                parseTool.getRichMediaNews(richmedia, messageList, cursor.getString(cursor.getColumnIndex("chat_content_time")));
            } else if ("normal_message".equals(type) || "voice_message".equals(type)) {
                MessageListItem item = new MessageListItem();
                item.setUser_to(cursor.getString(cursor
                        .getColumnIndex("chat_to")));
                item.setUser_from(cursor.getString(cursor
                        .getColumnIndex("chat_from")));
                item.setDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                item.setMsg(cursor.getString(cursor
                        .getColumnIndex("chat_content")));
                item.setMsgType(cursor.getString(cursor
                        .getColumnIndex("chat_content_type")));
                // chat_id is copied into msg_id so callers can later mark, delete or look up this
                // exact row, for example through updateChatTable or deleteChatRecordById.
                item.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
                item.setFlag(cursor.getString(cursor
                        .getColumnIndex("flag")));
                messageList.add(item);
            }
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * Builds a preview of at most four entries addressed to receiver, newest chat_content_time
     * first, with warning_record_message rows left out. It first finds maintain messages whose
     * repair order, for the saved userId, has currUserId equal to that id and currId different
     * from it, and hides those rows. Leave and close-task messages become summaries built from
     * their approval rows, and every other type is copied column by column. Hidden rows do not
     * count toward the four.
     */
    public ArrayList<MessageListItem> getRectReciveFourChatContent(String receiver) {
        ArrayList<MessageListItem> messageList = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        List<String> deleteList = new ArrayList();

        List<MessageListItem> maintainMessageList = getMaintainMessage();
        String value = MySPUtilsName.getSP("userId", "");
        String[] projection = new String[]{"repairOrderId"};
        // Example: two maintain messages with taskIds t1 and t2 give "currUserId=? AND currId<>?
        // AND repairOrderId IN (?,?)" and arguments [userId, userId, t1, t2]. The array is sized
        // list length + 2 because the first two slots both hold the saved userId and the taskIds
        // start at index 2.
        String selection = "currUserId=? AND currId<>? AND repairOrderId IN (" + buildPlaceholders(maintainMessageList.size()) + ")";
        String[] selectionArgs = new String[maintainMessageList.size() + 2];
        selectionArgs[0] = value;
        selectionArgs[1] = value;
        for (int i = 0; i < maintainMessageList.size(); i++) {
            selectionArgs[i + 2] = maintainMessageList.get(i).getMsg();
        }
        Cursor queryCursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, projection, selection, selectionArgs, null);
        if (queryCursor != null) {
            List<String> ids = new ArrayList<>();
            queryCursor.moveToPosition(-1);
            while (queryCursor.moveToNext()) {
                ids.add(queryCursor.getString(0));
            }
            queryCursor.close();
            // Each maintain message whose taskId came back from the provider has its chat_id added
            // to deleteList as a string. The string form matters because the loop below compares
            // it against the chat_id column read with getString.
            if (ids.size() > 0) {
                for (MessageListItem item : maintainMessageList) {
                    if (ids.contains(item.getMsg())) {
                        deleteList.add(item.getMsg_id() + "");
                    }
                }
            }
        }

        String where = "chat_to= ? AND chat_content_type!= 'warning_record_message'";
        Cursor cursor = null;
        // The query is ordered by chat_content_time descending, so the four-entry cutoff keeps the
        // newest rows. Because the column is varchar, "newest" follows text order of the stored
        // times.
        cursor = db.query("chat_record_table", null, where, new String[]{receiver}, null, null, "chat_content_time desc");
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            // The limit is checked at the top of each pass, so a row is examined only while fewer
            // than four entries have been produced. A rich-media row counts once, however many
            // items ParseTool adds for it.
            if (count == 4) {
                break;
            }
            String type = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(type)) {
                String richmedia = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                // The list returned by getRichMediaNews replaces messageList, so later items are
                // appended to whatever list ParseTool hands back.
                messageList = parseTool.getRichMediaNews(richmedia, messageList, cursor.getString(cursor.getColumnIndex("chat_content_time")));
                count++;
            } else {
                if ("maintain_message".equals(type) || "order_rush_message".equals(type)) {
                    if (deleteList.size() > 0) {
                        // A hidden row is stepped past with continue. moveToNext has to be called
                        // here because continue jumps over the moveToNext at the bottom of the
                        // loop; without it, the loop would see the same row forever.
                        if (deleteList.contains(cursor.getString(cursor.getColumnIndex("chat_id")))) {
                            cursor.moveToNext();
                            continue;
                        }
                    }
                } else if ("leave_message".equals(type)) {
                    // For leave messages chat_content holds an approve_id, which is resolved
                    // against approve_table. getApproveByApproveId returns null only for an empty
                    // id, and in that case the summary text stays empty. The contact name is
                    // always the leave_approve string resource.
                    String approveId = cursor.getString(cursor.getColumnIndex("chat_content"));
                    LeaveApprove item = getApproveByApproveId(approveId);
                    String msg = "";
                    if (item != null) {
                        msg = item.getApprovePersonName() + " 申请 " + item.getApproveLeaveType() + " " + item.getApproveLeaveDays() + "天";
                    }
                    MessageListItem tempItem = new MessageListItem();
                    tempItem.setMsg(msg);
                    tempItem.setDate(cursor.getString(cursor
                            .getColumnIndex("chat_content_time")));
                    tempItem.setMsgType(cursor.getString(cursor
                            .getColumnIndex("chat_content_type")));
                    tempItem.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
                    tempItem.setContact_name(QPIApplication.context.getString(R.string.leave_approve));
                    messageList.add(tempItem);
                    count++;
                    // This branch advances the cursor and continues itself, so it never falls
                    // through to the generic item built below, and the row counts toward the four
                    // only once.
                    cursor.moveToNext();
                    continue;

                } else if ("closetask_message".equals(type)) {
                    // For close-task messages chat_content holds a closetask_id. The summary joins
                    // the approval's person name and cause, and the contact name comes from the
                    // task_approve string resource.
                    String approveId = cursor.getString(cursor.getColumnIndex("chat_content"));
                    CloseTaskApprove item = getCloseTaskApproveByCloseTaskId(approveId);
                    String msg = "";
                    msg = item.getCloseTaskPersonName() + " " + item.getCloseTaskCause();
                    MessageListItem tempItem = new MessageListItem();
                    tempItem.setMsg(msg);
                    tempItem.setDate(cursor.getString(cursor
                            .getColumnIndex("chat_content_time")));
                    tempItem.setMsgType(cursor.getString(cursor
                            .getColumnIndex("chat_content_type")));
                    tempItem.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
                    tempItem.setContact_name(QPIApplication.context.getString(R.string.task_approve));
                    messageList.add(tempItem);
                    count++;
                    cursor.moveToNext();
                    continue;
                }

                // Every other type lands here, including maintain and order_rush rows that were
                // not hidden, and becomes a plain item with the raw content and the row's
                // contact_name.
                MessageListItem item = new MessageListItem();
                item.setUser_to(cursor.getString(cursor
                        .getColumnIndex("chat_to")));
                item.setUser_from(cursor.getString(cursor
                        .getColumnIndex("chat_from")));
                item.setDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                item.setMsg(cursor.getString(cursor
                        .getColumnIndex("chat_content")));
                item.setMsgType(cursor.getString(cursor
                        .getColumnIndex("chat_content_type")));
                item.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
                item.setFlag(cursor.getString(cursor
                        .getColumnIndex("flag")));
                item.setContact_name(cursor.getString(cursor.getColumnIndex("contact_name")));
                messageList.add(item);
                count++;
            }
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * 获取分页聊天内容
     *
     * @param messageList
     * @param sender
     * @param receiver
     * @param curPageIndex 当前查询页码
     * @param maxPageSize  查询条数
     * @return
     */
    public ArrayList<MessageListItem> getChatContentByPage(ArrayList<MessageListItem> messageList, String sender, String receiver, int curPageIndex,
                                                           int maxPageSize) {
        // curPageIndex is bound as the first LIMIT value, which SQLite treats as the number of
        // rows to skip, so callers pass a row offset. Example: the third page of 20 rows needs 40.
        // Rows are filtered only on chat_to = receiver and ordered newest time first. Rich-media
        // rows go through ParseTool; every other row is filled by MessageListItem.initWithCursor.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = " where chat_to= ? ";
        String sql = "select * from chat_record_table" + where + " ORDER BY chat_content_time desc limit ?,?  ";
        Log.i("sql:" + sql);
        // The LIMIT values are bound as strings, which SQLite turns back into integers for the
        // offset and the count.
        Cursor cursor = db.rawQuery(sql, new String[]{receiver, String.valueOf(curPageIndex), String.valueOf(maxPageSize)});
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            String type = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(type)) {
                String richmedia = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                parseTool.getRichMediaNews(richmedia, messageList, cursor.getString(cursor.getColumnIndex("chat_content_time")));

            } else {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                messageList.add(item);
            }
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * @param messageList 集合对象，不为空
     * @param messagetype 所同步的消息类型
     * @param isread      是否同步已读
     * @return
     * @Description:获取属于messageType类型的消息加入到集合中。
     */
    public ArrayList<MessageListItem> getChatContentByPageAndIsRead(ArrayList<MessageListItem> messageList, String messagetype, String isread) {
        // Builds the WHERE clause from whichever filters are present. Example: messagetype "a,b"
        // with isread "flag_unread" gives " where chat_content_type IN (?,?) AND flag= ? " and
        // arguments [a, b, flag_unread]. When both are empty there is no WHERE at all, and every
        // row is returned newest first.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "";
        List<String> args = new ArrayList<>();
        boolean isMessageTypeEmpty = PublicFunctions.isStringNullOrEmpty(messagetype);
        if (!isMessageTypeEmpty) {
            // A limit of -1 keeps empty pieces, so "a," yields the two types "a" and "", and the
            // placeholder count matches the piece count.
            String[] messageTypes = messagetype.split(",", -1);
            where = "chat_content_type IN (" + buildPlaceholders(messageTypes.length) + ")";
            Collections.addAll(args, messageTypes);
        }

        if (!PublicFunctions.isStringNullOrEmpty(isread)) {
            if (where.length() > 0) {
                where = where + " AND ";
            }
            where = where + "flag= ? ";
            args.add(isread);
        }
        // The " where " keyword is added only when at least one filter produced text, so the
        // unfiltered case stays valid SQL.
        if (!PublicFunctions.isStringNullOrEmpty(where)) {
            where = " where " + where;
        }
        String sql = "select * from chat_record_table" + where + " ORDER BY chat_content_time desc  ";
        Log.i("sql:" + sql);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {

            // The rich-media choice tests the whole messagetype argument, not each row's type. It
            // applies only when exactly "rich_media_message" was requested, and a list such as
            // "rich_media_message,x" takes the initWithCursor path for every row.
            if ("rich_media_message".equals(messagetype)) {
                String richmedia = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                parseTool.getRichMediaNews(richmedia, messageList, cursor.getString(cursor.getColumnIndex("chat_content_time")));

            } else {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                messageList.add(item);
            }
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * @param messageList 集合对象，不为空
     * @param messagetype 所同步的消息类型
     * @param isread      是否同步已读
     * @return
     * @Description:获取属于messageType类型的消息（不含公众号消息）加入到集合中。
     */
    public ArrayList<MessageListItem> getChatContentByPageAndIsReadForSplitAdMsg(ArrayList<MessageListItem> messageList, String messagetype, String isread) {
        // Runs the same query as getChatContentByPageAndIsRead. The one difference is that
        // non-rich-media rows whose type is 9096 are dropped after reading, so the SQL filter and
        // the argument binding stay identical.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "";
        List<String> args = new ArrayList<>();
        boolean isMessageTypeEmpty = PublicFunctions.isStringNullOrEmpty(messagetype);
        if (!isMessageTypeEmpty) {
            String[] messageTypes = messagetype.split(",", -1);
            where = "chat_content_type IN (" + buildPlaceholders(messageTypes.length) + ")";
            Collections.addAll(args, messageTypes);
        }

        if (!PublicFunctions.isStringNullOrEmpty(isread)) {
            if (where.length() > 0) {
                where = where + " AND ";
            }
            where = where + "flag= ? ";
            args.add(isread);
        }
        if (!PublicFunctions.isStringNullOrEmpty(where)) {
            where = " where " + where;
        }
        String sql = "select * from chat_record_table" + where + " ORDER BY chat_content_time desc  ";
        Log.i("sql:" + sql);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {

            if ("rich_media_message".equals(messagetype)) {
                String richmedia = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                parseTool.getRichMediaNews(richmedia, messageList, cursor.getString(cursor.getColumnIndex("chat_content_time")));

            } else {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                // equals is called on the type that initWithCursor set, so this path expects every
                // row to carry a type.
                if (!item.getMsgType().equals("9096")) {
                    messageList.add(item);
                }
            }
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * 获取分页聊天内容
     *
     * @param messageList
     * @param sender
     * @param receiver
     * @param curPageIndex       当前查询页码
     * @param maxPageSize        查询条数
     * @param mRejectRepairOrderIds
     * @return
     */
    public ArrayList<MessageListItem> getChatContentByPageWithRejectIds(ArrayList<MessageListItem> messageList, String sender, String receiver, int curPageIndex,
                                                                        int maxPageSize, List<String> mRejectRepairOrderIds) {
        // Pages through rows whose contact_name equals sender, leaving out any chat_id in the
        // reject list. Arguments bind in the order they appear in the SQL: sender, then the reject
        // ids, then offset and count. Example: rejects [5, 9] with curPageIndex 0 and maxPageSize
        // 20 give "where contact_name= ? AND chat_id NOT IN (?,?) limit ?,?" and [sender, 5, 9, 0,
        // 20]. No ORDER BY is given, so pages follow the default row order.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = " where contact_name= ?";
        List<String> args = new ArrayList<>();
        args.add(sender);

        if (mRejectRepairOrderIds != null && mRejectRepairOrderIds.size() > 0) {
            where += " AND chat_id NOT IN (" + buildPlaceholders(mRejectRepairOrderIds.size()) + ")";
            args.addAll(mRejectRepairOrderIds);
        }
        String sql = "select * from chat_record_table" + where + " limit ?,?";
        Log.i("sql:" + sql);
        // Offset and count are added last because the two LIMIT placeholders come after every
        // WHERE placeholder.
        args.add(String.valueOf(curPageIndex));
        args.add(String.valueOf(maxPageSize));
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            String type = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(type)) {
                String richmedia = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                parseTool.getRichMediaNews(richmedia, messageList, cursor.getString(cursor.getColumnIndex("chat_content_time")));

            } else {
                MessageListItem item = new MessageListItem();
                item.setUser_to(cursor.getString(cursor
                        .getColumnIndex("chat_to")));
                item.setUser_from(cursor.getString(cursor
                        .getColumnIndex("chat_from")));
                item.setDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                item.setMsg(cursor.getString(cursor
                        .getColumnIndex("chat_content")));
                item.setMsgType(cursor.getString(cursor
                        .getColumnIndex("chat_content_type")));
                item.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
                item.setFlag(cursor.getString(cursor
                        .getColumnIndex("flag")));
                // Each item's avatar comes from its own contact_table query for sender. moveToLast
                // picks the last matching contact row, and with no match the head icon is left
                // unset.
                Cursor contactCursor = db.query("contact_table", null, "contact_name = ?", new String[]{sender}, null, null, null);
                if (contactCursor.moveToLast()) {
                    String head_iamge_local_path = contactCursor.getString(contactCursor.getColumnIndex("head_iamge_local_path"));
                    item.setHeadIcon(head_iamge_local_path);
                }
                if (contactCursor != null && !contactCursor.isClosed()) {
                    contactCursor.close();
                }
                messageList.add(item);
            }
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * 获取分页聊天内容
     *
     * @param messageList
     * @param messageType
     * @param curPageIndex 当前查询页码
     * @param maxPageSize  查询条数
     * @return
     */
    public ArrayList<MessageListItem> getChatContentByTypeAndPage(ArrayList<MessageListItem> messageList, String messageType, int curPageIndex,
                                                                  int maxPageSize) {
        // Pages through one message type with LIMIT offset,count in the default row order. Each
        // item is filled by initWithCursor, then its own contact_name is looked up in
        // contact_table for the avatar, the last matching row winning. String.valueOf turns a null
        // contact name into the text "null" before binding.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = " where chat_content_type=?";
        String sql = "select * from chat_record_table" + where + " limit ?,?";
        Cursor cursor = db.rawQuery(sql, new String[]{messageType, String.valueOf(curPageIndex), String.valueOf(maxPageSize)});
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            MessageListItem item = new MessageListItem();
            item.initWithCursor(cursor);
            Cursor contactCursor = db.query("contact_table", null, "contact_name = ?", new String[]{String.valueOf(item.getContact_name())}, null, null, null);
            if (contactCursor.moveToLast()) {
                String head_iamge_local_path = contactCursor.getString(contactCursor.getColumnIndex("head_iamge_local_path"));
                item.setHeadIcon(head_iamge_local_path);
            }
            if (contactCursor != null && !contactCursor.isClosed()) {
                contactCursor.close();
            }
            messageList.add(item);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * Returns the local avatar path of the last contact row with this name, or "" when no contact
     * matches. A matching row whose path column is null yields null.
     */
    public String getHeadIcon(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor contactCursor = db.query("contact_table", null, "contact_name = ?", new String[]{name}, null, null, null);
        String head_iamge_local_path = "";
        if (contactCursor.moveToLast()) {
            head_iamge_local_path = contactCursor.getString(contactCursor.getColumnIndex("head_iamge_local_path"));
        }
        if (contactCursor != null && !contactCursor.isClosed()) {
            contactCursor.close();
        }
        return head_iamge_local_path;
    }

    /**
     * 获取群聊的所有聊天内容，未分页
     *
     * @param messageList
     * @param room_jid
     * @return
     */
    public ArrayList<MessageListItem> getAllMulChatContent(ArrayList<MessageListItem> messageList, String room_jid) {
        // Returns every group-chat row for the room, in default row order, appended to the
        // caller's list. roomJid on each item is set from the argument instead of being read back;
        // the filter makes the two equal.
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "room_jid= ?";
        Cursor cursor = null;
        cursor = db.query("multi_chat_record_table", null, selection, new String[]{room_jid}, null, null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            MessageListItem item = new MessageListItem();
            item.setUser_to(cursor.getString(cursor
                    .getColumnIndex("chat_to")));
            item.setUser_from(cursor.getString(cursor
                    .getColumnIndex("chat_from")));
            item.setDate(cursor.getString(cursor
                    .getColumnIndex("chat_content_time")));
            item.setMsg(cursor.getString(cursor
                    .getColumnIndex("chat_content")));
            item.setMsgType(cursor.getString(cursor
                    .getColumnIndex("chat_content_type")));
            item.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
            item.setFlag(cursor.getString(cursor
                    .getColumnIndex("flag")));
            item.setRoomJid(room_jid);
            messageList.add(item);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }

    public ArrayList<MessageListItem> getRecentChatContent(ArrayList<MessageListItem> messageList, String sender, String receiver) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "(chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        Cursor cursor = null;
        cursor = db.query("chat_record_table", null, selection, new String[]{sender, receiver, sender, receiver}, null, null, null);
        // Without an ORDER BY, moveToLast lands on the final row of the default order. Only that
        // single row is considered, and it is added only if it is rich media, normal or voice; any
        // other type leaves the list unchanged.
        boolean result = cursor.moveToLast();
        if (result) {
            String type = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(type)) {
                String richmedia = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                messageList = parseTool.getRichMediaNews(richmedia, messageList, cursor.getString(cursor.getColumnIndex("chat_content_time")));
            } else if ("normal_message".equals(type) || "voice_message".equals(type)) {
                MessageListItem item = new MessageListItem();
                item.setUser_to(cursor.getString(cursor
                        .getColumnIndex("chat_to")));
                item.setUser_from(cursor.getString(cursor
                        .getColumnIndex("chat_from")));
                item.setDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                item.setMsg(cursor.getString(cursor
                        .getColumnIndex("chat_content")));
                item.setMsgType(cursor.getString(cursor
                        .getColumnIndex("chat_content_type")));
                item.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
                item.setFlag(cursor.getString(cursor
                        .getColumnIndex("flag")));
                messageList.add(item);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return messageList;
    }


    public ArrayList<MessageListItem> getMulChatRecContent(ArrayList<MessageListItem> messageList, String room_jid) {

        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "room_jid= ?";
        Cursor cursor = null;
        cursor = db.query("multi_chat_record_table", null, selection, new String[]{room_jid}, null, null, null);
        // Only the final row of the room's rows, in default order, is turned into an item. An
        // empty room leaves the list untouched.
        boolean result = cursor.moveToLast();
        if (result) {
            MessageListItem item = new MessageListItem();
            item.setUser_to(cursor.getString(cursor
                    .getColumnIndex("chat_to")));
            item.setUser_from(cursor.getString(cursor
                    .getColumnIndex("chat_from")));
            item.setDate(cursor.getString(cursor
                    .getColumnIndex("chat_content_time")));
            item.setMsg(cursor.getString(cursor
                    .getColumnIndex("chat_content")));
            item.setMsgType(cursor.getString(cursor
                    .getColumnIndex("chat_content_type")));
            item.setMsg_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
            item.setFlag(cursor.getString(cursor
                    .getColumnIndex("flag")));

            messageList.add(item);
        }

        return messageList;
    }

    /**
     * 插入信息记录
     *
     * @param msg 发送内容
     * @return chat_id
     */
    public long insertChatRecord(MessageListItem msg) {
        // Inserting without the update check always adds a new row, even when a row with the same
        // task_id already exists.
        return insertOrUpdateChatRecord(msg, false);
    }

    /**
     * 插入或更新信息记录
     *
     * @param msg 发送内容
     * @return 插入时为chat_id，更新时为更新的行数
     */
    public long insertOrUpdateChatRecord(MessageListItem msg) {
        // Passing true lets a message with a non-empty task_id overwrite the existing rows that
        // carry that task_id instead of adding another row.
        return insertOrUpdateChatRecord(msg, true);
    }

    /**
     * Writes every chat column from msg, then stores the resulting chat_id back into msg through
     * setMsg_id, so callers can read the id from the object. On insert the return value is the new
     * row id, and -1 on failure, which then becomes the message id too. On update the return value
     * is the number of rows changed, and the message id is the chat_id of the last matching row.
     */
    private long insertOrUpdateChatRecord(MessageListItem msg, boolean isUpdate) {
        // Logs the whole message serialized through AppSetUtils before any database work starts.
        NetWorkLogUtil.logE("MQTT 插入一条消息", AppSetUtils.getGsonStr(msg));
        long rowNumber = -1;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("chat_to", msg.getUser_to());
        contentValues.put("chat_from", msg.getUser_from());
        contentValues.put("chat_content", msg.getMsg());
        contentValues.put("chat_content_time", msg.getDate());
        contentValues.put("flag", msg.getFlag());
        contentValues.put("chat_content_type", msg.getMsgType());
        contentValues.put("contact_name", msg.getContact_name());
        contentValues.put("task_id", msg.getTaskId()); //任务id
        contentValues.put("urlParam", msg.getUrlParam()); //url拼接参数
        contentValues.put("textType", msg.getTextType()); //文件或者链接
        contentValues.put("biProblemCategory", msg.getProjectCategory()); //BI统计项目分类

        boolean exist = false;
        long chatId = -1;
        Cursor cursor;
        if (isUpdate && !PublicFunctions.isStringNullOrEmpty(msg.getTaskId())) {
            String sql = "select * from chat_record_table where task_id=?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{msg.getTaskId()});
            if (cursor != null) {
                // exist becomes true as soon as any row has this task_id. chatId is then taken
                // from the last row the query returns.
                exist = cursor.getCount() > 0;
                if (cursor.moveToLast()) {
                    chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
                }
                cursor.close();
            }
        }

        if (exist) {
            // The update matches on task_id rather than chat_id, so every row sharing that task id
            // receives the new values, and the count can exceed 1.
            rowNumber = sqLiteDatabase.update("chat_record_table", contentValues, "task_id=?", new String[]{msg.getTaskId()});
        } else {
            rowNumber = sqLiteDatabase.insert("chat_record_table", null, contentValues);
            // On the insert path the new row id doubles as the chat_id written back into msg.
            chatId = rowNumber;
        }

        // The long id is narrowed to int for MessageListItem.
        msg.setMsg_id((int) chatId);
        return rowNumber;
    }

    /**
     * 删除选择的聊天信息
     *
     * @param messageId 消息id
     * @return
     */
    public long deleteChatMessage(String messageId) {
        long rowNumber = -1;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Returns the number of rows deleted: 1 when a row with this id exists and 0 otherwise,
        // because chat_id is the primary key.
        rowNumber = sqLiteDatabase.delete("chat_record_table", "chat_id=?", new String[]{messageId});

        return rowNumber;
    }

    /**
     * 选择符合的聊天信息
     *
     * @param keyWord
     * @return
     */
    public String selectChatMessage(String keyWord) {
        // Returns, as a string, the chat_id of the last row whose content contains keyWord, or
        // null when none does. The loop overwrites result on every row, which is why the last
        // match wins. % and _ inside keyWord act as LIKE wildcards.
        String result = null;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String selection = "chat_content LIKE ?";
        String[] selectionArgs = {"%" + keyWord + "%"};
        cursor = sqLiteDatabase.query("chat_record_table", new String[]{"chat_id"}, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            result = cursor.getString(cursor.getColumnIndex("chat_id"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * 选择符合的消息
     *
     * @param messageid
     * @return
     */
    public String selectMessage(String messageid) {
        // chat_id is the primary key, so at most one row matches. The method returns that row's
        // content, or null when the id does not exist.
        String result = null;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String selection = "chat_id = ?";
        String[] selectionArgs = {messageid};
        Log.i("消息表新增数据", "select字段：" + messageid);
        cursor = sqLiteDatabase.query("chat_record_table", new String[]{"chat_content"}, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            result = cursor.getString(cursor.getColumnIndex("chat_content"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        Log.i("消息表新增数据", "return字段：" + result);
        return result;
    }

    /**
     * 获取聊天的id
     *
     * @param account
     * @param where   查询条件
     * @return
     */
    public int getChatMessageId(String account, String where) {
        // where is used verbatim with no bound arguments. The method returns the chat_id of the
        // last row that matches, or -1 when none does.
        int result = -1;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        cursor = sqLiteDatabase.query("chat_record_table", null, where, null, null, null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            result = cursor.getInt(cursor.getColumnIndex("chat_id"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    public int getTaskMessageId() {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isTaskMessageExist = false;
        int msgId = -1;
        String where = "chat_content_type= 'task_message' ";
        Cursor cursor = db.query("chat_record_table", null, where, null, null, null, null);
        // isTaskMessageExist only feeds the log line. The return value is the chat_id of the last
        // task_message row, or -1 when there is none.
        isTaskMessageExist = cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            msgId = cursor.getInt(cursor
                    .getColumnIndex("chat_id"));
            cursor.moveToNext();
        }
        Log.i("isTaskMessageExist:" + isTaskMessageExist);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return msgId;
    }

    public long insertTask(Task task) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", task.getTask_id());
        contentValues.put("task_name", task.getTask_name());
        contentValues.put("task_type", task.getTask_type());
        contentValues.put("area_id", task.getArea_id());
        contentValues.put("area_name", task.getArea_name());
        contentValues.put("exec_time", task.getExec_time());
        contentValues.put("exec_method", task.getExec_method());
        contentValues.put("revoke_url", task.getRevoke_url());
        contentValues.put("task_status", task.getTask_status());
        // addColumn runs before table_format is written, so the insert still succeeds on a table
        // that lacks the column. The cost is one sqlite_master query on each call.
        addColumn(sqLiteDatabase, "task_table", "table_format", "text");
        contentValues.put("table_format", task.getTableFormat());
        // Returns the new task row id, or -1 if the insert failed.
        rowNumber = sqLiteDatabase.insert("task_table", null, contentValues);
        return rowNumber;
    }

    /**
     * Updates the rows with the task's task_id, writing every column except task_id itself, and
     * returns the number of rows changed.
     */
    public long updateTask(Task task) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();

        contentValues.put("task_name", task.getTask_name());
        contentValues.put("task_type", task.getTask_type());
        contentValues.put("area_id", task.getArea_id());
        contentValues.put("area_name", task.getArea_name());
        contentValues.put("exec_time", task.getExec_time());
        contentValues.put("exec_method", task.getExec_method());
        contentValues.put("revoke_url", task.getRevoke_url());
        contentValues.put("task_status", task.getTask_status());
        addColumn(sqLiteDatabase, "task_table", "table_format", "text");
        contentValues.put("table_format", task.getTableFormat());
        rowNumber = sqLiteDatabase.update("task_table", contentValues, "task_id=?", new String[]{task.getTask_id()});
        return rowNumber;
    }

    public List<Task> getTask() {
        List<Task> list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Orders by task_status and then exec_time, both ascending, so lower status codes come
        // first and, within one status, earlier exec_time first.
        Cursor cursor = db.query("task_table", null, null, null, null, null, "task_status ,exec_time ");
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Task item = new Task();
            item.set_id(cursor.getInt(cursor
                    .getColumnIndex("_id")));
            item.setTask_id(cursor.getString(cursor
                    .getColumnIndex("task_id")));
            item.setTask_type(cursor.getString(cursor
                    .getColumnIndex("task_type")));
            item.setTask_name(cursor.getString(cursor
                    .getColumnIndex("task_name")));
            item.setArea_id(cursor.getString(cursor
                    .getColumnIndex("area_id")));
            item.setArea_name(cursor.getString(cursor
                    .getColumnIndex("area_name")));
            // exec_time is read as a long, the same unit keepWeekMission compares against
            // System.currentTimeMillis.
            item.setExec_time(cursor.getLong(cursor
                    .getColumnIndex("exec_time")));
            item.setExec_method(cursor.getString(cursor
                    .getColumnIndex("exec_method")));
            item.setRevoke_url(cursor.getString(cursor
                    .getColumnIndex("revoke_url")));
            item.setTask_status(cursor.getInt(cursor
                    .getColumnIndex("task_status")));
            item.setTableFormat(cursor.getString(cursor.getColumnIndex("table_format")));
            Log.i("taskId:" + item.getTask_id());
            Log.i("taskStatus:" + item.getTask_status());
            list.add(item);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns three values packed in a Bundle. isExist is true when the area has any task with
     * status 0 or 1. revokeUrl and taskId come from the last such row and stay "" when none
     * exists.
     */
    public Bundle isTaskExistByAreaId(String areaId) {
        Bundle bundle = new Bundle();
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        String revokeUrl = "";
        String taskId = "";
        String where = "area_id= ?  and (task_status= 0  or task_status= 1 )";
        Cursor cursor = db.query("task_table", null, where, new String[]{areaId}, null, null, null);
        result = cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            revokeUrl = cursor.getString(cursor.getColumnIndex("revoke_url"));
            taskId = cursor.getString(cursor.getColumnIndex("task_id"));
            cursor.moveToNext();
        }
        bundle.putBoolean("isExist", result);
        bundle.putString("revokeUrl", revokeUrl);
        bundle.putString("taskId", taskId);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return bundle;
    }

    /**
     * True when any task row has this task_id.
     */
    public boolean isTaskExistByTaskId(String taskId) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        String where = "task_id= ? ";
        Cursor cursor = db.query("task_table", null, where, new String[]{taskId}, null, null, null);
        result = cursor.moveToFirst();
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }


    /**
     * 更新任务
     *
     * @param cv
     * @return
     */
    public int updateTask(ContentValues cv, String areaId, String taskId) {
        // Changes only rows that match both the area and the task id and whose status is still 0
        // or 1. A task that has moved to another status is left alone, and the return value is the
        // number of rows updated.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int rtnVal = -1;
        String where = "area_id = ?  and (task_status= 0  or task_status= 1 ) and task_id = ? ";
        Log.i("updateTask where:" + where);
        rtnVal = sqLiteDatabase.update("task_table", cv, where, new String[]{areaId, taskId});

        return rtnVal;
    }

    /**
     * 将所有未读任务设为已读
     *
     * @return
     */
    public int updateAllNotReadTasks() {
        // Moves every task with status 0 to status 1. The method returns 0 whatever the update
        // touched, so callers cannot read a count from it.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("task_status", 1);


        String where = "task_status= ?";
        sqLiteDatabase.update("task_table", cv, where, new String[]{String.valueOf(0)});

        return 0;
    }

    /**
     * 任务--保存7天
     * return: 删除的行数
     */
    public int keepWeekMission() {
        // Deletes tasks whose exec_time is more than seven days before now. The window is 7 * 24 *
        // 60 * 60 * 1000 = 604,800,000 ms, and the L suffix makes the final multiplication long.
        // Example: at now = 1,000,000,000,000 the cutoff is 999,395,200,000, and any exec_time
        // below it is removed. exec_time must be stored in epoch milliseconds for this cutoff to
        // mean seven days.
        int numColums = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        long time = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
        // The cutoff is a long turned into text inside the WHERE clause; no bound argument is
        // involved. The return value is the number of task rows removed.
        numColums = db.delete("task_table", "exec_time < " + time, null);
        return numColums;
    }

    /**
     * 插入多聊天信息记录
     *
     * @param msg
     * @return
     */
    public long insertMulChatRecord(MessageListItem msg) {
        // Inserts one group-chat row and returns its id, or -1 on failure.
        long rowNumber = -1;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("chat_to", msg.getUser_to());
        contentValues.put("chat_from", msg.getUser_from());
        contentValues.put("chat_content", msg.getMsg());
        contentValues.put("chat_content_time", msg.getDate());
        contentValues.put("flag", msg.getFlag());
        contentValues.put("chat_content_type", msg.getMsgType());
        contentValues.put("room_jid", msg.getRoomJid());
        rowNumber = sqLiteDatabase.insert("multi_chat_record_table", null, contentValues);
        return rowNumber;
    }

    /**
     * 更新聊天记录
     *
     * @param cv
     * @param chat_id
     * @return
     */
    public int updateChatRecord(ContentValues cv, int chat_id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int rtnVal = -1;
        // The int chat_id is concatenated straight into the WHERE clause. The return value is the
        // number of rows changed, 0 or 1 because chat_id is the primary key.
        rtnVal = sqLiteDatabase.update("chat_record_table", cv, "chat_id = " + chat_id, null);
        return rtnVal;
    }

    /**
     * 删除聊天记录
     *
     * @param contactName
     */
    public void deleteChatRecord(String contactName) {
        // Removes every chat row filed under this contact name, whatever its type or read flag.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chat_record_table", "contact_name = ?", new String[]{contactName});
    }

    public void deleteChatRecordById(String msgId) {
        // This overload always also removes the linked repair orders.
        deleteChatRecordById(msgId, true);
    }

    /**
     * When isDeleteTask is true and the row is an order_rush_message, its JSON taskId is read
     * first and the matching repair orders and records are removed through the provider. The
     * content has to be read before the chat row disappears, which is why the chat delete comes
     * last. Rows of any other type are simply deleted.
     */
    public void deleteChatRecordById(String id, boolean isDeleteTask) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (isDeleteTask) {
            List<String> ids = new ArrayList<>();
            String whereStr = " and chat_id=?";
            Cursor cursor = db.query("chat_record_table", new String[]{"chat_content"},
                    "chat_content_type=?" + whereStr, new String[]{"order_rush_message", id}, null, null, null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String msg = cursor.getString(0);
                    JSONObject object;
                    try {
                        object = new JSONObject(msg);
                        String taskId = object.getString("taskId");
                        ids.add(taskId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            if (ids.size() > 0) {
                // deleteOrderByMsgIds expects task ids and removes only entries for the saved user
                // whose status is '6'.
                deleteOrderByMsgIds(ids);
            }
        }

        db.delete("chat_record_table", "chat_id = ?", new String[]{id});
        Log.i("deleteChatRecordById : msgId = " + id);
    }

    /**
     * Empties the table, then sets its AUTOINCREMENT counter in sqlite_sequence to 0 so the next
     * row gets id 1, then closes the database. The helper reopens the database on the next
     * getReadableDatabase or getWritableDatabase call. tbName is bound as an argument for the
     * sequence update, but delete places it into the SQL as the table name.
     */
    public int clearTable(String tbName) {
        int resultCode = 0;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        resultCode = sqLiteDatabase.delete(tbName, null, null);
        sqLiteDatabase.execSQL("update sqlite_sequence set seq=0 where name=?", new Object[]{tbName});
        sqLiteDatabase.close();
        return resultCode;
    }

    /**
     * 检索所有等待验证的好友
     */
    public ArrayList<String> getAllToBeVerifiedUsers() {
        // Returns the names of every new-friend row whose friend_status is '1'. The list is empty
        // when none match.
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "friend_status= '1' ";
        Log.i("where=" + where);
        cursor = db.query("new_friends_table", null, where, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(cursor.getString(cursor.getColumnIndex("friends_name")));
            cursor.moveToNext();
        }
        Log.i("所有等待验证的好友数量：" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * 增加联系人
     *
     * @param contact
     * @return
     */
    public long insertContact(Contact contact) {
        // Inserts one contact and closes the database afterwards, like the other contact, friend,
        // user and public-account inserts and deletes below. The next call that needs the database
        // reopens it through the helper.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();

        contentValues.put("contact_name", contact.getContact_name());
        contentValues.put("head_iamge_local_path", contact.getHead_iamge_local_path());
        contentValues.put("user_nick", contact.getUser_nick());
        contentValues.put("group_name", contact.getGroup_name());
        contentValues.put("pin_yin", contact.getPiny_yin());
        contentValues.put("friend_status", contact.getFriend_status());

        rowNumber = sqLiteDatabase.insert("contact_table", null, contentValues);
        sqLiteDatabase.close();
        return rowNumber;
    }

    /**
     * 删除联系人
     *
     * @param contact
     * @return
     */
    public int deleteContact(Contact contact) {
        // Deletes every contact row with this name. String.valueOf turns a null name into the text
        // "null".
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int numColums = -1;
        String where = "contact_name=?";
        numColums = sqLiteDatabase.delete("contact_table", where, new String[]{String.valueOf(contact.getContact_name())});
        sqLiteDatabase.close();
        return numColums;
    }

    /**
     * 删除新朋友
     *
     * @param newFriend
     * @return
     */
    public int deleteNewFriend(NewFriend newFriend) {
        // Deletes every new-friend row with this friend name and returns how many were removed.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int numColums = -1;
        String where = "friends_name=?";
        numColums = sqLiteDatabase.delete("new_friends_table", where, new String[]{String.valueOf(newFriend.getFriends_name())});
        sqLiteDatabase.close();
        return numColums;
    }

    /**
     * 删除最近联系人
     *
     * @param contact
     * @return
     */
    public int deleteRecentContact(Contact contact) {
        // Clears the contact's chat rows from chat_record_table. With no rows left under that
        // name, the contact no longer appears in the list getRecentContact(String) builds.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int numColums = -1;
        String where = "contact_name=?";
        numColums = sqLiteDatabase.delete("chat_record_table", where, new String[]{String.valueOf(contact.getContact_name())});
        sqLiteDatabase.close();
        return numColums;
    }

    /**
     * 删除最近群聊联系人
     *
     * @param contact
     * @return
     */
    public int deleteMultiRecentContact(Contact contact) {
        // The contact name is matched against room_jid here, the same value
        // getRecentContact(String) puts into group-chat contacts' names.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int numColums = -1;
        String where = "room_jid=?";
        numColums = sqLiteDatabase.delete("multi_chat_record_table", where, new String[]{String.valueOf(contact.getContact_name())});
        sqLiteDatabase.close();
        return numColums;
    }

    /**
     * 增加好友
     *
     * @param newFriend
     * @return
     */
    public long insertNewFriend(NewFriend newFriend) {
        // Inserts one new-friend row and returns its id, or -1.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();

        contentValues.put("friends_name", newFriend.getFriends_name());
        contentValues.put("head_iamge_local_path", newFriend.getHead_iamge_local_path());
        contentValues.put("nick_name", newFriend.getNick_name());
        contentValues.put("friend_status", newFriend.getFriend_status());

        rowNumber = sqLiteDatabase.insert("new_friends_table", null, contentValues);
        sqLiteDatabase.close();
        return rowNumber;
    }

    /**
     * 添加用户
     *
     * @param user
     * @return
     */
    public long insertUser(User user) {
        // Inserts one user row holding name, nickname and avatar path only.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_name", user.getUser_name());
        contentValues.put("user_nick", user.getUser_nick());
        contentValues.put("head_iamge_local_path", user.getHead_iamge_local_path());

        rowNumber = sqLiteDatabase.insert("user_table", null, contentValues);
        sqLiteDatabase.close();
        return rowNumber;
    }

    /**
     * 更新用户信息
     *
     * @param cv
     * @param user_id
     * @return
     */
    public int updateUser(ContentValues cv, String user_id) {
        // Applies cv to the user row with this user_id and returns the number of rows changed.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int rtnVal = -1;
        rtnVal = sqLiteDatabase.update("user_table", cv, "user_id = ?", new String[]{user_id});
        return rtnVal;
    }

    /**
     * 加载所有联系人
     */
    public ArrayList<Contact> getContacts(String keyword) {
        // Lists contacts whose friend_status is 'both' and whose group is not 'service', sorted by
        // pin_yin. A non-empty keyword adds a substring match on contact_name. Example: keyword
        // "li" binds "%li%". The result is empty, not null, when nothing matches.
        ArrayList<Contact> result = new ArrayList<Contact>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "";
        String[] whereArgs = null;
        if (PublicFunction.isStringNullOrEmpty(keyword)) {
            where = "group_name!= 'service' and friend_status= 'both'";
        } else {
            where = "contact_name like ? and group_name != 'service' and friend_status= 'both'";
            whereArgs = new String[]{"%" + keyword + "%"};
        }
        Log.i("where=" + where);

        cursor = db.query("contact_table", null, where, whereArgs, null, null, "pin_yin");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contact contact = new Contact();
            contact.setContact_id(cursor.getInt(cursor
                    .getColumnIndex("contact_id")));
            contact.setContact_name(cursor.getString(cursor
                    .getColumnIndex("contact_name")));
            contact.setHead_iamge_local_path(cursor.getString(cursor
                    .getColumnIndex("head_iamge_local_path")));
            contact.setPiny_yin(cursor.getString(cursor
                    .getColumnIndex("pin_yin")));
            contact.setGroup_name(cursor.getString(cursor
                    .getColumnIndex("group_name")));
            contact.setSignature(cursor.getString(cursor
                    .getColumnIndex("signature")));
            contact.setUser_nick(cursor.getString(cursor
                    .getColumnIndex("user_nick")));
            contact.setFriend_status(cursor.getString(cursor
                    .getColumnIndex("friend_status")));
            result.add(contact);
            cursor.moveToNext();
        }
        Log.i("好友数量：" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * 加载服务号
     */
    public ArrayList<Contact> getServiceNumber(String keyword) {
        // Returns contacts in the 'service' group sorted by pin_yin. Here the keyword is matched
        // against pin_yin, not against contact_name as getContacts does.
        ArrayList<Contact> result = new ArrayList<Contact>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "";
        String[] whereArgs = null;
        if (PublicFunction.isStringNullOrEmpty(keyword)) {
            where = "group_name= 'service' ";
        } else {
            where = "pin_yin like ? and group_name= 'service' ";
            whereArgs = new String[]{"%" + keyword + "%"};
        }

        cursor = db.query("contact_table", null, where, whereArgs, null, null, "pin_yin");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contact contact = new Contact();
            contact.setContact_id(cursor.getInt(cursor
                    .getColumnIndex("contact_id")));
            contact.setContact_name(cursor.getString(cursor
                    .getColumnIndex("contact_name")));
            contact.setHead_iamge_local_path(cursor.getString(cursor
                    .getColumnIndex("head_iamge_local_path")));
            contact.setPiny_yin(cursor.getString(cursor
                    .getColumnIndex("pin_yin")));
            contact.setGroup_name(cursor.getString(cursor
                    .getColumnIndex("group_name")));
            contact.setSignature(cursor.getString(cursor
                    .getColumnIndex("signature")));
            contact.setUser_nick(cursor.getString(cursor
                    .getColumnIndex("user_nick")));
            result.add(contact);
            cursor.moveToNext();
        }
        Log.i("好友数量：" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * True when any new-friend row has this name, whatever its status.
     */
    public boolean isNewFriendExist(String friendname) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        String where = "friends_name= ? ";
        Cursor cursor = db.query("new_friends_table", null, where, new String[]{friendname}, null, null, null);
        result = cursor.moveToFirst();
        Log.i("isNewFriendExist:" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (!result) {
            return false;
        }
        return true;
    }

    /**
     * True when any contact row has this name, whatever its friend_status or group.
     */
    public boolean isFriendExist(String friendname) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        String where = "contact_name= ? ";
        Log.i("isFriendExist where=" + where);
        Cursor cursor = db.query("contact_table", null, where, new String[]{friendname}, null, null, null);
        result = cursor.moveToFirst();
        Log.i("isFriendExist:" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (!result) {
            return false;
        }
        return true;
    }

    /**
     * Counts a request as pending when the new-friend row's status is '0' or '1'; any other status
     * makes this return false.
     */
    public boolean isHasFriendRequest(String friendname) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        String where = "friends_name= ?  and (friend_status= '0' or friend_status= '1')";
        Log.i("isHasFriendRequest where=" + where);
        Cursor cursor = db.query("new_friends_table", null, where, new String[]{friendname}, null, null, null);
        result = cursor.moveToFirst();
        Log.i("isHasFriendRequest:" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (!result) {
            return false;
        }
        return true;
    }

    /**
     * Returns the last 'both' contact with this name, or null when none matches. contact_id,
     * user_nick and friend_status are left unset on the returned object.
     */
    public Contact searchAccount(String contactname) {
        Cursor cursor = null;
        Contact contact = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "contact_name= ? and friend_status= 'both'";

        cursor = db.query("contact_table", null, where, new String[]{contactname}, null, null, "pin_yin");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            contact = new Contact();
            contact.setContact_name(cursor.getString(cursor
                    .getColumnIndex("contact_name")));
            contact.setHead_iamge_local_path(cursor.getString(cursor
                    .getColumnIndex("head_iamge_local_path")));
            contact.setPiny_yin(cursor.getString(cursor
                    .getColumnIndex("pin_yin")));
            contact.setGroup_name(cursor.getString(cursor
                    .getColumnIndex("group_name")));
            contact.setSignature(cursor.getString(cursor
                    .getColumnIndex("signature")));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return contact;
    }

    /**
     * Builds the recent conversation list in four passes. First one contact per group-chat room,
     * then one per contact_name from chat rows other than maintain, custom_menu and
     * inspect_task_rush. Then the newest maintain message that is not hidden, and finally
     * placeholder contacts for permitted areas that have no conversation. Each contact carries a
     * preview line chosen by message type. The whole list is sorted with DateComparator before it
     * is returned.
     */
    public ArrayList<Contact> getRecentContact(String username) {
        ArrayList<Contact> result = new ArrayList<Contact>();
        SQLiteDatabase db = this.getWritableDatabase();
        //多群聊表
        Cursor multiGroupChatCursor = db.query("multi_chat_record_table", null, null, null, "room_jid", null, null);
        multiGroupChatCursor.moveToFirst();
        while (!multiGroupChatCursor.isAfterLast()) {
            Contact contact = new Contact();
            contact.setLastMessage(multiGroupChatCursor.getString(multiGroupChatCursor
                    .getColumnIndex("chat_content")));
            contact.setLastMessageDate(multiGroupChatCursor.getString(multiGroupChatCursor
                    .getColumnIndex("chat_content_time")));

            String room_jid = multiGroupChatCursor.getString(multiGroupChatCursor.getColumnIndex("room_jid"));
            // The part of room_jid before the first '@' becomes the nickname; a jid without '@' is
            // used whole. The group name is the fixed marker "multi_group_name".
            String[] split = room_jid.split("@");
            contact.setContact_name(room_jid);
            contact.setGroup_name("multi_group_name");
            contact.setUser_nick(split[0]);
            result.add(contact);
            multiGroupChatCursor.moveToNext();
        }
        if (!multiGroupChatCursor.isClosed()) {
            multiGroupChatCursor.close();
        }

        List<String> deleteList = new ArrayList();
        List<MessageListItem> maintainMessageList = getMaintainMessage();
        String value = MySPUtilsName.getSP("userId", "");
        String[] projection = new String[]{"repairOrderId"};
        String selection = "currUserId=? AND currId<>? AND repairOrderId IN (" + buildPlaceholders(maintainMessageList.size()) + ")";
        String[] selectionArgs = new String[maintainMessageList.size() + 2];
        selectionArgs[0] = value;
        selectionArgs[1] = value;
        for (int i = 0; i < maintainMessageList.size(); i++) {
            selectionArgs[i + 2] = maintainMessageList.get(i).getMsg();
        }
        // Same hidden-maintain computation as in getRectReciveFourChatContent. deleteList ends up
        // holding the chat_ids, as strings, of maintain messages whose repair order matches
        // currUserId = userId and currId <> userId.
        Cursor queryCursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, projection, selection, selectionArgs, null);
        if (queryCursor != null) {
            List<String> ids = new ArrayList<>();
            queryCursor.moveToPosition(-1);
            while (queryCursor.moveToNext()) {
                ids.add(queryCursor.getString(0));
            }
            queryCursor.close();
            if (ids.size() > 0) {
                for (MessageListItem item : maintainMessageList) {
                    if (ids.contains(item.getMsg())) {
                        deleteList.add(item.getMsg_id() + "");
                    }
                }
            }
        }

        // One row per contact_name for the remaining types, ordered by time descending. Maintain
        // rows are left out here because the pass after this loop handles them separately.
        Cursor cursor = db.query("chat_record_table",
                null, "chat_content_type != 'maintain_message' and chat_content_type != 'custom_menu' and chat_content_type != 'inspect_task_rush_message'", null,
                "contact_name", null,
                "chat_content_time desc");
        cursor.moveToFirst();
        // weixiuAccount, rush, equipmentRush and update remember the contact built for those kinds
        // of rows. The code after the loop uses them to replace one entry or to add placeholders
        // for the kinds that are missing. contactCursor sits outside the loop so the final cleanup
        // can close the last one.
        Contact weixiuAccount = null;
        Cursor contactCursor = null;
        Contact rush = null;
        Contact equipmentRush = null;
        Contact update = null;
        while (!cursor.isAfterLast()) {
            Contact contact = new Contact();
            String contact_name = cursor.getString(cursor
                    .getColumnIndex("contact_name"));
            contact.setContact_name(contact_name);
            String type = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(type)) {
                String chat_content = cursor.getString(cursor.getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                chat_content = parseTool.getRichMediaNewsTitle(chat_content);
                contact.setLastMessage(chat_content);
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
            } else if ("normal_message".equals(type) || "task_message".equals(type)) {
                String name = "";
                // For task_message rows the JSON messageType picks the preview: "xmhecha" shows
                // the JSON body, while any other value, and every normal_message, shows the raw
                // content. Unparsable content leaves name empty and so falls back to the raw text.
                if ("task_message".equals(type)) {
                    String chat_content = cursor.getString(cursor.getColumnIndex("chat_content"));
                    JSONObject object = null;
                    try {
                        object = new JSONObject(chat_content);
                        name = object.getString("messageType");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!"xmhecha".equals(name)) {
                    contact.setLastMessage(cursor.getString(cursor
                            .getColumnIndex("chat_content")));
                } else {
                    String content = "";
                    String chat_content = cursor.getString(cursor.getColumnIndex("chat_content"));
                    JSONObject object = null;
                    try {
                        object = new JSONObject(chat_content);
                        content = object.getString("body");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    contact.setLastMessage(content);
                }
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                // Only a normal or task message under the contact "ebweixiu" is remembered here,
                // so the maintain pass can put its preview in that contact's slot.
                if ("ebweixiu".equals(contact_name)) {
                    weixiuAccount = contact;
                }
            } else if (type.contains("order_rush_message")) {  //抢单
                String chat_content = cursor.getString(cursor.getColumnIndex("chat_content"));
                JSONObject object = null;
                String taskId = "";
                String desc = "";
                String address = "";
                try {
                    object = new JSONObject(chat_content);
                    taskId = object.getString("taskId");
                    desc = object.getString("taskDesc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                    Cursor locationCursor = mContext.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, null, "repairOrderId=? AND currUserId=?", new String[]{taskId, value}, null);
                    if (locationCursor != null) {
                        if (locationCursor.moveToFirst()) {
                            address = locationCursor.getString(locationCursor.getColumnIndex("location"));
                        }
                        locationCursor.close();
                    }
                }
                contact.setLastMessage(address + "  " + desc);
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                // Setting rush suppresses the order-rush placeholder that would otherwise be added
                // for users with the weixiu permission.
                rush = contact;
            } else if (type.contains("inspect_task_rush_message")) {
                String chat_content = cursor.getString(cursor.getColumnIndex("chat_content"));
                JSONObject object = null;
                String desc = "";
                try {
                    object = new JSONObject(chat_content);
                    desc = object.getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contact.setLastMessage(desc);
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                equipmentRush = contact;
            } else if ("leave_message".equals(type)) {
                contact.setContact_name(QPIApplication.context.getString(R.string.leave_approve));
                String approveId = cursor.getString(cursor.getColumnIndex("chat_content"));
                LeaveApprove item = getApproveByApproveId(approveId);
                if (item != null) {
                    String msg = item.getApprovePersonName() + " 申请 " + item.getApproveLeaveType() + " " + item.getApproveLeaveDays() + "天";
                    contact.setLastMessage(msg);
                }
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
                update = contact;
            } else if ("closetask_message".equals(type)) {
                contact.setContact_name(QPIApplication.context.getString(R.string.task_approve));
                String approveId = cursor.getString(cursor.getColumnIndex("chat_content"));
                CloseTaskApprove item = getCloseTaskApproveByCloseTaskId(approveId);
                String msg = "";
                msg = item.getCloseTaskPersonName() + " " + item.getCloseTaskCause();
                contact.setLastMessage(msg);
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
            } else if ("voice_message".equals(type)) {
                contact.setLastMessage(QPIApplication.context.getString(R.string.voice_message));
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
            } else if ("feedback_deal_message".equals(type)) {
                String chat_content = cursor.getString(cursor.getColumnIndex("chat_content"));
                JSONObject object = null;
                String desc = "";
                try {
                    object = new JSONObject(chat_content);
                    String feedbackOrderId = object.getString("feedbackOrderId");
                    String urgeOrderContent = object.getString("urgeOrderContent");
                    String carbonCopyPerson = object.getString("carbonCopyPerson");
                    String messageType = object.getString("messageType");

                    if (!PublicFunctions.isStringNullOrEmpty(feedbackOrderId)) {
                        String feedbackSelection = "feedbackOrderId=?";
                        String[] feedbackSelectionArgs = new String[]{feedbackOrderId};
                        Cursor qCursor = mContext.getContentResolver().query(QPIPhoneProvider.FEEDBACK_ORDER_URI, null, feedbackSelection, feedbackSelectionArgs, null);
                        if (qCursor != null) {
                            if (qCursor.moveToFirst()) {
                                if ("crmFeedBackTask".equals(messageType)) {  //工单派送
                                    String feedbackClassifyName = qCursor.getString(qCursor
                                            .getColumnIndex("feedbackClassifyName"));
                                    String taskDesc = qCursor.getString(qCursor
                                            .getColumnIndex("taskDesc"));
                                    desc = feedbackClassifyName + "  " + taskDesc;
                                } else if ("crmFeedBackPress".equals(messageType)) {  //工单催单
                                    desc = urgeOrderContent + "  抄送:" + carbonCopyPerson;
                                }
                            }
                            qCursor.close();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contact.setLastMessage(desc);
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
            } else {
                String content = "";
                String chat_content = cursor.getString(cursor.getColumnIndex("chat_content"));
                JSONObject object = null;
                try {
                    object = new JSONObject(chat_content);
                    content = object.getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contact.setLastMessage(content);
                contact.setLastMessageDate(cursor.getString(cursor
                        .getColumnIndex("chat_content_time")));
            }

            // Nickname, avatar and group come from the last contact_table row with the chat row's
            // contact_name. They are left as they were when no contact row exists.
            contactCursor = db.query("contact_table", null, "contact_name = ?", new String[]{String.valueOf(contact_name)}, null, null, null);
            if (contactCursor.moveToLast()) {
                String nick_name = contactCursor.getString(contactCursor.getColumnIndex("user_nick"));
                String head_iamge_local_path = contactCursor.getString(contactCursor.getColumnIndex("head_iamge_local_path"));
                String group_name = contactCursor.getString(contactCursor.getColumnIndex("group_name"));

                contact.setUser_nick(nick_name);
                contact.setHead_iamge_local_path(head_iamge_local_path);
                contact.setGroup_name(group_name);
            }
            contactCursor.close();

            if ("task_message".equals(type)) {
                // task_message contacts go to the front and the rest are appended. The
                // DateComparator sort at the end still decides the final order.
                result.add(0, contact);
            } else {
                result.add(contact);
            }

            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Only the newest maintain message that is not hidden is used, because the loop breaks
        // after the first one it accepts. That message either takes the ebweixiu contact's
        // position in the list or, when there was no such contact, is appended.
        Cursor maintainCursor = db.query("chat_record_table",
                null, "chat_content_type = 'maintain_message'", null,
                null, null,
                "chat_content_time desc");
        maintainCursor.moveToFirst();
        while (!maintainCursor.isAfterLast()) {
            if (deleteList.size() > 0) {
                if (deleteList.contains(maintainCursor.getString(maintainCursor.getColumnIndex("chat_id")))) {
                    maintainCursor.moveToNext();
                    continue;
                }
            }
            Contact contact = new Contact();
            String contact_name = maintainCursor.getString(maintainCursor
                    .getColumnIndex("contact_name"));
            contact.setContact_name(contact_name);
            String content = "";
            String address = "";
            String taskId = "";
            String chat_content = maintainCursor.getString(maintainCursor.getColumnIndex("chat_content"));
            JSONObject object = null;
            try {
                object = new JSONObject(chat_content);
                taskId = object.getString("taskId");
                content = object.getString("taskDesc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                String locationSelection = "repairOrderId=? AND currUserId=?";
                String[] locationSelectionArgs = new String[]{taskId, value};
                Cursor locationCursor = mContext.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, null, locationSelection, locationSelectionArgs, null);
                if (locationCursor != null) {
                    if (locationCursor.moveToFirst()) {
                        address = locationCursor.getString(locationCursor.getColumnIndex("location"));
                    }
                    locationCursor.close();
                }
            }
            contact.setLastMessage(address + "  " + content);
            contact.setLastMessageDate(maintainCursor.getString(maintainCursor
                    .getColumnIndex("chat_content_time")));
            if (weixiuAccount == null) {
                result.add(contact);
            } else {
                // indexOf relies on Contact equality to find the remembered ebweixiu contact. When
                // it is not found, the maintain contact is dropped rather than appended.
                int index = result.indexOf(weixiuAccount);
                if (index > -1 && index < result.size()) {
                    result.set(index, contact);
                }
            }
            break;
        }
        // Permissions are substring tests on the saved permission string. For each permitted area
        // with no matching conversation, a placeholder contact with a welcome line and an empty
        // date is added. Example: a permission string containing "xunjian" but no inspection rush
        // row adds the equipment_rush_title placeholder.
        String permission = MySPUtilsName.getSP("permission", "");
        if (permission.contains("weixiu")) {
            if (rush == null) {
                Contact contact = new Contact();
                contact.setContact_name(mContext.getString(R.string.order_rush_title));
                contact.setLastMessage("欢迎进入" + contact.getContact_name() + "列表");
                contact.setLastMessageDate("");
                result.add(contact);
            }
        }
        if (permission.contains("xunjian") || permission.contains("shebeiweibao")) {
            if (equipmentRush == null) {
                Contact contact = new Contact();
                contact.setContact_name(mContext.getString(R.string.equipment_rush_title));
                contact.setLastMessage("欢迎进入" + contact.getContact_name() + "列表");
                contact.setLastMessageDate("");
                result.add(contact);
            }
        }
        if (permission.contains("xiujia")) {
            if (update == null) {
                Contact contact = new Contact();
                contact.setContact_name(mContext.getString(R.string.leave_approve));
                contact.setLastMessage("欢迎进入" + contact.getContact_name() + "列表");
                contact.setLastMessageDate("");
                result.add(contact);
            }
        }

        // DateComparator sorts after all insertions, so it sets the final order of group chats,
        // conversations and placeholders.
        Collections.sort(result, new DateComparator());

        if (!maintainCursor.isClosed()) {
            maintainCursor.close();
        }
        if (contactCursor != null && !contactCursor.isClosed()) {
            contactCursor.close();
        }
        return result;
    }

    public int getContactId(String contactname) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "contact_name = ? ";
        Cursor cursor = db.query("contact_table", null, where, new String[]{contactname}, null, null, null);
        int id = -1;
        cursor.moveToFirst();
        // moveToLast picks the last contact row with this name. The result is -1 when the name has
        // no row.
        if (cursor.moveToLast()) {
            id = cursor.getInt(cursor
                    .getColumnIndex("contact_id"));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return id;
    }

    public User getUser() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user_table", null, null, null, null, null, null);
        User user = new User();
        // Only the first user_table row is read. With an empty table the User comes back as
        // constructed, with nothing set, never null.
        if (cursor.moveToFirst()) {
            int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
            String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
            String user_nick = cursor.getString(cursor.getColumnIndex("user_nick"));
            String group_name = cursor.getString(cursor.getColumnIndex("group_name"));
            String head_image_local_path = cursor.getString(cursor.getColumnIndex("head_iamge_local_path"));
            String area = cursor.getString(cursor.getColumnIndex("area"));
            String signature = cursor.getString(cursor.getColumnIndex("signature"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));

            user.setUser_id(user_id);
            user.setUser_name(user_name);
            user.setUser_nick(user_nick);
            user.setGroup_name(group_name);
            user.setHead_iamge_local_path(head_image_local_path);
            user.setArea(area);
            user.setSignature(signature);
            user.setGender(gender);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return user;
    }

    /**
     * 新朋友数量
     */
    public int getNewFriendsCount() {
        // Counts new-friend rows whose friend_status is '0'; getCount works without moving the
        // cursor.
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "friend_status= '0'";
        Log.i("where=" + where);
        cursor = db.query("new_friends_table", null, where, null, null, null, null);
        cursor.moveToFirst();
        int result = cursor.getCount();
        Log.i("新朋友数量：" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * 新朋友列表
     */
    public ArrayList<NewFriend> getNewFriends() {
        // Returns every new-friend row in default order, with friend_status read as an int.
        Cursor cursor = null;
        ArrayList<NewFriend> result = new ArrayList<NewFriend>();
        SQLiteDatabase db = this.getReadableDatabase();
        String where = null;
        cursor = db.query("new_friends_table", null, where, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewFriend newFriend = new NewFriend();
            newFriend.setFriends_id(cursor.getInt(cursor.getColumnIndex("friends_id")));
            newFriend.setFriends_name(cursor.getString(cursor.getColumnIndex("friends_name")));
            newFriend.setHead_iamge_local_path(cursor.getString(cursor.getColumnIndex("head_iamge_local_path")));
            newFriend.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
            newFriend.setFriend_status(cursor.getInt(cursor.getColumnIndex("friend_status")));
            result.add(newFriend);
            cursor.moveToNext();
        }
        Log.i("新朋友数量：" + result);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * 更新已读好友
     *
     * @return
     */
    public int updateAllNotReadFriends() {
        // Sets friend_status to 1 on each row that is currently '0', one update per friends_id,
        // and returns the total number of rows changed.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        int result = 0;
        int affectNum = 0;
        ContentValues cv = new ContentValues();
        cv.put("friend_status", 1);

        String where = "friend_status= '0'";
        Cursor cursor = sqLiteDatabase.query("new_friends_table", null, where, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            affectNum = sqLiteDatabase.update("new_friends_table", cv, "friends_id = ?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("friends_id")))});
            result += affectNum;
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns true when new_friends_table has at least one row and false when it is empty.
     */
    public boolean isNewFriendsTableNull() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        boolean result;
        Cursor cursor = sqLiteDatabase.query("new_friends_table", null, null, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        if (count > 0) {
            result = true;
        } else {
            result = false;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Applies cv to the single new-friend row with this id and returns the number of rows changed.
     */
    public int updateNewFriendsWithId(ContentValues cv, String friendsId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int rtnVal = -1;
        rtnVal = sqLiteDatabase.update("new_friends_table", cv, "friends_id = ?", new String[]{friendsId});
        return rtnVal;
    }

    /**
     * Finds rows by friend name and updates each one by friends_id. The return value is the sum of
     * those updates, 0 when no row matches.
     */
    public int updateNewFriendsWithName(ContentValues cv, String friendName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int rtnVal = 0;
        int affectNum = 0;
        String where = "friends_name= ? ";
        Cursor cursor = sqLiteDatabase.query("new_friends_table", null, where, new String[]{friendName}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            affectNum = sqLiteDatabase.update("new_friends_table", cv, "friends_id = ?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("friends_id")))});
            rtnVal += affectNum;
            cursor.moveToNext();
        }
        return rtnVal;
    }

    /**
     * Finds contact rows by name and updates each one by contact_id. The return value is the sum,
     * 0 when no row matches.
     */
    public int updateContact(ContentValues cv, String contactName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int rtnVal = 0;
        int affectNum = 0;
        String where = "contact_name= ? ";
        Cursor cursor = sqLiteDatabase.query("contact_table", null, where, new String[]{contactName}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            affectNum = sqLiteDatabase.update("contact_table", cv, "contact_id = ?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("contact_id")))});
            rtnVal += affectNum;
            cursor.moveToNext();
        }
        return rtnVal;
    }

    /**
     * Returns the signature column of the last contact row with this name, or "" when none exists.
     */
    public String getContactHash(String contactName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String signature = "";
        String where = "contact_name= ? ";
        Cursor cursor = sqLiteDatabase.query("contact_table", null, where, new String[]{contactName}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            signature = cursor.getString(cursor.getColumnIndex("signature"));
            cursor.moveToNext();
        }
        return signature;
    }

    public ArrayList<String> getAllRoom() {
        ArrayList<String> result = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Both the distinct flag and the GROUP BY on room_jid collapse repeats, so each room
        // appears once.
        Cursor cursor = sqLiteDatabase.query(true, "multi_chat_record_table", new String[]{"room_jid"}, null, null, "room_jid", null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(cursor.getString(cursor.getColumnIndex("room_jid")));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts task rows whose status is '0'.
     */
    public int getUnReadTaskNum() {
        int result = 0;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "task_status= '0'";
        cursor = db.query("task_table", null, where, null, null, null, null);
        cursor.moveToFirst();
        int unReadTaskNum = cursor.getCount();
        result = unReadTaskNum;
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts every chat row flagged flag_unread, across all contacts and types.
     */
    public int getUnReadNum(String receiver) {
        int result = 0;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "flag= 'flag_unread'";
        cursor = db.query("chat_record_table", null, where, null, null, null, null);
        int unReadTaskNum = cursor.getCount();
        result = unReadTaskNum;
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Applies values only to this contact's rows that are still flag_unread; rows already read
     * stay as they are.
     */
    public void updateChatTable(ContentValues values, String accout) {
        String where = "contact_name = ? and flag = ?";
        getWritableDatabase().update("chat_record_table", values, where, new String[]{accout, "flag_unread"});
    }

    /**
     * Applies values to the one row with this chat_id, and only while it is still flag_unread.
     */
    public void updateChatTableById(ContentValues values, String chat_id) {
        String where = "chat_id = ? and flag = ?";
        getWritableDatabase().update("chat_record_table", values, where, new String[]{chat_id, "flag_unread"});
    }

    /**
     * Sets flag_read on every unread row of this contact.
     */
    public void updateChatReadStatus(String account) {
        SQLiteDatabase db = getWritableDatabase();

        String where = "contact_name = ? and flag = ?";
        ContentValues values = new ContentValues();
        values.put("flag", "flag_read");
        db.update("chat_record_table", values, where, new String[]{account, "flag_unread"});
    }

    /**
     * Sets flag_read on this one row if it is still unread.
     */
    public void updateChatTable(String chat_id) {
        SQLiteDatabase db = getWritableDatabase();

        String where = "chat_id = ? and flag = ?";
        ContentValues values = new ContentValues();
        values.put("flag", "flag_read");
        db.update("chat_record_table", values, where, new String[]{chat_id, "flag_unread"});
    }

    /**
     * 更新公众号已读消息
     *
     * @param
     */
    public void updateChatTableByType(ContentValues values, String messagetype) {
        // Example: "a,b" gives "chat_content_type IN (?,?) and flag = ?" with arguments [a, b,
        // flag_unread]. arraycopy puts the types first, and the unread flag fills the last slot to
        // match the order of the placeholders. messagetype must be non-null because split is
        // called on it.
        String[] messageTypes = messagetype.split(",", -1);
        String where = "chat_content_type IN (" + buildPlaceholders(messageTypes.length) + ") and flag = ?";
        String[] whereArgs = new String[messageTypes.length + 1];
        System.arraycopy(messageTypes, 0, whereArgs, 0, messageTypes.length);
        whereArgs[messageTypes.length] = "flag_unread";
        getWritableDatabase().update("chat_record_table", values, where, whereArgs);
    }

    /**
     * 获取msgid的消息的读状态
     *
     * @param msgid
     * @return
     */
    public boolean getMsgReadStatus(int msgid) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        // The int id is spliced into a quoted literal. The method returns true only when the row
        // exists and its flag is exactly flag_read; a missing row or any other flag gives false.
        String selection = "chat_id = '" + msgid + "'";
        cursor = db.query("chat_record_table", null, selection, null, null, null, null);
        boolean result = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if ("flag_read".equals(cursor.getString(cursor.getColumnIndex("flag")))) {
                    result = true;
                }
            }
            cursor.close();
        }
        return result;
    }

    //获取菜单
    public String getCustomMenu(String contact_name) {
        // Returns the content of the last custom_menu row for this contact, or null when there is
        // none.
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "contact_name= ?  and chat_content_type= 'custom_menu'";
        cursor = db.query("chat_record_table", null, where, new String[]{contact_name}, null, null, null);
        String chat_content = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            chat_content = cursor.getString(cursor
                    .getColumnIndex("chat_content"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return chat_content;
    }

    /**
     * Returns the first task with this task_id, or null when none exists.
     */
    public Task getTaskById(String taskId) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Task item = null;

        String table = "task_table";
        String selection = "task_id=?";
        String[] selectionArgs = new String[]{taskId};
        Cursor cursor = sqLiteDatabase.query(table, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                item = new Task();
                item.set_id(cursor.getInt(cursor
                        .getColumnIndex("_id")));
                item.setTask_id(cursor.getString(cursor
                        .getColumnIndex("task_id")));
                item.setTask_type(cursor.getString(cursor
                        .getColumnIndex("task_type")));
                item.setTask_name(cursor.getString(cursor
                        .getColumnIndex("task_name")));
                item.setArea_id(cursor.getString(cursor
                        .getColumnIndex("area_id")));
                item.setArea_name(cursor.getString(cursor
                        .getColumnIndex("area_name")));
                item.setExec_time(cursor.getLong(cursor
                        .getColumnIndex("exec_time")));
                item.setExec_method(cursor.getString(cursor
                        .getColumnIndex("exec_method")));
                item.setRevoke_url(cursor.getString(cursor
                        .getColumnIndex("revoke_url")));
                item.setTask_status(cursor.getInt(cursor
                        .getColumnIndex("task_status")));
                item.setTableFormat(cursor.getString(cursor.getColumnIndex("table_format")));
            }
            cursor.close();
        }
        return item;
    }

    /**
     * 增加公共平台账号
     *
     * @param publicAccount
     * @return
     */
    public long insertPublicAccout(com.selnedor.model.Module publicAccount) {
        // Inserts one public account row and closes the database afterwards.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();

        contentValues.put("account", publicAccount.getAccount());
        contentValues.put("avater_path", publicAccount.getAvater_path());
        contentValues.put("nick_name", publicAccount.getNickname());
        contentValues.put("priority", publicAccount.getPriority());
        contentValues.put("type", publicAccount.getType());
        contentValues.put("recommend", publicAccount.getRecommend());

        rowNumber = sqLiteDatabase.insert("public_account_table", null, contentValues);
        sqLiteDatabase.close();
        return rowNumber;
    }


    /**
     * 更新公共平台账号信息
     *
     * @param cv
     * @param account
     * @return
     */
    public int updatePublicAccout(ContentValues cv, String account) {
        // Updates each row with this account by _id and returns the total number of rows changed.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int result = 0;
        String where = "account= ? ";
        Cursor cursor = sqLiteDatabase.query("public_account_table", null, where, new String[]{account}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int asfectNum = sqLiteDatabase.update("public_account_table", cv, "_id = ?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")))});
            result += asfectNum;
            cursor.moveToNext();
        }
        return result;
    }

    /**
     * Reads every public account, then sorts the list with PublicAccountComparator before
     * returning it.
     */
    public ArrayList<com.selnedor.model.Module> getPublicAccout() {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<com.selnedor.model.Module> result = new ArrayList<com.selnedor.model.Module>();
        Cursor cursor = sqLiteDatabase.query("public_account_table", null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            com.selnedor.model.Module module = new com.selnedor.model.Module();
            module.set_id(
                    cursor.getInt(cursor.getColumnIndex("_id"))
            );
            module.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            module.setAvater_path(cursor.getString(cursor.getColumnIndex("avater_path")));
            module.setNickname(cursor.getString(cursor.getColumnIndex("nick_name")));
            module.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
            module.setRecommend(cursor.getInt(cursor.getColumnIndex("recommend")));
            module.setType(cursor.getInt(cursor.getColumnIndex("type")));
            result.add(module);
            cursor.moveToNext();
        }
        Collections.sort(result, new PublicAccountComparator());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * 请假申请
     *
     * @param approve
     * @return
     */
    public long insertApprove(LeaveApprove approve) {
        // Inserts one leave approval and returns its row id, or -1.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("approve_id", approve.getApproveId());
        contentValues.put("approve_status", approve.getApproveStatus());
        contentValues.put("approve_time", approve.getApproveTime());
        contentValues.put("approve_personname", approve.getApprovePersonName());
        contentValues.put("approve_leavetype", approve.getApproveLeaveType());
        contentValues.put("approve_leavedays", approve.getApproveLeaveDays());
        contentValues.put("approve_leavestart", approve.getApproveLeaveStart());
        contentValues.put("approve_leaveend", approve.getApproveLeaveEnd());
        contentValues.put("approve_personproject", approve.getApprovePersonProject());
        contentValues.put("approve_personposition", approve.getApprovePersonPosition());
        contentValues.put("approve_operationtime", approve.getApproveOperationTime());
        contentValues.put("approve_operator", approve.getApproveOperator());
        contentValues.put("approve_attachment", approve.getApproveAttachment());
        contentValues.put("approve_repurl", approve.getApproveRepUrl());
        rowNumber = sqLiteDatabase.insert("approve_table", null, contentValues);
        return rowNumber;
    }

    /**
     * Rewrites every column, approve_id included, on rows whose approve_id equals the approval's
     * own id.
     */
    public long updateApprove(LeaveApprove approve) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("approve_id", approve.getApproveId());
        contentValues.put("approve_status", approve.getApproveStatus());
        contentValues.put("approve_time", approve.getApproveTime());
        contentValues.put("approve_personname", approve.getApprovePersonName());
        contentValues.put("approve_leavetype", approve.getApproveLeaveType());
        contentValues.put("approve_leavedays", approve.getApproveLeaveDays());
        contentValues.put("approve_leavestart", approve.getApproveLeaveStart());
        contentValues.put("approve_leaveend", approve.getApproveLeaveEnd());
        contentValues.put("approve_personproject", approve.getApprovePersonProject());
        contentValues.put("approve_personposition", approve.getApprovePersonPosition());
        contentValues.put("approve_operationtime", approve.getApproveOperationTime());
        contentValues.put("approve_operator", approve.getApproveOperator());
        contentValues.put("approve_attachment", approve.getApproveAttachment());
        contentValues.put("approve_repurl", approve.getApproveRepUrl());
        rowNumber = sqLiteDatabase.update("approve_table", contentValues, "approve_id=?", new
                String[]{approve.getApproveId()});
        return rowNumber;
    }

    /**
     * Returns every leave approval, newest approve_time first. Operation time and operator are
     * stored but not read back here.
     */
    public List<LeaveApprove> getApprove() {
        List<LeaveApprove> list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("approve_table", null, null, null, null, null, "approve_time desc");
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            LeaveApprove leaveApprove = new LeaveApprove();
            leaveApprove.setApproveId(cursor.getString(cursor.getColumnIndex("approve_id")));
            leaveApprove.setApprovePersonName(cursor.getString(cursor.getColumnIndex("approve_personname")));
            leaveApprove.setApprovePersonPosition(cursor.getString(cursor.getColumnIndex("approve_personposition")));
            leaveApprove.setApprovePersonProject(cursor.getString(cursor.getColumnIndex("approve_personproject")));
            leaveApprove.setApproveStatus(cursor.getInt(cursor.getColumnIndex("approve_status")));
            leaveApprove.setApproveAttachment(cursor.getString(cursor.getColumnIndex("approve_attachment")));
            leaveApprove.setApproveRepUrl(cursor.getString(cursor.getColumnIndex("approve_repurl")));
            leaveApprove.setApproveLeaveDays(cursor.getString(cursor.getColumnIndex("approve_leavedays")));
            leaveApprove.setApproveLeaveStart(cursor.getString(cursor.getColumnIndex("approve_leavestart")));
            leaveApprove.setApproveLeaveEnd(cursor.getString(cursor.getColumnIndex("approve_leaveend")));
            leaveApprove.setApproveLeaveType(cursor.getString(cursor.getColumnIndex("approve_leavetype")));
            leaveApprove.setApproveTime(cursor.getString(cursor.getColumnIndex("approve_time")));
            list.add(leaveApprove);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * True when any leave approval has this approve_id.
     */
    public boolean isApproveExistByApproveId(String approveId) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        String where = "approve_id= ? ";
        Cursor cursor = db.query("approve_table", null, where, new String[]{approveId}, null, null, null);
        result = cursor.moveToFirst();
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Removes the approval, then the leave_message chat rows whose content is this id; leave
     * messages store the approve_id as their content.
     */
    public void deleteLeaveApprove(String approveId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("approve_table", "approve_id = ?", new String[]{approveId});
        deleteChatRecordByContent("leave_message", approveId);
    }

    /**
     * 根据消息id获取请假id
     *
     * @param messageId
     * @return
     */
    public String getApproveIdByMessageId(String messageId) {
        // Returns the content of the chat row with this id, which for leave messages is the
        // approve_id. The result is null for an empty id or a missing row.
        if (PublicFunctions.isStringNullOrEmpty(messageId)) {
            return null;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "chat_id = ? ";
        Cursor cursor = db.query("chat_record_table", null, selection, new String[]{messageId}, null, null, null);
        if (cursor != null) {
            boolean result = cursor.moveToFirst();
            if (result) {
                int column = cursor.getColumnIndex("chat_content");
                return cursor.getString(column);
            }
            cursor.close();
        }
        return null;
    }


    /**
     * Returns null only for a null or empty id. Otherwise it always returns a LeaveApprove, filled
     * from the first matching row or left unset when no row matches, so a null check does not
     * detect a missing approval.
     */
    public LeaveApprove getApproveByApproveId(String approveId) {
        if (PublicFunctions.isStringNullOrEmpty(approveId)) {
            return null;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "approve_id = ? ";
        Cursor cursor = db.query("approve_table", null, selection, new String[]{approveId}, null, null, null);
        cursor.moveToFirst();
        LeaveApprove leaveApprove = new LeaveApprove();
        if (cursor != null) {
            boolean result = cursor.moveToFirst();
            if (result) {
                leaveApprove.setApproveId(cursor.getString(cursor.getColumnIndex("approve_id")));
                leaveApprove.setApprovePersonName(cursor.getString(cursor.getColumnIndex("approve_personname")));
                leaveApprove.setApprovePersonPosition(cursor.getString(cursor.getColumnIndex("approve_personposition")));
                leaveApprove.setApprovePersonProject(cursor.getString(cursor.getColumnIndex("approve_personproject")));
                leaveApprove.setApproveStatus(cursor.getInt(cursor.getColumnIndex("approve_status")));
                leaveApprove.setApproveAttachment(cursor.getString(cursor.getColumnIndex("approve_attachment")));
                leaveApprove.setApproveRepUrl(cursor.getString(cursor.getColumnIndex("approve_repurl")));
                leaveApprove.setApproveLeaveDays(cursor.getString(cursor.getColumnIndex("approve_leavedays")));
                leaveApprove.setApproveLeaveStart(cursor.getString(cursor.getColumnIndex("approve_leavestart")));
                leaveApprove.setApproveLeaveEnd(cursor.getString(cursor.getColumnIndex("approve_leaveend")));
                leaveApprove.setApproveLeaveType(cursor.getString(cursor.getColumnIndex("approve_leavetype")));
                leaveApprove.setApproveTime(cursor.getString(cursor.getColumnIndex("approve_time")));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return leaveApprove;
    }

    public LeaveApprove getRecentLeaveApprove(String contactName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "chat_content_type = ? and contact_name = ?";
        Cursor cursor = db.query("chat_record_table", null, where, new String[]{"leave_message", contactName}, null, null, "chat_content_time desc");
        String approveId = null;
        // Picks the contact's newest leave_message by chat_content_time and resolves its content
        // as an approve_id. With no such message the id stays null and the result is null.
        if (cursor.moveToFirst()) {
            approveId = cursor.getString(cursor.getColumnIndex("chat_content"));
        }
        cursor.close();
        return getApproveByApproveId(approveId);
    }

    /**
     * 任务审核
     *
     * @param approve
     */

    public long insertCloseTaskApprove(CloseTaskApprove approve) {
        // Inserts one close-task approval and returns its row id, or -1.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("closetask_id", approve.getCloseTaskId());
        contentValues.put("closetask_record_id", approve.getCloseTaskRecordId());
        contentValues.put("closetask_personname", approve.getCloseTaskPersonName());
        contentValues.put("closetask_approve_status", approve.getApproveStatus());
        contentValues.put("closetask_operationtime", approve.getCloseTaskOperationtime());
        contentValues.put("closetask_operator", approve.getCloseTaskOperator());
        contentValues.put("closetask_repurl", approve.getCloseTaskRepurl());
        contentValues.put("closetask_time", approve.getCloseTaskTime());
        contentValues.put("closetask_cause", approve.getCloseTaskCause());

        rowNumber = sqLiteDatabase.insert("closetask_approve_table", null, contentValues);
        return rowNumber;
    }

    /**
     * 更新任务审核
     *
     * @param approve
     */

    public long updateCloseTaskApprove(CloseTaskApprove approve) {
        // Rewrites every column on rows whose closetask_record_id equals the approval's own record
        // id.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long rowNumber = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("closetask_id", approve.getCloseTaskId());
        contentValues.put("closetask_record_id", approve.getCloseTaskRecordId());
        contentValues.put("closetask_personname", approve.getCloseTaskPersonName());
        contentValues.put("closetask_approve_status", approve.getApproveStatus());
        contentValues.put("closetask_operationtime", approve.getCloseTaskOperationtime());
        contentValues.put("closetask_operator", approve.getCloseTaskOperator());
        contentValues.put("closetask_repurl", approve.getCloseTaskRepurl());
        contentValues.put("closetask_time", approve.getCloseTaskTime());
        contentValues.put("closetask_cause", approve.getCloseTaskCause());

        rowNumber = sqLiteDatabase.update("closetask_approve_table", contentValues, "closetask_record_id=?", new
                String[]{approve.getCloseTaskRecordId()});
        return rowNumber;
    }

    /**
     * Removes the approval and the closetask_message chat rows whose content is this closetask_id.
     */
    public void deleteCloseTaskApprove(String closeTaskId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("closetask_approve_table", "closetask_id = ?", new String[]{closeTaskId});
        deleteChatRecordByContent("closetask_message", closeTaskId);
    }

    /**
     * Removes every chat row of this exact type.
     */
    public void deleteChatRecordByType(String messageType) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chat_record_table", "chat_content_type = ?", new String[]{messageType});
    }

    /**
     * Removes chat rows of this type whose whole content equals the given text.
     */
    public void deleteChatRecordByContent(String messageType, String content) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chat_record_table", "chat_content_type = ? and chat_content = ?", new String[]{messageType, content});
    }

    /**
     * Returns every close-task approval, newest closetask_time first. The status column is read as
     * text and parsed with Integer.valueOf, so it must hold an integer string; anything else
     * throws NumberFormatException.
     */
    public List<CloseTaskApprove> getCloseTaskApprove() {
        List<CloseTaskApprove> list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("closetask_approve_table", null, null, null, null, null, "closetask_time desc");
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            CloseTaskApprove approve = new CloseTaskApprove();
            approve.setCloseTaskId(cursor.getString(cursor.getColumnIndex("closetask_id")));
            approve.setCloseTaskRecordId(cursor.getString(cursor.getColumnIndex("closetask_record_id")));
            approve.setApproveStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("closetask_approve_status"))));
            approve.setCloseTaskPersonName(cursor.getString(cursor.getColumnIndex("closetask_personname")));
            approve.setCloseTaskOperationtime(cursor.getString(cursor.getColumnIndex("closetask_operationtime")));
            approve.setCloseTaskOperator(cursor.getString(cursor.getColumnIndex("closetask_operator")));
            approve.setCloseTaskRepurl(cursor.getString(cursor.getColumnIndex("closetask_repurl")));
            approve.setCloseTaskTime(cursor.getString(cursor.getColumnIndex("closetask_time")));
            approve.setCloseTaskCause(cursor.getString(cursor.getColumnIndex("closetask_cause")));
            list.add(approve);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Takes a closetask_id and returns the closetask_record_id of the first matching row, or null.
     */
    public String getCloseTaskRecordIdByRecordId(String taskId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "closetask_id= ? ";
        Cursor cursor = db.query("closetask_approve_table", null, where, new String[]{taskId}, null, null, null);
        String recordId = null;
        if (cursor != null) {
            boolean result = cursor.moveToFirst();
            if (result) {
                recordId = cursor.getString(cursor.getColumnIndex("closetask_record_id"));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return recordId;
    }

    /**
     * True when any close-task approval has this closetask_id.
     */
    public boolean isCloseTaskApproveExistByCloseTaskId(String closeTaskId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "closetask_id= ? ";
        Cursor cursor = db.query("closetask_approve_table", null, where, new String[]{closeTaskId}, null, null, null);
        boolean result = false;
        if (cursor != null) {
            result = cursor.moveToFirst();

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same contract as getApproveByApproveId: null only for an empty id, otherwise an object
     * filled from the first match or left unset.
     */
    public CloseTaskApprove getCloseTaskApproveByCloseTaskId(String closeTaskId) {
        if (PublicFunctions.isStringNullOrEmpty(closeTaskId)) {
            return null;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "closetask_id = ? ";
        Cursor cursor = db.query("closetask_approve_table", null, selection, new String[]{closeTaskId}, null, null, null);
        CloseTaskApprove approve = new CloseTaskApprove();
        if (cursor != null) {
            boolean result = cursor.moveToFirst();
            if (result) {
                approve.setCloseTaskId(cursor.getString(cursor.getColumnIndex("closetask_id")));
                approve.setCloseTaskRecordId(cursor.getString(cursor.getColumnIndex("closetask_record_id")));
                approve.setApproveStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("closetask_approve_status"))));
                approve.setCloseTaskPersonName(cursor.getString(cursor.getColumnIndex("closetask_personname")));
                approve.setCloseTaskOperationtime(cursor.getString(cursor.getColumnIndex("closetask_operationtime")));
                approve.setCloseTaskOperator(cursor.getString(cursor.getColumnIndex("closetask_operator")));
                approve.setCloseTaskRepurl(cursor.getString(cursor.getColumnIndex("closetask_repurl")));
                approve.setCloseTaskTime(cursor.getString(cursor.getColumnIndex("closetask_time")));
                approve.setCloseTaskCause(cursor.getString(cursor.getColumnIndex("closetask_cause")));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return approve;
    }

    public CloseTaskApprove getRecentCloseTaskApprove(String contactName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "chat_content_type = ? and contact_name = ?";
        Cursor cursor = db.query("chat_record_table", null, where, new String[]{"closetask_message", contactName}, null, null, "chat_id desc");
        CloseTaskApprove item = new CloseTaskApprove();
        // The contact's newest closetask_message is chosen by chat_id, not by time. With no
        // message an empty CloseTaskApprove comes back, and with empty message content the lookup
        // returns null.
        if (cursor != null && cursor.moveToFirst()) {
            String approveId = cursor.getString(cursor.getColumnIndex("chat_content"));
            item = getCloseTaskApproveByCloseTaskId(approveId);
        }

        return item;
    }

    /**
     * 删除抢单信息
     *
     * @param time
     * @return 是否删除了消息
     */
    public boolean deleteOrderRushWithTime(String time, String currOrderMsgId) {
        // Deletes order_rush_message rows whose chat_content_time is at or before time, after
        // first deleting their repair orders through deleteOrderByMsgIds. Times are compared as
        // text against a varchar column, so stored times must sort correctly as strings. The
        // method returns true only when at least one taskId was parsed and at least one chat row
        // was deleted. If no row yields a taskId, no chat row is deleted at all.
        SQLiteDatabase db = this.getWritableDatabase();
        String whereStr;
        String[] selectArgsStr;
        if (PublicFunctions.isStringNullOrEmpty(currOrderMsgId)) {
            whereStr = "chat_content_type=? and chat_content_time<=?";
            selectArgsStr = new String[]{"order_rush_message", time};
        } else {
            // A non-empty currOrderMsgId excludes that one chat_id from both the lookup and the
            // delete, since the same where string and arguments serve both.
            whereStr = "chat_content_type=? and chat_content_time<=?" + " and chat_id<>?";
            selectArgsStr = new String[]{"order_rush_message", time, currOrderMsgId};
        }
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.query("chat_record_table", new String[]{"chat_content"},
                whereStr, selectArgsStr, null, null, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String msg = cursor.getString(0);
                JSONObject object;
                try {
                    object = new JSONObject(msg);
                    String taskId = object.getString("taskId");
                    ids.add(taskId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        if (ids.size() > 0) {
            deleteOrderByMsgIds(ids);
            // The delete reuses the lookup's clause and arguments, so it removes exactly the rows
            // whose taskIds were just collected, plus any in that set whose content did not parse.
            long affect = db.delete("chat_record_table",
                    whereStr, selectArgsStr);
            if(affect <= 0){
                return false;
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * 删除设备抢单信息
     *
     * @param time
     * @return 是否删除了消息
     */
    public boolean deleteEquipRushWithTime(String time, String currOrderMsgId) {
        // Same flow as deleteOrderRushWithTime for inspect_task_rush_message rows. The linked
        // inspect tasks are removed through deleteEquipTaskByMsgIds, and the true or false result
        // follows the same rules.
        SQLiteDatabase db = this.getWritableDatabase();
        String whereStr;
        String[] selectArgsStr;
        if (PublicFunctions.isStringNullOrEmpty(currOrderMsgId)) {
            whereStr = "chat_content_type=? and chat_content_time<=?";
            selectArgsStr = new String[]{"inspect_task_rush_message", time};
        } else {
            whereStr = "chat_content_type=? and chat_content_time<=?" + " and chat_id<>?";
            selectArgsStr = new String[]{"inspect_task_rush_message", time, currOrderMsgId};
        }
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.query("chat_record_table", new String[]{"chat_content"},
                whereStr, selectArgsStr, null, null, null);
        if(cursor != null){
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()){
                String msg = cursor.getString(0);
                JSONObject object;
                try {
                    object = new JSONObject(msg);
                    String taskId = object.getString("taskId");
                    ids.add(taskId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        Log.i("ids:" + ids);
        if (ids.size() > 0) {
            deleteEquipTaskByMsgIds(ids);
            Log.i("删除设备抢单消息where:" + whereStr);
            long affect = db.delete("chat_record_table",
                    whereStr, selectArgsStr);
            if(affect<=0){
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 根据id删除设备抢单消息
     *
     * @param id
     */
    public void deleteEquipMsgById(String id) {
        // This overload always also removes the linked inspect tasks.
        deleteEquipMsgById(id, true);
    }

    /**
     * 根据id删除设备抢单消息
     *
     * @param id
     * @param deleteTask 是否同时删除对应的设备任务
     */
    public void deleteEquipMsgById(String id, boolean deleteTask) {
        // When deleteTask is true, the row's JSON taskId is read and its inspect tasks are deleted
        // before the chat row goes. Rows of other types yield no task id, so only the chat row is
        // removed.
        SQLiteDatabase db = this.getWritableDatabase();
        if (deleteTask) {
            List<String> ids = new ArrayList<>();
            Cursor cursor = db.query("chat_record_table", new String[]{"chat_content"},
                    "chat_content_type=? and chat_id=?", new String[]{"inspect_task_rush_message", id}, null, null, null);
            if(cursor != null){
                cursor.moveToPosition(-1);
                while(cursor.moveToNext()){
                    String msg = cursor.getString(0);
                    JSONObject object;
                    try {
                        object = new JSONObject(msg);
                        String taskId = object.getString("taskId");
                        ids.add(taskId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            if (ids.size() > 0) {
                deleteEquipTaskByMsgIds(ids);
            }
        }

        db.delete("chat_record_table", "chat_id = ?", new String[]{id});
        Log.i("deleteChatRecordById : msgId = " + id);
    }

    /**
     * 根据一组id删除设备抢单消息
     *
     * @param ids
     * @param deleteTask
     */
    public void deleteEquipMsgByIds(List<Integer> ids, boolean deleteTask) {
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder taskIds = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                taskIds.append(",");
            }
            // Builds a quoted, comma-separated list from the integer ids. Example: [3, 7] gives
            // "chat_id IN ('3','7')".
            taskIds.append("'");
            taskIds.append(ids.get(i));
            taskIds.append("'");
        }

        String whereStr = "chat_content_type='inspect_task_rush_message'"
                + " AND "
                + "chat_id IN (" + taskIds.toString() + ")";
        if (deleteTask) {
            List<String> taskDeleteIds = new ArrayList<>();

            // The same whereStr feeds both this lookup and the delete below, so both cover exactly
            // the same inspect_task_rush rows.
            Cursor cursor = db.query("chat_record_table", new String[]{"chat_content"}, whereStr, null, null, null, null);
            if(cursor != null){
                cursor.moveToPosition(-1);
                while(cursor.moveToNext()){
                    String msg = cursor.getString(0);
                    JSONObject object;
                    try {
                        object = new JSONObject(msg);
                        String taskId = object.getString("taskId");
                        taskDeleteIds.add(taskId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }

            if (taskDeleteIds.size() > 0) {
                deleteEquipTaskByMsgIds(taskDeleteIds);
            }
        }
        // The delete runs whether or not deleteTask was set, and the number removed is only
        // logged.
        int i = db.delete("chat_record_table", whereStr, null);
        Log.i("deleteChatRecordById.size() = " + i);
    }

    /**
     * Removes every chat row of this type, the same as deleteChatRecordByType.
     */
    public void deleteMsgByType(String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chat_record_table", "chat_content_type = ?", new String[]{type});
    }

    /**
     * 根据一组taskId删除设备任务
     *
     * @param ids
     */
    private void deleteEquipTaskByMsgIds(List<String> ids) {
        // Deletes inspect tasks through the provider where taskId is in the list, userId is the
        // saved userId and currId differs from it. Example: ids [a, b] give "taskId in (?,?) AND
        // userId=? AND currId<>?" with [a, b, userId, userId]. The two user slots come after the
        // ids because their placeholders follow the IN list.
        String value = MySPUtilsName.getSP("userId", "");
        StringBuilder sb = new StringBuilder("taskId");
        sb.append(" in (");
        sb.append(buildPlaceholders(ids.size()));
        sb.append(")");
        sb.append(" AND ");
        sb.append("userId");
        sb.append("=?");
        sb.append(" AND ");
        sb.append("currId");
        sb.append("<>?");
        String[] selectionArgs = new String[ids.size() + 2];
        for (int i = 0; i < ids.size(); i++) {
            selectionArgs[i] = ids.get(i);
        }
        selectionArgs[ids.size()] = value;
        selectionArgs[ids.size() + 1] = value;

        Log.i("删除设备任务sb.toString():" + sb.toString());
        mContext.getContentResolver().delete(QPIPhoneProvider.INSPECT_TASK_URI, sb.toString(), selectionArgs);
    }

    /**
     * 根据一组id删除抢单消息
     *
     * @param ids
     */
    public boolean deleteOrderRushByMsgIds(List<String> ids) {
        // Takes chat_ids. It reads the taskIds of their order_rush rows, deletes the matching
        // repair orders, then the chat rows. It returns true only when at least one chat row was
        // deleted, and false for an empty list.
        if (ids.size() > 0) {
            String whereStr = "chat_content_type='order_rush_message'"
                    + " AND "
                    + "chat_id IN (" + buildPlaceholders(ids.size()) + ")";
            SQLiteDatabase db = this.getWritableDatabase();
            List<String> taskIds = new ArrayList<>();
            Cursor cursor = db.query("chat_record_table", new String[]{"chat_content"}, whereStr, ids.toArray(new String[0]), null, null, null);
            if (cursor != null) {
                // A new cursor starts before its first row, so moveToNext alone visits every row.
                while (cursor.moveToNext()) {
                    try {
                        taskIds.add(new JSONObject(cursor.getString(0)).getString("taskId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            if (taskIds.size() > 0) {
                deleteOrderByMsgIds(taskIds);
            }
            long affect = db.delete("chat_record_table", whereStr, ids.toArray(new String[0]));
           if(affect>0){
               return true;
           }
        }
        return false;
    }

    /**
     * 根据一组taskId删除工单
     *
     * @param ids
     */
    private void deleteOrderByMsgIds(List<String> ids) {
        // Deletes, through the provider, repair orders and repair records whose repairOrderId is
        // in the list, whose currUserId is the saved userId and whose status is '6'. Example: [a,
        // b] gives "repairOrderId in (?,?) AND currUserId=? AND status='6'" with [a, b, userId].
        // The same clause and arguments go to both URIs.
        String value = MySPUtilsName.getSP("userId", "");
        StringBuilder sb = new StringBuilder("repairOrderId");
        sb.append(" in (");
        sb.append(buildPlaceholders(ids.size()));
        sb.append(")");
        sb.append(" AND ");
        sb.append("currUserId");
        sb.append("=?");
        sb.append(" AND ");
        sb.append("status");
        sb.append("='");
        sb.append(6);
        sb.append("'");

        String[] selectionArgs = new String[ids.size() + 1];
        for (int i = 0; i < ids.size(); i++) {
            selectionArgs[i] = ids.get(i);
        }
        selectionArgs[ids.size()] = value;

        mContext.getContentResolver().delete(QPIPhoneProvider.REPAIR_ORDER_URI, sb.toString(), selectionArgs);
        mContext.getContentResolver().delete(QPIPhoneProvider.REPAIR_RECORD_URI, sb.toString(), selectionArgs);
    }

    /**
     * 根据消息id判断消息是否存在于数据表中
     *
     * @param id
     * @return
     */
    public boolean isMessageExist(String id) {
        // Returns false for an empty id without querying; otherwise true when a chat row with this
        // id exists.
        if (PublicFunctions.isStringNullOrEmpty(id)) {
            return false;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "chat_id = ?";
        Cursor cursor = db.query("chat_record_table", null, selection, new String[]{id}, null, null, null);
        boolean result = false;
        if (cursor != null) {
            result = cursor.moveToFirst();
            cursor.close();
        }
        return result;
    }

    /**
     * Builds one entry per message group for the recent list. A CASE expression aliased
     * messageType folds several chat_content_type codes into shared codes, and rows are grouped by
     * that alias. Because max(chat_content_time) is the only aggregate, SQLite fills the * columns
     * from the row holding the latest time in each group, so each entry is its group's newest
     * message. Groups come out newest first, and type 9096 is dropped.
     */
    public ArrayList<MessageListItem> getRecentContact() {
        ArrayList<MessageListItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String typeColumn = "chat_content_type";
        StringBuilder selectMessageType = new StringBuilder();
        selectMessageType.append("(CASE ");
        String alias = "messageType";
        // Example: rows of types "109", "119" and "121" all map to "103", so they collapse into
        // one entry. A type that has no WHEN line forms its own group through the ELSE branch.
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "102", "101"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "109", "103"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "119", "103"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "105", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "10501", "104"));

        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "120", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "123", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "124", "104"));

        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "121", "103"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "129", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "130", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "131", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "136", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "137", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "138", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "140", "135"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "141", "135"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "142", "135"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "143", "135"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "139", "103"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "146", "100"));

        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "149", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "150", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "151", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "152", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "153", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "154", "111"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "155", "111"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "156", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "159", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "160", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "158", "103"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "157", "117"));

        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "161", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "162", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "163", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "173", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "174", "118"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "175", "103"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "176", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "177", "104"));

        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "178", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "179", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "180", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "181", "117"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "182", "104"));
        selectMessageType.append(String.format("WHEN %s = '%s' THEN '%s' ", typeColumn, "183", "117"));
        // ELSE returns the type itself, so every unlisted type is grouped on its own value.
        selectMessageType.append(String.format("ELSE %s END) ", typeColumn));
        selectMessageType.append(alias);

        // The GROUP BY names the alias from the select list, which SQLite allows, and the ordering
        // uses the chat_content_time of each group's chosen row.
        Cursor queryCursor = db.query("chat_record_table",
                new String[]{"*", selectMessageType.toString(), "max(chat_content_time)"}, null, null, alias, null, "chat_content_time DESC");
        if (queryCursor != null) {
            queryCursor.moveToFirst();
            while (!queryCursor.isAfterLast()) {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(queryCursor);

                // Entries whose type is 9096 are removed after grouping, so a group of that type
                // never shows up.
                if(!item.getMsgType().equals("9096")){
                    result.add(item);
                }
                queryCursor.moveToNext();
            }
        }
        return result;
    }

    /**
     * Deletes the file named by the most recently constructed helper. The shared instance is not
     * cleared here.
     */
    public boolean deleteDatabase(){
        return mContext.deleteDatabase(mDatabaseName);
    }

    public void deleteAllTables(){
        deleteAllTables(null);
    }

    /**
     * Empties ten tables. When flag is non-empty, chat_record_table loses only rows with that
     * flag, while the other tables are still cleared in full. Unlike clearTable, AUTOINCREMENT
     * counters are left as they are and the database stays open.
     */
    public void deleteAllTables(String flag){
        SQLiteDatabase db = this.getWritableDatabase();
        String chatRecordDeleteWhereStr = null;
        String[] chatRecordDeleteWhereArgs = null;
        if(!PublicFunctions.isStringNullOrEmpty(flag)){
            chatRecordDeleteWhereStr = "flag=?";
            chatRecordDeleteWhereArgs = new String[]{flag};
        }
        db.delete("approve_table", null, null);
        db.delete("chat_record_table", chatRecordDeleteWhereStr, chatRecordDeleteWhereArgs);
        db.delete("closetask_approve_table", null, null);
        db.delete("contact_table", null, null);
        db.delete("inspection_task_result_table", null, null);
        db.delete("multi_chat_record_table", null, null);
        db.delete("new_friends_table", null, null);
        db.delete("public_account_table", null, null);
        db.delete("task_table", null, null);
        db.delete("user_table", null, null);
    }

    /**
     * Returns rows addressed to the saved userAccount, keeping only type 9096. Unlike
     * getADMessage, each item is filled from every column through initWithCursor instead of
     * holding just a taskId.
     */
    public List<MessageListItem> getADMessageAll() {
        List<MessageListItem> list = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "chat_to= ? ";
        Cursor cursor = db.query("chat_record_table", null, where, new String[]{MySPUtilsName.getSP("userAccount", "")}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                if (item.getMsgType().equals("9096")) {
                    list.add(item);
                }
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * Returns count question marks joined by commas, for building IN lists that match the number
     * of bound arguments. Example: 3 gives "?,?,?", 1 gives "?", and 0 gives "".
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * 关闭
     */
    public static void closeSQLiteManage() {
        // Only drops the shared reference. The next getInstance builds a new helper and reads
        // userAccount again, which is what opens a different account's database.
        instance = null;
    }
}
