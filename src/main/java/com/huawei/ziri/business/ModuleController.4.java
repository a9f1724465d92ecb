package com.huawei.ziri.business;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;
import com.huawei.bd.Reporter;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.TranslationPrefs;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.module.call.IncomingCallModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;
import com.huawei.ziri.util.ZiriUtil;

/**
 * Routes UI commands and recognizer outcomes to the current business model and keeps session, call
 * and audio state. UI events are processed in order on mHandler.
 */
public class ModuleController {

    private Context mContext;

    private String mSearchField;

    private ITTSEngine mCurrentTTSEngine;

    // ASR
    private SpeechRecognizerManager mSpeechRecognizer;

    // FSM
    private MachineStateManager mStateMachine = null;

    // whether to start listening to answer an incoming call
    private boolean mReceiveCallRequired = false;

    // business model
    private BusinessModel currentSessionModel = null;

    // tracking the driver mode status
    private boolean mIsDriveMode = false;
    // whether recognition is enabled in drive mode
    private boolean mIsDriveRecognize = false;

    // telephony manager
    private TelephoneMgr mTelephoneMgr = null;

    // current service mode
    private int mServiceMode = 0;

    // determine if the call is in progress
    private boolean mIsOnGoingCall = false;

    // whether text recognition is in use
    private boolean mIsTextRecognize = false;

    // whether the UI is in text input state
    private boolean mIsInputState;

    // tracking the sco connection status
    private boolean mScoState;
    // audio manager
    private AudioManager mAudioManager = null;

    // whether the user has interacted in the current dialog
    private boolean mHasInteraction;

    // whether the device is outside China
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    /**
     * Set by UI command 33. In one-shot mode with no user input, the find-my-phone result is shown
     * instead of a prompt.
     */
    private boolean mFindMyPhoneReady = false;

    private boolean mIsRecognizerInitialized = false;

    private boolean mIsServiceInitialized = false;

    private boolean mOutgoingCallActive = false;

    private boolean mIncomingNotifyEnabled = true;

    /**
     * Holds 0 when no incoming call is tracked. It is set on the call-start broadcast and reset
     * when the call ends.
     */
    private int mCurrentIncomingSlotId = 0;

    /**
     * Set while an incoming call is being handled. Cleared when the call ends (103), is answered
     * (104) or notifications are disabled.
     */
    private boolean mIncomingCallActive = false;

    // Tracking incoming broadcast
    private boolean mIsIncomingcallBroadcast = false;

    // whether TTS is playing
    private boolean mTtsSpeaking = false;

    // whether the "mad" audio parameter has been set
    private boolean mIsSetParameter = false;

    private boolean isOpenEC = false;

