/*
 * Takes a deep link from a view intent, records where it came from for reporting, and then either
 * hands share, push-page and marketing links to the share-link service or passes the link through
 * privacy, region, link-form and caller checks before routing it to one of three handlers.
 * recordDeepLinkSource fills fromSource and agentId, and most later steps read them:
 * getCalledType, getSourceType, reportPushAction and the no-network speech. For that reason it
 * runs before anything branches on the source, and dispatchDeepLink runs it again. The handlers
 * live in a SwitchConsumer under "h5", "text" and "feature". dispatchDeepLink picks one of them by
 * the first supported query key. Every path through onCreate ends in finish, which also overrides
 * the exit transition.
 */
package com.huawei.vassistant.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.service.api.sharelink.ShareLinkService;
import com.huawei.vassistant.ui.main.util.DeepLinkWhiteListUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.notification.NotificationUtil;
import com.huawei.vassistant.voiceui.opreate.OperateWebActivity;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Optional;

public class DeepLinkEntranceActivity extends BaseActivity {

    /**
     * Read once from resources through the application context when the class loads.
     * handleTextLink cuts any longer text down to this many characters.
     */
    public static final int textMaxLength = AppConfig.getAppContext()
        .getResources().getInteger(R.integer.deeplink_text_max_length);
    /**
     * Empty until registerDeepLinkHandlers runs, which onCreate does only after shouldSkipDeepLink
     * passes and before dispatchDeepLink.
     */
    public final SwitchConsumer<Uri> deepLinkHandlers = new SwitchConsumer<>();
    /**
     * Holds the "from" query value of the current link, set by recordDeepLinkSource. An absent
     * parameter gives whatever getQueryParam returns, which is "" on its failure paths.
     */
    public String fromSource;
    /**
     * Sent as the agent id with voice, text and text-to-speech requests. It falls back to "1" when
     * the link has no agentId.
     */
    public String agentId = "1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowAttributes();
        // Checked before the link data is read. The intent is then replaced by an empty one, so
        // later getIntent calls never touch the oversized original.
        if (IntentUtils.hasIntentBomb(getIntent())) {
            VaLog.warn("DeepLinkEntranceActivity", "intent oom attack");
            setIntent(new Intent());
            finish();
            return;
        }

        String dataString = getIntent().getDataString();
        if (TextUtils.isEmpty(dataString)) {
            finish();
            return;
        }

        Uri uri = Uri.parse(dataString);
        VaLog.debug("DeepLinkEntranceActivity", "pendingDeeplink:{}", dataString);

        // Must run before the check below, because that check reads fromSource, which is set here.
        recordDeepLinkSource(uri);
        // These three sources go straight to the share-link service, and the privacy, region and
        // caller checks of shouldSkipDeepLink are not applied to them.
        if (TextUtils.equals(fromSource, "shareH5")
            || TextUtils.equals(fromSource, "pushH5")
            || TextUtils.equals(fromSource, "marketing")) {
            openShareLink(uri);
            return;
        }
        if (shouldSkipDeepLink()) {
            finish();
            return;
        }
        // The raw link string is cached under "pendingDeeplink" only once every check has passed.
        MemoryCache.put("pendingDeeplink", dataString);
        registerDeepLinkHandlers();
        // Removes any open transparent operate-web page before the new link is handled.
        IaActivityManager.getInstance().removeActivitiesByName(
            "com.huawei.vassistant.voiceui.opreate.TransparentOperateWebActivity");
        dispatchDeepLink(uri);

