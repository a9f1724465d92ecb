/*
 * Manages the app's privacy consent state and the optional extra-service switches that depend on
 * it, writing flags into several key-value stores and passing changes on to the SDK, reporting and
 * TMS upload helpers. FeatureCustUtil.propertyEnabled picks between two storage layouts: when it
 * is set, switches live as strings in SECURE_KV under the fusion keys; otherwise they live in
 * APP_SHARE_KV_PRIMARY and APP_SHARE_KV_SECONDARY under the older keys. Entering child mode saves
 * the current extra switches as a JSON cache held by PrivacyHelper and turns them off, and leaving
 * child mode writes that cache back. Stopping service tears down switches and data according to a
 * StopServiceType, then exits the app after a delay or at once. Legacy SharedPreferences privacy
 * data is copied across and then removed, so a later call finds nothing to copy.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineSwitchListener;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.AppListUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.HiScenarioUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ProfileIdsUtil;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.voiceui.setting.personalized.util.CloudDataManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrivacyUtil extends BasePrivacyUtil {
    private static final String TAG = "PrivacyUtil";
    /**
     * Setting name read by buildPrivacyRecord; the stored int "call_assistant_experience_switch"
     * is recorded under this key as a boolean.
     */
    public static final String CALL_ASSISTANT_STATUS_KEY = "fusion_call_assistant_user_experience_plan_on";
    public static final String USER_CHARACTERISTICS_KEY = "user_characteristics_switch";
    private static final String AD_RECOMMEND_KEY = "ad_recommend_switch";
    private static final String STOP_SUB_SERVICE_KEY = "stop_sub_service";
    private static final String USER_EXPERIENCE_PLAN_KEY = "user_experience_plan_switch";
    public static final String DELETE_LOCAL_DATA = "DeleteUserExperienceVoice";
    private static final String UPDATE_IN_CHILD_ACCOUNT = "childAccount";
    /**
     * The record keys from here on are JSON field names in buildPrivacyRecord and also
     * SharedPreferences keys read by transferLegacyPrivacyData.
     */
    private static final String APP_PRIVACY_AGREE_DATE = "app_privacy_agree_date";
    private static final String APP_PRIVACY_DISAGREE_DATE = "app_privacy_disagree_date";
    private static final String APP_PRIVACY_AGREE = "app_privacy_agree";
    private static final String APP_PRIVACY_AGREE_VERSION = "app_privacy_agree_version";
    private static final String APP_USER_AGREE_VERSION = "app_user_agree_version";
    private static final String VA_VERSION = "voice_version";
    private static final String TAG_LOG = "tag";
    public static final String LOCATION_RECOMMEND_KEY = "fusion_assistant_location_recommendation_on";
    public static final String NOTIFICATION_KET = "fusion_assistant_notification_on";
    public static final String FA_MANAGER_CACHE_STATUS_KEY = "famanager_cache_status_new";
    public static final String HAP_SMART_INSTALL_KEY = "fusion_assistant_hap_smart_install_on";
    public static final String LOCATION_EXPERIENCE_KEY = "fusion_assistant_location_experience_on";
    public static final String KEY_BASIC_SERVICE_MODE = "key_fusion_basic_service_mode";

    private static final String APP_PRIVACY_UUID = "app_privacy_uuid";
    /**
     * Holds the same string as APP_PRIVACY_AGREE, so migrated values keep their legacy key name in
     * the new store.
     */
    private static final String APP_PRIVACY_AGREE_KEY = "app_privacy_agree";
    /**
     * Anchored match for five hex groups of 8, 4, 4, 4 and 12 characters joined by hyphens, in
     * either case; migratePrivacyUuid copies a UUID only when it matches.
     */
    public static final Pattern UUID_PATTERN = Pattern.compile(
            "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    private static final String APP_PRIVACY_AGREE_VERSION_KEY = "app_privacy_agree_version";
    private static final String APP_PRIVACY_AGREE_DATE_KEY = "app_privacy_agree_date";
    private static final String APP_DRIVEMODE_PRIVACY_AGREE_KEY = "app_drivemode_privacy_agree";

    private static final String APP_ONESHOT_PRIVACY_AGREE_KEY = "app_oneshot_privacy_agree";
    private static final String APP_FIRST_GUIDE_FINISH = "app_first_guide_finish";
    /**
     * Extra-service switches used when propertyEnabled is set; each key is a string in SECURE_KV,
     * and these eight keys are saved and restored as a group around child mode.
     */
    public static final Set<String> EXTRA_SERVICE_FUSION_KEYS = new HashSet<String>() {
        {
            add("fusion_assistant_personalized_recommendation_on");
            add("fusion_assistant_personalized_advertisement_on");
            add(LOCATION_RECOMMEND_KEY);
            add("fusion_assistant_user_experience_plan_on");
            add(NOTIFICATION_KET);
            add(LOCATION_EXPERIENCE_KEY);
            add(HAP_SMART_INSTALL_KEY);
            add(FA_MANAGER_CACHE_STATUS_KEY);
        }
    };
    /**
     * Extra-service switches used when propertyEnabled is not set; the three keys live in
     * APP_SHARE_KV_PRIMARY and are cached and restored the same way as the fusion keys.
     */
    public static final Set<String> EXTRA_SERVICE_KEYS = new HashSet<String>() {
        {
            add(USER_CHARACTERISTICS_KEY);
            add(AD_RECOMMEND_KEY);
            add(USER_EXPERIENCE_PLAN_KEY);
        }
    };

    /**
     * Chosen once when the class initialises, so a later change to propertyEnabled does not change
     * which key setOobePrivacyState writes.
     */
    public static final String PRIVACY_STATUS_KEY = FeatureCustUtil.propertyEnabled ?
            "fusion.assistant.privacy.status" : "hivoice.privacy.status";
    /**
     * Selects the teardown that handleStopService performs before it exits the app.
     */
    public enum StopServiceType {
        /**
         * 拒绝隐私协议
         */
        PRIVACY_REJECT,

        /**
         * Deletes personal data, but unlike PRIVACY_REJECT leaves the consent flags and switches
         * as they are.
         */
        STOP_AND_CLEAR_DATA,

        /**
         * Skips all data deletion; the call features are still disabled and the app still exits.
         */
        STOP_BUT_NOT_CLEAR_DATA
    }

    /**
     * 设置oneshot隐私协议是否同意
     *
     * @param context 上下文
     * @param isAgree 是否同意
     */
    public static void setOneshotPrivacyAgreed(Context context, boolean isAgree) {
        // Written under the same key that transferLegacyPrivacyData copies from the legacy
        // preferences; the context argument is not read.
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_ONESHOT_PRIVACY_AGREE_KEY, isAgree);
    }

    /**
     * applyPrivacyAgreement
     *
     * @param context 上下文
     * @param isAgree 隐私协议是否同意
     * @param agreeVersion 记录标签
     */
    public static void applyPrivacyAgreement(final Context context, final boolean isAgree, final String agreeVersion) {
        // Read before setPrivacyIsAgreed writes the new state, so it is true when the user agrees
        // now or had already agreed before this call; a first refusal sends nothing to TMS.
        boolean firstTimeAgree = isAgree || PrivacyHelper.isPrivacyAgreed();
        if (firstTimeAgree) {
            TmsNetUtil.setContentTag(agreeVersion);
            TmsNetUtil.setUploadState(false);
        }
        // Runs after the TMS tag is set, and the TMS upload check further down runs only after the
        // new consent is stored.
        setPrivacyIsAgreed(context, 0, isAgree, agreeVersion, true);
        PrivacyHelper.setUseAgreed(isAgree);
        PrivacyHelper.setUseAgreedV2(isAgree);
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete("voice_privacy_stop");
        }
        if (firstTimeAgree) {
            AdvertisementUtil.setUserInfoEnabled(isAgree);
            TmsNetUtil.checkUploadState(true, false, null);
        }
    }

    /**
     * applyPrivacyAgreementOrReject
     *
     * @param context 上下文
     * @param isAgree 隐私协议是否同意
     * @param agreeVersion 记录标签
     * @param isReject 是否拒绝
     */
    public static void applyPrivacyAgreementOrReject(final Context context, final boolean isAgree,
        final String agreeVersion, final boolean isReject) {
        // A rejection stores refusal directly and skips the TMS tagging and upload check that
        // applyPrivacyAgreement would otherwise run.
        if (isReject) {
            PrivacyHelper.setUseAgreed(false);
            PrivacyHelper.setUseAgreedV2(false);
            setPrivacyIsAgreed(context, 0, false, agreeVersion, true);
            if (FeatureCustUtil.propertyEnabled) {
                AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete("voice_privacy_stop");
            }
            AdvertisementUtil.setUserInfoEnabled(false);
        } else {
            applyPrivacyAgreement(context, isAgree, agreeVersion);
        }
    }

    /**
     * 设置用户体验计划开关
     *
     * @param isUserExperience 开关状态
     */
    public static void setUserExperience(boolean isUserExperience) {
        VaLog.d(TAG, "setUserExperience = {}", isUserExperience);
        // Only switching on is blocked in child mode; switching off always goes through, so
        // resetAllExtraSwitches works in child mode.
        if (isUserExperience && PrivacyHelper.isChildModeOn()) {
            VaLog.i(TAG, "setUserExperience child account");
            return;
        }
        if (FeatureCustUtil.propertyEnabled) {
            // The fusion layout stores the strings "true"/"false" in SECURE_KV, while the other
            // layout stores a boolean in APP_SHARE_KV_PRIMARY.
            AppManager.BaseStorage.SECURE_KV.set("fusion_assistant_user_experience_plan_on",
                    isUserExperience ? "true" : "false");
        } else {
            AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set(USER_EXPERIENCE_PLAN_KEY, isUserExperience);
        }
        ReportUtils.setPrivacyAgreed(isUserExperience);
        // Forwards the change to the SDK, which is itself skipped when privacy is not agreed or
        // the startup page is showing.
        updateUserExperienceSwitch(isUserExperience);
    }

    /**
     * Turns off the call-related switches in both stores, disables advertising user info and asks
     * the drive-mode unit to exit; handleStopService calls it for every stop type.
     */
    public static void disableCallFeatures() {
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.SECURE_KV;
        secureKv.set("prevent_miss_call", false);
        secureKv.set("prevent_harass_call", false);
        secureKv.set("not_disturb_call", false);
        // These two wake-up settings are stored as ints, so 0 rather than false is written.
        secureKv.set("hn_freewakeup_enabled", 0);
        secureKv.set("hw_soundtrigger_enabled", 0);
        BasePlatformStorageInterface.Kv sharedPreferencesKv = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        sharedPreferencesKv.set("incoming_call_voice_control_switch", 0);
        sharedPreferencesKv.set("incoming_call_voice_broadcast_switch", 0);
        AdvertisementUtil.setUserInfoEnabled(false);
        // Sent through the message bus so drive mode handles its own exit.
        VaMessageBus.ask(PhoneUnitName.DRIVEMODE, new VaMessage(PhoneEvent.EXIT_DRIVEMODE));
    }

    /**
     * 隐私升级用户在隐私已同意但同意标记未设置时，恢复同意标记
     *
     * @param context 上下文
     */
    public static void restorePrivacyAgreeFlag(Context context) {
        // Worked case: a branch of "15" and a stored privacy version of "16" give true; a branch
        // of "16" or higher, or any other stored version, gives false.
        boolean historyUpdateApp = NumberUtil.parseInt(PrivacyBaseUtil.getPrivacyBranch()) < 16
            && String.valueOf(16).equals(PrivacyHelper.getPrivacyVersion());
        // Restores only for an updating user who is not yet marked as agreed; once the flag is
        // set, later calls return here.
        if (!isPrivacyUpdateUser() || PrivacyHelper.isPrivacyAgreed() || !historyUpdateApp) {
            return;
        }
        VaLog.i(TAG, "restorePrivacyAgreeFlag");
        // Sets consent, oneshot, guide-finished and drive-mode flags together, so the restored
        // user does not see those prompts again.
        setPrivacyIsAgreed(context, 0, true, "restorePrivacyAgreeFlag", false);
        setOneshotPrivacyAgreed(context, true);
        setGuideFinished(context, true);
        setDrivemodePrivacyAgreed(context, true);
    }

    /**
     * 隐私已开启且处于基础服务模式时，关闭基础服务模式
     */
    public static void resetBasicServiceMode() {
        // The basic-service flag is compared as the string "1"; a missing value or any other
        // string leaves the mode unchanged.
        if (PrivacyHelper.isFusionPrivacyOn()
            && TextUtils.equals(AppManager.BaseStorage.SECURE_KV.getString(KEY_BASIC_SERVICE_MODE),
            String.valueOf(1))) {
            MasterSwitchesUtil.setBasicServiceEnabled(false);
            // Notifies listeners of the mode switch after the flag is cleared.
            MasterSwitchesUtil.handleSwitchChange(KEY_BASIC_SERVICE_MODE);
        }
    }

    /**
     * Sets the OOBE privacy state.
     *
     * @param isAgree Privacy isAgree.
     * @param version Privacy version.
     */
    public static void setOobePrivacyState(boolean isAgree, int version) {
        VaLog.debug(TAG, "Settings OOBE state : {}", isAgree ? 1 : 0);
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.SECURE_KV;
        // The status key always gets int 1 or 0 in SECURE_KV, whatever the layout.
        kv.set(PRIVACY_STATUS_KEY, isAgree ? 1 : 0);
        if (FeatureCustUtil.propertyEnabled) {
            kv.set("fusion_assistant_privacy_on", isAgree ? "true" : "false");
            // Refusal deletes the Wi-Fi auto-update key; because the key is then empty, the next
            // agreement switches auto-update back on through the branch below.
            if (!isAgree) {
                kv.delete("fusion_assistant_wifi_auto_update_on");
            } else if (TextUtils.isEmpty(kv.getString("fusion_assistant_wifi_auto_update_on"))) {
                VaLog.d(TAG, "wifi_auto_update is null, set true");
                MasterSwitchesUtil.setWifiAutoUpdateEnabled(true);
            }
        } else {
            // The older layout records consent as a boolean in the secondary store.
            AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_PRIVACY_AGREE_KEY, isAgree);
        }

        // 通知SDK隐私开关状态
        Intent intent = new Intent();
        intent.putExtra("Constants.UserData.PrivacyAgreement", isAgree);
        // The SDK is told after storage is updated, with the consent boolean as the intent extra.
        AppManager.SDK.updateSwitch(intent);
        ReportUtils.setUdidAllowedStatus(isAgree);
    }

    /**
     * 将旧版本共享首选项中的隐私数据迁移到存储中
     *
     * @param context 上下文
     */
    public static void transferLegacyPrivacyData(Context context) {
        VaLog.d(TAG, "updateToVersion11");
        if (context == null) {
            VaLog.error(TAG, "updatePrivacySetting failed, context is null");
            return;
        }

        // The fusion layout has no legacy preferences to copy; it only moves the privacy UUID out
        // of secure settings and clears basic-service mode.
        if (FeatureCustUtil.propertyEnabled) {
            VaLog.d(TAG, "updatePrivacySetting --> fusion not update history");
            migratePrivacyUuid();
            resetBasicServiceMode();
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(
            context.getPackageName(), Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }

        // The presence of the consent key is the migration marker; clearLegacyPreferences removes
        // it, so a second call stops here.
        if (!sharedPreferences.contains(APP_PRIVACY_AGREE)) {
            VaLog.d(TAG, "updatePrivacySetting --> no history data, stop");
            return;
        }

        // Missing individual values fall back to false or an empty string, and those defaults are
        // copied as they are.
        boolean isAgree = sharedPreferences.getBoolean(APP_PRIVACY_AGREE, false);
        String agreeVersion = sharedPreferences.getString(APP_PRIVACY_AGREE_VERSION, "");
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY;
        kv.set(APP_PRIVACY_AGREE_KEY, isAgree);
        kv.set(APP_PRIVACY_AGREE_VERSION_KEY, agreeVersion);

        ReportUtils.setUdidAllowedStatus(isAgree);

        VaLog.d(TAG, "updatePrivacySetting isAgree = {}, version = {}", isAgree, agreeVersion);

        String agreeDate = sharedPreferences.getString(APP_PRIVACY_AGREE_DATE, "");
        String privacyUuid = sharedPreferences.getString(APP_PRIVACY_UUID, "");
        kv.set(APP_PRIVACY_AGREE_DATE_KEY, agreeDate);
        kv.set(APP_PRIVACY_UUID, privacyUuid);
        VaLog.d(TAG, "updatePrivacySetting date = {}", agreeDate);

        boolean isAgreePolicy = sharedPreferences.getBoolean(APP_DRIVEMODE_PRIVACY_AGREE_KEY, false);
        boolean isAgreeOneshot = sharedPreferences.getBoolean(APP_ONESHOT_PRIVACY_AGREE_KEY, false);
        boolean isAgreeGuide = sharedPreferences.getBoolean(APP_FIRST_GUIDE_FINISH, false);
        kv.set(APP_DRIVEMODE_PRIVACY_AGREE_KEY, isAgreePolicy);
        kv.set(APP_ONESHOT_PRIVACY_AGREE_KEY, isAgreeOneshot);
        kv.set(APP_FIRST_GUIDE_FINISH, isAgreeGuide);
        VaLog.d(TAG, "updatePrivacySetting --> data transfer finish");
        // Removes exactly the seven keys copied above, only after they have all been written to
        // the new store.
        clearLegacyPreferences(sharedPreferences);
        VaLog.d(TAG, "updatePrivacySetting --> clear history finish");
    }

    /**
     * 更新用户体验计划状态
     *
     * @param isSwitchOn 用户体验计划开关
     */
    public static void updateUserExperienceSwitch(boolean isSwitchOn) {
        // The consent check uses the fusion privacy switch in the fusion layout and the stored
        // agreement otherwise; without consent, nothing is sent to the SDK.
        if (FeatureCustUtil.propertyEnabled ?
                !PrivacyHelper.isFusionPrivacyOn() : !PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d(TAG, "updateUserExperienceSwitch privacy not agree");
            return;
        }
        // During the startup page the change is only stored by the caller, not pushed to the SDK.
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            VaLog.d(TAG, "updateUserExperienceSwitch in oobe");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Constants.UserData.ExperiencePlan", isSwitchOn);
        // Turning the plan off also asks the SDK to delete the locally kept experience data.
        if (!isSwitchOn) {
            intent.putExtra("Constants.UserData.Operation", DELETE_LOCAL_DATA);
        }
        AppManager.SDK.updateSwitch(intent);

        // Only the fusion layout uploads the per-service app-list state when the plan is turned
        // off.
        if (!isSwitchOn && FeatureCustUtil.propertyEnabled) {
            // 关闭时上传各服务状态
            CloudDataManagerUtil.updateKitSwitch("userExperiencePlanOff", CloudDataManagerUtil.buildAppListState());
        }
    }

    /**
     * 恢复附加服务开关
     */
    public static void restoreChildModeOff() {
        // Runs first so the switch reads below see the restored values, not the values forced off
        // on entering child mode.
        restoreExtraServiceSwitch();
        // Pushes the restored values to the SDK and switch handlers, since the restore above only
        // wrote storage.
        updateUserExperienceSwitch(PrivacyHelper.isUserExperiencePlanOn());
        MasterSwitchesUtil.updateUserCharacteristicsSwitch(MasterSwitchesUtil.isUserCharacteristicsEnabled());
        MasterSwitchesUtil.updateAdRecommendSwitch(MasterSwitchesUtil.isAdRecommendEnabled());
        // Worked case: if only the ad-recommend switch was restored to on, this is true and a
        // record tagged "childAccount" is appended and uploaded; if all were off, nothing is
        // recorded.
        boolean ifChange = PrivacyHelper.isUserExperiencePlanEnabled()
                || MasterSwitchesUtil.isUserCharacteristicsEnabled()
                || MasterSwitchesUtil.isAdRecommendEnabled();
        if (FeatureCustUtil.propertyEnabled) {
            boolean autoServiceChange = MasterSwitchesUtil.isLocationRecommendEnabled()
                || MasterSwitchesUtil.isLocationExperienceEnabled()
                || MasterSwitchesUtil.isHapSmartInstallEnabled()
                || MasterSwitchesUtil.isNotificationEnabled()
                || MasterSwitchesUtil.isFaManagerCacheStatusEnabled();
            ifChange = ifChange || autoServiceChange;
        }
        if (ifChange) {
            // The record is appended before TMS is tagged and asked to upload, so the upload
            // carries this change.
            BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), UPDATE_IN_CHILD_ACCOUNT);
            TmsNetUtil.setContentTag(UPDATE_IN_CHILD_ACCOUNT);
            TmsNetUtil.setUploadState(false);
            TmsNetUtil.checkUploadState(false, false, null);
        }
    }

    /**
     * 进入儿童模式，关闭附加服务开关并记录上报TMS
     */
    public static void enterChildMode() {
        // Measured before the switches are turned off below; computed afterwards, it would always
        // be false and the change would never be recorded.
        boolean ifChange = PrivacyHelper.isUserExperiencePlanEnabled()
            || MasterSwitchesUtil.isUserCharacteristicsEnabled()
            || MasterSwitchesUtil.isAdRecommendEnabled();
        if (FeatureCustUtil.propertyEnabled) {
            boolean autoServiceChange = MasterSwitchesUtil.isLocationRecommendEnabled()
                || MasterSwitchesUtil.isLocationExperienceEnabled()
                || MasterSwitchesUtil.isHapSmartInstallEnabled()
                || MasterSwitchesUtil.isNotificationEnabled()
                || MasterSwitchesUtil.isFaManagerCacheStatusEnabled();
            ifChange = ifChange || autoServiceChange;
        }
        // Must run before resetAllExtraSwitches so the cache keeps the user's real values for
        // restoreChildModeOff to put back.
        saveExtraServiceSwitch(false);
        resetAllExtraSwitches();
        if (ifChange) {
            BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), UPDATE_IN_CHILD_ACCOUNT);
            TmsNetUtil.setContentTag(UPDATE_IN_CHILD_ACCOUNT);
            TmsNetUtil.setUploadState(false);
            TmsNetUtil.checkUploadState(false, false, null);
        }
    }

    /**
     * 儿童模式变化时切换附加服务开关
     *
     * @param isChildModeOn 是否开启儿童模式
     */
    public static void changeChildMode(boolean isChildModeOn) {
        // Child-mode changes during the startup page are ignored here; setChildPrivacyAgreed
        // records the flag for that case.
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            VaLog.debug(TAG, "ChildMode oobe");
            return;
        }
        // Repeating the current state is a no-op, so switches are not cached or restored twice.
        if (PrivacyHelper.isChildModeOn() == isChildModeOn) {
            VaLog.debug(TAG, "ChildMode not change");
            return;
        }
        VaLog.debug(TAG, "childModeChange {}", isChildModeOn);
        // The new flag is stored before the switch work, so a later setUserExperience(true) is
        // refused while child mode is on.
        PrivacyHelper.setChildModeOn(isChildModeOn);
        if (isChildModeOn) {
            enterChildMode();
        } else {
            restoreChildModeOff();
        }
    }

    /**
     * 关闭全部附加服务授权开关
     */
    public static void resetAllExtraSwitches() {
        // Switches off the user-experience plan, then seven more extra-service switches, and then
        // announces the change once; the child-mode cache is left untouched.
        setUserExperience(false);
        MasterSwitchesUtil.setUserCharacteristicsEnabled(false);
        MasterSwitchesUtil.setAdRecommendEnabled(false);
        MasterSwitchesUtil.setLocationRecommendEnabled(false, false);
        MasterSwitchesUtil.setNotificationEnabled(false);
        MasterSwitchesUtil.setFaManagerCacheStatusEnabled(false);
        MasterSwitchesUtil.setHapSmartInstallEnabled(false);
        MasterSwitchesUtil.setLocationExperienceEnabled(false);
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");
        // Clears the remembered switch states held by ExtraServiceUtil after all switches are off.
        ExtraServiceUtil.clearSwitchStates();
    }

    /**
     * Deletes the locally kept home, company and parking addresses with their update times, and
     * the local app list; clearLocalData calls it after the file wipe.
     */
    public static void deleteProfileIdsData() {
        VaLog.d(TAG, "deleteIdsLocalData");
        ProfileIdsUtil.deleteLocalData("key_profile_home_address");
        ProfileIdsUtil.deleteLocalData("homeAddress_updateTime");
        ProfileIdsUtil.deleteLocalData("key_profile_company_address");
        ProfileIdsUtil.deleteLocalData("companyAddress_updateTime");
        ProfileIdsUtil.deleteLocalData("key_profile_user_parking");
        ProfileIdsUtil.deleteLocalData("parkingAddress_updateTime");
        AppListUtil.deleteLocalAppList();
    }

    /**
     * deletePersonalData
     *
     * @param context context
     * @param isNeedFinish isNeedFinish
     */
    public static void deletePersonalData(Context context, AtomicBoolean isNeedFinish) {
        // A null context returns before isNeedFinish is passed on, so the flag stays at the
        // caller's value.
        if (context == null) {
            VaLog.debug(TAG, "context is null");
            return;
        }
        VaLog.d(TAG, "deletePersonalData");
        // File deletion runs on the shared pool, so this returns before the files are gone; the
        // scenario data is cleared on the calling thread.
        AppExecutors.MULTI_POOL.execute(() -> clearLocalData(context), "deleteVoiceLocalData");
        // May update isNeedFinish, which handleStopService reads to choose between a delayed and
        // an immediate exit.
        HiScenarioUtil.clearUserData(isNeedFinish);
    }

    /**
     * 同步云端实机化开关
     */
    public static void syncRealMachineSwitch() {
        // The same listener serves both directions; only success is acted on.
        RealMachineSwitchListener listener = new RealMachineSwitchListener() {
            @Override
            public void onSuccess() {
                VaLog.debug(TAG, "change success and deviceCloudSyncDelete");
                Intent intent = new Intent();
                // Sends the same consent extra that setOobePrivacyState uses, here always false.
                intent.putExtra("Constants.UserData.PrivacyAgreement", false);
                AppManager.SDK.updateSwitch(intent);
            }

            @Override
            public void onFail() {
                VaLog.i(TAG, "default empty listener onFail");
            }
        };
        // Toggles: inside real-machine mode it exits, otherwise it enters using the configured
        // domain name.
        if (RealMachineTestUtil.isInRealMachineMode()) {
            RealMachineTestUtil.exitRealMachineTestMode(listener);
        } else {
            RealMachineTestUtil.enterRealMachineTestMode(RealMachineTestUtil.getDomainName(), listener);
        }
    }


    public static void exitApp() {
        VaLog.d(TAG, "exit App");
        // Activities are finished before the package is force-stopped.
        IaActivityManager.getInstance().finishAll();
        DmVaUtils.forceStopAppByPackageName("com.huawei.vassistant");
    }

    public static boolean isDrivemodePrivacyAgreed() {
        // Reads the key set by setDrivemodePrivacyAgreed; an unset value counts as not agreed.
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getBoolean(APP_DRIVEMODE_PRIVACY_AGREE_KEY, false);
    }

    @NonNull
    public static JSONObject buildPrivacyRecord(int tag, boolean isAgree, String tagMsg) {
        // Never returns null: a JSONException stops filling and the fields added so far are
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APP_PRIVACY_AGREE, isAgree);
            // One date value goes under either the agree or the disagree date key, depending on
            // isAgree, so a record holds only one of the two.
            String agreeDate = BasePrivacyUtil.getDate();
            if (isAgree) {
                jsonObject.put(APP_PRIVACY_AGREE_DATE, agreeDate);
            } else {
                jsonObject.put(APP_PRIVACY_DISAGREE_DATE, agreeDate);
            }
            jsonObject.put(APP_PRIVACY_AGREE_VERSION, PrivacyBaseUtil.getPrivacyBranch());
            jsonObject.put(APP_USER_AGREE_VERSION, PrivacyBaseUtil.getUserAgreeVersion());
            jsonObject.put(VA_VERSION, AppUtil.getVassistantVersionName());
            jsonObject.put(USER_EXPERIENCE_PLAN_KEY, PrivacyHelper.isUserExperiencePlanOn());
            jsonObject.put(AD_RECOMMEND_KEY, MasterSwitchesUtil.isAdRecommendEnabled());
            jsonObject.put(USER_CHARACTERISTICS_KEY, MasterSwitchesUtil.isUserCharacteristicsEnabled());
            // Fusion records also carry the five extra fusion switches and the per-service
            // app-list state.
            if (FeatureCustUtil.propertyEnabled) {
                jsonObject.put(LOCATION_RECOMMEND_KEY, MasterSwitchesUtil.isLocationRecommendEnabled());
                jsonObject.put(NOTIFICATION_KET, MasterSwitchesUtil.isNotificationEnabled());
                jsonObject.put(FA_MANAGER_CACHE_STATUS_KEY, MasterSwitchesUtil.isFaManagerCacheStatusEnabled());
                jsonObject.put(HAP_SMART_INSTALL_KEY, MasterSwitchesUtil.isHapSmartInstallEnabled());
                jsonObject.put(LOCATION_EXPERIENCE_KEY, MasterSwitchesUtil.isLocationExperienceEnabled());
                jsonObject.put(STOP_SUB_SERVICE_KEY, CloudDataManagerUtil.buildAppListState());
            }
            if (IaUtils.isCallAssistantAvailable()) {
                int callAssistantExperienceSwitch = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt(
                        "call_assistant_experience_switch", 0);
                // Only a stored value of 1 counts as on; the default 0 or any other value gives
                // false.
                jsonObject.put(CALL_ASSISTANT_STATUS_KEY, callAssistantExperienceSwitch == 1);
            }
            // A null or empty message leaves out the "tag" field.
            if (!TextUtils.isEmpty(tagMsg)) {
                jsonObject.put(TAG_LOG, tagMsg);
            }
        } catch (JSONException exception) {
            VaLog.error(TAG, "appendPrivacyRecord JSONException");
        }
        return jsonObject;
    }

    /**
     * Clears the whole app data directory except privacyRecord.txt in the files directory, then
     * the external files directory, then the profile data.
     */
    public static void clearLocalData(Context context) {
        List<File> excludeFileList = new ArrayList<>();
        String localFileName = "privacyRecord.txt";
        File localAiCacheFile = new File(context.getFilesDir(), localFileName);
        excludeFileList.add(localAiCacheFile);
        // Converts the one-entry exclusion list to the array form that clearDirectory takes.
        File[] excludeFiles = new File[excludeFileList.size()];
        excludeFileList.toArray(excludeFiles);
        com.huawei.vassistant.base.util.FileUtil.clearDirectory(context.getDataDir(), excludeFiles);
        // Failures on the external directory are logged and do not stop deleteProfileIdsData from
        // running.
        try {
            com.huawei.vassistant.base.util.FileUtil.clearDirectory(context.getExternalFilesDir(null), null);
        } catch (Exception exception) {
            VaLog.error(TAG, "clear externalFilesDir error:{}", exception);
        }
        deleteProfileIdsData();
    }

    /**
     * handleStopService
     *
     * @param activity activity
     * @param type type
     */
    public static void handleStopService(Activity activity, StopServiceType type) {
        VaLog.debug(TAG, "privacyRejectExit, StopServiceType {}", type);
        // A null type returns at once: no switches change, nothing is reported and the app does
        // not exit.
        if (type == null) {
            return;
        }
        // Stays false unless the data deletion changes it; with STOP_BUT_NOT_CLEAR_DATA it is
        // always false, so the delayed exit is used.
        AtomicBoolean isNeedFinish = new AtomicBoolean(false);
        switch (type) {
            case PRIVACY_REJECT:
                // Rejection turns the three basic extra switches off first, records the disagree
                // date, stores refusal, then clears switch settings and announces the change
                // before data is deleted.
                setUserExperience(false);
                MasterSwitchesUtil.setUserCharacteristicsEnabled(false);
                MasterSwitchesUtil.setAdRecommendEnabled(false);
                BasePrivacyUtil.setPrivacyDisagreeDate(AppConfig.getAppContext());
                applyPrivacyAgreementOrReject(AppConfig.getAppContext(), false, "stopService", true);
                MasterSwitchesUtil.clearSwitchSettings();
                MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");
                deletePersonalData(AppConfig.getAppContext(), isNeedFinish);
                break;
            case STOP_BUT_NOT_CLEAR_DATA:
                VaLog.d(TAG, "do not clear data");
                break;
            case STOP_AND_CLEAR_DATA:
                deletePersonalData(AppConfig.getAppContext(), isNeedFinish);
                break;
            default:
                VaLog.i(TAG, "other type");
                break;
        }
        // These steps run for every non-null type, after the type-specific teardown.
        disableCallFeatures();
        CommonOperationReport.setExitType("1");
        CommonOperationReport.setLastExitType("1");
        // 记录退出事件
        CommonOperationReport.reportExitEvent();
        // Since && binds tighter than ||, the delay is used when a live activity is not finishing,
        // or when isNeedFinish is false; only a set isNeedFinish with no live activity exits
        // immediately.
        if (activity != null && !activity.isFinishing() || !isNeedFinish.get()) {
            // Startup is blocked before the delayed exit so the app is not reopened while the exit
            // is pending.
            setBlockStartUp(true);
            // Worked case: 2000 ms when the startup page is showing, otherwise 5000 ms.
            AppExecutors.executeDelayed(PrivacyUtil::exitApp,
                PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext()) ? 2000L : 5000L, "exitAPP");
        } else {
            exitApp();
        }
    }

    /**
     * 将安全设置中的隐私uuid迁移到应用存储
     */
    public static void migratePrivacyUuid() {
        String privacyUuid = AppManager.BaseStorage.SECURE_KV.getString("fusion_assistant_privacy_uuid");
        if (!TextUtils.isEmpty(privacyUuid)) {
            try {
                // Invalid UUIDs are not copied, but the secure value is still cleared below.
                boolean isMatchFound = UUID_PATTERN.matcher(privacyUuid).matches();
                VaLog.d(TAG, "uuid isMatchFound {}", isMatchFound);
                if (isMatchFound) {
                    AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_PRIVACY_UUID, privacyUuid);
                }
            } catch (PatternSyntaxException exception) {
                VaLog.error(TAG, "removeSecureSettingsUuid PatternSyntaxException");
            }
            // Cleared once a non-empty value has been read, so the migration happens only once.
            AppManager.BaseStorage.SECURE_KV.set("fusion_assistant_privacy_uuid", null);
        }
    }

    /**
     * Removes the seven legacy keys that transferLegacyPrivacyData copies.
     */
    public static void clearLegacyPreferences(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            return;
        }
        editor.remove(APP_PRIVACY_AGREE);
        editor.remove(APP_PRIVACY_AGREE_VERSION);
        editor.remove(APP_PRIVACY_AGREE_DATE);
        editor.remove(APP_PRIVACY_UUID);
        editor.remove(APP_DRIVEMODE_PRIVACY_AGREE_KEY);
        editor.remove(APP_ONESHOT_PRIVACY_AGREE_KEY);
        editor.remove(APP_FIRST_GUIDE_FINISH);
        // commit writes synchronously, so the keys are gone when this returns; its result is not
        // checked.
        editor.commit();
    }

    public static void restoreExtraServiceSwitches(@NonNull JSONObject extraService) {
        // Every key is written: a key missing from the cache gets an empty string, so no switch
        // keeps a value set during child mode.
        for (String key : EXTRA_SERVICE_KEYS) {
            if (extraService.has(key)) {
                AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set(key, extraService.optString(key));
            } else {
                AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set(key, "");
            }
        }
    }

    public static void restoreExtraServiceSwitch() {
        // An empty cache returns before the cache is cleared or any change is announced.
        String extraServiceString = PrivacyHelper.getChildModeChangeCache();
        if (TextUtils.isEmpty(extraServiceString)) {
            return;
        }
        try {
            JSONObject extraServiceJson = new JSONObject(extraServiceString);
            if (FeatureCustUtil.propertyEnabled) {
                restoreFusionExtraServices(extraServiceJson);
            } else {
                restoreExtraServiceSwitches(extraServiceJson);
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "restoreExtraServiceSwitch JSONException");
        }
        // The cache is cleared even after a parse failure, so a bad cache is not tried again.
        PrivacyHelper.setChildModeChangeCache("");
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");
        ExtraServiceUtil.clearSwitchStates();
    }

    public static void restoreFusionExtraServices(@NonNull JSONObject extraService) {
        // Keys missing from the cache are set to null in SECURE_KV rather than keeping their
        // current value.
        for (String key : EXTRA_SERVICE_FUSION_KEYS) {
            if (extraService.has(key)) {
                AppManager.BaseStorage.SECURE_KV.set(key, extraService.optString(key));
            } else {
                AppManager.BaseStorage.SECURE_KV
                        .set(key, null);
            }
        }
    }

    public static void saveExtraServices(@NonNull JSONObject extraService, boolean isForcedClose) {
        try {
            for (String key : EXTRA_SERVICE_KEYS) {
                // Worked case: with a stored "1" for user characteristics and an empty ad value,
                // and no forced close, the cache holds only the characteristics key, and restoring
                // later sets the ad key to "".
                String originValue = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getStringDirectly(key, "");
                // A forced close caches "0" for every key, so leaving child mode restores every
                // switch as off.
                if (isForcedClose) {
                    originValue = String.valueOf(0);
                }
                if (!TextUtils.isEmpty(originValue)) {
                    extraService.put(key, originValue);
                }
            }
        } catch (JSONException exception) {
            VaLog.error(TAG, "saveExtraService JSONException");
        }
    }

    /**
     * Replaces the whole child-mode cache with a new snapshot in the current layout.
     */
    public static void saveExtraServiceSwitch(boolean isForcedClose) {
        JSONObject extraService = new JSONObject();
        if (FeatureCustUtil.propertyEnabled) {
            saveFusionExtraServices(extraService, isForcedClose);
        } else {
            saveExtraServices(extraService, isForcedClose);
        }
        VaLog.debug(TAG, "extraService {}", extraService);
        PrivacyHelper.setChildModeChangeCache(extraService.toString());
    }

    public static void saveFusionExtraServices(@NonNull JSONObject extraService, boolean isForcedClose) {
        try {
            for (String key : EXTRA_SERVICE_FUSION_KEYS) {
                String originValue = AppManager.BaseStorage.SECURE_KV.getString(key);
                if (isForcedClose) {
                    // When closing is forced, the cache-status switch gets "0" and the other
                    // fusion switches get "false", matching how each is stored.
                    if (FA_MANAGER_CACHE_STATUS_KEY.equals(key)) {
                        originValue = String.valueOf(0);
                    } else {
                        originValue = "false";
                    }
                }
                // A null or empty stored value is left out, so restoreFusionExtraServices later
                // sets that key to null.
                if (!TextUtils.isEmpty(originValue)) {
                    extraService.put(key, originValue);
                }
            }
        } catch (JSONException exception) {
            VaLog.error(TAG, "saveFusionExtraService JSONException");
        }
    }

    /**
     * Records a privacy agreement given in child mode: changeChildMode skips the startup pages, so the
     * child mode flag is stored here, and the extra services are cached as off for when child mode ends.
     *
     * @param isAgree 是否同意
     */
    public static void setChildPrivacyAgreed(boolean isAgree) {
        PrivacyHelper.setChildModeOn(isAgree);
        // Agreement saves a forced-off snapshot; refusal only clears the child flag and leaves the
        // cache as it is.
        if (isAgree) {
            saveExtraServiceSwitch(true);
        }
    }

    /**
     * 设置驾驶模式隐私协议是否同意
     *
     * @param context 上下文
     * @param isAgree 是否同意
     */
    public static void setDrivemodePrivacyAgreed(Context context, boolean isAgree) {
        // Written under the same key that isDrivemodePrivacyAgreed reads; the context argument is
        // not read.
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_DRIVEMODE_PRIVACY_AGREE_KEY, isAgree);
    }
}
