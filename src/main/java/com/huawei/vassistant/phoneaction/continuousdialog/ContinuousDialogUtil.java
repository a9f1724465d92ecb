/*
 * Decides whether the assistant may reopen the microphone for a follow-up turn, and builds the
 * Intent that starts that turn. needContinuousDialog checks the settings-level preconditions: the
 * stored switch, drive mode and connectivity. canStartContinuousDialog checks the device's audio
 * and call state at the moment of starting. getContinuousDialogIntent packages the recognizer
 * context and the record type. The class holds no state, so each check reads its sources again on
 * every call.
 */
package com.huawei.vassistant.phoneaction.continuousdialog;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonPrimitive;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.DialogContextUtil;
import com.huawei.vassistant.phonebase.util.GsonUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;

public class ContinuousDialogUtil {
    private static final String TAG = "ContinuousDialogManager";
    private ContinuousDialogUtil() { }

    public static boolean needContinuousDialog() {
        String tag;
        String msg;
        // The stored switch defaults to true, so a value that was never saved counts as on.
        boolean isOpen = PlatformAppMgr.Storage.instance.getBoolean(
                "continue_dialog_switch", true);
        if (!isOpen) {
            VaLog.info(TAG, "The switch state is off.");
            return false;
        }
        if (IaUtils.isDriveMode()) {
            VaLog.info(TAG, "is on drive mode.");
            return false;
        }
        // Offline mode passes without any network check; otherwise the network must be reachable.
        // The passing path logs at debug level, and only the network failure logs at info.
        if (PropertyUtil.isOfflineMode()
                || NetworkUtil.isNetworkAvailable(VassistantConfig.getInstance().getContext())) {
            tag = TAG;
            msg = "need continuous dialog.";
        } else {
            tag = TAG;
            msg = "network is not available.";
            VaLog.info(tag, msg);
            return false;
        }
        VaLog.debug(tag, msg);
        return true;
    }

    public static boolean canStartContinuousDialog() {
        // If the audio service cannot be cast to AudioManager, the Optional is empty and orElse
        // gives false, so the dialog is refused.
        return IaUtils.cast(VassistantConfig.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class).map(audioManager -> {
                    boolean isMusicActive = audioManager.isMusicActive();
                    boolean isRecordActive = isRecordActive(audioManager);
                    boolean isPhoneIdle = VoiceTelephoneManager.getInstance().isPhoneIdle();
                    boolean isRecordingInVoip = AudioRecoderManager.getInstance().isRecordingInVoip();
                    VaLog.info(TAG, "canStartContinuousDialog isMusicActive: " + isMusicActive
                            + ", isRecordActive:" + isRecordActive + ", isPhoneIdle:" + isPhoneIdle
                            + "isRecordingInVoip:" + isRecordingInVoip);
                    // All four conditions must hold; for example, music playing alone makes this
                    // false even when the phone is idle and nothing records.
                    return !isMusicActive && !isRecordActive && isPhoneIdle && !isRecordingInVoip;
                }).orElse(false);
    }

    @NonNull
    public static Intent getContinuousDialogIntent() {
        RecognizeContext recognizeContext = new RecognizeContext();
        // putContextItem returns the context to continue with, so reassigning system keeps both
        // items in the object that GsonUtils serializes.
        RecognizeContext system = DialogContextUtil.putContextItem(recognizeContext, "System", "ClientContext",
                "continuousListening", new JsonPrimitive(true));
        // The vadfonttimems value goes out as the JSON string "8000", not as a number.
        system = DialogContextUtil.putContextItem(system, "System", "ASRSettingsParameter", "vadfonttimems",
                new JsonPrimitive("8000"));
        String clientContext = GsonUtils.toJson(system);
        VaLog.debug(TAG, "getContinuousDialogIntent contexts=" + clientContext);
        Intent intent = new Intent();
        intent.putExtra("client_context", clientContext);
        // recordType carries the CONTINUE start type, which marks this start apart from other
        // record starts.
        intent.putExtra("recordType", RecordStartType.CONTINUE.getType());
        return intent;
    }

    private static boolean isRecordActive(AudioManager audioManager) {
        // The concurrent_capture parameter is read as a string, and only an exact "true" counts as
        // supported.
        String supportDualchannel = audioManager.getParameters("concurrent_capture");
        boolean isWakeUpRecording = AudioManagerEx.isSourceActive(1999);
        VaLog.debug(TAG, "isRecordActive supportDualchannel :"
                + supportDualchannel + " isWakeUpRecording " + isWakeUpRecording);
        // audio sources whose activity means another recording is running
        if (!isWakeUpRecording && !"true".equals(supportDualchannel)
                && (AudioManagerEx.isSourceActive(1)
                || AudioManagerEx.isSourceActive(4)
                || AudioManagerEx.isSourceActive(5)
                || AudioManagerEx.isSourceActive(6)
                || AudioManagerEx.isSourceActive(7))) {
            // Reached only when source 1999 is idle, concurrent_capture is not "true", and at
            // least one listed source is active; with concurrent_capture "true", an active source
            // 1 still gives false.
            return true;
        }
        return false;
    }
}
