/*
 * Applies power-key settings received in a clone: the key-press type goes to secure storage, and
 * the dialog-confirm flag is written both to the secondary shared store and to a clone preference.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.net.Uri;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import java.util.Optional;

class PowerKey {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(CloneProvider.CLONE_URI, "powerkey");

    public static final String[] COLUMNS = new String[]{"invoke_hivoice_keypress_type", "power_key_recommend_dialog_confirm"};

    public static final String TAG = CloneProvider.class.getSimpleName();

    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "PowerKey";
        }
    };

    public PowerKey() {}

    /**
     * Missing values fall back to an empty string and false. Each of the three writes adds one
     * success, so one call counts three before CONTENT_URI is returned.
     */
    public static Optional<Uri> updatePowerKeyConfig(ContentValues contentValues) {
        VaLog.sensitive(TAG, "updatePowerKeyConfig: {} ", contentValues);
        AppManager.BaseStorage.SECURE_KV.set("invoke_hivoice_keypress_type", Optional.ofNullable(contentValues.getAsString(
            "invoke_hivoice_keypress_type")).orElse(""));
        reportEntity.successIncrement();

        // The flag is looked up twice, once for each store, with the same false fallback.
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY;
        Optional<Boolean> ofNullable = Optional.ofNullable(contentValues.getAsBoolean("power_key_recommend_dialog_confirm"));
        Boolean bool = Boolean.FALSE;
        kv.set("power_key_recommend_dialog_confirm", ofNullable.orElse(bool));
        reportEntity.successIncrement();

        CloneProviderUtil.putBooleanPreference("power_key_recommend_dialog_confirm", Optional.ofNullable(contentValues.getAsBoolean(
            "power_key_recommend_dialog_confirm")).orElse(bool));
        reportEntity.successIncrement();
        return Optional.of(CONTENT_URI);
    }
}
