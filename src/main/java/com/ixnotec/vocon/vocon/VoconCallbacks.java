package com.ixnotec.vocon.vocon;

import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.VoconWarning;

/**
 * Callbacks through which VoconApiImpl reports the recognizer, recorder and user-word training
 * events to its client.
 */
public final class VoconCallbacks {
    private VoconCallbacks() {
    }

    /**
     * Recognizer and recorder events.
     */
    public interface VoconListener {
        void onInit(boolean isSuccess);

        void onRelease();

        void onGrammarUpdated(boolean isSuccess);

        void onStartAudio();

        void onStopAudio();

        void onConflictAudio();

        void onSnrUpdate(float snr);

        void onEnergyLevel(float level, boolean isSpeech);

        void onStartOfSpeech();

        void onEndOfSpeech();

        void onRecogComplete(VoconResult result);

        void onError(VoconError error);

        void onLoadUswFinished(boolean success);
    }

    /**
     * Also told of the training of user words and of warnings.
     */
    public interface UswListener extends VoconListener {
        void onWarning(VoconWarning warning);

        void onTrainingFinished(boolean success);

        void onCommitFinished(boolean success);

        void onAbortFinished(boolean success);
    }
}
