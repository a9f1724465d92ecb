/*
 * Builds and maintains home-screen pinned shortcuts through Android's ShortcutManager for four
 * fixed DesktopShortcutBean targets and for per-profile agent shortcuts. Creation and update share
 * one path. A create-or-update method builds an explicit Intent from an action and component.
 * applyShortcut, or handleAgentShortcut for agents, turns it into a ShortcutInfo and then either
 * asks the launcher to pin it or updates the entry already pinned under that id. Updates are
 * skipped when no pinned shortcut with that id exists, so the locale-change receiver relabels only
 * shortcuts the user actually pinned. The isXiaoyiApp flag retargets the main shortcut by mutating
 * the shared hiVoiceShortcut bean. A confirm dialog and key-value flags record whether the user
 * answered the prompt and whether creation happened outside OOBE.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ResourceUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.config.DesktopShortcutConfig;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * desktop shortcut util
 *
 */
public class DesktopShortcutUtil {
    private static final String TAG = "DesktopShortcutUtil";

    /**
     * Action set on the main shortcut's intent and on every agent shortcut's intent.
     */
    private static final String SHORTCUT_ACTION = "com.huawei.vassistant.action.shortcut";

    /**
     * Id of the main pinned shortcut. refreshXiaoyiShortcut looks it up among pinned shortcuts,
     * and getActiveShortcutBean keeps it while changing the target class, so an existing pin is
     * updated in place.
     */
    private static final String SHORTCUT_ID = "HiVoice_shortcut";

    private static final String CAPTION_SHORTCUT_ID = "AiCaption_shortcut";

    private static final String CAPTION_ACTION = "com.huawei.vassistant.caption.action.shortcut";

    private static final String ASSISTANT_SHORTCUT_ID = "assistant_shortcut";

    private static final String ASSISTANT_ACTION = "com.huawei.action.FUSION_ASSISTANT";

    private static final String ACTIVITY_CLASS =
            "com.huawei.vassistant.ui.main.VAssistantActivityAlias";

    private static final String ASSISTANT_ACTIVITY_CLASS =
            "com.huawei.vassistant.fusion.FusionAssistantMainActivity";

    private static final String CAPTION_ACTIVITY_CLASS =
            "com.huawei.vassistant.caption.ui.CaptionShortcutLaunchActivity";

    /**
     * Key in the app shared-prefs store. Both dialog buttons set it to true;
     * isShortcutDialogIgnored reads it with a default of false.
     */
    private static final String IGNORE_SHORTCUT = "ignoreShortcutDialog";

    private static final String TRANSLATION_SHORTCUT_ID = "translation_shortcut";

    /**
     * Agent shortcut ids are this prefix followed directly by the profile id, e.g. profile id "42"
     * gives "Agent_HiVoice_shortcut42".
     */
    private static final String AGENT_SHORTCUT_PREFIX = "Agent_HiVoice_shortcut";

    /**
     * Extra added only to the translation shortcut's intent; its value is the string "103", not an
     * int.
     */
    private static final String START_TYPE_KEY = "translationStartType";

    private static final String START_TYPE_VALUE = "103";

    private static final String TRANSLATION_ACTION = "com.huawei.vassistant.action.xiaoyi_translation";

    private static final String TRANSLATION_CLASS = "com.huawei.vassistant.translation.activity.TranslationActivity";

    /**
     * Chosen once at class load from a brand property. hiVoiceShortcut captures this value when it
     * is built, so the icon does not follow later changes.
     */
    public static final int hiVoiceIconRes = PropertyUtil.isHonorBrand()
            ? R.drawable.ic_desktop_hivoice_yoyo : R.drawable.ic_desktop_hiovice;

    public static final int assistantIconRes = PropertyUtil.isHonorBrand()
            ? R.drawable.ic_desktop_assistant_yoyo : R.drawable.ic_desktop_assistant;

