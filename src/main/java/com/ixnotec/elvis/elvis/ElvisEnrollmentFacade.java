/*
 * Routes enrollment requests from callers to one shared ElvisApiImpl engine through static
 * methods. getInstance must run first: it lazily creates both the facade and the engine under the
 * class lock. Until then every static method finds the engine null and silently does nothing. Each
 * start, enroll, commit and stop method maps to exactly one engine method. Outcomes reach callers
 * through the EnrollmentListener handed to the engine at start.
 */
package com.ixnotec.elvis.elvis;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.language.Language;

import java.util.List;

/**
 * This class give facade interface to ElvisApiImpl class.
 */
public final class ElvisEnrollmentFacade {

    /**
     * Callbacks for enrollment progress, audio state and results; an implementation is handed to
     * the engine through startEnrollment or startEnrollmentFromSource.
     */
    public interface EnrollmentListener {

        void onEnrollmentProgress(boolean updateUi, int enrollmentStepCount);

        void onEnrollmentReady(boolean readyForInput);

        void onEnergyLevel(float val, boolean isSpeech);

        void onAudioStarted();

        void onEnrollmentCancelled();

        void onAudioStopped();

        void onEnrollmentStarted();

        void onEnrollmentAborted();

        void onEnrollmentReleased();

        void onGrammarState(boolean state);

        void onEnrollmentResult(final boolean result, final EnrollmentErrorType status, final boolean forceExit);
    }

    /**
     * Both fields are volatile because the static methods read enrollmentEngine without taking the
     * lock, so they must see the instance once getInstance has published it.
     */
    private static volatile ElvisEnrollmentFacade facadeInstance;

    private static volatile ElvisApiImpl enrollmentEngine;

    public static synchronized ElvisEnrollmentFacade getInstance() {

        if (facadeInstance == null) {
            facadeInstance = new ElvisEnrollmentFacade();
        }

        // The engine is checked separately from the facade, so it is created on the first call
        // even if the facade already exists; no code in this class ever resets either field.
        if (enrollmentEngine == null) {
            enrollmentEngine = new ElvisApiImpl();
        }

        return facadeInstance;
    }

    public static void startEnrollmentFromSource(AudioSource<AudioChunk> audioSource, AudioType type,
                                                 ElvisEnrollmentFacade.EnrollmentListener listener) {

        // Null guard shared by every delegating method: a call made before getInstance is dropped
        // with no error and no listener callback.
        if (enrollmentEngine != null) {
            enrollmentEngine.preStartAudio(audioSource, type, listener);
        }
    }

    public static void startEnrollment(Language language, AudioType typeAudio, ElvisEnrollmentFacade.EnrollmentListener listener, FileManager fileManager) {

        if (enrollmentEngine != null) {
            enrollmentEngine.initElvis(language, typeAudio, listener, fileManager);
        }
    }

    public static void enrollPhrase(String passPhrase, boolean speakerIndependent, long maxAttempts,
                                    long timeOut, String langName, String langSample) {

        if (enrollmentEngine != null) {
            enrollmentEngine.startEnrollment(passPhrase, speakerIndependent, maxAttempts, timeOut, langName, langSample);
        }
    }

    public static void startPhraseEnrollment(List<String> phraseList, List<Integer> argList, String codeFile,
                                             String grammarListName, boolean volumeControl) {

        if (enrollmentEngine != null) {
            enrollmentEngine.commitEnrollment(phraseList, argList, codeFile, grammarListName, volumeControl);
        }
    }

    /**
     * Delegates to releaseElvis on the engine, not to its cancelEnrollment; finishEnrollment is
     * the method that reaches the engine's cancelEnrollment.
     */
    public static void cancelEnrollment() {

        if (enrollmentEngine != null) {
            enrollmentEngine.releaseElvis();
        }
    }

    /**
     * Delegates to abortEnrollment on the engine.
     */
    public static void stopAudio() {

        if (enrollmentEngine != null) {
            enrollmentEngine.abortEnrollment();
        }
    }

    public static void finishEnrollment() {

        if (enrollmentEngine != null) {
            enrollmentEngine.cancelEnrollment();
        }
    }

    private static void startEnrollmentStream(AudioSource<AudioChunk> audioSource, AudioType type,
                                              ElvisEnrollmentFacade.EnrollmentListener listener) {

        if (enrollmentEngine != null) {
            enrollmentEngine.startAudio(audioSource, type, listener);
        }
    }

    public static void enrollWords(List<String> phraseList, List<Integer> argList, String codeFile,
                                   String grammarListName, boolean volumeControl) {

        if (enrollmentEngine != null) {
            enrollmentEngine.commitSpeakerIndependent(phraseList, argList, codeFile, grammarListName, volumeControl);
        }
    }

    private static void endEnrollmentAudio() {

        if (enrollmentEngine != null) {
            enrollmentEngine.endAudio();
        }
    }

    /**
     * Private so the facade is created only through getInstance.
     */
    private ElvisEnrollmentFacade() {
    }
}
