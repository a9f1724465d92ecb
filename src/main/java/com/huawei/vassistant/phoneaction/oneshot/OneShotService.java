/*
 * Bound service that hosts a OneShotMode. onCreate builds the mode, onBind passes each binding
 * intent to it and returns the mode's binder, and onDestroy releases it. onBind also reads a
 * wake-up end time from the intent and hands it to the delay reporter.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.content.Intent;
import android.os.IBinder;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.DelayReporter;

import java.util.Optional;

/**
 * OneShotService
 *
 */
public class OneShotService extends SafeService {
    private static final String TAG = "OneShotService";

    private OneShotMode mode;

    private void ensureMode() {
        // Keeps an existing mode, so repeated calls create at most one instance.
        mode = (mode == null) ? OneShotMode.createInstance() : mode;
    }

    private void releaseMode() {
        if (mode != null) {
            mode.release();
            // Clearing the field lets a later ensureMode build a fresh instance.
            mode = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.d(TAG, "onBind");

        Optional.ofNullable(mode).ifPresent(m -> m.processCommand(intent));

        DelayReporter.DelayState delayState = DelayReporter.DelayState.FIRST_VOICE_WAKEUP;
        // The extra is keyed by the enum constant's string form. When the extra is missing, -1 is
        // stored.
        delayState.endTime = SecureIntentUtil.safeGetLongExtra(intent, delayState.toString(), -1L);
        DelayReporter.getInstance().updateTime(delayState);

        // With no mode, onBind returns null, so the client gets no interface.
        IBinder binder = Optional.ofNullable(mode)
                .map(BaseOneShotMode::getBinder)
                .orElse(null);

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VaTrace.logDebug(TAG, "onCreate");

        ensureMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");

        releaseMode();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.w(TAG, "onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VaLog.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
