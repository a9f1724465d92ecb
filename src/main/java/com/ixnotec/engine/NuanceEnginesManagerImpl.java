/*
 * Runs up to three speech engines (VoconApi2, NvslApi and ElvisEnrollmentFacade) behind one
 * manager, either to enroll a wakeup phrase or to spot wakeup phrases and then recognize a
 * command. initNuanceEngines picks the phrase config folder, resets the readiness flags and starts
 * each enabled engine; each init callback sets its own flags, and checkInitComplete reports once
 * every enabled engine has answered. preStartAudio supplies the audio, and startEnrollment or
 * startNuanceEnginesTask splits it through duplicator pipes into a recognizer branch, a backup
 * buffer that is later trimmed, and an optional file log. Engine callbacks update shared done
 * flags and result objects, and the check methods fire listener events only when every enabled
 * engine has finished its part. The code needs init, then preStartAudio, then a task start, and
 * ends with commit, abort, cancel or release.
 */
package com.ixnotec.engine;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixnotec.audio.source.BufferingPipe;
import com.ixnotec.audio.source.ThirdPartyAsrPlayerSink;
import com.ixnotec.audio.source.WakeupInfoParser;
import com.ixnotec.common.CommonUtils;
import com.ixnotec.common.CommonVariable;
import com.ixnotec.common.ConfigReader;
import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingDuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.FilePlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.Languages;
import com.ixnotec.dragon.toolkit.nvsl.NVSLAudioInfo;
import com.ixnotec.dragon.toolkit.nvsl.NVSLError;
import com.ixnotec.dragon.toolkit.nvsl.NVSLExtVadInfo;
import com.ixnotec.dragon.toolkit.nvsl.NVSLResult;
import com.ixnotec.dragon.toolkit.vocon.ParamSpecs;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.VoconUserWord;
import com.ixnotec.dragon.toolkit.vocon.VoconWarning;
import com.ixnotec.elvis.elvis.ElvisEnrollmentFacade;
import com.ixnotec.elvis.elvis.EnrollmentErrorType;
import com.ixnotec.elvis.elvis.ParserHolder;
import com.ixnotec.vocon.parser.IParsedResult;
import com.ixnotec.vocon.parser.VoconResultParser;
import com.ixnotec.vocon.vocon.VoconApi2;
import com.ixnotec.vocon.vocon.WakeupWordError;
import app.raltano.NvslApi;
import com.ixnotec.vocon.vocon.VoconCallbacks.UswListener;
import com.ixnotec.vocon.vocon.VoconCallbacks.VoconListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All state lives in instance fields shared by the public entry points and the anonymous engine
 * listeners, so each callback acts on flags and pipes set by earlier calls.
 */
final class NuanceEnginesManagerImpl extends NuanceEnginesManager {
    /**
     * Command timeout placed in the task parameters built by startSecondWakeup.
     */
    private static final int COMMAND_TIMEOUT_MS = 6000;
    /**
     * Base grammar name: grammarPath prefixes it with the phrase folder, and slot ids come from
     * replacing its .fcf suffix, e.g. phrasespotter_grammar#wuw_usd and
     * phrasespotter_grammar#usw_wuw_usd.
     */
    private static final String GRAMMAR_FILE = "phrasespotter_grammar.fcf";
    /**
     * Vendor identifier passed as the first argument to both NvslApi recognition calls.
     */
    private static final String VENDOR_NAME = "huawei";
    /**
     * Frame length used to align trimmed audio bounds down to a multiple of 20 ms, e.g. 12345
     * becomes 12340 through integer division.
     */
    private static final int FRAME_MS = 20;
    /**
     * Silence kept before an enrolled phrase when trimming; the start is clamped so it never falls
     * before the backup buffer start.
     */
    private static final long SEARCH_LEAD_MS = 500L;
    /**
     * Silence added after an enrolled phrase end before alignment, e.g. an end of 12000 becomes
     * 12380, which is already on a 20 ms boundary.
     */
    private static final long SEARCH_TAIL_MS = 380L;
    /**
     * Grammar used when initForAction is 3; its slot ids are derived by the same .fcf replacement
     * as GRAMMAR_FILE.
     */
    private static final String ONESHOT_GRAMMAR_FILE = "phrasespotter_oneshot_grammar.fcf";
    /**
     * Subfolder under the Elvis folder that is handed to FileManager when Elvis is enabled.
     */
    private static final String MXE_FOLDER_NAME = "mxe";
    /**
     * Phrase spotter name passed to NvslApi in both enrollment and identification.
     */
    private static final String PHRASESPOTTER_NAME = "phrasespotter";
    /**
     * Removed from the recognized utterance before it is stored as the VoCon phrase and used for
     * the per-phrase threshold lookup.
     */
    private static final String USW_PREFIX = "usw_";
    /**
     * Millisecond resolution keeps two logs started in the same second under different file names.
     */
    private static final String TIME_FORMAT = "yyyyMMdd-HHmmssSSS";
    private static final int WAKEUP_TIMEOUT_MS = 2000;
    /** The name prefix used by audio files trimmed by VoCon and recorded in enrollment */
    private static final String TRIM_FILE_PREFIX = "VOCON_TRIM_";
    /** The name prefix used by audio files recorded when wakeup recognizing */
    private static final String RECOG_FILE_PREFIX = "VOCON_RECOG_";

    /**
     * Extension of the raw audio logs written by logAudioToFile.
     */
    private static final String PCM_EXTENSION = ".pcm";

    /**
     * Grammar rule tag for predefined phrases; the update methods append it once per predefined
     * phrase, so it may repeat in the tag list.
     */
    private static final String PREDEFINED_WAKEUP_TAG = "PreDefine_Wakeup";
    /**
     * Grammar rule tag for user-defined phrases; the update methods add it at most once however
     * many user phrases there are.
     */
    private static final String USER_DEFINED_WAKEUP_TAG = "UserDefine_Wakeup";

    /**
     * During enrollment, a selected result below the wakeup threshold but at or above this
     * confidence is reported as ambiguous rather than inconsistent.
     */
    private static final int CONFIDENCE_LIMIT = 1000;

    /**
     * Log tag shared by every message of this class and its listeners.
     */
    private static String TAG = "NuanceEnginesManager";
    private static final String NVSL_MODEL_DIR = CommonVariable.NVSL_MODEL_FOLDER;
    /**
     * Relative folder under filesDir for enrollment backups, one subfolder per enrolled phrase.
     */
    private static final String ENROLL_BACKUP_DIR = CommonVariable.ENROLL_AUDIO_BACKUP_FOLDER + CommonVariable.SLASH;

    /**
     * Task parameters from the last startNuanceEnginesTask call.
     */
    NuanceEnginesTaskParam taskParam;
    /**
     * Set by initNuanceEngines; nearly every method reads it for the enabled engines and the
     * action (1 from initEngines, 2 or 3 from initForWakeup), so init must come first.
     */
    NuanceEnginesInitParam initParam;
    /**
     * Earliest error of the current enrollment session; startEnrollment resets it to ERROR_NONE
     * and several handlers write it only while it is still ERROR_NONE.
     */
    private EnrollmentErrorType enrollmentError;
    /**
     * Language-specific VoCon folder name, also used to build the VoCon cache folder.
     */
    private String voconFolder;
    private String elvisFolder;
    private String nvslFolder;
    private String configFolder;
    /**
     * Phrase-folder-relative path of the main grammar; rules, words and default parameters for
     * actions 1 and 2 are applied to it.
     */
    private String grammarPath;
    /**
     * Phrase-folder-relative path of the one-shot grammar used when initForAction is 3.
     */
    private String oneshotGrammarPath;
    private Language language;
    // for commit user data, the path should be files folder
    private String filesDir;
    // for enroll
    private String audioLogPath = null; // log all audio to file when set
    private boolean hasAudioFlag;
    /**
     * Read from the phrase config in initNuanceEngines and passed to NvslApi.startRecognition.
     */
    private String nvslFramework;
    /**
     * Enrollment audio log path; cleared before each logged session, filled by logAudioToFile for
     * action 1, and embedded in the enrollment log line.
     */
    private String enrollLogFile = "";
    /**
     * Wakeup and command audio log path, filled by logAudioToFile for actions 2, 3 and 4 and used
     * in both the spot and command log entries.
     */
    private String recogLogFile = "";

    /**
     * Enrollment SNR from VoCon's onSnrUpdate during action 1; startEnrollment sets it to -40 and
     * selectWakeupResult compares it with ANTI_SNR_THRE.
     */
    private float snr;
    /**
     * Phrase start relative to the trimmed buffer start, set in onRecogComplete and passed to
     * Elvis; a phrase at 11300 with trimmed start 10800 gives 500.
     */
    private long enrollStartTime;
    /**
     * Phrase end relative to the trimmed buffer start; an end at 12000 with trimmed start 10800
     * gives 1200.
     */
    private long enrollEndTime;
    /**
     * True when the enrollment phrase, or any wakeup phrase, is predefined; it selects the config
     * subfolder and makes VoCon user-word enrollment, commit and abort be skipped.
     */
    private boolean predefinedPhrase = false;

    /**
     * Keyed by tag and kept in insertion order; putting an existing tag replaces that listener,
     * which is how init, preStartAudio and release swap the default listener.
     */
    HashMap<String, NuanceEnginesManagerListener> listeners = new LinkedHashMap<>();

    /**
     * Created on the init thread.
     */
    Handler handler;

    /**
     * Start of the selected VoCon tag relative to the backup buffer start; onRecogComplete resets
     * both times to -1 and the select methods fill them.
     */
    private int wakeupBeginTime;
    private int wakeupEndTime;

    /**
     * Buffer feeding VoCon during a wakeup task; notifyPhraseSpotted and notifyRecognizeResult
     * call into it, so both need a task started by startNuanceEnginesTask.
     */
    BufferingPipe<AudioChunk> asrAudioSink = null;
    /**
     * Each is set true when that engine's init callback arrives, whether it succeeded or not, and
     * false on its release callback; checkRelease waits until every enabled one is false.
     */
    private boolean mxeInitialized, nvslInitialized, voconInitialized;
    /**
     * Command result, recreated per task; VoCon errors and results after the wakeup, and all
     * action 4 results, go here.
     */
    private NuanceAsrResult asrResult = null;

    /**
     * True only after NVSL init succeeded; guards every NvslApi call made by enrollment,
     * identification, commit and abort.
     */
    boolean nvslReady;
    private boolean mxeReady;
    /**
     * True only after VoCon init succeeded; grammar and slot calls are dropped while it is false.
     */
    boolean voconReady;
    /**
     * grammarLoaded is set by VoCon's onGrammarUpdated and grammarSuccess carries its outcome;
     * checkGrammarUpdated needs both it and voconReady.
     */
    private boolean grammarLoaded, grammarSuccess;
    /**
     * Per-session completion flags reset in startEnrollment; checkEnrollmentComplete waits for the
     * flag of each enabled engine, and VoCon's is not needed for predefined phrases.
     */
    private boolean mxeEnrollDone, nvslEnrollDone, voconIdentifyDone;
    private boolean nvslEnrollSuccess, enrollSuccess;
    /**
     * Commit confirmations; voconCommitDone is set by NVSL's onRecognitionCancelled and is the
     * flag checkCommitEnrollment uses for the NVSL engine.
     */
    private boolean mxeCommitDone, voconCommitDone, voconUswCommitDone;
    /**
     * Abort confirmations cleared by abortEnrollment and set by the matching engine callbacks.
     */
    private boolean mxeAbortDone, nvslAbortDone, voconAbortDone;
    /**
     * Passed to NVSL and Elvis enrollment and to the enrollment log line.
     */
    private boolean isLastSession;
    /**
     * Keeps onPhraseSpotted to at most one call per task; startNuanceEnginesTask resets it.
     */
    private boolean wakeupNotified = false; // for second wakeup

    /**
     * Recreated per task; several callbacks read it without a null check, so they rely on a task
     * having started.
     */
    NuancePhraseSpotterResult phraseSpotterResult = null; // for wakeup phrase result and task result
    /**
     * Localized copy of the phrases given to initForWakeup; enrollment init sets it to an empty
     * list when unset.
     */
    List<String> wakeupPhrases = null; // for wakeup phrase
    private String enrollPhrase = null; // for enroll user defined phrase

    /**
     * Set by preStartAudio and cleared by endAudio when it is a recorder; enrollment and task
     * starts do nothing while it is null.
     */
    private AudioSource<AudioChunk> audioSource = null; // record audio for all nuance request

    /**
     * Replaced by every createNamedAudioSource call and by the task start; onRecogComplete reads
     * its time range and trims it in place.
     */
    BufferingPipe<AudioChunk> backupAudioPipe = null;  // record all audio to trim for enroll
    /**
     * Number of finished enrollment sessions; 0 tells NVSL this is the first session, and commit,
     * abort and init reset it.
     */
    private int enrollCount = 0;

    /**
     * Shared parser from ParserHolder; its readiness decides whether MxE or VoCon timestamps are
     * reported and whether NVSL identification starts after a VoCon pass.
     */
    WakeupInfoParser audioParser = ParserHolder.PARSER;
    /**
     * Reloaded from LEADING_SILENCE_LEN_FOR_WAKEUP at each task start; widens the spotted phrase
     * start before frame alignment.
     */
    long leadingSilenceMs = 500L;
    /**
     * Reloaded from TRAILING_SILENCE_LEN_FOR_WAKEUP at each task start; widens the spotted phrase
     * end before frame alignment.
     */
    long trailingSilenceMs = 200L;
    /**
     * Set only by updateGrammar; updateGrammarFile and setVoconEndpointParams both use it, so
     * updateGrammar must run before actions 3 or 4 use them.
     */
    private String grammarFile;

    /**
     * Turns recorder lifecycle events into listener events: an error becomes onConflictAudio,
     * start and stop become onStartAudio and onStopAudio.
     */
    private RecorderSource.Listener<AudioChunk> recorderListener = new RecorderSource.Listener<AudioChunk>() {

        @Override
        public void onError(RecorderSource<AudioChunk> rs) {
            Logger.i(TAG, "Recorder error.");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onConflictAudio();
            }
        }

