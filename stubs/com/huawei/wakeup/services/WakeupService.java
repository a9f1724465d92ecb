// Stand-in for the phone's wake-up (sound-trigger) service that the app binds in its own package by the action
// com.huawei.wakeup.services.WakeupService (enrolment, voiceprint, one-shot, drive mode). Its wake-word engine runs
// on the phone's audio DSP and is not rebuilt; the tree holds only a service of another version
// (com.huawei.wakeup.service.WakeupService, left out). It hands out its interaction interface (id 1): it keeps the
// wake-word model it is given (doEnroll) and whether recognition runs (only with a model); the engine's tuning
// (sensitivity, the ASR state) is taken and not applied, and its enrolment recordings are not here, so
// getWakeupEnrollDataByIndex answers "". Other interface ids have no binder.
package com.huawei.wakeup.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.ziri.service.IWakeupInterfacePool;

public class WakeupService extends Service {
    /** The interaction interface's id in the pool. */
    public static final int INTERACTION = 1;

    private volatile byte[] model;

    private volatile boolean isRecognizing;

    private final IWakeupInteraction.Stub interaction = new IWakeupInteraction.Stub() {
        @Override
        public void doEnroll(byte[] audioData) {
            model = audioData == null ? null : audioData.clone();
        }

        @Override
        public void doUnEnroll() {
            model = null;
        }

        @Override
        public String getWakeupEnrollDataByIndex(int index) {
            return "";
        }

        @Override
        public void setAsrExecStatus(boolean status) {
        }

        @Override
        public void setSensitivityParameter(String parameter) {
        }

        @Override
        public void startRecognition(boolean isChangeScene) {
            isRecognizing = model != null;
        }

        @Override
        public void stopRecognition() {
            isRecognizing = false;
        }
    };

    private final IWakeupInterfacePool.Stub pool = new IWakeupInterfacePool.Stub() {
        @Override
        public IBinder getInterface(int id) {
            return id == INTERACTION ? interaction : null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }
}
