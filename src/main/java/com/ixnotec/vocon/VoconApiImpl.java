/*
 * Runs a VoconRecognizer in two modes, wake-up phrase spotting and grammar-based recognition, and
 * reports every outcome through a VoconApi.VoconListener. initVocon must come first; slot word
 * lists are then queued with setSlotData and compiled by updateGramamr, or a saved state is
 * restored by loadGrammar. Audio comes from a caller source or a microphone recorder, optionally
 * held in a prebuffering pipe by preStartAudio, and startListenVocon chains duplicator, energy,
 * noise-suppression, drop, IIR and file-logging pipes before the last pipe is handed to the
 * engine. Wake-up results are checked against confidence thresholds and, with multi-recognition
 * on, the buffered wake-up audio is run again with a second warp factor. mActionAfterRecord
 * selects the mode and is reset to none on stop or cancel.
 */
package com.ixnotec.vocon;

import android.content.Context;
import android.os.Handler;

import com.ixnotec.vocon.content.ListContentManager;
import com.ixnotec.vocon.content.WordListHelper;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.AudioEnergyCalculatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingDuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.DropChunksPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.NoiseSuppressionPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.PrecisionClearBufferingPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.FilePlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.vocon.DynamicSlot;
import com.ixnotec.dragon.toolkit.vocon.Grammar;
import com.ixnotec.dragon.toolkit.vocon.ParamSpecs;
import com.ixnotec.dragon.toolkit.vocon.VoconConfig;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.WakeupCheckResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry points are synchronized on the instance, while recognizer, recorder and speech callbacks
 * and the runnables posted to mMainHandler read and change the same fields without taking that
 * lock.
 */
class VoconApiImpl {

    private static final String TAG = "VoconApiImpl";

    /**
     * Values of mActionAfterRecord; with this one startVocon starts nothing, and
     * continueWakeupMode and verifyWakeup become no-ops.
     */
    private static final int ACTION_AFTER_RECORD_NONE = 0;

    /**
     * Set by startWakeUpMode; makes startVocon take the wake-up branch and lets the retry and
     * verification passes run.
     */
    private static final int ACTION_AFTER_RECORD_WAKEUP = 1;

    /**
     * Set by startRecognition; makes startVocon build the recognition pipeline and grammar
     * context.
     */
    private static final int ACTION_AFTER_RECORD_RECOGNITION = 2;
    /**
     * Trailing-silence value for recognition mode; the context TSILENCE gets twice this value, so
     * 300 gives 600.
     */
    private static int DEFAULT_SPEECH_DETECTION_TIMEOUT = 300;
    /**
     * Used instead of the default when longSpeechSensitivity is true; the context TSILENCE then
     * becomes 1500 * 2 = 3000.
     */
    private static int LONG_SPEECH_DETECTION_TIMEOUT = 1500;
    /**
     * Passed as the Fx SENSITIVITY on every engine start: first wake-up pass, verification pass,
     * retry and recognition.
     */
    private static final int DEFAULT_SPEECH_DETECTION_SENSITIVITY = 30;

    /**
     * Fixed warp factor for the first wake-up pass, added only when multi-recognition is enabled.
     */
    private static final int MALE_WARPFACTOR = 2;

    /**
     * Fixed warp factor for the verification pass that replays the buffered wake-up audio.
     */
    private static final int FEMALE_WARPFACTOR = 4;

    /**
     * isResultValid accepts any result whose overall confidence is at least this value.
     */
    private static final int WUW_HIGH_CONF = 5500;

    /**
     * isResultValid also accepts a result when the higher confidence of its first two terminals
     * reaches this value.
     */
    private static final int WUW_FIRST_TWO_CONF_MIN = 2700;

    /**
     * With multi-recognition, a result is reported without verification when its confidence is at
     * least this value minus mWakeupPenalty, e.g. 4700 - 200 = 4500.
     */
    private static final int WAKEUP_CONF_BASE = 4700;

    /**
     * Added to mWakeupPenalty for the first wake-up pass when multi-recognition is on, e.g. 200
     * becomes 900; the verification pass uses the plain penalty.
     */
    private static final int MULTIRECOG_PENALTY = 700;

    /**
     * Milliseconds cut before the wake-up start when extracting the segment to verify, e.g. a
     * start of 1200 becomes 700.
     */
    private static final int WAKEUP_LEADING_SILENCE = 500;

    /**
     * Milliseconds added after the wake-up end when extracting the segment, e.g. an end of 2000
     * becomes 2300.
     */
    private static final int WAKEUP_TRAILING_SILENCE = 300;

    /**
     * Grammar files removed by cleanVoconData: names beginning with "default", the name passed to
     * initialize in initVocon.
     */
    private static final Pattern GRAMMAR_FILE_PATTERN = Pattern.compile("^default.+");

    /**
     * Word list files removed by cleanVoconData: names ending in ".lst", the suffix addDynamicSlot
     * gives each slot file.
     */
    private static final Pattern WORDLIST_FILE_PATTERN = Pattern.compile(".+\\.lst$");

    /**
     * Used to build the word list FileManager, each ListContentManager and the
     * NoiseSuppressionPipe.
     */
    private volatile Context mContext;

    private Language mLanguage;

    /**
     * Set by initVocon and replaced again by preStartAudio and startAudio; every callback forwards
     * through it.
     */
    private VoconApi.VoconListener mListener;

    /**
     * Null before initVocon and after releaseVocon; most entry points and callbacks check it and
     * do nothing when it is null.
     */
    private VoconRecognizer mVoconRecognizer;

    /**
     * Built by updateGramamr or loadGrammar; startVocon copies it into a local before giving it
     * recognition params and rules.
     */
    private volatile VoconContext mActiveContext;

    private Grammar mCurrentGrammar;

    /**
     * Passed to the recognizer at creation and used by cleanVoconData for grammar files.
     */
    private FileManager mGrammarFileManager;

    /**
     * Created in updateGramamr under "wordlist" plus the language folder; stays null until then,
     * so cleanVoconData skips word lists before the first update.
     */
    private FileManager mWordListFileManager;

    /**
     * Current audio input; endAudio stops it and sets it to null, so a second endAudio does
     * nothing.
     */
    private AudioSource<AudioChunk> mSource;

    private AudioType mCurrentAudioType;

    /**
     * Non-null from preStartAudio until stop, cancel or release; while it exists, startWakeUpMode
     * and startRecognition start the pipeline themselves and the recorder's onStarted does not.
     */
    private PrecisionClearBufferingPipe mPrebufferingAudioPipe = null;

    /**
     * Head of the processing chain, fed by the prebuffer when present or else by mSource; the
     * energy, noise-suppression and wake-up pipes all read from it.
     */
    private BufferingDuplicatorPipe<AudioChunk> mDuplicatorPipe;

    /**
     * Last pipe of the wake-up chain, kept in a field so continueWakeupMode can restart the engine
     * on it when multi-recognition is off; the recognition branch uses a local of the same name.
     */
    private AudioSource finalSource;