        @Override
        public void onStarted(RecorderSource<AudioChunk> rs) {
            Logger.i(TAG, "Recorder started.");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onStartAudio();
            }
        }

        @Override
        public void onStopped(RecorderSource<AudioChunk> rs) {
            Logger.i(TAG, "Recorder stopped.");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onStopAudio();
            }
        }
    };

    /**
     * Splits audioSource in two through a duplicator: one branch feeds a new backupAudioPipe,
     * replacing the field, and the other feeds the returned named buffer. Enrollment and NVSL
     * paths pass the current backupAudioPipe as audioSource, so each call chains a new backup
     * behind the old one and later trims act on the newest.
     */
    private BufferingPipe<AudioChunk> createNamedAudioSource(AudioSource<AudioChunk> audioSource, String sinkTag) {
        // The duplicator is built for two consumers, matching the two pipes connected below.
        BufferingDuplicatorPipe duplicatorPipe = new BufferingDuplicatorPipe<>(2);
        duplicatorPipe.connectAudioSource(audioSource);

        backupAudioPipe = new BufferingPipe<>(audioSource.getAudioType(), "mBackupAudioPipe");
        BufferingPipe<AudioChunk> newPipe = new BufferingPipe<>(audioSource.getAudioType(), 120000, sinkTag);
        backupAudioPipe.connectAudioSource(duplicatorPipe);
        newPipe.connectAudioSource(duplicatorPipe);
        return newPipe;
    }

    /**
     * Taps audioSource with a player sink that hands each chunk to listeners through onNewAudio,
     * and returns the duplicator so the caller's consumer reads the other branch. The sink is
     * started here, before the returned pipe is handed to VoconApi2.startAudio.
     */
    private AudioSource<AudioChunk> createPlayerPipe(AudioSource<AudioChunk> audioSource) {
        BufferingDuplicatorPipe duplicatorPipe = new BufferingDuplicatorPipe<>(2);
        duplicatorPipe.connectAudioSource(audioSource);

        ThirdPartyAsrPlayerSink audioPlayerSink = new ThirdPartyAsrPlayerSink(audioSource.getAudioType());
        audioPlayerSink.setNewAudioAvailableListener(new ThirdPartyAsrPlayerSink.OnAudioAvailableListener() {
            @Override
            public void onAudioAvailable(int size, byte[] data) {
                for (NuanceEnginesManagerListener listener : listeners.values()) {
                    // The size argument is not used; listeners get the whole array and its length.
                    listener.onNewAudio(data, data.length);
                }
            }
        });

        audioPlayerSink.connectAudioSource(duplicatorPipe);
        audioPlayerSink.startPlaying();

        return duplicatorPipe;
    }

    /**
     * Keeps only the part after the last slash, e.g. a/b/cmd.fcf gives cmd.fcf; a name without a
     * slash comes back unchanged.
     */
    private static String baseName(String fileName) {
        if (fileName.contains(CommonVariable.SLASH)) {
            fileName = fileName.substring(fileName.lastIndexOf(CommonVariable.SLASH) + 1);
        }
        return fileName;
    }

    /**
     * Returns a new list in the same order with each phrase passed through localizePhrase; the
     * caller's list is left as it was.
     */
    private List<String> spacePhrases(List<String> phraseList) {
        List<String> spacedList = new ArrayList<>();
        for (String phrase : phraseList) {
            phrase = localizePhrase(phrase);
            spacedList.add(phrase);
        }
        return spacedList;
    }

    /**
     * Runs the same pipeline as startEnrollment: optional file log, split into backup and
     * recognizer branches, the enrollment phrase grammar, fixed context parameters, then
     * recognition through the player tap. It does nothing when preStartAudio has not set
     * audioSource.
     */
    private void startVoconTrimmedRecognition() {
        if (audioSource != null) {
            AudioSource<AudioChunk> customSource = audioSource;
            if (audioLogPath != null && audioLogPath.length() > 0) {
                enrollLogFile = "";
                customSource = logAudioToFile(customSource, TRIM_FILE_PREFIX);
            }
            // This also replaces backupAudioPipe with the branch that onRecogComplete later trims.
            BufferingPipe<AudioChunk> asrSource = createNamedAudioSource(customSource, "asrAudioSource");

            // Activates the enrollment tag, and for a user phrase its word, on grammarPath before
            // the parameters and audio are set.
            setVoconWakeupGrammar();

            Map<VoconParam, Integer> params = new HashMap<>();

            params.put(ParamSpecs.Ctx.TSILENCE_FX, 100);
            params.put(ParamSpecs.Ctx.TSILENCE, 200);
            params.put(ParamSpecs.Ctx.ACCURACY, 10000);
            params.put(ParamSpecs.Ctx.MAXNBEST, 6);
            // The same four values as setVoconDefaultParams, applied to the main grammar.
            VoconApi2.getInstance().setParams2(grammarPath, params);

            VoconApi2.getInstance().startAudio(createPlayerPipe(asrSource), AudioType.PCM_16k);
            VoconApi2.getInstance().recognizeWithFlags(false, true, 0, null);
        }
    }

    /**
     * Feeds NVSL a new branch of the trimmed backup pipe together with the VAD lengths computed in
     * onRecogComplete; enrollCount == 0 marks the first session. When NVSL is not ready nothing
     * starts and no NVSL done flag is set.
     */
    private void startNvslEnroll(NVSLExtVadInfo extVadInfo) {
        if (nvslReady) {
            Logger.i(TAG, "Start Enroll Nvsl");
            BufferingPipe<AudioChunk> nvslEnrollAudioSource = createNamedAudioSource(backupAudioPipe, "nvslEnrollAudioSource");
            NvslApi.getInstance().recognizeWithVad(VENDOR_NAME, PHRASESPOTTER_NAME, enrollPhrase,
                    enrollCount == 0, extVadInfo, isLastSession, nvslEnrollAudioSource, false);
        }
    }

    /**
     * Sends the trimmed wakeup slice to NVSL, naming the phrase spotter and the wakeup phrases;
     * nothing happens unless NVSL is ready.
     */
    private void startNvslIdentify(NVSLExtVadInfo extVadInfo, AudioSource<AudioChunk> nvslAudioSource) {
        if (nvslReady) {
            NvslApi.getInstance().recognizeWithRules(VENDOR_NAME, Arrays.asList(PHRASESPOTTER_NAME), wakeupPhrases, nvslAudioSource, extVadInfo);
        }
    }

    /**
     * Picks parameters by action: 2 applies setVoconParams to the main grammar, 3 applies it to
     * the one-shot grammar and then sets endpoint values on grammarFile, 4 sets only the endpoint
     * values. Any other action leaves the previous parameters in place.
     */
    private void startVoconRecognizeAudio(boolean playFlag, AudioSource<AudioChunk> audioSource) {
        if (voconReady) {
            Logger.i(TAG, "Start Vocon recognition");
            if (initParam.getInitForAction() == 2) {
                setVoconParams(playFlag);
            } else if (initParam.getInitForAction() == 3) {
                setVoconParams(playFlag);
                setVoconEndpointParams();
            } else if (initParam.getInitForAction() == 4) {
                setVoconEndpointParams();
            }
            VoconApi2.getInstance().startAudio(createPlayerPipe(audioSource), AudioType.PCM_16k);
            // The playFlag passed to setVoconParams is also passed to recognizeOnce.
            VoconApi2.getInstance().recognizeOnce(false, playFlag, 0, null);
        }
    }

    /**
     * Builds rule tags, word actions and user words from wakeupPhrases and pushes them to the main
     * grammar, or to the one-shot grammar for a second wakeup. Predefined phrases add only a tag;
     * each distinct user phrase gets one WordAction with a running index and one user word.
     * Example: [a predefined phrase, hi bob, hi bob] gives tags [PreDefine_Wakeup,
     * UserDefine_Wakeup], one action with index 0 and one user word.
     */
    private void updateVoconWakeupGrammar(boolean secondWakeup) {
        List<String> tagList = new ArrayList<>();
        List<WordAction> userWordActions = new ArrayList<>();
        VoconUserWord usw;
        if (secondWakeup) {
            usw = new VoconUserWord(ONESHOT_GRAMMAR_FILE.replace(".fcf", "#usw_wuw_usd"));
        } else {
            usw = new VoconUserWord(GRAMMAR_FILE.replace(".fcf", "#usw_wuw_usd"));
        }
        int index = 0;
        boolean findInActions;
        boolean findInWords;
        // Relies on wakeupPhrases being non-null, which initNuanceEngines guarantees after any
        // init.
        for (String phraseLabel : wakeupPhrases) {
            if (CommonUtils.isPreDefinedWakeupPhrase(configFolder, phraseLabel)) {
                tagList.add(PREDEFINED_WAKEUP_TAG);
            } else {
                if (!tagList.contains(USER_DEFINED_WAKEUP_TAG)) {
                    tagList.add(USER_DEFINED_WAKEUP_TAG);
                }

                // Actions
                findInActions = false;
                // Linear scan that skips a phrase already turned into an action, comparing surface
                // forms exactly.
                for (WordAction wordAction : userWordActions) {
                    if (wordAction.getWord().getSurfaceForm().equals(phraseLabel)) {
                        findInActions = true;
                        break;
                    }
                }

                if (!findInActions) {
                    Word tmpWord = new Word(index++, phraseLabel, null);
                    WordAction action = new WordAction(tmpWord, (byte) 1);
                    userWordActions.add(action);
                }

                // Words
                findInWords = usw.getUserWords().contains(phraseLabel);

                if (!findInWords) {
                    usw.addUserWord(phraseLabel);
                }
            }
        }

        // Rules are sent even when tagList is empty, for example when there are no wakeup phrases.
        if (secondWakeup) {
            VoconApi2.getInstance().addRules(oneshotGrammarPath, tagList);
        } else {
            VoconApi2.getInstance().addRules(grammarPath, tagList);
        }

        // Words and user words are sent only when at least one user-defined phrase was found.
        if (userWordActions.size() > 0) {
            if (secondWakeup) {
                VoconApi2.getInstance().addGrammarWords(oneshotGrammarPath, ONESHOT_GRAMMAR_FILE.replace(".fcf", "#wuw_usd"), "normal", userWordActions);
            } else {
                VoconApi2.getInstance().addGrammarWords(grammarPath, GRAMMAR_FILE.replace(".fcf", "#wuw_usd"), "normal", userWordActions);
            }
        }

        if (usw.getUserWords().size() > 0) {
            List<VoconUserWord> uswList = new ArrayList<>();
            uswList.add(usw);
            if (secondWakeup) {
                VoconApi2.getInstance().addUserWords(oneshotGrammarPath, uswList);
            } else {
                VoconApi2.getInstance().addUserWords(grammarPath, uswList);
            }
        }
    }

    /**
     * When audioLogPath is set and its folder exists or can be made, inserts a duplicator that
     * writes a copy to a timestamped .pcm file and returns it as the new source; otherwise returns
     * the input. It records the path in enrollLogFile for action 1 or recogLogFile for actions 2,
     * 3 and 4.
     */
    private AudioSource<AudioChunk> logAudioToFile(AudioSource<AudioChunk> audioSource, String filePrefix) {
        String path;
        if (audioLogPath != null && audioLogPath.length() > 0) {
            File logDir = new File(audioLogPath);
            // A failed mkdirs is not reported; the exists check below then fails and the original
            // source is returned without logging.
            if (!logDir.exists()) {
                if (logDir.mkdirs()) {
                    Logger.i(TAG, "make file success");
                }
            }
            if (logDir.exists()) {
                BufferingDuplicatorPipe duplicatorPipe = new BufferingDuplicatorPipe<>(2);
                duplicatorPipe.connectAudioSource(audioSource);

                SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
                String nowDate = sdf.format(new Date());

                // E.g. audioLogPath plus separator, then VOCON_RECOG_ or VOCON_TRIM_, the
                // formatted time and .pcm.
                path = audioLogPath + File.separator + filePrefix + nowDate + PCM_EXTENSION;

                if (initParam.getInitForAction() == 1) {
                    enrollLogFile = path;
                } else if (initParam.getInitForAction() == 2
                        || initParam.getInitForAction() == 3
                        || initParam.getInitForAction() == 4) {
                    recogLogFile = path;
                }

                Logger.i(TAG, "Vocon log audio to file " + path);
                // The file sink is connected and started before the duplicator is returned, so it
                // receives the same chunks as the caller's consumer.
                FilePlayerSink filePlayerSink = new FilePlayerSink(audioSource.getAudioType(), path, true);
                filePlayerSink.connectAudioSource(duplicatorPipe);
                filePlayerSink.startPlaying();

                return duplicatorPipe;
            }
        }
        return audioSource;
    }

    /**
     * Changes the phrase only for Mandarin when USING_MNC_PHRASE_SPACE is true, inserting spaces
     * between characters; with a null language or phrase the input is returned.
     */
    private String localizePhrase(String originalPhrase) {
        if (language != null && originalPhrase != null) {
            if (language == Languages.CHINESE_MANDARIN && ConfigReader.getBoolean("USING_MNC_PHRASE_SPACE")) {
                return CommonUtils.addSpaceBetweenChars(originalPhrase);
            }
        }
        return originalPhrase;
    }

    /**
     * Sets up the parser-driven backup pipe and its timestamp callbacks exactly as
     * startNuanceEnginesTask does, but without the recognizer branch and without starting VoCon.
     */
    private void startWakeupRecognition() {
        if (audioSource != null) {
            AudioSource<AudioChunk> customSource = audioSource;
            if (audioLogPath != null && audioLogPath.length() > 0) {
                recogLogFile = "";
                customSource = logAudioToFile(customSource, RECOG_FILE_PREFIX);
            }
            backupAudioPipe = new BufferingPipe<>(customSource.getAudioType(), 120000, audioParser,
                    "mBackupAudioPipe");
            // Silence lengths come from whichever config folder ConfigReader currently points at,
            // so a phrase change alters them.
            leadingSilenceMs = ConfigReader.getInt("LEADING_SILENCE_LEN_FOR_WAKEUP");
            trailingSilenceMs = ConfigReader.getInt("TRAILING_SILENCE_LEN_FOR_WAKEUP");

            audioParser.copy().withTimestamp(leadingSilenceMs);
            // onTimestamp reports the spot early only while VoCon has not detected anything;
            // onStopReached marks VoCon failed and lets checkWakeupResult decide whether to
            // report.
            audioParser.setCallback(new TimestampCallback() {
                @Override
                public void onTimestamp(long timestamp) {
                    Logger.i(TAG, "onTimestamp " + timestamp + " ms saved time is " + (timestamp + audioParser.getRemoveAudioProgress()) + " ms");
                    if (!phraseSpotterResult.isVoconWakeupDetected()) {
                        notifyPhraseSpotted();
                    }
                }

                @Override
                public void onStopReached() {
                    Logger.i(TAG, "onStopReached and stop wakeup audio sink");
                    phraseSpotterResult.setVoconWakeupPassed(false);
                    checkWakeupResult();
                }
            });

            backupAudioPipe.connectAudioSource(customSource);
        }
    }

    /**
     * normal=true sets the silence timeouts to 100 and 200, false sets both to 0; action 3 also
     * enables TANYSPEECH and writes to the one-shot grammar, while other actions write to
     * grammarPath.
     */
    private void setVoconParams(boolean normal) {
        Map<VoconParam, Integer> params = new HashMap<>();
        if (normal) {
            params.put(ParamSpecs.Ctx.TSILENCE_FX, 100);
            params.put(ParamSpecs.Ctx.TSILENCE, 200);
        } else {
            params.put(ParamSpecs.Ctx.TSILENCE_FX, 0);
            params.put(ParamSpecs.Ctx.TSILENCE, 0);
        }

        params.put(ParamSpecs.Ctx.ACCURACY, 10000);
        params.put(ParamSpecs.Ctx.MAXNBEST, 6);

        if (initParam.getInitForAction() == 3) {
            params.put(ParamSpecs.Ctx.TANYSPEECH, 1);
        }

        if (initParam.getInitForAction() == 3) {
            VoconApi2.getInstance().setParams2(oneshotGrammarPath, params);
        } else {
            VoconApi2.getInstance().setParams2(grammarPath, params);
        }
    }

    /**
     * Activates exactly one tag on grammarPath, predefined or user-defined; for a user phrase it
     * also adds enrollPhrase as word index 0 in the #wuw_usd slot.
     */
    private void setVoconWakeupGrammar() {
        List<String> tagList = new ArrayList<>();
        if (predefinedPhrase) {
            tagList.add(PREDEFINED_WAKEUP_TAG);
        } else {
            tagList.add(USER_DEFINED_WAKEUP_TAG);
        }
        VoconApi2.getInstance().addRules(grammarPath, tagList);

        List<WordAction> userWordActions = new ArrayList<>();
        if (!predefinedPhrase) {
            Word tmpWord = new Word(0, enrollPhrase, null);
            WordAction action = new WordAction(tmpWord, (byte) 1);
            userWordActions.add(action);
            VoconApi2.getInstance().addGrammarWords(grammarPath, GRAMMAR_FILE.replace(".fcf", "#wuw_usd"), "normal", userWordActions);
        }
    }

    /**
     * Broadcasts without looking at engine state, unlike checkInitComplete, which sends the same
     * event only after its checks.
     */
    private void notifyInit(boolean isSuccess) {
        Logger.i(TAG, "onInit " + isSuccess);
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onInit(isSuccess);
        }
    }

    /**
     * Context parameters matching setVoconParams(true) for action 2, written to the main grammar.
     */
    private void setVoconDefaultParams() {
        Map<VoconParam, Integer> params = new HashMap<>();
        params.put(ParamSpecs.Ctx.TSILENCE_FX, 100);
        params.put(ParamSpecs.Ctx.TSILENCE, 200);
        params.put(ParamSpecs.Ctx.ACCURACY, 10000);
        params.put(ParamSpecs.Ctx.MAXNBEST, 6);
        VoconApi2.getInstance().setParams2(grammarPath, params);
    }

    private void notifyGrammarCompiled(boolean isSuccess) {
        Logger.i(TAG, "onNotifyCompileGrammar " + isSuccess);
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onGrammarUpdated(isSuccess);
        }
    }

    /**
     * Same tag, word and user-word build as updateVoconWakeupGrammar, but targets grammarFile from
     * updateGrammar, with slot ids from its base name, e.g. /x/cmd.fcf gives cmd#wuw_usd and
     * cmd#usw_wuw_usd. grammarFile must have been set by updateGrammar.
     */
    private void updateGrammarFile() {
        List<String> tagList = new ArrayList<>();
        List<WordAction> userWordActions = new ArrayList<>();
        String baseFileName = baseName(grammarFile);
        VoconUserWord usw = new VoconUserWord(baseFileName.replace(".fcf", "#usw_wuw_usd"));
        int index = 0;
        boolean findInActions;
        boolean findInWords;
        for (String phraseLabel : wakeupPhrases) {
            if (CommonUtils.isPreDefinedWakeupPhrase(configFolder, phraseLabel)) {
                tagList.add(PREDEFINED_WAKEUP_TAG);
            } else {
                if (!tagList.contains(USER_DEFINED_WAKEUP_TAG)) {
                    tagList.add(USER_DEFINED_WAKEUP_TAG);
                }

                // Actions
                findInActions = false;
                for (WordAction wordAction : userWordActions) {
                    if (wordAction.getWord().getSurfaceForm().equals(phraseLabel)) {
                        findInActions = true;
                        break;
                    }
                }

                if (!findInActions) {
                    Word tmpWord = new Word(index++, phraseLabel, null);
                    WordAction action = new WordAction(tmpWord, (byte) 1);
                    userWordActions.add(action);
                }

                // Words
                findInWords = usw.getUserWords().contains(phraseLabel);

                if (!findInWords) {
                    usw.addUserWord(phraseLabel);
                }
            }
        }

        // Rules are always sent; words and user words below only when non-empty.
        VoconApi2.getInstance().addRules(grammarFile, tagList);

        if (userWordActions.size() > 0) {
            VoconApi2.getInstance().addGrammarWords(grammarFile, baseFileName.replace(".fcf", "#wuw_usd"), "normal", userWordActions);
        }

        if (usw.getUserWords().size() > 0) {
            List<VoconUserWord> uswList = new ArrayList<>();
            uswList.add(usw);
            VoconApi2.getInstance().addUserWords(grammarFile, uswList);
        }
    }

    /**
     * Longer silence timeouts (300 and 600) than the wakeup values, applied to grammarFile, so
     * updateGrammar must have set it.
     */
    void setVoconEndpointParams() {
        Map<VoconParam, Integer> params = new HashMap<>();
        params.put(ParamSpecs.Ctx.TSILENCE_FX, 300);
        params.put(ParamSpecs.Ctx.TSILENCE, 600);
        params.put(ParamSpecs.Ctx.ACCURACY, 10000);
        params.put(ParamSpecs.Ctx.MAXNBEST, 6);
        VoconApi2.getInstance().setParams2(grammarFile, params);
    }

    /**
     * @return the MxE timestamp when the audio parser is ready, otherwise the VoCon timestamp
     */
    private long getBeginTimestamp() {
        return audioParser.isReady() ? phraseSpotterResult.getMxEBeginTimestamp() : phraseSpotterResult.getVoconBeginTimestamp();
    }

    /**
     * End counterpart of getBeginTimestamp, choosing the MxE or VoCon value by the same parser
     * readiness.
     */
    private long getEndTimestamp() {
        return audioParser.isReady() ? phraseSpotterResult.getMxEEndTimestamp() : phraseSpotterResult.getVoconEndTimestamp();
    }

    /**
     * Runs only for user-defined phrases with VoCon ready: feeds a new branch of the trimmed
     * backup pipe to VoCon and recognizes in the context of enrollPhrase; the USW listener's
     * onTrainingFinished then sets voconIdentifyDone.
     */
    private void startVoconUswEnroll() {
        if (!predefinedPhrase && voconReady) {
            Logger.i(TAG, "Start Enroll Vocon USW");
            BufferingPipe<AudioChunk> enrollAudioSource = createNamedAudioSource(backupAudioPipe, "voconUswEnrollAudioSource");
            VoconApi2.getInstance().startAudio(enrollAudioSource, AudioType.PCM_16k);
            VoconApi2.getInstance().recognizeInContext(enrollPhrase, false, false, 0, null);
        }
    }

    /**
     * Starts MxE enrollment on a new branch of the trimmed backup pipe, passing the phrase bounds
     * relative to that buffer; the outcome arrives in mxeListener.onEnrollmentResult.
     */
    private void startMxeEnroll() {
        if (mxeReady) {
            Logger.i(TAG, "Start Enroll MxE");
            BufferingPipe<AudioChunk> mxeEnrollAudioSource = createNamedAudioSource(backupAudioPipe, "mxeEnrollAudioSource");
            ElvisEnrollmentFacade.getInstance().startEnrollmentFromSource(mxeEnrollAudioSource, AudioType.PCM_16k, mxeListener);
            ElvisEnrollmentFacade.getInstance().enrollPhrase(enrollPhrase, isLastSession, enrollStartTime, enrollEndTime, null, null);
        }
    }

    /**
     * Returns while any enabled engine has not yet reported init, then reports success only if
     * every enabled engine is ready. Example: VoCon and NVSL enabled, VoCon ready and NVSL failed,
     * so the second callback leads to onInit(false). Disabled engines are ignored.
     */
    private void checkInitComplete() {
        if (initParam.isElvisEnable() && !mxeInitialized) return;
        if (initParam.isVoconEnable() && !voconInitialized) return;
        if (initParam.isNvslEnable() && !nvslInitialized) return;

        boolean isSuccess = true;
        if (initParam.isElvisEnable() && !mxeReady) isSuccess = false;
        if (initParam.isVoconEnable() && !voconReady) isSuccess = false;
        if (initParam.isNvslEnable() && !nvslReady) isSuccess = false;

        Logger.i(TAG, "onInit " + isSuccess);
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onInit(isSuccess);
        }
    }

    /**
     * Runs after each engine's enrollment callback. Because && binds tighter than ||, any recorded
     * error ends the session at once; otherwise it waits for each enabled engine, never for VoCon
     * with a predefined phrase. Completion stops audio, closes the backup session, increments
     * enrollCount and reports the flags, snr and error.
     */
    private void checkEnrollmentComplete() {
        // an error finishes the enrollment at once, otherwise wait for all enabled engines
        if (enrollmentError != EnrollmentErrorType.ERROR_NONE
                || (!initParam.isElvisEnable() || mxeEnrollDone)
                && (!initParam.isVoconEnable() || predefinedPhrase || voconIdentifyDone)
                && (!initParam.isNvslEnable() || nvslEnrollDone)) {
            endAudio();
            // isSuccess is only used for the log line and the backup; listeners receive
            // enrollSuccess and nvslEnrollSuccess instead.
            boolean isSuccess = enrollmentError == EnrollmentErrorType.ERROR_NONE;
            Logger.i(TAG, "onEnrollmentComplete " + ResultLogger.ENROLL.buildEnrollLog(enrollLogFile, isSuccess, isLastSession) + " snr: " + snr);
            EnrollBackups.EnrollBackup.finish(isSuccess);
            enrollCount++;
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onEnrollmentComplete(enrollSuccess, nvslEnrollSuccess, snr, enrollmentError);
            }
        }
    }

    /**
     * Because && binds tighter than ||, a null initParam alone reports release. Called from
     * release() and from each engine's release callback, so the event goes out once the last
     * enabled engine has cleared its initialized flag.
     */
    private void checkRelease() {
        // if one is still initialized then it not release
        if (initParam == null
                || (!initParam.isElvisEnable() || !mxeInitialized)
                && (!initParam.isVoconEnable() || !voconInitialized)
                && (!initParam.isNvslEnable() || !nvslInitialized)) {
            Logger.i(TAG, "onRelease");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onRelease();
            }
        }
    }

    /**
     * MxE counts as committed as soon as commitEnrollment runs with it ready; NVSL's part is
     * voconCommitDone from onRecognitionCancelled, and VoCon's is voconUswCommitDone from
     * onCommitFinished. Completion marks the log committed, backs up the phrase audio under
     * filesDir and resets enrollCount.
     */
    private void checkCommitEnrollment() {
        if ((!initParam.isElvisEnable() || mxeCommitDone)
                && (!initParam.isVoconEnable() || predefinedPhrase || voconUswCommitDone)
                && (!initParam.isNvslEnable() || voconCommitDone)) {
            Logger.i(TAG, "onCommitEnrollmentComplete");
            ResultLogger.ENROLL.setCommitted(true);
            EnrollBackups.EnrollBackup.backup(enrollPhrase, true, filesDir + ENROLL_BACKUP_DIR + enrollPhrase);
            enrollCount = 0;
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onCommitEnrollmentComplete();
            }
        }
    }

    /**
     * Reports the stored grammar outcome only after VoCon is ready and a grammar update has been
     * received.
     */
    private void checkGrammarUpdated() {
        if (voconReady && grammarLoaded) {
            Logger.i(TAG, "onNotifyCompileGrammar " + grammarSuccess);
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onGrammarUpdated(grammarSuccess);
            }
        }
    }

    /**
     * Waits for the abort confirmation of each enabled engine, skipping VoCon for predefined
     * phrases; completion marks the log uncommitted, backs up the audio as not committed and
     * resets enrollCount.
     */
    private void checkAbortEnrollment() {
        if ((!initParam.isElvisEnable() || mxeAbortDone)
                && (!initParam.isVoconEnable() || predefinedPhrase || voconAbortDone)
                && (!initParam.isNvslEnable() || nvslAbortDone)) {
            Logger.i(TAG, "onAbortEnrollmentComplete");
            ResultLogger.ENROLL.setCommitted(false);
            EnrollBackups.EnrollBackup.backup(enrollPhrase, false, filesDir + ENROLL_BACKUP_DIR + enrollPhrase);
            enrollCount = 0;
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onAbortEnrollmentComplete();
            }
        }
    }

    /**
     * With no engine error, returns early while an enabled engine has not answered, VoCon
     * detection first and NVSL identification second. A failed check stops audio, yet a failed
     * VoCon check with a ready parser goes on to the NVSL stage. Action 2 always stops audio; any
     * engine error stops audio and reports at once, with the wakeupNotified guard keeping it to
     * one report.
     */
    private void checkWakeupResult() {
        if (!phraseSpotterResult.hasVoconError() && !phraseSpotterResult.hasNVSLError()) {
            if (initParam.isVoconEnable()) {
                if (!phraseSpotterResult.isVoconWakeupDetected()) {
                    return;
                }
                if (!phraseSpotterResult.isVoconWakeupPassed()) {
                    endAudio();
                    if (!audioParser.isReady()) {
                        notifyPhraseSpotted();
                        return;
                    }
                }
            }
            if (initParam.isNvslEnable()) {
                if (!phraseSpotterResult.isNvslIdentified()) {
                    return;
                }
                if (!phraseSpotterResult.isVBPassed()) {
                    endAudio();
                }
            }
            // For action 3 the audio keeps running after a pass so the command that follows can be
            // recognized.
            if (initParam.getInitForAction() == 2) {
                endAudio();
            }
        } else {
            endAudio();
        }
        notifyPhraseSpotted();
    }

    /**
     * Action 3 reports a command only after VoCon passed and, when NVSL is enabled, NVSL passed
     * too; action 4 reports as soon as there is an error or a result. Both branches send the same
     * event, and with neither flag set nothing is sent.
     */
    private void checkRecognitionResult() {
        if (initParam.getInitForAction() == 3) {
            if (phraseSpotterResult.isVoconWakeupPassed() && (!initParam.isNvslEnable() || phraseSpotterResult.isVBPassed())) {
                if (asrResult.hasError()) {
                    notifyRecognizeResult();
                } else if (asrResult.hasResult()) {
                    notifyRecognizeResult();
                }
            }
        } else if (initParam.getInitForAction() == 4) {
            if (asrResult.hasError()) {
                notifyRecognizeResult();
            } else if (asrResult.hasResult()) {
                notifyRecognizeResult();
            }
        }
    }

    /**
     * Broadcasts release without checking engine flags, unlike checkRelease.
     */
    private void notifyRelease() {
        Logger.i(TAG, "onRelease");
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onRelease();
        }
    }

    /**
     * The same steps as the completion branch of checkEnrollmentComplete, run without waiting for
     * any engine.
     */
    private void notifyEnrollmentComplete() {
        endAudio();
        boolean isSuccess = enrollmentError == EnrollmentErrorType.ERROR_NONE;
        Logger.i(TAG, "onEnrollmentComplete " + ResultLogger.ENROLL.buildEnrollLog(enrollLogFile, isSuccess, isLastSession) + " snr: " + snr);
        EnrollBackups.EnrollBackup.finish(isSuccess);
        enrollCount++;
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onEnrollmentComplete(enrollSuccess, nvslEnrollSuccess, snr, enrollmentError);
        }
    }

    /**
     * The same steps as the completion branch of checkCommitEnrollment, run without waiting for
     * any engine.
     */
    private void notifyCommitEnrollment() {
        Logger.i(TAG, "onCommitEnrollmentComplete");
        ResultLogger.ENROLL.setCommitted(true);
        EnrollBackups.EnrollBackup.backup(enrollPhrase, true, filesDir + ENROLL_BACKUP_DIR + enrollPhrase);
        enrollCount = 0;
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onCommitEnrollmentComplete();
        }
    }

    /**
     * The same steps as the completion branch of checkAbortEnrollment, run without waiting for any
     * engine.
     */
    private void notifyAbortEnrollment() {
        Logger.i(TAG, "onAbortEnrollmentComplete");
        ResultLogger.ENROLL.setCommitted(false);
        EnrollBackups.EnrollBackup.backup(enrollPhrase, false, filesDir + ENROLL_BACKUP_DIR + enrollPhrase);
        enrollCount = 0;
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onAbortEnrollmentComplete();
        }
    }

    /**
     * Builds the command log entry from recogLogFile, calls copyChunks on asrAudioSink, stops
     * audio, then passes listeners the result with the log path attached; asrAudioSink must have
     * been set by startNuanceEnginesTask.
     */
    private void notifyRecognizeResult() {
        String audioLogFile =
                ResultLogger.ASR_COMMAND.buildCommandLog(recogLogFile, asrResult.toString());
        Logger.i(TAG, "onRecognizeResult " + audioLogFile + " result: " + asrResult.toString());
        asrAudioSink.copyChunks();
        endAudio();
        for (NuanceEnginesManagerListener listener : listeners.values()) {
            listener.onRecognizeResult(asrResult.setVoconAsrAudioFilePath(audioLogFile));
        }
    }

    /**
     * Sets the flag before calling listeners, so a call made from within a listener does nothing;
     * it also cancels asrAudioSink's initial timeout before reporting.
     */
    private void notifyPhraseSpotted() {
        if (!wakeupNotified) {
            String audioLogFile =
                ResultLogger.WAKEUP.buildLog(recogLogFile, phraseSpotterResult.toString());
            Logger.i(TAG, "onPhraseSpotted " + audioLogFile + " result: " + phraseSpotterResult.toString());
            wakeupNotified = true;
            asrAudioSink.cancelInitialTimeout();
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onPhraseSpotted(phraseSpotterResult.setPhraseSpotterAudioFilePath(audioLogFile));
            }
        }
    }

    /**
     * @param context                      context
     * @param language                     language
     * @param enrollPhrase                 phrase to be enrolled
     * @param nuanceEngineModelsFolder     models folder for the engines
     * @param nuanceEngineConfigFolder     engine folder for the VoCon data
     * @param forRecord                    whether audio is checked
     * @param forClean                     whether VoCon data is cleaned
     * @param nuanceEnginesManagerListener NuanceEnginesManagerListener
     */
    @Override
    final void initEngines(Context context, Language language, String enrollPhrase, String nuanceEngineModelsFolder, String nuanceEngineConfigFolder,
                           boolean forRecord, boolean forClean, NuanceEnginesManagerListener nuanceEnginesManagerListener) {
        // Builds init parameters with action 1, VoCon clean data from forClean and Elvis disabled;
        // forRecord is only logged. The phrase is localized before init because initNuanceEngines
        // reads this field for the predefined lookup, and the backup path is set after because
        // filesDir is assigned there.
        Logger.i(TAG, "initForEnrollment " + language.toString() + " " + enrollPhrase + " nuanceWakeupEngineFolder : " + nuanceEngineModelsFolder
                + " nuanceAsrEngineFolder : " + nuanceEngineConfigFolder + " needCheckAudio : " + forRecord + " needCleanVoconData : " + forClean);
        this.enrollPhrase = localizePhrase(enrollPhrase);
        NuanceEnginesInitParam.Builder builder = new NuanceEnginesInitParam.Builder();
        builder.setVoconCleanData(forClean).setInitForAction(1).setElvisEnable(false);
        initNuanceEngines(builder.build(), context, language, nuanceEngineModelsFolder, nuanceEngineConfigFolder, nuanceEnginesManagerListener);
        EnrollBackups.EnrollBackup.setPath(filesDir + ENROLL_BACKUP_DIR + this.enrollPhrase);
    }

    /**
     * abort the current enrollment
     */
    @Override
    public final void abortEnrollment() {
        // Clears each ready engine's abort flag and asks it to stop; confirmations come from
        // mxeListener.onGrammarState, nvslListener.onTimeout and the USW listener's
        // onAbortFinished, each calling checkAbortEnrollment. VoCon is skipped for predefined
        // phrases, matching that check.
        Logger.i(TAG, "abortEnrollment");
        if (mxeReady) {
            mxeAbortDone = false;
            ElvisEnrollmentFacade.getInstance().stopAudio();
        }
        if (nvslReady) {
            nvslAbortDone = false;
            NvslApi.getInstance().stopRecognition();
        }
        if (! predefinedPhrase) {
            if (voconReady) {
                voconAbortDone = false;
                VoconApi2.getInstance().abortRecognition();
            }
        }
    }

    /**
     * An empty tag or null listener is ignored; an existing tag is replaced rather than added
     * twice.
     */
    @Override
    public final void addNuanceEnginesManagerListener(String tag, NuanceEnginesManagerListener listener) {
        Logger.i(TAG, "addNuanceEnginesManagerListener with tag " + tag);
        if (!TextUtils.isEmpty(tag) && listener != null) {
            listeners.put(tag, listener);
        }
    }

    @Override
    public final void addRules(String grammarFile, List<String> tags) {
        // Dropped without notice while VoCon is not ready.
        if (voconReady) {
            VoconApi2.getInstance().addRules(grammarFile, tags);
        }
    }

    /**
     * cancel any enrollment operation
     */
    @Override
    public final void cancelEnrollment() {
        // Ends the VoCon session, finishes Elvis enrollment and calls NvslApi.startListening
        // whatever engines are enabled or ready, then stops audio and closes the backup session as
        // failed; no completion event is sent.
        VoconApi2.getInstance().endSession();
        ElvisEnrollmentFacade.getInstance().finishEnrollment();
        NvslApi.getInstance().startListening();
        endAudio();
        EnrollBackups.EnrollBackup.finish(false);
    }

    /**
     * stop nuance task
     */
    @Override
    public final void cancelNuanceEnginesTask() {
        // Resumes NVSL listening and ends the VoCon session without checking readiness, then stops
        // recorder audio; no listener event is sent here.
        Logger.i(TAG, "cancelNuanceEnginesTask");
        NvslApi.getInstance().startListening();
        VoconApi2.getInstance().endSession();
        endAudio();
    }

    /**
     * change the phrase to be enrolled, the phrase is localized first
     *
     * @param enrollPhrase enroll phrase
     */
    @Override
    public final void changeEnrollmentPhrase(String enrollPhrase) {
        // Recomputes predefinedPhrase and points ConfigReader at the matching phrase folder, so
        // later thresholds, silence lengths and versions come from the new phrase; grammar paths
        // and the backup path follow. Engines are not reinitialized.
        Logger.i(TAG, "changeEnrollmentPhrase " + enrollPhrase);
        this.enrollPhrase = localizePhrase(enrollPhrase);
        // Default folder, kept unless the phrase is predefined.
        String currentPhraseFolder = "User_Defined_Phrase";

        predefinedPhrase = false;
        if (CommonUtils.isPreDefinedWakeupPhrase(configFolder, this.enrollPhrase)) {
            predefinedPhrase = true;
            currentPhraseFolder = CommonVariable.PREDEFINED_PHRASE_FOLDER.get(this.enrollPhrase);
        }
        ConfigReader.setDirectory(configFolder + CommonVariable.SLASH + currentPhraseFolder);
        Logger.i(TAG, "Config version: " + ConfigReader.getString("CONFIG_VERSION"));
        Logger.i(TAG, "MxE model version: " + ConfigReader.getString("MXE_MODEL_VERSION"));

        oneshotGrammarPath = currentPhraseFolder + CommonVariable.SLASH + ONESHOT_GRAMMAR_FILE;
        grammarPath = currentPhraseFolder + CommonVariable.SLASH + GRAMMAR_FILE;
        EnrollBackups.EnrollBackup.setPath(filesDir + ENROLL_BACKUP_DIR + this.enrollPhrase);
    }

    /**
     * check a phrase is valid or not
     *
     * @return the invalid reason if any
     */
    @Override
    public final WakeupWordError checkWakeupPhrase() {
        // Checks the stored, already localized enrollment phrase.
        Logger.i(TAG, "checkWakeupPhrase " + enrollPhrase);
        return VoconApi2.getInstance().checkWakeupWord(enrollPhrase);
    }

    /**
     * check a phrase is valid or not
     *
     * @param phrase a phrase to be checked
     * @return the invalid reason if any
     */
    @Override
    public final WakeupWordError checkWakeupPhrase(String phrase) {
        // Checks the phrase exactly as given, without localizing it first.
        Logger.i(TAG, "checkWakeupPhrase");
        return VoconApi2.getInstance().checkWakeupWord(phrase);
    }

    /**
     * commit the enrollment data
     *
     * {@link #startEnrollment(boolean, String, int)}
     */
    @Override
    public final void commitEnrollment() {
        // MxE is marked committed at once; NVSL commit is requested through cancel and confirmed
        // by onRecognitionCancelled; VoCon user words are committed through finishRecognition and
        // confirmed by onCommitFinished, except for predefined phrases.
        Logger.i(TAG, "commitEnrollment");
        if (mxeReady) {
            mxeCommitDone = true;
        }
        if (nvslReady) {
            voconCommitDone = false;
            NvslApi.getInstance().cancel();
        }
        if (! predefinedPhrase) {
            if (voconReady) {
                voconUswCommitDone = false;
                VoconApi2.getInstance().finishRecognition();
            }
        }
    }

    /**
     * stop recording when the audio source is a recorder
     */
    @Override
    public final void endAudio() {
        // Only recorder sources are stopped and dropped; a caller-supplied source of another kind
        // stays in audioSource for the next task. After the first call the field is null, so
        // repeated calls do nothing.
        if (audioSource instanceof RecorderSource) {
            Logger.i(TAG, "endAudio");
            ((RecorderSource) audioSource).stopRecording();
            audioSource = null;
        }
    }

    @Override
    public final String getConfigVersion() {
        // Version strings come from the current ConfigReader folder, which the last init or phrase
        // change chose.
        return ConfigReader.getString("CONFIG_VERSION");
    }

    @Override
    public final String getMxEVersion() {
        return ConfigReader.getString("MXE_MODEL_VERSION");
    }

    @Override
    public final String getNVSLVersion() {
        return ConfigReader.getString("NVSL_MODEL_VERSION");
    }

    @Override
    public final String getVoconVersion() {
        return ConfigReader.getString("VOCON_MODEL_VERSION");
    }

    /**
     * init for enrollment
     *
     * @param language                     language
     * @param enrollPhrase                 phrase to be enrolled
     * @param nuanceEngineModelsFolder     models folder for the engines
     * @param nuanceEngineConfigFolder     engine folder for the VoCon data
     * @param nuanceEnginesManagerListener NuanceEnginesManagerListener
     */
    @Override
    public final void initForEnrollment(Context ctx, Language language, String enrollPhrase, String nuanceEngineModelsFolder,
                                        String nuanceEngineConfigFolder, NuanceEnginesManagerListener nuanceEnginesManagerListener) {
        // Always requests the audio check and keeps existing VoCon data.
        initEngines(ctx, language, enrollPhrase, nuanceEngineModelsFolder, nuanceEngineConfigFolder, true, false, nuanceEnginesManagerListener);
    }

    /**
     * init nuance engines for wakeup, the phrases are localized first
     *
     * @param ctx                      context
     * @param language                 language
     * @param wakeupPhrases            phrase to be wakeup
     * @param nuanceEngineModelsFolder models folder for the engines
     * @param nuanceEngineConfigFolder engine folder for the VoCon data
     * @see NuanceEnginesManagerListener#onInit(boolean) the callback for this
     */
    @Override
    public final void initForWakeup(Context ctx, Language language, List<String> wakeupPhrases, boolean isSpeechEndpoint,
                                    String nuanceEngineModelsFolder, String nuanceEngineConfigFolder, NuanceEnginesManagerListener nuanceEnginesManagerListener) {
        // The phrases are registered with Logger.addHideStr before the log line below includes
        // them.
        Logger.addHideStr(wakeupPhrases);
        Logger.i(TAG, "initForWakeup " + language.toString() + " " + wakeupPhrases + " isSeamless:" + isSpeechEndpoint + " nuanceWakeupEngineFolder : " + nuanceEngineModelsFolder
                + " nuanceAsrEngineFolder : " + nuanceEngineConfigFolder);
        // A localized copy is stored, so later changes to the caller's list have no effect here.
        this.wakeupPhrases = spacePhrases(wakeupPhrases);
        NuanceEnginesInitParam.Builder builder = new NuanceEnginesInitParam.Builder();
        // Elvis is disabled; a speech endpoint request selects action 3 with its one-shot grammar,
        // otherwise action 2.
        builder.setElvisEnable(false).setInitForAction(isSpeechEndpoint ? 3 : 2);
        initNuanceEngines(builder.build(), ctx, language, nuanceEngineModelsFolder, nuanceEngineConfigFolder, nuanceEnginesManagerListener);
    }

    /**
     * Shared by enrollment and wakeup init: chooses the config and grammar folders, resets every
     * engine and grammar flag, then starts each enabled engine, whose callbacks later drive
     * checkInitComplete.
     */
    @Override
    public void initNuanceEngines(NuanceEnginesInitParam nuanceEnginesInitParam, Context context, Language language, String nuanceEngineModelsFolder,
                                  String nuanceEngineConfigFolder, NuanceEnginesManagerListener nuanceEnginesManagerListener) {
        Logger.i(TAG, "15d92ad-18/03/28-11:33");
        // Order matters: initParam, language and configFolder must exist before the predefined
        // lookup, ConfigReader must point at the phrase folder before NVSL_FRAMEWORK and versions
        // are read, and flags are reset before any engine starts.
        this.initParam = nuanceEnginesInitParam;
        this.language = language;
        predefinedPhrase = false;
        // E.g. models folder plus CONFIG_FOLDER plus the language abbreviation; the phrase
        // subfolder is appended below.
        configFolder = nuanceEngineModelsFolder + CommonVariable.CONFIG_FOLDER + CommonUtils.getLanguageAbbr(this.language);
        String currentPhraseFolder = "User_Defined_Phrase";

        // Action 1 checks the enrollment phrase; other actions scan wakeupPhrases and the first
        // predefined phrase picks the folder, so wakeupPhrases must be set before a non-enrollment
        // init.
        if (initParam.getInitForAction() == 1) {
            if (CommonUtils.isPreDefinedWakeupPhrase(configFolder, enrollPhrase)) {
                predefinedPhrase = true;
                currentPhraseFolder = CommonVariable.PREDEFINED_PHRASE_FOLDER.get(enrollPhrase);
            }
        } else {
            for (String phraseLabel : wakeupPhrases) {
                if (CommonUtils.isPreDefinedWakeupPhrase(configFolder, phraseLabel)) {
                    predefinedPhrase = true;
                    currentPhraseFolder = CommonVariable.PREDEFINED_PHRASE_FOLDER.get(phraseLabel);
                    break;
                }
            }
        }

        ConfigReader.setDirectory(configFolder + CommonVariable.SLASH + currentPhraseFolder);
        Logger.i(TAG, "Config version: " + ConfigReader.getString("CONFIG_VERSION"));
        Logger.i(TAG, "MxE model version: " + ConfigReader.getString("MXE_MODEL_VERSION"));
        mxeInitialized = false;
        nvslInitialized = false;
        voconInitialized = false;
        grammarLoaded = false;
        mxeReady = false;
        nvslReady = false;
        voconReady = false;
        grammarSuccess = false;
        enrollCount = 0;
        filesDir = context.getFilesDir().getAbsolutePath();
        // Enrollment init leaves wakeupPhrases unset; an empty list lets later loops over it run
        // without phrases.
        if (wakeupPhrases == null) {
            wakeupPhrases = new ArrayList<>();
        }
        // new Handler() binds to the calling thread's Looper, so init has to run on a thread that
        // has one.
        handler = new Handler();
        nvslFramework = ConfigReader.getString("NVSL_FRAMEWORK");
        voconFolder = CommonVariable.VOCON_FOLDER + CommonUtils.getLanguageAbbr(this.language);
        elvisFolder = CommonVariable.ELVIS_FOLDER + CommonUtils.getLanguageAbbr(this.language);
        nvslFolder = CommonVariable.NVSL_FOLDER + CommonUtils.getLanguageAbbr(this.language);

        oneshotGrammarPath = currentPhraseFolder + CommonVariable.SLASH + ONESHOT_GRAMMAR_FILE;
        grammarPath = currentPhraseFolder + CommonVariable.SLASH + GRAMMAR_FILE;

        // Stored under a fixed key, replacing any listener passed by an earlier init,
        // preStartAudio or release.
        if (nuanceEnginesManagerListener != null) {
            listeners.put(NuanceEnginesManager.class.toString(), nuanceEnginesManagerListener);
        }

        // The VoCon cache sits under the config folder, while the Elvis and NVSL caches sit under
        // the models folder.
        String voconCacheFolder = nuanceEngineConfigFolder + voconFolder;
        String elvisCacheFolder = nuanceEngineModelsFolder + elvisFolder;
        String nvslCacheFolder = nuanceEngineModelsFolder + NVSL_MODEL_DIR;

        // init elvis
        if (initParam.isElvisEnable()) {
            String currentMxeFolder = elvisFolder + File.separator + MXE_FOLDER_NAME;
            FileManager fileManager = new FileManager(context, ".png", elvisFolder, currentMxeFolder, elvisCacheFolder);
            ElvisEnrollmentFacade.getInstance().startEnrollment(this.language, AudioType.PCM_16k, mxeListener, fileManager);
        }

        // init Nvsl
        if (initParam.isNvslEnable()) {
            Logger.i(TAG, "Nvsl model version: " + ConfigReader.getString("NVSL_MODEL_VERSION"));
            String parentNvslFolder = nvslFolder;
            String nvslSubfolder = nvslFolder;
            FileManager fileManager = new FileManager(context, ".png", parentNvslFolder, nvslSubfolder, nvslCacheFolder);
            // The boolean after nvslFramework is true only for enrollment.
            NvslApi.getInstance().startRecognition(AudioType.PCM_16k, nvslListener, fileManager, nvslFramework, initParam.getInitForAction() == 1, false);
        }

        // init vocon
        if (initParam.isVoconEnable()) {
            Logger.i(TAG, "Vocon model version: " + ConfigReader.getString("VOCON_MODEL_VERSION"));
            String parentVoconFolder = voconFolder;
            String voconSubfolder = voconFolder;
            FileManager fileManager = new FileManager(context, ".png", parentVoconFolder, voconSubfolder, voconCacheFolder);
            // Enrollment uses the USW listener, which extends the plain listener; both deliver
            // onInit, which leads to checkInitComplete.
            VoconApi2.getInstance().initialize(context, this.language, initParam.getInitForAction() == 1 ? voconUswListener : voconListener, fileManager);
        }
    }

    /**
     * start the audio source, a {@link MicrophoneRecorderSource} is created when no source is given
     *
     * @param audioSource              user defined audioSource
     * @param nuanceEngineTaskListener NuanceEnginesManagerListener
     * @see RecorderSource
     * @see MicrophoneRecorderSource
     */
    @Override
    public final void preStartAudio(AudioSource<AudioChunk> audioSource, NuanceEnginesManagerListener nuanceEngineTaskListener) {
        // Must run before startEnrollment or startNuanceEnginesTask, which do nothing without a
        // source. A null source gets a 16 kHz PCM microphone recorder, and any recorder is started
        // here with recorderListener.
        Logger.i(TAG, "preStartAudio");

        if (nuanceEngineTaskListener != null) {
            listeners.put(NuanceEnginesManager.class.toString(), nuanceEngineTaskListener);
        }

        //initializing audioSource
        this.audioSource = audioSource;
        if (this.audioSource == null) {
            Logger.i(TAG, "create MicrophoneRecorderSource");
            this.audioSource = new MicrophoneRecorderSource(AudioType.PCM_16k);
        }

        if (this.audioSource instanceof RecorderSource) {
            ((RecorderSource) this.audioSource).startRecording(recorderListener);
        }
    }

    /**
     * release all engines initialized by this manager
     *
     * @param nuanceEnginesManagerListener NuanceEnginesManagerListener
     * @see NuanceEnginesManagerListener#onRelease()
     */
    @Override
    public final void release(NuanceEnginesManagerListener nuanceEnginesManagerListener) {
        // Asks each initialized engine to shut down; their release callbacks clear the flags and
        // call checkRelease, and the direct call below reports at once when nothing was
        // initialized.
        Logger.i(TAG, "release");
        if (nuanceEnginesManagerListener != null) {
            listeners.put(NuanceEnginesManager.class.toString(), nuanceEnginesManagerListener);
        }
        if (mxeInitialized) {
            ElvisEnrollmentFacade.getInstance().cancelEnrollment();
        }
        if (nvslInitialized) {
            NvslApi.getInstance().shutdown();
        }
        if (voconInitialized) {
            VoconApi2.getInstance().reset();
        }
        checkRelease();
    }

    /**
     * @param tag tag of the listener
     */
    @Override
    public final void removeNuanceEnginesManagerListener(String tag) {
        Logger.i(TAG, "removeNuanceEnginesManagerListener with tag " + tag);
        // An empty tag is ignored; an unknown tag changes nothing.
        if (!TextUtils.isEmpty(tag)) {
            listeners.remove(tag);
        }
    }

    @Override
    public final void setSlotData(String grammarFile, String tag, String slot, WordAction[] sd) {
        // Dropped unless VoCon is ready; the array is wrapped as a fixed-size list view.
        if (voconReady) {
            VoconApi2.getInstance().addGrammarWords(grammarFile, tag, slot, Arrays.asList(sd));
        }
    }

    @Override
    public final void setSlotId(String slotId, String grammarFile) {
        if (voconReady) {
            // Dropped unless VoCon is ready.
            VoconApi2.getInstance().configure(slotId, grammarFile);
        }
    }

    /**
     * enroll the enrollPhrase
     *
     * @param isLastSession        whether this is the last enrollment session
     * @param enrollAudioLogFolder enroll audio log
     * @param maxCount             log cache count
     * @see #startNuanceEnginesTask(NuanceEnginesTaskParam, String, int) startNuanceEnginesTask
     */
    @Override
    public final void startEnrollment(boolean isLastSession, String enrollAudioLogFolder, int maxCount) {
        // Delegates with a null vadJson.
        startEnrollment(isLastSession, enrollAudioLogFolder, null, maxCount);
    }

    /**
     * enroll the enrollPhrase
     *
     * @param isLastSession        whether this is the last enrollment session
     * @param enrollAudioLogFolder enroll audio log
     * @param vadJson              not used
     * @param maxCount             log cache count
     * @see #startNuanceEnginesTask(NuanceEnginesTaskParam, String, int) startNuanceEnginesTask
     */
    @Override
    public final void startEnrollment(boolean isLastSession, String enrollAudioLogFolder, String vadJson, int maxCount) {
        // Resets per-session flags and the error, starts snr at -40 until VoCon updates it, opens
        // the backup session, then runs VoCon over the audio to find the phrase. onRecogComplete
        // trims the backup buffer and starts NVSL, VoCon user-word and MxE enrollment from it.
        Logger.i(TAG, "startEnrollment " + enrollPhrase + " isLastSession " + isLastSession + " enrollAudioLogPath " + enrollAudioLogFolder);
        mxeEnrollDone = false;
        enrollSuccess = false;
        nvslEnrollDone = false;
        nvslEnrollSuccess = false;
        voconIdentifyDone = false;
        snr = -40;

        this.isLastSession = isLastSession;
        ResultLogger.ENROLL.setMaxCount(maxCount);

        EnrollBackups.EnrollBackup.startSession(filesDir + ENROLL_BACKUP_DIR + enrollPhrase);

        // Kept after this session, so later tasks reuse it unless they pass their own path.
        audioLogPath = enrollAudioLogFolder;

        enrollmentError = EnrollmentErrorType.ERROR_NONE;

        // Without a source nothing starts, so no enrollment completion event follows.
        if (this.audioSource != null) {
            BufferingPipe<AudioChunk> enrollAudioSource;
            AudioSource<AudioChunk> customSource = audioSource;
            if (audioLogPath != null && audioLogPath.length() > 0) {
                enrollLogFile = "";
                customSource = logAudioToFile(customSource, TRIM_FILE_PREFIX);
            }
            // This call also replaces backupAudioPipe with the branch that onRecogComplete later
            // trims.
            enrollAudioSource = createNamedAudioSource(customSource, "asrAudioSource");

            setVoconWakeupGrammar();

            Map<VoconParam, Integer> params = new HashMap<>();

            params.put(ParamSpecs.Ctx.TSILENCE_FX, 100);
            params.put(ParamSpecs.Ctx.TSILENCE, 200);
            params.put(ParamSpecs.Ctx.ACCURACY, 10000);
            params.put(ParamSpecs.Ctx.MAXNBEST, 6);
            VoconApi2.getInstance().setParams2(grammarPath, params);

            // The player tap lets listeners receive the audio that VoCon is recognizing.
            VoconApi2.getInstance().startAudio(createPlayerPipe(enrollAudioSource), AudioType.PCM_16k);
            VoconApi2.getInstance().recognizeWithFlags(false, true, 0, null);
        }
    }

    /**
     * @see NuanceEnginesManagerListener#onPhraseSpotted(NuancePhraseSpotterResult)
     * @see NuanceEnginesManagerListener#onEndOfSpeech()
     * @see NuanceEnginesManagerListener#onRecognizeResult(NuanceAsrResult)
     */
    @Override
    public void startNuanceEnginesTask(NuanceEnginesTaskParam nuanceEnginesTaskParam, String audioLogPath, int maxCount) {
        // Starts a wakeup or command task: new result objects, a grammar refresh for actions 2 and
        // 3, then the audio split into a parser-driven backup buffer and a recognizer buffer fed
        // to VoCon. onRecogComplete then spots the phrase, may send a trimmed slice to NVSL, and
        // treats later results as commands.
        Logger.i(TAG, "startNuanceEnginesTask " + wakeupPhrases + " audioLogPath " + audioLogPath + " audioLogMaxCount " + maxCount);
        // Per-task reset; without it a second task could not report a spot.
        wakeupNotified = false;
        phraseSpotterResult = new NuancePhraseSpotterResult();
        asrResult = new NuanceAsrResult();
        this.taskParam = nuanceEnginesTaskParam;
        ResultLogger.WAKEUP.setMaxCount(maxCount);
        ResultLogger.ASR_COMMAND.setMaxCount(maxCount);
        this.audioLogPath = audioLogPath;

        if (initParam.getInitForAction() == 2) {
            updateVoconWakeupGrammar(false);
        } else if (initParam.getInitForAction() == 3) {
            // Action 3 refreshes the one-shot grammar and then grammarFile, so updateGrammar must
            // have set grammarFile first.
            updateVoconWakeupGrammar(true);
            updateGrammarFile();
        }

        if (this.audioSource != null) {
            AudioSource<AudioChunk> customSource = this.audioSource;
            if (this.audioLogPath != null && this.audioLogPath.length() > 0) {
                recogLogFile = "";
                customSource = logAudioToFile(customSource, RECOG_FILE_PREFIX);
            }
            // Unlike enrollment, the backup pipe here is built with audioParser, whose callbacks
            // are set below.
            backupAudioPipe = new BufferingPipe<>(customSource.getAudioType(), 120000, audioParser,
                    "mBackupAudioPipe");
            leadingSilenceMs = ConfigReader.getInt("LEADING_SILENCE_LEN_FOR_WAKEUP");
            trailingSilenceMs = ConfigReader.getInt("TRAILING_SILENCE_LEN_FOR_WAKEUP");

            audioParser.copy().withTimestamp(leadingSilenceMs);
            // onTimestamp reports early only while VoCon has not detected; onStopReached marks
            // VoCon failed and lets checkWakeupResult decide.
            audioParser.setCallback(new TimestampCallback() {
                @Override
                public void onTimestamp(long timestamp) {
                    Logger.i(TAG, "onTimestamp " + timestamp + " ms saved time is " + (timestamp + audioParser.getRemoveAudioProgress()) + " ms");
                    if (!phraseSpotterResult.isVoconWakeupDetected()) {
                        notifyPhraseSpotted();
                    }
                }

                @Override
                public void onStopReached() {
                    Logger.i(TAG, "onStopReached and stop wakeup audio sink");
                    phraseSpotterResult.setVoconWakeupPassed(false);
                    checkWakeupResult();
                }
            });

            // A two-way split: one branch to the backup pipe for later trimming, the other to
            // asrAudioSink for VoCon.
            BufferingDuplicatorPipe duplicatorPipe = new BufferingDuplicatorPipe<>(2);
            duplicatorPipe.connectAudioSource(customSource);
            backupAudioPipe.connectAudioSource(duplicatorPipe);
            asrAudioSink = new BufferingPipe<>(customSource.getAudioType(), 120000, "asrAudioSource");
            asrAudioSink.connectAudioSource(duplicatorPipe);
            // playFlag true makes setVoconParams use the 100 and 200 silence timeouts.
            startVoconRecognizeAudio(true, asrAudioSink);
        }
    }

    /**
     * Convenience start for second wakeup
     *
     * @see #startNuanceEnginesTask(NuanceEnginesTaskParam, String, int)
     */
    @Override
    public void startSecondWakeup(String audioLogPath, int maxCount) {
        // Fills both timeouts from the class constants before delegating.
        NuanceEnginesTaskParam.Builder builder = new NuanceEnginesTaskParam.Builder();
        builder.setVoconWuwTimeout(WAKEUP_TIMEOUT_MS);
        builder.setVoconComTimeout(COMMAND_TIMEOUT_MS);
        startNuanceEnginesTask(builder.build(), audioLogPath, maxCount);
    }

    /**
     * @param grammarFile local path for grammar file
     * @param forClean    whether VoCon data is cleaned first
     */
    @Override
    public void updateGrammar(String grammarFile, boolean forClean) {
        // Stores grammarFile first because updateGrammarFile reads it, then rebuilds for the
        // current action: enrollment re-adds the enrollment word, 2 refreshes the main grammar, 3
        // refreshes the one-shot grammar and grammarFile. Then it may start a VoCon session and
        // always cancels recognition.
        Logger.i(TAG, "updateGrammar cmdGrammarFile:" + grammarFile + " cleanVoconData:" + forClean);
        this.grammarFile = grammarFile;
        if (initParam.getInitForAction() == 1) {
            setVoconWakeupGrammar();
        } else if (initParam.getInitForAction() == 2) {
            updateVoconWakeupGrammar(false);
        } else if (initParam.getInitForAction() == 3) {
            updateVoconWakeupGrammar(true);
            updateGrammarFile();
        }

        if (forClean) {
            VoconApi2.getInstance().startSession();
        }
        VoconApi2.getInstance().cancelRecognition();
    }

    /**
     * Handlers are used by what they set: onSpeechStatus for init, onRecognitionStart for release,
     * onProcessingDone for enrollment success, onRecognitionCancelled for commit, onTimeout for
     * abort; identification arrives in onResult and onAudioError.
     */
    private NvslApi.NvslListener nvslListener = new NvslApi.NvslListener() {

        // Per-phrase NVSL_THRESHOLD read from configFolder.
        private float getNvslThreshold(String phrase) {
            return ConfigReader.getFloatForPhrase(configFolder, phrase, "NVSL_THRESHOLD");
        }

        @Override
        public void onListeningStarted() {
        }

        @Override
        public void onListeningStopped() {
        }

        @Override
        public void onProcessingDone() {
            // NVSL enrollment is first in the chain: after it succeeds, VoCon user-word and MxE
            // enrollment start on the trimmed backup audio, and the completion check still waits
            // for those engines.
            Logger.i(TAG, "onNVSLEnrollComplete");
            nvslEnrollDone = true;
            nvslEnrollSuccess = true;
            if (initParam.isVoconEnable()) {
                startVoconUswEnroll();
            }
            if (initParam.isElvisEnable()) {
                startMxeEnroll();
            }
            checkEnrollmentComplete();
        }

        @Override
        public void onRecognitionCancelled() {
            Logger.i(TAG, "onNVSLEnrollCommited");
            voconCommitDone = true;
            checkCommitEnrollment();
        }

        @Override
        public void onError(NVSLError nvslError) {
            // Marks NVSL done and failed; the reason code is turned into an error only if none was
            // recorded, e.g. 13 becomes ERROR_TOO_WEAK and unlisted codes ERROR_ENGINE. Every
            // code, 0 included, gives a non-NONE error, so the check ends the session.
            Logger.i(TAG, "onNVSLEnrollError error " + nvslError.getReason());
            nvslEnrollDone = true;
            nvslEnrollSuccess = false;
            if (enrollmentError == EnrollmentErrorType.ERROR_NONE) {
                switch (nvslError.getReasonCode()) {
                    case 0:
                        enrollmentError = EnrollmentErrorType.ERROR_CANCELED;
                        break;
                    case 1:
                        enrollmentError = EnrollmentErrorType.ERROR_AUDIO_FRAMES_DROPPED;
                        break;
                    case 4:
                        enrollmentError = EnrollmentErrorType.ERROR_NVSL_JSON_FILE_ERROR;
                        break;
                    case 8:
                        enrollmentError = EnrollmentErrorType.ERROR_AUDIO_CHECK_ERROR;
                        break;
                    case 9:
                        enrollmentError = EnrollmentErrorType.ERROR_AUDIO_INCONSISTENT;
                        break;
                    case 11:
                        enrollmentError = EnrollmentErrorType.ERROR_AUDIO_TOO_SHORT;
                        break;
                    case 12:
                        enrollmentError = EnrollmentErrorType.ERROR_AUDIO_TOO_LONG;
                        break;
                    case 13:
                        enrollmentError = EnrollmentErrorType.ERROR_TOO_WEAK;
                        break;
                    case 14:
                        enrollmentError = EnrollmentErrorType.ERROR_TOO_LOUD;
                        break;
                    case 15:
                        enrollmentError = EnrollmentErrorType.ERROR_TOO_NOISY;
                        break;
                    case 16:
                        enrollmentError = EnrollmentErrorType.ERROR_SPEECH_TOO_SHORT;
                        break;
                    case 17:
                        enrollmentError = EnrollmentErrorType.ERROR_SPEECH_TOO_LONG;
                        break;
                    default:
                        enrollmentError = EnrollmentErrorType.ERROR_ENGINE;
                        break;
                }
            }
            checkEnrollmentComplete();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onAudioLevel() {
        }

        @Override
        public void onAudioError(NVSLAudioInfo nvslAudioInfo, NVSLError nvslError) {
            // Code 0 is ignored; otherwise the NVSL error and any audio statistics go into the
            // spot result, and checkWakeupResult sees the NVSL error and reports right away.
            if (nvslError.getReasonCode() != 0) {
                Logger.i(TAG, "onNVSLIdentifyError error " + nvslError.getReason());
                phraseSpotterResult.markHasNvslError(true);
                if (nvslAudioInfo != null) {
                    phraseSpotterResult.setAudioDuration(nvslAudioInfo.processedAudio)
                            .setSpeechDuration(nvslAudioInfo.processedSpeech)
                            .setSoundLevel(nvslAudioInfo.speechLevel)
                            .setNvslSnr(nvslAudioInfo.snr)
                            .setNVSLError(nvslError);
                }
                checkWakeupResult();
            }
        }

        @Override
        public void onResult(NVSLAudioInfo info, NVSLResult results) {
            Logger.i(TAG, "onNVSLIdentifyComplete");
            // Only the first speaker and its first entry are read; a null speaker or entry leaves
            // the scores at 0 and voiceId empty.
            NVSLResult.Speaker speaker = results.getSpeakers().get(0);
            NVSLResult.IdentEntry identEntry;
            int rawScore = 0;
            int mappedScore = 0;
            float realScore = 0;
            String voiceId = "";
            if (speaker != null) {
                identEntry = speaker.getIdentEntries().get(0);
                if (identEntry != null) {
                    rawScore = identEntry.rawScore;
                    realScore = identEntry.realScore;
                    mappedScore = identEntry.mappedScore;
                    voiceId = identEntry.voiceId;
                }
            }
            // The new score combines the NVSL SNR and the real score.
            float newScore = NvslApi.getInstance().computeScore(info.snr, realScore);
            phraseSpotterResult.markNvslIdentified(true).setAudioDuration(info.processedAudio).setSpeechDuration(info.processedSpeech).setSoundLevel(info.speechLevel)
                    .setNvslSnr(info.snr).setRawScore(rawScore).setRealScore(realScore).setNewScore(newScore)
                    .setMappedScore(mappedScore).setVoiceId(voiceId);
            float vb_weight = phraseSpotterResult.getNewScore();
            boolean vb_pass = false;
            String voconPhrase = phraseSpotterResult.getVoconPhrase();
            // Passes only when strictly above the threshold for the phrase VoCon spotted, e.g. a
            // threshold of 2.0 and a score of 2.0 fails.
            if (vb_weight > ConfigReader.getFloatForPhrase(configFolder, voconPhrase, "NVSL_THRESHOLD")) {
                vb_pass = true;
            }
            phraseSpotterResult.setNvslPassed(vb_pass);
            checkWakeupResult();
            // For action 3 a command result that arrived before NVSL finished is sent now that
            // NVSL has passed or failed.
            if (initParam.getInitForAction() == 3) {
                checkRecognitionResult();
            }
        }

        @Override
        public void onTimeout() {
            // Confirms the NVSL part of abortEnrollment.
            Logger.i(TAG, "onNVSLEnrollAborted");
            nvslAbortDone = true;
            checkAbortEnrollment();
        }

        @Override
        public void onRecognitionStart() {
            // Clears both NVSL flags so checkRelease can report once the other engines are down.
            Logger.i(TAG, "onNVSLRelease");
            nvslInitialized = false;
            nvslReady = false;
            checkRelease();
        }

        @Override
        public void onSpeechStatus(boolean isSuccess) {
            // Marks NVSL as answered whatever the outcome, so checkInitComplete can finish even on
            // failure.
            Logger.i(TAG, "onNVSLInit " + isSuccess);
            nvslInitialized = true;
            if (isSuccess) {
                nvslReady = true;
            } else {
                nvslReady = false;
            }
            checkInitComplete();
        }

        @Override
        public void onPartialResult() {
        }
    };

    /**
     * Handlers are used by what they set: onEnrollmentReady for init, onEnrollmentStarted for
     * release, onGrammarState for abort, onEnrollmentProgress for commit and onEnrollmentResult
     * for the enrollment outcome.
     */
    private ElvisEnrollmentFacade.EnrollmentListener mxeListener = new ElvisEnrollmentFacade.EnrollmentListener() {

        @Override
        public void onEnergyLevel(float mV, boolean clipped) {
            // Energy levels are forwarded to every listener without filtering.
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onEnergyLevelAvailable(mV, clipped);
            }
        }

        @Override
        public void onAudioStarted() {
            Logger.i(TAG, "onMxEStartAudio");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onStartAudio();
            }
        }

        @Override
        public void onEnrollmentCancelled() {
            Logger.i(TAG, "onConflictAudio");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onConflictAudio();
            }
        }

        @Override
        public void onEnrollmentAborted() {
        }

        @Override
        public void onEnrollmentReleased() {
        }

        @Override
        public void onEnrollmentStarted() {
            Logger.i(TAG, "onMxERelease");
            // Clears both MxE flags so checkRelease can report once the other engines are down.
            mxeInitialized = false;
            mxeReady = false;
            checkRelease();
        }

        @Override
        public void onAudioStopped() {
            Logger.i(TAG, "onMxEStopAudio");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onStopAudio();
            }
        }

        @Override
        public void onEnrollmentReady(boolean isSuccess) {
            Logger.i(TAG, "onMxEInit " + isSuccess);
            // Marks MxE as answered whatever the outcome, so checkInitComplete can finish even on
            // failure.
            mxeInitialized = true;
            if (isSuccess) {
                mxeReady = true;
            } else {
                mxeReady = false;
            }
            checkInitComplete();
        }

        @Override
        public void onGrammarState(boolean isReady) {
            Logger.i(TAG, "onExEAbortEnrollmentComplete " + true);
            mxeAbortDone = true;
            checkAbortEnrollment();
        }

        @Override
        public void onEnrollmentProgress(boolean isSuccess, int phrasesLeftToAdd) {
            Logger.i(TAG, "onMxECommitEnrollmentComplete " + isSuccess);
            mxeCommitDone = true;
            checkCommitEnrollment();
        }

        @Override
        public void onEnrollmentResult(boolean isSuccess, EnrollmentErrorType errorType, boolean nvslServiceAvailable) {
            Logger.i(TAG, "onMxEEnrollmentComplete " + isSuccess + " errorType " + errorType.name() + " needToWaitNVSL true");

            mxeEnrollDone = true;
            enrollSuccess = isSuccess;

            // A failure overwrites any earlier recorded error; success leaves the error unchanged.
            if (! enrollSuccess) {
                enrollmentError = errorType;
            }
            checkEnrollmentComplete();
        }
    };

    private VoconListener voconListener = new VoconEventListener();

    /**
     * Shared by wakeup and command recognition; VoconUswListener extends it for enrollment, so
     * these handlers also run then and branch on action 1.
     */
    class VoconEventListener implements VoconListener {

        /**
         * A non-null phrase reads its own VOCON_WAKEUP_THRESHOLD from configFolder; null reads the
         * value from the current ConfigReader folder.
         */
        private int getWakeupThreshold(String phrase) {
            int threshold;
            if (phrase != null) {
                threshold = ConfigReader.getIntForPhrase(configFolder, phrase, "VOCON_WAKEUP_THRESHOLD");
            } else {
                threshold = ConfigReader.getInt("VOCON_WAKEUP_THRESHOLD");
            }
            return threshold;
        }

        private int getDefaultWakeupThreshold() {
            return getWakeupThreshold(null);
        }

        @Override
        public void onRelease() {
            Logger.i(TAG, "onVoconRelease");
            // Clears VoCon and grammar flags so a later grammar update is not reported before a
            // new init.
            voconInitialized = false;
            voconReady = false;
            grammarLoaded = false;
            grammarSuccess = false;
            checkRelease();
        }

        @Override
        public void onSnrUpdate(float snr) {
            Logger.i(TAG, "onSnrUpdate " + snr);
            // During enrollment the SNR feeds the enrollment decision; otherwise it is stored in
            // whichever result objects exist, which are null before the first task.
            if (initParam.getInitForAction() == 1) {
                NuanceEnginesManagerImpl.this.snr = snr;
            } else {
                if (phraseSpotterResult != null) {
                    phraseSpotterResult.setVoconSnr(snr);
                }
                if (asrResult != null) {
                    asrResult.setVoconSnr(snr);
                }
            }
        }

        @Override
        public void onEnergyLevel(float mV, boolean clipped) {
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onEnergyLevelAvailable(mV, clipped);
            }
        }

        @Override
        public void onError(VoconError voconError) {
            Logger.i(TAG, "Vocon Wakeup onError " + voconError.getReason());
            if (initParam.getInitForAction() == 1) {
                if (voconError.getReasonCode() != 0) {
                    if (enrollmentError == EnrollmentErrorType.ERROR_NONE) {
                        enrollmentError = EnrollmentErrorType.ERROR_ENGINE;
                    }
                    onEnrollTrimError(enrollmentError);
                }
            } else if (initParam.getInitForAction() == 2
                    || initParam.getInitForAction() == 3) {
                if (voconError.getReasonCode() != 0) {
                    if (phraseSpotterResult.isVoconWakeupDetected()) {
                        asrResult.setHasError(true).setError(voconError);
                        checkRecognitionResult();
                    } else {
                        phraseSpotterResult.markHasVoconError(true).setVoconError(voconError);
                        checkWakeupResult();
                    }
                }
            } else if (initParam.getInitForAction() == 4) {
                if (voconError.getReasonCode() != 0) {
                    asrResult.setHasError(true).setError(voconError);
                    checkRecognitionResult();
                }
            }
        }

        /**
         * Fails the NVSL part and stores the error; checkEnrollmentComplete then ends the session
         * unless errorType is ERROR_NONE, in which case it still waits for the engines.
         */
        private void onEnrollTrimError(EnrollmentErrorType errorType) {
            Logger.i(TAG, "onEnrollAudioTrimedError  errorType " + errorType.name());
            nvslEnrollSuccess = false;
            enrollmentError = errorType;
            checkEnrollmentComplete();
        }

        /**
         * select the enrolled wakeup result, weighing it against the best anti wakeup result
         *
         * @param results parsed VoCon results
         * @return the selected result or null
         */
        private IParsedResult selectWakeupResult(List<IParsedResult> results) {
            // Keeps the first anti_wuw result and the first wuw result in list order, recording
            // the wuw tag times, and stops scanning once both exist. A missing anti result leaves
            // its confidence 0. The wuw result survives when snr is below ANTI_SNR_THRE or it wins
            // the comparison, otherwise null is returned.
            IParsedResult bestWuwResult = null;
            IParsedResult bestAntiWuwResult = null;
            int wuwConf = 0;
            int antiWuwConf = 0;
            for (int i = 0; i < results.size(); i++) {
                IParsedResult r = results.get(i);
                int conf = r.getConfidence();
                List<String> tags = r.getTags();
                for (String tag : tags) {
                    Logger.i(TAG, "tags is " + tag + " conf " + conf);
                    if (tag.startsWith("anti_wuw")) {
                        if (bestAntiWuwResult == null) {
                            bestAntiWuwResult = r;
                            antiWuwConf = conf;
                        }

                    } else if (tag.startsWith("wuw")) {
                        if (bestWuwResult == null) {
                            wakeupBeginTime = r.getTagBeginTime(tag);
                            wakeupEndTime = r.getTagEndTime(tag);
                            bestWuwResult = r;
                            wuwConf = conf;
                        }

                    }
                }
                // Checked after all tags of a result, so one result with both tags fills both
                // slots.
                if (bestAntiWuwResult != null && bestWuwResult != null) {
                    break;
                }
            }

            // Weighted rule, e.g. weights 1.0 and 0.8, diff 1000, wuw 4500 and anti 3800: 4500 -
            // 3040 = 1460 > 1000, so the wuw result is kept.
            if (ConfigReader.getBoolean("USE_ANTI_SIMILAR_PHRASE")) {
                float snrThreshold = ConfigReader.getFloat("ANTI_SNR_THRE");
                float wuwScoreWeight = ConfigReader.getFloat("VOCON_WUW_SCORE_WEIGHT");
                float antiScoreWeight = ConfigReader.getFloat("VOCON_ANTI_SCORE_WEIGHT");
                int wuwConfDiff = ConfigReader.getInt("ANTI_WUW_CONF_DIFF");
                if (snr < snrThreshold) {
                    // keep use wuw
                } else if (wuwConf * wuwScoreWeight - antiWuwConf * antiScoreWeight > wuwConfDiff) {
                    // keep use wuw
                } else {
                    bestWuwResult = null;
                }
            } else {
                // Plain rule, e.g. high 5000, diff 1000, wuw 4500 and anti 3800: 4500 is not above
                // 5000 and 700 is not above 1000, so null is returned when snr is at or above the
                // threshold.
                float snrThreshold = ConfigReader.getFloat("ANTI_SNR_THRE");
                int wuwConfThre = ConfigReader.getInt("ANTI_WUW_CONF_HIGH");
                int wuwConfDiff = ConfigReader.getInt("ANTI_WUW_CONF_DIFF");
                if (snr < snrThreshold) {
                    // keep use wuw
                } else if (wuwConf > wuwConfThre) {
                    // keep use wuw
                } else if (wuwConf - antiWuwConf > wuwConfDiff) {
                    // keep use wuw
                } else {
                    bestWuwResult = null;
                }
            }

            if (bestWuwResult != null) {
                Logger.i(TAG, "select enroll tags is " + bestWuwResult.getTags() + " conf " + bestWuwResult.getConfidence() + " snr " + snr);
            } else {
                Logger.i(TAG, "select enroll tags is none snr " + snr);
            }
            return bestWuwResult;
        }

        /**
         * Like selectWakeupResult but also keeps the first usw_wuw result and uses the spot
         * result's SNR. At low SNR the user-word result replaces the wuw one when its confidence
         * is higher, e.g. no wuw and usw 3000 gives the usw result; otherwise the wuw result is
         * kept or dropped by the same rules.
         */
        private IParsedResult selectWakeupPhrase(List<IParsedResult> results) {
            IParsedResult bestAntiWuwResult = null;
            IParsedResult bestUswWuwResult = null;
            IParsedResult bestWuwResult = null;
            int antiWuwConf = 0;
            int uswWuwConf = 0;
            int wuwConf = 0;
            for (int i = 0; i < results.size(); i++) {
                IParsedResult r = results.get(i);
                int conf = r.getConfidence();
                List<String> tags = r.getTags();
                for (String tag : tags) {
                    Logger.i(TAG, "tags is " + tag + " conf " + conf);
                    if (tag.startsWith("anti_wuw")) {
                        if (bestAntiWuwResult == null) {
                            bestAntiWuwResult = r;
                            antiWuwConf = conf;
                        }

                    } else if (tag.startsWith("usw_wuw")) {
                        if (bestUswWuwResult == null) {
                            // Tag times come from the first wuw result when there is one, else
                            // from the first usw_wuw result, even when the usw result is the one
                            // returned.
                            if (wakeupBeginTime >= 0 && wakeupEndTime >= 0) {
                                bestUswWuwResult = r;
                                uswWuwConf = conf;
                            } else {
                                wakeupBeginTime = r.getTagBeginTime(tag);
                                wakeupEndTime = r.getTagEndTime(tag);
                                bestUswWuwResult = r;
                                uswWuwConf = conf;
                            }
                        }
                    } else if (tag.startsWith("wuw")) {
                        if (bestWuwResult == null) {
                            wakeupBeginTime = r.getTagBeginTime(tag);
                            wakeupEndTime = r.getTagEndTime(tag);
                            bestWuwResult = r;
                            wuwConf = conf;
                        }
                    }
                }
                if (bestAntiWuwResult != null && bestUswWuwResult != null && bestWuwResult != null) {
                    break;
                }
            }

            if (ConfigReader.getBoolean("USE_ANTI_SIMILAR_PHRASE")) {
                float snrThreshold = ConfigReader.getFloat("ANTI_SNR_THRE");
                float wuwScoreWeight = ConfigReader.getFloat("VOCON_WUW_SCORE_WEIGHT");
                float antiScoreWeight = ConfigReader.getFloat("VOCON_ANTI_SCORE_WEIGHT");
                int wuwConfDiff = ConfigReader.getInt("ANTI_WUW_CONF_DIFF");
                if (phraseSpotterResult.getVoconSnr() < snrThreshold) {
                    if (wuwConf < uswWuwConf) {
                        bestWuwResult = bestUswWuwResult;
                    }
                } else if (wuwConf * wuwScoreWeight - antiWuwConf * antiScoreWeight > wuwConfDiff) {
                    // keep use wuw
                } else {
                    bestWuwResult = null;
                }
            } else {
                float snrThreshold = ConfigReader.getFloat("ANTI_SNR_THRE");
                int wuwConfThre = ConfigReader.getInt("ANTI_WUW_CONF_HIGH");
                int wuwConfDiff = ConfigReader.getInt("ANTI_WUW_CONF_DIFF");
                if (phraseSpotterResult.getVoconSnr() < snrThreshold) {
                    if (wuwConf < uswWuwConf) {
                        bestWuwResult = bestUswWuwResult;
                    }
                } else if (wuwConf > wuwConfThre) {
                    // keep use wuw
                } else if (wuwConf - antiWuwConf > wuwConfDiff) {
                    // keep use wuw
                } else {
                    bestWuwResult = null;
                }
            }

            if (bestWuwResult != null) {
                // Tags are stored on the spot result only when a candidate is chosen.
                phraseSpotterResult.setVoconTag(bestWuwResult.getTags());
                Logger.i(TAG, "select wakeup tags is " + bestWuwResult.getTags() + " conf " + bestWuwResult.getConfidence() + " snr " + phraseSpotterResult.getVoconSnr());
            } else {
                Logger.i(TAG, "select wakeup tags is none snr " + phraseSpotterResult.getVoconSnr());
            }
            return bestWuwResult;
        }

        /**
         * Handles every VoCon final result. It reads the backup buffer's time range and resets the
         * tag times, then action 1 trims the enrollment audio, actions 2 and 3 either spot the
         * wakeup or, once spotted, record a command, and action 4 records a command.
         */
        @Override
        public void onRecogComplete(VoconResult voconResult) {
            Logger.i(TAG, "onRecogComplete");
            boolean passed = false;
            int selectConf = -1;
            long abstractBeginTime = -1;
            long abstractEndTime = -1;
            long bufferBeginTime = -1;
            long bufferEndTime = -1;
            if (backupAudioPipe != null) {
                // The values returned by copy() and getChunks() are used as the absolute start and
                // end, in ms, of the buffered audio.
                bufferBeginTime = backupAudioPipe.copy();
                bufferEndTime = backupAudioPipe.getChunks();
            } else {
                Logger.e(TAG, "mBackupAudioPipe is null");
            }
            wakeupBeginTime = -1;
            wakeupEndTime = -1;
            Logger.i(TAG, "BackupPipe get audio buffer from " + bufferBeginTime + " to " + bufferEndTime);
            // phrase time range widened by silence and aligned to audio frames
            long recogBufferBeginTime = -1;
            long recogBufferEndTime = -1;
            if (initParam.getInitForAction() == 1) {
                // Skipped when an error is already recorded or there is no backup pipe; passed
                // then stays false and the failure path below runs.
                if (enrollmentError == EnrollmentErrorType.ERROR_NONE && backupAudioPipe != null) {
                    List<IParsedResult> results = VoconResultParser.parseResults(voconResult);
                    if (results.size() > 0) {
                        IParsedResult selectResult = selectWakeupResult(results);
                        if (selectResult != null) {
                            selectConf = selectResult.getConfidence();
                            // Absolute time is buffer start plus the tag time, e.g. buffer 10000
                            // and tag 1300..2000 give 11300..12000.
                            abstractBeginTime = bufferBeginTime + wakeupBeginTime;
                            abstractEndTime = wakeupEndTime + bufferBeginTime;
                            Logger.i(TAG, "Vocon enroll phrase " + enrollPhrase + " time from " + abstractBeginTime + " to " + abstractEndTime + " conf is " + selectConf);
                            // Enrollment compares with the threshold from the current config
                            // folder rather than a per-phrase value.
                            if (selectConf >= getWakeupThreshold(null)) {
                                passed = true;
                            } else if (selectResult.getConfidence() >= CONFIDENCE_LIMIT) {
                                enrollmentError = EnrollmentErrorType.ERROR_UTTERANCE_AMBIGUOUS;
                            } else {
                                enrollmentError = EnrollmentErrorType.ERROR_UTTERANCE_INCONSISTENT;
                            }
                        } else {
                            enrollmentError = EnrollmentErrorType.ERROR_UTTERANCE_INCONSISTENT;
                        }
                    } else {
                        enrollmentError = EnrollmentErrorType.ERROR_UTTERANCE_INCONSISTENT;
                    }
                }
                // Times are computed for any chosen result, even a failed one. Example:
                // 11300..12000 with buffer start 10000: 11300 > 10500, so the start is 10800 and
                // the end 12380, both on 20 ms boundaries, giving enrollment bounds 500 and 1200.
                // A start of 10300 would clamp to 10000.
                if (selectConf > 0) {
                    long searchEndTime = abstractEndTime + SEARCH_TAIL_MS;
                    long searchBeginTime = abstractBeginTime > SEARCH_LEAD_MS + bufferBeginTime ? abstractBeginTime - SEARCH_LEAD_MS : bufferBeginTime;
                    recogBufferBeginTime = FRAME_MS * (searchBeginTime / FRAME_MS);
                    recogBufferEndTime = searchEndTime / FRAME_MS * FRAME_MS;
                    Logger.i(TAG, "Vocon enroll phrase with silence time from " + recogBufferBeginTime + " to " + recogBufferEndTime);
                    enrollStartTime = abstractBeginTime - recogBufferBeginTime;
                    enrollEndTime = abstractEndTime - recogBufferBeginTime;
                }
                if (passed) {
                    // Trims the backup buffer in place to the search window, so the NVSL,
                    // user-word and MxE branches made from it see only that slice.
                    backupAudioPipe.trimStart(recogBufferBeginTime);
                    backupAudioPipe.setEndTimestamp(recogBufferEndTime);
                    // save audio info for later backup
                    EnrollBackups enrollBackup = EnrollBackups.EnrollBackup;
                    // Stored relative to the buffer start; the example above gives [800, 2380,
                    // 500, 1200].
                    List<Long> audioInfo = Arrays.asList(new Long[]{recogBufferBeginTime - bufferBeginTime, recogBufferEndTime - bufferBeginTime,
                            enrollStartTime, enrollEndTime});
                    Logger.i("EnrollAudioBackup", "setEnrollAudioInfo " + audioInfo);
                    // Stored only when the backup path is set.
                    if (enrollBackup.path != null && enrollBackup.path.length() > 0) {
                        enrollBackup.audioInfoMap.put(enrollBackup.path, audioInfo);
                    }
                    // With NVSL enabled the chain starts there and its onProcessingDone starts the
                    // other two; the example gives lengths 500, 700 and 380. Without NVSL both
                    // start directly.
                    if (initParam.isNvslEnable()) {
                        NVSLExtVadInfo.Builder builder = new NVSLExtVadInfo.Builder();
                        builder.setLsLength((int) (abstractBeginTime - recogBufferBeginTime)).setSpeechLength((int) (abstractEndTime - abstractBeginTime))
                                .setTsLength((int) (recogBufferEndTime - abstractEndTime));
                        startNvslEnroll(builder.build());
                    } else {
                        if (initParam.isVoconEnable()) {
                            startVoconUswEnroll();
                        }
                        if (initParam.isElvisEnable()) {
                            startMxeEnroll();
                        }
                    }
                } else {
                    // Reports the recorded error and ends the session through
                    // checkEnrollmentComplete.
                    onEnrollTrimError(enrollmentError);
                }
            } else if (initParam.getInitForAction() != 2
                    && initParam.getInitForAction() != 3) {
                if (initParam.getInitForAction() == 4) {
                    asrResult.setHasResult(true).setVoconJsonRes(voconResult.getRawResult().toString());
                    List<IParsedResult> results = VoconResultParser.parseResults(voconResult);
                    asrResult.setResult(results);
                    checkRecognitionResult();
                }
            } else if (phraseSpotterResult.isVoconWakeupDetected()) {
                asrResult.setHasResult(true).setVoconJsonRes(voconResult.getRawResult().toString());
                List<IParsedResult> results = VoconResultParser.parseResults(voconResult);
                asrResult.setResult(results);
                checkRecognitionResult();
            } else {
                // The raw JSON is stored before selection, so it is kept even when no phrase
                // passes.
                phraseSpotterResult.setVoconJsonRes(voconResult.getRawResult().toString());
                List<IParsedResult> results = VoconResultParser.parseResults(voconResult);
                if (results.size() > 0) {
                    IParsedResult selectResult = selectWakeupPhrase(results);
                    if (selectResult != null) {
                        selectConf = selectResult.getConfidence();
                        abstractBeginTime = bufferBeginTime + wakeupBeginTime;
                        abstractEndTime = wakeupEndTime + bufferBeginTime;
                        // E.g. usw_hi bob becomes hi bob before storage and the per-phrase
                        // threshold lookup.
                        String uttString = selectResult.getUttString().replace(USW_PREFIX, "");
                        Logger.i(TAG, "Vocon wakeup phrase " + uttString + " " + selectResult.getTags() + " time from " + abstractBeginTime + " to " + abstractEndTime + " conf is " + selectConf);
                        phraseSpotterResult.setVoconPhrase(uttString);

                        if (selectConf >= getWakeupThreshold(uttString)) {
                            passed = true;
                        }
                    }
                }
                // Uses the configured silences, e.g. 500 and 200 turn 11300..12000 into
                // 10800..12200 after frame alignment.
                if (selectConf > 0) {
                    long searchBeginTime = abstractBeginTime > leadingSilenceMs + bufferBeginTime ? abstractBeginTime - leadingSilenceMs : bufferBeginTime;
                    long searchEndTime = trailingSilenceMs + abstractEndTime;
                    recogBufferBeginTime = searchBeginTime / FRAME_MS * FRAME_MS;
                    recogBufferEndTime = searchEndTime / FRAME_MS * FRAME_MS;
                    Logger.i(TAG, "Vocon wakeup phrase with silence time from " + recogBufferBeginTime + " to " + recogBufferEndTime);
                }
                // Detection is marked even when the check failed, with score and times left at -1
                // when no candidate was chosen, so later results count as commands.
                phraseSpotterResult.markVoconWakeupDetected(true).setVoconBeginTimestamp(abstractBeginTime).setVoconEndTimestamp(abstractEndTime)
                        .setVoconScore(selectConf).setVoconWakeupPassed(passed);
                // After a VoCon pass with a parser that is not ready, NVSL gets the trimmed slice
                // and listeners get onPhraseDetected; a failure or a ready parser lets
                // checkWakeupResult decide now.
                if (phraseSpotterResult.isVoconWakeupPassed() && !audioParser.isReady()) {
                    if (initParam.isNvslEnable()) {
                        // A new branch of the backup pipe, trimmed to the widened window, so NVSL
                        // hears only the spotted phrase and its silences.
                        BufferingPipe<AudioChunk> nvslAudioSource = createNamedAudioSource(backupAudioPipe, "nvslAudioSource");
                        nvslAudioSource.trimStart(recogBufferBeginTime);
                        nvslAudioSource.setEndTimestamp(recogBufferEndTime);
                        NVSLExtVadInfo.Builder builder = new NVSLExtVadInfo.Builder();
                        builder.setLsLength((int) (abstractBeginTime - recogBufferBeginTime)).setSpeechLength((int) (abstractEndTime - abstractBeginTime))
                                .setTsLength((int) (recogBufferEndTime - abstractEndTime));
                        startNvslIdentify(builder.build(), nvslAudioSource);
                    }
                    for (NuanceEnginesManagerListener listener : listeners.values()) {
                        listener.onPhraseDetected(null);
                    }
                } else {
                    checkWakeupResult();
                }
            }
        }

        @Override
        public void onStartAudio() {
            Logger.i(TAG, "onVoconStartAudio");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onStartAudio();
            }
        }

        @Override
        public void onStopAudio() {
            Logger.i(TAG, "onVoconStopAudio");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onStopAudio();
            }
        }


        @Override
        public void onConflictAudio() {
            Logger.i(TAG, "onVoconConflictAudio");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onConflictAudio();
            }
        }

        @Override
        public void onInit(boolean isSuccess) {
            Logger.i(TAG, "onVoconInit " + isSuccess);
            // Marks VoCon as answered whatever the outcome, so checkInitComplete can finish even
            // on failure.
            voconInitialized = true;
            if (isSuccess) {
                voconReady = true;
            } else {
                voconReady = false;
            }
            checkInitComplete();
        }

        @Override
        public void onStartOfSpeech() {
            Logger.i(TAG, "onVoconStartOfSpeech");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onStartOfSpeech();
            }
        }

        @Override
        public void onGrammarUpdated(boolean isSuccess) {
            Logger.i(TAG, "onVoconGrammarUpdated " + (isSuccess ? "success" : "fail"));
            // Records the outcome; checkGrammarUpdated reports it only once VoCon is ready.
            grammarLoaded = true;
            grammarSuccess = isSuccess;
            checkGrammarUpdated();
        }

        @Override
        public void onEndOfSpeech() {
            Logger.i(TAG, "onVoconEndOfSpeech");
            for (NuanceEnginesManagerListener listener : listeners.values()) {
                listener.onEndOfSpeech();
            }
        }

        @Override
        public void onLoadUswFinished(boolean success) {
            // Only logged; nothing waits on this event.
            Logger.i(TAG, "onLoadUswFinished " + success);
        }
    }

    private UswListener voconUswListener = new VoconUswListener();

    /**
     * Adds the enrollment callbacks: training end completes VoCon's part of enrollment, while
     * commit and abort ends confirm commitEnrollment and abortEnrollment.
     */
    final class VoconUswListener extends VoconEventListener implements UswListener {
        @Override
        public void onTrainingFinished(boolean success) {
            Logger.i(TAG, "onVoconUswTrainingFinished " + success);
            // Counts as done whether training succeeded or not; a failure shows only through
            // enrollmentError.
            voconIdentifyDone = true;
            checkEnrollmentComplete();
        }

        @Override
        public void onCommitFinished(boolean success) {
            Logger.i(TAG, "onVoconCommitUswFinished " + success);
            voconUswCommitDone = true;
            checkCommitEnrollment();
        }

        @Override
        public void onWarning(VoconWarning voconWarning) {
            // Records a warning only if no error exists yet, and code 6 leaves it unchanged; no
            // check runs here, so the next completion check reports the stored error.
            if (enrollmentError == EnrollmentErrorType.ERROR_NONE) {
                switch (voconWarning.getReasonCode()) {
                    case 1:
                        enrollmentError = EnrollmentErrorType.ERROR_TOO_NOISY;
                        break;
                    case 2:
                        enrollmentError = EnrollmentErrorType.ERROR_TOO_LOUD;
                        break;
                    case 3:
                        enrollmentError = EnrollmentErrorType.ERROR_TOO_WEAK;
                        break;
                    case 4:
                        enrollmentError = EnrollmentErrorType.ERROR_NO_INPUT;
                        break;
                    case 5:
                        enrollmentError = EnrollmentErrorType.ERROR_POOR_MIC;
                        break;
                    case 6:
                        break;
                    default:
                        enrollmentError = EnrollmentErrorType.ERROR_ENGINE;
                        break;
                }
            }
        }

        @Override
        public void onAbortFinished(boolean success) {
            Logger.i(TAG, "onVoconAbortUswFinished " + success);
            // Confirms the VoCon part of abortEnrollment whether it succeeded or not.
            voconAbortDone = true;
            checkAbortEnrollment();
        }
    }
}
