package com.huawei.ziri.business;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.bluetooth.HeadsetManager;
import com.huawei.vassistant.bluetooth.IHeadsetListener;
import com.huawei.vassistant.ui.customview.KeyguardToast;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.PackageMgr;
import com.huawei.ziri.audio.sound.SoundManager;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.service.ModelService;
import com.huawei.ziri.service.ModelServiceStub;
import com.huawei.ziri.service.OnServiceStopListener;
import com.huawei.ziri.service.UIInterfaceAdapter;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.speech.tts.VAUtteranceProgressListener;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;

import java.util.ArrayList;
import java.util.List;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import com.huawei.android.os.UserHandleEx;
import com.huawei.bd.Reporter;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.TranslationPrefs;
import com.huawei.vassistant.util.AppBenchmark;
import com.huawei.vassistant.util.VAReportUtils;
import com.huawei.ziri.business.contact.ContactDbObserver;
import com.huawei.ziri.business.contact.ContactManager;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.module.call.IncomingCallModel;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.provider.VASettingsProvider;
import com.huawei.ziri.service.IUIInterfaceAdapter;
import com.huawei.ziri.speech.VARecognitionListener;
import com.huawei.ziri.speech.tts.TTSManager;
import com.huawei.ziri.util.ScreenUtil;
import com.huawei.ziri.util.TTSResourceManager;
import com.huawei.ziri.util.ZiriUtil;

/**
 * Built by the model service with itself as the Context; the binder stub returned by getBinder
 * wraps this instance, and UI notifications go back out through that same stub.
 */
public class ModuleController {
    private static final String TAG = "ModuleController";

    private Context mContext;

    /**
     * mReceiverOutgoingCallState matches this action; registerOutgoingCallStateReceiver writes the
     * same text as a literal instead of using the constant.
     */
    private static final String ACTION_OUTGOING_CALL_STATE_CHANGED =
            "com.android.server.telecom.action.OUTGOING_CALL_STATE_CHANGED";

    /**
     * When this alarm broadcast arrives, listening and TTS are cancelled and the controller is
     * paused. registerEventsReceiver registers it with a broadcast permission, so Android delivers
     * it only from senders that hold that permission.
     */
    private static final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";

    private static final int CLOSE_CURRENT_SESSION_DELAY_IN_MILLISECOND = 2000;

    private static final long CONTACT_SEARCH_EVENT_WAITING_IN_MILLIS = 1000L;

    /**
     * Values of the outgoing_call_state extra. State 5 removes the hangup tip, and state 5 or 7
     * stops the service through mOnServiceStopListener.
     */
    private static final int CALL_STATE_ACTIVE = 5;

    private static final int CALL_STATE_DISCONNECTED = 7;

    /**
     * Handler message codes. Later in the class several constants reuse these numbers (for example
     * MSG_SPEAK_TTS is 48 and MSG_NO_NEED_SPEAK is 54), and many call sites post bare literals, so
     * the case that runs is picked by the number in handleMessage and not by the constant's name.
     */
    private static final int MSG_HANDLE_EVENT_FROM_UI = 1;

    private static final int MSG_HANDLE_SERVICE_INITIAL = 3;

    private static final int MSG_HANDLE_SERVICE_DESTROY = 4;

    private static final int MSG_HANDLE_MODULE_CONTROL_INIT = 5;

    private static final int MSG_HANDLE_MODULE_UPGRADE_ONLINE = 10;

    /**
     * Code 12 is also posted as ACTION_UPLOAD_CONTACTS by onUploadContacts, with the name list in
     * obj and the upload type in arg2.
     */
    private static final int MSG_HANDLE_UPLOAD_CONTACTS = 12;

    /**
     * Code 13 is also posted as ACTION_SET_SPEECH_ROLE by setSpeechRole, with a Bundle holding the
     * role and the readable flag.
     */
    private static final int MSG_HANDLE_SET_SPEECH_ROLE = 13;

    private static final int MSG_HANDLE_PAUSE_MODULE_CONTROL = 14;

    private static final int MSG_HANDLE_RESUME_MODULE_CONTROL = 15;

    private static final int MSG_HANDLE_TTS_COMPLETE = 16;

    /**
     * receiveHangupCallSignal posts code 19 under the alias MSG_RECEIVE_HANGUP_CALL_SIGNAL, so a
     * telephony hangup arrives at handleReceiveHangupCallSignal.
     */
    private static final int MSG_HANDLE_RECEIVE_IDEL = 19;

    private static final int MSG_HANDLE_ON_BEGIN_RECORD = 20;

    private static final int MSG_HANDLE_ON_BEGIN_SPEECH = 21;

    private static final int MSG_HANDLE_ON_END_SPEECH = 22;

    private static final int MSG_HANDLE_ON_END_RECORD = 23;

    private static final int MSG_HANDLE_ON_RESULT_ERROR = 24;

    private static final int MSG_HANDLE_ON_VALUME_CHANGED = 25;

    private static final int MSG_HANDLE_ON_RESULT = 26;

    private static final int MSG_HANDLE_ON_PARTIAL_RESULT = 28;

    private static final int MSG_HANDLE_ON_CONTACTS_DISPLAY_CHANGED = 29;

    /**
     * handleStartSco removes pending copies of code 30 through the alias ACTION_START_SCO_PROTECT,
     * and UI command 15 removes it before posting it again, so at most one SCO start waits in the
     * queue.
     */
    private static final int MSG_HANDLE_START_SCO = 30;

    /**
     * keepScreenOnDelayTime posts code 31 through the alias ACTION_KEEP_SCREEN_ON.
     */
    private static final int MSG_HANDLE_ON_DELAY_KEEP_SCREEN_ON = 31;

    private static final int MSG_HANDLE_ON_DELAY_ABANDON_AUDIO_FOCUS = 32;

    private static final int MSG_HANDLE_STOP_SCO = 33;

    private static final int MSG_HANDLE_START_CONTACT_SEARCH = 34;

    /**
     * showFindMyPhoneResult posts code 35 through the alias
     * ACTION_DELAY_NEXT_SCREEN_LOCK_ACTIVITY, and processAsrResultsMsg posts it directly; both
     * start a find-my-phone session.
     */
    private static final int MSG_HANDLE_HANDLE_FIND_MY_PHONE = 35;

    private static final int MSG_HANDLE_TTS_BEGIN = 36;

    private static final int MSG_HANDLE_TTS_PROGRESS_UPDATE = 37;

    private static final int MSG_HANDLE_SET_HAND_FREE = 38;

    private static final int MSG_HANDLE_START_QUICK_CALL_OR_SMART_VOICE = 39;

    /**
     * Code 40 is also MSG_RECEIVE_OFFHOOK_SIGNAL, which receiveOffhookSignal posts for a telephony
     * off-hook.
     */
    private static final int MSG_HANDLE_CALL_STATE_OFFHOOK = 40;

    /**
     * Code 41 is also MSG_RECEIVE_INCOMING_CALL_SIGNAL, so a telephony incoming-call signal runs
     * handleReceiveCallStateRinging.
     */
    private static final int MSG_HANDLE_CALL_STATE_RINGING = 41;

    private static final int MSG_HANDLE_INCOMING_CALL = 42;

    private static final int MSG_HANDLE_SILENCE_CALL = 43;
    /**
     * Code 44 is also MSG_HANDLE_CALL_STATE_IDLE, which handleReceiveHangupCallSignal removes from
     * the queue; when it runs it stops recognition and hides the hangup toast.
     */
    private static final int MSG_HANDLE_REMOVE_HANGUP_CALL_TIPS = 44;

    /**
     * Code 45 is also MSG_HANDLE_CALL_ACTION. It is posted after an incoming call ends or is
     * answered, and the handler only logs it.
     */
    private static final int MSG_HANDLE_REMOVE_ANSWER_CALL_TIPS = 45;

    private static final int MSG_HANDLER_START_VD_BLUETOOTH_VOICE = 46;

    private static final int MSG_HANDLER_START_RECEIVE_CALL = 47;

    /**
     * Code 48 is also MSG_SPEAK_TTS: onRelayStartAitalk posts it with the text in obj, and the
     * handler passes that text to onStartAitalk.
     */
    private static final int MSG_HANDLER_INCOMING_CALL_BROADCAST_AITALK = 48;
    private static final int MSG_UPDATE_CONTACTS = 49;

    /**
     * Posted with a Boolean end-tone flag by closeModuleSession and
     * delayCloseCurrentModuleSession; a press-down or incoming call removes it so a deferred close
     * cannot end the new interaction.
     */
    private static final int MSG_HANDLE_WAITING_TO_COMPLETE_SESSION = 51;

    private static final int MSG_HANDLE_TEXT_TO_SPEECH = 52;

    private static final int MSG_HANDLE_ON_RECEIVE_SCREEN_OFF = 53;

    /**
     * Code 54 is also MSG_NO_NEED_SPEAK, which onStartAitalk posts 2 s late in place of speaking,
     * so the session is told its TTS finished without any audio.
     */
    private static final int MSG_HANDLE_ON_NOTIFY_TTS_COMPLETED_SMART_VOICE = 54;

    private static final int MSG_HANDLE_ON_TEXT_RECOGNIZER_RESULT = 57;

    private static final int MSG_HANDLE_ON_ROBOT_WAITING_WHEN_TEXT_RECOGNIZE = 58;

    private static final int MSG_HANDLE_ON_TEXT_ROBOT_WAITING_INTERRUPT = 59;

    /**
     * startLocalRecognition posts this code 200 ms after the speak-now cue, so the cue plays at
     * the raised volume before the volume is put back.
     */
    public static final int MSG_HANDLER_RESET_VOLUME = 62;

    /**
     * handleServiceDestroy posts this after clearing the queue; the handler case does nothing with
     * it.
     */
    private static final int MSG_HANDLE_RELEASE_PRESTART_AUDIO = 63;

    private static final long START_CONTACT_SEARCH_DELAY_IN_MILLIS = 80L;

    /**
     * The literal 10 in closeModuleSession and handleWaitingToCompleteSession caps the
     * grammar-update waits; with the 2000 ms repost delay, a close can be held back about 20
     * seconds.
     */
    private static final int MAX_WAITING_GRAMMAR_UPDATE_COUNTER = 10;

    private static final int MESSAGE_POST_DELAY_IN_MILLISECOND_SMART_VOICE = 2000;

    public static final int MESSAGE_POST_DELAY_IN_MILLISECOND = 300;

    private static final int POST_RECEIVE_MESSAGE_DELAY_IN_MILLISECOND = 800;

    /**
     * Same value as the literal 200 ms reset-volume delay in startLocalRecognition.
     */
    public static final int DELAY_SET_VOLUME = 200;

    /**
     * Same 60 s length as TIMER_LENGTH_FOR_RECOGNIZE, the listening watchdog started for each
     * recognition.
     */
    public static final int RECOGNIZE_TIMEOUT = 60000;

    /**
     * 默认电量刻度值
     */
    private static final int DEFAULT_SCALE_VALUE = 100;

    private static final int EC_MODE_NOT_OPEN = -2;

    private static final int EC_MODE_CLOSE = -1;

    private static final int EC_MODE_HUA_WEI_RECEIVE_HANGUP = 1;

    private static final int EC_MODE_HUA_WEI_QUICK_CALL = 2;

    private static final int EC_MODE_RING_ONLY = 2;

    private static final int EC_MODE_CALL_RING = 4;

    private static final int EC_MODE_RING_AND_VIBRATE = 3;

    private static final int EC_MODE_VIBRATE_ONLY = 5;

    /**
     * The quick call and Bluetooth voice starts pass the same 50 as a literal to ZiriUtil.vibrate.
     */
    private static final int VIBRATOR_TIME_IN_MILL = 50;

    /**
     * Read once when the class loads, from a system property with the stock contacts package as
     * the default; openDialPanel launches the dial activity inside this package.
     */
    private static final String PACKAGE_NAME_CONTACTS = SystemPropertiesEx.get(
            "ro.packagename.contacts", "com.android.contacts");

    private static final String PACKAGE_NAME_CONTACTS_OLD = "com.android.contacts";

    private static final String QUICK_CALL_DIAL_PANEL_ACTIVITY =
            "com.android.contacts.activities.DialtactsActivity";

    private static final String LAT_LNG_FORMAT = "#.######";

    public static final int MAX_NO_INPUT_RETRY_COUNT = 2;

    public static final int MAX_NO_INPUT_RETRY_COUNT_FOR_SMS_CALL = 2;

    public static final int MAX_NO_MATCH_RETRY_COUNT = 3;

    public static final int MAX_NO_MATCH_RETRY_COUNT_FOR_SMS_CALL = 2;

    private static final int THREAD_SLEEP_TIME_1000_MS = 1000;

    private static final int THREAD_SLEEP_TIME_100_MS = 100;

    private static final int THREAD_SLEEP_TIME_10_MS = 10;

    private static final int THREAD_SLEEP_TIME_250_MS = 250;

    private static final int THREAD_SLEEP_TIME_3000_MS = 3000;

    private static final int THREAD_SLEEP_TIME_300_MS = 300;

    private static final int THREAD_SLEEP_TIME_500_MS = 500;

    private static final int THREAD_SLEEP_TIME_600_MS = 600;

    private static final int TIME_HANDLE_UPLOAD = 3000;

    /**
     * Set by setBtParams. When true, the Bluetooth voice flow plays TTS on the voice-call stream,
     * switches to Bluetooth recognition and waits for SCO. It is cleared by closeModuleSession
     * while SCO is up and on a Bluetooth disconnect.
     */
    private boolean isFromBt;

    /**
     * Wideband flag from setBtParams; when false, each switch between Bluetooth and normal
     * recognition also switches the recognizer between its 8K and 16K engines.
     */
    private boolean isWbs;

    /**
     * True after setParameterInOneShot sent "mad=start". In mode 4, cancelRecognition and the
     * recognizer's onError and onResult send "mad=stop" once and clear it, so the stop goes out a
     * single time per start.
     */
    private boolean mIsSetParameter = false;

    /**
     * Runnable scheduled 600 ms after a Bluetooth disconnect to re-run processAsrResultsMsg;
     * closeModuleSession removes it if it is still pending.
     */
    private Runnable startProtectMusicTask = null;

    private KeyguardManager mKm = null;

    /**
     * Created in initKeyguardAndScreenLock; setKeyguardUnlock and setKeyguardLock use it only when
     * it is non-null.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    /**
     * Shared recognizer manager taken from SpeechRecognizerManager.getInstance; null until
     * createSpeechRecognizer runs in a full service init, which is why several callers check it
     * first.
     */
    private SpeechRecognizerManager mSpeechRecognizer;

    /**
     * SCO audio link state, read from HeadsetManager on the first handleStartSco and then updated
     * by HeadsetListener. While true, closing a non-call session, a ringing call and an incoming
     * call all queue a stop-SCO message (code 33).
     */
    private boolean mScoState;

    /**
     * True when the last session built from a recognition result is a CallModel;
     * closeModuleSession keeps SCO open for such a session, and hangup or a session error clear
     * it.
     */
    private boolean mIsCallModel;

    /**
     * Set when the Bluetooth voice flow must wait for SCO before listening; HeadsetListener clears
     * it and starts recognition once SCO connects.
     */
    private boolean mIsRequiredStartRecognitionBySCO;

    /**
     * Local-recognition counterpart of the flag above; HeadsetListener clears it and calls
     * checkSoundManagerStartLocalRecognition on SCO connect.
     */
    private boolean mIsRequiredStartRecognitionBySCOInVDrive;

    /**
     * Headset connection state, read at HeadsetManager creation and updated by HeadsetListener.
     */
    private boolean mBluetoothState;

    /**
     * Set by UI command 401. A gallery search value makes checkGalleryIntent add the search-field
     * extra and force cloud-only recognition in modes 0 and 8.
     */
    private String mSearchField;

    /**
     * True once a recognition result or error came from speech. When false, a no-input error in
     * default modes also sends an empty display message with type 16; UI command 45 clears it.
     */
    private boolean mHasInteraction;

    /**
     * Set by UI commands 213 (resumed) and 212 (paused); only reported through
     * isMainActivityResumed.
     */
    private boolean mMainActivityResumed;

    /**
     * Created once by postScoProtectTask. If SCO is still off 6 s after a connect attempt, it
     * closes the session; an SCO connect removes it before it fires.
     */
    private Runnable mStartScoProtectTask;

    /**
     * Set when service init runs in mode 2 and cleared by closeModuleSession in mode 2. While set
     * in mode 2, a screen-off does not restore volume or re-enable the keyguard.
     */
    private boolean mQuickCallStarted;

    private boolean mIsFromTTS;

    /**
     * Set on recognizer error 11 so that the next handleUploadContacts uploads even when the state
     * machine is not in state 1; the upload clears it.
     */
    private boolean mIsErrorGrammarPrePare;

    /**
     * True while the UI reports text input (command 42). TTS is then skipped, partial results
     * still reach the UI, and outside mode 4 listening does not start.
     */
    private boolean mIsInputState;

    /**
     * Created once by createGoogleTTS and reused, because creation is skipped when it is already
     * non-null.
     */
    private ITTSEngine mCurrentTTSEngine;

    /**
     * Toast shown by showHangupTips and cancelled by dismissHangupTips.
     */
    private KeyguardToast mHangupToast;

    private PackageMgr mPackageMgr;

    /**
     * 60 s listening watchdog. It is only read or written inside startRecognizeTimer and
     * cancelRecognizeTimer, both under mRecognizeTimerLock.
     */
    private CountDownTimer mRecoginzeCountDownTimer;

    /**
     * 音量控制接口类
     */
    private AudioManager mAudioManager = null;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    /**
     * Music volume read at the start of a quick call or one-shot, kept so resetMusicVolume can put
     * it back.
     */
    private int mCurrentMusicVolume = 0;

    /**
     * Half the stream maximum plus one, computed by getDefaultMusicVolume; for example, a maximum
     * of 15 gives 15 / 2 + 1 = 8.
     */
    private int mDefaultMusicVolume = 0;

    private int mMaxMusicVolume = 0;

    /**
     * True while setDefaultMusicVolume has raised the music volume; resetMusicVolume clears it, so
     * the saved volume is restored only once.
     */
    private boolean mIsEnLargeVolume = false;

    private boolean mIsRequiredEnlargeVolume = true;

    /**
     * Re-entry guard set by handleQuickCallProcess and handleOneShotProcess. It is cleared on
     * pause, on hangup and when focus is released; while it is set, a repeated one-shot start only
     * shows LISTENING.
     */
    private boolean mIsQuickCallProcessRunning = false;

    /**
     * Audio stream that TTS plays on. setStreamType picks it before each startTts, and
     * handleTextToSpeech uses it when the intent has no stream.
     */
    private int mCurrentStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Latest battery level and scale from ACTION_BATTERY_CHANGED, returned by getBatteryData; the
     * scale falls back to DEFAULT_SCALE_VALUE.
     */
    private Bundle mBatteryData = new Bundle();

    /**
     * Speaker role sent as role_cn. It is refreshed from settings during init and service
     * re-entry, and handleSpeechRoleSetting replaces it.
     */
    private String mCurrentTTSRole = "9";

    /**
     * Fixed at construction from the China-area check. Outside that area the quick call and
     * one-shot prompts are not spoken; they fall back to a delayed close or a NONCONTACT display.
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    private int mLanguageType = 0;

    /**
     * True when ZiriUtil.getCurrentLang returns a non-zero code (read for modes 4, 2 and 1); it
     * then selects recognizer type 3 and the os/qcall grammar variants.
     */
    private boolean mIsEnAsrEngine = false;

    /**
     * Created lazily by setState and nulled by handleServiceDestroy. Many methods treat null as
     * "not initialised" and either return early or rebuild resources.
     */
    private MachineStateManager mStateMachine = null;

    private UIInterfaceAdapter mUiInterfaceAdapter = null;

    /**
     * Last final recognition result, stored by handleOnResult and consumed by
     * processSemanticResultMsg; delayAbandonAudioFocus clears it in mode 2.
     */
    private VARecognizerResult mRecognizerResult = null;

    /**
     * Timer of at most 1 s started in contact search mode; onGrammarUpdated cancels it when the
     * grammar update arrives first.
     */
    private CountDownTimer mContactSearchEventTimer = null;

    /**
     * Makes contact search start once: whichever of the timer or onGrammarUpdated fires first
     * posts the start, and handleStartContactSearch clears the flag.
     */
    private boolean mContactSearchRequired = false;

    /**
     * Whether an incoming call should listen for the receive-call command; handlerStartReceiveCall
     * consumes it once.
     */
    private boolean mReceiveCallRequired = false;

    /**
     * Plays cue sounds. It is recreated with type 0 for Bluetooth and type 3 otherwise, and each
     * recreation resets mSoundManagerLoadCompleted until the new sounds load.
     */
    private SoundManager mSoundManager = null;

    /**
     * Business model that runs the current dialogue, null between sessions. Many entry points
     * refuse to start while it is an IncomingCallModel or a CallModel in status 3.
     */
    private BusinessModel currentSessionModel = null;

    /**
     * Sessions suspended for a call or a pause. Only index 0 is resumed, and the whole list is
     * cleared when that happens.
     */
    private List<BusinessModel> currentSessionList = new ArrayList<>();

    /**
     * Mirrors the BroadCast setting. When false inside the China area, startTts speaks an empty
     * string except during an incoming call model.
     */
    private Boolean voiceBroadcastEnable = true;

    /**
     * Stored by setVoiceBroadcastMode as 0, 1 or 2; a value of 0 stops handleSilenceCall from
     * cutting TTS when the ring volume is zero.
     */
    private int mVoiceBroadcastMode = 2;

    /**
     * Chooses which of two prompts handleSpeechRoleSetting speaks as a sample.
     */
    private boolean currentTopicFlag = false;

    private TelephoneMgr mTelephoneMgr = null;

    /**
     * Contacts last reported by the recognizer, forwarded to the UI with display type 23.
     */
    private List<Contact> mDisplayContactList = null;

    /**
     * Start mode of the current service; the logs call 2 quick call, 3 contact search and 4 one
     * shot. It selects recognizers, recognition modes, prompts and close behaviour across the
     * class.
     */
    private int mServiceMode = 0;

    /**
     * Set by setCanHFBroadcastFlagTrue. On an off-hook in mode 2 without a headset, a set flag
     * sends the hands-free broadcast once, clears itself and stops the service.
     */
    private boolean mCanHFBroadcastFlag = false;

    /**
     * When true, the next handleServiceInitial skips its same-mode shortcut and does a full
     * rebuild, then clears the flag.
     */
    private boolean mCheckTranslationInOrOut = false;

    /**
     * When set, the next setCheckTranslationInOrOut call only clears it and leaves
     * mCheckTranslationInOrOut unchanged.
     */
    private boolean mIsNextTranslationInvalid = false;

    /**
     * True while a phone call is active (off-hook, ringing, or not idle at init). It blocks quick
     * call, one-shot, Bluetooth and button-press starts and some resumes.
     */
    private boolean mIsOnGoingCall = false;

    /**
     * Cleared for a short window after speech ends (600 ms) or a session completes (100 ms) and
     * set again by a timer; this class only writes it.
     */
    public boolean readyForResponseButtonPressed = true;

    /**
     * Set by onGrammarUpdated; while false, closeModuleSession in certain modes defers the close.
     */
    private boolean mGrammarUpdated = false;

    /**
     * Number of deferred-close retries so far, compared with 10 in closeModuleSession and
     * handleWaitingToCompleteSession.
     */
    private int mWaitingGrammarUpdateCounter = 0;

    /**
     * When 0, startVDBluetoothVoice vibrates before listening.
     */
    private int mBTConnectedStatus = 0;

    /**
     * True during text recognition: error handling then runs even in state 1, and type 1 displays
     * are dropped in onOtherModuleNotifyUiEvent(int, ParamsToUi).
     */
    private boolean mIsTextRecognize = false;

    /**
     * Set by UI command 33. In mode 4, errors and no-input show the find-my-phone result instead
     * of prompts. It is cleared on session close, on TTS completion and at each one-shot start.
     */
    private boolean mFindMyPhoneReady = false;

    /**
     * Set by the recognizer's onInit; notifyUiServiceInitialized needs it or the recognizer's own
     * isInitialized before telling the UI the service is ready.
     */
    private boolean mIsRecognizerInitialized = false;

    /**
     * Set only at the end of a full handleServiceInitial, so the ready notice waits until every
     * resource exists.
     */
    private boolean mIsServiceInitialized = false;

    /**
     * Drive-mode flags that replace the settings-based rules in isIncomingCallNotifyEnabled and
     * uiCommandFirstComingCallProcessor; they are exposed through getters.
     */
    private boolean mIsDriveMode = false;

    private boolean mIsDriveRecognize = false;

    private boolean mIsDriveBroadcast = false;

    private IHeadsetListener mHeadsetListener;

    private HeadsetManager mHeadsetManager;

    /**
     * Set when an off-hook arrives during a one-shot CallModel in status 12, so the later hangup
     * sends the hands-free-off broadcast.
     */
    private boolean mOffhookTriggered = false;

    /**
     * Set by stopRecognition and cleared when the hangup tips show or the call hangs up. If it is
     * set when the hangup grammar is requested, the tips are dismissed and no listening starts.
     */
    private boolean mOutgoingCallActive = false;

    /**
     * Result of the incoming-call checks in uiCommandFirstComingCallProcessor; it is recomputed
     * each time that method runs.
     */
    private boolean mIncomingNotifyEnabled = true;

    /**
     * SIM slot of the handled incoming call. While an incoming call is active, telephony signals
     * from other slots are dropped.
     */
    private int mCurrentIncomingSlotId = 0;

    /**
     * True while the assistant handles an incoming call by voice; button commands 3, 208, 209 and
     * 210 are ignored while it is set.
     */
    private boolean mIncomingCallActive = false;

    private boolean mCriticalPermissionState = false;

    /**
     * Records a button press in modes 4 and 5, so closing plays the stop tone and
     * speakProcessingTone vibrates; closeModuleSession clears it.
     */
    private boolean mButtonPressState = false;

