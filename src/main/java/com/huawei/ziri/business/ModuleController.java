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

/**
 * Central controller for the voice service. UI requests, recognizer and TTS callbacks, call-state
 * and system broadcasts are mostly turned into messages on mHandler, so the resulting state
 * changes happen on the handler's thread.
 */
public class ModuleController {
    private static final String TAG = "ModuleController";

    private Context mContext;

    private static final String ACTION_OUTGOING_CALL_STATE_CHANGED =
            "com.android.server.telecom.action.OUTGOING_CALL_STATE_CHANGED";

    private static final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";

    /**
     * 2000 ms, two seconds.
     */
    private static final int CLOSE_CURRENT_SESSION_DELAY_IN_MILLISECOND = 2000;

    private static final long CONTACT_SEARCH_EVENT_WAITING_IN_MILLIS = 1000L;

    private static final int CALL_STATE_ACTIVE = 5;

    private static final int CALL_STATE_DISCONNECTED = 7;

    /**
     * Codes dispatched by mHandler must stay distinct. Gaps in the numbering are harmless.
     * MSG_HANDLER_RESET_VOLUME is public, so code outside this class may post it.
     */
    private static final int MSG_HANDLE_EVENT_FROM_UI = 1;

    private static final int MSG_HANDLE_SERVICE_INITIAL = 3;

    private static final int MSG_HANDLE_SERVICE_DESTROY = 4;

    private static final int MSG_HANDLE_MODULE_CONTROL_INIT = 5;

    private static final int MSG_HANDLE_MODULE_UPGRADE_ONLINE = 10;

    private static final int MSG_HANDLE_UPLOAD_CONTACTS = 12;

    private static final int MSG_HANDLE_SET_SPEECH_ROLE = 13;

    private static final int MSG_HANDLE_PAUSE_MODULE_CONTROL = 14;

    private static final int MSG_HANDLE_RESUME_MODULE_CONTROL = 15;

    private static final int MSG_HANDLE_TTS_COMPLETE = 16;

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

    private static final int MSG_HANDLE_START_SCO = 30;

    private static final int MSG_HANDLE_ON_DELAY_KEEP_SCREEN_ON = 31;

    private static final int MSG_HANDLE_ON_DELAY_ABANDON_AUDIO_FOCUS = 32;

    private static final int MSG_HANDLE_STOP_SCO = 33;

    private static final int MSG_HANDLE_START_CONTACT_SEARCH = 34;

    private static final int MSG_HANDLE_HANDLE_FIND_MY_PHONE = 35;

    private static final int MSG_HANDLE_TTS_BEGIN = 36;

    private static final int MSG_HANDLE_TTS_PROGRESS_UPDATE = 37;

    private static final int MSG_HANDLE_SET_HAND_FREE = 38;

    private static final int MSG_HANDLE_START_QUICK_CALL_OR_SMART_VOICE = 39;

    private static final int MSG_HANDLE_CALL_STATE_OFFHOOK = 40;

    private static final int MSG_HANDLE_CALL_STATE_RINGING = 41;

    private static final int MSG_HANDLE_INCOMING_CALL = 42;

    private static final int MSG_HANDLE_SILENCE_CALL = 43;
    private static final int MSG_HANDLE_REMOVE_HANGUP_CALL_TIPS = 44;

    private static final int MSG_HANDLE_REMOVE_ANSWER_CALL_TIPS = 45;

    private static final int MSG_HANDLER_START_VD_BLUETOOTH_VOICE = 46;

    private static final int MSG_HANDLER_START_RECEIVE_CALL = 47;

    private static final int MSG_HANDLER_INCOMING_CALL_BROADCAST_AITALK = 48;
    private static final int MSG_UPDATE_CONTACTS = 49;

    private static final int MSG_HANDLE_WAITING_TO_COMPLETE_SESSION = 51;

    private static final int MSG_HANDLE_TEXT_TO_SPEECH = 52;

    private static final int MSG_HANDLE_ON_RECEIVE_SCREEN_OFF = 53;

    private static final int MSG_HANDLE_ON_NOTIFY_TTS_COMPLETED_SMART_VOICE = 54;

    private static final int MSG_HANDLE_ON_TEXT_RECOGNIZER_RESULT = 57;

    private static final int MSG_HANDLE_ON_ROBOT_WAITING_WHEN_TEXT_RECOGNIZE = 58;

    private static final int MSG_HANDLE_ON_TEXT_ROBOT_WAITING_INTERRUPT = 59;

    public static final int MSG_HANDLER_RESET_VOLUME = 62;

    private static final int MSG_HANDLE_RELEASE_PRESTART_AUDIO = 63;

