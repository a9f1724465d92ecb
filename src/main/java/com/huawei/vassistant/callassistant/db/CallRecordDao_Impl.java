package com.huawei.vassistant.callassistant.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.callassistant.bean.CallRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通话记录表call_record的操作实现
 */
@SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
public final class CallRecordDao_Impl implements CallRecordDao {
    private static final String[] TABLES = {"call_record"};

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CallRecordBean> __insertionAdapterOfCallRecordBean;

    private final EntityDeletionOrUpdateAdapter<CallRecordBean> __updateAdapterOfCallRecordBean;

    private final CallAssistantConverter __callAssistantConverter = new CallAssistantConverter();

    public CallRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCallRecordBean = new EntityInsertionAdapter<CallRecordBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `call_record` (`id`,`callId`,`type`,`audioPath`,`phoneNumber`,"
                    + "`location`,`name`,`contactLookupUri`,`brief`,`evaluate`,`additions`) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallRecordBean value) {
                bindBean(stmt, value);
            }
        };
        this.__updateAdapterOfCallRecordBean = new EntityDeletionOrUpdateAdapter<CallRecordBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `call_record` SET `id` = ?,`callId` = ?,`type` = ?,`audioPath` = ?,"
                    + "`phoneNumber` = ?,`location` = ?,`name` = ?,`contactLookupUri` = ?,`brief` = ?,"
                    + "`evaluate` = ?,`additions` = ? WHERE `callId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallRecordBean value) {
                bindBean(stmt, value);
                stmt.bindLong(12, value.getCallId());
            }
        };
    }

    private void bindBean(SupportSQLiteStatement stmt, CallRecordBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCallId());
        stmt.bindLong(3, value.getType());
        String[] texts = {value.getAudioPath(), value.getPhoneNumber(), value.getLocation(), value.getName(),
            value.getContactLookupUri(), value.getBrief()};
        for (int i = 0; i < texts.length; i++) {
            bindText(stmt, 4 + i, texts[i]);
        }
        stmt.bindLong(10, value.getEvaluate());
        bindText(stmt, 11, __callAssistantConverter.serializeStringMap(value.getAdditions()));
    }

    private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
        if (text == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, text);
        }
    }

    private static String getText(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private List<CallRecordBean> readBeans(Cursor cursor) {
        int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int callIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "callId");
        int typeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        int audioPathIdx = CursorUtil.getColumnIndexOrThrow(cursor, "audioPath");
        int phoneNumberIdx = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber");
        int locationIdx = CursorUtil.getColumnIndexOrThrow(cursor, "location");
        int nameIdx = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int uriIdx = CursorUtil.getColumnIndexOrThrow(cursor, "contactLookupUri");
        int briefIdx = CursorUtil.getColumnIndexOrThrow(cursor, "brief");
        int evaluateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "evaluate");
        int additionsIdx = CursorUtil.getColumnIndexOrThrow(cursor, "additions");
        List<CallRecordBean> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            CallRecordBean bean = new CallRecordBean();
            bean.setId(cursor.getInt(idIdx));
            bean.setCallId(cursor.getLong(callIdIdx));
            bean.setType(cursor.getInt(typeIdx));
            bean.setAudioPath(getText(cursor, audioPathIdx));
            bean.setPhoneNumber(getText(cursor, phoneNumberIdx));
            bean.setLocation(getText(cursor, locationIdx));
            bean.setName(getText(cursor, nameIdx));
            bean.setContactLookupUri(getText(cursor, uriIdx));
            bean.setBrief(getText(cursor, briefIdx));
            bean.setEvaluate(cursor.getInt(evaluateIdx));
            bean.setAdditions(__callAssistantConverter.parseStringMap(getText(cursor, additionsIdx)));
            result.add(bean);
        }
        return result;
    }

    private List<CallRecordBean> queryBeans(RoomSQLiteQuery statement, boolean release) {
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            return readBeans(cursor);
        } finally {
            cursor.close();
            if (release) {
                statement.release();
            }
        }
    }

    private static RoomSQLiteQuery acquireWithCallId(String sql, long callId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, callId);
        return statement;
    }

    private static CallRecordBean first(List<CallRecordBean> beans) {
        return beans.isEmpty() ? null : beans.get(0);
    }

    private int queryCount(RoomSQLiteQuery statement, boolean release) {
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            if (release) {
                statement.release();
            }
        }
    }

    @Override
    public void insert(final CallRecordBean callRecordBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCallRecordBean.insert(callRecordBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateRecord(final CallRecordBean callRecordBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCallRecordBean.handle(callRecordBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public CallRecordBean getSingleRecord(final long callId) {
        __db.assertNotSuspendingTransaction();
        return first(queryBeans(acquireWithCallId("SELECT * FROM call_record WHERE callId = ? LIMIT 1", callId), true));
    }

    @Override
    public LiveData<CallRecordBean> getSingleRecordLive(final long callId) {
        final RoomSQLiteQuery statement = acquireWithCallId("SELECT * FROM call_record WHERE callId = ? LIMIT 1",
            callId);
        return liveData(() -> first(queryBeans(statement, false)), statement);
    }

    @Override
    public CallRecordBean getLatestItem() {
        __db.assertNotSuspendingTransaction();
        return first(queryBeans(RoomSQLiteQuery.acquire("SELECT * FROM call_record ORDER BY callId DESC LIMIT 1", 0),
            true));
    }

    @Override
    public LiveData<List<CallRecordBean>> getAllItems() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM call_record ORDER BY callId DESC LIMIT 50", 0);
        return liveData(() -> queryBeans(statement, false), statement);
    }

    private <T> LiveData<T> liveData(java.util.concurrent.Callable<T> callable, RoomSQLiteQuery statement) {
        return __db.getInvalidationTracker().createLiveData(TABLES, false, new java.util.concurrent.Callable<T>() {
            @Override
            public T call() throws Exception {
                return callable.call();
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    private void deleteWithIds(String sqlPrefix, List<Long> ids) {
        __db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append(sqlPrefix);
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        SupportSQLiteStatement stmt = __db.compileStatement(builder.toString());
        int argIndex = 1;
        for (Long item : ids) {
            if (item == null) {
                stmt.bindNull(argIndex);
            } else {
                stmt.bindLong(argIndex, item);
            }
            argIndex++;
        }
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteItemWithId(final List<Long> ids) {
        deleteWithIds("DELETE FROM call_record WHERE callId IN (", ids);
    }

    @Override
    public void deleteItemExceptId(final List<Long> ids) {
        deleteWithIds("DELETE FROM call_record WHERE callId NOT IN (", ids);
    }

    @Override
    public List<CallRecordBean> queryOffsetItems(final long startId, final int offset) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM call_record WHERE callId<? ORDER BY callId DESC LIMIT ? ", 2);
        statement.bindLong(1, startId);
        statement.bindLong(2, offset);
        __db.assertNotSuspendingTransaction();
        return queryBeans(statement, true);
    }

    @Override
    public int getTotalCount() {
        __db.assertNotSuspendingTransaction();
        return queryCount(RoomSQLiteQuery.acquire("select count(1) from call_record", 0), true);
    }

    @Override
    public LiveData<Integer> getTotalCountAsLiveData() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select count(1) from call_record", 0);
        return liveData(() -> queryCount(statement, false), statement);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
