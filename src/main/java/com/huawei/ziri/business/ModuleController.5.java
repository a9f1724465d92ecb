package com.huawei.ziri.business;

import android.content.Context;
import android.os.Message;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAReportUtils;
import com.huawei.ziri.audio.sound.SoundManager;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.contact.ContactManager;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;

public class ModuleController {
    private Context mContext;

    /** 模块控制状态机 **/
    private MachineStateManager mStateMachine = null;

    /** 识别器 **/
    private SpeechRecognizerManager mSpeechRecognizer;

    /** 识别结果类对象，语义理解结果 **/
    private VARecognizerResult mRecognizerResult = null;

    /**
     * 控制tts的mCurrentTTSEngine
     */
    private ITTSEngine mCurrentTTSEngine;

    private SoundManager mSoundManager = null;

    /** 当前的session模型 **/
    private BusinessModel currentSessionModel = null;

    /**
     * Sessions waiting to be resumed when the current one closes; only the first is used.
     */
    private List<BusinessModel> currentSessionList = new ArrayList<BusinessModel>();

    /** 用于标识不同的入口模式 请参考ModelService **/
    private int mServiceMode = 0;

    /** 是否已发生过交互 */
    private boolean mHasInteraction;

    /** 用于标识是否是通话模式 */
    private boolean mIsCallModel;

    private boolean mIsOnGoingCall = false;

    /** 语法是否已经更新标志 */
    private boolean mGrammarUpdated = false;

    /** 等待语法更新计数器，计数器最大值为10。 */
    private int mWaitingGrammarUpdateCounter = 0;

    /** 语法更新错误 **/
    private boolean mIsErrorGrammarPrePare;

    /** 用于标识是否是文本模式 */
    private boolean mIsTextRecognize = false;

    /** 标识是否进入了拨号入口 */
    private boolean mQuickCallStarted;

    /** 为true表示当前音量已调大，但没有恢复过 */
    private boolean mIsEnLargeVolume = false;

    /**
     * Fixed when the controller is created; a later region change is not picked up.
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    private boolean mFindMyPhoneReady = false;

    /** 是否有电话打进来 */
    private boolean mIncomingCallActive = false;

    /** 按键是否被按下 **/
    private boolean mButtonPressState = false;

    /** 标识语音是否已通过来电播报方式打开,避免被多次打开 **/
    private boolean mIsIncomingcallBroadcast = false;

    /**
     * 是否TTS在播报
     */
    private boolean mTtsSpeaking = false;

    /** 是否从蓝牙耳机按键唤起 */
    private boolean isFromBt = false;

    /** 标识是否为WBS/NBS */
    private boolean isWbs = false;

    private boolean mScoState = false;

    private Runnable startProtectMusicTask = null;

    /** 是否开启了唤醒词常开 */
    private boolean mIsDSPWakeupEnable = true;

    // 单次模式下的致命错误处理
    private void fatalErrorInOneshotMode() {
        if (mFindMyPhoneReady) {
            VALog.sd("ModuleController", "find my phone is ready.");
            showFindMyPhoneResult();
        } else {
            String tipsText = getOneShotNoResultTips();
            // Overseas builds show the NONCONTACT key and schedule no close. China builds show the
            // tip and close after a delay. The session is cleared in both cases, but not when
            // find-my-phone is ready.
            if (mIsOversea) {
                notifyUiDisplayMessage("NONCONTACT", 2, null);
            } else {
                notifyUiDisplayMessage(tipsText, 2, null);
                delayCloseCurrentModuleSession(false);
            }
            currentSessionModel = null;
        }
    }

