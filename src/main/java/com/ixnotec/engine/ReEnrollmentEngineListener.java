/*
 * Moves each phrase of a re-enrollment through the engine manager's callbacks, advancing the
 * action's currentStep so the same callbacks act differently on the first pass and on the retry. A
 * release leads to engine init, a successful init to a grammar update, and a grammar update to
 * enrolling every backup file. An accepted pass is committed and a rejected one is aborted; only a
 * first-pass abort is retried with re-initialised engines. Any failed init or grammar update ends
 * the whole run, and callbacks not used for enrollment do nothing.
 */
package com.ixnotec.engine;

import android.content.Context;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.elvis.elvis.EnrollmentErrorType;

// Steps of ReEnrollmentAction.currentStep: 1 started, 2 released for enroll, 3 enroll init,
// 4 aborted release, 5 released for retry, 6 retry init.
final class ReEnrollmentEngineListener implements NuanceEnginesManagerListener {
    private ReEnrollmentAction action;
    private Context context;

    ReEnrollmentEngineListener(ReEnrollmentAction action, Context context) {
        this.action = action;
        this.context = context;
    }

    /**
     * An accepted result feeds the next pending file, or commits after the last one; a rejected
     * result aborts, and the abort callback then decides whether to retry.
     */
    @Override
    public void onEnrollmentComplete(boolean success, boolean accepted, float estimatedSNR, EnrollmentErrorType errorType) {
        Logger.i("ReEnrollmentAction", "Finshed re-enroll with backup audio");
        if (accepted) {
            if (action.pendingAudioFiles.size() > 0) {
                action.enrollNextAudio.run();
            } else {
                NuanceEnginesManager.getInstance().commitEnrollment();
            }
        } else {
            NuanceEnginesManager.getInstance().abortEnrollment();
        }
    }

    /**
     * A first-pass abort leads to a release and a second init; after a failed retry the phrase is
     * skipped and is not added to completedPhrases.
     */
    @Override
    public void onAbortEnrollmentComplete() {
        Logger.i("ReEnrollmentAction", "Aborted re-enroll with backup audio");
        if (action.currentStep == 3) {
            action.currentStep = 4;
            NuanceEnginesManager.getInstance().release(null);
        } else if (action.currentStep == 6) {
            action.processNextPhrase(context);
        }
    }

    /**
     * Step 3 means the phrase passed on the first try and step 6 means it passed after a retry;
     * either way it counts as completed before the next phrase starts.
     */
    @Override
    public void onCommitEnrollmentComplete() {
        Logger.i("ReEnrollmentAction", "Committed re-enroll with backup audio");
        if (action.currentStep == 3) {
            action.listener.onAudioQualityChecked(action.currentPhrase, true);
        } else if (action.currentStep == 6) {
            action.listener.onAudioQualityChecked(action.currentPhrase, false);
        }
        action.completedPhrases.add(action.currentPhrase);
        action.processNextPhrase(context);
    }

    @Override
    public void onWakeupError(VoconError voconError) {

    }

    /**
     * A successful init moves to the matching init step and updates the grammar; a failed init
     * ends the run with no blob.
     */
    @Override
    public void onInit(boolean success) {
        if (success) {
            if (action.currentStep == 2) {
                action.currentStep = 3;
            } else if (action.currentStep == 5) {
                action.currentStep = 6;
            }
            NuanceEnginesManager.getInstance().updateGrammar(null, false);
        } else {
            action.finishReEnrollment(false, null);
        }
    }

    /**
     * Both inits use the same arguments except the sixth, which is true on the first pass and
     * false on the retry; releases at any other step are ignored.
     */
    @Override
    public void onRelease() {
        if (action.currentStep == 1) {
            action.currentStep = 2;
            NuanceEnginesManager.getInstance().initEngines(context, action.language, action.currentPhrase, action.nuanceWakeupEngineFolder,
                    action.nuanceAsrEngineFolder, true, true, null);
        } else if (action.currentStep == 4) {
            action.currentStep = 5;
            NuanceEnginesManager.getInstance().initEngines(context, action.language, action.currentPhrase, action.nuanceWakeupEngineFolder,
                    action.nuanceAsrEngineFolder, false, true, null);
        }
    }

    /**
     * Refills the pending list from the full sorted file list, so both passes enroll every file
     * starting from the first.
     */
    @Override
    public void onGrammarUpdated(boolean success) {
        if (success) {
            action.pendingAudioFiles.clear();
            action.pendingAudioFiles.addAll(action.enrollAudioFiles);
            action.enrollNextAudio.run();
        } else {
            action.finishReEnrollment(false, null);
        }
    }

    @Override
    public void onConflictAudio() {

    }

    @Override
    public void onWakeupComplete(VoconResult wakeupResult) {

    }

    @Override
    public void onStartAudio() {

    }

    @Override
    public void onEnergyLevelAvailable(float energyLevel, boolean isSpeech) {

    }

    @Override
    public void onStopAudio() {

    }

    @Override
    public void onStartOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onRecognizeResult(NuanceAsrResult recognizeResult) {

    }

    @Override
    public void onPhraseDetected(AudioSource<AudioChunk> audioStream) {

    }

    @Override
    public void onPhraseSpotted(NuancePhraseSpotterResult phraseSpotterResult) {

    }

    @Override
    public void onEnrollAudioBufferAvailable(byte[] audioBuffer) {

    }
}
