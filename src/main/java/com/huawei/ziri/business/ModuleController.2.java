package com.huawei.ziri.business;

import android.content.Context;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.AppBenchmark;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.PackageMgr;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.contact.ContactDbObserver;
import com.huawei.ziri.business.contact.ContactManager;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.module.call.IncomingCallModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.service.IUIInterfaceAdapter;
import com.huawei.ziri.service.ModelServiceStub;
import com.huawei.ziri.service.OnServiceStopListener;
import com.huawei.ziri.service.UIInterfaceAdapter;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.speech.tts.TTSManager;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;
import com.huawei.ziri.util.ScreenUtil;
import com.huawei.ziri.util.TTSResourceManager;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;

public class ModuleController {

    private static final String TAG = "ModuleController";

    /**
     * Delay in milliseconds before message 49 is sent after a contact or package change.
     */
    private static final int UPDATE_CONTACTS_TIMEOUT = 3000;

    private ITTSEngine mCurrentTTSEngine;

    private boolean mIsEnAsrEngine = false;

    private Context mContext;

    private MachineStateManager mStateMachine = null;

    private SpeechRecognizerManager mSpeechRecognizer;

    private UIInterfaceAdapter mUiInterfaceAdapter = null;

    private boolean mContactSearchRequired = false;

    private boolean mReceiveCallRequired = false;

    private boolean mQuickCallStarted;

    private boolean mIsCallModel;

    private BusinessModel currentSessionModel = null;

    /**
     * Holds sessions paused by dealCurrentSession until handleResumeModuleController takes the
     * first one back.
     */
    private List<BusinessModel> currentSessionList = new ArrayList<BusinessModel>();

    private TelephoneMgr mTelephoneMgr = null;

    private PackageMgr mPackageMgr;

    private int mServiceMode = 0;

    private boolean mCanHFBroadcastFlag = false;

    private OnServiceStopListener mOnServiceStopListener;

    private boolean mCheckTranslationInOrOut = false;

    private boolean mIsOnGoingCall = false;

    private boolean mIsEnLargeVolume = false;

    private boolean mIsQuickCallProcessRunning = false;

    private String mCurrentTTSRole = "9";

    /**
     * Region is read once, when the controller is built.
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    private ModelServiceStub mServiceStub = new ModelServiceStub(this);

    private int mLanguageType = 0;

    private boolean mIsRecognizerInitialized = false;

    private boolean mIsServiceInitialized = false;

    private boolean isFromBt = false;

    private void handleFindMyPhone() {
        ParamsFromUi message = new ParamsFromUi(207, 0, null, null);
        processNewSession(message);
    }

    private void handleOnNotifyTtsCompletedSmartVoice() {
        if (currentSessionModel != null) {
            currentSessionModel.notifyModuleTtsCompleted();
        }
    }

    /**
     * The flag is cleared before starting, so one request starts one contact search.
     */
    private void handleStartContactSearch() {
        mContactSearchRequired = false;
        startLocalRecognition("csall", 2, false);
    }