    private static final long START_CONTACT_SEARCH_DELAY_IN_MILLIS = 80L;

    private static final int MAX_WAITING_GRAMMAR_UPDATE_COUNTER = 10;

    private static final int MESSAGE_POST_DELAY_IN_MILLISECOND_SMART_VOICE = 2000;

    public static final int MESSAGE_POST_DELAY_IN_MILLISECOND = 300;

    private static final int POST_RECEIVE_MESSAGE_DELAY_IN_MILLISECOND = 800;

    public static final int DELAY_SET_VOLUME = 200;

    /**
     * 60000 ms, one minute.
     */
    public static final int RECOGNIZE_TIMEOUT = 60000;

    /**
     * 默认电量刻度值
     */
    private static final int DEFAULT_SCALE_VALUE = 100;

    private static final int EC_MODE_NOT_OPEN = -2;

    private static final int EC_MODE_CLOSE = -1;

    private static final int EC_MODE_HUA_WEI_RECEIVE_HANGUP = 1;

    /**
     * EC_MODE_HUA_WEI_QUICK_CALL and EC_MODE_RING_ONLY share the value 2. A switch cannot list
     * both as cases, and an equality test cannot tell them apart.
     */
    private static final int EC_MODE_HUA_WEI_QUICK_CALL = 2;

    private static final int EC_MODE_RING_ONLY = 2;

    private static final int EC_MODE_CALL_RING = 4;

    private static final int EC_MODE_RING_AND_VIBRATE = 3;

    private static final int EC_MODE_VIBRATE_ONLY = 5;

    private static final int VIBRATOR_TIME_IN_MILL = 50;

    /**
     * The system property ro.packagename.contacts overrides the contacts package, with
     * com.android.contacts as the fallback. PACKAGE_NAME_CONTACTS_OLD always keeps the fixed
     * default.
     */
    private static final String PACKAGE_NAME_CONTACTS = SystemPropertiesEx.get(
            "ro.packagename.contacts", "com.android.contacts");

    private static final String PACKAGE_NAME_CONTACTS_OLD = "com.android.contacts";

    private static final String QUICK_CALL_DIAL_PANEL_ACTIVITY =
            "com.android.contacts.activities.DialtactsActivity";

    /**
     * Read as a DecimalFormat pattern, this keeps at most six fraction digits and drops trailing
     * zeros. For example, 31.2 gives "31.2" and 31.23456789 gives "31.234568".
     */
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

    private boolean isFromBt;

    private boolean isWbs;

    private boolean mIsSetParameter = false;

    private Runnable startProtectMusicTask = null;

    private KeyguardManager mKm = null;

    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    private SpeechRecognizerManager mSpeechRecognizer;

    private boolean mScoState;

    private boolean mIsCallModel;

    private boolean mIsRequiredStartRecognitionBySCO;

    private boolean mIsRequiredStartRecognitionBySCOInVDrive;

    private boolean mBluetoothState;

    private String mSearchField;

    private boolean mHasInteraction;

    private boolean mMainActivityResumed;

    private Runnable mStartScoProtectTask;

    private boolean mQuickCallStarted;

    private boolean mIsFromTTS;

    private boolean mIsErrorGrammarPrePare;

    private boolean mIsInputState;

    private ITTSEngine mCurrentTTSEngine;

    private KeyguardToast mHangupToast;

    private PackageMgr mPackageMgr;

    private CountDownTimer mRecoginzeCountDownTimer;

    /**
     * 音量控制接口类
     */
    private AudioManager mAudioManager = null;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    private int mCurrentMusicVolume = 0;

    private int mDefaultMusicVolume = 0;

    private int mMaxMusicVolume = 0;

    private boolean mIsEnLargeVolume = false;

    private boolean mIsRequiredEnlargeVolume = true;

    private boolean mIsQuickCallProcessRunning = false;

    private int mCurrentStreamType = AudioManager.STREAM_MUSIC;

    private Bundle mBatteryData = new Bundle();

    private String mCurrentTTSRole = "9";

