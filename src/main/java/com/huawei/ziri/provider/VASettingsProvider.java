/*
 * Serves a SQLite table named "service" of name/value rows through two URI shapes: the whole
 * table, or one row picked by numeric id. query, insert, update and delete all go through the
 * VADbHelper made in onCreate. Each successful write notifies observers of its URI, which
 * refreshes cursors that query tied to that URI. The static helpers querySpeechRole and
 * updateSpeechRole go through a ContentResolver rather than the database. They read and upsert the
 * row named SpeechRole, writing a default back when the value is missing or empty. call answers
 * one capability probe with a boolean flag.
 */
package com.huawei.ziri.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.util.VALog;

import java.util.HashMap;

public class VASettingsProvider extends ContentProvider {
    public static final String CALL_VALUE_TYPE_NAVI_MAP_VDRIVE = "isSupportNaviMap";
    public static final String CALL_METHOD_SUPPORT_NAVIGATION_VDRIVE = "isSupprotNavigationVD";
    /**
     * The same filter as the "name = ?" plus VASSISTANT_ARGS pair used below, with the name
     * written inline.
     */
    public static final String SELECTION_SPEECH_ROLE = "name = 'SpeechRole'";
    private static final String TAG = "VASettingsProvider";
    private static final String SPEECH_ROLE = "SpeechRole";
    private static final String DEFAULT_SPEECH_ROLE = "9";
    private static final String DEFAULT_SPEECH_ROLE_EA = "59";
    /**
     * One bound argument shared by querySpeechRole and updateSpeechRole, so both always address
     * the same row.
     */
    private static final String[] VASSISTANT_ARGS = new String[]{SPEECH_ROLE};
    private static final int NOTES = 1;
    private static final int NOTE_ID = 2;
    private static final UriMatcher MATCHER;

    private static HashMap<String, String> sNotesProjectionMap;

    static {
        MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        MATCHER.addURI("com.huawei.ziri", "service", NOTES);
        // "#" matches only a numeric segment, so under NOTE_ID getPathSegments().get(1) is always
        // digits, e.g. "service/5" gives "5".
        MATCHER.addURI("com.huawei.ziri", "service/#", NOTE_ID);

        // Only these three column names are accepted in a query projection; SQLiteQueryBuilder
        // maps each requested name through this table.
        sNotesProjectionMap = new HashMap<String, String>(0);
        sNotesProjectionMap.put("_id", "_id");
        sNotesProjectionMap.put("name", "name");
        sNotesProjectionMap.put("value", "value");
    }

    /**
     * Set only in onCreate; every CRUD method dereferences it, so none of them may run before
     * onCreate.
     */
    private VADbHelper mOpenHelper = null;

