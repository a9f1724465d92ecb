/*
 * Wraps a VoconRecognizer and tracks which mode it is in, builds the audio pipe chain for each
 * session and forwards recognizer, recorder and audio events to a VoconCallbacks.VoconListener.
 * init creates the recognizer and starts its asynchronous initialization. prepareAudio or
 * startAudio then sets the shared audioSource. The context, rule, slot and user-word setters fill
 * phrasespotterContext, contextMap and dynamicSlots, which updateGrammar and the recognition
 * starts read. Each start method stores its settings in fields, sets mode and calls
 * startRecognitionMode. The result, error and recorder listeners stop listening, end the audio and
 * in several cases clear the contexts, so contexts must be set again before the next session.
 */
package com.ixnotec.vocon.vocon;

import android.content.Context;
import android.text.TextUtils;

import com.ixnotec.common.ConfigReader;
import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.AudioEnergyCalculatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingDuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.DropChunksPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.NoiseSuppressionPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SingleSinkPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.FilePlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.Languages;
import com.ixnotec.dragon.toolkit.vocon.DynamicSlot;
import com.ixnotec.dragon.toolkit.vocon.Grammar;
import com.ixnotec.dragon.toolkit.vocon.ParamSpecs;
import com.ixnotec.dragon.toolkit.vocon.RecognitionParam;
import com.ixnotec.dragon.toolkit.vocon.VoconConfig;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.VoconUserWord;
import com.ixnotec.dragon.toolkit.vocon.VoconWarning;
import com.ixnotec.vocon.content.ListContentManager;
import com.ixnotec.vocon.content.WordListHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Starts idle with no recognizer, callbacks or file managers. init must run before the listeners
 * fire or the context methods are used, because those read callbacks and contextMap without
 * creating them.
 */
final class VoconApiImpl {
    private static final String LOG_TAG = "VoconApiImpl";
    /**
     * Gives a timestamp of 18 characters: 8 for the date, a dash, then 9 for the time down to
     * milliseconds. Two recordings in the same second therefore still get different file names.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyyMMdd-HHmmssSSS";
    /**
     * Prefixes that teeAudioToFile puts before the timestamp, one per non-idle mode. The full path
     * also lands in the matching *AudioPath field.
     */
    private static final String TRIM_FILE_PREFIX = "VOCON_TRIM_";
    private static final String WUW_FILE_PREFIX = "VOCON_WUW_";
    private static final String USW_FILE_PREFIX = "VOCON_USW_";
    private static final String RECOG_FILE_PREFIX = "VOCON_RECOG_";
    private static final String PCM_EXTENSION = ".pcm";
    /**
     * Sent as the SENSITIVITY parameter in trim and recognition modes. The wakeup branch does not
     * set it.
     */
    private static final int DEFAULT_SENSITIVITY = 30;
    /**
     * The mode decides which branch startRecognitionMode and resumeRecognitionMode take, and which
     * path field teeAudioToFile fills. stopListening, stopRecognition and cancelListening set it
     * back to idle.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_WAKEUP = 1;
    private static final int MODE_TRIM = 2;
    private static final int MODE_USW_TRAINING = 3;
    private static final int MODE_RECOGNITION = 4;
    private static final String CHINESE_WORD_PATTERN = "[\u4e00-\u9fa5A-Za-z\\s]+";
    private static final String ENGLISH_WORD_PATTERN = "[A-Za-z\\s]+";
    private static final String JAPANESE_WORD_PATTERN = "[\u30A0-\u30FF\u3040-\u309F\u4E00-\u9FA5A-Za-z\\s]+";
    /**
     * cleanVoconData applies this to the recognizer file manager. It matches names that start with
     * "default" and have at least one more character after it.
     */
    private static final Pattern DEFAULT_RULE_PATTERN = Pattern.compile("^default.+");
    /**
     * Matches the ".lst" suffix that setSlotData gives the file name of each ListContentManager.
     * cleanVoconData uses it to delete those word-list files.
     */
    private static final Pattern WORDLIST_FILE_PATTERN = Pattern.compile(".+\\.lst$");
    /**
     * A null or empty value turns off audio logging. In that case every start reads the raw audio
     * source directly.
     */
    private String logDirectory = null;
    /**
     * Each path stays "" until a logged session in its mode creates a file. A new start in that
     * mode clears it to "" before the tee sets the new name.
     */
    private String trimAudioPath = "";
    private String uswAudioPath = "";
    private String wakeupAudioPath = "";
    private String recognitionAudioPath = "";
    /**
     * Passed to DropChunksPipe. A value of zero or less means no drop pipe is inserted.
     */
    private int dropChunkCount = 0;
    private VoconRecognizer recognizer;
    private VoconCallbacks.VoconListener callbacks;
    /**
     * The single context shared by every id that contains a phrasespotter substring. Context lists
     * always put it first.
     */
    private VoconContext phrasespotterContext;
    /**
     * Holds every other context, keyed by id. unsetContexts replaces it with a new empty map.
     */
    private Map<String, VoconContext> contextMap;
    /**
     * setSlotData appends to this list and updateGrammar hands it to Grammar.createGrammar.
     * unsetContexts swaps in a new empty list.
     */
    private List<DynamicSlot> dynamicSlots;
    private Context appContext;
    private Language language;
    /**
     * init sets both file managers to the same instance.
     */
    private FileManager recognizerFileManager;
    private FileManager contentFileManager;
    private AudioSource<AudioChunk> audioSource = null;
    private AudioType audioType;
    /**
     * Created lazily and reconnected on each start. It lives until releaseNoiseSuppression nulls
     * it, which stopListening, release and cancelRecognitionAndRelease trigger when suppression is
     * enabled.
     */
    private NoiseSuppressionPipe noiseSuppressionPipe;
    private int mode = MODE_IDLE;
    private boolean noiseSuppressionEnabled = false;
    /**
     * Only the recognition branch reads this flag. False sends START_ENABLE 0 and also adds
     * TSILENCE 0.
     */
    private boolean startEnabled = true;
    /**
     * startWakeUpMode stores these wakeup settings for the wakeup branch of startRecognitionMode
     * to read.
     */
    private int wakeupNBest;
    /**
     * Set by startTrainingUsw and loadUsw. commitUsw and abortUsw act on it, and they report
     * failure when it is null.
     */
    private String uswId;
    private List<String> wakeupWords;

