/*
 * Bound service whose binder is a single wrapper built lazily on the first onBind and reused
 * afterwards; onDestroy releases that wrapper so its agent and client callbacks are dropped with
 * the service.
 */
package com.huawei.vassistant.transcription.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 录音转写service
 *
 */
public class NonRealtimeTranscriptionService extends Service {
    public NonRealtimeTranscriptionServiceWrapper wrapper;

    @Override
    public IBinder onBind(Intent intent) {
        // The first bind builds the wrapper, which sets up the transcription agent and privacy
        // manager.
        if (wrapper == null) {
            wrapper = new NonRealtimeTranscriptionServiceWrapper(this);
        }
        return wrapper;
    }

    @Override
    public void onCreate() {
        VaLog.d("NonRealtimeTranscriptionService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        VaLog.d("NonRealtimeTranscriptionService", "onDestroy");
        super.onDestroy();
        // The wrapper is null if no client ever bound, so release is skipped in that case.
        if (wrapper != null) {
            wrapper.release();
            wrapper = null;
        }
    }
}
