/*
 * Routes instant-translation text to one of two speech paths by language. Empty language or empty
 * text is rejected up front. For "en" and "zh" the text is spoken through the voice SDK, with the
 * language in the intent. Any other language is sent as a START_TRANSLATION_TTS message to the
 * TRANSLATION unit, carrying the text and the card and input flags.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 即时翻译：TTS工具类
 *
 */
public class TranslationTtsUtil {
    private static final String TAG = "TranslationTtsUtil";

    /**
     * 是否使用语音库TTS播放：语言为空、英文或中文时使用
     *
     * @param language 语言
     * @return 是否使用语音库TTS
     */
    public static boolean useVoiceKitTts(String language) {
        // Only exact matches count, so "en-US" or "zh-CN" return false.
        boolean result = TextUtils.isEmpty(language)
                || TextUtils.equals(language, "en")
                || TextUtils.equals(language, "zh");

        VaLog.debug(TAG, "useVoiceKitTts: {}", result);
        return result;
    }

    /**
     * 发消息给 tts_translation
     *
     * @param translation translation
     * @param language language
     * @param hasCard 是否带卡片
     * @param hasInput 是否带输入法
     */
    public static void sendToTranslationTts(String translation, String language, boolean hasCard, boolean hasInput) {
        // 构造消息
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(translation)) {
            VaLog.error(TAG, "sendToTranslationTts error. params error");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("language", language);
        // hasCard and hasInput are passed only on the message path; the SDK call gets just the
        // language.
        if (useVoiceKitTts(language)) {
            AppManager.SDK.textToSpeak(translation, intent);
        } else {
            intent.putExtra("text", translation);
            intent.putExtra("continuousDialogue", hasCard);
            intent.putExtra("isSoftInputShow", hasInput);
            VaMessage ttsMessage = new VaMessage(PhoneEvent.START_TRANSLATION_TTS, intent);

            // 通知TTS的消息，把即时翻译的文本抛给TTS去播报
            VaMessageBus.sendMessage(PhoneUnitName.TRANSLATION, ttsMessage);
        }
    }
}