    /**
     * Created per wake-up session when mEnableIirFilter is set; continueWakeupMode attaches its
     * new duplicator to it.
     */
    private IirEncoderPipe mIirEncoderPipe;

    /**
     * Splits the wake-up audio between the engine and mMultiRecogBufferingPipe; disconnected by
     * stopSendingAudioToEngine on every wake-up result.
     */
    private BufferingDuplicatorPipe mDpForMultiRecog;

    /**
     * Keeps the audio sent to the first wake-up pass so getWakeupAudioSegment can cut out the
     * spoken phrase for verification.
     */
    private EasyBufferingPipe mMultiRecogBufferingPipe;

    /**
     * Directory for PCM and text logs; null or empty turns logging off in splitAudioToFile and
     * writeToTxt.
     */
    private String mAudioLogPath = null;

    /**
     * When greater than zero, startVocon inserts a DropChunksPipe built with this value.
     */
    private int mAudioDropLength = 0;

    /**
     * Raw penalty from startWakeUpMode; used as given in the verification pass and in the
     * direct-acceptance threshold of handleResult.
     */
    private int mWakeupPenalty;

    private List<String> mPhrases;

    private List<String> mGrammarRules;

    private String mHostContextFileName = null;

    private boolean longSpeechSensitivity = false;

    private int mActionAfterRecord = ACTION_AFTER_RECORD_NONE;

    /**
     * Slot word arrays waiting for the next updateGramamr, keyed by slot id; emptied once they are
     * turned into dynamic slots.
     */
    private Map<String, WordAction[]> mSlotMap = new HashMap<String, WordAction[]>();

    private AudioEnergyCalculatorPipe mAudioEnergyPipe;

    private NoiseSuppressionPipe mNoiseSuppressPipe;

    private boolean mIsSseOn = false;

    /**
     * Drives mEnableIirFilter and mEnableMultiRecognition together in startWakeUpMode.
     */
    private boolean mIsVibrateOn;

    private boolean mEnableIirFilter;

    private boolean mEnableMultiRecognition;

    /**
     * MALE during the first wake-up pass and FEMALE during verification; handleResult picks its
     * branch from it.
     */
    private WakeupStep mWakeupStep = WakeupStep.MALE;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * this object; retries and verification run there, outside the engine callback.
     */
    private Handler mMainHandler = new Handler();

    private enum WakeupStep {
        MALE, FEMALE
    }

    /**
     * Terminal breakdown of the latest wake-up result; set in mWuwResultListener before
     * handleResult, because isResultValid and getWakeupAudioSegment read it.
     */
    private WakeupResult mWakeupResult;

    /**
     * Also called directly with null: startAudio calls onStarted for sources that are not
     * recorders, and endAudio calls onStopped for them.
     */
    private RecorderSource.Listener<AudioChunk> _recorderListener = new RecorderSource.Listener<AudioChunk>() {

        @Override
        public void onStopped(RecorderSource<AudioChunk> recorder) {
            Logger.info(TAG, "Vocon Recorder stopped.");
            stopListenVocon();
            mListener.onStopAudio();
        }

        @Override
        public void onStarted(RecorderSource<AudioChunk> recorder) {
            // With a prebuffer in place the pipeline is started by startWakeUpMode or
            // startRecognition instead, so it is not started twice.
            Logger.info(TAG, "Vocon Recorder started.");
            mListener.onStartAudio();
            if (null == mPrebufferingAudioPipe) {
                startListenVocon();
            }
        }

        @Override
        public void onError(RecorderSource<AudioChunk> recorder) {
            Logger.info(TAG, "Vocon Recorder error.");
            stopListenVocon();
            mListener.onStopAudio();
        }
    };

    /**
     * Success is reported only if releaseVocon has not cleared mVoconRecognizer meanwhile; failure
     * is always reported.
     */
    private VoconRecognizer.InitializeListener _initializeListener = new VoconRecognizer.InitializeListener() {

        @Override
        public void onLoaded(VoconRecognizer recognizer, boolean isSuccessful) {
            if (!isSuccessful) {
                Logger.info(TAG, "Vocon init fail");
                mListener.onInit(false);
            } else {
                Logger.info(TAG, "Vocon init success");
                if(null != mVoconRecognizer) {
                    mListener.onInit(true);
                }
            }
        }
    };

    /**
     * Runs after the engine has released, dropping every pipe the instance still holds before
     * telling the listener.
     */
    private VoconRecognizer.ReleaseListener _releaseListener = new VoconRecognizer.ReleaseListener() {

        @Override
        public void onReleased(VoconRecognizer recognizer) {
            Logger.info(TAG, "Vocon onReleased");
            releasePreBufferingAuidoPipe();
            releaseSsePipe();
            releaseEnergyPipe();
            releaseDuplicatedPipe();
            releaseIirPipe();
            mListener.onRelease();

        }

    };

    /**
     * An engine error is reported to the listener as a null check result.
     */
    private VoconRecognizer.WakeupCheckListener mWuwCheckListener = new VoconRecognizer.WakeupCheckListener() {

        @Override
        public void onComplete(WakeupCheckResult result) {
            Logger.info(TAG, "Wakeup phrases check onComplete");
            mListener.onWakeupPhraseCheck(result);
        }

        @Override
        public void onError(VoconError error) {
            Logger.info(TAG, "Wakeup phrases check onError");
            mListener.onWakeupPhraseCheck(null);
        }
    };

    /**
     * Shared by loadStateAndGrammar in updateGramamr and loadState in loadGrammar; success is
     * suppressed if the recognizer was released meanwhile.
     */
    private VoconRecognizer.RebuildListener _rebuildGrammarListener = new VoconRecognizer.RebuildListener() {

        @Override
        public void onError(VoconError error) {
            Logger.info(TAG, "Vocon build grammar onError");
            mListener.onGrammarUpdated(false);
        }

        @Override
        public void onComplete(Grammar grammar, List<SkippedWord> skippedWords) {
            Logger.info(TAG, "Vocon build grammar onComplete");
            if(null != mVoconRecognizer) {
                mListener.onGrammarUpdated(true);
            }
        }
    };

    /**
     * Buffers are frozen first so the recorded span matches the result's timestamps, and terminals
     * are parsed before handleResult because its checks read mWakeupResult; on error mWakeupResult
     * keeps its previous value.
     */
    private VoconRecognizer.ResultListener mWuwResultListener = new VoconRecognizer.ResultListener() {

        @Override
        public void onResult(VoconResult result) {
            Logger.info(TAG, "Wakeup onResult");
            stopSendingAudioToEngine();
            mWakeupResult = getWakeupResult(result);
            handleResult(result, null);
        }

        @Override
        public void onError(VoconError error) {
            Logger.info(TAG, "Wakeup onError");
            stopSendingAudioToEngine();
            handleResult(null, error);
        }
    };

