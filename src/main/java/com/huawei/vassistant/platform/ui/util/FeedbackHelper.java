/*
 * Collects the context for a complaint page and relays feedback requests to another component.
 * jumpToComplaintPage adds session, dialog and interaction ids to an intent. It then loads a
 * configured number of turns from stored chat history by decrypting each card and grouping cards
 * by dialog id into query, response and card triples, and flattens those turns into extras before
 * starting the web activity. requestProblemData and submitFeedbackContent add the account uid and
 * access token, post the intent across components and pass the parsed answer to a
 * FeedbackCallback.
 */
package com.huawei.vassistant.platform.ui.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;
import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.beans.EvaluateDataBean;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.service.chathistory.HistoryEntrys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈助手
 */
public class FeedbackHelper {

    /**
     * History is queried for the front agent, the given session and the account's uid hash, and
     * turnsMap is filled in place; it stays unchanged when there is no history or the entry list
     * is empty.
     */
    public static void loadHistoryTurns(Map<Integer, EvaluateDataBean> turnsMap, int historyTurnSize, String sessionId) {
        ChatHistoryAdapter historyAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        String accId = VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
        HistoryEntrys historyEntrys = historyAdapter.queryDialog(BusinessSession.getFrontAgent().getId(),
            sessionId, accId);
        if (historyEntrys == null) {
            return;
        }
        List<HistoryCardEntry> historyCardEntries = historyEntrys.getCardEntryList();
        if (CollectionUtils.isEmpty(historyCardEntries)) {
            return;
        }
        buildTurns(historyCardEntries, turnsMap, historyTurnSize);
    }

    /**
     * Walks the entries in list order, closes a turn whenever the dialog id changes and keys the
     * turns 0, 1, 2... in the order they are added. It stops once historyTurnSize turns are
     * stored. The last open turn is added only if there is room and it has a query, card or
     * response. Example: dialog ids a, a, b with a size of 5 give turn 0 for both a entries and
     * turn 1 for b.
     */
    public static void buildTurns(List<HistoryCardEntry> historyCardEntries,
        Map<Integer, EvaluateDataBean> turnsMap, int historyTurnSize) {
        EvaluateDataBean turnBean = new EvaluateDataBean();
        String dialogId = "";
        for (HistoryCardEntry cardEntry : historyCardEntries) {
            if (turnsMap.size() >= historyTurnSize) {
                break;
            }
            // Stored content is decrypted with AES-GCM before parsing. A card that fails to parse
            // or has no template name still takes part in the dialog id grouping below but adds
            // nothing to the turn.
            UiConversationCard card = GsonUtils.fromJsonSanitized(AesGcmAlg.decrypt(cardEntry.getContent()),
                UiConversationCard.class);
            if (!TextUtils.isEmpty(dialogId) && !dialogId.equals(cardEntry.getDialogId())) {
                turnsMap.put(turnsMap.size(), turnBean);
                turnBean = new EvaluateDataBean();
            }
            dialogId = cardEntry.getDialogId();
            if (card == null || TextUtils.isEmpty(card.getTemplateName())) {
                continue;
            }
            fillTurnBean(card, cardEntry.getId(), turnBean, card.getTemplateName());
        }
        if (turnsMap.size() < historyTurnSize &&
            (!TextUtils.isEmpty(turnBean.getQuery()) || !TextUtils.isEmpty(turnBean.getCard())
                || !TextUtils.isEmpty(turnBean.getResponse()))) {
            turnsMap.put(turnsMap.size(), turnBean);
        }
    }

    /**
     * Maps one card into one field of the turn. A human text or a thumbnail id becomes the query,
     * and each later user card overwrites it. Stream and robot texts join the response, guide
     * banners are dropped, and any other card is added as JSON. Response and card parts are
     * prepended, so later entries come first: replies "A" then "B" give "B A", and cards are
     * joined with "#".
     */
    public static void fillTurnBean(UiConversationCard card, String id, EvaluateDataBean bean, String templateName) {
        if ("HumanMsgCard".equals(templateName)) {
            bean.setQuery(card.getTemplateData() == null ? "" : card.getTemplateData().getText());
        } else if ("ThumbnailMessageCard".equals(templateName)) {
            bean.setQuery(id);
        } else if ("StreamTextCard".equals(templateName) && card.getTemplateData() != null) {
            String streamingText = card.getTemplateData().getValue("streamingText");
            if (TextUtils.isEmpty(bean.getResponse())) {
                bean.setResponse(streamingText);
            } else {
                bean.setResponse(streamingText + " " + bean.getResponse());
            }
        } else if ("RobotMsgCard".equals(templateName) && card.getTemplateData() != null) {
            if (TextUtils.isEmpty(bean.getResponse())) {
                bean.setResponse(card.getTemplateData().getText());
            } else {
                bean.setResponse(card.getTemplateData().getText() + " " + bean.getResponse());
            }
        } else if ("GuideBannerCard".equals(templateName)) {
            VaLog.w("FeedbackHelper", "ignore guideCard");
        } else {
            String cardJson = GsonUtils.toJson(card);
            if (TextUtils.isEmpty(cardJson)) {
                return;
            }
            // Each card keeps at most 2048 characters of its JSON.
            String substring = cardJson.substring(0, Math.min(cardJson.length(), 2048));
            if (TextUtils.isEmpty(bean.getCard())) {
                bean.setCard(substring);
            } else {
                bean.setCard(substring + "#" + bean.getCard());
            }
        }
    }

