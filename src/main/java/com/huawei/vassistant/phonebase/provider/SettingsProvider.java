/*
 * Exposes one SQLite table, "service", of name/value rows through three URI forms: the whole
 * table, one row by id, and a clone view limited to a fixed list of setting names. Id requests add
 * "_id=?" to the caller's selection and append the row id to its arguments. Inserts, updates and
 * deletes that change rows notify observers of the URI. Inserts through the clone URI are counted
 * as successes or failures in a shared report entity. dbHelper is created in onCreate and is
 * needed by every data method.
 */
package com.huawei.vassistant.phonebase.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.storage.BaseDbHelper;
import com.huawei.vassistant.phonebase.storage.DbHelper;
import com.huawei.vassistant.phonebase.storage.StorageManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsProvider extends VaProvider {
    private static final String TAG = "SettingsProvider";

    /**
     * These codes match those registered below. Code 4 ("tone") has no branch in any method, so it
     * takes each switch's default path.
     */
    private static final int SERVICE = 1;

    private static final int SERVICE_ID = 2;

    private static final int SERVICE_CLONE = 3;

    public static final UriMatcher uriMatcher;

    /**
     * The query builder runs in strict mode, so only columns in the chosen map may appear in a
     * projection. The partial map leaves out _id, so clone queries cannot return row ids.
     */
    public static Map<String, String> fullProjectionMap;

    public static Map<String, String> partialProjectionMap;

    public DbHelper dbHelper = null;

    /**
     * A single static instance is shared by every provider instance, so its counts accumulate
     * across all of them.
     */
    public static CloneReportEntity cloneReportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "SettingsProvider";
        }
    };

    static {
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.huawei.ziri", "service", 1);
        uriMatcher.addURI("com.huawei.ziri", "service/#", 2);
        uriMatcher.addURI("com.huawei.ziri", "service_clone", 3);
        uriMatcher.addURI("com.huawei.ziri", "tone", 4);

        fullProjectionMap = new ArrayMap<>(3);
        fullProjectionMap.put("_id", "_id");
        fullProjectionMap.put("name", "name");
        fullProjectionMap.put("value", "value");

        partialProjectionMap = new ArrayMap<>();
        partialProjectionMap.put("name", "name");
        partialProjectionMap.put("value", "value");
    }

    /**
     * Always lists 17 keys, plus 2 more when FeatureCustUtil.propertyEnabled is false, giving 17
     * or 19. The count must equal the number of placeholders in the clone query; order does not
     * matter for IN.
     */
    public final String[] getSettingKeys() {
        List<String> settingsKeys = new ArrayList<>();
        settingsKeys.add("continue_dialog_switch");
        settingsKeys.add("incoming_call_voice_control_switch");
        settingsKeys.add("incoming_call_voice_control_switch_tips");
        settingsKeys.add("incoming_call_voice_broadcast_switch");
        settingsKeys.add("lock_screen_dial_call_switch");
        settingsKeys.add("drive_mode_bt_auto_enter_switch");
        settingsKeys.add("quick_calling_vpr_mode_switch");
        settingsKeys.add("wire_control_wakeup_switch");
        settingsKeys.add("Volume.up_used");
        settingsKeys.add("Volume.down_used");
        settingsKeys.add("BrightnessChange.up_used");
        settingsKeys.add("BrightnessChange.down_used");
        settingsKeys.add("noDisturb.on_used");
        settingsKeys.add("smart_call_switch");
        settingsKeys.add("key_bluetooth_wakeup_switch");
        settingsKeys.add("speechAccent");
        settingsKeys.add("meetime_priority_switch");
        if (!FeatureCustUtil.propertyEnabled) {
            settingsKeys.add("user_characteristics_switch");
            settingsKeys.add("ad_recommend_switch");
        }
        return settingsKeys.toArray(new String[settingsKeys.size()]);
    }

    /**
     * For example, "name=?" becomes "(name=?) and _id=?". The parentheses keep an OR in the
     * caller's selection from binding to the id clause.
     */
    public final String buildIdSelection(String orgSelection) {
        return TextUtils.isEmpty(orgSelection) ? "_id=?" : "(" + orgSelection + ") and _id=?";
    }

    /**
     * The id goes last because buildIdSelection puts its placeholder last. For example, ["x"] plus
     * "5" gives ["x", "5"], and null plus "5" gives ["5"].
     */
    public final String[] appendSelectionArg(String[] selectionArgs, String arg) {
        if (selectionArgs == null) {
            return new String[]{arg};
        } else {
            String[] newSelectionArgs = new String[selectionArgs.length + 1];
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 0, selectionArgs.length);
            newSelectionArgs[selectionArgs.length] = arg;
            return newSelectionArgs;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        VaLog.d(TAG, "call method:{}", method);
        Bundle reply = new Bundle();
        // Only this exact method name sets the flag; any other method returns an empty bundle.
        if ("isSupprotNavigationVD".equals(method)) {
            reply.putBoolean("isSupportNaviMap", true);
        }
        return reply;
    }

    /**
     * Only inserts made through the clone URI are counted.
     */
    public final void recordReport(boolean isCloneSettings, boolean isSuccess) {
        if (!isCloneSettings) {
            return;
        }

        if (isSuccess) {
            cloneReportEntity.successIncrement();
        } else {
            cloneReportEntity.failIncrement();
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int count = 0;
        if (uri == null) {
            return count;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = uriMatcher.match(uri);
            switch (i) {
                case SERVICE_ID:
                    // For "service/5" the segments are ["service", "5"], so the id is the second
                    // one.
                    if (uri.getPathSegments() == null || uri.getPathSegments().size() < 2) {
                        return 0;
                    }

                    String rowId = (String) uri.getPathSegments().get(1);
                    count = db.delete("service", buildIdSelection(where), appendSelectionArg(selectionArgs, rowId));
                    break;
                case SERVICE:
                    count = db.delete("service", where, selectionArgs);
                    break;
                default:
                    VaLog.i(TAG, "Unknown URI ");
                    break;
            }

            // Observers are notified only when at least one row was removed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            VaLog.e(TAG, "[Storage] delete Exception");
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues ops) {
        Uri result = null;
        boolean isCloneSettings = uriMatcher.match(uri) == SERVICE_CLONE;
        if (uriMatcher.match(uri) != SERVICE && !isCloneSettings) {
            VaLog.i(TAG, "Unknown URI ");
            return null;
        }
        ContentValues values;
        if (ops != null) {
            // The values are copied so that filling defaults never alters the caller's object.
            values = new ContentValues(ops);
        } else {
            values = new ContentValues();
        }

        if (!values.containsKey("name")) {
            // A missing name defaults to the system "untitled" string and a missing value to an
            // empty string, so every row has both columns.
            values.put("name", Resources.getSystem().getString(android.R.string.untitled));
        }

        if (!values.containsKey("value")) {
            values.put("value", "");
        }

        // Rows that BaseDbHelper.checkSqliteRowValue rejects return null before the database is
        // opened.
        if (!BaseDbHelper.checkSqliteRowValue(values)) {
            return null;
        }

        try {
            // If insert returns -1 instead of throwing, the method returns null and records
            // nothing.
            long rowId = dbHelper.getWritableDatabase().insert("service", "value", values);
            if (rowId > 0) {
                // The returned URI is built on the settings content URI rather than the incoming
                // one, so clone inserts also yield a plain row URI.
                result = ContentUris.withAppendedId(StorageManager.Settings.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(result, null);
                recordReport(isCloneSettings, true);
            }
        } catch (SQLException ex) {
            VaLog.e(TAG, "[Storage] insert Exception");
            recordReport(isCloneSettings, false);
        } catch (IllegalStateException ex2) {
            VaLog.e(TAG, "insert IllegalStateException");
            recordReport(isCloneSettings, false);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        VaLog.d(TAG, "[Storage] onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }
        Cursor result = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setStrict(true);
        String args = selection;
        String[] argsArray = selectionArgs;
        switch (uriMatcher.match(uri)) {
            case SERVICE:
                qb.setTables("service");
                qb.setProjectionMap(fullProjectionMap);
                break;
            case SERVICE_ID:
                qb.setTables("service");
                qb.setProjectionMap(fullProjectionMap);
                args = buildIdSelection(selection);
                if (uri.getPathSegments() == null || uri.getPathSegments().size() < 2) {
                    return null;
                }

                String rowId = (String) uri.getPathSegments().get(1);
                argsArray = appendSelectionArg(selectionArgs, rowId);
                break;
            case SERVICE_CLONE:
                // The fixed selection and key list fully replace the caller's selection and
                // arguments.
                qb.setTables("service");
                qb.setProjectionMap(partialProjectionMap);
                // one placeholder for each key returned by getSettingKeys()
                args =
                        FeatureCustUtil.propertyEnabled
                                ? "name in (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
                                : "name in (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                argsArray = getSettingKeys();
                break;
            default:
                VaLog.i(TAG, "Unknown URI ");
                break;
        }

        try {
            result = qb.query(dbHelper.getReadableDatabase(), projectionIn, args, argsArray, null,
                    null, sortOrder);
        } catch (SQLException ex) {
            VaLog.e(TAG, "[Storage] query Exception");
        } catch (IllegalStateException ex2) {
            VaLog.e(TAG, "query IllegalStateException");
        } catch (SecurityException e) {
            VaLog.e(TAG, "query Security Exception");
        }

        // Tying the cursor to the URI lets it see the notifyChange calls made by insert, update
        // and delete.
        if (result != null && getContext() != null) {
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        if (values == null || uri == null) {
            return 0;
        }

        if (!BaseDbHelper.checkSqliteRowValue(values)) {
            return 0;
        }

        int count = 0;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = uriMatcher.match(uri);
            switch (i) {
                case SERVICE_ID:
                    if (uri.getPathSegments() == null || uri.getPathSegments().size() < 2) {
                        return 0;
                    }

                    String rowId = (String) uri.getPathSegments().get(1);
                    count = db.update("service", values, buildIdSelection(where),
                            appendSelectionArg(selectionArgs, rowId));
                    break;
                case SERVICE:
                    count = db.update("service", values, where, selectionArgs);
                    break;
                default:
                    VaLog.i(TAG, "Unknown URI ");
                    break;
            }

            // As in delete, observers are notified only when rows actually changed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception ex) {
            VaLog.e(TAG, "[Storage] update Exception");
        }
        return count;
    }
}
