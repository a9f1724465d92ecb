/*
 * Keeps the assistant's privacy and recommendation switches. Setters store each switch through
 * PrivacyBaseUtil and refuse to turn most of them on while child mode is on. Getters read the
 * switches back and log them. The user-characteristics and ad switches are also pushed to the SDK
 * through AppManager.SDK.updateSwitch, but only once privacy is agreed and the startup page is not
 * showing. FeatureCustUtil.propertyEnabled, the fusion flag used throughout, picks which privacy
 * check applies and where the app authorization list is stored. In fusion mode a changed switch
 * key also triggers a broadcast, then its current value is read back and sent to a content
 * provider through callProvider.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.fence.FenceService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.bean.common.AppAuthorizationBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.voiceui.setting.personalized.util.CloudDataManagerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MasterSwitchesUtil {
    /**
     * Provider address for fusion switch notices. notifySwitchChange passes it with usePkgName
     * true, so callProvider acquires the client by this URI's authority alone rather than by the
     * full URI.
     */
    public static final Uri FUSION_SWITCH_URI = Uri.parse(
            "dataability://com.huawei.ohos.suggestion"
            + ".xiaoyirecommender.businessmanagement.switchcontrol.FusionSwitchDataAbility");

    private static final String TAG = "MasterSwitchesUtil";

    /**
     * Stores the switch first, then tries the SDK push. A request to turn it on while child mode
     * is on changes nothing, while turning it off is never blocked.
     */
    public static void setUserCharacteristicsEnabled(boolean userCharacteristicsEnabled) {
        VaLog.d(TAG, "setUserCharacteristicsEnabled : {}", userCharacteristicsEnabled);
        if (userCharacteristicsEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setUserCharacteristicsEnabled child account");
            return;
        }
        PrivacyBaseUtil.setPersonalizedRecommendation(userCharacteristicsEnabled);
        updateUserCharacteristicsSwitch(userCharacteristicsEnabled);
    }

    /**
     * Unlike the other setters, the child check here asks HmsService whether the account is a
     * child account, and the caller reports through childPwdCorrect whether a password check
     * passed. Enabling is blocked only for a child account without a verified password; disabling
     * skips the check entirely.
     */
    public static void setLocationRecommendEnabled(boolean locationRecommendEnabled, boolean childPwdCorrect) {
        VaLog.d(TAG, "setLocationRecommendEnabled : {}", locationRecommendEnabled);
        if (locationRecommendEnabled) {
            HmsService hmsService = VoiceRouter.createService(HmsService.class);
            if (hmsService.isChildAccount() && !childPwdCorrect) {
                VaLog.i(TAG, "setLocationRecommendEnabled child account not verify!");
                return;
            }
        }
        PrivacyBaseUtil.setLocationRecommendationOn(locationRecommendEnabled);
    }

    public static void setLocationExperienceEnabled(boolean locationExperienceEnabled) {
        VaLog.d(TAG, "setLocationExperienceEnabled : {}", locationExperienceEnabled);
        if (locationExperienceEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setLocationExperienceEnabled child account");
            return;
        }
        PrivacyBaseUtil.setLocationExperienceOn(locationExperienceEnabled);
    }

    public static void setFaManagerCacheStatusEnabled(boolean faManagerCacheStatusEnabled) {
        VaLog.d(TAG, "setFaManagerCacheStatusEnabled : {}", faManagerCacheStatusEnabled);
        if (faManagerCacheStatusEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setFaManagerCacheStatusEnabled child account");
            return;
        }
        PrivacyBaseUtil.setFamanagerCacheOn(faManagerCacheStatusEnabled);
    }

    public static void setNotificationEnabled(boolean notificationEnabled) {
        VaLog.d(TAG, "setNotificationEnabled : {}", notificationEnabled);
        if (notificationEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setNotificationEnabled child account");
            return;
        }
        PrivacyBaseUtil.setNotificationOn(notificationEnabled);
    }

    /**
     * Stored as given with no child-mode guard and no SDK push; basic service mode below follows
     * the same pattern.
     */
    public static void setWifiAutoUpdateEnabled(boolean wifiAutoUpdateEnabled) {
        VaLog.d(TAG, "setWifiAutoUpdateEnabled : {}", wifiAutoUpdateEnabled);
        PrivacyBaseUtil.setWifiAutoUpdate(wifiAutoUpdateEnabled);
    }

    public static void setHapSmartInstallEnabled(boolean hapSmartInstallEnabled) {
        VaLog.d(TAG, "setHapSmartInstallEnabled : {}", hapSmartInstallEnabled);
        if (hapSmartInstallEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setHapSmartInstallEnabled child account");
            return;
        }
        PrivacyBaseUtil.setHapSmartInstallOn(hapSmartInstallEnabled);
    }

    public static void setHwAdvertisementEnabled(boolean hwAdvertisementEnabled) {
        VaLog.d(TAG, "setHwAdvertisementEnabled : {}", hwAdvertisementEnabled);
        if (hwAdvertisementEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setHwAdvertisementEnabled child account");
            return;
        }
        PrivacyBaseUtil.setHwPersonalizedAdOn(hwAdvertisementEnabled);
    }


    public static void setThirdPartyAdvertisementEnabled(boolean thirdPartyAdvertisementEnabled) {
        VaLog.d(TAG, "setThirdPartyAdvertisementEnabled : {}", thirdPartyAdvertisementEnabled);
        if (thirdPartyAdvertisementEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setThirdPartyAdvertisementEnabled child account");
            return;
        }
        PrivacyBaseUtil.setThirdPersonalizedAd(thirdPartyAdvertisementEnabled);
    }

    public static void setBasicServiceEnabled(boolean basicServiceEnabled) {
        VaLog.d(TAG, "setBasicServiceEnabled : {}", basicServiceEnabled);
        PrivacyBaseUtil.setBasicServiceMode(basicServiceEnabled);
    }

    public static boolean isBasicServiceEnabled() {
        boolean basicServiceEnabled = PrivacyBaseUtil.isBasicServiceMode();
        VaLog.d(TAG, "isBasicServiceEnabled : {}", basicServiceEnabled);
        return basicServiceEnabled;
    }

    /**
     * Same order as setUserCharacteristicsEnabled: persist the switch, then push it to the SDK,
     * unless enabling is requested while child mode is on.
     */
    public static void setAdRecommendEnabled(boolean adRecommendEnabled) {
        VaLog.d(TAG, "setAdRecommendEnabled : {}", adRecommendEnabled);
        if (adRecommendEnabled && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setAdRecommendEnabled child account");
            return;
        }
        PrivacyBaseUtil.setPersonalizedAd(adRecommendEnabled);
        updateAdRecommendSwitch(adRecommendEnabled);
    }

    /**
     * Pushes the ad switch to the SDK as the extra advertisementSwitch, without changing the
     * stored value. It does nothing when privacy is not agreed (fusion privacy in fusion mode,
     * general agreement otherwise) or while the startup page is showing.
     */
    public static void updateAdRecommendSwitch(boolean adRecommendEnabled) {
        boolean privacyAgreed = FeatureCustUtil.propertyEnabled ? PrivacyHelper.isFusionPrivacyOn()
                : PrivacyHelper.isPrivacyAgreed();
        if (!privacyAgreed) {
            VaLog.d(TAG, "updateAdRecommendSwitch privacy not agree");
            return;
        }
        Context context = AppConfig.getAppContext();
        if (PrivacyBaseUtil.isOnStartupPage(context)) {
            VaLog.d(TAG, "updateAdRecommendSwitch in oobe");
            return;
        }
        VaLog.d(TAG, "updateAdRecommendSwitch : {}", adRecommendEnabled);
        Intent intent = new Intent();
        intent.putExtra("advertisementSwitch", adRecommendEnabled);
        AppManager.SDK.updateSwitch(intent);
    }

    /**
     * Pushes the extra userCharacteristicsRecommend to the SDK behind the same two guards as
     * updateAdRecommendSwitch.
     */
    public static void updateUserCharacteristicsSwitch(boolean userCharacteristicsEnabled) {
        boolean isFusion = FeatureCustUtil.propertyEnabled;
        boolean isPrivacyAgreed = isFusion ? PrivacyHelper.isFusionPrivacyOn() : PrivacyHelper.isPrivacyAgreed();
        if (!isPrivacyAgreed) {
            VaLog.d(TAG, "updateUserCharacteristicsSwitch privacy not agree");
            return;
        }
        Context appContext = AppConfig.getAppContext();
        if (PrivacyBaseUtil.isOnStartupPage(appContext)) {
            VaLog.d(TAG, "updateUserCharacteristicsSwitch in oobe");
            return;
        }
        VaLog.d(TAG, "updateUserCharacteristicsSwitch : {}", userCharacteristicsEnabled);
        Intent intentSDK = new Intent();
        intentSDK.putExtra("userCharacteristicsRecommend", userCharacteristicsEnabled);
        AppManager.SDK.updateSwitch(intentSDK);
        // Only turning the switch off in fusion mode also informs the kit side, sending
        // personalizedRecommendationOff with the current app list state; turning it on sends
        // nothing extra.
        if (!userCharacteristicsEnabled && isFusion) {
            CloudDataManagerUtil.updateKitSwitch("personalizedRecommendationOff",
                    CloudDataManagerUtil.buildAppListState());
        }
    }

    /**
     * Like the other getters below, this reads PrivacyBaseUtil and logs the value at debug level;
     * the getters apply no child-mode rule of their own.
     */
    public static boolean isUserCharacteristicsEnabled() {
        boolean enabled = PrivacyBaseUtil.isPersonalizedRecommendationOn();
        VaLog.d(TAG, "isUserCharacteristicsEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isNotificationEnabled() {
        boolean enabled = PrivacyBaseUtil.isNotificationOn();
        VaLog.d(TAG, "isNotificationEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isHwPetalAdvertisementEnabled() {
        boolean enabled = PrivacyBaseUtil.isHwPersonalizedAdOn();
        VaLog.d(TAG, "isHwPetalAdvertisementEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isThirdPartyAdEnabled() {
        boolean enabled = PrivacyBaseUtil.isThirdPersonalizedAdOn();
        VaLog.d(TAG, "isThirdPartyAdEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isAdRecommendEnabled() {
        boolean enabled = PrivacyBaseUtil.isPersonalizedAdOn();
        VaLog.d(TAG, "isAdRecommendEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isLocationRecommendEnabled() {
        boolean enabled = PrivacyBaseUtil.isLocationRecommendationOn();
        VaLog.d(TAG, "isLocationRecommendEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isLocationExperienceEnabled() {
        boolean enabled = PrivacyBaseUtil.isLocationExperienceOn();
        VaLog.d(TAG, "isLocationExperienceEnabled : {}", enabled);
        return enabled;
    }


    public static boolean isFaManagerCacheStatusEnabled() {
        boolean enabled = PrivacyBaseUtil.isFamanagerCacheOn();
        VaLog.d(TAG, "isFaManagerCacheStatusEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isWifiAutoUpdateEnabled() {
        boolean enabled = PrivacyBaseUtil.isWifiAutoUpdateOn();
        VaLog.d(TAG, "isWifiAutoUpdateEnabled : {}", enabled);
        return enabled;
    }

    public static boolean isHapSmartInstallEnabled() {
        boolean enabled = PrivacyBaseUtil.isHapSmartInstallOn();
        VaLog.d(TAG, "isHapSmartInstallEnabled : {}", enabled);
        return enabled;
    }

    /**
     * Reads the stored string directly. An unset key counts as on because of the default, and any
     * stored value other than exactly true, such as TRUE, reads as off.
     */
    public static boolean isSuggestionEnabled() {
        boolean isSwitchOn = TextUtils.equals("true", AppManager.BaseStorage.secureKv.getString(
                "fusion_assistant_privacy_aisuggestion", "true"));
        VaLog.d(TAG, "isSuggestionEnabled:{}", isSwitchOn);
        return isSwitchOn;
    }

    /**
     * The fence service's fusion data is added under fusionData only when both ad recommendation
     * and user characteristics are on; otherwise the payload is left unchanged.
     */
    public static void addFusionData(Payload payload) {
        String fusionData = VoiceRouter.createService(FenceService.class).getFusionData();
        if (isAdRecommendEnabled() && isUserCharacteristicsEnabled()) {
            payload.getJsonObject().add("fusionData", new JsonPrimitive(fusionData));
        }
    }

    /**
     * Sends a System/ClientStartUp event carrying the user characteristics and ad switches plus,
     * when allowed, fusion data. It returns false without sending when isPrivacyAgreed is false,
     * and true once the JSON has been handed to the SDK.
     */
    public static boolean uploadMasterSwitches() {
        VaLog.d(TAG, "uploadMasterSwitches");
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.i(TAG, "privacy not agreed");
            return false;
        }

        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("ClientStartUp");
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        payload.getJsonObject().add("userCharacteristics", new JsonPrimitive(isUserCharacteristicsEnabled()));
        payload.getJsonObject().add("adRecommend", new JsonPrimitive(isAdRecommendEnabled()));
        addFusionData(payload);
        headerPayload.setPayload(payload);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        // The whole VoiceEvent is serialized with Gson, so its event list holds just this one
        // header and payload pair.
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(voiceEvent));
        return true;
    }

    /**
     * Returns the stored list with the package marked authorized, but does not save it;
     * authorizeApp saves the result. A null list from getAppAuthorizationList starts a new empty
     * one. Only the first entry with a matching package is updated. Otherwise one new authorized
     * entry is appended, so a later call for the same package finds it and adds no duplicate.
     */
    public static List<AppAuthorizationBean> addAppAuthorization(@NonNull String appName,
            @NonNull String packageName) {
        List<AppAuthorizationBean> appAuthorizationBeanList = Optional.ofNullable(getAppAuthorizationList())
                .orElse(new ArrayList<>());
        for (AppAuthorizationBean appAuth : appAuthorizationBeanList) {
            if (TextUtils.equals(appAuth.getPackageName(), packageName)) {
                if (!appAuth.isHasAuthor()) {
                    appAuth.setAuthor(true);
                }
                return appAuthorizationBeanList;
            }
        }
        appAuthorizationBeanList.add(new AppAuthorizationBean(appName, packageName, true));
        return appAuthorizationBeanList;
    }

    /**
     * 授权列表添加一个app并保存
     *
     * @param appName     app名
     * @param packageName 包名
     */
    public static void authorizeApp(@NonNull String appName, @NonNull String packageName) {
        saveAppAuthorizationList(addAppAuthorization(appName, packageName));
    }

    /**
     * Always writes the JSON to secureKv under the fusion key. Outside fusion mode it is also
     * written to appSharePrefsKv, which is where getAppAuthorizationList reads in that mode.
     */
    public static void saveAppAuthorizationList(List<AppAuthorizationBean> list) {
        String data = GsonUtils.toJson(list);
        VaLog.debug(TAG, "authorAppLists: {}", data);
        AppManager.BaseStorage.secureKv.set("fusion_app_authorization_list", data);
        if (!FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.appSharePrefsKv.set("app_authorization_list", data);
        }
    }

    /**
     * 查询app授权了没有。功能：授权
     *
     * @param packageName packageName
     * @return 包名为空或已授权时为true
     */
    public static boolean isAppAuthorized(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        List<AppAuthorizationBean> appAuthorizationBeanList = getAppAuthorizationList();
        // With no stored list nothing counts as authorized, so any non-empty package gets false.
        if (appAuthorizationBeanList == null || appAuthorizationBeanList.isEmpty()) {
            return false;
        }
        // The first entry with this package decides, and its flag may be false.
        for (AppAuthorizationBean appAuth : appAuthorizationBeanList) {
            if (TextUtils.equals(appAuth.getPackageName(), packageName)) {
                return appAuth.isHasAuthor();
            }
        }
        return false;
    }

    /**
     * 查询app授权信息
     *
     * @return List<AppAuthorizationBean>
     */
    public static List<AppAuthorizationBean> getAppAuthorizationList() {
        // The fusion flag picks the store so that reads match where saveAppAuthorizationList
        // writes. Callers treat a null result as having no list.
        String data = FeatureCustUtil.propertyEnabled
                ? AppManager.BaseStorage.secureKv.getString("fusion_app_authorization_list", "")
                : AppManager.BaseStorage.appSharePrefsKv.getString("app_authorization_list", "");
        return GsonUtils.fromJsonSanitizedWithType(data, new TypeToken<List<AppAuthorizationBean>>() {
        }.getType());
    }

    /**
     * 清除开关信息
     */
    public static void clearSwitchSettings() {
        // Switch values, privacy state and child mode keys are reset to null only in fusion mode.
        // The fusion authorization list key is cleared in every mode.
        if (FeatureCustUtil.propertyEnabled) {
            VaLog.d(TAG, "clearSwitchSetting");
            AppManager.BaseStorage.secureKv.set("fusion_assistant_location_recommendation_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_personalized_recommendation_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_personalized_advertisement_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_notification_on", null);
            AppManager.BaseStorage.secureKv.set("famanager_cache_status_new", null);
            AppManager.BaseStorage.secureKv.set("key_fusion_basic_service_mode", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_hap_smart_install_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_user_experience_plan_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_location_experience_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_wifi_auto_update_on", null);

            AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_branch", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_label_status", null);

            AppManager.BaseStorage.secureKv.set("fusion_child_mode_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_child_mode_change_cache", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_hw_personalizedad_on", null);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_third_personalizedad_on", null);
        }
        AppManager.BaseStorage.secureKv.set("fusion_app_authorization_list", null);
    }

    /**
     * Entry point for a changed switch key. Empty keys are logged and dropped, and outside fusion
     * mode nothing happens. In fusion mode the privacy statement broadcast goes out first, then
     * the key's current value is sent to the provider.
     */
    public static void handleSwitchChange(String key) {
        if (TextUtils.isEmpty(key)) {
            VaLog.error(TAG, "switchChange key is null");
            return;
        }
        if (!FeatureCustUtil.propertyEnabled) {
            return;
        }
        VaLog.d(TAG, "switchChange key {}", key);
        sendPrivacyStatementChangedBroadcast();
        notifySwitchChange(key);
    }

    /**
     * 发送隐私声明变更广播
     */
    public static void sendPrivacyStatementChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.vassistant.privacystatement_changed");
        // Only receivers holding the named permission get this broadcast.
        AppConfig.getAppContext().sendBroadcast(intent, "com.huawei.vassistant.permission.VASSISTANT_BROADCAST");
    }

    /**
     * 读取key对应开关的当前值并通知融合开关数据提供方
     *
     * @param key 开关key
     */
    public static void notifySwitchChange(String key) {
        boolean isSwitchOn;
        // Each supported key is read back through its getter instead of taking a value from the
        // caller, so the provider gets the stored state. Example: fusion_assistant_notification_on
        // with notifications on gives a bundle mapping that key to true.
        switch (key) {
            case "key_fusion_basic_service_mode":
                isSwitchOn = PrivacyBaseUtil.isBasicServiceMode();
                break;
            case "fusion_assistant_privacy_on":
                isSwitchOn = PrivacyHelper.isPrivacyAgreed();
                break;
            case "fusion_assistant_user_experience_plan_on":
                isSwitchOn = PrivacyHelper.isUserExperiencePlanOn();
                break;
            case "fusion_assistant_location_recommendation_on":
                isSwitchOn = isLocationRecommendEnabled();
                break;
            case "fusion_assistant_notification_on":
                isSwitchOn = isNotificationEnabled();
                break;
            case "fusion_assistant_personalized_recommendation_on":
                isSwitchOn = isUserCharacteristicsEnabled();
                break;
            case "fusion_assistant_location_experience_on":
                isSwitchOn = isLocationExperienceEnabled();
                break;
            case "fusion_assistant_personalized_advertisement_on":
                isSwitchOn = isAdRecommendEnabled();
                break;
            case "famanager_cache_status_new":
                isSwitchOn = isFaManagerCacheStatusEnabled();
                break;
            case "fusion_assistant_wifi_auto_update_on":
                isSwitchOn = isWifiAutoUpdateEnabled();
                break;
            case "fusion_assistant_hap_smart_install_on":
                isSwitchOn = isHapSmartInstallEnabled();
                break;
            case "fusion_assistant_privacy_aisuggestion":
                isSwitchOn = isSuggestionEnabled();
                break;
            // Any other key is logged, and nothing is sent to the provider.
            default:
                VaLog.error(TAG, "key not support");
                return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, isSwitchOn);
        // A null result is only logged; nothing is retried or reported back to the caller.
        Bundle resultData = callProvider(AppConfig.getAppContext(), FUSION_SWITCH_URI,
                "notifyFusionSwitchChange", bundle, true);
        if (resultData == null) {
            VaLog.error(TAG, "switchChange resultData is null");
        } else {
            VaLog.d(TAG, "switchChange isSuccess");
        }
    }

    /**
     * Calls the named method on a content provider and returns its Bundle. It returns null when
     * the resolver is missing, the URI fails the SecurityComponentUtils check, no client can be
     * acquired, the provider returns null, or the call throws. Nothing propagates to the caller:
     * each listed exception, and any other Exception, is logged by type only.
     */
    public static Bundle callProvider(@NonNull Context context, @NonNull Uri uri, @NonNull String method,
            @Nullable Bundle bundle, boolean usePkgName) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            VaLog.error(TAG, "callProvider contentResolver is null");
            return null;
        }
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.error(TAG, "callProvider uri invalid");
            return null;
        }
        Bundle resultData = null;
        // usePkgName为true时按authority获取客户端，否则按完整uri获取
        try (ContentProviderClient contentProviderClient = usePkgName
                ? contentResolver.acquireUnstableContentProviderClient(uri.getAuthority())
                : contentResolver.acquireUnstableContentProviderClient(uri)) {
            // A null client means no provider was found for the URI or authority.
            // Try-with-resources skips closing a null resource and closes a real client when the
            // block exits.
            if (contentProviderClient == null) {
                VaLog.error(TAG, "callProvider contentProviderClient is null");
                return resultData;
            }
            if (bundle != null) {
                VaLog.debug(TAG, "callProvider bundle {}", bundle);
            }
            // The method name is passed as given and the arg string is always null, so data
            // travels only in the bundle. Because the client is unstable, a provider process that
            // dies mid-call surfaces as a RemoteException caught below instead of taking this
            // process down.
            resultData = contentProviderClient.call(method, null, bundle);
            if (resultData == null) {
                VaLog.error(TAG, "callProvider resultData is null");
            } else {
                VaLog.debug(TAG, "callProvider resultData {}", resultData);
            }
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "callProvider IllegalArgumentException");
        } catch (SecurityException ex) {
            VaLog.error(TAG, "callProvider SecurityException");
        } catch (UnsupportedOperationException unsupport) {
            VaLog.error(TAG, "callProvider UnsupportedOperationException");
        } catch (IllegalStateException illegalState) {
            VaLog.error(TAG, "callProvider IllegalStateException");
        } catch (SQLiteException exc) {
            VaLog.error(TAG, "callProvider SQLiteException");
        } catch (ClassCastException classCast) {
            VaLog.error(TAG, "callProvider ClassCastException");
        } catch (RemoteException remote) {
            VaLog.error(TAG, "callProvider RemoteException");
        } catch (Exception e) {
            VaLog.error(TAG, "callProvider Exception");
        }
        return resultData;
    }
}
