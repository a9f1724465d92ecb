package com.huawei.ziri.business;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.bd.Reporter;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.bluetooth.IHeadsetListener;
import com.huawei.vassistant.ui.customview.KeyguardToast;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.audio.sound.SoundManager;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.state.MachineStateManager;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.speech.VARecognitionListener;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.util.ZiriUtil;
import java.util.List;

/**
 * Coordinates recognition callbacks, echo-cancellation audio parameters, headset and SCO state,
 * and localized prompts. Most callback work is posted to mHandler as numbered messages, so the
 * handler, not the caller, acts on it.
 */
public class ModuleController {
    /**
     * Read once when the class loads, so a later change to the property has no effect until the
     * process restarts. The default applies when the property is unset.
     */
    private static final String PACKAGE_NAME_CONTACTS = SystemPropertiesEx.get("ro.packagename.contacts",
            "com.android.contacts");
    private KeyguardToast mHangupToast = null;
    private MachineStateManager mStateMachine = null;
    private boolean mIsCallModel = false;
    private boolean mIsFromTTS = false;
    private VARecognizerResult mRecognizerResult = null;
    private CountDownTimer mContactSearchEventTimer = null;
    private boolean mContactSearchRequired = false;
    private boolean mReceiveCallRequired = false;
    private BusinessModel currentSessionModel = null;
    private boolean mScoState = false;
    private boolean mIsDriveMode = false;
    private boolean mIsDriveBroadcast = false;
    private boolean mIsDriveRecognize = false;
    private int mServiceMode = 0;
    private boolean mGrammarUpdated = false;
    private AudioManager mAudioManager = null;
    private boolean mIsRecognizerInitialized = false;
    private boolean mOutgoingCallActive = false;
    private boolean mIncomingCallActive = false;
    private boolean mCriticalPermissionState = false;
    private boolean mBluetoothState = false;
    private boolean mIsIncomingcallBroadcast = false;
    private boolean isFromBt = false;
    private boolean mHasInteraction = false;
    private boolean isWbs = false;
    private boolean mIsSetParameter = false;
    private Context mContext;
    private String mSearchField;
    private Runnable mStartScoProtectTask;
    private Runnable startProtectMusicTask = null;
    private boolean mIsRequiredStartRecognization = false;
    private boolean mIsRequiredStartRecognitionBySCO = false;
    private boolean mIsRequiredStartRecognitionBySCOInVDrive = false;
    private boolean mSoundManagerLoadCompleted = false;
    private boolean isOpenEC = false;
    private boolean isVDConnectService = false;

    public boolean isOpenEC() {
        return isOpenEC;
    }

    public boolean isCallModel() {
        return mIsCallModel;
    }

    private String getVendor() {
        if (ContactsUtils.isChinaArea() && VAssistantConfig.isSupportHuaweiEngine(1)) {
            return "HUAWEI";
        } else {
            return "NUANCE";
        }
    }