    /**
     * Mutable and shared. getActiveShortcutBean overwrites its class name and label in agent
     * builds, and every later use of this field sees the changed target.
     */
    public static DesktopShortcutBean hiVoiceShortcut = new DesktopShortcutBean(
            SHORTCUT_ACTION,
            ACTIVITY_CLASS,
            SHORTCUT_ID,
            hiVoiceIconRes,
            R.string.app_name_R10);

    public static DesktopShortcutBean aiCaptionShortcut = new DesktopShortcutBean(
            CAPTION_ACTION,
            CAPTION_ACTIVITY_CLASS,
            CAPTION_SHORTCUT_ID,
            R.drawable.ic_desktop_aisubtitle,
            R.string.ai_subtitle_title);

    public static DesktopShortcutBean assistantShortcut = new DesktopShortcutBean(
            ASSISTANT_ACTION,
            ASSISTANT_ACTIVITY_CLASS,
            ASSISTANT_SHORTCUT_ID,
            assistantIconRes,
            R.string.settings_smart_assistant);

    public static DesktopShortcutBean translationShortcut = new DesktopShortcutBean(
            TRANSLATION_ACTION,
            TRANSLATION_CLASS,
            TRANSLATION_SHORTCUT_ID,
            R.drawable.ic_desktop_hivoice_translate,
            R.string.xiaoyi_translation_title);

    /**
     * Null until initLocaleReceiver and again after releaseLocaleReceiver. Unregistration passes
     * whatever this field holds at that moment.
     */
    public static BroadcastReceiver localeReceiver;

    /**
     * check and create shortcut
     */
    public static void createShortcut(boolean onOobe) {
        VaLog.d(TAG, "createShortcut auto:{}", onOobe);
        // Agent builds create no main shortcut here; nothing is pinned or stored and
        // markUserAddedShortcut is not called.
        if (FeatureCustUtil.isXiaoyiApp) {
            VaLog.i(TAG, "agent version do not support");
            return;
        }

        // False when the pin request is refused, the ShortcutManager is null, or applyShortcut
        // catches a pinning exception.
        boolean shortcutStatus = createOrUpdateShortcut(getActiveShortcutBean(), true);

        // Only a successful non-OOBE creation writes "false" to the OOBE key; an OOBE call leaves
        // the stored value untouched.
        if (!onOobe && shortcutStatus) {
            setOobeCreated(false);
        }
        // Runs whether or not the pin request succeeded.
        ShortcutManagementUtil.markUserAddedShortcut();
    }

    /**
     * create shortcut for ai caption
     */
    public static void createAiCaptionShortcut() {
        VaLog.verbose(TAG, "createAiCaptionShortcut");
        // The pin result is ignored; a refused or failed request shows only in the log.
        createOrUpdateShortcut(aiCaptionShortcut, true);
    }

    /**
     * Pins the translation shortcut, whose intent carries the start-type extra. The operation time
     * is then recorded even if the pin request was refused, since the create call returns nothing.
     */
    public static void createTranslationShortcut() {
        VaLog.verbose(TAG, "createTranslationShortcut");
        createOrUpdateTranslationShortcut(translationShortcut, true);
        ShortcutManagementUtil.updateTranslationOperateTime();
    }

    /**
     * The caller supplies the icon and label directly, unlike the bean-based shortcuts that load
     * both from resources.
     */
    public static void createAgentShortcut(String profileId, Icon icon, String profileName) {
        createOrUpdateAgentShortcut(true, profileId, icon, profileName);
    }

