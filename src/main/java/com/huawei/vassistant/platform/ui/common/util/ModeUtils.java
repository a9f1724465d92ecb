/*
 * Routes the assistant's entry points to their screens. Some methods start activities in the app's
 * own package, by explicit class name or action, from the application context. Others post start
 * or half-screen events to the voice UI unit on the message bus, and the main-page and full-screen
 * launches are handed to one shared adaptation object. The wakeup guide flow begins at
 * startAssistantGuidePage, which picks the free-wakeup guide, the power-key guide or the one-shot
 * wakeup setting. startOneShotSetting then either launches wakeup training or marks the guide
 * finished and dispatches on the service start mode to caption, reader, assistant, Xiaoyi app,
 * agent list or float UI. The guide launchers and startXiaoyiApp drop taps that repeat within a
 * short window, and Xiaoyi app launches wait until the keyguard is dismissed.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ModeUtilsAdaptation;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public final class ModeUtils {
    public static final String EXTRA_FULL_SCREEN_MODE = "fullScreenMode";
    public static final String EXTRA_NEED_HELP = "needShowHelp";
    public static final String GUIDE_FREE_WAKEUP = "com.huawei.vassistant.voiceui.guide.freewakeup.FreeWakeupGuideActivity";
    public static final String GUIDE_POWER_KEY = "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeyGuideActivity";
    public static final String IS_NEED_SHOW_AIGC_DIALOG = "IsNeedShowAigcDialog";
    public static final String IS_NEED_SHOW_ON_KEYGUARD = "isNeedShowOnKeyguard";
    /**
     * The same 800 value is passed as a literal to isRapidClickWithin in the free-wakeup guide,
     * power-key guide and one-shot setting launchers.
     */
    public static final int PAGE_JUMP_CLICK_TIME = 800;
    public static final String READER_ACTIVITY = "com.huawei.vassistant.reader.ui.ReaderLaunchActivity";
    private static final String TAG = "ModeUtils";
    /**
     * A single instance is created when the class loads; every adaptation-backed method below
     * forwards to it.
     */
    private static final ModeUtilsAdaptation ADAPTATION = new ModeUtilsAdaptation();

    private ModeUtils() {
    }

    /**
     * Unlike startXiaoyiApp, this path neither dismisses the keyguard nor filters rapid clicks. It
     * changes the caller's intent in place.
     */
    public static void launchXiaoyiApp(Intent intent) {
        actualStartXiaoyiApp(intent);
    }

    /**
     * Any component the caller set is overwritten by the explicit class name, but the extras it
     * carries are kept and reach the activity.
     */
    private static void actualStartXiaoyiApp(Intent intent) {
        VaLog.d(TAG, "actualStartXiaoyiApp agentId: {}", intent.getStringExtra("agentId"));
        Context context = AppConfig.getAppContext();
        intent.setClassName(context, "com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context. setFlags also replaces any flags the caller already put on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.vassistant");
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * Returns false when the device has no AI key. When allowBack is true it passes only if
     * isHonorManufacturer is true. Example: AI key supported and allowBack false gives true on any
     * manufacturer.
     */
    private static boolean canStartPowerKeyGuide(boolean allowBack) {
        VaLog.d(TAG, "isStartPowerKeyGuide : {}", Boolean.valueOf(allowBack));
        if (!PowerKeyUtils.isSupportAiKey()) {
            VaLog.d(TAG, "is not support ai key");
            return false;
        }
        if (allowBack && !PropertyUtil.isHonorManufacturer()) {
            VaLog.d(TAG, "skip power key guide");
            return false;
        }
        return true;
    }

    public static void floatWindowRightButtonClick() {
        ADAPTATION.openUserBottomItem();
    }

    private static boolean isHisiSupportCustomWakeup() {
        Object[] args = new Object[1];
        // The path is the ASR resource root for "/hw_voice/wakeup" plus a fixed user config file.
        // Only the existence of that file decides support, not its contents.
        String configPath = IaUtils.findAsrResourcePath("/hw_voice/wakeup", false) + "/ap/wakeup_config_user.json";
        // The path is anonymized before it is logged, so the raw location never reaches the log.
        args[0] = AnonymizeUtils.anonymize(configPath);
        VaLog.d(TAG, "custom wakeup path:{}", args);
        return new File(configPath).exists();
    }

    /**
     * Checks run in order and the first match decides: isHonorManufacturer true returns false at
     * once, then an exact, case-sensitive product match against the support_custom_wakeup resource
     * array, then the config-file check as a fallback. An empty array goes straight to the file
     * check.
     */
    public static boolean isSupportCustomWakeup() {
        if (PropertyUtil.isHonorManufacturer()) {
            return false;
        }
        List<String> products = Arrays.asList(AppConfig.getAppContext().getResources().getStringArray(R.array.support_custom_wakeup));
        VaLog.d(TAG, "product:{}", PropertyUtil.BUILD_PRODUCT);
        Iterator<String> it = products.iterator();
        while (it.hasNext()) {
            if (it.next().contentEquals(PropertyUtil.BUILD_PRODUCT)) {
                return true;
            }
        }
        if (isHisiSupportCustomWakeup()) {
            VaLog.d(TAG, "hisi is support custom wakeup!");
            return true;
        }
        return false;
    }

    /**
     * The guide is marked finished and the queued guide activities are started before any
     * dispatch. Mode 17 opens caption, 18 opens the reader with the caller's intent, 19 the
     * assistant, 36 the Xiaoyi app and 43 the agent list. Any other mode opens the float UI, so
     * mode 4 ends up as float UI mode 0.
     */
    private static void onGuideFinish(int startMode, Intent intent) {
        BasePrivacyUtil.setGuideFinished(AppConfig.getAppContext(), true);
        VoiceGuideUtils.startGuideActivities();
        if (startMode == 17) {
            startAiCaptionByPrivacy();
            return;
        }
        if (startMode == 18) {
            startReaderByPrivacy(intent);
            return;
        }
        if (startMode == 19) {
            startAssistantByPrivacy();
            return;
        }
        if (startMode == 36) {
            startXiaoyiAppByPrivacy();
        } else if (startMode == 43) {
            startAgentList();
        } else {
            startFloatUiByPrivacy(startMode);
        }
    }

    public static void restartVassistantUi(boolean isLockedNeedShow, String sceneId) {
        ADAPTATION.restartVassistantUi(isLockedNeedShow, sceneId);
    }

    /**
     * Like the caption and assistant launchers below, this uses an implicit action intent limited
     * to the app's own package, so only the app's own matching activity can receive it.
     */
    public static void startAgentList() {
        VaLog.d(TAG, "startAgentList");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setAction("com.huawei.vassistant.action.AGENT_LIST");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.vassistant");
        AmsUtil.startActivitySafely(context, intent);
    }

    public static void startAiCaptionByPrivacy() {
        VaLog.d(TAG, "startFloatUIByPrivacy");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setAction("com.huawei.vassistant.action.CAPTION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.vassistant");
        AmsUtil.startActivitySafely(context, intent);
    }

    public static void startAssistantByPrivacy() {
        VaLog.d(TAG, "startAssistantByPrivacy");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setAction("com.huawei.action.FUSION_ASSISTANT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.vassistant");
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * Forwards isSetupWizard as true, so the free-wakeup guide is tried first whenever it is
     * supported.
     */
    public static void startAssistantGuidePage(boolean canSkipPowerGuide, int serviceStartMode, Intent intent) {
        startAssistantGuidePage(true, canSkipPowerGuide, serviceStartMode, intent);
    }

    public static void startDriveModeFullScreen(String sceneId) {
        ADAPTATION.startVassistantUi(sceneId);
    }

    /**
     * The screen is woken before the start event is posted, and the mode travels to the voice UI
     * unit as an intent extra.
     */
    public static void startFloatUi(int serviceStartMode) {
        ScreenUtil.wakeUpScreen();
        Intent intent = new Intent();
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", serviceStartMode);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI, intent));
    }

    public static void startFloatUiByPrivacy(int serviceStartMode) {
        VaLog.d(TAG, "startFloatUIByPrivacy");
        int startMode = serviceStartMode;
        // Only mode 4 is rewritten, to 0. Every other mode passes through unchanged.
        if (serviceStartMode == 4) {
            startMode = 0;
        }
        startFloatUi(startMode);
    }

    private static void startFreeWakeupGuide(int serviceStartMode, boolean allowBack, Intent intent) {
        // A repeated tap inside the window returns without launching anything.
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.debug(TAG, "startFreeWakeupGuide is fast click");
            return;
        }
        // The caller's intent is reused when given, so its extras reach the guide. A null intent
        // gets a fresh one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClassName(AppConfig.getAppContext(), GUIDE_FREE_WAKEUP);
        intent.setPackage("com.huawei.vassistant");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", serviceStartMode);
        // Here the back permission is stored under "skip_power_guide", whereas the power-key guide
        // stores the same kind of value under "allow_back".
        intent.putExtra("skip_power_guide", allowBack);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public static void startHalfScreen(Intent intent) {
        // Running recognition and business are stopped only when no half screen is active yet, so
        // showing it again does not interrupt an active half-screen session.
        if (!VoiceSession.isHalfScreenActive()) {
            stopAllBusiness();
        }
        VaMessage vaMessage = new VaMessage(FloatUiEvent.SHOW_HALF_SCREEN, intent);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, vaMessage);
    }

    public static boolean startImproveAiVoice(boolean isKeyguardLocked) {
        return RegionVoiceGuideUtils.isGuideBlocked(isKeyguardLocked);
    }

    public static void startMainPage(Context context, boolean expectShowOnKeyguard, String fromSceneId) {
        ADAPTATION.startMainPage(context, expectShowOnKeyguard, fromSceneId);
    }

    public static void startMainPageByAigcEnter(boolean expectShowOnKeyguard, String tabContentTd, String operationId) {
        // Passes the application context and an empty string as the final argument.
        ADAPTATION.startMainPageByAigcEnter(AppConfig.getAppContext(), expectShowOnKeyguard, tabContentTd, operationId, "");
    }

    /**
     * A rapid repeat returns at once. The skip extra, which defaults to
     * FeatureCustUtil.isXiaoyiApp when absent, finishes the guide directly. When wakeup is allowed
     * by default, an enrolled device finishes the guide, mode 11 opens the training-finish page,
     * and any other mode opens training. Otherwise the guide is finished here with a narrower
     * dispatch.
     */
    public static void startOneShotSetting(int serviceStartMode, boolean canSkipPowerGuide, Intent intent) {
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.debug(TAG, "startOneShotSetting is fast click");
            return;
        }
        if (SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "skip_wake_up_enroll_page", FeatureCustUtil.isXiaoyiApp)) {
            VaLog.d(TAG, "skip enroll page and finish, startModel:{}", Integer.valueOf(serviceStartMode));
            onGuideFinish(serviceStartMode, intent);
            return;
        }
        if (RegionWakeupSettings.isWakeupAllowedDefault()) {
            // Reads the enrolled flag from the primary shared store with a default of 0, so a
            // missing key counts as not enrolled.
            int enrolled = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getInt("oneshot_soundtrigger_enrolled", 0);
            Object[] args = new Object[1];
            args[0] = Integer.valueOf(enrolled);
            VaLog.debug(TAG, "startOneShotSetting enrolled={}", args);
            if (enrolled != 0) {
                onGuideFinish(serviceStartMode, intent);
                return;
            }
            if (serviceStartMode == 11) {
                startTrainingFinishActivity(serviceStartMode);
                return;
            } else {
                VaLog.debug(TAG, "startOneShotSetting enrolled={}", Integer.valueOf(enrolled));
                startOneShotTrainingActivity(serviceStartMode, canSkipPowerGuide);
                return;
            }
        }
        VaLog.debug(TAG, "startOneShotSetting not support trigger");
        // These steps match onGuideFinish, but here there is no mode 43 branch and the fallback is
        // the training-finish page rather than the float UI. Example: mode 43 on a device without
        // default wakeup opens the training-finish page instead of the agent list.
        BasePrivacyUtil.setGuideFinished(AppConfig.getAppContext(), true);
        VoiceGuideUtils.startGuideActivities();
        if (serviceStartMode == 17) {
            startAiCaptionByPrivacy();
            return;
        }
        if (serviceStartMode == 18) {
            startReaderByPrivacy(intent);
            return;
        }
        if (serviceStartMode == 19) {
            startAssistantByPrivacy();
        } else if (serviceStartMode == 36) {
            startXiaoyiAppByPrivacy();
        } else {
            startTrainingFinishActivity(serviceStartMode);
        }
    }

    private static void startOneShotTrainingActivity(int serviceStartMode, boolean canSkipPowerGuide) {
        // Forwards isOobeNeedInGuide as false.
        startOneShotTrainingActivity(serviceStartMode, canSkipPowerGuide, false);
    }

    private static void startPowerKeyGuide(int serviceStartMode, boolean allowBack, Intent intent) {
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.debug(TAG, "startPowerKeyGuide is fast click");
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        // Works like startFreeWakeupGuide: it reuses the caller's intent, and the back flag goes
        // under "allow_back".
        intent.setClassName(AppConfig.getAppContext(), GUIDE_POWER_KEY);
        intent.setPackage("com.huawei.vassistant");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", serviceStartMode);
        intent.putExtra("allow_back", allowBack);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public static void startPushDialog() {
        VaLog.d(TAG, "startPushDialog");
        ADAPTATION.doNothing();
    }

    public static void startReaderByPrivacy(Intent intent) {
        VaLog.d(TAG, "startReaderByPrivacy");
        Context context = AppConfig.getAppContext();
        if (intent == null) {
            intent = new Intent();
        }
        // The reader is targeted both by explicit class and by action, and the caller's intent is
        // reused so its extras reach the reader.
        intent.setClassName(AppConfig.getAppContext(), READER_ACTIVITY);
        intent.setAction("com.huawei.vassistant.action.READER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.vassistant");
        AmsUtil.startActivitySafely(context, intent);
    }

    private static void startTrainingFinishActivity(int serviceStartMode) {
        VaLog.debug(TAG, "startTrainingFinishActivity {}", Integer.valueOf(serviceStartMode));
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity");
        intent.putExtra("training_type", 1);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", serviceStartMode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finish_setting", true);
        // "support_type" is added only when there is no AI key; otherwise the extra is absent
        // rather than set to a different value.
        if (!PowerKeyUtils.isSupportAiKey()) {
            VaLog.d(TAG, "not support powerKey");
            intent.putExtra("support_type", 1);
        }
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public static void startVaUiForCallBusiness() {
        ADAPTATION.startVaUiForCall();
    }

    public static void startVassistantUi() {
        if (IaUtils.isDriveModeOn()) {
            // Scene id "3" is used in both branches. new Intent("3") sets the intent's action to
            // "3", because the single-String Intent constructor takes an action.
            startDriveModeFullScreen("3");
        } else {
            startHalfScreen(new Intent("3"));
        }
    }

    public static void startVassistantWithCheckLocked(boolean isLockedNeedShow) {
        // Always restarts with the fixed scene id "1".
        restartVassistantUi(isLockedNeedShow, "1");
    }

    public static boolean startVoiceLanguage(boolean needShow) {
        return RegionVoiceGuideUtils.isLegacyGuideEnabled(needShow);
    }

    public static void startXiaoyiApp(Intent intent) {
        startXiaoyiApp(intent, null);
    }

    public static void startXiaoyiAppByPrivacy() {
        VaLog.d(TAG, "startXiaoyiAppByPrivacy");
        // The app is launched with showMore false only after the keyguard is dismissed
        // successfully. Cancel and error fall to the listener's inherited behaviour, and no
        // rapid-click check is made on this path.
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                ModeUtils.launchXiaoyiApp(new Intent().putExtra("showMore", false));
            }
        });
    }

    private static void stopAllBusiness() {
        PhoneAiProvider provider = AppManager.SDK;
        // Recognition is cancelled first, then the provider is asked to stop business, with the
        // stop type carried as an intent extra.
        provider.cancelRecognize();
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        provider.stopBusiness(intent);
    }

    /**
     * Free-wakeup guide when in the setup wizard and free wakeup is supported. Otherwise the
     * power-key guide when canStartPowerKeyGuide passes and either isHonorManufacturer is true or
     * the power key has not been invoked. Otherwise the one-shot setting. Example: not in the
     * setup wizard, AI key supported, canSkipPowerGuide false and power key not invoked leads to
     * the power-key guide. Note that the back flag passed on is free-wakeup support, not
     * canSkipPowerGuide.
     */
    public static void startAssistantGuidePage(boolean isSetupWizard, boolean canSkipPowerGuide, int serviceStartMode, Intent intent) {
        if (isSetupWizard && WakeupSettings.isFreeWakeupSupported()) {
            startFreeWakeupGuide(serviceStartMode, canSkipPowerGuide, intent);
        } else if (canStartPowerKeyGuide(canSkipPowerGuide) && (PropertyUtil.isHonorManufacturer() || !PowerKeyUtils.isPowerKeyInvoked())) {
            startPowerKeyGuide(serviceStartMode, WakeupSettings.isFreeWakeupSupported(), intent);
        } else {
            startOneShotSetting(serviceStartMode, WakeupSettings.isFreeWakeupSupported(), intent);
        }
    }

    public static void startMainPage(boolean expectShowOnKeyguard, String fromSceneId) {
        ADAPTATION.startMainPageWithFullScreen(expectShowOnKeyguard, fromSceneId);
    }

    public static void startOneShotTrainingActivity(int serviceStartMode, boolean canSkipPowerGuide, boolean isOobeNeedInGuide) {
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity");
        intent.putExtra("start_traning_from", 1);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", serviceStartMode);
        intent.putExtra("allow_back", canSkipPowerGuide);
        intent.putExtra("request_type", 1);
        intent.putExtra("oobe_guide_type", isOobeNeedInGuide);
        // CLEAR_TOP brings an existing training activity to the top instead of stacking a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This launcher calls startActivity directly and handles a missing activity itself by
        // catching ActivityNotFoundException and logging it.
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "VAOneShotTrainingActivity not found ");
        }
    }

    public static void startXiaoyiApp(Intent intent, @Nullable DismissKeyguardUtil.KeyguardDismissListener listener) {
        VaLog.debug(TAG, "startXiaoyiAppAndShowMore");
        if (intent == null) {
            intent = new Intent();
        }
        // The 400 window is checked under this class's tag, and only after a null intent has been
        // replaced.
        if (IaUtils.isRapidClickByTag(400, TAG)) {
            VaLog.debug(TAG, "startXiaoyiAppAndShowMore is fast click");
            return;
        }
        // intent is reassigned above, so it is not effectively final. The copy lets the anonymous
        // listener capture it.
        Intent intentCopy = intent;
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                VaLog.d(ModeUtils.TAG, "onDismissSucceeded");
                super.onDismissSucceeded();
                // On success the app is launched first and the caller's listener is told
                // afterwards. A null listener is skipped in every callback.
                ModeUtils.launchXiaoyiApp(intentCopy);
                Optional.ofNullable(listener).ifPresent(DismissKeyguardUtil.KeyguardDismissListener::onDismissSucceeded);
            }

            @Override
            public void onDismissCancelled() {
                VaLog.d(ModeUtils.TAG, "onDismissCancelled");
                super.onDismissCancelled();
                Optional.ofNullable(listener).ifPresent(DismissKeyguardUtil.KeyguardDismissListener::onDismissCancelled);
            }

            @Override
            public void onDismissError() {
                VaLog.d(ModeUtils.TAG, "onDismissError");
                super.onDismissError();
                Optional.ofNullable(listener).ifPresent(DismissKeyguardUtil.KeyguardDismissListener::onDismissError);
            }
        });
    }

    public static void startMainPage(boolean expectShowOnKeyguard, String fromSceneId, String element) {
        ADAPTATION.startMainPageWithTab(expectShowOnKeyguard, fromSceneId, element);
    }

    public static void startMainPage(boolean expectShowOnKeyguard, String fromSceneId, String tabContentTd, String operationId) {
        ADAPTATION.startMainPageWithSubTab(expectShowOnKeyguard, fromSceneId, tabContentTd, operationId);
    }
}
