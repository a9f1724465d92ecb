package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.List;
import java.util.Map;

/**
 * 
 * The abstract Vocon recognizer. Instances are created with {@link #createVoconRecognizer(FileManager)} or
 * {@link #createVoconRecognizer(FileManager, Handler)} and are set up with one of the initialize() methods. <p>
 * Several recognition contexts, each with its own set of WordSlots, can be used individually or simultaneously. <p>
 * The VoconRecognizer class provides methods for loading contexts and grammars, compiling contexts, running
 * recognition, speech detection and wake-up modes, training user words, and initializing and cleaning up.
 * 
 */
public abstract class VoconRecognizer extends LanguageEvent {
    // -------------------------------------------------------
    // VoconRecognizer related API
    // -------------------------------------------------------
    /** Whether the native Vocon library was loaded. */
    public static final boolean LOAD_NATIVE_LIBRARY_SUCCESS = NativeVoconImpl.nativeLoaded;

    /**
     * Creates a new instance of the VoconRecognizer.
     * 
     * @param fleMgr
     *            the file manager to use
     * @param handler
     *            The Android Handler on which to post events.
     */
    public static VoconRecognizer createVoconRecognizer(FileManager fleMgr, Handler handler) {
        // Each call builds a new VoconRecognizerImpl, and nothing is shared between instances
        // created here. The handler is passed on for posting events.
        return new VoconRecognizerImpl(fleMgr, handler);
    }

    /**
     * Creates a new instance of the VoconRecognizer.
     * 
     * @param fleMgr
     *            the file manager to use
     */
    public static VoconRecognizer createVoconRecognizer(FileManager fleMgr) {
        // Same as the Handler overload but without a handler; it also returns a new instance on
        // every call.
        return new VoconRecognizerImpl(fleMgr);
    }

    /**
     * Preloads a vocon context.
     * 
     * @param context
     *            - the VoconContext corresponding to the context for preloading
     * @param listener
     *            - the result callback
     */
    public abstract void preloadContext(VoconContext context, PreloadContextListener listener);

    /**
     * Unloads the context from VOCON.
     * 
     * @param context
     *            - the VoconContext corresponding to the context for unloading
     */
    public abstract void unloadContext(VoconContext context);

    /**
     * Saves trained user acoustic (USW) data to the specified path.
     * 
     * @param savePath
     *            - the full path to save the data
     * @param listener
     *            - the result callback
     */
    public abstract void saveUsw(String savePath, SaveUswListener listener);

    /**
     * Loads trained user acoustic (USW) data into VOCON.
     * 
     * @param UswPath
     *            - the full path to the usw file
     * @param listener
     *            - the result callback
     */
    public abstract void loadUsw(String UswPath, LoadUswListener listener);

    /**
     * Destroys currently loaded user acoustic (USW) data.
     * 
     * @param uswPath
     *            - the full path to the usw file
     * @param listener
     *            - the result callback
     */
    public abstract void destroyUsw(String uswPath, DestroyUswListener listener);

    /**
     * Aborts trained user acoustic (USW) data.
     * 
     * @param uswPath
     *            - the full path to the usw file
     * @param listener
     *            - the result callback
     */
    public abstract void abortTrainedUsw(String uswPath, AbortTrainedUswListener listener);

    /**
     * Commits the trained user acoustic (USW) data.
     * 
     * @param uswPath
     *            - the full path to the usw file
     * @param listener
     *            - the result callback
     */
    public abstract void commitTrainedUsw(String uswPath, CommitTrainedUswListener listener);

    /**
     * Starts training a user word (USW).
     * 
     * @param audioSource
     *            - the audio source
     * @param voconParams
     *            - the Vocon parameters
     * @param wordToTrain
     *            - the word to create/train
     * @param detectionListener
     *            - the start and end of speech callback
     * @param signalListener
     *            - the signal level and warning callback
     * @param trainingListener
     *            - final callback which indicates when training is over
     */
    public abstract void startTrainingUsw(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                          String wordToTrain, SpeechDetectionListener detectionListener, SignalListener signalListener,
                                          UswTrainingListener trainingListener);

    /**
     * Cancels the compilation of a fuzzy match context.
     */
    public abstract void cancelFuzzyMatchCompilation();

    /**
     * Cancels a context compilation.
     */
    @Deprecated
    public abstract void cancelCompilation();

