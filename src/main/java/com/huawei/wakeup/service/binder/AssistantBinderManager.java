package com.huawei.wakeup.service.binder;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.vassistant.phoneaction.oneshot.OneShotListenerInterface;
import com.huawei.vassistant.phoneaction.oneshot.OneShotUnlockInterface;
import com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.util.Optional;

/**
 * Manages the one shot and unlock binders of the assistant.
 */
public class AssistantBinderManager {
    /**
     * Singleton Holder
     */
    public static class SingletonHolder {
        /**
         * Created the first time SingletonHolder is initialized, which is the first getInstance
         * call. Class initialization makes this creation thread-safe.
         */
        public static final AssistantBinderManager INSTANCE = new AssistantBinderManager();

        public static AssistantBinderManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Both fields stay null until initInterfaces resolves a binder. While the matching field is
     * null, every call below silently does nothing.
     */
    public OneShotWakeupInterface wakeupInterface;
    public OneShotUnlockInterface unlockInterface;

    public AssistantBinderManager() {
    }

    /**
     * get the instance of {@link AssistantBinderManager}
     *
     * @return the instance of {@link AssistantBinderManager}
     */
    public static AssistantBinderManager getInstance() {
        return AssistantBinderManager.SingletonHolder.getInstance();
    }

    /**
     * Returns empty both when the pool has no binder for the code and on RemoteException, so
     * callers never see the remote failure.
     */
    public final Optional<IBinder> getBinder(IWakeupInterfacePool interfacePool, int code) {
        try {
            return Optional.ofNullable(interfacePool.getInterface(code));
        } catch (RemoteException e) {
            Logger.error("AssistantBinderPool", "remote exception");
            return Optional.empty();
        }
    }

    /**
     * Init the oneShot interface and unlock interface.
     *
     * @param interfacePool the interface pool to get the binders from.
     */
    public void initInterfaces(IWakeupInterfacePool interfacePool) {
        // A null pool leaves the current interfaces untouched. Otherwise both fields are replaced,
        // and a missing binder turns into a null interface through asInterface.
        if (interfacePool != null) {
            // ONE_SHOT (100) backs the wake-up interface and VOICE_UNLOCK (101) backs the unlock
            // interface.
            wakeupInterface = OneShotWakeupInterface.Stub.asInterface(getBinder(interfacePool,
                    WakeupBinder.ONE_SHOT).orElse(null));
            unlockInterface = OneShotUnlockInterface.Stub.asInterface(getBinder(interfacePool,
                    WakeupBinder.VOICE_UNLOCK).orElse(null));
        }
    }

    /**
     * Notify the wake-up command to the assistant.
     *
     * @param intent the intent contain the wake-up command.
     */
    public void notifyWakeupCommand(Intent intent) {
        // Like every call below, this catches any exception, not only RemoteException. A dead or
        // failing remote side is logged and the call is dropped, never rethrown.
        if (wakeupInterface != null) {
            try {
                wakeupInterface.notifyOnWakeupCommand(intent);
            } catch (Exception e) {
                Logger.error("AssistantBinderPool", "notifyWakeupCommand Exception");
            }
        }
    }

    /**
     * Start the one shot listening.
     *
     * @param listener the listener of one shot wake-up.
     */
    public void startOneShotListener(OneShotListenerInterface listener) {
        if (wakeupInterface != null) {
            try {
                wakeupInterface.startOneShot(listener);
            } catch (Exception e) {
                Logger.error("AssistantBinderPool", "startOneShot Exception");
            }
        }
    }

    /**
     * Start to record the wake-up audio.
     */
    public void startWakeupRecord() {
        if (unlockInterface != null) {
            try {
                unlockInterface.startWakeupRecord();
            } catch (Exception e) {
                Logger.error("AssistantBinderPool", "startWakeupRecord Exception");
            }
        }
    }

    /**
     * Stop the oneShot listener.
     */
    public void stopOneShot() {
        if (wakeupInterface != null) {
            try {
                wakeupInterface.stopOneShot();
            } catch (Exception e) {
                Logger.error("AssistantBinderPool", "stopOneShot Exception");
            }
        }
    }

    /**
     * Stop the wake-up record
     */
    public void stopWakeupRecord() {
        if (unlockInterface != null) {
            try {
                unlockInterface.stopWakeupRecord();
            } catch (Exception e) {
                Logger.error("AssistantBinderPool", "stopWakeupRecord Exception");
            }
        }
    }

    /**
     * write the user audio to the one shot interface.
     *
     * @param audio the user audio record by the hardware.
     */
    public void writeAudio(byte[] audio) {
        if (wakeupInterface != null) {
            try {
                // The array is forwarded unchanged, and neither null nor empty input is filtered
                // here.
                wakeupInterface.writeAudio(audio);
            } catch (Exception e) {
                Logger.error("AssistantBinderPool", "writeAudio Exception");
            }
        }
    }

    /**
     * write the user wake-up audio to the unlock interface.
     *
     * @param audio the user audio record by the hardware.
     */
    public void writeWakeupAudio(byte[] audio) {
        if (unlockInterface != null) {
            try {
                unlockInterface.writeWakeupAudio(audio);
            } catch (Exception e) {
                Logger.error("AssistantBinderPool", "writeWakeupAudio Exception");
            }
        }
    }
}
