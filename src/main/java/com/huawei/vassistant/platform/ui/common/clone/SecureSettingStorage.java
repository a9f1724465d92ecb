/*
 * Exposes the single "hn_freewakeup_enabled" secure setting to clone transfer. For export,
 * buildSettingCursor reads the setting from the secure key-value store into a one-row cursor. For
 * import, updateSecureSetting logs the incoming values, writes them back through
 * writeSecureSetting and answers with the fixed secureSettingUri. Each successful write is counted
 * on the shared reportEntity.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;

import java.util.Optional;

class SecureSettingStorage {
    public static final Uri secureSettingUri = Uri.withAppendedPath(CloneProvider.CLONE_URI, "secure_setting");

    /**
     * Column names of the exported cursor; buildSettingCursor adds exactly one value per row, so
     * its row array must stay in step with this list.
     */
    public static final String[] secureSettingColumns = new String[] {"hn_freewakeup_enabled"};

    /**
     * Shared success counter for this storage; its type string labels it in clone reports.
     */
    public static CloneReportEntity reportEntity =
            new CloneReportEntity() {
                @Override
                public String getReportEntityType() {
                    return "SecureSettingStorage";
                }
            };

    public SecureSettingStorage() {}

    public static int getIntSetting(String key, int defaultValue) {
        return AppManager.BaseStorage.SECURE_KV.getInt(key, defaultValue);
    }

    public static MatrixCursor buildSettingCursor() {
        MatrixCursor matrixCursor = new MatrixCursor(SecureSettingStorage.secureSettingColumns);
        // A setting that was never stored is exported as 0.
        matrixCursor.addRow(
                new Object[] {getIntSetting("hn_freewakeup_enabled", 0)});
        return matrixCursor;
    }

    public static void writeSecureSetting(ContentValues v) {
        // On devices without free wakeup support the import is dropped silently and nothing is
        // counted.
        if (!WakeupSettings.isFreeWakeupSupported()) {
            return;
        }
        // getAsInteger gives null for a missing or unconvertible value, so an incoming row without
        // this column stores 0.
        int freeWakeup =
                Optional.ofNullable(v.getAsInteger("hn_freewakeup_enabled"))
                        .orElse(0);
        AppManager.BaseStorage.SECURE_KV.set("hn_freewakeup_enabled", freeWakeup);
        reportEntity.successIncrement();
    }

    public static Optional<Uri> updateSecureSetting(ContentValues values) {
        VaLog.log("SecureSettingStorage", "updateSecure: {}", values);
        writeSecureSetting(values);
        // The same uri is returned whether or not the write happened.
        return Optional.of(secureSettingUri);
    }
}
