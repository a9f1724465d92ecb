/*
 * Adds one step to BaseDbHelper's upgrade: a call with version 4 creates the private table, and
 * every other version only logs.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Storage DbHelper
 *
 */
public class DbHelper extends BaseDbHelper {
    /**
     * Construction function
     *
     * @param context context
     */
    public DbHelper(Context context) {
        super(context);
    }

    @Override
    public void upgradeToNextVersion(SQLiteDatabase db, int version) {
        // 升级时只显示版本号
        VaLog.d("DbHelper", "[Storage] {} --> upgrade to next version", version);
        // Each call handles one version step; any value other than 4 makes no schema change.
        switch (version) {
            case 4:
                // create private table
                createPrivateTable(db);
                break;
            default:
                break;
        }
    }
}
