/*
 * Runs wake-phrase enrollment on a speech recognizer. It sets the recognizer up, sends microphone
 * or caller audio into adaptation passes, and writes the resulting model blob to disk, reporting
 * each step through an EnrollmentListener. initElvis creates the recognizer and startAudio or
 * preStartAudio sets audioSource; both must run before startEnrollment, and commitEnrollment or
 * commitSpeakerIndependent then builds the blob. The recognizer replies asynchronously through the
 * listener fields, and the shared state field tells the single adaptation callback which phase it
 * is finishing. For speaker-independent enrollment, a successful pass is followed by five replays
 * of the buffered audio before success is reported.
 */
package com.ixnotec.elvis.elvis;

import com.ixnotec.audio.source.BufferingPipe;
import com.ixnotec.audio.source.MixingRecorderSource;
import com.ixnotec.common.ConfigReader;
import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingDuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.FilePlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.elvis.Constraint;
import com.ixnotec.dragon.toolkit.elvis.ElvisAdaptationResult;
import com.ixnotec.dragon.toolkit.elvis.ElvisConfig;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.Grammar;
import com.ixnotec.dragon.toolkit.elvis.WordSlot;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.language.Language;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ElvisApiImpl {
    private static final String TAG = "ElvisApiImpl";
    private static final long RETRY_DELAY_MS = 500;
    private static final long STOP_DELAY_MS = 380;
    private static final int ACTION_NONE = 0;
    private static final int ACTION_MXE_ADAPTATION = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ENROLLING = 1;
    private static final int STATE_ABORTING = 2;
    private static final int STATE_COMMITTING = 3;
    /**
     * Phase codes kept in state: ENROLLING is set when a live pass starts, NOISE_ADAPTATION for
     * each replay, and ABORTING or COMMITTING just before clearAdaptation, so
     * adaptationListener.onComplete can tell which request it is answering.
     */
    private static final int STATE_NOISE_ADAPTATION = 7;
    /**
     * Number of noisy replays: noiseIndex runs 0 to 4, and each value goes to MixingRecorderSource
     * and into the saved file suffix, from _noise1 to _noise5.
     */
    private static final int NOISE_ADAPTATION_COUNT = 5;
    private static final int INITIAL_NOISE_INDEX = 0;
    private static final int MODE_MXE = 1;
    private static final String NOISY_SUFFIX = "_noisy_";
    private static final String AUDIO_FILE_EXTENSION = ".pcm";
    private static final String TIMESTAMP_PATTERN = "yyyyMMdd-HHmmssSSS";
    private static final String FILE_NAME_SEPARATOR = "_";
    /**
     * Package-visible so GrammarRebuildListener can call createBlob on it. It is set to null on
     * release, and most callbacks here check it before use.
     */
    ElvisRecognizer recognizer;
    private FileManager fileManager, recognizerFileManager;
    private ElvisConfig config, activeConfig;
    private AudioSource<AudioChunk> audioSource;
    private ElvisApi.EnrollmentListener listener;
    private String sessionId, blobPath, dspModelFile;
    /**
     * startEnrollment sets this to ACTION_MXE_ADAPTATION. With any other value, the adaptation
     * setup only logs an error.
     */
    private int action = ACTION_NONE;
    private int state = STATE_IDLE;
    private int mode = 0;
    private AudioType audioType;
    /**
     * Outcome of the last blob write, later reported by onEnrollmentProgress once the commit's
     * clearAdaptation completes. blobLength keeps its earlier value when the write fails.
     */
    private boolean blobOk = true;
    private int blobLength = 0;
    /**
     * Second copy of the live enrollment audio, kept so startNoisyAdaptation can replay it. It is
     * disconnected and replaced each time enrollment audio is set up.
     */
    private BufferingPipe<AudioChunk> backupPipe = null;
    private boolean isLastSession;
    private boolean isSpeakerIndependent = true;
    private int noiseIndex = INITIAL_NOISE_INDEX;
    private Language language;
    private String saveAudioPath;
    private long sampleStart, sampleEnd;
    /**
     * Given to startRecording of every recorder source started here. It forwards start and stop to
     * the listener, and on a recorder error it stops recognizer listening before reporting
     * cancellation.
     */
    private RecorderSource.Listener<AudioChunk> recorderListener = new RecorderSource.Listener<AudioChunk>() {
        public void onError(RecorderSource<AudioChunk> source) {
            Logger.i(TAG, "Elvis Recorder error.");
            stopListeningRecognizer();
            listener.onEnrollmentCancelled();
        }

        public void onStarted(RecorderSource<AudioChunk> source) {
            Logger.i(TAG, "Elvis Recorder started.");
            listener.onAudioStarted();

        }

        public void onStopped(RecorderSource<AudioChunk> source) {
            Logger.i(TAG, "Elvis Recorder stopped.");
            listener.onAudioStopped();
        }
    };
    private ElvisRecognizer.InitializeListener initializeListener = new ElvisRecognizer.InitializeListener() {
        public void onLoaded(ElvisRecognizer r, boolean success) {
            if (!success) {
                Logger.i(TAG, "Elvis init fail");
                listener.onEnrollmentReady(false);
            }
            else if ((activeConfig == config) && (mode == MODE_MXE)) {
                Logger.i(TAG, "Elvis MxE init success");
                if(recognizer != null) {
                    listener.onEnrollmentReady(true);
                }
            }
        }
    };
    private ElvisRecognizer.ReleaseListener releaseListener = new ElvisRecognizer.ReleaseListener() {
        public void onReleased(ElvisRecognizer r) {
            // Completion of release is reported to the enrollment listener as onEnrollmentStarted.
            Logger.i(TAG, "Elvis onReleased ");
            listener.onEnrollmentStarted();
        }

    };
    /**
     * Shared by live passes, noisy replays and every clearAdaptation call. onComplete first stops
     * listening and ends live audio, then branches on state.
     */
    private ElvisRecognizer.AdaptationProgressListener adaptationListener = new ElvisRecognizer.AdaptationProgressListener() {
        public void onComplete(ElvisAdaptationResult result) {
            stopListeningRecognizer();
            endAudio();
            switch (state) {
                case STATE_ENROLLING:
                    if (result != null && result.getStatus()) {
                        Logger.i(TAG, "Elvis MxE Adaptation onComplete " + result.toJSON().toString());
                        // A speaker-independent success is not reported yet; the noisy replay loop
                        // starts instead and reports when it ends.
                        if (isSpeakerIndependent) {
                            startNoisyAdaptation(STATE_NOISE_ADAPTATION);
                        } else {
                            listener.onEnrollmentResult(result.getStatus(), EnrollmentErrorType.ERROR_NONE,true);
                        }
                    }
                    else {
                        Logger.i(TAG, "Elvis MxE Adaptation onComplete failed");
                        listener.onEnrollmentResult(false, EnrollmentErrorType.ERROR_ENGINE,true);
                    }
                    break;
                case STATE_NOISE_ADAPTATION:
                    if (result != null && result.getStatus()) {
                        Logger.i(TAG, "Elvis MxE make noisy Adaptation " + noiseIndex +
                            " onComplete " + result.toJSON().toString());
                    } else {
                        Logger.i(TAG, "Elvis MxE make noisy Adaptation onComplete failed");
                    }
                    // Each replay's outcome is only logged. After the fifth pass (noiseIndex
                    // reaching 5), the index is reset for the next enrollment and success is
                    // reported whatever the individual replays returned.
                    if (++noiseIndex < NOISE_ADAPTATION_COUNT) {
                        startNoisyAdaptation(STATE_NOISE_ADAPTATION);
                    } else {
                        noiseIndex = INITIAL_NOISE_INDEX;
                        listener.onEnrollmentResult(true, EnrollmentErrorType.ERROR_NONE,true);
                    }
                    break;
                case STATE_ABORTING:
                    Logger.i(TAG, "Elvis MxE Adaptation cleaned for abortted");
                    listener.onGrammarState(true);
                    break;
                case STATE_COMMITTING:
                    Logger.i(TAG, "Elvis MxE Adaptation cleaned for commit");
                    listener.onEnrollmentProgress(blobOk, blobLength);
                    break;
            }
        }

        // Requires backupPipe to hold the live pass's chunks. It builds a MixingRecorderSource
        // from those chunks, noiseIndex and the sample range, optionally tees it to a file named
        // with the noise suffix, and hands it to startAdaptation with no speech or energy
        // listener, so replays raise no end-of-speech or energy events.
        private void startNoisyAdaptation(int nextState) {
            if (recognizer != null) {
                Logger.i(TAG, "Elvis startNoisyAdaptation MxE");
                state = nextState;
                MixingRecorderSource mixingSource = new MixingRecorderSource(
                        backupPipe.getAudioType(),
                        backupPipe.getChunksBetween(backupPipe.copy(), backupPipe.getChunks(), true),
                        noiseIndex, sampleStart, sampleEnd);
                AudioSource<AudioChunk> pipeTeedSource =
                        teeAudioToFile(mixingSource, saveAudioPath, noiseIndex);
                // The clear flag comes from shouldClearAdaptation and is true only on the final
                // replay of the last session.
                recognizer.startAdaptation(
                        pipeTeedSource,
                        sessionId,
                        shouldClearAdaptation(),
                        null,
                        null,
                        adaptationListener
                );
                // Recording starts only after the recognizer has been given the teed source.
                mixingSource.startRecording();
            }
        }

        // This boolean overload only logs; the enrollment flow runs through the result-based
        // onComplete above.
        public void onComplete(boolean success) {
            Logger.i(TAG, "Elvis Adaptation onComplete " + (success ? "success" : "fail"));
        }
    };
    /**
     * Carries the commit chain: createBlob leads to onBlobCreate (write file), then forgetBlob,
     * onBlobForget, clearAdaptation in STATE_COMMITTING, and finally onEnrollmentProgress.
     */
    ElvisRecognizer.BlobActionListener blobListener = new ElvisRecognizer.BlobActionListener() {
        @Override
        public void onBlobCreate(boolean success, int[] blob) {
            blobOk = true;
            if (success) {
                // With a null or empty blobPath nothing is written, yet blobOk stays true when
                // creation succeeded.
                if (blobPath != null && blobPath.length() > 0) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(blobPath);
                        if (blobOk) {
                            if(blob != null) {
                                // Writes blob[0] / 4 + 1 ints, including blob[0] itself, each with
                                // its low byte first; the array must hold at least that many
                                // entries. Example: blob[0] = 8 gives i = 0..2, so 3 ints and 12
                                // bytes, and the value 0x01020304 is written as 04 03 02 01.
                                for (int i = 0; i < (blob[0] / 4 + 1); i++) {
                                    try {
                                        fos.write(blob[i] & 0xFF);
                                        fos.write((blob[i] >> 8) & 0xFF);
                                        fos.write((blob[i] >> 16) & 0xFF);
                                        fos.write((blob[i] >> 24) & 0xFF);
                                    } catch (IOException e) {
                                        Logger.e(TAG, "write error in createBlob", e);
                                        e.printStackTrace();
                                        blobOk = false;
                                        // Stops at the first failed write, leaving a partly
                                        // written file and blobOk false.
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (FileNotFoundException e) {
                        Logger.e(TAG, "FileNotFound in createBlob", e);
                        blobOk = false;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                Logger.e(TAG, "DataNotFound in createBlob", e);
                                blobOk = false;
                            }
                        }
                    }
                }
            } else {
                Logger.e(TAG, "Create blob failed");
                blobOk = false;
            }
            if (blobOk && blob != null) {
                // blob.length counts ints in the whole array, so it can differ from the number of
                // bytes written to the file.
                blobLength = blob.length;
            }

            // forgetBlob is called whether or not the write succeeded; its callback continues the
            // commit.
            if(recognizer != null) {
                //CALL forget blob
                recognizer.forgetBlob(blobListener);
            }

        }

        @Override
        public void onBlobForget(boolean b) {
            if (recognizer != null) {
                // State is set before clearAdaptation so that onComplete takes the COMMITTING
                // branch and reports the blob outcome.
                state = STATE_COMMITTING;
                recognizer.clearAdaptation(adaptationListener);
            }
        }

    };
    private SpeechDetectionListener speechDetectionListener = new SpeechDetectionListener() {
        public void onEndOfSpeech() {
            Logger.i(TAG, "Elvis stop of speech");
            // End of speech stops the live recording; the adaptation result still arrives later
            // through adaptationListener.
            endAudio();
        }
        public void onStartOfSpeech() {
            Logger.i(TAG, "Elvis start of speech");
        }
    };
    private AudioEnergyListener energyListener = new AudioEnergyListener() {
        public void onEnergyLevelAvailable(float energyLevel, boolean isSpeech) {
            listener.onEnergyLevel(energyLevel, isSpeech);
        }
    };
    public ElvisApiImpl()
    {

    }


    /**
     * With a non-empty path whose folder exists or can be made, it splits source so that one copy
     * is written to a file and the other is returned for the recognizer. index below 0 keeps the
     * path as given, and index 0 or more adds a _noise suffix.
     */
    private static AudioSource<AudioChunk> teeAudioToFile(
            AudioSource<AudioChunk> source, String audioPath, int index) {
        AudioSource<AudioChunk> teeSource = null;
        if (audioPath != null && audioPath.length() > 0) {
            File audioFile = new File(audioPath);
            String fileDir = audioFile.getAbsoluteFile().getParent();
            String fileName = audioFile.getName();
            File dir = new File(fileDir);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Logger.d(TAG, "make file success");
                }
            }
            if (dir.exists()) {
                String fullPath = audioPath;
                // Two outputs: one feeds pipeAudio and the file sink, the other feeds the pipe
                // handed back to the caller.
                BufferingDuplicatorPipe<AudioChunk> duplicator = new BufferingDuplicatorPipe<AudioChunk>(2);
                duplicator.connectAudioSource(source);
                BufferingPipe<AudioChunk> pipeAudio = new BufferingPipe<>(source.getAudioType(), 120 * 1000, "saveFilePipe");
                BufferingPipe<AudioChunk> pipeTeedSource = new BufferingPipe<>(source.getAudioType(), 120 * 1000, "elvisPipe");
                pipeAudio.connectAudioSource(duplicator);
                pipeTeedSource.connectAudioSource(duplicator);

                if (index >= 0) {
                    String elms[] = fileName.split("\\.");
                    // Example with index 0: rec.pcm becomes rec_noise1.pcm. a.b.pcm splits into
                    // three parts, so it becomes a.b.pcm_noise1 with no extension kept.
                    if (elms.length == 2) {
                        fullPath = fileDir + File.separator + elms[0] + "_noise" + (index+1) + "." + elms[1];
                    } else {
                        fullPath = fileDir + File.separator + fileName + "_noise" + (index+1);
                    }
                }
                Logger.d(TAG, "split audio to file " + fullPath);
                FilePlayerSink sink = new FilePlayerSink(source.getAudioType(), fullPath, true);
                sink.connectAudioSource(pipeAudio);
                sink.startPlaying();
                teeSource = pipeTeedSource;
            }
        }
        // When no path is given or the folder cannot be created, the untouched source is returned
        // and nothing is saved.
        return teeSource != null ? teeSource : source;
    }

    /**
     * Puts every phrase as a word in one slot, with one constraint running from the class start
     * through that slot to the class end, each transition given 0. An empty list gives a slot with
     * no words.
     */
    private static Grammar buildWakeupGrammar(List<String> wakeupPhrases) {
        List<WordSlot> slots = new ArrayList<>();
        List<Constraint> constraints = new ArrayList<>();

        WordSlot slot = new WordSlot("wakeupPhrasesSlot");
        Iterator<String> phrases = wakeupPhrases.iterator();
        while (phrases.hasNext()) {
            slot.addWord(new Word(phrases.next()));
        }
        slots.add(slot);

        Constraint constraint = new Constraint("wakeupPhrasesConst");
        constraint.addTransition("_CONSTRAINT_CLASS_START", "wakeupPhrasesSlot", 0);
        constraint.addTransition("wakeupPhrasesSlot", "_CONSTRAINT_CLASS_END",  0);
        constraints.add(constraint);

        return Grammar.createGrammar(slots, constraints);
    }

    /**
     * Sets mode to MODE_MXE whatever the argument, which binds activeConfig to config and the
     * recognizer's file manager to fileManager. It creates the recognizer once, with verbose
     * logging taken from the ENABLE_LOGGING_FOR_ELVIS setting, then initializes it; the outcome
     * comes back through initializeListener.
     */
    private void initRecognizer(int mode) {
        this.mode  = MODE_MXE;
        switch (this.mode) {
            case MODE_MXE:
                activeConfig = config;
                recognizerFileManager = fileManager;
                break;
            default:
                break;
        }

        if (recognizer == null) {
            recognizer = ElvisRecognizer.createElvisRecognizer(recognizerFileManager);
            boolean enableLogging = ConfigReader.getBoolean("ENABLE_LOGGING_FOR_ELVIS");
            recognizer.enableVerboseAndroidLogging(enableLogging);
        }

        recognizer.initialize(activeConfig, "default",
            initializeListener);
    }

    /**
     * Loads the phrase grammar first. GrammarRebuildListener then creates the blob, and blobPath
     * fills its model-file argument.
     */
    private void rebuildGrammarAndCreateBlob(final List<String> wakeupPhrases,
                                             final List<Integer> mxePenalties,
                                             final String blobPath, final boolean commitToFs) {
        if (recognizer != null) {
            Grammar grammar = buildWakeupGrammar(wakeupPhrases);
            recognizer.loadGrammar(grammar, new GrammarRebuildListener(this, wakeupPhrases, blobPath, mxePenalties, commitToFs));
        }
    }

    /**
     * Passes the phrase list size as the phrase count. The result arrives at blobListener, which
     * writes the file to blobPath.
     */
    private void createBlob(List<String> wakeupPhrases, List<Integer> mxePenalties, String dspModelFile, boolean commitToFs) {
        if (recognizer != null) {
            recognizer.createBlob(blobListener, wakeupPhrases, dspModelFile, wakeupPhrases.size(), mxePenalties, -1, 0, commitToFs,  -1);
        }
    }

    /**
     * When the MxE config is not yet active, this call only reinitializes and starts no
     * adaptation; readiness comes back as onEnrollmentReady.
     */
    private void startEnrollmentAdaptation() {
        if (activeConfig != config) {
            initRecognizer(MODE_MXE);
        } else {
            // Splits live audio: backupPipe keeps a copy for later noisy replays, and
            // mxeEnrollSource feeds this pass.
            BufferingDuplicatorPipe<AudioChunk> duplicator = new BufferingDuplicatorPipe<AudioChunk>(2);
            if (audioSource != null) {
                duplicator.connectAudioSource(audioSource);
                if (backupPipe != null) {
                    // Disconnecting the earlier pipe stops the previous enrollment's copy from
                    // still receiving audio.
                    backupPipe.disconnectAudioSource();
                    backupPipe = null;
                }
                backupPipe = new BufferingPipe<>(audioSource.getAudioType(),
                    120 * 1000, "mBackupAudioPipe");
                BufferingPipe<AudioChunk> mxeEnrollSource = new BufferingPipe<>(audioSource.getAudioType(),
                    120 * 1000, "mxeEnrollAudioSource");
                backupPipe.connectAudioSource(duplicator);
                mxeEnrollSource.connectAudioSource(duplicator);
                switch (action) {
                    case ACTION_MXE_ADAPTATION:
                        Logger.i(TAG, "Start listen ELVIS ACTION_AFTER_RECORD_STARTED_MXE_ADAPTATION");
                        if (recognizer != null) {
                            state = STATE_ENROLLING;
                            Logger.i(TAG, "Elvis startAdaptation MxE");
                            // Uses isLastSession, but it is forced to false for
                            // speaker-independent enrollment, so the clear happens on the final
                            // noisy replay instead.
                            boolean clearAdaptation = isLastSession;
                            if (isSpeakerIndependent) {
                                clearAdaptation = false;
                            }
                            AudioSource<AudioChunk> pipeTeedSource =
                                    teeAudioToFile(mxeEnrollSource, saveAudioPath, -1);
                            recognizer.startAdaptation(
                                pipeTeedSource,
                                sessionId,
                                clearAdaptation,
                                speechDetectionListener,
                                energyListener,
                                adaptationListener
                            );
                        }
                        break;
                    default:
                        Logger.e(TAG, "mActionAfterRecordStarted is not ACTION_AFTER_RECORD_STARTED_MXE_ADAPTATION " + action);
                        break;
                }
            } else {
                Logger.e(TAG, "mSource is null");
            }
        }
    }
    /**
     * Same create-and-initialize as initRecognizer, but keeps the current activeConfig and
     * recognizerFileManager unchanged.
     */
    private void createAndInitRecognizer() {
        if (recognizer == null) {
            recognizer = ElvisRecognizer.createElvisRecognizer(recognizerFileManager);
            boolean enableLogging = ConfigReader.getBoolean("ENABLE_LOGGING_FOR_ELVIS");
            recognizer.enableVerboseAndroidLogging(enableLogging);
        }

        recognizer.initialize(activeConfig, "default",
            initializeListener);
    }

    /**
     * Release completes through releaseListener, which reports onEnrollmentStarted.
     */
    private  void releaseRecognizer(){
        if (recognizer != null) {
            recognizer.release(releaseListener);
            recognizer = null;
        }
    }
    private void stopListeningRecognizer(){
        Logger.i(TAG, "Elvis stop Listening");
        if (recognizer!= null) {
            recognizer.stopListening();
        }
    }

    /**
     * Does the same audio split and adaptation start as the else branch of
     * startEnrollmentAdaptation, without the active-config check.
     */
    private void startMxeEnrollmentAudio() {
        BufferingDuplicatorPipe<AudioChunk> duplicator = new BufferingDuplicatorPipe<AudioChunk>(2);
        if (audioSource != null) {
            duplicator.connectAudioSource(audioSource);
            if (backupPipe != null) {
                backupPipe.disconnectAudioSource();
                backupPipe = null;
            }
            backupPipe = new BufferingPipe<AudioChunk>(audioSource.getAudioType(),
                    120 * 1000, "mBackupAudioPipe");
            BufferingPipe<AudioChunk> mxeEnrollSource = new BufferingPipe<AudioChunk>(audioSource.getAudioType(),
                    120 * 1000, "mxeEnrollAudioSource");
            backupPipe.connectAudioSource(duplicator);
            mxeEnrollSource.connectAudioSource(duplicator);
            switch (action) {
                case ACTION_MXE_ADAPTATION:
                    Logger.i(TAG, "Start listen ELVIS ACTION_AFTER_RECORD_STARTED_MXE_ADAPTATION");
                    if (recognizer != null) {
                        state = STATE_ENROLLING;
                        Logger.i(TAG, "Elvis startAdaptation MxE");

                            boolean clearAdaptation = isLastSession;
                            if (isSpeakerIndependent) {
                                clearAdaptation = false;
                            }
                            AudioSource<AudioChunk> pipeTeedSource =
                                teeAudioToFile(mxeEnrollSource, saveAudioPath, -1);

                            recognizer.startAdaptation(
                                    pipeTeedSource,
                                    sessionId,
                                    clearAdaptation,
                                    speechDetectionListener,
                                    energyListener,
                                    adaptationListener
                            );

                    }
                    break;
                default:
                    Logger.e(TAG, "mActionAfterRecordStarted is not ACTION_AFTER_RECORD_STARTED_MXE_ADAPTATION " + action);
                    break;
            }
        } else {
            Logger.e(TAG, "mSource is null");
        }
    }


    /**
     * When shouldClearAdaptation holds, onGrammarState is reported after the clear completes,
     * through the ABORTING branch of adaptationListener; otherwise it is reported at once.
     */
    private void abortAdaptationRecognizer() {
        if (recognizer != null) {
            recognizer.abortAdaptation();
            if (shouldClearAdaptation()) {
                state = STATE_ABORTING;
                recognizer.clearAdaptation(adaptationListener);
            } else {
                if (listener != null) {
                    listener.onGrammarState(true);
                }
            }
        }
    }

    private void stopRecognition(){
        if (recognizer !=  null) {
            recognizer.stopListening();
        }
    }
    private void cancelRecognition(){
        if (recognizer != null) {
            Logger.i(TAG, "Elvis cancel listening");
            recognizer.cancelRecognition();
        }
    }



    /**
     * Nulling the recognizer makes later callbacks that check it skip their recognizer calls.
     * Audio is then stopped as well.
     */
    final void releaseElvis() {

        if (recognizer != null) {
            Logger.i(TAG, "Elvis releaseElvis");
            if (recognizer != null) {
                recognizer.release(releaseListener);
                recognizer = null;
            }
        }
        endAudio();
    }

    /**
     * A null source is replaced by a new microphone source that is started with recorderListener.
     * A RecorderSource is started too, and any other source is stored without being started.
     */
    final void preStartAudio(AudioSource<AudioChunk> source, AudioType audioType,
                          ElvisApi.EnrollmentListener enrollmentListener) {
        Logger.i(TAG, "Elvis preStartAudio");
        audioSource = source;
        this.audioType = audioType;
        listener = enrollmentListener;
        if (audioSource == null) {
            Logger.i(TAG, "Elvis MicrophoneRecorderSource start recording");
            audioSource = new MicrophoneRecorderSource(this.audioType);
            ((MicrophoneRecorderSource)audioSource).startRecording(recorderListener);
        } else if (audioSource instanceof RecorderSource<?>) {
            ((RecorderSource<AudioChunk>) audioSource).startRecording(recorderListener);
        }
    }

    /**
     * Builds the MxE config from language, the fixed "vs4uc" value and the audio type's frequency,
     * so audioType must be non-null. Readiness is reported later through onEnrollmentReady.
     */
    final  void initElvis(Language language, AudioType audioType, ElvisApi.EnrollmentListener enrollmentListener, FileManager fileManager) {
        Logger.i(TAG, "Elvis initElvis");
        this.audioType = audioType;
        listener = enrollmentListener;
        this.fileManager = fileManager;
        config = new ElvisConfig(language, "vs4uc",
                this.audioType.frequency);
        initRecognizer(MODE_MXE);
    }

    /**
     * Stores the per-session values that the live pass and the noisy replays read later;
     * remoteModelPath is only logged here.
     */
    final  void startEnrollment(String session, boolean isLastSession, long sampleStart, long sampleEnd,
                       String remoteModelPath, String outputAudioPath) {
        Logger.i(TAG, "Elvis startEnrollment " + session + " is last session " + isLastSession + " " + remoteModelPath);
        sessionId = session;
        this.isLastSession = isLastSession;
        saveAudioPath = outputAudioPath;
        this.sampleStart = sampleStart;
        this.sampleEnd = sampleEnd;
        action = ACTION_MXE_ADAPTATION;
        startEnrollmentAdaptation();
    }

    /**
     * localModelPath becomes the file that onBlobCreate writes, and remoteModelPath goes to
     * createBlob as the model file. Unlike commitSpeakerIndependent, no grammar is reloaded first.
     */
    final  void commitEnrollment(List<String> wakeupPhrases, List<Integer> mxePenalties,
                     String localModelPath, String remoteModelPath, boolean remoteEnv) {
        Logger.i(TAG, "Elvis commitEnrollment with wakeupPhrases:" + wakeupPhrases +
                " mxePenalties:" + mxePenalties +
                " blobPath:" + localModelPath +
                " dspModel:" + remoteModelPath +
                " connected:" + remoteEnv);
        blobPath = localModelPath;
        createBlob(wakeupPhrases, mxePenalties, remoteModelPath, remoteEnv);
    }

    /**
     * Same steps as preStartAudio.
     */
    final void startAudio(AudioSource<AudioChunk> audioSource, AudioType audioType,
                    ElvisApi.EnrollmentListener enrollmentListener) {
        Logger.i(TAG, "Elvis startAudio");
        this.audioSource = audioSource;
        this.audioType = audioType;
        listener = enrollmentListener;
        if (this.audioSource == null) {
            Logger.i(TAG, "Elvis MicrophoneRecorderSource start recording");
            this.audioSource = new MicrophoneRecorderSource(this.audioType);
            ((MicrophoneRecorderSource)this.audioSource).startRecording(recorderListener);
        } else if (this.audioSource instanceof RecorderSource<?>) {
            ((RecorderSource<AudioChunk>) this.audioSource).startRecording(recorderListener);
        }
    }

    /**
     * Blob creation is deferred to GrammarRebuildListener.onComplete once the grammar has loaded.
     * When the recognizer is null nothing happens and no callback follows.
     */
    final  void commitSpeakerIndependent(List<String> wakeupPhrases, List<Integer> mxePenalties,
                             String localModelPath, String remoteModelPath, boolean remoteEnv) {
        Logger.i(TAG, "Elvis commitMultPhrase speaker independent" +
                " with wakeupPhrase:" + wakeupPhrases +
                " mxePenalties:" + mxePenalties +
                " blobPath:" + localModelPath +
                " dspModel:" + remoteModelPath +
                " connected:" + remoteEnv);
        blobPath = localModelPath;

        if(recognizer != null) {
            Grammar g = buildWakeupGrammar(wakeupPhrases);
            recognizer.loadGrammar(g, new GrammarRebuildListener(this, wakeupPhrases, remoteModelPath, mxePenalties, remoteEnv));
        }

    }

    /**
     * Returns isLastSession, except that the last speaker-independent session returns false until
     * noiseIndex is 4. Example: noiseIndex 3 gives 4 < 5, so false; noiseIndex 4 gives 5 < 5, so
     * true.
     */
    final boolean shouldClearAdaptation() {
        boolean ret = isLastSession;
        if (isLastSession && isSpeakerIndependent) {
            if (noiseIndex + 1 < NOISE_ADAPTATION_COUNT) {
                ret = false;
            }
        }
        return ret;
    }

    final void abortEnrollment() {
        Logger.i(TAG, "Elvis abortEnrollment");
        abortAdaptationRecognizer();
    }

    /**
     * Nulling audioSource means a new enrollment needs startAudio again; otherwise
     * startEnrollmentAdaptation logs that the source is null.
     */
    final void endAudio() {
        if (audioSource != null) {
            Logger.i(TAG, "Elvis endAudio");
            if (audioSource instanceof RecorderSource<?>) {
                ((RecorderSource<AudioChunk>) audioSource).stopRecording();
            }
            audioSource = null;
        }
    }

    /**
     * Cancels recognition first, then stops and drops the audio source.
     */
    final void cancelEnrollment() {
        cancelRecognition();
        endAudio();
    }
}
