/*
 * Engine-neutral speech output contract: set a progress listener, speak text with intent options,
 * stop or cancel, query speaking, release.
 */
package com.huawei.ziri.speech.tts.ttsinterface;

import android.content.Intent;

import com.huawei.ziri.speech.tts.VAUtteranceProgressListener;

/**
 * Interface TTS
 *
 */
public interface ITTSEngine {

    void setUtteranceProgressListener(VAUtteranceProgressListener listener);

    void speak(String content, Intent params);

    void stop();

    void cancel();

    boolean isSpeaking();

    void destroy();
}
