/*
 * Exposes the tables of VaAiDbHelper through a ContentProvider under the authority
 * "com.huawei.provider.customize". Each URI path maps to a match code, and each code maps to one
 * table. query, insert, update and delete switch on that code and pass the caller's projection,
 * selection, arguments and values straight to one writable database opened in onCreate. Writes to
 * aisettings also notify VaAiConstants.DRIVE_MODE_URI when they touch the drive-mode key. An
 * unmatched URI gives null from query and insert, and 0 from update and delete, instead of an
 * exception.
 */
package com.huawei.vassistant.voiceui.setting.instruction.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.AppConfig;

/**
 * 这是AI指令的提供类
 *
 */
public class VaAiProvider extends VaProvider {
    private static UriMatcher uriMatcher;

    static {
        // NO_MATCH is the code returned for an unknown URI, so that URI falls into each switch's
        // default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.huawei.provider.customize",
                "instructions", 1000);
        uriMatcher.addURI("com.huawei.provider.customize",
            "aisettings", 1100);
        uriMatcher.addURI("com.huawei.provider.customize",
            "aisettings/drivemode",
            1101);
        uriMatcher.addURI("com.huawei.provider.customize",
                "label", 1200);
        uriMatcher.addURI("com.huawei.provider.customize", "operate",
                1300);
        uriMatcher.addURI("com.huawei.provider.customize",
                "myskills", 1400);
        // The public path "powerExitReason" is served from the table named power_exit_reason.
        uriMatcher.addURI("com.huawei.provider.customize",
                "powerExitReason", 1500);
    }

    private Context context;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // The context must be set before VaAiDbHelper.getInstance, because the helper's
        // constructor reads AppConfig.getAppContext().
        if (AppConfig.getAppContext() == null) {
            AppConfig.initAppContext(getContext());
        }
        context = AppConfig.getAppContext();
        dbHelper = VaAiDbHelper.getInstance();
        // Opening the database here runs onCreate, onUpgrade or onDowngrade of the helper straight
        // away. Every provider method reuses this single connection.
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor;
        // Only instructions and power_exit_reason honour the caller's sortOrder; the other tables
        // ignore it and return rows in an unspecified order.
        switch (uriMatcher.match(uri)) {
            case 1000:
                cursor = database.query("instructions",
                    projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 1100:
                cursor = database.query("aisettings",
                    projection, selection, selectionArgs, null, null, null);
                break;
            case 1200:
                cursor = database.query("label",
                    projection, selection, selectionArgs, null, null, null);
                break;
            case 1300:
                cursor = database.query("operate",
                    projection, selection, selectionArgs, null, null, null);
                break;
            case 1400:
                cursor = database.query("myskills",
                        projection, selection, selectionArgs, null, null, null);
                break;
            case 1500:
                cursor = database.query("power_exit_reason",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                // An unknown URI yields a null cursor rather than an exception.
                cursor = null;
        }
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value becomes the
        // last URI segment. For example, row 5 inserted through .../instructions returns
        // .../instructions/5.
        long long64 = 0;
        switch (uriMatcher.match(uri)) {
            case 1000:
                long64 = database.insert("instructions",
                    null, contentValues);
                break;
            case 1100:
                long64 = database.insert("aisettings",
                        null, contentValues);
                // Observers of the drive-mode URI are notified when the inserted values carry the
                // key "va_aisetting_in_drivemode". The null observer and false flag leave the
                // notification unsynced to the network.
                if (contentValues != null
                        && contentValues.get("va_aisetting_in_drivemode") != null) {
                    getContext().getContentResolver().notifyChange(
                            VaAiConstants.DRIVE_MODE_URI, null, false);
                }
                break;
            case 1200:
                long64 = database.insert("label",
                        null, contentValues);
                break;
            case 1300:
                long64 = database.insert("operate",
                        null, contentValues);
                break;
            case 1400:
                long64 = database.insert("myskills",
                        null, contentValues);
                break;
            case 1500:
                long64 = database.insert("power_exit_reason",
                        null, contentValues);
                break;
            default:
                return null;
        }
        return ContentUris.withAppendedId(uri, long64);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues,
        @Nullable String selection, @Nullable String[] selectionArgs) {
        int integer = 0;
        switch (uriMatcher.match(uri)) {
            case 1000:
                integer = database.update("instructions",
                    contentValues, selection, selectionArgs);
                break;
            case 1100:
                integer = database.update("aisettings",
                        contentValues, selection, selectionArgs);
                // When no row changed, the method skips the drive-mode checks and sends no
                // notification.
                if (integer == 0) {
                    break;
                }
                // Three separate signals mark a drive-mode write: the values carry the key, the
                // selection text mentions it, or the first selection argument equals it. For
                // example, selection "ai_settings_key = ?" with arguments
                // {"va_aisetting_in_drivemode"} notifies through the third check.
                boolean isInDriveMode = contentValues != null
                    && contentValues.get("va_aisetting_in_drivemode") != null;
                boolean isInDriveModeSelection = selection != null
                    && selection.contains("va_aisetting_in_drivemode");
                boolean isInDriveModeSelectionArgs = selectionArgs != null
                    && selectionArgs.length > 0 && selectionArgs[0].equals("va_aisetting_in_drivemode");
                if (isInDriveMode || isInDriveModeSelection || isInDriveModeSelectionArgs) {
                    getContext().getContentResolver().notifyChange(VaAiConstants.DRIVE_MODE_URI,
                            null, false);
                }
                break;
            case 1200:
                integer = database.update("label",
                        contentValues, selection, selectionArgs);
                break;
            case 1300:
                integer = database.update("operate",
                        contentValues, selection, selectionArgs);
                break;
            case 1400:
                integer = database.update("myskills", contentValues,
                        selection, selectionArgs);
                break;
            case 1500:
                integer = database.update("power_exit_reason",
                        contentValues, selection, selectionArgs);
                break;
            default:
                // An unknown URI reports 0 updated rows.
                return integer;
        }
        return integer;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        int integer = 0;
        switch (uriMatcher.match(uri)) {
            case 1000:
                integer = database.delete("instructions",
                    selection, selectionArgs);
                break;
            case 1100:
                integer = database.delete("aisettings",
                        selection, selectionArgs);
                // Unlike update, this branch does not check the deleted count. A drive-mode
                // selection therefore notifies even when no row was deleted.
                boolean isSelection = selection != null && selection.contains("va_aisetting_in_drivemode");
                boolean isSelectionArgs = selectionArgs != null && selectionArgs.length > 0
                        && selectionArgs[0].equals("va_aisetting_in_drivemode");
                if (isSelection || isSelectionArgs) {
                    getContext().getContentResolver().notifyChange(VaAiConstants.DRIVE_MODE_URI,
                            null, false);
                }
                break;
            case 1200:
                integer = database.delete("label",
                        selection, selectionArgs);
                break;
            case 1300:
                integer = database.delete("operate",
                        selection, selectionArgs);
                break;
            case 1400:
                integer = database.delete("myskills",
                        selection, selectionArgs);
                break;
            case 1500:
                integer = database.delete("power_exit_reason",
                        selection, selectionArgs);
                break;
            default:
                // An unknown URI reports 0 deleted rows.
                integer = 0;
        }
        return integer;
    }
}
