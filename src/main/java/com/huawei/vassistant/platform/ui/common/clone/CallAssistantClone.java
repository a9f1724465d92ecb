/*
 * Exports and restores call assistant settings spread over three key-value stores:
 * APP_SHARE_PREFS_KV, SECURE_KV and APP_SHARE_KV_SECONDARY. readCallAssistantSetting reads twelve
 * keys into a single cursor row. updateCallAssistant writes the same twelve keys back, each to the
 * store it is read from and with the same default. Each getter and update helper wraps one store
 * and one value type. Each update helper falls back to its default when the key is absent, writes
 * unconditionally and calls successIncrement on the shared reportEntity.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Optional;

/**
 * Stateless apart from the static reportEntity; every method is static.
 */
public class CallAssistantClone {
    private static final String KEY_CALL_ASSISTANT = "call_assistant";

    private static final String KEY_CALL_ASSISTANT_EXPERIENCE_SWITCH = "call_assistant_experience_switch";

    private static final String KEY_CALL_ASSISTANT_SWITCH = "call_assistant_switch";

    private static final String KEY_PREVENT_HARASS_CALL = "prevent_harass_call";

    private static final String KEY_NOT_DISTURB_CALL = "not_disturb_call";

    private static final String KEY_PREVENT_MISS_CALL = "prevent_miss_call";

    private static final String KEY_PREVENT_MISS_CALL_TIME = "prevent_miss_call_time";

    private static final String KEY_ALLOW_PREVENT_HARASS_CALL_TYPE = "allow_prevent_harass_call_type";

    /**
     * The two use-agreement flags live in APP_SHARE_KV_SECONDARY, unlike every other key here.
     */
    private static final String CALL_ASSISTANT_USE_AGREE = "call_assistant_use_agree";

    private static final String CALL_ASSISTANT_USE_AGREE_V2 = "call_assistant_use_agree_V2";

    private static final String KEY_CALL_ASSISTANT_SETTING_SPEAKER = "key_call_assistant_setting_audio_speaker";

    private static final String KEY_CALL_ASSISTANT_SETTING_MIC = "key_call_assistant_setting_audio_mic";

    public static final Uri callAssistantUri = Uri.withAppendedPath(CloneProvider.CLONE_URI, "call_assistant");

    /**
     * The order must match the value order in readCallAssistantSetting's addRow, because
     * MatrixCursor pairs them by position. Adding a key means editing this list, that row and
     * updateCallAssistant.
     */
    public static final String[] callAssistantColumns = {KEY_CALL_ASSISTANT_SWITCH,
        KEY_CALL_ASSISTANT_EXPERIENCE_SWITCH,
        KEY_PREVENT_MISS_CALL_TIME,
        KEY_CALL_ASSISTANT,
        KEY_CALL_ASSISTANT_SETTING_MIC,
        KEY_CALL_ASSISTANT_SETTING_SPEAKER,
        KEY_PREVENT_MISS_CALL,
        KEY_PREVENT_HARASS_CALL,
        KEY_NOT_DISTURB_CALL, KEY_ALLOW_PREVENT_HARASS_CALL_TYPE,
        CALL_ASSISTANT_USE_AGREE,
        CALL_ASSISTANT_USE_AGREE_V2};

    /**
     * Incremented once per key written by the update helpers; the type string labels this group in
     * clone reports.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "CallAssistantClone";
        }
    };

    /**
     * The getters differ only in the store they read and pass the caller's default on to it. The
     * Kv getters read APP_SHARE_PREFS_KV, getStorageBoolean reads APP_SHARE_KV_SECONDARY, and the
     * Secure getters read SECURE_KV.
     */
    public static boolean getKvBoolean(String key, boolean defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        return sharePre.getBoolean(key, defaultValue);
    }

    public static boolean getStorageBoolean(String key, boolean defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY;
        return sharePre.getBoolean(key, defaultValue);
    }

    public static boolean getSecureBoolean(String key, boolean defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.SECURE_KV;
        return sharePre.getBoolean(key, defaultValue);
    }

    public static int getKvInt(String key, int defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        return sharePre.getInt(key, defaultValue);
    }

    public static int getSecureInt(String key, int defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.SECURE_KV;
        return sharePre.getInt(key, defaultValue);
    }

    public static String getSecureString(String key, String defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.SECURE_KV;
        return sharePre.getString(key, defaultValue);
    }
    /**
     * Unset keys read as 0, false or an empty string, so the row always carries twelve values.
     * There are four ints (switch, experience switch, miss-call time, call_assistant), seven
     * booleans (mic, speaker, three call filters, two agreement flags) and one string (allowed
     * harass call type).
     */
    public static Optional<Cursor> readCallAssistantSetting() {
        MatrixCursor matrixCursor = new MatrixCursor(callAssistantColumns);
        VaLog.info("CallAssistantClone", "readCallAssistantSetting");
        matrixCursor.addRow(new Object[]{getSecureInt(KEY_CALL_ASSISTANT_SWITCH, 0),
            getKvInt(KEY_CALL_ASSISTANT_EXPERIENCE_SWITCH, 0),
            getSecureInt(KEY_PREVENT_MISS_CALL_TIME, 0),
            getKvInt(KEY_CALL_ASSISTANT, 0),
            getKvBoolean(KEY_CALL_ASSISTANT_SETTING_MIC, false),
            getKvBoolean(KEY_CALL_ASSISTANT_SETTING_SPEAKER, false),
            getSecureBoolean(KEY_PREVENT_MISS_CALL, false),
            getSecureBoolean(KEY_PREVENT_HARASS_CALL, false),
            getSecureBoolean(KEY_NOT_DISTURB_CALL, false),
            getSecureString(KEY_ALLOW_PREVENT_HARASS_CALL_TYPE, ""),
            getStorageBoolean(CALL_ASSISTANT_USE_AGREE, false),
            getStorageBoolean(CALL_ASSISTANT_USE_AGREE_V2, false)});
        VaLog.info("CallAssistantClone", "readCallAssistantSetting end");
        return Optional.of(matrixCursor);
    }

