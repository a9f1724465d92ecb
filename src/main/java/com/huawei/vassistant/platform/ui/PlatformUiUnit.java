/*
 * Receives assistant events from the message bus on the main thread and turns each one into a UI
 * action, such as opening a page, a browser tab or a dialog, showing a toast or prompt, changing
 * sound state, or answering a permission query. The constructor fills two lookup tables that are
 * keyed by event type. process hands every incoming event type to both tables. Handlers that
 * answer a question call reply on the message, and most fall back to an empty Intent, empty
 * string, false or 0 when the payload is missing.
 */
package com.huawei.vassistant.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.bean.superlink.SuperLinkInfo;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.CustomTabUtils;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.UpdateUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.EpidemicActionExecutorImpl;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.ui.quickcall.QuickCallUtil;
import com.huawei.vassistant.ui.quickcall.VoiceCommandHelp;

/**
 * unit for launching VA UI
 */
@UnitTag(isRunInMainThread = true)
public class PlatformUiUnit extends BaseVaUnit {
    private static final String TAG = "PlatformUiUnit";

    /**
     * Maps event types to actions that take no arguments; the message itself never reaches them.
     */
    public SwitchCommand switchCommand = new SwitchCommand();
    /**
     * Maps event types to handlers that receive the whole message so they can read its payload and
     * reply.
     */
    public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    /**
     * Registration runs here, so both tables are complete before the bus can call process for the
     * first time.
     */
    public PlatformUiUnit() {
        registerHandlers();
    }

    private void registerHandlers() {
        switchCommand.register(ServiceEvent.CHECK_APP_VERSION.type(), UpdateUtil::startClientOtaCheck);
        switchConsumer.register(VaEvent.CTL_KIT_ERROR_CODE.type(), this::showKitErrorTips);
        switchConsumer.register(PhoneEvent.TALKBACK_PLAYSOUND.type(), this::playTalkbackSound);
        switchConsumer.register(PhoneEvent.START_SCO.type(), this::showVoiceCommandHelp);
        switchConsumer.register(PhoneEvent.SHOW_PRIVACY.type(), this::showPrivacyGuide);
        switchConsumer.register(PhoneEvent.CHECK_CRITICAL_PERMISSION.type(), this::checkCriticalPermission);
        switchConsumer.register(PhoneEvent.START_MODEL.type(), this::startQuickCall);
        switchConsumer.register(ServiceEvent.SHOW_SOFT_INPUT.type(), this::showSoftInput);
        switchConsumer.register(ServiceEvent.CREATE_ASSISTANT_SHORTCUT.type(), this::createAssistantShortcut);
        switchConsumer.register(PhoneEvent.JUDGE_PRIVACY_PERMISSION.type(), this::judgePrivacyPermission);
        switchConsumer.register(ServiceEvent.EPIDEMIC_ACTION_H5.type(), this::handleEpidemicH5);
        switchConsumer.register(ServiceEvent.EPIDEMIC_ACTION_DEEPLINK.type(), this::handleEpidemicDeeplink);
        switchConsumer.register(VaEvent.ON_CA_RECEIVE.type(), PlatformUiUnit::reportCaReceived);
        switchConsumer.register(PhoneEvent.START_CCT_BROWSER.type(), this::startCctBrowser);
        switchConsumer.register(PhoneEvent.START_CCT_BROWSER_SPLIT_SCREEN.type(), this::startCctBrowserSplitScreen);
        switchConsumer.register(PhoneEvent.GET_MAIN_ACTIVITY.type(), this::getMainActivity);
    }

    /**
     * Receiving the event only stops reporting; the payload is ignored.
     */
    private static void reportCaReceived(VaMessage vaMessage) {
        ReportUtils.stopReport();
    }

    /**
     * The start mode comes from an int extra and defaults to 0 when the payload has no Intent or
     * no such extra; two boolean extras are added before the welcome page opens.
     */
    public final void showPrivacyGuide(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        int startMode = SecureIntentUtil.safeGetIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        Intent supplementIntent = new Intent().putExtra("skip_guide_page", true)
                .putExtra("PrivacyGuideWithHiCar", true);
        ZiriUtil.startWelcomePage(AppConfig.getAppContext(), startMode, supplementIntent);
    }

    /**
     * Forwards the message's Intent, or an empty one when none is attached, to the quick call
     * handling.
     */
    public final void startQuickCall(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        QuickCallUtil.handleStartIntent(intent);
    }

    /**
     * Bound to START_SCO; it passes the Intent, or an empty one, to the voice command help flow.
     */
    public final void showVoiceCommandHelp(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        VoiceCommandHelp.startSco(AppConfig.getAppContext(), intent);
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.UI;
    }

    /**
     * Replies with the boolean result of the permission check so the sender learns whether the
     * check passed.
     */
    public final void checkCriticalPermission(VaMessage vaMessage) {
        boolean isPassPermission = PermissionUtil.checkPermissionsWithDialog(AppConfig.getAppContext(), TAG, false, 0);
        vaMessage.reply(isPassPermission);
    }

    /**
     * Replies with null when no lock base activity is held, so callers must handle a null reply.
     */
    public void getMainActivity(VaMessage vaMessage) {
        vaMessage.reply(IaActivityManager.getInstance().getLockBaseActivity().orElse(null));
    }

    /**
     * Payloads that are not an Activity, including null, are ignored because the dialog needs an
     * Activity.
     */
    public final void createAssistantShortcut(VaMessage vaMessage) {
        Object object = vaMessage.getPayload();
        if (object instanceof Activity) {
            DesktopShortcutUtil.showCreateShortcutDialog((Activity)object);
        }
    }

