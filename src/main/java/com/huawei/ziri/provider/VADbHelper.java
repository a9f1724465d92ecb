/*
 * Creates and versions the SQLite file that holds the service name/value table. The framework
 * calls onCreate for a new file and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. An upgrade from version 2 keeps its rows by copying them through a temporary
 * table; any other upgrade drops the table and rebuilds it empty.
 */
package com.huawei.ziri.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.util.VALog;

public class VADbHelper extends SQLiteOpenHelper {
    private static final String TAG = "VADbHelper";

    private static final String DATABASE_NAME = "service.db";

    private static final int DATABASE_VERSION = 3;

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS service";

    /**
     * name is UNIQUE ON CONFLICT REPLACE, so inserting a name that already exists deletes the old
     * row and adds the new one, and an insert works as a write of the current value.
     */
    private static final String CREATE_TABLE = "CREATE TABLE service (" + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " name TEXT UNIQUE ON CONFLICT REPLACE," + "value TEXT" + ");";

    private static final String CREATE_TABLE_INDEX = "CREATE INDEX settingsIndex1 ON service(name)";

    private String RENAME_TO_TEMP_SERVICE = "alter table service rename to _temp_service";

    private String INSERT_SERVICE = "insert into service( name,value) select * from _temp_service";

    private String DROP_TEMP_SERVICE = "drop table _temp_service";


    VADbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VALog.e(TAG, "execSQL");
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VALog.e(TAG, "onUpgrade,will call onCreate()!");
        // Only the 2-to-3 path keeps data; an upgrade from 1 to 3 takes the else branch and loses
        // every stored setting.
        if (oldVersion == 2 && newVersion >= 3) {
            onUpdate2to3(db);
        } else {
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }

    /**
     * Moves the old table aside, creates the version-3 table, copies the rows back with INSERT ...
     * SELECT and drops the copy. setTransactionSuccessful is reached only after all four
     * statements run, and endTransaction commits only when it was set.
     */
    private void onUpdate2to3(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL(RENAME_TO_TEMP_SERVICE);
        db.execSQL(CREATE_TABLE);
        db.execSQL(INSERT_SERVICE);
        db.execSQL(DROP_TEMP_SERVICE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