    /**
     * Both values come from the current HMS account through separate service lookups and are
     * written onto the caller's intent.
     */
    public static void putAccountExtras(Intent intent) {
        String uid = VoiceRouter.createService(HmsService.class).getAccount().getUid();
        String huaweiAt = VoiceRouter.createService(HmsService.class).getAccount().getAccessToken();
        intent.putExtra("uid", uid);
        intent.putExtra("huaweiAT", huaweiAt);
    }

    /**
     * Turns are read by key from 0 to size-1, and each one adds "query: q; response: r" to
     * contentText, joined by "#"; a null query or response appears as the text null. Cards from
     * the first five turns go to dialogCard1..dialogCard5. Cards from later turns are prepended to
     * a single dialogCardMore extra, e.g. cards c6 then c7 give "c7#c6".
     */
    public static void putDialogExtras(Intent intent, Map<Integer, EvaluateDataBean> turnsMap) {
        String contentText = "";
        for (int index = 0; index < turnsMap.size(); index++) {
            if (!turnsMap.containsKey(index)) {
                continue;
            }
            EvaluateDataBean turnBean = turnsMap.get(index);
            if (turnBean == null) {
                continue;
            }
            String query = turnBean.getQuery();
            String response = turnBean.getResponse();
            String cardBody = turnBean.getCard();
            String curRecord = "query: " + query + "; response: " + response;
            contentText = TextUtils.isEmpty(contentText) ? curRecord : contentText + "#" + curRecord;
            if (!TextUtils.isEmpty(cardBody)) {
                if (index < 5) {
                    String cardKey = "dialogCard" + (index + 1);
                    intent.putExtra(cardKey, cardBody);
                } else {
                    String extraText = SecureIntentUtil.safeGetStringExtraOrNull(intent, "dialogCardMore");
                    cardBody = TextUtils.isEmpty(extraText) ? cardBody : cardBody + "#" + extraText;
                    intent.putExtra("dialogCardMore", cardBody);
                }
            }
        }
        intent.putExtra("contentText", contentText);
    }

    public static void putComplaintExtras(Intent intent, String sessionId) {
        // Turn count comes from preferences, defaults to 5 and is clamped to 1..10; e.g. a stored
        // 0 gives 1 and 15 gives 10.
        int historyTurnSize = Math.min(Math.max(1,
            AppSharePrefsKvStorage.getInstance().getInt("key_complaint_turns", 5)), 10);
        Map<Integer, EvaluateDataBean> turnsMap = new HashMap<>(historyTurnSize);
        loadHistoryTurns(turnsMap, historyTurnSize, sessionId);
        putDialogExtras(intent, turnsMap);
    }

