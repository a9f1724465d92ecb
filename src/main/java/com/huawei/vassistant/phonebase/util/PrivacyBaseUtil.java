/*
 * Reads and writes the assistant's privacy and service switches, and the privacy and
 * user-agreement version numbers, in the key-value stores held by AppManager.BaseStorage. Almost
 * every accessor first checks FeatureCustUtil.propertyEnabled. When it is set, values live in
 * secureKv under fusion_assistant_* keys, as the strings "true"/"false" or as ints 1/0. When it is
 * clear, a smaller set of values lives in appShareKvPrimary or appShareKvSecondary as booleans or
 * strings; switches with no branch for that case ignore writes and read as false. Several getters
 * take their default from PrivacyHelper, and PrivacyHelper.needReAgree reads the stored privacy
 * version back through getPrivacyBranch.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import java.util.List;

/**
 * 获取隐私相关信息的工具类
 */
public class PrivacyBaseUtil {
    private static final String TAG = "PrivacyBaseUtil";

    /**
     * 设置个人常用服务推荐开关
     *
     * @param flag 设置开关
     */
    public static void setPersonalizedRecommendation(boolean flag) {
        // The same switch is stored in two forms: a "true"/"false" string in secureKv, or a
        // boolean under user_characteristics_switch in appShareKvPrimary.
        // isPersonalizedRecommendationOn reads each back with the matching type, so the key and
        // the type must change together.
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_personalized_recommendation_on",
                    flag ? "true" : "false");
        } else {
            AppManager.BaseStorage.appShareKvPrimary.set("user_characteristics_switch", flag);
        }
    }

    /**
     * 设置位置信息体验改进开关
     *
     * @param flag 设置开关
     */
    public static void setLocationExperienceOn(boolean flag) {
        // When propertyEnabled is false this call does nothing, and isLocationExperienceOn then
        // returns false whatever was passed; the setters below without an else branch behave the
        // same way.
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_location_experience_on",
                    flag ? "true" : "false");
        }
    }

    /**
     * 设置通知服务开关
     *
     * @param flag 设置开关
     */
    public static void setNotificationOn(boolean flag) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_notification_on", flag ? "true" : "false");
        }
    }

    /**
     * 设置用户位置推荐开关
     *
     * @param flag 设置开关
     */
    public static void setLocationRecommendationOn(boolean flag) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_location_recommendation_on",
                    flag ? "true" : "false");
        }
    }

    /**
     * 设置Wi-Fi自动更新开关
     *
     * @param flag 设置开关
     */
    public static void setWifiAutoUpdate(boolean flag) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_wifi_auto_update_on",
                    flag ? "true" : "false");
        }
    }

    /**
     * 设置HAP快应用免安装开关
     *
     * @param flag 设置开关
     */
    public static void setHapSmartInstallOn(boolean flag) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_hap_smart_install_on", flag ? "true" : "false");
        }
    }

    /**
     * 设置个性化广告开关
     *
     * @param flag 设置开关
     */
    public static void setPersonalizedAd(boolean flag) {
        // isHwPersonalizedAdOn and isThirdPersonalizedAdOn copy this value into their own keys
        // only the first time they find those keys unset, so changing it afterwards no longer
        // changes those two switches.
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_personalized_advertisement_on",
                    flag ? "true" : "false");
        } else {
            AppManager.BaseStorage.appShareKvPrimary.set("ad_recommend_switch", flag);
        }
    }

    /**
     * 设置华为个性化广告开关
     *
     * @param flag 设置开关
     */
    public static void setHwPersonalizedAdOn(boolean flag) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_hw_personalizedad_on",
                    flag ? "true" : "false");
        }
    }

    /**
     * 设置第三方个性化广告开关
     *
     * @param flag 设置开关
     */
    public static void setThirdPersonalizedAd(boolean flag) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_third_personalizedad_on",
                    flag ? "true" : "false");
        }
    }

    /**
     * 设置用户协议版本号
     *
     * @param version 版本号
     */
    public static void setUserAgreeVersion(String version) {
        // The user-agreement version is kept only when propertyEnabled is false; in the other mode
        // getUserAgreeVersion returns an empty string without reading the store.
        if (FeatureCustUtil.propertyEnabled) {
            return;
        }
        // A null or empty version is ignored, so a stored version is never overwritten with blank
        // text.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        AppManager.BaseStorage.appShareKvSecondary.set("app_user_agree_version", version);
    }

    /**
     * 设置默认的用户协议版本号
     *
     * @param context 上下文
     */
    public static void setDefaultUserAgreeVersion(Context context) {
        // The context is checked for null but not otherwise used; the value written is
        // PrivacyHelper.getDefaultUserAgreeVersion(), which is "1" in this branch.
        if (context == null) {
            return;
        }
        if (FeatureCustUtil.propertyEnabled) {
            return;
        }
        String defaultUserAgreeVer = PrivacyHelper.getDefaultUserAgreeVersion();
        AppManager.BaseStorage.appShareKvSecondary.set("app_user_agree_version", defaultUserAgreeVer);
    }

    /**
     * 更新隐私协议版本号
     *
     * @param context 上下文
     */
    public static void updatePrivacyVersion(Context context) {
        if (context == null) {
            return;
        }
        // In secureKv the version only moves forward: with stored "10" and privacyVer "11", 10 <
        // 11, so "11" is written, while an equal or higher stored value is left alone. The
        // shared-store branch overwrites unconditionally with "17".
        String privacyVer = PrivacyHelper.getPrivacyVersion();
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            int oldVer = NumberUtil.parseInt(secureKv.getString("fusion_assistant_privacy_branch"));
            int newVer = NumberUtil.parseInt(privacyVer);
            if (oldVer < newVer) {
                secureKv.set("fusion_assistant_privacy_branch", privacyVer);
            }
        } else {
            AppManager.BaseStorage.appShareKvSecondary.set("app_privacy_agree_version", privacyVer);
        }
    }

    /**
     * 设置隐私版本号
     *
     * @param version 版本号
     */
    public static void setPrivacyBranch(String version) {
        // Unlike updatePrivacyVersion, this writes the given version without comparing it to the
        // stored one, so it can lower the version and make PrivacyHelper.needReAgree return true.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv
                    .set("fusion_assistant_privacy_branch", version);
        } else {
            AppManager.BaseStorage.appShareKvSecondary.set("app_privacy_agree_version", version);
        }
    }

    /**
     * 设置小艺基础服务模式状态
     *
     * @param status 模式状态
     */
    public static void setBasicServiceMode(boolean status) {
        if (FeatureCustUtil.propertyEnabled) {
            // Stored as int 1 or 0 rather than as a string, because isBasicServiceMode reads it
            // with getInt and compares with 1; the setter and the getter must keep the same type.
            AppManager.BaseStorage.secureKv.set("key_fusion_basic_service_mode", status ? 1 : 0);
        }
    }

    /**
     * 设置FA管理缓存状态
     *
     * @param status 缓存状态
     */
    public static void setFamanagerCacheOn(boolean status) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.secureKv.set("famanager_cache_status_new", status ? 1 : 0);
        }
    }

    /**
     * 华为个性化广告开关是否设置过
     */
    public static boolean isHwAdSwitchSet() {
        // The getter's default is null, so a null result means the key was never written;
        // isHwPersonalizedAdOn uses the same test to decide whether to seed the key.
        return AppManager.BaseStorage.secureKv.getString("fusion_assistant_hw_personalizedad_on", null) != null;
    }

    /**
     * 第三方个性化广告开关是否设置过
     */
    public static boolean isThirdAdSwitchSet() {
        return AppManager.BaseStorage.secureKv.getString("fusion_assistant_third_personalizedad_on", null) != null;
    }

    /**
     * 获取华为个性化广告开关的状态
     *
     * @return 开关状态，未设置时取个性化广告开关状态并保存
     */
    public static boolean isHwPersonalizedAdOn() {
        if (!FeatureCustUtil.propertyEnabled) {
            return false;
        }
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
        String value = secureKv.getString("fusion_assistant_hw_personalizedad_on", null);
        // On first read the switch inherits isPersonalizedAdOn and persists it. For example, with
        // the general ad switch "true" and no HW key, this returns true and stores "true"; after
        // that only this key is consulted.
        if (value == null) {
            boolean defaultValue = isPersonalizedAdOn();
            setHwPersonalizedAdOn(defaultValue);
            return defaultValue;
        }
        return "true".equals(value);
    }

    /**
     * 获取第三方个性化广告开关的状态
     *
     * @return 开关状态，未设置时取个性化广告开关状态并保存
     */
    public static boolean isThirdPersonalizedAdOn() {
        if (!FeatureCustUtil.propertyEnabled) {
            return false;
        }
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
        String value = secureKv.getString("fusion_assistant_third_personalizedad_on", null);
        // Same seeding as isHwPersonalizedAdOn, but into the third-party key, so the two switches
        // can diverge once either is set.
        if (value == null) {
            boolean defaultValue = isPersonalizedAdOn();
            setThirdPersonalizedAd(defaultValue);
            return defaultValue;
        }
        return "true".equals(value);
    }

    /**
     * 获取语音助手位置体验开关
     *
     * @return 是否开启语音助手位置体验
     */
    public static boolean isLocationExperienceOn() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            // An unset key reads as "false", so the switch is off until explicitly enabled.
            return "true".equals(secureKv.getString("fusion_assistant_location_experience_on", "false"));
        } else {
            return false;
        }
    }

    /**
     * 获取通知开关
     *
     * @return 是否开启通知
     */
    public static boolean isNotificationOn() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            return "true".equals(secureKv.getString("fusion_assistant_notification_on", "false"));
        } else {
            return false;
        }
    }

    /**
     * 获取用户位置推荐开关
     *
     * @return 用户位置推荐开关状态
     */
    public static boolean isLocationRecommendationOn() {
        if (!FeatureCustUtil.propertyEnabled) {
            return false;
        }
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
        return "true".equals(secureKv.getString("fusion_assistant_location_recommendation_on", "false"));
    }

    /**
     * 获取Wi-Fi自动更新开关
     *
     * @return Wi-Fi自动更新开关是否开启
     */
    public static boolean isWifiAutoUpdateOn() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            // An unset key follows the current privacy agreement: unset and
            // PrivacyHelper.isPrivacyAgreed() true gives true. Nothing is written back, so the
            // result keeps tracking agreement until the switch is set.
            return "true".equals(secureKv.getString(
                    "fusion_assistant_wifi_auto_update_on",
                    PrivacyHelper.isPrivacyAgreed() ? "true" : "false"));
        } else {
            return false;
        }
    }

    /**
     * 获取用户特征推荐的开关状态
     *
     * @return 开关状态
     */
    public static boolean isPersonalizedRecommendationOn() {
        // 若支持隐私定制, 则从安全存储获取个性化推荐开关状态值
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            return "true".equals(secureKv.getString(
                    "fusion_assistant_personalized_recommendation_on", "false"));
        } else {
            // In shared-store mode an unset boolean defaults to whether privacy is agreed, while
            // the secure-store branch defaults to "false", so the same unset state gives different
            // answers in the two modes.
            return AppManager.BaseStorage.appShareKvPrimary.getBoolean("user_characteristics_switch",
                    PrivacyHelper.isPrivacyAgreed());
        }
    }

    /**
     * 获取个性化广告开关状态
     *
     * @return 开关状态
     */
    public static boolean isPersonalizedAdOn() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            return "true".equals(secureKv.getString("fusion_assistant_personalized_advertisement_on", "false"));
        } else {
            // Same fallback as the recommendation switch; this result is also what the HW and
            // third-party ad switches are seeded from.
            return AppManager.BaseStorage.appShareKvPrimary.getBoolean("ad_recommend_switch",
                    PrivacyHelper.isPrivacyAgreed());
        }
    }

    /**
     * 获取语音助手基础服务模式开关
     *
     * @return 是否开启语音助手基础服务模式
     */
    public static boolean isBasicServiceMode() {
        // The && short-circuits, so secureKv is not read when propertyEnabled is false; any stored
        // int other than 1 counts as off.
        return FeatureCustUtil.propertyEnabled
                && AppManager.BaseStorage.secureKv
                .getInt("key_fusion_basic_service_mode", 0) == 1;
    }

    /**
     * 获取语音助手HAP快应用免安装开关
     *
     * @return 是否开启语音助手HAP快应用免安装
     */
    public static boolean isHapSmartInstallOn() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            // An unset key defaults to the overall fusion privacy switch rather than to
            // isPrivacyAgreed, so the voice-privacy stop flags do not affect this default.
            String defaultValue = PrivacyHelper.isFusionPrivacyOn() ? "true" : "false";
            return "true".equals(secureKv.getString("fusion_assistant_hap_smart_install_on", defaultValue));
        } else {
            return false;
        }
    }

    /**
     * 获取隐私版本号
     *
     * @return 隐私版本号
     */
    public static String getPrivacyBranch() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            // The secure-store value is returned as stored. The shared-store value passes through
            // PrivacyHelper.fixPrivacyVersion, which turns a stored "15" into "14" and rewrites
            // the store.
            return secureKv.getString("fusion_assistant_privacy_branch");
        } else {
            final BasePlatformStorageInterface.Kv appShareKvSecondary = AppManager.BaseStorage.appShareKvSecondary;
            String privacyBranch = appShareKvSecondary.getString("app_privacy_agree_version");
            return PrivacyHelper.fixPrivacyVersion(privacyBranch);
        }
    }

    /**
     * 获取隐私版本号（直接获取，不使用缓存）
     *
     * @return 隐私版本号
     */
    public static String getPrivacyBranchDirect() {
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
            // Matches getPrivacyBranch except for the empty-string default and, in the shared
            // store, the use of getStringDirectly instead of getString.
            return secureKv.getString("fusion_assistant_privacy_branch", "");
        } else {
            BasePlatformStorageInterface.Kv appShareKvSecondary = AppManager.BaseStorage.appShareKvSecondary;
            String privacyBranch = appShareKvSecondary.getStringDirectly("app_privacy_agree_version", "");
            return PrivacyHelper.fixPrivacyVersion(privacyBranch);
        }
    }

    /**
     * 判断是否处于启动引导页
     *
     * @param context 上下文
     * @return true:处于启动引导页;false:不处于启动引导页
     */
    public static boolean isOnStartupPage(Context context) {
        if (context == null) {
            VaLog.info(TAG, "context is null");
            return false;
        }
        // A DEVICE_PROVISIONED value of 0, which is also the default when the setting is absent,
        // means setup has not finished, so the device counts as being on the startup page.
        int deviceProvisioned =
                Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 0);
        if (deviceProvisioned != 0) {
            // Once the device is provisioned, the startup guide still counts as showing if its
            // package resolves a MAIN activity with the HOME and DEFAULT categories; a null or
            // empty result list gives false.
            Intent intent =
                    new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .setPackage(PackageNameConst.STARTUP_GUIDE_PACKAGE);
            List<ResolveInfo> resolveInfoList =
                    context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                VaLog.debug(TAG, "isOnStartupPage OOBE_ACTIVITY enable");
                return true;
            }
            return false;
        } else {
            VaLog.debug(TAG, "isOnStartupPage DEVICE_PROVISIONED = 0");
            return true;
        }
    }

    /**
     * 获取用户协议版本号
     *
     * @return 用户协议版本号
     */
    public static String getUserAgreeVersion() {
        if (FeatureCustUtil.propertyEnabled) {
            return "";
        }
        BasePlatformStorageInterface.Kv appShareKvSecondary = AppManager.BaseStorage.appShareKvSecondary;
        // An empty stored version is replaced by "1" and saved before being read back, so in
        // shared-store mode callers get "1" rather than an empty string after the first call.
        if (TextUtils.isEmpty(appShareKvSecondary.getString("app_user_agree_version"))) {
            appShareKvSecondary.set("app_user_agree_version", "1");
        }
        return appShareKvSecondary.getString("app_user_agree_version");
    }

    public static boolean isBluetoothWakeupSwitchOn() {
        // Unlike the other switches, this ignores propertyEnabled and defaults to true when it was
        // never set.
        boolean isOn = AppManager.BaseStorage.appShareKvPrimary.getBoolean("key_bluetooth_wakeup_switch", true);
        VaLog.debug(TAG, "isBluetoothWakeupSwitchOn {}", isOn);
        return isOn;
    }

    /**
     * 获取FA管理缓存状态
     *
     * @return true:缓存状态已开启;false:缓存状态未开启
     */
    public static boolean isFamanagerCacheOn() {
        // Counterpart of setFamanagerCacheOn: it returns false without reading the store when
        // propertyEnabled is false, and otherwise only a stored int of 1 counts as on.
        if (!FeatureCustUtil.propertyEnabled) {
            return false;
        }
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
        return secureKv.getInt("famanager_cache_status_new", 0) == 1;
    }
}
