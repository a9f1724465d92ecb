/*
 * Binds on demand to the assistant's main-process wakeup service and forwards wakeup command
 * intents to it through AssistantBinderManager. connect restarts a 30-second idle timer. If the
 * service is bound it sends the intent at once; otherwise it posts a bind onto a private handler
 * thread. Intents sent before the binder arrives are queued and flushed in onServiceConnected.
 * When the timer fires, or an "unbind_oneShot_service" command arrives, the handler unbinds and
 * notifies listeners through onUnbind. The lock guards the binder, the ready flag, the listener
 * map and the queue across caller, binder-callback and handler threads.
 */
package com.huawei.vassistant.wakeup.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.wakeup.service.binder.AssistantBinderManager;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Connection with main process of vassistant
 *
 */
public class AssistantConnection {
    private final static String TAG = "AssistantConnection";

    private ServiceConnection serviceConnection;

    private final Object lock = new Object();

    private IWakeupInterfacePool wakeupPool;

    /**
     * Holds intents sent while no binder is held. flushCache drains them in order; they are
     * dropped on disconnect, on unbind, or when connect finds the service already ready.
     */
    private Queue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();

    /**
     * Runs ServiceConnection callbacks on Android Q and later, where the executor overload of
     * bindService is used.
     */
    private Executor executor = AppExecutors.MULTI_POOL.getThreadPool();

    /**
     * True only from onServiceConnected until the next disconnect or unbind. connect uses it to
     * choose between sending directly and binding.
     */
    private boolean ready = false;

    /**
     * Keyed by a caller-chosen string, so adding with an existing key replaces that listener.
     */
    private Map<String, Listener> listeners = new ArrayMap<>(1);

    private Handler handler;

    public interface Listener {
        void onConnected();

        void onDisConnected();

        void onUnbind();
    }

    private AssistantConnection() {
        HandlerThread handlerThread = new HandlerThread("AssistantConnection");
        handlerThread.start();
        // getLooper returns null if the thread has already quit, so the main looper is used
        // instead to keep the handler usable.
        Looper looper = handlerThread.getLooper() != null ? handlerThread.getLooper() : Looper.getMainLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(final Message msg) {
                // Message 1 is the only message used: scheduleTimeout posts it, and its arrival
                // unbinds the service.
                if (msg != null && msg.what == 1) {
                    Logger.info(TAG, "disconnect from main process");
                    unbindService();
                }
            }
        };
    }

    private static class SingletonHolder {
        private static final AssistantConnection instance = new AssistantConnection();

        private static AssistantConnection getInstance() {
            return instance;
        }
    }

    public static AssistantConnection getInstance() {
        return SingletonHolder.getInstance();
    }

    public void addListener(String key, Listener listener) {
        synchronized (lock) {
            listeners.put(key, listener);
        }
    }

    private void bindService2(Intent intent) {
        // The connection object lives from the first bind until unbindService clears it. Repeated
        // connects while binding, or after a disconnect, therefore never bind a second time.
        if (serviceConnection != null) {
            // already create connection
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger.info(TAG, "onServiceConnected");
                synchronized (lock) {
                    // The binder is published before flushCache because sendCommand queues the
                    // intent again while wakeupPool is null.
                    wakeupPool = IWakeupInterfacePool.Stub.asInterface(iBinder);
                    AssistantBinderManager.getInstance().initInterfaces(wakeupPool);
                    ready = true;
                    for (Listener listener : listeners.values()) {
                        listener.onConnected();
                    }
                    // Runs under the lock, which sendCommand re-acquires reentrantly. Queued
                    // intents therefore reach the binder before any other thread's new command.
                    flushCache();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.info(TAG, "onServiceDisconnected");
                synchronized (lock) {
                    // Queued intents are discarded rather than kept for a later reconnection.
                    pendingIntents.clear();
                    wakeupPool = null;
                    ready = false;
                    for (Listener listener : listeners.values()) {
                        listener.onDisConnected();
                    }
                }
            }
        };

        Logger.info(TAG, "bind service!");
        if (PackageUtil.isAndroidQOrLater()) {
            // service in main process, we use BIND_AUTO_CREATE the create the service.
            AppConfig.getAppContext().bindService(intent, Context.BIND_AUTO_CREATE, executor, serviceConnection);
        } else {
            AppConfig.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void connect(Intent intent) {
        Logger.info(TAG, "connect isReady:" + ready);
        // Each call restarts the idle countdown, so the service stays bound until 30 s pass
        // without a connect.
        scheduleTimeout(30000L);
        synchronized (lock) {
            if (ready) {
                if (!listeners.isEmpty()) {
                    // Listener callbacks are posted to the handler thread instead of running on
                    // the caller's thread.
                    handler.post(() -> notifyListenersConnected());
                }
                // Clearing first keeps older queued intents from being sent after this newer one.
                pendingIntents.clear();
                sendCommand(intent);
            } else {
                // Binding runs on the handler thread, the same thread that unbinds, so bind and
                // unbind never interleave on serviceConnection.
                handler.post(() -> bindServiceLater(intent));
            }

        }


    }

    private void notifyListenersConnected() {
        synchronized (lock) {
            for (Listener listener : listeners.values()) {
                listener.onConnected();
            }
        }
    }

    private void bindServiceLater(Intent intent) {
        bindService2(intent);
    }

    private void flushCache() {
        Logger.info(TAG, "notify wakeup cache commands:" + pendingIntents.size());
        while (!pendingIntents.isEmpty()) {
            Intent toIntent = pendingIntents.poll();
            sendCommand(toIntent);
        }
    }

    public void sendCommand(Intent toIntent) {
        synchronized (lock) {
            if (wakeupPool != null) {
                String defaultValue = "";
                String command = SecureIntentUtil.safeGetStringExtra(toIntent, "command", defaultValue);
                // This command is not forwarded. Instead it replaces the pending idle timer with a
                // zero-delay one, so the handler unbinds as soon as it runs.
                if (TextUtils.equals(command, "unbind_oneShot_service")) {
                    // 立即触发解绑
                    scheduleTimeout(0L);
                } else {
                    AssistantBinderManager.getInstance().notifyWakeupCommand(toIntent);
                }
            } else {
                // No binder yet, so the intent waits for flushCache.
                pendingIntents.add(toIntent);
            }
        }
    }

    public void removeListener(String key) {
        synchronized (lock) {
            listeners.remove(key);
        }
    }

    private void scheduleTimeout(long delayTime) {
        if (handler != null) {
            // Removing any pending message first keeps at most one timeout outstanding, and the
            // newest delay wins.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }

    private void unbindService() {
        synchronized (lock) {
            // State is reset and listeners are told inside the lock; the real unbind happens
            // afterwards, outside it.
            pendingIntents.clear();
            ready = false;
            wakeupPool = null;
            for (Listener listener : listeners.values()) {
                listener.onUnbind();
            }
        }
        if (serviceConnection != null) {
            AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), serviceConnection);
            // Cleared so the next connect builds a fresh connection and binds again.
            serviceConnection = null;
        }
    }
}
