/*
 * Handles the HiAssistant "IntelligentQuery" action by turning a payload from the intelligent app
 * into on-screen text, speech, suggestion chips, a launch intent or embedded card views.
 * processIntelligentResult first checks a secure setting. When the setting is on,
 * processResponseData either handles the payload directly (no card id) or queries the card holder
 * service on a background pool, and the query callback builds clickable views and runs
 * processIntelligentCard. processIntelligentCard shows chips and caches an alarm voice context,
 * shows and speaks text, then either launches the intelligent app from a link or displays the card
 * views. Clicking a card view sends the same card query again with the view flag cleared and
 * leaves half-screen mode.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hicardholder.HiCard;
import com.huawei.hicardholder.HiCardHolderManager;
import com.huawei.hicardholder.hicardinterface.PresenterCards;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.intelligent.IntelligentPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IntelligentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * intelligent actions
 *
 */
public class IntelligentActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "IntelligentActionGroup";
    /**
     * Card id meaning the payload carries no card to query; such payloads are handled
     * synchronously, without the card holder.
     */
    private static final int INVALID_CARD_ID = -1;
    private static final int DEFAULT_SIZE = 1;
    private static final int SWITCH_OFF = 0;
    /**
     * Bundle flag sent with card queries: true when fetching card views to display, false when a
     * click on a shown card is forwarded.
     */
    private static final String KEY_CARD_VIEW = "queryCardView";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CARD_TYPE = "cardType";
    /**
     * Substring matched against the payload card type; flight cards decide the 2 return code and
     * when the finish voice context is set.
     */
    private static final String INTENT_FLIGHT = "flight";
    /**
     * Negative screen card when intelligent is higher than 13.0 version code
     */
    private static final long NEGATIVE_SCREEN_VERSION_CODE = 130000000L;
    private static final int RESPONCE_SIZE = 3;
    /**
     * Maps alarm chip intent names from the payload to the names written into the cached alarm
     * context; names not listed pass through unchanged. Sized for its three entries.
     */
    private static Map<String, String> intentNameMap = new ArrayMap<>(RESPONCE_SIZE);
    /**
     * Application context captured once when the class is initialised and used for resources,
     * settings and the card holder.
     */
    private static Context appContext = AppConfig.getAppContext();
    private static final String KEY_DISPLAY_TEXT = "displayText";

    /**
     * Set on a background thread just before the card query and read by getViews inside that
     * query's callback, so getViews relies on the query path having assigned it first.
     */
    private HiCardHolderManager hiCardHolderManager;

    static {
        intentNameMap.put("clock.create", "CREATE_ALARM");
        intentNameMap.put("clock.deny", "DENY");
        intentNameMap.put("clock.change", "CONFIRM");
    }

    /**
     * No-op listener passed to getViewByHiCard; clicks on the resulting views are handled by
     * CardViewOnClickListener instead.
     */
    public static class DefaultEventListener implements PresenterCards.EventListener {

        @Override
        public void onEvent(View view, JSONObject jsonObject) {

        }
    }

    /**
     * Click handler attached to each queried card view; it keeps the card id and type so the click
     * is forwarded for that same card.
     */
    public class CardViewOnClickListener implements View.OnClickListener {
        public int cardId;
        public String cardType;

        public CardViewOnClickListener(int eventCardId, String cardType) {
            cardId = eventCardId;
            this.cardType = cardType;
        }

        @Override
        public void onClick(View view) {
            VaLog.d(IntelligentActionGroup.getTag(), "on card clicked");
            final Bundle bundle = new Bundle();
            bundle.putInt(KEY_ID, cardId);
            bundle.putInt(KEY_TYPE, 0);
            bundle.putString(KEY_CARD_TYPE, cardType);
            // The false flag distinguishes this forwarded click query from the display query built
            // in processResponseData, which sets it to true.
            bundle.putBoolean(KEY_CARD_VIEW, false);
            IntelligentActionGroup.forwardToIntelligent(IntelligentActionGroup.this, bundle);
            // After forwarding, the half-screen voice UI is closed and the exit is reported with
            // exit type "9" and record type 60.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            CommonOperationReport.setExitType("9");
            CommonOperationReport.setRecordType(60);
            CommonOperationReport.reportVoiceRecordEvent("2",
                    "skip", "0", "");
        }
    }

    /**
     * Launches the intelligent app with the action read from the link JSON; a link {"action":"X"}
     * starts an intent with action X restricted to that package. FLAG_ACTIVITY_NEW_TASK is needed
     * because the start uses the application context, not an activity. The half-screen UI is
     * closed afterwards.
     */
    private void jumpIntelligent(String link) {
        String action = null;
        try {
            JSONObject object = new JSONObject(link);
            action = object.getString("action");
        } catch (JSONException exception) {
            VaLog.error(TAG, "JSONException when parse link");
        }
        CommonOperationReport.setExitType("1");
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage("com.huawei.intelligent");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * Sends the chip texts to the UI as a cacheable HINT message and hands the raw chips and clock
     * intent to sendContext. For flight cards the finish voice context is set when there are no
     * chips, or when there are chips but no clock intent; with both present only the alarm context
     * is cached.
     */
    private void showChips(IntelligentPayload payload) {
        List<String> chipsTexts = payload.getChipsTexts();
        if (chipsTexts != null && chipsTexts.size() != 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("HINT_DISPLAY_KEY", new ArrayList<>(chipsTexts));
            sendCacheableMsgToUi("HINT", intent);
            String clockIntent = payload.getClockIntent();
            sendContext(payload.getChips(), clockIntent);
            if (!TextUtils.isEmpty(payload.getCardType()) && payload.getCardType().contains(INTENT_FLIGHT)
                    && TextUtils.isEmpty(clockIntent)) {
                sendFinishTag();
            }
            VaLog.d(TAG, "end show chips:{}", chipsTexts);
        } else {
            VaLog.d(TAG, "null chips, card={}", payload.getCardType());
            if (!TextUtils.isEmpty(payload.getCardType()) && payload.getCardType().contains(INTENT_FLIGHT)) {
                sendFinishTag();
            }
        }
    }

    /**
     * Stores a Suggestion/Finish voice context with isFinish true in the inherited sharedDataMap
     * under the key "voiceContext".
     */
    private void sendFinishTag() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isFinish", Boolean.TRUE);
        sharedDataMap.put("voiceContext",
                VoiceContextUtil.buildVoiceContext("Suggestion",
                        "Finish", jsonObject));
    }

    /**
     * Copies an org.json array into a Gson array of strings. Null or empty input yields an empty
     * array, and entries whose getString throws are logged and skipped, so the result can be
     * shorter than the input.
     */
    private JsonArray convertJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return new JsonArray();
        }
        JsonArray result = new JsonArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                result.add(jsonArray.getString(i));
            } catch (JSONException exception) {
                VaLog.i(TAG, "parse jsonArray failed");
            }
        }
        return result;
    }

    /**
     * Converts each chip to a Gson object with the mapped intentName plus responseText and
     * displayText string arrays; {"intentName":"clock.deny"} becomes intentName "DENY" with empty
     * text arrays. Elements that are not JSON objects still add an empty object, keeping positions
     * aligned with the input. The array must not be null.
     */
    private JsonArray convertChipsArray(JSONArray subChips) {
        JsonArray result = new JsonArray();
        for (int i = 0; i < subChips.length(); i++) {
            try {
                Object object = subChips.get(i);
                JSONObject sub = null;
                if (object instanceof JSONObject) {
                    sub = (JSONObject) object;
                }
                JsonObject element = new JsonObject();
                if (sub != null) {
                    String originIntentName = sub.optString("intentName");
                    String newIntentName = intentNameMap.getOrDefault(originIntentName,
                            originIntentName);
                    element.addProperty("intentName", newIntentName);
                    element.add("responseText",
                            convertJsonArray(sub.optJSONArray("responseText")));
                    element.add(KEY_DISPLAY_TEXT,
                            convertJsonArray(sub.optJSONArray(KEY_DISPLAY_TEXT)));
                }
                result.add(element);
            } catch (JSONException exception) {
                VaLog.i(TAG, "null subChips");
            }
        }
        return result;
    }

    /**
     * Builds the Suggestion/Alarm header payload holding skillToken, params.clockTime and the
     * converted chips. Every space in clockTime becomes "T", so a date and time separated by a
     * space turn into one ISO-8601-style date-time. The clock intent must contain a params object.
     */
    private HeaderPayload buildIntelligentContext(
            JSONArray subChips, JSONObject clockIntent) {
        JsonObject extraJsonObject = new JsonObject();
        String skillToken = clockIntent.optString("skillToken");
        String clockTime = clockIntent.optJSONObject("params")
                .optString("clockTime").replace(" ", "T");
        JsonObject clockParams = new JsonObject();
        clockParams.addProperty("clockTime", clockTime);
        extraJsonObject.addProperty("skillToken", skillToken);
        extraJsonObject.add("params", clockParams);
        extraJsonObject.add("chips", convertChipsArray(subChips));
        return VoiceContextUtil.buildHeaderPayload("Suggestion",
                "Alarm", extraJsonObject);
    }

    /**
     * Caches the alarm context only when chips and clock intent are both non-empty and both parse
     * as JSON; otherwise it logs and returns without touching any cache.
     */
    private void sendContext(String chips, String clockIntent) {
        VaLog.d(TAG, String.format(Locale.ROOT, "sendContext chips=%s, clockIntent=%s",
                chips, clockIntent));
        if (TextUtils.isEmpty(chips) || TextUtils.isEmpty(clockIntent)) {
            VaLog.d(TAG, "null chips or clockIntent result");
        } else {
            JSONArray jsonChips;
            JSONObject clockJsonIntent;
            try {
                jsonChips = new JSONArray(chips);
                clockJsonIntent = new JSONObject(clockIntent);
            } catch (JSONException exception) {
                VaLog.error(TAG, "parse intelligent result failed");
                return;
            }
            RecognizeContext recognizeContext = new RecognizeContext();
            recognizeContext.getContexts().add(buildIntelligentContext(jsonChips, clockJsonIntent));
            if (VaLog.isDebug()) {
                VaLog.verbose(TAG, "recognizeContext: {}", GsonUtils.toJson(recognizeContext));
            }
            // Stores the alarm header payload under "client_context" and records in MemoryCache
            // that the dialog is not finished.
            IntelligentUtil.cacheContext("client_context",
                    buildIntelligentContext(jsonChips, clockJsonIntent));
            MemoryCache.put("isDialogFinished", Boolean.FALSE);
        }
    }

    /**
     * Entry point for the IntelligentQuery action. When the switch is off, fixed off tips are
     * shown and spoken and no card is queried; flight card types then get the finish context and
     * return 2, all others return 0.
     */
    @Action(name = "IntelligentQuery", nameSpace = "HiAssistant")
    public int processIntelligentResult(IntelligentPayload payload) {
        if (isIntelligentSwitchOff()) {
            sendRobotContentToUi(appContext.getString(R.string.intelligent_off_tips));
            sendTextToSpeak(appContext.getString(R.string.intelligent_off_tts));
            VaLog.d(TAG, "intelligent switch not on");
            if (!TextUtils.isEmpty(payload.getCardType()) && payload
                    .getCardType().contains(INTENT_FLIGHT)) {
                sendFinishTag();
                return 2;
            } else {
                return 0;
            }
        }
        return processResponseData(payload);
    }

    /**
     * Returns its code at once; with a valid card id the card query and all display work run later
     * on the background pool, so the return value depends only on the payload. Flight cards return
     * 2 when chips or the clock intent is missing: chips without a clock intent give 2, both
     * present give 0.
     */
    private int processResponseData(IntelligentPayload payload) {
        int cardId = payload.getCardId();
        // Without a card id nothing is queried: chips, text and any link are handled right away
        // with an empty view list.
        if (cardId == INVALID_CARD_ID) {
            processIntelligentCard(new ArrayList<>(DEFAULT_SIZE), payload);
            if (!TextUtils.isEmpty(payload.getCardType()) && payload.getCardType().contains(INTENT_FLIGHT)) {
                return 2;
            } else {
                return 0;
            }
        }
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, payload.getCardId());
        bundle.putInt(KEY_TYPE, 0);
        bundle.putString(KEY_CARD_TYPE, payload.getCardType());
        bundle.putBoolean(KEY_CARD_VIEW, true);

        List<String> requestedKeys = new ArrayList<>(DEFAULT_SIZE);
        requestedKeys.add("supplier_package_name");
        List<Bundle> eventTypes = new ArrayList<>(DEFAULT_SIZE);
        VaLog.d(TAG, "start query cardId={}", payload.getCardId());
        // The query and view creation run off the calling thread; processIntelligentCard is called
        // from the query callback, after this method has already returned.
        AppExecutors.multiPool.execute(() -> {
            hiCardHolderManager = HiCardHolderManager.getInstance(appContext);
            hiCardHolderManager.query("com.huawei.intelligent", requestedKeys,
                    eventTypes, bundle, (errorCode, requestResult) -> {
                        final List<View> views = getViews(requestResult);
                        VaLog.d(TAG, "query cards={}", views.size());
                        for (View view : views) {
                            // on view click, forward to intelligent
                            view.setOnClickListener(new CardViewOnClickListener(
                                    payload.getCardId(), payload.getCardType()));
                            view.setClickable(true);
                        }
                        processIntelligentCard(views, payload);
                        // The holder connection is torn down in a separate pool task once the
                        // views are handed on; an IllegalArgumentException from it is logged and
                        // ignored.
                        AppExecutors.multiPool.execute(() -> {
                            try {
                                HiCardHolderManager.getInstance(appContext)
                                        .destroyHolderConnection();
                            } catch (IllegalArgumentException e) {
                                VaLog.error(TAG, "HiCard IllegalArgumentException");
                            }
                        }, "destroyHolderConnection");
                    });
        }, "CardHolderManager-query");
        boolean isEmptyChips = true;
        if (payload.getChipsTexts() != null && payload.getChipsTexts().size() != 0) {
            isEmptyChips = false;
        }
        boolean isEmptyAlarm = true;
        if (!TextUtils.isEmpty(payload.getClockIntent())) {
            isEmptyAlarm = false;
        }
        if (!TextUtils.isEmpty(payload.getCardType()) && payload.getCardType().contains(INTENT_FLIGHT)
                && (isEmptyChips || isEmptyAlarm)) {
            return 2;
        }
        return 0;
    }

    /**
     * Delegates to the given instance's stepToIntelligent; CardViewOnClickListener calls it with
     * its enclosing instance.
     */
    public static void forwardToIntelligent(IntelligentActionGroup actionGroup, Bundle bundle) {
        actionGroup.stepToIntelligent(bundle);
    }

    /**
     * Sends the click bundle through the same holder query as the display path, but its callback
     * only logs, so nothing is shown from the result.
     */
    private void stepToIntelligent(Bundle bundle) {
        List<String> requestedKeys = new ArrayList<>(DEFAULT_SIZE);
        requestedKeys.add("supplier_package_name");
        List<Bundle> eventTypes = new ArrayList<>(0);
        // 异步对指定卡片执行点击事件通知。
        AppExecutors.multiPool.execute(() -> {
            HiCardHolderManager.getInstance(appContext)
                    .query("com.huawei.intelligent", requestedKeys, eventTypes,
                    bundle, (errorCode, requestResult) -> VaLog.d(TAG, "view onClick event"));
        }, "stepToIntelligent");
    }

    /**
     * Shows chips first, then display text and TTS, then the main result: a non-empty link wins
     * over a card, and views are displayed only for a valid card id.
     */
    private void processIntelligentCard(List<View> viewList, IntelligentPayload payload) {
        showChips(payload);
        if (!TextUtils.isEmpty(payload.getDisplayText())) {
            long versionCode = PackageUtil.getAppLongVersionCode2(appContext, "com.huawei.intelligent");
            VaLog.d(TAG, "intelligent versionCode:{}", versionCode);
            // For intelligent app versions at or above the threshold, display text containing the
            // unavailable marker string is replaced with the negative-screen message; the payload
            // itself is changed, so later reads see the new text.
            if (versionCode >= NEGATIVE_SCREEN_VERSION_CODE) {
                String intelligentUnavailableKey = appContext.getResources()
                        .getString(R.string.intelligent_unavailable_key);
                if (payload.getDisplayText().contains(intelligentUnavailableKey)) {
                    payload.setDisplayText(appContext.getResources()
                            .getString(R.string.intelligent_unavailable_negative_screen));
                }
            }
            sendRobotContentToUi(payload.getDisplayText());
        }
        if (!TextUtils.isEmpty(payload.getTtsText())) {
            sendTextToSpeak(payload.getTtsText());
        }
        int cardId = payload.getCardId();
        String link = payload.getLink();
        if (!TextUtils.isEmpty(link)) {
            jumpIntelligent(link);
        } else if (cardId != INVALID_CARD_ID) {
            displayCard(viewList);
        } else {
            VaLog.verbose(TAG, "ignore");
        }
        VaLog.verbose(TAG, String.format(Locale.ROOT, "cardId=%s, link=%s", cardId, link));
    }

    /**
     * Reads the secure setting intelligent_switch; an absent setting defaults to 0 and so counts
     * as off, any non-zero value as on.
     */
    private boolean isIntelligentSwitchOff() {
        return Settings.Secure.getInt(appContext.getContentResolver(),
                "intelligent_switch", SWITCH_OFF) == SWITCH_OFF;
    }

    /**
     * Turns query results into views through the holder manager; null or empty results give an
     * empty list, and cards whose view comes back null are logged and dropped.
     */
    private List<View> getViews(List<HiCard> cardList) {
        if (cardList == null || cardList.isEmpty()) {
            VaLog.i(TAG, "query result is empty");
            return new ArrayList<>(0);
        }
        final List<View> views = new ArrayList<>(cardList.size());
        cardList.forEach(hiCard -> {
            View view = hiCardHolderManager.getViewByHiCard(appContext, hiCard, true,
                    new DefaultEventListener());
            if (view != null) {
                views.add(view);
            } else {
                VaLog.error(TAG, "query cardView is empty");
            }
        });
        return views;
    }

    /**
     * Sends one CARD_DISPLAY message per non-null view, each wrapped in a SubViewContainerCard
     * template titled "Intelligent"; a null or empty list sends nothing.
     */
    private void displayCard(List<View> target) {
        if (target == null || target.size() == 0) {
            return;
        }
        for (View view : target) {
            if (view == null) {
                continue;
            }
            // 结果包含Card视图添加到半屏界面上，并在半屏界面上显示Card视图
            UiConversationCard uiCard = new UiConversationCard();
            uiCard.setTemplateName("SubViewContainerCard");
            uiCard.setTemplateAttrs(new UiConversationCard.TemplateAttrs());
            uiCard.setTemplateData(new UiConversationCard.TemplateData());
            uiCard.getTemplateAttrs()
                    .setCardTitleId("Intelligent");
            uiCard.getTemplateAttrs()
                    .setCardTitle("Intelligent");
            uiCard.getTemplateData().setCardView(view);
            DisplayCardPayload cardPayload = new DisplayCardPayload();
            cardPayload.setCard(uiCard);
            sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
        }
    }

    /**
     * Gives the inner click listener the log tag used by this class.
     */
    public static String getTag() {
        return TAG;
    }
}
