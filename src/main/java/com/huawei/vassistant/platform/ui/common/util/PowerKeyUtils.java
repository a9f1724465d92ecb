/*
 * Keeps the power-key and no-wakeup recommendation state and launches the related guide screens.
 * Confirmation marks and the tone-flow flag are booleans in the app shared-preferences store that
 * default to false. The key invoke way is a string in the secure store, set to "power" or "none"
 * here. isSupportAiKey gates the feature on ROM version, then on the wakeup action, then on the
 * product service. The start methods build explicit intents into the app's own package. Three of
 * them launch through AmsUtil.startActivitySafely, while the tone-select one catches
 * ActivityNotFoundException itself.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;

/**
 * PowerKeyUtils
 *
 */
public class PowerKeyUtils {
    public static final String TAG = "PowerKeyUtils";

    /**
     * Written by setKeyPressTypePower and compared by isPowerKeyInvoked.
     */
    public static final String KEYPRESS_TYPE_POWER = "power";
    private static final String KEYPRESS_TYPE_NONE = "none";
    /**
     * These three mark keys are only ever set to true here; nothing in this class clears them.
     */
    public static final String MARK_NOWAKEUP_CLOCK_RECOMMEND = "nowakeup_clock_recommend_dialog_confirm";
    public static final String MARK_POWERKEY_RECOMMEND = "power_key_recommend_dialog_confirm";
    public static final String MARK_VOICE_CALL_CONTROL_RECOMMEND = "voice_call_control_recommend_dialog_confirm";
    public static final String POWER_KEY_NEED_SHOW_TONE_FLOW = "power_key_need_show_tone_flow";
    /**
     * Secure setting key; a missing value or any value other than "power" makes isPowerKeyInvoked
     * return false.
     */
    public static final String SETTING_INVOKE_AI_KEY_WAY = "invoke_hivoice_keypress_type";

