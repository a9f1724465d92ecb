/*
 * Manages a binding to a remote AiLife core service and tells waiting callbacks how binding went.
 * bindService queues the caller's callback, then binds the framework package, the app's own
 * package, or both, as the feature flags allow. On connection the service version is read and the
 * client registered. Then either the service is asked to confirm it is available, or the stored
 * version is compared with the client's at once; each report empties the shared callback set. A
 * dead binding is unbound and rebound after a delay that doubles up to a cap, while a plain
 * disconnect only drops the service reference and sends a local broadcast.
 */
package com.huawei.hilink.framework.kit.inner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.framework.aidl.IAiLifeCoreService;
import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.ClientInfoEntity;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.JsonUtil;
import com.huawei.hilink.framework.kit.utils.PackageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AiLifeProxyServiceManager {
    /**
     * Rebind delays in milliseconds: the first rebind after a binding death waits 0, and later
     * ones go 100, 200, 400 and so on up to 6400, after which the delay is capped at 10000.
     */
    private static final long SERVICE_RETRY_DELAY_INIT = 100L;

    private static final long SERVICE_RETRY_DELAY_MAX = 10000L;

    /**
     * Minimum gap in milliseconds between an unbind and the next bind; bindService sleeps off
     * whatever is left of it.
     */
    private static final long SERVICE_WAIT_DELAY_MAX = 1000L;

    /**
     * elapsedRealtime of the last successful unbind, static so it is shared by every instance; 0
     * until the first unbind.
     */
    public static long lastDestroyTime = 0;

    /**
     * Set by bindService on each fresh bind attempt and used by later binds, unbinds,
     * registrations and broadcasts.
     */
    public Context context;

    /**
     * volatile so that a reference set or cleared by the connection callbacks is seen by other
     * threads; null means no usable connection.
     */
    public volatile IAiLifeCoreService aiLifeService;

    /**
     * Flags choosing which package to bind: value 1 selects the framework package and value 2 the
     * app's own package. It is also sent to the service in the bind intent and the client info.
     */
    public int feature = 1907;

    public Handler handler;

    public AiLifeServiceConnection serviceConnection;

    /**
     * Callbacks waiting for a bind outcome. Because this is a HashSet, a callback queued twice is
     * notified once. It is emptied before each round of notifications.
     */
    public Set<BaseCallback<Object>> callbacks;

    /**
     * Version reported by the bound service, or -1 when unknown; notifyBindResult compares it with
     * this client's version 41.
     */
    public int serviceVersion;

    /**
     * True while a bind is wanted; close clears it, so a connection that arrives afterwards is
     * released at once.
     */
    public boolean bindRequested;

    /**
     * Wait before the next rebind; increaseRetryDelay grows it and a successful connection resets
     * it to 0.
     */
    public long retryDelay = 0;

    /**
     * Eagerly created shared instance; creating it also starts the handler thread.
     */
    public static AiLifeProxyServiceManager instance = new AiLifeProxyServiceManager();

    public class AiLifeServiceConnection implements ServiceConnection {
        /**
         * Callback of the latest bindService call, reused when a dead binding is rebound.
         */
        public BaseCallback<Object> pendingCallback;

        private AiLifeServiceConnection() {}

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            if (componentName == null || service == null) {
                Log.error(true, "AiLifeProxy", "onServiceConnected parameter is null");
                notifyCallbacks(-1, "componentName or service is null", "");
                return;
            }
            Log.info(true, "AiLifeProxy", "onServiceConnected:" + componentName);

            // Reset before the checks below, so the next binding death rebinds without waiting.
            resetRetryDelay();
            aiLifeService = IAiLifeCoreService.Stub.asInterface(service);

            if (aiLifeService == null) {
                Log.warn(true, "AiLifeProxy", "onServiceConnected, service is null");
                notifyCallbacks(-1, "invalid service", "");
                return;
            }

            // A connection can still arrive after close; it is released instead of used.
            if (!bindRequested) {
                Log.warn(true, "AiLifeProxy", "onServiceConnected, service has been close");
                AiLifeProxyServiceManager.this.close();
                return;
            }

            // Set to -1 first, so a failed getVersion leaves the version unknown rather than
            // stale.
            serviceVersion = -1;
            try {
                serviceVersion = aiLifeService.getVersion();
            } catch (RemoteException e) {
                Log.error(true, "AiLifeProxy", "RemoteException: getVersion failed, service need upgrade");
                notifyCallbacks(2, "service need upgrade", "");
                return;
            }

            // A version of 0 is treated as a refusal: the binding is closed before the waiting
            // callbacks get -2.
            if (serviceVersion == 0) {
                Log.warn(true, "AiLifeProxy", "client no permission");
                close();
                notifyCallbacks(-2, "client no permission", "");
                return;
            }

            Log.info(true, "AiLifeProxy", "client version:", 41,
                "service version:", serviceVersion);
            // Action 0 is sent on connect; unbindService sends 1 and a feature change sends 2.
            registerClient(0);

            // 开始检查服务是否可用
            verifyServiceAvailable(componentName);
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
            Log.info(true, "AiLifeProxy", "onBindingDied, need rebind:", retryDelay);

            unbindService();

            // The rebind runs on the handler thread after the current delay, and the delay grows
            // only afterwards, so the first rebind after a success happens immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.print("AiLifeProxy", "rebind service");
                    bindService(context, feature, pendingCallback);
                }
            }, retryDelay);
            increaseRetryDelay();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.info(true, "AiLifeProxy", "onServiceDisconnected, wait reconnected");
            aiLifeService = null;
            handleRemoteServiceException();
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.info(true, "AiLifeProxy", "onNullBinding, IBinder unavailable");
        }

        /**
         * Anything below 100 becomes 100; otherwise the delay doubles and is clamped, e.g. 6400
         * doubles to 12800 and is cut to 10000.
         */
        public final void increaseRetryDelay() {
            if (retryDelay < SERVICE_RETRY_DELAY_INIT) {
                retryDelay = SERVICE_RETRY_DELAY_INIT;
            } else {
                retryDelay *= 2;
                if (retryDelay >= SERVICE_RETRY_DELAY_MAX) {
                    // 避免延迟时间过长
                    retryDelay = SERVICE_RETRY_DELAY_MAX;
                }
            }
        }

        public final void resetRetryDelay() {
            retryDelay = 0;
        }

        public final void setPendingCallback(BaseCallback<Object> callback) {
            pendingCallback = callback;
        }

        /**
         * The binding and bindRequested are kept, so onServiceConnected runs again once the
         * service is back.
         */
        public final void handleRemoteServiceException() {
            // 远端服务异常，发广播
            sendLocalBroadcast("com.huawei.ailife.broadcast.remoteServiceException");
        }

        /**
         * If the local pre-check fails, the callbacks get the plain version comparison. Otherwise
         * the service is asked: a nonzero answer goes to every waiting callback as is, and 0 falls
         * back to the version comparison. If the service reference is already gone, nothing is
         * reported and the callbacks stay queued.
         */
        public final void verifyServiceAvailable(final ComponentName componentName) {
            // 检查远端服务是否可用
            if (componentName == null ||
                !checkServiceAvailable(context, componentName.getPackageName())) {
                checkVersionCallbacks();
                return;
            }

            IAiLifeCoreService service = getAiLifeService();
            if (service == null) {
                Log.warn(true, "AiLifeProxy", "checkServiceAvailable aiLifeService is null");
                return;
            }

            try {
                // The answer arrives on a binder thread, so the callbacks may run off the main
                // thread.
                service.checkAiLifeServiceAvailable(new ICommCallback.Stub() {
                    @Override
                    public void onResult(String addr, int ret, String msg, String msgID) {
                        if (ret != 0) {
                            notifyCallbacks(ret, msg, msgID);
                        } else {
                            checkVersionCallbacks();
                        }
                    }
                });
            } catch (RemoteException e) {
                Log.error(true, "AiLifeProxy", "RemoteException: checkAiLifeServiceAvailable failed, service need upgrade");
                notifyCallbacks(2, "service need upgrade", "");
            }
        }

        /**
         * Copies and clears the set before calling out, so a callback that calls bindService again
         * is queued for the next round instead of being touched during this loop.
         */
        public final void notifyCallbacks(int ret, String message, String msgId) {
            if (callbacks == null || callbacks.size() <= 0) {
                return;
            }

            ArrayList<BaseCallback<Object>> callbackList = new ArrayList<>();
            callbackList.addAll(callbacks);
            callbacks.clear();
            Log.error(true, "AiLifeProxy", "doCheckVersion callbackList.size() = ", callbackList.size());

            for (BaseCallback<Object> baseCallback : callbackList) {
                if (baseCallback != null) {
                    baseCallback.onResult(ret, message, msgId);
                }
            }
        }

        /**
         * Does nothing without a context or an action; LocalBroadcastManager keeps the broadcast
         * inside this process.
         */
        public final void sendLocalBroadcast(String action) {
            if (TextUtils.isEmpty(action) || context == null) {
                return;
            }
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(action);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
    }

    private class AILifeCommCallback extends ICommCallback.Stub {
        @Override
        public void onResult(String addr, int ret, String msg, String msgID) {

        }
    }

    /**
     * Passed to every registerClient call; its onResult does nothing, so registration results
     * reach no one.
     */
    public ICommCallback commCallback = new AILifeCommCallback();

    /**
     * With a live service it answers at once from the stored version, re-registering only if the
     * feature changed. Otherwise it queues callback and starts binding, and the answer comes later
     * through the connection. If context is null, callback is never called.
     */
    public final void bindService(Context context, int feature, BaseCallback<Object> callback) {
        if (context == null || callback == null) {
            Log.error(true, "AiLifeProxy", " context or callback is null");
            return;
        }

        if (aiLifeService != null) {
            Log.info(true, "AiLifeProxy", " bindService, already bind, oldFeature:", this.feature,
                ", newFeature:", feature);
            if (feature != this.feature) {
                this.feature = feature;
                registerClient(2);
            }
            notifyBindResult(callback);
            return;
        }

        this.context = context;
        this.feature = feature;

        // 避免频繁绑定
        long currTime = SystemClock.elapsedRealtime();
        // Example: an unbind 300 ms ago gives destroyedTime 300, so this thread sleeps 700 ms; a
        // negative gap or one of 1000 or more means no wait.
        long destroyedTime = currTime - lastDestroyTime;
        Log.debug(true, "AiLifeProxy", "destroyedTime: " + destroyedTime);
        if (destroyedTime >= 0 && destroyedTime < SERVICE_WAIT_DELAY_MAX) {
            SystemClock.sleep(SERVICE_WAIT_DELAY_MAX - destroyedTime);
        }

        // Queued before binding so the connection callbacks find it when they report.
        callbacks.add(callback);
        serviceConnection.setPendingCallback(callback);

        // The framework package is tried first, and only if it is installed; the own package is
        // the fallback. For example, feature 3 can try both, and feature 2 tries only the own
        // package.
        if (hasFlag(feature, 1)) {
            if (PackageUtil.isFrameworkInstalled(context) && bindTargetService("com.huawei.hilink.framework")) {
                    return;
            }
            Log.warn(true, "AiLifeProxy", " HiLink service invalid");
        }

        if (hasFlag(feature, 2)) {
            if (bindTargetService(context.getPackageName())) {
                    return;
            }
            Log.warn(true, "AiLifeProxy", " local service invalid");
        }

        // Neither bind started, so the callback is taken off the queue and told -1 directly.
        callbacks.remove(callback);
        callback.onResult(-1, "local and remote service both invalid", "");
    }

    /**
     * Binds to the fixed service class inside packageName, passing feature and client version 41
     * as extras. Returns whether the system accepted the bind, and false on bad input or
     * SecurityException.
     */
    public final boolean bindTargetService(String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.debug(true, "AiLifeProxy", "bindTargetService invalid parameter");
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setClassName(packageName, "com.huawei.hilink.framework.aidl.AiLifeCoreService");
            intent.putExtra("flag", feature);
            intent.putExtra("clientVersion", 41);
            bindRequested = true;
            boolean result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.info(true, "AiLifeProxy", "bindService " + packageName + " result : " + result);

            // bindRequested ends up equal to the bind result, so a refused bind does not leave it
            // set.
            bindRequested = result;
            return result;
        } catch (SecurityException e) {
            Log.error(true, "AiLifeProxy", "bind service meet exception");
        }
        return false;
    }

    /**
     * True only when every bit of target is set in feature; e.g. feature 3 with target 2 gives 3 &
     * 2 = 2, so true.
     */
    public final boolean hasFlag(int feature, int target) {
        return (feature & target) == target;
    }

    /**
     * Maps the stored version to a code: equal to 41 gives 0, higher gives 1, and lower, including
     * the unknown -1, gives 2.
     */
    public final void notifyBindResult(BaseCallback<Object> callback) {
        if (callback == null) {
            return;
        }

        if (serviceVersion == 41) {
            callback.onResult(0, "bind service success", "");
        } else if (serviceVersion > 41) {
            Log.warn(true, "AiLifeProxy", "client need upgrade");
            callback.onResult(1,
                "client need upgrade",
                "");
        } else {
            Log.warn(true, "AiLifeProxy", "service need upgrade");
            callback.onResult(2,
                "service need upgrade",
                "");
        }
    }

    /**
     * Clears bindRequested first even when it then returns false, so a connection still in flight
     * closes itself. Returns true only when an unbind was attempted.
     */
    public boolean close() {
        bindRequested = false;
        if (context == null) {
            Log.warn(true, "AiLifeProxy", "close, context is null");
            return false;
        }
        if (aiLifeService == null) {
            Log.warn(true, "AiLifeProxy", "close, service is null");
            return false;
        }

        unbindService();
        return true;
    }

    /**
     * While serviceVersion is -1, every positive version counts as unsupported.
     */
    public boolean isVersionSupported(int version) {
        return version <= serviceVersion;
    }

    public IAiLifeCoreService getAiLifeService() {
        return aiLifeService;
    }

    /**
     * Each instance starts its own HandlerThread, whose looper runs the delayed rebinds.
     */
    public AiLifeProxyServiceManager() {
        serviceConnection = new AiLifeServiceConnection();
        callbacks = new HashSet<>();
        serviceVersion = -1;
        bindRequested = false;

        HandlerThread handlerThread = new HandlerThread("AiLifeProxy");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public final void registerClient(int action) {
        Log.info(true, "AiLifeProxy", "registerClient action:", action);
        IAiLifeCoreService service = getAiLifeService();
        if (service == null) {
            Log.warn(true, "AiLifeProxy", "registerClient aiLifeService is null");
            return;
        }

        // Services below version 7 are not sent registerClient at all.
        if (!isVersionSupported(7)) {
            Log.warn(true, "AiLifeProxy", "registerClient version not match");
            return;
        }

        try {
            service.registerClient(buildClientInfo(action), commCallback);
        } catch (RemoteException e) {
            Log.error(true, "AiLifeProxy", "registerClient exception");
        }
    }

    /**
     * Services below version 8 receive only the process name; newer ones get JSON holding client
     * version 41, feature and action. Returns an empty string without a context.
     */
    public final String buildClientInfo(int action) {
        if (context == null) {
            return "";
        }

        if (serviceVersion < 8) {
            return PackageUtil.getProcessName(context);
        }

        ClientInfoEntity clientInfo = new ClientInfoEntity();
        clientInfo.setVersion(41);
        clientInfo.setFlag(feature);
        clientInfo.setAction(action);
        return JsonUtil.toJsonString(clientInfo);
    }

    public final void unbindService() {
        if (context == null) {
            Log.warn(true, "AiLifeProxy", "unbindService, context is null");
            return;
        }

        // Must come before clearing aiLifeService, because registerClient reads it and would skip
        // the call once it is null.
        registerClient(1);
        aiLifeService = null;
        try {
            context.unbindService(serviceConnection);
            // Recorded only after a successful unbind; bindService uses it to space out the next
            // bind.
            lastDestroyTime = SystemClock.elapsedRealtime();
            Log.info(true, "AiLifeProxy", "unbindService, unbind service");
        } catch (IllegalArgumentException e) {
            Log.error(true, "AiLifeProxy", "unbindService, unbindService Exception");
        }
    }

    /**
     * Like notifyCallbacks, it snapshots and clears the queue first, then gives each callback the
     * version comparison from notifyBindResult.
     */
    public final void checkVersionCallbacks() {
        if (callbacks != null && callbacks.size() > 0) {
            ArrayList<BaseCallback<Object>> callbackList = new ArrayList<>();
            callbackList.addAll(callbacks);
            callbacks.clear();
            Log.error(true, "AiLifeProxy", "doCheckVersion callbackList.size() = ", callbackList.size());

            for (BaseCallback<Object> baseCallback : callbackList) {
                notifyBindResult(baseCallback);
            }
        }
    }

    /**
     * Returns false, so that no remote availability check is made, when there is no context, when
     * the running app's package equals the fixed name tested here, or when the service version is
     * below 8.
     */
    public final boolean checkServiceAvailable(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        if (TextUtils.equals("com.huawei.smarthome", context.getPackageName())) {
            return false;
        }

        if (!isVersionSupported(8)) {
            return false;
        }

        return true;
    }
}
