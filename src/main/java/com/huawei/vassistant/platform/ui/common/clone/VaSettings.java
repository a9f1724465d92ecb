/*
 * Seeds default values for the assistant settings that clone transfers, then hands out the content
 * uri under which they are cloned. buildCloneSettingsUri writes each default through
 * putDefaultBoolean or putDefaultString. Both helpers write only when the app shared-preferences
 * store has no non-empty string for the key, so values that are already present are kept. Repeated
 * calls therefore leave earlier values alone.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;

class VaSettings {
    public static final Uri zirUri = Uri.parse("content://com.huawei.ziri");

    /**
     * zirUri with the path segment service_clone appended; buildCloneSettingsUri returns its
     * string form.
     */
    public static final Uri serviceCloneUri = Uri.withAppendedPath(zirUri, "service_clone");

    public VaSettings() {}

    /**
     * 构建需要克隆的所有配置
     *
     * @return 需要克隆的配置地址
     */
    public static String buildCloneSettingsUri() {
        putDefaultBoolean("continue_dialog_switch", true);
        putDefaultBoolean("incoming_call_voice_control_switch", false);
        putDefaultBoolean("incoming_call_voice_control_switch_tips", false);
        putDefaultBoolean("incoming_call_voice_broadcast_switch", false);
        putDefaultBoolean("lock_screen_dial_call_switch", true);
        putDefaultBoolean("drive_mode_bt_auto_enter_switch", true);
        putDefaultBoolean("quick_calling_vpr_mode_switch", true);
        putDefaultBoolean("wire_control_wakeup_switch", false);
        putDefaultBoolean("Volume.up_used", false);
        putDefaultBoolean("Volume.down_used", false);
        putDefaultBoolean("BrightnessChange.up_used", false);
        putDefaultBoolean("BrightnessChange.down_used", false);
        putDefaultBoolean("noDisturb.on_used", false);
        putDefaultBoolean("smart_call_switch", false);
        putDefaultBoolean("key_bluetooth_wakeup_switch", true);
        putDefaultString("speechAccent", "mandarin");
        putDefaultBoolean("meetime_priority_switch", false);
        // These two switches are seeded with true only when FeatureCustUtil.propertyEnabled is
        // false; otherwise they are not touched here.
        if (!FeatureCustUtil.propertyEnabled) {
            putDefaultBoolean("user_characteristics_switch", true);
            putDefaultBoolean("ad_recommend_switch", true);
        }
        return serviceCloneUri.toString();
    }

    public static void putDefaultString(String key, String value) {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        // Presence is tested by reading the key as a string: if speechAccent already holds another
        // accent, it stays and "mandarin" is not written.
        if (TextUtils.isEmpty(kv.getString(key))) {
            kv.set(key, value);
        }
    }

    public static void putDefaultBoolean(String key, boolean value) {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        // Same presence test as putDefaultString: the boolean default is written only when reading
        // the key as a string gives null or an empty value.
        if (TextUtils.isEmpty(kv.getString(key))) {
            kv.set(key, value);
        }
    }
}