    /**
     * Lock for the recognize watchdog fields.
     */
    private final Object mRecognizeTimerLock = new Object();

    /**
     * While true, closeModuleSession keeps currentSessionModel and the state as they are; the
     * incoming-call end and the drive-mode restart clear it.
     */
    private boolean mIsIncomingcallBroadcast = false;

    /**
     * Binder stub handed out by getBinder. It also carries UI messages and volume updates back out
     * and holds pending tasks, which init and destroy clear.
     */
    private ModelServiceStub mServiceStub = new ModelServiceStub(this);

    /**
     * Set directly at TTS start and cleared in handleTtsCompleted; entering input state while it
     * is set interrupts the utterance.
     */
    private boolean mTtsSpeaking = false;

    /**
     * Only a permanent focus loss acts. The session reference is dropped before
     * closeModuleSession, so the session is gone even when an incoming-call broadcast would make
     * the close keep it.
     */
    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            VALog.d(TAG, "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VALog.d(TAG, "Lost the audio focus temporary, stop playing the audio.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VALog.d(TAG, "Lost the audio focus temporary, audio is played in low volume.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    VALog.d(TAG,
                            "Lost the audio focus for a long time, stop playing audio "
                                    + "and release the resources.");
                    currentSessionModel = null;
                    closeModuleSession(false);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    VALog.d(TAG, "Gain the audio focus.");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards TTS engine callbacks to the handler. Done, error and interrupted all post the same
     * completion code, so handleTtsCompleted runs for every end of speech; progress carries the
     * position in arg1.
     */
    private VAUtteranceProgressListener mVAUtteranceProgressListener = new VAUtteranceProgressListener() {
        @Override
        public void onDone() {
            mHandler.obtainMessage(MSG_HANDLE_TTS_COMPLETE).sendToTarget();
        }

        @Override
        public void onStart() {
            mTtsSpeaking = true;
            mHandler.obtainMessage(MSG_HANDLE_TTS_BEGIN).sendToTarget();
        }

        @Override
        public void onError() {
            mHandler.obtainMessage(MSG_HANDLE_TTS_COMPLETE).sendToTarget();
        }

        @Override
        public void onUpdateProgress(int postion) {
            mHandler.obtainMessage(MSG_HANDLE_TTS_PROGRESS_UPDATE, postion, 0).sendToTarget();
        }

        @Override
        public void onInterrupted() {
            mHandler.obtainMessage(MSG_HANDLE_TTS_COMPLETE).sendToTarget();
        }
    };

    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * builds the controller, and messages run one at a time on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HANDLE_EVENT_FROM_UI:
                    handleUiEvent((ParamsFromUi) msg.obj);
                    break;
                case MSG_HANDLE_TTS_COMPLETE:
                    handleTtsCompleted();
                    break;
                case MSG_HANDLE_RECEIVE_IDEL:
                    handleReceiveHangupCallSignal();
                    break;
                case MSG_HANDLE_ON_BEGIN_RECORD:
                    handleOnBeginOfRecord();
                    break;
                case MSG_HANDLE_ON_BEGIN_SPEECH:
                    handleOnBeginOfSpeech();
                    break;
                case MSG_HANDLE_ON_END_SPEECH:
                    handleOnEndOfSpeech();
                    break;
                case MSG_HANDLE_ON_END_RECORD:
                    handleOnEndOfRecord();
                    break;
                case MSG_HANDLE_ON_RESULT_ERROR:
                    handleOnResultError(msg.arg1);
                    break;
                case MSG_HANDLE_ON_VALUME_CHANGED:
                    handleOnValumeChanged(msg.arg1);
                    break;
                case MSG_HANDLE_MODULE_CONTROL_INIT:
                    handleModuleControllerInitial();
                    break;
                case MSG_HANDLE_ON_RESULT:
                    handleOnResult((VARecognizerResult) msg.obj);
                    break;
                case MSG_HANDLE_ON_PARTIAL_RESULT:
                    handleOnPartialResult((VARecognizerResult) msg.obj);
                    break;
                case MSG_HANDLE_SET_SPEECH_ROLE:
                    handleSpeechRoleSetting((Bundle) msg.obj);
                    break;
                case MSG_HANDLE_PAUSE_MODULE_CONTROL:
                    handlePauseModuleControl(msg.arg1);
                    break;
                case MSG_HANDLE_RESUME_MODULE_CONTROL:
                    handleResumeModuleController();
                    break;
                case MSG_HANDLE_UPLOAD_CONTACTS:
                    handleUploadContacts(VAUtils.castObjToArrayList(msg.obj, String.class),
                            msg.arg2);
                    break;
                case MSG_HANDLE_ON_CONTACTS_DISPLAY_CHANGED:
                    // Stored before forwarding so the list is kept after the UI has been told.
                    mDisplayContactList = VAUtils.castObjToList(msg.obj, Contact.class);
                    notifyUiDisplayContactChanged(mDisplayContactList);
                    break;
                case MSG_HANDLE_START_SCO:
                    handleStartSco();
                    break;
                case MSG_HANDLE_ON_DELAY_KEEP_SCREEN_ON:
                    keepScreenOn();
                    break;
                case MSG_HANDLE_ON_DELAY_ABANDON_AUDIO_FOCUS:
                    handleOnDelayAbandonAutoFocus();
                    break;
                case MSG_HANDLE_STOP_SCO:
                    handleStopSco();
                    break;
                case MSG_HANDLE_START_CONTACT_SEARCH:
                    VALog.d(TAG, "startLocalRecognition");
                    handleStartContactSearch();
                    break;
                case MSG_HANDLE_SET_HAND_FREE:
                    VAUtils.sendHandfreeStateChangedBroadCast(mContext, 1);
                    break;
                case MSG_HANDLE_START_QUICK_CALL_OR_SMART_VOICE:
                    startQuickCallOrSmartVoice();
                    break;
                case MSG_HANDLE_HANDLE_FIND_MY_PHONE:
                    handleFindMyPhone();
                    break;
                case MSG_HANDLE_CALL_STATE_OFFHOOK:
                    handleReceiveCallStateOffhook();
                    break;
                case MSG_HANDLE_CALL_STATE_RINGING:
                    handleReceiveCallStateRinging();
                    break;
                case MSG_HANDLE_INCOMING_CALL:
                    uiCommandFirstComingCallProcessor();
                    break;
                case MSG_HANDLE_SILENCE_CALL:
                    handleSilenceCall();
                    break;
                case MSG_HANDLE_REMOVE_HANGUP_CALL_TIPS:
                    // Code 44 comes from the outgoing call reaching state 5: it stops recognition
                    // and hides the hangup toast.
                    stopRecognition();
                    dismissHangupTips();
                    break;
                case MSG_HANDLE_SERVICE_DESTROY:
                    handleServiceDestroy();
                    break;
                case MSG_HANDLE_MODULE_UPGRADE_ONLINE:
                    handleUpgradeOnline();
                    break;
                case MSG_HANDLE_SERVICE_INITIAL:
                    handleServiceInitial(msg.arg1);
                    break;
                case MSG_HANDLER_START_VD_BLUETOOTH_VOICE:
                    startVDBluetoothVoice();
                    break;
                case MSG_HANDLER_START_RECEIVE_CALL:
                    handlerStartReceiveCall();
                    break;
                case MSG_HANDLER_INCOMING_CALL_BROADCAST_AITALK:
                    // Code 48 carries the text from onRelayStartAitalk.
                    String intentString = (String) msg.obj;
                    onStartAitalk(intentString);
                    break;
                case MSG_UPDATE_CONTACTS:
                    updateContacts();
                    break;
                case MSG_HANDLE_WAITING_TO_COMPLETE_SESSION:
                    handleWaitingToCompleteSession((Boolean) msg.obj);
                    break;
                case MSG_HANDLE_TEXT_TO_SPEECH:
                    handleTextToSpeech((Intent) msg.obj);
                    break;
                case MSG_HANDLE_ON_RECEIVE_SCREEN_OFF:
                    handleOnReceiveScreenOff();
                    break;
                case MSG_HANDLE_ON_NOTIFY_TTS_COMPLETED_SMART_VOICE:
                    // Code 54 also arrives 2 s after onStartAitalk skipped speech.
                    handleOnNotifyTtsCompletedSmartVoice();
                    break;
                case MSG_HANDLE_ON_TEXT_RECOGNIZER_RESULT:
                    handleOnTextRecognizerResult();
                    break;
                case MSG_HANDLE_ON_ROBOT_WAITING_WHEN_TEXT_RECOGNIZE:
                    handleOnRobotWaitingContentShow();
                    break;
                case MSG_HANDLE_ON_TEXT_ROBOT_WAITING_INTERRUPT:
                    handleOnRobotWaitingInterrupt();
                    break;

                case MSG_HANDLE_REMOVE_ANSWER_CALL_TIPS:
                    // Code 45 arrives after an incoming call ends or is answered; only a log line
                    // runs.
                    VALog.d(TAG, "delete dismissAnswerTips");
                    break;

                case MSG_HANDLER_RESET_VOLUME:
                    VALog.d(TAG, "MSG_HANDLER_RESET_VOLUME");
                    resetMusicVolume();
                    break;

                case MSG_HANDLE_RELEASE_PRESTART_AUDIO:
                    break;
                default:
                    VALog.e(TAG, "incorrect msg type : " + msg.what);
                    break;

            }
        }
    };

    /**
     * Registered twice by registerEventsReceiver (a screen-off and battery filter, and a
     * permission-guarded alarm filter). Screen-off is deferred to the handler; the alarm branch
     * acts at once.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VALog.d(TAG, "mReceiver intent.getAction(): " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mHandler.sendEmptyMessage(MSG_HANDLE_ON_RECEIVE_SCREEN_OFF);
            } else if (ALARM_ALERT_ACTION.equals(action)) {
                // 1. 取消监听和TTS
                cancelListeningAndTts();
                // 2. 暂停ModuleController, mode=0
                pauseModuleController(0);
                // 3. 通知TTS完成
                mHandler.obtainMessage(MSG_HANDLE_TTS_COMPLETE).sendToTarget();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The scale falls back to 100 when the extra is absent, so the level and scale
                // pair stays usable.
                mBatteryData.putInt(BatteryManager.EXTRA_LEVEL, intent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, 0));
                mBatteryData.putInt(BatteryManager.EXTRA_SCALE, intent.getIntExtra(
                        BatteryManager.EXTRA_SCALE, DEFAULT_SCALE_VALUE));
            }
        }
    };

    /**
     * Registered with READ_PHONE_STATE as the broadcast permission. mOnServiceStopListener must
     * already be set, because states 5 and 7 call it without a null check.
     */
    private BroadcastReceiver mReceiverOutgoingCallState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_OUTGOING_CALL_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra("outgoing_call_state", -1);
                VALog.i(TAG, "outGoingCallState changed " + "state : " + state);
                if (state == CALL_STATE_ACTIVE) {
                    mHandler.obtainMessage(MSG_HANDLE_REMOVE_HANGUP_CALL_TIPS).sendToTarget();
                }
                if (state == CALL_STATE_ACTIVE || state == CALL_STATE_DISCONNECTED) {
                    mOnServiceStopListener.onStopService();
                }
            }
        }
    };

    private boolean mIsDSPWakeupEnable = true;

    /**
     * Marks the cue sounds loaded. A start deferred while the sounds were loading runs only in
     * mode 5, where it posts code 39 and clears the request flag; in other modes the flag stays
     * set.
     */
    private class VASoundManagerListener implements SoundManager.SoundManagerListener {

        @Override
        public void onNotifyLoadCompleted() {
            mSoundManagerLoadCompleted = true;
            VALog.d(TAG, "sound resource load completed");

            if (!mIsRequiredStartRecognization) {
                VALog.d(TAG, "Nothing to do");
            } else {
                if (mServiceMode == 5) {
                    mIsRequiredStartRecognization = false;
                    mHandler.sendEmptyMessage(MSG_HANDLE_START_QUICK_CALL_OR_SMART_VOICE);
                }
            }
        }
    }

    private VASoundManagerListener mVASoundManagerListener = null;

    private boolean mIsRequiredStartRecognization = false;

    private boolean mSoundManagerLoadCompleted = false;

    private boolean isOpenEC = false;

    /**
     * 服务停止的回调接口
     */
    private OnServiceStopListener mOnServiceStopListener;

    private boolean isVDConnectService = false;

    /**
     * A cue sound manager of type 3 is created here, so loading starts before the first session.
     * AudioManager is fetched only when the context is non-null, and later code checks
     * mAudioManager for null.
     */
    public ModuleController(ModelService modelService) {
        VALog.d(TAG, "ModuleController construct");
        if (modelService == null) {
            VALog.d(TAG, "ModuleController ControlModel is null!");
        }
        mContext = modelService;
        mSoundManager = SoundManager.create(mContext, 3);
        mVASoundManagerListener = new VASoundManagerListener();
        mSoundManager.setSoundManagerListener(mVASoundManagerListener);
        if (mContext != null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioFocusListener = new AudioFocusChangeListener();
    }

    /**
     * A stored true makes the next handleServiceInitial do a full rebuild even for an unchanged
     * mode.
     */
    public void setCheckTranslationInOrOut(boolean checkTranslationInOrOut) {
        // 上一次标记为无效时，本次设置被忽略
        if (mIsNextTranslationInvalid) {
            mIsNextTranslationInvalid = false;
        } else {
            mCheckTranslationInOrOut = checkTranslationInOrOut;
        }
    }


    /**
     * Contact and package change callbacks restart this 3 s delay for code 49, so a burst of
     * changes leads to a single updateContacts.
     */
    private static final int UPDATE_CONTACTS_TIMEOUT = 3000;

    /**
     * Builds a UI command 207 event with no payload; processNewSession maps 207 to session type
     * 36.
     */
    private void handleFindMyPhone() {
        ParamsFromUi message = new ParamsFromUi(207, 0, null, null);
        processNewSession(message);
    }

    /**
     * Runs 2 s after onStartAitalk skipped speech and tells the session its TTS completed, so it
     * can move on without audio.
     */
    private void handleOnNotifyTtsCompletedSmartVoice() {
        if (currentSessionModel != null) {
            currentSessionModel.notifyModuleTtsCompleted();
        }
    }

    /**
     * Clearing the flag first stops the timer and the grammar callback from starting a second
     * search; it listens with grammar csall on recognizer 2 and no cue tone.
     */
    private void handleStartContactSearch() {
        mContactSearchRequired = false;
        startLocalRecognition("csall", 2, false);
    }

    /**
     * Restores a raised volume before releasing focus, ends a quick call or one-shot run, and then
     * tells the UI the session ended.
     */
    private void handleOnDelayAbandonAutoFocus() {
        if (mIsEnLargeVolume) {
            resetMusicVolume();
        }
        abandonAudioFocus();
        if (mIsQuickCallProcessRunning) {
            VALog.d(TAG, "QuickCallProcessRunning sets false.");
            mIsQuickCallProcessRunning = false;
        }
        notifyUiCurrentSessionEnd();
    }

    /**
     * Acts only in modes 2, 4 and 5. In mode 4 nothing happens while the sound-trigger setting is
     * on. Otherwise volume is restored and the keyguard re-enabled, unless a quick call has
     * started in mode 2.
     */
    private void handleOnReceiveScreenOff() {
        if (mServiceMode == 2
                || mServiceMode == 4
                || mServiceMode == 5) {
            if (mServiceMode == 4) {
                int triggerOn = 0;
                try {
                    triggerOn = VASettings.SystemSettings.getInt(mContext
                            .getContentResolver(),
                            "hw_soundtrigger_enabled");
                } catch (Settings.SettingNotFoundException e) {
                }
                // A missing setting leaves triggerOn at 0, so it is treated as off.
                if (triggerOn != 0) {
                    return;
                }
            }
            if (mQuickCallStarted
                    && mServiceMode == 2) {
                VALog.i(TAG,
                        "quick call started , do not process stop quickcall!");
            } else {
                if (mIsEnLargeVolume) {
                    resetMusicVolume();
                }
                setKeyguardLock();
            }
        }
    }

    /**
     * Starts listening for the receive-call command if it was requested.
     */
    private void handlerStartReceiveCall() {
        VALog.d(TAG, "handlerStartReceiveCall");
        if (mReceiveCallRequired) {
            VALog.d(TAG, "start receive call listening");
            mReceiveCallRequired = false;
            // startRecognition routes the callRec grammar to recognizer 3; the flags mean no
            // semantic parsing, no cue tone, no punctuation, not cloud-only, and VAD on.
            startRecognition("callRec", 2, false, false, false, false, true);
        }
    }

    public IBinder getBinder() {
        return mServiceStub;
    }

    public int getServiceMode() {
        return mServiceMode;
    }

    public void setServiceMode(int mode) {
        VALog.d(TAG, "setServiceMode " + mode);
        mServiceMode = mode;
    }

    public void setOnServiceStopListener(OnServiceStopListener listener) {
        mOnServiceStopListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Created on first use and then reused.
     */
    public IUIInterfaceAdapter getUIInterfaceAdapter() {
        if (mUiInterfaceAdapter == null) {
            mUiInterfaceAdapter = new UIInterfaceAdapter(this);
        }
        return mUiInterfaceAdapter;
    }

    public void resumeModuleController() {
        // Code 15 is MSG_HANDLE_RESUME_MODULE_CONTROL.
        Message msg = mHandler.obtainMessage(15);
        msg.sendToTarget();
    }

    /**
     * Stops FM radio and recording and takes focus on every resume, but leaves any call session or
     * ongoing call untouched. Otherwise it resets the state to 1 and resumes the first suspended
     * session; for example, with one paused model, that model becomes current and the list
     * empties.
     */
    private void handleResumeModuleController() {
        VALog.d(TAG, "resumeModuleController");

        ZiriUtil.stopFMRadioPlay(mContext);
        ZiriUtil.stopRecorder(mContext);
        requestAudioFocus();
        if ((currentSessionModel instanceof IncomingCallModel)
                || (currentSessionModel instanceof CallModel) || mIsOnGoingCall) {
            VALog
                    .d(TAG,
                            "resumeModuleController current session is: IncomingCallModel|CallModel !!");
            return;
        }
        enterInitialState(false);
        VALog.d(TAG,
                "resumeModuleController make currentSessionModel to be null");
        currentSessionModel = null;

        if (currentSessionList.size() != 0) {
            currentSessionModel = currentSessionList.get(0);
            currentSessionList.clear();
            currentSessionModel.currentSessionResume();
        }
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public void pauseModuleController(int pauseType) {
        // Code 14 is MSG_HANDLE_PAUSE_MODULE_CONTROL, with pauseType in arg1; doServiceInitial
        // removes pending pauses before a start.
        Message msg = mHandler.obtainMessage(
                14, pauseType, 0);
        msg.sendToTarget();
    }

    /**
     * Runs four hooks in order, and each can end the pause: no state machine; an incoming call, or
     * a CallModel in status 12, after volume and focus are released; modes 2, 4 and 5, which close
     * the session; then an incoming call, a CallModel in status 4, or pauseType 1. Only past every
     * hook is the session suspended or closed, and the screen released when no call is ongoing.
     */
    private void handlePauseModuleControl(int pauseType) {
        VALog.d(TAG, "pauseModuleController, pauseType = " + pauseType);

        if (mIsQuickCallProcessRunning) {
            VALog.d(TAG, "QuickCallProcessRunning sets false.");
            mIsQuickCallProcessRunning = false;
        }

        if (pauseModuleControlReturnHook1()) {
            return;
        }

        if (mIsEnLargeVolume) {
            resetMusicVolume();
        }
        abandonAudioFocus();
        if (pauseModuleControlReturnHook2()) {
            return;
        }

        cancelListeningAndTts();
        enterInitialState(false);
        if (pauseModuleControlReturnHook3()) {
            return;
        }
        if (pauseModuleControlReturnHook4(pauseType)) {
            return;
        }

        dealCurrentSession();
        if (mIsOnGoingCall) {
            VALog
                    .d(TAG,
                            "pauseModuleController,mIsOnGoingCall is true,return");
            return;
        }
        keepScreenOff();
    }

    /**
     * Stops the pause before any change when the controller is not initialised or has been
     * destroyed.
     */
    private boolean pauseModuleControlReturnHook1() {
        boolean isReturn = false;
        if (mStateMachine == null) {
            VALog.e(TAG,
                    "ModuleController initialized incorrectly or has been exited.");
            isReturn = true;
        }
        return isReturn;
    }

    /**
     * Keeps a ringing incoming-call model or a CallModel in status 12 alive; by this point volume
     * is restored and audio focus released.
     */
    private boolean pauseModuleControlReturnHook2() {
        boolean isReturn = false;
        if (currentSessionModel instanceof IncomingCallModel) {
            VALog.d(TAG, "pauseModuleController IncomingCallModel");
            isReturn = true;
        }
        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            if (tempModel.getCurrentStatus() == 12) {
                VALog.d(TAG, "pauseModuleController CallModel  CALL_STATUS_HANG_UP");
                isReturn = true;
            }
        }
        return isReturn;
    }

    /**
     * Modes 2, 4 and 5 close the whole module session rather than suspending it; mode 5 first
     * queues a stop-SCO message (code 33).
     */
    private boolean pauseModuleControlReturnHook3() {
        boolean isReturn = false;
        if (mServiceMode == 2) {
            VALog.d(TAG, "pauseModuleController QuickCallModel");
            closeModuleSession(false);
            isReturn = true;
        }
        if (mServiceMode == 4) {
            VALog.d(TAG, "pauseModuleController OneShotModel");

            // the one-shot mode may have opened a session, close it as well
            if (currentSessionModel != null) {
                currentSessionModel.currentSessionClose();
            }
            closeModuleSession(false);
            isReturn = true;
        }
        if (mServiceMode == 5) {
            VALog.d(TAG, "pauseModuleController SmartVoiceModel");
            mHandler.obtainMessage(33).sendToTarget();
            closeModuleSession(false);
            isReturn = true;
        }
        return isReturn;
    }

    /**
     * pauseType 1 takes focus again and swaps in a new model of type 2, the model the log calls
     * the incoming-call session, so this pause opens the incoming-call flow.
     */
    private boolean pauseModuleControlReturnHook4(int pauseType) {
        boolean isReturn = false;

        if (currentSessionModel instanceof IncomingCallModel) {
            VALog.d(TAG, "pauseModuleController IncomingCallModel");
            isReturn = true;
        }

        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            VALog.d(TAG, "pauseModuleController CallModel");
            // A CallModel in status 4 is dropped and the screen released without suspending it.
            if (tempModel.getCurrentStatus() == 4) {
                currentSessionModel = null;
                keepScreenOff();
                isReturn = true;
            }
        }
        if (1 == pauseType) {
            ZiriUtil.stopFMRadioPlay(mContext);
            ZiriUtil.stopRecorder(mContext);
            requestAudioFocus();
            VALog.d(TAG,
                    "pauseModuleController:will create SESSION_INCOMING_CALL model");
            currentSessionModel = SessionModelFactory.createBusinessModel(this,
                    2);
            isReturn = true;
        }
        return isReturn;
    }

    /**
     * Suspends the session into currentSessionList when it asks to be suspended; otherwise closes
     * it and tells the UI. In both cases currentSessionModel ends up null.
     */
    private void dealCurrentSession() {
        if (isNeedSupendCurrentSession()) {
            currentSessionModel.currentSessionPause();
            currentSessionList.add(currentSessionModel);
            currentSessionModel = null;
            VALog
                    .d(TAG,
                            "pauseModuleController, NeedSupend::make currentSessionModel to be null!");
        } else if (null != currentSessionModel) {
            currentSessionModel.currentSessionClose();
            notifyUiCurrentSessionEnd();
            currentSessionModel = null;
            VALog
                    .d(TAG,
                            "pauseModuleController, NoNeedSupend::make currentSessionModel to be null!");
        } else {
            VALog.d(TAG,
                    "pauseModuleController, currentSessionModel is null!!");
        }
    }

    /**
     * False when there is no current session, so a null model is never suspended.
     */
    private boolean isNeedSupendCurrentSession() {
        return (null != currentSessionModel) ? currentSessionModel
                .isNeedSuspendCurrentSession() : false;
    }

    /**
     * Mode 9, requested or current, only stops other audio and takes focus. With an existing state
     * machine, an unchanged mode and no pending translation recheck, it only refreshes the
     * language model and role and re-sends the ready notice. Otherwise it resets the state, sets
     * the mode, registers receivers and builds the recognizer, TTS, keyguard, telephony and
     * package listeners, marking the service initialised last.
     */
    private void handleServiceInitial(int mode) {
        VALog.d(TAG, "handleServiceInitial begin");
        AppBenchmark.wakeupBenchmark(TAG, "handleServiceInitialBegin");
        VALog.d(TAG, "mServiceMode = " + mServiceMode);

        ZiriUtil.stopFMRadioPlay(mContext);
        ZiriUtil.stopRecorder(mContext);
        // Every mode except 4 stops other audio by taking transient focus here.
        if (mode != 4) {
            // the one-shot mode does not take the audio focus
            requestAudioFocus();
        }
        if (mServiceMode == 9
                || mode == 9) {
            AppBenchmark.wakeupBenchmark(TAG, "handleServiceInitialEnd");
            return;
        }

        // A Bluetooth start in mode 5 queues an SCO connect (code 30) before any other resource is
        // built.
        if ((mode == 5) && isFromBt) {
            Message.obtain(mHandler,
                    30)
                    .sendToTarget();
        }
        if (mode == 2) {
            VALog.i(TAG, "QUICK CALL STARTED!");
            mQuickCallStarted = true;
        }

        // The language is read again only for modes 4, 2 and 1, and any non-zero code sets
        // mIsEnAsrEngine.
        if (mode == 4
                || mode == 2
                || mode == 1) {
            mLanguageType = ZiriUtil.getCurrentLang();
            if (mLanguageType == 0)
                mIsEnAsrEngine = false;
            else
                mIsEnAsrEngine = true;
        }

        // Drops stub tasks left from the previous session on both the shortcut path and the full
        // path.
        mServiceStub.clearPendingTasks();

        if (mStateMachine != null && mServiceMode == mode
                && !mCheckTranslationInOrOut) {
            if ((mode == 4
                    || mode == 2 || mode == 1)
                    && mSpeechRecognizer != null) {
                VALog.d(TAG, "changeLanguageModel");
                mSpeechRecognizer.changeLanguageModel();
            }
            // notify ui the service is ok
            if (mSpeechRecognizer != null) {
                notifyUiServiceInitialized();
            }

            mCurrentTTSRole = getSpeechRole();
            VALog.d(TAG, "handleServiceInitial return mCurrentTTSRole:"
                    + mCurrentTTSRole);
            AppBenchmark.wakeupBenchmark(TAG, "handleServiceInitialEnd");
            return;
        }

        // Clearing the flag here means one translation recheck forces exactly one full rebuild.
        mCheckTranslationInOrOut = false;
        enterInitialState(false);
        setServiceMode(mode);
        // Both ready flags drop, so the UI is not told the service is ready until this method
        // finishes and the new recognizer calls onInit.
        mIsRecognizerInitialized = false;
        mIsServiceInitialized = false;
        registerEventsReceiver();

        registerOutgoingCallStateReceiver();
        // Has to follow setServiceMode, because the recognizer type and recognition mode are
        // derived from mServiceMode.
        createSpeechRecognizer();
        initTTSRes();
        createTTSEngine();

        VALog
                .d(TAG,
                        "handleServiceInitial begin to load TTS engine time stamp is : "
                                + System.currentTimeMillis());

        setVoiceBroadcastEnabled(isVoiceBroadcastEnabled());
        initKeyguardAndScreenLock();
        initTelephoneMgr();
        initPackageMgr();
        VALog.d(TAG, "handleServiceInitial end");
        mIsServiceInitialized = true;
        // notify ui the service is ok
        notifyUiServiceInitialized();
        AppBenchmark.wakeupBenchmark(TAG, "handleServiceInitialEnd");
    }

    /**
     * Type and recognition mode both come from mServiceMode; for example, mode 2 with language 0
     * gives type 2 and recognition mode 1. The listener is attached before initialize, so its
     * onInit callback can mark the recognizer ready.
     */
    private void createSpeechRecognizer() {
        final int recogMode = getRecogMode();
        final int recognizerType = getRecognizerType();
        VALog.i(TAG, "createSpeechRecognizer recogMode : " + recogMode
                + " recognizerType : " + recognizerType);

        mSpeechRecognizer = SpeechRecognizerManager.getInstance();
        mSpeechRecognizer.createSpeechRecognizer(mContext, recognizerType, recogMode);

        mSpeechRecognizer.setRecognitionListener(new MyModuleRecognitionListener());
        mSpeechRecognizer.initialize(recogMode);
    }

    /**
     * Examples: mode 1 always gives 3, mode 5 follows the version type like mode 0, and a mode not
     * listed, such as 8, gives 2.
     */
    private int getRecognizerType() {
        int recognizerType;
        switch (mServiceMode) {
            case 0:
            case 5:
                recognizerType = getNormalRecognizerType();
                break;
            case 1:
                recognizerType = 3;
                break;
            case 2:
                recognizerType = getQuickCallRecognizerType();
                break;
            case 4:
                recognizerType = getOneShotRecognizerType();
                break;
            default:
                recognizerType = 2;
                break;
        }
        return recognizerType;
    }

    /**
     * Version type 1 selects recognizer 2; version type 0 and any other value select 0.
     */
    private int getNormalRecognizerType() {
        int recognizerType;
        if (ZiriUtil.getVersionType() == 0) {
            recognizerType = 0;
        } else if (ZiriUtil.getVersionType() == 1) {
            recognizerType = 2;
        } else {
            recognizerType = 0;
        }
        return recognizerType;
    }

    /**
     * mIsEnAsrEngine takes priority over the version type: it gives 3, then version type 1 gives
     * 2, and anything else gives 0.
     */
    private int getOneShotRecognizerType() {
        int recognizerType;
        if (mIsEnAsrEngine) {
            recognizerType = 3;
        } else if ((ZiriUtil.getVersionType() == 1)) {
            recognizerType = 2;
        } else {
            recognizerType = 0;
        }
        return recognizerType;
    }

    /**
     * Quick call uses recognizer 3 when mIsEnAsrEngine is set and 2 otherwise, whatever the
     * version type.
     */
    private int getQuickCallRecognizerType() {
        int recognizerType;
        if (mIsEnAsrEngine) {
            recognizerType = 3;
        } else {
            recognizerType = 2;
        }
        return recognizerType;
    }

    /**
     * Maps the service mode to the recognition mode.
     *
     * @return The int of recognize mode.
     */
    private int getRecogMode() {
        // Mode 5 maps to itself; modes 0, 8 and any other unlisted mode map to 0.
        int recogMode;

        switch (mServiceMode) {
            case 1:
                recogMode = 7;
                break;
            case 2:
                recogMode = 1;
                break;
            case 3:
                recogMode = 2;
                break;

            case 4:
                recogMode = 3;
                break;

            case 5:
                recogMode = 5;
                break;

            default:
                recogMode = 0;
                break;
        }

        return recogMode;
    }

    private void createTTSEngine() {
        createGoogleTTS();
    }

    private void initTTSRes() {
        TTSResourceManager.init(mContext);
        // get tts role
        mCurrentTTSRole = getSpeechRole();
    }

    /**
     * Builds the engine of type 2 only when none exists; later calls keep the existing engine and
     * listener.
     */
    private void createGoogleTTS() {
        if (mCurrentTTSEngine == null) {
            VALog.i(TAG, "createGoogleTTS");
            mCurrentTTSEngine = TTSManager.createTTSEngine(2,
                    mContext);
            mCurrentTTSEngine.setUtteranceProgressListener(mVAUtteranceProgressListener);
        }
    }

    /**
     * Listeners are attached before startListening, so the first signals reach them. If a call is
     * already in progress, mIsOnGoingCall blocks new sessions from the start.
     */
    private void initTelephoneMgr() {
        VALog.d(TAG, "initTelephoneMgr");
        mTelephoneMgr = TelephoneMgr.getInstance();
        setTelephoneMgrListeners();
        mTelephoneMgr.startListening();
        if (!mTelephoneMgr.isPhoneIdle()) {
            VALog.i(TAG, "initTelephoneMgr call state not idle!");
            mIsOnGoingCall = true;
        }
    }

    /**
     * package listener init
     */
    private void initPackageMgr() {
        mPackageMgr = new PackageMgr();

        mPackageMgr
                .setOnPackageChangedListener(new PackageMgr.OnPackageChangedListener() {

                    @Override
                    public void onPackageChanged() {
                        VALog
                                .i(TAG,
                                        "*******onContactContentChanged!******");
                        // Code 49 is MSG_UPDATE_CONTACTS; removing it first restarts the 3 s wait
                        // on each change.
                        mHandler
                                .removeMessages(49);
                        mHandler.sendEmptyMessageDelayed(
                                49,
                                UPDATE_CONTACTS_TIMEOUT);
                    }
                });
        mPackageMgr.startPackageStateListener();
    }

    private void setTelephoneMgrListeners() {
        mTelephoneMgr
                .setContactDbObserverCallback(new ContactDbObserver.ContactDbObserverCallback() {
                    @Override
                    public void onContactContentChanged() {
                        VALog
                                .i(TAG,
                                        "*******onContactContentChanged!******");
                        // Same debounce as the package listener: each change cancels the pending
                        // update and schedules a new one 3 s out.
                        mHandler
                                .removeMessages(49);
                        mHandler.sendEmptyMessageDelayed(
                                49,
                                UPDATE_CONTACTS_TIMEOUT);
                    }
                });
        mTelephoneMgr
                .setMyPhoneStateListener(new TelephoneMgr.MyPhoneStateListener() {

                    @Override
                    public void onReceiveOffhookSignal(String aComingNumber,
                            int aSubscription, int aSlotId) {
                        VALog.i(TAG, "onReceiveOffhookSignal");
                        // The hands-free broadcast is sent before the off-hook is forwarded to the
                        // handler.
                        sendHFBroadcastWhenQuickCallMode();
                        receiveOffhookSignal(aComingNumber, aSubscription,
                                aSlotId);
                    }

                    @Override
                    public void onReceiveHangupCallSignal(String aComingNumber,
                            int aSubscription, int aSlotId) {
                        VALog.i(TAG, "onReceiveHangupCallSignal");
                        // A hangup stops the session counting as a call, so the next close may
                        // stop SCO.
                        mIsCallModel = false;
                        receiveHangupCallSignal(aComingNumber, aSubscription,
                                aSlotId);
                    }

                    @Override
                    public void onReceiveIncomingCallSignal(
                            String aComingNumber, int aSubscription, int aSlotId) {
                        VALog.i(TAG, "onReceiveIncomingCallSignal");
                        receiveIncomingCallSignal(aComingNumber, aSubscription,
                                aSlotId);
                    }
                });
    }

    /**
     * Acts only with no wired or A2DP headset and in mode 2. The flag makes the broadcast fire
     * once per setCanHFBroadcastFlagTrue, and the service is then stopped.
     */
    private void sendHFBroadcastWhenQuickCallMode() {
        if (!isConnectedHeadSet()) {
            if (mServiceMode == 2) {
                VALog.i(TAG, "sendHFBroadcastWhenQuickCallMode");
                if (!mCanHFBroadcastFlag) {
                    VALog
                            .d(TAG,
                                    "quick call is not really started, do not send hand free broadcast");
                } else {
                    VALog
                            .d(TAG,
                                    "quick call is really started, do send hand free broadcast");
                    mCanHFBroadcastFlag = false;
                    VAUtils
                            .sendHandfreeStateChangedBroadCast(
                                    VAssistantConfig.getAppContext(),
                                    1);
                    mOnServiceStopListener.onStopService();
                }
            }
        }
    }

    public void setCanHFBroadcastFlagTrue() {
        mCanHFBroadcastFlag = true;
    }

    /**
     * Chooses the upload type from the engine and the active recognizer. With mIsEnAsrEngine the
     * type is 3; otherwise recognizer 2 gives 2, recognizer 3 gives 0 in the China area and 2
     * outside it, recognizer 0 gives 0, and other recognizers upload nothing in this step.
     * mSpeechRecognizer must already exist.
     */
    private void updateContacts() {
        VALog.e(TAG, "handleMessage uploadContact.....");
        final int recognizer = mSpeechRecognizer.getCurrentRecognizer();
        VALog.d(TAG, "update contact: recognizer=" + recognizer);
        List<String> contactnames = ContactManager
                .getContactNameList(mContext);
        if (mIsEnAsrEngine) {
            VALog.d(TAG, "update contact(en)");
            onUploadContacts(contactnames, 3);
        } else {
            VALog.d(TAG, "update contact(cn): recognizer=" + recognizer);
            if (recognizer == 2) {
                onUploadContacts(contactnames, 2);
            } else if (recognizer == 3) {
                if (!mIsOversea) {
                    onUploadContacts(contactnames,
                            0);
                } else {
                    onUploadContacts(contactnames,
                            2);
                }
            } else if (recognizer == 0) {
                onUploadContacts(contactnames,
                        0);
            }
        }

        // Inside the China area, type 1 is uploaded as well when recognizer 1 is active, the
        // network is available and the names differ from the saved setting.
        if (!mIsOversea) {
            String orgNetworkContacts = VASettings.Settings.getString(mContext
                            .getContentResolver(),
                    "contacts_names_4_web");
            // Compares List.toString output, for example "[Ann, Bob]", with the stored setting
            // text, so a change in order also counts as a change.
            if (!contactnames.toString().equals(orgNetworkContacts)
                    && ZiriUtil.isNetworkAvailable(mContext)
                    && recognizer == 1) {
                VALog.d(TAG, "RECOGNIZER_NLP:update contact Network");
                onUploadContacts(contactnames, 1);
            }
        }
    }

    /**
     * 亮屏调用此方法
     */
    public void keepScreenOn() {
        ScreenUtil.keepScreenOn();
    }

    /**
     * 息屏调用此方法
     */
    private void keepScreenOff() {
        ScreenUtil.keepScreenOff();
    }

    /**
     * Length of the listening watchdog; when it runs out, recognition is cancelled and the session
     * closed without a tone.
     */
    private static final int TIMER_LENGTH_FOR_RECOGNIZE = 60 * 1000;

    /**
     * Runs directly on the caller's thread. Receivers are unregistered one by one, each in its own
     * catch; then focus and echo cancellation are released, timers stopped, volume restored with
     * an end notice for modes 2, 4 and 5, and the headset, sessions, telephony, package, sound,
     * state machine, recognizer and TTS torn down. The queue is cleared near the end.
     */
    private void handleServiceDestroy(){
        VALog.d(TAG, "handleServiceDestroy begin");
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "Receiver Exception: " + e.toString());
        }
        try {
            mContext.unregisterReceiver(mReceiverOutgoingCallState);
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "mReceiverOutgoingCallState Exception: " + e.toString());
        }
        mReceiver = null;
        mReceiverOutgoingCallState = null;
        abandonAudioFocus();
        // closeEC needs mAudioManager, so it has to run before the manager is dropped on the next
        // line.
        closeEC();
        mAudioManager = null;
        mAudioFocusListener = null;

        if (mContactSearchEventTimer != null) {
            mContactSearchEventTimer.cancel();
            mContactSearchEventTimer = null;
        }
        // Modes 2, 4 and 5 raise volume at start, so they restore it and tell the UI the session
        // ended.
        if ((mServiceMode == 2) || (mServiceMode == 4) || (mServiceMode == 5)) {
            if (mIsEnLargeVolume) {
                resetMusicVolume();
            }
            VALog.d(TAG, "notifyUiCurrentSessionEnd();");
            notifyUiCurrentSessionEnd();
        }

        if (mHeadsetListener != null) {
            mHeadsetListener = null;
        }

        if (mHeadsetManager != null) {
            mHeadsetManager.destroy();
            mHeadsetManager = null;
        }

        currentSessionModel = null;
        if (currentSessionList.size() != 0) {
            currentSessionList.clear();
        }
        VALog.d(TAG, "handleServiceDestroy before destroyAudioTrack");
        if (mTelephoneMgr != null) {
            mTelephoneMgr.destroy();
            mTelephoneMgr = null;
        }

        if (mPackageMgr != null) {
            mPackageMgr.destroy();
        }

        if (mSoundManager != null) {
            mSoundManager.destroy();
            mSoundManager = null;
            mVASoundManagerListener = null;
        }
        VALog.d(TAG, "handleServiceDestroy behide notifytone.destroy");
        // With the state machine null, many entry points become no-ops until a new service init.
        mStateMachine = null;
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.setRecognitionListener(null);
            mSpeechRecognizer.destroy();
        }
        if (mCurrentTTSEngine != null) {
            mCurrentTTSEngine.destroy();
        }

        mServiceStub.clearPendingTasks();

        // Drops every queued message and posted runnable, including deferred closes, delayed focus
        // release and the SCO protect task.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.obtainMessage(63).sendToTarget();
        keepScreenOff();
        setKeyguardLock();
    }

    /**
     * Default-mode start: leaves an incoming-call model or a CallModel in status 3 untouched;
     * otherwise it drops the session, stops other audio and takes focus. It does not start
     * recognition itself.
     */
    private void handleModuleControllerInitial(){
        if ((currentSessionModel instanceof IncomingCallModel)) {
            return;
        }
        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            if (tempModel.getCurrentStatus() == 3) {
                return;
            }
        }
        VALog.i(TAG, "handleModuleControllerInitial start");
        currentSessionModel = null;
        ZiriUtil.stopFMRadioPlay(mContext);
        ZiriUtil.stopRecorder(mContext);
        requestAudioFocus();

        if (mIsOnGoingCall) {
            VALog.d(TAG, "IsOnGoingCall");
        } else {
            VALog.i(TAG, "handleModuleControllerInitial end");
        }
    }

    /**
     * Each run counts one wait. Example: the grammar never updates, so closeModuleSession posts
     * code 51, and after ten runs 2 s apart the counter reaches 10 and the final
     * closeModuleSession passes its own wait check.
     */
    private void handleWaitingToCompleteSession(boolean endTone) {
        mWaitingGrammarUpdateCounter++;
        if (mGrammarUpdated || mWaitingGrammarUpdateCounter >= 10) {
            closeModuleSession(endTone);
        } else {
            Message msg = mHandler.obtainMessage(51);
            msg.obj = Boolean.valueOf(endTone);
            mHandler.sendMessageDelayed(msg, 2000L);
        }
    }

    /**
     * Only logs; code 10 from upgradeOnline arrives here.
     */
    private void handleUpgradeOnline() {
        VALog.d(TAG, "handleUpgradeOnline");
    }

    /**
     * Applies the role for later TTS at once, optionally speaks one of two sample prompts chosen
     * by currentTopicFlag, and saves the role for the current service mode.
     */
    protected void handleSpeechRoleSetting(Bundle bundle) {
        if (bundle != null) {
            String role = bundle.getString("role");
            boolean isTone = bundle.getBoolean("readable", false);
            VALog.d("TAG", "handleSpeechRoleSetting role = " + role + " readable" + isTone);
            mCurrentTTSRole = role;
            String originalText = null;
            TTSResourceManager.init(mContext);
            if(isTone){
                if(getCurrentUsedTopic()){
                    originalText = mContext.getString(R.string.what_cant_i_do_for_you_current);
                }else{
                    originalText = mContext.getString(R.string.what_cant_i_do_for_you_change);
                }
                startTts(originalText);
            }
            VASettingsProvider.updateSpeechRole(mContext, role, mServiceMode);
        }
    }

    /**
     * Fills each missing extra with a default: engine type 4097, the current stream, and the role
     * stored for this mode; extras the caller already set are kept. Null or empty text is passed
     * to the engine as an empty string.
     */
    private void handleTextToSpeech(Intent intentTTS) {
        String outputText = intentTTS.getStringExtra("text");
        if (!intentTTS.hasExtra("type")) {
            intentTTS.putExtra("type", 4097);
        }
        if (!intentTTS.hasExtra("stream")) {
            intentTTS.putExtra("stream", mCurrentStreamType);
        }
        if (!intentTTS.hasExtra("role_cn")) {
            intentTTS.putExtra("role_cn", VASettingsProvider.querySpeechRole(null, mServiceMode));
        }
        if (mCurrentTTSEngine != null) {
            if (!TextUtils.isEmpty(outputText)) {
                mCurrentTTSEngine.speak(outputText, intentTTS);
            } else {
                mCurrentTTSEngine.speak("", intentTTS);
            }
        }
    }

    /**
     * Removes pending pause messages first, so a pause queued before this start does not undo it.
     * Without the critical permission nothing is queued; code 3 is MSG_HANDLE_SERVICE_INITIAL,
     * with the mode in arg1.
     */
    public void doServiceInitial(int startMode) {
        VALog.d(TAG, "doServiceInitial :" + startMode);
        mHandler.removeMessages(14);
        boolean hasCriticalPermissions = ZiriUtil.checkPermissions(mContext,
                "com.huawei.ziri.model.MODELSERVICE", false, startMode);
        if(!hasCriticalPermissions) {
            VALog.e(TAG, "doServiceInitial: missing the critical permission!");
            return;
        }
        Message.obtain(mHandler, 3, startMode, 0).sendToTarget();
    }

    /**
     * Runs a full init when resources are missing, refuses during calls, call sessions or a run
     * already in progress, then raises music volume to at least the default, vibrates and listens
     * with grammar qcall after the cue. With a SIM PIN or PUK lock, it turns the screen on and
     * closes instead.
     */
    private void handleQuickCallProcess() {
        if(null == mStateMachine){
            VALog.d(TAG, "mStateMachine is null, reload resource");
            handleServiceInitial(2);
        }
        if (mIsOnGoingCall) {
            VALog.d(TAG, "IsOnGoingCall");
            return;
        }

        if ((currentSessionModel instanceof IncomingCallModel)) {
            return;
        }
        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            if (tempModel.getCurrentStatus() == 3) {
                return;
            }
        }

        if (mIsQuickCallProcessRunning) {
            VALog.d(TAG, "QuickCallProcess is already running!");
            return;
        }

        mIsQuickCallProcessRunning = true;

        VALog.i(TAG, "handleQuickCallProcess start");
        ZiriUtil.stopRecorder(mContext);
        ZiriUtil.stopFMRadioPlay(mContext);
        requestAudioFocus();
        if (mIsEnLargeVolume) {
            resetMusicVolume();
        }
        // Volumes are read fresh each run. Example: maximum 15 and current 4 give a default of 8,
        // so volume goes to 8, and resetMusicVolume later puts it back to 4.
        getCurrentMusicVolume();
        getMaxMusicVolume();
        getDefaultMusicVolume();
        mIsRequiredEnlargeVolume = true;
        // Cancels a delayed focus release (code 32) left from the previous session, so it cannot
        // fire during this one.
        mHandler.removeMessages(32);

        if (mIsRequiredEnlargeVolume) {
            setDefaultMusicVolume();
        }

        Reporter.c(mContext, 33);
        if (!TelephoneMgr.getInstance().isSimCardPinOrPukRequired()) {
            ZiriUtil.vibrate(50);
            startLocalRecognition("qcall", mIsEnAsrEngine ? 3 : 2, true);
            VALog.i(TAG, "[QUICK_CALL]launch timestamp End : " + System.currentTimeMillis());
        } else {
            keepScreenOn();
            closeModuleSession(true);
        }
    }

    /**
     * Posts code 46 (the Bluetooth voice start) once the cue sounds are loaded; otherwise it marks
     * a deferred start for VASoundManagerListener.
     */
    private void checkSoundManagerStartLocalRecognition() {
        if (mSoundManagerLoadCompleted) {
            mHandler.sendEmptyMessage(46);
        } else {
            mIsRequiredStartRecognization = true;
        }
    }

    /**
     * Starts only in state 1: contact search begins 80 ms after the grammar update or after at
     * most 1 s, whichever comes first. This path does not rebuild resources, so mStateMachine must
     * already exist.
     */
    private void handleContentSearchProcess() {
        if ((currentSessionModel instanceof IncomingCallModel)) {
            return;
        }
        if (currentSessionModel instanceof CallModel) {
            VALog.sd(TAG, "CallModel");
            CallModel tempModel = (CallModel) currentSessionModel;
            if (tempModel.getCurrentStatus() == 3) {
                return;
            }
        }
        if (mStateMachine.getMachineState() == 1) {
            VALog.i(TAG, "handleContentSearchProcess start");
            mContactSearchRequired = true;
            mContactSearchEventTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (mContactSearchRequired) {
                        mHandler.sendEmptyMessageDelayed(34, 80L);
                    }
                }
            };
            mContactSearchEventTimer.start();
            VALog.i(TAG, "handleContentSearchProcess");
        }
    }

    /**
     * Sets the mode, then runs that mode's flow directly on the caller's thread; only the default
     * branch goes through the handler (code 5).
     */
    public void doModuleControllerInitial(int startMode) {
        VALog.d(TAG, "doModuleControllerInitial mServiceMode : " + mServiceMode);
        setServiceMode(startMode);
        VALog.e(TAG, "doModuleControllerInitial + startModel + " + startMode);
        if (startMode == 2) {
            handleQuickCallProcess();
        } else if (startMode == 3) {
            handleContentSearchProcess();
        } else if (startMode == 4) {
            handleOneShotProcess();
        } else if (startMode == 5) {
            handleBTVoiceProcess();
        } else {
            Message.obtain(mHandler, 5).sendToTarget();
        }
    }

    public void doServiceDestroy() {
        handleServiceDestroy();
    }

    public void upgradeOnline() {
        VALog.d(TAG, "upgradeOnline");
        Message.obtain(mHandler, 10).sendToTarget();
    }

    /**
     * Puts the text into the caller's intent before queueing code 52, so the intent passed in is
     * modified.
     */
    public void textToSpeech(String text, Intent intent) {
        VALog.d(TAG, "textToSpeech");
        intent.putExtra("text", text);
        Message.obtain(mHandler, 52, intent).sendToTarget();
    }

    /**
     * Plays the speak-now cue when asked, or in mode 4 with either config flag, and schedules the
     * volume reset 200 ms later. It turns off DSP wakeup outside mode 4, enters state 2, and posts
     * the listening start to the front of the handler queue.
     */
    private void startLocalRecognition(String grammarFileName,
                                       int recognizer, boolean notifyTone) {
        VALog.d(TAG, "startLocalRecognition : " + grammarFileName + ":serviceMode=" + mServiceMode
                        + " notifyTone = " + notifyTone);
        if (mStateMachine == null) {
            VALog.e(TAG, "startLocalRecognition statemachine is null!");
            return;
        }
        if (mSoundManager != null) {
            if (notifyTone) {
                mSoundManager.playSpeakNowSound(mServiceMode);
                mHandler.sendEmptyMessageDelayed(62, 200L);
            } else if (mServiceMode == 4
                    && (VAssistantConfig.isWakeupV2() || VAssistantConfig.isLogSecurityInfo())) {
                mSoundManager.playSpeakNowSound(mServiceMode);
                mHandler.sendEmptyMessageDelayed(62, 200L);
            }
        }
        if(mServiceMode != 4) {
            setDSPWakeupEnable(false);
        }
        final Intent intent = new Intent();
        intent.putExtra("KEY_NEED_PUNCTUATION", true);
        int recogMode = getRecogMode();
        if (8 == recogMode) {
            // Recognition mode 8 falls back to mode 0 here
            recogMode = 0;
        }
        intent.putExtra("KEY_RECOGNITION_MODE", recogMode);
        setState(2);
        // Front-of-queue posting lets the start run before messages already waiting, and it also
        // moves the start onto the handler thread when the one-shot flow calls this from a pool
        // thread.
        mHandler.postAtFrontOfQueue(() -> doStartListening(grammarFileName, recognizer, true, intent));
    }

    /**
     * Sends "mad=start" only when wakeup v2 is off; mIsSetParameter records that a matching
     * "mad=stop" is owed.
     */
    private void setParameterInOneShot() {
        if (mAudioManager != null && !VAssistantConfig.isWakeupV2()) {
            VALog.d(TAG, "mad=start");
            mIsSetParameter = true;
            mAudioManager.setParameters("mad=start");
        }
    }

    /**
     * The recorder and FM stop runs on a pool thread so it does not hold up the start; recognition
     * and the mic parameter also start on a pool thread, and startLocalRecognition moves the
     * listening call back to the handler.
     */
    private void handleOneShotProcess() {
        // Cleared so a find-my-phone request from an earlier run does not change how this run
        // handles errors.
        mFindMyPhoneReady = false;
        if(null == mStateMachine){
            VALog.d(TAG, "mStateMachine is null, reload resource");
            handleServiceInitial(4);
        }
        if (oneShotReturnHook()) {
            return;
        }
        mIsQuickCallProcessRunning = true;
        VALog.i(TAG, "handleOneShotProcess start");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(()->{
            ZiriUtil.stopRecorder(mContext);
            ZiriUtil.stopFMRadioPlay(mContext);
        });
        requestAudioFocus();
        if (mIsEnLargeVolume) {
            resetMusicVolume();
        }
        getCurrentMusicVolume();
        getMaxMusicVolume();
        getDefaultMusicVolume();
        setDefaultMusicVolume();
        if (!TelephoneMgr.getInstance().isSimCardPinOrPukRequired()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                oneShotStartRecognition();
                setParameterInOneShot();
            });
        } else {
            keepScreenOn();
            closeModuleSession(true);
        }
    }

    /**
     * Every check runs even after an earlier match, so a repeated start during a run still shows
     * LISTENING.
     */
    private boolean oneShotReturnHook() {
        boolean isReturn = false;
        if (mIsOnGoingCall) {
            VALog.d(TAG, "IsOnGoingCall");
            isReturn = true;
        }
        if ((currentSessionModel instanceof IncomingCallModel)) {
            isReturn = true;
        }
        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            if (tempModel.getCurrentStatus() == 3) {
                VALog.sd(TAG, "CallModel.CALL_STATUS_TOTAL_DIALOG");
                isReturn = true;
            }
        }
        if (mIsQuickCallProcessRunning) {
            VALog.d(TAG, "OneShot is already running!");
            notifyUiDisplayMessage("LISTENING", 2, null);
            isReturn = true;
        }
        return isReturn;
    }

    /**
     * Grammar osall on recognizer 3 with mIsEnAsrEngine; otherwise grammar all, on recognizer 2
     * for version type 1 and on 0 for other versions.
     */
    private void oneShotStartRecognition() {
        if (mIsEnAsrEngine) {
            startLocalRecognition("osall", 3, false);
        } else {
            if (ZiriUtil.getVersionType() == 1) {
                startLocalRecognition("all", 2, false);
            } else {
                startLocalRecognition("all", 0, false);
            }
        }
    }

    /**
     * For a Bluetooth start, TTS moves to the voice-call stream and recognition to Bluetooth. If
     * SCO is not up yet, listening waits for HeadsetListener; otherwise it starts once the cue
     * sounds are loaded.
     */
    private void handleBTVoiceProcess() {
        VALog.d(TAG, "handleBTVoiceProcess");
        if (isFromBt) {
            mCurrentStreamType = AudioManager.STREAM_VOICE_CALL;
        }
        if(null == mStateMachine){
            VALog.d(TAG, "mStateMachine is null, reload resource");
            handleServiceInitial(5);
        }
        if (mIsOnGoingCall) {
            notifyOnGoingCall();
            return;
        }

        if (TelephoneMgr.getInstance().isSimCardPinOrPukRequired()) {
            return;
        }

        if ((currentSessionModel instanceof IncomingCallModel)) {
            return;
        }
        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            VALog.d(TAG, "callmodel");
            if (tempModel.getCurrentStatus() == 3) {
                return;
            }
        }
        ZiriUtil.stopRecorder(mContext);
        ZiriUtil.stopFMRadioPlay(mContext);
        requestAudioFocus();
        mHandler.removeMessages(32);
        if (!TelephoneMgr.getInstance().isSimCardPinOrPukRequired()) {
            if (isFromBt) {
                switchToBluetoothRecognition(isWbs);
            }
            if (!mScoState && isFromBt) {
                mIsRequiredStartRecognitionBySCO = true;
            } else {
                checkSoundManagerStartRecognition();
            }
        } else {
            keepScreenOn();
            closeModuleSession(true);
        }
    }

    /**
     * Starts grammar all on recognizer 0 with semantics and VAD once the cue sounds are loaded;
     * otherwise it leaves the start to VASoundManagerListener.
     */
    private void checkSoundManagerStartRecognition() {
        if (mSoundManagerLoadCompleted) {
            startRecognition("all", 0, true, true);
        } else {
            mIsRequiredStartRecognization = true;
        }
    }

    /**
     * Mode 8 gets the translation variant of the busy message; mStateMachine must exist, because
     * the current state is sent to the UI as well.
     */
    private void notifyOnGoingCall() {
        String displayTextString = mContext.getString(R.string.calling_cant_use_assistant_function);
        if (mServiceMode == 8) {
            displayTextString = mContext.getString(R.string.calling_cant_use_translation_function);
        }

        ParamsToUi mParamsToUi = new ParamsToUi(0, 2, 0,
                displayTextString, null);
        notifyUiMessage(mParamsToUi);
        notifyUiStateMachineChanged(mStateMachine.getMachineState());
    }

    /**
     * Short form: cue tone and punctuation on, cloud-only off.
     */
    public void startRecognition(String grammarFileName, int recognizer, boolean needSemantic, boolean useVAD) {
        startRecognition(grammarFileName, recognizer, needSemantic, true, true, false, useVAD);
    }

    /**
     * Picks the recognizer: callHng and callRec always use 3; mode 4 picks 3, 2 or 0 as in
     * getOneShotRecognizerType; mode 8 uses 4 with no grammar; otherwise version type 1 forces 2,
     * and version type 0 keeps the caller's choice except for grammar subCard, which gets 2. Echo
     * cancellation for the grammar is opened before listening.
     */
    public void startRecognition(String grammarFileName, int recognizer, boolean needSemantic,
                                 boolean notifyTone, boolean isNeedPunc, boolean useOnlyCloud, boolean useVAD) {
        VALog.d(TAG, "startListening  notifyTone=" + notifyTone);
        // mSoundManager has to be non-null here whenever a tone is requested.
        if (notifyTone) {
            mSoundManager.playSpeakNowSound(mServiceMode);
        }

        openEC(grammarFileName);

        setDSPWakeupEnable(false);

        VALog.sd(TAG, "startListening  grammarFileName=" + grammarFileName);
        final Intent intent = new Intent();
        intent.putExtra("KEY_USE_VAD", useVAD);
        intent.putExtra("KEY_NEED_PUNCTUATION", isNeedPunc);
        intent.putExtra("KEY_USE_ONLY_CLOUD", useOnlyCloud);
        // Same mapping as getRecogMode, except that modes 2 and 3 fall into the default 0 here.
        if (mServiceMode == 4) {
            intent.putExtra("KEY_RECOGNITION_MODE", 3);
        } else if (mServiceMode == 5) {
            intent.putExtra("KEY_RECOGNITION_MODE", 5);
        } else if (mServiceMode == 1) {
           intent.putExtra("KEY_RECOGNITION_MODE", 7);
        } else {
            intent.putExtra("KEY_RECOGNITION_MODE", 0);
        }
        setState(2);
        if ("callHng".equals(grammarFileName) || "callRec".equals(grammarFileName)) {
            VALog.d(TAG, "grammar = " + grammarFileName);
            doStartListening(grammarFileName, 3, needSemantic, intent);
        } else if (mServiceMode == 4) {
            if (mIsEnAsrEngine) {
                doStartListening(grammarFileName, 3, needSemantic, intent);
            } else {
                if (ZiriUtil.getVersionType() == 1) {
                    doStartListening(grammarFileName, 2, needSemantic, intent);
                } else {
                    doStartListening(grammarFileName, 0, needSemantic, intent);
                }
            }
        } else if ((mServiceMode == 8)) {
            doStartListening(null, 4, needSemantic, intent);
        } else {
            if (0 == ZiriUtil.getVersionType()) {
                if ("subCard".equals(grammarFileName)) {
                    doStartListening(grammarFileName, 2, needSemantic, intent);
                } else {
                    doStartListening(grammarFileName, recognizer, needSemantic, intent);
                }
            } else if (1 == ZiriUtil.getVersionType()) {
                doStartListening(grammarFileName, 2, needSemantic, intent);
            } else {
                doStartListening(grammarFileName, recognizer, needSemantic, intent);
            }
        }
    }

    /**
     * Outside mode 4 nothing starts while in text input; mode 4 re-enters state 2 instead. Modes 0
     * and 8 add the recorder flag and the gallery extras. Every start arms the 60 s watchdog.
     */
    private void doStartListening(String grammarFileName, int recognizer, boolean needSemantic, final Intent intent) {
        if (mServiceMode != 4) {
            if (isInputState()) {
                return;
            }
        } else {
            enterRecordState();
        }

        mIsTextRecognize = false;
        if ((mServiceMode == 0) ||
                (mServiceMode == 8)) {
            intent.putExtra("USE_HW_RECORDER", true);
            checkGalleryIntent(intent);
            mSpeechRecognizer.startListening(intent, grammarFileName, recognizer, needSemantic);
        } else {
            mSpeechRecognizer.startListening(intent, grammarFileName, recognizer, needSemantic);
        }
        startRecognizeTimer();
    }

    /**
     * Cancels any earlier watchdog first, so only one runs at a time; when it fires, listening is
     * cancelled and the session closed without a tone.
     */
    private void startRecognizeTimer() {
        synchronized (mRecognizeTimerLock) {
            VALog.i(TAG, "startRecognizeTimer");
            cancelRecognizeTimer();
            mRecoginzeCountDownTimer = new CountDownTimer(TIMER_LENGTH_FOR_RECOGNIZE, TIMER_LENGTH_FOR_RECOGNIZE) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    VALog.w(TAG, "startRecognizeTimer time is up! just cancel recognition!");
                    cancelRecognition();
                    closeModuleSession(false);
                }
            };
            mRecoginzeCountDownTimer.start();
            VALog.i(TAG, "startRecognizeTimer started");
        }
    }

    private void cancelRecognizeTimer() {
        synchronized (mRecognizeTimerLock) {
            if (mRecoginzeCountDownTimer != null) {
                VALog.i(TAG, "cancelRecognizeTimer");
                mRecoginzeCountDownTimer.cancel();
                mRecoginzeCountDownTimer = null;
            }
        }
    }

    /**
     * Besides stopping listening, it sets mOutgoingCallActive, re-enables DSP wakeup outside mode
     * 4 and closes echo cancellation.
     */
    public void stopRecognition() {
        VALog.d("ModuleController", "stopRecognition");

        mOutgoingCallActive = true;

        cancelRecognizeTimer();
        if(mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
        }

        if(mServiceMode != 4) {
            setDSPWakeupEnable(true);
        }
        closeEC();
    }
    /**
     * Cancels the watchdog and listening. In mode 4 it also sends the owed "mad=stop" once, then
     * closes echo cancellation.
     */
    public void cancelRecognition() {
        VALog.d("ModuleController", "cancelListening");
        cancelRecognizeTimer();
        if(mSpeechRecognizer != null) {
            mSpeechRecognizer.cancelListening();
        }

        if (mServiceMode == 4) {
            if (mIsSetParameter
                    && ! VAssistantConfig.isWakeupV2()) {
                // recover setting mic back.
                mIsSetParameter = false;
                if (mAudioManager != null) {
                    VALog.d("ModuleController", "mad=stop");
                    mAudioManager.setParameters("mad=stop");
                }
            }
        }

        closeEC();
    }

    /**
     * Only acts while the engine reports speaking, so the UI stop notice (code 104) is not sent
     * for idle TTS.
     */
    public void stopTts() {
        VALog.d("ModuleController", "stopTts");
        if (isCurrentTtsSpeaking()) {
            mCurrentTTSEngine.stop();
            notifyUiStopTts();
        }
    }

    /**
     * Posts a UI event to the handler, which processes it in handleUiEvent.
     */
    public void doHandleUiEvent(ParamsFromUi mParamsFromUi) {
        VALog.d("ModuleController", "doHandleUiEvent......");
        Message.obtain(mHandler, 1, mParamsFromUi).sendToTarget();
    }


    /**
     * handleUiEvent:the Ui event handler method.
     *
     * @param uiEvnetParams the event sent by the UI
     */
    private void handleUiEvent(ParamsFromUi uiEvnetParams) {
        VALog.d("ModuleController", "handleUiEvent commandType=" + uiEvnetParams.getCmdType());

        switch (uiEvnetParams.getCmdType()) {

            case 1: {
                // Command 1 only cancels TTS and leaves the state as it is.
                if (mCurrentTTSEngine != null) {
                    mCurrentTTSEngine.cancel();
                }
                break;
            }

            // commands handled by the current business model
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 31:
            case 32:
            case 35:
            case 105: {
                if (currentSessionModel != null) {
                    currentSessionModel.handleEvent(uiEvnetParams);
                } else {
                    VALog.d("ModuleController", "handleUiEvent ParamsFromUi.COMMAND_TYPE_START_TTS:error:currentSessionModel is null !");
                }
                break;
            }

            case 3: {
                // Button commands 3, 208, 209 and 210 are ignored during an active incoming call,
                // so a key press cannot disturb the voice answer flow.
                if (! mIncomingCallActive) {
                    uiCommandButtonPressed();
                } else {
                    VALog.d("ModuleController", "Skip the quick-press event during incoming-call.");
                }
                break;
            }

            case 14:
                if (currentSessionModel != null) {
                    currentSessionModel.handleEvent(uiEvnetParams);
                } else {
                    VALog.d("ModuleController", "handleUiEvent [IncomingCall]:ParamsFromUi.COMMAND_TYPE_START_TTS:error:currentSessionModel is null !");
                }
                break;

            case 15: {
                VALog.d("ModuleController", "COMMAND_TYPE_START_BLUETOOTH ");
                // Removing first keeps at most one SCO start in the queue.
                mHandler.removeMessages(30);
                mHandler.sendEmptyMessage(30);
                break;
            }

            case 17: {
                VALog.d("ModuleController", "COMMAND_TYPE_STOP_BLUETOOTH ");
                break;
            }
            case 33: {

                VALog.d("ModuleController", "COMMAND_TYPE_OS_FIND_MY_PHONE");
                mFindMyPhoneReady = true;
                break;
            }
            case 34: {

                uiSmartKeyUp();
                break;
            }
            case 37: {
                uiCommandSpeakEnglish(uiEvnetParams);
                break;
            }
            case 39: {
                // Marks a translation recheck, so the next service init does a full rebuild.
                setCheckTranslationInOrOut(true);
                break;
            }

            case 40: {
                // isOpenEC is true only while openEC has set a scene for a call or quick call
                // grammar; in that case command 40 leaves listening running.
                if (isOpenEC()) {
                    VALog.d("ModuleController", "isOpenEc do not cancel");
                } else {
                    cancelListeningAndTts();
                    enterInitialState(false);
                }
                break;
            }
            case 41: {
                VALog.sd("ModuleController", uiEvnetParams.getRecognizeTextOrigin());
                break;
            }
            case 42: {
                // Command 42 enters input, 43 leaves it and shows a prompt, and 44 leaves it
                // without a prompt.
                setInputState(true, false);
                break;
            }
            case 43: {
                setInputState(false, true);
                break;
            }
            case 44: {
                setInputState(false, false);
                break;
            }
            case 45: {
                mHasInteraction = false;
                break;
            }

            case 101: {
                // Queues the incoming-call processor (code 42) with no delay, so it runs after the
                // current message.
                Reporter.e(mContext, 77, "incoming call");
                mHandler.sendEmptyMessageDelayed(42,0);
                break;
            }

            case 102: {
                VALog.d("ModuleController", "handleUiEvent [IncomingCall]:Incoming call start broadcast");
                // Only an incoming-call model receives the start event; the slot is recorded so
                // signals from other slots are dropped.
                if (currentSessionModel instanceof IncomingCallModel) {

                    Contact contact = uiEvnetParams.getContact();
                    if (contact != null) {
                        mCurrentIncomingSlotId = contact.getSlotId();
                    }

                    VALog.d("ModuleController", "handleUiEvent [IncomingCall]:Incoming call start broadcast:mCurrentIncomingSlotId = "
                            + mCurrentIncomingSlotId);
                    currentSessionModel.handleEvent(uiEvnetParams);
                }

                break;
            }
            case 103: {
                VALog.d("ModuleController", "handleUiEvent ParamsFromUi.COMMAND_TYPE_INCOMING_CALL_END");

                // Removes pending incoming-call and receive-call messages first, so they cannot
                // restart the flow after the call ended.
                checkIfRemoveIncomingCall();
                cancelListeningAndTts();
                if (currentSessionModel instanceof IncomingCallModel) {
                    // Since the session is cleared first, the close that follows does not call
                    // currentSessionClose on the incoming-call model, and with the broadcast flag
                    // cleared closeModuleSession resets the state.
                    currentSessionModel = null;
                    mIsOnGoingCall = false;
                    mIsIncomingcallBroadcast = false;
                    closeCurrentSessionAndNotifyUiWithoutTone();
                    VALog.e("ModuleController", "handleUiEvent make currentSessionModel to be null");
                }
                mCurrentIncomingSlotId = 0;
                mIncomingCallActive = false;
                mHandler.obtainMessage(45).sendToTarget();

                break;
            }

            case 104: {
                VALog.d("ModuleController", "handleUiEvent [IncomingCall]:Incoming call COMMAND_TYPE_INCOMING_CALL_ANSWERED");

                // Pending incoming-call work is removed before the model is told the call was
                // answered, then listening and TTS stop.
                checkIfRemoveIncomingCall();
                if (currentSessionModel instanceof IncomingCallModel) {
                    currentSessionModel.handleEvent(uiEvnetParams);
                }
                cancelListeningAndTts();
                enterInitialState(false);
                mIncomingCallActive = false;
                mHandler.obtainMessage(45).sendToTarget();

                break;
            }

            case 201:
            case 202: {
                processNewSession(uiEvnetParams);
                break;
            }

            case 208: {
                if (! mIncomingCallActive) {
                    uiCommandButtonPressLong();
                } else {
                    VALog.d("ModuleController", "Skip the long-press event during incoming-call.");
                }
                break;
            }
            case 209: {
                if (! mIncomingCallActive) {
                    uiCommandButtonPressLongUp();
                } else {
                    VALog.d("ModuleController", "Skip the long-press-up event during incoming-call.");
                }
                break;
            }
            case 210: {
                // when start next session while wait to complete last end unfinished.
                if (! mIncomingCallActive) {
                    // A press-down cancels a pending deferred close, so that close cannot end the
                    // new interaction.
                    if (mHandler.hasMessages(51)) {
                        VALog.d("ModuleController", "remove MSG_HANDLE_WAITING_TO_COMPLETE_SESSION");
                        mHandler.removeMessages(51);
                    }
                    uiCommandButtonPressDown();
                } else {
                    VALog.d("ModuleController", "Skip the press-down event during incoming-call.");
                }
                break;
            }
            case 211: {
                stopMicToInitStateWithoutRecognize();
                break;
            }

            case 212:
                VALog.i("ModuleController", "main activity paused!");
                mMainActivityResumed = false;
                break;
            case 213:
                VALog.i("ModuleController", "main activity resumed!");
                mMainActivityResumed = true;
                break;

            case 302: {
                stopTts();
                break;
            }

            case 303: {
                // Command 303 completes the session with the end tone, but only when one is
                // running.
                if (currentSessionModel != null) {
                    onCurrentSessionComplete(true);
                }
                break;
            }

            case 401: {
                mSearchField = uiEvnetParams.getSearchField();
                break;
            }

            default: {
                break;
            }
        }

    }
    public boolean isMainActivityResumed() {
        return mMainActivityResumed;
    }

    /**
     * Entering input switches to mode 0, cancels listening and TTS and, if TTS was speaking, calls
     * onInterrupted so completion handling still runs. Leaving queues the robot-waiting interrupt
     * (code 59) and, outside mode 4, closes the session. The recognizer learns the new state last.
     */
    private void setInputState(boolean isInput, boolean isToStartListeningWhenInputStateFalse) {
        // mStateMachine must exist, since this log line reads its state.
        VALog.i("ModuleController", "setInputState inputState : " + isInput + " mStateMachine: " + mStateMachine.getMachineState());
        mIsInputState = isInput;
        if (isInput) {
            // Handle input state
            setServiceMode(0);
            cancelListeningAndTts();
            if (mTtsSpeaking) {
                enterBroadcastState();
                mVAUtteranceProgressListener.onInterrupted();
            }
        } else {
            // Handle to leave input state
            mHandler.obtainMessage(59).sendToTarget();

            if (mServiceMode != 4) {
                // Audio mode, listening
                notifyWhenNotInputState(isToStartListeningWhenInputStateFalse);
            }
        }

        if(mSpeechRecognizer != null) {
            mSpeechRecognizer.setInputState(mIsInputState);
        }
    }

    /**
     * Closes with the end tone; when asked, it then shows the ongoing-call message during a call
     * or the audio error prompt otherwise.
     */
    private void notifyWhenNotInputState(boolean isToStartListeningWhenInputStateFalse) {
        // Stop listening and TTS and close the current session
        cancelListeningAndTts();
        closeModuleSession(true);
        if (isToStartListeningWhenInputStateFalse) {
            if (mIsOnGoingCall) {
                notifyOnGoingCall();
            } else if (mContext != null) {
                String promptText = mContext.getString(R.string.audio_get_error);
                notifyUiDisplayMessage(promptText, 2, null);
            }
        }
    }

    /**
     * Get state input state
     *
     * @return boolean
     */
    public boolean isInputState() {
        return mIsInputState;
    }

    public boolean isTextRecognize() {
        return mIsTextRecognize;
    }

    public String getTranslationGrammar() {
        return TranslationPrefs.getTranslationMode();
    }

    /**
     * Removes queued incoming-call (42) and receive-call (47) messages so they cannot run after
     * the call changed.
     */
    private void checkIfRemoveIncomingCall() {
        if (mHandler.hasMessages(42)) {
            VALog.w("ModuleController", "MSG_HANDLE_INCOMING_CALL is pending, remove it !");
            mHandler.removeMessages(42);
        }
        if (mHandler.hasMessages(47)) {
            VALog.w("ModuleController", "MSG_HANDLER_START_RECEIVE_CALL is pending, remove it !");
            mHandler.removeMessages(47);
        }

    }

    public void refreshSmsViewToUnEnable() {
        // Posted rather than sent at once, so the UI message goes out after the current handler
        // work.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ParamsToUi paramsToUi = new ParamsToUi(0
                        , 31, 0, null, null);
                notifyUiMessage(paramsToUi);
            }
        });
    }

    private void clearScheduleOrMemoViewWhenSessionEnd() {
        // Posted for the same reason, so the clear message follows the session-end work already
        // running.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ParamsToUi paramsToUi = new ParamsToUi(0
                        , 32, 0, null, null);
                notifyUiMessage(paramsToUi);
            }
        });
    }

    /**
     * If the play role contains the translated-English marker string, current speech is cancelled
     * and the text spoken with engine type 4098, a fixed msc_role and speed 50; otherwise an empty
     * intent lets handleTextToSpeech fill in defaults.
     */
    private void uiCommandSpeakEnglish(ParamsFromUi uiEvnetParams) {
        enterBroadcastState();
        String tts = uiEvnetParams.getTtsText();
        if (uiEvnetParams.getPlayRole().contains
                (mContext.getString(R.string.translation_result_is_english))) {
            if(mCurrentTTSEngine != null) {
                mCurrentTTSEngine.cancel();
            }
            Intent intent = new Intent();
            intent.putExtra("type", 4098);
            intent.putExtra("msc_role", "Catherine");
            intent.putExtra("speed", 50);
            textToSpeech(tts, intent);
        }else {
            textToSpeech(tts, new Intent());
        }
    }


    /**
     * Notifying needs a state machine, the enabling settings, the critical permission and a
     * non-idle phone. If these hold and no session runs, it resets, takes focus, cancels a
     * deferred close, creates model type 2 and tells the UI, queueing receive-call listening 1 s
     * later when allowed. Otherwise it still stops other audio, drops SCO and tells the UI the
     * assistant is cancelled.
     */
    private void uiCommandFirstComingCallProcessor() {
        VALog.d("ModuleController", "uiCommandFirstComingCallProcessor [IncomingCall]: Not InCarMode and No NeedBrocadcast");
        if (mStateMachine == null) {
            VALog.e("ModuleController", "state error: the vdrive is not active!!!");
            mIncomingNotifyEnabled = false;
        } else {
            mIncomingNotifyEnabled = isIncomingCallNotifyEnabled();
        }

        // permissions check
        if (! ZiriUtil.checkPermissions(mContext
                , "com.huawei.ziri.model.MODELSERVICE"
                , false
                , 1)) {
            VALog.e("ModuleController", "IncomingCall: Missing critical permissions.");
            mIncomingNotifyEnabled = false;
        }

        if (mIncomingNotifyEnabled && !mTelephoneMgr.isPhoneIdle()) {
            VALog.d("ModuleController", "uiCommandFirstComingCallProcessor mIncomingNotifyEnabled is true!");
            mIncomingCallActive = true;
            if ( null == currentSessionModel ) {
                // create session after incoming call coming
                cancelListeningAndTts();
                enterInitialState(false);

                // stop FM radio and recording while a call is coming in
                ZiriUtil.stopFMRadioPlay(mContext);
                ZiriUtil.stopRecorder(mContext);
                requestAudioFocus();
                if (mHandler.hasMessages(51)) {
                    VALog.d("ModuleController", "remove MSG_HANDLE_WAITING_TO_COMPLETE_SESSION");
                    mHandler.removeMessages(51);
                }
                currentSessionModel = SessionModelFactory.createBusinessModel(this, 2);
                if (mScoState) {
                    Message.obtain(mHandler, 33).sendToTarget();
                }
                notifyUiIncomingCallIsPreparedOk();
                if (mIsDriveMode) {
                    // In drive mode the drive recognize flag decides, otherwise the incoming-call
                    // control setting; both give false while a headset is connected.
                    mReceiveCallRequired =
                            !mIsDriveRecognize || isConnectedHeadSet() ? false : true;
                } else {
                    mReceiveCallRequired =
                            !getIncomingCallControlState() || isConnectedHeadSet() ? false : true;
                }
                VALog.d("ModuleController", "uiCommandFirstComingCallProcessor mIsServiceInitialized : "
                        + mIsServiceInitialized + " mIsRecognizerInitialized : " + mIsRecognizerInitialized
                        + " mReceiveCallRequired : " + mReceiveCallRequired);
                // If the service or recognizer is not ready yet, mReceiveCallRequired stays true,
                // and onGrammarUpdated for engine 1 posts the start later.
                if (mIsServiceInitialized && mIsRecognizerInitialized && mReceiveCallRequired) {
                    VALog.d("ModuleController", "start receive call listening");
                    mHandler.sendEmptyMessageDelayed(47,
                            1000);
                }

            }
        } else {
            // stop FM radio and recording while a call is coming in
            ZiriUtil.stopFMRadioPlay(mContext);
            ZiriUtil.stopRecorder(mContext);
            requestAudioFocus();

            mIncomingCallActive = false;
            VALog.d("ModuleController", "uiCommandFirstComingCallProcessor mIncomingNotifyEnabled is false!");
            if (mScoState) {
                Message.obtain(mHandler, 33).sendToTarget();
            }
            notifyUiIncomingCallVAssistantCancel();
        }
    }


    /**
     * processNewSession: creates a business model for the requested session, unless a call
     * session is running.
     *
     * @param uiEvnetParams the event sent by the UI
     */
    private void processNewSession(ParamsFromUi uiEvnetParams) {
        if (null != currentSessionModel && (
                (currentSessionModel instanceof IncomingCallModel)
                        || (currentSessionModel instanceof CallModel))) {
            VALog.d("ModuleController", "processNewSession " +
                    " currentSession IncomingCall : return");
            return;
        }

        cancelListeningAndTts();
        VALog.d("ModuleController", "processNewSession make currentSessionModel to be null");
        currentSessionModel = null;

        int type = 0;

        // Maps command 201 to session type 1, 202 to 3, 203 and 205 to 30, and 207 to 36; any
        // other command gives type 0.
        switch (uiEvnetParams.getCmdType()) {
            case 201:
                type = 1;
                break;

            case 202:
                type = 3;
                break;
            case 203:
                type = 30;
                break;

            case 205:
                type = 30;
                break;
            case 207:
                type = 36;
                break;

            default:
                break;
        }
        // The new model receives the triggering event itself, so it can act on the event's
        // payload.
        currentSessionModel = SessionModelFactory.createBusinessModel(this, type);
        currentSessionModel.handleEvent(uiEvnetParams);
    }


    /**
     * callback when ASR timeout or error and no business session is running
     */
    private void asrNotSessionRunWhenRecognizeTimeOut() {
        VALog.d("ModuleController", "asrTimeOutWhenNotSessionRun");

        closeCurrentSessionAndNotifyUi();

    }


    /**
     * callback to handle the case that the result is not recognized and no business session is
     * running
     */
    private void asrNotSessionRunWhenNotRecognized(VARecognizerResult aiTalkAsrResult) {
        VALog.d("ModuleController", "asrNotSessionRunWhenNotRecognized");

        // Mode 3 closes without a tone, mode 4 shows the one-shot tip, mode 2 shows and speaks the
        // quick call tip, and other modes show the cannot-recognize message with display type 12.
        if (mServiceMode == 3) {
            closeModuleSession(false);
        } else if (mServiceMode == 4) {
            notRecognizedInOneshotMode();
        } else {
            reportBigDataExtra(0, "\"\"",
                    "NOT_RECOGNIZED");
            VALog.sd("BDREPORT", "BDREPORT: fail1{STATE:%d," +
                    "SERVICE:%s,MODE:%d}");
            // quick-call mode without a recognition result
            if (mServiceMode == 2)
            {
                keepScreenOn();
                notRecognizerInQuickcallMode();
            } else {
                asrErrorOrTimeout();
            }
        }
    }

    /**
     * Version type 1 or an available network gives the help prompt; otherwise a no-network call
     * prompt, with a Wi-Fi-only variant, shown with display type 12.
     */
    private void asrErrorOrTimeout() {
        notifyUiDisplayMessage(
                (ZiriUtil.getVersionType() == 1) ?
                        mContext.getString(R.string.asr_cant_recognizer_goto_help) :
                        (ZiriUtil.isNetworkAvailable(mContext) ?
                                mContext.getString(R.string.asr_cant_recognizer_goto_help) :
                                ((VAssistantConfig.isWifiOnlyMode() ? mContext
                                        .getString(R.string.sv_display_call_wifi_only) : mContext
                                        .getString(R.string.sv_display_call)))), 12, null);

    }

    private void notRecognizerInQuickcallMode() {
        String promptText = getQuickCallNoResultTips();
        notifyUiDisplayMessage(promptText, 2, null);
        // outside China, no sound is played
        if (!mIsOversea) {
            onStartAitalk(promptText);
        } else {
            delayCloseCurrentModuleSession(false);
        }
        // Dropped so the next result creates a new session.
        currentSessionModel = null;
    }

    /**
     * Called when nothing is recognized in one-shot mode
     */
    private void notRecognizedInOneshotMode() {
        // Outside the China area only the NONCONTACT key is shown and no close is scheduled;
        // inside, the tip is shown and the session closes 2 s later.
        String promptText = getOneShotNoResultTips();
        if (mIsOversea) {
            notifyUiDisplayMessage("NONCONTACT", 2, null);
        } else {
            notifyUiDisplayMessage(promptText, 2, null);
            delayCloseCurrentModuleSession(false);
        }
        currentSessionModel = null;
    }

    /**
     * Called when there is no user input and no business session is running.
     */
    private void asrNotSessionRunWhenNotUserInput() {
        VALog.d("ModuleController", "asrNotSessionRunWhenNotUserInput");

        // Stays empty on the default path, so display type 16 carries an empty string.
        String promptText = "";
        if (mServiceMode == 3) {
            closeModuleSession(true);
        } else if (mServiceMode == 4) {

            if (mFindMyPhoneReady) {
                showFindMyPhoneResult();
            } else {
                // One-shot goes back to state 1 before showing its tip.
                setState(1);
                promptText = getOneShotNoInputTips();
                // outside China, no sound is played
                if (mIsOversea) {
                    notifyUiDisplayMessage("NONCONTACT", 2,
                            null);
                } else {
                    notifyUiDisplayMessage(promptText, 2, null);
                    delayCloseCurrentModuleSession(false);
                }
                currentSessionModel = null;
            }
        } else if (mServiceMode == 2) {
            promptText = getQuickCallNoUserInputTips();
            notifyUiDisplayMessage(promptText, 2, null);
            // outside China, no sound is played
            if (!mIsOversea) {
                // The quick call prompt is only displayed; onStartAitalk is given empty text.
                onStartAitalk("");
            } else {
                delayCloseCurrentModuleSession(false);
            }
            currentSessionModel = null;
        } else {
            if (mServiceMode == 8) {
                promptText = mContext.getString(R.string.tran_cant_get_input);
                notifyUiDisplayMessage(promptText, 2, null);
                onStartAitalk(promptText);
            } else {
                onStartAitalk("");
                //交互过程中，瓶颈板识别失败不做任何处理，界面保持之前状态不变
                if (!mHasInteraction) {
                    // With no voice interaction yet, an empty type 16 message is sent as well.
                    notifyUiDisplayMessage(promptText, 16, null);

                }

            }

            VALog.d("ModuleController", "asrNotSessionRunWhenNotUserInput: make currentSessionModel to be null");
            currentSessionModel = null;
        }
    }

    /**
     * Mode 3 closes with the tone, modes 4 and 2 have their own handlers, and other modes report
     * the error to the session, drop it and prompt.
     */
    private void asrNotSessionRunWhenFatalError(int errorCode) {
        if (mContext != null) {
            VALog.d("ModuleController", "asrNotSessionRunWhenFatalError");

            if (mServiceMode == 3) {
                closeModuleSession(true);
            } else if (mServiceMode == 4) {
                fatalErrorInOneshotMode();
            } else if (mServiceMode == 2) {
                fatalErrorInQuickCallMode(errorCode);
            } else {
                if (null != currentSessionModel) {
                    currentSessionModel.currentSessionError();
                    currentSessionModel = null;
                    VALog.d("ModuleController", "asrNotSessionRunWhenFatalError" +
                            "::make currentSessionModel to be null!");
                }

                fatalErrorAiTalk(errorCode);
            }
        }
    }

    /**
     * Codes 2, 4 and any unknown code give the generic recognizer error; 11 gives the loading
     * message, which the check below keeps from being shown or spoken.
     */
    private void fatalErrorAiTalk(int errorCode) {
        String promptText;
        switch (errorCode) {
            case 2:
            case 4 : {
                VALog.e("ModuleController", "grammar error.");
                promptText = mContext.getString(R.string.recognizer_get_error);
                break;
            }
            case 11:
                promptText = mContext.getString(R.string.recognizer_loading_resource);
                break;
            default:
                promptText = mContext.getString(R.string.recognizer_get_error);
                break;
        }
        // no prompt while resources are still loading
        if (!promptText.equals(mContext.getString(R.string.recognizer_loading_resource))) {
            notifyUiDisplayMessage(promptText, 2, null);
            onStartAitalk(promptText);
        }
    }

    /**
     * Called when error happened QuickCallMode
     */
    private void fatalErrorInQuickCallMode(int errorCode) {
        // Inside the China area, error 11 shows the loading message; otherwise the
        // language-specific quick call tip is shown.
        String promptText;
        if (ContactsUtils.isChinaArea()
                && (errorCode == 11)) {
            promptText = mContext.getString(R.string.recognizer_loading_resource);
        } else {
            promptText = getQuickCallNoResultTips();
        }
        VALog.sd("ModuleController", "notify robot content");
        notifyUiDisplayMessage(promptText, 2, null);
        // outside China, no sound is played
        if (!mIsOversea) {
            onStartAitalk(promptText);
        } else {
            delayCloseCurrentModuleSession(false);
        }
        VALog.sd("ModuleController", "notifyUiErrorMessage");
        currentSessionModel = null;
    }

    // 单次模式下的致命错误处理
    private void fatalErrorInOneshotMode() {
        if (mFindMyPhoneReady) {
            VALog.sd("ModuleController", "find my phone is ready.");
            showFindMyPhoneResult();
        } else {
            String tipsText = getOneShotNoResultTips();
            // Outside the China area only the NONCONTACT key is shown and no close is scheduled.
            if (mIsOversea) {
                notifyUiDisplayMessage("NONCONTACT", 2, null);
            } else {
                notifyUiDisplayMessage(tipsText, 2, null);
                delayCloseCurrentModuleSession(false);
            }
            currentSessionModel = null;
        }
    }

    /**
     * Same split by mode as the network handlers; the default branch reports the error to the
     * session before showing and speaking the audio error prompt.
     */
    private void asrNotSessionRunWhenAudioError() {
        if (mContext != null) {
            VALog.d("ModuleController", "asrNotSessionRunWhenAudioError");
            if (mServiceMode == 3) { // 联系人搜索模块
                closeModuleSession(true);
            } else if (mServiceMode == 4) { // 单次模式的业务
                if (mFindMyPhoneReady) {
                    showFindMyPhoneResult();
                } else {
                    String tipsText = getOneShotNoResultTips();
                    VALog.sd("ModuleController", "tipsText: " + tipsText);
                    if (mIsOversea) {
                        notifyUiDisplayMessage("NONCONTACT", 2, null);
                    } else {
                        notifyUiDisplayMessage(tipsText, 2, null);
                        delayCloseCurrentModuleSession(false);
                    }
                    currentSessionModel = null;
                }
            } else if (mServiceMode == 2) { // 拨号入口
                String tipsText = getQuickCallNoResultTips();
                notifyUiDisplayMessage(tipsText, 2, null);
                if (!mIsOversea) {
                    VALog.sd("ModuleController", "china version");
                    onStartAitalk(tipsText);//TTS播报
                } else {
                    delayCloseCurrentModuleSession(false);
                }
                currentSessionModel = null;
            } else {
                if (null != currentSessionModel) {
                    currentSessionModel.currentSessionError();
                    currentSessionModel = null;
                    VALog.d("ModuleController", "asrNotSessionRunWhenAudioError::make currentSessionModel to be null!");
                }
                String tipsText = mContext.getString(R.string.audio_get_error);
                notifyUiDisplayMessage(tipsText, 2, null);
                onStartAitalk(tipsText);//TTS播报
            }
        }
    }

    /**
     * Same split by mode as the audio error handler, with the network route timeout prompt in the
     * default branch.
     */
    private void asrNotSessionRunWhenNetworkTimeout() {
        if (mContext != null) {
            VALog.d("ModuleController", "asrNotSessionRunWhenNetworkTimeout");
            if (mServiceMode == 3) { //联系人搜索模块
                VALog.sd("ModuleController", "mServiceMode == ModelService.START_MODE_CONTACT_SEARCH");
                closeModuleSession(true);
            } else if (mServiceMode == 4) { //单次模式的业务
                VALog.sd("ModuleController", "mServiceMode == ModelService.START_MODE_ONE_SHOT");
                if (mFindMyPhoneReady) {
                    showFindMyPhoneResult();
                } else {
                    String tipsText = getOneShotNoResultTips();
                    if (mIsOversea) {
                        notifyUiDisplayMessage("NONCONTACT", 2, null);
                    } else {
                        notifyUiDisplayMessage(tipsText, 2, null);
                        delayCloseCurrentModuleSession(false);
                    }
                    currentSessionModel = null;
                }
            } else if (mServiceMode == 2) { // 拨号入口
                VALog.sd("ModuleController", "mServiceMode == ModelService.START_MODE_QUICK_CALL");
                String tipsText = getQuickCallNoResultTips();
                notifyUiDisplayMessage(tipsText, 2, null);
                if (!mIsOversea) {
                    onStartAitalk(tipsText);//TTS播报
                } else {
                    delayCloseCurrentModuleSession(false);
                }
                currentSessionModel = null;
            } else {
                if (null != currentSessionModel) {
                    currentSessionModel.currentSessionError();
                    currentSessionModel = null;
                    VALog.d("ModuleController", "asrNotSessionRunWhenNetworkTimeout::make currentSessionModel to be null!");
                }
                String tipsText = mContext.getString(R.string.network_route_timeout);
                notifyUiDisplayMessage(tipsText, 2, null);
                onStartAitalk(tipsText);//TTS播报
            }
        }
    }

    /**
     * Like the timeout handler, plus a translation branch (mode 8) that speaks the no-network
     * prompt and keeps the current session.
     */
    private void asrNotSessionRunWhenNetworkError() {
        if (mContext != null) {
            VALog.d("ModuleController", "asrNotSessionRunWhenNetworkError");
            if (mServiceMode == 3) { //联系人搜索模块
                closeModuleSession(true);
            } else if (mServiceMode == 4) { //单次模式的业务
                VALog.sd("ModuleController", "mServiceMode == ModelService.START_MODE_ONE_SHOT");
                if (mFindMyPhoneReady) {
                    showFindMyPhoneResult();
                } else {
                    String tipsText = getOneShotNoResultTips();
                    if (mIsOversea) {
                        notifyUiDisplayMessage("NONCONTACT", 2, null);
                    } else {
                        notifyUiDisplayMessage(tipsText, 2, null);
                        delayCloseCurrentModuleSession(false);
                    }
                    currentSessionModel = null;
                }
            } else if (mServiceMode == 2) { // 拨号入口
                VALog.sd("ModuleController", "mServiceMode == ModelService.START_MODE_QUICK_CALL");
                String tipsText = getQuickCallNoResultTips();
                notifyUiDisplayMessage(tipsText, 2, null);
                if (!mIsOversea) {
                    onStartAitalk(tipsText);//TTS播报
                } else {
                    delayCloseCurrentModuleSession(false);
                }
                currentSessionModel = null;
            } else if (mServiceMode == 8) { // 翻译入口
                String tipsText = mContext.getString(R.string.translation_error_no_network);
                notifyUiDisplayMessage(tipsText, 2, null);
                onStartAitalk(tipsText);//TTS播报
                VALog.sd("ModuleController", "mServiceMode:" + mServiceMode);
            } else {
                if (null != currentSessionModel) {
                    currentSessionModel.currentSessionError();
                    currentSessionModel = null;
                    VALog.d("ModuleController", "asrNotSessionRunWhenNetworkError::make currentSessionModel to be null!");
                }
                String tipsText = mContext.getString(R.string.va_display_offline_tips_new);
                notifyUiDisplayMessage(tipsText, 2, null);
                onStartAitalk(tipsText);//TTS播报
            }
        }
    }

    /**
     * 具体的对ASR 的异常的处理
     */
    private void processAsrErrorInfo(int errorNum) {
        VALog.d("ModuleController", "processAsrErrorInfo errorNum=" + errorNum);
        // Find-my-phone in mode 4 skips all other error handling.
        if ((mServiceMode == 4) && mFindMyPhoneReady) {
            showFindMyPhoneResult();
            return;
        }
        List<String> userSay = new ArrayList<String>();
        List<String> contactNameList = new ArrayList<String>();
        // Empty placeholder result handed to a running session together with an error kind (2 or 1
        // below).
        VARecognizerResult regResult = new VARecognizerResult(userSay, null, contactNameList, -1);
        // Errors are handled only when the state machine is past state 1 or text recognition is
        // running; in state 1 they are ignored.
        if (mStateMachine != null && (mStateMachine.getMachineState() != 1 || mIsTextRecognize)) {
            if (mContext == null) {
                VALog.d("ModuleController", "processAsrErrorInfo mContext is null return (incomingcall)");
                return;
            }
            // Quick call keeps the screen on for every error except 10.
            if (mServiceMode == 2 && errorNum != 10) {
                keepScreenOn();
            }
            reportBigDataExtra(0, "\"\"", "ASR_ERROR");
            VALog.sd("BDREPORT", "BDREPORT: fail{STATE:%d,SERVICE:%s,MODE:%d}");
            notifyUiErrorMessage(errorNum);
            // Groups: 1, 5, 6, 7, 8 give not recognized; 2 and 4 fatal; 3 audio; 9 and 10 no
            // input; 11 grammar preparation, which also uploads contacts again; 12 network
            // timeout; 13 and 14 network error; 15 network route timeout prompt; other codes close
            // with the tone.
            switch (errorNum) {
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (currentSessionModel != null) {
                        currentSessionModel.handleRecognizerResult(regResult, 2);
                    } else {
                        if (errorNum == 6 && (mServiceMode == 3)) {
                            asrNotSessionRunWhenRecognizeTimeOut();
                        } else if (mServiceMode == 4 && mFindMyPhoneReady) {
                            showFindMyPhoneResult();
                            return;
                        } else {
                            asrNotSessionRunWhenNotRecognized(null);
                        }
                    }
                    break;
                case 2:
                case 4:
                    asrNotSessionRunWhenFatalError(errorNum);
                    cancelRecognition();
                    break;
                case 3:
                    asrNotSessionRunWhenAudioError();
                    break;
                case 9:
                case 10:
                    cancelRecognition();
                    if (currentSessionModel != null) {
                        currentSessionModel.handleRecognizerResult(regResult, 1);
                    } else {
                        asrNotSessionRunWhenNotUserInput();
                    }
                    break;
                case 11:
                    VALog.d("ModuleController", "ERROR_GRAMMAR_PREPARE:11");
                    // The flag lets the contact upload below run even outside state 1.
                    mIsErrorGrammarPrePare = true;
                    updateContacts();
                    asrNotSessionRunWhenFatalError(errorNum);
                    cancelRecognition();
                    break;
                case 12:
                    if (currentSessionModel instanceof CallModel) {
                        currentSessionModel.handleRecognizerResult(regResult, 2);
                    }
                    asrNotSessionRunWhenNetworkTimeout();
                    break;
                case 13:
                case 14:
                    asrNotSessionRunWhenNetworkError();
                    break;
                case 15:
                    String tipsText = mContext.getString(R.string.network_route_timeout);
                    notifyUiDisplayMessage(tipsText, 2, null);
                    onStartAitalk(tipsText);//TTS播报
                    break;
                default:
                    VALog.e("ModuleController", "processAsrErrorInfo default case:call asrNotSessionRunWhenRecognizeTimeOut()");
                    asrNotSessionRunWhenRecognizeTimeOut();
                    break;
            }
            mHasInteraction = true; // 第一交互来自语音
        } else {
            VALog.d("ModuleController", "processAsrErrorInfo:mStateMachine is INITIAL,return!");
        }
    }

    /**
     * 进一步处理asr返回的业务逻辑
     */
    public void processAsrResultsMsg() {
        VALog.d("ModuleController", "processAsrResultsMsg");
        // Needs mStateMachine. In state 1 only the find-my-phone case acts, starting its session
        // 100 ms later; otherwise the stored result is processed.
        if (mStateMachine.getMachineState() == 1) {
            if (mServiceMode == 4 && mFindMyPhoneReady) {
                mHandler.sendEmptyMessageDelayed(35, 100L);
            }
        } else {
            processSemanticResultMsg();
        }
    }

    /**
     * 进一步处理语义结果的异常和创建和唤醒session
     */
    private void processSemanticResultMsg() {
        if (mRecognizerResult == null) {
            // With no stored result, the not-recognized fallback runs.
            asrNotSessionRunWhenNotRecognized(mRecognizerResult);
        }
        // 识别结果是特殊号码，直接进行通用的异常处理
        else if (!mIsOversea && mRecognizerResult.getUserSay() != null && mRecognizerResult.getUserSay().size() > 0
                && ((0 != mRecognizerResult.getUserSay().size() && ContactManager.isCnSpecialNumber(mRecognizerResult
                .getUserSay().get(0), mContext)) && (currentSessionModel == null)) && mServiceMode != 2) {
            // Only inside the China area, outside mode 2 and with no session running, when the
            // first recognised text is a special number according to ContactManager.
            asrNotSessionRunWhenNotRecognized(null);
        } else {
            //恢复音量
            if (mServiceMode == 2 && mIsEnLargeVolume) {
                resetMusicVolume();
            }
            // A mode 5 result of model type 15 over SCO stops SCO after 250 ms and releases focus
            // after 1 s instead of building a session.
            if (mServiceMode == 5 && mScoState && mRecognizerResult.getModelType() == 15) {
                VALog.d("ModuleController","mScoState = "+mScoState);
                mHandler.sendEmptyMessageDelayed(33, 250L);
                mHandler.sendEmptyMessageDelayed(32, 1000L);
            } else if (currentSessionModel == null) {
                createNewSessionModel(mRecognizerResult);
            }
            else {
                VALog.e("ModuleController", "processAsrResultsMsg: currentSessionModel is not null");
                // A running session receives the result together with the result's own error type.
                currentSessionModel.handleRecognizerResult(mRecognizerResult, mRecognizerResult.getErrorType());
            }
        }
    }

    /**
     * 发送TTS播报完成事件到UI层
     */
    private void notifyTtsCompleted() {
        // Display type 27 tells the UI that the broadcast finished.
        ParamsToUi paramsToUi = new ParamsToUi(0, 27, 0, null, null);
        onOtherModuleNotifyUiEvent(18, paramsToUi);
    }

    /**
     * Outside mode 8, a press switches to mode 0 and to normal recognition, which rebuilds the
     * sound manager, before state action 12 runs.
     */
    public void uiCommandButtonPressDown() {
        if (mServiceMode != 8) {
            setServiceMode(0);
            switchToNormalRecognition(isWbs);
        }
        processMachineState(12);
    }

    private void uiCommandButtonPressLong() {
        processMachineState(13);
    }

    private void uiCommandButtonPressLongUp() {
        processMachineState(14);
    }

    /**
     * ui设置按下按钮
     */
    private void uiCommandButtonPressed() {
        // In modes 4 and 5 the press is recorded, so closing plays the stop tone. During a call
        // only the busy message is shown; otherwise state action 1 runs.
        VALog.d("ModuleController", "uiCommandButtonPressed!");
        if (mServiceMode == 4 || mServiceMode == 5) {
            mButtonPressState = true;
        }

        if (mIsOnGoingCall) {
            notifyOnGoingCall();
        } else if (!processBySpecialModel()) {
            processMachineState(1);
        }
    }

    /**
     * 是否由特殊业务直接处理按键事件，当前总是返回false
     */
    private boolean processBySpecialModel() {
        return false;
    }

    private boolean isCurrentTtsSpeaking() {
        return mCurrentTTSEngine != null && mCurrentTTSEngine.isSpeaking();
    }

    private void uiSmartKeyUp() {
        processMachineState(11);
    }

    /**
     * 由UI层主动发起语音交互的具体实现（如按键）。<br/>
     * 调用doHandleUiEvent()处理请求，开始由语音引擎开始识别（让UI层尽快响应起来）。
     */
    public void handleCommandButtonPressEvent(int startMode) {
        // Builds UI command 3 and queues it, so the press passes through the incoming-call check
        // in handleUiEvent.
        ParamsFromUi params = new ParamsFromUi(3, 0, null, null);
        doHandleUiEvent(params);
    }

    /**
     * 单次模式下通知UI收起软键盘
     */
    public void checkIfUiHideKeyboardWhenOneShot() {
        // Posted, so the hide-keyboard message (display type 30) goes out after the current
        // handler work.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ParamsToUi paramsToUi = new ParamsToUi(0, 30, 0, null, null);
                notifyUiMessage(paramsToUi);
            }
        });
    }

    /**
     * TTS播报完成后的处理
     */
    private void handleTtsCompleted() {
        // Clears the speaking and find-my-phone flags, tells the UI, and feeds state action 10
        // when the controller is initialised.
        mTtsSpeaking = false;
        mFindMyPhoneReady = false;
        VALog.d("ModuleController", "handleTtsCompleted");
        notifyTtsCompleted();
        if (mStateMachine != null) {
            processMachineState(10);
        }
    }

    /**
     * 取消录音识别和停止
     * VR对外接口
     */
    public void cancelListeningAndTts() {
        VALog.i("ModuleController", "cancelListeningAndTts");
        // 取消语音识别
        cancelRecognition();
        // 停止TTS播报
        if (mCurrentTTSEngine != null) {
            mCurrentTTSEngine.cancel();
        }
        enterInitialState(false);
    }

    /**
     * 进入initial状态
     *
     * @param needTone 是否需要播放提示音
     */
    public void enterInitialState(boolean needTone) {
        VALog.d("ModuleController", "enterInitialState");
        // Unlike the other enter methods this has no null check; setState creates the state
        // machine when it is missing, which is how it first comes into being during init.
        setState(1);

        if (mSoundManager != null && needTone) {
            mSoundManager.playRecognitionStopSound(mServiceMode);
        }
    }

    /**
     * 进入speak状态
     */
    public void enterSpeakState() {
        VALog.d("ModuleController", "enterSpeakState");
        // The enter methods below do nothing before init or after destroy.
        if (mStateMachine != null) {
            setState(3);
        }
    }

    /**
     * 进入Record状态
     */
    public void enterRecordState() {
        VALog.d("ModuleController", "enterRecordState");
        if (mStateMachine != null) {
            setState(2);
        }
    }

    /**
     * 进入handle状态
     */
    public void enterHandleState() {
        VALog.d("ModuleController", "enterHandleState");
        if (mStateMachine != null) {
            setState(4);
        }
    }

    /**
     * speak ProcessingTone
     */
    public void speakProcessingTone() {
        speakProcessingTone(false);
    }

    /**
     * speak ProcessingTone
     * @param isACTION_ASR_END_SPEECH true:the speech end is triggered by ACTION_ASR_END_SPEECH
     *                                 false: the speech end is triggered by other track
     */
    public void speakProcessingTone(boolean isACTION_ASR_END_SPEECH) {
        // No feedback when the session wants none, when the end of speech came while SCO is up, or
        // in mode 2. Mode 4 plays a handling sound; other modes vibrate, except mode 5 without a
        // button press and during an incoming call.
        VALog.d("ModuleController", "speakProcessingTone");
        if (isACTION_ASR_END_SPEECH) {
            VALog.d("ModuleController", "speakProcessingTone isScoConnected = " + isScoConnected());
        }
        if ((currentSessionModel != null) && (!currentSessionModel.isNeedPlaySound())) {
            VALog.d("ModuleController", "enterHandleState : No need play sound");
        } else if (isACTION_ASR_END_SPEECH && mScoState) {
            VALog.d("ModuleController", "speakProcessingTone, not speak for bt sco isconnected..");
        } else if (mServiceMode != 2) {
            if (mServiceMode == 4) {
                mSoundManager.playHandlingSound();
            } else if (((mServiceMode != 5) || mButtonPressState) && !mIncomingCallActive) {
                mSoundManager.runHandlingVibrate();
            }
        }
    }

    /**
     * 进入播报状态
     */
    public void enterBroadcastState() {
        VALog.d("ModuleController", "enterBroadcastState");
        if (mStateMachine != null) {
            setState(5);
        }
    }

    /**
     * 关闭当前session并通知UI
     */
    public void closeCurrentSessionAndNotifyUi() {
        // Closes the session model first and then the module session with the end tone.
        VALog.d("ModuleController", "closeCurrentSessionAndNotifyUi");
        if (null != currentSessionModel) {
            currentSessionModel.currentSessionClose();
        }
        closeModuleSession(true);
    }

    /**
     * 关闭当前session，不播放结束提示音
     */
    private void closeCurrentSessionAndNotifyUiWithoutTone() {
        // Same as closeCurrentSessionAndNotifyUi but without the end tone.
        VALog.d("ModuleController", "closeCurrentSessionAndNotifyUiWithoutTone");
        if (null != currentSessionModel) {
            currentSessionModel.currentSessionClose();
        }
        closeModuleSession(false);
    }


    /**
     * 进行状态机的操作
     * */
    private void processMachineState(int action) {
        // Does nothing before init or after destroy.
        if (mStateMachine != null) {
            VALog.i("ModuleController",
                    "processMachineState currentState:" + mStateMachine.getMachineState() + " stateAction:" + action);
            mStateMachine.operation(action);
        }
    }

    /**
     * 关闭模块业务
     * @param endTone 关闭是否播放提示音
     */
    public void closeModuleSession(boolean endTone) {
        // Resets the UI views and flags, stops SCO unless the session is a call, and removes the
        // protect task. With recognizer 2 in modes 2, 3, 4, 5 or 8 and no grammar update yet, it
        // defers the close through code 51 and returns. Next it resets the session and state
        // unless an incoming-call broadcast is active, then resumes a suspended session (dropped
        // in mode 8) or releases the screen and focus.
        VAReportUtils.onSessionEnd(5);
        VALog.i("ModuleController", "closeModuleSession");
        refreshSmsViewToUnEnable();
        clearScheduleOrMemoViewWhenSessionEnd();
        mFindMyPhoneReady = false;
        if (mServiceMode == 2) {
            mQuickCallStarted = false;
            VALog.i("ModuleController", "QUICK CALL ENDED!");
        }
        VALog.d("ModuleController", "closeModuleSession, endTone = " + endTone + "  mScoState : "+mScoState);
        if (mScoState) {
            // The Bluetooth origin is forgotten when SCO is up, so the next Bluetooth start needs
            // new parameters from setBtParams.
            isFromBt = false;
            VALog.d("ModuleController", "Is call model: " + mIsCallModel);
            if (!mIsCallModel) {//如果当前会话不是通话模块会话，则关闭语音专用通道
                VALog.d("ModuleController", "current session is not call model, stop sco");
                mHandler.obtainMessage(33).sendToTarget();
            }
        }

        if (null != startProtectMusicTask) {
            mHandler.removeCallbacks(startProtectMusicTask);
        }

        if (null != mSpeechRecognizer) {
            if (mSpeechRecognizer.getCurrentRecognizer() == 2 &&
                    isCloseCurrentSessionMode()) {
                VALog.d("ModuleController", "closeModuleSession::QuickCallModel || ContactSearchModel|| OneShotModel || SmartVoiceModel!");
                // 语法尚未更新完成时，延迟后再关闭
                if (!mGrammarUpdated && mWaitingGrammarUpdateCounter < 10) {
                    Message msg = mHandler.obtainMessage(51);
                    msg.obj = endTone;
                    mHandler.sendMessageDelayed(msg, 2000L);
                    return;
                }
            }
        }

        // 已通过来电播报方式打开语音时，不复位当前session和状态
        if (!mIsIncomingcallBroadcast) {
            currentSessionModel = null;
            VALog.d("ModuleController", "closeModuleSession::make currentSessionModel to be null!");

            // One-shot and smart modes close without a tone unless a button press started them.
            if (isOneshotOrSmartPress()) {
                VALog.d("ModuleController", "one shot or smart voice mode, don't play stop sound!");
                enterInitialState(false);
            } else {
                enterInitialState(endTone);
            }
        }
        if (mButtonPressState) {
            mButtonPressState = false;
        }

        notifyUiCurrentSessionEnd();
        // Only the first suspended session is resumed, and the rest of the list is dropped.
        if (currentSessionList.size() != 0) {
            if (mServiceMode == 8) {
                currentSessionList.clear();
            } else {
                currentSessionModel = currentSessionList.get(0);
                currentSessionList.clear();
                currentSessionModel.currentSessionResume();
            }
        } else {
            keepScreenOff();

            delayAbandonAudioFocus();

            mIsTextRecognize = false;
        }
    }

    /**
     * True for modes 4 and 5 unless a button press started the interaction.
     */
    private boolean isOneshotOrSmartPress() {
        return (mServiceMode == 4
                || mServiceMode == 5) && !mButtonPressState;
    }

    /**
     * Mode 2 drops the stored result and releases focus now through code 32. DSP wakeup is
     * restored in mode 4 whenever it is off, and in other modes only when wakeup v2 is on.
     */
    private void delayAbandonAudioFocus() {
        if (mServiceMode == 2) {
            // 拨号结束
            mRecognizerResult = null;
            mHandler.sendEmptyMessage(32);
        }
        if (mServiceMode == 4) {
            if (!mIsDSPWakeupEnable) {
                setDSPWakeupEnable(true);
            }
        } else {
            if (VAssistantConfig.isWakeupV2()) {
                if (!mIsDSPWakeupEnable) {
                    setDSPWakeupEnable(true);
                }
            }
        }
    }

    /**
     * The modes whose close waits for the grammar update while recognizer 2 is active.
     */
    private boolean isCloseCurrentSessionMode() {
        return mServiceMode == 2
                || mServiceMode == 3
                || mServiceMode == 4
                || mServiceMode == 5
                || mServiceMode == 8;
    }

    /**
     * 检查是否需要进行短信通知
     *
     * @return 如果需要进行通知，则返回true
     */
    private boolean isMsgNotifyEnabled() {
        VALog.i("ModuleController", "isMsgNotifyEnabled");
        return false;
    }

    /**
     * 通过识别结果返回新的session
     */
    private void createNewSessionModel(VARecognizerResult recResult) {
        // In mode 0 a result of error type 6 only prompts and reports; no session is created.
        VALog.sd("ModuleController", "createNewSessionModel ");
        if (mServiceMode == 0 &&
                judgeRecognizerResultIsErrorType(recResult.getErrorType())) {
            reportBigDataExtra(0, "\"\"", "UNKNOWN_ERROR");
            VALog.sd("BDREPORT", "BDREPORT: fail2{STATE:%d,SERVICE:%s,MODE:%d}");
        } else {
            processRecognizerResultByResultType(recResult);
        }
    }

    /**
     * 判断识别结果是否错误类型
     */
    private boolean judgeRecognizerResultIsErrorType(int resultType) {
        // Returns true and prompts only for type 6; the prompt choice follows asrErrorOrTimeout.
        boolean needBroadCastFlag = true;
        switch (resultType) {
            case 6:
                String tipsText;
                if (ZiriUtil.getVersionType() == 1) {
                    tipsText = mContext.getString(R.string.recognizer_unreliable_recognization);
                } else if (ZiriUtil.isNetworkAvailable(mContext)) {
                    tipsText = mContext.getString(R.string.recognizer_unreliable_recognization);
                } else if (VAssistantConfig.isWifiOnlyMode()) {
                    tipsText = mContext.getString(R.string.sv_display_call_wifi_only);
                } else {
                    tipsText = mContext.getString(R.string.sv_display_call);
                }
                notifyUiDisplayMessage(tipsText, 2, null);
                onStartAitalk(tipsText);
                break;
            default:
                needBroadCastFlag = false;
                break;
        }

        return needBroadCastFlag;
    }
    private static final String HANGUP_GRAMMAR = "callHng";

    /**
     * Aliases of earlier handler codes: 48 runs onStartAitalk, 44 stops recognition and hides the
     * hangup tip, 45 only logs, 19 handles a hangup, 40 an off-hook, 41 ringing, and 54 tells the
     * session its TTS completed.
     */
    private static final int MSG_SPEAK_TTS = 48;

    private static final int MSG_HANDLE_CALL_STATE_IDLE = 44;

    private static final int MSG_HANDLE_CALL_ACTION = 45;

    private static final int MSG_RECEIVE_HANGUP_CALL_SIGNAL = 19;

    private static final int MSG_RECEIVE_OFFHOOK_SIGNAL = 40;

    private static final int MSG_RECEIVE_INCOMING_CALL_SIGNAL = 41;

    private static final int MSG_NO_NEED_SPEAK = 54;

    /**
     * Maps the result's model type to a session type: 1 to 1, 3 to 3, 6 to 13, 10 to 10, 29 to 29,
     * 30 to 1 and 36 to 36; any other type goes to the not-recognized fallback. Types 6 and 29 are
     * not given the service mode. mIsCallModel then follows the session built here.
     */
    private void processRecognizerResultByResultType(final VARecognizerResult recResult) {
        if (recResult != null) {
            VALog.d(TAG, "processRecognizerResultByResultType recResult.getModelType() = " + recResult.getModelType());
            switch (recResult.getModelType()) {
                case 1:
                    currentSessionModel = SessionModelFactory.createBusinessModel(this, 1);
                    currentSessionModel.setServiceMode(mServiceMode);
                    currentSessionModel.handleRecognizerResult(recResult, recResult.getErrorType());
                    reportBigData("CALL");
                    break;
                case 3:
                    VALog.sd(TAG, "processRecognizerResultByResultType model:" + recResult.getModelType());
                    reportBigData("SMS");
                    currentSessionModel = SessionModelFactory.createBusinessModel(this, 3);
                    currentSessionModel.setServiceMode(mServiceMode);
                    currentSessionModel.handleRecognizerResult(recResult, recResult.getErrorType());
                    break;
                case 6:
                    currentSessionModel = SessionModelFactory.createBusinessModel(this, 13);
                    currentSessionModel.handleRecognizerResult(recResult, 0);
                    break;
                case 10:
                    currentSessionModel = SessionModelFactory.createBusinessModel(this, 10);
                    currentSessionModel.setServiceMode(mServiceMode);
                    currentSessionModel.handleRecognizerResult(recResult, 0);
                    reportBigData("SEARCH");
                    break;
                case 29:
                    currentSessionModel = SessionModelFactory.createBusinessModel(this, 29);
                    currentSessionModel.handleRecognizerResult(recResult, 0);
                    break;
                case 30:
                    currentSessionModel = SessionModelFactory.createBusinessModel(this, 1);
                    currentSessionModel.setServiceMode(mServiceMode);
                    currentSessionModel.handleRecognizerResult(recResult, 0);
                    break;
                case 36:
                    currentSessionModel = SessionModelFactory.createBusinessModel(this, 36);
                    currentSessionModel.setServiceMode(mServiceMode);
                    currentSessionModel.handleRecognizerResult(recResult, 0);
                    break;
                default:
                    asrNotSessionRunWhenNotRecognized(null);
            }

            mIsCallModel = currentSessionModel != null && (currentSessionModel instanceof CallModel) ? true : false;
        }
    }

    /**
     * A pending one-shot flag writes MODE 4 and is cleared, so only one report carries it; for
     * example, a normal call gives {STATE:1,SERVICE:CALL,MODE:0}.
     */
    private void reportBigData(String msg) {
        if (SpeechRecognizerManager.getInstance().isOneShot()) {
            Reporter.e(mContext, 1002, String.format("{STATE:%d,SERVICE:%s,MODE:%d}", 1, msg, 4));
            SpeechRecognizerManager.getInstance().setIsOneShot(false);
        } else {
            Reporter.e(mContext, 1002, String.format("{STATE:%d,SERVICE:%s,MODE:%d}", 1, msg, 0));
        }
        VALog.sd("BDREPORT", "BDREPORT: " + msg);
    }

    /**
     * With an empty msg, this falls back to reportBigData using service as the service name.
     */
    private void reportBigDataExtra(int isSuc, String service, String msg) {
        if (TextUtils.isEmpty(msg)) {
            reportBigData(service);
        } else {
            if (SpeechRecognizerManager.getInstance().isOneShot()) {
                SpeechRecognizerManager.getInstance().setIsOneShot(false);
                Reporter.e(mContext, 1002,
                        String.format("{STATE:%d,SERVICE:%s,MSG:%s,MODE:%d}", isSuc, service, msg, 4));
            } else {
                Reporter.e(mContext, 1002,
                        String.format("{STATE:%d,SERVICE:%s,MSG:%s,MODE:%d}", isSuc, service, msg, 0));
            }
            VALog.sd("BDREPORT", "BDREPORT: " + service + "," + msg);
        }
    }

    /**
     * Smart-key starts never play the end tone; after closing, button presses are held off for 100
     * ms.
     */
    public void onCurrentSessionComplete(boolean endTone) {
        VALog.d(TAG, "onCurrentSessionComplete");

        if (endTone && isStartModeFromSmartKey()) {
            endTone = false;
        }
        cancelListeningAndTts();
        closeModuleSession(endTone);
        buttonPressResponseNeedWaitForReady(100);
    }

    // Blocks button-press handling until the timer runs out.
    private void buttonPressResponseNeedWaitForReady(final int responseTime) {
        VALog.d(TAG, "buttonPressResponseNeedWaitForReady readyForResponseButtonPressed = false;");
        CountDownTimer mWaitForResponseButtonPress = new CountDownTimer(responseTime, responseTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                readyForResponseButtonPressed = true;
            }
        };
        // The flag is cleared before the timer starts, so the hold-off window begins now; the
        // timer's onFinish sets it again.
        readyForResponseButtonPressed = false;
        mWaitForResponseButtonPress.start();
    }

    public void onCloseCurrentSessionAndNotNotifyUi(boolean endTone) {
        VALog.d(TAG, "onCloseCurrentSessionAndNotNotifyUi: endTone = " + endTone);

        // Unlike closeModuleSession, no UI end notice is sent, and a suspended session becomes
        // current again without currentSessionResume being called.
        currentSessionModel = null;
        VALog.d(TAG, "onCloseCurrentSessionAndNotNotifyUi ::make currentSessionModel to be null!");

        cancelListeningAndTts();
        enterInitialState(false);
        if (currentSessionList.size() != 0) {
            currentSessionModel = currentSessionList.get(0);
            currentSessionList.clear();
        } else {
            keepScreenOff();
        }
    }

    /**
     * Keeps the screen on and listens again with recognizer 0, no semantic parsing, the cue tone
     * and VAD.
     */
    public void onCurrentSessionContinue(final String grammarFileName) {
        VALog.d(TAG, "onCurrentSessionContinue");
        keepScreenOn();
        startRecognition(grammarFileName, 0, false, true);
    }

    public void onCurrentSessionContinue(final String grammarFileName, int recognizer, boolean needSemantic,
                                         boolean isNeedPlaySound, boolean isNeedPunc, boolean useOnlyCloud) {
        VALog.sd(TAG, "onCurrentSessionContinue:" + grammarFileName + ":recognizer:" + needSemantic + " ,isNeedPlaySound = "
                + isNeedPlaySound);
        // If stopRecognition has marked an outgoing call active, a hangup grammar request only
        // dismisses the tips and no listening starts.
        if (HANGUP_GRAMMAR.equals(grammarFileName) && mOutgoingCallActive) {
            VALog.sd(TAG, "onCurrentSessionContinue: mOutgoingCallActive" + mOutgoingCallActive);
            dismissHangupTips();
        } else {
            if (HANGUP_GRAMMAR.equals(grammarFileName)) {
                // Listening for hangup clears the press record, so no press-based tone or
                // vibration applies to it.
                mButtonPressState = false;
            }
            keepScreenOn();
            startRecognition(grammarFileName, recognizer, needSemantic, isNeedPlaySound, isNeedPunc,
                    useOnlyCloud, true);
        }
    }

    public void onCancelTts() {
        if (mCurrentTTSEngine != null) {
            mCurrentTTSEngine.cancel();
        }
    }

    /**
     * Resets the state and drops the session without cancelling listening or TTS.
     */
    public void onCloseCurrentSessionAndDoNotSpeakStartToneForHelp() {
        VALog.d(TAG, "onCloseCurrentSessionAndDoNotSpeakStartToneForHelp");
        if (mStateMachine != null) {
            setState(1);
        }

        VALog.d(TAG, "onCloseCurrentSessionAndDoNotSpeakStartToneForHelp :make currentSessionModel to be null");
        currentSessionModel = null;
    }

    public void onCloseCurrentSessionAndDoNotSpeakStartTone() {
        VALog.d(TAG, "onCloseCurrentSessionAndDoNotSpeakStartTone");
        cancelListeningAndTts();
        if (mStateMachine != null) {
            setState(1);
        }
        currentSessionModel = null;
        VALog.d(TAG, "onCloseCurrentSessionAndDoNotSpeakStartTone::make currentSessionModel to be null!");
    }

    public void onContinueSessionAndSetMachineToBeHandling() {
        VALog.d(TAG, "onContinueSessionAndSetMachineToBeHandling");
        cancelListeningAndTts();
        if (mStateMachine != null) {
            setState(4);
        }
    }

    public void onContinueCurrentSessionAndSetStateMachineToBeInitial() {
        VALog.d(TAG, "onContinueCurrentSessionAndSetStateMachineToBeInitial");
        cancelListeningAndTts();
        if (mStateMachine != null) {
            setState(1);
        }
    }

    public void onContinueCurrentSessionAndSetStateMachineToBeEditMsg() {
        VALog.d(TAG, "onContinueCurrentSessionAndSetStateMachineToBeInitial");
        cancelListeningAndTts();
        if (mStateMachine != null) {
            setState(6);
        }
    }

    public void onCurrentSessionErorr() {
        VALog.d(TAG, "onCurrentSessionErorr");
        mIsCallModel = false;
        cancelListeningAndTts();
        closeModuleSession(true);
    }

    public void onCurrentModelErorr(boolean isneedPlaySound) {
        VALog.d(TAG, "onCurrentModelErorr isneedPlaySound:" + isneedPlaySound);
        cancelListeningAndTts();
        closeModuleSession(isneedPlaySound);
    }

    /**
     * Smart-key starts and quick calls outside the China area skip speech; code 54 then fires 2 s
     * later and tells the session its TTS completed, and each call restarts that delay.
     */
    synchronized public void onStartAitalk(String originalText) {
        VALog.d(TAG, "onStartAitalk voiceBroadcastEnable" + voiceBroadcastEnable);
        VALog.sd(TAG, "onStartAitalk originalText:" + originalText);
        VALog.d(TAG, "onStartAitalk mServiceMode:" + mServiceMode);

        if (isStartModeFromSmartKey() || (mServiceMode == 2 && mIsOversea)) {
            mHandler.removeMessages(MSG_NO_NEED_SPEAK);
            mHandler.sendEmptyMessageDelayed(MSG_NO_NEED_SPEAK, 2000);
        } else {
            startTts(originalText);
        }
    }

    /**
     * Code 48 reaches onStartAitalk through the handler 100 ms later.
     */
    public void onRelayStartAitalk(String originalText) {
        Message msg = new Message();
        msg.what = MSG_SPEAK_TTS;
        msg.obj = originalText;
        mHandler.sendMessageDelayed(msg, 100);
    }

    synchronized public void onStopAitalk() {
        stopTts();
    }

    /**
     * Enters broadcast state first. In input state nothing is spoken and onDone is called at once,
     * so completion still runs. Inside the China area with broadcast disabled, only incoming-call
     * prompts are spoken and other text is replaced by an empty string.
     */
    private void startTts(final String originalText) {
        enterBroadcastState();
        if (mIsInputState) {
            VALog.i(TAG, "not speak when input state!");
            mVAUtteranceProgressListener.onDone();
        } else {
            VALog.sd(TAG, "startTts()  voiceBroadcastEnable: " + voiceBroadcastEnable + "  originalText:"
                    + originalText);
            Intent params = new Intent();
            params.putExtra("type", 4097);
            setStreamType();
            params.putExtra("stream", mCurrentStreamType);
            params.putExtra("role_cn", mCurrentTTSRole);

            if (!mIsOversea) {
                if (voiceBroadcastEnable || currentSessionModel instanceof IncomingCallModel) {
                    textToSpeech(originalText, params);
                } else {
                    textToSpeech("", params);
                }
            } else {
                textToSpeech(originalText, params);
            }
        }
    }

    /**
     * An incoming call uses the ring stream, Bluetooth uses stream 0 (the voice-call stream), and
     * other cases use music.
     */
    private void setStreamType() {
        if (currentSessionModel instanceof IncomingCallModel) {
            mCurrentStreamType = AudioManager.STREAM_RING;
        } else if (isFromBt) {
            mCurrentStreamType = 0;
        } else {
            mCurrentStreamType = AudioManager.STREAM_MUSIC;
        }
        VALog.d(TAG, "setStreamType: " + mCurrentStreamType);
    }

    private void notifyVolumeChanged(final int soundLevel) {
        mServiceStub.notifyVolumeChanged(soundLevel);
    }

    private void notifyUiMessage(final ParamsToUi paramsToUi) {
        if (paramsToUi != null) {
            mServiceStub.notifyUiMessage(paramsToUi);
        }
    }

    /**
     * While an incoming call is active, only signals from its slot are forwarded; code 19 carries
     * the subscription in arg1 and the number in obj.
     */
    public void receiveHangupCallSignal(String phoneNum, int subscription, int slotId) {
        VALog.i(TAG, "HangupCall mIncomingCallActive:" + mIncomingCallActive + " mCurrentIncomingSlotId:"
                + mCurrentIncomingSlotId);
        if (!mIncomingCallActive || mCurrentIncomingSlotId == slotId) {
            mHandler.obtainMessage(MSG_RECEIVE_HANGUP_CALL_SIGNAL, subscription, 0, phoneNum).sendToTarget();
        }
    }

    /**
     * An off-hook during a one-shot CallModel in status 12 turns hands-free on 500 ms later and
     * marks it for the hands-free-off broadcast at hangup.
     */
    public void receiveOffhookSignal(String phoneNum, int subscription, int slotId) {
        VALog.i(TAG, "Offhook mIncomingCallActive : " + mIncomingCallActive + " mCurrentIncomingSub : "
                + mCurrentIncomingSlotId);
        if (!mIncomingCallActive || mCurrentIncomingSlotId == slotId) {
            mIsOnGoingCall = true;
            if (mServiceMode == 4 && (currentSessionModel instanceof CallModel)
                    && ((CallModel) currentSessionModel).getCurrentStatus() == 12) {
                VALog.d(TAG, "MSG_HANDLE_SET_HAND_FREE");
                mOffhookTriggered = true;
                mHandler.sendEmptyMessageDelayed(MSG_HANDLE_SET_HAND_FREE, 500);
            }
            mHandler.obtainMessage(MSG_RECEIVE_OFFHOOK_SIGNAL, subscription, 0, phoneNum).sendToTarget();
        }
    }

    public void receiveIncomingCallSignal(String phoneNum, int subscription, int slotId) {
        VALog.i(TAG, "IncomingCall mIncomingCallActive : " + mIncomingCallActive + " mCurrentIncomingSub : "
                + mCurrentIncomingSlotId);
        if (!mIncomingCallActive || mCurrentIncomingSlotId == slotId) {
            mHandler.obtainMessage(MSG_RECEIVE_INCOMING_CALL_SIGNAL, subscription, 0, phoneNum).sendToTarget();
        }
    }

    /**
     * Marks a call in progress and stops SCO, then suspends or closes any non-incoming session.
     * With no session in a smart-key start it cancels listening and shows the incoming-call
     * message, and in mode 2 it pauses the controller.
     */
    private void handleReceiveCallStateRinging() {
        VALog.d(TAG, "handleReceiveCallStateRinging");
        mIsOnGoingCall = true;
        if (mScoState) {
            Message.obtain(mHandler, 33).sendToTarget();
        }

        if (currentSessionModel instanceof IncomingCallModel) {
            VALog.d(TAG, "onReceiveIncomingCallSignal currentSessionModel is IncomingCallModel");
        } else {
            if (isNeedSupendCurrentSession()) {
                currentSessionModel.currentSessionPause();
                currentSessionList.add(currentSessionModel);
                currentSessionModel = null;
                VALog.d(TAG, "onReceiveIncomingCallSignal ,needSupend make currentSessionModel to be null!");
            } else if (currentSessionModel != null) {
                currentSessionModel.currentSessionClose();
                notifyUiCurrentSessionEnd();
                currentSessionModel = null;
                VALog.d(TAG, "onReceiveIncomingCallSignal, NoNeedSupend make currentSessionModel to be null!");
            } else {
                VALog.d(TAG, " onReceiveIncomingCallSignal currentSessionModel is null");
                if (isStartModeFromSmartKey()) {
                    cancelRecognition();
                    notifyUiDisplayMessage(mContext.getString(R.string.output_incoming_call, ""), 2, null);
                }
            }

            if (mServiceMode == 2) {
                VALog.i(TAG, "phone ringing when quickcall pause modulecontroller!");
                pauseModuleController(0);
            }
        }
    }

    /**
     * Off-hook ends the voice incoming-call flow and releases the screen; for a one-shot call
     * session it shows the hangup tips when incoming-call control is supported and no headset is
     * connected.
     */
    private void handleReceiveCallStateOffhook() {
        VALog.d(TAG, "handleReceiveCallStateOffhook");
        mIsOnGoingCall = true;
        if (mIncomingCallActive) {
            cancelListeningAndTts();
            mIncomingCallActive = false;
        }
        releaseScreenAndCPULock();

        if (currentSessionModel instanceof CallModel && mServiceMode == 4) {
            if (VAssistantConfig.isSupportIncomingCallControl() && !isConnectedHeadSet()) {
                showHangupTips();
            }
        }
    }

    public boolean isIncomingCallActive() {
        return mIncomingCallActive;
    }

    /**
     * Clears the call flags, removes the hangup tips and pending codes 44 and 45, and sends
     * hands-free off if an off-hook turned it on. A call session is ended after a 300 ms sleep,
     * which blocks the handler thread for that time.
     */
    private void handleReceiveHangupCallSignal() {
        VALog.d(TAG, "onReceiveHangupCallSignal!");
        if (mIncomingCallActive) {
            cancelListeningAndTts();
            mIncomingCallActive = false;
        }
        mOutgoingCallActive = false;
        dismissHangupTips();
        mHandler.removeMessages(MSG_HANDLE_CALL_STATE_IDLE);
        mHandler.removeMessages(MSG_HANDLE_CALL_ACTION);
        if (mOffhookTriggered || mIncomingCallActive) {
            mOffhookTriggered = false;
            VAUtils.sendHandfreeStateChangedBroadCast(mContext, 0);
        }
        if (mIsQuickCallProcessRunning) {
            VALog.d(TAG, "QuickCallProcessRunning sets false.");
            mIsQuickCallProcessRunning = false;
        }
        mIncomingCallActive = false;
        mIsOnGoingCall = false;
        if (currentSessionModel instanceof CallModel || mIsOnGoingCall) {
            cancelListeningAndTts();
            SystemClock.sleep(300);
            mIsOnGoingCall = false;
            currentSessionModel = null;
            notifyUiCurrentSessionEnd();
        }
        enterInitialState(false);
    }

    /**
     * Type 1 displays are dropped during input state.
     */
    public void onOtherModuleNotifyUiEvent(ParamsToUi mParamsToUi) {
        VALog.sd(TAG, "" + mParamsToUi);
        if (mParamsToUi.getDisplayType() == 1 && mIsInputState) {
            return;
        } else {
            notifyUiMessage(mParamsToUi);
        }
    }

    /**
     * Drops type 1 displays during text recognition. In drive mode with broadcast and recognize on
     * and no headset, command 202 restarts listening with callRec and clears the broadcast flag.
     */
    public void onOtherModuleNotifyUiEvent(int modelType, ParamsToUi mParamsToUi) {
        VALog.sd(TAG, "onOtherModuleNotifyUiEvent: " + mParamsToUi);
        if (mParamsToUi.getDisplayType() == 1 && mIsTextRecognize) {
            return;
        } else {
            notifyUiMessage(mParamsToUi);
            if (mParamsToUi.getCmdType() == 202 && mIsDriveMode && mIsDriveBroadcast
                    && mIsDriveRecognize && !isConnectedHeadSet()) {
                cancelRecognition();
                startRecognition("callRec", 2, false, false, false,
                        false, true);
                mIsIncomingcallBroadcast = false;
            }
        }
    }

    /**
     * No state change is sent during a CallModel in status 12 or an incoming-call model.
     */
    public void notifyUiStateMachineChanged(int mState) {
        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            if (tempModel.getCurrentStatus() == 12) {
                return;
            }
        }

        if (currentSessionModel instanceof IncomingCallModel) {
            VALog.d(TAG, "InComingCallModel do not need state change");
        } else {
            ParamsToUi mParamsToUi = new ParamsToUi(102, 0, mState, null, null);
            notifyUiMessage(mParamsToUi);
        }
    }

    /**
     * Display type 23 carries the contact list.
     */
    private void notifyUiDisplayContactChanged(List<Contact> contactList) {
        ParamsToUi mParamsToUi = new ParamsToUi(0, 23, 0, null,
                contactList);
        notifyUiMessage(mParamsToUi);
    }

    /**
     * UI code 201 tells the UI the incoming-call session is ready.
     */
    private void notifyUiIncomingCallIsPreparedOk() {
        VALog.i(TAG, "notifyUiIncomingCallIsPreparedOk!!!!!!!!!!!!");
        ParamsToUi mParamsToUi = new ParamsToUi(201, 0, 0, null, null);
        notifyUiMessage(mParamsToUi);
    }

    /**
     * UI code 205 tells the UI the assistant will not handle the incoming call.
     */
    private void notifyUiIncomingCallVAssistantCancel() {
        VALog.d(TAG, "notifyUiIncomingCallVAssistantCancel!!!!!!!!!!!!");
        ParamsToUi mParamsToUi = new ParamsToUi(205, 0, 0, null, null);
        notifyUiMessage(mParamsToUi);
    }

    /**
     * Needs mSpeechRecognizer. The ready notice (code 5) goes out only after service init finished
     * and the recognizer reported ready through onInit or its own flag.
     */
    private void notifyUiServiceInitialized() {
        boolean isInitialized = mSpeechRecognizer.isInitialized();
        VALog.d(TAG, "notifyUiServiceInitialized: mIsServiceInitialized=" + mIsServiceInitialized
                + ", mIsRecognizerInitialized=" + mIsRecognizerInitialized + " isInitialized : " + isInitialized);

        if (mIsServiceInitialized && (mIsRecognizerInitialized || isInitialized) && mContext != null) {
            ParamsToUi mParamsToUi = new ParamsToUi(5, 0, 0, null, null);
            notifyUiMessage(mParamsToUi);
        }
    }

    public void notifyUiNeedManualOperation() {
        VALog.d(TAG, "notifyUiNeedManualOperation!!!!!!!!!!!!");
        ParamsToUi mParamsToUi = new ParamsToUi(311, 0, 0, null, null);
        notifyUiMessage(mParamsToUi);
    }

    private void notifyUiCurrentSessionEnd() {
        VALog.d(TAG, "notifyUiCurrentSessionEnd!!!!!!!!!!!!");
        ParamsToUi mParamsToUi = new ParamsToUi(103, 0, 0, null, null);
        notifyUiMessage(mParamsToUi);
    }

    private void notifyUiStopTts() {
        VALog.d(TAG, "notifyUiStopTts!!!!!!!!!!!!");
        ParamsToUi mParamsToUi = new ParamsToUi(104, 0, 0, null, null);
        notifyUiMessage(mParamsToUi);
    }

    public void notifyUiDisplayMessage(final String displayString, final int displayType, final List<Contact> mContactList) {
        VALog.d(TAG, "notifyUiDisplayMessage");
        ParamsToUi mParamsToUi = new ParamsToUi(0, displayType, 0, displayString, mContactList);
        notifyUiMessage(mParamsToUi);
    }

    /**
     * Sends the error number as text with display type 17.
     */
    public void notifyUiErrorMessage(int error) {
        VALog.d(TAG, "notifyUiErrorMessage");
        ParamsToUi mParamsToUi = new ParamsToUi(0, 17, 0,
                String.valueOf(error), null);
        notifyUiMessage(mParamsToUi);
    }

    // Handler receive msg
    private static final int ACTION_START_SCO_PROTECT = 30;

    private static final int ACTION_KEEP_SCREEN_ON = 31;

    private static final int ACTION_DELAY_NEXT_SCREEN_LOCK_ACTIVITY = 35;

    private static final int ACTION_UPLOAD_CONTACTS = 12;

    private static final int ACTION_SET_SPEECH_ROLE = 13;

    private static final String BLUETOOTH_WBS_KEY = "bt_wbs_info";

    public void setAutoStartVoiceConversationEnabled(boolean enabled) {
        VALog.d(TAG, "setAutoStartVoiceConversationEnabled  enabled " + enabled);
    }

    public boolean isAutoStartVoiceConversationEnabled() {
        return false;
    }

    public boolean isSessionNotifyEnabled() {
        VALog.d(TAG, "isSessionNotifyEnabled");
        return isMsgNotifyEnabled();
    }

    /**
     * 播报模式设置
     */
    public void setVoiceBroadcastMode(int voicebroadcastMode) {
        // Only 0, 1 and 2 are stored; any other value is ignored.
        if ((voicebroadcastMode == 1)
                || (voicebroadcastMode == 2)
                || (voicebroadcastMode == 0)) {
            VASettings.Settings.putString(mContext.getContentResolver(),
                    "incoming_call_voice_broadcast_mode", String.valueOf(voicebroadcastMode));
            mVoiceBroadcastMode = voicebroadcastMode;
        }
    }

    /* 来电语音控制 */
    public boolean getIncomingCallControlState() {

        // A missing setting is written as 0 and read as off; only the exact text "1" means on.
        String ttControlSwitch = VASettings.Settings.getString(mContext.getContentResolver(),
                "incoming_call_voice_control_switch");

        if (TextUtils.isEmpty(ttControlSwitch)) {
            VASettings.Settings.putInt(mContext.getContentResolver(),
                    "incoming_call_voice_control_switch", 0);
            ttControlSwitch = String.valueOf(0);

        }
        boolean incomCallControl =
                String.valueOf(1).equals(ttControlSwitch);
        VALog.d(TAG, " incomCallControl = " + incomCallControl);
        return incomCallControl;
    }

    public BusinessModel getCurrentSessionModel() {
        return currentSessionModel;
    }

    public void clearSessionModel() {
        currentSessionModel = null;
    }

    /* 来电语音播报 */
    public boolean getIncomingCallBroadcastState() {

        // Same default handling as the control switch: missing becomes 0, and only "1" counts as
        // on.
        String ttControlSwitch = VASettings.Settings.getString(mContext.getContentResolver(),
                "incoming_call_voice_broadcast_switch");
        if (TextUtils.isEmpty(ttControlSwitch)) {
            VASettings.Settings.putInt(mContext.getContentResolver(),
                    "incoming_call_voice_broadcast_switch", 0);
            ttControlSwitch = String.valueOf(0);
        }
        boolean incomCallBroad =
                String.valueOf(1).equals(ttControlSwitch);
        VALog.d(TAG, " incomCallBroad = " + incomCallBroad);
        return incomCallBroad;
    }

    /**
     * A wired headset or Bluetooth A2DP counts as connected; without an AudioManager it reports
     * false.
     */
    public boolean isConnectedHeadSet() {
        VALog.d(TAG, "isConnectedHeadSet");
        boolean isConnected = false;
        if (mAudioManager != null) {
            boolean isWiredHeadsetOn =
                    mAudioManager.isWiredHeadsetOn();
            if (isWiredHeadsetOn) {
                VALog.d(TAG, "Wired headset is on");
                isConnected = true;
            }
        }
        if (mAudioManager != null) {
            boolean isBluetoothA2dpOn =
                    mAudioManager.isBluetoothA2dpOn();
            if (isBluetoothA2dpOn) {
                VALog.d(TAG, "Bluetooth headset is on");
                isConnected = true;
            }
        }
        return isConnected;
    }


    /**
     * Drive mode: broadcast flag, or recognize flag without a headset. Otherwise: the broadcast
     * setting with a headset, or the control setting without one. When disabled, the broadcast
     * mode is stored as 0 as a side effect.
     */
    public boolean isIncomingCallNotifyEnabled() {
        VALog.d(TAG, "isIncomingCallNotifyEnabled");

        boolean enabled = false;
        if (mIsDriveMode) {
            if (mIsDriveBroadcast) {
                enabled = true;
            }
            if (mIsDriveRecognize && !(isConnectedHeadSet())) {
                enabled = true;
            }
        } else {
            if (getIncomingCallBroadcastState() && isConnectedHeadSet()) {
                enabled = true;
            }
            if (getIncomingCallControlState() && !(isConnectedHeadSet())) {
                enabled = true;
            }
        }
        if (!enabled) {
            setVoiceBroadcastMode(0);
        }
        VALog.d(TAG, "isIncomingCallNotifyEnabled:" + enabled);
        return enabled;
    }

    /**
     * 设置发音人
     * 
     * @param role 播报发音人
     */
    public synchronized void setSpeechRole(String role, boolean readable) {
        VALog.d(TAG, "role= " + role + "  readable= " + readable);

        // Blocks the caller until TTS stops, then removes pending service inits (code 3) and
        // queues the role change.
        waitingForTTSStopping();
        mHandler.removeMessages(3);
        Bundle params = new Bundle();
        params.putString("role", role);
        params.putBoolean("readable", readable);
        Message.obtain(mHandler, ACTION_SET_SPEECH_ROLE, params).sendToTarget();
    }

    /**
     * Polls every 10 ms until the engine reports it stopped; the calling thread waits the whole
     * time.
     */
    private void waitingForTTSStopping() {
        if (isCurrentTtsSpeaking()) {
            mCurrentTTSEngine.cancel();
            while (mCurrentTTSEngine.isSpeaking()) {
                SystemClock.sleep(10);
            }
        }
    }

    public synchronized String getSpeechRole() {
        return VASettingsProvider.querySpeechRole(mContext, mServiceMode);
    }

    /**
     * Disabling stops current TTS; the choice is stored as 1 or 0 under BroadCast.
     */
    public void setVoiceBroadcastEnabled(boolean enabled) {
        VALog.d(TAG, "******setVoiceBroadcastEnabled  enabled******" + enabled);
        if (!enabled) {
            stopTts();
        }
        voiceBroadcastEnable = enabled;
        int broadCast = 0;
        if (enabled) {
            broadCast = 1;
        }
        VASettings.Settings.putInt(mContext.getContentResolver(), "BroadCast", broadCast);
    }

    /**
     * A missing setting reads as 1, meaning enabled.
     */
    public boolean isVoiceBroadcastEnabled() {
        int broadCast = VASettings.Settings.getInt(mContext.getContentResolver(), "BroadCast", 1);
        if (broadCast == 1) {
            voiceBroadcastEnable = true;
        } else {
            voiceBroadcastEnable = false;
        }
        VALog.d(TAG, "isVoiceBroadcastEnabled  voiceBroadcastEnable*****  " + voiceBroadcastEnable);
        return voiceBroadcastEnable;
    }

    public void setSavePcmLog(boolean enable) {
        VALog.d(TAG, "setSavePcmLog - false");
    }

    private void initKeyguardAndScreenLock() {
        mKm = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKm != null) {
            mKeyguardLock = mKm.newKeyguardLock("ModuleController");
        }
    }

    /**
     * Acts only while the keyguard is locked; mKm is non-null whenever the lock exists, because
     * both are set in initKeyguardAndScreenLock.
     */
    public void setKeyguardUnlock() {
        if ((mKeyguardLock != null) && (mKm.isKeyguardLocked())) {
            VALog.d(TAG, "setKeyguardUnlock");
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock.disableKeyguard();
        }
    }

    private void setKeyguardLock() {
        // Re-enables the keyguard only when it is not already locked.
        if ((mKeyguardLock != null) && !(mKm.isKeyguardLocked())) {
            mKeyguardLock.reenableKeyguard();
        }
    }

    public boolean isKeygurardSecureLock() {
        VALog.d(TAG, "isKeygurardSecureLock");
        // True only when the keyguard is both locked and secure.
        if ((mKm != null) && (mKm.isKeyguardLocked()) && mKm.isKeyguardSecure()) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to the last suspended session, and to 0 when there is none.
     */
    public int getCurrentSessionType() {
        VALog.d(TAG, "getCurrentSessionType() ... ");
        int sessionType;
        BusinessModel tmpSessionModel = currentSessionModel;
        if ((tmpSessionModel == null) && (currentSessionList.size() > 0)) {
            tmpSessionModel = currentSessionList.get(currentSessionList.size() - 1);
        }
        if (tmpSessionModel != null) {
            VALog.d(TAG, "getCurrentSessionType() sessiontype: " + tmpSessionModel.getSessionType());
            sessionType = tmpSessionModel.getSessionType();
        } else {
            sessionType = 0;
        }
        return sessionType;
    }

    public void setCurrentUsedTopic(boolean currentFlag) {
        currentTopicFlag = currentFlag;
    }

    private boolean getCurrentUsedTopic() {
        return currentTopicFlag;
    }

    public void onUploadContacts(List<String> names, int updateType) {
        // Code 12 carries the names in obj and the upload type in arg2.
        Message.obtain(mHandler, ACTION_UPLOAD_CONTACTS, 0, updateType, names).sendToTarget();
    }

    /**
     * Uploads only in state 1 or after a grammar-preparation error, and clears that error flag.
     */
    private void handleUploadContacts(ArrayList<String> contacts, int callerType) {
        VALog.i(TAG, "handleUploadContacts");
        if ((mStateMachine != null) && ((mStateMachine.getMachineState() == 1)
                || mIsErrorGrammarPrePare == true)) {
            mIsErrorGrammarPrePare = false;
            mSpeechRecognizer.uploadData(contacts, "contacts", callerType);
        }
    }

    public void notifySetThemeSucceed() {

    }


    public void doFinishThemeSetting() {
        VALog.d(TAG, "notifySetThemeSucceed:make currentSessionModel to be null");

    }

    private void handleOnBeginOfRecord() {
        VALog.d(TAG, "handleOnBeginOfRecord " + "StateMachineType.ACTION_ASR_BEGIN_RECORD");
        processMachineState(2);
    }

    private void handleOnBeginOfSpeech() {
        VALog.d(TAG, "handleOnBeginOfSpeech onBeginOfSpeech");
        processMachineState(4);
    }

    private void handleOnEndOfSpeech() {
        VALog.d(TAG, "handleOnEndOfSpeech " + "StateMachine.ACTION_ASR_END_SPEECH");
        processMachineState(5);
        // The end of speech also holds off button presses for 600 ms.
        buttonPressResponseNeedWaitForReady(600);
    }

    private void handleOnEndOfRecord() {
        VALog.d(TAG, "handleOnEndOfRecord " + "StateMachine.ACTION_ASR_END_RECORD");
        processMachineState(3);
    }

    /**
     * Only stores the result; processSemanticResultMsg handles it later, through
     * processAsrResultsMsg or handleOnTextRecognizerResult.
     */
    private void handleOnResult(VARecognizerResult result) {
        VALog.sd(TAG, "handleOnResult Result:");
        mRecognizerResult = result;
    }

    private void handleOnTextRecognizerResult() {
        processSemanticResultMsg();
    }

    private void handleOnRobotWaitingContentShow() {
        ParamsToUi paramsToUi = new ParamsToUi(0, 28, 0, null, null);
        notifyUiMessage(paramsToUi);
    }

    private void handleOnRobotWaitingInterrupt() {
        ParamsToUi paramsToUi = new ParamsToUi(0, 29, 0, null, null);
        notifyUiMessage(paramsToUi);
    }

    /**
     * Partial text reaches the UI only when no session runs or while in input state.
     */
    private void handleOnPartialResult(VARecognizerResult result) {
        VALog.i(TAG, "handleOnPartialResult");
        List<String> userSay = result.getUserSay();
        if ((isNewSessionMode() || isInputState()) && (userSay != null) && (userSay.size() > 0)) {
            ParamsToUi paramsToUi = new ParamsToUi(0, 1, 0,
                    result.getUserSay().get(0), null);
            notifyUiMessage(paramsToUi);
        }
    }

    /**
     * Text recognition is marked finished after the error has been handled.
     */
    private void handleOnResultError(int errorNum) {
        processAsrErrorInfo(errorNum);
        mIsTextRecognize = false;
    }

    private void handleOnValumeChanged(int soundLevel) {
        // No volume level is sent during a CallModel in status 12 or an incoming-call model.
        if (currentSessionModel instanceof CallModel) {
            CallModel tempModel = (CallModel) currentSessionModel;
            if (tempModel.getCurrentStatus() == 12) {
                return;
            }
        }
        if (currentSessionModel instanceof IncomingCallModel) {
            VALog.d(TAG, "inComingCall do not need volume");
        } else {
            notifyVolumeChanged(soundLevel);
        }
    }

    /**
     * Stops TTS when the ring volume is 0 and the broadcast mode is not 0.
     */
    private void handleSilenceCall() {
        boolean silentMode = false;
        if ((mAudioManager != null) && (mAudioManager.getStreamVolume(AudioManager.STREAM_RING) == 0)
                && (mVoiceBroadcastMode != 0)) {
            VALog.e(TAG, "skipping TTS because ring volume is zero");
            silentMode = true;
        }
        if (silentMode) {
            stopTts();
        }
    }

    public boolean isVARunTop() {
        return false;
    }


    private boolean isNewSessionMode() {
        return (currentSessionModel == null) ? true : false;
    }


    private void releaseScreenAndCPULock() {
        keepScreenOff();
    }

    private void keepScreenOnDelayTime(long delayTime) {
        mHandler.sendEmptyMessageDelayed(ACTION_KEEP_SCREEN_ON, delayTime);
    }

    /**
     * Asks for transient focus on the music stream while music plays, otherwise on the system
     * stream.
     */
    private void requestAudioFocus() {
        VALog.d(TAG, "stopAudioPlayback()");
        if (mAudioManager != null) {
            if (mAudioManager.isMusicActive()) {
                VALog.d(TAG, "requestAudioFocus, music");
                int stream_music = mAudioManager.requestAudioFocus(mAudioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                VALog.d(TAG, "requestAudioFocus, stream music = " + stream_music);
            } else {
                VALog.d(TAG, "requestAudioFocus, system");
                int stream_system = mAudioManager.requestAudioFocus(mAudioFocusListener,
                        AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                VALog.d(TAG, "requestAudioFocus, stream system = " + stream_system);
            }
        }
    }

    private void getCurrentMusicVolume() {
        VALog.d(TAG, "getCurrentMusicVolume()...");
        if (mAudioManager != null) {
            mCurrentMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void getMaxMusicVolume() {
        VALog.d(TAG, "getMaxMusicVolume()...");
        if (mAudioManager != null) {
            mMaxMusicVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

    }

    /**
     * Must run after getMaxMusicVolume, since it reads mMaxMusicVolume; for example, 15 gives 8.
     */
    private void getDefaultMusicVolume() {
        VALog.d(TAG, "getDefaultMusicVolume()...");
        if (mAudioManager != null) {
            mDefaultMusicVolume = (mMaxMusicVolume / 2) + 1;
        }
    }

    private void setMusicVolume(int volumeLevel) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        }
    }

    /**
     * Raises volume only when it is below the default; for example, current 4 and default 8 set 8
     * and mark the raise.
     */
    private void setDefaultMusicVolume() {
        VALog.d(TAG, "setDefaultMusicVolume()...");
        if (mCurrentMusicVolume < mDefaultMusicVolume) {
            mIsEnLargeVolume = true;
            setMusicVolume(mDefaultMusicVolume);
        }
    }

    /**
     * Restores the saved volume only after a raise and only once.
     */
    private void resetMusicVolume() {
        VALog.d(TAG, "resetMusicVolume()...");
        if ((mCurrentMusicVolume < mDefaultMusicVolume) && mIsEnLargeVolume) {
            VALog.d(TAG, "resetMusicVolume()... do");
            mIsEnLargeVolume = false;
            setMusicVolume(mCurrentMusicVolume);
        }
    }

    private void abandonAudioFocus() {
        VALog.d(TAG, "abandonAudioFocus()");
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Swaps in a type 0 sound manager and marks the cue sounds unloaded; a narrowband headset also
     * switches the recognizer engine, which needs mSpeechRecognizer to exist.
     */
    private void switchToBluetoothRecognition(boolean isWbs) {
        VALog.d(TAG, "switchToBlueToothRecognition() isWbs = " + isWbs);
        if (mSoundManager != null) {
            mSoundManager.destroy();
        }
        mSoundManager = SoundManager.create(mContext, 0);
        if (mVASoundManagerListener == null) {
            mVASoundManagerListener = new VASoundManagerListener();
        }
        mSoundManager.setSoundManagerListener(mVASoundManagerListener);
        if (!isWbs) {
            mSpeechRecognizer.change8K16KRecognizeEngine(true);
        }
        mSoundManagerLoadCompleted = false;
    }

    /**
     * Swaps back to a type 3 sound manager; the engine switch is skipped when there is no
     * recognizer.
     */
    private void switchToNormalRecognition(boolean isWbs) {
        VALog.d(TAG, "switchToNormalRecognition() isWbs = " + isWbs);
        if (mSoundManager != null) {
            mSoundManager.destroy();
        }
        mSoundManager = SoundManager.create(mContext, 3);
        if (mVASoundManagerListener == null) {
            mVASoundManagerListener = new VASoundManagerListener();
        }
        mSoundManager.setSoundManagerListener(mVASoundManagerListener);
        if (!isWbs) {
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.change8K16KRecognizeEngine(false);
            }
        }
        mSoundManagerLoadCompleted = false;
    }

    /**
     * Disconnects SCO only when a headset manager exists and SCO is up.
     */
    private void handleStopSco() {
        VALog.i(TAG, "handleStopSco mScoState : " + mScoState + " mIsCallModel " + mIsCallModel);
        if ((mHeadsetManager != null)
                && mScoState) {
            mHeadsetManager.disconnectSco();
        }
    }

    /**
     * The headset manager is created once, and its initial Bluetooth and SCO states are read at
     * creation. When SCO is down, it starts connecting and arms the 6 s protect task.
     */
    private void handleStartSco() {
        mHandler.removeMessages(ACTION_START_SCO_PROTECT);
        if (mHeadsetListener == null) {
            mHeadsetListener = new HeadsetListener();
        }
        if (mHeadsetManager == null) {
            mHeadsetManager = new HeadsetManager(mContext, mAudioManager, mHeadsetListener);
            mBluetoothState = mHeadsetManager.getHeadsetState();
            mScoState = mHeadsetManager.getScoState();
        }
        // Start SCO
        if (!mScoState) {
            mHeadsetManager.connectSco();

            // posting a delay message that starting to connect bluetooth but not successfully
            postScoProtectTask();
        }
    }

    private void postScoProtectTask() {
        VALog.d(TAG, "postScoProtectTask");
        if (mStartScoProtectTask == null) {
            mStartScoProtectTask = new Runnable() {
                @Override
                public void run() {
                    // mAudioManager is read without a null check, so it must still exist when the
                    // task fires.
                    if (!mAudioManager.isBluetoothScoOn()) {
                        closeModuleSession(true);
                    }
                }
            };
        }
        mHandler.postDelayed(mStartScoProtectTask, 6000);
    }

    /**
     * The same receiver is registered twice; the alarm filter uses a broadcast permission, so only
     * senders holding it reach the receiver.
     */
    private void registerEventsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(mReceiver, intentFilter);
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction("com.android.deskclock.ALARM_ALERT");
        mContext.registerReceiver(mReceiver, alarmFilter,
                "com.huawei.deskclock.broadcast.permission", null);
    }

    private void registerOutgoingCallStateReceiver() {
        IntentFilter outgoingfilter = new IntentFilter();
        outgoingfilter.addAction("com.android.server.telecom.action.OUTGOING_CALL_STATE_CHANGED");
        mContext.registerReceiver(mReceiverOutgoingCallState, outgoingfilter,
                "android.permission.READ_PHONE_STATE", null);
    }

    /**
     * Stores the wanted state even when nothing is sent. Parameters go out only when the owner
     * user's sound-trigger setting is on and wakeup v2 is off.
     */
    private void setDSPWakeupEnable(boolean flag) {
        mIsDSPWakeupEnable = flag;
        int dsp_status = 0;
        try {
            dsp_status = VASettings.SystemSettings.getInt(mContext.getContentResolver(),
                    "hw_soundtrigger_enabled",
                    0, UserHandleEx.getIdentifier(UserHandleEx.OWNER));
            VALog.d(TAG, "dsp_status:" + dsp_status);
        } catch (Settings.SettingNotFoundException e) {
            dsp_status = 0;
        }
        if ((dsp_status == 0) || VAssistantConfig.isWakeupV2()) {
            return;
        }
        if (flag) {
            if (mAudioManager != null) {
                VALog.d(TAG, "mad=on");
                mAudioManager.setParameters("mad=on");
            }
        } else {
            if (mAudioManager != null) {
                VALog.d(TAG, "mad=off");
                mAudioManager.setParameters("mad=off");
            }
        }
    }


    /**
     * Code 35 starts a find-my-phone session after 100 ms, and the screen is released.
     */
    private void showFindMyPhoneResult() {
        mHandler.sendEmptyMessageDelayed(ACTION_DELAY_NEXT_SCREEN_LOCK_ACTIVITY, 100);
        releaseScreenAndCPULock();
    }

    public void setBtParams(Bundle bundle) {
        if (bundle != null) {
            // A null bundle leaves both flags as they were.
            isFromBt = bundle.getBoolean("com.huawei.vassistant.extra.SERVICE_START_FROMBT");
            isWbs = bundle.getBoolean(BLUETOOTH_WBS_KEY);
        }
    }

    /**
     * Smart-key means mode 5 started without Bluetooth.
     */
    public boolean isStartModeFromSmartKey() {
        return (!isFromBt) && (mServiceMode == 5);
    }

    public Bundle getBatteryData() {
        return mBatteryData;
    }

    /**
     * Reached from the sound listener in mode 5 once the cue sounds have loaded.
     */
    private void startQuickCallOrSmartVoice() {
        VALog.d(TAG, "startQuickCallOrSmartVoice");
        if (!TelephoneMgr.getInstance().isSimCardPinOrPukRequired()) {
            VALog.i(TAG, "Play Alarm Tone");
            startRecognition("all", 0, true, true);
        } else {
            keepScreenOn();
            closeModuleSession(true);
        }
    }

    private void startVDBluetoothVoice() {
        VALog.d(TAG, "startVDBluetoothVoice");
        if (mBTConnectedStatus == 0) {
            ZiriUtil.vibrate(50);
        }
        startLocalRecognition("all", 2, true);
        VALog.i(TAG, "[startVDBluetoothVoice] launch timestamp End : " + System.currentTimeMillis());
    }

    public boolean isOpenEC() {
        return isOpenEC;
    }

    public boolean isCallModel() {
        return mIsCallModel;
    }

    /**
     * The first vendor string is returned only inside the China area when engine type 1 is
     * supported; otherwise the second.
     */
    private String getVendor() {
        if (ContactsUtils.isChinaArea() && VAssistantConfig.isSupportHuaweiEngine(1)) {
            return "HUAWEI";
        } else {
            return "NUANCE";
        }
    }

    /**
     * Scene -2 means no echo cancellation for the grammar; otherwise the scene and vendor
     * parameters are set and EC is marked open, which needs mAudioManager.
     */
    private void openEC(String grammarFileName) {
        String vendor = getVendor();
        int asrScene;
        if ("HUAWEI".equals(vendor)) {
            asrScene = getHuaweiAsrScene(grammarFileName);
        } else {
            asrScene = getNuanceAsrScene(grammarFileName);
        }
        // -2 means no echo cancellation scene applies
        if (asrScene == -2) {
            return;
        }
        VALog.d("ModuleController", "OpenEC, asrScene = " + asrScene);
        isOpenEC = true;
        mAudioManager.setParameters("ASR_SCENE=" + asrScene);
        mAudioManager.setParameters("ASR_VENDOR=" + vendor);
    }

    /**
     * Call grammars (callRec, callHng) use scene 1 and the quick call grammars (qcall, qcinit)
     * scene 2; any other grammar gives -2.
     */
    private int getHuaweiAsrScene(String grammarFileName) {
        int scene = -2;
        if ("callRec".equals(grammarFileName) || "callHng".equals(grammarFileName)) {
            scene = 1;
        } else if ("qcall".equals(grammarFileName) || "qcinit".equals(grammarFileName)) {
            scene = 2;
        }
        return scene;
    }

    /**
     * callHng gives 4 with vibrate-only support and 2 otherwise. callRec with support gives 3 for
     * vibrate-and-ring, 5 for vibrate-only and 2 otherwise; without support it gives 4 for
     * vibrate-and-ring and 2 otherwise.
     */
    private int getNuanceAsrScene(String grammarFileName) {
        int scene = -2;
        if (TextUtils.isEmpty(grammarFileName)) {
            return scene;
        }
        switch (grammarFileName) {
            case "callHng":
                scene = isSupportVibrateOnlyMode() ? 4 : 2;
                break;
            case "callRec":
                if (isSupportVibrateOnlyMode()) {
                    if (VAUtils.isVibrateAndRing()) {
                        scene = 3;
                    } else if (VAUtils.isVibirateOnly()) {
                        scene = 5;
                    } else {
                        scene = 2;
                    }
                } else {
                    scene = VAUtils.isVibrateAndRing() ? 4 : 2;
                }
                break;
            default:
                scene = -2;
                break;
        }
        VALog.d("ModuleController", "getNuanceAsrScene, scene = " + scene);
        return scene;
    }

    /**
     * Only the exact text "true" counts as supported; without an AudioManager it reports false.
     */
    private boolean isSupportVibrateOnlyMode() {
        boolean result = false;
        if (mAudioManager == null) {
            return result;
        }
        String isSupportedVirate = VAssistantConfig.getParameters("audio_capability",
                "asr_vibrate_support", VAssistantConfig.getAppContext());
        VALog.i("ModuleController", "getIsSupportVirate:" + isSupportedVirate);
        result = "true".equals(isSupportedVirate);
        return result;
    }

    /**
     * Resets the scene to -1 once per open; later calls return early until openEC runs again.
     */
    private void closeEC() {
        VALog.i("ModuleController", "closeEC isOpenEC : " + isOpenEC);
        if (mAudioManager == null || !isOpenEC) {
            return;
        }
        isOpenEC = false;
        mAudioManager.setParameters("ASR_SCENE=-1");
    }

    /**
     * Forwards recognizer events to the handler as codes 20 to 29. The watchdog is cancelled right
     * away on end of record and on error, so it cannot fire while those messages wait in the
     * queue.
     */
    private class MyModuleRecognitionListener implements VARecognitionListener  {

        @Override
        public void onBeginningOfRecord() {
            mHandler.obtainMessage(20).sendToTarget();
        }

        @Override
        public void onBeginningOfSpeech() {
            mHandler.obtainMessage(21).sendToTarget();
        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onEndOfRecord() {
            cancelRecognizeTimer();
            mHandler.obtainMessage(23).sendToTarget();
        }

        @Override
        public void onEndOfSpeech() {
            mHandler.obtainMessage(22).sendToTarget();
        }

        @Override
        public void onError(int errorNum) {
            cancelRecognizeTimer();
            VALog.i("ModuleController", "onError errorNum : " + errorNum);

            if (mServiceMode == 4 && mIsSetParameter
                    && !VAssistantConfig.isWakeupV2()) {
                mIsSetParameter = false;
                if (mAudioManager != null) {
                    VALog.d("ModuleController", "mad=stop");
                    mAudioManager.setParameters("mad=stop");
                }
            }

            mHandler.obtainMessage(24, errorNum, 0).sendToTarget();
        }

        @Override
        public void onResult(VARecognizerResult asrResults) {
            // Voice interaction is marked before the result is queued.
            mHasInteraction = true;
            if (mServiceMode == 4 && mIsSetParameter
                    && !VAssistantConfig.isWakeupV2()) {
                mIsSetParameter = false;
                if (mAudioManager != null) {
                    VALog.d("ModuleController", "mad=stop");
                    mAudioManager.setParameters("mad=stop");
                }
            }
            if (mServiceMode == 2) {
                keepScreenOn();
            }
            mHandler.obtainMessage(26, asrResults).sendToTarget();
        }

        @Override
        public void onValumeChanged(int volume) {
            mHandler.obtainMessage(25, volume, 0).sendToTarget();
        }

        @Override
        public void onDisplayContactChaged(List<Contact> contactResult) {
            mHandler.obtainMessage(29, contactResult)
                    .sendToTarget();
        }

        /**
         * Unblocks deferred closes, starts a pending contact search (cancelling its timer), and
         * starts receive-call listening when engine 1 updates during an incoming call.
         */
        @Override
        public void onGrammarUpdated(int engineType) {
            VALog.e("ModuleController", "onGrammarUpdated");
            mGrammarUpdated = true;
            if (mServiceMode == 3 && mContactSearchRequired) {
                VALog.d("ModuleController", "start with Start Contact Search");
                if (mContactSearchEventTimer != null) {
                    mContactSearchEventTimer.cancel();
                    mContactSearchEventTimer = null;
                }
                mHandler.sendEmptyMessageDelayed(34, 80L);
            }
            if (mIncomingCallActive && mReceiveCallRequired
                    && engineType == 1) {
                mHandler.sendEmptyMessage(47);
            }
        }

        @Override
        public void onInit(int engineType) {
            VALog.i("ModuleController", "onInit engineType : " + engineType);
            // Marks the recognizer ready and retries the UI ready notice, which also needs the
            // service init to have finished.
            mIsRecognizerInitialized = true;
            notifyUiServiceInitialized();
        }

    }

    public void setCriticalPermissionsState(boolean state) {
        mCriticalPermissionState = state;
    }

    public boolean getCriticalPermissionsState() {
        return mCriticalPermissionState;
    }

    public void setVDConnectService(boolean isVDConnect) {
        isVDConnectService = isVDConnect;
    }

    public int getServiceModeToVD() {
        VALog.d("ModuleController", "getServiceMode mServiceMode = " + mServiceMode + ", isVDConnectService = " + isVDConnectService);
        int ret = getServiceMode();
        return ret;
    }

    /**
     * Unlocks a keyguard that is not secure, opens the dial activity in a new task, and keeps the
     * screen on 100 ms later through code 31.
     */
    public void openDialPanel() {
        VALog.d("ModuleController", "open DialPanel");
        if (!isKeygurardSecureLock()) {
            VALog.d("ModuleController", "setKeyguardUnlock()");
            setKeyguardUnlock();
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(PACKAGE_NAME_CONTACTS,
                "com.android.contacts.activities.DialtactsActivity"));
        mContext.startActivity(intent);
        keepScreenOnDelayTime(100L);
    }

    /**
     * Language 0 has its own no-input prompt, which is reported; other languages reuse the
     * no-result prompt.
     */
    private String getQuickCallNoUserInputTips() {
        String tips = "";
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.quick_call_no_input);
                Reporter.e(mContext, 59,
                        String.format("{STATUS:%s}", tips));
                break;
            default:
                tips = getQuickCallNoResultTips();
                break;
        }
        return tips;
    }

    /**
     * Codes 7 and 8 share one prompt, as do 9 and 10; language 0 is also reported, and unknown
     * codes get the default variant.
     */
    private String getQuickCallNoResultTips() {
        String tips = "";
        switch (ZiriUtil.getCurrentLang()) {
            case 4:
                tips = mContext.getString(R.string.quick_call_no_result_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.quick_call_no_result_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.quick_call_no_result_it);
                break;
            case 7:
                tips = mContext.getString(R.string.quick_call_no_result_sp);
                break;
            case 8:
                tips = mContext.getString(R.string.quick_call_no_result_sp);
                break;
            case 9:
                tips = mContext.getString(R.string.quick_call_no_result_pt);
                break;
            case 10:
                tips = mContext.getString(R.string.quick_call_no_result_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.quick_call_no_result_ru);
                break;
            case 0:
                tips = mContext.getString(R.string.quick_call_no_result);
                Reporter.e(mContext, 59,
                        String.format("{STATUS:%s}", tips));
                break;
            default:
                tips = mContext.getString(R.string.quick_call_no_result_en);
                break;
        }
        return tips;
    }

    /**
     * The report always carries the default-variant text, not the prompt chosen above.
     */
    private String getOneShotNoResultTips() {
        String tips = "";
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                VALog.sd("ModuleController", " RecognizerIntent.CHINESE_MANDARIN");
                tips = mContext.getString(R.string.os_output_noresult_common);
                break;
            case 4:
                tips = mContext.getString(R.string.os_output_noresult_common_fr);
                break;
            case 5:
                VALog.sd("ModuleController", " RecognizerIntent.EUROPE_GERMAN");
                tips = mContext.getString(R.string.os_output_noresult_common_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.os_output_noresult_common_it);
                break;
            case 7:
                VALog.sd("ModuleController", " RecognizerIntent.LATIN_SPANISH");
                tips = mContext.getString(R.string.os_output_noresult_common_sp);
                break;
            case 8:
                VALog.sd("ModuleController", " RecognizerIntent.LATIN_SPANISH");
                tips = mContext.getString(R.string.os_output_noresult_common_sp);
                break;
            case 9:
                tips = mContext.getString(R.string.os_output_noresult_common_pt);
                break;
            case 10:
                tips = mContext.getString(R.string.os_output_noresult_common_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.os_output_noresult_common_ru);
                break;
            default:
                tips = mContext.getString(R.string.os_output_noresult_common_en);
                break;
        }
        Reporter.e(mContext, 65,
                mContext.getString(R.string.os_output_noresult_common_en));
        return tips;
    }

    /**
     * Only language 0 has a separate no-input prompt; other languages use the no-result prompts,
     * and the report carries the default variant.
     */
    private String getOneShotNoInputTips() {
        String tips = "";
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.os_output_noinput_common);
                break;
            case 4:
                tips = mContext.getString(R.string.os_output_noresult_common_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.os_output_noresult_common_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.os_output_noresult_common_it);
                break;
            case 7:
                tips = mContext.getString(R.string.os_output_noresult_common_sp);
                break;
            case 8:
                tips = mContext.getString(R.string.os_output_noresult_common_sp);
                break;
            case 9:
                tips = mContext.getString(R.string.os_output_noresult_common_pt);
                break;
            case 10:
                tips = mContext.getString(R.string.os_output_noresult_common_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.os_output_noresult_common_ru);
                break;
            default:
                tips = mContext.getString(R.string.os_output_noresult_common_en);
                break;
        }
        Reporter.e(mContext, 66,
                mContext.getString(R.string.os_output_noresult_common_en));
        return tips;
    }


    /**
     * Code 51 after 2 s, so the close still goes through the grammar-update wait.
     */
    private void delayCloseCurrentModuleSession(boolean isWithStateChange) {
        Message msg = mHandler.obtainMessage(51);
        msg.obj = isWithStateChange;
        mHandler.sendMessageDelayed(msg, 2000L);
    }

    public boolean isScoConnected() {
        return mScoState;
    }

    /**
     * Clearing mOutgoingCallActive lets a later hangup grammar request start listening.
     */
    private void showHangupTips() {
        VALog.d("ModuleController", "showHangupTips");
        String keyword = "";
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                keyword = mContext.getString(R.string.output_hangup_cmd);
                break;
            case 4:
                keyword = mContext.getString(R.string.output_hangup_cmd_fr);
                break;
            case 5:
                keyword = mContext.getString(R.string.output_hangup_cmd_ge);
                break;
            case 6:
                keyword = mContext.getString(R.string.output_hangup_cmd_it);
                break;
            case 7:
            case 8:
                keyword = mContext.getString(R.string.output_hangup_cmd_sp);
                break;
            case 9:
            case 10:
                keyword = mContext.getString(R.string.output_hangup_cmd_pt);
                break;
            case 11:
                keyword = mContext.getString(R.string.output_hangup_cmd_ru);
                break;
            default:
                keyword = mContext.getString(R.string.output_hangup_cmd_en);
                break;
        }
        mHangupToast = KeyguardToast.makeText(mContext.getApplicationContext(), mContext
                        .getString(R.string.va_outgoing_call_hangup_tips, keyword),
                1);
        mHangupToast.show();
        mOutgoingCallActive = false;
    }

    private void dismissHangupTips() {
        if (mHangupToast != null) {
            mHangupToast.cancel();
        }
    }

    /**
     * Sends UI code 117 with the display id, then cancels listening and closes with the end tone.
     */
    private void changeBluetoothstateDisplay(int displayId) {
        VALog.d("ModuleController", "changeBluetoothstateDisplay status = " + displayId);
        ParamsToUi param = new ParamsToUi(117,
                0, displayId, null, null);
        notifyUiMessage(param);
        cancelListeningAndTts();
        closeCurrentSessionAndNotifyUi();
    }

    public boolean getCallBroadcastState() {
        return mIsIncomingcallBroadcast;
    }

    public void setCallBroadcastState(boolean isIncomingCallBroadcast) {
        mIsIncomingcallBroadcast = isIncomingCallBroadcast;
    }

    public boolean getIsDriveMode() {
        return mIsDriveMode;
    }

    public boolean getIsDriveBroadcast() {
        return mIsDriveBroadcast;
    }

    public boolean getIsDriveRecognize() {
        return mIsDriveRecognize;
    }

    /**
     * Creates the state machine on first use; every change is pushed to the UI through
     * notifyUiStateMachineChanged.
     */
    private void setState(int state) {
        VALog.d("ModuleController",
                "setState, from: " + (mStateMachine != null ? mStateMachine.getMachineState() : null)
                        + " to: " + state);
        if (mStateMachine == null) {
            mStateMachine = new MachineStateManager(this);
        }
        mStateMachine.setState(state);
        notifyUiStateMachineChanged(mStateMachine.getMachineState());
    }

    /**
     * Only the gallery search field adds extras; it also forces cloud-only recognition.
     */
    private void checkGalleryIntent(Intent intent) {
        if ("huawei.gallery".equals(mSearchField)) {
            VALog.d("ModuleController", "doStartListening search field gallery");
            intent.putExtra("key_search_field", "huawei.gallery");
            intent.putExtra("KEY_USE_ONLY_CLOUD", true);
        }
    }

    /**
     * Completes the session with the end tone, which onCurrentSessionComplete drops for smart-key
     * starts.
     */
    private void stopMicToInitStateWithoutRecognize() {
        VALog.d("ModuleController", "stopMicToInitStateWithoutRecognize");
        onCurrentSessionComplete(true);
    }

    public void setCallModel(boolean isCallModel) {
        mIsCallModel = isCallModel;
    }

    public void setFromTTS(boolean flag) {
        mIsFromTTS = flag;
    }

    public boolean isFromTTS() {
        return mIsFromTTS;
    }

    /**
     * Names the TTS extra keys and engine type codes; the same literals ("type", 4097, 4098,
     * "role_cn", "stream", "speed", "msc_role") appear inline in startTts, handleTextToSpeech and
     * uiCommandSpeakEnglish.
     */
    private static class TextToSpeech {
        public static final int TTS_ENGINE_LOCAL = 4097;
        public static final int TTS_ENGINE_ONLINE = 4098;
        public static final String KEY_PARAM_ENGINE_TYPE = "type";
        public static final String KEY_PARAM_ROLE_CN = "role_cn";
        public static final String KEY_PARAM_SPEED = "speed";
        public static final String KEY_PARAM_STREAM = "stream";
        public static final String KEY_PARAM_MSC_ROLE = "msc_role";

        public TextToSpeech() {
        }
    }

    /**
     * Receives SCO and Bluetooth state changes from HeadsetManager; an SCO connect cancels the
     * protect task and runs any listening start that was waiting for SCO.
     */
    private class HeadsetListener implements IHeadsetListener {

        @Override
        public void onNotifyHeadsetScoStateChanged(boolean connected) {
            VALog.d("ModuleController", "onNotifyHeadsetScoStateChanged");
            mScoState = connected;
            if (mScoState == true) {
                mHandler.removeCallbacks(mStartScoProtectTask);
                if (mIsRequiredStartRecognitionBySCO) {
                    mIsRequiredStartRecognitionBySCO = false;
                    checkSoundManagerStartRecognition();
                }
                if (mIsRequiredStartRecognitionBySCOInVDrive) {
                    mIsRequiredStartRecognitionBySCOInVDrive = false;
                    checkSoundManagerStartLocalRecognition();
                }
            }
        }

        @Override
        public void onNotifyBluetoothStateChanged(boolean connected) {
            VALog.d("ModuleController", "onNotifyBluetoothStateChanged: " + connected);
            mBluetoothState = connected;
            if (mBluetoothState) {
                String tipsText = mContext.getString(R.string.sv_output_bt_connected);
                notifyUiDisplayMessage(tipsText, 2, null);
                onStartAitalk(tipsText);
                switchToBluetoothRecognition(isWbs);
            } else {
                String tipsText = mContext.getString(R.string.sv_output_bt_disconnected);
                isFromBt = false;
                notifyUiDisplayMessage(tipsText, 2, null);
                onStartAitalk(tipsText);
                if (mServiceMode == 5) {
                    setServiceMode(0);
                }
                switchToNormalRecognition(isWbs);
                if (mRecognizerResult != null) {
                    if (mServiceMode == 5 &&
                            mRecognizerResult.getModelType() == 15) {
                        VALog.d("ModuleController", "isBluetoothOn " + mAudioManager.isBluetoothScoOn());
                        startProtectMusicTask = new Runnable() {
                            @Override
                            public void run() {
                                processAsrResultsMsg();
                            }
                        };
                        mHandler.postDelayed(startProtectMusicTask,
                                600L);
                    }
                }
            }
        }
    }
}
