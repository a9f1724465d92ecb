/*
 * Android service that gives each binding a new TranscriptionAgentServiceWrapper as its binder and
 * releases that wrapper's privacy manager when it is destroyed.
 */
package com.huawei.vassistant.transcription.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.vassistant.base.util.VaLog;

public class TranscriptionService extends Service {

    public TranscriptionAgentServiceWrapper serviceWrapper;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces the field, so onDestroy releases only the most recent wrapper's
        // manager.
        serviceWrapper = new TranscriptionAgentServiceWrapper(this);
        return serviceWrapper;
    }

    @Override
    public void onCreate() {
        VaLog.d("TranscriptionService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        VaLog.d("TranscriptionService", "onDestroy");
        serviceWrapper.releasePrivacyManager();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VaLog.d("TranscriptionService", "onUnbind");
        return super.onUnbind(intent);
    }
}
