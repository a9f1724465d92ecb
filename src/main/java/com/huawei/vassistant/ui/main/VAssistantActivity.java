/*
 * Entry activity that routes each launch intent either to another flow or to the assistant UI,
 * then finishes itself. onCreate drops unsupported countries first, then lets shouldSkipStart and,
 * for VIEW links, handleDeepLink take over. If neither does,
 * StartAssistantManager.startAssistantUi runs. Unless it returns 2, a second, attribute-less UI
 * start follows; it runs directly on SDK 29+ and through a worker pool that posts back to the main
 * thread on older releases. With Camera on top, the activity is kept registered with
 * IaActivityManager and removed 500 ms later instead of finishing at once. Every finish plays
 * override transition 2.
 */
package com.huawei.vassistant.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.startup.StartAssistantManager;
import com.huawei.vassistant.voiceui.util.VoiceUiRegionUtil;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Optional;

/**
 * 语音小助手入口Activity
 *
 */
public class VAssistantActivity extends SafeActivity {
    private static final String TAG = "VAssistantActivity";

    /**
     * Delay in ms before the instances registered while Camera is on top are removed; onDestroy
     * cancels this pending removal by its token.
     */
    private static final long REMOVE_CAMERA_MAX_WAITING_TIME = 500L;

    /**
     * 设置theme
     */
    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
    }

    /**
     * Any result from a started activity ends this entry activity; the request and result codes
     * are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VaLog.debug(TAG, "[onActivityResult] {} : {}", requestCode, resultCode);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unsupported countries finish immediately, before the wake-init time is marked or any
        // report is sent.
        if (!VoiceUiUtil.isCountrySupported(this)) {
            finish();
            return;
        }
        CommonOperationReport.markVoiceWakeInitTime(System.currentTimeMillis());
        // A null launch intent becomes an empty Intent, so getAction and getDataString return null
        // instead of throwing.
        Intent intent = Optional.ofNullable(getIntent()).orElse(new Intent());
        String action = intent.getAction();
        VaLog.d(TAG, "action: {}", action);
        // A true result means a branch has already launched its own flow, so only finishing is
        // left here.
        if (shouldSkipStart(intent, action)) {
            finish();
            return;
        } else if (TextUtils.equals(action, "com.huawei.action.VOICE_ASSISTANT")) {
            // For the voice-assistant action, a non-empty clickId counts as a mic click: the
            // ACTION unit is asked with ON_MIC_CLICKED and the click is reported. Without clickId
            // the start continues unchanged.
            String clickId = SecureIntentUtil.getStringExtra(intent, "clickId");
            if (!TextUtils.isEmpty(clickId)) {
                VaMessageBus.ask(VaUnitName.ACTION,
                    new VaMessage(PhoneEvent.ON_MIC_CLICKED));
                AssistantReportUtils.reportClickResult(clickId);
            }
        }
        String dataString = intent.getDataString();
        // A link counts as handled only for a VIEW action with a non-empty data string that
        // handleDeepLink accepts. A declined link, such as a chips link, falls through to the
        // normal start.
        boolean isStartFromDeepLink = "android.intent.action.VIEW".equals(action)
            && !TextUtils.isEmpty(dataString) && handleDeepLink(dataString);
        if (isStartFromDeepLink) {
            finish();
            return;
        }
        StartAssistantManager startAssistantManager = new StartAssistantManager();
        // Status 2 ends the start here: the activity finishes and then the inner start is
        // reported. Any other status reports the start and continues to the camera check and the
        // second UI start.
        int executeStatus = startAssistantManager.startAssistantUi(this, getIntent());
        VaLog.d(TAG, "executeStatus : {}", executeStatus);
        if (executeStatus == 2) {
            finish();
            CommonOperationReport.reportInnerAssistantStart();
            return;
        }
        CommonOperationReport.reportInnerAssistantStart();
        handleCameraTopActivity();
        startAssistantInternal(startAssistantManager);
    }

    /**
     * When Camera is the top package, the activity stays alive and is registered with
     * IaActivityManager. Removal of every VAssistantActivity instance is posted under token
     * removeCameraTopActivity after 500 ms. Otherwise the activity finishes at once. In both cases
     * onCreate still calls startAssistantInternal afterwards.
     */
    public final void handleCameraTopActivity() {
        if (PackageNameConst.CAMERA_PACKAGE.equals(DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
            VaLog.debug(TAG, "current top app is Camera");
            IaActivityManager.getInstance().addActivity(this);
            AppExecutors.getMainHandler().postDelayed(VAssistantActivity::removeActivityInstances,
                "removeCameraTopActivity", REMOVE_CAMERA_MAX_WAITING_TIME);
        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.d(TAG, "onNewIntent");
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume begin");
    }

    /**
     * Removes every registered instance of this class through IaActivityManager; it runs from the
     * delayed Camera-top callback.
     */
    public static void removeActivityInstances() {
        IaActivityManager.getInstance().removeActivitiesByClass(VAssistantActivity.class);
    }

    public final void startAssistantInternal(StartAssistantManager startAssistantManager) {
        Intent intent = getIntent();
        // Below SDK 29 the start is queued on the multi pool, and that task posts back to the main
        // handler, so it runs on the main thread after onCreate returns. On 29 and above it runs
        // synchronously inside onCreate.
        if (Build.VERSION.SDK_INT < 29) {
            AppExecutors.multiPool.execute(() -> postStartAssistant(startAssistantManager, intent), "startFloatUi");
        } else {
            startAssistantWithIntent(startAssistantManager, intent);
        }
        VaLog.d(TAG, "onCreate end");
    }

    /**
     * Returns true only after a branch has taken over the launch. The checks run in order and the
     * first match wins.
     */
    public final boolean shouldSkipStart(Intent intent, String action) {
        if (VoiceUiRegionUtil.handleMainAction(action, this)) {
            return true;
        }
        // A power-key start is ignored only when all three hold: super power save mode, a ROM SDK
        // below 21, and start mode 11.
        if (DeviceUtil.isSuperPowerSaveMode() && RomVersionUtil.isEmuiSdkBelow21() && isStartFromPowerKey(intent)) {
            VaLog.d(TAG, "ignore start event(super power save mode && below emui 10 && from power key)");
            return true;
        }
        // Web-search and hands-free voice-search actions skip the start only if the wakeup service
        // accepts the intent with argument 0; otherwise the later checks still run.
        if (TextUtils.equals(action, "android.speech.action.WEB_SEARCH")
            || TextUtils.equals(action, "android.speech.action.VOICE_SEARCH_HANDS_FREE")) {
            if (HiCarBusinessUtil.startWakeupServiceForHiCar(0, intent)) {
                return true;
            }
        }
        // A missing BOOT_FROM gives an empty string, which bypasses the reader branch; an unknown
        // non-empty value also ends in false.
        String fromFlag = SecureIntentUtil.getStringExtraWithDefault(intent, "BOOT_FROM", "");
        VaLog.d(TAG, "resume reader isReading:{}, from:{}", VoiceSession.isReading(), fromFlag);
        if (!TextUtils.isEmpty(fromFlag)) {
            if (("HMOS_MEDIA_CENTER".equals(fromFlag) || "HMOS_NOTIFICATION".equals(fromFlag))) {
                launchReaderResumePanel();
                return true;
            } else if ("HMOS_SCREEN_LOCK".equals(fromFlag)) {
                // 先解除锁屏, 成功后再打开阅读续播面板
                DismissKeyguardUtil.dismissKeyguard(null, new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        launchReaderForActivity(VAssistantActivity.this);
                    }
                });
                // Returns true at once, although the resume panel is opened only later, from
                // onDismissSucceeded.
                return true;
            }
        }

        return false;
    }

    /**
     * Opens the reader launch activity with the resume_panel URI. It starts from AppConfig's
     * context rather than this activity, so FLAG_ACTIVITY_NEW_TASK is set.
     */
    public final void launchReaderResumePanel() {
        Intent startIntent = new Intent();
        startIntent.setClassName(AppConfig.getAppContext(),
            "com.huawei.vassistant.reader.ui.ReaderLaunchActivity");
        startIntent.setAction("com.huawei.vassistant.action.READER");
        startIntent.setData(Uri.parse("hw://vassistant/reader?type=resume_panel"));
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), startIntent);
    }

    /**
     * Static bridge through which the keyguard listener opens the resume panel for this activity.
     */
    public static void launchReaderForActivity(VAssistantActivity activity) {
        activity.launchReaderResumePanel();
    }

    /**
     * Reads SERVICE_START_MODE with default 0; only value 11 counts as a power-key start, so a
     * missing extra gives false.
     */
    public final boolean isStartFromPowerKey(Intent intent) {
        int startMode = SecureIntentUtil.getIntExtra(intent,
            "com.huawei.vassistant.extra.SERVICE_START_MODE",
            0);
        VaLog.debug(TAG, "start model:{}", startMode);
        return startMode == 11;
    }

    /**
     * Returns true when a known link has started its target, which tells onCreate to finish. When
     * the privacy and permission check fails, it returns false with nothing started.
     */
    public final boolean handleDeepLink(String linkStr) {
        if (!ZiriUtil.isPassPrivacyAndPermissions(AppConfig.getAppContext(), 0, null)) {
            return false;
        }
        // AppAdapter is initialised only after the privacy check passes and before any mode start.
        AppAdapter.getInstance().onCreate();
        // A startmode link with query exactly mode=phonebookmode sets start mode 6, starts the
        // call UI and reports start type 23. Any other startmode link starts the assistant with a
        // lock check and reports type 16. Both set record type 16 and report the inner start.
        if (linkStr.startsWith("vassistant://com.huawei.vassistant/startmode")) {
            if (isPhonebookMode(linkStr)) { // startMode=phonebook mode
                VoiceDialog.setStartMode(6);
                ModeUtils.startVaUiForCallBusiness();
                CommonOperationReport.setStartType("23");
            } else {
                ModeUtils.startVassistantWithCheckLocked(true);
                CommonOperationReport.setStartType("16");
            }
            CommonOperationReport.setRecordType(16);
            CommonOperationReport.reportInnerAssistantStart();
            return true;
        }
        // Exact matches only: the main page also stores the cancel-continuous-dialog flag. The
        // main page and discovery both use fusion start type 7.
        if ("hw://vassistant/mainPage".equals(linkStr)) {
            MemoryCache.put("cancelContiuousDialog", true);
            MemoryCache.put("fusionStartType", "7");
            ModeUtils.startVassistantWithCheckLocked(true);
            ReportUtils.reportCustom(66095, "FullScreen", "3");
            return true;
        }
        if ("hw://vassistant/discoveryPage".equals(linkStr)) {
            VaLog.d(TAG, "Deeplink start discovery");
            MemoryCache.put("fusionStartType", "7");
            ModeUtils.startMainPage(true, "3", "DiscoveryBottomItem");
            return true;
        }
        // The forum link uses fusion start type 13 and opens HuaFenFragment nested under the
        // discovery bottom item.
        if ("hw://vassistant/hfforum".equals(linkStr)) {
            VaLog.d(TAG, "Deeplink start huafen");
            ReportUtils.reportCustom(66165, "startType", "1");
            MemoryCache.put("fusionStartType", "13");
            ModeUtils.startMainPage(true, "3", "DiscoveryBottomItem", "HuaFenFragment");
            return true;
        }
        // Chips links display suggestion chips but still return false, so onCreate goes on to the
        // normal assistant start.
        if (linkStr.startsWith("hw://vassistant/chips")) {
            ChipsUtil.displayChipsFromSuggest(linkStr);
        }
        return false;
    }

    /**
     * Examples: "x?mode=phonebookmode" matches, while "x?mode=phonebookmode&a=1" and "x?a?b"
     * (three parts) do not. "x?" splits to one part, because trailing empty strings are dropped.
     */
    public final boolean isPhonebookMode(String linkStr) {
        String[] linkStrTemp = linkStr.split("\\?");
        // linkStrTemp size ==2 only support format like xxx?mode=phonebookmode
        if (linkStrTemp.length == 2
            && TextUtils.equals(linkStrTemp[1], "mode=phonebookmode")) {
            return true;
        }
        return false;
    }

    /**
     * Posts the attribute-less start onto the main handler; it is the worker-pool path used below
     * SDK 29.
     */
    public static void postStartAssistant(StartAssistantManager startAssistantManager, Intent intent) {
        AppExecutors.getMainHandler().post(() -> startAssistantWithIntent(startAssistantManager, intent));
    }

    /**
     * Passes false and the original launch intent to startUiWithoutAttribute.
     */
    public static void startAssistantWithIntent(StartAssistantManager startAssistantManager, Intent intent) {
        startAssistantManager.startUiWithoutAttribute(false, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy");
        // Cancels the queued Camera-top removal by its token, so none remains queued after this
        // instance is destroyed.
        AppExecutors.getMainHandler().removeCallbacksAndMessages("removeCameraTopActivity");
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the early exits in onCreate, applies override transition 2 after
        // the base finish.
        new HwAnimationReflection(this).overrideTransition(2);
    }
}