    /**
     * Agent shortcuts are not described by a DesktopShortcutBean. The id is derived from the
     * profile id, the target component is the same for every profile, and the profile id is added
     * as the "agentId" extra.
     */
    public static void createOrUpdateAgentShortcut(boolean isCreate, String profileId, Icon icon, String profileName) {
        String shortcutId = AGENT_SHORTCUT_PREFIX + profileId;

        // Updates apply only to profiles whose shortcut is already pinned; creation skips this
        // check.
        if (!isCreate && !isShortcutExist(shortcutId)) {
            VaLog.i(TAG, "update but shortcut does not exit!");
            return;
        }

        final Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setAction(SHORTCUT_ACTION);
        intent.putExtra("agentId", profileId);
        ComponentName cn = new ComponentName(context,
                "com.huawei.vassistant.xiaoyiapp.ui.shortcut.ShortcutXiaoYiAppMain");
        intent.setComponent(cn);

        handleAgentShortcut(isCreate, intent, cn, icon, profileName, profileId);
    }

    /**
     * Builds a ShortcutInfo from the caller's icon and label and then pins it or updates the
     * pinned entry. The existence check is repeated, so a direct call with isCreate false also
     * returns early when nothing is pinned.
     */
    public static void handleAgentShortcut(boolean isCreate, Intent intent, ComponentName cn,
        Icon icon, String profileName, String profileId) {
        String shortcutId = AGENT_SHORTCUT_PREFIX + profileId;

        if (!isCreate && !isShortcutExist(shortcutId)) {
            VaLog.i(TAG, "update but shortcut does not exit!");
            return;
        }

        if (intent == null) {
            VaLog.i(TAG, "empty intent");
            return;
        }

        final Context context = AppConfig.getAppContext();
        // Reusing the pinned shortcut's id is what lets updateShortcuts replace that pin's label,
        // icon and intent.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcutId);
        builder.setIntent(intent);
        builder.setIcon(icon);
        builder.setShortLabel(profileName);
        builder.setActivity(cn);

        ShortcutInfo shortcut = builder.build();

        // IllegalArgumentException and IllegalStateException from ShortcutManager are logged and
        // swallowed. This method returns nothing, so callers cannot see a failure.
        try {
            ShortcutManager shortcutManager = getShortcutManager();
            boolean result = isCreate ? requestPinnedShortcut(shortcutManager, shortcut)
                : updateExistingShortcut(shortcutManager, shortcut);
            VaLog.d(TAG, "handleAgentShortcutCreateOrUpdate result: {}", result);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "handleAgentShortcutCreateOrUpdate IllegalArgumentException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "handleAgentShortcutCreateOrUpdate IllegalStateException");
        }
    }

    /**
     * Builds an explicit intent from the bean's action and class name and passes it to
     * applyShortcut. Returns false when an update finds no pinned shortcut with the bean's id;
     * otherwise returns applyShortcut's result.
     */
    public static boolean createOrUpdateShortcut(DesktopShortcutBean shortcut, boolean isCreate) {
        if (!isCreate && !isShortcutExist(shortcut.getShortcutId())) {
            VaLog.i(TAG, "update but shortcut does not exit!");
            return false;
        }

        VaLog.d(TAG, "createOrUpdateDesktopShortcut: {}", isCreate);
        final Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setAction(shortcut.getAction());
        // The component is this app's package plus the bean's class name: the alias activity
        // normally, or the agent main class after getActiveShortcutBean has mutated the bean.
        ComponentName cn = new ComponentName(context, shortcut.getClassName());
        intent.setComponent(cn);
        return applyShortcut(shortcut, isCreate, intent, cn);
    }

    /**
     * Works like createOrUpdateShortcut, except the intent also carries START_TYPE_KEY and the
     * result is discarded.
     */
    public static void createOrUpdateTranslationShortcut(DesktopShortcutBean shortcut, boolean isCreate) {
        if (!isCreate && !isShortcutExist(shortcut.getShortcutId())) {
            VaLog.i(TAG, "update but shortcut does not exit!");
            return;
        }

        final Context context = AppConfig.getAppContext();

        ComponentName cn = new ComponentName(context, shortcut.getClassName());
        Intent intent = new Intent();
        intent.setAction(shortcut.getAction());
        intent.setComponent(cn);
        intent.putExtra(START_TYPE_KEY, START_TYPE_VALUE);
        applyShortcut(shortcut, isCreate, intent, cn);
    }

