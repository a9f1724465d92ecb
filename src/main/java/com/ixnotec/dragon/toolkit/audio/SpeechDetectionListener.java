package com.ixnotec.dragon.toolkit.audio;

/**
 * Told when the recognizer hears speech start and end.
 */
public interface SpeechDetectionListener {
    void onStartOfSpeech();

    void onEndOfSpeech();
}
