/*
 * Callbacks through which OneShotWakeupController hands its owner wakeup commands, audio data and
 * audio events.
 */
package com.huawei.vassistant.phoneaction.oneshot.binder;

import android.content.Intent;

public interface OnWakeupActionListener {
    void onRecognizeCancel();

    void onStartAudio();

    void onStartOneShot();

    void onStopAudio();

    void onStopOneShot();

    void onWakeupCommand(Intent intent);

    void onWriteAudio(byte[] audio);
}