    /**
     * The icon and label come from the bean's resource ids and are resolved with the app context
     * at call time. Returns true only when ShortcutManager reports success; returns false for a
     * missing pin on update, a null intent, a null manager or a caught exception.
     */
    public static boolean applyShortcut(DesktopShortcutBean shortcut, boolean isCreate,
        Intent intent, ComponentName cn) {
        if (!isCreate && !isShortcutExist(shortcut.getShortcutId())) {
            VaLog.i(TAG, "update but shortcut does not exit!");
            return false;
        }

        // Stays false if either exception is caught below.
        boolean result = false;
        if (intent == null) {
            VaLog.i(TAG, "empty intent");
            return result;
        }

        final Context context = AppConfig.getAppContext();
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcut.getShortcutId());
        builder.setIntent(intent);
        builder.setIcon(Icon.createWithResource(context, shortcut.getIconRes()));
        // getString uses the current configuration, so an update that runs after
        // ACTION_LOCALE_CHANGED shows the label in the new language.
        builder.setShortLabel(context.getString(shortcut.getLabelRes()));
        builder.setActivity(cn);
        ShortcutInfo shortcutInfo = builder.build();

        try {
            ShortcutManager shortcutManager = getShortcutManager();
            // On create, true means only that the pin request reached the launcher, and the user
            // may still decline it. On update, the fields of the already pinned shortcut with the
            // same id are replaced.
            result = isCreate ? requestPinnedShortcut(shortcutManager, shortcutInfo)
                : updateExistingShortcut(shortcutManager, shortcutInfo);
            VaLog.d(TAG, "createOrUpdateDesktopShortcut result: {}", result);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "createOrUpdateDesktopShortcut IllegalArgumentException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "createOrUpdateDesktopShortcut IllegalStateException");
        }