    /**
     * Both outcomes log the text, then endAudio stops the source, which leads to stopListenVocon,
     * before the listener gets the result or error.
     */
    private VoconRecognizer.ResultListener mRecogResultListener = new VoconRecognizer.ResultListener() {

        @Override
        public void onError(VoconError error) {
            Logger.info(TAG, "Vocon Recognition onError " + error.getReason());
            writeToTxt(error.getReason());
            endAudio();
            mListener.onRecogError(error);
        }

        @Override
        public void onResult(VoconResult result) {
            Logger.debug(TAG, "Vocon Recognition onResult " + result.getRawResult().toString());
            writeToTxt(result.getRawResult().toString());
            endAudio();
            mListener.onRecogComplete(result);
        }
    };

    private SpeechDetectionListener mSpeechDetectionListener = new SpeechDetectionListener() {

        @Override
        public void onStartOfSpeech() {
            Logger.info(TAG, "Vocon start of speech");
            mListener.onStartOfSpeech();
        }

        // End of speech stops the audio source; the result itself arrives later through
        // mRecogResultListener.
        @Override
        public void onEndOfSpeech() {
            Logger.info(TAG, "Vocon stop of speech");
            mListener.onEndOfSpeech();
            endAudio();
        }
    };

    private AudioEnergyListener _audioEnergyListener = new AudioEnergyListener() {
        @Override
        public void onEnergyLevelAvailable(final float level, final boolean speaking) {
            mListener.onEnergyLevelAvailable(level, speaking);
        }
    };

    /**
     * Initialization is asynchronous with the grammar name "default"; the outcome arrives in
     * _initializeListener, and the FileManager is shared with the recognizer and cleanVoconData.
     */
    synchronized void initVocon(Context context, Language language, String hostContextFileName,
            VoconApi.VoconListener listener, FileManager fileManager) {
        Logger.info(TAG, "Vocon initVocon");
        mContext = context;
        mLanguage = language;
        mListener = listener;
        mHostContextFileName = hostContextFileName;
        mGrammarFileManager = fileManager;
        mVoconRecognizer = VoconRecognizer.createVoconRecognizer(mGrammarFileManager);
        mVoconRecognizer.initialize(new VoconConfig(mLanguage), "default",
                _initializeListener);
    }

    /**
     * The field is cleared before release so pending init and rebuild callbacks stop reporting
     * success and other entry points become no-ops; endAudio then stops any running input.
     */
    synchronized void releaseVocon() {
        if (null != mVoconRecognizer) {
            Logger.info(TAG, "Vocon releaseVocon");
            VoconRecognizer voconRecogTemp = mVoconRecognizer;
            mVoconRecognizer = null;
            voconRecogTemp.release(_releaseListener);
        }
        endAudio();
    }

    /**
     * A second call with the same slot id replaces the earlier array; nothing reaches the engine
     * until updateGramamr.
     */
    synchronized void setSlotData(String slotId, WordAction[] wordArray) {
        mSlotMap.put(slotId, wordArray);
    }

    /**
     * Builds a fresh context from mHostContextFileName, turns each queued slot into a file-backed
     * word list and DynamicSlot, then loads the grammar; the outcome comes through
     * _rebuildGrammarListener. Without a recognizer or host file name nothing happens and queued
     * slot data is kept.
     */
    synchronized void updateGramamr() {
         Logger.debug(TAG, "Vocon updateGramamr");
         if (mVoconRecognizer != null && mHostContextFileName != null) {
             ArrayList<VoconContext> mActiveContextList = new ArrayList<VoconContext>();
             mActiveContext = new VoconContext(mHostContextFileName);
             mActiveContextList.add(mActiveContext);
             List<DynamicSlot> mSlotlst = new ArrayList<DynamicSlot>();
             // The word list folder is "wordlist" alone, or "wordlist" plus separator plus the
             // Vocon language name when a language is set.
             String path = "wordlist";
             if (null != mLanguage) {
                 path += File.separator + mLanguage.getVoconLanguage().name;
             }
             mWordListFileManager = new FileManager(mContext, path);
             if (null != mSlotMap) {
                 // Both fixed slots are always part of the built grammar; when no data was queued
                 // for them they get empty word arrays.
                 if (!mSlotMap.containsKey("dial_grammar#wakeup_word")) {
                     WordAction[] wordArray = new WordAction[0];
                     mSlotMap.put("dial_grammar#wakeup_word", wordArray);
                 }
                 if (!mSlotMap.containsKey("dial_grammar#contacts")) {
                     WordAction[] wordArray = new WordAction[0];
                     mSlotMap.put("dial_grammar#contacts", wordArray);
                 }
                 for (String slotName : mSlotMap.keySet()) {
                     // addDynamicSlot also registers the slot id on mActiveContext, which must
                     // already be the new context built above.
                     ContentManager contentManager = addDynamicSlot(slotName,
                             mSlotMap.get(slotName),
                             mWordListFileManager, mSlotlst,
                             null);
                     WordList contactsWordList = WordListHelper.createWordList(slotName, slotName,
                             contentManager, mWordListFileManager);
                     // The modified and full counts are read only for the debug log.
                     int oldCount = contactsWordList.getModifiedIterator().getCount();
                     int fullCount = contactsWordList.getFullIterator().getCount();
                     Logger.debug(TAG, "Vocon ContentManager " + slotName + " "
                             + oldCount + " " + fullCount);
                     DynamicSlot slot = WordListHelper.createDynamicSlot(slotName, slotName,
                             contactsWordList);
                     mSlotlst.add(slot);
                 }
                 // Cleared so the next update starts from newly queued slots only, plus the two
                 // fixed slots again.
                 mSlotMap.clear();
                 Logger.debug(TAG, "Vocon all ContentManager init onDone");

                 // Checked again although the outer test already required a recognizer.
                 if (null != mVoconRecognizer) {
                     mCurrentGrammar = Grammar.createGrammar(mActiveContextList,
                             mSlotlst);
                     mVoconRecognizer.loadStateAndGrammar(mCurrentGrammar,
                             _rebuildGrammarListener);
                 }

             }

         }
    }

    /**
     * Returns a list-backed content manager whose file name comes from getContextListName, e.g.
     * "dial_grammar#contacts" gives "contactslist.lst"; the slot id is added to mActiveContext
     * when one exists.
     */
    synchronized ContentManager addDynamicSlot(String slotName, WordAction[] wordAction,
            FileManager
            fileManager, List<DynamicSlot> dynamicSlotList, ContentManager.SyncListener listener) {
        if (null != mActiveContext) {
            mActiveContext.addSlotId(slotName);
        }
        return new ListContentManager(getContextListName(slotName)
                + ".lst",
                fileManager, false, mContext,
                Arrays.asList(wordAction),
                listener);
    }

    /**
     * Restores saved engine state instead of rebuilding, and recreates the context with the two
     * fixed slot ids so recognition has a context to use.
     */
    synchronized void loadGrammar() {
        Logger.info(TAG, "Vocon loadGrammar");
        if (null != mVoconRecognizer) {
            if (null != mHostContextFileName) {
                mActiveContext = new VoconContext(mHostContextFileName);
                mActiveContext.addSlotId("dial_grammar#wakeup_word");
                mActiveContext.addSlotId("dial_grammar#contacts");
            }
            mVoconRecognizer.loadState(_rebuildGrammarListener);
        }
    }