    VoconApiImpl() {

    }

    /**
     * Attached whenever prepareAudio or startAudio starts a RecorderSource. On stop or error it
     * calls stopListening before notifying the client, so the recognizer is already stopped and
     * mode is idle when the callback runs.
     */
    private RecorderSource.Listener<AudioChunk> recorderListener = new RecorderSource.Listener<AudioChunk>() {
        @Override
        public void onStarted(RecorderSource<AudioChunk> source) {
            Logger.i(LOG_TAG, "Vocon Recorder started.");
            callbacks.onStartAudio();
        }

        @Override
        public void onStopped(RecorderSource<AudioChunk> source) {
            Logger.i(LOG_TAG, "Vocon Recorder stopped.");
            stopListening();
            callbacks.onStopAudio();
        }

        @Override
        public void onError(RecorderSource<AudioChunk> source) {
            Logger.i(LOG_TAG, "Vocon Recorder error.");
            stopListening();
            callbacks.onConflictAudio();
        }
    };

    /**
     * Receives the result of the asynchronous initialize started in init.
     */
    private VoconRecognizer.InitializeListener initializeListener = new VoconRecognizer.InitializeListener() {

        @Override
        public void onLoaded(VoconRecognizer v, boolean isSuccess) {
            // A failure is reported in every case. A success is reported only while recognizer is
            // non-null. release nulls the field first, so a load that finishes after release stays
            // silent.
            if (!isSuccess) {
                Logger.i(LOG_TAG, "Vocon init fail");
                callbacks.onInit(false);
            } else {
                Logger.i(LOG_TAG, "Vocon init success");
                if (recognizer != null) {
                    callbacks.onInit(true);
                }
            }
        }
    };

    /**
     * Runs when the release started by release() completes. It frees the noise pipe if suppression
     * is on and drops all contexts before telling the client.
     */
    private VoconRecognizer.ReleaseListener releaseListener = new VoconRecognizer.ReleaseListener() {

        @Override
        public void onReleased(VoconRecognizer v) {
            Logger.i(LOG_TAG, "Vocon onReleased");

            if (noiseSuppressionEnabled) {
                releaseNoiseSuppression();
            }
            unsetContexts();
            callbacks.onRelease();
        }

    };

    /**
     * updateGrammar and loadGrammar both use this listener. Either outcome clears the contexts, so
     * the next grammar or recognition needs its contexts set again.
     */
    private VoconRecognizer.RebuildListener rebuildListener = new VoconRecognizer.RebuildListener() {
        @Override
        public void onComplete(Grammar grammar, List<SkippedWord> skippedWords) {
            Logger.i(LOG_TAG, "Vocon build grammar onComplete");

            unsetContexts();
            // A success is reported only while a recognizer is still held. An error is reported
            // even after release.
            if (recognizer != null) {
                callbacks.onGrammarUpdated(true);
            }
        }

        @Override
        public void onError(VoconError error) {
            Logger.i(LOG_TAG, "Vocon build grammar onError " + error.getReason());

            unsetContexts();
            callbacks.onGrammarUpdated(false);
        }
    };

    /**
     * Used only for wakeup sessions. Both result and error stop listening and release the audio
     * source. Neither clears contexts, unlike the recognition listener from createResultListener.
     */
    private VoconRecognizer.ResultListener resultListener = new VoconRecognizer.ResultListener() {
        @Override
        public void onResult(VoconResult result) {
            Logger.i(LOG_TAG, "Wakeup onResult " + result.getRawResult().toString());

            stopListening();
            endAudio();
        }

        @Override
        public void onError(VoconError error) {
            Logger.i(LOG_TAG, "Wakeup onError " + error.getReason());

            stopListening();
            endAudio();
        }
    };

    /**
     * Forwards signal level updates and warnings to the callbacks.
     */
    private VoconRecognizer.SignalListener signalListener = new VoconRecognizer.SignalListener() {
        // The trim and recognition sessions pass this listener to startRecognition.
        @Override
        public void onUpdate(float volume) {
            Logger.i(LOG_TAG, "onUpdate : " + volume);
            callbacks.onSnrUpdate(volume);
        }

        @Override
        public void onWarning(VoconWarning warning) {
            Logger.i(LOG_TAG, "onWarning : " + warning.getReason());
            // Only callbacks that also implement UswListener get warnings. Other listeners see
            // nothing beyond the log line.
            if (callbacks instanceof VoconCallbacks.UswListener) {
                ((VoconCallbacks.UswListener) callbacks).onWarning(warning);
            }
        }
    };

    /**
     * Ends a training session started in USW_TRAINING mode. Listening and audio are stopped before
     * the outcome is passed on, and only a UswListener callback hears it.
     */
    private VoconRecognizer.UswTrainingListener uswTrainingListener = new VoconRecognizer.UswTrainingListener() {
        @Override
        public void onUswTrainingFinished(boolean success) {
            Logger.d(LOG_TAG, "Vocon user word training finished " + (success ? "success" : "fails"));
            stopListening();
            endAudio();
            if (callbacks instanceof VoconCallbacks.UswListener) {
                ((VoconCallbacks.UswListener) callbacks).onTrainingFinished(success);
            }
        }
    };

    /**
     * Also called directly with false by commitUsw when no uswId is stored.
     */
    private VoconRecognizer.CommitTrainedUswListener commitUswListener = new VoconRecognizer.CommitTrainedUswListener() {
        @Override
        public void onTrainedUswCommitted(boolean success) {
            Logger.d(LOG_TAG, "Vocon onTrainedUswCommitted " + (success ? "success" : "fails"));
            if (callbacks instanceof VoconCallbacks.UswListener) {
                ((VoconCallbacks.UswListener) callbacks).onCommitFinished(success);
            }
        }
    };

    /**
     * Also called directly with false by abortUsw when no uswId is stored.
     */
    private VoconRecognizer.AbortTrainedUswListener abortUswListener = new VoconRecognizer.AbortTrainedUswListener() {
        @Override
        public void onTrainedUswAborted(boolean success) {
            Logger.d(LOG_TAG, "Vocon onTrainedUswAborted " + (success ? "success" : "fails"));
            if (callbacks instanceof VoconCallbacks.UswListener) {
                ((VoconCallbacks.UswListener) callbacks).onAbortFinished(success);
            }
        }
    };

