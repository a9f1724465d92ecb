package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Bundle;

import java.util.Optional;

/**
 * ASR算法能力引擎SDK集成接口。
 */

public interface ISdkAsrEngine {
    /**
     * Initialization.
     *
     * @param intent   Initialization parameters
     * @param listener Callback listener
     */
    void init(Intent intent, AsrListener listener);

    /**
     * Writes PCM audio to the engine.
     *
     * @param pcm    Audio data
     * @param length Audio data length
     */
    void writePcm(byte[] pcm, int length);

    /**
     * The third-party client transmits audio to the engine.
     *
     * @param voice  voice session parameters.
     * @param pcm    Audio stream, if not applicable.
     * @param length Length of the audio stream or invalid.
     */
    void writePcm(Intent voice, byte[] pcm, int length);

    /**
     * Authenticate the engine.
     *
     * @param params Authenticate params.
     */
    void authenticate(Intent params);

    /**
     * Delete the user's specified dictionary information.
     *
     * @param params   Authenticate params.
     * @param listener Callback listener.
     */
    void deleteUserData(Intent params, AsrListener listener);

    /**
     * Dynamically update engine parameters.
     *
     * @param params The parameter set to update
     */
    void updateParams(Intent params);

    /**
     * Start listening to recordings.
     *
     * @param rsslevelConditionIntent Parameter set
     */
    void startListening(Intent rsslevelConditionIntent);

    /**
     * Start listening to recordings.
     *
     * @param rsslevelConditionIntent RSS listening parameters
     * @param listener                RSS listening listener
     */
    void startListening(Intent rsslevelConditionIntent, AsrListener listener);

    /**
     * Stop recording.
     */
    void stopListening();

    /**
     * Intent-taking variant of stopListening.
     */
    void stopListening(Intent rsslevelConditionIntent);

    void updateLexicon(Intent lexiconIntent);

    void cancel();

    /**
     * Intent-taking variant of cancel.
     */
    void cancel(Intent feature);

    void destroy();

    int getEngineMode();

    /**
     * The default does nothing, so implementations that don't override it silently ignore the meta
     * info.
     */
    default void setParameter(Intent metaInfo) {
    }

    Bundle getRegion();

    /**
     * Check if input featureNames is supported by cloud.
     *
     * @param languages get the language of support feature names.
     */

    default Optional<Bundle> isFeatureSupport(Bundle languages) {
        // The default always returns an empty Optional, never null. Callers therefore get no
        // support answer unless an implementation overrides this.
        return Optional.empty();
    }
}
