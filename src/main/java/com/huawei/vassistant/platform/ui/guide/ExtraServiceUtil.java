/*
 * Builds the list of system service switch entries and applies their values. Choices are cached in
 * the shared static switchStates map through putSwitchState. applyDefaults then writes each cached
 * choice through MasterSwitchesUtil or PrivacyUtil, turns to a default when no choice was cached
 * and storage has no value, and finally clears the map. FeatureCustUtil.propertyEnabled selects
 * the larger fusion set of switches checked against SECURE_KV; otherwise a three-switch set is
 * checked against APP_SHARE_KV_PRIMARY.
 */
package com.huawei.vassistant.platform.ui.guide;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 系统服务共有开关工具类
 *
 */
public class ExtraServiceUtil {

    /**
     * Shared by all callers and across threads. Keys are the plain switch keys from
     * buildExtraServices, not the fusion keys, and an entry means a value is waiting to be
     * written.
     */
    public static final Map<String, Boolean> switchStates = new ConcurrentHashMap<>();

    /**
     * Unboxes the stored Boolean, so it is only called after hasSwitchState has confirmed the key,
     * as every apply method here does.
     */
    public static boolean getSwitchState(@NonNull String switchKey) {
        return switchStates.get(switchKey);
    }

    public static boolean hasSwitchState(@NonNull String switchKey) {
        return switchStates.containsKey(switchKey);
    }

    /**
     * Records a pending choice. Putting the same key again replaces the earlier value, and a null
     * key throws because ConcurrentHashMap does not accept nulls.
     */
    public static void putSwitchState(@NonNull String switchKey, boolean switchValue) {
        switchStates.put(switchKey, switchValue);
    }

    public static void clearSwitchStates() {
        switchStates.clear();
    }

    /**
     * Returns one entry for each index of three parallel arrays: eight entries in the fusion case
     * and three otherwise. Titles, keys and fusion keys must keep the same order and length,
     * because createExtraServiceInfo reads all three at the same index.
     */
    public static List<ExtraServiceInfo> buildExtraServices() {
        int[] serviceRecNames;
        String[] serviceNames;
        String[] fusionServiceNames;
        if (FeatureCustUtil.propertyEnabled) {
            serviceRecNames = new int[] {R.string.user_characteristics_title, R.string.ad_recommend_title,
                R.string.fusion_location_rec, R.string.fusion_user_experience_plan, R.string.fusion_push_dsc,
                R.string.fusion_preload_sevice_rec, R.string.fusion_hap_smart_install_rec,
                R.string.fusion_use_location_for_improve};
            serviceNames = new String[] {"user_characteristics_switch", "ad_recommend_enable_switch",
                "location_recommend_switch", "user_experience_plan_switch", "notification_switch",
                "famanager_cache_status_switch", "hap_smart_install_switch", "location_experience_switch"};
            fusionServiceNames = new String[] {"fusion_assistant_personalized_recommendation_on",
                "fusion_assistant_personalized_advertisement_on", "fusion_assistant_location_recommendation_on",
                "fusion_assistant_user_experience_plan_on", "fusion_assistant_notification_on",
                "famanager_cache_status_new", "fusion_assistant_hap_smart_install_on",
                "fusion_assistant_location_experience_on"};
        } else {
            serviceRecNames = new int[] {R.string.user_characteristics_title, R.string.ad_recommend_title,
                R.string.user_experience_plan};
            serviceNames = new String[] {"user_characteristics_switch", "ad_recommend_enable_switch",
                "user_experience_plan_switch"};
            // Outside fusion mode the fusion keys repeat the plain keys, except for the ad entry,
            // which uses ad_recommend_switch.
            fusionServiceNames = new String[] {"user_characteristics_switch", "ad_recommend_switch",
                "user_experience_plan_switch"};
        }

        // Copies into locals that are assigned only once, because the lambda below can only
        // capture effectively final variables.
        int[] rec = serviceRecNames;
        String[] fusionKeys = fusionServiceNames;
        String[] keys = serviceNames;
        return IntStream.range(0, serviceRecNames.length)
            .mapToObj(index -> createExtraServiceInfo(rec, fusionKeys, keys, index))
            .collect(Collectors.toList());
    }

    public static ExtraServiceInfo createExtraServiceInfo(int[] serviceRecNames, String[] fusionServiceNames,
        String[] serviceNames, int index) {
        ExtraServiceInfo extraServiceInfo = new ExtraServiceInfo();
        // Titles are resolved from string resource ids through the application context at the
        // moment the list is built.
        Context appContext = AppConfig.getAppContext();
        extraServiceInfo.setTitle(appContext.getString(serviceRecNames[index]));
        extraServiceInfo.setSwitchKey(serviceNames[index]);
        extraServiceInfo.setFusionSwitchKey(fusionServiceNames[index]);
        return extraServiceInfo;
    }

