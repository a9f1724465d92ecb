/*
 * Serves binders looked up by integer id. Id 100 yields a new wakeup binder over the shared
 * OneShotWakeupController, id 101 a new unlock binder over the shared OneShotUnlockController, and
 * any other id null. The constructor creates both controllers; destroy releases them.
 * connectUnlockService starts the voice unlock connection.
 */
package com.huawei.vassistant.phoneaction.oneshot.binder;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.ziri.service.IWakeupInterfacePool;

import java.util.Optional;

public class OneShotBinderProxy extends IWakeupInterfacePool.Stub {
    private static final int ONE_SHOT = 100;
    private static final String TAG = "OneShotBinderProxy";
    private static final int VOICE_UNLOCK = 101;
    private OneShotUnlockController unlockController;
    private OneShotWakeupController wakeupController;

    public OneShotBinderProxy(OnWakeupActionListener onWakeupActionListener) {
        this.wakeupController = new OneShotWakeupController(onWakeupActionListener);
        this.unlockController = new OneShotUnlockController();
    }

    public void connectUnlockService() {
        this.unlockController.startVoiceUnlock();
    }

    public void destroy() {
        this.wakeupController.release();
        this.unlockController.release();
    }

    private Optional<IBinder> getBinderImpl(int id) throws RemoteException {
        // A fresh binder is built on each lookup, but it holds its controller only weakly. Calls
        // therefore reach the controller only while this proxy's strong field keeps it alive.
        if (id == 100) {
            return Optional.of(new OneShotWakeupController.OneShotWakeupBinderImpl(
                this.wakeupController));
        }
        if (id != 101) {
            return Optional.empty();
        }
        return Optional.of(new OneShotUnlockController.OneShotUnlockBinderImpl(
            this.unlockController));
    }

    @Override // com.huawei.ziri.service.IWakeupInterfacePool
    public IBinder getInterface(int id) throws RemoteException {
        return getBinderImpl(id).orElse(null);
    }
}
