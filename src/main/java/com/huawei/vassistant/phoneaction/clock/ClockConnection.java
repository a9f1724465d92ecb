/*
 * Binds to the desk clock's settings service, sends it request intents, and receives its answers
 * through a binder callback. bind() must run first: it waits for the connection, starts a "clock"
 * handler thread and registers a ClockCallback that forwards answers to that thread's
 * ClockHandler. handleEventSync arms a one-shot latch on the handler, sends the intent and waits
 * up to 500 ms. The handler stores the answer in the shared result field and releases the latch.
 * Alarm-change and timer-state notifications skip the handler and go to the ClockChangeListener,
 * and unbind2 undoes the binding and stops the thread.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hivoice.ISettingsService;
import com.huawei.hivoice.ISettingsServiceCallback;
import com.huawei.vassistant.phonebase.tools.MultiThreadPool;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ClockConnection {
    /**
     * Tag the callback puts on forwarded answers; ClockHandler only stores a Bundle that arrives
     * under this code.
     */
    private static final int MSG_ALARM_CHANGED = 1;
    /**
     * How long handleEventSync waits for an answer before returning whatever result holds at that
     * moment.
     */
    private static final long TIMEOUT_MILLIS = 500;
    private static final String TAG = "ClockConnection";

    /**
     * Latest answer from the clock: cleared by handleEventSync on the caller's thread and filled
     * by ClockHandler on the handler thread.
     */
    public Optional<Bundle> result = Optional.empty();
    public ClockHandler handler;
    public ClockCallback callback;
    public ISettingsService settingsService;
    public ServiceConnection serviceConnection;
    public HandlerThread handlerThread;
    public Executor executor = MultiThreadPool.getInstance().getExecutor();
    /**
     * Follows onServiceConnected and onServiceDisconnected; isConnected also requires
     * settingsService to be set.
     */
    public boolean connected;
    /**
     * Return value of bindService; unbind2 only calls unbindService while this is true.
     */
    public boolean bound;

    /**
     * Takes effect only after bind() has created the callback; before that, or after unbind2, the
     * listener is dropped with a warning.
     */
    public void setClockChangeListener(ClockChangeListener changeListener) {
        VaLog.info(TAG, "setClockChangeListener");
        if (callback != null) {
            callback.setChangeListener(changeListener);
        } else {
            VaLog.warn(TAG, "alarm change error !!!");
        }
    }

    /**
     * Sends without waiting: any answer still reaches the handler and overwrites result, but no
     * latch is waiting for it.
     */
    public void handleEvent(Intent intent) {
        if (settingsService != null) {
            try {
                settingsService.handleEvent(intent);
            } catch (RemoteException remoteException) {
                VaLog.error(TAG, "find remoteException");
            }
        } else {
            VaLog.warn(TAG, "mHiVoiceService is null!!");
        }
    }

    /**
     * Sends the event and waits briefly for the clock's answer, which arrives through the handler.
     */
    public synchronized Optional<Bundle> handleEventSync(Intent intent) {
        VaLog.info(TAG, "handleEventSync!!");
        // Cleared first so a caller never gets the previous request's answer back when this one
        // fails or times out.
        result = Optional.empty();
        if (settingsService == null) {
            VaLog.warn(TAG, "mHiVoiceService is null!!");
            return result;
        }
        try {
            // The latch is armed before the intent is sent so that a fast answer still finds it;
            // with no handler (null looper) nothing counts it down and the call always waits the
            // full 500 ms.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            if (handler != null) {
                handler.setLatch(countDownLatch);
            }
            settingsService.handleEvent(intent);

            // The await result only decides the log line; the method returns result either way,
            // which stays empty unless the handler stored an answer.
            if (!countDownLatch.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                VaLog.warn(TAG, "countDownLatch over time!");
            }
        } catch (RemoteException remoteException) {
            VaLog.error(TAG, "find remoteException");
        } catch (InterruptedException e) {
            VaLog.error(TAG, "interrupted remoteException");
        }
        return result;
    }

    public boolean isConnected() {
        return connected && settingsService != null;
    }

    public void bind() {
        VaLog.info(TAG, "bind");
        // connectService blocks for up to one second; null means the binding failed or no
        // connection arrived in time.
        settingsService = connectService(VassistantConfig.getInstance().getContext());
        if (settingsService != null) {
            // The handler thread and callback are only created once a service reference exists.
            handlerThread = new HandlerThread("clock");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            if (looper != null) {
                handler = new ClockHandler(looper);
            }
            // Must follow handler creation because the callback keeps the handler it is given;
            // with a null handler every answer goes to the change listener instead.
            registerCallback();
        } else {
            VaLog.warn(TAG, "bind timeout!");
        }
    }

    public void unbind2() {
        VaLog.info(TAG, "unbind()");
        // Runs before the callback and settingsService are cleared, since unregisterCallback needs
        // both.
        unregisterCallback();
        if (callback != null) {
            callback.destroy();
            callback = null;
        }

        if ((bound) && (serviceConnection != null)) {
            // Reset before unbinding so that a repeated unbind2 skips unbindService.
            bound = false;
            VassistantConfig.getInstance().getContext().unbindService(serviceConnection);
            serviceConnection = null;
        }

        settingsService = null;
        connected = false;

        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Binds to the clock service and waits up to one second for the connection.
     */
    public final ISettingsService connectService(Context context) {
        // The latch is released by either the connect or the disconnect callback; serviceRef
        // carries the binder from the executor thread back to this one.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<ISettingsService> serviceRef = new AtomicReference<>();
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.DESKCLOCK_RESOLVED);
        intent.setAction("com.huawei.deskclock.VOICEASSIST");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                VaLog.info(TAG, "onServiceConnected!!");
                connected = true;
                serviceRef.set(ISettingsService.Stub.asInterface(binder));
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                VaLog.info(TAG, "onServiceDisconnected!!");
                connected = false;
                serviceRef.set(null);
                latch.countDown();
            }
        };
        // Flag 1 is Context.BIND_AUTO_CREATE; the connection callbacks run on the pool executor,
        // which is why this thread can block on the latch without stalling them.
        bound = context.bindService(intent, 1, executor, serviceConnection);

        try {
            // The await result is ignored: after a timeout serviceRef is still null and the caller
            // treats that as failure.
            latch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "lock error");
        }
        return serviceRef.get();
    }

    public final void registerCallback() {
        // Built before the binder call so that unregisterCallback and setClockChangeListener can
        // find it even if registration throws.
        callback = new ClockCallback(handler);
        try {
            if (settingsService != null) {
                settingsService.registerCallback(callback);
            }
        } catch (RemoteException remoteException) {
            VaLog.error(TAG, "registerRemoteCallback binder call error!");
        }
    }

    public final void unregisterCallback() {
        try {
            if ((settingsService != null) && (callback != null)) {
                settingsService.unregisterCallback(callback);
            }
        } catch (RemoteException remoteException) {
            VaLog.error(TAG, "registerRemoteCallback binder call error!");
        }
    }

    /**
     * Binder stub that the clock service calls with each answer or notification.
     */
    static final class ClockCallback extends ISettingsServiceCallback.Stub {
        public Handler mHandler;
        public ClockChangeListener mClockChangeListener;

        private ClockCallback(Handler handler) {
            mHandler = handler;
        }

        /**
         * Afterwards onResult sees a null handler and a null listener, so incoming bundles are
         * only logged.
         */
        public void destroy() {
            mHandler = null;
            mClockChangeListener = null;
        }

        public void setChangeListener(ClockChangeListener listener) {
            VaLog.info(TAG, "mClockChangeListener: " + mClockChangeListener);
            mClockChangeListener = listener;
        }

        /**
         * Alarm and timer state notifications go to the change listener; other answers go to the handler.
         */
        @Override
        public void onResult(Bundle args) throws RemoteException {
            if (args == null) {
                VaLog.warn(TAG, "onResult bundle is empty!!");
                return;
            }
            // Example: a bundle with command "alarm.add" goes to the handler as MSG_ALARM_CHANGED,
            // while "alarm.change" goes to the listener even while a handler exists.
            ResultFromClock resultFromClock = new ResultFromClock(Optional.of(args));
            if ((mHandler == null)
                || ("alarm.change".equals(resultFromClock.getCommand()))
                || ("timer.state".equals(resultFromClock.getCommand()))) {
                if (mClockChangeListener != null) {
                    mClockChangeListener.onResult(args);
                } else {
                    VaLog.warn(TAG, "mClockChangeListener is null");
                }
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_ALARM_CHANGED, args));
            }
        }
    }

    public interface ClockChangeListener {
        void onResult(Bundle bundle);
    }

    /**
     * Inner, not static, so it can write the enclosing connection's result field.
     */
    private final class ClockHandler extends Handler {
        public CountDownLatch latch;

        private ClockHandler(Looper paramLooper) {
            super(paramLooper);
        }

        public void setLatch(CountDownLatch countDownLatch) {
            latch = countDownLatch;
        }

        @Override
        public void handleMessage(Message message) {
            VaLog.debug(TAG, "msg->{};obj->{}", message.what, message.obj);
            Object obj = message.obj;
            // A message without a Bundle still releases the latch but leaves result as it was.
            Bundle data = (obj instanceof Bundle) ? (Bundle) obj : null;
            if ((message.what == MSG_ALARM_CHANGED) && (data != null)) {
                result = Optional.ofNullable(data);
            }
            VaLog.info(TAG, "mLatch: " + latch);
            // One release per request: the latch is dropped afterwards, so later messages only
            // update result until handleEventSync arms a new latch.
            if (latch != null) {
                latch.countDown();
                latch = null;
            }
        }
    }
}
