/*
 * Copies rows of the navigation_poi_kv table between devices during a clone. queryPoiInfo exposes
 * the name and value columns as a raw cursor, and insertPoiInfo writes one incoming row per call,
 * recording success or failure in reportEntity.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.storage.BusinessDbHelper;

import java.util.Locale;
import java.util.Optional;

class NavigationPoiInfo {
    public static final Uri CONTENT_URI =
        Uri.withAppendedPath(CloneProvider.CLONE_URI, "navigationpoi");

    public static final String TAG = CloneProvider.class.getSimpleName();

    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "NavigationPoiInfo";
        }
    };

    public NavigationPoiInfo() {}

    /**
     * A null helper or a caught database error gives an empty Optional; the returned cursor stays
     * open and the caller is responsible for closing it.
     */
    public static Optional<Cursor> queryPoiInfo(BusinessDbHelper businessDbHelper) {
        if (businessDbHelper == null) {
            return Optional.empty();
        }

        try {
            Cursor rawQuery = businessDbHelper.getReadableDatabase().rawQuery(
                String.format(Locale.ROOT, "select %s,%s from %s", "name", "value", "navigation_poi_kv"), null);
            if (rawQuery != null) {
                VaLog.debug(TAG, "queryPoiInfo end, size= {}", rawQuery.getCount());
                return Optional.of(rawQuery);
            }
        } catch (IllegalStateException | SQLException unused) {
            VaLog.error(TAG, "queryPoiInfo exception");
        }
        return Optional.empty();
    }

    /**
     * Once the helper is non-null, this returns CONTENT_URI whether the insert succeeded or failed
     * with a caught exception, so failures show only in reportEntity.
     */
    public static Optional<Uri> insertPoiInfo(BusinessDbHelper businessDbHelper, ContentValues contentValues) {
        if (businessDbHelper == null) {
            return Optional.empty();
        }
        VaLog.sensitive(TAG, "insertPoiInfo:{}", contentValues);
        try {
            SQLiteDatabase writableDatabase = businessDbHelper.getWritableDatabase();
            long insert;
            // On any throwable the database is closed before rethrowing, and a close error is
            // attached as suppressed, as try-with-resources would do.
            try {
                insert = writableDatabase.insert("navigation_poi_kv", null, contentValues);
                VaLog.debug(TAG, "insertPoiInfo rowId= {}", insert);
            } catch (Throwable th) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            // The database is closed after every insert, so each call obtains it again through the
            // helper.
            writableDatabase.close();
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so this case is
            // counted as a failure too.
            if (insert == -1) {
                VaLog.error(TAG, "insertPoiInfo failed");
                reportEntity.failIncrement();
                return Optional.of(CONTENT_URI);
            }
        } catch (IllegalStateException | SQLException unused) {
            VaLog.error(TAG, "insertPoiInfo exception");
            reportEntity.failIncrement();
            return Optional.of(CONTENT_URI);
        }
        reportEntity.successIncrement();
        return Optional.of(CONTENT_URI);
    }
}
