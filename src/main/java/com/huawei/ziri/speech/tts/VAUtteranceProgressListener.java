/*
 * Callbacks by which a TTS engine reports utterance progress to the assistant.
 */
package com.huawei.ziri.speech.tts;

/**
 * TTS monitor interface
 *
 */
public interface VAUtteranceProgressListener {

    void onUpdateProgress(int percent);

    void onStart();

    void onInterrupted();

    void onDone();

    void onError();
}
