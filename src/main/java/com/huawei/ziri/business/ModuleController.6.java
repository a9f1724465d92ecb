package com.huawei.ziri.business;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import com.huawei.bd.Reporter;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.module.call.IncomingCallModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.service.ModelServiceStub;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;

import java.util.ArrayList;
import java.util.List;

public class ModuleController {
    private static final String HANGUP_GRAMMAR = "callHng";

    private static final String TAG = "ModuleController";

    private static final int MSG_SPEAK_TTS = 48;

    private static final int MSG_HANDLE_CALL_STATE_IDLE = 44;

    private static final int MSG_HANDLE_CALL_ACTION = 45;

    private static final int MSG_RECEIVE_HANGUP_CALL_SIGNAL = 19;

    private static final int MSG_RECEIVE_OFFHOOK_SIGNAL = 40;

    private static final int MSG_RECEIVE_INCOMING_CALL_SIGNAL = 41;

    private static final int MSG_HANDLE_SET_HAND_FREE = 38;

    private static final int MSG_NO_NEED_SPEAK = 54;

    private boolean mIsCallModel = false;

    private MachineStateManager mStateMachine = null;

    private BusinessModel currentSessionModel = null;

    private List<BusinessModel> currentSessionList = new ArrayList<BusinessModel>();

    private Context mContext;

    private Boolean voiceBroadcastEnable = true;

    private boolean mIsDriveMode = false;

    private boolean mIsDriveBroadcast = false;

    private boolean mIsDriveRecognize = false;

    private SpeechRecognizerManager mSpeechRecognizer;

    private int mServiceMode = 0;

    private boolean mIsOnGoingCall = false;

    public boolean readyForResponseButtonPressed = true;

    private boolean mIsTextRecognize = false;

    private boolean mIsQuickCallProcessRunning = false;

    private int mCurrentStreamType = AudioManager.STREAM_MUSIC;

    private String mCurrentTTSRole = "9";

