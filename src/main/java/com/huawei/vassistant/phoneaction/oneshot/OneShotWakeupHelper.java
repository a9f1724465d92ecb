/*
 * Singleton that reports to the wake-up service, for each one-shot session, a boolean derived from
 * the recognizer's response. startSelfLearning marks a result as awaited, binds the service,
 * registers a cancel listener and arms a 10-second timeout on a private handler thread.
 * setWakeupConfidence scores the response directives, and a recognizer cancel counts as false. The
 * value goes out through setAsrExecStatus on the handler thread, or waits in pendingRunnable until
 * the service connects. On timeout, false is sent if nothing was sent yet; then the listener is
 * removed, the service unbound and queued work dropped.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 一句话唤醒辅助类
 *
 */
public class OneShotWakeupHelper extends BaseOneShotWakeupHelper {
    private static final String TAG = "OneShotWakeupHelper";
    private static final int MESSAGE_TYPE_TIME_OUT = 1;
    /**
     * Ten seconds, in milliseconds, from the latest startSelfLearning to teardown.
     */
    private static final int SET_WAKEUP_CONFIDENCE_TIMEOUT = 10 * 1000;

    private ServiceConnection serviceConnection;
    private IWakeupInteraction wakeupInteraction;
    /**
     * True from startSelfLearning until a value is handed to the handler or the timeout sends
     * false. It is volatile because setWakeupConfidence and the connection callback read and write
     * it outside the synchronized methods.
     */
    private volatile boolean awaitingConfidence = false;
    /**
     * Holds the latest value while no interface is available, so onServiceConnected can deliver it
     * once the service is bound.
     */
    private Runnable pendingRunnable;

    private OneShotProcessor processor;
    private HandlerThread handlerThread;
    private Handler handler;

    private OneShotWakeupHelper() {
        startHandlerThread();
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance through holder-class initialization, which also starts
         * the handler thread exactly once.
         */
        private static final OneShotWakeupHelper INSTANCE = new OneShotWakeupHelper();

        public static OneShotWakeupHelper getInstance() {
            return INSTANCE;
        }
    }

    public static OneShotWakeupHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A directive whose header namespace is in this list counts as high confidence.
     */
    private static final List<String> HIGH_CONFIDENCE_BUSINESSES = Arrays.asList(
        "Reminder", "Timer", "Media.Music", "Media.Voice", "Media.Video",
        "Media.AudioVideo", "Media.News", "Navigation", "Communication", "GeoInformation",
        "Gallery", "VoiceMemo", "HuaweiApp", "Settings");
    private static final List<String> HIGH_CONFIDENCE_DIRECTIVES = Arrays.asList(
        "Common.RequestHuaweiLogin", "Common.RequestHuaweiAT", "Command.CheckAppExist",
        "UserInteraction.UnlockScreen", "Command.Deeplink", "Command.Messenger", "Command.AppJump",
        "Command.OpenApp", "Command.ReturnApp", "Command.QueryAppInfo",
        "Command.StartAppMainActivity", "Command.CheckSimulatingClickAbility",
        "Command.SimulatingClick", "Command.LearnSkill", "Interaction.CustomJump",
        "Interaction.SettingJump", "Interaction.Applink", "System.DeviceOptimize-power",
        "System.DeviceOptimize-memory");
    /**
     * Directive keys in this list end the scan with false, even when a later directive would match
     * a high list.
     */
    private static final List<String> LOW_CONFIDENCE_DIRECTIVES = Arrays.asList(
        "UserInteraction.DisplayHWCard", "FullScene.ReduceCoordinatePriority",
        "HiAssistant.CancelCoordinateWakeup", "Command.ExitApp");

    private void postAsrExecStatus(boolean asrExecStatus) {
        sendAsrExecStatus(asrExecStatus);
    }

