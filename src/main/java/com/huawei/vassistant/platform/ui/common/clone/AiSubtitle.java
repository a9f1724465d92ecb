/*
 * Exports and restores AI subtitle preferences kept in the app's default SharedPreferences.
 * readAiSubtitleSetting turns the stored values into a two-column cursor, with one name/value row
 * per setting. updateAiSubtitleSetting takes one such name/value pair per call, writes it through
 * an Editor and commits. The put helpers each write one key and bump the shared reportEntity, so
 * its count follows the values actually written rather than the values requested.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;

import java.util.Optional;

/**
 * Holds no instance state; all methods are static and share only reportEntity and the default
 * preferences file.
 */
class AiSubtitle {
    private static final String KEY_AUDIO_SOURCE_IDX = "audio_source_idx";

    private static final String KEY_DST_LANG_IDX = "dst_lang_idx";

    private static final String KEY_FONT_SIZE = "fontSizeIdx";

    private static final String KEY_FONT_SIZE_V2 = "fontSizeIdx_v2";

    private static final String KEY_IS_ALLOW_CALLING_MODE = "key_is_allow_calling_mode";

    private static final String KEY_QUICK_REPLY = "quickReply";

    private static final String KEY_SRC_LANG_IDX = "src_lang_idx";

    private static final String KEY_SRC_LANG_IDX_UI = "src_lang_idx_ui";

    private static final String AI_SUBTITLE_VALUE = "ai_subtitle_value";

    private static final String AI_SUBTITLE_NAME = "ai_subtitle_name";

    public static final Uri aiSubtitleUri = Uri.withAppendedPath(CloneProvider.CLONE_URI, "ai_subtitle");

    /**
     * Every cursor row is a (preference key, value) pair, and updateAiSubtitleSetting reads the
     * same two column names from its ContentValues.
     */
    public static final String[] aiSubtitleColumns = {AI_SUBTITLE_NAME, AI_SUBTITLE_VALUE};

    /**
     * Each successful put calls successIncrement once; the type string labels this group of
     * settings.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "AiSubtitle";
        }
    };

    public AiSubtitle() {
    }

    /**
     * One legacy index fills both font keys yet counts as a single success, e.g. 2 stores
     * fontSizeIdx=2 and fontSizeIdx_v2=3. value is unboxed, so it must be non-null; the only
     * caller filters nulls through Optional.
     */
    public static void setFontSizeIdx(Editor editor, Integer value) {
        editor.putInt(KEY_FONT_SIZE, value);
        // The v2 index is the legacy index shifted by one.
        editor.putInt(KEY_FONT_SIZE_V2, value + 1);
        reportEntity.successIncrement();
    }

    /**
     * The put helpers only stage the change on the editor; nothing is persisted until the caller
     * commits.
     */
    public static void putBooleanValue(Editor editor, String name, Boolean value) {
        editor.putBoolean(name, value);
        reportEntity.successIncrement();
    }

    public static void putIntValue(Editor editor, String name, Integer value) {
        editor.putInt(name, value);
        reportEntity.successIncrement();
    }

    public static void putStringValue(Editor editor, String name, String value) {
        editor.putString(name, value);
        reportEntity.successIncrement();
    }

    /**
     * Builds seven rows. Keys that were never written fall back to 0, false or an empty string, so
     * the row count does not depend on what is stored. Only one font-size row is emitted:
     * fontSizeIdx_v2 when that key exists, otherwise the legacy fontSizeIdx, so the receiver must
     * accept either name.
     */
    public static Optional<Cursor> readAiSubtitleSetting() {
        VaLog.info("AiSubtitle", "readAiSubtitleSetting:");
        SharedPreferences shareInstance = PreferenceManager.getDefaultSharedPreferences(
            AppConfig.getAppContext());
        MatrixCursor matrixCursor = new MatrixCursor(aiSubtitleColumns);
        matrixCursor.addRow(new Object[] {KEY_AUDIO_SOURCE_IDX,
            shareInstance.getInt(KEY_AUDIO_SOURCE_IDX, 0)});
        if (shareInstance.contains(KEY_FONT_SIZE_V2)) {
            matrixCursor.addRow(new Object[] {KEY_FONT_SIZE_V2,
                shareInstance.getInt(KEY_FONT_SIZE_V2, 0)});
        } else {
            matrixCursor.addRow(new Object[] {KEY_FONT_SIZE,
                shareInstance.getInt(KEY_FONT_SIZE, 0)});
        }
        matrixCursor.addRow(new Object[] {KEY_SRC_LANG_IDX,
            shareInstance.getInt(KEY_SRC_LANG_IDX, 0)});
        matrixCursor.addRow(new Object[] {KEY_SRC_LANG_IDX_UI,
                shareInstance.getInt(KEY_SRC_LANG_IDX_UI, 0)});
        matrixCursor.addRow(new Object[] {KEY_DST_LANG_IDX,
            shareInstance.getInt(KEY_DST_LANG_IDX, 0)});
        matrixCursor.addRow(new Object[] {KEY_IS_ALLOW_CALLING_MODE,
            shareInstance.getBoolean(KEY_IS_ALLOW_CALLING_MODE, false)});
        matrixCursor.addRow(new Object[] {KEY_QUICK_REPLY,
            shareInstance.getString(KEY_QUICK_REPLY, "")});
        return Optional.of(matrixCursor);
    }