    synchronized void saveGrammar() {
        Logger.info(TAG, "Vocon saveGrammar");
        if (null != mVoconRecognizer) {
            mVoconRecognizer.saveState();
        }
    }

    /**
     * Deletes matching grammar and word list files; a file manager that is still null is skipped.
     */
    synchronized void cleanVoconData() {
        Logger.info(TAG, "Vocon cleanVoconData");
        cleanVoconData(mGrammarFileManager, GRAMMAR_FILE_PATTERN);
        cleanVoconData(mWordListFileManager, WORDLIST_FILE_PATTERN);
    }

    synchronized void checkWakeupPhrases(List<String> phrases) {
        if (null != mVoconRecognizer) {
            Logger.info(TAG, "Vocon checkWakeupPhrases");
            mVoconRecognizer.checkWakeupPhrases(phrases, mWuwCheckListener);
        }
    }

    /**
     * Stores settings for startVocon; vibration switches IIR filtering and multi-recognition on or
     * off together. The pipeline starts here only when preStartAudio set up a prebuffer, otherwise
     * it starts when the recorder reports onStarted after startAudio.
     */
    synchronized void startWakeUpMode(List<String> phrases, int wakeupPenalty,
                                      boolean isSseOn, int audioDropLength, String audioLogPath, boolean isVibrateOn) {
        Logger.info(TAG, "Vocon startWakeUpMode");
        mPhrases = phrases;
        mWakeupPenalty = wakeupPenalty;
        mIsSseOn = isSseOn;
        mAudioDropLength = audioDropLength;
        mAudioLogPath = audioLogPath;
        mActionAfterRecord = ACTION_AFTER_RECORD_WAKEUP;
        mIsVibrateOn = isVibrateOn;
        if (mIsVibrateOn) {
            mEnableIirFilter = true;
            mEnableMultiRecognition = true;
        } else {
            mEnableIirFilter = false;
            mEnableMultiRecognition = false;
        }
        if (null != mPrebufferingAudioPipe) {
            startListenVocon();
        }
    }

    /**
     * Same start rule as startWakeUpMode: immediately with a prebuffer, otherwise once audio
     * starts through startAudio.
     */
    synchronized void startRecognition(List<String> grammarRules, String wakeupPhrase,
                                       boolean isSseOn, int audioDropLength, String audioLogPath) {
        Logger.info(TAG, "Vocon startRecognition");
        mGrammarRules = grammarRules;
        mIsSseOn = isSseOn;
        mAudioDropLength = audioDropLength;
        mAudioLogPath = audioLogPath;
        mActionAfterRecord = ACTION_AFTER_RECORD_RECOGNITION;

        if (null != mPrebufferingAudioPipe) {
            startListenVocon();
        }
    }

    /**
     * Starts capturing into a prebuffer before a mode is chosen; a null source becomes a
     * microphone recorder of the given type. Because the prebuffer exists, the recorder's
     * onStarted does not start the pipeline, so startWakeUpMode or startRecognition must be called
     * after this.
     */
    synchronized void preStartAudio(AudioSource<AudioChunk> source, AudioType audioType,
            VoconApi.VoconListener listener) {
        Logger.info(TAG, "Vocon preStartAudio");
        mSource = source;
        mCurrentAudioType = audioType;
        mListener = listener;
        mPrebufferingAudioPipe = new PrecisionClearBufferingPipe();
        if (null == mSource) {
            mSource = new MicrophoneRecorderSource(mCurrentAudioType);
            mPrebufferingAudioPipe.connectAudioSource(mSource);
            ((RecorderSource<AudioChunk>) mSource).startRecording(_recorderListener);
        } else if (mSource instanceof RecorderSource) {
            mPrebufferingAudioPipe.connectAudioSource(mSource);
            ((RecorderSource<AudioChunk>) mSource).startRecording(_recorderListener);
        } else {
            mPrebufferingAudioPipe.connectAudioSource(mSource);
        }
    }

    /**
     * Starts audio without a prebuffer, so the pipeline starts on the recorder's onStarted; a
     * source that is not a recorder gets onStarted(null) right away, which requires the mode to be
     * set beforehand.
     */
    synchronized void startAudio(AudioSource<AudioChunk> source, AudioType audioType,
            VoconApi.VoconListener listener) {
        Logger.info(TAG, "Vocon startAudio");
        mSource = source;
        mCurrentAudioType = audioType;
        mListener = listener;
        if (null == mSource) {
            mSource = new MicrophoneRecorderSource(mCurrentAudioType);
            ((RecorderSource<AudioChunk>) mSource).startRecording(_recorderListener);
        } else if (mSource instanceof RecorderSource) {
            ((RecorderSource<AudioChunk>) mSource).startRecording(_recorderListener);
        } else {
            _recorderListener.onStarted(null);
        }

    }

    /**
     * For a recorder, stopRecording leads to its onStopped callback; for other sources onStopped
     * is called directly. Either way stopListenVocon runs and the listener gets onStopAudio.
     */
    synchronized void endAudio() {
        if (null != mSource) {
            Logger.info(TAG, "Vocon endAudio");
            if (mSource instanceof RecorderSource) {
                ((RecorderSource<AudioChunk>) mSource).stopRecording();
            } else {
                _recorderListener.onStopped(null);
            }
            mSource = null;
        }
    }

    /**
     * The duplicator must exist first, because the energy pipe attaches to it and startVocon reads
     * both.
     */
    private void startListenVocon() {
        connectDuplicatedPipe();
        connectEnergyPipe();
        startVocon();
    }

    /**
     * The engine is stopped before the pipes feeding it are detached; the energy pipe is only
     * disconnected and reused later, while the prebuffer, noise-suppression, duplicator and IIR
     * pipes are dropped.
     */
    private void stopListenVocon() {
        Logger.debug(TAG, "Vocon stop Listening");
        stopVocon();
        releasePreBufferingAuidoPipe();
        disconnectSsePipe();
        disconnectEnergyPipe();
        disconnectDuplicatedPipe();
        releaseIirPipe();
    }

    /**
     * Discards the engine's current work instead of stopping it; the closing endAudio then runs
     * stopListenVocon as well, which finds most pipes already null.
     */
    synchronized void cancelListenVocon() {
        cancelVocon();
        releasePreBufferingAuidoPipe();
        disconnectSsePipe();
        disconnectEnergyPipe();
        disconnectDuplicatedPipe();
        endAudio();
    }