    private VoconRecognizer.LoadUswListener loadUswListener = new VoconRecognizer.LoadUswListener() {
        @Override
        public void onLoadUswFinished(boolean success) {
            Logger.d(LOG_TAG, "Vocon onLoadUswFinished " + (success ? "success" : "fails"));
            // This is the one listener here that checks callbacks for null. loadUsw can therefore
            // run before callbacks are set without failing in this callback.
            if (callbacks != null) {
                callbacks.onLoadUswFinished(success);
            }
        }
    };

    /**
     * Passed to trim and recognition sessions. End of speech reports to the client and then stops
     * the audio source. Stopping the recognizer and clearing contexts is left to the result
     * listener.
     */
    private SpeechDetectionListener speechDetectionListener = new SpeechDetectionListener() {

        @Override
        public void onEndOfSpeech() {
            Logger.i(LOG_TAG, "Vocon stop of speech");
            callbacks.onEndOfSpeech();
            endAudio();
        }

        @Override
        public void onStartOfSpeech() {
            Logger.i(LOG_TAG, "Vocon start of speech");
            callbacks.onStartOfSpeech();
        }
    };

    /**
     * Fed by the AudioEnergyCalculatorPipe that every session inserts. Levels are forwarded
     * unchanged with the speech flag.
     */
    private AudioEnergyListener energyListener = new AudioEnergyListener() {
        @Override
        public void onEnergyLevelAvailable(float energyLevel, boolean isSpeech) {
            callbacks.onEnergyLevel(energyLevel, isSpeech);
        }
    };

    /**
     * Returns the given source unchanged when logging is off or the directory cannot be created.
     * Otherwise it returns a duplicating pipe: one branch feeds a FilePlayerSink that writes the
     * file, and the caller reads the tee. For example, logDirectory "logs" in wakeup mode gives
     * "logs" + separator + "VOCON_WUW_" + 18-character stamp + ".pcm".
     */
    private AudioSource<AudioChunk> teeAudioToFile(final AudioSource<AudioChunk> audioSource,
                                                   final String prefix) {
        if (null != logDirectory && logDirectory.length() > 0) {
            AudioSource<AudioChunk> audio = null;
            final File dir = new File(logDirectory);
            // A failed mkdirs is not an error in itself. The exists check below then falls back to
            // the untouched source.
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Logger.d(LOG_TAG, "make file success");
                }
            }