    /**
     * Every update helper reads the key from ContentValues and substitutes defaultValue when the
     * value is absent or cannot be converted. It then writes to its store and counts a success.
     * Because the write happens even for absent keys, a restore that lacks a key resets it; for
     * example, no prevent_miss_call in values stores false in SECURE_KV.
     */
    public static void updateBooleanSetting(ContentValues contentValues, String key,
            boolean defaultValue) {
        boolean value = Optional.ofNullable(contentValues.getAsBoolean(key)).orElse(defaultValue);
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY;
        sharePre.set(key, value);
        reportEntity.successIncrement();
    }

    /**
     * Same pattern as updateBooleanSetting, but writes to SECURE_KV.
     */
    public static void updateSecureBooleanSetting(ContentValues contentValues, String key,
            boolean defaultValue) {
        boolean value = Optional.ofNullable(contentValues.getAsBoolean(key)).orElse(defaultValue);
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.SECURE_KV;
        sharePre.set(key, value);
        reportEntity.successIncrement();
    }

    /**
     * Same pattern, writing to APP_SHARE_PREFS_KV.
     */
    public static void updateKvBooleanSetting(ContentValues contentValues, String key,
            boolean defaultValue) {
        boolean value = Optional.ofNullable(contentValues.getAsBoolean(key)).orElse(defaultValue);
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        sharePre.set(key, value);
        reportEntity.successIncrement();
    }

    /**
     * When IaUtils.isCallAssistantAvailable() returns false, nothing is written or counted, yet
     * callAssistantUri is returned just as in the supported case. When it returns true, all twelve
     * keys are written, giving twelve successIncrement calls.
     */
    public static Optional<Uri> updateCallAssistant(ContentValues values) {
        boolean supportCallAssistant = IaUtils.isCallAssistantAvailable();
        VaLog.info("CallAssistantClone", "updateCallAssistant: {}, supportCallAssistant:{}", values,
            supportCallAssistant);
        if (supportCallAssistant) {
            // Each key goes to the same store readCallAssistantSetting reads it from; moving a key
            // to another store means changing both methods.
            updateSecureIntSetting(values, KEY_CALL_ASSISTANT_SWITCH, 0);
            updateKvIntSetting(values, KEY_CALL_ASSISTANT_EXPERIENCE_SWITCH, 0);
            updateKvIntSetting(values, KEY_CALL_ASSISTANT, 0);
            updateKvBooleanSetting(values, KEY_CALL_ASSISTANT_SETTING_MIC, false);
            updateKvBooleanSetting(values, KEY_CALL_ASSISTANT_SETTING_SPEAKER, false);
            updateSecureBooleanSetting(values, KEY_PREVENT_MISS_CALL, false);
            updateSecureBooleanSetting(values, KEY_PREVENT_HARASS_CALL, false);
            updateSecureBooleanSetting(values, KEY_NOT_DISTURB_CALL, false);
            updateSecureIntSetting(values, KEY_PREVENT_MISS_CALL_TIME, 0);
            updateSecureStringSetting(values, KEY_ALLOW_PREVENT_HARASS_CALL_TYPE, "");
            updateBooleanSetting(values, CALL_ASSISTANT_USE_AGREE, false);
            updateBooleanSetting(values, CALL_ASSISTANT_USE_AGREE_V2, false);
        }
        return Optional.of(callAssistantUri);
    }

    /**
     * Integer variant for SECURE_KV. A value that getAsInteger cannot convert is treated as absent
     * and replaced by defaultValue.
     */
    public static void updateSecureIntSetting(ContentValues values,
            String key, int defaultValue) {
        int value = Optional.ofNullable(values.getAsInteger(key)).orElse(defaultValue);
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.SECURE_KV;
        sharePre.set(key, value);
        reportEntity.successIncrement();
    }

    /**
     * Integer variant for APP_SHARE_PREFS_KV; the miss-call-time and switch keys use the SECURE_KV
     * variant above instead.
     */
    public static void updateKvIntSetting(ContentValues values,
            String key, int defaultValue) {
        int value = Optional.ofNullable(values.getAsInteger(key)).orElse(defaultValue);
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        sharePre.set(key, value);
        reportEntity.successIncrement();
    }

    /**
     * String variant for SECURE_KV. Any non-null string, including an empty one, is stored as
     * given; only a missing key falls back to defaultValue.
     */
    public static void updateSecureStringSetting(
            ContentValues values, String key, String defaultValue) {
        String value = Optional.ofNullable(values.getAsString(key)).orElse(defaultValue);
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.SECURE_KV;
        sharePre.set(key, value);
        reportEntity.successIncrement();
    }
}
