/*
 * Gathers helpers for scenario code that runs in the host detected by AppUtils.isVassistant: font
 * and screen checks, voice-kit setup and delayed release, posting cards to the "XIAO_YI_APP" bus,
 * one-time AppContext and HiScenario setup, signature checks and text formatting. The card path
 * reads a stored ScenarioDetail from DataStore and builds a VaSceneCardBean. It serializes that
 * bean to JSON, then posts a NEWSESSION control message followed by one or two CARD_DISPLAY
 * messages that share a fresh random session id. The init path sets AppContext once. It then
 * either starts HiScenarioService or retries account login, depending on the HiScenario state.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.audio.bean.GenericKeyValuePair;
import com.huawei.hiscenario.common.audio.bean.GenericResponse;
import com.huawei.hiscenario.common.audio.bean.KeyVal;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.va.VaSceneCardBean;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.service.api.PhoneAiAssistant;
import com.huawei.vassistant.service.api.duola.HiScenarioService;
import com.huawei.vassistant.service.api.privacy.PrivacyService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ScenarioCommonUtil {

    private static final String TAG = "ScenarioCommonUtil";

    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";

    private static final String APP_PKG_NAME_22 = "pkg";

    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";


    private ScenarioCommonUtil() {

    }

    /**
     * True only when the large-font flag is set and the layout type is SCREEN_NORMAL or
     * SCREEN_MATE_X, so pad layouts never match.
     */
    public static boolean isNormalInFontScaleBig(AutoScreenColumn autoScreenColumn) {
        return AppUtils.isBigFontScale() && (autoScreenColumn.getScreenType() == ScreenType.SCREEN_NORMAL || autoScreenColumn.getScreenType() == ScreenType.SCREEN_MATE_X);
    }
    public static boolean isPadInFontScaleL(AutoScreenColumn autoScreenColumn) {
        // Counterpart for pad layouts: both the L font scale and SCREEN_PAD are required.
        return AppUtils.isFontScaleL() && autoScreenColumn.getScreenType() == ScreenType.SCREEN_PAD;
    }

    public static boolean isNormalInFontScaleL(AutoScreenColumn autoScreenColumn) {
        return AppUtils.isFontScaleL() && (autoScreenColumn.getScreenType() == ScreenType.SCREEN_NORMAL || autoScreenColumn.getScreenType() == ScreenType.SCREEN_MATE_X);
    }

    /**
     * 获得多城市
     *
     * @param genericResponse 天气类通用接口解析后的实体类
     * @param cityList        城市名列表
     */
    public static void getCities(GenericResponse genericResponse, List<String> cityList) {
        // Each keyword adds one entry joined by the comma resource: keyword value, keyword name,
        // the pair's name, then the hiscenario_china string. For example, a pair named A with
        // keywords (v1,n1) and (v2,n2) appends "v1,n1,A,…" and "v2,n2,A,…".
        Context context = AppContext.getContext();
        // With null values the list is left unchanged, and existing entries are never cleared;
        // results are only appended.
        if (genericResponse.getValues() != null) {
            for (GenericKeyValuePair genericKeyValuePair : genericResponse.getValues()) {
                for (KeyVal keyVal : genericKeyValuePair.getKeywords()) {
                    cityList.add(keyVal.getValue() + context.getString(R.string.hiscenario_cn_comma) + keyVal.getName()
                        + context.getString(R.string.hiscenario_cn_comma) + genericKeyValuePair.getName()
                        + context.getString(R.string.hiscenario_cn_comma) + context.getString(R.string.hiscenario_china));
                }
            }
        }
    }

    public static void initVoiceKitInVa() {
        // Both voice-kit methods do nothing before AppContext is set or outside the isVassistant
        // host.
        if (AppContext.getContext() == null) {
            return;
        }
        if (!AppUtils.isVassistant()) {
            return;
        }
        FastLogger.info("ScenarioServiceUtil going to init voicekit");
        VoiceRouter.createService(PhoneAiAssistant.class).onCreate();
    }

    public static void releaseVoiceKitInVa() {
        if (AppContext.getContext() == null) {
            return;
        }
        if (!AppUtils.isVassistant()) {
            return;
        }
        // The destroy runs 5000 ms later on the UI handler and is never cancelled. An
        // initVoiceKitInVa call inside that window is therefore still followed by the destroy.
        HiscenarioProxy.INSTANCE.getUIHandler().postDelayed(() -> {
            AiAssistant aiAssistant = VoiceRouter.createService(PhoneAiAssistant.class);
            FastLogger.info("ScenarioServiceUtil going to release voicekit");
            aiAssistant.destroy();
            FastLogger.info("ScenarioServiceUtil release voicekit success");
        }, 5000L);
    }

    /**
     * The AIGC card is posted as plain text under the HumanMsgCard template, right after the
     * NEWSESSION message. The session id is new on every call.
     */
    public static void donateAIGCCard2Va(String cardString) {
        FastLogger.info("donateAIGCCard2Va start");
        String sessionId = UUID.randomUUID().toString();
        donateNewSessionMsg();
        donateExecuteMsg(sessionId, cardString, "HumanMsgCard");
    }

    public static void donateManualCard2Va(String cardId, boolean isXywDelayCard,
        boolean updateNotification) {
        // Delay cards return before any logging, lookup or posting.
        if (isXywDelayCard) {
            return;
        }
        FastLogger.info("donateManualCard2Va start");
        String sessionId = UUID.randomUUID().toString();
        // When no stored card parses, the result is null, and nothing is posted at all, not even
        // NEWSESSION.
        Map<String, String> requestParams = getRequestParamsFromId(cardId);
        if (requestParams != null) {
            donateNewSessionMsg();

            // 引导用户设置时，或延时卡片不捐卡片语义
            if (!(updateNotification || isXywDelayCard)) {
                String cardViewJson = requestParams.get("cardViewJson");
                donateExecuteMsg(sessionId, cardViewJson, "scenarioCardTemplate");
            }
            String xianyiOk = "好的，已为你执行";
            donateExecuteMsg(sessionId, xianyiOk, "RobotMsgCard");
        } else {
            FastLogger.error("donateManualCard2Va requestParams is null!");
        }
    }

    private static void donateNewSessionMsg() {
        // NEWSESSION goes through VaMessageBus.postByType, a different entry point from the
        // VaBus.post used for cards, and it carries no session id.
        UiPayload payload = new DisplayCardPayload();
        payload.setContent("NEWSESSION");
        VaMessageBus.postByType("XIAO_YI_APP", new VaMessage(VaEvent.CONTROL, payload));
    }

    private static void donateExecuteMsg(String sessionId, String text, String templateName) {
        DisplayCardPayload dcp = new DisplayCardPayload();
        UiConversationCard displayCard = new UiConversationCard();
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        // Only scenarioCardTemplate stores the text as the "cardData" key value; every other
        // template name puts it in the text field.
        if ("scenarioCardTemplate".equals(templateName)) {
            templateData.setKeyValue("cardData", text);
        } else {
            templateData.setText(text);
        }
        displayCard.setTemplateData(templateData);
        displayCard.setTemplateName(templateName);
        dcp.setCard(displayCard);
        sendVaMessage(sessionId, dcp);
    }

    private static Map<String, String> getRequestParamsFromId(String cardId) {
        // Cards are stored under "<cardId>_card", so the id "abc" reads the key "abc_card". A
        // parse error is logged and then handled exactly like a missing card.
        String cardString = DataStore.getInstance().getString(cardId + "_card");
        ScenarioDetail scenarioDetail = null;
        try {
            scenarioDetail = GsonUtils.fromJson(cardString, ScenarioDetail.class);
        } catch (GsonUtilException e) {
            FastLogger.error("donateManualCard2Va getRequestParamsFromId json type error!");
        }
        if (scenarioDetail == null) {
            FastLogger.error("donateManualCard2Va getRequestParamsFromId scenarioDetail is null!");
            return null;
        }
        // Only the card id, title, logo and type come from the stored detail. The avatar type, the
        // completed flag and the manual-exec flag are fixed values.
        String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        String title = scenarioDetail.getScenarioCard().getTitle();
        String logo = scenarioDetail.getScenarioCard().getLogo();
        int type = scenarioDetail.getScenarioCard().getType();

        VaSceneCardBean vaSceneCardBean = new VaSceneCardBean();
        vaSceneCardBean.setScenarioCardId(scenarioCardId);
        vaSceneCardBean.setTitle(title);
        vaSceneCardBean.setLogo(logo);
        vaSceneCardBean.setType(type);
        vaSceneCardBean.setAvatarType("RIGHT_AVATAR");
        vaSceneCardBean.setCompleted(true);
        vaSceneCardBean.setManualExec(true);
        setActionDesc(vaSceneCardBean, scenarioDetail);
        String cardViewJson = GsonUtils.toJson(vaSceneCardBean);
        // The map holds "title" and "cardViewJson", and donateManualCard2Va reads only
        // "cardViewJson".
        Map<String, String> result = new HashMap<>();
        result.put("title", title);
        result.put("cardViewJson", cardViewJson);
        return result;
    }

    private static void sendVaMessage(String sessionId,
        DisplayCardPayload payload) {
        VaMessage vaMessage = new VaMessage(VaEvent.CARD_DISPLAY, payload);
        VaMessage.Header header = vaMessage.getHeader();
        header.setSessionId(sessionId);
        // Every card message carries the caller's session id and a dialog type of -1.
        header.setDialogType(-1);
        VaBus.post("XIAO_YI_APP", vaMessage);
    }

    /**
     * The action description is chosen in this order. First comes the card's own non-empty
     * actionDesc. Next comes a non-empty actionDesc from the matching entry in the cached
     * SCENARIO_CARD_BRIEF list. Last comes the first action title of the first flow, passed
     * through handleActionTitle.
     */
    private static void setActionDesc(VaSceneCardBean vaSceneCardBean, ScenarioDetail scenarioDetail) {
        String actionDesc = scenarioDetail.getScenarioCard().getActionDesc();
        if (!TextUtils.isEmpty(actionDesc)) {
            vaSceneCardBean.setActionDesc(actionDesc);
            return;
        }
        String jsonScenarioBriefs = DataStore.getInstance().getString("SCENARIO_CARD_BRIEF");
        List<ScenarioBrief> scenarioBriefs = null;
        try {
            scenarioBriefs = GsonUtils.fromJson(jsonScenarioBriefs, new TypeToken<List<ScenarioBrief>>() {
            }.getType());
        } catch (GsonUtilException e) {
            FastLogger.error("donateManualCard2Va parse jsonScenarioBriefs failed");
        }

        if (scenarioBriefs != null) {
            ScenarioBrief targetBrief = getTargetBrief(scenarioBriefs, scenarioDetail);
            if (targetBrief != null && !TextUtils.isEmpty(targetBrief.getActionDesc())) {
                vaSceneCardBean.setActionDesc(targetBrief.getActionDesc());
                return;
            }
        }
        // Reaching this fallback requires at least one flow that holds at least one action.
        String actionTitle = scenarioDetail.getFlow().get(0).getActions().get(0).getTitle();
        vaSceneCardBean.setActionDesc(handleActionTitle(actionTitle));
    }

    private static String handleActionTitle(String actionTitle) {
        StringBuilder arrayNameBuilder = new StringBuilder();
        String actionDesc;
        // Keeps the text before "${" plus the text between the first "=" and the first "}". For
        // example, "Set ${mode=Quiet}" gives startChar 4, splitPostion 10 and endChar 16, so "Set
        // " and "Quiet" join to "Set Quiet". Any text after "}" is dropped.
        int startChar = actionTitle.indexOf("${");
        // 不含"${"时原样返回
        if (startChar == -1) {
            actionDesc = actionTitle;
        } else {
            int endChar = actionTitle.indexOf("}");
            int splitPostion = actionTitle.indexOf("=");
            String actionDescStart = actionTitle.substring(0, startChar);
            String actionDescEnd = actionTitle.substring(splitPostion + 1, endChar);
            actionDesc = arrayNameBuilder.append(actionDescStart).append(actionDescEnd).toString();
        }
        return actionDesc;
    }

    private static ScenarioBrief getTargetBrief(List<ScenarioBrief> scenarioBriefs, ScenarioDetail scenarioDetail) {
        for (ScenarioBrief briefAction : scenarioBriefs) {
            // The first brief whose card id equals the detail's card id is returned; the method
            // returns null when no brief matches.
            if (briefAction.getScenarioCardId().equals(scenarioDetail.getScenarioCard().getScenarioCardId())) {
                return briefAction;
            }
        }
        return null;
    }

    public static boolean isAppSignatureRight(Context context, String pkgName) {
        // The SHA-256 is upper-cased with Locale.ROOT before the lookup, so keys in the signature
        // map must be upper case, while the mapped package name is compared ignoring case. An
        // empty digest fails at once.
        String appSha256 = AppUtils.getAppSha256(context.getApplicationContext(), pkgName);
        if (TextUtils.isEmpty(appSha256)) {
            return false;
        }
        String upperSha256 = appSha256.toUpperCase(Locale.ROOT);
        if (ScenarioMappingUtils.getInstance().getAppSignatureMap().containsKey(upperSha256)
            && ((String) ScenarioMappingUtils.getInstance().getAppSignatureMap().get(upperSha256))
            .equalsIgnoreCase(pkgName)) {
            return true;
        }
        FastLogger.debug("appSignature is not right!");
        return false;
    }


    public static boolean checkPrivacyInVassistant() {
        PrivacyService privacyService = VoiceRouter.createService(PrivacyService.class);
        return privacyService.hasPrivacyAgreed();
    }

    public static boolean checkUserCharacteristicsInVassistant() {
        PrivacyService privacyService = VoiceRouter.createService(PrivacyService.class);
        return privacyService.isUserCharacteristicsEnabled();
    }

    public static void initDoraInVaLite(Context context) {
        // The lite variant sets AppContext, the app adapter and logging only while AppContext is
        // still null, and it never starts the service.
        if (AppUtils.isVassistant(context) && AppContext.getContext() == null) {
            AppContext.setContext(AppConfig.getAppContext());
            HiScenario.INSTANCE.initAppAdapter(context);
            HiScenario.INSTANCE.initLog();
        }
    }

    public static void initDoraInVassistant(Context context) {
        // Defaults to requiring privacy consent before the service is started.
        initDoraInVassistant(context, true);
    }

    public static void initDoraInVassistant(Context context, boolean isCheckPrivacy) {
        if (!AppUtils.isVassistant(context)) {
            return;
        }
        if (AppContext.getContext() == null) {
            AppContext.setContext(AppConfig.getAppContext());
            HiScenario.INSTANCE.initAppAdapter(context);
            HiScenario.INSTANCE.initLog();
        }
        // The context setup above runs even without consent. Only the service start or the login
        // retry below is skipped.
        if (isCheckPrivacy && !checkPrivacyInVassistant()) {
            FastLogger.error("vassistant has not agree privacy");
            Log.e(TAG, "vassistant has not agree privacy");
            return;
        }
        HiScenario hiScenario = HiScenario.INSTANCE;
        // The first successful call starts HiScenarioService. Later calls retry login only when
        // the account is not logged in, and otherwise do nothing.
        if (!hiScenario.isDuolaInited()) {
            FastLogger.info("init dora in vassistant");
            Log.i(TAG, "init dora in vassistant");
            HiScenarioService hiScenarioService = VoiceRouter.createService(HiScenarioService.class);
            hiScenarioService.init();
            Log.i(TAG, "init dora in vassistant success");
        } else if (!hiScenario.isAccountLoggedIn()) {
            FastLogger.info("init dora refresh at");
            Log.i(TAG, "init dora refresh at");
            hiScenario.tryAccountLoggedIn();
        } else {
            FindBugs.nop();
        }
    }

    public static String[] getWhiteList(String painter) {
        return ScenarioServiceUtil.getWhiteList(painter);
    }

    /**
     * 跳转至应用详情设置页面
     *
     * @param context 上下文
     * @param pkgName 应用包名
     */
    public static void goToApplicationDetail(Context context, String pkgName) {
        // A null context or empty package name is logged and ignored. FLAG_ACTIVITY_NEW_TASK lets
        // a non-activity context open the settings page, and the "package:" URI selects the app.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            FastLogger.error("has null parameter");
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + pkgName));
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    public static String hiVoiceTextIns(String voiceText) {
        String deviceName;
        Context appContext = AppUtils.getAppContext();
        // The default name resource is always read, and a second resource replaces it only when
        // the DeviceInfoUtils check returns true.
        String hwDeviceName = appContext.getResources().getString(R.string.hiscenario_voice_executer_huawei);
        if (DeviceInfoUtils.isHonor()) {
            deviceName = appContext.getResources().getString(R.string.hiscenario_voice_executer_honor);
        } else {
            deviceName = hwDeviceName;
        }
        // voiceText is a format pattern with one argument, so "Hi %s" becomes "Hi " plus the
        // chosen name. Null or empty input is returned unchanged.
        if (voiceText != null && voiceText.length() > 0) {
            voiceText = String.format(voiceText, deviceName);
        }
        return voiceText;
    }

}
