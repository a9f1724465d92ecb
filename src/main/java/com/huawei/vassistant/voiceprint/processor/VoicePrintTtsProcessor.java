/*
 * Speaks the fixed prompt for a voiceprint step through the SDK and sends TTS start, complete and
 * error events back to an OnTtsProcessorListener. speakStep sets currentKey as the utterance id.
 * Bus events arrive at onReceive, are routed by type through a SwitchConsumer, and pass on only
 * when their key equals currentKey. Events for an earlier or unrelated utterance are dropped.
 */
package com.huawei.vassistant.voiceprint.processor;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.voiceui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class VoicePrintTtsProcessor implements VaEventListener {
    /**
     * Prompt text for keys key_tts_0 to key_tts_3, read from resources when the object is made.
     * Only steps 0 to 3 have text; any other step looks up a missing key.
     */
    private Map<String, String> texts = new HashMap<String, String>() {
        {
            put(KEY_TTS_0, AppConfig.getAppContext().getString(R.string.voice_print_tts_preview));
            put(KEY_TTS_1, AppConfig.getAppContext().getString(R.string.voice_print_tts_step01));
            put(KEY_TTS_2, AppConfig.getAppContext().getString(R.string.voice_print_tts_step02));
            put(KEY_TTS_3, AppConfig.getAppContext().getString(R.string.voice_print_tts_step03));
        }
    };
    private OnTtsProcessorListener listener;
    private SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();
    /**
     * One intent is reused for every utterance, and each speakStep overwrites its extras.
     */
    private Intent intent = new Intent();
    /**
     * Utterance id of the latest speakStep; null until the first one, so earlier events match
     * nothing.
     */
    private String currentKey;
    private static final String KEY_TTS_0 = "key_tts_0";
    private static final String KEY_TTS_1 = "key_tts_1";
    private static final String KEY_TTS_2 = "key_tts_2";
    private static final String KEY_TTS_3 = "key_tts_3";
    private static final String TAG = "VoicePrintTtsProcessor";
    private static final String TONE_STYLE_FEMALE = "1";

    public VoicePrintTtsProcessor(OnTtsProcessorListener listener) {
        this.listener = listener;
        // Handlers must be registered before any event arrives, because onReceive only dispatches
        // to what the consumer holds.
        registerListeners();
    }

    private void registerListeners() {
        consumer.register(VaEvent.ON_TTS_START.type(), this::handleTtsStart);
        consumer.register(VaEvent.ON_TTS_ERROR.type(), this::handleTtsError);
        consumer.register(VaEvent.ON_TTS_COMPLETE.type(), this::handleTtsComplete);
    }

    private void handleTtsComplete(VaMessage message) {
        VaLog.d(TAG, "handleOnTtsComplete: {}", currentKey);
        // The payload here is the finished utterance id, matched against currentKey.
        message.findPayload(String.class)
                .filter(this::isCurrentKey)
                .ifPresent(this::notifyTtsComplete);
    }

    private void handleTtsError(VaMessage message) {
        // An error payload pairs the utterance id (first) with the reason (second).
        message.findPayload(Pair.class)
                .filter(this::isErrorForCurrent)
                .ifPresent(this::notifyTtsError);
    }

    private void handleTtsStart(VaMessage message) {
        VaLog.i(TAG, "handleOnTtsStart {}", currentKey);
        message.findPayload(String.class)
                .filter(this::isStartForCurrent)
                .ifPresent(this::notifyTtsStart);
    }

    @Override
    public void onReceive(VaMessage message) {
        consumer.dispatch(message.getEvent().type(), message);
    }

    private boolean isCurrentKey(String key) {
        return TextUtils.equals(key, currentKey);
    }

    private void notifyTtsComplete(String key) {
        listener.onTtsComplete(key);
    }

    private boolean isErrorForCurrent(Pair params) {
        return Objects.equals(params.first, currentKey);
    }

    private void notifyTtsError(Pair params) {
        // Either value falls back to an empty string when it is not a String.
        String key = ClassUtil.castNonNullToOptional(params.first, String.class).orElse("");
        String reason = ClassUtil.castNonNullToOptional(params.second, String.class).orElse("");
        // This path always reports engine 0.
        listener.onTtsError(0,
            reason,
            key
        );
    }

    private boolean isStartForCurrent(String key) {
        return TextUtils.equals(key, currentKey);
    }

    private void notifyTtsStart(String key) {
        listener.onTtsStart(key);
    }

    public interface OnTtsProcessorListener {
        /**
         * Implementations may skip start handling; by default it is only logged.
         */
        default void onTtsStart(String key) {
            VaLog.i(TAG, "onTtsStart {}", key);
        }

        void onTtsComplete(String key);

        void onTtsError(int engine, String reason, String key);
    }

    /**
     * TTS文字转语音播放
     *
     * @param step voiceprint param step
     */
    public void speakStep(int step) {
        // For example, step 2 gives key_tts_2, which selects the step02 prompt and also serves as
        // the utteranceId that later events are matched against.
        currentKey = "key_tts_" + step;
        intent.putExtra("utteranceId", currentKey);
        intent.putExtra("toneColor", getToneColor());
        AppManager.SDK.textToSpeak(texts.get(currentKey), intent);
    }

    /**
     * 停止文字转语音播放
     */
    public void cancelSpeech() {
        AppManager.SDK.cancelSpeak();
    }

    private int getToneColor() {
        // Uses the current female-style tone when it is a base tone, otherwise the fallback tone
        // for the same style.
        int toneColor = ToneUtils.getCurrentToneColor(TONE_STYLE_FEMALE);
        if (ToneUtils.isBaseToneColor(toneColor)) {
            return toneColor;
        } else {
            return ToneUtils.getFallbackToneColor(TONE_STYLE_FEMALE);
        }
    }
}
