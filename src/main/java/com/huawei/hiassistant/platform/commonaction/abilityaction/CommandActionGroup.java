/*
 * Runs Command-namespace directives for the assistant. Messenger and CourierEx send their call
 * parameters to an app service through sendMessage, Deeplink starts an activity, Provider calls a
 * content provider, and Omt posts events back through the executor callback. The service's reply
 * comes back to MessengerHandler. It turns the reply into display text, speech, a JsCard, or an
 * IntelligentQuery directive, then schedules clear. The fields isHarmonyOs, messengerInfo and
 * courierExInfo are set by processMessenger or processCourierEx before sending. They decide which
 * directive's response table and call type are used when the reply is handled, and which kind of
 * service clear and stop unbind.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.CourierEx;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.util.HonorNameManager;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.MessengerUtil;
import com.huawei.hiassistant.platform.base.util.PackageNameManager;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.hiassistant.platform.commonaction.AbstractMessengerActionGroup;
import com.huawei.hiassistant.platform.commonaction.R;
import com.huawei.hiassistant.platform.commonaction.payload.command.Deeplink;
import com.huawei.hiassistant.platform.commonaction.payload.command.OmtPayload;
import com.huawei.hiassistant.platform.commonaction.payload.command.ProviderPayload;
import com.huawei.hiassistant.platform.commonaction.payload.command.util.AppUtils;
import com.huawei.hiassistant.platform.commonaction.util.IntelligentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on the messenger action group, whose mMessengerHandler, sendMessage, unBindService,
 * sharedDataMap and UI and speech helpers these handlers use.
 */
public class CommandActionGroup extends AbstractMessengerActionGroup {
    /**
     * API level 31, the same threshold the Messenger, Deeplink and Provider handlers compare
     * Build.VERSION.SDK_INT against before remapping names.
     */
    public static final int ANDROID_S_SDK = 31;

    public static final String CARD_ID = "cardId";

    public static final String CARD_PARAMS = "cardParams";

    public static final String CARD_TYPE = "cardType";

    public static final String CARD_URL = "cardUrl";

    public static final int DIS_RESULT_SUCCESS = 0;

    /**
     * Equal to the 500 ms delay the handler passes to delayClear once a reply has been handled.
     */
    public static final int FIVE_HUNDRED_MILLISECOND = 500;

    /**
     * invalid ret code
     */
    public static final int INVALID_RET_CODE = -1;

    public static final String MANUFACTURER_HONOR = "HONOR";

    /**
     * Omt type values that processOmt switches on; NEED_OMT is also written as the type of the
     * event doNeedOmt posts.
     */
    public static final String NEED_OMT = "needOmt";

    public static final String QUERY_OMT = "queryOmt";

    public static final String RESPONSE_DATA = "responseData";

    /**
     * Intent extra key under which processReplyResult forwards an errorCode of 2 in a MESSENGER
     * control message.
     */
    public static final String RESULT_CODE = "resultCode";

    public static final int RESULT_CODE_UNLOGIN = 2;

    public static final String TAG = "CommandActionGroup";

    public static final int TTS_CODE_ALREADY_EXECUTED = 1;

    public static final int TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED = 2;

    public static final int TTS_CODE_EXECUTE_SUCCESS = 0;

    /**
     * intent not install
     */
    public static final int TTS_CODE_RETURN_NOT_INSTALLED = 3;

    public static final String TTS_TEXT = "ttsText";

    /**
     * Keys of the JSON object wrapped in Omt events: type names the event and params carries the
     * awareness data array.
     */
    public static final String TYPE_PARAMS = "params";

    public static final String TYPE_STR = "type";

    public static final String VISIBLE_OMT = "visibleOmt";

    /**
     * Last CourierEx directive; getShowText, getTtsText and sendCardToUi read it only while
     * isHarmonyOs is true.
     */
    public CourierEx courierExInfo;

    /**
     * Set to true by processCourierEx and to false by processMessenger; it picks the response
     * table and call type used for replies and is passed to unBindService by clear and stop.
     */
    public boolean isHarmonyOs = false;

    /**
     * Last Messenger directive; used for response tables and call type while isHarmonyOs is false,
     * and its isNeedReplay flag is checked by the handler on every reply.
     */
    public Messenger messengerInfo;

    public int retCode;

    /**
     * Installs the handler that receives service replies and the timeout message; delayClear also
     * posts onto it, so it must exist before any directive is processed.
     */
    public CommandActionGroup() {
        this.mMessengerHandler = new MessengerHandler();
    }

    /**
     * Data is usable only when the action is non-empty and the params are neither empty nor the
     * literal "{}"; for example, null callParams turn into "" in transformCallParams and fail
     * here.
     */
    private boolean checkMessengerData(String action, String callParams) {
        KitLog.info(TAG, "[checkMessengerData]");
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return (TextUtils.isEmpty(callParams) || "{}".equals(callParams)) ? false : true;
    }

