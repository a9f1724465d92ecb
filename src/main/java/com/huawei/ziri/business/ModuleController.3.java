package com.huawei.ziri.business;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import com.huawei.bd.Reporter;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.bluetooth.HeadsetManager;
import com.huawei.vassistant.bluetooth.IHeadsetListener;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.PackageMgr;
import com.huawei.ziri.audio.sound.SoundManager;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.module.call.IncomingCallModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.provider.VASettingsProvider;
import com.huawei.ziri.service.ModelServiceStub;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;
import com.huawei.ziri.util.TTSResourceManager;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;

public class ModuleController {
    private static final String TAG = "ModuleController";

    private static final int TIMER_LENGTH_FOR_RECOGNIZE = 60 * 1000;

    private Context mContext;
    private boolean mIsEnAsrEngine = false;
    private SpeechRecognizerManager mSpeechRecognizer;
    private ITTSEngine mCurrentTTSEngine;
    private MachineStateManager mStateMachine = null;
    private CountDownTimer mContactSearchEventTimer = null;
    private boolean mContactSearchRequired = false;
    private SoundManager mSoundManager = null;
    private BusinessModel currentSessionModel = null;
    private List<BusinessModel> currentSessionList = new ArrayList<BusinessModel>();
    private TelephoneMgr mTelephoneMgr = null;
    private PackageMgr mPackageMgr;
    private int mServiceMode = 0;
    private boolean mIsOnGoingCall = false;
    private boolean mGrammarUpdated = false;
    private boolean mScoState;

    private int mWaitingGrammarUpdateCounter = 0;
    private boolean mIsTextRecognize = false;

    private AudioManager mAudioManager = null;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    private boolean mIsEnLargeVolume = false;
    private boolean mIsRequiredEnlargeVolume = true;
    private boolean mIsQuickCallProcessRunning = false;
    private int mCurrentStreamType = AudioManager.STREAM_MUSIC;
    private String mCurrentTTSRole = "9";
    private boolean mFindMyPhoneReady = false;

    private HeadsetManager mHeadsetManager;
    private IHeadsetListener mHeadsetListener;

    private boolean mIsRequiredStartRecognitionBySCO;
    private CountDownTimer mRecoginzeCountDownTimer;
    private final Object mRecognizeTimerLock = new Object();
    private ModelServiceStub mServiceStub = new ModelServiceStub(this);

    private boolean isFromBt = false;
    private boolean isWbs = false;
    private boolean mIsSetParameter = false;
    private VASoundManagerListener mVASoundManagerListener = null;
    private boolean mIsRequiredStartRecognization = false;
    private boolean mSoundManagerLoadCompleted = false;

    private void handleServiceDestroy(){
        VALog.d(TAG, "handleServiceDestroy begin");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught so the rest of the teardown still runs.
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
        closeEC();
        mAudioManager = null;
        mAudioFocusListener = null;

        if (mContactSearchEventTimer != null) {
            mContactSearchEventTimer.cancel();
            mContactSearchEventTimer = null;
        }
        // Modes 2, 4 and 5 are the quick call, one-shot and Bluetooth entries from
        // doModuleControllerInitial; only these restore an enlarged volume and tell the UI the
        // session ended.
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
        mStateMachine = null;
        if (mSpeechRecognizer != null) {
            // The listener is detached before destroy so no recognition callback reaches this
            // controller during or after teardown.
            mSpeechRecognizer.setRecognitionListener(null);
            mSpeechRecognizer.destroy();
        }
        if (mCurrentTTSEngine != null) {
            mCurrentTTSEngine.destroy();
        }

        mServiceStub.clearPendingTasks();

        // Pending messages are cleared before message 63 is queued, so the teardown message is not
        // removed and no stale message runs against released fields.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.obtainMessage(63).sendToTarget();
        keepScreenOff();
        setKeyguardLock();
    }

