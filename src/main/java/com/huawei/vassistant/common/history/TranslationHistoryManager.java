/*
 * Lazily creates one manager and one TranslationHistoryDbHelper under a shared LOCK and uses them
 * to insert, look up, delete and clear rows of the TranslationHistory table. The constructor first
 * looks for a table named TranslationHistorty and renames it, so that later statements find rows
 * under the current name. Content lookups read the whole table through queryAllHistory and compare
 * the source and target texts; deleteHistory then removes the match by its ID. insertHistory,
 * deleteHistoryById, queryAllHistory and tableExists close the database at the end of each call.
 * release closes the helper and drops the singleton, so the next getInstance builds both afresh.
 */
package com.huawei.vassistant.common.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 语音翻译数据库管理，提供操作数据库的服务，增删查，生成实体类
 *
 */
public class TranslationHistoryManager {
    /**
     * One lock guards the creation of both the singleton and dbHelper and their release, so
     * release cannot interleave with either creation.
     */
    public static final Object LOCK = new Object();
    /**
     * Created on the first getDbHelper call and nulled by release; volatile so the double-checked
     * read sees a fully built helper.
     */
    public volatile TranslationHistoryDbHelper dbHelper;
    public static volatile TranslationHistoryManager instance;

    public TranslationHistoryManager() {
        // 兼容老数据
        boolean isOldTable = tableExists("TranslationHistorty");
        if (isOldTable) {
            VaLog.d("TranslationHistoryManager", "rename old table");
            // A failed rename is only logged, and the manager is still constructed.
            try {
                Optional.ofNullable(getDbHelper().getWritableDatabase())
                    .ifPresent(TranslationHistoryManager::renameLegacyTable);
            } catch (SQLException e) {
                VaLog.e("TranslationHistoryManager", "rename table SQLException");
            }
        }
    }

    /**
     * 重置实例
     */
    public static void resetInstance() {
        // Only clears the reference and leaves the helper open, which is why release closes
        // dbHelper before calling this.
        synchronized (LOCK) {
            instance = null;
        }
    }

    /**
     * 获取单例
     * @return TranslationHistoryManager 实例
     */
    public static TranslationHistoryManager getInstance() {
        // Double-checked locking: the unlocked read skips the lock once an instance exists, and
        // the locked re-check stops two threads from each constructing one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TranslationHistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除表中全部数据
     * @param： SQLiteDatabase db
     */
    public static void clearHistoryTable(SQLiteDatabase db) {
            // Deletes every row but keeps the table; with AUTOINCREMENT the next inserted ID
            // continues past the largest ID ever used rather than restarting at 1.
            db.execSQL("DELETE from TranslationHistory");
    }

    /**
     * 重命名旧版本表
     * @param：SQLiteDatabase db
     */
    public static void renameLegacyTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TranslationHistorty RENAME TO TranslationHistory");
    }

    public final TranslationHistoryDbHelper getDbHelper() {
        if (dbHelper == null) {
            synchronized (LOCK) {
                if (dbHelper == null) {
                    VaLog.d("TranslationHistoryManager", "TranslationHistoryDbHelper create DB");
                    // The database file name and schema version 1 are fixed here; null selects the
                    // default cursor factory.
                    dbHelper = new TranslationHistoryDbHelper(AppConfig.getAppContext(),
                            "VAssistantTranslationHistory.db", null, 1);
                }
            }
        }
        return dbHelper;
    }

    /**
     * 异步删除表中全部数据 调用清空操作
     */
    public void deleteAllHistoryAsync() {
        // Runs clearAllRecords on the multiPool executor under the task name
        // deleteAllTransHistory, so this returns before the rows are gone.
        AppExecutors.multiPool
                .execute(() -> {this.clearAllRecords();}, "deleteAllTransHistory");
    }