    /**
     * 无唤醒闹钟推荐弹窗确认状态存储
     */
    public static void markNoWakeupClockRecommendConfirmed() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(MARK_NOWAKEUP_CLOCK_RECOMMEND, true);
    }

    /**
     * 确认无唤醒拨打电话推荐，无唤醒场景支持状态为0时同时确认无唤醒闹钟推荐
     */
    public static void confirmNoWakeupRecommend() {
        // The voice-call mark is always set. The clock mark is set only when the support check
        // returns exactly 0; for a return of 1, only the voice-call mark is stored.
        PowerKeyUtils.markVoiceCallControlRecommendConfirmed();
        if (NoWakeupUtil.checkNoWakeupSceneSupport() == 0) {
            PowerKeyUtils.markNoWakeupClockRecommendConfirmed();
        }
    }

    /**
     * 是否已确认无唤醒闹钟推荐弹窗
     *
     * @return boolean
     */
    public static boolean isNoWakeupClockRecommendConfirmed() {
        // A fresh install with no stored value reports not confirmed.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getBoolean(MARK_NOWAKEUP_CLOCK_RECOMMEND, false);
    }

    /**
     * 电源键推荐弹窗确认状态存储
     */
    public static void markPowerKeyRecommendConfirmed() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .set(MARK_POWERKEY_RECOMMEND, true);
    }

    /**
     * 是否需要弹电源键推荐弹窗
     *
     * @return boolean
     */
    public static boolean shouldShowPowerKeyRecommend() {
        // Inverted read: returns true until markPowerKeyRecommendConfirmed has stored true.
        return !AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getBoolean(MARK_POWERKEY_RECOMMEND, false);
    }

    /**
     * 无唤醒拨打电话弹窗推荐确认存储
     */
    public static void markVoiceCallControlRecommendConfirmed() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .set(MARK_VOICE_CALL_CONTROL_RECOMMEND, true);
    }

    /**
     * 判断电源键呼起方式
     *
     * @return boolean
     */
    public static boolean isPowerKeyInvoked() {
        // getKeyPressType never returns null, so an unset value compares "" against "power" and
        // yields false.
        return TextUtils.equals(getKeyPressType(), KEYPRESS_TYPE_POWER);
    }

    /**
     * 快捷键呼起方式设置为无
     */
    public static void setKeyPressTypeNone() {
        // Storing "none" makes isPowerKeyInvoked false from then on.
        AppManager.BaseStorage.SECURE_KV.set(SETTING_INVOKE_AI_KEY_WAY, KEYPRESS_TYPE_NONE);
    }

    /**
     * 快捷键呼起方式设置为电源键
     */
    public static void setKeyPressTypePower() {
        AppManager.BaseStorage.SECURE_KV.set(SETTING_INVOKE_AI_KEY_WAY, KEYPRESS_TYPE_POWER);
    }

    /**
     * 设置是否需要展示电源键音色流程
     *
     * @param isNeedShow boolean
     */
    public static void setPowerKeyNeedShowToneFlow(boolean isNeedShow) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .set(POWER_KEY_NEED_SHOW_TONE_FLOW, isNeedShow);
    }

    /**
     * 获取是否需要展示电源键音色流程
     *
     * @return boolean
     */
    public static boolean isPowerKeyNeedShowToneFlow() {
        // Stays false until setPowerKeyNeedShowToneFlow stores true.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getBoolean(POWER_KEY_NEED_SHOW_TONE_FLOW, false);
    }

    /**
     * 从存储中获取按键呼起方式
     *
     * @return String
     */
    public static String getKeyPressType() {
        String type = AppManager.BaseStorage.SECURE_KV.getString(SETTING_INVOKE_AI_KEY_WAY);
        VaLog.verbose(TAG, "type = {}", type);
        // Null and empty both come back as "", so callers never see null.
        return TextUtils.isEmpty(type) ? "" : type;
    }

    /**
     * isSupportAiKey
     *
     * @return boolean
     */
    public static boolean isSupportAiKey() {
        VaLog.verbose(TAG, "isSupportAiKey");
        // Each check returns false early, so the product service is created and asked only when
        // the ROM check and the action check both pass.
        if (RomVersionUtil.isEmuiSdkBelow19()) {
            VaLog.error(TAG, "Need EMUI 9.1.0");
            return false;
        }
        // Checks through VaUtils with the wakeup action and the assistant package name; a failure
        // is only logged as a warning.
        if (!VaUtils.hasActionInSpecialActivity(
                "com.huawei.vassistant.action.ACTION_WAKEUP", "com.huawei.vassistant")) {
            VaLog.warn(TAG, "Setting is not support ai key");
            return false;
        }
        ProductService productService = VoiceRouter
                .createService(ProductService.class);
        // The product service's answer, queried with true, is the final result.
        return productService.isVoiceSupportPowerKey(true);
    }

    /**
     * startAiKeyConfigActivity
     *
     * @param context activity
     */
    public static void startAiKeyConfigActivity(Activity context) {
        VaLog.verbose(TAG, "startAiKeyConfigActivity");
        // Records the exit type before leaving for the settings screen.
        CommonOperationReport.setExitType("9");
        Intent intent = new Intent("com.huawei.vassistant.action.ACTION_WAKEUP");
        // The action and the explicit class together pin the launch to this app's own settings
        // activity.
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeySettingActivity");
        // Launches from the given Activity, so no NEW_TASK flag is needed, unlike the starters
        // below that use the application context.
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * 开启无唤醒闹钟推荐弹窗
     */
    public static void startNoWakeupClockRecommendActivity() {
        VaLog.verbose(TAG, "startNoWakeupClockRecommendActivity");
        // An application context is not an Activity, which is why FLAG_ACTIVITY_NEW_TASK is added
        // before starting.
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.activity.NoWakeupClockRecommendActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * 开启电源键推荐弹窗
     */
    public static void startPowerKeyRecommendActivity() {
        VaLog.verbose(TAG, "startPowerKeyRecommendActivity");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeyRecommendActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * 开启音色选择推荐弹窗
     */
    public static void startVoiceToneSelectRecommendActivity() {
        VaLog.verbose(TAG, "startVoiceToneSelectRecommendActivity");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.activity.ToneSelectRecommendActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This starter calls startActivity directly and handles only ActivityNotFoundException,
        // logging it instead of throwing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
        }
    }
}