    @Override
    public void process(VaMessage vaMessage) {
        // A null message would fail on getEvent below, so it is logged and dropped.
        if (vaMessage == null) {
            VaLog.error(TAG, "process message is null");
            return;
        }

        VaEventInterface vaEvent = vaMessage.getEvent();
        // Each event type is offered to both tables, first the no-argument actions and then the
        // message handlers.
        switchCommand.execute(vaEvent.type());
        switchConsumer.dispatch(vaEvent.type(), vaMessage);
    }


    /**
     * Opens a deep link with builder type 1; the target app name and package are read from string
     * resources rather than from the message.
     */
    public final void handleEpidemicDeeplink(VaMessage vaMessage) {
        String url = vaMessage.findPayload(String.class).orElse("");
        // A missing String payload falls back to the empty string, and both end here with only a
        // warning.
        if (TextUtils.isEmpty(url)) {
            VaLog.warn(TAG, "epidemic deeplink url is empty!");
            return;
        }
        String appName = AppConfig.getAppContext().getString(R.string.alipay_app_name);
        String packageName = AppConfig.getAppContext().getString(R.string.alipay_package);
        EpidemicActionExecutorImpl actionExecutor = new EpidemicActionExecutorImpl.Builder()
                .setType(1)
                .setUrl(url)
                .setAppName(appName)
                .setPackageName(packageName)
                .build();
        AppManager.SDK.submitIntentionAction(actionExecutor);
    }

    /**
     * Opens a web page with builder type 2, using only the URL, after first checking that a
     * network is available.
     */
    public final void handleEpidemicH5(VaMessage vaMessage) {
        String epidemicUrl = vaMessage.findPayload(String.class).orElse("");
        if (TextUtils.isEmpty(epidemicUrl)) {
            VaLog.warn(TAG, "epidemic url is empty!");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            // The same error text is shown by one of two toast helpers, chosen by whether the
            // half-screen UI is active.
            if (VoiceSession.isHalfScreenActive()) {
                ToastUtils.showToastRes(R.string.epidemic_net_error);
            } else {
                ToastUtil.showEmuiToastByResId(R.string.epidemic_net_error, Toast.LENGTH_SHORT);
            }
            return;
        }
        EpidemicActionExecutorImpl actionExecutor = new EpidemicActionExecutorImpl.Builder()
                .setType(2)
                .setUrl(epidemicUrl)
                .build();
        AppManager.SDK.submitIntentionAction(actionExecutor);
    }

    /**
     * The incoming message is ignored; a new request with a null payload asks the voice UI unit to
     * show its float view and soft input.
     */
    public final void showSoftInput(VaMessage vaMessage) {
        VaMessage request = new VaMessage(FloatUiEvent.SHOW_FLOAT_VIEW_AND_SOFT_INPUT, null);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, request);
    }

    public final void startCctBrowser(VaMessage vaMessage) {
        Pair<?, ?> browserPair = vaMessage.getPayloadOrDefault(Pair.class, null);
        if (browserPair == null || !(browserPair.first instanceof String) || !(browserPair.second instanceof String)) {
            vaMessage.reply(false);
            return;
        }
        String url = (String) browserPair.first;
        String packageName = (String) browserPair.second;
        boolean result = CustomTabUtils.launchUrl(url, packageName);
        vaMessage.reply(result);
    }

    public void startCctBrowserSplitScreen(VaMessage vaMessage) {
        SuperLinkInfo info = vaMessage.getPayloadOrDefault(SuperLinkInfo.class, null);
        // Without SuperLinkInfo the handler replies false, so the sender still gets a reply.
        if (info == null) {
            vaMessage.reply(false);
            return;
        }
        // The package is always the system browser; only the URL and window mode come from the
        // payload.
        boolean result = CustomTabUtils.launchCustomTab(info.getH5(), PackageNameConst.BROWSER_PACKAGE, info.getWindowMode());
        vaMessage.reply(result);
    }

    /**
     * Reads the mode from the "startModel" extra, defaulting to 0, and replies whether the privacy
     * and permission checks pass for that mode.
     */
    public final void judgePrivacyPermission(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        int mode = SecureIntentUtil.safeGetIntExtra(intent, "startModel", 0);
        boolean isPassPrivacyAndPermissions = ZiriUtil.isPassPrivacyAndPermissions(AppConfig.getAppContext(), mode, null);
        vaMessage.reply(isPassPrivacyAndPermissions);
    }

    public final void playTalkbackSound(VaMessage message) {
        // A missing Boolean payload counts as false.
        boolean isSoundEnable = message.findPayload(Boolean.class).orElse(false);
        // Accessibility feedback is interrupted only when the flag is true; the same flag is then
        // passed to setPresetMute in both cases.
        if (isSoundEnable) {
            IaUtils.interruptAccessibilityFeedback();
        }
        SoundProxy.getInstance().setPresetMute(isSoundEnable);
    }

    /**
     * Show kit error tips UI
     *
     * @param message message
     */
    public final void showKitErrorTips(VaMessage message) {
        // A missing payload becomes 0, which falls into the default branch and only logs.
        int errorCode = message.getPayloadOrDefault(Integer.class, 0);
        VaLog.debug(TAG, "showKitErrorTips Code: {}", errorCode);
        switch (errorCode) {
            case 18:
                // Builds a prompt-style ASR display payload with the record-failure text and posts
                // it to the voice UI unit.
                UiPayload displayAsrPayload = new DisplayAsrPayload(true, "prompt");
                displayAsrPayload.setContent(AppConfig.getAppContext().getString(R.string.start_record_fail_tips));
                VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.ASR_TEXT_DISPLAY, displayAsrPayload));
                break;
            default:
                VaLog.debug(TAG, "Unknown errorCode");
                break;
        }
    }
}
