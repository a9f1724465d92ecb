/*
 * Stores, updates, pages through and deletes chat records in the chatrecord table, encrypting
 * content with AesGcmAlg on write and decoding it on read with the encrypt mode stored in the same
 * row. Most public methods not marked final check their input and post the real work to
 * AppExecutors.executePriority2, while the final methods, countChatItems and getRecordContent run
 * their SQL on the calling thread. Construction schedules initRecords, which deletes records older
 * than 30 days and moves the remaining state 0 rows to state 1; getChatRecords then pages only
 * state 1 rows, newest first, and reports through a RecordRequestListener. Each database method
 * checks dbHelper, which releaseDb sets to null, and logs and returns early once it is gone.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.phonebase.util.EncryptUtil;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.GetRecordNumListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * chat record database manager
 *
 */
public class ChatRecordDbManager {
    private static final String TAG = "ChatRecordDbManager";

    private static final String TABLE_NAME = "chatrecord";

    /**
     * Bound to the cut-off computed in deleteTimeoutRecords, so rows whose date compares below it
     * are removed.
     */
    private static final String NEW_AGE_KEY = "date < ?";

    public static final String[] CONTENT_COLUMNS = new String[]{"content", "encrypt"};

    public static final String[] RECORD_COLUMNS = new String[]{
            "recordid", "date", "state", "content", "encrypt"
    };

    /**
     * Selection args for the state column: resetStatesToOld turns state 0 rows into state 1, and
     * doGetChatRecords returns only state 1 rows.
     */
    public static final String[] NEW_STATE_ARGS = new String[]{Integer.toString(0)};

    public static final String[] OLD_STATE_ARGS = new String[]{Integer.toString(1)};

    /**
     * Shared singleton from ChatRecordDbHelper; releaseDb sets it to null, after which queries and
     * writes here log an error and return a default.
     */
    public ChatRecordDbHelper dbHelper = null;

    /**
     * Holds the listener from the latest doGetChatRecords call, replaced on each call even when
     * the new one is null.
     */
    public RecordRequestListener recordListener;

    public Context context;

    /**
     * Constructor.
     */
    public ChatRecordDbManager() {
        context = AppConfig.getAppContext();
        dbHelper = ChatRecordDbHelper.getInstance(context);
        // Pruning and the state reset run on the executor rather than inside the constructor.
        AppExecutors.executePriority2(this::initAsync, "ChatRecordDbManager");
    }

    public final void queryChatRecords(RecordRequestListener requestListener, int start, int count) {
        doGetChatRecords(requestListener, start, count);
    }

    public final void notifyRecordsEmpty(GetRecordNumListener recordNumListener) {
        if (recordNumListener != null) {
            // Reports true when the table has no rows, and also when the helper is released or the
            // count query fails, since getRecordCount returns 0 in those cases.
            recordNumListener.onResult(getRecordCount() <= 0);
        }
    }

    public final void deleteTimeoutRecords() {
        VaLog.i(TAG, "deleteTimeoutRecord");
        Date date = new Date();
        // 30 days in milliseconds is 2,592,000,000; with a current time of 3,000,000,000 the
        // cut-off becomes 408,000,000.
        long curAge = date.getTime() - (30L * 24 * 60 * 60 * 1000);
        String curAgeStr = Long.toString(curAge);
        String[] selectAgeArgs = new String[] {curAgeStr};
        deleteRecords(NEW_AGE_KEY, selectAgeArgs);
    }

    public final void resetStatesToOld() {
        VaLog.i(TAG, "updateRecordStateToOld");
        ContentValues newValues = new ContentValues();
        newValues.put("state", 1);
        // Moves every state 0 row to state 1, so records from earlier sessions become visible to
        // doGetChatRecords.
        updateRecords(newValues, "state = ?", NEW_STATE_ARGS);
    }

    public final void deleteRecordsExcept(String excepted) {
        // excepted is placed verbatim inside NOT IN(...), so it must already be a comma-separated
        // list of SQL literals such as 'a','b'; every row whose id is not listed is deleted.
        execDeleteNotIn(excepted);
    }

    public final void clearAllRecords() {
        // A null where clause deletes every row in the table.
        deleteRecords(null, null);
    }

    public final void deleteRecordsByIds(String[] whereArgs) {
        String whereClause = "recordid=?";
        deleteRecords(whereClause, whereArgs);
    }

    public final void saveRecord(ContentValues values, ChatRecord chatRecord) {
        String recordId = chatRecord.getChatRecordId();
        upsertRecord(values, recordId);
    }

    public final void initAsync() {
        initRecords();
    }

