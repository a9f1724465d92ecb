/*
 * Decides whether the user has agreed to the privacy terms and whether they must agree again, and
 * also holds the child-mode, voice-use-agreement and user-experience switches. As in
 * PrivacyBaseUtil, FeatureCustUtil.propertyEnabled picks the storage: secureKv with string flags
 * when set, appShareKvPrimary or appShareKvSecondary when clear. canPrivacyPass combines
 * isPrivacyAgreed with needReAgree, which compares the stored version from
 * PrivacyBaseUtil.getPrivacyBranch with getPrivacyVersion; the Directly variants follow the same
 * path using the getXxxDirectly reads. In secure-store mode, agreement needs the overall fusion
 * privacy switch on and, unless the check is skipped, voice privacy not stopped.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

/**
 * 隐私协议相关的辅助方法
 */
public class PrivacyHelper {
    private static final String TAG = "PrivacyHelper";

    /**
     * This is the current version only when propertyEnabled is true; otherwise getPrivacyVersion
     * returns "17". needReAgree treats any stored version lower than it as outdated.
     */
    public static final int privacyVersion = FeatureCustUtil.isXiaoyiApp ? 11 : 10;

    /**
     * 获取用户是否已同意隐私协议
     *
     * @return true:隐私协议已同意;false:隐私协议未同意
     */
    public static boolean isPrivacyAgreed() {
        return checkPrivacyAgreed(true);
    }

    public static boolean isPrivacyAgreedStrict(int vassistantVersionCode) {
        return checkPrivacyAgreed(false);
    }

    /**
     * With shouldCheckVoicePrivacyStopped false, the voice-privacy check is skipped and agreement
     * rests only on isFusionPrivacyOn. For example, fusion privacy "true" with the HiVoice flag
     * "false" gives false from isPrivacyAgreed but true from isPrivacyAgreedStrict.
     */
    public static boolean checkPrivacyAgreed(boolean shouldCheckVoicePrivacyStopped) {
        boolean isPrivacyAgreed;
        if (FeatureCustUtil.propertyEnabled) {
            boolean isFusionPrivacyOn = isFusionPrivacyOn();
            boolean isStopAiVoice = shouldCheckVoicePrivacyStopped && isVoicePrivacyStopped(false);
            isPrivacyAgreed = isFusionPrivacyOn && !isStopAiVoice;
            VaLog.debug(TAG, "FusionPrivacy: {}, StopAiVoice:{}", isFusionPrivacyOn, isStopAiVoice);
        } else {
            // Shared-store mode has no voice-privacy check; only the app_privacy_agree boolean
            // counts, and it defaults to false.
            isPrivacyAgreed = AppManager.BaseStorage.appShareKvSecondary
                    .getBoolean("app_privacy_agree", false);
            VaLog.debug(TAG, "isPrivacyAgreed : {}", isPrivacyAgreed);
        }
        return isPrivacyAgreed;
    }

    /**
     * 获取用户隐私协议
     * 该接口直接获取设置值，不使用缓存。
     *
     * @return 用户是否同意隐私协议
     */
    public static boolean isPrivacyAgreedDirectly() {
        boolean isAgree = false;
        if (FeatureCustUtil.propertyEnabled) {
            boolean isOn = isFusionPrivacyOn();
            // Voice privacy is always checked here, in direct mode, so this matches
            // isPrivacyAgreed rather than isPrivacyAgreedStrict.
            boolean isStopAiVoice = isVoicePrivacyStopped(true);
            isAgree = isOn && !isStopAiVoice;
            VaLog.debug(TAG, "FusionPrivacy:{}, StopAiVoice(Directly):{}", isOn, isStopAiVoice);
        } else {
            isAgree = AppManager.BaseStorage.appShareKvSecondary
                    .getBooleanDirectly("app_privacy_agree", false);
            VaLog.debug(TAG, "isPrivacyAgreed : {}", isAgree);
        }
        return isAgree;
    }

    /**
     * 获取用户体验改进计划是否已经开启
     *
     * @return 是否开启用户体验改进计划
     */
    public static boolean isUserExperiencePlanEnabled() {
        return isUserExperiencePlanOn();
    }