    /**
     * Enables or disables verbose Android logging.
     * 
     * @param enable
     */
    public abstract void enableVerboseAndroidLogging(boolean enable);

    /**
     * Retrieves the vocon version.
     * 
     * @return A version string
     */
    public abstract String getVersion();

    /**
     * Lists the available Vocon models.
     * 
     * @return a list of available models
     */
    public abstract List<VoconModelInfo> getAvailableModels();

    /**
     * Lists the available Vocon models for a given language.
     * 
     * @param lang
     *            - the language
     * @return a list of available language models
     */
    public abstract List<VoconModelInfo> getAvailableModels(VoconLanguage lang);

    /**
     * Defines and lists all of the languages supported by the VoconPackage.
     */
    public final static class Languages extends FileNameParser {
    }

    /**
     * Starts listening for speech in Speech Detection mode.
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param detectionListener
     *            The listener object, notified of speech-detection events. This value must not be null.
     * @see #stopListening
     * @see #cancelRecognition
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener detectionListener);

    /**
     * Starts listening for speech in Speech Detection mode.
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param clearGrammar
     *            boolean variable to clear VOCON grammar when recognition starts
     * @param detectionListener
     *            The listener object, notified of speech-detection events. This value must not be null.
     * @see #stopListening
     * @see #cancelRecognition
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean clearGrammar, SpeechDetectionListener detectionListener);

    /**
     * Starts listening for speech in Speech Detection mode.
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param voconParams
     *            The VoconParam / value settings
     * @param clearGrammar
     *            boolean variable to clear VOCON grammar when recognition starts
     * @param detectionListener
     *            The listener object, notified of speech-detection events. This value must not be null.
     * @param signalListener
     *            The listener object, notified of signal events.
     * @see #stopListening
     * @see #cancelRecognition
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams, boolean clearGrammar,
                                              SpeechDetectionListener detectionListener, SignalListener signalListener);

    /**
     * Starts listening for speech in Speech Detection mode.
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param durationOfListening
     *            listening duration
     * @param detectionListener
     *            The listener object, notified of speech-detection events. This value must not be null.
     * @see #stopListening
     * @see #cancelRecognition
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int durationOfListening,
                                              SpeechDetectionListener detectionListener);

    /**
     * Starts listening for speech in Speech Detection mode.
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param durationOfListening
     *            listening duration
     * @param detectionListener
     *            The listener object, notified of speech-detection events. This value must not be null.
     * @param signalListener
     *            The listener object, notified of signal events.
     * @see #stopListening
     * @see #cancelRecognition
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int durationOfListening,
                                              SpeechDetectionListener detectionListener, SignalListener signalListener);

    /**
     * Starts listening for speech in Speech Detection mode.
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param durationOfListening
     *            listening duration
     * @param clearGrammar
     *            boolean variable to clear VOCON grammar when recognition starts
     * @param detectionListener
     *            The listener object, notified of speech-detection events. This value must not be null.
     * @param signalListener
     *            The listener object, notified of signal events.
     * @see #stopListening
     * @see #cancelRecognition
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int durationOfListening, boolean clearGrammar,
                                              SpeechDetectionListener detectionListener, SignalListener signalListener);

    /**
     * Loads the given grammar.
     * 
     * @param rootContext
     *            the grammar to load
     * @param listener
     *            the listener notified when the grammar is loaded.
     */
    public abstract void loadGrammar(Grammar rootContext, RebuildListener listener);

    /**
     * Loads the given grammar.
     * 
     * @param rootContext
     *            the grammar to load
     * @param grmlParam
     *            loading parameter
     * @param listener
     *            the listener notified when the grammar is loaded.
     */
    public abstract void loadGrammar(Grammar rootContext, GrammarLoadParam grmlParam, RebuildListener listener);

    /**
     * Loads the given grammar.
     * 
     * @param rootContext
     *            the grammar to load
     * @param autoRelease
     *            auto-release flag
     * @param listener
     *            the listener notified when the grammar is loaded.
     */
    @Deprecated
    public abstract void loadGrammar(Grammar rootContext, boolean autoRelease, RebuildListener listener);


    /**
     * Loads a saved grammar state and the given grammar.
     * 
     * @param rootContext
     *            the grammar to load
     * @param listener
     *            the listener notified when the grammar is loaded.
     */
    public abstract void loadStateAndGrammar(Grammar rootContext, RebuildListener listener);