    public final void updateRecordById(ContentValues newValues, String[] whereArgs) {
        updateRecords(newValues, "recordid=?", whereArgs);
    }

    /**
     * push chat record
     *
     * @param chatRecord chat record
     */
    public void addChatRecord(ChatRecord chatRecord) {
        VaLog.i(TAG, "addChatRecord");
        // Records without an id are dropped because the id is the key upsertRecord matches on.
        if (chatRecord == null || TextUtils.isEmpty(chatRecord.getChatRecordId())) {
            VaLog.e(TAG, "addChatRecord chatRecord invalid return");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("recordid", chatRecord.getChatRecordId());
        values.put("date", chatRecord.getDate());
        values.put("state", chatRecord.getState());
        // Every row written here gets mode 2 alongside AesGcmAlg content, so later reads decode it
        // with that mode.
        values.put("encrypt", 2);
        // Encryption runs on the caller's thread; only the database write is posted to the
        // executor.
        values.put("content", AesGcmAlg.encrypt(chatRecord.getContent()));
        AppExecutors.executePriority2(() -> saveRecord(values, chatRecord), "ChatRecordDbManager");
    }

    /**
     * update item of chatRecord
     *
     * @param recordId chatRecord id
     * @param content new content
     */
    public void updateRecordContent(String recordId, String content) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("encrypt", 2);
        values.put("content", AesGcmAlg.encrypt(content));
        // Only content and encrypt change, while date and state keep their stored values; an id
        // with no row updates nothing and inserts nothing.
        AppExecutors.executePriority2(() -> updateRecordById(values, new String[]{recordId}), "ChatRecordDbManager");
    }

    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reads recordid, date, state, content and encrypt from each row, so columns must include all
     * five, as RECORD_COLUMNS does; rows come ordered by date descending.
     */
    public final List<ChatRecord> queryRecords(String[] columns, String selection,
            String[] selectionArgs, int start, int count) {
        Cursor cursor = null;
        if (dbHelper == null) {
            VaLog.e(TAG, "queryRecord error , null return");
            return null;
        }
        List<ChatRecord> records = new ArrayList<>(32);
        try {
            // SQLite LIMIT offset,count: start 20 with count 10 skips the 20 newest matching rows
            // and returns the next 10.
            String limit = start + "," + count;
            cursor = dbHelper.getReadableDatabase().query(
                    TABLE_NAME, columns, selection, selectionArgs, null, null, "date DESC", limit);
            VaLog.d(TAG, "queryRecord count : {}", cursor.getCount());
            while (cursor.moveToNext()) {
                ChatRecord chatRecord = new ChatRecord();
                chatRecord.setChatRecordId(cursor.getString(cursor.getColumnIndex("recordid")));
                chatRecord.setDate(cursor.getString(cursor.getColumnIndex("date")));
                chatRecord.setState(cursor.getInt(cursor.getColumnIndex("state")));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                int encrypt = cursor.getInt(cursor.getColumnIndex("encrypt"));
                // Each row is decoded with the mode stored beside it, so rows written in different
                // modes can be read in one page.
                chatRecord.setContent(EncryptUtil.decryptByMode(encrypt, content));
                records.add(chatRecord);
            }
            VaLog.i(TAG, "queryRecord end");
        } catch (SQLException exception) {
            VaLog.e(TAG, "queryRecord exception");
        } catch (IllegalStateException exception) {
            VaLog.e(TAG, "queryRecord IllegalStateException");
        } finally {
            closeCursor(cursor);
        }
        // After a query error the rows collected so far are still returned; null comes back only
        // when the helper is gone.
        return records;
    }

    /**
     * release db
     */
    public void onDestroy() {
        VaLog.i(TAG, "onDestroy");
        // Closing goes through the same executor as the writes instead of running on the calling
        // thread.
        AppExecutors.executePriority2(this::releaseDb, "ChatRecordDbManager");
    }

    public final void releaseDb() {
        VaLog.d(TAG, "doDestroy");
        if (dbHelper != null) {
            dbHelper.close();
            // Clearing the field turns later calls on this manager into logged early returns; the
            // helper object itself stays held by ChatRecordDbHelper.
            dbHelper = null;
        }
        VaLog.i(TAG, "doDestroy end");
    }

    /**
     * Returns the number of rows changed, or 0 when the helper is gone or the update fails, which
     * upsertRecord reads as no matching row.
     */
    public final int updateRecords(ContentValues newValues, String whereClause, String[] whereArgs) {
        int num = 0;
        if (dbHelper == null) {
            VaLog.e(TAG, "updateRecord error , null return");
            return num;
        }
        try {
            num = dbHelper.getWritableDatabase().update(TABLE_NAME, newValues, whereClause, whereArgs);
            VaLog.i(TAG, "updateRecord result : {}", num);
        } catch (SQLException exception) {
            VaLog.e(TAG, "updateRecord exception");
        } catch (IllegalStateException exception) {
            VaLog.e(TAG, "updateRecord IllegalStateException");
        }
        return num;
    }

