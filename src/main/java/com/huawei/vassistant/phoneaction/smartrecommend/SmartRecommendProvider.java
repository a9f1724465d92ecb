/*
 * Exposes the smartrecommend table as a content provider under one authority, with the table path
 * as its single match code, 1000. onCreate opens the writable database through the shared helper;
 * if that fails, database stays null and query, insert, update and delete return null or 0. URIs
 * other than the table path get the same null or 0 answer. SQLite errors in query, update and
 * delete are logged and also turned into that answer.
 */
package com.huawei.vassistant.phoneaction.smartrecommend;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class SmartRecommendProvider extends VaProvider {
    public static UriMatcher uriMatcher;
    public SQLiteDatabase database;

    /**
     * BaseColumns supplies _ID, which names the table's autoincrement key; tableUri is the path
     * the matcher accepts.
     */
    public static final class SmartRecommend implements BaseColumns {
        public static final Uri authorityUri = Uri.parse("content://com.huawei.ziri.provider.SmartRecommendProvider");
        public static final Uri tableUri = Uri.withAppendedPath(authorityUri, "smartrecommend");
    }

    static {
        // NO_MATCH is returned for the root and for unknown paths.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher = matcher;
        matcher.addURI("com.huawei.ziri.provider.SmartRecommendProvider", "smartrecommend", 1000);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        if (this.database == null) {
            return 0;
        }
        if (uriMatcher.match(uri) == 1000) {
            try {
                count = this.database.delete("smartrecommend", selection, selectionArgs);
            } catch (SQLiteException e) {
                VaLog.error("SmartRecommendProvider", "delete throws sqliteException");
            }
        }
        return count;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        if (this.database == null) {
            return null;
        }
        if (uriMatcher.match(uri) == 1000) {
            // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the id
            // appended to the returned Uri.
            Uri withAppendedId = ContentUris.withAppendedId(uri, this.database.insert("smartrecommend", null, contentValues));
            VaLog.info("SmartRecommendProvider", "insertUri:{}", withAppendedId);
            return withAppendedId;
        }
        return null;
    }

    /**
     * AppConfig must hold a context before the helper is first reached, because its constructor
     * reads AppConfig.getAppContext(). Returns true even when opening the database fails.
     */
    @Override
    public boolean onCreate() {
        try {
            if (AppConfig.getAppContext() == null) {
                AppConfig.initAppContext(getContext());
            }
            this.database = SmartRecommendDbHelper.getInstance().getWritableDatabase();
        } catch (SQLiteException e) {
            VaLog.error("SmartRecommendProvider", "onCreate throws sqliteException");
        }
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor;
        if (this.database == null) {
            return null;
        }
        if (uriMatcher.match(uri) == 1000) {
            try {
                cursor = this.database.query("smartrecommend", projection, selection, selectionArgs, null, null, sortOrder);
            } catch (SQLiteException e) {
                VaLog.error("SmartRecommendProvider", "query throws sqliteException");
                return null;
            }
        } else {
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        if (this.database == null) {
            return 0;
        }
        if (uriMatcher.match(uri) == 1000) {
            try {
                count = this.database.update("smartrecommend", contentValues, selection, selectionArgs);
            } catch (SQLiteException e) {
                VaLog.error("SmartRecommendProvider", "update throws sqliteException");
            }
        }
        return count;
    }
}