    private void handleModuleControllerInitial(){
        // An incoming call, or a call model in status 3, keeps its session, and nothing is reset.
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
     * Each call counts one attempt and retries every 2000 ms until the grammar is updated. The
     * 10th attempt closes the session anyway, so the wait is at most 9 x 2 s = 18 s after the
     * first call.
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

    private void handleUpgradeOnline() {
        VALog.d(TAG, "handleUpgradeOnline");
    }

    protected void handleSpeechRoleSetting(Bundle bundle) {
        if (bundle != null) {
            String role = bundle.getString("role");
            boolean isTone = bundle.getBoolean("readable", false);
            VALog.d("TAG", "handleSpeechRoleSetting role = " + role + " readable" + isTone);
            mCurrentTTSRole = role;
            String originalText = null;
            TTSResourceManager.init(mContext);
            // The confirmation text depends on getCurrentUsedTopic, and it is spoken only when
            // readable is true. The role is stored either way.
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

    private void handleTextToSpeech(Intent intentTTS) {
        String outputText = intentTTS.getStringExtra("text");
        // Defaults are filled in only where the caller gave none: type 4097, the current stream
        // type, and the role for the current service mode.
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
            // Null or empty text is passed on as "", so the engine never gets null text. With no
            // engine the request is dropped.
            if (!TextUtils.isEmpty(outputText)) {
                mCurrentTTSEngine.speak(outputText, intentTTS);
            } else {
                mCurrentTTSEngine.speak("", intentTTS);
            }
        }
    }

    public void doServiceInitial(int startMode) {
        VALog.d(TAG, "doServiceInitial :" + startMode);
        // Pending message 14 is removed even when the permission check then fails; message 3 is
        // sent only with the permission.
        mHandler.removeMessages(14);
        boolean hasCriticalPermissions = ZiriUtil.checkPermissions(mContext,
                "com.huawei.ziri.model.MODELSERVICE", false, startMode);
        if(!hasCriticalPermissions) {
            VALog.e(TAG, "doServiceInitial: missing the critical permission!");
            return;
        }
        Message.obtain(mHandler, 3, startMode, 0).sendToTarget();
    }

    private void handleQuickCallProcess() {
        // A destroyed or never-initialised controller is re-initialised in quick call mode before
        // the guards run.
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

        // This flag also blocks one-shot, and the shown code never clears it, so only one quick
        // call or one-shot start passes until it is reset.
        if (mIsQuickCallProcessRunning) {
            VALog.d(TAG, "QuickCallProcess is already running!");
            return;
        }

        mIsQuickCallProcessRunning = true;

        VALog.i(TAG, "handleQuickCallProcess start");
        ZiriUtil.stopRecorder(mContext);
        ZiriUtil.stopFMRadioPlay(mContext);
        requestAudioFocus();
        // An enlarged volume is restored before the current volume is read, so the captured value
        // is the normal level.
        if (mIsEnLargeVolume) {
            resetMusicVolume();
        }
        getCurrentMusicVolume();
        getMaxMusicVolume();
        getDefaultMusicVolume();
        mIsRequiredEnlargeVolume = true;
        mHandler.removeMessages(32);

        if (mIsRequiredEnlargeVolume) {
            setDefaultMusicVolume();
        }

        Reporter.c(mContext, 33);
        // With a SIM PIN or PUK pending no recognition starts. The screen is kept on and the
        // session closes with the end tone.
        if (!TelephoneMgr.getInstance().isSimCardPinOrPukRequired()) {
            ZiriUtil.vibrate(50);
            // Recognizer 3 is used when mIsEnAsrEngine is set, otherwise 2.
            startLocalRecognition("qcall", mIsEnAsrEngine ? 3 : 2, true);
            VALog.i(TAG, "[QUICK_CALL]launch timestamp End : " + System.currentTimeMillis());
        } else {
            keepScreenOn();
            closeModuleSession(true);
        }
    }

    private void checkSoundManagerStartLocalRecognition() {
        // Until the sound manager has loaded, only a flag is set so recognition can start once
        // loading completes.
        if (mSoundManagerLoadCompleted) {
            mHandler.sendEmptyMessage(46);
        } else {
            mIsRequiredStartRecognization = true;
        }
    }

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
        // A contact search only starts in machine state 1. Clearing mContactSearchRequired within
        // the 1 s timer stops message 34, which otherwise follows 80 ms after expiry.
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

    public void doModuleControllerInitial(int startMode) {
        VALog.d(TAG, "doModuleControllerInitial mServiceMode : " + mServiceMode);
        setServiceMode(startMode);
        VALog.e(TAG, "doModuleControllerInitial + startModel + " + startMode);
        // Modes 2 to 5 are handled here, and any other mode goes through message 5.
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

    public void textToSpeech(String text, Intent intent) {
        VALog.d(TAG, "textToSpeech");
        // The caller's intent gets the text added and is spoken later on the handler through
        // message 52.
        intent.putExtra("text", text);
        Message.obtain(mHandler, 52, intent).sendToTarget();
    }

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
                // Message 62 follows the speak-now tone by 200 ms.
                mHandler.sendEmptyMessageDelayed(62, 200L);
            } else if (mServiceMode == 4
                    && (VAssistantConfig.isWakeupV2() || VAssistantConfig.isLogSecurityInfo())) {
                mSoundManager.playSpeakNowSound(mServiceMode);
                mHandler.sendEmptyMessageDelayed(62, 200L);
            }
        }
        // Only one-shot mode keeps DSP wakeup enabled while listening.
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
        // The listening start goes to the front of the handler queue so it runs before anything
        // already queued. The state is set to 2 first.
        mHandler.postAtFrontOfQueue(() -> doStartListening(grammarFileName, recognizer, true, intent));
    }