    public final void upsertRecord(ContentValues initialValues, String recordId) {
        if (dbHelper == null) {
            VaLog.e(TAG, "insertRecord error , null return");
            return;
        }
        try {
            VaLog.i(TAG, "insertRecord start");
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Tries an update by recordid first and inserts only when no row matched, so saving
            // the same id twice leaves one row holding the latest values.
            int num = updateRecords(initialValues, "recordid=?", new String[]{recordId});
            if (num > 0) {
                VaLog.i(TAG, "update success");
                return;
            }
            long result = database.insert(TABLE_NAME, null, initialValues);
            VaLog.i(TAG, "insertRecord rowId : {}", result);
        } catch (SQLException exception) {
            VaLog.e(TAG, "insertRecord exception");
        } catch (IllegalStateException exception) {
            VaLog.e(TAG, "insert IllegalStateException");
        }
    }

    public final void execDeleteNotIn(String excepted) {
        if (dbHelper == null) {
            VaLog.e(TAG, "deleteRecord error , null return");
            return;
        }
        try {
            // The statement is built by string concatenation, so a malformed list raises
            // SQLException, which is only logged.
            String sql = "DELETE FROM chatrecord WHERE recordid NOT IN(" + excepted + ")";
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (SQLException exception) {
            VaLog.e(TAG, "deleteRecord exception");
        } catch (IllegalStateException exception) {
            VaLog.e(TAG, "deleteRecord IllegalStateException");
        }
    }

    public final void deleteRecords(String whereClause, String[] whereArgs) {
        if (dbHelper == null) {
            VaLog.e(TAG, "deleteRecord error , null return");
            return;
        }
        try {
            // The deleted-row count goes only to the log; callers get no result.
            int num = dbHelper.getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs);
            VaLog.i(TAG, "deleteRecord result : {}", num);
        } catch (SQLException exception) {
            VaLog.e(TAG, "deleteRecord exception");
        } catch (IllegalStateException exception) {
            VaLog.e(TAG, "deleteRecord IllegalStateException");
        }
    }

    public final int getRecordCount() {
        Cursor cursor = null;
        if (dbHelper == null) {
            VaLog.e(TAG, "getTotalRecordsNum error , null return");
            return 0;
        }
        try {
            String sql = "select count(*) from " + TABLE_NAME;
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
            // count(*) without grouping yields exactly one row, so this normally returns the
            // count; 0 is returned when the helper is gone or the query fails.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                VaLog.d(TAG, "getTotalRecordsNum count : {}", count);
                return count;
            }
        } catch (SQLException exception) {
            VaLog.e(TAG, "getTotalRecordsNum exception");
        } catch (IllegalStateException exception) {
            VaLog.e(TAG, "getTotalRecordsNum IllegalStateException");
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    public final void initRecords() {
        VaLog.d(TAG, "doCreate");
        // Expired rows are deleted before the remaining state 0 rows are moved to state 1.
        deleteTimeoutRecords();

        resetStatesToOld();

        getRecordCount();
        VaLog.i(TAG, "doCreate end");
    }

    /**
     * delete all data from database
     */
    public void clearAll() {
        // Deletion of every row runs on the executor, not on the caller's thread.
        AppExecutors.executePriority2(this::clearAllRecords, "ChatRecordDbManager");
    }

    /**
     * delete old records except record id is excepted
     *
     * @param excepted id not need to delete
     */
    public void deleteRecordsExceptAsync(String excepted) {
        // An empty list is skipped instead of producing a NOT IN() clause with nothing in it.
        if (TextUtils.isEmpty(excepted)) {
            return;
        }
        AppExecutors.executePriority2(() -> deleteRecordsExcept(excepted), "ChatRecordDbManager");
    }

    /**
     * delete records with specified record id
     *
     * @param recordId record id
     */
    public void deleteRecordById(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        AppExecutors.executePriority2(() -> deleteRecordsByIds(new String[]{recordId}), "ChatRecordDbManager");
    }
    /**
     * check whether there are no chat records
     */
    public void checkRecordsEmpty(GetRecordNumListener recordNumListener) {
        if (recordNumListener == null) {
            return;
        }
        AppExecutors.executePriority2(() -> notifyRecordsEmpty(recordNumListener), "ChatRecordDbManager");
    }

    /**
     * count chat record items
     *
     * @return 0 if error, size of chat records otherwise
     */
    public int countChatItems() {
        Cursor cursor = null;
        int totalCount = 0;
        if (dbHelper == null) {
            VaLog.e(TAG, "getTotalRecordsInfoNum error , null return");
            return totalCount;
        }
        int start = 0;
        // Reads in pages of 100 rows until a page comes back empty or a query fails. start moves forward by the
        // rows actually read. Each content is a JSON array and the result sums their lengths; for
        // example, rows holding 3 and 5 entries give 8. Empty or non-array content adds nothing.
        while (true) {
            try {
                String limit = start + "," + 100;
                cursor = dbHelper.getReadableDatabase().query(
                    TABLE_NAME, CONTENT_COLUMNS, null, null, null, null, null, limit);
                // An empty page ends the loop; the finally block still closes that cursor before
                // leaving.
                if (cursor == null || cursor.getCount() == 0) {
                    break;
                }
                while (cursor.moveToNext()) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    int encrypt = cursor.getInt(cursor.getColumnIndex("encrypt"));
                    String decryptedContent = EncryptUtil.decryptByMode(encrypt, content);
                    try {
                        if (TextUtils.isEmpty(decryptedContent)) {
                            continue;
                        }
                        JSONArray jsonArray = new JSONArray(decryptedContent);
                        totalCount += jsonArray.length();
                    } catch (JSONException jsonException) {
                        VaLog.e(TAG, "getTotalRecordsNum count JSONException");
                    }
                }
                start += cursor.getCount();
            } catch (SQLException exception) {
                VaLog.e(TAG, "getTotalRecordsNum exception");
                break;
            } catch (IllegalStateException exception) {
                VaLog.e(TAG, "getTotalRecordsNum IllegalStateException");
                break;
            } finally {
                closeCursor(cursor);
            }
        }
        VaLog.d(TAG, "getTotalRecordsInfoNum count close : {}", totalCount);
        return totalCount;
    }

