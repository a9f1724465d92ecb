/*
 * Voice actions for drive mode, each bound by an @Action name and namespace and returning an int
 * code: 4 for a null payload, 1 after speaking a reply, 0 otherwise. enterDriveMode switches drive
 * mode on or off by payload type. driveModeSpeak reads out the given text. driveModeVolumeChange
 * restores ringer or volume through FrameworkInteractor using the system AudioManager.
 */
package com.huawei.vassistant.drivemode.action;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.common.Speak;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.manager.listeners.FrameworkInteractor;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.DriveModeVolumeChange;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

/**
 * 处理行车问题的Action
 *
 */
public class DriveModeActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "DriveModeActionGroup";


    @Override
    public void clear() {
        super.clear();
    }

    /**
     * 进入或者退出行车场景
     *
     * 功能描述：根据用户语音，进入/退出行车模式，退出时TTS播报相应提示。
     *
     */
    @Action(name = "DriveMode", nameSpace = "ModeSetting")
    public int enterDriveMode(DriveModePayload modePayload) {
        if (modePayload == null) {
            VaLog.e(TAG, "DriveModePayload is null");
            return 4;
        }

        // Devices without drive mode support get a spoken and displayed refusal, and drive mode
        // state is left untouched.
        if (!PropertyUtil.isSupportDriveMode()) {
            String driveModeNotSupport =
                    VassistantConfig.getAppContext().getString(R.string.drivemode_not_support);
            sendRobotContentToUi(driveModeNotSupport);
            sendTextToSpeak(driveModeNotSupport);
            return 1;
        }
        VaLog.d(TAG, "enterDriveMode by voice :{}", modePayload.getType());
        // Type 1 enters drive mode: the floating view is removed first and no reply is spoken, so
        // the method returns 0. Type 0 exits and announces it, returning 1. Any other type only
        // logs and returns 0.
        if (modePayload.getType() == 1) {
            sendControlMessage("REMOVE_FLOATVIEW", null);
            DriveModeManager.getInstance().changeDriveModeState(true, "voice");
        } else if (modePayload.getType() == 0) {
            DriveModeManager.getInstance().changeDriveModeState(false, "voice");
            String driveModeExit = VassistantConfig.getAppContext().getString(R.string.drivemode_exit);
            sendRobotContentToUi(driveModeExit);
            sendTextToSpeak(driveModeExit);
            return 1;
        } else {
            VaLog.d(TAG, "enterDriveMode type is error");
        }
        return 0;
    }

    /**
     * 播报文字
     *
     * 功能描述：播报text参数中的内容。
     *
     */
    @Action(name = "Speak", nameSpace = "DriveMode")
    public int driveModeSpeak(Speak speak) {
        VaLog.d(TAG, "driveModeSpeak");
        if (speak == null) {
            VaLog.e(TAG, "Speak is null");
            return 4;
        }

        // Only the Speak object is checked for null; its text goes to speech unchanged.
        sendTextToSpeak(speak.getText());
        return 1;
    }

    /**
     * 音量调节
     *
     * 功能描述：根据变化类型，恢复铃声或音量。
     *
     */
    @Action(name = "DriveModeVolumeChange", nameSpace = "HiAssistant")
    public int driveModeVolumeChange(DriveModeVolumeChange driveModeVolumeChange) {
        VaLog.d(TAG, "driveVolumeChange changeType: {}", driveModeVolumeChange.getChangeType());
        String changeType = driveModeVolumeChange.getChangeType();
        Object object = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager nothing is restored, and the same 0 code is returned as on
        // success.
        if (!(object instanceof AudioManager)) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) object;
        // 恢复铃声
        if (TextUtils.equals(changeType, "resumeRing")) {
            FrameworkInteractor.processRingVolume(audioManager, true);
        } else if (TextUtils.equals(changeType, "resumeVolume")) {
            FrameworkInteractor.restoreRingMode(audioManager, true);
        } else {
            VaLog.d(TAG, "driveVolumeChange is invalid");
        }
        return 0;
    }
}