    /**
     * 设置语音助手儿童模式已改变,未被处理缓存命令
     *
     * @param cmd 当前儿童模式改变处理缓存命令
     */
    public static void setChildModeChangeCache(String cmd) {
        // The two modes use different keys, so a command cached in one mode is not visible to
        // getChildModeChangeCache in the other.
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_child_mode_change_cache", cmd);
        } else {
            AppManager.BaseStorage.appShareKvPrimary.set("child_mode_change_cache", cmd);
        }
    }

    /**
     * 获取语音助手儿童模式已改变,未被处理缓存命令
     *
     * @return 当前儿童模式改变处理缓存命令
     */
    public static String getChildModeChangeCache() {
        if (FeatureCustUtil.propertyEnabled) {
            return AppManager.BaseStorage
                    .secureKv
                    .getString("fusion_child_mode_change_cache", "");
        } else {
            return AppManager.BaseStorage
                    .appShareKvPrimary
                    .getStringDirectly("child_mode_change_cache", "");
        }
    }

    /**
     * 获取语音助手儿童模式开关
     *
     * @return 是否开启语音助手儿童模式
     */
    public static boolean isChildModeOn() {
        if (FeatureCustUtil.propertyEnabled) {
            return AppManager.BaseStorage.secureKv.getBoolean("fusion_child_mode_on", false);
        } else {
            return AppManager.BaseStorage.appShareKvPrimary
                    .getBooleanDirectly("child_mode_on", false);
        }
    }

    /**
     * 设置儿童模式状态
     *
     * @param flag true:已开启儿童模式;false:尚未开启儿童模式
     */
    public static void setChildModeOn(boolean flag) {
        if (FeatureCustUtil.propertyEnabled) {
            // Stored as a boolean in both modes, unlike most secure-store switches, which are
            // "true"/"false" strings; isChildModeOn reads it back with getBoolean to match.
            AppManager.BaseStorage.secureKv.set("fusion_child_mode_on", flag);
        } else {
            AppManager.BaseStorage.appShareKvPrimary.set("child_mode_on", flag);
        }
    }

    /**
     * 获取隐私版本号
     *
     * @return 隐私版本号，私密定制开关开启时返回当前的隐私版本，关闭时返回固定数字。
     */
    public static String getPrivacyVersion() {
        return FeatureCustUtil.propertyEnabled ? String.valueOf(privacyVersion) : "17";
    }

    public static boolean canPrivacyPassCompat(int appVersion) {
        return canPrivacyPass();
    }

    /**
     * 判断应用是否可使用。
     *
     * @return 用户是否可使用
     */
    public static boolean canPrivacyPass() {
        // Both conditions must hold: agreement given, and a stored version not older than the
        // current one. For example, agreed in shared-store mode with stored version "16" gives 16
        // < 17, so needReAgree is true and the result is false.
        boolean canPrivacyPass = isPrivacyAgreed() && !needReAgree(false);
        VaLog.debug(TAG, "canPrivacyPass : {}", canPrivacyPass);
        return canPrivacyPass;
    }

    public static boolean canPrivacyPassDirectly() {
        boolean canPrivacyPass = isPrivacyAgreedDirectly() && !needReAgree(true);
        VaLog.debug(TAG, "canPrivacyPassDirectly : {}", canPrivacyPass);
        return canPrivacyPass;
    }

    public static String getWelcomePageActivityName() {
        return "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageDialogActivity";
    }

    public static boolean isUseAgreed() {
        boolean useAgree = AppManager.BaseStorage.appShareKvSecondary.getBoolean("call_assistant_use_agree", false);
        VaLog.debug(TAG, "isUseAgreed : {}", useAgree);
        return useAgree;
    }

    public static boolean isUseAgreedV2() {
        boolean useAgree = AppManager.BaseStorage.appShareKvSecondary.getBoolean("call_assistant_use_agree_V2", false);
        VaLog.debug(TAG, "isUseAgreed : {}", useAgree);
        return useAgree;
    }

    /**
     * 设置用户是否已同意语音隐私协议
     *
     * @param flag true:同意语音隐私协议;false:不同意语音隐私协议
     */
    public static void setUseAgreed(boolean flag) {
        BasePlatformStorageInterface.Kv appShareKvSecondary = AppManager.BaseStorage.appShareKvSecondary;
        // The operation timestamp is written after the flag on every call, whether flag is true or
        // false.
        appShareKvSecondary.set("call_assistant_use_agree", flag);
        appShareKvSecondary.set("call_assistant_use_agree_operation_date", TimeUtil.getCurrentDateTime());
    }

    /**
     * 设置用户是否已同意语音隐私协议
     *
     * @param flag true:同意语音隐私协议;false:不同意语音隐私协议
     */
    public static void setUseAgreedV2(boolean flag) {
        BasePlatformStorageInterface.Kv appShareKvSecondary = AppManager.BaseStorage.appShareKvSecondary;
        appShareKvSecondary.set("call_assistant_use_agree_V2", flag);
        appShareKvSecondary.set("call_assistant_use_agree_V2_operation_date", TimeUtil.getCurrentDateTime());
    }

    public static String getPrivacyDate() {
        return "20221118";
    }

    /**
     * 判断语音隐私是否已停止：HiVoice隐私开关关闭或语音隐私已停止时返回true
     *
     * @param isDirectlyMode 是否直接读取，不使用缓存
     * @return 语音隐私是否已停止
     */
    public static boolean isVoicePrivacyStopped(boolean isDirectlyMode) {
        if (!FeatureCustUtil.propertyEnabled) {
            return false;
        }
        // A HiVoice flag that was never stored counts as on, because isPrivacyFlagOn defaults to
        // "true". Voice privacy is therefore stopped only by an explicit non-"true" flag or by the
        // voice_privacy_stop boolean.
        boolean hivoicePrivacyON = isPrivacyFlagOn("fusion_assistant_privacy_hivoice");
        if (isDirectlyMode) {
            return !hivoicePrivacyON
                    || AppManager.BaseStorage.appShareKvSecondary
                    .getBooleanDirectly("voice_privacy_stop", false);
        } else {
            return !hivoicePrivacyON
                    || AppManager.BaseStorage.appShareKvSecondary
                    .getBoolean("voice_privacy_stop", false);
        }
    }

    public static boolean isPrivacyFlagOn(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
        Boolean defaultValue = Boolean.TRUE;
        // "true" is both the expected value and the default, so a missing key is on;
        // TextUtils.equals is case-sensitive, so any other stored text, such as "false" or "TRUE",
        // is off.
        return TextUtils.equals(defaultValue.toString(), secureKv.getString(key, defaultValue.toString()));
    }

    /**
     * Defaults to off in both modes when the switch was never stored.
     */
    public static boolean isUserExperiencePlanOn() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            return "true".equals(secureKv.getString("fusion_assistant_user_experience_plan_on", "false"));
        } else {
            return AppManager.BaseStorage.appShareKvPrimary.getBoolean("user_experience_plan_switch", false);
        }
    }

    /**
     * Default userAgreeVersion
     *
     * @return Builtin privacy key
     */
    public static String getDefaultUserAgreeVersion() {
        // Empty in secure-store mode, matching getUserAgreeVersion's empty return there; "1"
        // otherwise, the same value getUserAgreeVersion seeds into an empty store.
        return FeatureCustUtil.propertyEnabled ? "" : "1";
    }

    public static boolean needReAgree(boolean direct) {
        String privacyBranch = direct ? PrivacyBaseUtil.getPrivacyBranchDirect() : PrivacyBaseUtil.getPrivacyBranch();
        int newPrivacyBranch = NumberUtil.parseInt(privacyBranch);
        int currentPrivacyBranch = NumberUtil.parseInt(getPrivacyVersion());
        boolean needReAgree;
        if (FeatureCustUtil.propertyEnabled) {
            // In secure-store mode any lower stored version forces re-agreement; for example,
            // stored "10" against privacyVersion 11 gives true.
            needReAgree = newPrivacyBranch < currentPrivacyBranch;
        } else {
            // In shared-store mode the current version is 17, so a stored "14" gives 14 < 17 and
            // 17 >= 17, so re-agreement is needed; a stored "17" or higher gives false.
            needReAgree = newPrivacyBranch < currentPrivacyBranch && currentPrivacyBranch >= 17;
        }
        if (needReAgree) {
            VaLog.debug(TAG, "need reAgree privacy: {} < {}", newPrivacyBranch, currentPrivacyBranch);
        }
        return needReAgree;
    }

    /**
     * Maps a stored privacy version of 15 to 14 and saves the corrected value.
     */
    public static String fixPrivacyVersion(String privacyBranch) {
        // TextUtils.equals lets a null input pass through unchanged. The corrected value is saved
        // to appShareKvSecondary whatever propertyEnabled is, and PrivacyBaseUtil calls this only
        // from its shared-store branches.
        if (TextUtils.equals(privacyBranch, "15")) {
            VaLog.debug(TAG, "Privacy versionCode changes from 15 to 14");
            AppManager.BaseStorage.appShareKvSecondary
                    .set("app_privacy_agree_version", "14");
            return "14";
        }
        return privacyBranch;
    }

    /**
     * 判断总隐私菜单是否同意
     */
    public static boolean isFusionPrivacyOn() {
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
        // A missing key counts as off here, the reverse of isPrivacyFlagOn, where a missing key
        // counts as on.
        return "true".equals(secureKv.getString("fusion_assistant_privacy_on", "false"));
    }
}