    @Override
    public boolean onCreate() {
        mOpenHelper = new VADbHelper(getContext());
        VALog.d(TAG, "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case NOTES:
                qb.setTables("service");
                qb.setProjectionMap(sNotesProjectionMap);
                break;
            case NOTE_ID:
                qb.setTables("service");
                qb.setProjectionMap(sNotesProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy = "";

        Cursor c = null;
        // A SQLException is logged and swallowed, so the caller gets a null cursor instead of an
        // exception.
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        } catch (SQLException e) {
            VALog.e(TAG, "got exception when querying: " + e);
        }
        if (c != null) {
            // Ties the cursor to the request URI so the notifyChange calls in insert, update and
            // delete make observers of it refresh.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every branch throws, whether the URI matches or not, so no MIME type is ever returned.
        switch (MATCHER.match(uri)) {
            case NOTES:
                throw new IllegalArgumentException("Unknown URI " + uri);
            case NOTE_ID:
                throw new IllegalArgumentException("Unknown URI " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the table URI may be inserted into; a row URI such as "service/5" throws.
        if (MATCHER.match(uri) != NOTES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // Copies the caller's values so that adding defaults below leaves their object
            // untouched.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        Resources r = Resources.getSystem();
        if (values.containsKey("name") == false) {
            values.put("name", r.getString(android.R.string.untitled));
        }

        if (values.containsKey("value") == false) {
            values.put("value", "");
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, so the rowId > 0 test makes a failed insert
        // return null and send no notification.
        long rowId = db.insert("service", "value", values);
        if (rowId > 0) {
            // The returned URI is VASettings.Settings.CONTENT_URI with the new id appended, e.g.
            // row 7 gives that URI followed by "/7".
            Uri noteUri = ContentUris.withAppendedId(VASettings.Settings.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        try {
            switch (MATCHER.match(uri)) {
                case NOTES:
                    count = db.delete("service", where, whereArgs);
                    break;
                case NOTE_ID:
                    String noteId = uri.getPathSegments().get(1);
                    // For "service/5" with where "name = ?", the statement's filter becomes "_id=5
                    // AND (name = ?)"; an empty where leaves just "_id=5".
                    String temp = TextUtils.isEmpty(where) ? "" : " AND (" + where + ')';
                    count = db.delete("service", "_id=" + noteId + temp,
                            whereArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "IllegalArgumentException error");
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        try {
            switch (MATCHER.match(uri)) {
                case NOTES:
                    count = db.update("service", values, where, whereArgs);
                    break;
                case NOTE_ID:
                    String noteId = uri.getPathSegments().get(1);
                    String temp = TextUtils.isEmpty(where) ? "" : " AND (" + where + ')';
                    count = db.update("service", values, "_id=" + noteId + temp,
                            whereArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            VALog.e(TAG, "SQLiteDatabaseCorruptException error");
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "IllegalArgumentException error");
        }

        return count;
    }

    public static String querySpeechRole(Context context, int serviceMode) {
        String speechRole = null;
        Cursor cur = null;

        // With no context, the default is returned without reading or writing the store.
        if (context == null) {
            VALog.e(TAG, "querySpeechRole error: mContext is null");
            return DEFAULT_SPEECH_ROLE;
        }

        String[] projection = new String[]{"name", "value"};

        try {
            cur = context.getContentResolver().query(VASettings.Settings.CONTENT_URI, projection,
                    "name = ?", VASSISTANT_ARGS, null);
            // moveToFirst is false when no row matches, leaving speechRole null; if several rows
            // share the name, only the first is read.
            if (cur != null && cur.moveToFirst()) {
                speechRole = cur.getString(cur.getColumnIndex("value"));
            }
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "IllegalArgumentException error");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // A missing or empty value is replaced by the default and written back, so the next read
        // finds a stored row.
        if (TextUtils.isEmpty(speechRole)) {
            VALog.e(TAG, "query failed set wakeup to be 1");
            String defaultSpeechRole = DEFAULT_SPEECH_ROLE;
            updateSpeechRole(context, defaultSpeechRole, serviceMode);
            VALog.d(TAG, "querySpeechRole defaultSpeechRole:" + defaultSpeechRole + " serviceMode:" + serviceMode);
            return defaultSpeechRole;
        } else {
            VALog.sd(TAG, "querySpeechRole speechRole = " + speechRole + " serviceMode:" + serviceMode);
            return speechRole;
        }
    }

    public static void updateSpeechRole(Context context, String speechRole, int serviceMode) {
        VALog.d(TAG, "updateSpeechRole");
        if (context == null) {
            VALog.e(TAG, "updateSpeechRole error: mContext is null");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("value", speechRole);
        // Updates every row named SpeechRole and returns how many changed; 0 means no such row
        // exists yet.
        int count = context.getContentResolver().update(VASettings.Settings.CONTENT_URI,
                values, "name = ?",
                VASSISTANT_ARGS);

        // No existing row was updated, so insert a new one
        if (count == 0) {
            // The insert needs the name as well, because insert would otherwise fill in the system
            // "untitled" string and later lookups would miss the row.
            values.put("name", VASettingsProvider.SPEECH_ROLE);
            context.getContentResolver().insert(VASettings.Settings.CONTENT_URI, values);
        }

        VALog.sd(TAG, "updateSpeechRole update " + speechRole + " to service table");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The base result is discarded and a new Bundle is always returned; any other method gets
        // an empty Bundle, so a caller's getBoolean on it reads false.
        super.call(method, arg, extras);
        Bundle result = new Bundle();
        if (TextUtils.equals(CALL_METHOD_SUPPORT_NAVIGATION_VDRIVE, method)) {
            result.putBoolean(CALL_VALUE_TYPE_NAVI_MAP_VDRIVE, true);
        }
        return result;
    }
}
