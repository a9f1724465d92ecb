/*
 * Opens the SQLite file business.db at schema version 5 and, on first creation, applies
 * HwSfpPolicyUtil.setSecurityLevelS2 to the file path, then creates the navigation_poi_kv table
 * with an index on name. onUpgrade and onDowngrade only log the two version numbers, so the schema
 * stays as onCreate made it.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

/**
 * SQLite helper for the business database
 *
 */
public class BusinessDbHelper extends SQLiteOpenHelper {
    public static final String logTag = "BusinessDbHelper";

    /**
     * construction function
     *
     * @param context context
     */
    public BusinessDbHelper(Context context) {
        // SQLiteOpenHelper compares version 5 with the stored version to choose among onCreate,
        // onUpgrade and onDowngrade.
        super(context, "business.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        HwSfpPolicyUtil.setSecurityLevelS2(db.getPath());
        createNavigationPoiTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.d(logTag, "onDowngrade from {} to {}", oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.d(logTag, "onUpgrade oldVersion = {} newVersion = {}", oldVersion, newVersion);
    }

    public final void createNavigationPoiTable(SQLiteDatabase db) {
        VaLog.d(logTag, "createNavigationPoiTable");
        try {
            // Because name is UNIQUE ON CONFLICT REPLACE, inserting an existing name deletes the
            // old row and adds a new one with a new _id instead of failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "navigation_poi_kv (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT UNIQUE ON CONFLICT REPLACE,value TEXT);");
            db.execSQL("CREATE INDEX " + "settingsPrivateIndex" + " ON "
                + "navigation_poi_kv" + "(name)");
        } catch (SQLException e) {
            VaLog.e(logTag, "createNavigationPoiTable SQLException");
        } catch (IllegalStateException e) {
            VaLog.e(logTag, "createNavigationPoiTable IllegalStateException");
        }
    }

}