        // dispatchDeepLink has already called finish by this point, but onCreate keeps going, so
        // these reports still run on every dispatched link.
        reportEnterVoiceAssistant();
        reportCommandWords(uri);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, so each exit of this activity uses the same overridden
        // transition.
        HwAnimationReflection reflection = new HwAnimationReflection(this);
        reflection.overrideTransition(2);
    }

    private void setWindowAttributes() {
        VaLog.debug("DeepLinkEntranceActivity", "setWindowAttributes");
        getWindow().getDecorView().setSystemUiVisibility(2);
    }

    /**
     * When the caller is the suggestion package, it first updates the agent state from the link
     * and then returns fromSource unchanged. Otherwise an empty source gives "deeplink", "6" gives
     * "fusion", and any other value is appended, so "push" gives "deeplinkpush".
     */
    public final String getCalledType(Uri uri) {
        if (TextUtils.equals(SignatureUtils.getActivityCallerPackage(this),
            "com.huawei.ohos.suggestion")) {
            updateAgentState(uri);
            return fromSource;
        }
        return !TextUtils.isEmpty(fromSource) ? "6".equals(fromSource) ? "fusion" : "deeplink" + fromSource : "deeplink";
    }

    /**
     * Maps the source to a report code: "push" gives "8", "fusion" gives "6", and anything else,
     * including empty, gives "10".
     */
    public final String getSourceType() {
        if ("push".equals(fromSource)) {
            return "8";
        } else if ("fusion".equals(fromSource)) {
            return "6";
        } else {
            return "10";
        }
    }

    /**
     * Returns "" for a null link, an empty key, or when SafeUri throws
     * UnsupportedOperationException. Otherwise it passes SafeUri's value through.
     */
    public final String getQueryParam(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return SafeUri.getQueryParameter(uri, key);
        } catch (UnsupportedOperationException e) {
            VaLog.error("DeepLinkEntranceActivity", "processDeepLink throw UnsupportedOperationException");
            return "";
        }
    }

    /**
     * A null or empty value both fall back, so a link without agentId gives the default "1".
     */
    public final String getQueryParamOrDefault(Uri uri, String key, String defaultValue) {
        String value = getQueryParam(uri, key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public final void registerDeepLinkHandlers() {
        deepLinkHandlers.register("h5", uri -> handleH5Link(uri));
        deepLinkHandlers.register("text", uri -> handleTextLink(uri));
        deepLinkHandlers.register("feature", uri -> handleFeatureLink(uri));
    }

    public final boolean shouldSkipDeepLink() {
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            VaLog.debug("DeepLinkEntranceActivity", "now is in oobe stage");
            return true;
        }
        if (!VoiceUiUtil.isCountrySupported(this)) {
            return true;
        }

        Intent intent = getIntent();
        boolean isLegalDeeplink = intent != null
            && Intent.ACTION_VIEW.equals(intent.getAction())
            && !TextUtils.isEmpty(intent.getDataString())
            && isRecognizeDeepLink(intent.getDataString());

        boolean isCallerAllowed = DeepLinkWhiteListUtil.isActivityInWhiteList(this);
        if (!isLegalDeeplink || !isCallerAllowed) {
            VaLog.debug("DeepLinkEntranceActivity", "invalid source");
            return true;
        }

        // The privacy agree flag is set up just before the combined privacy and permission check
        // runs.
        ZiriUtil.initPrivacyAgreeFlag(this);
        return !ZiriUtil.isPassPrivacyAndPermissions(this, 0, null);
    }

    public final boolean isRecognizeDeepLink(String deeplinkString) {
        Uri deeplink = Uri.parse(deeplinkString);
        if (deeplink == null) {
            return false;
        }
        return TextUtils.equals(deeplink.getScheme(), "hw")
            && TextUtils.equals(deeplink.getHost(), "vassistant")
            && TextUtils.equals(deeplink.getPath(), "/recognize");
    }

    public final void reportPushAndTitle(int pushUsedSource, Uri uri) {
        String pushTitle = getQueryParam(uri, "title");
        String pushType = getQueryParam(uri, "pushType");
        // Sends the link's title and pushType with a fixed event value of 1 and the caller's usage
        // flag.
        CommonOperationReport.reportPushEvent(pushTitle, pushType, 1, pushUsedSource);
    }

    /**
     * Only push links report. The link is read again from the activity's own intent. The H5
     * handler passes 1 and the text handler passes 2.
     */
    public final void reportPushAction(int pushUsedSource) {
        if ("push".equals(fromSource)) {
            Optional.ofNullable(getIntent()).map(Intent::getData)
                .ifPresent(uri -> reportPushAndTitle(pushUsedSource, uri));
        }
    }

    public final void startCaptionFeature(Uri uri) {
        // While the keyguard is locked, no caption page is opened.
        if (KeyguardUtil.checkKeyguardLocked()) {
            return;
        }
        // Builds a new view intent to the app's own caption link and copies soundsource,
        // sourcelang and dstlang across as extras. A missing parameter comes through as whatever
        // getQueryParam returns.
        Intent intentCaption = new Intent();
        intentCaption.setAction("android.intent.action.VIEW");
        intentCaption.setPackage("com.huawei.vassistant");
        intentCaption.setData(Uri.parse("hw://vassistant/caption?action=open"));
        intentCaption.putExtra("entry_from", "8");
        intentCaption.putExtra("SOUND_SOURCE",
            getQueryParam(uri, "soundsource"));
        intentCaption.putExtra("SOURCE_LANG",
            getQueryParam(uri, "sourcelang"));
        intentCaption.putExtra("DST_LANG",
            getQueryParam(uri, "dstlang"));
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intentCaption);
    }

    public final void dispatchDeepLink(Uri uri) {
        recordDeepLinkSource(uri);
        String dmVersion = AppManager.SDK.getVersionInfo("dm");
        VaLog.debug("DeepLinkEntranceActivity", "dm version is:{}", dmVersion);
        // Without network, only dm versions from this one on can still handle the request
        boolean dmSupportOffline = !TextUtils.isEmpty(dmVersion)
            && NumberUtil.parseLongOrDefault(dmVersion, 0L) >= 1000032201L;
        // With no network and no offline support, it switches to float mode, shows and speaks the
        // cannot-do text for the current agentId, and finishes without running any handler.
        if (!NetworkUtil.isNetworkAvailable(this) && !dmSupportOffline) {
            BaseFloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, false);
            String noNetworkTip = getString(R.string.can_not_do_text);
            IaUtils.sendRobotMsgCard(noNetworkTip, false);
            Intent intent = new Intent().putExtra("agentId", agentId);
            AppManager.SDK.textToSpeak(noNetworkTip, intent);
            finish();
            return;
        }
        // A push link is dropped when NotificationUtil says notifications should be skipped.
        if ("push".equals(fromSource)
            && NotificationUtil.isNeedSkipNotification(true)) {
            finish();
            return;
        }
        // The first supported key present in the link decides the handler; "text" always matches
        String[] deeplinkSupportKeys = getResources().getStringArray(R.array.deeplink_support_key);
        // The order of the resource array sets the priority. The break makes sure at most one
        // handler runs per link.
        for (String supportKey : deeplinkSupportKeys) {
            if (!TextUtils.isEmpty(getQueryParam(uri, supportKey))
                || "text".equals(supportKey)) {
                deepLinkHandlers.dispatch(supportKey, uri);
                break;
            }
        }
        // Handlers only start their work, so the activity closes right after dispatch whether or
        // not a handler accepted the link.
        finish();
    }

    /**
     * "caption" is the only feature value handled. Any other value is just logged.
     */
    public final void handleFeatureLink(Uri uri) {
        if (TextUtils.equals("caption", getQueryParam(uri, "feature"))) {
            startCaptionFeature(uri);
        } else {
            VaLog.error("DeepLinkEntranceActivity", "invalid feature");
        }
    }

    /**
     * Passes the whole link to the share-link service's main activity, records entry to the
     * assistant, then closes.
     */
    public final void openShareLink(Uri uri) {
        ShareLinkService shareLinkService = VoiceRouter
            .createService(ShareLinkService.class);
        shareLinkService.startMainActivity(uri);
        reportEnterVoiceAssistant();
        finish();
    }

    public final void handleH5Link(Uri uri) {
        String callerPackage = SignatureUtils.getActivityCallerPackage(this);
        // H5 links are accepted only when the caller is the assistant's own package.
        if (!TextUtils.equals("com.huawei.vassistant", callerPackage)) {
            VaLog.error("DeepLinkEntranceActivity", "invalid app");
            return;
        }
        String url = getQueryParam(uri, "h5");
        if (TextUtils.isEmpty(url)
            || url.length() > 2000
            || !url.startsWith("https")) {
            VaLog.error("DeepLinkEntranceActivity", "invalid h5");
            return;
        }
        VaLog.debug("DeepLinkEntranceActivity", "processH5DeepLink");
        Intent intent = new Intent(this, OperateWebActivity.class);
        intent.putExtra("operate_url", url);
        intent.putExtra("from_last_page", "DeepLinkEntranceActivity");
        // Needed because the page may be started while this activity is closing, and it also sets
        // the task behaviour.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        reportPushAction(1);
    }

    public final void handleTextLink(Uri uri) {
        String text = getQueryParam(uri, "text");
        boolean isFullScreenMode = TextUtils.equals("fullscreen",
            getQueryParam(uri, "windowMode"));
        VaLog.info("DeepLinkEntranceActivity", "isFullScreenMode:{}", isFullScreenMode);
        // Empty text starts voice recognition for the agent. Non-empty text is sent as an
        // "operateText" text request.
        if (TextUtils.isEmpty(text)) {
            AppManager.RECOGNIZE.startVoiceRecognize(StartAssistantParam.create().setAgentId(agentId));
        } else {
            // With a limit of 100, a 150-character text is sent as its first 100 characters.
            if (text.length() > textMaxLength) {
                text = text.substring(0, textMaxLength);
            }
            Intent intent = new Intent()
                .putExtra("text", text)
                .putExtra("calledType", getCalledType(uri))
                .putExtra("requestType", "operateText")
                .putExtra("agentId", agentId);
            intent.putExtra("sourceType", getSourceType());
            AppManager.RECOGNIZE.startTextRecognize(intent, true);
        }
        reportPushAction(2);
        // Unless windowMode is "fullscreen", the float window is restored on the main handler.
        // Posting it defers the restore until the current main-thread work, including this
        // activity's finish, is done. Fullscreen opens the app instead.
        if (!isFullScreenMode) {
            AppExecutors.getMainHandler().post(() -> restoreFloatWindow());
        } else {
            ModeUtils.startXiaoyiApp(null);
        }
    }

    /**
     * Needs both activityCode and eventId. It registers an account listener before asking for a
     * refresh, so the refresh result reaches it.
     */
    public final void reportCommandWords(Uri uri) {
        if (uri == null) {
            return;
        }
        String activityCode = getQueryParam(uri, "activityCode");
        String eventId = getQueryParam(uri, "eventId");
        if (TextUtils.isEmpty(activityCode) || TextUtils.isEmpty(eventId)) {
            VaLog.debug("DeepLinkEntranceActivity", "activityCode or eventId is null ");
            return;
        }
        VaLog.debug("DeepLinkEntranceActivity", "reportingCommandWords");
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        hmsService.registerAccountListener(new HmsAccountListener() {
            @Override
            public void onAccountRefresh(@NonNull HmsAccountBean account) {
                VaLog.info("DeepLinkEntranceActivity", "onAccountRefresh");
                String at = account.getAccessToken();
                String uid = account.getUid();
                // The event is sent only when the refreshed account has both an access token and a
                // uid.
                if (!TextUtils.isEmpty(at) && !TextUtils.isEmpty(uid)) {
                    sendUserEventMessage(at, uid, activityCode, eventId);
                }
                // Unregisters after the first callback whatever the outcome, so each call sends at
                // most one event.
                hmsService.unregisterAccountListener(this);
            }
        });
        hmsService.refreshAccount();
    }

    /**
     * Builds a cross-component message to the "MARKETING" receiver carrying the token, the uid,
     * and a JSON OperationMsg such as {"activityCode":"a1","eventId":"e1"}. Its result is only
     * logged.
     */
    public final void sendUserEventMessage(String at, String uid, String activityCode, String eventId) {
        VaLog.info("DeepLinkEntranceActivity", "get hwuid success");
        Intent intent = new Intent()
            .putExtra("sender", "assistantApp")
            .putExtra("receiver", "MARKETING")
            .putExtra("messageName", "uploadUserEvents")
            .putExtra("huaweiAT", at)
            .putExtra("uid", uid);

        JsonObject jsonOperationMsg = new JsonObject();
        jsonOperationMsg.addProperty("activityCode", activityCode);
        jsonOperationMsg.addProperty("eventId", eventId);
        intent.putExtra("OperationMsg", jsonOperationMsg.toString());

        AppManager.SDK.postCrossComponent(intent, result -> logCallbackResult(result));
    }

    public static void restoreFloatWindow() {
        // Passes true for the second flag, where the no-network path in dispatchDeepLink passes
        // false.
        BaseFloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, true);
    }

    public static void logCallbackResult(VoicekitCallbackInfo result) {
        if (result == null) {
            VaLog.debug("DeepLinkEntranceActivity", "callback info is null");
            return;
        }
        VaLog.debug("DeepLinkEntranceActivity", "resultCode = {}", result.getResultCode());
    }

    /**
     * All three of agentName, agentIcon and agentDescription must be non-empty, or the agent state
     * is left as it is. is_agent_mode defaults to false when it is absent.
     */
    public final void updateAgentState(Uri uri) {
        AgentInfo agentInfo = new AgentInfo();
        agentInfo.setName(SafeUri.getQueryParameter(uri, "agentName"));
        agentInfo.setIcon(SafeUri.getQueryParameter(uri, "agentIcon"));
        agentInfo.setDescription(SafeUri.getQueryParameter(uri, "agentDescription"));
        if (TextUtils.isEmpty(agentInfo.getName())
            || TextUtils.isEmpty(agentInfo.getIcon())
            || TextUtils.isEmpty(agentInfo.getDescription())) {
            return;
        }
        boolean isFirstAccess = SafeUri.getBooleanQueryParameter(uri, "is_agent_mode", false);
        VoiceRouter.createService(AgentService.class).setAgentState(agentInfo, isFirstAccess);
    }

    /**
     * Sets fromSource and agentId and reports the source, using "" for a null source. The
     * operation report defaults to start type "16" with the caller package and the full link.
     */
    public final void recordDeepLinkSource(Uri uri) {
        fromSource = getQueryParam(uri, "from");
        agentId = getQueryParamOrDefault(uri, "agentId", "1");
        ReportUtils.reportCustom(65688,
            "deeplinkSrc",
            fromSource == null ? "" : fromSource);
        CommonOperationReport.setStartType("16");
        CommonOperationReport.setDeeplinkPkg(SignatureUtils.getActivityCallerPackage(this));
        CommonOperationReport.setDeeplinkContext(uri.toString());
        // Push links set start mode 21. Push operation type 1 switches to start type "26" with an
        // empty package and context, and other types restore the defaults. Source "6" uses start
        // type "30" and reports the clickId result. Any other source sets guide show type "8".
        if ("push".equals(fromSource)) {
            VoiceDialog.setStartMode(21);
            if (NotificationUtil.getPushOperationType(uri.toString()) == 1) {
                CommonOperationReport.setStartType("26");
                CommonOperationReport.setDeeplinkPkg("");
                CommonOperationReport.setDeeplinkContext("");
            } else {
                CommonOperationReport.setStartType("16");
                CommonOperationReport.setDeeplinkPkg(SignatureUtils.getActivityCallerPackage(this));
                CommonOperationReport.setDeeplinkContext(uri.toString());
            }
            CommonOperationReport.setGuideShowType("1");
        } else if ("6".equals(fromSource)) {
            CommonOperationReport.setStartType("30");
            String taskId = getQueryParam(uri, "clickId");
            AssistantReportUtils.reportClickResult(taskId);
        } else {
            CommonOperationReport.setGuideShowType("8");
        }
        // The separate "source" parameter is passed on as the report source on every path.
        String from = SafeUri.getQueryParameter(uri, "source");
        AssistantReportUtils.setSource(from);
    }
}
