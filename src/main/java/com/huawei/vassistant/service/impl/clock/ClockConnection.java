/*
 * Binds to the desk clock app's voice-assist service, blocks up to two seconds for its binder,
 * then registers a callback whose replies pass through a dedicated "clock" handler thread.
 * Requests go out through either sendEvent, which does not wait, or handleEventSync, which arms a
 * latch on the handler, sends the intent and blocks up to four seconds until the handler stores
 * the reply in lastResult and counts the latch down. Notifications with the alarm.change or
 * timer.state command skip the handler and go to a change listener instead. bind must succeed
 * before requests are delivered, and unbind tears down the callback, the binding and the thread.
 */
package com.huawei.vassistant.service.impl.clock;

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
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.clock.ClockChangeListener;
import com.huawei.vassistant.commonservice.bean.clock.ResultFromClock;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 闹钟的连接类
 */
public class ClockConnection {
    private static final String TAG = "ClockConnection";

    /**
     * Flipped by the ServiceConnection callbacks; isConnected also requires settingsService to be
     * non-null.
     */
    public boolean connected;

    /**
     * Callback executor handed to bindService on Android Q or later.
     */
    public Executor executor;

    public ISettingsService settingsService;

    public ServiceConnection serviceConnection;

    /**
     * Holds what bindService returned, so unbind calls unbindService only while a binding is
     * recorded.
     */
    public boolean bound;

    public HandlerThread handlerThread;

    public ClockHandler handler;

    public ClockCallback callback;

    /**
     * Written by ClockHandler on the handler thread and read by handleEventSync after its wait; it
     * is reset at the start of each synchronous request, so a request that gets no reply returns
     * empty rather than an earlier reply.
     */
    public Optional<Bundle> lastResult = Optional.empty();

    public ClockConnection() {
        executor = AppExecutors.INSTANCE.getThreadPool();
    }

    /**
     * 绑定连接到服务
     *
     * @return 是否连接成功
     */
    public synchronized boolean bind() {
        VaLog.d(TAG, "bind");
        // A live connection is reused as is, so calling bind again is cheap.
        if (isConnected()) {
            VaLog.d(TAG, "isConnected, return.");
            return true;
        }
        // Clears any earlier attempt first, such as a binding that never connected or an old
        // handler thread and callback.
        unbind();
        settingsService = connectService(AppConfig.getAppContext());
        if (settingsService != null) {
            handlerThread = new HandlerThread("clock");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            // If no looper comes back, the handler stays null, and the callback then sends every
            // reply to the change listener.
            if (looper != null) {
                handler = new ClockHandler(looper);
            }
            // Must run after the handler exists, because ClockCallback captures the handler when
            // it is constructed.
            registerCallback();
            return true;
        }
        VaLog.i(TAG, "bind timeout!");
        // Releases a binding that bindService may have made even though no binder arrived within
        // the wait.
        unbind();
        return false;
    }