    /**
     * Null values or an empty name return an empty Optional without touching preferences. An
     * unknown name, or a value that is absent or cannot be converted, still commits an unchanged
     * editor and returns aiSubtitleUri.
     */
    public static Optional<Uri> updateAiSubtitleSetting(ContentValues values) {
        if (values == null || TextUtils.isEmpty(values.getAsString(AI_SUBTITLE_NAME))) {
            VaLog.info("AiSubtitle", "updateAiSubtitleSetting value is empty");
            return Optional.empty();
        }
        VaLog.info("AiSubtitle", "updateAiSubtitleSetting");
        String aiSubtitleName = values.getAsString(AI_SUBTITLE_NAME);
        Editor editor = PreferenceManager.getDefaultSharedPreferences(
            AppConfig.getAppContext()).edit();
        // A legacy fontSizeIdx restore sets both font keys through setFontSizeIdx, while a
        // fontSizeIdx_v2 restore writes only the v2 key.
        switch (aiSubtitleName) {
            case KEY_FONT_SIZE:
                VaLog.info("AiSubtitle", "updateAiSubtitleSetting KEY_FONT_SIZE start");
                Optional.ofNullable(values.getAsInteger(AI_SUBTITLE_VALUE)).ifPresent(
                    fontSizeIdx -> setFontSizeIdx(editor, fontSizeIdx));
                break;
            case KEY_FONT_SIZE_V2:
                VaLog.info("AiSubtitle", "updateAiSubtitleSetting KEY_FONT_SIZE_V2 start ");
                updateIntValue(values, editor, KEY_FONT_SIZE_V2);
                break;
            case KEY_IS_ALLOW_CALLING_MODE:
                updateBooleanValue(values, editor, KEY_IS_ALLOW_CALLING_MODE);
                break;
            case KEY_AUDIO_SOURCE_IDX:
                updateIntValue(values, editor, KEY_AUDIO_SOURCE_IDX);
                break;
            case KEY_SRC_LANG_IDX:
                updateIntValue(values, editor, KEY_SRC_LANG_IDX);
                break;
            case KEY_SRC_LANG_IDX_UI:
                updateIntValue(values, editor, KEY_SRC_LANG_IDX_UI);
                break;
            case KEY_DST_LANG_IDX:
                updateIntValue(values, editor, KEY_DST_LANG_IDX);
                break;
            case KEY_QUICK_REPLY:
                updateStringValue(values, editor, KEY_QUICK_REPLY);
                break;
            default:
                VaLog.info("AiSubtitle", "unknown ai subtitle name:{}", aiSubtitleName);
                break;
        }
        // commit completes the write before returning, so the preference is stored before the URI
        // goes back; its boolean result is ignored.
        editor.commit();
        VaLog.info("AiSubtitle", "updateAiSubtitleSetting end");
        return Optional.of(aiSubtitleUri);
    }

    /**
     * The three update helpers read AI_SUBTITLE_VALUE with the matching typed getter and write
     * under tag only when the result is non-null, so a missing or unconvertible value leaves the
     * key unchanged and is not counted.
     */
    public static void updateBooleanValue(
            ContentValues contentValues, Editor editor, String tag) {
        VaLog.info("AiSubtitle", "updateAiSubtitleSetting updateBooleanValue start");
        Optional.ofNullable(contentValues.getAsBoolean(AI_SUBTITLE_VALUE)).ifPresent(value ->
                putBooleanValue(editor, tag, value));
    }

    public static void updateIntValue(
            ContentValues contentValues, Editor editor, String tag) {
        Optional.ofNullable(contentValues.getAsInteger(AI_SUBTITLE_VALUE)).ifPresent(value ->
                putIntValue(editor, tag, value));
    }

    public static void updateStringValue(
            ContentValues contentValues, Editor editor, String tag) {
        VaLog.info("AiSubtitle", "updateAiSubtitleSetting updateStringValue start");
        Optional.ofNullable(contentValues.getAsString(AI_SUBTITLE_VALUE)).ifPresent(value ->
                putStringValue(editor, tag, value));
    }
}
