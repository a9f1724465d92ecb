package com.huawei.vassistant.phonebase.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

import java.nio.charset.StandardCharsets;

/**
 * BaseDbHelper
 *
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
    /**
     * create table command to hold shared settings
     */
    private static final String CREATE_SHARE_TABLE =
            "CREATE TABLE IF NOT EXISTS service"
            + " (  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " name TEXT UNIQUE ON CONFLICT REPLACE,"
            + "value TEXT);";

    /**
     * create share table index to support querying
     * 对name创建索引以支持查询
     */
    private static final String CREATE_SHARE_TABLE_INDEX =
            "CREATE INDEX settingsShareIndex ON service(name)";

    /**
     * create table command to hold private settings.
     */
    private static final String CREATE_PRIVATE_TABLE =
            "CREATE TABLE IF NOT EXISTS private_kv"
            + " (  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " name TEXT UNIQUE ON CONFLICT REPLACE,"
            + "value TEXT);";

    /**
     * create private table index to support querying
     * 对name创建索引以支持查询
     */
    private static final String CREATE_PRIVATE_TABLE_INDEX =
            "CREATE INDEX settingsPrivateIndex ON private_kv(name)";

    /**
     * Raising this makes onUpgrade call upgradeToNextVersion once for every version between the
     * stored one and this one.
     */
    private static final int CURRENT_DATABASE_VERSION = 5;

    /**
     * db name
     */
    private static final String DATABASE_NAME = "service.db";
    private static final String TAG = "BaseDbHelper";

    /**
     * db行最大值2M，超过这个就不让放
     */
    private static final int ROW_VALUE_MAX_SIZE = 1024 * 1024 * 2;

    /**
     * BaseDbHelper
     *
     * @param context context
     */
    public BaseDbHelper(Context context) {
        // Every subclass opens the same service.db file with the default cursor factory.
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
    }

    /**
     * Check the value that insert to SQLite.
     *
     * @param value  the value will insert to db
     * @return if value is doubtful, return false. value is ok, return true.
     */
    public static boolean checkSqliteRowValue(ContentValues value) {
        // A null row is rejected.
        if (value == null) {
            VaLog.d(TAG, "[Storage] checkSqliteRowValue ContentValues is null");
            return false;
        }

        // Measures the whole ContentValues toString() as UTF-8, keys and formatting included, not
        // only the value. The limit is 2 MiB = 2,097,152 bytes, and reaching it exactly already
        // fails.
        if (!TextUtils.isEmpty(value.toString())) {
            if (value.toString().getBytes(StandardCharsets.UTF_8).length >= ROW_VALUE_MAX_SIZE) {
                VaLog.i(TAG, "[Storage] checkSqliteRowValue fail value size : "
                        + value.toString().getBytes(StandardCharsets.UTF_8).length);
                return false;
            }
        }
        return true;
    }

    private void createShareTable(SQLiteDatabase db) {
        VaLog.d(TAG, "[Storage] createSharedTable");
        // create share table
        try {
            // Table before index. The index statement has no IF NOT EXISTS, so on an existing
            // table it throws SQLException, which is logged and swallowed here.
            db.execSQL(CREATE_SHARE_TABLE);
            db.execSQL(CREATE_SHARE_TABLE_INDEX);
        } catch (SQLException e) {
            VaLog.e(TAG, "createShareTable SQLException");
        } catch (IllegalStateException e1) {
            VaLog.e(TAG, "createShareTable IllegalStateException");
        }
    }

    /**
     * createPrivateTable
     *
     * @param db 数据库对象
     */
    public void createPrivateTable(SQLiteDatabase db) {
        VaLog.d(TAG, "[Storage] createPrivateTable");
        // create private table
        try {
            // Same order and handling as the shared table. An index that already exists ends in
            // the logged SQLException.
            db.execSQL(CREATE_PRIVATE_TABLE);
            db.execSQL(CREATE_PRIVATE_TABLE_INDEX);
        } catch (SQLException e) {
            VaLog.e(TAG, "createPrivateTable SQLException");
        } catch (IllegalStateException e1) {
            VaLog.e(TAG, "createPrivateTable IllegalStateException");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VaLog.d(TAG, "[Storage] onCreate");
        if (db == null) {
            return;
        }
        // The security level is applied to the database file before any table is created.
        HwSfpPolicyUtil.setSecurityLevelS2(db.getPath());
        // Each create catches its own exceptions, so a failure in the shared table does not stop
        // the private table.
        createShareTable(db);
        createPrivateTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldOldV, int newNewV) {
        // Only logs and leaves the tables as they are. Overriding also prevents SQLiteOpenHelper's
        // default downgrade, which throws.
        VaLog.d(TAG, "[Storage] onDowngrade from {} to {}", oldOldV, newNewV);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldOldV, int newNewV) {
        VaLog.d(TAG, "[Storage] onUpgrade,will call onCreate()! " + "oldVersion = "
                + oldOldV + " newVersion = " + newNewV);

        // The argument passed each step is the version being left, not the target. Example: old 3,
        // new 5 calls upgradeToNextVersion(db, 3), then upgradeToNextVersion(db, 4).
        int upgradeTo = oldOldV;

        while (upgradeTo < newNewV) {
            upgradeToNextVersion(db, upgradeTo++);
        }
    }

    /**
     * The subclass should overwrite this method,  if version has changed
     *
     * @param db        SQLiteDatabase
     * @param upgradeTo version
     */
    public abstract void upgradeToNextVersion(SQLiteDatabase db, int upgradeTo);
}