    private void asrNotSessionRunWhenAudioError() {
        // Nothing happens without a context. In quick call China builds speak the tip and overseas
        // builds close after a delay. In other modes the session gets its error callback before it
        // is cleared.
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
        // In one-shot mode a ready find-my-phone result wins over every error code. It is shown
        // even when the state machine is null or idle.
        if ((mServiceMode == 4) && mFindMyPhoneReady) {
            showFindMyPhoneResult();
            return;
        }
        List<String> userSay = new ArrayList<String>();
        List<String> contactNameList = new ArrayList<String>();
        // Sessions receive an empty result with type -1 in place of a recognition. Errors 9 and 10
        // pass 1 as the second argument; the others pass 2.
        VARecognizerResult regResult = new VARecognizerResult(userSay, null, contactNameList, -1);
        // Errors are handled only when the state machine exists and is not in initial state 1.
        // Text recognition is the exception and is handled even in state 1. With no state machine
        // the error is dropped after the find-my-phone check.
        if (mStateMachine != null && (mStateMachine.getMachineState() != 1 || mIsTextRecognize)) {
            if (mContext == null) {
                VALog.d("ModuleController", "processAsrErrorInfo mContext is null return (incomingcall)");
                return;
            }
            // The screen is kept on for quick-call errors, except error 10.
            if (mServiceMode == 2 && errorNum != 10) {
                keepScreenOn();
            }
            reportBigDataExtra(0, "\"\"", "ASR_ERROR");
            VALog.sd("BDREPORT", "BDREPORT: fail{STATE:%d,SERVICE:%s,MODE:%d}");
            notifyUiErrorMessage(errorNum);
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
                            // This return also skips setting mHasInteraction.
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
                    // The flag and the contact update are set up before the fatal-error path and
                    // the cancel run.
                    mIsErrorGrammarPrePare = true;
                    updateContacts();
                    asrNotSessionRunWhenFatalError(errorNum);
                    cancelRecognition();
                    break;
                case 12:
                    if (currentSessionModel instanceof CallModel) {
                        // A call session sees the failure first. The timeout handler then still
                        // runs and, in the default mode, also reports an error to that session and
                        // clears it.
                        currentSessionModel.handleRecognizerResult(regResult, 2);
                    }
                    asrNotSessionRunWhenNetworkTimeout();
                    break;
                case 13:
                case 14:
                    asrNotSessionRunWhenNetworkError();
                    break;
                case 15:
                    // Same tip as the network timeout, but with no per-mode branching and the
                    // session left as it is.
                    String tipsText = mContext.getString(R.string.network_route_timeout);
                    notifyUiDisplayMessage(tipsText, 2, null);
                    onStartAitalk(tipsText);//TTS播报
                    break;
                default:
                    VALog.e("ModuleController", "processAsrErrorInfo default case:call asrNotSessionRunWhenRecognizeTimeOut()");
                    asrNotSessionRunWhenRecognizeTimeOut();
                    break;
            }
            // Any handled error counts as the first interaction, even though no result was
            // produced.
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
        // Here mStateMachine must be non-null. In initial state results are ignored, except that a
        // ready one-shot find-my-phone posts message 35 after 100 ms.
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
            asrNotSessionRunWhenNotRecognized(mRecognizerResult);
        }
        // 识别结果是特殊号码，直接进行通用的异常处理
        else if (!mIsOversea && mRecognizerResult.getUserSay() != null && mRecognizerResult.getUserSay().size() > 0
                && ((0 != mRecognizerResult.getUserSay().size() && ContactManager.isCnSpecialNumber(mRecognizerResult
                .getUserSay().get(0), mContext)) && (currentSessionModel == null)) && mServiceMode != 2) {
            asrNotSessionRunWhenNotRecognized(null);
        } else {
            //恢复音量
            if (mServiceMode == 2 && mIsEnLargeVolume) {
                resetMusicVolume();
            }
            // In mode 5 with SCO up and model type 15, no session is created. Message 33 is posted
            // at 250 ms and 32 at 1000 ms.
            if (mServiceMode == 5 && mScoState && mRecognizerResult.getModelType() == 15) {
                VALog.d("ModuleController","mScoState = "+mScoState);
                mHandler.sendEmptyMessageDelayed(33, 250L);
                mHandler.sendEmptyMessageDelayed(32, 1000L);
            } else if (currentSessionModel == null) {
                createNewSessionModel(mRecognizerResult);
            }
            else {
                VALog.e("ModuleController", "processAsrResultsMsg: currentSessionModel is not null");
                currentSessionModel.handleRecognizerResult(mRecognizerResult, mRecognizerResult.getErrorType());
            }
        }
    }

    /**
     * 发送TTS播报完成事件到UI层
     */
    private void notifyTtsCompleted() {
        ParamsToUi paramsToUi = new ParamsToUi(0, 27, 0, null, null);
        onOtherModuleNotifyUiEvent(18, paramsToUi);
    }

    public void uiCommandButtonPressDown() {
        // Outside translation mode a press resets the mode to 0 and switches back to normal
        // recognition before action 12. In translation mode the mode is kept.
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
        VALog.d("ModuleController", "uiCommandButtonPressed!");
        // The press flag is recorded only in modes 4 and 5. It makes isOneshotOrSmartPress false,
        // so the stop tone can play, and lets mode 5 vibrate.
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
        ParamsFromUi params = new ParamsFromUi(3, 0, null, null);
        doHandleUiEvent(params);
    }

    /**
     * 单次模式下通知UI收起软键盘
     */
    public void checkIfUiHideKeyboardWhenOneShot() {
        // Posted to mHandler, so the UI is notified later on the handler's thread rather than
        // inside this call.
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
        // Both flags are cleared before the UI is told and state action 10 runs. After that a
        // later error no longer shows the find-my-phone result.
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
        setState(1);

        // The stop tone plays only when asked for and a sound manager exists.
        if (mSoundManager != null && needTone) {
            mSoundManager.playRecognitionStopSound(mServiceMode);
        }
    }

    /**
     * 进入speak状态
     */
    public void enterSpeakState() {
        VALog.d("ModuleController", "enterSpeakState");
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
        VALog.d("ModuleController", "speakProcessingTone");
        if (isACTION_ASR_END_SPEECH) {
            VALog.d("ModuleController", "speakProcessingTone isScoConnected = " + isScoConnected());
        }
        // The checks run in order. A session that opts out silences everything. SCO mutes the cue
        // only when the end came from ACTION_ASR_END_SPEECH. Quick call never gets a cue and
        // one-shot plays a sound. Mode 5 vibrates only after a button press. Every other mode
        // vibrates unless a call is coming in.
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
        VALog.d("ModuleController", "closeCurrentSessionAndNotifyUi");
        // The session gets its close callback before closeModuleSession clears the reference.
        if (null != currentSessionModel) {
            currentSessionModel.currentSessionClose();
        }
        closeModuleSession(true);
    }

    /**
     * 关闭当前session，不播放结束提示音
     */
    private void closeCurrentSessionAndNotifyUiWithoutTone() {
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
        // Bluetooth origin is cleared whenever SCO is up, but message 33 is sent only outside a
        // call model session, so a call session keeps the SCO link.
        if (mScoState) {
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
            // The grammar wait applies only when a recognizer exists; if mSpeechRecognizer is null
            // the close always proceeds at once.
            if (mSpeechRecognizer.getCurrentRecognizer() == 2 &&
                    isCloseCurrentSessionMode()) {
                VALog.d("ModuleController", "closeModuleSession::QuickCallModel || ContactSearchModel|| OneShotModel || SmartVoiceModel!");
                // 语法尚未更新完成时，延迟后再关闭
                if (!mGrammarUpdated && mWaitingGrammarUpdateCounter < 10) {
                    // While the recognizer is type 2, the mode is one listed in
                    // isCloseCurrentSessionMode, the grammar is not yet updated and the counter is
                    // below 10, the close is re-posted after 2000 ms with endTone as the message
                    // object. The early return skips all reset below, so nothing is closed until
                    // that retry runs.
                    Message msg = mHandler.obtainMessage(51);
                    msg.obj = endTone;
                    mHandler.sendMessageDelayed(msg, 2000L);
                    return;
                }
            }
        }

        // 已通过来电播报方式打开语音时，不复位当前session和状态
        if (!mIsIncomingcallBroadcast) {
            // When voice was opened by incoming-call broadcast, the session and state are left
            // untouched, but the UI is still told the session ended.
            currentSessionModel = null;
            VALog.d("ModuleController", "closeModuleSession::make currentSessionModel to be null!");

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
        // A queued session takes over after this one: the first entry is resumed and any others
        // are dropped. In translation mode the queue is discarded instead. Screen, audio focus and
        // text mode are reset only when nothing was queued.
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

    private boolean isOneshotOrSmartPress() {
        // A stop tone is suppressed in one-shot and mode 5 unless the session was started by a
        // button press.
        return (mServiceMode == 4
                || mServiceMode == 5) && !mButtonPressState;
    }

    private void delayAbandonAudioFocus() {
        // Ending quick call drops the recognizer result and sends message 32. DSP wakeup is always
        // restored after one-shot, and in other modes only with wakeup V2.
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
     * These are the modes in which closing waits for the grammar update.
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
        VALog.sd("ModuleController", "createNewSessionModel ");
        // Only mode 0 filters error results here. In other modes a type-6 result goes on to normal
        // processing without the tip.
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
        boolean needBroadCastFlag = true;
        switch (resultType) {
            case 6:
                String tipsText;
                // The tip is picked in this order: version type 1 always gets the unreliable tip,
                // whatever the network. Otherwise network availability, then wifi-only mode,
                // decides.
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

}