    /**
     * Wake-up chain: duplicator, optional noise suppression, optional drop, optional IIR, optional
     * multi-recognition duplicator with its buffer, optional file log, then engine. Recognition
     * chain: energy pipe or noise suppression, optional drop, optional file log, then engine.
     */
    @SuppressWarnings("unchecked")
    private void startVocon() {
        Logger.info(TAG, "startVocon");
        if (mActionAfterRecord == ACTION_AFTER_RECORD_WAKEUP) {
            if (null != mVoconRecognizer) {
                // Any running session is cancelled and the pass reset to MALE before a new wake-up
                // session begins.
                mVoconRecognizer.cancelRecognition();
                mWakeupStep = WakeupStep.MALE;
                Map<VoconParam, Integer> fxParamsMap = new HashMap<VoconParam, Integer>();
                fxParamsMap.put(ParamSpecs.Fx.START_ENABLE, 1);
                fxParamsMap.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SPEECH_DETECTION_SENSITIVITY);
                fxParamsMap.put(ParamSpecs.Fx.MINSPEECH, 150);
                fxParamsMap.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
                fxParamsMap.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 3500);
                fxParamsMap.put(ParamSpecs.Fx.TSILENCE, 100);
                fxParamsMap.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                fxParamsMap.put(ParamSpecs.Fx.FARTALK, 0);
                fxParamsMap.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                fxParamsMap.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
                fxParamsMap.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, -4000);

                if (mEnableMultiRecognition) {
                    fxParamsMap.put(ParamSpecs.Fx.FIX_WARPFACTOR, MALE_WARPFACTOR);
                }

                if (mIsSseOn) {
                    connectSsePipe();
                    finalSource = mNoiseSuppressPipe;
                } else {
                    finalSource = mDuplicatorPipe;
                }

                if (mAudioDropLength > 0) {
                    DropChunksPipe<AudioChunk> audioDropPipe = new DropChunksPipe<>(mAudioDropLength);
                    audioDropPipe.connectAudioSource(finalSource);
                    finalSource = audioDropPipe;
                }

                if (mEnableIirFilter) {
                    mIirEncoderPipe = new IirEncoderPipe();
                    mIirEncoderPipe.connectAudioSource(finalSource);
                    finalSource = mIirEncoderPipe;
                }

                if (mEnableMultiRecognition) {
                    // The buffering pipe reads its own copy of the audio so the wake-up span can
                    // be replayed after the first pass.
                    mDpForMultiRecog = new BufferingDuplicatorPipe<AudioChunk>(2);
                    mDpForMultiRecog.connectAudioSource(finalSource);
                    finalSource = mDpForMultiRecog;
                    mMultiRecogBufferingPipe = new EasyBufferingPipe();
                    mMultiRecogBufferingPipe.connectAudioSource(mDpForMultiRecog);
                }