    /**
     * ASR_SCENE is set before ASR_VENDOR, and neither is set when no scene applies. isOpenEC
     * records that a scene was set so closeEC can reset it. Unlike closeEC, this method does not
     * check mAudioManager for null.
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
     * Maps "callRec" and "callHng" to 1, and "qcall" and "qcinit" to 2. Any other name, including
     * null, gives -2, because equals is called on the constant.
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
     * Only the two call grammars get a scene here, so the quick-call grammars give -2 for this
     * vendor. For example, "callRec" with vibrate-only support and a vibrate-and-ring ringer gives
     * 3. Without that support and without vibrate-and-ring it gives 2.
     */
    private int getNuanceAsrScene(String grammarFileName) {
        int scene = -2;
        // This check must come first: a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(grammarFileName)) {
            return scene;
        }
        switch (grammarFileName) {
            case "callHng":
                scene = isSupportVibrateOnlyMode() ? 4 : 2;
                break;
            case "callRec":
                if (isSupportVibrateOnlyMode()) {
                    // Vibrate-and-ring is tested before vibrate-only, so if both report true the
                    // scene is 3.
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
     * Returns false when there is no AudioManager, without reading the configuration. Only the
     * exact text "true" counts as support; null or any other value means unsupported.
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
     * Resets the scene to -1 only if openEC set one. isOpenEC is cleared first, so a second call
     * does nothing more.
     */
    private void closeEC() {
        VALog.i("ModuleController", "closeEC isOpenEC : " + isOpenEC);
        if (mAudioManager == null || !isOpenEC) {
            return;
        }
        isOpenEC = false;
        mAudioManager.setParameters("ASR_SCENE=-1");
    }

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
            // The timer is cancelled before the message is posted, so it cannot fire after
            // recording has ended. onError does the same.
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

            // mIsSetParameter is cleared before "mad=stop" is sent. Because onError and onResult
            // both check it, only the first of them to run sends the parameter.
            if (mServiceMode == 4 && mIsSetParameter
                    && !VAssistantConfig.isWakeupV2()) {
                mIsSetParameter = false;
                if (mAudioManager != null) {
                    VALog.d("ModuleController", "mad=stop");
                    mAudioManager.setParameters("mad=stop");
                }
            }

            // The error number travels in arg1; arg2 is unused.
            mHandler.obtainMessage(24, errorNum, 0).sendToTarget();
        }

        @Override
        public void onResult(VARecognizerResult asrResults) {
            // Set before any mode check, so every result counts as an interaction whatever the
            // service mode.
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

        @Override
        public void onGrammarUpdated(int engineType) {
            VALog.e("ModuleController", "onGrammarUpdated");
            mGrammarUpdated = true;
            // A contact search that was waiting for the grammar starts here. The fallback timer is
            // cancelled so the search cannot be triggered twice, and message 34 follows 80 ms
            // later.
            if (mServiceMode == 3 && mContactSearchRequired) {
                VALog.d("ModuleController", "start with Start Contact Search");
                if (mContactSearchEventTimer != null) {
                    mContactSearchEventTimer.cancel();
                    mContactSearchEventTimer = null;
                }
                mHandler.sendEmptyMessageDelayed(34, 80L);
            }
            // Incoming-call handling proceeds only on a grammar update from engine type 1. Updates
            // from other engines leave it pending.
            if (mIncomingCallActive && mReceiveCallRequired
                    && engineType == 1) {
                mHandler.sendEmptyMessage(47);
            }
        }

        @Override
        public void onInit(int engineType) {
            VALog.i("ModuleController", "onInit engineType : " + engineType);
            // Set before the UI is notified, so the recognizer already counts as initialized when
            // the UI reacts.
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

    /**
     * Logs isVDConnectService but returns exactly what getServiceMode returns.
     */
    public int getServiceModeToVD() {
        VALog.d("ModuleController", "getServiceMode mServiceMode = " + mServiceMode + ", isVDConnectService = " + isVDConnectService);
        int ret = getServiceMode();
        return ret;
    }

    /**
     * The keyguard is unlocked only when it is not a secure lock; a secure lock is left in place.
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity.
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
     * Only language 0 has its own no-input tip, reported under code 59. Every other language falls
     * back to the no-result tip.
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
     * Languages 7 and 8 share one string, as do 9 and 10. Unlisted languages get the English text.
     * Only language 0 is reported.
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
     * The report under code 65 always carries the English text, whatever language the tip is in.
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
     * Only language 0 has a distinct no-input string; other languages use the no-result strings.
     * The report under code 66 always carries the English text.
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
     * The flag is boxed into msg.obj as a Boolean, and the handler for message 51 must unbox it.
     * It runs 2000 ms later, so cancelling it means removing message 51.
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
     * Languages 7 and 8 share a keyword, as do 9 and 10. The toast is kept in mHangupToast so
     * dismissHangupTips can cancel it. A later call replaces the reference, so only the latest
     * toast can be cancelled.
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
     * The UI is told first, then listening and TTS stop, then the session closes.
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
     * The state manager is created on the first state change, so that change logs null as the old
     * state. The UI receives the state the manager reports after setting, not the requested value.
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
     * Only the gallery search field adds extras; any other field leaves the intent unchanged.
     */
    private void checkGalleryIntent(Intent intent) {
        if ("huawei.gallery".equals(mSearchField)) {
            VALog.d("ModuleController", "doStartListening search field gallery");
            intent.putExtra("key_search_field", "huawei.gallery");
            intent.putExtra("KEY_USE_ONLY_CLOUD", true);
        }
    }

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
     * Holds constants only. Inside this class the name shadows android.speech.tts.TextToSpeech.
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

    private class VASoundManagerListener implements SoundManager.SoundManagerListener {

        @Override
        public void onNotifyLoadCompleted() {
            // Completion is recorded before the pending check, so it holds even when no start is
            // waiting. A pending start is consumed only in mode 5; in other modes
            // mIsRequiredStartRecognization stays set.
            mSoundManagerLoadCompleted = true;
            VALog.d("ModuleController", "sound resource load completed");
            if (!mIsRequiredStartRecognization) {
                VALog.d("ModuleController", "Nothing to do");
                return;
            }
            if (mServiceMode == 5) {
                mIsRequiredStartRecognization = false;
                mHandler.sendEmptyMessage(39);
            }
        }
    }

    private class HeadsetListener implements IHeadsetListener {

        @Override
        public void onNotifyHeadsetScoStateChanged(boolean connected) {
            VALog.d("ModuleController", "onNotifyHeadsetScoStateChanged");
            mScoState = connected;
            // A connect cancels the protect task so it cannot run after the link is up. Each
            // pending-start flag is cleared before its start runs, so a repeated connect event
            // does not start recognition twice. A disconnect only updates mScoState.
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
            // A connect switches to Bluetooth recognition with the current isWbs. A disconnect
            // clears isFromBt and moves mode 5 to 0 before switching back to normal recognition.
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

    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VALog.d("ModuleController", "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                // Only a permanent loss ends the session. Transient losses, with or without
                // ducking, are only logged.
                case AudioManager.AUDIOFOCUS_GAIN:
                    VALog.d("ModuleController", "Gain the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    VALog.d("ModuleController",
                            "Lost the audio focus for a long time, stop playing audio and release"
                                    + " the resources.");
                    currentSessionModel = null;
                    closeModuleSession(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VALog.d("ModuleController", "Lost the audio focus temporary, stop playing the audio.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VALog.d("ModuleController",
                            "Lost the audio focus temporary, audio is played in low volume.");
                    break;
                default:
                    break;
            }
        }
    }
}
