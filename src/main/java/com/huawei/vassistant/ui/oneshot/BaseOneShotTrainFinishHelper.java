/*
 * Holds the drive-mode, trigger-word, training and request settings of the one-shot training flow
 * and launches a target activity with them. Setters and getters fill the public fields.
 * startTargetActivity packs all six values into intent extras under the same keys the training
 * guide activity reads and forwards. It then starts the target with a custom enter animation.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.huawei.vassistant.voiceui.R;

public class BaseOneShotTrainFinishHelper {
    /**
     * 驾驶模式类型
     */
    public String driveModeType;
    /**
     * 驾驶模式地址
     */
    public String driveModeAddress;
    /**
     * 完成设置标记
     */
    public boolean finishSetting = false;
    /*
     * 带出唤醒词
     */
    public String triggerWord = null;

    /**
     * 训练类型
     */
    public int trainingType = 0;

    /**
     * 请求类型
     */
    public int requestType = 1;

    public String getDriveModeAddress() {
        return driveModeAddress;
    }

    public String getDriveModeType() {
        return driveModeType;
    }

    public void setTriggerWord(String triggerWord) {
        this.triggerWord = triggerWord;
    }

    public String getTriggerWord() {
        return triggerWord;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean getFinishSetting() {
        return finishSetting;
    }

    public void setDriveModeAddress(String driveModeAddress) {
        this.driveModeAddress = driveModeAddress;
    }

    public void setDriveModeType(String driveModeType) {
        this.driveModeType = driveModeType;
    }

    public int getTrainingType() {
        return trainingType;
    }

    public void setFinishSetting(boolean finishSetting) {
        this.finishSetting = finishSetting;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setTrainingType(int trainingType) {
        this.trainingType = trainingType;
    }

    /**
     * Does nothing if either argument is null. Unset strings travel as null extras, requestType
     * defaults to 1 and trainingType defaults to 0.
     */
    public void startTargetActivity(Activity activity, Class<?> targetActivity) {
        if (activity == null || targetActivity == null) {
            return;
        }
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra("enter_drivemode_type", getDriveModeType());
        intent.putExtra("enter_drivemode_address", getDriveModeAddress());
        intent.putExtra("finish_setting", getFinishSetting());
        intent.putExtra("trigger_word", getTriggerWord());
        intent.putExtra("training_type", getTrainingType());
        intent.putExtra("request_type", getRequestType());
        Bundle bundle = ActivityOptionsCompat
                .makeCustomAnimation(activity, R.anim.va_preference_start, R.anim.va_preference_enter).toBundle();
        activity.startActivity(intent, bundle);
    }
}
