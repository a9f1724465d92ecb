/*
 * Opens the chat record SQLite database through one shared helper and owns its schema: a single
 * chatrecord table keyed by a unique recordid, holding date, state, content and an encrypt mode.
 * New databases are created at version 2, version 1 databases gain the encrypt column on upgrade,
 * and a downgrade rebuilds the table from scratch.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

/**
 * 聊天记录数据库帮助类
 */
public class ChatRecordDbHelper extends SQLiteOpenHelper {
    /**
     * 表结构版本号*
     */
    private static final int DB_VERSION = 2;

    private static final String DB_NAME = "chatrecord.db";

    private static final String TAG = "ChatRecordDbHelper";

    /**
     * Filled lazily by getInstance under the class lock; later calls return the same helper and
     * ignore the context they pass.
     */
    public static ChatRecordDbHelper instance = null;

    public ChatRecordDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 获取数据库操作句柄
     *
     * @param context 上下文
     * @return ChatRecordDbHelper 数据库操作句柄
     */
    public static synchronized ChatRecordDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatRecordDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VaLog.d(TAG, "onCreate");
        HwSfpPolicyUtil.setSecurityLevelS2(db.getPath());
        // ON CONFLICT REPLACE makes an insert with an existing recordid replace that row instead
        // of failing.
        db.execSQL("CREATE TABLE chatrecord (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "recordid TEXT UNIQUE ON CONFLICT REPLACE,date TEXT,state INTEGER,content TEXT,"
                + "encrypt INTEGER default '0');");
        db.execSQL("CREATE INDEX sessionIndex1 ON chatrecord(recordid)");
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.d(TAG, "onDowngrade from {} to {}", oldVersion, newVersion);
        // deleting db directly for downgrade
        db.execSQL("DROP TABLE IF EXISTS chatrecord");
        // Dropping first means a downgrade loses every stored record and restarts with an empty
        // table.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.d(TAG, "onUpgrade");
        // Only version 1 databases lack the encrypt column, so a version 2 database needs no
        // change.
        if (oldVersion < 2) {
            updateChatRecordEncrypt(db);
        }
    }

    public final void updateChatRecordEncrypt(SQLiteDatabase db) {
        VaLog.i(TAG, "updateChatRecordEncrypt");
        String sql = "ALTER TABLE chatrecord ADD encrypt INTEGER default '0'";
        db.execSQL(sql);
        ContentValues values = new ContentValues();
        // With no where clause every existing row is tagged mode 1, so reads decode older rows
        // with that mode, while rows created through onCreate default to 0.
        values.put("encrypt", 1);
        VaLog.i(TAG, "update chatrecord add encrypt#counts, {}", db.update("chatrecord", values, null, null));
    }
}
