/*
 * Answers a content-provider call asking whether a settings entry, identified by its displayed
 * title string, may appear in system search results. call accepts only the method name
 * checkResIsSupportToSearch and hands the title and extras to isResourceSearchable. That method
 * runs an ordered chain of per-entry predicates: each compares the title with a localized string
 * resource and, on a match, checks device capability, user type, child mode, ROM level or
 * installed packages. Most predicates return true to hide an entry, but isFusionUnsupported
 * returns false to hide, and a few entries return their own support result early, so the order of
 * the checks decides which rule applies.
 */
package com.huawei.vassistant.voiceui.setting.search;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;

/**
 * SearchSupportedProvider
 *
 */
public class SearchSupportedProvider extends VaProvider {
    private static final String TAG = "SearchSupportedProvider";
    private static final String EXTRA_CLASS_NAME = "className";
    private static final String METHOD_SEARCH = "checkResIsSupportToSearch";

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String targetRes, @Nullable Bundle extra) {
        // Returns a Bundle with the boolean IS_SUPPORT for the one known method and null for any
        // other method name.
        Bundle result = new Bundle();
        if (METHOD_SEARCH.equals(method)) {
            boolean isSupport = isResourceSearchable(targetRes, extra);
            result.putBoolean("IS_SUPPORT", isSupport);
            VaLog.debug(TAG, "isSupportToSearch: {}", isSupport);
            return result;
        }
        return null;
    }

    public boolean isResourceSearchable(String targetRes, Bundle extra) {
        VaLog.debug(TAG, "checkResIsSupportToSearch : {}", targetRes);
        // With no extras the class name is empty; with extras but no className key it is null.
        // Neither matches the alias, so the entry is not hidden by that rule.
        String className = extra != null ? SecureIntentUtil.safeGetStringWithDefault(extra, EXTRA_CLASS_NAME, null) : "";
        if (TextUtils.equals(getContext().getString(R.string.preference_name), targetRes) && isPreferenceActivityAlias(className)) {
            return false;
        }
        if (isHiSearchUnsupported(targetRes)) {
            VaLog.debug(TAG, "checkResIsSupportToSearch not supported: {}", targetRes);
            return false;
        }
        if (isPowerKeyUnsupported(targetRes)) {
            VaLog.debug(TAG, "checkResIsSupportAiKey not supported: {}", targetRes);
            return false;
        }
        if (isLockScreenSkillUnsupported(targetRes)) {
            VaLog.debug(TAG, "checkResIsSupportToSearch not supported lock_screen_voice_skill_settings_title");
            return false;
        }
        if (isDesktopShortcutUnsupportedByRom(targetRes)) {
            VaLog.debug(TAG, "checkResIsSupportToSearch not supported desktop_shortcut");
            return false;
        }
        if (isSmartSceneUnsupported(targetRes)) {
            VaLog.info(TAG, "checkSmartScene not supported: {}", targetRes);
            return false;
        }
        // A nonzero code from NoWakeupUtil hides the entry. Zero lets the chain continue to the
        // next check.
        if (TextUtils.equals(getContext().getString(R.string.nowakeup_clock_switch_title), targetRes)) {
            int result = NoWakeupUtil.checkNoWakeupSceneSupport();
            if (result != 0) {
                VaLog.info(TAG, "checkNoWakeupClock not supported, result: {}", result);
                return false;
            }
        }
        // These two entries are mutually exclusive and return at once: a full-duplex device shows
        // intelligent listening and hides continuous dialog. A device without full duplex does the
        // reverse, and neither case reaches the checks below.
        if (TextUtils.equals(getContext().getString(R.string.continue_dialog_switch_title), targetRes)) {
            return !FullDuplexSupporter.isDeviceFullDuplexCapable();
        }
        if (TextUtils.equals(getContext().getString(R.string.intelligent_listening_title), targetRes)) {
            return FullDuplexSupporter.isDeviceFullDuplexCapable();
        }
        if (isFreeWakeupUnsupported(targetRes)) {
            VaLog.info(TAG, "isSupportFreeWakeup not supported:{}", targetRes);
            return false;
        }
        // isFusionUnsupported returns false to mean hide. For example, user_experience_plan with
        // propertyEnabled set yields false here, so the entry is not searchable.
        if (!isFusionUnsupported(targetRes)) {
            VaLog.info(TAG, "checkFusionSupport not supported: {}", targetRes);
            return false;
        }
        // Call assistant entries return the availability result directly, skipping the HiVision,
        // shortcut and device-feature checks.
        if (isCallAssistantSetting(targetRes)) {
            return IaUtils.isCallAssistantAvailable();
        }
        if (isHiVisionUnsupported(targetRes)) {
            VaLog.info(TAG, "isUnsupportedHiVision not supported: {}", targetRes);
            return false;
        }
        if (isDesktopShortcutUnsupported(targetRes)) {
            VaLog.info(TAG, "isUnSupportShortcut not supported: {}", targetRes);
            return false;
        }
        return isDeviceFeatureSupported(targetRes);
    }

    public final boolean isCallAssistantSetting(String targetRes) {
        // The keys are resource names, not displayed text. matchesAnyResource turns each one into
        // its localized string before comparing it with the title.
        String[] xmlKeys = {
            "call_assistant_setting_title",
            "call_tone",
            "auto_answer",
            "prevention_miss_answer",
            "prevention_molest",
            "prevention_disturb",
            "auto_answer_text",
            "personalized_reply_title",
            "manual_answer",
            "call_assistant_greeting_title",
            "call_assistant_default_answer_title",
            "call_assistant_audio_setting",
            "call_assistant_quick_response_title",
            "call_record_title",
            "dialog_call_assistant_experience_title_huawei"
        };
        return matchesAnyResource(targetRes, xmlKeys);
    }

    /**
     * The first match returns true; an empty key list or no match returns false.
     */
    public final boolean matchesAnyResource(String targetRes, String... resQueries) {
        for (String res : resQueries) {
            if (TextUtils.equals(targetRes, IaUtils.getStringResourceByName(getContext(), res))) {
                return true;
            }
        }
        return false;
    }

    public final boolean isPreferenceActivityAlias(String className) {
        return "com.huawei.vassistant.platform.ui.VAssistantPreferenceAcitivityAlias".equals(className);
    }

    /**
     * The && binds before the ||, so the result is child mode, or propertyEnabled together with
     * the basic service switch. For example, with child mode off, propertyEnabled true and the
     * basic service on, the result is true.
     */
    public final boolean isRestrictedUser() {
        return VoiceRouter.getService(ChildService.class).isChildMode() || FeatureCustUtil.propertyEnabled
            && MasterSwitchesUtil.isBasicServiceEnabled();
    }

    /**
     * Each guarded title returns false when its rule hides it. Any title not listed here falls to
     * the last line and returns true.
     */
    public final boolean isFusionUnsupported(String targetRes) {
        if (TextUtils.equals(getContext().getString(R.string.user_experience_plan), targetRes)
            && (FeatureCustUtil.propertyEnabled || VoiceRouter.getService(ChildService.class).isChildMode())) {
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.user_characteristics_title), targetRes) && isRestrictedUser()) {
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.ad_recommend_title), targetRes) && isRestrictedUser()) {
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.fusion_location_rec), targetRes)
            && (!FeatureCustUtil.propertyEnabled || isRestrictedUser())) {
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.fusion_push), targetRes)
            && (!FeatureCustUtil.propertyEnabled || isRestrictedUser())) {
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.fusion_user_experience_plan),
            targetRes) && (!FeatureCustUtil.propertyEnabled || isRestrictedUser())) {
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.fusion_use_location_for_improve),
            targetRes) && (!FeatureCustUtil.propertyEnabled || isRestrictedUser())) {
            return false;
        }
        // This entry consults MasterSwitchesUtil directly instead of isRestrictedUser, so child
        // mode alone does not hide it.
        if (TextUtils.equals(getContext().getString(R.string.fusion_wlan_update), targetRes) && (!FeatureCustUtil.propertyEnabled
            || MasterSwitchesUtil.isBasicServiceEnabled())) {
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.fusion_hap_smart_install_rec),
            targetRes) && (!FeatureCustUtil.propertyEnabled || isRestrictedUser())) {
            return false;
        }
        // For the preload entry the result is true only when propertyEnabled is set and the user
        // is not restricted. Every other title returns true.
        return !TextUtils.equals(getContext().getString(R.string.fusion_preload_sevice_rec),
            targetRes) || FeatureCustUtil.propertyEnabled && !isRestrictedUser();
    }

    /**
     * Last check in the chain: returns true for any title not matched by one of its guarded
     * entries.
     */
    public final boolean isDeviceFeatureSupported(String targetRes) {
        if (TextUtils.equals(getContext().getString(R.string.oneshot_settings_title), targetRes)
            && (!WakeupConfig.withSoundTrigger2(getContext()) || !IaUtils.isOwnerOrSystemUser())) {
            VaLog.debug(TAG, "checkResIsSupportToSearch not supported : {}", targetRes);
            return false;
        }
        if (isHiTouchUnsupported(targetRes)) {
            VaLog.debug(TAG, "checkResIsSupportToSearch not supported: {}", targetRes);
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.va_preference_drivemode_title), targetRes)
            && (!PropertyUtil.isSupportDriveMode() || !IaUtils.isOwnerOrSystemUser())) {
            VaLog.debug(TAG, "checkResIsSupportDriveMode not supported: {}", targetRes);
            return false;
        }
        // The entry is hidden when the device is neither voice- nor SMS-capable, lacks
        // incoming-call control, or the user is not the owner or system user.
        if (TextUtils.equals(getContext().getString(R.string.voice_call_control_settings_title),
            targetRes) && (TelephoneUtil.isNotVoiceNorSmsCapable() || (!TelephoneUtil.isSupportIncomingCallControl() || !IaUtils.isOwnerOrSystemUser()))) {
            VaLog.info(TAG, "checkCallControl not supported: {}", targetRes);
            return false;
        }
        if (TextUtils.equals(getContext().getString(R.string.ai_subtitle_title), targetRes)
            && (!RomVersionUtil.isEmuiSdkAtLeast25() || !IaUtils.isOwnerOrSystemUser())) {
            VaLog.info(TAG, "checkAiSubtitle not supported: {}", targetRes);
            return false;
        }
        return true;
    }

    public final boolean isHiSearchUnsupported(String targetRes) {
        return TextUtils.equals(getContext().getString(R.string.settings_hisearch_app_name), targetRes)
            && VaUtils.isPcCastModeSet();
    }

    /**
     * Titles other than HiTouch are never hidden here. For HiTouch, a non-owner user or active PC
     * cast mode hides it outright; otherwise it is hidden only when the HiTouch package is
     * unavailable.
     */
    public final boolean isHiTouchUnsupported(String targetRes) {
        if (!TextUtils.equals(getContext().getString(R.string.settings_hitouch_app_name), targetRes)) {
            return false;
        }
        if (IaUtils.isOwnerOrSystemUser() && !VaUtils.isPcCastModeSet()) {
            return !PackageUtil.isPackageAvailable("com.huawei.hitouch", true);
        }
        return true;
    }

    public final boolean isHiVisionUnsupported(String targetRes) {
        return TextUtils.equals(getContext().getString(R.string.settings_hivision_app_name), targetRes)
            && !PackageUtil.isAppEnabled(AppConfig.getAppContext(), "com.huawei.scanner");
    }

    public final boolean isLockScreenSkillUnsupported(String targetRes) {
        // The feature check runs before the title comparison, so it is evaluated for every title
        // that reaches this point.
        return !IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH") && TextUtils.equals(getContext().getString(R.string.lock_screen_voice_skill_settings_title), targetRes);
    }

    public final boolean isPowerKeyUnsupported(String targetRes) {
        return TextUtils.equals(getContext().getString(R.string.power_key_config_title), targetRes) && !PowerKeyUtils.isSupportAiKey();
    }

    public final boolean isDesktopShortcutUnsupportedByRom(String targetRes) {
        return TextUtils.equals(getContext().getString(R.string.desktop_shortcut), targetRes) && RomVersionUtil.isEmuiSdkBelow21();
    }

    /**
     * The desktop shortcut title is checked twice in the chain: once against the ROM SDK level
     * early on and here against FeatureCustUtil.isXiaoyiApp after the other checks.
     */
    public final boolean isDesktopShortcutUnsupported(String targetRes) {
        return TextUtils.equals(getContext().getString(R.string.desktop_shortcut), targetRes) && FeatureCustUtil.isXiaoyiApp;
    }

    public final boolean isFreeWakeupUnsupported(String targetRes) {
        return TextUtils.equals(getContext().getString(R.string.free_wakeup_title), targetRes) && !WakeupSettings.isFreeWakeupSupported();
    }

    public final boolean isSmartSceneUnsupported(String targetRes) {
        return TextUtils.equals(getContext().getString(R.string.smart_scenario_title), targetRes) && !IaUtils.isChildModeAvailable();
    }

    @Override
    public boolean onCreate() {
        return false;
    }
}