    /**
     * @param rootContext
     *            the grammar to load
     * @param grmlParam
     *            loading parameter
     * @param listener
     *            the listener notified when the grammar is loaded.
     */
    public abstract void loadStateAndGrammar(Grammar rootContext, GrammarLoadParam grmlParam, RebuildListener listener);

    /**
     * @param rootContext
     *            the grammar to load
     * @param autoRelease
     *            auto-release flag
     * @param listener
     *            the listener notified when the grammar is loaded.
     */
    @Deprecated
    public abstract void loadStateAndGrammar(Grammar rootContext, boolean autoRelease, RebuildListener listener);

    /**
     * Loads a saved grammar state.
     * 
     * @param listener
     *            the listener notified when the state is loaded.
     */
    public abstract void loadState(RebuildListener listener);

    /**
     * Saves the current grammar state.
     */
    public abstract void saveState();

    /**
     * Saves the current grammar state and calls the listener upon completion.
     * 
     * @param listener
     *            the listener notified when the state is saved.
     */
    public abstract void saveState(final SaveListener listener);

    /**
     * Clears loaded grammar.
     * 
     * @param listener
     *            the listener notified when the grammar is cleared.
     */
    public abstract void clearGrammar(RebuildListener listener);

    /**
     * Activates gate wake-up mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param gateContext
     *            the context holding the wake-up phrase
     * @param contexts
     *            the list of VoconContext objects to use for recognition.
     * @param recParams
     *            recognition parameters
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startGateWakeupMode(AudioSource<AudioChunk> audioSource, VoconContext gateContext,
                                             List<VoconContext> contexts, RecognitionParam recParams, int timeoutAfterResult, ResultListener listener,
                                             SignalListener signalListener);

    /**
     * Activates gate wake-up mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param gateContext
     *            the context holding the wake-up phrase
     * @param contexts
     *            the list of VoconContext objects to use for recognition.
     * @param voconParams
     *            the Vocon parameters
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startGateWakeupMode(AudioSource<AudioChunk> audioSource, VoconContext gateContext,
                                             List<VoconContext> contexts, Map<VoconParam, Integer> voconParams, int timeoutAfterResult,
                                             ResultListener listener, SignalListener signalListener);

    /**
     * Activates gate wake-up mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param voconParams
     *            the Vocon parameters
     * @param contexts
     *            the list of VoconContext objects to use for recognition.
     * @param recParams
     *            recognition parameters
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startGateWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
                                             Map<VoconParam, Integer> voconParams, List<VoconContext> contexts, RecognitionParam recParams,
                                             int timeoutAfterResult, ResultListener listener, SignalListener signalListener);

    /**
     * Activates gate wake-up mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param voconParams
     *            the Vocon parameters
     * @param contexts
     *            the list of VoconContext objects to use for recognition.
     * @param recognitionParams
     *            the Vocon parameters for recognition
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startGateWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
                                             Map<VoconParam, Integer> voconParams, List<VoconContext> contexts,
                                             Map<VoconParam, Integer> recognitionParams, int timeoutAfterResult, ResultListener listener,
                                             SignalListener signalListener);

    /**
     * Activates seamless wake up mode
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     */
    public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource,
                                                 List<String> wakeupPhrases, int timeoutAfterResult, ResultListener listener);

    /**
     * Activates seamless wake up mode
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource,
                                                 List<String> wakeupPhrases, int timeoutAfterResult, ResultListener listener, SignalListener signalListener);

    /**
     * Activates seamless wake up mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param contexts
     *            the list of VoconContext objects to use for recognition.
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     */
    public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                                 List<String> wakeupPhrases, List<VoconContext> contexts, int timeoutAfterResult, ResultListener listener);

    /**
     * Activates seamless wake up mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param contexts
     *            the list of VoconContext objects to use for recognition.
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                                 List<String> wakeupPhrases, List<VoconContext> contexts, int timeoutAfterResult, ResultListener listener,
                                                 SignalListener signalListener);


    /**
     * Activates seamless wake up mode
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     */
    public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                                 List<String> wakeupPhrases, int timeoutAfterResult, ResultListener listener);


    /**
     * Activates seamless wake up mode
     * 
     * @param audioSource
     *            - the audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrases
     *            a list of wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                                 List<String> wakeupPhrases, int timeoutAfterResult, ResultListener listener, SignalListener signalListener);



    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param minLength
     * @param maxLength
     * @param listener
     *            result-processing listener
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource,
                                         List<String> wakeupPhrase, int minLength, int maxLength, ResultListener listener);

    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param minLength
     * @param maxLength
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource,
                                         List<String> wakeupPhrase, int minLength, int maxLength, ResultListener listener, SignalListener signalListener);

    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param minLength
     * @param maxLength
     * @param listener
     *            result-processing listener
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                         List<String> wakeupPhrase, int minLength, int maxLength, ResultListener listener);

    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param minLength
     * @param maxLength
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                         List<String> wakeupPhrase, int minLength, int maxLength, ResultListener listener, SignalListener signalListener);


    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource,
                                         List<String> wakeupPhrase, int timeoutAfterResult, ResultListener listener);

    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource,
                                         List<String> wakeupPhrase, int timeoutAfterResult, ResultListener listener, SignalListener signalListener);

    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                         List<String> wakeupPhrase, int timeoutAfterResult, ResultListener listener);

    /**
     * Activates phrase spotter mode
     * 
     * @param audioSource
     *            audio source. This value must not be null.
     * @param voconParams
     *            the Vocon parameters
     * @param wakeupPhrase
     *            wake-up phrases to listen for
     * @param timeoutAfterResult
     *            timeout after a recognition result
     * @param listener
     *            result-processing listener
     * @param signalListener
     *            The listener object, notified of signal events.
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                         List<String> wakeupPhrase, int timeoutAfterResult, ResultListener listener, SignalListener signalListener);

    /**
     * Checks the given wake-up phrases without listening.
     * 
     * @param phrases
     *            list of phrases to check.
     * @param listener
     *            callback that is called once the check is completed
     */
    public abstract void checkWakeupPhrases(List<String> phrases, final WakeupCheckListener listener);

    /**
     * Starts recognition with the given contexts.
     * 
     * @param audioSource
     *            The source audio to be fed into Vocon recognizer
     * @param voconContexts
     *            The list of VoconContext objects to use for recognition.
     * @param detectionListener
     *            The listener object to receive detection events from the recognition. This value must not be null.
     * @param signalListener
     *            The listener object to receive signal information from the recognition.
     * @param listener
     *            The listener object to receive results from the recognition. This value must not be null.
     */
    public abstract void startRecognition(AudioSource<AudioChunk> audioSource, List<VoconContext> voconContexts,
                                          SpeechDetectionListener detectionListener, SignalListener signalListener, ResultListener listener);

    /**
     * Starts recognition with the given parameters and contexts.
     * 
     * @param audioSource
     *            The source audio to be fed into Vocon recognizer
     * @param voconParams
     *            The dynamic recognition parameters set
     * @param voconContexts
     *            The list of VoconContext objects to use for recognition.
     * @param detectionListener
     *            The listener object to receive detection events from the recognition. This value must not be null.
     * @param signalListener
     *            The listener object to receive signal information from the recognition.
     * @param listener
     *            The listener object to receive results from the recognition. This value must not be null.
     */
    public abstract void startRecognition(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> voconParams,
                                          List<VoconContext> voconContexts, SpeechDetectionListener detectionListener, SignalListener signalListener,
                                          ResultListener listener);

    /**
     * Starts recognition with the given contexts and recognition parameters.
     * 
     * @param audioSource
     *            The source audio to be fed into Vocon recognizer
     * @param voconContexts
     *            The list of VoconContext objects to use for recognition.
     * @param recParams
     *            recognition parameters
     * @param detectionListener
     *            The listener object to receive detection events from the recognition.
     * @param signalListener
     *            The listener object to receive signal information from the recognition.
     * @param listener
     *            The listener object to receive results from the recognition.
     */
    public abstract void startRecognition(AudioSource<AudioChunk> audioSource,
                                          List<VoconContext> voconContexts, RecognitionParam recParams, SpeechDetectionListener detectionListener,
                                          SignalListener signalListener, ResultListener listener);

    /**
     * Starts fuzzy match recognition with the given context.
     * 
     * @param audioSource
     *            The source audio to be fed into Vocon recognizer
     * @param vc
     *            The context to use for recognition.
     * @param detectionListener
     *            The listener object to receive detection events from the recognition.
     * @param signalListener
     *            The listener object to receive signal information from the recognition.
     * @param listener
     *            The listener object to receive results from the recognition.
     */
    public abstract void startFuzzyMatchRecognition(AudioSource<AudioChunk> audioSource,
                                                    VoconContext vc,
                                                    SpeechDetectionListener detectionListener,
                                                    SignalListener signalListener,
                                                    ResultListener listener);

    /**
     * Starts timed recognition mode with the given context.
     * 
     * @param audioSource
     *            The source audio to be fed into Vocon recognizer
     * @param vc
     *            The context to use for recognition.
     * @param detectionListener
     *            The listener object to receive detection events from the recognition.
     * @param signalListener
     *            The listener object to receive signal information from the recognition.
     * @param listener
     *            The listener object to receive results from the recognition. This value must not be null.
     */
    public abstract void startTimedRecognitionMode(AudioSource<AudioChunk> audioSource,
                                                   VoconContext vc,
                                                   SpeechDetectionListener detectionListener,
                                                   SignalListener signalListener,
                                                   ResultListener listener);


    /**
     * Cancels any in-progress recognition.
     */
    public abstract void cancelRecognition();

    /**
     * Stops listening.
     */
    public abstract void stopListening();

    /**
     * Stops delivering recognition results.
     */
    public abstract void stopRecognitionResults();

    /**
     * Releases all Vocon resources.
     */
    public abstract void release();

    /**
     * Releases all Vocon resources and notifies the listener.
     */
    public abstract void release(final ReleaseListener listener);

    /**
     * Deletes from storage the given dynamic context resources.
     */
    public abstract void clean(List<String> resources, CleanListener listener);

    /**
     * Deletes from storage the given dynamic context resource.
     */

    public abstract void clean(String resource, CleanListener listener);

    /**
     * Initialize Vocon without a listener
     * 
     * @param config
     *            Encapsulates the resources and parameters needed for initialization.
     * @param platformLibraryDirectory
     *            absolute path of the directory where platform related shared libraries are located.
     */
    public abstract void initialize(VoconConfig config, String platformLibraryDirectory);

    /**
     * Initialize Vocon
     * 
     * @param config
     *            Encapsulates the resources and parameters needed for initialization.
     * @param platformLibraryDirectory
     *            absolute path of the directory where platform related shared libraries are located.
     * @param listener
     *            an InitializeListener, notified when the requested operation is completed or failed.
     */
    public abstract void initialize(VoconConfig config, String platformLibraryDirectory, final InitializeListener listener);

    /**
     * Compiles a BNF context.
     */
    public abstract void compileBnfContext(final String boundedContextId, final CompileListener listener);

    /**
     * compile a list of contexts together
     */
    @Deprecated
    public abstract void compileContext(final List<FuzzyMatchData> fuzzyQueries, final String cId,
                                        final CompileListener listener);

    /**
     * compile a list of contexts together
     */
    public abstract void compileFuzzyMatchContext(final List<FuzzyMatchData> fuzzyQueries, final String cId,
                                                  final CompileListener listener);

    /**
     * Loads a dynamic context resource into Vocon.
     * 
     * @param resourceId
     *            the id of the resource to load
     * @param listener
     *            the listener to notify for the result
     */
    public abstract void loadResource(String resourceId, final ResourceLoadListener listener);

    /**
     * Loads the dct resource into the clc.
     * 
     * @param dctLoadPath
     * @param listener
     */
    public abstract void loadDctIntoClcAsEx(String dctLoadPath, final ResourceLoadListener listener);

    /**
     * Releases the dct from the clc.
     * 
     * @param clcfilePath
     * @param listener
     */
    public abstract void releaseDctFromClc(String clcfilePath, final ResourceReleaseListener listener);

    /**
     * Sets the context parameters.
     * 
     * @param params
     */
    public abstract void setCtxParams(Map<VoconParam, Integer> params);

    /**
     * Sets the front end parameters.
     * 
     * @param params
     */
    public abstract void setFxParams(Map<VoconParam, Integer> params);

    /**
     * Releases the specified resource.
     * 
     * @param resourceId
     *            the resource to release
     * @param listener
     *            the listener to notify
     */
    public abstract void releaseResource(String resourceId, final ResourceReleaseListener listener);

    /**
     * Retrieve the phonetic transcription(s) of a word
     * 
     * @param word
     *            The word for which to find the transcriptions
     * @return The transcriptions of that word.
     */
    public abstract String[] lookupTranscriptions(String word);

    /**
     * Cancels a grammar rebuild.
     */
    public abstract void cancelRebuild();

    /**
     * Result listener
     * 
     * @see VoconError
     */
    public static interface ResultListener {
        void onResult(VoconResult result);

        /**
         * The error's code is always within VoconError.Reason's range, since the VoconError
         * constructor throws for any other value.
         */
        void onError(VoconError issue);
    }

    /**
     * Signal listener, notified of signal level updates and warnings.
     */
    public static interface SignalListener {
        /**
         * Receives signal level updates; warnings arrive separately through onWarning.
         */
        void onUpdate(float level);

        void onWarning(VoconWarning warning);
    }

    /**
     * Result listener (to call when the context is compiled)
     */
    public static interface CompileListener {
        /**
         * Receives the bounded context id on success; failures come through onError instead.
         */
        void onComplete(String boundedContextId);

        void onError(VoconError error);
    }

    /**
     * Wake-up check result listener
     */
    public static interface WakeupCheckListener {
        void onComplete(com.ixnotec.dragon.toolkit.vocon.WakeupCheckResult result);

        void onError(VoconError error);
    }

    /**
     * Rebuild listener
     */
    public static interface RebuildListener {
        /**
         * Along with the grammar, receives one SkippedWord per skipped word, each carrying its
         * word and slot id.
         */
        void onComplete(Grammar topContext, List<SkippedWord> skippedWords);

        void onError(VoconError error);

        /**
         * Nested in an interface, so it is implicitly public and static. The fields are private,
         * so only code within VoconRecognizer's body can set them.
         */
        static class SkippedWord {
            private Word word;
            private String slotId;

            public String getSlotId() {
                return slotId;
            }

            public Word getWord() {
                return word;
            }
        }
    }

    /**
     * cleanup listener
     */
    public static interface CleanListener {
        /**
         * Takes no argument, so it reports neither which resources were removed nor whether
         * removal succeeded.
         */
        void onCleaned();
    }

    /**
     * Initialize Listener
     */
    public static interface InitializeListener {
        /**
         * Same name and signature as ResourceLoadListener.onLoaded. One object implementing both
         * gets a single method for initialization and resource loading, and cannot tell the calls
         * apart by signature.
         */
        void onLoaded(VoconRecognizer recognizer, boolean success);
    }

    /**
     * Release listener
     */
    public static interface ReleaseListener {
        /**
         * Same signature as ResourceReleaseListener.onReleased, so an object implementing both
         * gets one shared method.
         */
        void onReleased(VoconRecognizer recognizer);
    }

    /**
     * Save state listener
     */
    public interface SaveListener {
        /**
         * success is false when the state could not be saved.
         */
        void onSaved(VoconRecognizer recognizer, boolean success);
    }

    /**
     * ResourceLoad listener.
     */

    public interface ResourceLoadListener {
        void onLoaded(VoconRecognizer recognizer, boolean success);
    }

    /**
     * ResourceRelease listener.
     */

    public interface ResourceReleaseListener {
        void onReleased(VoconRecognizer recognizer);
    }

    /**
     * PreloadContext listener
     */
    public interface PreloadContextListener {
        /**
         * Passes back the preloaded context, so one listener can serve several preload calls.
         */
        void onPreloaded(VoconContext context, boolean success);
    }

    /**
     * UswTraining listener
     */
    public interface UswTrainingListener {
        /**
         * The USW listeners report only a success flag, with no VoconError giving the cause.
         */
        void onUswTrainingFinished(boolean success);
    }

    /**
     * CommitTrainedUsw listener
     */
    public interface CommitTrainedUswListener {
        void onTrainedUswCommitted(boolean success);
    }

    /**
     * DestroyUsw listener
     */
    public interface DestroyUswListener {
        void onDestroyUswFinished(boolean success);
    }

    /**
     * AbortTrainedUsw listener
     */
    public interface AbortTrainedUswListener {
        void onTrainedUswAborted(boolean success);
    }

    /**
     * SaveUsw listener
     */
    public interface SaveUswListener {
        void onSaveUswFinished(boolean success);
    }

    /**
     * LoadUsw listener
     */
    public interface LoadUswListener {
        void onLoadUswFinished(boolean success);
    }
}
