package com.huawei.ziri.business;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import com.huawei.android.os.UserHandleEx;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.bluetooth.HeadsetManager;
import com.huawei.vassistant.bluetooth.IHeadsetListener;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.audio.sound.SoundManager;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.module.call.IncomingCallModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.provider.VASettingsProvider;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;

public class ModuleController {
    // Module Controller Tag
    private static final String TAG = "ModuleController";

    // Handler receive msg
    private static final int ACTION_START_SCO_PROTECT = 30;

    private static final int ACTION_KEEP_SCREEN_ON = 31;

    private static final int ACTION_DELAY_NEXT_SCREEN_LOCK_ACTIVITY = 35;

    private static final int ACTION_UPLOAD_CONTACTS = 12;

    private static final int ACTION_SET_SPEECH_ROLE = 13;

    private static final String BLUETOOTH_WBS_KEY = "bt_wbs_info";

    private Context mContext;

    private SpeechRecognizerManager mSpeechRecognizer;

    private MachineStateManager mStateMachine = null;

    private ITTSEngine mCurrentTTSEngine;

    private VARecognizerResult mRecognizerResult = null;

    private SoundManager mSoundManager = null;

    private BusinessModel currentSessionModel = null;

    private List<BusinessModel> currentSessionList = new ArrayList<BusinessModel>();

    private Boolean voiceBroadcastEnable = true;

    /**
     * Valid modes are 0, 1 and 2; setVoiceBroadcastMode keeps this field in step with the stored
     * setting.
     */
    private int mVoiceBroadcastMode = 2;

    private boolean currentTopicFlag = false;

    private boolean mIsDriveMode = false;

    private boolean mIsDriveBroadcast = false;

    private boolean mIsDriveRecognize = false;

    private int mServiceMode = 0;

    private int mBTConnectedStatus = 0;

    private boolean mIsTextRecognize = false;

    private AudioManager mAudioManager = null;

    private boolean mIsErrorGrammarPrePare;

    private int mCurrentMusicVolume = 0;

    private int mDefaultMusicVolume = 0;

    private int mMaxMusicVolume = 0;

    private boolean mIsEnLargeVolume = false;

    private Bundle mBatteryData = new Bundle();

    private boolean isFromBt = false;

    private boolean isWbs = false;

    private Runnable mStartScoProtectTask;

    private KeyguardManager mKm = null;

    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    private HeadsetManager mHeadsetManager;

    private boolean mScoState;

    private boolean mBluetoothState;

    private boolean mIsCallModel;

    private IHeadsetListener mHeadsetListener;

    private boolean mIsDSPWakeupEnable = true;

    private VASoundManagerListener mVASoundManagerListener = null;

    private boolean mSoundManagerLoadCompleted = false;

    /**
     * Only logs the value; nothing is stored, and isAutoStartVoiceConversationEnabled always
     * returns false.
     */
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
        // Only modes 0, 1 and 2 are accepted. Any other value is ignored and is neither persisted
        // nor cached.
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

        String ttControlSwitch = VASettings.Settings.getString(mContext.getContentResolver(),
                "incoming_call_voice_control_switch");

        // A missing or empty value is written back as 0, so the switch defaults to off and later
        // reads find a stored value.
        if (TextUtils.isEmpty(ttControlSwitch)) {
            VASettings.Settings.putInt(mContext.getContentResolver(),
                    "incoming_call_voice_control_switch", 0);
            ttControlSwitch = String.valueOf(0);

        }
        // Only the exact string "1" enables control.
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

        String ttControlSwitch = VASettings.Settings.getString(mContext.getContentResolver(),
                "incoming_call_voice_broadcast_switch");
        // Same default-to-0 write-back as the control switch; only "1" enables broadcast.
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
     * Either a wired headset or Bluetooth A2DP counts. Without an AudioManager the result is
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
     * In drive mode the in-memory drive flags decide; otherwise the stored switches do. Broadcast
     * needs a headset, while voice control needs no headset. When neither applies, this query also
     * persists broadcast mode 0 as a side effect.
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