    /**
     * Computed once when the controller is created from ContactsUtils.isChinaArea().
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    private int mLanguageType = 0;

    private boolean mIsEnAsrEngine = false;

    private MachineStateManager mStateMachine = null;

    private UIInterfaceAdapter mUiInterfaceAdapter = null;

    private VARecognizerResult mRecognizerResult = null;

    private CountDownTimer mContactSearchEventTimer = null;

    private boolean mContactSearchRequired = false;

    private boolean mReceiveCallRequired = false;

    private SoundManager mSoundManager = null;

    private BusinessModel currentSessionModel = null;

    private List<BusinessModel> currentSessionList = new ArrayList<>();

    private Boolean voiceBroadcastEnable = true;

    private int mVoiceBroadcastMode = 2;

    private boolean currentTopicFlag = false;

    private TelephoneMgr mTelephoneMgr = null;

    private List<Contact> mDisplayContactList = null;

    private int mServiceMode = 0;

    private boolean mCanHFBroadcastFlag = false;

    private boolean mCheckTranslationInOrOut = false;

    private boolean mIsNextTranslationInvalid = false;

    private boolean mIsOnGoingCall = false;

    public boolean readyForResponseButtonPressed = true;

    private boolean mGrammarUpdated = false;

    private int mWaitingGrammarUpdateCounter = 0;

    private int mBTConnectedStatus = 0;

    private boolean mIsTextRecognize = false;

    private boolean mFindMyPhoneReady = false;

    private boolean mIsRecognizerInitialized = false;

    private boolean mIsServiceInitialized = false;

    private boolean mIsDriveMode = false;

    private boolean mIsDriveRecognize = false;

    private boolean mIsDriveBroadcast = false;

    private IHeadsetListener mHeadsetListener;

    private HeadsetManager mHeadsetManager;

    private boolean mOffhookTriggered = false;

    private boolean mOutgoingCallActive = false;

    private boolean mIncomingNotifyEnabled = true;

    private int mCurrentIncomingSlotId = 0;

    private boolean mIncomingCallActive = false;

    private boolean mCriticalPermissionState = false;

    private boolean mButtonPressState = false;

    private final Object mRecognizeTimerLock = new Object();

    private boolean mIsIncomingcallBroadcast = false;

    /**
     * Field initializers run in textual order before the constructor body. The stub receives this
     * while mContext is still null and mHandler (declared further down) is not yet assigned, so
     * the stub's constructor must not use either.
     */
    private ModelServiceStub mServiceStub = new ModelServiceStub(this);

