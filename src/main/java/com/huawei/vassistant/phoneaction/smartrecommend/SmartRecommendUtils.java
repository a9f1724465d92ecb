/*
 * Marks one kind of smart recommendation as used by setting the value of its row to 1 through the
 * provider.
 */
package com.huawei.vassistant.phoneaction.smartrecommend;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.huawei.vassistant.base.util.VaLog;

public class SmartRecommendUtils {
    /**
     * Type 1 updates the phone row and type 2 the clock row; any other type only logs. count stays
     * 0 when nothing matched, when the provider has no database, or when a security or SQLite
     * error is caught, so the final log cannot tell these cases apart.
     */
    public static void updateSmartRecommendValue(Context context, int type) {
        if (context == null) {
            VaLog.info("SmartRecommendUtils", "content is null");
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("value", (Integer) 1);
        int count = 0;
        try {
            if (type == 1) {
                count = context.getContentResolver().update(SmartRecommendProvider.SmartRecommend.tableUri, contentValues, "type = ?", new String[]{"phone"});
            } else if (type == 2) {
                count = context.getContentResolver().update(SmartRecommendProvider.SmartRecommend.tableUri, contentValues, "type = ?", new String[]{"clock"});
            } else {
                VaLog.info("SmartRecommendUtils", "type ={}", type);
            }
        } catch (SecurityException e) {
            VaLog.error("SmartRecommendUtils", "security exception");
        } catch (SQLiteException e) {
            VaLog.error("SmartRecommendUtils", "sqlite exception");
        }
        VaLog.info("SmartRecommendUtils", "updateSmartRecommendValue = {}", count);
    }
}
