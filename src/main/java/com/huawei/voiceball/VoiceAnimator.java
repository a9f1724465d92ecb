/*
 * Contract for an animated voice ball view: state queries, transfers between idle, initial,
 * listening and thinking states, sound level input and lifecycle hooks. The default methods only
 * log that they are unsupported, so an implementer overrides just the ones it handles.
 */
package com.huawei.voiceball;

import com.huawei.voiceball.util.Logger;

public interface VoiceAnimator {
    String TAG = "VoiceAnimator";

    boolean isIdle();

    boolean isInitial();

    boolean isListening();

    boolean isThinking();

    void onPause();

    default void onPause(boolean isNeedCache, Runnable callback) {
        Logger.info(TAG, "not support");
    }

    void onResume();

    default void quit() {
        Logger.info(TAG, "not support");
    }

    void reportSoundLevel(int soundLevel);

    void setAnimPeriod(int rhythmFreq);

    void transferToIdle();

    default void transferToInitial() {
        Logger.info(TAG, "not support");
    }

    void transferToListening();

    default void transferToListeningDirectly() {
        Logger.info(TAG, "not support");
    }

    void transferToThinking();

    void transferToTts();
}