    public final void doGetChatRecords(RecordRequestListener recordRequestListener, int start, int count) {
        VaLog.d(TAG, "doGetChatRecords");
        recordListener = recordRequestListener;
        if (recordListener == null) {
            VaLog.e(TAG, "doGetChatRecords recordRequestListener null return");
            return;
        }
        List<ChatRecord> records =
                queryRecords(
                        RECORD_COLUMNS,
                        "state = ?",
                        OLD_STATE_ARGS,
                        start,
                        count);
        // null means the helper was released; a non-empty list goes to onSuccess; an empty list,
        // including one cut short by a query error before any row was read, goes to onFail.
        if (records == null) {
            recordListener.onException("query error");
        } else if (records.size() > 0) {
            recordListener.onSuccess(records);
        } else {
            recordListener.onFail();
        }
        VaLog.d(TAG, "doGetChatRecords end");
    }

    /**
     * get records from database
     *
     * @param recordRequestListener callback
     * @param start   start position
     * @param count   get count of records
     */
    public void getChatRecords(RecordRequestListener recordRequestListener, int start, int count) {
        VaLog.i(TAG, "getChatRecords");
        // The listener is called on the executor thread, not the caller's.
        AppExecutors.executePriority2(() -> queryChatRecords(recordRequestListener, start, count), "ChatRecordDbManager");
    }

    /**
     * get records from database
     *
     * @param id   the target >>[id]<< according to which the record is selected
     * @return ChatRecord content
     */
    public ChatRecord getRecordContent(String id) {
        // Only content is ever filled in, and it stays unset when the id is empty, no row matches,
        // the helper is released or the query fails.
        ChatRecord chatRecord = new ChatRecord();
        if (dbHelper == null) {
            VaLog.e(TAG, "getTotalRecordsInfoNum error , null return");
            return chatRecord;
        }
        if (TextUtils.isEmpty(id)) {
            return chatRecord;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, CONTENT_COLUMNS, "recordid=?", new String[]{id}, null, null, null, null);
            if (cursor == null) {
                return chatRecord;
            }
            // Only the first row is read; recordid is unique in the table, so at most one row can
            // match.
            if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return chatRecord;
            }
            String content = cursor.getString(cursor.getColumnIndex("content"));
            int encrypt = cursor.getInt(cursor.getColumnIndex("encrypt"));
            chatRecord.setContent(EncryptUtil.decryptByMode(encrypt, content));
        } catch (SQLException exception) {
            VaLog.e(TAG, "getTotalRecordsNum exception");
        } catch (IllegalStateException exception) {
            VaLog.e(TAG, "getTotalRecordsNum IllegalStateException");
        } finally {
            closeCursor(cursor);
        }
        return chatRecord;
    }
}
