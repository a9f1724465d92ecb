package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.Message;

/**
 * 唤醒词训练过程的回调，由OneShotTrainingHelper在主线程调用（onMicClickable除外）
 */
public interface OneShotTrainingListener {
    void onTrainingStatusStart();

    void onProcessVolumeChanged(Message msg);

    void onTrainingStatusPartial(Message msg);

    void onTrainingStatusDone();

    void onTrainingStatusFail(Message msg);

    void onTrainingStatusLowScore(float score);

    void onTrainingStatusEnd();

    void onLoadEnd();

    void onEngineInit(boolean isInit);

    void onTrainingStatusReady();

    void onCommitCompleted();

    void onMicClickable();
}