            if (dir.exists()) {
                BufferingDuplicatorPipe<AudioChunk> tee = new BufferingDuplicatorPipe<>(2);
                tee.connectAudioSource(audioSource);

                final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault());
                final String timestamp = format.format(new Date());
                String audioFile = logDirectory + File.separator + prefix + timestamp + PCM_EXTENSION;
                // Mode must already be set here, which every caller does before building the
                // chain. In idle mode no path field is updated.
                if (mode == MODE_TRIM) {
                    trimAudioPath = audioFile;
                } else if (mode == MODE_USW_TRAINING) {
                    uswAudioPath = audioFile;
                } else if (mode == MODE_WAKEUP) {
                    wakeupAudioPath = audioFile;
                } else if (mode == MODE_RECOGNITION) {
                    recognitionAudioPath = audioFile;
                }
                Logger.d(LOG_TAG, "Vocon log audio to file " + audioFile);
                // The sink uses the source's own audio type, so the file holds the unconverted
                // stream. It starts playing at once so no chunk is missed before the recognizer
                // starts.
                FilePlayerSink logAudioPlayer = new FilePlayerSink(audioSource.getAudioType(), audioFile,
                        true);
                logAudioPlayer.connectAudioSource(tee);
                logAudioPlayer.startPlaying();
                audio = tee;
                return audio;
            }
        }
        return audioSource;
    }

    /**
     * totalResults is the number of contexts in the session. The session is torn down once that
     * many results have arrived. With 3 contexts, results 1 and 2 are only forwarded, while result
     * 3 also stops listening, ends audio and clears contexts. With 0 contexts, the first result
     * already meets the limit.
     */
    private VoconRecognizer.ResultListener createResultListener(final int totalResults) {
        return new VoconRecognizer.ResultListener() {
            private int resultCount = 0;

            @Override
            public void onResult(VoconResult voconResult) {
                Logger.i(LOG_TAG, "Vocon Recognition onResult " + voconResult.getRawResult().toString());

                resultCount++;
                if (resultCount >= totalResults) {
                    stopListening();
                    endAudio();
                    unsetContexts();
                }
                // Forwarded after any teardown, so the client sees an idle instance on the final
                // result.
                callbacks.onRecogComplete(voconResult);
            }

            // Any error ends the session at once, whatever the result count.
            @Override
            public void onError(VoconError error) {
                Logger.e(LOG_TAG, "Vocon Recognition onError " + error.getReason());

                stopListening();
                endAudio();
                unsetContexts();
                callbacks.onError(error);
            }
        };
    }

    /**
     * Does nothing when the manager or its findFiles result is null.
     */
    private static void deleteMatchingFiles(FileManager fileManager, Pattern filter) {
        if (null == fileManager) {
            return;
        }
        String[] fileList = fileManager.findFiles(filter);
        if (null != fileList) {
            for (String file : fileList) {
                fileManager.delete(file);
            }
        }
    }

    /**
     * Stores the wakeup settings in fields before delegating, because startRecognitionMode reads
     * them from there.
     */
    private void startWakeUpMode(final List<String> phrases, final int nbest,
                                 final boolean isNoiseSuppressionEnabled, final int dropFirstChunks, final String loggingDirectory) {
        Logger.i(LOG_TAG, "Vocon startWakeUpMode");
        wakeupWords = phrases;
        wakeupNBest = nbest;
        noiseSuppressionEnabled = isNoiseSuppressionEnabled;
        dropChunkCount = dropFirstChunks;
        logDirectory = loggingDirectory;
        mode = MODE_WAKEUP;
        startRecognitionMode();
    }

    /**
     * Replaces every '#' before adding the suffix, for example "a#b" gives "a_b_wordlist".
     * setSlotData builds the same name inline.
     */
    private static String buildWordListName(String fileName) {
        return fileName.replaceAll("#", "_") + "_wordlist";
    }

    /**
     * Builds the chain in this order: source, optional file tee, optional chunk drop, energy
     * calculation, then optional noise suppression. The logged file therefore includes the dropped
     * chunks, and energy is measured on unsuppressed audio. prepareAudio or startAudio must have
     * set audioSource first.
     */
    private void startRecognitionMode() {
        AudioSource<AudioChunk> source = audioSource;
        if (null != logDirectory && logDirectory.length() > 0) {
            if (mode == MODE_WAKEUP) {
                wakeupAudioPath = "";
                source = teeAudioToFile(audioSource, WUW_FILE_PREFIX);
            } else if (mode == MODE_USW_TRAINING) {
                uswAudioPath = "";
                source = teeAudioToFile(audioSource, USW_FILE_PREFIX);
            } else if (mode == MODE_RECOGNITION) {
                recognitionAudioPath = "";
                source = teeAudioToFile(audioSource, RECOG_FILE_PREFIX);
            } else if (mode == MODE_TRIM) {
                trimAudioPath = "";
                source = teeAudioToFile(audioSource, TRIM_FILE_PREFIX);
            }
        }

        // Drops the first dropChunkCount chunks before detection and recognition see any audio.
        if (dropChunkCount > 0) {
            DropChunksPipe<AudioChunk> dropPipe = new DropChunksPipe<>(dropChunkCount);
            dropPipe.connectAudioSource(source);
            source = dropPipe;
        }

        SingleSinkPipe<AudioChunk> voiceDetector = new AudioEnergyCalculatorPipe(energyListener);
        voiceDetector.connectAudioSource(source);
        source = voiceDetector;

        // Reuses one pipe instance across sessions, and only reconnects its input to the new
        // chain.
        if (noiseSuppressionEnabled) {
            if (noiseSuppressionPipe == null) {
                noiseSuppressionPipe = new NoiseSuppressionPipe(appContext);
            }

            noiseSuppressionPipe.connectAudioSource(source);
            source = noiseSuppressionPipe;
        }

        if (mode == MODE_WAKEUP) {
            if (recognizer != null) {
                // Cancels any session still running before the wakeup session starts on the new
                // chain.
                recognizer.cancelRecognition();

                // The fixed wakeup parameters are sent as written. No sensitivity is set and the
                // ABSOLUTE_THRESHOLD is included.
                Map<VoconParam, Integer> params = new HashMap<>();
                params.put(ParamSpecs.Fx.START_ENABLE, 1);
                params.put(ParamSpecs.Fx.MINSPEECH, 150);
                params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
                params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 2000);
                params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                params.put(ParamSpecs.Fx.FARTALK, 1);
                params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
                params.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, -4000);

                recognizer.startWakeupMode(source, params, wakeupWords, wakeupNBest, 0, resultListener);
            }
        } else if (mode == MODE_USW_TRAINING) {
            if (recognizer != null) {
                Map<VoconParam, Integer> params = new HashMap<>();
                // Training sends an empty parameter map. The two nulls are passed as given.
                recognizer.startTrainingUsw(source, params, uswId, null, null, uswTrainingListener);
            }
        } else if (mode == MODE_TRIM) {
            if (recognizer != null) {
                Map<VoconParam, Integer> params = new HashMap<>();
                params.put(ParamSpecs.Fx.START_ENABLE, 1);
                params.put(ParamSpecs.Fx.MINSPEECH, 150);
                params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 5000);
                params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 5000);
                params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                params.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SENSITIVITY);
                params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                params.put(ParamSpecs.Fx.FARTALK, 0);
                params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
                params.put(ParamSpecs.Fx.ENABLEFETCHPCMAUDIO, 0);
                params.put(ParamSpecs.Fx.TSILENCE, 100);

                RecognitionParam.Builder builder = new RecognitionParam.Builder(params);
                builder.setResetChannel();
                RecognitionParam paramBlock = builder.build();

                // Trim uses only the phrasespotter context, so the result listener's limit is 0 or
                // 1.
                List<VoconContext> vocContexts = new ArrayList<>();
                if (null != phrasespotterContext) {
                    vocContexts.add(phrasespotterContext);
                }

                recognizer.startRecognition(source, vocContexts, paramBlock,
                        speechDetectionListener, signalListener, createResultListener(vocContexts.size()));
            }
        } else if (mode == MODE_RECOGNITION) {
            if (recognizer != null) {
                Map<VoconParam, Integer> params = new HashMap<>();
                params.put(ParamSpecs.Fx.START_ENABLE, startEnabled ? 1 : 0);
                params.put(ParamSpecs.Fx.MINSPEECH, 150);
                params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 10000);
                params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 10000);
                params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                params.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SENSITIVITY);
                params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                params.put(ParamSpecs.Fx.FARTALK, 0);
                params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
                params.put(ParamSpecs.Fx.ENABLEFETCHPCMAUDIO, 0);

                // TSILENCE is sent only when start is disabled. Otherwise the key is absent from
                // the map.
                if (!startEnabled) {
                    params.put(ParamSpecs.Fx.TSILENCE, 0);
                }

                // The phrasespotter context comes first, followed by the map's contexts in HashMap
                // order, which has no fixed order.
                List<VoconContext> vocContexts = new ArrayList<>();
                if (null != phrasespotterContext) {
                    vocContexts.add(phrasespotterContext);
                }
                if (null != contextMap && contextMap.size() > 0) {
                    vocContexts.addAll(new ArrayList<>(contextMap.values()));
                }

                RecognitionParam.Builder builder = new RecognitionParam.Builder(params);
                builder.setResetChannel();
                RecognitionParam paramBlock = builder.build();
                // Each context in the list adds one to the number of results needed before the
                // session ends.
                recognizer.startRecognition(source, vocContexts, paramBlock,
                        speechDetectionListener, signalListener, createResultListener(vocContexts.size()));
            }
        }
    }

    /**
     * Unlike stopRecognition, this also frees the noise pipe when suppression is on, so the next
     * session builds a new one. The audio source is left running, so callers pair it with
     * endAudio.
     */
    private void stopListening() {
        Logger.d(LOG_TAG, "Vocon stop Listening");
        if (recognizer != null) {
            recognizer.stopListening();
        }
        mode = MODE_IDLE;
        if (noiseSuppressionEnabled) {
            releaseNoiseSuppression();
        }
    }

    /**
     * Rebuilds the same chain and branch as startRecognitionMode from the current mode and stored
     * fields. In idle mode it connects the pipes but starts no session.
     */
    private void resumeRecognitionMode() {

        AudioSource<AudioChunk> source = audioSource;
        if (null != logDirectory && logDirectory.length() > 0) {
            if (mode == MODE_WAKEUP) {
                wakeupAudioPath = "";
                source = teeAudioToFile(audioSource, WUW_FILE_PREFIX);
            } else if (mode == MODE_USW_TRAINING) {
                uswAudioPath = "";
                source = teeAudioToFile(audioSource, USW_FILE_PREFIX);
            } else if (mode == MODE_RECOGNITION) {
                recognitionAudioPath = "";
                source = teeAudioToFile(audioSource, RECOG_FILE_PREFIX);
            } else if (mode == MODE_TRIM) {
                trimAudioPath = "";
                source = teeAudioToFile(audioSource, TRIM_FILE_PREFIX);
            }
        }

        if (dropChunkCount > 0) {
            DropChunksPipe<AudioChunk> dropPipe = new DropChunksPipe<>(dropChunkCount);
            dropPipe.connectAudioSource(source);
            source = dropPipe;
        }

        SingleSinkPipe<AudioChunk> voiceDetector = new AudioEnergyCalculatorPipe(energyListener);
        voiceDetector.connectAudioSource(source);
        source = voiceDetector;

        if (noiseSuppressionEnabled) {
            if (noiseSuppressionPipe == null) {
                noiseSuppressionPipe = new NoiseSuppressionPipe(appContext);
            }

            noiseSuppressionPipe.connectAudioSource(source);
            source = noiseSuppressionPipe;
        }

        if (mode == MODE_WAKEUP) {
            if (recognizer != null) {
                recognizer.cancelRecognition();

                Map<VoconParam, Integer> params = new HashMap<>();
                params.put(ParamSpecs.Fx.START_ENABLE, 1);
                params.put(ParamSpecs.Fx.MINSPEECH, 150);
                params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
                params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 2000);
                params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                params.put(ParamSpecs.Fx.FARTALK, 1);
                params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
                params.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, -4000);

                recognizer.startWakeupMode(source, params, wakeupWords, wakeupNBest, 0, resultListener);
            }
        } else if (mode == MODE_USW_TRAINING) {
            if (recognizer != null) {
                Map<VoconParam, Integer> params = new HashMap<>();
                recognizer.startTrainingUsw(source, params, uswId, null, null, uswTrainingListener);
            }
        } else if (mode == MODE_TRIM) {
            if (recognizer != null) {
                Map<VoconParam, Integer> params = new HashMap<>();
                params.put(ParamSpecs.Fx.START_ENABLE, 1);
                params.put(ParamSpecs.Fx.MINSPEECH, 150);
                params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 5000);
                params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 5000);
                params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                params.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SENSITIVITY);
                params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                params.put(ParamSpecs.Fx.FARTALK, 0);
                params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
                params.put(ParamSpecs.Fx.ENABLEFETCHPCMAUDIO, 0);
                params.put(ParamSpecs.Fx.TSILENCE, 100);

                RecognitionParam.Builder builder = new RecognitionParam.Builder(params);
                builder.setResetChannel();
                RecognitionParam paramBlock = builder.build();

                List<VoconContext> vocContexts = new ArrayList<>();
                if (null != phrasespotterContext) {
                    vocContexts.add(phrasespotterContext);
                }

                recognizer.startRecognition(source, vocContexts, paramBlock,
                        speechDetectionListener, signalListener, createResultListener(vocContexts.size()));
            }
        } else if (mode == MODE_RECOGNITION) {
            if (recognizer != null) {
                Map<VoconParam, Integer> params = new HashMap<>();
                params.put(ParamSpecs.Fx.START_ENABLE, startEnabled ? 1 : 0);
                params.put(ParamSpecs.Fx.MINSPEECH, 150);
                params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 10000);
                params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 10000);
                params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                params.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SENSITIVITY);
                params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                params.put(ParamSpecs.Fx.FARTALK, 0);
                params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
                params.put(ParamSpecs.Fx.ENABLEFETCHPCMAUDIO, 0);

                if (!startEnabled) {
                    params.put(ParamSpecs.Fx.TSILENCE, 0);
                }

                List<VoconContext> vocContexts = new ArrayList<>();
                if (null != phrasespotterContext) {
                    vocContexts.add(phrasespotterContext);
                }
                if (null != contextMap && contextMap.size() > 0) {
                    vocContexts.addAll(new ArrayList<>(contextMap.values()));
                }

                RecognitionParam.Builder builder = new RecognitionParam.Builder(params);
                builder.setResetChannel();
                RecognitionParam paramBlock = builder.build();

                recognizer.startRecognition(source, vocContexts, paramBlock,
                        speechDetectionListener, signalListener, createResultListener(vocContexts.size()));
            }
        }
    }

    /**
     * Stops the recognizer and goes idle. The noise pipe and the audio source are both kept.
     */
    private void stopRecognition() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        mode = MODE_IDLE;
    }

    /**
     * Cancels instead of stopping, then goes idle. Noise pipe and audio source are untouched.
     */
    private void cancelListening() {
        if (recognizer != null) {
            Logger.i(LOG_TAG, "Vocon cancel listening");
            recognizer.cancelRecognition();
        }
        mode = MODE_IDLE;
    }

    /**
     * Creates the pipe with the same lazy check that the start paths use.
     */
    private void ensureNoiseSuppression() {
        if (noiseSuppressionPipe == null) {
            noiseSuppressionPipe = new NoiseSuppressionPipe(appContext);
        }
    }

    /**
     * Nulling the field after release lets the next start create a fresh pipe.
     */
    private void releaseNoiseSuppression() {
        if (noiseSuppressionPipe != null) {
            noiseSuppressionPipe.release();
            noiseSuppressionPipe = null;
        }
    }

    /**
     * Clears the field before the asynchronous release, so the success paths of the initialize and
     * rebuild listeners see null. The audio is stopped right away, while the contexts are cleared
     * only when releaseListener fires.
     */
    final void release() {
        if (this.recognizer != null) {
            Logger.i(LOG_TAG, "Vocon releaseVocon");
            VoconRecognizer r = this.recognizer;
            this.recognizer = null;
            r.release(releaseListener);
        }
        endAudio();
    }

    /**
     * One file manager serves both recognizer data and content files. Verbose logging follows the
     * ENABLE_LOGGING_FOR_VOCON config flag. Contexts and slots start empty. Initialization is
     * asynchronous, and its outcome reaches callbacks through initializeListener; "default" is
     * passed as given.
     */
    final void init(Context context, Language language, VoconCallbacks.VoconListener callbacks, FileManager vocon_fileManager) {
        Logger.i(LOG_TAG, "Vocon initVocon");

        this.appContext = context;
        this.language = language;
        this.callbacks = callbacks;
        this.recognizerFileManager = vocon_fileManager;
        this.contentFileManager = vocon_fileManager;
        this.recognizer = VoconRecognizer.createVoconRecognizer(recognizerFileManager);
        boolean DEBUG = ConfigReader.getBoolean("ENABLE_LOGGING_FOR_VOCON");
        this.recognizer.enableVerboseAndroidLogging(DEBUG);
        this.phrasespotterContext = null;
        this.contextMap = new HashMap<>();
        this.dynamicSlots = new ArrayList<>();

        this.recognizer.initialize(new VoconConfig(language), "default",
                this.initializeListener);
    }

    /**
     * A null source makes a new microphone recorder of the given type and starts it. A
     * RecorderSource passed in is started with recorderListener. Any other source is stored and
     * used without starting.
     */
    final void prepareAudio(AudioSource<AudioChunk> audioSource, AudioType audioType) {
        Logger.i(LOG_TAG, "Vocon preStartAudio");

        this.audioSource = audioSource;
        this.audioType = audioType;
        if (this.audioSource == null) {
            Logger.i(LOG_TAG, "Vocon MicrophoneRecorderSource start recording");

            this.audioSource = new MicrophoneRecorderSource(this.audioType);
            ((MicrophoneRecorderSource) this.audioSource).startRecording(this.recorderListener);
        } else if (this.audioSource instanceof RecorderSource<?>) {
            ((RecorderSource<AudioChunk>) this.audioSource).startRecording(this.recorderListener);
        }
    }

    /**
     * Swaps callbacks before preparing so recorder events already reach the new listener. The swap
     * also holds for every later event.
     */
    final void prepareAudioWithListener(AudioSource<AudioChunk> source, AudioType type, VoconCallbacks.VoconListener callback) {
        this.callbacks = callback;
        prepareAudio(source, type);
    }

    /**
     * Does the work only when setSlotId reports the slot id as added to the context. For slotId
     * "a#b" the list file is "a_b_wordlist_phrasespotter.lst" in the content file manager. The
     * slot joins dynamicSlots and takes effect at the next updateGrammar. words must be non-null
     * because the log reads its size.
     */
    final void setSlotData(String contextId, String slotId, String slotDomain, List<WordAction> words) {

        if (this.setSlotId(contextId, slotId)) {
            Logger.i(LOG_TAG, "Vocon setSlotData on " + contextId + " slotId:" + slotId + " domain:" + slotDomain
                    + " " + words.size());
            String wordlistName = slotId.replaceAll("#", "_") + "_wordlist";
            String uniqueListIdentifier = wordlistName + "_phrasespotter";
            // The false flag and the null argument are passed to ListContentManager as given.
            ListContentManager contentManager = new ListContentManager(uniqueListIdentifier
                    + ".lst", this.contentFileManager, false, this.appContext,
                    words, null);
            WordList wordlist = WordListHelper.createWordList(uniqueListIdentifier, slotId, contentManager,
                    this.contentFileManager);
            Logger.d(LOG_TAG, "Vocon ContentManager " + slotId + " " + wordlist.getModifiedIterator().getCount()
                    + " " + wordlist.getFullIterator().getCount());
            // slotDomain and the 1 are passed to DynamicSlot as given.
            DynamicSlot slot = new DynamicSlot(slotId, slotDomain, 1);
            slot.attachWordList(wordlist);
            if (this.dynamicSlots != null) {
                this.dynamicSlots.add(slot);
            }
        }
    }

    /**
     * Appends only rules that are not already present, keeping their order. Because each added
     * rule joins the checked list, repeats inside the input are skipped too. For example, existing
     * [a] with input [b, a, b] gives [a, b].
     */
    final void addRules(String contextId, List<String> rules) {
        Logger.i(LOG_TAG, "Vocon addRules " + contextId + " " + rules.toString());
        VoconContext vocontext = getOrCreateContext(contextId);
        List<String> existingRules = vocontext.getRules();
        for (String rule : rules) {
            if (!existingRules.contains(rule)) {
                existingRules.add(rule);
            }
        }
        vocontext.setRules(existingRules);
    }

    /**
     * Creates the context if needed, then hands it the given map.
     */
    final void setContextParams(String contextId, Map<VoconParam, Integer> contextParams) {
        Logger.i(LOG_TAG, "Vocon setCtxParams " + contextId + " " + contextParams.toString());
        VoconContext vocontext = getOrCreateContext(contextId);
        vocontext.setParams(contextParams);
    }

    /**
     * Stores uswName for commitUsw and abortUsw. startEnabled is stored, but the training branch
     * does not read it.
     */
    final void startTrainingUsw(String uswName, boolean isNoiseSuppressionEnabled,
                                final boolean mStartEnabled, final int dropFirstChunks, final String loggingDirectory) {
        Logger.i(LOG_TAG, "Vocon startTrainingUsw");
        uswId = uswName;
        noiseSuppressionEnabled = isNoiseSuppressionEnabled;
        startEnabled = mStartEnabled;
        dropChunkCount = dropFirstChunks;
        logDirectory = loggingDirectory;
        mode = MODE_USW_TRAINING;
        startRecognitionMode();
    }

    /**
     * startEnabled is stored, but the trim branch always sends START_ENABLE 1.
     */
    final void startTrim(final boolean isNoiseSuppressionEnabled, final boolean mStartEnabled,
                         final int dropFirstChunks, final String loggingDirectory) {
        Logger.i(LOG_TAG, "Vocon start Trim");
        noiseSuppressionEnabled = isNoiseSuppressionEnabled;
        startEnabled = mStartEnabled;
        dropChunkCount = dropFirstChunks;
        logDirectory = loggingDirectory;
        mode = MODE_TRIM;
        startRecognitionMode();
    }

    /**
     * Creates the context on demand. The boolean result from addSlotId decides whether setSlotData
     * builds a word list.
     */
    final boolean setSlotId(String contextId, String slotId) {
        Logger.i(LOG_TAG, "Vocon setSlotId " + contextId + " " + slotId);
        VoconContext vocContext = getOrCreateContext(contextId);
        return vocContext.addSlotId(slotId);
    }

    /**
     * Unset the context and dynamic slots currently loaded.
     */
    final void unsetContexts() {
        Logger.i(LOG_TAG, "Vocon unSetContexts");
        phrasespotterContext = null;
        // Fresh, empty objects mean that getOrCreateContext builds new contexts on its next call.
        contextMap = new HashMap<>();
        dynamicSlots = new ArrayList<>();
    }

    /**
     * Same source handling as prepareAudio.
     */
    final void startAudio(AudioSource<AudioChunk> audioSource, AudioType audioType) {
        Logger.i(LOG_TAG, "Vocon startAudio");
        this.audioSource = audioSource;
        this.audioType = audioType;
        if (this.audioSource == null) {
            Logger.i(LOG_TAG, "Vocon MicrophoneRecorderSource start recording");
            this.audioSource = new MicrophoneRecorderSource(this.audioType);
            ((MicrophoneRecorderSource) this.audioSource).startRecording(this.recorderListener);
        } else if (this.audioSource instanceof RecorderSource<?>) {
            ((RecorderSource<AudioChunk>) this.audioSource).startRecording(this.recorderListener);
        }
    }

    /**
     * The name is stored only when a recognizer exists. The outcome comes through loadUswListener.
     */
    final void loadUsw(String uswName) {
        Logger.i(LOG_TAG, "Vocon loadUsw " + uswName);
        if (recognizer != null) {
            this.uswId = uswName;
            recognizer.loadUsw(this.uswId, loadUswListener);
        }
    }

    /**
     * Merges by id. An incoming word whose id already exists adds its missing strings to the
     * existing entry. An unknown id appends the incoming object itself. For example, existing x[a]
     * with incoming x[a,b] and y[c] gives x[a,b] and y[c].
     */
    final void addUserWordList(String contextId, List<VoconUserWord> userWords) {
        Logger.i(LOG_TAG, "Vocon addUserWordList " + contextId + " " + userWords.toString());
        VoconContext vocontext = getOrCreateContext(contextId);
        List<VoconUserWord> existingList = vocontext.getUserWordList();
        for (VoconUserWord word : userWords) {
            boolean found = false;
            for (VoconUserWord eword : existingList) {
                if (eword.getId().equals(word.getId())) {
                    for (String w : word.getUserWords()) {
                        if (!eword.getUserWords().contains(w)) {
                            eword.addUserWord(w);
                        }
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                existingList.add(word);
            }
        }
        vocontext.setUserWordList(existingList);
    }

    final void startRecognition(boolean isNoiseSuppressionEnabled, final boolean mStartEnabled,
                                final int dropFirstChunks, final String loggingDirectory) {
        Logger.i(LOG_TAG, "Vocon startRecognition");
        noiseSuppressionEnabled = isNoiseSuppressionEnabled;
        startEnabled = mStartEnabled;
        dropChunkCount = dropFirstChunks;
        logDirectory = loggingDirectory;
        mode = MODE_RECOGNITION;
        startRecognitionMode();
    }

    /**
     * Returns a code chosen in this order. A null or blank word gives 5. A trimmed word outside
     * its language's character set gives 4, and other languages skip that check. No recognizer
     * gives 7. No transcriptions, or none with any segment, gives 6. A segment count under
     * MIN_TRANS_LENGTH gives 2, and over MAX_TRANS_LENGTH gives 3. Equal adjacent segments give 1.
     * Otherwise the result is 0.
     */
    final WakeupWordError checkWakeupWord(String wakeup) {
        WakeupWordError result;
        if (!TextUtils.isEmpty(wakeup) && !TextUtils.isEmpty(wakeup.trim())) {
            String trimmedWakeup = wakeup.trim();
            if ((Languages.CHINESE_MANDARIN.equals(this.language) && !trimmedWakeup
                    .matches(CHINESE_WORD_PATTERN))
                    || (Languages.UNITED_STATES_ENGLISH.equals(this.language) && !trimmedWakeup
                    .matches(ENGLISH_WORD_PATTERN))
                    || (Languages.JAPANESE.equals(this.language) && !trimmedWakeup
                    .matches(JAPANESE_WORD_PATTERN))) {
                result = new WakeupWordError(4);
            } else {
                if (recognizer != null) {
                    String[] trans = recognizer.lookupTranscriptions(trimmedWakeup);
                    if (null != trans && trans.length != 0) {
                        String result_trans = trans[0];
                        String[] result_trans_group = new String[0];
                        // Keeps the transcription with the most segments. The strict comparison
                        // makes the first one win a tie.
                        for (int i = 0; i < trans.length; i++) {
                            // Splits on '.' or '_'. For example, "k.a_t" gives three segments.
                            String[] current = trans[i].split("[\\._]");
                            if (result_trans_group.length < current.length) {
                                result_trans = trans[i];
                                result_trans_group = current;
                            }
                        }
                        Logger.i(LOG_TAG, wakeup + " trans " + result_trans + " length " + result_trans_group.length);
                        if (result_trans_group.length == 0) {
                            result = new WakeupWordError(6);
                        } else if (result_trans_group.length < ConfigReader.getInt("MIN_TRANS_LENGTH")) {
                            result = new WakeupWordError(2);
                        } else if (result_trans_group.length > ConfigReader.getInt("MAX_TRANS_LENGTH")) {
                            result = new WakeupWordError(3);
                        } else {
                            if (result_trans_group.length > 1) {
                                String[] groups = new String[result_trans_group.length];
                                for (int i = 0; i < result_trans_group.length; i++) {
                                    // Removes the first run of digits and everything after it,
                                    // then every '#'. For example, "ab1#x" becomes "ab".
                                    groups[i] = result_trans_group[i]
                                            .replaceAll("\\d+.*$", "")
                                            .replaceAll("#", "");
                                }
                                // Only neighbours are compared, so "ab1_ab2" gives code 1 while
                                // "ab_cd_ab" passes.
                                for (int i = 0; i < groups.length - 1; i++) {
                                    if (groups[i].equals(groups[i + 1])) {
                                        return new WakeupWordError(1);
                                    }
                                }
                            }
                            result = new WakeupWordError(0);
                        }
                    } else {
                        Logger.e(LOG_TAG, "Failed to get transcriptions for " + trimmedWakeup);
                        result = new WakeupWordError(6);
                    }
                } else {
                    result = new WakeupWordError(7);
                }
            }
        } else {
            Logger.e(LOG_TAG, "Empty wakeup word");
            result = new WakeupWordError(5);
        }
        return result;
    }

    /**
     * Builds one grammar from the phrasespotter context, the map's contexts and the current slots.
     * Loading is asynchronous, and rebuildListener clears all contexts when it finishes either
     * way.
     */
    final void updateGrammar() {
        Logger.i(LOG_TAG, "Vocon updateGrammar");
        if (recognizer != null) {
            List<VoconContext> vocontlist = new ArrayList<>();
            if (null != this.phrasespotterContext) {
                vocontlist.add(this.phrasespotterContext);
            }
            if (null != contextMap && contextMap.size() > 0) {
                vocontlist.addAll(new ArrayList<>(contextMap.values()));
            }
            Grammar grammar = Grammar.createGrammar(vocontlist, this.dynamicSlots);
            recognizer.loadStateAndGrammar(grammar, rebuildListener);
        }
    }

    /**
     * Uses the same rebuild listener, so the contexts are cleared when this finishes as well.
     */
    final void loadGrammar() {
        Logger.i(LOG_TAG, "Vocon loadGrammar");
        if (recognizer != null) {
            recognizer.loadState(rebuildListener);
        }
    }

    /**
     * Takes no listener, so the client receives no completion callback.
     */
    final void saveGrammar() {
        Logger.i(LOG_TAG, "Vocon saveGrammar");
        if (recognizer != null) {
            recognizer.saveState();
        }
    }

    /**
     * With a recognizer but no stored uswId, failure goes through the normal commit listener.
     * Without a recognizer, nothing is reported.
     */
    final void commitUsw() {
        Logger.i(LOG_TAG, "Vocon commitUsw " + uswId);
        if (recognizer != null) {
            if (uswId != null) {
                recognizer.commitTrainedUsw(uswId, commitUswListener);
            } else {
                commitUswListener.onTrainedUswCommitted(false);
            }
        }
    }

    /**
     * Same reporting rules as commitUsw, through the abort listener.
     */
    final void abortUsw() {
        Logger.i(LOG_TAG, "Vocon abortUsw " + uswId);
        if (recognizer != null) {
            if (uswId != null) {
                recognizer.abortTrainedUsw(uswId, abortUswListener);
            } else {
                abortUswListener.onTrainedUswAborted(false);
            }
        }
    }

    /**
     * Clean the vocon rule data, word list and content files.
     */
    final void cleanVoconData() {
        Logger.i(LOG_TAG, "Vocon cleanVoconData");
        // After init both managers are one instance, so both patterns search the same files.
        // Before init both are null and nothing is deleted.
        deleteMatchingFiles(this.recognizerFileManager, DEFAULT_RULE_PATTERN);
        deleteMatchingFiles(this.contentFileManager, WORDLIST_FILE_PATTERN);
    }

    /**
     * Any id that contains either phrasespotter substring shares the single phrasespotter context.
     * The first such id names it. Both substrings are checked because the oneshot id does not
     * contain the shorter one. Returns null when contextMap is null, which is the case before
     * init.
     */
    final VoconContext getOrCreateContext(String contextId) {
        VoconContext vocontext = null;
        if (contextId.contains("phrasespotter_grammar")
                || contextId.contains("phrasespotter_oneshot_grammar")) {
            if (phrasespotterContext == null) {
                phrasespotterContext = new VoconContext(contextId);
            }
            // Set again on every call, not only when the context is created.
            phrasespotterContext.setUpdateAccuracyParam(false);
            vocontext = phrasespotterContext;
        } else {
            if (null != contextMap) {
                vocontext = contextMap.get(contextId);
                if (vocontext == null) {
                    vocontext = new VoconContext(contextId);
                    vocontext.setUpdateAccuracyParam(false);
                    contextMap.put(contextId, vocontext);
                }
            }
        }
        return vocontext;
    }

    /**
     * Stops recording only for RecorderSource inputs, but always drops the reference. Later calls
     * therefore do nothing until a new source is set.
     */
    final void endAudio() {
        if (this.audioSource != null) {
            Logger.i(LOG_TAG, "Vocon endAudio");

            if (this.audioSource instanceof RecorderSource<?>) {
                ((RecorderSource<AudioChunk>) this.audioSource).stopRecording();
            }

            this.audioSource = null;
        }
    }

    /**
     * Each getter returns "" when logging is off or no session in that mode has run. The path is
     * set when the tee is created, before any audio is written.
     */
    final String getTrimAudioPath() {
        return trimAudioPath;
    }

    final String getUswAudioPath() {
        return uswAudioPath;
    }

    final String getWakeupAudioPath() {
        return wakeupAudioPath;
    }

    final String getRecognitionAudioPath() {
        return recognitionAudioPath;
    }

    /**
     * Combines cancel, going idle, freeing the noise pipe and ending the audio. The recognizer
     * itself is kept, so init is not needed before the next session.
     */
    final void cancelRecognitionAndRelease() {
        if (recognizer != null) {
            Logger.i(LOG_TAG, "Vocon cancel listening");
            recognizer.cancelRecognition();
        }
        mode = MODE_IDLE;
        if (noiseSuppressionEnabled) {
            releaseNoiseSuppression();
        }
        endAudio();
    }
}
