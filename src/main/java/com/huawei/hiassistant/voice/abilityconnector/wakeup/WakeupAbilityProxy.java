package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Voice wake-up ("xiaoyi xiaoyi") through the phone's wake-up engine, which this build does not
 * carry: init reports the service as disconnected, the engine never counts as initialised and
 * audio is dropped.
 */
public class WakeupAbilityProxy implements WakeupAbilityInterface {
    private static final String TAG = "WakeupAbilityProxy";

    private Callback wakeupCallback;

    @Override
    public void initConnector() {
    }

    @Override
    public void initWakeupEngine(Intent intent) {
        KitLog.warn(TAG, "wakeup engine unavailable");
        if (wakeupCallback != null) {
            wakeupCallback.onServiceDisconnected();
        }
    }

    @Override
    public void recycleWakeupEngine() {
        if (wakeupCallback != null) {
            wakeupCallback.onRecycleWakeupEngine();
        }
    }

    @Override
    public void destroy() {
        recycleWakeupEngine();
    }

    @Override
    public void writeAudio(byte[] bytes) {
    }

    @Override
    public void writeAudio(byte[] bytes, int type) {
    }

    @Override
    public void registerCallback(Callback callback) {
        this.wakeupCallback = callback;
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }
}