    /**
     * 删除指定ID的记录
     * @param: int id 历史记录id
     */
    public void deleteHistoryById(int id) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            return;
        }
        // The ID is bound as a string argument to the ? placeholder; for example, id 7 runs the
        // selection ID = ? with the argument "7".
        String itemId = id + "";
        try {
            db.delete("TranslationHistory", "ID = ?", new String[]{itemId});
        } catch (SQLException e) {
            VaLog.e("TranslationHistoryManager", "deleteTransHistory SQLException");
        } catch (IllegalStateException e) {
            VaLog.e("TranslationHistoryManager", "deleteTransHistory IllegalStateException");
        } finally {
            // The database is closed on every path, including after a logged exception.
            db.close();
        }
    }

    /**
     * 查询历史记录并删除指定id历史记录
     * @param： TranslationHistoryBean his
     */
    public void deleteHistory(TranslationHistoryBean his) {
        // -1 stands for no match: a null bean, or no row with an equal text pair, leaves it
        // unchanged and nothing is deleted.
        int id = -1;
        if (his != null) {
            List<TranslationHistoryBean> historyBeanList = queryAllHistory();
            int length = historyBeanList.size();
            for (int i = 0; i < length; i++) {
                // 查找历史记录id
                if (TextUtils.equals(his.getOriText(), historyBeanList.get(i).getOriText())
                        && TextUtils.equals(his.getDesText(), historyBeanList.get(i).getDesText())) {
                    // Only the first row whose source and target texts both equal the bean's is
                    // taken. The bean's own ID and language codes are not compared, so one call
                    // removes one of several duplicates.
                    id = historyBeanList.get(i).getId();
                    break;
                }
            }
        }
        // 删除指定id历史记录
        if (id != -1) {
            deleteHistoryById(id);
        }
    }

    /**
     * 向表里插入一条数据
     * @param：: TranslationHistoryBean his 历史记录
     */
    public void insertHistory(TranslationHistoryBean his) {
        // TextUtils.isEmpty treats null and "" alike, so a record missing either text is rejected
        // before the database is opened.
        if (his == null || TextUtils.isEmpty(his.getOriText()) || TextUtils.isEmpty(his.getDesText())) {
            VaLog.e("TranslationHistoryManager", "invalid history");
            return;
        }
        // A language code of -1 on either side also rejects the record.
        if (his.getDesDex() == -1 || his.getOriDex() == -1) {
            VaLog.e("TranslationHistoryManager", "invalid id");
            return;
        }
        // ID is left out so that SQLite assigns it; any id already set on the bean is ignored.
        ContentValues values = new ContentValues();
        values.put("OriDex", his.getOriDex());
        values.put("OriText", his.getOriText());
        values.put("DesDex", his.getDesDex());
        values.put("DesText", his.getDesText());
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.insert("TranslationHistory", null, values);
        } catch (SQLException e) {
            VaLog.e("TranslationHistoryManager", "insertTransHistory SQLException");
        } catch (IllegalStateException e) {
            VaLog.e("TranslationHistoryManager", "insertTransHistory IllegalStateException");
        } finally {
            db.close();
        }
    }

    /**
     * 查询是否存在指定历史记录
     * @param：TranslationHistoryBean his
     */
    public boolean containsHistory(TranslationHistoryBean his) {
        if (his == null) {
            return false;
        }
        // Reads every row on each call, so the cost grows with the table; the match uses the same
        // text-pair test as deleteHistory.
        List<TranslationHistoryBean> historyBeanList = queryAllHistory();
        int length = historyBeanList.size();
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(his.getOriText(), historyBeanList.get(i).getOriText())
                    && TextUtils.equals(his.getDesText(), historyBeanList.get(i).getDesText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查数据库中是否存在指定的表
     * @param：String tableName 表名
     * @return
     *      true 表存在
     *      false 表不存在
     */
    public final boolean tableExists(String tableName) {
        // The table name is bound as an argument; count(*) gives one row, and any non-zero count
        // means a table with that name exists.
        String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name= ?";
        // Try-with-resources closes the cursor and then the database, whether the method returns
        // or throws.
        try (SQLiteDatabase db = getDbHelper().getReadableDatabase();
             Cursor cursor = db.rawQuery(sql, new String[]{tableName})) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count != 0;
            }
        } catch (SQLException e) {
            VaLog.e("TranslationHistoryManager", "SQLException");
        } catch (IllegalStateException e) {
            VaLog.e("TranslationHistoryManager", "IllegalStateException");
        }
        // An exception, or a cursor with no first row, is reported as the table being absent,
        // which makes the constructor skip the rename.
        return false;
    }

    /**
     * Unlike the other writers, this leaves the writable database open after clearing it;
     * getWritableDatabase and clearHistoryTable exceptions are logged, not rethrown.
     */
    public final void clearAllRecords() {
        try {
            Optional.ofNullable(getDbHelper().getWritableDatabase())
                    .ifPresent(TranslationHistoryManager::clearHistoryTable);
        } catch (SQLException e) {
            VaLog.e("TranslationHistoryManager", "clearAllRecords SQLException");
        } catch (IllegalStateException e) {
            VaLog.e("TranslationHistoryManager", "clearAllRecords IllegalStateException");
        }
    }

    /**
     * 查询数据库，或者表中所有数据
     * @return:
     *      List<TranslationHistoryBean> history
     */
    public List<TranslationHistoryBean> queryAllHistory() {
        List<TranslationHistoryBean> history = new ArrayList<>();
        // The database is opened writable even though it is only read here, and it is closed in
        // finally, so each call reopens it.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            return history;
        }
        try (Cursor cursor = db.query("TranslationHistory", null, null, null, null, null, null)) {
            // Column indices are looked up by name for every row; an empty table or a failed query
            // returns an empty list, never null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TranslationHistoryBean his = new TranslationHistoryBean();
                    his.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    his.setOriDex(cursor.getInt(cursor.getColumnIndex("OriDex")));
                    his.setOriText(cursor.getString(cursor.getColumnIndex("OriText")));
                    his.setDesDex(cursor.getInt(cursor.getColumnIndex("DesDex")));
                    his.setDesText(cursor.getString(cursor.getColumnIndex("DesText")));
                    history.add(his);
                }
                while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            VaLog.e("TranslationHistoryManager", "queryTransHistory SQLException");
        } catch (IllegalStateException e) {
            VaLog.e("TranslationHistoryManager", "queryTransHistory IllegalStateException");
        } finally {
            db.close();
        }
        return history;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Closes and nulls the helper and clears the instance while holding LOCK once, so a
        // concurrent getDbHelper or getInstance waits and then builds new objects.
        synchronized (LOCK) {
            if (dbHelper != null) {
                VaLog.d("TranslationHistoryManager", "TranslationHistoryDbHelper release DB");
                dbHelper.close();
                dbHelper = null;
            }
            resetInstance();
        }
    }
}
