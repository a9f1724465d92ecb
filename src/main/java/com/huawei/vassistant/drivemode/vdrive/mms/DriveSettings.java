/*
 * Reads one named string from the vdrive settings content provider. It returns an empty string
 * when the provider fails the trust check, the resolver is null, the query yields no cursor or no
 * row matches.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;

public final class DriveSettings {
    public static final class Settings implements BaseColumns {
        public static final Uri contentUri = Uri.parse("content://com.huawei.vdrive/setting");

        /**
         * Synchronized on the class, so concurrent reads run one at a time.
         */
        public static synchronized String getString(ContentResolver contentResolver, String str) {
            if (!SecurityComponentUtils.isTrustedProvider(contentUri)) {
                VaLog.i("VDriveSettings", "getString uri invalid");
                return "";
            } else if (contentResolver == null) {
                return "";
            } else {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(contentUri, new String[]{"value"}, "name = ?", new String[]{str}, null);
                    if (cursor == null) {
                        VaLog.i("VDriveSettings", "Can't get value from vdrive setting");
                        return "";
                    }
                    // Only the first matching row is used; the finally block closes the cursor on
                    // every return path.
                    return cursor.moveToNext() ? cursor.getString(0) : "";
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }
}