    private void setParameterInOneShot() {
        // The mad=start parameter is only sent without wakeup v2. mIsSetParameter records that it
        // was sent.
        if (mAudioManager != null && !VAssistantConfig.isWakeupV2()) {
            VALog.d(TAG, "mad=start");
            mIsSetParameter = true;
            mAudioManager.setParameters("mad=start");
        }
    }

    private void handleOneShotProcess() {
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
        // Stopping the recorder and FM radio runs on the thread pool so this thread is not
        // blocked.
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
            // Recognition starts off this thread and the audio parameter is set only after it.
            // startLocalRecognition posts the listening start back to mHandler.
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
     * Every condition is checked even after one matches. When a start is already running, the UI
     * is shown the listening state again.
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
     * The osall grammar on recognizer 3 is used with mIsEnAsrEngine. Otherwise all is used, on
     * recognizer 2 for version type 1 and on 0 for other types.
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

    private void handleBTVoiceProcess() {
        VALog.d(TAG, "handleBTVoiceProcess");
        // The stream is switched to voice call before anything else, so later TTS follows the
        // Bluetooth route.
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
            // From Bluetooth with SCO not yet up, recognition is deferred by setting a flag
            // instead of being started.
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

    private void checkSoundManagerStartRecognition() {
        if (mSoundManagerLoadCompleted) {
            startRecognition("all", 0, true, true);
        } else {
            mIsRequiredStartRecognization = true;
        }
    }

    private void notifyOnGoingCall() {
        String displayTextString = mContext.getString(R.string.calling_cant_use_assistant_function);
        // Service mode 8 shows the translation wording instead of the assistant wording.
        if (mServiceMode == 8) {
            displayTextString = mContext.getString(R.string.calling_cant_use_translation_function);
        }

        ParamsToUi mParamsToUi = new ParamsToUi(0, 2, 0,
                displayTextString, null);
        notifyUiMessage(mParamsToUi);
        notifyUiStateMachineChanged(mStateMachine.getMachineState());
    }

    public void startRecognition(String grammarFileName, int recognizer, boolean needSemantic, boolean useVAD) {
        // The short form always plays the tone, asks for punctuation and allows local recognition.
        startRecognition(grammarFileName, recognizer, needSemantic, true, true, false, useVAD);
    }

    public void startRecognition(String grammarFileName, int recognizer, boolean needSemantic,
                                 boolean notifyTone, boolean isNeedPunc, boolean useOnlyCloud, boolean useVAD) {
        VALog.d(TAG, "startListening  notifyTone=" + notifyTone);
        // When notifyTone is true, mSoundManager must be non-null here.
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
        // The recognition mode follows the service mode: 4 gives 3, 5 gives 5, 1 gives 7, and any
        // other mode gives 0.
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
        // Call grammars always use recognizer 3 whatever the mode. Mode 8 ignores the grammar and
        // uses recognizer 4.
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
            // With version type 0 only subCard is forced to recognizer 2, and version type 1
            // always uses 2. Otherwise the caller's recognizer is kept.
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

    private void doStartListening(String grammarFileName, int recognizer, boolean needSemantic, final Intent intent) {
        // Outside one-shot mode a second start is ignored while already in input state. One-shot
        // always enters record state instead.
        if (mServiceMode != 4) {
            if (isInputState()) {
                return;
            }
        } else {
            enterRecordState();
        }

        mIsTextRecognize = false;
        // Only modes 0 and 8 ask for the HW recorder and have the intent checked by
        // checkGalleryIntent.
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
     * Only one recognition watchdog exists at a time, because any earlier timer is cancelled under
     * the same lock before a new one is created.
     */
    private void startRecognizeTimer() {
        synchronized (mRecognizeTimerLock) {
            VALog.i(TAG, "startRecognizeTimer");
            cancelRecognizeTimer();
            // The interval equals the 60,000 ms length, so onTick does nothing useful and only
            // onFinish matters.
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
        // startRecognizeTimer calls this while already holding the lock; Java monitors are
        // reentrant, so this does not deadlock.
        synchronized (mRecognizeTimerLock) {
            if (mRecoginzeCountDownTimer != null) {
                VALog.i(TAG, "cancelRecognizeTimer");
                mRecoginzeCountDownTimer.cancel();
                mRecoginzeCountDownTimer = null;
            }
        }
    }

}