    /**
     * 进入问题反馈页面
     *
     * @param context context
     * @param sessionId sessionId
     * @param needJumpMainPage 是否需要跳转主页
     */
    public static void jumpToComplaintPage(Context context, String sessionId, boolean needJumpMainPage) {
        if (context == null) {
            return;
        }
        Intent newIntent = new Intent();
        newIntent.setClassName(context, "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        newIntent.putExtra("is_need_jump_main_page", needJumpMainPage);
        // putSessionExtras runs first, and the session id it resolves is the one used for the
        // history lookup.
        putComplaintExtras(newIntent, putSessionExtras(newIntent, sessionId));
        // The H5 page address is read from a bundled assets config; if it is missing or empty, no
        // operate_url extra is set.
        AssetsServerConfigBean serverConfig = HttpConfig.getServerConfigFromAssets(AppConfig.getAppContext(),
                "server_config/vassistant_server_config.json", "user_complain_h5_page_server");
        if (serverConfig != null && !TextUtils.isEmpty(serverConfig.getBaseUrl())) {
            newIntent.putExtra("operate_url", serverConfig.getBaseUrl());
        }
        KeyguardJumpLinkUtil.startActivityForPackage(context, newIntent, context.getPackageName());
    }

    /**
     * A passed id containing "-" supplies both ids, split at its last "-": the part before is the
     * session id and the part after is the interaction id. Example: "abc-12" gives session "abc"
     * and interaction "12". Otherwise the current session and interaction are used, and dialogId
     * always comes from the current dialog.
     */
    public static String putSessionExtras(Intent intent, String sessionId) {
        String realSessionId = BusinessSession.getSessionId();
        String realInteractionId = BusinessDialog.getInteractionId() + "";
        // A null or empty id gives -1, so the current ids are kept. A leading "-" yields an empty
        // session id, e.g. "-5" gives session "" and interaction "5".
        int dividerIndex = TextUtils.isEmpty(sessionId) ? -1 : sessionId.lastIndexOf('-');
        if (dividerIndex >= 0) {
            realSessionId = sessionId.substring(0, dividerIndex);
            realInteractionId = sessionId.substring(dividerIndex + 1);
        }
        intent.putExtra("sessionId", realSessionId);
        intent.putExtra("dialogId", BusinessDialog.getDialogId());
        intent.putExtra("interactionId", realInteractionId);
        return realSessionId;
    }

    /**
     * 反馈回调接口
     */
    public interface FeedbackCallback {
        /**
         * 初始化查询问题数据
         *
         * @param problemData 反馈问题数据
         */
        void onInitResult(JSONObject problemData);

        /**
         * 提交结果
         *
         * @param resultCode 反馈问题界面跳转结果码
         */
        void onSubmitResult(int resultCode);
    }

    /**
     * Expects a JSON object whose "operationResult" value is itself JSON text and reports the
     * first feedbackCategorysWithType entry whose feedbackType equals FEEDBACK, ignoring case. A
     * missing key, no matching entry and malformed JSON each report null instead, and each path
     * calls onInitResult once.
     */
    public static void parseProblemData(String operationResponse, FeedbackCallback feedbackCallback) {
        try {
            JSONObject operationResponseJson = new JSONObject(operationResponse);
            if (!operationResponseJson.has("operationResult")) {
                feedbackCallback.onInitResult(null);
                return;
            }
            JSONObject operationResultJson = new JSONObject(operationResponseJson.optString("operationResult"));
            JSONArray problemArray = operationResultJson.getJSONArray("feedbackCategorysWithType");
            for (int index = 0; index < problemArray.length(); index++) {
                JSONObject problemItem = problemArray.optJSONObject(index);
                if (problemItem != null && "FEEDBACK".equalsIgnoreCase(problemItem.optString("feedbackType"))) {
                    feedbackCallback.onInitResult(problemItem);
                    return;
                }
            }
        } catch (JSONException ignored) {
            VaLog.e("FeedbackHelper", "parseResponseJson JSONException");
        }
        feedbackCallback.onInitResult(null);
    }

    public static void onProblemDataResult(FeedbackCallback feedbackCallback, VoicekitCallbackInfo responseData) {
        VaLog.w("FeedbackHelper", "requestProblemData result:{}", responseData);
        // A null response or any non-zero result code reports null without parsing.
        if (responseData == null || responseData.getResultCode() != 0) {
            feedbackCallback.onInitResult(null);
            return;
        }
        // The response text is read from the callback content under "operationResponse"; an absent
        // or empty value reports null.
        String operationResponse = SecureIntentUtil.safeGetStringWithDefault(responseData.getContent(),
                "operationResponse", "");
        if (TextUtils.isEmpty(operationResponse)) {
            feedbackCallback.onInitResult(null);
            return;
        }
        parseProblemData(operationResponse, feedbackCallback);
    }

    public static void onSubmitFeedbackResult(FeedbackCallback feedbackCallback, VoicekitCallbackInfo response) {
        // A missing response is reported as result code 2; otherwise the response's own result
        // code is passed on unchanged.
        if (response == null) {
            VaLog.e("FeedbackHelper", "submitFeedbackContent null callback");
            feedbackCallback.onSubmitResult(2);
            return;
        }
        VaLog.d("FeedbackHelper", "submit result:{}", response);
        feedbackCallback.onSubmitResult(response.getResultCode());
    }

    /**
     * 请求问题数据
     *
     * @param intent intent
     * @param feedbackCallback 反馈回调
     */
    public static void requestProblemData(Intent intent, FeedbackCallback feedbackCallback) {
        VaLog.d("FeedbackHelper", "requestProblemData");
        // Account extras are added to the caller's intent in place before it is posted; the reply
        // goes through onProblemDataResult.
        putAccountExtras(intent);
        AppManager.SDK.postCrossComponent(intent, responseData -> {
            onProblemDataResult(feedbackCallback, responseData);
        });
    }

    /**
     * 提交反馈内容
     *
     * @param intent intent
     * @param feedbackCallback 反馈回调接口
     */
    public static void submitFeedbackContent(Intent intent, @NonNull FeedbackCallback feedbackCallback) {
        VaLog.d("FeedbackHelper", "submitFeedbackContent");
        // Account extras are added in place as well; the reply's result code reaches
        // onSubmitResult through onSubmitFeedbackResult.
        putAccountExtras(intent);
        AppManager.SDK.postCrossComponent(intent, responseData -> {
            onSubmitFeedbackResult(feedbackCallback, responseData);
        });
    }
}