    /**
     * For each switch, a cached choice wins. Otherwise the switch is turned on only if
     * APP_SHARE_KV_PRIMARY holds no value yet, so a setting that is already stored is left alone.
     */
    public static void applyNonFusionDefaults() {
        if (hasSwitchState("user_characteristics_switch")) {
            MasterSwitchesUtil.setUserCharacteristicsEnabled(getSwitchState("user_characteristics_switch"));
        } else if (TextUtils.isEmpty(AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("user_characteristics_switch"))) {
            MasterSwitchesUtil.setUserCharacteristicsEnabled(true);
        }

        if (hasSwitchState("ad_recommend_enable_switch")) {
            MasterSwitchesUtil.setAdRecommendEnabled(getSwitchState("ad_recommend_enable_switch"));
        } else if (TextUtils.isEmpty(AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("ad_recommend_switch"))) {
            MasterSwitchesUtil.setAdRecommendEnabled(true);
        }

        if (hasSwitchState("user_experience_plan_switch")) {
            PrivacyUtil.setUserExperience(getSwitchState("user_experience_plan_switch"));
        } else if (TextUtils.isEmpty(AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("user_experience_plan_switch"))) {
            PrivacyUtil.setUserExperience(true);
        }
    }

    /**
     * Follows the same pattern against the SECURE_KV fusion keys. Every default here is on, except
     * location recommendation and location experience, which default to off.
     */
    public static void applyFusionDefaults() {
        if (hasSwitchState("user_characteristics_switch")) {
            MasterSwitchesUtil.setUserCharacteristicsEnabled(getSwitchState("user_characteristics_switch"));
        } else if (TextUtils.isEmpty(
            AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_personalized_recommendation_on"))) {
            MasterSwitchesUtil.setUserCharacteristicsEnabled(true);
        }

        if (hasSwitchState("ad_recommend_enable_switch")) {
            // The ad choice also drives both advertisement switches through
            // applyAdvertisementSwitches, in the cached case and the default case alike.
            boolean adRecommendEnable = getSwitchState("ad_recommend_enable_switch");
            MasterSwitchesUtil.setAdRecommendEnabled(adRecommendEnable);
            applyAdvertisementSwitches(adRecommendEnable);
        } else if (TextUtils.isEmpty(
            AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_personalized_advertisement_on"))) {
            MasterSwitchesUtil.setAdRecommendEnabled(true);
            applyAdvertisementSwitches(true);
        }

        if (hasSwitchState("location_recommend_switch")) {
            MasterSwitchesUtil.setLocationRecommendEnabled(getSwitchState("location_recommend_switch"), false);
        } else if (TextUtils.isEmpty(
            AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_location_recommendation_on"))) {
            MasterSwitchesUtil.setLocationRecommendEnabled(false, false);
        }

        if (hasSwitchState("user_experience_plan_switch")) {
            PrivacyUtil.setUserExperience(getSwitchState("user_experience_plan_switch"));
        } else if (TextUtils.isEmpty(
            AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_user_experience_plan_on"))) {
            PrivacyUtil.setUserExperience(true);
        }

        if (hasSwitchState("notification_switch")) {
            MasterSwitchesUtil.setNotificationEnabled(getSwitchState("notification_switch"));
        } else if (TextUtils.isEmpty(AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_notification_on"))) {
            MasterSwitchesUtil.setNotificationEnabled(true);
        }

        if (hasSwitchState("location_experience_switch")) {
            MasterSwitchesUtil.setLocationExperienceEnabled(getSwitchState("location_experience_switch"));
        } else if (TextUtils.isEmpty(
            AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_location_experience_on"))) {
            MasterSwitchesUtil.setLocationExperienceEnabled(false);
        }

        applyHapSmartInstallDefault();
        applyFaManagerDefaults();
    }

    public static void applyAdvertisementSwitches(boolean switchState) {
        MasterSwitchesUtil.setHwAdvertisementEnabled(switchState);
        MasterSwitchesUtil.setThirdPartyAdvertisementEnabled(switchState);
    }

    /**
     * Unlike the other switches, the stored cache status is an int. Here -1, the getInt fallback,
     * marks it as never set, and only then is the switch turned on.
     */
    public static void applyFaManagerDefaults() {
        if (hasSwitchState("famanager_cache_status_switch")) {
            MasterSwitchesUtil.setFaManagerCacheStatusEnabled(getSwitchState("famanager_cache_status_switch"));
        } else if (AppManager.BaseStorage.SECURE_KV.getInt("famanager_cache_status_new", -1) == -1) {
            MasterSwitchesUtil.setFaManagerCacheStatusEnabled(true);
        }
    }

    /**
     * Called only from applyFusionDefaults, so non-fusion mode never touches this switch.
     */
    public static void applyHapSmartInstallDefault() {
        if (hasSwitchState("hap_smart_install_switch")) {
            MasterSwitchesUtil.setHapSmartInstallEnabled(getSwitchState("hap_smart_install_switch"));
        } else if (TextUtils.isEmpty(
            AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_hap_smart_install_on"))) {
            MasterSwitchesUtil.setHapSmartInstallEnabled(true);
        }
    }

    /**
     * 应用系统服务开关默认值
     *
     */
    public static void applyDefaults() {
        // Reads the same mode flag as buildExtraServices, so the switches applied match the set
        // that list is built from.
        if (FeatureCustUtil.propertyEnabled) {
            applyFusionDefaults();
        } else {
            applyNonFusionDefaults();
        }
        // Clearing afterwards means a later call sees no cached choices and only fills in defaults
        // for switches that are still empty in storage.
        clearSwitchStates();
    }

}