    /**
     * Sends a CourierEx call to the target service. It returns 3 only when the action is empty.
     * Otherwise it returns 1, even when the data is unusable or the send fails, and in those cases
     * the user is shown and told that the command can't be executed.
     */
    private int courierExAbility(CourierEx courierEx) {
        String callParamsType;
        String action = courierEx.getAction();
        if (TextUtils.isEmpty(action)) {
            KitLog.error(TAG, "courierExAbility action is null!");
            return 3;
        }
        // A missing call type defaults to json, the same default sendCardToUi assumes when it
        // later reads this directive.
        if (courierEx.getCallParamsType() == null) {
            callParamsType = "json";
        } else {
            callParamsType = courierEx.getCallParamsType();
        }
        String transformCallParams = transformCallParams(courierEx.getCallParams(), callParamsType);
        if (!checkMessengerData(action, transformCallParams)) {
            KitLog.error(TAG, "courierEx data is null");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 1;
        }
        Bundle bundle = new Bundle();
        bundle.putString("callParams", transformCallParams);
        bundle.putString("callParamsType", callParamsType);
        String packageName = courierEx.getPackageName();
        // The package name is mapped through PackageNameManager, and a null from either the
        // directive or the mapping becomes "" so sendMessage never receives null.
        if (!TextUtils.isEmpty(packageName)) {
            packageName = PackageNameManager.getCurrentPackageName(packageName);
        }
        if (packageName == null) {
            packageName = "";
        }
        // This is the one difference from messengerApplication: true is passed as the fourth
        // argument to sendMessage.
        if (!sendMessage(action, packageName, bundle, true)) {
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
        }
        return 1;
    }

