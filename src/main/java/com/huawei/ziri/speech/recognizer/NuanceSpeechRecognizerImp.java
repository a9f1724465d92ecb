/*
 * Connects a grammar-based offline speech engine, reached through the VoconApi singleton, to
 * SpeechRecognizerInterface for one-shot dialing, number selection, call confirmation and in-call
 * hang-up or answer phrases. createRecognizer must run first, because it stores the context, the
 * resource root, the headset receiver and the grammar wait timer. initialize then either
 * initializes the engine through mInitVoconRunnable or only pre-starts audio. Engine callbacks on
 * mVoconListener drive the rest: on the main-looper handler, the contacts and wakeup-word slots
 * are rebuilt, compared with values persisted in settings, and saved back after a successful
 * grammar update. startListening picks a rule set from the grammar name, and processAsrResult
 * turns parsed results into VARecognizerResult objects through confidence thresholds. Boolean
 * flags order the steps: a release must finish before the next init, and recognition waits until
 * the grammar has loaded.
 */
package com.huawei.ziri.speech.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VARecordDataProcessor;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.business.contact.ContactManager;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.speech.VARecognitionListener;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.speech.enasr.EnLocResultResolver;
import com.huawei.ziri.speech.recognizer.recognizerinterface.SpeechRecognizerInterface;
import com.huawei.ziri.util.ZiriUtil;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.Languages;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.WakeupCheckResult;
import com.ixnotec.parser.AudioParser;
import com.ixnotec.parser.IParsedResult;
import com.ixnotec.parser.ParsedResult;
import com.ixnotec.vocon.VoconApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NuanceSpeechRecognizerImp implements SpeechRecognizerInterface {

    private static final String TAG = "NuanceSpeechRecognizerImp";
    /**
     * Both the duration and the tick interval of mOneShotEventTimer, so the timer fires only once.
     * startListening starts it when the grammar is not yet loaded. After 1800 ms, onFinish either
     * starts recognition or reports error 11.
     */
    private static final long ONE_SHOT_EVENT_WAITING_IN_MILLIS = 1800;
    /**
     * Delay in milliseconds between onStartOfSpeech and timerToEndAudio, which ends the audio and
     * reports error 9. onStopAudio removes the timer first when the engine stops audio within 5000
     * ms.
     */
    private static final int END_AUDIO_TIMER = 5 * 1000;
    /**
     * Minimum overall confidence, compared with >=, for Dial and Dial_Special_Num results. The
     * Contact rule compares it with the contacts tag confidence instead. For example, 4400 passes
     * and 4399 fails.
     */
    private static final int CONFIDENCE_THRESHOLD = 4400;
    /**
     * Contacts tag confidence inside a Dial result must be strictly greater than this value. A tag
     * confidence of exactly 4000 therefore yields an error result.
     */
    private static final int CONFIDENCE_THRESHOLD_COMMON = 4000;
    /**
     * Inclusive threshold shared by Select_Num and Dial_Confirm results in processSelectNumResult
     * and processDialConfirmResult.
     */
    private static final int CONFIDENCE_THRESHOLD_SELECTION = 3600;
    /**
     * Inclusive threshold applied by processFindPhoneResult.
     */
    private static final int CONFIDENCE_THRESHOLD_FIND_MY_PHONE = 3600;
    private static final int CONFIDENCE_THRESHOLD_OPEN_GOOGLE_NOW = 3600;
    private static final int CONFIDENCE_THRESHOLD_OPEN_ALEXA = 3600;
    /**
     * Drop length passed to startRecognition for every rule set except quick call, which passes
     * AUDIO_DROP_LENGTH_QUICK_CALL instead.
     */
    private static final int AUDIO_DROP_LENGTH = 0;
    private static final int AUDIO_DROP_LENGTH_QUICK_CALL = 120;
    /**
     * setLanguageMode selects this grammar file for every language; only the resource folder
     * changes with the language.
     */
    private static final String VOCON_GRAMMAR_ENU = "dial_grammar.fcf";
    /**
     * Per-language resource folder names. setLanguageMode picks one, and mInitVoconRunnable uses
     * it both as a FileManager folder and under mRootFolder.
     */
    private static final String VOCON_MNC = "vocon_mnc";
    private static final String VOCON_ENG = "vocon_eng";
    private static final String VOCON_ENA = "vocon_ena";
    private static final String VOCON_FRF = "vocon_frf";
    private static final String VOCON_GED = "vocon_ged";
    private static final String VOCON_ITI = "vocon_iti";
    private static final String VOCON_SPE = "vocon_spe";
    private static final String VOCON_SPM = "vocon_spm";
    private static final String VOCON_PTP = "vocon_ptp";
    private static final String VOCON_PTB = "vocon_ptb";
    private static final String VOCON_RUR = "vocon_rur";
    private static final String VOCON_ENU = "vocon_enu";
    /**
     * Rule names are passed to startRecognition and compared case-insensitively with
     * ParsedResult.getRuleName in processAsrResult.
     */
    private static final String DIAL_RULE = "Dial";
    private static final String FIND_PHONE_RULE = "Find_Phone";
    private static final String DIAL_SPECIAL_NUM_RULE = "Dial_Special_Num";
    private static final String OPEN_GOOGLE_NOW_RULE = "Open_Google_Now";
    private static final String OPEN_ALEXA_RULE = "Open_Alexa";
    private static final String DIAL_CONFIRM_RULE = "Dial_Confirm";
    private static final String HANG_UP_RULE = "Hang_Up";
    private static final String SELECT_NUM_RULE = "Select_Num";
    /**
     * Tag and rule names that the result methods test with hasTag or pass into the
     * EnLocResultResolver factory methods.
     */
    public static final String CONTACT_RULE = "Contact";
    public static final String ANSWER_CONFIRM_RULE = "Answer_Confirm";
    public static final String SELECT_1_TAG = "Select_1";
    public static final String SELECT_2_TAG = "Select_2";
    public static final String SELECT_3_TAG = "Select_3";
    public static final String SELECT_4_TAG = "Select_4";
    public static final String SELECT_5_TAG = "Select_5";
    public static final String SELECT_6_TAG = "Select_6";
    public static final String CANCEL_TAG = "Cancel";
    public static final String ANSWER_TAG = "Answer";
    public static final String REJECT_TAG = "Reject";
    public static final String SPECIAL_NUM_TAG = "Special_Num";
    /**
     * Tag whose text value is the recognized contact name and whose tag confidence is compared
     * with the name thresholds.
     */
    private static final String CONTACT_TAG = "contacts";
    public static final String OK_TAG = "Ok";
    /**
     * Sole message code for mHandler; it triggers handleUpdateContact.
     */
    private static final int MSG_UPDATE_ONESHOT_GRAMMARS = 0;
    /**
     * mIsInitialized is set by processInit after a successful engine init and is cleared by
     * release and changeLanguageModel. mIsInitStarted is true from the init request until onInit
     * or destroy. initVoconEngine refuses to init again while either flag is true.
     */
    private boolean mIsInitialized;
    private boolean mIsInitStarted;
    /**
     * mIsReleasing is true between release() and onRelease, and preStartAudio defers itself while
     * it is set by raising mPrestartAudioPending. mIsLanguageChanged makes onRelease re-init the
     * engine with the new language.
     */
    private boolean mIsReleasing;
    private boolean mIsLanguageChanged;
    private boolean mPrestartAudioPending;
    private String mVoconGrammarFileName;
    private String mVoconLanguageFolder;
    private Language mLanguage;
    private Context mContext;
    private VoconApi mVoconApi;
    /**
     * Created in createRecognizer. startListening, cancel and destroy call it without a null
     * check, so createRecognizer must come first.
     */
    private CountDownTimer mOneShotEventTimer;
    private String mRootFolder;
    private VARecognitionListener mListener;
    private EnLocResultResolver mEnLocResultResolver;
    /**
     * Set by initialize and overwritten from the KEY_RECOGNITION_MODE intent extra in
     * startListening. Value 7 alone makes isWakeupMode true, and the headset receiver acts only in
     * mode 0.
     */
    private int mRecogMode;
    /**
     * Grammar name from startListening that selects the rule set in startVoconRecognize.
     * processResult and processError clear it, so isWakeupMode then depends only on mRecogMode.
     */
    private String mCurrentGrammar;
    /**
     * Language code from ZiriUtil.getCurrentLang, logged as 0 Mandarin to 11 Russian.
     * setLanguageMode maps 1 and any unlisted value to US English.
     */
    private int mLanguageType;
    /**
     * isRunning marks a session in progress and isResultDone marks that a result or error was
     * already delivered. The headset receiver reads both so that it reports error 9 at most once
     * per session.
     */
    private boolean isRunning;
    private boolean isResultDone;
    /**
     * Stays empty unless log-security or beta configuration yields a PCM path. Every
     * startRecognition and startWakeUpMode call receives it.
     */
    private String mResultLogPcm;
    /**
     * True only after a successful grammar update, or after handleUpdateContact stops early for
     * destroy. startListening and startContactLexicon gate on it, and every rebuild or release
     * clears it.
     */
    private boolean mIsLoadCompleted;
    /**
     * Reset by startVoconRecognize and set by onStartOfSpeech. An empty parse with no speech is
     * reported as error 10, not as a result.
     */
    private boolean mIsSpeak;
    /**
     * startVoconRecognize sets this for callHng and clears it for callRec, which tells
     * processWakeResult whether a wakeup hit means hang-up or answer/reject.
     */
    private boolean mIsHangup;
    private boolean mIsAudioStarted;
    private VARecordDataProcessor mVdp;
    /**
     * Settings keys under which the last successfully applied contact list string and wakeup word
     * are persisted for the current language. Both default to the enu keys until
     * handleUpdateContact or changeLanguageModel reassigns them.
     */
    private String mContactKey;
    private String mWakeupKey;
    /**
     * Set after a failed grammar update. On the next rebuild every slot is tagged as changed and
     * updateGrammar runs, even when the persisted values match.
     */
    private boolean mIsCleanVoconData;
    /**
     * Set by updateGrammar so that saveGrammar persists only grammars built by an update. It is
     * not set after loadGrammar or release.
     */
    private boolean mIsUpdatingGrammar;
    /**
     * Set by destroy. A rebuild that is still queued then marks loading complete instead of
     * rewriting slots.
     */
    private boolean mStopUpdatingRequest;
    /**
     * Values last written to the slots, held until onGrammarUpdated succeeds, then persisted and
     * set to null.
     */
    private String mWakeupWord;
    private List<String> mContacts;
    /**
     * Last split contact list. When a new split equals it, the contacts slot marker tag is left
     * null.
     */
    private List<String> mSplitContacts;
    /**
     * Bound to the main looper, so every contact and grammar rebuild runs on that thread. Senders
     * call removeMessages first, which keeps at most one rebuild queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ONESHOT_GRAMMARS:
                    VALog.d(TAG, "update contact");
                    handleUpdateContact();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the one-shot slot data and chooses between loading the saved grammar and updating
     * it. If the contact list string and the wakeup word both match their persisted values and no
     * clean is pending, the saved grammar is loaded and reported at once. If anything differs, or
     * a clean is pending, the changed slots are tagged "TRUE" and updateGrammar starts;
     * onGrammarUpdated finishes the work. Without a listener nothing happens.
     */
    private void handleUpdateContact() {
        VALog.i(TAG, "handleUpdateContact");
        if (mListener == null) {
            return;
        }

        // Read again here so that the settings keys and the split decision follow the current
        // language, not the value cached at creation.
        int language = ZiriUtil.getCurrentLang();
        mLanguageType = language;
        List<String> contacts = ContactManager.getContactNameList(mContext);
        //add diy name
        if (mLanguageType == 0) {
            contacts.add(mContext.getString(R.string.oneshot_find_command_word1));
            contacts.add(mContext.getString(R.string.oneshot_find_command_word2));
            contacts.add(mContext.getString(R.string.oneshot_find_command_word3));
            contacts.add(mContext.getString(R.string.oneshot_find_command_word4));
        } else {
            contacts.add(mContext.getString(R.string.oneshot_where_are_you));
        }
        // The appended language name makes the stored list string differ between languages. For an
        // unlisted language code the keys from the previous run or the constructor stay in force.
        switch (mLanguageType) {
            case 0:
                VALog.sd(TAG, "CHINESE_MANDARIN = 0");
                contacts.add("CHINESE MANDARIN");
                mContactKey = "contacts_names_4_main_local_mnc";
                mWakeupKey = "wakeup_word_4_main_local_mnc";
                break;
            case 1:
                VALog.sd(TAG, "UNITED_STATES_ENGLISH = 1");
                contacts.add("UNITED STATES ENGLISH");
                mContactKey = "contacts_names_4_main_local_enu";
                mWakeupKey = "wakeup_word_4_main_local_enu";
                break;
            case 2:
                VALog.sd(TAG, "BRITISH_ENGLISH = 2");
                contacts.add("BRITISH ENGLISH");
                mContactKey = "contacts_names_4_main_local_eng";
                mWakeupKey = "wakeup_word_4_main_local_eng";
                break;
            case 3:
                VALog.sd(TAG, "AUSTRALIAN_ENGLISH = 3");
                contacts.add("AUSTRALIAN ENGLISH");
                mContactKey = "contacts_names_4_main_local_ena";
                mWakeupKey = "wakeup_word_4_main_local_ena";
                break;
            case 4:
                contacts.add("EUROPE FRENCH");
                VALog.sd(TAG, "EUROPE_FRENCH = 4");
                mContactKey = "contacts_names_4_main_local_frf";
                mWakeupKey = "wakeup_word_4_main_local_frf";
                break;
            case 5:
                VALog.sd(TAG, "EUROPE_GERMAN = 5");
                contacts.add("EUROPE GERMAN");
                mContactKey = "contacts_names_4_main_local_ged";
                mWakeupKey = "wakeup_word_4_main_local_ged";
                break;
            case 6:
                VALog.sd(TAG, "EUROPE_ITALIAN = 6");
                contacts.add("EUROPE ITALIAN");
                mContactKey = "contacts_names_4_main_local_iti";
                mWakeupKey = "wakeup_word_4_main_local_iti";
                break;
            case 7:
                VALog.sd(TAG, "EUROPE_SPANISH = 7");
                contacts.add("EUROPE SPANISH");
                mContactKey = "contacts_names_4_main_local_spe";
                mWakeupKey = "wakeup_word_4_main_local_spe";
                break;
            case 8:
                VALog.sd(TAG, "LATIN_SPANISH = 8");
                contacts.add("LATIN SPANISH");
                mContactKey = "contacts_names_4_main_local_spm";
                mWakeupKey = "wakeup_word_4_main_local_spm";
                break;
            case 9:
                VALog.sd(TAG, "EUROPE_PORTUGUESE = 9");
                contacts.add("EUROPE PORTUGUESE");
                mContactKey = "contacts_names_4_main_local_PTP";
                mWakeupKey = "wakeup_word_4_main_local_ptp";
                break;
            case 10:
                VALog.sd(TAG, "LATIN_PORTUGUESE = 10");
                contacts.add("LATIN PORTUGUESE");
                mContactKey = "contacts_names_4_main_local_PTB";
                mWakeupKey = "wakeup_word_4_main_local_ptb";
                break;
            case 11:
                VALog.sd(TAG, "EUROPE_RUSSIAN = 11");
                contacts.add("EUROPE RUSSIAN");
                mContactKey = "contacts_names_4_main_local_rur";
                mWakeupKey = "wakeup_word_4_main_local_rur";
                break;
            default:
                break;
        }
        // The stored value is the List.toString() form written by onGrammarUpdated, for example
        // "[Ann, Bob, BRITISH ENGLISH]", so the comparison below is on that exact text.
        String orgContacts = VASettings.Settings.getString(mContext.getContentResolver(), mContactKey);

        String wakeupWord = getWakeupWord();
        String orgWakeupWord = VASettings.Settings.getString(mContext.getContentResolver(), mWakeupKey);

        if (contacts.toString().equals(orgContacts)) {
            VALog.d(TAG, "contacts not changed");
            // A null wakeup word is treated as unchanged, so only the contact comparison decides
            // this branch.
            if (wakeupWord == null || wakeupWord.equals(orgWakeupWord)) {
                // After a failed update the engine data was cleaned, so all slots are rewritten
                // and tagged as changed instead of loading a grammar that no longer exists.
                if (mIsCleanVoconData) {
                    VALog.d(TAG, "update grammar");
                    if (wakeupWord != null) {
                        setWakeupUpdateData(wakeupWord, true);
                    }
                    if (mLanguageType == 0) {
                        setContactUpdateData(contacts, true, true);
                    } else {
                        setContactUpdateData(contacts, false, true);
                    }
                    updateGrammar();
                } else {
                    loadGrammar();
                    processGrammarUpdated();
                }
            } else {
                VALog.d(TAG, "update wakeup word");
                // The wakeup word changed while contacts did not. The contacts slot is still
                // rewritten, and it is tagged as changed only when a clean is pending.
                setWakeupUpdateData(wakeupWord, true);
                if (mLanguageType == 0) {
                    setContactUpdateData(contacts, true, mIsCleanVoconData);
                } else {
                    setContactUpdateData(contacts, false, mIsCleanVoconData);
                }
                updateGrammar();
            }
        } else {
            // destroy has been requested, so loading is marked complete and success reported
            // without touching the engine, which destroy is releasing.
            if (mStopUpdatingRequest) {
                mIsLoadCompleted = true;
                mIsCleanVoconData = false;
                processGrammarUpdated();
                return;
            }
            if (wakeupWord != null) {
                // The wakeup slot is always rewritten when a wakeup word exists, but it is tagged
                // "TRUE" only when it differs from the stored one or a clean is pending.
                if (mIsCleanVoconData || !wakeupWord.equals(orgWakeupWord)) {
                    setWakeupUpdateData(wakeupWord, true);
                } else {
                    setWakeupUpdateData(wakeupWord, false);
                }
            }
            // Only language 0 takes the split path, which adds the split and special name lists to
            // the slot.
            if (mLanguageType == 0) {
                setContactUpdateData(contacts, true, true);
            } else {
                setContactUpdateData(contacts, false, true);
            }
            updateGrammar();
        }
    }

    /**
     * Reads hw_soundtrigger_type; a missing setting leaves 0. Type 2 returns the user-defined word
     * from the one-shot settings, which may be null. Any other type returns the fixed trigger
     * phrase for mLanguageType.
     */
    private String getWakeupWord() {
        VALog.d(TAG, "getWakeupWord");
        int triggerType = 0;
        try {
            triggerType = VASettings.SystemSettings.getInt(mContext.getContentResolver(), "hw_soundtrigger_type");
        } catch (Settings.SettingNotFoundException e) {
        }
        String wakeupWord = null;
        // Trigger type 2 means a user-defined trigger word
        if (triggerType == 2) {
            wakeupWord = VASettings.OneshotSettings.getString(mContext.getContentResolver(),
                    "oneshot_user_defined_trigger_word");
        } else {
            wakeupWord = EngineUtils.getFixedTriggerPhrase(mLanguageType);
        }
        return wakeupWord;
    }

    /**
     * Writes the "dial_grammar#wakeup_word" slot as two entries: the word with its hashCode as id,
     * then an entry with id -1 and empty text whose tag is "TRUE" when isChanged and null
     * otherwise. The word is also kept in mWakeupWord so that a successful update can persist it.
     * wakeupWord must not be null.
     */
    private void setWakeupUpdateData(String wakeupWord, boolean isChanged) {
        VALog.d(TAG,"setWakeupUpdateData");
        String slotID = "dial_grammar#wakeup_word";
        mWakeupWord = wakeupWord;
        String tag = null;
        if (isChanged) {
            tag = "TRUE";
        }
        WordAction[] wordArray = {
                new WordAction(new Word(wakeupWord.hashCode(), wakeupWord, null), (byte) 1),
                new WordAction(new Word(-1, "", tag), (byte) 1)
        };
        setSlotData(slotID, wordArray);
    }

    /**
     * Writes the "dial_grammar#contacts" slot and keeps contacts in mContacts for persisting after
     * success. With isRequiredSplit, the names are split and merged with the special names, and
     * the change tag is dropped when the split list equals the previous one. Each name becomes an
     * entry with its hashCode as id, and one extra entry with id -1 and empty text carries the
     * tag.
     */
    private void setContactUpdateData(List<String> contacts, boolean isRequiredSplit, boolean isChanged) {
        VALog.d(TAG, "setContactUpdatedData, is required split "
                + isRequiredSplit + " " + isChanged);
        mContacts = contacts;
        List<String> mergeContacts = contacts;
        WordAction[] wordArray;
        String tag = null;
        if (isChanged) {
            tag = "TRUE";
        }
        if (isRequiredSplit) {
            List<String> splitContacts = ZiriUtil.splitContactsList(mContext, contacts);
            List<String> specialContacts = ZiriUtil.generateSpecialNameList(mContext);
            mergeContacts = ZiriUtil.mergeList(splitContacts, specialContacts);
            if (splitContacts != null) {
                // The tag can be cleared here even when isChanged was true. A clean-forced rebuild
                // with an unchanged split list therefore passes a null tag.
                if (!splitContacts.equals(mSplitContacts)) {
                    mSplitContacts = splitContacts;
                } else {
                    tag = null;
                }
            }
        }
        String slotID = "dial_grammar#contacts";
        int contactSize = 0;
        if (mergeContacts != null && mergeContacts.size() > 0) {
            if (isRequiredSplit) {
                contactSize = mergeContacts.size() + 1;
            } else {
                contactSize = mergeContacts.size() + 1;
            }
        }
        // The array holds one entry per merged name plus the trailing marker. Both loops fill
        // indices 0 to contactSize - 2. For example, three merged names give length 4, with the
        // names at 0 to 2 and the marker at 3.
        wordArray = new WordAction[contactSize];
        if (isRequiredSplit) {
            for (int i = 0; i < contactSize - 1; i++) {
                String contactName = mergeContacts.get(i);
                wordArray[i] = new WordAction(
                        new Word(contactName.hashCode(), contactName, null),
                        (byte) 1);
            }
        } else {
            for (int i = 1; i < contactSize; i++) {
                String contactName = mergeContacts.get(i - 1);
                wordArray[i - 1] = new WordAction(
                        new Word(contactName.hashCode(), contactName, null),
                        (byte) 1);
            }
        }
        wordArray[contactSize - 1] = new WordAction(new Word(
                        -1, "", tag),
                        (byte) 1);
        setSlotData(slotID, wordArray);
    }

    /**
     * The flag is raised before the request, so the saveGrammar call in onGrammarUpdated persists
     * the new grammar. The outcome arrives asynchronously through onGrammarUpdated.
     */
    private void updateGrammar() {
        VALog.d(TAG, "updateGrammar");
        mIsUpdatingGrammar = true;
        if (mVoconApi != null) {
            mVoconApi.updateGramamr();
        }
    }

    /**
     * Loads the grammar saved by an earlier saveGrammar and clears mIsUpdatingGrammar, so a later
     * saveGrammar does not save it again.
     */
    private void loadGrammar() {
        VALog.d(TAG, "loadGrammar");
        if (mVoconApi != null) {
            mVoconApi.loadGramamr();
        }
        mIsUpdatingGrammar = false;
    }

    /**
     * Saves only a grammar produced by updateGrammar. The flag is cleared afterwards so that
     * repeated success callbacks do not save twice.
     */
    private void saveGrammar() {
        if (!mIsUpdatingGrammar) {
            VALog.i(TAG, "not updating grammar, no need to save!");
            return;
        }
        VALog.d(TAG, "saveGrammar");
        if (mVoconApi != null) {
            mVoconApi.saveGramamr();
        }
        mIsUpdatingGrammar = false;
    }

    private void setSlotData(String slotID, WordAction[] wordArray) {
        VALog.d(TAG, "setSlotData");
        if (mVoconApi != null) {
            mVoconApi.setSlotData(slotID, wordArray);
        }
    }
    
    /**
     * Penalty value handed to startWakeUpMode for both the hang-up and the receive-call phrase
     * lists.
     */
    private int mWakeupPenalty = 400;
    /**
     * VoconListener iplement.
     */
    private final VoconApi.VoconListener mVoconListener = new VoconApi.VoconListener() {

        @Override
        public void onInit(boolean success) {
            // mIsInitStarted is cleared even on failure, so a later initVoconEngine can retry. On
            // success, wakeup modes need no contact grammar and report ready at once; other modes
            // queue handleUpdateContact on the main thread.
            VALog.d(TAG, "Vocon onInit " + success);
            mIsInitStarted = false;
            if (success) {
                VALog.d(TAG, "Vocon Init success");
                processInit();
                if (isWakeupMode()) {
                    processGrammarUpdated();
                } else {
                    VALog.d(TAG, "updategrammar");
                    mHandler.sendEmptyMessage(MSG_UPDATE_ONESHOT_GRAMMARS);
                }
            }
        }

        @Override
        public void onGrammarUpdated(boolean success) {
            // Wakeup modes ignore the outcome and report ready. On success the grammar is saved
            // and reported, and then the applied contact string and wakeup word are persisted
            // under the current keys, so the next rebuild finds them unchanged and takes the load
            // path.
            VALog.d(TAG, "Vocon onGrammarLoaded " + success);
            if (isWakeupMode()) {
                processGrammarUpdated();
            } else {
                if (success) {
                    mIsCleanVoconData = false;
                    mIsLoadCompleted = true;
                    saveGrammar();
                    processGrammarUpdated();
                    if (mContacts != null) {
                        VASettings.Settings.putString(mContext.getContentResolver(), mContactKey, mContacts.toString());
                        mContacts = null;
                    }
                    if (mWakeupWord != null) {
                        VASettings.Settings.putString(mContext.getContentResolver(), mWakeupKey, mWakeupWord);
                        mWakeupWord = null;
                    }
                } else {
                    mIsCleanVoconData = true;
                    cleanVoconData();
                    if (mVoconApi != null) {
                        mIsLoadCompleted = false;
                        mHandler.removeMessages(MSG_UPDATE_ONESHOT_GRAMMARS);
                        mHandler.sendEmptyMessage(MSG_UPDATE_ONESHOT_GRAMMARS);
                    }
                }
            }
        }

        @Override
        public void onRelease() {
            // mIsReleasing is cleared first, so the deferred preStartAudio proceeds. A language
            // change made while the engine was uninitialized triggers a re-init, which uses the
            // language already set by setLanguageMode. When both conditions hold,
            // initVoconEngine's own flag checks decide whether the second call does anything.
            VALog.d(TAG, "Vocon onRelease");
            mIsReleasing = false;
            if (mPrestartAudioPending) {
                VALog.i(TAG, "mPrestartAudioPending preStartAudio now!");
                preStartAudio();
                initVoconEngine();
            }
            if (!mIsInitialized && mIsLanguageChanged) {
                mIsLanguageChanged = false;
                initVoconEngine();
            }
        }

        @Override
        public void onStartAudio() {
            // mIsAudioStarted keeps startListening from pre-starting audio again while the
            // microphone is already running.
            VALog.d(TAG, "onStartAudio");
            if (mListener != null) {
                mListener.onBeginningOfRecord();
            }
            mIsAudioStarted = true;
        }

        @Override
        public void onStopAudio() {
            // Removes the pending end-audio timeout, so a normal stop does not later report error
            // 9.
            VALog.d(TAG, "onStopAudio stop timerToEndAudio");
            mIsAudioStarted = false;
            mHandler.removeCallbacks(timerToEndAudio);
        }

        @Override
        public void onStartOfSpeech() {
            // Arms the 5000 ms timeout that forces the audio to end. mIsSpeak is set only when a
            // listener is attached.
            VALog.d(TAG, "onStartOfSpeech start timerToEndAudio");
            mHandler.postDelayed(timerToEndAudio, END_AUDIO_TIMER);
            if (mListener != null) {
                mIsSpeak = true;
                mListener.onBeginningOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech() {
            // The engine audio ends before the listener hears of the end of speech.
            VALog.d(TAG, "ASR onEndOfSpeech");
            endAudio();
            if (mListener != null) {
                mListener.onEndOfSpeech();
            }
        }

        @Override
        public void onEnergyLevelAvailable(float value, boolean speech) {
            // Converts the engine energy value into the level scale of VARecordDataProcessor
            // before forwarding it.
            int vol = VARecordDataProcessor.getSoundDataLevel(value);
            if (mListener != null) {
                mListener.onValumeChanged(vol);
            }
        }

        @Override
        public void onRecogComplete(VoconResult voconResult) {
            isRunning = false;
            isResultDone = true;
            VALog.d(TAG, "onRecogComplete");
            endAudio();
            processAsrResult(voconResult);
        }

        @Override
        public void onRecogError(VoconError voconError) {
            VALog.d(TAG, "onRecogError " + voconError.getReason());
            isRunning = false;
            isResultDone = true;
            endAudio();
            if (!"Recognition canceled".equals(voconError.getReason())) {
                processError(0);
            }
        }

        @Override
        public void onWakeupPhraseCheck(WakeupCheckResult wakeupCheckResult) {
            VALog.d(TAG, "onWakeupPhraseCheck");
            if (wakeupCheckResult != null){
                VALog.d(TAG, "wakup phrase check is ok");
            }
        }

        @Override
        public void onWakeupComplete(VoconResult voconResult) {
            VALog.d(TAG, "onWakeupComplete");
            if (null != voconResult){
                Reporter.e(VAssistantConfig.getAppContext(),78, "" + voconResult.getConfidence());
            }
            processWakeResult(voconResult);
        }

        @Override
        public void onWakeupError(VoconError voconError) {
            VALog.d(TAG, "onWakeupError" + voconError.getReason());
            endAudio();
            processError(0);
        }

    };

    /**
     * Runs synchronously when initVoconEngine calls it, not on the handler. It reads mLanguage and
     * mVoconLanguageFolder, so setLanguageMode must have run first. The FileManager resource path
     * is mRootFolder, a slash, then the language folder.
     */
    private Runnable mInitVoconRunnable = new Runnable() {

        @Override
        public void run() {
            VALog.d(TAG, "mInitVoconRunnable");
            if (mVoconApi == null) {
                mVoconApi = VoconApi.getInstance();
            }
            VALog.d(TAG, "init language: " + String.valueOf(mLanguage));
            mVoconApi.init(mContext, mLanguage, mVoconGrammarFileName, mVoconListener, new FileManager(
                    mContext, ".png", mVoconLanguageFolder, mVoconLanguageFolder,
                    mRootFolder + "/" + mVoconLanguageFolder));
            mIsInitStarted = true;
        }
    };

    /**
     * Posted by onStartOfSpeech. When it fires, the audio is ended and error 9 is reported to the
     * listener.
     */
    private Runnable timerToEndAudio = new Runnable() {

        @Override
        public void run() {
            VALog.d(TAG, "ASR on Timer Out");
            endAudio();
            processError(9);
        }

    };
    /**
     * Acts only in recognition mode 0 while a session runs. It cancels recognition and, if no
     * outcome was delivered yet, reports error 9 and marks the session done. The receiver is
     * registered in createRecognizer and removed by unregisterReceiver.
     */
    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VALog.d(TAG, "action:" + action);
            if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                if (mRecogMode == 0 &&
                        isRunning) {
                    cancelListening();
                    if (!isResultDone) {
                        isResultDone = true;
                        mListener.onError(9);
                    }
                }
            }
        }

    };

    /**
     * Sets defaults only. The context, resource root, timer and receiver are set up by
     * createRecognizer, which must be called before any other method.
     */
    public NuanceSpeechRecognizerImp() {
        isRunning = false;
        isResultDone = false;
        mLanguageType = 0;
        mRootFolder = "";
        mResultLogPcm = "";
        mVdp = null;
        mOneShotEventTimer = null;
        mIsLoadCompleted = false;
        mIsSpeak = false;
        mIsHangup = false;
        mIsAudioStarted = false;
        mContactKey = "contacts_names_4_main_local_enu";
        mWakeupKey= "wakeup_word_4_main_local_enu";
        mIsCleanVoconData = false;
        mStopUpdatingRequest = false;
        mWakeupWord = null;
        mContacts = null;
        mSplitContacts = null;
        VALog.d(TAG, "construct");
    }

    @Override
    public void initialize(int recogMode) {
        VALog.d(TAG, "initialize");
        mRecogMode = recogMode;
        if (mLanguageType == 0
                || mRecogMode == 1
                || mRecogMode == 7
                || mRecogMode == 3) {
            startVocon();
        } else {
            preStartAudio();
        }
    }

    /**
     * setLanguageMode must precede initVoconEngine, because the init runnable reads the language
     * and folder fields it sets.
     */
    private void startVocon() {
        VALog.i(TAG, "startVocon");
        setLanguageMode();
        initVoconEngine();
    }

    /**
     * Every language shares the same grammar file. Language 1 has no case of its own and, like any
     * unlisted value, falls to US English with the enu folder.
     */
    private void setLanguageMode() {
        mVoconGrammarFileName = VOCON_GRAMMAR_ENU;
        switch (mLanguageType) {
            case 0:
                mLanguage = Languages.CHINESE_MANDARIN;
                mVoconLanguageFolder = VOCON_MNC;
                break;
            case 2:
                mLanguage = Languages.BRITISH_ENGLISH;
                mVoconLanguageFolder = VOCON_ENG;
                break;
            case 3:
                mLanguage = Languages.AUSTRALIAN_ENGLISH;
                mVoconLanguageFolder = VOCON_ENA;
                break;
            case 4:
                mLanguage = Languages.EUROPEAN_FRENCH;
                mVoconLanguageFolder = VOCON_FRF;
                break;
            case 5:
                mLanguage = Languages.GERMAN;
                mVoconLanguageFolder = VOCON_GED;
                break;
            case 6:
                mLanguage = Languages.ITALIAN;
                mVoconLanguageFolder = VOCON_ITI;
                break;
            case 7:
                mLanguage = Languages.EUROPEAN_SPANISH;
                mVoconLanguageFolder = VOCON_SPE;
                break;
            case 8:
                mLanguage = Languages.LATIN_AMERICAN_SPANISH;
                mVoconLanguageFolder = VOCON_SPM;
                break;
            case 9:
                mLanguage = Languages.EUROPEAN_PORTUGUESE;
                mVoconLanguageFolder = VOCON_PTP;
                break;
            case 10:
                mLanguage = Languages.BRAZILIAN_PORTUGUESE;
                mVoconLanguageFolder = VOCON_PTB;
                break;
            case 11:
                mLanguage = Languages.RUSSIAN;
                mVoconLanguageFolder = VOCON_RUR;
                break;
            default:
                mLanguage = Languages.UNITED_STATES_ENGLISH;
                mVoconLanguageFolder = VOCON_ENU;
                break;
        }
    }

    /**
     * isRunning is set even when the call is deferred. While a release is in progress the request
     * is parked in mPrestartAudioPending, and onRelease replays it. Otherwise 16 kHz PCM
     * microphone capture starts on the engine singleton.
     */
    void preStartAudio() {
        VALog.d(TAG, "preStartAudio");
        isRunning = true;
        if (mIsReleasing) {
            mPrestartAudioPending = true;
            VALog.i(TAG, "releasing in progress, pending preStartAudio");
            return;
        }
        mPrestartAudioPending = false;
        if (mVoconApi == null) {
            mVoconApi = VoconApi.getInstance();
        }
        mVoconApi.preStartAudio(new MicrophoneRecorderSource(6, AudioType.PCM_16k), AudioType.PCM_16k,
                mVoconListener);
    }

    /**
     * At most one init is requested at a time: the call is skipped while an init is pending or
     * after one has succeeded. Only a release or a language change clears mIsInitialized.
     */
    private void initVoconEngine() {
        VALog.d(TAG, "initVoconEngine");
        if (mIsInitStarted) {
            VALog.e(TAG, "initVoconEngine already started!");
        } else if (mIsInitialized) {
            VALog.e(TAG, "initVoconEngine already initialized!");
        } else {
            if (mInitVoconRunnable != null) {
                mInitVoconRunnable.run();
            }
        }
    }

    @Override
    public void startContactLexicon(ArrayList<String> data, String dataName, int updateType) {
        VALog.d(TAG, "startUpdateContact");
        if (mVoconApi != null && mIsLoadCompleted && !isWakeupMode()) {
            mIsLoadCompleted = false;
            mHandler.removeMessages(MSG_UPDATE_ONESHOT_GRAMMARS);
            mHandler.sendEmptyMessage(MSG_UPDATE_ONESHOT_GRAMMARS);
        }
    }

    @Override
    public void setVARecognitionListener(VARecognitionListener listener) {
        mListener = listener;
    }

    @Override
    public void startListening(Intent recognizerIntent, String grammarFileName) {
        VALog.d(TAG, "startListening grammarFileName : " + grammarFileName);
        isRunning = true;
        isResultDone = false;
        mCurrentGrammar = grammarFileName;
        mRecogMode = recognizerIntent.getIntExtra("KEY_RECOGNITION_MODE" ,
                0);
        VALog.d(TAG, "Mode style = " + mRecogMode);
        if (!mIsAudioStarted) {
            preStartAudio();
        }
        if (!mIsLoadCompleted && !isWakeupMode()) {
            VALog.d(TAG, "resource not loaded");
            mOneShotEventTimer.start();
            VALog.d(TAG, "start one shot timer");
        } else {
            startVoconRecognize();
        }
    }

    @Override
    public void startSpeekEnglish(String text) {
    }

    @Override
    public void writeAudio(byte[] buffer, int length) {

    }

    @Override
    public void stopListening() {
        VALog.i(TAG, "stopListening");
        isRunning = false;
        endAudio();
    }

    @Override
    public void cancelListening() {
        VALog.i(TAG, "cancelListening");
        isRunning = false;
        cancel();
    }

    @Override
    public void setCurrentRecognizer(int recogmode) {

    }

    @Override
    public int getCurrentRecognizer() {
        return 3;
    }

    @Override
    public void change8K16KRecognizeEngine(boolean isConnected) {

    }

    @Override
    public int getEngineType() {
        return -1;
    }

    @Override
    public void changeLanguageModel() {
        int language = ZiriUtil.getCurrentLang();
        VALog.i(TAG, "changeLanguageModel language : " + language
                + " mLanguageType : " + mLanguageType);
        if (language != mLanguageType) {
            mLanguageType = language;
            setLanguageMode();
            mIsLanguageChanged = true;
            if (mVoconApi != null) {
                mIsLoadCompleted = false;
                mVoconApi.release();
                mVoconApi = null;
                mIsInitialized = false;
            }
        } else {
            if (mRecogMode == 1) {
               VALog.d(TAG, "Quick Call Case");
            } else if (mRecogMode == 7) {
                VALog.d(TAG, "Incoming Call Case");
            } else {
                // This mapping repeats the wakeup keys of handleUpdateContact. Language 1 falls to
                // the default enu key.
                switch (mLanguageType) {
                    case 0:
                        mWakeupKey= "wakeup_word_4_main_local_mnc";
                        break;
                    case 2:
                        mWakeupKey= "wakeup_word_4_main_local_eng";
                        break;
                    case 3:
                        mWakeupKey= "wakeup_word_4_main_local_ena";
                        break;
                    case 4:
                        mWakeupKey= "wakeup_word_4_main_local_frf";
                        break;
                    case 5:
                        mWakeupKey= "wakeup_word_4_main_local_ged";
                        break;
                    case 6:
                        mWakeupKey= "wakeup_word_4_main_local_iti";
                        break;
                    case 7:
                        mWakeupKey= "wakeup_word_4_main_local_spe";
                        break;
                    case 8:
                        mWakeupKey= "wakeup_word_4_main_local_spm";
                        break;
                    case 9:
                        mWakeupKey= "wakeup_word_4_main_local_ptp";
                        break;
                    case 10:
                        mWakeupKey= "wakeup_word_4_main_local_ptb";
                        break;
                    case 11:
                        mWakeupKey= "wakeup_word_4_main_local_rur";
                        break;
                    default:
                        mWakeupKey= "wakeup_word_4_main_local_enu";
                        break;
                }
                String wakeupWord = getWakeupWord();
                String orgWakeupWord = VASettings.Settings.getString(mContext.getContentResolver(), mWakeupKey);
                if (wakeupWord != null && !wakeupWord.equals(orgWakeupWord)) {
                    mIsLoadCompleted = false;
                    mHandler.removeMessages(MSG_UPDATE_ONESHOT_GRAMMARS);
                    mHandler.sendEmptyMessage(MSG_UPDATE_ONESHOT_GRAMMARS);
                }
            }
        }
    }

    @Override
    public void createRecognizer(Context context, int mode, int recognizer) {
        VALog.i(TAG, "createRecognizer mode : " + mode + " recognizer : " + recognizer);
        mContext = context;
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        mContext = context;
        mStopUpdatingRequest = false;
        mEnLocResultResolver = 
                EnLocResultResolver.createEnLocResultResolver(context);
        mRootFolder = ZiriUtil.getEnAsrResourceDirectory(mContext);
        if (VAssistantConfig.isLogSecurityInfo() || VAssistantConfig.isBetaVersion())
        {
            String mPath = VAUtils.getPcmPath("/asr");
            if (!TextUtils.isEmpty(mPath))
            {
                mResultLogPcm = mPath;
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        context.registerReceiver(mHeadsetReceiver, filter);
        mVdp = new VARecordDataProcessor();
        mOneShotEventTimer = new CountDownTimer(ONE_SHOT_EVENT_WAITING_IN_MILLIS,
                ONE_SHOT_EVENT_WAITING_IN_MILLIS) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                VALog.i(TAG, "grammar count down time mIsLoadCompleted : " + mIsLoadCompleted);
                if (mIsLoadCompleted) {
                    startVoconRecognize();
                } else {
                    processError(11);
                }
            }
        };
        mLanguageType = ZiriUtil.getCurrentLang();
    }

    @Override
    public void unregisterReceiver() {
        if (null != mHeadsetReceiver) {
            try {
                mContext.unregisterReceiver(mHeadsetReceiver);
            } catch (IllegalArgumentException e) {
                VALog.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void destroy() {
        VALog.d(TAG, "destroy");
        mStopUpdatingRequest = true;
        mIsInitStarted = false;
        mOneShotEventTimer.cancel();
        release();
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public void changeTranslationMode(String mode) {

    }

    @Override
    public void startTextTranslationListening(String text, String mode) {

    }

    /**
     * Runs only when an engine exists and no release is in progress. It clears the load and update
     * flags, ends audio and releases the engine. mIsReleasing then holds until onRelease, making
     * preStartAudio defer.
     */
    private void release() {
        VALog.d(TAG, "release");
        if (mVoconApi != null && !mIsReleasing) {
            mIsLoadCompleted = false;
            mIsUpdatingGrammar = false;
            mVoconApi.endAudio();
            mVoconApi.release();
            mIsReleasing = true;
            mVoconApi = null;
            mIsInitialized = false;
        }
    }

    @Override
    public void recognizeFormText(Intent recognizerIntent, String textFile) {
    }

    @Override
    public void setRunning(boolean running) {

    }

    /**
     * Clears the current grammar so that the next isWakeupMode check depends only on the mode,
     * then forwards the code.
     */
    private void processError(int errorType) {
        mCurrentGrammar = null;
        if (mListener != null) {
            mListener.onError(errorType);
        }
    }

    /**
     * The init is reported to the listener with the fixed value 1.
     */
    private void processInit() {
        VALog.d(TAG, "processInit");
        mIsInitialized = true;
        if (mListener != null) {
            mListener.onInit(1);
        }
    }

    @Override
    public void setCurrentGrammar(String grammarFileName) {
    }

    private void cleanVoconData() {
        VALog.d(TAG, "clean data");
        if (mVoconApi != null) {
            mVoconApi.cleanVoconData();
        }
    }

    /**
     * True for the callHng and callRec grammars or for mode 7. In these cases contact grammar
     * loading is skipped and wakeup phrase detection is used instead of rule recognition.
     */
    private boolean isWakeupMode() {
        VALog.d(TAG, "isWakeupMode");
        if ("callHng".equals(mCurrentGrammar)
                || "callRec".equals(mCurrentGrammar)
                || mRecogMode == 7) {
            return true;
        }
        return false;
    }

    private void processGrammarUpdated() {
        VALog.d(TAG, "processGrammarUpdated");
        if (mListener != null) {
            mListener.onGrammarUpdated(1);
        }
    }

    private void endAudio() {
        VALog.d(TAG, "endAudio");
        if (mVoconApi != null) {
            mVoconApi.endAudio();
        }
    }

    private void cancel() {
        VALog.d(TAG, "cancel vocon");
        if (mVoconApi != null) {
            mVoconApi.cancel();
        }
        mOneShotEventTimer.cancel();
    }

    /**
     * Maps the grammar name to a rule set or wakeup phrase list; an unrecognized or null name uses
     * the default Dial and Find_Phone set. mIsSpeak is reset so that the no-input check applies to
     * this session only.
     */
    private void startVoconRecognize() {
        VALog.d(TAG, "startVoconRecognize current grammar = " + mCurrentGrammar);
        mIsSpeak = false;
        if ("osall".equals(mCurrentGrammar)) {
            VALog.d(TAG, "OneShot grammar, main screen");
            startOSRecognize();
        } else if ("callCon".equals(mCurrentGrammar)) {
            VALog.d(TAG, "Call Continue grammar");
            startConfirmRecognize();
        } else if ("number".equals(mCurrentGrammar)) {
            VALog.d(TAG, "Select number grammar");
            startSelectRecognize();
        } else if ("qcall".equals(mCurrentGrammar)) {
            VALog.d(TAG, "Quick call grammar");
            startQCRecognize();
        } else if ("callHng".equals(mCurrentGrammar)) {
            VALog.d(TAG, "Hangup grammar");
            mIsHangup = true;
            startHangupWakeupRecognize();
        } else if ("callRec".equals(mCurrentGrammar)) {
            VALog.d(TAG, "Answer Receive");
            mIsHangup = false;
            startReceiveCallWakeupRecognize();
        } else {
            VALog.d(TAG, "default");
            startRecognize();
        }
    }

    /**
     * Main-screen one-shot set. One more rule is added only when ZiriUtil.getCurrentLang() returns
     * 1, which is read fresh here rather than from mLanguageType.
     */
    private void startOSRecognize() {
        List<String> grammarRules = new ArrayList<String>();
        grammarRules.add(DIAL_RULE);
        grammarRules.add(FIND_PHONE_RULE);
        grammarRules.add(DIAL_SPECIAL_NUM_RULE);
        grammarRules.add(OPEN_GOOGLE_NOW_RULE);
        VALog.sd(TAG, "StartRecognize, grammar = Dial;Find_Phone" +
                ";Dial_Special_Num;Open_Google_Now");
        if (ZiriUtil.getCurrentLang() == 1) {
            grammarRules.add(OPEN_ALEXA_RULE);
            VALog.sd(TAG, "StartRecognize, grammar += Open_Google_Now");
        }
        if (mVoconApi != null) {
            VALog.d(TAG, "startRecognition");
            mVoconApi.startRecognition(grammarRules, "", false, AUDIO_DROP_LENGTH, mResultLogPcm);
        }
    }

    private void startConfirmRecognize() {
        List<String> grammarRules = new ArrayList<String>();
        grammarRules.add(DIAL_CONFIRM_RULE);
        VALog.sd(TAG, "StartConfirmRecognize, grammar = Dial_Confirm");
        if (mVoconApi != null) {
            VALog.d(TAG, "startRecognition");
            mVoconApi.startRecognition(grammarRules, "", false, AUDIO_DROP_LENGTH, mResultLogPcm);
        }
    }

    private void startSelectRecognize() {
        List<String> grammarRules = new ArrayList<String>();
        grammarRules.add(SELECT_NUM_RULE);
        VALog.sd(TAG, "StartSelectRecognize, grammar = Select_Num");
        if (mVoconApi != null) {
            VALog.d(TAG, "startRecognition");
            mVoconApi.startRecognition(grammarRules, "", false, AUDIO_DROP_LENGTH, mResultLogPcm);
        }
    }

    /**
     * Quick call adds the Contact rule, so a bare name can match, and passes the larger drop
     * length.
     */
    private void startQCRecognize() {
        List<String> grammarRules = new ArrayList<String>();
        grammarRules.add(DIAL_RULE);
        grammarRules.add(DIAL_SPECIAL_NUM_RULE);
        grammarRules.add(CONTACT_RULE);
        VALog.sd(TAG, "StartRecognize, grammar = Dial;Dial_Special_Num;Contact");
        if (mVoconApi != null) {
            VALog.d(TAG, "startQCRecognition");
            mVoconApi.startRecognition(grammarRules, "",
                    false, AUDIO_DROP_LENGTH_QUICK_CALL, mResultLogPcm);
        }
    }

    /**
     * Wakeup-mode detection over the localized hang-up phrases. The last argument is true when the
     * ringer is set to vibrate, with or without ring.
     */
    private void startHangupWakeupRecognize() {
        VALog.d(TAG, "hangup wakeup");

        List<String> phrases = getHangupPhrase();
        if (mVoconApi != null) {
            mVoconApi.startWakeUpMode(phrases, mWakeupPenalty, false, 0, mResultLogPcm, VAUtils.isVibrateAndRing() || VAUtils.isVibirateOnly());
        }
    }

    /**
     * Same as the hang-up start, but with the receive-call phrases, whose second entry
     * getReceiveCallStatus treats as reject.
     */
    private void startReceiveCallWakeupRecognize() {
        VALog.d(TAG, "ReceiveCall wakeup");

        List<String> phrases = getReceiveCallPhrase();
        if (mVoconApi != null) {
            mVoconApi.startWakeUpMode(phrases, mWakeupPenalty, false, 0, mResultLogPcm, VAUtils.isVibrateAndRing() || VAUtils.isVibirateOnly());
        }
    }

    /**
     * Fallback set used when the grammar name matches no other branch.
     */
    private void startRecognize() {
        List<String> grammarRules = new ArrayList<String>();
        grammarRules.add(DIAL_RULE);
        grammarRules.add(FIND_PHONE_RULE);
        VALog.sd(TAG, "StartRecognize, grammar = Dial");
        if (mVoconApi != null) {
            VALog.d(TAG, "startRecognition");
            mVoconApi.startRecognition(grammarRules, "", false, AUDIO_DROP_LENGTH, mResultLogPcm);
        }
    }

    /**
     * A null result becomes error result type 1. An empty parse without detected speech becomes
     * listener error 10. Otherwise the first parsed result's rule name selects a handler, and each
     * handler delivers exactly one result and returns. Hang_Up, Answer_Confirm and unknown rules
     * fall through to error 2 for the osall grammar, or to an error result of type 1 otherwise.
     */
    private void processAsrResult(VoconResult result) {
        if (result == null) {
            VALog.d(TAG, "no result");
            processResult(mEnLocResultResolver
                    .getErrorVARecognizerResult("", 1));
        } else {
            VALog.sd(TAG, "result = " + result.getRawResult().toString());
            List<IParsedResult> parsedResults =
                    AudioParser.getParsedResult(result);
            if (parsedResults.size() == 0 && !mIsSpeak) {
                VALog.i(TAG, "user no input");
                processError(10);
            } else {
                String uttString = "";
                // Only the best (first) parsed result is evaluated
                Iterator<IParsedResult> iterator = parsedResults.iterator();
                if (iterator.hasNext()) {
                    IParsedResult ps = iterator.next();
                    ParsedResult parsdResult = (ParsedResult) ps;
                    String ruleName = parsdResult.getRuleName();
                    int confidence = parsdResult.getConfidence();
                    uttString = parsdResult.getUttString();
                    VALog.sd(TAG, "ruleName = " + ruleName);
                    VALog.sd(TAG, "confidence = " + confidence);
                    VALog.sd(TAG, "uttString = " + uttString);
                    if (FIND_PHONE_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.sd(TAG, "find my phone");
                        processFindPhoneResult(uttString, confidence);
                        return;
                    } else if (CONTACT_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.d(TAG, "contact");
                        processContactResult(parsedResults, uttString, parsdResult);
                        return;
                    } else if (DIAL_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.sd(TAG, "dial");
                        // A contacts value that matches neither a stored contact nor a special
                        // name is rejected before any confidence check.
                        String value = parsdResult.getTagTextValue(CONTACT_TAG);
                        if (value != null && !isValidName(value)) {
                             processResult(
                                     mEnLocResultResolver
                                         .getErrorVARecognizerResult(
                                                 uttString,
                                                 2));
                            return;
                        }
                        int nameConfidence = parsdResult.getTagConf(CONTACT_TAG);
                        VARecognizerResult vResult;
                        // Worked cases: confidence 4500 with tag confidence 4100 gives a name
                        // result of type 0. Confidence 4300 with tag confidence 4100 gives type 4.
                        // Tag confidence 4000 fails the strict check and gives error type 2. With
                        // confidence 4500 and no name, only an exact redial phrase gives a redial
                        // result.
                        if (confidence >= CONFIDENCE_THRESHOLD) {
                            if (value == null) {
                                if (isRedialCommand(uttString)) {
                                    vResult = 
                                            mEnLocResultResolver.getRedialVARecognizerResult();
                                } else {
                                    vResult = mEnLocResultResolver
                                                .getErrorVARecognizerResult(
                                                        uttString,
                                                        2);
                                }
                            } else {
                                if (nameConfidence > CONFIDENCE_THRESHOLD_COMMON) {
                                    VALog.sd(TAG,
                                            "nameConfidence > CONFIDENCE_THRESHOLD_COMMON");
                                    // The remaining parsed results are alternatives after the best
                                    // one. getNameList keeps names only while their tag confidence
                                    // equals the best one, and more than one name produces a list
                                    // result for disambiguation.
                                    List<IParsedResult> parsedResultsRest = parsedResults.subList(
                                            1, parsedResults.size());
                                    List<String> currentList = getNameList(parsedResultsRest,
                                            nameConfidence);
                                    if (currentList.size() == 0) {
                                        VALog.sd(TAG, "currentList.size() == 0");
                                        vResult = mEnLocResultResolver.getVARecognizerResult(value,
                                                0);
                                    } else {
                                        VALog.sd(TAG, "currentList.size() != 0");
                                        List<String> nameList = generateNameList(value, currentList);
                                        vResult = mEnLocResultResolver.getVARecognizerResult(
                                                nameList,0);
                                    }
                                } else {
                                    vResult = mEnLocResultResolver
                                                    .getErrorVARecognizerResult(
                                                            uttString,
                                                            2);
                                }
                            }
                        } else {
                            if (value != null) {
                                if (nameConfidence > CONFIDENCE_THRESHOLD_COMMON) {
                                    List<IParsedResult> parsedResultsRest = parsedResults.subList(
                                            1, parsedResults.size());
                                    List<String> currentList = getNameList(parsedResultsRest,
                                            nameConfidence);
                                    if (currentList.size() == 0) {
                                        vResult = mEnLocResultResolver.getVARecognizerResult(value,
                                                4);
                                    } else {
                                        List<String> nameList = generateNameList(value, currentList);
                                        vResult = mEnLocResultResolver.getVARecognizerResult(
                                                nameList, 4);
                                    }
                                } else {
                                    vResult = mEnLocResultResolver
                                                .getErrorVARecognizerResult(
                                                        uttString,
                                                        2);
                                }
                            } else {
                                vResult = mEnLocResultResolver
                                                .getErrorVARecognizerResult(
                                                        uttString,
                                                        2);
                            }
                        }
                        processResult(vResult);
                        return;
                    } else if (DIAL_SPECIAL_NUM_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.sd(TAG, "special number");
                        processDialSpecialNum(uttString, confidence, parsdResult);
                        return;
                    } else if (OPEN_GOOGLE_NOW_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.sd(TAG, "Open Google Now");
                        processOpenGoogleNowResult(uttString, confidence);
                        return;
                    } else if (OPEN_ALEXA_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.d(TAG, "Open Alexa");
                         processResult(
                                 mEnLocResultResolver.getErrorVARecognizerResult(
                                         uttString,
                                         2));
                        return;
                    } else if (DIAL_CONFIRM_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.sd(TAG, "confirm rule");
                        processDialConfirmResult(uttString, confidence, parsdResult);
                        return;
                    } else if (SELECT_NUM_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.d(TAG, "select number");
                        processSelectNumResult(uttString, confidence, parsdResult);
                        return;
                    } else if (HANG_UP_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.d(TAG, "Hang up grammar");
                    } else if (ANSWER_CONFIRM_RULE.equalsIgnoreCase(ruleName)) {
                        VALog.d(TAG, "incomming call confirm rule");
                    }
                }
                // Reached only when the first rule matched no handler above, or when the iterator
                // was empty after speech was detected.
                VALog.d(TAG, "other case");
                if ("osall".equals(mCurrentGrammar)) {
                    processError(2);
                } else {
                    processResult(mEnLocResultResolver.getErrorVARecognizerResult(
                            uttString, 1));
                }

            }
        }
    }

    /**
     * Picks the first Select tag present, checked in order 1 to 6. When none is present an empty
     * string is passed to the resolver. Below 3600 an error result of type 2 is delivered.
     */
    private void processSelectNumResult(String uttString, int confidence,
            ParsedResult parsdResult) {
        VARecognizerResult vResult;
        if (confidence >= CONFIDENCE_THRESHOLD_SELECTION) {
            String selectNum = "";
            if (parsdResult.hasTag(SELECT_1_TAG)) {
                selectNum = SELECT_1_TAG;
            } else if (parsdResult.hasTag(SELECT_2_TAG)) {
                selectNum = SELECT_2_TAG;
            } else if (parsdResult.hasTag(SELECT_3_TAG)) {
                selectNum = SELECT_3_TAG;
            } else if (parsdResult.hasTag(SELECT_4_TAG)) {
                selectNum = SELECT_4_TAG;
            } else if (parsdResult.hasTag(SELECT_5_TAG)) {
                selectNum = SELECT_5_TAG;
            } else if (parsdResult.hasTag(SELECT_6_TAG)) {
                selectNum = SELECT_6_TAG;
            } else {
                VALog.e(TAG, "no suitable num tag!");
            }
            vResult = mEnLocResultResolver.getSelectNumVARecognizerResult(selectNum);
        } else {
            vResult = mEnLocResultResolver.getErrorVARecognizerResult(
                    uttString, 2);
        }
        processResult(vResult);
    }

    /**
     * Ok is checked before Cancel, so a result carrying both counts as Ok. When neither tag is
     * present an empty tag name is passed.
     */
    private void processDialConfirmResult(String uttString, int confidence,
            ParsedResult parsdResult) {
        VARecognizerResult vResult;
        if (confidence >= CONFIDENCE_THRESHOLD_SELECTION) {
            String tagName = "";
            if (parsdResult.hasTag(OK_TAG)) {
                tagName = OK_TAG;
            } else if (parsdResult.hasTag(CANCEL_TAG)) {
                tagName = CANCEL_TAG;
            } else {
                VALog.e(TAG, "no suitable num tag!");
            }
            vResult = mEnLocResultResolver.getConfirmVARecognizerResult(tagName);
        } else {
            vResult = mEnLocResultResolver.getErrorVARecognizerResult(
                    uttString, 2);
        }
        processResult(vResult);
    }

    /**
     * Delivers the resolver's launch result when confidence is at least 3600, and an error result
     * of type 2 otherwise.
     */
    private void processOpenGoogleNowResult(String uttString, int confidence) {
        VARecognizerResult vResult;
        if (confidence >= CONFIDENCE_THRESHOLD_OPEN_GOOGLE_NOW) {
            vResult = mEnLocResultResolver.getGoogleNowVARecognizerResult();
        } else {
            vResult = mEnLocResultResolver.getErrorVARecognizerResult(
                    uttString, 2);
        }
        processResult(vResult);
    }

    /**
     * Spaces are removed from the number text, so "1 1 2" becomes "112". A missing tag passes null
     * through to the resolver.
     */
    private void processDialSpecialNum(String uttString, int confidence,
            ParsedResult parsdResult) {
        String value = parsdResult.getTagTextValue(SPECIAL_NUM_TAG);
        if (value != null) {
            value = value.replace(" ", "");
        }
        VARecognizerResult vResult;
        if (confidence >= CONFIDENCE_THRESHOLD) {
            vResult = mEnLocResultResolver.getVARecognizerResult(value,
                    3);
        } else {
            vResult = mEnLocResultResolver
                            .getErrorVARecognizerResult(
                                    uttString,
                                    2);
        }
        processResult(vResult);
    }

    /**
     * Unlike Dial, the decision uses only the contacts tag confidence, with the inclusive 4400
     * threshold. Ties in tag confidence among the following results widen the single name into a
     * list.
     */
    private void processContactResult(List<IParsedResult> parsedResults,
            String uttString, ParsedResult parsdResult) {
        String value = parsdResult.getTagTextValue(CONTACT_TAG);
        int nameConfidence = parsdResult.getTagConf(CONTACT_TAG);
        VARecognizerResult vResult;
        if (nameConfidence >= CONFIDENCE_THRESHOLD) {
            List<IParsedResult> parsedResultsRest = parsedResults.subList(
                    1, parsedResults.size());
            List<String> currentList = getNameList(parsedResultsRest, nameConfidence);
            if (currentList.size() == 0) {
                vResult = mEnLocResultResolver.getVARecognizerResult(value,
                        0);
            } else {
                List<String> nameList = generateNameList(value, currentList);
                vResult = mEnLocResultResolver.getVARecognizerResult(nameList,
                        0);
            }
        } else {
            vResult = mEnLocResultResolver.getErrorVARecognizerResult(
                    uttString, 2);
        }
        processResult(vResult);
    }

    /**
     * At or above 3600 the find-phone result is delivered; below it an error result of type 2.
     */
    private void processFindPhoneResult(String uttString, int confidence) {
        VARecognizerResult vResult;
        if (confidence >= CONFIDENCE_THRESHOLD_FIND_MY_PHONE) {
            VALog.d(TAG, "Find phone is recognized.");
            vResult = mEnLocResultResolver.getFindVARecognizerResult();
        } else {
            vResult = mEnLocResultResolver.getErrorVARecognizerResult(
                    uttString, 2);
        }
        processResult(vResult);
    }

    /**
     * Every delivered result clears mCurrentGrammar, then calls onResult followed by
     * onEndOfRecord, in that order.
     */
    private void processResult(VARecognizerResult vResult) {
        mCurrentGrammar = null;
        if (mListener != null) {
            mListener.onResult(vResult);
        }

        if (mListener != null) {
            mListener.onEndOfRecord();
        }

    }

    /**
     * A null result yields error type 1. In hang-up mode any detected phrase means a hang-up with
     * the Cancel tag. Otherwise the detected phrase is mapped to answer or reject.
     */
    private void processWakeResult(VoconResult result) {
        if (result == null) {
            VALog.d(TAG, "no result");
            processResult(mEnLocResultResolver
                    .getErrorVARecognizerResult(
                            "",
                            1));
        } else {
            if (mIsHangup) {
                VARecognizerResult vResult = mEnLocResultResolver.getHangupVARecognizerResult(CANCEL_TAG);
                processResult(vResult);
            } else {
                String wakeupPhrase = result.getRecognizedWakeupPhrase();
                String receiveCallStatus = getReceiveCallStatus(wakeupPhrase);
                VARecognizerResult vResult = mEnLocResultResolver.getAnswerConfirmVARecognizerResult(receiveCallStatus);
                processResult(vResult);
            }
        }
    }

    /**
     * Walks the results in order and stops at the first whose contacts tag confidence differs from
     * conf, collecting distinct names. For confidences 4200, 4200, 3900 with conf 4200, the names
     * of the first two are kept.
     */
    private List<String> getNameList(List<IParsedResult> parsedResult, int conf) {
        List<String> currentList = new ArrayList<String>();
        for (IParsedResult ps : parsedResult) {
            ParsedResult parsdResult = (ParsedResult) ps;
            String name = parsdResult.getTagTextValue(CONTACT_TAG);
             if (parsdResult.getTagConf(CONTACT_TAG) != conf) {
                  break;
             }
            if (!currentList.contains(name)) {
                currentList.add(name);
            }
        }
        return currentList;
    }

    /**
     * Puts the primary name first, then appends the distinct other names in order. For "Ann" and
     * ["Ann", "Anna"] the result is ["Ann", "Anna"].
     */
    private List<String> generateNameList(String nameValue, List<String> nameList) {
        List<String> currentList = new ArrayList<String>();
        currentList.add(nameValue);
        if (null != nameList && nameList.size() > 0) {
            int size = nameList.size();
            for (int i =0; i < size; i++) {
                String name = nameList.get(i);
                if (!currentList.contains(name)) {
                    currentList.add(name);
                }
            }
        }
        return currentList;
    }

    /**
     * Languages 1 to 3 and any unlisted code use the English array, 7 and 8 share the Spanish
     * array, and 9 and 10 share the Portuguese array.
     */
    private List<String> getHangupPhrase() {
        List<String> phrase = new ArrayList<String>();
        String wuwPhrases[] = {};
        switch (mLanguageType) {
        case 0:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds);
            break;
        case 1:
        case 2:
        case 3:
        default:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds_en);
            break;
        case 4:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds_fr);
            break;
        case 5:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds_ge);
            break;
        case 6:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds_it);
            break;
        case 7:
        case 8:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds_sp);
            break;
        case 10:
        case 9:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds_pt);
            break;
        case 11:
            wuwPhrases = mContext.getResources().getStringArray(R.array.hangup_cmds_ru);
            break;
        }

        for (String wakeupPhrase : wuwPhrases) {
            phrase.add(wakeupPhrase);
        }
        return phrase;
    }

    /**
     * Uses the same language-to-array mapping as getReceiveCallStatus, so the reject phrase
     * detected here is the one compared there.
     */
    private List<String> getReceiveCallPhrase() {
        List<String> phrase = new ArrayList<String>();
        String wuwPhrases[] = {};
        switch (mLanguageType) {
        case 0:
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds);
            break;
        case 1:
        case 2:
        case 3:
        default:
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds_en);
            break;
        case 4:
            VALog.sd(TAG, "EUROPE_FRENCH");
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds_fr);
            break;
        case 5:
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds_ge);
            break;
        case 6:
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds_it);
            break;
        case 7:
        case 8:
            VALog.sd(TAG, "SPANISH");
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds_sp);
            break;
        case 10:
        case 9:
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds_pt);
            break;
        case 11:
            wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds_ru);
            break;
        }

        for (String wakeupPhrase : wuwPhrases) {
            phrase.add(wakeupPhrase);
        }
        return phrase;
    }

    /**
     * A name is valid when it matches a stored contact or one of the special names.
     */
    private boolean isValidName(String name) {
        return ContactManager.isHasTheContactInputed(name, mContext)
                || ContactManager.isSpecialName(name, mContext);
    }

    /**
     * The whole utterance must equal the localized redial string, ignoring case. Languages 1 to 3
     * and unlisted codes use the default redial string.
     */
    private boolean isRedialCommand(String command) {
        boolean flag = false;
        switch (mLanguageType) {
            case 0:
                if (mContext.getString(R.string.output_recall).equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
            case 4:
                if (mContext.getString(R.string.oneshot_call_redial_fr)
                        .equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
            case 5:
                if (mContext.getString(R.string.oneshot_call_redial_ge)
                        .equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
            case 6:
                if (mContext.getString(R.string.oneshot_call_redial_it)
                        .equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
            case 7:
            case 8:
                if (mContext.getString(R.string.oneshot_call_redial_sp)
                        .equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
            case 10:
            case 9:
                if (mContext.getString(R.string.oneshot_call_redial_pt)
                        .equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
            case 11:
                if (mContext.getString(R.string.oneshot_call_redial_ru)
                        .equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
            default:
                if (mContext.getString(R.string.oneshot_call_redial).equalsIgnoreCase(command)) {
                    flag = true;
                }
                break;
        }
        return flag;
    }

    /**
     * Defaults to Answer. An empty phrase, a missing context or resources, or an array with fewer
     * than two entries also yields Answer. Only an exact match with the second receive-call phrase
     * for the current language yields Reject.
     */
    private String getReceiveCallStatus(String wakeupPhrase) {
        String wakeupStatus = ANSWER_TAG;

        if (TextUtils.isEmpty(wakeupPhrase) || mContext == null || mContext.getResources() == null) {
            VALog.e(TAG, "getReceiveCallStatus wakeupPhrase is null!");
            return wakeupStatus;
        }

        String wuwPhrases[] = {};
        switch (mLanguageType) {
            case 0:
                wuwPhrases = mContext.getResources().getStringArray(R.array.receivecall_cmds);
                break;
            case 1:
            case 2:
            case 3:
            default:
                wuwPhrases = mContext.getResources()
                        .getStringArray(R.array.receivecall_cmds_en);
                break;
            case 4:
                wuwPhrases = mContext
                        .getResources().getStringArray(R.array.receivecall_cmds_fr);
                break;
            case 5:
                wuwPhrases = mContext
                        .getResources().getStringArray(R.array.receivecall_cmds_ge);
                break;
            case 6:
                wuwPhrases = mContext
                        .getResources().getStringArray(R.array.receivecall_cmds_it);
                break;
            case 7:
            case 8:
                wuwPhrases = mContext
                        .getResources().getStringArray(R.array.receivecall_cmds_sp);
                break;
            case 10:
            case 9:
                wuwPhrases = mContext
                        .getResources().getStringArray(R.array.receivecall_cmds_pt);
                break;
            case 11:
                wuwPhrases = mContext
                        .getResources().getStringArray(R.array.receivecall_cmds_ru);
                break;
        }

        if (wuwPhrases == null || wuwPhrases.length < 2) {
            return wakeupStatus;
        }

        // The second receive-call command is the reject phrase
        if (wakeupPhrase.equals(wuwPhrases[1])) {
            wakeupStatus = REJECT_TAG;
        }

        return wakeupStatus;
    }

    @Override
    public String getCurrentTranslationMode() {
        return "";
    }
    
    @Override
    public void setInputState(boolean inputState)
    {

    }
}
