package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The recognizer over a NativeVocon engine. Every engine call runs on the recognizer's handler
 * (the caller's, or a worker thread the subclass provides), and the listeners are told there too.
 * One recognition session (wake-up or grammar recognition) runs at a time: the engine pulls the
 * session's audio, which a sink connected to the given source queues. The wake-up phrase
 * spotting, grammar recognition, grammar building and state saving the app uses are served; the
 * user word training, fuzzy match, gate/seamless wake-up and speech detection modes of the
 * toolkit are not used by this app and throw UnsupportedOperationException.
 */
abstract class AbstractVoconRecognizer extends VoconRecognizer {
    private static final String DEFAULT_LANGUAGE = "mnc";

    final NativeVocon vocon;

    final Handler handler;

    private VoconConfig config;

    private String stateName;

    private Grammar currentGrammar;

    private Session session;

    private volatile Session pendingSession;

    private ReleaseListener releaseListener;

    AbstractVoconRecognizer(NativeVocon vocon, Handler handler) {
        this.vocon = vocon;
        this.handler = handler != null ? handler : obtainHandler();
    }

    /**
     * The handler to run on when the creator gave none.
     */
    protected abstract Handler obtainHandler();

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Not used by this app");
    }

    private String getLanguageCode() {
        return config != null && config.language != null ? config.language : DEFAULT_LANGUAGE;
    }

    // ------------------------------------------------------------------ life cycle

    @Override
    public void initialize(VoconConfig config, String platformLibraryDirectory) {
        initialize(config, platformLibraryDirectory, null);
    }

    /**
     * Creates the engine from the config's acoustic model and language files (found by language
     * when the config names none). platformLibraryDirectory names the saved state that loadState
     * and saveState use.
     */
    @Override
    public void initialize(final VoconConfig config, final String platformLibraryDirectory,
        final InitializeListener listener) {
        handler.post(() -> {
            this.config = config;
            this.stateName = platformLibraryDirectory;
            String acmod = config.acmodfile;
            String clc = config.clcfile;
            if (acmod == null) {
                acmod = vocon.getSlotValue("acmod\\d+_\\d+_" + getLanguageCode() + "_.*\\.dat");
            }
            if (clc == null && !config.skipClcFile) {
                clc = vocon.getSlotValue("clc_" + getLanguageCode() + "_.*\\.dat");
            }
            boolean isSuccess = NativeVoconImpl.nativeLoaded && vocon.setSlotValue(acmod, clc);
            if (listener != null) {
                listener.onLoaded(this, isSuccess);
            }
        });
    }

    /**
     * Destroys the engine once the work already posted has run, then tells the listener given to
     * release(ReleaseListener), if any. Subclasses that override it to free their own resources
     * call it; release(ReleaseListener) goes through it too.
     */
    @Override
    public void release() {
        final ReleaseListener listener = releaseListener;
        releaseListener = null;
        cancelRecognition();
        handler.post(() -> {
            vocon.destroy();
            currentGrammar = null;
            if (listener != null) {
                listener.onReleased(this);
            }
        });
    }

    @Override
    public void release(final ReleaseListener listener) {
        releaseListener = listener;
        release();
    }

    @Override
    public void enableVerboseAndroidLogging(boolean enable) {
        vocon.setVerbose(enable);
    }

    @Override
    public String getVersion() {
        return vocon.getVersion();
    }

    @Override
    public List<VoconModelInfo> getAvailableModels() {
        List<AcousticModelInfo> models = new ArrayList<>();
        vocon.addCorpusEntries(models);
        return new ArrayList<VoconModelInfo>(models);
    }

    @Override
    public List<VoconModelInfo> getAvailableModels(VoconLanguage lang) {
        List<VoconModelInfo> models = new ArrayList<>();
        for (VoconModelInfo model : getAvailableModels()) {
            if (model.getName().contains("_" + lang.name + "_")) {
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public String[] lookupTranscriptions(String word) {
        return vocon.lookupTranscriptions(word);
    }

    // ------------------------------------------------------------------ grammar and state

    @Override
    public void loadGrammar(Grammar rootContext, RebuildListener listener) {
        loadStateAndGrammar(rootContext, listener);
    }

    @Override
    public void loadGrammar(Grammar rootContext, GrammarLoadParam grmlParam, RebuildListener listener) {
        loadStateAndGrammar(rootContext, listener);
    }

    @Override
    public void loadGrammar(Grammar rootContext, boolean autoRelease, RebuildListener listener) {
        loadStateAndGrammar(rootContext, listener);
    }

    @Override
    public void loadStateAndGrammar(Grammar rootContext, GrammarLoadParam grmlParam, RebuildListener listener) {
        loadStateAndGrammar(rootContext, listener);
    }

    @Override
    public void loadStateAndGrammar(Grammar rootContext, boolean autoRelease, RebuildListener listener) {
        loadStateAndGrammar(rootContext, listener);
    }

    /**
     * Rebuilds the word class of every dynamic slot of the grammar from its word list, and makes
     * the grammar the current one (the one saveState saves).
     */
    @Override
    public void loadStateAndGrammar(final Grammar rootContext, final RebuildListener listener) {
        handler.post(() -> {
            int error = buildGrammar(rootContext);
            if (error >= 0) {
                listener.onError(new VoconError(error));
            } else {
                currentGrammar = rootContext;
                listener.onComplete(rootContext, Collections.<RebuildListener.SkippedWord>emptyList());
            }
        });
    }

    /**
     * @return -1 on success, else the VoconError reason
     */
    private int buildGrammar(Grammar grammar) {
        for (DynamicSlot slot : grammar.getDynamicSlots()) {
            String slotId = slot.getId();
            if (vocon.loadWordList(slotId)) {
                vocon.clearSlot(slotId);
            }
            if (!vocon.unloadWordList(slotId)) {
                return VoconError.Reason.CREATE_WORDCLASS;
            }
            WordList wordList = slot.getWordList();
            List<WordAction> words = new ArrayList<>();
            if (wordList != null) {
                WordList.WordIterator iterator = wordList.getFullIterator();
                while (iterator.hasNext()) {
                    WordAction action = iterator.next();
                    if (action.isAdd() && action.getWord() != null && !action.getWord().getText().isEmpty()) {
                        words.add(action);
                    }
                }
            }
            if (!words.isEmpty()) {
                int[] ids = new int[words.size()];
                String[] texts = new String[words.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = words.get(i).getWord().getId();
                    texts[i] = words.get(i).getWord().getText();
                }
                if (!vocon.addDynamicSlotEntries(slotId, ids, texts, texts, slot.getDomain(), getLanguageCode())) {
                    return VoconError.Reason.ADD_WORD_ERROR;
                }
            }
            if (!vocon.isContextLoaded(slotId)) {
                return VoconError.Reason.CREATE_WORDCLASS;
            }
        }
        return -1;
    }

    /**
     * Loads the saved state (grammar and word classes) and makes it the current grammar.
     */
    @Override
    public void loadState(final RebuildListener listener) {
        handler.post(() -> {
            Grammar grammar = vocon.getGrammar(stateName);
            if (grammar == null) {
                listener.onError(new VoconError(VoconError.Reason.FILE_LOAD_ERROR));
            } else {
                currentGrammar = grammar;
                listener.onComplete(grammar, Collections.<RebuildListener.SkippedWord>emptyList());
            }
        });
    }

    @Override
    public void saveState() {
        saveState(null);
    }

    @Override
    public void saveState(final SaveListener listener) {
        handler.post(() -> {
            boolean isSuccess = currentGrammar != null && vocon.attachGrammar(stateName, currentGrammar);
            if (listener != null) {
                listener.onSaved(this, isSuccess);
            }
        });
    }

    @Override
    public void clearGrammar(final RebuildListener listener) {
        handler.post(() -> {
            Grammar grammar = currentGrammar;
            if (grammar != null) {
                for (DynamicSlot slot : grammar.getDynamicSlots()) {
                    vocon.clearSlot(slot.getId());
                }
            }
            currentGrammar = null;
            if (listener != null) {
                listener.onComplete(grammar, Collections.<RebuildListener.SkippedWord>emptyList());
            }
        });
    }

    @Override
    public void unloadContext(final VoconContext context) {
        handler.post(() -> vocon.deleteContext(context));
    }

    // ------------------------------------------------------------------ resources

    @Override
    public void loadResource(final String resourceId, final ResourceLoadListener listener) {
        handler.post(() -> {
            boolean isSuccess = vocon.isGrammarLoaded(resourceId);
            if (listener != null) {
                listener.onLoaded(this, isSuccess);
            }
        });
    }

    @Override
    public void releaseResource(final String resourceId, final ResourceReleaseListener listener) {
        handler.post(() -> {
            vocon.resetSlot(resourceId);
            if (listener != null) {
                listener.onReleased(this);
            }
        });
    }

    @Override
    public void loadDctIntoClcAsEx(final String dctLoadPath, final ResourceLoadListener listener) {
        handler.post(() -> {
            boolean isSuccess = vocon.isSlotDefined(dctLoadPath);
            if (listener != null) {
                listener.onLoaded(this, isSuccess);
            }
        });
    }

    @Override
    public void releaseDctFromClc(final String clcfilePath, final ResourceReleaseListener listener) {
        handler.post(() -> {
            vocon.enableSlot(clcfilePath);
            if (listener != null) {
                listener.onReleased(this);
            }
        });
    }

    // ------------------------------------------------------------------ wake-up and recognition

    /**
     * A phrase is valid when the engine knows a transcription for it.
     */
    @Override
    public void checkWakeupPhrases(final List<String> phrases, final WakeupCheckListener listener) {
        handler.post(() -> {
            List<String> invalid = new ArrayList<>();
            for (String phrase : phrases) {
                String[] transcriptions = vocon.lookupTranscriptions(phrase);
                if (transcriptions == null || transcriptions.length == 0) {
                    invalid.add(phrase);
                }
            }
            listener.onComplete(new WakeupCheckResult(invalid));
        });
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrase, int minLength,
        int maxLength, ResultListener listener) {
        startWakeupMode(audioSource, null, wakeupPhrase, minLength, maxLength, listener, null);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrase, int minLength,
        int maxLength, ResultListener listener, SignalListener signalListener) {
        startWakeupMode(audioSource, null, wakeupPhrase, minLength, maxLength, listener, signalListener);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        List<String> wakeupPhrase, int minLength, int maxLength, ResultListener listener) {
        startWakeupMode(audioSource, voconParams, wakeupPhrase, minLength, maxLength, listener, null);
    }

    /**
     * Spots the phrases: one wake-up context per phrase, made with the minimum and maximum
     * lengths (ms) as its buffer list.
     */
    @Override
    public void startWakeupMode(final AudioSource<AudioChunk> audioSource, final Map<VoconParam, Integer> voconParams,
        final List<String> wakeupPhrase, final int minLength, final int maxLength, final ResultListener listener,
        final SignalListener signalListener) {
        final Session newSession = new Session(audioSource, null, signalListener, listener);
        pendingSession = newSession;
        handler.post(() -> {
            List<VoconContext> contexts = new ArrayList<>();
            for (int i = 0; i < wakeupPhrase.size(); i++) {
                VoconContext context = new VoconContext("wuw" + i, wakeupPhrase.get(i), 0);
                if (vocon.activateContextWithBuffers(context, new long[] {minLength, maxLength})
                    == NativeVocon.ContextError.FATAL) {
                    newSession.contexts.addAll(contexts);
                    newSession.finish(new VoconError(VoconError.Reason.CONTEXT_DEF_ERROR));
                    return;
                }
                contexts.add(context);
            }
            newSession.contexts.addAll(contexts);
            startSession(newSession, voconParams, contexts);
        });
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrase,
        int timeoutAfterResult, ResultListener listener) {
        startWakeupMode(audioSource, null, wakeupPhrase, 0, timeoutAfterResult, listener, null);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrase,
        int timeoutAfterResult, ResultListener listener, SignalListener signalListener) {
        startWakeupMode(audioSource, null, wakeupPhrase, 0, timeoutAfterResult, listener, signalListener);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        List<String> wakeupPhrase, int timeoutAfterResult, ResultListener listener) {
        startWakeupMode(audioSource, voconParams, wakeupPhrase, 0, timeoutAfterResult, listener, null);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        List<String> wakeupPhrase, int timeoutAfterResult, ResultListener listener, SignalListener signalListener) {
        startWakeupMode(audioSource, voconParams, wakeupPhrase, 0, timeoutAfterResult, listener, signalListener);
    }

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, List<VoconContext> voconContexts,
        SpeechDetectionListener detectionListener, SignalListener signalListener, ResultListener listener) {
        startRecognition(audioSource, (Map<VoconParam, Integer>) null, voconContexts, detectionListener,
            signalListener, listener);
    }

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, List<VoconContext> voconContexts,
        RecognitionParam recParams, SpeechDetectionListener detectionListener, SignalListener signalListener,
        ResultListener listener) {
        startRecognition(audioSource, recParams == null ? null : recParams.getFxParams(), voconContexts,
            detectionListener, signalListener, listener);
    }

    /**
     * Recognizes with the contexts: each is made in the engine (with its slots' word classes,
     * rules and parameters) for this session and deleted when it ends.
     */
    @Override
    public void startRecognition(final AudioSource<AudioChunk> audioSource, final Map<VoconParam, Integer> voconParams,
        final List<VoconContext> voconContexts, SpeechDetectionListener detectionListener,
        SignalListener signalListener, ResultListener listener) {
        final Session newSession = new Session(audioSource, detectionListener, signalListener, listener);
        pendingSession = newSession;
        handler.post(() -> {
            for (VoconContext context : voconContexts) {
                if (vocon.activateContext(context) == NativeVocon.ContextError.FATAL) {
                    newSession.finish(new VoconError(VoconError.Reason.CONTEXT_DEF_ERROR));
                    return;
                }
                newSession.contexts.add(context);
            }
            startSession(newSession, voconParams, voconContexts);
        });
    }

    private void startSession(Session newSession, Map<VoconParam, Integer> voconParams, List<VoconContext> contexts) {
        if (newSession.isCanceled) {
            newSession.finish(null);
            return;
        }
        session = newSession;
        newSession.connect();
        RecognitionParam param = new RecognitionParam.Builder(voconParams).build();
        AudioType audioType = newSession.source.getAudioType();
        if (!vocon.startRecognition(param, null, contexts, audioType, newSession)) {
            newSession.finish(new VoconError(VoconError.Reason.CANT_START));
        }
    }

    /**
     * Ends the session's audio: the engine finishes with what it has and gives its result.
     */
    @Override
    public void stopListening() {
        Session current = session;
        if (current != null) {
            current.endAudio();
        }
    }

    /**
     * Drops the running session: its listeners are told nothing more.
     */
    @Override
    public void cancelRecognition() {
        Session pending = pendingSession;
        if (pending != null) {
            pending.isCanceled = true;
        }
        Session current = session;
        if (current != null) {
            current.isCanceled = true;
            current.endAudio();
            vocon.stopRecognition();
            handler.post(() -> current.finish(null));
        }
    }

    @Override
    public void stopRecognitionResults() {
        vocon.isRunning();
    }

    /**
     * One recognition: the audio queue the engine pulls from, the listeners, and the contexts
     * made for it.
     */
    private final class Session extends AudioSink<AudioChunk> implements NativeVocon.RecognitionListener {
        final AudioSource<AudioChunk> source;

        final SpeechDetectionListener detectionListener;

        final SignalListener signalListener;

        final ResultListener resultListener;

        final List<VoconContext> contexts = new ArrayList<>();

        private final LinkedList<AudioChunk> audio = new LinkedList<>();

        private boolean isAudioEnded;

        volatile boolean isCanceled;

        private boolean isFinished;

        Session(AudioSource<AudioChunk> source, SpeechDetectionListener detectionListener,
            SignalListener signalListener, ResultListener resultListener) {
            this.source = source;
            this.detectionListener = detectionListener;
            this.signalListener = signalListener;
            this.resultListener = resultListener;
        }

        void connect() {
            connectAudioSource(source);
        }

        void endAudio() {
            disconnectAudioSource();
            synchronized (audio) {
                isAudioEnded = true;
                audio.notifyAll();
            }
        }

        /**
         * Deletes the session's contexts and tells the result listener the error, if any (not
         * after a cancel).
         */
        void finish(VoconError error) {
            if (isFinished) {
                return;
            }
            isFinished = true;
            endAudio();
            for (VoconContext context : contexts) {
                vocon.deleteContext(context);
            }
            if (session == this) {
                session = null;
            }
            if (error != null && !isCanceled && resultListener != null) {
                resultListener.onError(error);
            }
        }

        @Override
        public void chunksAvailable(AudioSource<AudioChunk> audioSource) {
            synchronized (audio) {
                AudioChunk chunk = audioSource.getAudioChunkForSink(this);
                while (chunk != null) {
                    audio.add(chunk);
                    chunk = audioSource.getAudioChunkForSink(this);
                }
                audio.notifyAll();
            }
        }

        @Override
        public void framesDropped(AudioSource<AudioChunk> audioSource) {
            Logger.warn(AbstractVoconRecognizer.this, "Audio frames dropped");
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunk> audioSource) {
            synchronized (audio) {
                isAudioEnded = true;
                audio.notifyAll();
            }
        }

        @Override
        public boolean onHasAudioChunk() {
            synchronized (audio) {
                return !audio.isEmpty() || !isAudioEnded;
            }
        }

        /**
         * The next audio, at most the suggested size (a longer chunk is split); waits for audio
         * while the source still runs, and gives null once it ended.
         */
        @Override
        public AudioChunk onGetAudioChunk(int suggestedChunkSize) {
            synchronized (audio) {
                while (audio.isEmpty() && !isAudioEnded) {
                    try {
                        audio.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                AudioChunk chunk = audio.poll();
                if (chunk == null || suggestedChunkSize <= 0 || chunk.audioShorts.length <= suggestedChunkSize) {
                    return chunk;
                }
                short[] head = new short[suggestedChunkSize];
                short[] rest = new short[chunk.audioShorts.length - suggestedChunkSize];
                System.arraycopy(chunk.audioShorts, 0, head, 0, head.length);
                System.arraycopy(chunk.audioShorts, head.length, rest, 0, rest.length);
                AudioChunk first = new AudioChunk(chunk.audioType, head, chunk.audioTimestamp);
                audio.addFirst(new AudioChunk(chunk.audioType, rest, first.audioEndTimestamp));
                return first;
            }
        }

        @Override
        public void onStartAudioPull() {
        }

        @Override
        public void onStopAudioPull() {
        }

        @Override
        public void onStartOfSpeech() {
            if (detectionListener != null) {
                handler.post(() -> {
                    if (!isCanceled) {
                        detectionListener.onStartOfSpeech();
                    }
                });
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (detectionListener != null) {
                handler.post(() -> {
                    if (!isCanceled) {
                        detectionListener.onEndOfSpeech();
                    }
                });
            }
        }

        @Override
        public void onSignalWarning(int signalQualityFlags) {
            if (signalListener != null) {
                handler.post(() -> {
                    if (!isCanceled) {
                        signalListener.onWarning(new VoconWarning(signalQualityFlags));
                    }
                });
            }
        }

        @Override
        public void onSignalUpdate(int signalQualityFlags) {
            if (signalListener != null) {
                handler.post(() -> {
                    if (!isCanceled) {
                        signalListener.onUpdate(signalQualityFlags);
                    }
                });
            }
        }

        @Override
        public void onRecognitionResult(String resultString) {
            handler.post(() -> {
                if (isFinished) {
                    return;
                }
                VoconResult result = null;
                try {
                    result = new VoconResult(VoconResult.ResultType.NBEST, new JSONObject(resultString));
                } catch (JSONException | NullPointerException e) {
                    Logger.error(AbstractVoconRecognizer.this, "Bad recognition result", e);
                }
                boolean isCanceledNow = isCanceled;
                finish(result == null ? new VoconError(VoconError.Reason.NO_RESULT) : null);
                if (result != null && !isCanceledNow && resultListener != null) {
                    resultListener.onResult(result);
                }
            });
        }

        @Override
        public void onCanceled() {
            handler.post(() -> finish(new VoconError(VoconError.Reason.CANCELED)));
        }
    }

    // ------------------------------------------------------------------ not used by this app

    @Override
    public void preloadContext(VoconContext context, PreloadContextListener listener) {
        throw unsupported();
    }

    @Override
    public void saveUsw(String savePath, SaveUswListener listener) {
        throw unsupported();
    }

    @Override
    public void loadUsw(String uswPath, LoadUswListener listener) {
        throw unsupported();
    }

    @Override
    public void destroyUsw(String uswPath, DestroyUswListener listener) {
        throw unsupported();
    }

    @Override
    public void abortTrainedUsw(String uswPath, AbortTrainedUswListener listener) {
        throw unsupported();
    }

    @Override
    public void commitTrainedUsw(String uswPath, CommitTrainedUswListener listener) {
        throw unsupported();
    }

    @Override
    public void startTrainingUsw(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        String wordToTrain, SpeechDetectionListener detectionListener, SignalListener signalListener,
        UswTrainingListener trainingListener) {
        throw unsupported();
    }

    @Override
    public void cancelFuzzyMatchCompilation() {
        throw unsupported();
    }

    @Override
    public void cancelCompilation() {
        throw unsupported();
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener detectionListener) {
        throw unsupported();
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean clearGrammar,
        SpeechDetectionListener detectionListener) {
        throw unsupported();
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        boolean clearGrammar, SpeechDetectionListener detectionListener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int durationOfListening,
        SpeechDetectionListener detectionListener) {
        throw unsupported();
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int durationOfListening,
        SpeechDetectionListener detectionListener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int durationOfListening,
        boolean clearGrammar, SpeechDetectionListener detectionListener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startGateWakeupMode(AudioSource<AudioChunk> audioSource, VoconContext gateContext,
        List<VoconContext> contexts, RecognitionParam recParams, int timeoutAfterResult, ResultListener listener,
        SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startGateWakeupMode(AudioSource<AudioChunk> audioSource, VoconContext gateContext,
        List<VoconContext> contexts, Map<VoconParam, Integer> voconParams, int timeoutAfterResult,
        ResultListener listener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startGateWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
        Map<VoconParam, Integer> voconParams, List<VoconContext> contexts, RecognitionParam recParams,
        int timeoutAfterResult, ResultListener listener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startGateWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
        Map<VoconParam, Integer> voconParams, List<VoconContext> contexts, Map<VoconParam, Integer> recognitionParams,
        int timeoutAfterResult, ResultListener listener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
        int timeoutAfterResult, ResultListener listener) {
        throw unsupported();
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
        int timeoutAfterResult, ResultListener listener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        List<String> wakeupPhrases, List<VoconContext> contexts, int timeoutAfterResult, ResultListener listener) {
        throw unsupported();
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        List<String> wakeupPhrases, List<VoconContext> contexts, int timeoutAfterResult, ResultListener listener,
        SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        List<String> wakeupPhrases, int timeoutAfterResult, ResultListener listener) {
        throw unsupported();
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
        List<String> wakeupPhrases, int timeoutAfterResult, ResultListener listener, SignalListener signalListener) {
        throw unsupported();
    }

    @Override
    public void startFuzzyMatchRecognition(AudioSource<AudioChunk> audioSource, VoconContext vc,
        SpeechDetectionListener detectionListener, SignalListener signalListener, ResultListener listener) {
        throw unsupported();
    }

    @Override
    public void startTimedRecognitionMode(AudioSource<AudioChunk> audioSource, VoconContext vc,
        SpeechDetectionListener detectionListener, SignalListener signalListener, ResultListener listener) {
        throw unsupported();
    }

    @Override
    public void clean(List<String> resources, CleanListener listener) {
        throw unsupported();
    }

    @Override
    public void clean(String resource, CleanListener listener) {
        throw unsupported();
    }

    @Override
    public void compileBnfContext(String boundedContextId, CompileListener listener) {
        throw unsupported();
    }

    @Override
    public void compileContext(List<FuzzyMatchData> fuzzyQueries, String cId, CompileListener listener) {
        throw unsupported();
    }

    @Override
    public void compileFuzzyMatchContext(List<FuzzyMatchData> fuzzyQueries, String cId, CompileListener listener) {
        throw unsupported();
    }

    @Override
    public void setCtxParams(Map<VoconParam, Integer> params) {
        throw unsupported();
    }

    @Override
    public void setFxParams(Map<VoconParam, Integer> params) {
        throw unsupported();
    }

    @Override
    public void cancelRebuild() {
        throw unsupported();
    }
}
