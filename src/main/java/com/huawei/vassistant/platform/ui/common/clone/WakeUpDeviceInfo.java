/*
 * Records one device's wakeup settings in the private SharedPreferences file
 * "clone_old_device_info" and carries them to another device during a clone. On the sending side,
 * saveOldDeviceInfo takes a snapshot and getOldDeviceInfoCursor exposes it as name/value rows,
 * while createWakeupCloneFile encrypts the enrollment audio files into a temporary directory with
 * the work key. On the receiving side, updateDeviceInfo takes one row per call and dispatches it
 * by name through deviceInfoConsumer to a save method that writes into the same preferences file.
 * restoreCloneDeviceInfo then applies the stored values, decrypts the received files and starts
 * UpdateService with a list of clone parameters. reportEntity counts each value that a save method
 * stores.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.AesEncrypt;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

class WakeUpDeviceInfo {
    /**
     * Authority of the clone content provider; deviceInfoUri under it is the value that
     * updateDeviceInfo returns once a row has been handled.
     */
    public static final Uri contentUri = Uri.parse("content://com.huawei.ziri.provider.clone");
    public static final Uri deviceInfoUri = Uri.withAppendedPath(contentUri, "device_info");
    /**
     * Two columns: the setting's key and its value. getOldDeviceInfoCursor builds its rows in this
     * layout, and updateDeviceInfo reads the same two keys back out of ContentValues.
     */
    public static final String[] projection = {
            "device_name",
            "device_value"};
    public static final String tag = WakeUpDeviceInfo.class.getSimpleName();
    /**
     * Shared static counter of values restored from clone rows; each save method increments it
     * after writing to the editor, except that the Optional-guarded flag savers skip it when no
     * integer value arrived.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "WakeUpDeviceInfo";
        }
    };
    /**
     * Maps the device_name of an incoming row to its handler; setDeviceInfo dispatches through it.
     * The 15 registered names are the same 15 row names that getOldDeviceInfoCursor emits, so
     * every row the sender produces has a handler here. Each name is also the preference key it is
     * stored under, except that "device_platform" and "is_harmony" are stored as booleans.
     */
    public static SwitchConsumer<Pair<ContentValues, SharedPreferences.Editor>>
            deviceInfoConsumer = new SwitchConsumer<Pair<ContentValues, SharedPreferences.Editor>>() {
        {
            register("device_product", WakeUpDeviceInfo::handleDeviceProduct);
            register("device_platform", WakeUpDeviceInfo::handlePlatform);
            register("harmony_version", WakeUpDeviceInfo::handleHarmonyVersion);
            register("is_harmony", WakeUpDeviceInfo::handleIsHarmony);
            register("engine_version", WakeUpDeviceInfo::handleEngineVersion);
            register("device_version", WakeUpDeviceInfo::handleDeviceVersion);
            register("original_device_product", WakeUpDeviceInfo::handleOriginalDeviceProduct);
            register("original_device_version", WakeUpDeviceInfo::handleOriginalDeviceVersion);
            register("wakeup_phrase", WakeUpDeviceInfo::handleWakeupPhrase);
            register("trigger_flag", WakeUpDeviceInfo::handleTriggerFlag);
            register("enroll_flag", WakeUpDeviceInfo::handleEnrollFlag);
            register("coordinate_switch_flag", WakeUpDeviceInfo::handleCoordinateSwitchFlag);
            register("original_soundtrigger_type", WakeUpDeviceInfo::handleSoundTriggerType);
            register("original_sensitivity", WakeUpDeviceInfo::handleSensitivity);
            register("original_response_words", WakeUpDeviceInfo::handleResponseWords);
        }
    };

    public WakeUpDeviceInfo() {
    }

    /**
     * getAsInteger yields null when device_value is missing or cannot be converted to an integer,
     * so in that case nothing is written and the counter is not incremented.
     */
    public static void saveCoordinateSwitchFlag(Pair<ContentValues, SharedPreferences.Editor> pair) {
        Optional.ofNullable(pair.first.getAsInteger("device_value"))
                .ifPresent(it -> putCoordinateSwitchFlag(pair, it));
    }

    /**
     * Only puts the value into the editor; setDeviceInfo commits it after dispatch returns.
     */
    public static void putCoordinateSwitchFlag(
            Pair<ContentValues, SharedPreferences.Editor> pair, Integer value) {
        pair.second.putInt("coordinate_switch_flag", value);
        reportEntity.successIncrement();
    }

    /**
     * The string is stored as received, with no empty check, and the counter increments in every
     * case.
     */
    public static void saveWakeupPhrase(Pair<ContentValues, SharedPreferences.Editor> pair) {
        String wakeUpPhrase = pair.first.getAsString("device_value");
        pair.second.putString("wakeup_phrase", wakeUpPhrase);
        reportEntity.successIncrement();
    }

    /**
     * Same null guard as saveCoordinateSwitchFlag: enroll_flag is written only when device_value
     * converts to an integer.
     */
    public static void saveEnrollFlag(Pair<ContentValues, SharedPreferences.Editor> pair) {
        Optional.ofNullable(pair.first.getAsInteger("device_value"))
                .ifPresent(it -> putEnrollFlag(pair, it));
    }

    public static void putEnrollFlag(
            Pair<ContentValues, SharedPreferences.Editor> pair, Integer value) {
        pair.second.putInt("enroll_flag", value);
        reportEntity.successIncrement();
    }

    /**
     * The product string is written without validation; restoreCloneDeviceInfo falls back to it
     * when no original product is stored.
     */
    public static void saveDeviceProduct(Pair<ContentValues, SharedPreferences.Editor> pair) {
        String deviceProduct = pair.first.getAsString("device_value");
        pair.second.putString("device_product", deviceProduct);
        reportEntity.successIncrement();
    }

    public static void saveDeviceVersion(Pair<ContentValues, SharedPreferences.Editor> pair) {
        String deviceVersion = pair.first.getAsString("device_value");
        pair.second.putString("device_version", deviceVersion);
        reportEntity.successIncrement();
    }

    public static void saveEngineVersion(Pair<ContentValues, SharedPreferences.Editor> pair) {
        // The Integer is unboxed directly into an int, so device_value must be present and numeric
        // for this handler.
        int engineVersion = pair.first.getAsInteger("device_value");
        pair.second.putInt("engine_version", engineVersion);
        reportEntity.successIncrement();
    }

    public static void saveIsHarmony(Pair<ContentValues, SharedPreferences.Editor> pair) {
        // getAsBoolean is unboxed directly, so device_value must be present and convertible to a
        // boolean.
        boolean isHarmony = pair.first.getAsBoolean("device_value");
        pair.second.putBoolean("is_harmony", isHarmony);
        reportEntity.successIncrement();
    }

    /**
     * The same direct unboxing as saveEngineVersion; device_value must be a number.
     */
    public static void saveHarmonyVersion(Pair<ContentValues, SharedPreferences.Editor> pair) {
        int harmonyVersion = pair.first.getAsInteger("device_value");
        pair.second.putInt("harmony_version", harmonyVersion);
        reportEntity.successIncrement();
    }

    public static void savePlatform(Pair<ContentValues, SharedPreferences.Editor> pair) {
        // Stored under the "device_platform" key as a boolean, matching the boolean row that
        // getOldDeviceInfoCursor emits for it.
        boolean isSupportClone = pair.first.getAsBoolean("device_value");
        pair.second.putBoolean("device_platform", isSupportClone);
        reportEntity.successIncrement();
    }

    /**
     * The "original" keys name the first device in a chain of clones; restoreCloneDeviceInfo
     * prefers them over device_product and device_version when they are not empty.
     */
    public static void saveOriginalDeviceProduct(Pair<ContentValues, SharedPreferences.Editor> pair) {
        String deviceProduct = pair.first.getAsString("device_value");
        pair.second.putString("original_device_product", deviceProduct);
        reportEntity.successIncrement();
    }

    public static void saveOriginalDeviceVersion(Pair<ContentValues, SharedPreferences.Editor> pair) {
        String deviceVersion = pair.first.getAsString("device_value");
        pair.second.putString("original_device_version", deviceVersion);
        reportEntity.successIncrement();
    }

    /**
     * add restore file path
     *
     * @param restoreInfo restoreInfo
     * @param restoreTarFilePathMap restoreTarFilePathMap
     */
    public static void addRestoreFilePaths(@NonNull Bundle restoreInfo,
        List<String> restoreTarFilePathMap) {
        // Each path is stored as both key and value, so the bundle works as a set of paths and
        // duplicates collapse to one entry. A null list leaves the bundle unchanged.
        VaLog.d(tag, "handle restore new phone tar file path");
        if (restoreTarFilePathMap == null) {
            VaLog.d(tag, "restoreTarFilePathMap is empty");
            return;
        }
        for (String restoreTarFilePath : restoreTarFilePathMap) {
            restoreInfo.putString(restoreTarFilePath, restoreTarFilePath);
        }
    }

    public static void saveOriginalSoundTriggerType(Pair<ContentValues, SharedPreferences.Editor> pair) {
        VaLog.log(tag, "handleSoundTriggerType begin:{}", pair.first);
        // Unboxed directly, so device_value must be numeric; getOldDeviceInfoCursor always
        // supplies a value, defaulting it to 1.
        int soundTriggerType = pair.first.getAsInteger("device_value");
        pair.second.putInt("original_soundtrigger_type", soundTriggerType);
        VaLog.d(tag, "handleSoundTriggerType:{}", soundTriggerType);
        reportEntity.successIncrement();
    }

    public static void saveOriginalResponseWords(Pair<ContentValues, SharedPreferences.Editor> pair) {
        VaLog.log(tag, "handleWakeupResponseWords begin:{}", pair.first);
        String responseWordsStr = pair.first.getAsString("device_value");
        // Inverse of joinResponseWords: the comma-joined string is split back into an
        // order-keeping set, so "hi,yes,hi" is stored as {hi, yes}. A null or empty string leaves
        // any stored set untouched, but the counter still increments.
        if (!TextUtils.isEmpty(responseWordsStr)) {
            Set<String> responseWords = Arrays.stream(responseWordsStr.split(","))
                .collect(Collectors.toCollection(LinkedHashSet::new));
            pair.second.putStringSet("original_response_words", responseWords);
            VaLog.log(tag, "handleWakeupResponseWords:{}", responseWords);
        }
        reportEntity.successIncrement();
    }
    
    public static void saveOriginalSensitivity(Pair<ContentValues, SharedPreferences.Editor> pair) {
        VaLog.log(tag, "handleWakeupSensitivity begin:{}", pair.first);
        // Unboxed directly; the sender fills this row with its current sensitivity when none was
        // stored, so it is normally present.
        int sensitivity = pair.first.getAsInteger("device_value");
        pair.second.putInt("original_sensitivity", sensitivity);
        VaLog.d(tag, "handleWakeupSensitivity:{}", sensitivity);
        reportEntity.successIncrement();
    }

    /**
     * Guarded like the other flag savers: trigger_flag is written only for an integer value.
     */
    public static void saveTriggerFlag(Pair<ContentValues, SharedPreferences.Editor> pair) {
        Optional.ofNullable(pair.first.getAsInteger("device_value"))
                .ifPresent(it -> putTriggerFlag(pair, it));
    }

    public static void putTriggerFlag(
            Pair<ContentValues, SharedPreferences.Editor> pair, Integer value) {
        pair.second.putInt("trigger_flag", value);
        reportEntity.successIncrement();
    }

    /**
     * First step of the conversion chain in restoreCloneDeviceInfo that turns the stored set into
     * the ArrayList that applyResponseWords takes.
     */
    public static String[] toStringArray(Set<String> responseWords) {
        return responseWords.toArray(new String[0]);
    }

    /**
     * Arrays.asList is fixed-size, so its contents are copied into a new ArrayList that can grow.
     */
    public static ArrayList<String> toArrayList(String[] stringArray) {
        return new ArrayList<>(Arrays.asList(stringArray));
    }

    /**
     * Caches the restored words first, then asks ResponseSoundUtil to start the generation service
     * for them.
     */
    public static void applyResponseWords(ArrayList<String> responseWords) {
        ResponseSoundUtil.cacheCloneResponseWords(responseWords);
        ResponseSoundUtil.startResponseGenerateService(
                AppConfig.getAppContext(), responseWords, true);
    }

    /**
     * 恢复设备信息
     *
     * @param destinationDeviceModel destination device model
     * @param destinationVersion destination version
     * @param decryptPath decrypt path
     * @param cloneAudioFileDir clone audio file dir
     */
    public static void restoreCloneDeviceInfo(String destinationDeviceModel, String destinationVersion,
            String decryptPath, String cloneAudioFileDir) {
        // Reads the same preferences file that setDeviceInfo wrote while the clone rows were
        // arriving.
        SharedPreferences oldDeviceInfo = AppConfig.getAppContext().getSharedPreferences(
                "clone_old_device_info", Context.MODE_PRIVATE);

        // 恢复聚耳回应语
        if (oldDeviceInfo.contains("original_response_words")) {
            // The default is a non-null empty set, so the Optional is present whenever the key
            // exists. Response words are restored before the path check below, so they are applied
            // even when file restoration is skipped.
            Optional.of(oldDeviceInfo.getStringSet("original_response_words", new LinkedHashSet<>()))
                    .map(WakeUpDeviceInfo::toStringArray)
                    .map(WakeUpDeviceInfo::toArrayList)
                    .ifPresent(WakeUpDeviceInfo::applyResponseWords);
        }

        // Without both paths, none of the trigger, coordinate or original-device values are
        // applied and UpdateService is not started.
        if (TextUtils.isEmpty(decryptPath) || TextUtils.isEmpty(cloneAudioFileDir)) {
            VaLog.log(tag, "reEnrollmentWithClone error");
            return;
        }

        // The old device's trigger switch goes straight into the secure key-value store; it
        // becomes 0 when the key was never received.
        int triggerOn = oldDeviceInfo.getInt("trigger_flag", 0);
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.SECURE_KV;
        secureKv.set("hw_soundtrigger_enabled", triggerOn);

        // enroll_flag is read here only for the log lines; it is not forwarded anywhere.
        int enrolled = oldDeviceInfo.getInt("enroll_flag", 0);
        VaLog.log(tag, "handleBackupRecoverComplete enrolled:{}, triggerOn:{}", enrolled, triggerOn);

        secureKv.set("key_switch_coordinate", oldDeviceInfo.getInt("coordinate_switch_flag", 0));

        // An empty original product means the sending device was not itself restored from a clone,
        // so its own product and version become the originals and are committed. Example: clone A
        // to B, then B to C. B stores A's product as original here, B's saveOldDeviceInfo carries
        // it forward, and C sees A as the source device.
        String firstCloneDeviceModel = oldDeviceInfo.getString("original_device_product", "");
        String version = oldDeviceInfo.getString("original_device_version", "");
        if (TextUtils.isEmpty(firstCloneDeviceModel)) {
            VaLog.log(tag, "handleBackupRecoverComplete firstCloneDeviceModel is null");
            firstCloneDeviceModel = oldDeviceInfo.getString("device_product", "");
            version = oldDeviceInfo.getString("device_version", "");
            oldDeviceInfo.edit()
                    .putString("original_device_product", firstCloneDeviceModel)
                    .putString("original_device_version", version)
                    .commit();
        }
        VaLog.log(tag, "handleBackupRecoverComplete enrolled:{}, triggerOn:{}, originalDeviceModel:{}, version:{}",
                enrolled, triggerOn, firstCloneDeviceModel, version);
        // Decryption has to finish before the service starts, because the clone_path entry points
        // at the directory the files are decrypted into.
        decryptCloneFiles(decryptPath, cloneAudioFileDir);
        // Parameters are passed as "key=value" strings; startUpdateService turns the list into a
        // String[] extra named "cloneInfo".
        ArrayList<String> cloneInfo =  new ArrayList<>();
        // add cloneInfo
        cloneInfo.add("clone=true");
        cloneInfo.add("clone_path=" + cloneAudioFileDir);
        cloneInfo.add("source_device=" + firstCloneDeviceModel);
        cloneInfo.add("source_version=" + version);
        cloneInfo.add("destination_device=" + destinationDeviceModel);
        cloneInfo.add("destination_version=" + destinationVersion);

        startUpdateService(cloneInfo, oldDeviceInfo);
        VaLog.log(tag, "handleBackupRecoverComplete UpdateService");
    }

    /**
     * getOldDeviceInfoCursor
     *
     * @return old device info cursor
     */
    public static Optional<Cursor> getOldDeviceInfoCursor() {
        // Builds the snapshot rows fresh on each call from the preferences file, in a fixed order
        // of 15 rows. The result is always a present Optional.
        SharedPreferences oldDeviceInfo = AppConfig.getAppContext().getSharedPreferences(
                "clone_old_device_info", Context.MODE_PRIVATE);

        // Defaults for keys never stored: "" for strings, 0 for ints, false for booleans, 1 for
        // the sound trigger type, and the current device's sensitivity for original_sensitivity.
        MatrixCursor matrixCursor = new MatrixCursor(projection);
        String oldDeviceProduct = oldDeviceInfo.getString("device_product", "");
        matrixCursor.addRow(new Object[]{"device_product", oldDeviceProduct});
        boolean isPlatformSupportClone = oldDeviceInfo.getBoolean("device_platform", false);
        matrixCursor.addRow(new Object[]{"device_platform", isPlatformSupportClone});
        int harmonyVersion = oldDeviceInfo.getInt("harmony_version", 0);
        matrixCursor.addRow(new Object[]{"harmony_version", harmonyVersion});
        boolean isHarmonyOSEnabled = oldDeviceInfo.getBoolean("is_harmony", false);
        matrixCursor.addRow(new Object[]{"is_harmony", isHarmonyOSEnabled});
        int engineVersion = oldDeviceInfo.getInt("engine_version", 0);
        matrixCursor.addRow(new Object[]{"engine_version", engineVersion});
        String deviceVersion = oldDeviceInfo.getString("device_version", "");
        matrixCursor.addRow(new Object[]{"device_version", deviceVersion});
        String wakeupPhrase = oldDeviceInfo.getString("wakeup_phrase", "");
        matrixCursor.addRow(new Object[]{"wakeup_phrase", wakeupPhrase});
        String originalDeviceProduct = oldDeviceInfo.getString("original_device_product", "");
        matrixCursor.addRow(new Object[]{"original_device_product", originalDeviceProduct});
        String originalDeviceVersion =
                oldDeviceInfo.getString("original_device_version", "");
        matrixCursor.addRow(new Object[]{"original_device_version", originalDeviceVersion});
        int triggerFlag = oldDeviceInfo.getInt("trigger_flag", 0);
        matrixCursor.addRow(new Object[]{"trigger_flag", triggerFlag});
        int enrollFlag = oldDeviceInfo.getInt("enroll_flag", 0);
        matrixCursor.addRow(new Object[]{"enroll_flag", enrollFlag});
        int coordinateSwitchFlag = oldDeviceInfo.getInt("coordinate_switch_flag", 0);
        matrixCursor.addRow(new Object[]{"coordinate_switch_flag", coordinateSwitchFlag});
        int soundTriggerType = oldDeviceInfo.getInt("original_soundtrigger_type", 1);
        matrixCursor.addRow(new Object[]{"original_soundtrigger_type", soundTriggerType});
        int sensitivity = oldDeviceInfo.getInt("original_sensitivity",
                WakeupConfig.getSensitivity(AppConfig.getAppContext()));
        matrixCursor.addRow(new Object[]{"original_sensitivity", sensitivity});
        Set<String> originalResponseWords =
                oldDeviceInfo.getStringSet("original_response_words", new LinkedHashSet<>());
        // The set is flattened to a comma-joined string; saveOriginalResponseWords on the
        // receiving side splits it again on commas.
        matrixCursor.addRow(new Object[]{"original_response_words", joinResponseWords(originalResponseWords)});
        VaLog.log(tag, "old wakeup Cursor name:{}", Arrays.toString(matrixCursor.getColumnNames()));
        // When VaLog.isDebug() is true, printing leaves the cursor on its first row; otherwise its
        // position is not touched.
        WakeUpDeviceInfo.MatrixCursorPrinter.printCursor(matrixCursor);
        return Optional.of(matrixCursor);
    }

    /**
     * Writes a cursor to the log as a pipe-separated table: a header row, a dash ruler, one line
     * per row and a row count.
     */
    public static class MatrixCursorPrinter {
        /**
         * Derived from the outer class's tag so that table lines can be filtered apart from the
         * other log lines.
         */
        public static final String cursorLogTag = WakeUpDeviceInfo.getTag() + "_Cursor";

        /**
         * A char array starts filled with '\0', and each of those is replaced by '-'. For example,
         * count 30 gives 30 dashes and count 0 gives "".
         */
        public static String repeatDash(int count) {
            return new String(new char[count]).replace('\0', '-');
        }

        /**
         * Chooses the getter from the column's reported type. Blobs are shown as a placeholder,
         * and any other type, including null cells, returns null, which printCursor prints as
         * "null".
         */
        public static Object readCellValue(MatrixCursor matrixCursor, int columnIndex) {
            switch (matrixCursor.getType(columnIndex)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    return matrixCursor.getInt(columnIndex);
                case Cursor.FIELD_TYPE_STRING:
                    return matrixCursor.getString(columnIndex);
                case Cursor.FIELD_TYPE_FLOAT:
                    return matrixCursor.getFloat(columnIndex);
                case Cursor.FIELD_TYPE_BLOB:
                    return "<BLOB>";
                default:
                    return null;
            }
        }

        public static void printCursor(MatrixCursor matrixCursor) {
            // The null check comes before the debug check, so a null cursor is reported even when
            // debug logging is off.
            if (matrixCursor == null) {
                VaLog.d(cursorLogTag, "Cursor is null");
                return;
            }
            if (!VaLog.isDebug()) {
                return;
            }

            // On an empty cursor, isAfterLast is already true after this move, so no data lines
            // are printed and the count is 0.
            matrixCursor.moveToFirst();

            String[] columnNames = matrixCursor.getColumnNames();

            StringBuilder headerBuilder = new StringBuilder("| ");
            for (String columnName : columnNames) {
                headerBuilder.append(columnName).append(" | ");
            }
            VaLog.log(cursorLogTag, headerBuilder.toString());

            // The ruler is 15 dashes per column; with the two projection columns that is 30
            // dashes.
            VaLog.log(cursorLogTag, repeatDash(columnNames.length * 15));

            matrixCursor.moveToFirst();
            while (!matrixCursor.isAfterLast()) {
                StringBuilder rowBuilder = new StringBuilder("| ");
                for (int i = 0; i < columnNames.length; i++) {
                    Object value = readCellValue(matrixCursor, i);
                    rowBuilder.append(value != null ? value.toString() : "null").append(" | ");
                }
                VaLog.log(cursorLogTag, rowBuilder.toString());
                matrixCursor.moveToNext();
            }
            VaLog.log(cursorLogTag, "Total rows: " + matrixCursor.getCount());
            // Rewinds after the loop, which stopped past the last row, so the caller reads the
            // cursor from its first row.
            matrixCursor.moveToFirst();
        }
    }

    /**
     * joinResponseWords
     *
     * @param responseWords response words
     * @return join response words
     */
    public static String joinResponseWords(Set<String> responseWords) {
        // Null and empty sets both give "", which saveOriginalResponseWords ignores on the
        // receiving side.
        if (responseWords == null || responseWords.isEmpty()) {
            return "";
        }
        return String.join(",", responseWords);
    }

    /**
     * Starts UpdateService by explicit component within the app's own package. The optional extras
     * are added only when their key was stored, so the service can tell a missing value from a
     * default one.
     */
    public static void startUpdateService(ArrayList<String> cloneInfo, SharedPreferences oldDeviceInfo) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AppConfig.getAppContext(),
                "com.huawei.vassistant.wakeup.service.UpdateService"));
        intent.putExtra("cloneInfo", cloneInfo.toArray(new String[cloneInfo.size()]));
        if (oldDeviceInfo.contains("wakeup_phrase")) {
            intent.putExtra("oldDeviceWakeupPhrase",
                    oldDeviceInfo.getString("wakeup_phrase", ""));
        }
        if (oldDeviceInfo.contains("original_soundtrigger_type")) {
            intent.putExtra("oldSoundtriggerType",
                    oldDeviceInfo.getInt("original_soundtrigger_type", 1));
        }
        // Sensitivity is not sent to the service; it is written straight into WakeupConfig before
        // the service starts. The fallback default is never used, because the key is known to
        // exist here.
        if (oldDeviceInfo.contains("original_sensitivity")) {
            WakeupConfig.setSensitivity(AppConfig.getAppContext(),
                    oldDeviceInfo.getInt("original_sensitivity",
                            WakeupConfig.getSensitivity(AppConfig.getAppContext())));
        }
        intent.setPackage(AppConfig.getAppContext().getPackageName());
        AmsUtil.startServiceSafely(AppConfig.getAppContext(), intent, WakeUpDeviceInfo.getTag());
    }

    /**
     * Runs on the sending device. It copies the current wakeup state into the preferences file
     * that getOldDeviceInfoCursor reads, and commits it before returning.
     */
    public static void saveOldDeviceInfo(WakeupCloneParam wakeupCloneParam, String wzEngineVersion) {
        SharedPreferences oldDeviceInfo = AppConfig.getAppContext().getSharedPreferences(
                "clone_old_device_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = oldDeviceInfo.edit();
        edit.putString("device_product", wakeupCloneParam.getProduct());
        edit.putInt("harmony_version", wakeupCloneParam.getHarmonyVersion());
        edit.putInt("engine_version", wakeupCloneParam.getEngineVersion());
        edit.putBoolean("device_platform", wakeupCloneParam.isPlatformSupportClone());
        edit.putBoolean("is_harmony", wakeupCloneParam.isHarmonyOsEnabled());
        edit.putString("device_version", wzEngineVersion);
        edit.putString("wakeup_phrase", WakeupSettings.getTriggerPhrase());
        // Original product and version are carried over unchanged from the file, so a device that
        // was itself cloned passes its first source device on to the next target.
        edit.putString("original_device_product",
                oldDeviceInfo.getString("original_device_product", ""));
        edit.putString("original_device_version",
                oldDeviceInfo.getString("original_device_version", ""));
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.SECURE_KV;
        int triggerOn = secureKv.getInt("hw_soundtrigger_enabled", 0);
        edit.putInt("trigger_flag", triggerOn);
        // The enroll flag comes from the app's primary share store, not the secure store that
        // holds the other switches.
        int enrolled = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getInt("oneshot_soundtrigger_enrolled", 0);
        edit.putInt("enroll_flag", enrolled);
        int coordinateSwitch = secureKv.getInt("key_switch_coordinate", 0);
        edit.putInt("coordinate_switch_flag", coordinateSwitch);

        int soundTriggerType = secureKv.getInt("hw_soundtrigger_type", 1);
        edit.putInt("original_soundtrigger_type", soundTriggerType);
        edit.putInt("original_sensitivity", WakeupConfig.getSensitivity(AppConfig.getAppContext()));

        // 保存聚耳回应语，只要开关打开，不管当前回应语是默认还是自定义，都要记录下来
        List<String> originalResponseWords = ResponseSoundUtil.getResponseSoundTexts(ResponseSoundUtil.getResponseSounds());
        // Removing the key when the switch is off or the list is empty makes the contains check in
        // restoreCloneDeviceInfo skip response-word restoration.
        if (VassistantConfig.isResponseSwitchOn() && !originalResponseWords.isEmpty()) {
            edit.putStringSet("original_response_words", new LinkedHashSet<>(originalResponseWords));
        } else {
            edit.remove("original_response_words");
        }

        // commit writes synchronously, so the snapshot is on disk by the time this method returns.
        edit.commit();
        VaLog.log(tag, "saveOldDeviceInfo old device, enrolled:{}, triggerOn:{}, soundTriggerType:{},"
                + " getTriggerPhrase:{}, coordinateSwitch:{}", enrolled, triggerOn,
                soundTriggerType, WakeupSettings.getTriggerPhrase(), coordinateSwitch);
    }

    /**
     * Each row gets its own editor and is committed at once. When no handler matches deviceName,
     * isProcessed is false, nothing is put into the editor, and the commit writes no change.
     */
    public static void setDeviceInfo(ContentValues values, String deviceName) {
        Pair<ContentValues, SharedPreferences.Editor> parameter =
                Pair.create(values, AppConfig.getAppContext().getSharedPreferences("clone_old_device_info",
                        Context.MODE_PRIVATE).edit());
        boolean isProcessed = deviceInfoConsumer.dispatch(deviceName, parameter);
        VaLog.log(tag, "setDeviceInfo isProcessed:{} | deviceName:{} | values:{}", isProcessed, deviceName, values);
        parameter.second.commit();
    }

    public static Optional<Uri> updateDeviceInfo(ContentValues values) {
        // Rows that are null or have no device_name are rejected with an empty Optional, and
        // nothing is stored.
        if (values == null || TextUtils.isEmpty(values.getAsString("device_name"))) {
            return Optional.empty();
        }
        String deviceName = values.getAsString("device_name");
        VaLog.log(tag, "updateDeviceInfo, deviceName={}", deviceName);
        setDeviceInfo(values, deviceName);
        return Optional.of(deviceInfoUri);
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Each handle method delegates to the matching save method; these are the targets registered
     * in deviceInfoConsumer.
     */
    public static void handleCoordinateSwitchFlag(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveCoordinateSwitchFlag(it);
    }

    public static void handleWakeupPhrase(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveWakeupPhrase(it);
    }

    public static void handleEnrollFlag(Pair<ContentValues, SharedPreferences.Editor>  it) {
        saveEnrollFlag(it);
    }

    public static void handleDeviceProduct(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveDeviceProduct(it);
    }

    public static void handleDeviceVersion(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveDeviceVersion(it);
    }

    public static void handleEngineVersion(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveEngineVersion(it);
    }

    public static void handleIsHarmony(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveIsHarmony(it);
    }

    public static void handleHarmonyVersion(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveHarmonyVersion(it);
    }

    public static void handlePlatform(Pair<ContentValues, SharedPreferences.Editor> it) {
        savePlatform(it);
    }

    public static void handleOriginalDeviceProduct(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveOriginalDeviceProduct(it);
    }

    public static void handleOriginalDeviceVersion(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveOriginalDeviceVersion(it);
    }

    public static void handleSoundTriggerType(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveOriginalSoundTriggerType(it);
    }

    public static void handleResponseWords(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveOriginalResponseWords(it);
    }

    public static void handleSensitivity(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveOriginalSensitivity(it);
    }

    public static void handleTriggerFlag(Pair<ContentValues, SharedPreferences.Editor> it) {
        saveTriggerFlag(it);
    }

    /**
     * Removes only the wakeup phrase, using apply, so the write happens asynchronously.
     */
    public static void clearWakeupPhrase() {
        SharedPreferences pref = AppConfig.getAppContext()
                .getSharedPreferences("clone_old_device_info", Context.MODE_PRIVATE);
        if (pref != null) {
            pref.edit().remove("wakeup_phrase").apply();
        }
    }

    /**
     * save clone file
     *
     * @param context context
     * @param tmpCloneAudioFileDir temp clone audio file dir
     * @param workKey workKey
     * @param mWakeFileList clone wake up file list
     * @param noSecurityLogEnable isNoSecurityLog
     * @return true save success
     */
    public static boolean copyCloneFiles(Context context, String tmpCloneAudioFileDir, String workKey,
                                              List<String> mWakeFileList, boolean noSecurityLogEnable) {
        // Each source path is mapped to a name relative to the temporary directory. If "/vpr"
        // occurs after position 0, the name keeps everything from "vpr" on, so "/d/vpr/a/b.dat"
        // becomes "vpr/a/b.dat". Otherwise only the part after the last '/' is kept, so "/d/c.pcm"
        // becomes "c.pcm". When neither is found, the name stays empty.
        for (int i = 0; i < mWakeFileList.size(); i++) {
            VaLog.log(tag, "ARG_BACKUP file:{}", mWakeFileList.get(i));
            int wakeUpFlag = 1;
            int cloneFileIndex = mWakeFileList.get(i).indexOf("/vpr");
            int cloneFileIndex1 = mWakeFileList.get(i).lastIndexOf("/");
            String cloneFileName = "";
            if (cloneFileIndex > 0) {
                cloneFileName = mWakeFileList.get(i).substring(cloneFileIndex + wakeUpFlag);
            } else {
                if (cloneFileIndex1 > 0) {
                    cloneFileName = mWakeFileList.get(i).substring(cloneFileIndex1 + wakeUpFlag);
                } else {
                    VaLog.log(tag, "cannot find clone file");
                }
            }
            String tmpDesCloneAudioFilePath = tmpCloneAudioFileDir + cloneFileName;
            if (noSecurityLogEnable) {
                tmpDesCloneAudioFilePath =
                        tmpCloneAudioFileDir + "enrollAudioBackup/" + cloneFileName;
            }
            VaLog.log(tag, "tmpCloneAudioFilePath:" + tmpCloneAudioFileDir);
            VaLog.log(tag, "tmpDesCloneAudioFilePath:" + tmpDesCloneAudioFilePath);
            // 老设备加密VPR 文件
            VaLog.log(tag, "ARG_BACKUP VPR file cloneFileName:{}", cloneFileName);
            // Parent directories are created per file, which also rebuilds the temporary directory
            // that createWakeupCloneFile deleted. The first failure returns false, and files
            // already encrypted before it stay in place.
            File file = new File(tmpDesCloneAudioFilePath).getParentFile();
            if (file == null || file.exists() || file.mkdirs()) {
                FileUtil.encryptFile(context, mWakeFileList.get(i), tmpDesCloneAudioFilePath, workKey, noSecurityLogEnable);
            } else {
                VaLog.i(tag, "create tmp parent dir fail");
                return false;
            }
        }
        return true;
    }

    /**
     * save clone file
     *
     * @param context context
     * @param tmpCloneAudioFileDir temp clone audio file dir
     * @param noSecurityLogEnable isNoSecurityLog
     * @return true save success
     */
    public static boolean createWakeupCloneFile(Context context, String tmpCloneAudioFileDir,
           boolean noSecurityLogEnable) {
        // Rejects the call when the context, directory or work key is missing, or when there are
        // no files to copy, before touching the file system.
        String workKey = AesEncrypt.getWorkKey(AppConfig.getAppContext());
        if (context == null || TextUtils.isEmpty(tmpCloneAudioFileDir)
                || TextUtils.isEmpty(workKey)) {
            VaLog.log(tag, "createWakeupCloneFile is empty");
            return false;
        }
        Optional<List<String>> cloneFileListOptional = WakeUpHuaweiEngineUtil.getCloneFileList(context);
        if (!cloneFileListOptional.isPresent() || cloneFileListOptional.get().isEmpty()) {
            VaLog.log(tag, "ARG_BACKUP file mWakeFileList empty");
            return false;
        }
        List<String> mWakeFileList = cloneFileListOptional.get();
        VaLog.log(tag, "ARG_BACKUP file mWakeFileList:{}", mWakeFileList.size());
        File cloneAudioFile = new File(tmpCloneAudioFileDir);

        // An existing directory is deleted to drop stale files, and copyCloneFiles recreates the
        // directories it needs. A missing directory is created here, and failing to create it
        // aborts the backup.
        if (cloneAudioFile.exists()) {
            if (!FileUtil.deleteRecursively(cloneAudioFile)) {
                VaLog.i(tag, "clear tmp dir fail");
                return false;
            }
        } else {
            if (!cloneAudioFile.mkdirs()) {
                VaLog.i(tag, "create tmp dir fail");
                return false;
            }
        }
        return copyCloneFiles(context, tmpCloneAudioFileDir, workKey, mWakeFileList, noSecurityLogEnable);
    }

    /**
     * decryptCloneFiles
     *
     * @param decryptPath decryptPath
     * @param cloneDestination cloneDestination
     */
    public static void decryptCloneFiles(String decryptPath, String cloneDestination) {
        // Undoes copyCloneFiles on the receiving device. Each file found under decryptPath is
        // decrypted with the work key into cloneDestination, which, like the copy directory, must
        // end with a separator.
        VaLog.log(tag, "decyptCloneFileNewDevices");
        String workKey = AesEncrypt.getWorkKey(AppConfig.getAppContext());
        if (TextUtils.isEmpty(decryptPath) || TextUtils.isEmpty(cloneDestination)
                || TextUtils.isEmpty(workKey)) {
            VaLog.log(tag, "decyptCloneFileNewDevice error");
            return;
        }
        List<File> cloneFiles = com.huawei.vassistant.base.util.FileUtil.listFilesRecursive(decryptPath);
        for (File file : cloneFiles) {
            String decyptCloneFilePath = null;
            try {
                // A path that cannot be resolved stays null and is skipped by the empty check
                // below.
                decyptCloneFilePath = file.getCanonicalPath();
            } catch (IOException e) {
                VaLog.error(tag, "decyptCloneFileNewDevices IOException");
            }
            if (TextUtils.isEmpty(decyptCloneFilePath)) {
                continue;
            }
            // A path containing "/vpr" after position 0 keeps its "vpr/..." part, so
            // ".../vpr/a.dat" becomes cloneDestination + "vpr/a.dat". Otherwise the file goes
            // under "enrollAudioBackup", so ".../c.pcm" becomes cloneDestination +
            // "enrollAudioBackup/c.pcm". If neither is found, the target path stays empty.
            int cloneFileIndex = decyptCloneFilePath.indexOf("/vpr");
            int cloneFileIndex1 = decyptCloneFilePath.lastIndexOf("/");
            int wakeUpFlag = 1;
            String tmpDesCloneAudioFilePath = "";
            if (cloneFileIndex > 0) {
                tmpDesCloneAudioFilePath =
                        cloneDestination + decyptCloneFilePath.substring(cloneFileIndex + wakeUpFlag);
            } else {
                if (cloneFileIndex1 > 0) {
                    tmpDesCloneAudioFilePath =
                            cloneDestination + "enrollAudioBackup" + decyptCloneFilePath.substring(cloneFileIndex1);
                } else {
                    VaLog.log(tag, "cannot find clone file");
                }
            }
            VaLog.log(tag, "decyptCloneFileNewDevices tmpDesCloneAudioFilePath: {}",
                    tmpDesCloneAudioFilePath);
            File descFile = new File(tmpDesCloneAudioFilePath);
            File parentFile = descFile.getParentFile();
            // A directory that cannot be created is only logged, and the loop moves on to the next
            // file.
            if (parentFile == null || parentFile.exists() || parentFile.mkdirs()) {
                FileUtil.decryptFileToPath(file, tmpDesCloneAudioFilePath, workKey);
            } else {
                VaLog.log(tag, "create dir fail");
            }
        }
        // The source directory is deleted once the loop ends, including any files that were
        // skipped or failed to decrypt.
        com.huawei.vassistant.base.util.FileUtil.deleteFileOrDirectory(decryptPath);
    }
}
