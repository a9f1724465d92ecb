/*
 * Bound service that lets another process ask whether the main assistant process is alive and its
 * SDK is ready. onBind creates one binder on the first bind and hands the same one to later binds.
 * Starts are not sticky, so the system does not restart the service on its own.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.HeartBeatInterface;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

public class HeartBeatService
extends SafeService {
    private static final String TAG = "HeartBeatService";
    public BeatBinder beatBinder;

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.d(TAG, "onBind");
        // Created on the first bind and reused afterwards, so every client shares one binder.
        if (this.beatBinder == null) {
            this.beatBinder = new BeatBinder();
        }
        return this.beatBinder;
    }

    @Override
    public void onCreate() {
        VaLog.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand");
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class BeatBinder
    extends HeartBeatInterface.Stub {
        /**
         * The constructor is private, so only the enclosing service creates binders.
         */
        private BeatBinder() {
        }

        @Override
        public boolean checkMainProcess() throws RemoteException {
            VaLog.d(HeartBeatService.TAG, "checkMainProcess");
            // Both conditions must hold. The short-circuit skips the SDK readiness check when the
            // process is not running.
            return ProcessUtil.isProcessRunning("com.huawei.vassistant") && AppManager.SDK.isSdkReady();
        }
    }

}
