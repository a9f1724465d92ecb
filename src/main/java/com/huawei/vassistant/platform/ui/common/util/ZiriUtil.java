/*
 * Gates assistant startup on privacy agreement, the one-shot voice guide and runtime permissions,
 * and launches the welcome, privacy-update or re-open page when a gate fails.
 * isPassPrivacyAndPermissions runs the checks in order. ensurePrivacyAgreed hands a user who has
 * not agreed to dispatchWelcomeOrUpdate, which picks a page from getPrivacyUpdateState, and each
 * page launcher builds its intent through prepareStartIntent. The static isAgreedInOobe is shared
 * state: it starts true, is cleared only when state 1 picks the welcome page, and is read when
 * deciding on the one-shot guide. Separately, a default one-shot language code is derived from the
 * device locale and stored.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;

import java.util.Locale;

public final class ZiriUtil {
    private static final String TAG_ZIRI_UTIL = "ZiriUtil";

    /**
     * Read once at class initialization; getCompatibleLanguage folds its value 3 into 1 and passes
     * every other value through.
     */
    public static int languageConfig = VassistantConfig.getSupportMode2();
    public static boolean isAgreedInOobe = true;

    /**
     * Outside the China area, a missing stored value is first filled with the locale default, so
     * later calls keep returning that value even after a locale change. Inside the area nothing is
     * written, and 0 is only the fallback for an absent key.
     */
    public static int getOneShotLanguage() {
        int oneShotDefaultLanguage;
        if (!VaUtils.isChinaArea()) {
            oneShotDefaultLanguage = getOneShotDefaultLanguage();
        } else {
            oneShotDefaultLanguage = 0;
        }
        if (!VaUtils.isChinaArea() && !hasOneShotLanguageSet()) {
            AppManager.BaseStorage.SECURE_KV.set("oneshot_language", oneShotDefaultLanguage);
        }
        return AppManager.BaseStorage.SECURE_KV.getInt("oneshot_language", oneShotDefaultLanguage);
    }

    /**
     * Maps the default locale's language, and for some languages its country, to a code. Unlisted
     * languages give 1, as does English outside GB and AU.
     */
    public static int getOneShotDefaultLanguage() {
        int voiceLocal;
        Locale defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();
        switch (language) {
            case "de":
                voiceLocal = 5;
                break;
            case "en":
                if ("GB".equals(defaultLocale.getCountry())) {
                    voiceLocal = 2;
                } else if ("AU".equals(defaultLocale.getCountry())) {
                    voiceLocal = 3;
                } else {
                    voiceLocal = 1;
                }
                break;
            case "es":
                // Any country other than MX, including an empty one, gives 7: es_AR gives 7 and
                // only es_MX gives 8.
                if ("ES".equals(defaultLocale.getCountry()) || !"MX".equals(defaultLocale.getCountry())) {
                    voiceLocal = 7;
                } else {
                    voiceLocal = 8;
                }
                break;
            case "fr":
                voiceLocal = 4;
                break;
            case "it":
                voiceLocal = 6;
                break;
            case "pt":
                // Same shape as Spanish: only BR gives 10, and every other country gives 9.
                if ("PT".equals(defaultLocale.getCountry()) || !"BR".equals(defaultLocale.getCountry())) {
                    voiceLocal = 9;
                } else {
                    voiceLocal = 10;
                }
                break;
            case "ru":
                voiceLocal = 11;
                break;
            default:
                voiceLocal = 1;
                break;
        }
        VaLog.log(TAG_ZIRI_UTIL, "getOneShotDefaultLanguage: {}", voiceLocal);
        return voiceLocal;
    }

    public static String getStringResOrDefault(int id, String defaultString) {
        Context appConfigContext = AppConfig.getAppContext();
        // The default is used only when no app context exists; with a context, the resource is
        // looked up directly.
        return appConfigContext == null ? defaultString : appConfigContext.getString(id);
    }

    public static int getCompatibleLanguage() {
        return languageConfig == 3 ? 1 : languageConfig;
    }

    public static Intent prepareStartIntent(Context context, int startMode, Intent intent) {
        // The passed intent is modified and returned as the same object; a fresh Intent is made
        // only when the argument is null.
        Intent dealIntent = intent == null ? new Intent() : intent;
        if (startMode == 10010) {
            // The start mode extra is forced to 0 on this path.
            dealIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dealIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
            dealIntent.putExtra("is_back_to_settings", true);
            ReportUtils.reportCustom(65985, "page", "2");
            ReportUtils.reportByType(65985);
        } else {
            // Android requires NEW_TASK when an activity is started from a non-Activity context,
            // so it is added only then; CLEAR_TOP is added in both branches.
            if (!(context instanceof Activity)) {
                dealIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VaLog.d(TAG_ZIRI_UTIL, "addFlags FLAG_ACTIVITY_NEW_TASK");
            }
            dealIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dealIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
            ReportUtils.reportCustom(65985, "page", "1");
            ReportUtils.reportByType(65985);
        }
        return dealIntent;
    }

    /**
     * Does nothing when FeatureCustUtil.propertyEnabled is set. Otherwise it compares the stored
     * privacy and user-agreement versions with the current branch versions, and only when both
     * match does it clear a pending update-user mark and refresh function privacy.
     */
    public static void initPrivacyAgreeFlag(Context context) {
        if (context == null) {
            VaLog.log(TAG_ZIRI_UTIL, "context is null");
            return;
        }
        if (FeatureCustUtil.propertyEnabled) {
            return;
        }
        String privacyVersion = PrivacyHelper.getPrivacyVersion();
        String branchVersion = PrivacyBaseUtil.getPrivacyBranch();
        VaLog.log(TAG_ZIRI_UTIL, "initPrivacyAgreeFlag version : {}", branchVersion);
        String userVersion = PrivacyHelper.getDefaultUserAgreeVersion();
        String branchUserVersion = PrivacyBaseUtil.getUserAgreeVersion();
        VaLog.log(TAG_ZIRI_UTIL, "initPrivacyAgreeFlag userVersion : {}", branchUserVersion);
        if (privacyVersion.equals(branchVersion) && userVersion.equals(branchUserVersion)) {
            VaLog.log(TAG_ZIRI_UTIL, "privacy and user version equal ");
            if (BasePrivacyUtil.isPrivacyUpdateUser()) {
                BasePrivacyUtil.setPrivacyIsUpdateUser(context, false);
                FunctionPrivacyUtil.refreshFunctionPrivacy();
            }
            return;
        }
        VaLog.log(TAG_ZIRI_UTIL, "privacy or user version not equal");
        // Restoring comes first so that isPrivacyAgreed below sees the restored agreement; a user
        // who is still agreed after a version change is then marked as an update user.
        PrivacyUtil.restorePrivacyAgreeFlag(context);
        if (PrivacyHelper.isPrivacyAgreed()) {
            BasePrivacyUtil.setPrivacyIsUpdateUser(context, true);
        }
    }

    public static boolean hasOneShotLanguageSet() {
        // -1 is the sentinel for an absent key, so a stored value of -1 also counts as unset.
        return AppManager.BaseStorage.SECURE_KV.getInt("oneshot_language", -1) != -1;
    }

    /**
     * Returns true only when privacy is agreed. Otherwise it returns false, and it first launches
     * the welcome or update page unless the startPrivacy extra, read with a default of true, is
     * false.
     */
    public static boolean ensurePrivacyAgreed(Context context, int serviceMode, Intent intent) {
        if (PrivacyHelper.isPrivacyAgreed()) {
            return true;
        }
        VaLog.log(TAG_ZIRI_UTIL, "privacy is not agree");
        if (!SecureIntentUtil.getBooleanExtra(intent, "startPrivacy", true)) {
            VaLog.i(TAG_ZIRI_UTIL, "startPrivacy is false");
            return false;
        }
        dispatchWelcomeOrUpdate(context, serviceMode, intent);
        return false;
    }

    public static boolean isPassPrivacyAndPermissions(Context context, int startMode, Intent intent) {
        // The first check that fails returns false after starting its page: privacy, then the
        // one-shot guide, then permissions or the re-open dialog. Only the permission check can
        // yield true.
        VaLog.log(TAG_ZIRI_UTIL, "[isPassPrivacyAndPermissions]={}", startMode);
        if (startMode == 10010) {
            CommonOperationReport.reportStartEvent("9");
        }
        if (!ensurePrivacyAgreed(context, startMode, intent)) {
            return false;
        }
        boolean fromPowerKey = SecureIntentUtil.getBooleanExtra(intent, "from_power_key_page", false);
        boolean isShowSetting = SecureIntentUtil.getBooleanExtra(intent, "need_show_one_shot_setting", true);
        // Passes isAgreedInOobe, from_power_key_page (default false) and
        // need_show_one_shot_setting (default true) to RegionVoiceGuideUtils.allTrue. When it
        // holds, the guide is started instead of the permission check.
        if (RegionVoiceGuideUtils.allTrue(isAgreedInOobe, fromPowerKey, isShowSetting)) {
            VaLog.log(TAG_ZIRI_UTIL, "isAgreedInOobe = {}", Boolean.valueOf(isAgreedInOobe));
            startOneShotGuide(startMode, intent);
            return false;
        }
        // Permissions are checked unless FeatureCustUtil.propertyEnabled is set and
        // isPrivacyAgreed returns true; that combination opens the re-open dialog instead. The
        // page name passed depends on whether startMode is 10010.
        if (!FeatureCustUtil.propertyEnabled || !isPrivacyAgreed()) {
            VaLog.log(TAG_ZIRI_UTIL, "privacy is agree");
            return PermissionUtil.checkPermissionsWithDialog(context,
                startMode == 10010 ? "VaAssistantPreferenceFragment" : "IassistantFsActivity", true, startMode);
        }
        startReOpenDialog(context, startMode, intent);
        return false;
    }

    public static boolean isPrivacyAgreed() {
        // Returns needReAgree(true) unchanged, the same test that the propertyEnabled branch of
        // getPrivacyUpdateState uses for state 5.
        return PrivacyHelper.needReAgree(true);
    }

    public static void startOneShotGuide(int startMode, Intent intent) {
        if (RegionVoiceGuideUtils.isGuideSupported()) {
            ModeUtils.startAssistantGuidePage(false, startMode, intent);
        } else {
            ModeUtils.startOneShotSetting(startMode, false, intent);
        }
    }

    /**
     * Does nothing without a context or when FeatureCustUtil.propertyEnabled is off. The intent
     * sent carries is_re_open true, which sets it apart from startPrivacyUpdateDialog.
     */
    public static void startReOpenDialog(Context context, int startMode, Intent intent) {
        if (context == null) {
            VaLog.warn(TAG_ZIRI_UTIL, "startReOpenDialog, but context is null");
            return;
        }
        if (!FeatureCustUtil.propertyEnabled) {
            VaLog.warn(TAG_ZIRI_UTIL, "startReOpenDialog, but not support fusion privacy");
            return;
        }
        Intent intentCopy = prepareStartIntent(context, startMode, intent);
        intentCopy.setClassName(context, PrivacyHelper.getWelcomePageActivityName());
        intentCopy.putExtra("is_re_open", true);
        AmsUtil.startActivity(context, intentCopy);
    }

    public static void startWelcomePage(Context context, int serviceMode, Intent intent) {
        if (context == null) {
            VaLog.d(TAG_ZIRI_UTIL, "startWelcomeActivity context != null");
            return;
        }
        // The isolated-function extra is read from the prepared intent, so a null input intent
        // yields the default false and the standard welcome page.
        Intent intentCopy = prepareStartIntent(context, serviceMode, intent);
        // An isolated function's privacy (transcription) is asked on the dialog page, which records it.
        intentCopy.setClassName(context, Boolean.parseBoolean(SecureIntentUtil.getStringExtraOrDefault(intentCopy,
            "is_isolated_function", "false")) ? PrivacyHelper.getWelcomePageActivityName()
            : "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity");
        AmsUtil.startActivity(context, intentCopy);
        new HwAnimationReflection(context).overrideTransition(1);
    }

    /**
     * Shared target for states 2, 3 and 4. Unlike startReOpenDialog it does not require
     * FeatureCustUtil.propertyEnabled, and it sets is_re_open to false.
     */
    public static void startPrivacyUpdateDialog(Context context, int serviceMode, Intent intent) {
        if (context == null) {
            VaLog.d(TAG_ZIRI_UTIL, "startWelcomeActivity context != null");
            return;
        }
        Intent intentCopy = prepareStartIntent(context, serviceMode, intent);
        intentCopy.setClassName(context, PrivacyHelper.getWelcomePageActivityName());
        intentCopy.putExtra("is_re_open", false);
        AmsUtil.startActivity(context, intentCopy);
    }

    /**
     * Returns 1 when no branch version exists. With FeatureCustUtil.propertyEnabled set, the
     * versions are compared as parsed numbers: a branch version below the stored one, e.g. 3
     * against 5, gives 4. Otherwise that branch gives 5 when fusion privacy is on and re-agreement
     * is needed, else 0. Without the property, string comparison of both version pairs gives 4
     * when both differ, 2 for privacy only, 3 for user agreement only and 0 when both match.
     */
    public static int getPrivacyUpdateState() {
        int state;
        String realPageVersion = PrivacyHelper.getPrivacyVersion();
        String latestVersion = PrivacyBaseUtil.getPrivacyBranch();
        if (TextUtils.isEmpty(latestVersion)) {
            return 1;
        }
        if (FeatureCustUtil.propertyEnabled) {
            if (NumberUtil.parseInt(latestVersion) < NumberUtil.parseInt(realPageVersion)) {
                return 4;
            }
            if (PrivacyHelper.isFusionPrivacyOn() && PrivacyHelper.needReAgree(true)) {
                return 5;
            }
            return 0;
        }
        String userRealPageVersion = PrivacyHelper.getDefaultUserAgreeVersion();
        String userLatestVersion = PrivacyBaseUtil.getUserAgreeVersion();
        boolean isAppVersionEqual = latestVersion.equals(realPageVersion);
        boolean isUserVersionEqual = userLatestVersion.equals(userRealPageVersion);
        if (!isAppVersionEqual && !isUserVersionEqual) {
            state = 4;
        } else if (!isAppVersionEqual) {
            state = 2;
        } else if (!isUserVersionEqual) {
            state = 3;
        } else {
            state = 0;
        }
        return state;
    }

    /**
     * States 2, 3 and 4 open the same update dialog and differ only in the log. Only state 1
     * clears isAgreedInOobe, the first value that isPassPrivacyAndPermissions passes to allTrue.
     * State 0 and any unknown value fall to the default and open the welcome page with the flag
     * untouched.
     */
    public static void dispatchWelcomeOrUpdate(Context context, int serviceMode, Intent intent) {
        int isPrivacyUpdateExist = getPrivacyUpdateState();
        String myTag;
        switch (isPrivacyUpdateExist) {
            case 1:
                myTag = TAG_ZIRI_UTIL;
                VaLog.d(myTag, "[welcomePageOrUpdateDialog] = START_WELCOME_PAGE_ACTIVITY");
                isAgreedInOobe = false;
                startWelcomePage(context, serviceMode, intent);
                break;
            case 2:
                myTag = TAG_ZIRI_UTIL;
                VaLog.d(myTag, "[welcomePageOrUpdateDialog] = START_PRIVACY_UPDATE_DIALOG");
                startPrivacyUpdateDialog(context, serviceMode, intent);
                break;
            case 3:
                myTag = TAG_ZIRI_UTIL;
                VaLog.d(myTag, "[welcomePageOrUpdateDialog] = START_USER_UPDATE_DIALOG");
                startPrivacyUpdateDialog(context, serviceMode, intent);
                break;
            case 4:
                myTag = TAG_ZIRI_UTIL;
                VaLog.d(myTag, "[welcomePageOrUpdateDialog] = START_BOTH_UPDATE_DIALOG");
                startPrivacyUpdateDialog(context, serviceMode, intent);
                break;
            case 5:
                myTag = TAG_ZIRI_UTIL;
                VaLog.d(myTag, "[welcomePageOrUpdateDialog] = START_RE_OPEN_AI_VOICE_DIALOG");
                startReOpenDialog(context, serviceMode, intent);
                break;
            default:
                myTag = TAG_ZIRI_UTIL;
                VaLog.d(myTag, "[welcomeOrUpdateDialog] = default");
                startWelcomePage(context, serviceMode, intent);
                break;
        }
    }
}