    /**
     * Builds an intent for the clock package with the voice-assist action, binds, and blocks the
     * calling thread up to 2000 ms on a latch that either connection callback releases. It returns
     * the binder, or null on timeout, on a disconnect or on interrupt. It also sets
     * serviceConnection and bound, which unbind relies on.
     */
    public final ISettingsService connectService(Context context) {
        CountDownLatch connectLatch = new CountDownLatch(1);
        AtomicReference<ISettingsService> binderRef = new AtomicReference<>();
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.deskClockPackage);
        intent.setAction("com.huawei.deskclock.VOICEASSIST");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                VaLog.d(TAG, "onServiceConnected!!");
                // Set before the latch is released, so bind sees the connected state once it
                // wakes.
                connected = true;
                binderRef.set(ISettingsService.Stub.asInterface(service));
                connectLatch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                VaLog.d(TAG, "onServiceDisconnected!!");
                connected = false;
                // Counting down here too means a disconnect ends the wait at once with a null
                // binder.
                binderRef.set(null);
                connectLatch.countDown();
            }
        };

        // The executor overload delivers the connection callbacks on the thread pool; the older
        // overload delivers them on the main thread.
        if (PackageUtil.isAndroidQOrLater()) {
            bound = context.bindService(intent, Context.BIND_AUTO_CREATE, executor, serviceConnection);
        } else {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        try {
            // The boolean result is ignored: a timeout just leaves binderRef null, and an
            // interrupt is logged and falls through.
            connectLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.e(TAG, "lock error");
        }
        return binderRef.get();
    }

    /**
     * Does not wait for a reply and returns nothing to the caller; a RemoteException is only
     * logged.
     */
    public void sendEvent(Intent intent) {
        if (settingsService != null) {
            try {
                settingsService.handleEvent(intent);
            } catch (RemoteException e) {
                VaLog.e(TAG, "find remoteException");
            }
        } else {
            VaLog.i(TAG, "voiceService is null!!");
        }
    }

    /**
     * 同步处理消息
     *
     * @param intent 请求消息
     * @return 同步返回消息
     */
    public synchronized Optional<Bundle> handleEventSync(Intent intent) {
        // synchronized, so only one request at a time owns the handler latch and lastResult. If
        // the clock sends no reply within 4000 ms, the caller gets Optional.empty.
        VaLog.d(TAG, "handleEventSync!!");
        lastResult = Optional.empty();
        if (settingsService != null) {
            try {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // The latch is armed before the call, so a fast reply on the handler thread
                // already finds it.
                if (handler != null) {
                    handler.setLatch(countDownLatch);
                }
                settingsService.handleEvent(intent);
                boolean waitResult = countDownLatch.await(4000L, TimeUnit.MILLISECONDS);
                if (!waitResult) {
                    VaLog.i(TAG, "countDownLatch over time!");
                }
            } catch (RemoteException e) {
                VaLog.e(TAG, "find remoteException");
            } catch (InterruptedException e) {
                VaLog.e(TAG, "interrupted remoteException");
                // Restores the interrupt flag that await cleared, then returns whatever lastResult
                // holds.
                Thread.currentThread().interrupt();
            }
        } else {
            VaLog.i(TAG, "voiceService is null!!");
        }
        return lastResult;
    }

    /**
     * 连接是否成功
     *
     * @return 连接是否成功
     */
    public boolean isConnected() {
        return connected && settingsService != null;
    }

    /**
     * The new callback wraps the current handler. A failed registration is only logged, and the
     * callback field stays set so a listener can still be attached.
     */
    public final void registerCallback() {
        callback = new ClockCallback(handler);
        try {
            if (settingsService != null) {
                settingsService.registerCallback(callback);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "registerRemoteCallback binder call error!");
        }
    }

    /**
     * The listener is attached only to the current callback. unbind discards that callback and
     * bind creates a new one without a listener, so it must be set again after each bind.
     */
    public void setClockChangeListener(ClockChangeListener clockChangeListener) {
        VaLog.d(TAG, "setClockChangeListener");
        if (callback != null) {
            callback.setChangeListener(clockChangeListener);
        } else {
            VaLog.i(TAG, "alarm change error !!!");
        }
    }

    public final void unregisterCallback() {
        try {
            if (settingsService != null && callback != null) {
                settingsService.unregisterCallback(callback);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "registerRemoteCallback binder call error!");
        }
    }

    public void unbind() {
        VaLog.d(TAG, "unbind()");
        // Unregisters before destroy nulls the callback, since unregistering needs the same
        // callback reference.
        unregisterCallback();
        if (callback != null) {
            callback.destroy();
            callback = null;
        }
        if (bound && serviceConnection != null) {
            // Cleared before unbindService; the IllegalArgumentException Android throws for an
            // unregistered connection is swallowed.
            bound = false;
            try {
                AppConfig.getAppContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                VaLog.d(TAG, "IllegalArgumentException");
            }
            serviceConnection = null;
        }
        settingsService = null;
        connected = false;
        // The thread quits, but the handler and handlerThread fields keep their old values until
        // the next bind replaces them.
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Binder stub the clock service calls with results. It is static, so it reaches the handler
     * and listener only through its own fields.
     */
    public static final class ClockCallback extends ISettingsServiceCallback.Stub {

        private Handler handler;

        private ClockChangeListener clockChangeListener;

        private ClockCallback(Handler handler) {
            this.handler = handler;
        }

        /**
         * With both references null, later calls from the remote side only log, or hit the
         * listener null branch.
         */
        public void destroy() {
            handler = null;
            clockChangeListener = null;
        }

        @Override
        public void onResult(Bundle result) throws RemoteException {
            if (result == null) {
                VaLog.i(TAG, "onResult bundle is empty!!");
                return;
            }
            VaLog.d(TAG, "on result from clock");
            ResultFromClock resultFromClock = new ResultFromClock(Optional.of(result));
            // Routing: a reply with a handler and any command other than alarm.change or
            // timer.state becomes a what=1 message; those two commands, or any reply when the
            // handler is null, go to the listener. For example, a timer.state bundle never
            // releases a synchronous wait.
            if (handler != null && !"alarm.change".equals(resultFromClock.getCommand()) &&
                !"timer.state".equals(resultFromClock.getCommand())) {
                handler.sendMessage(handler.obtainMessage(1, result));
            } else {
                if (clockChangeListener != null) {
                    clockChangeListener.onResult(result);
                } else {
                    VaLog.i(TAG, "clockChangeListener is null");
                }
            }
        }

        public void setChangeListener(ClockChangeListener clockChangeListener) {
            VaLog.d(TAG, "clockChangeListener: {}", clockChangeListener);
            this.clockChangeListener = clockChangeListener;
        }
    }

    /**
     * Non-static, so it can write the outer lastResult; its messages run on the "clock" thread.
     */
    public final class ClockHandler extends Handler {

        /**
         * Set by handleEventSync before each synchronous request.
         */
        public CountDownLatch countDownLatch;

        public ClockHandler(Looper looper) {
            super(looper);
        }

        public void setLatch(CountDownLatch countDownLatch) {
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void handleMessage(Message msg) {
            VaLog.v(TAG, "msg->{};obj->{}", msg.what, msg.obj);
            Bundle bundle = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
            // Only a what=1 message carrying a Bundle updates the result, but any message still
            // releases the latch.
            if (msg.what == 1 && bundle != null) {
                lastResult = Optional.ofNullable(bundle);
            }
            VaLog.d(TAG, "countDownLatch: {}", countDownLatch);
            if (countDownLatch != null) {
                countDownLatch.countDown();
                // Cleared so each latch is released once; later replies with no waiter only update
                // lastResult.
                countDownLatch = null;
            }
        }
    }
}