        waitingForTTSStopping();
        mHandler.removeMessages(3);
        Bundle params = new Bundle();
        params.putString("role", role);
        params.putBoolean("readable", readable);
        Message.obtain(mHandler, ACTION_SET_SPEECH_ROLE, params).sendToTarget();
    }

    /**
     * Blocks the caller until the engine reports it has stopped, polling every 10 ms after
     * cancel(). It returns at once when nothing is speaking.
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

    public void setVoiceBroadcastEnabled(boolean enabled) {
        VALog.d(TAG, "******setVoiceBroadcastEnabled  enabled******" + enabled);
        // Speech is stopped before the setting is turned off, so nothing keeps playing after
        // disabling.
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

    public boolean isVoiceBroadcastEnabled() {
        // Defaults to 1 when unset, so broadcast is on unless stored otherwise. The cached field
        // is refreshed on every read.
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
     * Acts only while the keyguard is locked. It re-enables this lock before disabling it, so each
     * call starts from the enabled state.
     */
    public void setKeyguardUnlock() {
        if ((mKeyguardLock != null) && (mKm.isKeyguardLocked())) {
            VALog.d(TAG, "setKeyguardUnlock");
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock.disableKeyguard();
        }
    }

    private void setKeyguardLock() {
        // Re-enables only when the keyguard is not currently locked.
        if ((mKeyguardLock != null) && !(mKm.isKeyguardLocked())) {
            mKeyguardLock.reenableKeyguard();
        }
    }

    public boolean isKeygurardSecureLock() {
        VALog.d(TAG, "isKeygurardSecureLock");
        // True only when locked and secure. A null KeyguardManager gives false.
        if ((mKm != null) && (mKm.isKeyguardLocked()) && mKm.isKeyguardSecure()) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to the last model in currentSessionList when no current model is set. Returns 0
     * when both are empty.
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
        // updateType travels in arg2 and the names list as obj; arg1 is always 0.
        Message.obtain(mHandler, ACTION_UPLOAD_CONTACTS, 0, updateType, names).sendToTarget();
    }

    /**
     * Uploads only in machine state 1, or after a grammar prepare error. The error flag is cleared
     * before uploading, so one error allows a single retry.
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
        buttonPressResponseNeedWaitForReady(600);
    }

    private void handleOnEndOfRecord() {
        VALog.d(TAG, "handleOnEndOfRecord " + "StateMachine.ACTION_ASR_END_RECORD");
        processMachineState(3);
    }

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

    private void handleOnPartialResult(VARecognizerResult result) {
        VALog.i(TAG, "handleOnPartialResult");
        List<String> userSay = result.getUserSay();
        // Shown only for a new session or input state, and only when the result has at least one
        // entry; the first entry is used.
        if ((isNewSessionMode() || isInputState()) && (userSay != null) && (userSay.size() > 0)) {
            ParamsToUi paramsToUi = new ParamsToUi(0, 1, 0,
                    result.getUserSay().get(0), null);
            notifyUiMessage(paramsToUi);
        }
    }

    private void handleOnResultError(int errorNum) {
        processAsrErrorInfo(errorNum);
        mIsTextRecognize = false;
    }

    private void handleOnValumeChanged(int soundLevel) {
        // Volume updates are suppressed for a call model in status 12 and for incoming calls.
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

    private void handleSilenceCall() {
        boolean silentMode = false;
        // TTS is stopped only when ring volume is 0 and broadcast mode is not 0.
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
        // A session counts as new whenever no current model is set.
        return (currentSessionModel == null) ? true : false;
    }


    private void releaseScreenAndCPULock() {
        keepScreenOff();
    }

    private void keepScreenOnDelayTime(long delayTime) {
        mHandler.sendEmptyMessageDelayed(ACTION_KEEP_SCREEN_ON, delayTime);
    }

    /**
     * Uses the music stream while music plays, otherwise the system stream. Both request transient
     * focus with the same listener that abandonAudioFocus releases.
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

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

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
     * Requires getMaxMusicVolume to have run first. For example, a max of 15 gives 15 / 2 + 1 = 8.
     * With the max still 0 the default becomes 1.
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
     * Only ever raises the volume, never lowers it. The flag records the raise so resetMusicVolume
     * knows to undo it.
     */
    private void setDefaultMusicVolume() {
        VALog.d(TAG, "setDefaultMusicVolume()...");
        if (mCurrentMusicVolume < mDefaultMusicVolume) {
            mIsEnLargeVolume = true;
            setMusicVolume(mDefaultMusicVolume);
        }
    }

    /**
     * Restores the level only if setDefaultMusicVolume raised it. This relies on
     * mCurrentMusicVolume still holding the level read before raising. Re-reading it in between
     * would make it equal the default, and the reset would be skipped.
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
     * Each switch destroys and recreates the sound manager (mode 0 here) but keeps one listener
     * instance. The recognizer engine changes only for non-WBS links. The load flag is reset so
     * readiness is reported again by onNotifyLoadCompleted.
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
     * Same as switchToBluetoothRecognition but with sound manager mode 3. Here mSpeechRecognizer
     * is null-checked before the engine change.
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

    private void handleStopSco() {
        VALog.i(TAG, "handleStopSco mScoState : " + mScoState + " mIsCallModel " + mIsCallModel);
        if ((mHeadsetManager != null)
                && mScoState) {
            mHeadsetManager.disconnectSco();
        }
    }

    /**
     * Pending protect messages are removed first. The headset manager is built lazily, and its
     * initial Bluetooth and SCO states are read only on creation. A connect is attempted only when
     * SCO is not already up, and each attempt arms the protect timer.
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

    /**
     * The runnable is built once and reused. If SCO is still not on 6000 ms after posting, the
     * session is closed.
     */
    private void postScoProtectTask() {
        VALog.d(TAG, "postScoProtectTask");
        if (mStartScoProtectTask == null) {
            mStartScoProtectTask = new Runnable() {
                @Override
                public void run() {
                    if (!mAudioManager.isBluetoothScoOn()) {
                        closeModuleSession(true);
                    }
                }
            };
        }
        mHandler.postDelayed(mStartScoProtectTask, 6000);
    }

    private void registerEventsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(mReceiver, intentFilter);
        // The alarm action is registered separately so that only senders holding the deskclock
        // permission reach mReceiver.
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction("com.android.deskclock.ALARM_ALERT");
        mContext.registerReceiver(mReceiver, alarmFilter,
                "com.huawei.deskclock.broadcast.permission", null);
    }

    private void registerOutgoingCallStateReceiver() {
        IntentFilter outgoingfilter = new IntentFilter();
        outgoingfilter.addAction("com.android.server.telecom.action.OUTGOING_CALL_STATE_CHANGED");
        // Only senders holding READ_PHONE_STATE are delivered.
        mContext.registerReceiver(mReceiverOutgoingCallState, outgoingfilter,
                "android.permission.READ_PHONE_STATE", null);
    }

    /**
     * The flag is stored even when nothing is sent to the audio HAL. Nothing is sent when the
     * sound-trigger setting is 0, is missing, or wakeup V2 is active.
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


    private void showFindMyPhoneResult() {
        // The delayed message is queued before the screen lock is released.
        mHandler.sendEmptyMessageDelayed(ACTION_DELAY_NEXT_SCREEN_LOCK_ACTIVITY, 100);
        releaseScreenAndCPULock();
    }

    public void setBtParams(Bundle bundle) {
        // A null bundle keeps the previous values. Missing keys read as false.
        if (bundle != null) {
            isFromBt = bundle.getBoolean("com.huawei.vassistant.extra.SERVICE_START_FROMBT");
            isWbs = bundle.getBoolean(BLUETOOTH_WBS_KEY);
        }
    }

    public boolean isStartModeFromSmartKey() {
        // True only for service mode 5 when the start did not come from Bluetooth.
        return (!isFromBt) && (mServiceMode == 5);
    }

    public Bundle getBatteryData() {
        return mBatteryData;
    }

    private void startQuickCallOrSmartVoice() {
        VALog.d(TAG, "startQuickCallOrSmartVoice");
        // When the SIM needs a PIN or PUK, the screen is kept on and the session closed instead of
        // starting recognition.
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
        // Vibrates for 50 ms only when mBTConnectedStatus is 0.
        if (mBTConnectedStatus == 0) {
            ZiriUtil.vibrate(50);
        }
        startLocalRecognition("all", 2, true);
        VALog.i(TAG, "[startVDBluetoothVoice] launch timestamp End : " + System.currentTimeMillis());
    }

    /**
     * Records that sounds are loaded. Message 39 is sent only when recognition was requested and
     * service mode is 5. The request flag is cleared first, so it is sent once per request.
     */
    private class VASoundManagerListener implements SoundManager.SoundManagerListener {

        @Override
        public void onNotifyLoadCompleted() {
            mSoundManagerLoadCompleted = true;
            VALog.d(TAG, "sound resource load completed");
            if (!mIsRequiredStartRecognization) {
                VALog.d(TAG, "Nothing to do");
            } else if (mServiceMode == 5) {
                mIsRequiredStartRecognization = false;
                mHandler.sendEmptyMessage(39);

            }
        }

    }


}
