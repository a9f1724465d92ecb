package com.ixnotec.engine;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.elvis.elvis.EnrollmentErrorType;

/**
 * listener interface to get callback from NuanceEnginesManager
 */

public interface NuanceEnginesManagerListener {

    /**
     * callback when onInit transaction is done
     */
    void onInit(boolean aResult);

    /**
     * callback when onRelease transaction is done
     */
    void onRelease();

    /**
     * Callback when the enrollment has ended.
     *
     * @param isSuccess : true if the enrollment was successful, false otherwise.
     * @param canRetry : true if the attempt is failed and enrollment can be retried, false otherwise.
     * @param snr : Signal-to-Noise Ratio value
     * @param errorType : enrollment error type
     */
    void onEnrollmentComplete(final boolean isSuccess, final boolean canRetry, final float snr, EnrollmentErrorType errorType);

    /**
     * Callback when the phrase is detected.
     *
     * @param audioSource : the audio source of the detected phrase.
     */
    void onPhraseDetected(AudioSource<AudioChunk> audioSource);

    /**
     * Callback when the Vocon grammar update has ended.
     *
     * @param success : true if the grammar was updated successfully, false otherwise.
     */
    void onGrammarUpdated(boolean success);

    /**
     * Callback when the enrollment commit is done.
     */
    void onCommitEnrollmentComplete();

    /**
     * Reports the end of an abort, as onCommitEnrollmentComplete does for a commit.
     */
    void onAbortEnrollmentComplete();

    /**
     * Callback when recognition completes.
     *
     * @param result is {@link NuanceAsrResult} object
     */
    void onRecognizeResult(NuanceAsrResult result);

    /**
     * Callback when Vocon recognized the beginning of the Speech in the input audio data.
     */
    void onStartOfSpeech();

    /**
     * Callback when Vocon recognized the end of the Speech in the input audio data.
     */
    void onEndOfSpeech();

    /**
     * Callback when the phrase spotters have checked audio input.
     */
    void onPhraseSpotted(NuancePhraseSpotterResult aResult);

    /**
     * Callback to report incoming energy level for viewing purpose.
     *
     * @param val: value.
     * @param isSpeech: isSpeech.
     */
    void onEnergyLevelAvailable(float val, boolean isSpeech);

    /**
     * Callback when Vocon engine completes a wakeup recognition successfully.
     *
     * @param aResult - {@link VoconResult} object
     */
    void onWakeupComplete(VoconResult aResult);

    /**
     * callback when a new buffer of enrollment audio data is available.
     *
     * @param audioBuffer is the byte array holding the audio data
     */
    void onEnrollAudioBufferAvailable(final byte[] audioBuffer);

    /**
     * Callback when there is a conflict with capture audio
     */
    void onConflictAudio();

    /**
     * Wakeup failures arrive here with a VoconError. Successful wakeups arrive through
     * onWakeupComplete with a VoconResult.
     */
    void onWakeupError(VoconError aResult);

    /**
     * onStopAudio and onStartAudio carry no arguments. The audio source itself reaches listeners
     * only through onPhraseDetected.
     */
    void onStopAudio();

    void onStartAudio();
}
