/*
 * Opens the tip record database and creates its two tables. ids_tips_record is keyed by package,
 * activity and tipId, and local_tips_record by package and activity; each table holds a show count
 * and a showTime text that defaults to ''. getInstance hands one shared helper to callers, and
 * TipsDbManager runs every query through it. The version is 1, and onUpgrade and onDowngrade only
 * log, so changing DATABASE_VERSION leaves the existing tables as they are.
 */
package com.huawei.vassistant.systemtips.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

public class TipsDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "tipsrecord.db";

    /**
     * Set lazily by getInstance and null before its first call.
     */
    public static TipsDbHelper instance;

    public TipsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create a single helper. The context from the
     * first call is the one kept, and contexts passed later are ignored.
     */
    public static synchronized TipsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TipsDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        VaLog.d("TipsDbHelper", "onCreate");
        // This runs only in onCreate, that is, only when the database file is new, and it applies
        // the level to the file path before any table exists.
        HwSfpPolicyUtil.setSecurityLevelS2(sqLiteDatabase.getPath());
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "ids_tips_record" + " ("
                + " packageName TEXT," + "activityName TEXT,"
                + "tipId INTEGER," + "tipShowTimes INTEGER,"
                + "showTime TEXT NOT NULL DEFAULT ''," + " PRIMARY KEY (packageName," + "activityName,"
                + "tipId));");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "local_tips_record" + " ("
                + " packageName TEXT," + "activityName TEXT,"
                + "tipShowTimes INTEGER,"
                + "showTime TEXT NOT NULL DEFAULT ''," + " PRIMARY KEY (packageName," + "activityName));");

        // The index columns match the where clause of queryIdsTipRecords. The statement has no IF
        // NOT EXISTS, unlike the tables, so it depends on onCreate running only for a new
        // database.
        sqLiteDatabase.execSQL("CREATE INDEX tipsIndex ON ids_tips_record(packageName, activityName)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.d("TipsDbHelper", "onDowngrade from {} to {}", oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        VaLog.d("TipsDbHelper", "onUpgrade from {} to {}", oldVersion, newVersion);
    }
}