    /**
     * Evaluated once, when the controller is constructed.
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    private boolean mIsRecognizerInitialized = false;

    private boolean mIsServiceInitialized = false;

    private boolean mOffhookTriggered = false;

    private boolean mOutgoingCallActive = false;

    private int mCurrentIncomingSlotId = 0;

    private boolean mIncomingCallActive = false;

    private boolean mButtonPressState = false;

    private boolean mIsIncomingcallBroadcast = false;

    private ModelServiceStub mServiceStub = new ModelServiceStub(this);

    private boolean mScoState;

    private boolean mIsInputState;

    private ITTSEngine mCurrentTTSEngine;

    private boolean isFromBt = false;

    /**
     * Maps the recognizer's model type to a business model. Type 30 builds the same model as type
     * 1, but with error type 0. Type 6 gets no service mode. The default branch keeps the previous
     * currentSessionModel. A null result changes nothing.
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

            // Recomputed after every non-null result, including the default branch, so it reflects
            // whichever model is current.
            mIsCallModel = currentSessionModel != null && (currentSessionModel instanceof CallModel) ? true : false;
        }
    }

    /**
     * Only the first report after a one-shot start carries MODE 4, because the flag is cleared
     * here. Example: "CALL" in one-shot gives {STATE:1,SERVICE:CALL,MODE:4}.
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

    private void reportBigDataExtra(int isSuc, String service, String msg) {
        // A null or empty msg falls back to reportBigData, which always reports STATE 1 whatever
        // isSuc is.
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

    public void onCurrentSessionComplete(boolean endTone) {
        VALog.d(TAG, "onCurrentSessionComplete");

        // A session started from the smart key never plays the end tone.
        if (endTone && isStartModeFromSmartKey()) {
            endTone = false;
        }
        cancelListeningAndTts();
        closeModuleSession(endTone);
        // Button presses are ignored for 100 ms after a session completes.
        buttonPressResponseNeedWaitForReady(100);
    }

    // Blocks button-press handling until the timer runs out.
    private void buttonPressResponseNeedWaitForReady(final int responseTime) {
        VALog.d(TAG, "buttonPressResponseNeedWaitForReady readyForResponseButtonPressed = false;");
        // CountDownTimer needs a Looper on the constructing thread. The flag is cleared just
        // before start so it stays false for the whole countdown.
        CountDownTimer mWaitForResponseButtonPress = new CountDownTimer(responseTime, responseTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                readyForResponseButtonPressed = true;
            }
        };
        readyForResponseButtonPressed = false;
        mWaitForResponseButtonPress.start();
    }

    /**
     * Restores only the first suspended session; any others are dropped by clear(). The restored
     * model is not told to resume here. The screen is kept off only when there is nothing to
     * restore.
     */
    public void onCloseCurrentSessionAndNotNotifyUi(boolean endTone) {
        VALog.d(TAG, "onCloseCurrentSessionAndNotNotifyUi: endTone = " + endTone);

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

    public void onCurrentSessionContinue(final String grammarFileName) {
        VALog.d(TAG, "onCurrentSessionContinue");
        keepScreenOn();
        startRecognition(grammarFileName, 0, false, true);
    }

    public void onCurrentSessionContinue(final String grammarFileName, int recognizer, boolean needSemantic,
                                         boolean isNeedPlaySound, boolean isNeedPunc, boolean useOnlyCloud) {
        VALog.sd(TAG, "onCurrentSessionContinue:" + grammarFileName + ":recognizer:" + needSemantic + " ,isNeedPlaySound = "
                + isNeedPlaySound);
        // With an outgoing call active, the hangup grammar only dismisses the tips and starts no
        // recognition.
        if (HANGUP_GRAMMAR.equals(grammarFileName) && mOutgoingCallActive) {
            VALog.sd(TAG, "onCurrentSessionContinue: mOutgoingCallActive" + mOutgoingCallActive);
            dismissHangupTips();
        } else {
            if (HANGUP_GRAMMAR.equals(grammarFileName)) {
                // Any other use of the hangup grammar resets the button-press state before
                // listening.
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
     * Unlike the variant below, this one leaves listening and TTS running.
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

    /**
     * Always plays the end tone and clears the call-model flag. onCurrentModelErorr leaves both to
     * the caller.
     */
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

    synchronized public void onStartAitalk(String originalText) {
        VALog.d(TAG, "onStartAitalk voiceBroadcastEnable" + voiceBroadcastEnable);
        VALog.sd(TAG, "onStartAitalk originalText:" + originalText);
        VALog.d(TAG, "onStartAitalk mServiceMode:" + mServiceMode);

        // Neither smart-key starts nor overseas service mode 2 speak. Removing the pending message
        // first means repeated calls yield one MSG_NO_NEED_SPEAK, 2000 ms after the last call.
        if (isStartModeFromSmartKey() || (mServiceMode == 2 && mIsOversea)) {
            mHandler.removeMessages(MSG_NO_NEED_SPEAK);
            mHandler.sendEmptyMessageDelayed(MSG_NO_NEED_SPEAK, 2000);
        } else {
            startTts(originalText);
        }
    }

    public void onRelayStartAitalk(String originalText) {
        // Not synchronized. The text is spoken 100 ms later from the handler via MSG_SPEAK_TTS.
        Message msg = new Message();
        msg.what = MSG_SPEAK_TTS;
        msg.obj = originalText;
        mHandler.sendMessageDelayed(msg, 100);
    }

    synchronized public void onStopAitalk() {
        stopTts();
    }

    /**
     * Broadcast state is entered on both paths. In input state nothing is spoken and the
     * completion callback fires at once, so the flow still advances.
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

            // In China area an empty utterance is sent when broadcast is off, so completion
            // handling still runs. An incoming-call model is always spoken. Overseas ignores
            // voiceBroadcastEnable.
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
     * Precedence: incoming call first, then Bluetooth, then music. The value 0 equals
     * AudioManager.STREAM_VOICE_CALL.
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

    public void receiveHangupCallSignal(String phoneNum, int subscription, int slotId) {
        VALog.i(TAG, "HangupCall mIncomingCallActive:" + mIncomingCallActive + " mCurrentIncomingSlotId:"
                + mCurrentIncomingSlotId);
        // While an incoming call is active, only signals from its own slot pass; otherwise every
        // slot's signal passes. The work is posted to the handler, with subscription in arg1 and
        // the number in obj.
        if (!mIncomingCallActive || mCurrentIncomingSlotId == slotId) {
            mHandler.obtainMessage(MSG_RECEIVE_HANGUP_CALL_SIGNAL, subscription, 0, phoneNum).sendToTarget();
        }
    }

    public void receiveOffhookSignal(String phoneNum, int subscription, int slotId) {
        VALog.i(TAG, "Offhook mIncomingCallActive : " + mIncomingCallActive + " mCurrentIncomingSub : "
                + mCurrentIncomingSlotId);
        // Same slot filter as the hangup signal.
        if (!mIncomingCallActive || mCurrentIncomingSlotId == slotId) {
            mIsOnGoingCall = true;
            // Hands-free is switched on only in service mode 4 while the call model is in status
            // 12, and it is delayed 500 ms. mOffhookTriggered records this so the hangup path can
            // broadcast hands-free state 0.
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
        // Same slot filter as the hangup signal.
        if (!mIncomingCallActive || mCurrentIncomingSlotId == slotId) {
            mHandler.obtainMessage(MSG_RECEIVE_INCOMING_CALL_SIGNAL, subscription, 0, phoneNum).sendToTarget();
        }
    }

    /**
     * Ringing either suspends the current session or closes it. A suspended model is parked in
     * currentSessionList and restored by onCloseCurrentSessionAndNotNotifyUi. In service mode 2
     * the controller is paused whether or not a session existed.
     */
    private void handleReceiveCallStateRinging() {
        VALog.d(TAG, "handleReceiveCallStateRinging");
        mIsOnGoingCall = true;
        // Message 33 is posted only while SCO is on.
        if (mScoState) {
            Message.obtain(mHandler, 33).sendToTarget();
        }

        if (currentSessionModel instanceof IncomingCallModel) {
            VALog.d(TAG, "onReceiveIncomingCallSignal currentSessionModel is IncomingCallModel");
        } else {
            if (isNeedSupendCurrentSession()) {
                currentSessionModel.currentSessionPause();
                // The model is added to the list before the field is cleared, so the reference is
                // kept.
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
                // With no session, only a smart-key start cancels recognition and shows the
                // incoming-call text.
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

    private void handleReceiveCallStateOffhook() {
        VALog.d(TAG, "handleReceiveCallStateOffhook");
        mIsOnGoingCall = true;
        // Answering clears the incoming state and its audio. Hangup tips appear only for a call
        // model in mode 4, when the feature is supported and no headset is connected.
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
     * Ends any call tracking. Pending idle and call-action messages are removed first so they
     * cannot run after the call is gone. The method always finishes by returning the state machine
     * to its initial state.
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
            // Blocks the calling thread for 300 ms between cancelling audio and ending the call
            // session.
            SystemClock.sleep(300);
            mIsOnGoingCall = false;
            currentSessionModel = null;
            notifyUiCurrentSessionEnd();
        }
        enterInitialState(false);
    }

    public void onOtherModuleNotifyUiEvent(ParamsToUi mParamsToUi) {
        VALog.sd(TAG, "" + mParamsToUi);
        // Display type 1 is dropped while in input state. A null argument throws here.
        if (mParamsToUi.getDisplayType() == 1 && mIsInputState) {
            return;
        } else {
            notifyUiMessage(mParamsToUi);
        }
    }

    public void onOtherModuleNotifyUiEvent(int modelType, ParamsToUi mParamsToUi) {
        VALog.sd(TAG, "onOtherModuleNotifyUiEvent: " + mParamsToUi);
        // Same rule as the overload above, but keyed on text recognition instead of input state.
        if (mParamsToUi.getDisplayType() == 1 && mIsTextRecognize) {
            return;
        } else {
            notifyUiMessage(mParamsToUi);
            // In drive mode with no headset, command 202 restarts listening with the "callRec"
            // grammar on recognizer 2, without the start sound.
            if (mParamsToUi.getCmdType() == 202 && mIsDriveMode && mIsDriveBroadcast
                    && mIsDriveRecognize && !isConnectedHeadSet()) {
                cancelRecognition();
                startRecognition("callRec", 2, false, false, false,
                        false, true);
                mIsIncomingcallBroadcast = false;
            }
        }
    }

    public void notifyUiStateMachineChanged(int mState) {
        // A call model in status 12 suppresses every state notification, and an incoming-call
        // model does as well.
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

    private void notifyUiDisplayContactChanged(List<Contact> contactList) {
        ParamsToUi mParamsToUi = new ParamsToUi(0, 23, 0, null,
                contactList);
        notifyUiMessage(mParamsToUi);
    }

    private void notifyUiIncomingCallIsPreparedOk() {
        VALog.i(TAG, "notifyUiIncomingCallIsPreparedOk!!!!!!!!!!!!");
        ParamsToUi mParamsToUi = new ParamsToUi(201, 0, 0, null, null);
        notifyUiMessage(mParamsToUi);
    }

    private void notifyUiIncomingCallVAssistantCancel() {
        VALog.d(TAG, "notifyUiIncomingCallVAssistantCancel!!!!!!!!!!!!");
        ParamsToUi mParamsToUi = new ParamsToUi(205, 0, 0, null, null);
        notifyUiMessage(mParamsToUi);
    }

    private void notifyUiServiceInitialized() {
        // mSpeechRecognizer must be set before this runs. The recognizer's own check covers the
        // case where the callback flag is not yet set.
        boolean isInitialized = mSpeechRecognizer.isInitialized();
        VALog.d(TAG, "notifyUiServiceInitialized: mIsServiceInitialized=" + mIsServiceInitialized
                + ", mIsRecognizerInitialized=" + mIsRecognizerInitialized + " isInitialized : " + isInitialized);

        // Ready is reported only once both the service and the recognizer are initialized.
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

    public void notifyUiErrorMessage(int error) {
        VALog.d(TAG, "notifyUiErrorMessage");
        // The numeric error is sent as text with display type 17.
        ParamsToUi mParamsToUi = new ParamsToUi(0, 17, 0,
                String.valueOf(error), null);
        notifyUiMessage(mParamsToUi);
    }

}