    public void stopRecognition() {
        VALog.d("ModuleController", "stopRecognition");

        mOutgoingCallActive = true;

        cancelRecognizeTimer();
        if(mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
        }

        // DSP wakeup is re-enabled after stopping, except in service mode 4.
        if(mServiceMode != 4) {
            setDSPWakeupEnable(true);
        }
        closeEC();
    }
    public void cancelRecognition() {
        VALog.d("ModuleController", "cancelListening");
        cancelRecognizeTimer();
        if(mSpeechRecognizer != null) {
            mSpeechRecognizer.cancelListening();
        }

        if (mServiceMode == 4) {
            // The flag is cleared even when mAudioManager is null, so "mad=stop" is attempted at
            // most once per set.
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

    public void stopTts() {
        VALog.d("ModuleController", "stopTts");
        // The UI is told TTS stopped only when something was actually speaking.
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
        // Returns before the event is handled. Events run in handler-queue order, after any
        // messages already queued.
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
                // With no model, the event is logged and dropped.
                if (currentSessionModel != null) {
                    currentSessionModel.handleEvent(uiEvnetParams);
                } else {
                    VALog.d("ModuleController", "handleUiEvent ParamsFromUi.COMMAND_TYPE_START_TTS:error:currentSessionModel is null !");
                }
                break;
            }

            case 3: {
                // Button events 3, 208, 209 and 210 are all ignored while an incoming call is
                // active.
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
                // Removing before sending keeps at most one message 30 pending, so repeated
                // requests collapse into one.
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
                setCheckTranslationInOrOut(true);
                break;
            }

            case 40: {
                // While EC is open, this event leaves listening, TTS and state untouched.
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
                Reporter.e(mContext, 77, "incoming call");
                // Queued with zero delay instead of handled inline, so a following end or answer
                // event can still remove it through checkIfRemoveIncomingCall.
                mHandler.sendEmptyMessageDelayed(42,0);
                break;
            }

            case 102: {
                VALog.d("ModuleController", "handleUiEvent [IncomingCall]:Incoming call start broadcast");
                if (currentSessionModel instanceof IncomingCallModel) {

                    Contact contact = uiEvnetParams.getContact();
                    if (contact != null) {
                        // Without a contact, the previous slot id is kept.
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

                // Removes any pending incoming-call start (42) or receive-call listening (47)
                // first, so neither runs after the call has ended.
                checkIfRemoveIncomingCall();
                cancelListeningAndTts();
                // Only an incoming-call session is discarded here. Other sessions stay, but the
                // slot id and the active flag are reset in every case.
                if (currentSessionModel instanceof IncomingCallModel) {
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

                checkIfRemoveIncomingCall();
                if (currentSessionModel instanceof IncomingCallModel) {
                    // The answered event reaches the incoming-call model before listening and TTS
                    // are cancelled and the initial state is entered.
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
                    // The pending completion must be removed before the press-down handling starts
                    // the new session, or it would close that new session.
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

    /**
     * Stays false until the first resume event (213) arrives.
     */
    private boolean mMainActivityResumed;
    public boolean isMainActivityResumed() {
        return mMainActivityResumed;
    }

    private void setInputState(boolean isInput, boolean isToStartListeningWhenInputStateFalse) {
        // mStateMachine must be set before this runs, because the log line reads its state.
        VALog.i("ModuleController", "setInputState inputState : " + isInput + " mStateMachine: " + mStateMachine.getMachineState());
        mIsInputState = isInput;
        if (isInput) {
            // Handle input state
            setServiceMode(0);
            cancelListeningAndTts();
            // If TTS was marked as speaking, the listener is told the utterance was interrupted
            // after the broadcast state is entered.
            if (mTtsSpeaking) {
                enterBroadcastState();
                mVAUtteranceProgressListener.onInterrupted();
            }
        } else {
            // Handle to leave input state
            mHandler.obtainMessage(59).sendToTarget();

            // In service mode 4, leaving input state neither closes the session nor shows a
            // prompt.
            if (mServiceMode != 4) {
                // Audio mode, listening
                notifyWhenNotInputState(isToStartListeningWhenInputStateFalse);
            }
        }

        if(mSpeechRecognizer != null) {
            // The recognizer receives the final input state after all of the above.
            mSpeechRecognizer.setInputState(mIsInputState);
        }
    }

    private void notifyWhenNotInputState(boolean isToStartListeningWhenInputStateFalse) {
        // Stop listening and TTS and close the current session
        cancelListeningAndTts();
        // Listening and TTS are cancelled before the session is closed.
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
        // Posted to mHandler, so the UI notification runs on the handler thread after queued
        // messages.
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
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ParamsToUi paramsToUi = new ParamsToUi(0
                        , 32, 0, null, null);
                notifyUiMessage(paramsToUi);
            }
        });
    }

    private void uiCommandSpeakEnglish(ParamsFromUi uiEvnetParams) {
        enterBroadcastState();
        String tts = uiEvnetParams.getTtsText();
        // The English result is spoken with its own voice extras after any current TTS is
        // cancelled. Other roles use default parameters.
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


    private void uiCommandFirstComingCallProcessor() {
        VALog.d("ModuleController", "uiCommandFirstComingCallProcessor [IncomingCall]: Not InCarMode and No NeedBrocadcast");
        // Without a state machine the incoming-call notification is always disabled, whatever the
        // user setting is.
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

        // Incoming-call handling needs notifications enabled and the phone not idle. mTelephoneMgr
        // must be set before this runs.
        if (mIncomingNotifyEnabled && !mTelephoneMgr.isPhoneIdle()) {
            VALog.d("ModuleController", "uiCommandFirstComingCallProcessor mIncomingNotifyEnabled is true!");
            mIncomingCallActive = true;
            // When a session already exists, only mIncomingCallActive changes and no incoming-call
            // model is created.
            if ( null == currentSessionModel ) {
                // create session after incoming call coming
                cancelListeningAndTts();
                enterInitialState(false);

                // stop FM radio and recording while a call is coming in
                ZiriUtil.stopFMRadioPlay(mContext);
                ZiriUtil.stopRecorder(mContext);
                requestAudioFocus();
                // Drops a pending completion of the previous session so it cannot close the
                // incoming-call session created next.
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
                    // The flag is true only when no headset is connected and voice control is
                    // enabled: drive recognition in drive mode, the incoming-call control setting
                    // otherwise. For example, drive mode with recognition on but a headset
                    // connected gives false.
                    mReceiveCallRequired =
                            !mIsDriveRecognize || isConnectedHeadSet() ? false : true;
                } else {
                    mReceiveCallRequired =
                            !getIncomingCallControlState() || isConnectedHeadSet() ? false : true;
                }
                VALog.d("ModuleController", "uiCommandFirstComingCallProcessor mIsServiceInitialized : "
                        + mIsServiceInitialized + " mIsRecognizerInitialized : " + mIsRecognizerInitialized
                        + " mReceiveCallRequired : " + mReceiveCallRequired);
                // Receive-call listening starts only after the service and the recognizer are both
                // initialized, and only 1000 ms later. A call that ends or is answered first
                // removes this pending message 47 in checkIfRemoveIncomingCall.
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
        // A running call session is never replaced, and the new-session request is dropped.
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

        // handleUiEvent only routes 201 and 202 here, so the other cases and the default type 0
        // are reached only from other callers.
        int type = 0;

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

        // Service mode 3 closes without a prompt, mode 4 uses the one-shot handling, and other
        // modes show a prompt.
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

    private void asrErrorOrTimeout() {
        // Version type 1, or an available network, gives the help prompt. Otherwise the call
        // prompt is used, in its wifi-only form when that mode is set.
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
        // The session model is cleared whether or not a sound is played.
        currentSessionModel = null;
    }

    /**
     * Called when nothing is recognized in one-shot mode
     */
    private void notRecognizedInOneshotMode() {
        String promptText = getOneShotNoResultTips();
        // Outside China the fixed "NONCONTACT" display is used and no delayed close is scheduled.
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

        String promptText = "";
        if (mServiceMode == 3) {
            closeModuleSession(true);
        } else if (mServiceMode == 4) {

            // The find-my-phone result leaves currentSessionModel unchanged, unlike the other
            // one-shot paths.
            if (mFindMyPhoneReady) {
                showFindMyPhoneResult();
            } else {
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
                onStartAitalk("");
            } else {
                delayCloseCurrentModuleSession(false);
            }
            currentSessionModel = null;
        } else {
            // Service mode 8 shows and speaks the translation prompt.
            if (mServiceMode == 8) {
                promptText = mContext.getString(R.string.tran_cant_get_input);
                notifyUiDisplayMessage(promptText, 2, null);
                onStartAitalk(promptText);
            } else {
                onStartAitalk("");
                //交互过程中，瓶颈板识别失败不做任何处理，界面保持之前状态不变
                if (!mHasInteraction) {
                    notifyUiDisplayMessage(promptText, 16, null);

                }

            }

            VALog.d("ModuleController", "asrNotSessionRunWhenNotUserInput: make currentSessionModel to be null");
            currentSessionModel = null;
        }
    }

    private void asrNotSessionRunWhenFatalError(int errorCode) {
        // Without a context nothing happens, and the session model is left as it is.
        if (mContext != null) {
            VALog.d("ModuleController", "asrNotSessionRunWhenFatalError");

            if (mServiceMode == 3) {
                closeModuleSession(true);
            } else if (mServiceMode == 4) {
                fatalErrorInOneshotMode();
            } else if (mServiceMode == 2) {
                fatalErrorInQuickCallMode(errorCode);
            } else {
                // The session is told about the error before it is dropped.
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

    private void fatalErrorAiTalk(int errorCode) {
        String promptText;
        // Codes 2 and 4 give the same prompt as the default and differ only in logging.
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
        String promptText;
        // Reads the region live, while the sound choice below uses mIsOversea, which is fixed when
        // the object is created.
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

}
