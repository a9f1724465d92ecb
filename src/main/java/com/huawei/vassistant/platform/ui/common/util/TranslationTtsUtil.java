/*
 * Extracts text to speak from a JS card and asks the translation unit to speak it over the message
 * bus. sendCardTts digs the first voicePlay entry out of the card's jsParameters JSON and lets the
 * AI provider proxy decline the language. Otherwise it calls sendTranslationTts, which packs the
 * values into an Intent and posts it. parseJson turns malformed JSON into null so the Optional
 * chain simply stops.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * translation tts utility
 *
 */
public class TranslationTtsUtil {
    private static final String TAG = "TranslationTtsUtil";

    /**
     * send card tts
     *
     * @param card card
     */
    public static void sendCardTts(UiConversationCard card) {
        if (!TextUtils.equals(card.getTemplateName(), "JsCard")) {
            return;
        }

        VaLog.d(TAG, "cardParamsSendTts");
        // Any missing link, from template data to the jsParameters string or valid JSON, leaves
        // the Optional empty and nothing is sent.
        Optional<JSONObject> jsParamsObj = Optional.ofNullable(card)
                .map(UiConversationCard::getTemplateData)
                .map(UiConversationCard.TemplateData::getDataMap)
                .map(dataMap -> dataMap.get("jsParameters"))
                .flatMap(jsonStr -> Optional.ofNullable(parseJson(jsonStr)));

        // Only the first element of cardParams.voicePlay is used; further entries are ignored.
        Optional<JSONObject> voicePlayOpt = jsParamsObj
                .map(js -> js.optJSONObject("cardParams"))
                .map(params -> params.optJSONArray("voicePlay"))
                .map(array -> array.optJSONObject(0));
        if (voicePlayOpt.isPresent()) {
            // optString yields an empty string when the key is absent, so a present entry without
            // language or text still proceeds with empty values.
            String lang = voicePlayOpt.get().optString("language");
            if (PlatformAppMgr.aiProviderProxy.useVoiceKitTts(lang)) {
                VaLog.d(TAG, "useVoiceKitTts, do not send");
                return;
            }
            // Card playback always asks for continuous dialogue and passes the current soft input
            // state.
            sendTranslationTts(voicePlayOpt.get().optString("text"),
                    lang, true, AppManager.RECOGNIZE.isSoftInputShow());
        }
    }

    public static void sendTranslationTts(String text, String language,
                                          boolean continuousDialogue, boolean softInput) {
        // These extra keys are what the START_TRANSLATION_TTS message carries to the TRANSLATION
        // unit.
        Intent intent = new Intent();
        intent.putExtra("text", text);
        intent.putExtra("language", language);
        intent.putExtra("continuousDialogue", continuousDialogue);
        intent.putExtra("isSoftInputShow", softInput);

        VaMessage message = new VaMessage(VaEvent.START_TRANSLATION_TTS, intent);
        VaMessageBus.postMessage(VaUnitName.TRANSLATION, message);
    }

    public static JSONObject parseJson(String jsonStr) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException jsonException) {
            VaLog.e(TAG, "JSONException");
        }
        return jsonObj;
    }
}