    private boolean mTtsSpeaking = false;

    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            VALog.d(TAG, "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                // Transient losses only log and keep the session alive. Only AUDIOFOCUS_LOSS below
                // ends it.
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
                    // The current model is cleared before closeModuleSession(false) runs, so the
                    // close sees no current model.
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
     * TTS engines may call back on their own threads, so each callback only posts a message.
     * onDone, onError and onInterrupted all post MSG_HANDLE_TTS_COMPLETE, so the handler treats a
     * failed or cut-off utterance exactly like a finished one.
     */
    private VAUtteranceProgressListener mVAUtteranceProgressListener = new VAUtteranceProgressListener() {
        @Override
        public void onDone() {
            mHandler.obtainMessage(MSG_HANDLE_TTS_COMPLETE).sendToTarget();
        }

        @Override
        public void onStart() {
            // Set directly on the callback thread, before the begin message is queued, so it is
            // already true when the handler processes MSG_HANDLE_TTS_BEGIN.
            mTtsSpeaking = true;
            mHandler.obtainMessage(MSG_HANDLE_TTS_BEGIN).sendToTarget();
        }

        @Override
        public void onError() {
            mHandler.obtainMessage(MSG_HANDLE_TTS_COMPLETE).sendToTarget();
        }

        @Override
        public void onUpdateProgress(int postion) {
            // The progress position travels in arg1. arg2 is unused.
            mHandler.obtainMessage(MSG_HANDLE_TTS_PROGRESS_UPDATE, postion, 0).sendToTarget();
        }

        @Override
        public void onInterrupted() {
            mHandler.obtainMessage(MSG_HANDLE_TTS_COMPLETE).sendToTarget();
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this controller. That thread must have a Looper, or construction throws.
     * Every case below runs on that one thread, so the state fields they touch are never changed
     * by two cases at once.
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
                    // obj must be a list of strings and arg2 carries the accompanying int. arg1 is
                    // not read for this message.
                    handleUploadContacts(VAUtils.castObjToArrayList(msg.obj, String.class),
                            msg.arg2);
                    break;
                case MSG_HANDLE_ON_CONTACTS_DISPLAY_CHANGED:
                    // The list is stored before the UI is notified, so mDisplayContactList already
                    // holds the new list during the notification.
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
                    // obj must be a String for this code, or the cast throws ClassCastException on
                    // the handler thread.
                    String intentString = (String) msg.obj;
                    onStartAitalk(intentString);
                    break;
                case MSG_UPDATE_CONTACTS:
                    updateContacts();
                    break;
                case MSG_HANDLE_WAITING_TO_COMPLETE_SESSION:
                    // obj must be a non-null Boolean. Null fails on unboxing.
                    handleWaitingToCompleteSession((Boolean) msg.obj);
                    break;
                case MSG_HANDLE_TEXT_TO_SPEECH:
                    handleTextToSpeech((Intent) msg.obj);
                    break;
                case MSG_HANDLE_ON_RECEIVE_SCREEN_OFF:
                    handleOnReceiveScreenOff();
                    break;
                case MSG_HANDLE_ON_NOTIFY_TTS_COMPLETED_SMART_VOICE:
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

                // Consumed with only a log line, so it does not reach the default error branch.
                case MSG_HANDLE_REMOVE_ANSWER_CALL_TIPS:
                    VALog.d(TAG, "delete dismissAnswerTips");
                    break;

                case MSG_HANDLER_RESET_VOLUME:
                    VALog.d(TAG, "MSG_HANDLER_RESET_VOLUME");
                    resetMusicVolume();
                    break;

                // Accepted and consumed without action, so it is not reported as an incorrect
                // message type.
                case MSG_HANDLE_RELEASE_PRESTART_AUDIO:
                    break;
                // Any code not listed is logged as an error and otherwise dropped.
                default:
                    VALog.e(TAG, "incorrect msg type : " + msg.what);
                    break;

            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VALog.d(TAG, "mReceiver intent.getAction(): " + action);
            // Screen-off is deferred to the handler. The alarm branch below instead cancels and
            // pauses right here in the receiver, and only the completion notice is queued to run
            // after onReceive returns.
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
                // A missing level extra stores 0. A missing scale stores 100, so a broadcast with
                // only level 57 is recorded as 57 out of 100.
                mBatteryData.putInt(BatteryManager.EXTRA_LEVEL, intent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, 0));
                mBatteryData.putInt(BatteryManager.EXTRA_SCALE, intent.getIntExtra(
                        BatteryManager.EXTRA_SCALE, DEFAULT_SCALE_VALUE));
            }
        }
    };

    private BroadcastReceiver mReceiverOutgoingCallState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A missing outgoing_call_state extra yields -1, which matches neither state, so the
            // intent is ignored.
            if (ACTION_OUTGOING_CALL_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra("outgoing_call_state", -1);
                VALog.i(TAG, "outGoingCallState changed " + "state : " + state);
                // Once the call is connected, the hangup tips are removed on the handler thread.
                // The stop below still runs here, synchronously in the receiver.
                if (state == CALL_STATE_ACTIVE) {
                    mHandler.obtainMessage(MSG_HANDLE_REMOVE_HANGUP_CALL_TIPS).sendToTarget();
                }
                // Both an answered and an ended outgoing call stop the service. Any other state
                // leaves it running.
                if (state == CALL_STATE_ACTIVE || state == CALL_STATE_DISCONNECTED) {
                    mOnServiceStopListener.onStopService();
                }
            }
        }
    };

    private boolean mIsDSPWakeupEnable = true;

    private class VASoundManagerListener implements SoundManager.SoundManagerListener {

        @Override
        public void onNotifyLoadCompleted() {
            // Recorded even when no start is pending, so code checking this flag later knows the
            // sounds are ready.
            mSoundManagerLoadCompleted = true;
            VALog.d(TAG, "sound resource load completed");

            if (!mIsRequiredStartRecognization) {
                VALog.d(TAG, "Nothing to do");
            } else {
                // The pending start is consumed only in service mode 5. In other modes
                // mIsRequiredStartRecognization stays true after loading completes.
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

    public ModuleController(ModelService modelService) {
        VALog.d(TAG, "ModuleController construct");
        // A null service is only logged, not rejected. mContext is then null, and the check below
        // leaves mAudioManager null.
        if (modelService == null) {
            VALog.d(TAG, "ModuleController ControlModel is null!");
        }
        mContext = modelService;
        // The load-completed callback can arrive after construction. Until then
        // mSoundManagerLoadCompleted stays false.
        mSoundManager = SoundManager.create(mContext, 3);
        mVASoundManagerListener = new VASoundManagerListener();
        mSoundManager.setSoundManagerListener(mVASoundManagerListener);
        if (mContext != null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioFocusListener = new AudioFocusChangeListener();
    }

    public void setCheckTranslationInOrOut(boolean checkTranslationInOrOut) {
        // 上一次标记为无效时，本次设置被忽略
        if (mIsNextTranslationInvalid) {
            // The skip lasts for exactly one call. The flag is cleared here, so the next call
            // applies its value.
            mIsNextTranslationInvalid = false;
        } else {
            mCheckTranslationInOrOut = checkTranslationInOrOut;
        }
    }

}