    private void restartTimeout() {
        // The old timeout is removed first, so only the latest start schedules teardown. For
        // example, starts at 0 s and 4 s give one teardown, at 14 s.
        if (handler.hasMessages(MESSAGE_TYPE_TIME_OUT)) {
            VaLog.i(TAG, "removeMessages");
            handler.removeMessages(MESSAGE_TYPE_TIME_OUT);
        }
        handler.sendEmptyMessageDelayed(MESSAGE_TYPE_TIME_OUT, SET_WAKEUP_CONFIDENCE_TIMEOUT);
    }

    private static Boolean evaluateConfidence(List<HeaderPayload> payloads) {
        // Scans in order and returns at the first directive found in any list, so a low-confidence
        // directive placed first yields false. A list with no match at all also yields false.
        for (HeaderPayload payload : payloads) {
            // 业务
            if (HIGH_CONFIDENCE_BUSINESSES.contains(payload.getHeader().getNamespace())) {
                VaLog.d(TAG, "high confidence business: {}", payload.getHeaderKey());
                return Boolean.TRUE;
            }
            if (HIGH_CONFIDENCE_DIRECTIVES.contains(payload.getHeaderKey())) {
                VaLog.d(TAG, "high confidence directive: {}", payload.getHeaderKey());
                return Boolean.TRUE;
            }
            // 低置信度指令直接结束判断
            if (LOW_CONFIDENCE_DIRECTIVES.contains(payload.getHeaderKey())) {
                VaLog.d(TAG, "low confidence directive: {}", payload.getHeaderKey());
                return Boolean.FALSE;
            }
        }

        return Boolean.FALSE;
    }

    private void startHandlerThread() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        VaLog.d(TAG, "start handler thread");
        // Timeout messages and posted status sends share this looper, so they run one at a time,
        // in posting order.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MESSAGE_TYPE_TIME_OUT) {
                    // Locks on the helper, the same lock as the synchronized startSelfLearning, so
                    // teardown cannot interleave with a new start.
                    synchronized (OneShotWakeupHelper.this) {
                        // A newer start has scheduled its own timeout; this one is stale.
                        if (handler.hasMessages(MESSAGE_TYPE_TIME_OUT)) {
                            return;
                        }
                        if (awaitingConfidence) {
                            VaLog.i(TAG, "set wakeup confidence timeout");
                            // Sent before unbinding, because unbindWakeupService sets
                            // wakeupInteraction to null and sendAsrExecStatus would then skip the
                            // send.
                            sendAsrExecStatus(false);
                            awaitingConfidence = false;
                        }
                        unregisterProcessor();
                        unbindWakeupService(AppConfig.getAppContext());
                        // Also drops any status runnable still queued, so nothing runs after
                        // teardown.
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
    }

    @Override
    public synchronized void startSelfLearning() {
        // A second start while a value is still awaited only logs. The new session keeps the
        // existing connection, because bindWakeupService does nothing while serviceConnection is
        // set.
        if (awaitingConfidence) {
            VaLog.i(TAG, "not set wakeup confidence previous time");
        }
        awaitingConfidence = true;
        bindWakeupService(AppConfig.getAppContext());
        registerProcessor();
        // The timeout is armed last, after binding and registration have been requested.
        restartTimeout();
    }

    private void fetchWakeupInterface(IWakeupInterfacePool wakeupInterfacePool) {
        if (wakeupInterfacePool == null) {
            VaLog.e(TAG, "no interfacePool");
            return;
        }

        try {
            // Asks the pool for interface 1. A null binder, or a RemoteException, leaves
            // wakeupInteraction as it was.
            IBinder interfaceBinder = wakeupInterfacePool.getInterface(1);
            if (interfaceBinder == null) {
                VaLog.e(TAG, "null interface with {}", 1);
                return;
            }
            wakeupInteraction = IWakeupInteraction.Stub.asInterface(interfaceBinder);
            VaLog.d(TAG, "got interface binder:{}, stub: {}", interfaceBinder, wakeupInteraction);
        } catch (RemoteException e) {
            VaLog.e(TAG, "RemoteException: getInterface");
        }
    }

    private boolean computeConfidence(List<HeaderPayload> payloads) {
        // Null payloads count as false.
        return Optional.ofNullable(payloads)
                .map(OneShotWakeupHelper::evaluateConfidence)
                .orElse(Boolean.FALSE);
    }

