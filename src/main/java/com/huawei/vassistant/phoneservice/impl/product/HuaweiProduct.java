/*
 * Implements ProductService for the default case with fixed strings, ratios and system-property
 * reads, and falls back to caller-supplied defaults where a method takes one. It keeps no state,
 * and each method answers the same question as its counterpart in HonorProduct with this variant's
 * keys. ProductFactory uses it on any device that does not meet the "honor" and SDK S test,
 * including older SDKs where the manufacturer is "honor".
 */
package com.huawei.vassistant.phoneservice.impl.product;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phoneservice.R;

/**
 * HUAWEI product adapter
 *
 */
public class HuaweiProduct implements ProductService {
    @Override
    public String getHuaweiShareAction() {
        return "com.huawei.instantshare.action.START_SETTINGS";
    }

    @Override
    public int getSupportMode(int defaultValue) {
        // Reads a "ro.config." property. Such properties are read-only and set at build time, so
        // the result does not change while the device runs.
        return SystemPropertiesEx.getInt("ro.config.hw_vassistant_mode", defaultValue);
    }

    @Override
    public boolean isLite() {
        // A missing property gives false, not a caller default.
        return SystemPropertiesEx.getBoolean("hw_mc.hivoice.show_icon", false);
    }

    @Override
    public boolean isNovaProduct() {
        return SystemPropertiesEx.getBoolean("ro.config.hw_novaThemeSupport", false);
    }

    @Override
    public boolean isVoiceSupportPowerKey(boolean defaultValue) {
        return SystemPropertiesEx.getBoolean("ro.config.hw_power_voice_key", defaultValue);
    }

    @Override
    public String getOldClockIdExtraKey() {
        return "com.huawei.android.intent.extra.alarm.ALARMIDS";
    }

    @Override
    public String getNewClockIdExtraKey() {
        return "com.huawei.android.intent.extra.alarm.ALARMID";
    }

    @Override
    public String getBtDeviceType(String defaultValue) {
        // Returns defaultValue unchanged when the property is not set.
        return SystemPropertiesEx.get("sys.hw_bluetooth_device_type", defaultValue);
    }

    @Override
    public boolean isSupportHall() {
        // An absent property reads as 0, which means no hall support.
        int flag = SystemPropertiesEx.getInt("ro.config.hw_hall_prop", 0);
        // Tests only bit 0. For example, a value of 5 (binary 101) gives true and 4 gives false.
        return (flag & 1) != 0;
    }

    @Override
    public String getKeyGuardUri() {
        return "content://com.huawei.keyguard.LockState";
    }

    @Override
    public float getAspectRatioLandscape() {
        // The landscape value is greater than 1 and the portrait value below 1. Both are fixed per
        // product class and not read from the device.
        return 1.13f;
    }

    @Override
    public float getAspectRatioPortrait() {
        return 0.875f;
    }

    @Override
    public String getNotepadItemUri() {
        return "content://com.huawei.provider.NotePad.backup/note_items";
    }

    @Override
    public boolean isSupportCoordinator() {
        // A fixed true, so through ProductFactory coordinator support follows only from which
        // delegate was chosen.
        return true;
    }

    @Override
    public int getOptbValue(int defaultValue) {
        return SystemPropertiesEx.getInt("ro.config.hw_optb", defaultValue);
    }

    @Override
    public String getHandFreeBroadcastAction() {
        return "com.huawei.vdrive.action.HANDSFREE_STATE_CHANGED";
    }

    @Override
    public String getHandFreeBroadcastState() {
        return "com.huawei.vdrive.extra.HANDSFREE_STATE";
    }

    @Override
    public String getHandFreeBroadcastPermission() {
        return "com.huawei.vdrive.permission.HANDSFREE_STATE_CHANGED";
    }

    @Override
    public String getGestureRange(String defaultValue) {
        return SystemPropertiesEx.get("hw_mc.hiai.swing_gesture_ability", defaultValue);
    }

    @Override
    public String getClockMuteKey() {
        return "mute_alarm_to_huaweiassistant";
    }

    @Override
    public String getContactOneStepUri() {
        return "content://com.huawei.contacts.app/one_step_call/";
    }

    @Override
    public String getSkillShareLink(String skillName, String funcName, String calleUrl) {
        // A null or empty skillName uses the R10 template, with funcName and calleUrl as its two
        // format arguments.
        if (TextUtils.isEmpty(skillName)) {
            return AppConfig.getAppContext().getResources()
                    .getString(R.string.dialog_share_content_R10, funcName, calleUrl);
        }
        // Otherwise the r11 template also receives skillName as the third argument. The argument
        // order matches the HonorProduct variant.
        return AppConfig.getAppContext().getResources()
                .getString(R.string.dialog_share_content_r11, funcName, calleUrl, skillName);
    }

    @Override
    public int getForceDarkPolicy(int defaultValue) {
        return SystemPropertiesEx.getInt("persist.sys.hw.forcedark_policy", defaultValue);
    }
}