                // The first pass gets the extra penalty only with multi-recognition, e.g. 200 +
                // 700 = 900; otherwise the raw penalty is passed.
                int wakeupPenalty = mEnableMultiRecognition ? (mWakeupPenalty + MULTIRECOG_PENALTY) : mWakeupPenalty;
                mVoconRecognizer.startWakeupMode(splitAudioToFile(finalSource), fxParamsMap,
                        mPhrases, wakeupPenalty, 0,
                        mWuwResultListener);
            }
        } else if (mActionAfterRecord == ACTION_AFTER_RECORD_RECOGNITION) {
            if (null != mVoconRecognizer) {

                Map<VoconParam, Integer> fxParamsMap = new HashMap<VoconParam, Integer>();
                Map<VoconParam, Integer> contextParamsMap = new HashMap<VoconParam, Integer>();

                fxParamsMap.put(ParamSpecs.Fx.START_ENABLE, 1);
                fxParamsMap.put(ParamSpecs.Fx.MINSPEECH, 150);
                fxParamsMap.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 5000);
                fxParamsMap.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 5000);
                fxParamsMap.put(ParamSpecs.Fx.EVENT_TIMER, 100);
                fxParamsMap.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SPEECH_DETECTION_SENSITIVITY);
                fxParamsMap.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
                fxParamsMap.put(ParamSpecs.Fx.FARTALK, 0);
                fxParamsMap.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
                fxParamsMap.put(ParamSpecs.Fx.ENABLEFETCHPCMAUDIO, 0);

                // Speech-detector and context trailing silence come from one constant, the context
                // value being twice the detector value.
                if (longSpeechSensitivity) {
                    fxParamsMap.put(ParamSpecs.Fx.TSILENCE, LONG_SPEECH_DETECTION_TIMEOUT);
                    contextParamsMap.put(ParamSpecs.Ctx.TSILENCE_FX, LONG_SPEECH_DETECTION_TIMEOUT);
                    contextParamsMap.put(ParamSpecs.Ctx.TSILENCE,
                            LONG_SPEECH_DETECTION_TIMEOUT * 2);
                } else {
                    fxParamsMap.put(ParamSpecs.Fx.TSILENCE, DEFAULT_SPEECH_DETECTION_TIMEOUT);
                    contextParamsMap.put(ParamSpecs.Ctx.TSILENCE_FX, DEFAULT_SPEECH_DETECTION_TIMEOUT);
                    contextParamsMap.put(ParamSpecs.Ctx.TSILENCE,
                            DEFAULT_SPEECH_DETECTION_TIMEOUT * 2);
                }

                contextParamsMap.put(ParamSpecs.Ctx.ACCURACY, 10000);
                contextParamsMap.put(ParamSpecs.Ctx.MAXNBEST, 6);

                // If no context was built by updateGramamr or loadGrammar, an empty context list
                // is passed.
                ArrayList<VoconContext> activeContextList = new ArrayList<VoconContext>(1);
                VoconContext currentContext = mActiveContext;
                if (null != currentContext) {
                    currentContext.setParams(contextParamsMap);
                    currentContext.setRules(mGrammarRules);
                    activeContextList.add(currentContext);
                }

                AudioSource<AudioChunk> finalSource;
                if (mIsSseOn) {
                    connectSsePipe();
                    finalSource = mNoiseSuppressPipe;
                } else {
                    // Without noise suppression, recognition reads from the energy pipe, so energy
                    // levels are reported during recognition.
                    finalSource = mAudioEnergyPipe;
                }

                if (mAudioDropLength > 0) {
                    DropChunksPipe<AudioChunk> audioDropPipe = new DropChunksPipe<AudioChunk>(
                            mAudioDropLength);
                    audioDropPipe.connectAudioSource(finalSource);
                    finalSource = audioDropPipe;
                }
                mVoconRecognizer.startRecognition(splitAudioToFile(finalSource), fxParamsMap,
                        activeContextList, mSpeechDetectionListener, null,
                        mRecogResultListener);
            }
        }
    }

    /**
     * Resetting the mode makes posted retries and verifications do nothing after a stop.
     */
    private synchronized void stopVocon() {
        if (null != mVoconRecognizer) {
            mVoconRecognizer.stopListening();
        }
        mActionAfterRecord = ACTION_AFTER_RECORD_NONE;
    }

    /**
     * Resets the mode like stopVocon, but cancels the current recognition instead of stopping
     * listening.
     */
    private void cancelVocon() {
        if (null != mVoconRecognizer) {
            Logger.info(TAG, "Vocon cancel listening");
            mVoconRecognizer.cancelRecognition();
        }
        mActionAfterRecord = ACTION_AFTER_RECORD_NONE;
    }

    private void releasePreBufferingAuidoPipe() {
        if (null != mPrebufferingAudioPipe) {
            mPrebufferingAudioPipe.disconnectAudioSource();
            mPrebufferingAudioPipe = null;
        }
    }

    /**
     * The prebuffer is preferred as input so audio captured before the mode was chosen reaches the
     * engine; otherwise the live source is connected while holding its monitor.
     */
    private void connectDuplicatedPipe() {
        if (null == mDuplicatorPipe) {
            mDuplicatorPipe = new BufferingDuplicatorPipe<>(2);
        }
        if (null != mPrebufferingAudioPipe) {
            mDuplicatorPipe.connectAudioSource(mPrebufferingAudioPipe);
        } else if (null != mSource) {
            synchronized (mSource) {
                mDuplicatorPipe.connectAudioSource(mSource);
            }
        }
    }

    private void disconnectDuplicatedPipe() {
        if (null != mDuplicatorPipe) {
            mDuplicatorPipe.disconnectAudioSource();
            mDuplicatorPipe = null;
        }
    }

    private void releaseDuplicatedPipe() {
        if (null != mDuplicatorPipe) {
            mDuplicatorPipe.disconnectAudioSource();
            mDuplicatorPipe = null;
        }
    }

    /**
     * Created once and kept across sessions, since disconnectEnergyPipe only detaches it; it is
     * attached only when a duplicator exists.
     */
    private void connectEnergyPipe() {
        if (null == mAudioEnergyPipe) {
            mAudioEnergyPipe = new AudioEnergyCalculatorPipe(_audioEnergyListener);
        }
        if (null != mDuplicatorPipe) {
            mAudioEnergyPipe.connectAudioSource(mDuplicatorPipe);
        }
    }

    private void disconnectEnergyPipe() {
        if (null != mAudioEnergyPipe) {
            mAudioEnergyPipe.disconnectAudioSource();
        }
    }

    private void releaseEnergyPipe() {
        if (null != mAudioEnergyPipe) {
            mAudioEnergyPipe.disconnectAudioSource();
            mAudioEnergyPipe = null;
        }
    }

    /**
     * Created lazily with the context; because disconnecting also releases and nulls it, each
     * session that needs noise suppression gets a new one.
     */
    private void connectSsePipe() {
        if (null == mNoiseSuppressPipe) {
            mNoiseSuppressPipe = new NoiseSuppressionPipe(mContext);
        }
        if (null != mDuplicatorPipe) {
            mNoiseSuppressPipe.connectAudioSource(mDuplicatorPipe);
        }
    }

    private void disconnectSsePipe() {
        if (null != mNoiseSuppressPipe) {
            mNoiseSuppressPipe.disconnectAudioSource();
            mNoiseSuppressPipe.release();
            mNoiseSuppressPipe = null;
        }
    }

    private void releaseSsePipe() {
        if (null != mNoiseSuppressPipe) {
            mNoiseSuppressPipe.disconnectAudioSource();
            mNoiseSuppressPipe.release();
            mNoiseSuppressPipe = null;
        }
    }

    private void releaseIirPipe() {
        if (null != mIirEncoderPipe) {
            mIirEncoderPipe.disconnectAudioSource();
            mIirEncoderPipe.release();
            mIirEncoderPipe = null;
        }
    }

    /**
     * Detaching both multi-recognition pipes stops audio from reaching the engine and freezes the
     * buffer, so the timestamps used by getWakeupAudioSegment no longer change.
     */
    private void stopSendingAudioToEngine() {
        Logger.info(TAG, "_stopSendingAudioToEngine:");
        if (null != mDpForMultiRecog) {
            mDpForMultiRecog.disconnectAudioSource();
        }
        if (null != mMultiRecogBufferingPipe) {
            mMultiRecogBufferingPipe.disconnectAudioSource();
        }
    }

    /**
     * Without multi-recognition, a weak result restarts listening and a valid result or an error
     * is reported. With it, a result reaching 4700 minus the penalty that also passes
     * isResultValid is reported at once; e.g. with penalty 200, confidence 4600 and first-two
     * maximum 2800 it is reported, while 4400 goes to the FEMALE pass on the first try or back to
     * listening on the second. An error is reported on the first pass and ignored on the second.
     */
    private void handleResult(final VoconResult result, final VoconError error) {
        if (!mEnableMultiRecognition) {
            if (result != null && !isResultValid(result)) {
                // Result not good enough: keep listening for the wake-up phrase.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueWakeupMode();
                    }
                });
            } else {
                Logger.info(TAG, "_handleResult:multi recognition disabled, and the result is good enough, send result to app directly.");
                handleFinalResult(result, error);
            }
        } else {
            if (result != null) {
                if (result.getConfidence() >= WAKEUP_CONF_BASE - mWakeupPenalty && isResultValid(result)) {
                    // Confidence is high enough, report the result without a second pass.
                    Logger.info(TAG, "_handleResult:multi recognition enabled, confidence=" + result.getConfidence() + ", send result to app directly.");
                    handleFinalResult(result, error);
                } else {
                    if (mWakeupStep == WakeupStep.MALE) {
                        Logger.info(TAG, "_handleResult:multi recognition enabled, confidence=" + result.getConfidence() + ", will try FEMALE warp factor.");
                        verifyWakeupIfPossible(result, error);
                    } else {
                        Logger.info(TAG, "_handleResult:multi recognition enabled, confidence=" + result.getConfidence() + ", WARP=FEMALE, will continue the wakeup process.");
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                continueWakeupMode();
                            }
                        });
                    }
                }
            } else if (error != null) {
                if (mWakeupStep == WakeupStep.MALE) {
                    Logger.info(TAG, "_handleResult:multi recognition enabled, error is not null, warp=MALE, no need to do more verification, just send final result ");
                    handleFinalResult(result, error);
                } else {
                    // The FEMALE verification pass failed: go back to listening.
                    Logger.info(TAG, "_handleResult:multi recognition enabled, error is not null, warp=FEMALE, will continue the wakeup process.");
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            continueWakeupMode();
                        }
                    });
                }
            }
        }
    }

    /**
     * A call with neither result nor error is only logged.
     */
    private void handleFinalResult(VoconResult result, VoconError error) {
        Logger.info(TAG, "_handleFinalResult");

        if (mListener != null) {
            if (result != null) {
                mListener.onWakeupComplete(result);
            } else if (error != null) {
                mListener.onWakeupError(error);
            } else {
                Logger.info(TAG, "_handleFinalResult: invalid parameters received.");
            }
        }
    }
    
    /**
     * The segment is cut here, while the buffers are frozen, and verification is then posted to
     * the main handler.
     */
    private void verifyWakeupIfPossible(VoconResult result, VoconError error) {
        final EasyBufferingPipe wakeupSegment = getWakeupAudioSegment(result);
        Logger.info(TAG, "wakeupSegment duration = " + wakeupSegment.getBufferedDuration());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                verifyWakeup(wakeupSegment);
            }
        });
    }
    
    /**
     * The step is set to FEMALE first so this pass's result takes the second-pass branch of
     * handleResult; the params match the first pass except the FEMALE warp, and the penalty has no
     * multi-recognition surcharge. Nothing starts if the mode has changed.
     */
    private void verifyWakeup(AudioSource<AudioChunk> audioSource) {
        Logger.info(TAG, "verifyWakeup");
        mWakeupStep = WakeupStep.FEMALE;
        Map<VoconParam, Integer> paramsMap = new HashMap<>();
        paramsMap.put(ParamSpecs.Fx.START_ENABLE, 1);
        paramsMap.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SPEECH_DETECTION_SENSITIVITY);
        paramsMap.put(ParamSpecs.Fx.MINSPEECH, 150);
        paramsMap.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
        paramsMap.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 3500);
        paramsMap.put(ParamSpecs.Fx.TSILENCE, 100);
        paramsMap.put(ParamSpecs.Fx.EVENT_TIMER, 100);
        paramsMap.put(ParamSpecs.Fx.FARTALK, 0);
        paramsMap.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
        paramsMap.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
        paramsMap.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, -4000);
        paramsMap.put(ParamSpecs.Fx.FIX_WARPFACTOR, FEMALE_WARPFACTOR);

        if (null != mVoconRecognizer && mActionAfterRecord == ACTION_AFTER_RECORD_WAKEUP) {
            mVoconRecognizer.startWakeupMode(audioSource, paramsMap, mPhrases,
                    mWakeupPenalty, 0, mWuwResultListener);
        }
    }

    /**
     * Converts the wake-up times, which are relative to the buffer start, into absolute
     * timestamps, e.g. buffer 10000 to 14000 with terminals from 1200 to 2000 gives 10700 to
     * 12300. Start is clamped to 0 and end to the buffer end; with fewer than two terminals both
     * times are -1, giving 0 and 299, and if reading them throws both stay 0. Returns null when
     * there is no buffering pipe.
     */
    private EasyBufferingPipe<AudioChunk> getWakeupAudioSegment(VoconResult result) {
        EasyBufferingPipe<AudioChunk> segment = null;
        if (mMultiRecogBufferingPipe != null) {
            long refStartTime = mMultiRecogBufferingPipe.getRefStartTimestamp();
            long refEndTime = mMultiRecogBufferingPipe.getRefEndTimestamp();
            long start = 0;
            long end = 0;
            try {
                start = mWakeupResult.getWakeupStartTime() - WAKEUP_LEADING_SILENCE;
                end = mWakeupResult.getWakeupEndTime() + WAKEUP_TRAILING_SILENCE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (start < 0) {
                start = 0;
            }
            long startTimestamp = refStartTime + start;
            long endTimestamp = refStartTime + end;
            if (endTimestamp > refEndTime) {
                endTimestamp = refEndTime;
            }
            segment = new EasyBufferingPipe<AudioChunk>(AudioType.PCM_16k);
            List<AudioChunk> cloneAudioChunks = mMultiRecogBufferingPipe
                    .cloneAudioChunksAfterAndBeforeTimestamps(startTimestamp, endTimestamp);
            segment.addAudioChunks(cloneAudioChunks);
        }
        return segment;
    }
    
    /**
     * Restarts the first wake-up pass after a rejected result. With multi-recognition a new
     * duplicator and buffer are hung off the IIR pipe, since the previous ones were detached on
     * the result; otherwise the saved finalSource is reused.
     */
    private void continueWakeupMode() {
        if (null != mVoconRecognizer && mActionAfterRecord == ACTION_AFTER_RECORD_WAKEUP) {
            mVoconRecognizer.cancelRecognition();
            mWakeupStep = WakeupStep.MALE;

            Map<VoconParam, Integer> fxParamsMap = new HashMap<VoconParam, Integer>();
            fxParamsMap.put(ParamSpecs.Fx.START_ENABLE, 1);
            fxParamsMap.put(ParamSpecs.Fx.SENSITIVITY, DEFAULT_SPEECH_DETECTION_SENSITIVITY);
            fxParamsMap.put(ParamSpecs.Fx.MINSPEECH, 150);
            fxParamsMap.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
            fxParamsMap.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 3500);
            fxParamsMap.put(ParamSpecs.Fx.TSILENCE, 100);
            fxParamsMap.put(ParamSpecs.Fx.EVENT_TIMER, 100);
            fxParamsMap.put(ParamSpecs.Fx.FARTALK, 0);
            fxParamsMap.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
            fxParamsMap.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
            fxParamsMap.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, -4000);

            if (mEnableMultiRecognition) {
                fxParamsMap.put(ParamSpecs.Fx.FIX_WARPFACTOR, MALE_WARPFACTOR);
            }

            int wakeupPenalty = mEnableMultiRecognition ? (mWakeupPenalty + MULTIRECOG_PENALTY) : mWakeupPenalty;

            if (mEnableMultiRecognition) {
                mDpForMultiRecog = new BufferingDuplicatorPipe<AudioChunk>(2);
                mDpForMultiRecog.connectAudioSource(mIirEncoderPipe);
                mMultiRecogBufferingPipe = new EasyBufferingPipe();
                mMultiRecogBufferingPipe.connectAudioSource(mDpForMultiRecog);
                mVoconRecognizer.startWakeupMode(mDpForMultiRecog, fxParamsMap, mPhrases,
                        wakeupPenalty, 0, mWuwResultListener);
            } else {
                mVoconRecognizer.startWakeupMode(finalSource, fxParamsMap, mPhrases,
                        wakeupPenalty, 0, mWuwResultListener);
            }
        }
    }

    private void cleanVoconData(FileManager fileManager, Pattern pattern) {
        if (null != fileManager) {
            String[] fileList = fileManager.findFiles(pattern);
            if (null != fileList) {
                for (String path : fileList) {
                    fileManager.delete(path);
                }
            }
        }
    }

    /**
     * Keeps the text after the first "#" when it is not at position 0 and appends "list":
     * "dial_grammar#contacts" gives "contactslist", "abc" gives "abclist" and "#x" gives "#xlist".
     */
    private String getContextListName(String contextName) {
        int length = contextName.length();
        int pos = 0;
        int index = contextName.indexOf("#");
        if (index > 0) {
            pos = index + 1;
        }
        return contextName.substring(pos, length) + "list";
    }

    /**
     * Collects regular files under the path recursively; a path that is not a directory, or cannot
     * be listed, gives an empty list.
     */
    private List<File> getFiles(String realpath) {
        List<File> files = new ArrayList<File>();
        File realFile = new File(realpath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            if (subfiles != null) {
                for (File file:subfiles) {
                    if (file.isDirectory()) {
                        files.addAll(getFiles(file.getAbsolutePath()));
                    } else {
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Sorts by last-modified time ascending, so index 0 is the oldest file, which the logging code
     * deletes.
     */
    private List<File> getFileSort(String path) {
        List<File> list = getFiles(path);
        if (list.size() > 0){
            Collections.sort(list, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    if (file.lastModified() > newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }

            });
        }
        return list;
    }

    /**
     * Text log paired with the current PCM log; set by splitAudioToFile and, when missing, by
     * writeToTxt.
     */
    private String mTxtNamePath;

    /**
     * When logging is on, tees the audio into a timestamped PCM file and returns the duplicator so
     * the engine reads the same audio; otherwise, or when the directory cannot be made, returns
     * the input unchanged. With 40 or more files already present, only the oldest one is deleted
     * per call.
     */
    private AudioSource<AudioChunk> splitAudioToFile(AudioSource<AudioChunk> audioSource) {
        AudioSource<AudioChunk> resultAudio = audioSource;
        if (mAudioLogPath != null && mAudioLogPath.length() > 0) {
            Logger.info(TAG, mAudioLogPath);
            File file = new File(mAudioLogPath);
            if (!file.exists()) {
                if (file.mkdirs()) {
                    Logger.debug(TAG, "make file success");
                }
            }
            if (file.exists()) {
                DuplicatorPipe<AudioChunk> audioPipe = new DuplicatorPipe<AudioChunk>();
                audioPipe.connectAudioSource(audioSource);
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
                String date = sDateFormat.format(new Date());
                String fileNamePath = mAudioLogPath + "/asr_nuance_" + date + ".pcm";
                mTxtNamePath = mAudioLogPath + "/asr_nuance_" + date + ".txt";
                List<File> list = getFileSort(mAudioLogPath);
                int num = list.size();
                if (num >= 40) {
                    list.get(0).delete();
                }
                FilePlayerSink sink = new FilePlayerSink(audioSource.getAudioType(),
                        fileNamePath, true);
                sink.connectAudioSource(audioPipe);
                sink.startPlaying();
                resultAudio = audioPipe;
            }
        }
        return resultAudio;
    }

    /**
     * Appends the text as UTF-8 with no separator to the current text log, creating the directory
     * and a name when needed, and trims the directory the same way as splitAudioToFile; IO errors
     * are printed and swallowed.
     */
    private void writeToTxt(String text) {
        Logger.debug(TAG, "writeToTxt");
        if (mAudioLogPath != null && mAudioLogPath.length() > 0) {
            File file = new File(mAudioLogPath);
            if (!file.exists()) {
                if (file.mkdirs()) {
                    Logger.debug(TAG, "make file success");
                }
                if (mTxtNamePath == null) {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss",
                            Locale.getDefault());
                    String date = sDateFormat.format(new Date());
                    mTxtNamePath = mAudioLogPath + "/asr_nuance_" + date + ".txt";
                }
            }
            List<File> list = getFileSort(mAudioLogPath);
            int num = list.size();
            if (num >= 40) {
                list.get(0).delete();
            }
            if (mTxtNamePath != null) {
                File textFile = new File(mTxtNamePath);
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(textFile, true);
                    StringBuffer sb = new StringBuffer();
                    sb.append(text);
                    fout.write(sb.toString().getBytes("UTF-8"));
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Confidence and millisecond span of one terminal node from the top hypothesis.
     */
    private static final class WakeupTerminal {
        int mConfidence;
        int mBeginTimeMs;
        int mEndTimeMs;

        public WakeupTerminal(int conf, int begin, int end) {
            mConfidence = conf;
            mBeginTimeMs = begin;
            mEndTimeMs = end;
        }
    }

    /**
     * Terminals in depth-first order of the result JSON; the helpers return -1 when there are too
     * few terminals.
     */
    public static final class WakeupResult {
        List<WakeupTerminal> terminalList = new ArrayList<WakeupTerminal>();

        public void addTerminal(WakeupTerminal t) {
            terminalList.add(t);
        }

        public List<Integer> getTerminalConfidences() {
            List<Integer> confidences = new ArrayList<Integer>();
            for (WakeupTerminal t : terminalList) {
                confidences.add(t.mConfidence);
            }
            return confidences;
        }

        /**
         * Returns -1 with fewer than two terminals, which always fails the 2700 test in
         * isResultValid.
         */
        public int getMaxConfidenceBetweenFirstAndSecondCharacter() {
            int maxConf = -1;
            if (terminalList.size() >= 2) {
                int conf1 = terminalList.get(0).mConfidence;
                int conf2 = terminalList.get(1).mConfidence;
                maxConf = Math.max(conf1, conf2);
            }
            return maxConf;
        }

        /**
         * Needs at least two terminals; the start is that of the first terminal.
         */
        public int getWakeupStartTime() {
            int startTime = -1;
            if (terminalList.size() > 1) {
                startTime = terminalList.get(0).mBeginTimeMs;
            }
            return startTime;
        }

        /**
         * Needs at least two terminals; the end is that of the last terminal.
         */
        public int getWakeupEndTime() {
            int endTime = -1;
            if (terminalList.size() > 1) {
                endTime = terminalList.get(terminalList.size() - 1).mEndTimeMs;
            }
            return endTime;
        }
    }


    /**
     * Reads only the first entry of "_hypotheses"; terminals are added after the whole walk
     * completes, so a parse exception leaves the result empty.
     */
    public static WakeupResult getWakeupResult(VoconResult vr) {
        WakeupResult result = new WakeupResult();
        try {
            JSONArray hypotheses = vr.getRawResult().getJSONArray("_hypotheses");
            if (hypotheses.length() > 0) {
                JSONObject hypothesis = hypotheses.getJSONObject(0);

                List<WakeupTerminal> terminalList = new ArrayList<WakeupTerminal>();
                getWakeupResultInternal(hypothesis, terminalList);

                for (WakeupTerminal t : terminalList) {
                    result.addTerminal(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Depth-first walk: a node whose "_type" is "terminal" yields one entry from "_conf",
     * "_beginTimeMs" and "_endTimeMs"; any other node recurses into "_items", and nodes with
     * neither are skipped.
     */
    private static void getWakeupResultInternal(JSONObject jsonObject, List<WakeupTerminal> terminalList) throws Exception {
        if (jsonObject.has("_type") && "terminal".equals(jsonObject.get("_type"))) {
            int confidence = jsonObject.getInt("_conf");
            int beginTimeMs = jsonObject.getInt("_beginTimeMs");
            int endTimeMs = jsonObject.getInt("_endTimeMs");
            terminalList.add(new WakeupTerminal(confidence, beginTimeMs, endTimeMs));
        } else if (jsonObject.has("_items")) {
            JSONArray items = jsonObject.getJSONArray("_items");
            int count = items.length();
            for (int i = 0; i < count; i++) {
                getWakeupResultInternal(items.getJSONObject(i), terminalList);
            }
        }
    }

    /**
     * Valid when overall confidence reaches 5500 or the first two terminals' maximum reaches 2700,
     * e.g. 5000 overall with first-two 2800 passes and 5000 with 2600 fails; it requires
     * mWakeupResult to be set.
     */
    private boolean isResultValid(VoconResult result) {
        boolean isValid = false;
        int totalConf = result.getConfidence();
        int maxFirstTwoChar = mWakeupResult.getMaxConfidenceBetweenFirstAndSecondCharacter();

        if (totalConf >= WUW_HIGH_CONF) {
            isValid = true;
        } else if (maxFirstTwoChar >= WUW_FIRST_TWO_CONF_MIN) {
            isValid = true;
        }

        return isValid;
    }
}
