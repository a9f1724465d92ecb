/*
 * Handles the UserInteraction actions. They show the user's recognized speech, render a card from
 * raw card parameters, send text back for recognition (immediately or after a delay) or continue
 * the dialog when the text is empty, and show a loading card for a progress update. Every action
 * returns 0.
 */
package com.huawei.vassistant.commonaction;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.ResendTextInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.common.JsViewCard;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.payload.ProgressInfo;

import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserInteractionActionGroup
 *
 */
public class UserInteractionActionGroup extends BaseActionGroup {
    private static final String TAG = "UserInteractionActionGroup";

    /**
     * Empty text sends a System/DialogContinue voice context with an empty JSON body and the
     * shared session, which may be null. Otherwise it builds a text intent marked isDisplayAsr and
     * lets getRecognizeContext enrich it, falling back to the bare intent when that returns null.
     */
    private void resendTextToDm(String text) {
        AiAssistant aiAssistantService = VoiceRouter.createService(AiAssistant.class);
        if (TextUtils.isEmpty(text)) {
            Optional<Session> sessionOptional = getSharedDataInDialog("recognize_session", Session.class);
            Session session = sessionOptional.orElse(null);
            JsonObject recognizeContext = new JsonObject();
            aiAssistantService.updateVoiceContext(VoiceContextUtil.buildVoiceContextWithSession(
                    "System", "DialogContinue", recognizeContext, session));
        } else {
            Intent textIntent = new Intent();
            textIntent.putExtra("text", text);
            textIntent.putExtra("isDisplayAsr", true);
            Intent intent = aiAssistantService.getRecognizeContext(textIntent);
            if (intent != null) {
                aiAssistantService.recognizeText(intent);
            } else {
                aiAssistantService.recognizeText(textIntent);
            }
        }
    }

    /**
     * displayAsr
     *
     * @param displayInfo displayAsr
     * @return result
     */
    @Action(name = "DisplayASR", nameSpace = "UserInteraction")
    public int displayAsr(DisplayAsr displayInfo) {
        // TEXT data is skipped without showing anything.
        if (Objects.equals(displayInfo.getDataType(), "TEXT")) {
            VaLog.d(TAG, "dataType is TEXT, skip.");
            return 0;
        }
        // In "atAgent" mode the agent name is prefixed. Example: agent "Helper" and text "hi"
        // become "@Helper hi".
        boolean displayHint = TextUtils.equals("atAgent", displayInfo.getAgentMode());
        String finalAsrText = displayHint ? "@" + displayInfo.getAgentName() + " "
                + displayInfo.getText() : displayInfo.getText();
        sendHumanContentToUi(finalAsrText, displayInfo.isCorrectable());
        return 0;
    }

    /**
     * 显示HW卡片数据
     *
     * @param cardData 卡片数据
     * @return result
     */
    @Action(name = "DisplayHWCardData", nameSpace = "UserInteraction")
    public int displayHWCardData(JsViewCard cardData) {
        VaLog.d(TAG, "DisplayHWCardData");
        UiConversationCard uiCard = new UiConversationCard();
        uiCard.setTemplateName(cardData.getTemplateType());
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        // The parameters are wrapped as {"cardParams": ...} and stored as a string under cardInfo.
        // If put fails, the error is logged and the card is still sent with whatever cardInfo
        // holds, which is "{}" at minimum.
        JSONObject cardParams = cardData.getCardParams();
        JSONObject cardInfo = new JSONObject();
        try {
            cardInfo.put("cardParams", cardParams);
        } catch (JSONException e) {
            VaLog.e(TAG, "cardParams JSONException");
        }
        templateData.setKeyValue("cardInfo", cardInfo.toString());
        uiCard.setTemplateData(templateData);
        sendCardMsgToUi(uiCard);
        return 0;
    }

    /**
     * 重新发送文本到DM
     *
     * @param resendTextInfo 发送文本信息
     * @return result
     */
    @Action(name = "ResendMsg", nameSpace = "UserInteraction")
    public int resendMsg(ResendTextInfo resendTextInfo) {
        // Null or empty text is normalized to "", which makes resendTextToDm take the
        // DialogContinue branch. A delay of 0 runs on the calling thread; any other value is
        // scheduled through AppExecutors under the "ResendMsg" tag.
        int delay = resendTextInfo.getDelay();
        String text = TextUtils.isEmpty(resendTextInfo.getText()) ? "" : resendTextInfo.getText();
        if (delay == 0) {
            resendTextToDm(text);
        } else {
            AppExecutors.executeDelayed(() -> resendTextToDm(text), delay, "ResendMsg");
        }
        return 0;
    }

    /**
     * 更新进度文本
     *
     * @param progressInfo 进度文本信息
     * @return result
     */
    @Action(name = "UpdateProgress", nameSpace = "UserInteraction")
    public int updateProgress(ProgressInfo progressInfo) {
        VaLog.d(TAG, "UpdateProgress");
        // A null info or empty text returns 0 without sending a card.
        if (progressInfo == null || TextUtils.isEmpty(progressInfo.getProgressText())) {
            VaLog.i(TAG, "invalid progressInfo");
            return 0;
        }
        // The task id becomes the card id, and the card is marked with cardForbidHistory "true".
        // The progress text and LLM label fill the loading template's data.
        sendCardMsgToUi(DisplayCardBuilder.builder().setTemplateName("LoadingAnimCard")
                .setCardId(progressInfo.getTaskId())
                .addAttrMapper("cardForbidHistory", String.valueOf(true))
                .addDataMapper("loadingText", progressInfo.getProgressText())
                .addDataMapper("llmLabel", progressInfo.getLlmLabel())
                .build().getCard());
        return 0;
    }
}