        return result;
    }

    /**
     * Non-OOBE creation: a successful pin request stores the OOBE flag as "false".
     */
    public static void createDefaultShortcut() {
        createShortcut(false);
    }

    /**
     * An IllegalArgumentException is only logged, which leaves localeReceiver set but not
     * registered.
     */
    public static void registerLocaleReceiver(IntentFilter intent, Context context) {
        try {
            context.registerReceiver(localeReceiver, intent);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "registerReceiver Exception");
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example after a failed registration; that case is logged and ignored.
     */
    public static void unregisterLocaleReceiver(Context context) {
        try {
            context.unregisterReceiver(localeReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unregisterReceiver Exception");
        }
    }

    /**
     * init
     */
    public static void initLocaleReceiver() {
        // A second call while a receiver exists neither creates nor registers another one.
        if (localeReceiver != null) {
            return;
        }

        // The receiver hands every broadcast to onLocaleReceived, which relabels pinned shortcuts
        // for the new locale.
        localeReceiver = new SafeBroadcastReceiver() {
            @Override
            public void onReceiveMsg(Context context, Intent intent) {
                onLocaleReceived(intent);
            }
        };

        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_LOCALE_CHANGED);
        // With no app context the receiver is created but never registered. Because localeReceiver
        // is now non-null, later init calls do not retry registration.
        Optional.ofNullable(AppConfig.getAppContext())
                .ifPresent(con -> registerLocaleReceiver(intent, con));
    }

    /**
     * release
     */
    public static void releaseLocaleReceiver() {
        // The field is cleared even when there is no context to unregister with, so the next init
        // builds and registers a fresh receiver.
        if (localeReceiver != null) {
            Optional.ofNullable(AppConfig.getAppContext())
                    .ifPresent(con -> unregisterLocaleReceiver(con));
            localeReceiver = null;
        }
    }

    /**
     * isShortcutExist
     *
     * @param shortcutId shortcutId
     * @return boolean result
     */
    public static boolean isShortcutExist(String shortcutId) {
        // Scans the pinned list comparing ids exactly. A null manager counts as not pinned, which
        // turns every update request into an early return.
        VaLog.verbose(TAG, "shortcutId {}", shortcutId);
        ShortcutManager shortcutManager = getShortcutManager();
        if (shortcutManager == null) {
            VaLog.error(TAG, "isShortcutExist shortcutManager is null");
            return false;
        }
        List<ShortcutInfo> pinnedList = shortcutManager.getPinnedShortcuts();
        for (ShortcutInfo info : pinnedList) {
            VaLog.verbose(TAG, "shortcutInfo.getId() {} ", info.getId());
            if (info.getId().equals(shortcutId)) {
                return true;
            }
        }
        VaLog.d(TAG, "isShortcutExist false");
        return false;
    }

    /**
     * Is shortcut dialog ignored.
     *
     * @return boolean result
     */
    public static boolean isShortcutDialogIgnored() {
        // Stays false until either dialog button has been pressed, since both handlers call
        // setIgnoreShortcutDialog.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(IGNORE_SHORTCUT, false);
    }

    /**
     * set shortcut need to be created in OOBE
     */
    public static void setOobeCreated(boolean isOobe) {
        // Stores the flag as the string "true" or "false" under the secure key.
        // getOobeSettingValue returns "" when nothing was stored, so readers see three states.
        String shortcutOOBEValue;
        if (isOobe) {
            shortcutOOBEValue = String.valueOf(true);
        } else {
            shortcutOOBEValue = String.valueOf(false);
        }

        VaLog.d(TAG, "setOobeSettingValue:{}", shortcutOOBEValue);
        AppManager.BaseStorage.SECURE_KV.set("createXiaoyiShortcutOOBE", shortcutOOBEValue);
    }

    /**
     * Runs on locale change. Each update is skipped unless that id is pinned. The main shortcut is
     * updated here only outside agent builds.
     */
    public static void updateAllShortcuts() {
        VaLog.verbose(TAG, "updateShortcut");

        if (!FeatureCustUtil.isXiaoyiApp) {
            createOrUpdateShortcut(getActiveShortcutBean(), false);
        }
        // The caption, assistant and translation shortcuts are updated in every build.
        createOrUpdateShortcut(aiCaptionShortcut, false);
        createOrUpdateShortcut(assistantShortcut, false);
        createOrUpdateTranslationShortcut(translationShortcut, false);
    }

    /**
     * A null ShortcutInfo, a shortcut without an activity, or a null class name yields false;
     * otherwise the class names must match exactly.
     */
    public static boolean isShortcutForActivity(ShortcutInfo shortcutInfo, String activityClass) {
        return Optional.ofNullable(shortcutInfo)
                .map(ShortcutInfo::getActivity)
                .map(ComponentName::getClassName)
                .filter(className -> equalsClassName(activityClass, className))
                .isPresent();
    }

    /**
     * Rewrites the main shortcut to the agent target only when its activity is not already the
     * agent main class, so repeated refreshes of an up-to-date pin do not call updateShortcuts.
     */
    public static void checkShortcut(ShortcutInfo oldShortcut) {
        // Called with the pinned SHORTCUT_ID entry found by refreshXiaoyiShortcut.
        // markUserAddedShortcut runs on every path past the non-agent-build check.
        VaLog.verbose(TAG, "checkShortcut info:{}", oldShortcut);
        if (!FeatureCustUtil.isXiaoyiApp) {
            VaLog.i(TAG, "none xiaoyiApp, do not update to XiaoyiShortcut");
            return;
        }

        if (!isShortcutForActivity(oldShortcut, "com.huawei.vassistant.xiaoyiapp.ui.shortcut.ShortcutXiaoYiAppMain")) {
            updateToXiaoyiShortcut();
        } else {
            VaLog.d(TAG, "already new xiaoyi shortcut");
        }
        ShortcutManagementUtil.markUserAddedShortcut();
    }

    /**
     * update old shortcut to new shortcut
     */
    public static void updateToXiaoyiShortcut() {
        // getActiveShortcutBean switches hiVoiceShortcut to the agent class and label while
        // keeping SHORTCUT_ID, so the update retargets the existing pin in place.
        if (!FeatureCustUtil.isXiaoyiApp) {
            VaLog.error(TAG, "none xiaoyiApp do not update to XiaoyiShortcut");
            return;
        }
        VaLog.d(TAG, "updateToXiaoyiShortcut");

        createOrUpdateShortcut(getActiveShortcutBean(), false);
    }

    /**
     * No callback intent is passed, so nothing signals when the user accepts or declines the pin.
     */
    public static boolean requestPinnedShortcut(ShortcutManager shortcutManager,
        ShortcutInfo shortcutInfo) {
        if (shortcutManager == null) {
            VaLog.error(TAG, "shortcutManager is null");
            return false;
        }
        return shortcutManager.requestPinShortcut(shortcutInfo, null);
    }

    /**
     * ShortcutManager updates only shortcuts that already exist under the same id, and
     * updateShortcuts returns false when the call is rate-limited.
     */
    public static boolean updateExistingShortcut(ShortcutManager shortcutManager,
        ShortcutInfo shortcutInfo) {
        if (shortcutManager == null) {
            VaLog.error(TAG, "shortcutManager is null");
            return false;
        }
        List<ShortcutInfo> shortcutList = new ArrayList<>();
        shortcutList.add(shortcutInfo);
        return shortcutManager.updateShortcuts(shortcutList);
    }

    /**
     * Outside agent builds the bean is returned unchanged. In agent builds every call writes the
     * agent main class and the "profile_name" string id, looked up by name, into the static bean,
     * and those values persist.
     */
    public static DesktopShortcutBean getActiveShortcutBean() {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return hiVoiceShortcut;
        }

        final Context context = AppConfig.getAppContext();
        hiVoiceShortcut.setClassName("com.huawei.vassistant.xiaoyiapp.ui.shortcut.ShortcutXiaoYiAppMain");
        hiVoiceShortcut.setLabelRes(
            ResourceUtils.getStringResId(context, "profile_name"));
        return hiVoiceShortcut;
    }

    /**
     * Returns "" when the key has never been written, as distinct from "true" and "false".
     */
    public static String getOobeSettingValue() {
        return AppManager.BaseStorage.SECURE_KV
                .getString("createXiaoyiShortcutOOBE", "");
    }

    /**
     * Expects a non-null shortcutInfo; matchesShortcutId filters null out before calling here.
     * TextUtils.equals treats two nulls as equal.
     */
    public static boolean hasShortcutId(String shortcutId, ShortcutInfo shortcutInfo) {
        return TextUtils.equals(shortcutInfo.getId(), shortcutId);
    }

    /**
     * The argument order is swapped relative to the parameter names, which has no effect because
     * TextUtils.equals is symmetric.
     */
    public static boolean equalsClassName(String activity, String actualClassName) {
        return TextUtils.equals(actualClassName, activity);
    }

    public static boolean matchesShortcutId(ShortcutInfo shortcutInfo, String shortcutId) {
        return Optional.ofNullable(shortcutInfo)
                .filter(info -> hasShortcutId(shortcutId, info))
                .isPresent();
    }

    public static boolean matchesPinnedId(String shortcutId, ShortcutInfo shortcutInfo) {
        return matchesShortcutId(shortcutInfo, shortcutId);
    }

    /**
     * A null ShortcutManager gives an empty list and therefore an empty result. With several
     * matches, the first in pinned-list order is returned.
     */
    public static Optional<ShortcutInfo> findPinnedShortcut(String shortcutId) {
        return Optional.ofNullable(getShortcutManager())
                .map(ShortcutManager::getPinnedShortcuts)
                .orElse(new ArrayList<>())
                .stream()
                .filter(info -> matchesPinnedId(shortcutId, info))
                .findFirst();
    }

    /**
     * May return null. Every caller in this class handles that through a null test or an Optional.
     */
    public static ShortcutManager getShortcutManager() {
        return AppConfig.getAppContext().getSystemService(ShortcutManager.class);
    }

    /**
     * Only a non-null intent whose action is ACTION_LOCALE_CHANGED triggers updateAllShortcuts;
     * any other intent returns without effect.
     */
    public static void handleLocaleChanged(Intent intent) {
        VaLog.verbose(TAG, "onReceive");
        if (intent == null) {
            VaLog.i(TAG, "onReceive intent is null");
            return;
        }
        String intentAction = intent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            VaLog.i(TAG, "onReceive intentAction is null");
            return;
        }
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intentAction)) {
            return;
        }

        updateAllShortcuts();
    }

    public static void onLocaleReceived(Intent intent) {
        handleLocaleChanged(intent);
    }

    /**
     * check create shortcut
     */
    public static void refreshXiaoyiShortcut() {
        // If the main shortcut was never pinned, nothing happens, including the
        // markUserAddedShortcut call inside checkShortcut.
        if (!FeatureCustUtil.isXiaoyiApp) {
            VaLog.error(TAG, "none xiaoyiApp do not update to XiaoyiShortcut");
            return;
        }

        findPinnedShortcut(SHORTCUT_ID).ifPresent(
            DesktopShortcutUtil::checkShortcut);
    }

    /**
     * Positive-button handler. It stores the ignore flag, reports button result "31", pins the
     * main shortcut through the non-OOBE path, then finishes the host activity.
     */
    public static void onCreateShortcutConfirmed(Activity parentActivity,
        DialogInterface dialogInterface, int witch) {
        DesktopShortcutUtil.setIgnoreShortcutDialog();
        PopUpWindowReportUtil.reportButtonResult("31", "3", "1");
        DesktopShortcutUtil.createDefaultShortcut();
        parentActivity.finish();
    }

    /**
     * Negative-button handler. It also sets the ignore flag, so isShortcutDialogIgnored returns
     * true after either choice. It reports "32" and finishes the activity without pinning.
     */
    public static void onCreateShortcutCancelled(Activity parentActivity,
        DialogInterface dialogInterface, int witch) {
        DesktopShortcutUtil.setIgnoreShortcutDialog();
        PopUpWindowReportUtil.reportButtonResult("32", "3", "1");
        parentActivity.finish();
    }

    public static void setIgnoreShortcutDialog() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(IGNORE_SHORTCUT, true);
    }

    /**
     * showCreateShortcutDialog
     *
     * @param parentActivity parentActivity
     */
    public static void showCreateShortcutDialog(final Activity parentActivity) {
        // A null activity returns silently. When the config says no shortcut is needed, the
        // activity is finished without any dialog.
        if (parentActivity == null) {
            VaLog.verbose(TAG, "showCreateShortcutDialog parentActivity null");
            return;
        }
        if (!DesktopShortcutConfig.needDesktopShortcut()) {
            parentActivity.finish();
            return;
        }
        // The dialog is built on the activity, while its strings are read from the application
        // context's resources.
        AlertDialog.Builder builder = new AlertDialogBuilder(parentActivity);
        Resources res = AppConfig.getAppContext().getResources();
        builder.setMessage(res.getString(R.string.desktop_shortcut_dialog_msg));
        String no = res.getString(R.string.alert_dialog_cancel);
        builder.setPositiveButton(res.getString(R.string.dialog_create),
                (d, witch) -> onCreateShortcutConfirmed(parentActivity, d, witch));
        builder.setNegativeButton(no,
                (d, witch) -> onCreateShortcutCancelled(parentActivity, d, witch));

        Dialog alertDialog = builder.create();
        // When the activity is already finishing, the dialog is built but never shown, so neither
        // button handler runs.
        if (!parentActivity.isFinishing()) {
            alertDialog.show();
        }
    }
}