    /**
     * Posts clear onto the handler's queue, so it runs on the handler thread after delayMillis
     * rather than inline with the reply handling.
     */
    private void delayClear(long delayMillis) {
        this.mMessengerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommandActionGroup.this.clear();
            }
        }, delayMillis);
    }

    /**
     * Stores an OmtInfo stamped with SystemClock.elapsedRealtime under the session and interaction
     * id pair. It then posts an UPDATE_EVENT whose payload is {"type":"needOmt"} wrapped by
     * getOmtVoiceEvent.
     */
    private void doNeedOmt(Session session) {
        OmtStateManager.getInstance().saveOmtInfo(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()), new OmtInfo(SystemClock.elapsedRealtime()));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(TYPE_STR, NEED_OMT);
        this.intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_EVENT, AssistantMessage.builder(getOmtVoiceEvent(jsonObject), session).build());
    }

    /**
     * Uses awarenessParamsV2 when it is non-empty. Otherwise it builds parameters from the
     * comma-separated awarenessParams with 0 as the second argument; for example, "3,,7" splits to
     * "3", "", "7", the empty entry is skipped, and the result is (3,0),(7,0). A null
     * awarenessParams gives an empty list.
     */
    private void doQueryOmt(OmtPayload omtPayload, final Session session) {
        List<AwarenessReqParam> awarenessParamsV2 = omtPayload.getAwarenessParamsV2();
        if (awarenessParamsV2 == null || awarenessParamsV2.isEmpty()) {
            KitLog.warn(TAG, "use old aware params");
            String[] dataIds = Optional.ofNullable(omtPayload.getAwarenessParams())
                    .map(awarenessParams -> awarenessParams.split(","))
                    .orElse(new String[0]);
            List<AwarenessReqParam> list = new ArrayList<>();
            try {
                Arrays.asList(dataIds).stream().filter(dataId -> !TextUtils.isEmpty(dataId))
                        .forEach(dataId -> list.add(new AwarenessReqParam(Integer.parseInt(dataId), 0)));
            } catch (NumberFormatException e) {
                KitLog.error(TAG, "dataId not integer");
            }
            // keeps the params parsed before a failing entry
            awarenessParamsV2 = list;
        }
        // The lambda receives the array the data service produces, wraps it as
        // {"type":"omtRequest","params":[...]}, and posts it as an UPDATE_EVENT for the session
        // captured here.
        ModuleInstanceFactory.Ability.externalDataService().getAwareAndUserProfileShot(awarenessParamsV2, omtPayload.getPengineParams(), jsonArray -> {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(TYPE_STR, "omtRequest");
            jsonObject.add(TYPE_PARAMS, jsonArray);
            this.intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_EVENT, AssistantMessage.builder(getOmtVoiceEvent(jsonObject), session).build());
        });
    }

    /**
     * Replaces each #{key} placeholder with its slot value, with null values becoming "".
     * quoteReplacement keeps $ and \ in values literal. For example, "Alarm at #{time}" with
     * time="7:00" gives "Alarm at 7:00". Placeholders without a map entry stay in the text, and a
     * null text yields "".
     */
    private String getFormattedText(String text, Map<String, String> map) {
        if (text == null) {
            return "";
        }
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value == null) {
                    value = "";
                }
                text = text.replaceAll("#\\{" + key + "\\}", Matcher.quoteReplacement(value));
            }
            return text;
        }
        return text;
    }

    /**
     * Same as getFormattedText but for ${key} placeholders, the form used for provider replies.
     * For example, "Cost ${p}" with p="$5" gives "Cost $5", because the value's $ is quoted.
     */
    private String getFormattedTextWithDollar(String text, Map<String, String> map) {
        if (text == null) {
            return "";
        }
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value == null) {
                    value = "";
                }
                text = text.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(value));
            }
        }
        return text;
    }

    /**
     * Serializes a VoiceEvent holding a single header/payload pair: the header is built from "Omt"
     * and "System", and the payload is the given JSON object.
     */
    private String getOmtVoiceEvent(JsonObject jsonObject) {
        Header header = new Header("Omt", "System");
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        return GsonUtils.toJson(voiceEvent);
    }

    /**
     * Finds the first response whose resultCode string equals the decimal form of resultCode and
     * formats its display text with the slots. For example, errorCode 0 matches a response with
     * resultCode "0". The Messenger table is used when isHarmonyOs is false and the CourierEx
     * table when it is true. No match, no table, or a null display text all give "".
     */
    private String getShowText(int resultCode, Map<String, String> map) {
        String showText;
        if (!this.isHarmonyOs && this.messengerInfo != null) {
            showText = "";
            if (this.messengerInfo.getResponses() != null) {
                Iterator<Response> it = this.messengerInfo.getResponses().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Response next = it.next();
                    if (TextUtils.equals(String.valueOf(resultCode), next.getResultCode())) {
                        showText = getFormattedText(next.getCommandUserInteractionDisplayText() != null ? next.getCommandUserInteractionDisplayText().getText() : null, map);
                        break;
                    }
                }
            }
        } else {
            showText = "";
        }
        if (this.isHarmonyOs && this.courierExInfo != null && this.courierExInfo.getResponses() != null) {
            Iterator<Response> it2 = this.courierExInfo.getResponses().iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Response next2 = it2.next();
                if (TextUtils.equals(String.valueOf(resultCode), next2.getResultCode())) {
                    showText = getFormattedText(next2.getCommandUserInteractionDisplayText() != null ? next2.getCommandUserInteractionDisplayText().getText() : null, map);
                    break;
                }
            }
        }
        return showText;
    }

    /**
     * Flattens only the top-level keys into strings with optString, so a nested object or array
     * becomes its JSON text. A null object gives an empty map.
     */
    private Map<String, String> getSlotInfo(JSONObject jsonObject) {
        Map<String, String> slotMap = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                slotMap.put(next, jsonObject.optString(next));
            }
        }
        return slotMap;
    }

    /**
     * Same lookup as getShowText, but it takes the speak text of the matching response instead of
     * the display text.
     */
    private String getTtsText(int resultCode, Map<String, String> map) {
        String ttsText;
        if (!this.isHarmonyOs && this.messengerInfo != null) {
            ttsText = "";
            if (this.messengerInfo.getResponses() != null) {
                Iterator<Response> it = this.messengerInfo.getResponses().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Response next = it.next();
                    if (TextUtils.equals(String.valueOf(resultCode), next.getResultCode())) {
                        ttsText = getFormattedText(next.getCommandUserInteractionSpeak() != null ? next.getCommandUserInteractionSpeak().getText() : null, map);
                        break;
                    }
                }
            }
        } else {
            ttsText = "";
        }
        if (this.isHarmonyOs && this.courierExInfo != null && this.courierExInfo.getResponses() != null) {
            Iterator<Response> it2 = this.courierExInfo.getResponses().iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Response next2 = it2.next();
                if (TextUtils.equals(String.valueOf(resultCode), next2.getResultCode())) {
                    ttsText = getFormattedText(next2.getCommandUserInteractionSpeak() != null ? next2.getCommandUserInteractionSpeak().getText() : null, map);
                    break;
                }
            }
        }
        return ttsText;
    }

    /**
     * Returns true only when the package manager resolves at least one activity for an intent
     * carrying the directive's action, URL data and package. An empty action is rejected before
     * any lookup.
     */
    public static boolean isActionValid(Context context, Deeplink deeplink) {
        String action = deeplink.getAction();
        KitLog.debug(TAG, "isActionValid action = {}", new String[]{action});
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setData(Uri.parse(deeplink.getUrl())).setPackage(deeplink.getPackageName());
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        if (queryIntentActivities != null) {
            return !queryIntentActivities.isEmpty();
        }
        KitLog.info(TAG, "action " + action + "is not exist in:" + deeplink.getPackageName());
        return false;
    }

    /**
     * Case-insensitive comparison of the manufacturer property with the same text as
     * MANUFACTURER_HONOR.
     */
    public static boolean isHonorProduct() {
        return "HONOR".equalsIgnoreCase(PropertyUtil.getManufacturer());
    }

    /**
     * A payload passes only when uri, intentName and packageName are all non-empty. The installed
     * version of the package must also compare at least equal to the payload's packageVersion.
     * Only then is the parsed URI checked by SecurityComponentUtils.isValidUri.
     */
    private boolean isProviderPayloadValid(ProviderPayload providerPayload) {
        if (providerPayload == null) {
            KitLog.error(TAG, "ProviderPayload is null.");
            return false;
        }
        KitLog.debug(TAG, "payload:" + GsonUtils.toJson(providerPayload), new Object[0]);
        if (TextUtils.isEmpty(providerPayload.getUri()) || TextUtils.isEmpty(providerPayload.getIntentName()) || TextUtils.isEmpty(providerPayload.getPackageName())) {
            KitLog.error(TAG, "ProviderPayload is invalid.");
            return false;
        } else if (PackageUtil.comparePackageVersion(PackageUtil.getAppVersion(IAssistantConfig.getInstance().getAppContext(), providerPayload.getPackageName()), providerPayload.getPackageVersion()) >= 0) {
            return SecurityComponentUtils.isValidUri(Uri.parse(providerPayload.getUri()));
        } else {
            return false;
        }
    }

    /**
     * Both the URL and the package name must be non-empty; the error logs name each missing field
     * separately.
     */
    private boolean isValidDeeplinkData(String url, String packageName) {
        if (TextUtils.isEmpty(url)) {
            KitLog.error(TAG, "url is error");
            return false;
        } else if (TextUtils.isEmpty(packageName)) {
            KitLog.error(TAG, "appName is error");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Messenger counterpart of courierExAbility, with the same defaults, package mapping and
     * return values (3 for an empty action, otherwise 1), but sendMessage is called without the
     * extra flag.
     */
    private int messengerApplication(Messenger messenger) {
        String callParamsType;
        String action = messenger.getAction();
        if (TextUtils.isEmpty(action)) {
            KitLog.error(TAG, "action is null!");
            return 3;
        }
        if (messenger.getCallParamsType() == null) {
            callParamsType = "json";
        } else {
            callParamsType = messenger.getCallParamsType();
        }
        String transformCallParams = transformCallParams(messenger.getCallParams(), callParamsType);
        if (!checkMessengerData(action, transformCallParams)) {
            KitLog.error(TAG, "messenger data is null");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 1;
        }
        Bundle bundle = new Bundle();
        bundle.putString("callParams", transformCallParams);
        bundle.putString("callParamsType", callParamsType);
        String packageName = messenger.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            packageName = PackageNameManager.getCurrentPackageName(packageName);
        }
        if (packageName == null) {
            packageName = "";
        }
        if (!sendMessage(action, packageName, bundle)) {
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
        }
        return 1;
    }

    /**
     * Only checks that serviceName and methodName are present; it returns 3 if either is empty and
     * 1 otherwise.
     */
    private int messengerSystem(Messenger messenger) {
        String serviceName = messenger.getServiceName();
        String methodName = messenger.getMethodName();
        if (TextUtils.isEmpty(serviceName)) {
            KitLog.error(TAG, "serviceName is null!");
            return 3;
        } else if (TextUtils.isEmpty(methodName)) {
            KitLog.error(TAG, "methodName is null!");
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Reports CALLBACK_RESULT with TRUE to the executor callback; the reply paths that end without
     * speech call this.
     */
    private void onDestroy() {
        this.intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, Boolean.TRUE);
    }

    /**
     * Chooses speech and display text for a provider reply and returns 1 only when speech was
     * sent, otherwise 0, including for a null bundle. Text from the bundle wins over the payload's
     * response, which is matched by retCode. For example, retCode "0", no speakText, a response
     * "0" that says "Done ${n}", and responseData {"n":"3"} speak "Done 3".
     */
    private int processProviderRetBundle(Bundle bundle, ProviderPayload providerPayload) {
        if (bundle == null) {
            KitLog.error(TAG, "retBundle is null.");
            return 0;
        }
        String replyRetCode = bundle.getString("retCode", "");
        String speakText = bundle.getString("speakText", "");
        String displayText = bundle.getString("displayText", "");
        String responseData = bundle.getString("responseData", "");
        Map<String, String> slotInfo = new HashMap<>();
        // Empty or malformed responseData throws JSONException and leaves the slot map empty, so
        // ${...} placeholders stay in the text.
        try {
            slotInfo = getSlotInfo(new JSONObject(responseData));
        } catch (JSONException e) {
            KitLog.error(TAG, "json parse error.");
        }
        KitLog.info(TAG, "retCode: " + replyRetCode);
        KitLog.debug(TAG, "ttsText:{} displayText:{} responseData:{}", new String[]{speakText, displayText, responseData});
        ProviderPayload.Response response = null;
        // The first response whose retCode equals the reply's retCode is used; if none matches,
        // only the bundle's own texts can be shown.
        for (ProviderPayload.Response next : providerPayload.getResponses()) {
            if (TextUtils.equals(replyRetCode, next.getRetCode())) {
                response = next;
                break;
            }
        }
        if (TextUtils.isEmpty(speakText) && response != null && response.getCommandUserInteractionSpeak() != null && !TextUtils.isEmpty(response.getCommandUserInteractionSpeak().getText())) {
            speakText = response.getCommandUserInteractionSpeak().getText();
        }
        if (TextUtils.isEmpty(displayText) && response != null && response.getCommandUserInteractionDisplayText() != null && !TextUtils.isEmpty(response.getCommandUserInteractionDisplayText().getText())) {
            displayText = response.getCommandUserInteractionDisplayText().getText();
        }
        String formattedTextWithDollar = getFormattedTextWithDollar(speakText, slotInfo);
        if (!TextUtils.isEmpty(formattedTextWithDollar)) {
            sendTextToSpeak(formattedTextWithDollar);
        }
        String formattedTextWithDollar2 = getFormattedTextWithDollar(displayText, slotInfo);
        if (!TextUtils.isEmpty(formattedTextWithDollar2)) {
            sendRobotContentToUi(formattedTextWithDollar2);
        }
        return TextUtils.isEmpty(formattedTextWithDollar) ? 0 : 1;
    }

    /**
     * Handles a JSON reply string from the service. Unparsable JSON ends with onDestroy, and a
     * missing errorCode reads as 0. The reply's responseText and ttsText override the directive's
     * response tables. The card or data is always sent on. If speech is sent the method returns
     * without a CALLBACK_RESULT; otherwise it reports CALLBACK_RESULT TRUE.
     */
    private void processReplyResult(String replyString) {
        JSONObject replyObject;
        KitLog.debug(TAG, "replyString is {}", new String[]{replyString});
        try {
            replyObject = new JSONObject(replyString);
        } catch (JSONException e) {
            KitLog.error(TAG, "reply json error");
            replyObject = null;
        }
        if (replyObject == null) {
            onDestroy();
            return;
        }
        int errorCode = replyObject.optInt("errorCode");
        // errorCode 2 is also forwarded as a MESSENGER control message under RESULT_CODE before
        // the normal text handling continues.
        if (errorCode == 2) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_CODE, errorCode);
            sendControlMessage("MESSENGER", intent);
        }
        KitLog.info(TAG, "errorCode is " + errorCode + " isFinish = " + replyObject.optBoolean("isFinish", true));
        Map<String, String> slotInfo = getSlotInfo(replyObject.optJSONObject("responseData"));
        String showText = replyObject.optString("responseText");
        String ttsText = replyObject.optString("ttsText");
        if (TextUtils.isEmpty(showText)) {
            showText = getShowText(errorCode, slotInfo);
        }
        if (TextUtils.isEmpty(ttsText)) {
            ttsText = getTtsText(errorCode, slotInfo);
        }
        KitLog.debug(TAG, "showText is " + showText + " ttsText" + ttsText, new Object[0]);
        if (!TextUtils.isEmpty(showText)) {
            sendRobotContentToUi(showText);
        }
        sendCardToUi(replyObject);
        if (!TextUtils.isEmpty(ttsText)) {
            sendTextToSpeak(ttsText);
            return;
        }
        KitLog.info(TAG, "tts is null");
        this.intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, Boolean.TRUE);
    }

    /**
     * Starts the deeplink activity. The directive's action is used when isActionValid resolves it,
     * otherwise ACTION_VIEW. It returns false for an empty URL, for a missing activity (after
     * AppUtils.searchAppFromWeb runs with the app name), or on a SecurityException.
     */
    private boolean processStartActivity(Deeplink deeplink) {
        if (TextUtils.isEmpty(deeplink.getUrl())) {
            return false;
        }
        KitLog.info(TAG, "processStartActivity action=" + deeplink.getAction());
        Intent intent = new Intent();
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        if (isActionValid(appContext, deeplink)) {
            KitLog.debug(TAG, "use dm action", new Object[0]);
            intent.setAction(deeplink.getAction());
        } else {
            intent.setAction("android.intent.action.VIEW");
        }
        intent.setData(Uri.parse(deeplink.getUrl()));
        String packageName = deeplink.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            packageName = PackageNameManager.getCurrentPackageName(deeplink.getPackageName());
        }
        intent.setPackage(packageName);
        // setFlags replaces any earlier flags, so the proxy's addStringSafelyFlag has to run after
        // it for its flag to survive.
        intent.setFlags(268435456);
        SystemProxyFactory.getProxy().addStringSafelyFlag(intent);
        try {
            appContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "activity is not found");
            AppUtils.searchAppFromWeb(deeplink.getAppName());
            return false;
        } catch (SecurityException e) {
            KitLog.error(TAG, "not have the permission for the app");
            return false;
        }
    }

    /**
     * Without a cardId, the reply goes to sendDataToAPP instead of a card. Otherwise the call type
     * and action come from the directive currently in use. For a "string" call type (any case),
     * the link from MessengerUtil.getAppLink is inserted into the nested cardParams. For example,
     * {"cardParams":{"a":1}} becomes {"cardParams":{"a":1,"appLink":L}}.
     */
    private void sendCardToUi(JSONObject jsonObject) {
        String cardId = jsonObject.optString("cardId");
        String cardInfo = jsonObject.optString("cardParams");
        if (TextUtils.isEmpty(cardId)) {
            KitLog.info(TAG, "no need show card");
            sendDataToAPP(jsonObject);
            return;
        }
        KitLog.info(TAG, "reply, cardId=" + cardId);
        String callParamsType = "";
        String action;
        if (this.isHarmonyOs) {
            if (this.courierExInfo != null) {
                // A null call type counts as json here too, so the link is added only when the
                // directive explicitly asks for string params.
                callParamsType = this.courierExInfo.getCallParamsType() != null ? this.courierExInfo.getCallParamsType() : "json";
                action = this.courierExInfo.getAction();
            } else {
                action = "";
            }
        } else {
            if (this.messengerInfo != null) {
                callParamsType = this.messengerInfo.getCallParamsType() != null ? this.messengerInfo.getCallParamsType() : "json";
                action = this.messengerInfo.getAction();
            } else {
                action = "";
            }
        }
        if ("string".equalsIgnoreCase(callParamsType)) {
            try {
                JSONObject cardInfoObject = new JSONObject(cardInfo);
                JSONObject nestedCardParams = cardInfoObject.optJSONObject("cardParams");
                String appLink = MessengerUtil.getAppLink(action);
                // The link is added only when the nested cardParams object exists and the link is
                // non-empty; parse errors leave cardInfo as it was received.
                if (nestedCardParams != null && !TextUtils.isEmpty(appLink)) {
                    KitLog.info(TAG, "add appLink to cardParams");
                    nestedCardParams.put("appLink", appLink);
                    cardInfoObject.put("cardParams", nestedCardParams);
                    cardInfo = cardInfoObject.toString();
                }
            } catch (JSONException e) {
                KitLog.error(TAG, "cardParams error");
            }
        }
        String cardUrl = jsonObject.optString("cardUrl");
        KitLog.debug(TAG, "reply, cardUrl =" + cardUrl + " cardInfo = " + cardInfo, new Object[0]);
        UiConversationCard uiConversationCard = new UiConversationCard();
        // The card uses the JsCard template, with the card params as jsParameters, the cardId as
        // jsTemplateId and cardUrl as jsUrl.
        uiConversationCard.setTemplateName("JsCard");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setKeyValue("jsParameters", cardInfo);
        templateData.setKeyValue("jsTemplateId", cardId);
        templateData.setKeyValue("jsUrl", cardUrl);
        uiConversationCard.setTemplateData(templateData);
        new DisplayCardPayload().setCard(uiConversationCard);
        sendCardMsgToUi(uiConversationCard);
    }

    /**
     * Expects cardParams to be a JSON object that holds a nested cardParams object, and sends that
     * object's items string. optJSONObject yields null for a missing or non-object value, and
     * either level being null stops silently.
     */
    private void sendDataToAPP(JSONObject jsonObject) {
        JSONObject cardParams = jsonObject.optJSONObject("cardParams");
        if (cardParams == null) {
            return;
        }
        JSONObject nestedCardParams = cardParams.optJSONObject("cardParams");
        if (nestedCardParams == null) {
            return;
        }
        sendDataMsgToUi(nestedCardParams.optString("items"));
    }

    /**
     * Turns the reply bundle into an IntelligentQuery/HiAssistant directive for the executor.
     * cardId is read with getInt, so an absent key gives 0. Absent string keys become JSON null
     * through Gson's addProperty. chipsText becomes an array, which is empty when the list is
     * missing or empty.
     */
    private void submitActionQuery(@NonNull Bundle bundle) {
        Payload payload = new Payload();
        if (bundle != null) {
            payload.getJsonObject().addProperty("cardId", Integer.valueOf(bundle.getInt("cardId")));
            payload.getJsonObject().addProperty("cardType", bundle.getString("cardType"));
            payload.getJsonObject().addProperty("displayText", bundle.getString("displayText"));
            payload.getJsonObject().addProperty("ttsText", bundle.getString("ttsText"));
            payload.getJsonObject().addProperty("link", bundle.getString("link"));
            payload.getJsonObject().addProperty("chips", bundle.getString("chips"));
            payload.getJsonObject().addProperty("clockIntent", bundle.getString("clockIntent"));
            try {
                List<String> list = bundle.getStringArrayList("chipsText");
                JsonArray jsonArray = new JsonArray();
                if (list != null && list.size() != 0) {
                    list.forEach(chipText -> jsonArray.add(chipText));
                }
                payload.getJsonObject().add("chipsText", jsonArray);
            } catch (ArrayIndexOutOfBoundsException e) {
                KitLog.error(TAG, "showChips ArrayIndexOutOfBoundsException");
            }
        }
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("IntelligentQuery", "HiAssistant"));
        headerPayload.setPayload(payload);
        voiceKitMessage.getDirectives().add(headerPayload);
        sendMessageToExecutor(voiceKitMessage);
    }

    /**
     * Serializes call params. A JsonPrimitive uses toString, so a string primitive keeps its
     * quotes, and anything else goes through Gson. Null becomes "". Only the exact type "String"
     * strips quotes and braces; for example, {"a":"b"} becomes a:b.
     */
    private String transformCallParams(Object callParamsObject, String callParamsType) {
        String callParams;
        if (callParamsObject != null) {
            KitLog.info(TAG, "callParamsType=" + callParamsType + " callParamsObjectClass=" + callParamsObject.getClass());
            if (callParamsObject instanceof JsonPrimitive) {
                callParams = callParamsObject.toString();
            } else {
                callParams = GsonUtils.toJson(callParamsObject);
            }
        } else {
            KitLog.error(TAG, "callParams is null");
            callParams = null;
        }
        if (callParams == null) {
            callParams = "";
        }
        if ("String".equals(callParamsType)) {
            return callParams.replace("\"", "").replace("{", "").replace("}", "");
        }
        return callParams;
    }

    /**
     * Runs the parent's clear before unbinding the service kind chosen by isHarmonyOs.
     */
    @Override
    public void clear() {
        super.clear();
        KitLog.info(TAG, "[clear]");
        unBindService(this.isHarmonyOs);
    }

    /**
     * Records the CourierEx directive and marks the HarmonyOS path before sending, so the later
     * reply uses its responses. Only the "FeatureAbility" format is executed; any other format
     * returns 0. isDis equal to 1 sends RELEASE_ENGINE whatever the result.
     */
    @Action(name = "CourierEx", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int processCourierEx(CourierEx courierEx) {
        KitLog.info(TAG, "processCourierEx called");
        if (courierEx == null) {
            KitLog.error(TAG, "courierEx is null!");
            return 3;
        }
        this.isHarmonyOs = true;
        this.courierExInfo = courierEx;
        String format = courierEx.getFormat();
        int isDis = courierEx.getIsDis();
        int result = 0;
        if (TextUtils.equals(format, "FeatureAbility")) {
            result = courierExAbility(courierEx);
        } else {
            KitLog.error(TAG, "format is error!");
        }
        if (isDis == 1) {
            KitLog.info(TAG, "processCourierEx isDis is 1");
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        return result;
    }

    /**
     * Returns 18 for a null or incomplete deeplink, otherwise 8 if the activity started and 16 if
     * not. When isHonorProduct holds on SDK 31 or later, the package, URL and action are remapped
     * before validation, so the checks apply to the remapped values.
     */
    @Action(name = "Deeplink", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int processDeeplink(Deeplink deeplink) {
        KitLog.info(TAG, "processDeeplink called");
        if (deeplink == null) {
            KitLog.info(TAG, "deeplink is null");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 18;
        }
        if (isHonorProduct() && Build.VERSION.SDK_INT >= 31) {
            KitLog.debug(TAG, "processDeeplink honor", new Object[0]);
            deeplink.setPackageName(HonorNameManager.getHonorPackageName(deeplink.getPackageName()));
            deeplink.setUrl(HonorNameManager.getHonorDeepLinkUrl(deeplink.getUrl()));
            deeplink.setAction(HonorNameManager.getHonorAction(deeplink.getAction()));
        }
        int isDis = deeplink.getIsDis();
        String url = deeplink.getUrl();
        deeplink.getAppName();
        if (!isValidDeeplinkData(url, deeplink.getPackageName())) {
            KitLog.error(TAG, "data is error");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 18;
        }
        boolean isStarted = processStartActivity(deeplink);
        KitLog.info(TAG, "deeplink isDis is " + isDis);
        if (isDis == 1) {
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        return isStarted ? 8 : 16;
    }

    /**
     * Remaps the package and action under the same manufacturer and SDK condition, then records
     * the directive as the active one. An empty format or "Application" sends to the app, "System"
     * only validates names, and other formats return 0. isDis equal to 1 sends RELEASE_ENGINE.
     */
    @Action(name = "Messenger", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int processMessenger(Messenger messenger) {
        KitLog.info(TAG, "processMessenger called");
        if (messenger == null) {
            KitLog.error(TAG, "messenger is null!");
            return 3;
        }
        if (isHonorProduct() && Build.VERSION.SDK_INT >= 31) {
            KitLog.debug(TAG, "processMessenger honor", new Object[0]);
            messenger.setPackageName(HonorNameManager.getHonorPackageName(messenger.getPackageName()));
            messenger.setAction(HonorNameManager.getHonorAction(messenger.getAction()));
        }
        this.isHarmonyOs = false;
        this.messengerInfo = messenger;
        String format = messenger.getFormat();
        int isDis = messenger.getIsDis();
        int result = 0;
        if (!TextUtils.isEmpty(format) && !TextUtils.equals(format, "Application")) {
            if (TextUtils.equals(format, "System")) {
                result = messengerSystem(messenger);
            } else {
                KitLog.error(TAG, "format is error!");
            }
        } else {
            result = messengerApplication(messenger);
        }
        if (isDis == 1) {
            KitLog.info(TAG, "isDis is 1");
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        return result;
    }

    /**
     * Needs the recognize session from the dialog's shared data; without a payload or a session
     * nothing is done. It always returns 0, whatever the type.
     */
    @Action(name = "Omt", nameSpace = "Command")
    public int processOmt(OmtPayload omtPayload) {
        KitLog.info(TAG, "processOmt called");
        if (omtPayload == null) {
            KitLog.warn(TAG, "payload is null!");
            return 0;
        }
        Session session = (Session) getSharedDataInDialog("recognize_session", Session.class).orElse(null);
        if (session == null) {
            KitLog.warn(TAG, "session empty");
            return 0;
        }
        String type = omtPayload.getType();
        KitLog.info(TAG, "omtType:" + type);
        // A null type is switched on as "" because switching on a null String would throw a
        // NullPointerException.
        switch (type == null ? "" : type) {
            case NEED_OMT:
                doNeedOmt(session);
                break;
            case QUERY_OMT:
                doQueryOmt(omtPayload, session);
                break;
            case VISIBLE_OMT:
                // visibleOmt only sets the isVisibleOmt flag in sharedDataMap; no event is posted.
                this.sharedDataMap.put("isVisibleOmt", Boolean.TRUE);
                break;
            default:
                KitLog.warn(TAG, "no deal omtType:" + type);
                break;
        }
        return 0;
    }

    /**
     * Calls the provider's "command" method with the intent name and the slots as JSON, then
     * voices the reply through processProviderRetBundle. It returns 1 and shows the can't-execute
     * text when the payload is invalid, no client can be acquired, or the call fails. The payload
     * names are remapped before validation under the manufacturer and SDK condition.
     */
    @Action(name = "Provider", nameSpace = "Command")
    public int processProvider(ProviderPayload providerPayload) {
        if (providerPayload != null && isHonorProduct() && Build.VERSION.SDK_INT >= 31) {
            KitLog.debug(TAG, "processProvider honor", new Object[0]);
            providerPayload.setPackageName(HonorNameManager.getHonorPackageName(providerPayload.getPackageName()));
            providerPayload.setUri(HonorNameManager.getHonorProviderUri(providerPayload.getUri()));
        }
        if (!isProviderPayloadValid(providerPayload)) {
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 1;
        }
        int currentUser = SystemProxyFactory.getProxy().getCurrentUser();
        Uri uri = Uri.parse(providerPayload.getUri());
        // The URI is adjusted for the current user by the system proxy before the client is
        // acquired for it.
        Uri maybeAddUserId = SystemProxyFactory.getProxy().maybeAddUserId(uri, currentUser);
        ContentProviderClient acquireUnstableContentProviderClient = IAssistantConfig.getInstance().getAppContext().getContentResolver().acquireUnstableContentProviderClient(maybeAddUserId);
        if (acquireUnstableContentProviderClient == null) {
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 1;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intentName", providerPayload.getIntentName());
        String json = GsonUtils.toJson(providerPayload.getSlots());
        bundle.putString("slots", json);
        KitLog.debug(TAG, "intentName: " + providerPayload.getIntentName() + ", slots: " + json, new Object[0]);
        try {
            return processProviderRetBundle(acquireUnstableContentProviderClient.call("command", null, bundle), providerPayload);
        } catch (IllegalArgumentException | RemoteException e) {
            KitLog.error(TAG, "processProvider fail");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 1;
        } finally {
            // The client is released in finally, so success, a failed call and a thrown exception
            // all give it back.
            acquireUnstableContentProviderClient.release();
        }
    }

    /**
     * Mirrors clear: the parent's stop runs first, then the service chosen by isHarmonyOs is
     * unbound.
     */
    @Override
    public void stop() {
        super.stop();
        KitLog.info(TAG, "[stop]");
        unBindService(this.isHarmonyOs);
    }

    /**
     * Receives service replies and the timeout message on the handler's thread and ignores
     * everything once the action group is stopped.
     */
    class MessengerHandler extends Handler {
        public MessengerHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            if (CommandActionGroup.this.isStopped) {
                KitLog.info(CommandActionGroup.TAG, "handleMessage action isStopped");
                return;
            }
            KitLog.info(CommandActionGroup.TAG, "received msg what:" + message.what);
            int what = message.what;
            // Codes 272 and 10000 are both handled as a reply, 273 as a timeout that clears and
            // shows the can't-execute text, and any other code is only logged.
            if (what != 272 && what != 10000) {
                if (what == 273) {
                    KitLog.info(CommandActionGroup.TAG, "get messenger time out");
                    CommandActionGroup.this.clear();
                    CommandActionGroup commandActionGroup = CommandActionGroup.this;
                    commandActionGroup.displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
                    return;
                }
                KitLog.warn(CommandActionGroup.TAG, "unknown msg what:" + message.what);
                return;
            }
            KitLog.info(CommandActionGroup.TAG, "get messenger reply");
            Bundle data = message.getData();
            if (data == null) {
                KitLog.error(CommandActionGroup.TAG, "bundle is null");
                CommandActionGroup.this.clear();
                CommandActionGroup.this.onDestroy();
            } else if (CommandActionGroup.this.messengerInfo != null && !CommandActionGroup.this.messengerInfo.isNeedReplay()) {
                KitLog.info(CommandActionGroup.TAG, "ignore reply");
                CommandActionGroup.this.mMessengerHandler.removeMessages(273);
                CommandActionGroup.this.clear();
                CommandActionGroup.this.onDestroy();
            } else {
                // A non-empty serviceReply is processed as JSON text. Without one, a bundle whose
                // cardType is an intelligent intent becomes an IntelligentQuery; anything else
                // clears and finishes immediately.
                String serviceReply = data.getString("serviceReply");
                if (!TextUtils.isEmpty(serviceReply)) {
                    CommandActionGroup.this.processReplyResult(serviceReply);
                } else if (!IntelligentUtil.isIntelligentIntent(data.getString(CommandActionGroup.CARD_TYPE))) {
                    KitLog.error(CommandActionGroup.TAG, "error, replyString is empty");
                    CommandActionGroup.this.clear();
                    CommandActionGroup.this.onDestroy();
                    return;
                } else {
                    CommandActionGroup.this.submitActionQuery(data);
                }
                // Both successful paths keep the connection for 500 ms before clear runs; the
                // error paths above clear at once.
                CommandActionGroup.this.delayClear(500L);
            }
        }
    }
}