    @Override
    public void setWakeupConfidence(List<HeaderPayload> payloads) {
        // Ignored once a value has been handed off or the timeout has fired, so only the first
        // value handed off in a session is sent.
        if (awaitingConfidence) {
            boolean confidence = computeConfidence(payloads);
            scheduleWakeupConfidence(confidence);
        }
    }

    private void registerProcessor() {
        if (processor == null) {
            processor = new OneShotProcessor(new OneShotProcessor.OneShotProcessorListener() {
                @Override
                public void onRecognizeCancel() {
                    VaLog.d(TAG, "onRecognizeCancel");
                    // A cancel reports false, unless a value has already been handed off.
                    if (awaitingConfidence) {
                        scheduleWakeupConfidence(false);
                    }
                }
            });
        }
        // Registered on every start, even when the processor already exists.
        VaMessageBus.registerListener(VaUnitName.ACTION, processor);
    }

    private void unregisterProcessor() {
        if (processor != null) {
            VaMessageBus.unregisterListener(VaUnitName.ACTION, processor);
            // Setting processor to null makes the next start build a fresh one.
            processor = null;
        }
    }

    private void scheduleWakeupConfidence(final boolean confidence) {
        // The runnable is always stored first. When the interface is missing it stays pending and
        // awaitingConfidence stays true, so a later call or cancel replaces it, or the timeout
        // sends false.
        Runnable runnable = pendingRunnable = () -> postAsrExecStatus(confidence);
        if (wakeupInteraction != null) {
            // The binder call runs on the handler thread rather than the caller's thread.
            handler.post(runnable);
            pendingRunnable = null;
            awaitingConfidence = false;
        }
    }

    private void sendAsrExecStatus(boolean asrExecStatus) {
        if (wakeupInteraction == null) {
            VaLog.i(TAG, "null wakeupInteractionStub");
            return;
        }

        try {
            VaLog.d(TAG, "setAsrExecStatus {}", asrExecStatus);
            wakeupInteraction.setAsrExecStatus(asrExecStatus);
        } catch (RemoteException e) {
            VaLog.e(TAG, "RemoteException: setAsrExecStatus");
        }
    }

    private void bindWakeupService(Context context) {
        VaLog.d(TAG, "bindWakeupService context : {}", context);
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    VaLog.d(TAG, "onServiceConnected, service: {}", service);
                    // This callback runs on the thread pool from Android Q onward and on the main
                    // thread before, so the pending send is handed to the handler.
                    fetchWakeupInterface(IWakeupInterfacePool.Stub.asInterface(service));
                    // Delivers a value that arrived before the connection. If fetching the
                    // interface failed, the runnable still runs, and sendAsrExecStatus logs and
                    // returns.
                    Optional.ofNullable(pendingRunnable).ifPresent((r) -> {
                        postToHandler(r);
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    VaLog.d(TAG, "onServiceDisconnected");
                    // Later sends are skipped until a reconnect supplies a new interface.
                    wakeupInteraction = null;
                }

                private void postToHandler(Runnable r) {
                    handler.post(r);
                    pendingRunnable = null;
                    awaitingConfidence = false;
                }
            };

            Intent intent = new Intent("com.huawei.wakeup.services.WakeupService");
            // Limiting the intent to this app's own package makes it explicit, which bindService
            // requires.
            intent.setPackage(context.getPackageName());
            // The executor overload runs the connection callbacks on the shared thread pool
            // instead of the main thread.
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                context.bindService(intent, Context.BIND_AUTO_CREATE,
                        AppExecutors.INSTANCE.getThreadPool(), serviceConnection);
            } else {
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void unbindWakeupService(Context context) {
        VaLog.d(TAG, "unbindWakeupService context : {}", context);
        if (this.serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                VaLog.d(TAG, "IllegalArgumentException");
            }
            // Clearing both fields lets the next bindWakeupService create and bind a new
            // connection.
            serviceConnection = null;
            wakeupInteraction = null;
        }
    }
}