    /**
     * Volume is restored only if it was raised. The UI is told the session ended only after audio
     * focus is released.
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
     * Screen-off acts only in modes 2, 4 and 5. In one-shot mode a non-zero trigger setting leaves
     * everything running. In quick call mode a started call is left alone.
     */
    private void handleOnReceiveScreenOff() {
        if (mServiceMode == 2
                || mServiceMode == 4
                || mServiceMode == 5) {
            if (mServiceMode == 4) {
                // A missing setting counts as 0, so the one-shot path goes on to lock the
                // keyguard.
                int triggerOn = 0;
                try {
                    triggerOn = VASettings.SystemSettings.getInt(mContext
                            .getContentResolver(),
                            "hw_soundtrigger_enabled");
                } catch (Settings.SettingNotFoundException e) {
                }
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
            // Cleared before listening starts, so each request starts listening once.
            mReceiveCallRequired = false;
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

    /**
     * Resume and pause are posted to mHandler (messages 15 and 14) rather than run on the caller's
     * thread. The pause type travels as arg1.
     */
    public void resumeModuleController() {
        Message msg = mHandler.obtainMessage(15);
        msg.sendToTarget();
    }

    /**
     * Resume does nothing more while a call model is current or a call is in progress, so any
     * suspended session stays queued for a later resume.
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

        // Only the first suspended session is resumed. Clearing the list drops any others.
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
        Message msg = mHandler.obtainMessage(
                14, pauseType, 0);
        msg.sendToTarget();
    }

    /**
     * Pause runs in a fixed order: clear the quick call flag, stop if the controller is not set
     * up, release volume and audio focus, stop if a call is showing, cancel listening and TTS and
     * reset the state machine, handle the service modes and call states, and only then pause or
     * close the ordinary session. Each hook that returns true ends the pause at its step.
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
        // Returns after focus is released but before listening is cancelled, while an incoming
        // call model is current or a call model has status 12.
        if (pauseModuleControlReturnHook2()) {
            return;
        }

        cancelListeningAndTts();
        enterInitialState(false);
        // Quick call, one-shot and smart voice modes (2, 4, 5) close the whole module session
        // instead of pausing the current one, so they never reach dealCurrentSession.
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

    private boolean pauseModuleControlReturnHook1() {
        boolean isReturn = false;
        if (mStateMachine == null) {
            VALog.e(TAG,
                    "ModuleController initialized incorrectly or has been exited.");
            isReturn = true;
        }
        return isReturn;
    }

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
     * The checks do not stop at the first match. With pauseType 1 the incoming call model replaces
     * whatever session the earlier checks left, including the null left by status 4.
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
            if (tempModel.getCurrentStatus() == 4) {
                // A call model with status 4 is dropped without being closed here, and the screen
                // is turned off.
                currentSessionModel = null;
                keepScreenOff();
                isReturn = true;
            }
        }
        // Pause type 1 opens a new session from factory type 2 and takes the audio focus back,
        // which was released earlier in this pause.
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
     * A session that asks to be suspended is paused and kept in currentSessionList for the next
     * resume. Any other session is closed and the UI is told it ended.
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

    private boolean isNeedSupendCurrentSession() {
        return (null != currentSessionModel) ? currentSessionModel
                .isNeedSuspendCurrentSession() : false;
    }

    /**
     * Mode 9, whether current or requested, only stops the radio and recorder and takes focus. A
     * repeat call for the current mode, with a state machine already present and no translation
     * switch pending, only refreshes the language model and TTS role. Every other call rebuilds
     * the recognizer, TTS, receivers and listeners.
     */
    private void handleServiceInitial(int mode) {
        VALog.d(TAG, "handleServiceInitial begin");
        AppBenchmark.wakeupBenchmark(TAG, "handleServiceInitialBegin");
        VALog.d(TAG, "mServiceMode = " + mServiceMode);

        ZiriUtil.stopFMRadioPlay(mContext);
        ZiriUtil.stopRecorder(mContext);
        if (mode != 4) {
            // the one-shot mode does not take the audio focus
            requestAudioFocus();
        }
        if (mServiceMode == 9
                || mode == 9) {
            AppBenchmark.wakeupBenchmark(TAG, "handleServiceInitialEnd");
            return;
        }

        if ((mode == 5) && isFromBt) {
            Message.obtain(mHandler,
                    30)
                    .sendToTarget();
        }
        if (mode == 2) {
            VALog.i(TAG, "QUICK CALL STARTED!");
            mQuickCallStarted = true;
        }

        // Language is read only for modes 4, 2 and 1, before the recognizer is chosen. Modes 0 and
        // 5 keep the last mIsEnAsrEngine value. Language type 0 selects the non-English engine and
        // any other value the English one.
        if (mode == 4
                || mode == 2
                || mode == 1) {
            mLanguageType = ZiriUtil.getCurrentLang();
            if (mLanguageType == 0)
                mIsEnAsrEngine = false;
            else
                mIsEnAsrEngine = true;
        }

        // Pending tasks are cleared on both the fast path and the full rebuild.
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

        // Clearing the translation flag lets the next call for the same mode take the fast path.
        mCheckTranslationInOrOut = false;
        enterInitialState(false);
        // The mode must be stored before createSpeechRecognizer, because getRecogMode and
        // getRecognizerType read mServiceMode, not the mode argument.
        setServiceMode(mode);
        // Both flags stay false while the rebuild runs. mIsServiceInitialized becomes true only at
        // the end of the full path.
        mIsRecognizerInitialized = false;
        mIsServiceInitialized = false;
        registerEventsReceiver();

        registerOutgoingCallStateReceiver();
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
     * Quick call (2) and one-shot (4) use type 3 whenever the English engine is selected. Mode 1
     * always uses 3. Mode 3 and unknown modes fall to 2.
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
     * Any version type other than 1, including unknown ones, maps to recognizer type 0.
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
     * The engine is created once. Later initializations reuse it and the listener set here.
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
     * Listeners are set before listening starts. A call already active at this point sets
     * mIsOnGoingCall, which makes resume return early and stops pause before it turns the screen
     * off.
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
                        // Removing the pending message first coalesces a burst of changes. Changes
                        // at 0 ms and 2000 ms give a single message 49 at 5000 ms.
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
                        // Same coalescing as for package changes, using the same message 49 and
                        // delay.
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
                        // The hands-free check runs before the off-hook handling.
                        VALog.i(TAG, "onReceiveOffhookSignal");
                        sendHFBroadcastWhenQuickCallMode();
                        receiveOffhookSignal(aComingNumber, aSubscription,
                                aSlotId);
                    }

                    @Override
                    public void onReceiveHangupCallSignal(String aComingNumber,
                            int aSubscription, int aSlotId) {
                        VALog.i(TAG, "onReceiveHangupCallSignal");
                        // Cleared on every hang-up before the hang-up is passed on.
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
     * Acts only without a headset, in quick call mode, and after setCanHFBroadcastFlagTrue. The
     * flag is cleared before sending, so the broadcast and the service stop happen once per
     * arming. mOnServiceStopListener must be set before this can run.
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
     * Needs mSpeechRecognizer, so it can run only after createSpeechRecognizer. The English engine
     * always uploads to target 3. Otherwise recognizer 2 uploads to 2, recognizer 0 uploads to 0,
     * and recognizer 3 uploads to 0 in China or 2 overseas. Other recognizer values get no local
     * upload.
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

        // The network upload runs only in China, with recognizer 1 and a network available, and
        // only when the name list differs from the stored one. The stored value is compared with
        // List.toString, for example "[Anna, Bob]". A missing stored value never equals the list,
        // so the upload goes ahead.
        if (!mIsOversea) {
            String orgNetworkContacts = VASettings.Settings.getString(mContext
                            .getContentResolver(),
                    "contacts_names_4_web");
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

}
