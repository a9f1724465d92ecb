/*
 * Creates and versions the local SQLite database that holds the favorite_skill table. On first
 * creation it tags the database file with a security level and then builds the table. Any version
 * change in either direction drops the table and rebuilds it empty.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

/**
 * 服务数据库帮助类
 */
public class ServiceDbHelper extends SQLiteOpenHelper {

    /**
     * Name and version come from TableParam; the framework opens the file lazily and calls
     * onCreate, onUpgrade or onDowngrade on first access.
     */
    public ServiceDbHelper(Context context) {
        super(context, TableParam.DB_NAME, null, TableParam.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VaLog.d("ServiceDbHelper", "ServiceDbHelper onCreate");
        // The security level is applied to the database file path before the table exists, so the
        // file is tagged before any rows are written.
        HwSfpPolicyUtil.setSecurityLevelS2(db.getPath());
        createFavoriteSkillTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.d("ServiceDbHelper", "onDowngrade from {} to {}", oldVersion, newVersion);
        // Downgrade, like upgrade, discards every stored favorite rather than migrating rows.
        dropFavoriteSkillTable(db);
        createFavoriteSkillTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.d("ServiceDbHelper", "onUpgrade oldVersion = {} newVersion = {}", oldVersion, newVersion);
        dropFavoriteSkillTable(db);
        createFavoriteSkillTable(db);
    }

    public final void createFavoriteSkillTable(SQLiteDatabase database) {
        VaLog.d("ServiceDbHelper", "createFavoriteSkillTable");
        try {
            // The UNIQUE clause with REPLACE means a second insert for the same user_id and
            // skill_id pair deletes the old row and stores the new one, so each pair has at most
            // one row.
            database.execSQL("CREATE TABLE IF NOT EXISTS favorite_skill ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", user_id TEXT"
                    + ", skill_id TEXT"
                    + ", value TEXT"
                    + ", data_time INTEGER"
                    + ", UNIQUE(user_id, skill_id) ON CONFLICT REPLACE"
                    + ")");
            // Dropping the table also drops this index, so the drop-then-create sequence in the
            // version hooks rebuilds both.
            database.execSQL("CREATE INDEX settingsPrivateIndex ON favorite_skill(user_id, skill_id)");
        } catch (SQLException exception) {
            VaLog.e("ServiceDbHelper", "createFavoriteSkillTable SQLException");
        } catch (IllegalStateException exception) {
            VaLog.e("ServiceDbHelper", "createFavoriteSkillTable IllegalStateException");
        }
    }

    /**
     * Errors are logged and swallowed, so the following create still runs.
     */
    public final void dropFavoriteSkillTable(SQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS favorite_skill");
        } catch (SQLException exception) {
            VaLog.e("ServiceDbHelper", "dropFavoriteSkillTable SQLException");
        } catch (IllegalStateException exception) {
            VaLog.e("ServiceDbHelper", "dropFavoriteSkillTable IllegalStateException");
        }
    }

    public static class TableParam {
        /**
         * Raising or lowering this value causes the next open to wipe and recreate favorite_skill.
         */
        private static final int DB_VERSION = 7;
        private static final String DB_NAME = "assistant_service.db";
    }
}
