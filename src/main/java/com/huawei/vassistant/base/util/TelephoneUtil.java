/*
 * Answers telephony capability questions. Voice and SMS support come from framework bool resources
 * looked up by name, and incoming call control comes from the audio manager's asr_enable
 * parameter.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;

/**
 * 通话工具类
 */
public class TelephoneUtil {
    private static final String TAG = "PhoneUtil";

    public static boolean getBoolResource(Context context, String name, String defPackage, String fallbackPackage) {
        // The resource is looked up first in defPackage, then in fallbackPackage. The answer is
        // true when the resource exists in neither package or when the lookup throws. Example:
        // config_voice_capable found only under android with value false returns false; found in
        // neither returns true.
        try {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(name, "bool", defPackage);
            if (identifier > 0) {
                return resources.getBoolean(identifier);
            }
            int identifier2 = resources.getIdentifier(name, "bool", fallbackPackage);
            return identifier2 <= 0 || resources.getBoolean(identifier2);
        } catch (Resources.NotFoundException e) {
            VaLog.error(TAG, "getIdentifier Exception: {}", name);
            return true;
        }
    }

    /**
     * 判断手机是否不支持语音
     *
     * @return true 不支持; false 支持
     */
    public static boolean isNotVoiceCapable() {
        return !isVoiceCapable(AppConfig.getAppContext());
    }

    /**
     * 判断手机是否支持语音功能
     *
     * @param context context
     * @return true 支持; false 不支持
     */
    public static boolean isVoiceCapable(Context context) {
        return getBoolResource(context, "config_voice_capable", "com.android.internal", "android");
    }

    /**
     * 判断手机是否支持发送短信功能
     *
     * @param context context
     * @return true: 支持; false: 不支持
     */
    public static boolean isSmsCapable(Context context) {
        return getBoolResource(context, "config_sms_capable", "com.android.internal", "android");
    }

    /**
     * 判断手机是否既不支持语音也不支持发送短信功能
     *
     * @return boolean
     */
    public static boolean isNotVoiceNorSmsCapable() {
        Context context = AppConfig.getAppContext();
        // True only when both capability lookups give false.
        return !isVoiceCapable(context) && !isSmsCapable(context);
    }

    /**
     * 判断系统是否支持来电控制功能
     *
     * @return true: 支持; false: 不支持
     */
    public static boolean isSupportIncomingCallControl() {
        VaLog.debug(TAG, "isSupportIncomingCallControl()");
        Context context = AppConfig.getAppContext();
        Object audioObj = context.getSystemService(Context.AUDIO_SERVICE);
        // Yields false when the audio service is not an AudioManager. Otherwise the parameter
        // string decides: exactly "1" gives true, while "0", any other text or null gives false.
        return ClassUtil.castNonNullToOptional(audioObj, AudioManager.class).map(TelephoneUtil::getAsrEnableParam)
                .map(TelephoneUtil::toBooleanFlag).orElse(false);
    }

    public static String getAsrEnableParam(AudioManager audioMgr) {
        return audioMgr.getParameters("asr_enable");
    }

    public static Boolean toBooleanFlag(String paramsVal) {
        return "1".equals(paramsVal);
    }
}
