/*
 * Manages one client's binding to the AAM service app, with one manager per bind action, and
 * relays its results and broadcasts to registered listeners. init stores the context and action,
 * registers a broadcast receiver and, when Bluetooth is on, queues a bind on a main-looper
 * handler. Once the service connects, a handshake decides whether the connection is reported as
 * up, and a failure gets up to two delayed retries. Calls go through the bound IAAMService, remote
 * callbacks are posted to the handler, and broadcasts are received on its thread, so listeners run
 * on the main thread. Atomic flags and timestamps tie binding, reporting and disconnect handling
 * together.
 */
package com.huawei.audiodevicekit.aamsdk.manager;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.aamsdk.IAAMCallback;
import com.huawei.aamsdk.IAAMService;
import com.huawei.audiodevicekit.aamsdk.listener.IAAMClientListener;
import com.huawei.audiodevicekit.aamsdk.listener.IAAMClientManager;
import com.huawei.audiodevicekit.aamsdk.listener.IAAMEventListener;
import com.huawei.audiodevicekit.aamsdk.listener.IAAMEventService;
import com.huawei.audiodevicekit.aamsdk.utils.AamSdkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AAMClientManager implements IAAMClientManager, IAAMEventService {
    /**
     * Holds one manager per bind action, filled lazily by getInstanceForAction; null and empty
     * actions share the empty-string key.
     */
    public static final Map<String, AAMClientManager> instances = new ConcurrentHashMap<>();
    /**
     * Static, so the switch to the watch package in requestBind affects every instance and the
     * static helpers that read package info and meta-data.
     */
    public static String aamPackageName = "com.huawei.audioaccessorymanager";
    public Context context;
    /**
     * Version name of the AAM package recorded at each connected report; checkAamVersionChanged
     * compares the installed version against it after the binding dies.
     */
    public String lastBindAamVersion;
    /**
     * Empty until init sets it; while it stays empty, retryInit and checkAamService do nothing.
     */
    public String bindAction = "";
    public String clientPackageName = "";
    /**
     * Counts reInit binds (flag 1) since the last handshake success or give-up; onServiceConnected
     * retries while it is below 2, and reportConnectState uses it to let a failure through once a
     * retry has happened.
     */
    public volatile AtomicInteger retryTimes = new AtomicInteger(0);
    // after bluetooth enabled, bind Service only once
    public volatile AtomicBoolean firstBindFlag = new AtomicBoolean(false);
    public IAAMService aamService;
    public AAMServiceCallback serviceCallback = new AAMServiceCallback();

    // -1 not reported, 0 disconnected, 1 connected
    public volatile AtomicInteger bindReportFlag = new AtomicInteger(-1);
    /**
     * Time the last data event with dataKey 7002 arrived; it stays 0 until then, which makes the
     * elapsed time in checkInactiveDisconnect very large.
     */
    public AtomicLong selfKillSignalTime = new AtomicLong(0);
    /**
     * Set only when unbindAamService really calls unbindService, so checkInactiveDisconnect can
     * recognise a disconnect that follows this client's own unbind.
     */
    public AtomicLong lastUnbindTime = new AtomicLong(0);
    /**
     * Copy-on-write lists let listeners be added or removed while the handler is iterating them.
     */
    public final CopyOnWriteArrayList<IAAMClientListener> clientListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<IAAMEventListener> eventListeners= new CopyOnWriteArrayList<>();

    /**
     * Set when the receiver is registered and cleared only by a successful unregister;
     * initConnection registers only while it is null.
     */
    public AAMDataEventReceiver dataEventReceiver;
    public boolean isLogPrint = true;

    /**
     * Serializes the work on the main looper: code 1 delivers a remote callback, 2 a
     * connection-state change, 3 a queued bind request, 4 a deferred bind, 5 a retry. Senders
     * remove a pending code before resending it, so a burst collapses into one message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyAamServiceCallback(msg);
                    break;
                case 2:
                    notifyConnectStateChanged(msg);
                    break;
                case 3:
                    handleBindRequest(msg);
                    break;
                case 4:
                    handleDelayedBind(msg);
                    break;
                case 5:
                    retryInit();
                    break;
                default:
                    break;
            }
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                logInfo("sdk onServiceConnected called");
                aamService = IAAMService.Stub.asInterface(service);
                registerRemoteCallback();
                // Retry trace: the first failure sees retryTimes 0 and schedules retryInit, whose
                // bind raises it to 1; a second failure retries again and raises it to 2; a third
                // failure resets it to 0 and disconnects, so three handshakes are tried in all.
                if (!performHandshake()) {
                    if (retryTimes.get() < 2) {
                        scheduleRetryInit();
                    } else {
                        retryTimes.set(0);
                        disconnectService();
                    }
                } else {
                    // Resetting on success gives a later failure the full two retries again.
                    retryTimes.set(0);
                }
            } else {
                logInfo("sdk onServiceConnected while service null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logInfo("sdk disconnected with service");
            // Uses recent self-kill signals and this client's own unbinds to decide whether to
            // disconnect and whether to allow a fresh first bind.
            checkInactiveDisconnect();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            logInfo("sdk onBindingDied");
            // A dead binding leads to a rebind only if the installed AAM version has changed,
            // checked after a delay.
            checkAamVersionChanged();
        }

        @Override
        public void onNullBinding(ComponentName name) {
            logInfo("sdk onNullBinding");
            // A null binder cannot be used, so the binding is dropped, and disconnected is
            // reported if that differs from the last report.
            disconnectService();
        }
    };

    public AAMClientManager() {
        logInfo("sdk constructor");
    }

    /**
     * 读取AAM应用的meta-data字符串
     *
     * @param context 上下文
     * @param key     meta-data的键
     * @return meta-data的值
     */
    @SuppressLint("LongLogTag")
    public static String getMetaDataString(Context context, String key) {
        if (context == null) {
            return "";
        }
        String value = "";
        try {
            // Reads meta-data of the AAM package, not of the calling app; a missing package is
            // logged and the empty string is returned.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(aamPackageName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // Can be null when the key is absent; supportsCapability tests the result with
                // TextUtils.isEmpty, which accepts null.
                value = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("HiAudioDeviceClient_4.0.3.191", "getAAMMetaDataString throws NameNotFoundException");
        }
        return value;
    }

    public static AAMClientManager getInstance() {
        return getInstanceForAction("");
    }

    /**
     * @param action 动作
     * @return AAMClientManager实例
     */
    public static AAMClientManager getInstanceForAction(String action) {
        if (TextUtils.isEmpty(action)) {
            action = "";
        }
        AAMClientManager instance = instances.get(action);
        // A missing key creates and stores a new manager, so later lookups with the same action
        // get the same object.
        if (instance == null) {
            instance = new AAMClientManager();
            instances.put(action, instance);
        }
        return instance;
    }

    /**
     * @param context 上下文
     * @return 是否安装了AAM服务
     */
    @SuppressLint("LongLogTag")
    public static boolean isAAMInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(aamPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("HiAudioDeviceClient_4.0.3.191", "isAAMInstalled throws NameNotFoundException");
        }
        // Only presence matters: NameNotFoundException leaves packageInfo null and the result
        // false.
        return packageInfo != null;
    }

    /**
     * @param context    上下文
     * @param capability 接能力
     * @return 是否支持某项能力
     */
    public static boolean supportsCapability(Context context, int capability) {
        if (context == null) {
            return false;
        }
        String capabilityString = getMetaDataString(context, "aam_sdk_support_capability");
        if (TextUtils.isEmpty(capabilityString)) {
            return false;
        }
        boolean contains = false;
        // The meta-data value is a comma-separated list of capability numbers.
        String[] split = capabilityString.split(",");
        for (String s : split) {
            // Tokens are compared as they stand, without trimming: for "7001,7002" and capability
            // 7002, the second token matches and the result is true.
            if (String.valueOf(capability).equals(s)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * @return AAM APP包名
     */
    public static String getAamPackageName() {
        return aamPackageName;
    }

    public final void disconnectService() {
        // Unbinding first leaves aamService null; reportConnectState then skips the report if
        // disconnected was already the last one reported.
        unbindAamService();
        reportConnectState(false);
    }

    public final void bindAamService(String action, int flag) {
        // isServiceConnected may run a handshake on an existing binder; if it succeeds, no new
        // bind is made.
        if (isServiceConnected()) {
            return;
        }
        // Flag 1 comes from retryInit and counts toward the retry limit checked in
        // onServiceConnected.
        if (flag == 1) {
            logInfo("----------------------- sdk reInit retryTimes:" + retryTimes.addAndGet(1));
        } else {
            logInfo("----------------------- sdk client init");
        }
        Intent intent = new Intent();
        // 增加显式Intent的方式确保绑定正确的Service实例
        ComponentName comp = new ComponentName(aamPackageName, "com.huawei.audioaccessoryservice.AAMService");
        // The explicit component fixes the target class inside whichever AAM package name is
        // current.
        intent.setComponent(comp);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        try {
            // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
            // serviceConnection, so this returns before any connection exists.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            logInfo("doBindService SecurityException!!");
        }
    }

    public final synchronized void unbindAamService() {
        try {
            // The callback is unregistered before unbinding, while the binder can still be called.
            if (aamService != null) {
                aamService.unregisterCallback(serviceCallback);
                logInfo("sdk unregisterRemote");
            }
        } catch (RemoteException e) {
            logInfo("sdk unregisterRemote occurs RemoteException");
        }
        try {
            // Unbinds only if a service was obtained; an IllegalArgumentException from
            // unbindService is caught and logged.
            if (context != null && aamService != null) {
                lastUnbindTime.set(System.currentTimeMillis());
                context.unbindService(serviceConnection);
                logInfo("sdk unbindService");
            }
        } catch (IllegalArgumentException e) {
            logInfo("sdk unbindService IllegalArgumentException");
        }
        // aamService is cleared even when unbinding fails, so later calls treat the service as
        // absent and checkAamService may request a bind.
        aamService = null;
    }

    public final boolean sendHandshakeRequest() {
        long handshakeTime = System.currentTimeMillis();
        logInfo("handshake request  at : " + handshakeTime);
        Bundle sendBundle = new Bundle();
        sendBundle.putString("handshake", "handshake");
        // Method 0 carrying a "handshake" string is the request; when no service is bound, call
        // returns an error bundle rather than null, and that bundle fails both checks below.
        Bundle feedbackBundle = call((byte) 0, sendBundle);
        if (feedbackBundle == null) {
            logInfo("handshake data null fail");
            return false;
        }
        // Without capability -1 in the meta-data, success means the reply carries a byte "method"
        // equal to 0.
        if (!supportsCapability(context, -1)) {
            boolean performHandshake = feedbackBundle.containsKey("method") && feedbackBundle.getByte("method") == 0;
            logInfo("default method handshake:" + performHandshake);
            return performHandshake;
        }
        // getLong returns 0 when the key is absent, which falls far outside the 500 ms window.
        long backVersionTime = feedbackBundle.getLong("handshake");
        logInfo("handshake response at : " + backVersionTime);
        // 相差时间在500ms内即判断为握手成功
        return Math.abs(backVersionTime - handshakeTime) < 500;
    }

    public final synchronized void initConnection() {
        // Returns quietly when AAM is not installed or the client lacks the bind permission,
        // leaving no receiver registered.
        if (!isAAMInstalled(context)) {
            return;
        }
        if (!AamSdkUtils.hasPermission(context, "com.huawei.audioaccessorymanager.permission.ACCESS_BIND_AAM_SERVICE")) {
            logWarning("Client lacks bind permission !");
            return;
        }
        if (dataEventReceiver == null) {
            registerAamDataReceiver();
        }
        // firstBindFlag blocks a second first bind; with Bluetooth off, no bind is requested until
        // checkAamService or a later init finds it on.
        if (!firstBindFlag.get() && AamSdkUtils.isBluetoothEnabled(context)) {
            requestBind(0);
        }
    }

    public final void reportConnectState(boolean isConnected) {
        if (isConnected) {
            // The version is recorded on every connected call, including one then suppressed as a
            // duplicate report.
            lastBindAamVersion = AamSdkUtils.getPackageVersionName(context, aamPackageName);
        }
        // report after a retry while not yet reported, or when the state changed
        if (bindReportFlag.get() != -1 || retryTimes.get() < 1) {
            // Trace: with the flag at -1 and retryTimes 0, a failure is dropped and a success
            // reported; with the flag at -1 and retryTimes 1 or more, either result is reported;
            // otherwise only a change from the last flag (1 connected, otherwise disconnected) is
            // reported.
            if ((bindReportFlag.get() == 1) == isConnected) {
                return;
            }
        }
        setBindReportFlag(isConnected ? 1 : 0);
        logInfo("sdk report service connect: " + isConnected);
        Message msg = Message.obtain();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConnected", isConnected);
        msg.obj = bundle;
        // Listeners hear of the change on the main looper through message 2, not on the calling
        // thread.
        handler.sendMessage(msg);
    }

    public final void notifyConnectStateChanged(Message msg) {
        if (msg.obj instanceof Bundle) {
            Bundle bundle = (Bundle) msg.obj;
            boolean isConnected = bundle.getBoolean("isConnected");

            for (IAAMClientListener it : clientListeners) {
                it.onConnectStateChange(isConnected);
            }
        }
    }

    public final synchronized void registerAamDataReceiver() {
        if (dataEventReceiver == null) {
            logInfo("registerAamDataReceiver");
            dataEventReceiver = new AAMDataEventReceiver();
            IntentFilter aamIntentFilter = new IntentFilter();
            aamIntentFilter.addAction("com.huawei.audioaccessorymanager.audiobroadcast.AAM_SDK_EVENT");
            aamIntentFilter.addAction("com.huawei.audioaccessorymanager.audiobroadcast.AAM_HAS_DEVICES");
            // Only senders holding the bind permission reach this receiver, and onReceive runs on
            // the handler's main looper.
            context.registerReceiver(dataEventReceiver, aamIntentFilter,
                "com.huawei.audioaccessorymanager.permission.ACCESS_BIND_AAM_SERVICE", handler);
        }
    }

    public final synchronized void registerRemoteCallback() {
        try {
            if (aamService != null) {
                // A RemoteException is only logged, so the handshake still runs with no callback
                // registered.
                aamService.registerCallback(serviceCallback);
                logInfo("sdk registerRemote");
            }
        } catch (RemoteException e) {
            logInfo("sdk registerRemote occurs RemoteException");
        }
    }

    /**
     * Nothing is done without an action from init, or while the service is connected.
     */
    public final void retryInit() {
        if (TextUtils.isEmpty(bindAction)) {
            return;
        }
        if (isServiceConnected()) {
            logInfo("retryInit ignored");
            return;
        }
        logInfo("retryInit start");
        // Dropping any stale binding first makes isServiceConnected inside bindAamService fail
        // fast, so a fresh bind starts.
        unbindAamService();
        // Type 1 marks this as a reInit, which raises retryTimes when the bind runs.
        requestBind(1);
    }

    public final void scheduleRetryInit() {
        logInfo("retryInit signal refresh");
        // Removing a pending retry first means a burst of triggers yields one retry 200 ms after
        // the last trigger.
        handler.removeMessages(5);
        Message msg = new Message();
        msg.what = 5;
        handler.sendMessageDelayed(msg, 200);
    }

    public final void requestBind(int bindType) {
        // clientPackageName feeds the log prefix, which stays empty until the first bind request.
        clientPackageName = context.getPackageName();
        // AAM手表版判断
        Object uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager instanceof UiModeManager) {
            int currentModeType = ((UiModeManager) uiModeManager).getCurrentModeType();
            // Mode type 6 is Android's watch UI mode; the static package name then points to the
            // watch package for all later binds and lookups.
            if (currentModeType == 6) {
                aamPackageName = "com.huawei.watch.audioaccessorymanager";
            }
        }
        // Only the newest request survives; it runs 180 ms later with the bindAction current at
        // this moment.
        handler.removeMessages(3);
        Message message = new Message();
        message.what = 3;
        message.obj = bindAction;
        message.arg1 = bindType;
        handler.sendMessageDelayed(message, 180);
    }

    public final void handleBindRequest(Message message) {
        if (message.obj instanceof String) {
            // The first request sets the flag and binds at once; later ones, such as retries, are
            // re-posted as message 4 after 200 ms, again keeping only the newest.
            if (!firstBindFlag.get()) {
                setFirstBindFlag(true);
                bindAamService((String) message.obj, message.arg1);
            } else {
                handler.removeMessages(4);
                Message msg = new Message();
                msg.what = 4;
                msg.obj = message.obj;
                msg.arg1 = message.arg1;
                handler.sendMessageDelayed(msg, 200);
            }
        }
    }

    public final void handleDelayedBind(Message msg) {
        if (msg.obj instanceof String) {
            // Binds even though firstBindFlag is set; bindAamService itself returns early when
            // already connected.
            bindAamService((String) msg.obj, msg.arg1);
        }
    }

    public final void setBindReportFlag(int flag) {
        logInfo("setBindReportFlag:" + flag);
        bindReportFlag.set(flag);
    }

    public final void setFirstBindFlag(boolean flag) {
        logInfo("setFirstBindFlag:" + flag);
        firstBindFlag.set(flag);
    }

    public final boolean performHandshake() {
        // With no binder the handshake fails without any state report.
        if (aamService == null) {
            return false;
        }
        logInfo("handshake start");
        boolean handShakeResult = sendHandshakeRequest();
        logInfo("handshake result:" + handShakeResult);
        // Each handshake result is reported, subject to the duplicate rules in reportConnectState.
        reportConnectState(handShakeResult);
        return handShakeResult;
    }

    public boolean isServiceConnected() {
        // Short-circuits on a reported connection; otherwise it runs a full handshake, which can
        // report and notify listeners as a side effect.
        return bindReportFlag.get() == 1 || performHandshake();
    }

    public void setLogPrint(boolean enable) {
        logInfo("isLogPrint is fixed as " + isLogPrint + ", no need to set " + enable);
    }

    @SuppressLint("LongLogTag")
    public final void logInfo(String text) {
        AamSdkUtils.logInfo("HiAudioDeviceClient_4.0.3.191", "[AamSdkOf_" + clientPackageName + "] " + text);
    }

    @SuppressLint("LongLogTag")
    public final void logWarning(String text) {
        AamSdkUtils.logError("HiAudioDeviceClient_4.0.3.191", "[AamSdkOf_" + clientPackageName + "] " + text);
    }

    public final synchronized void unregisterAamDataReceiver() {
        try {
            // Only a successful unregister clears the field; an IllegalArgumentException is logged
            // and leaves it set.
            if (dataEventReceiver != null && context != null) {
                logInfo("unregisterAamDataReceiver");
                context.unregisterReceiver(dataEventReceiver);
                dataEventReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            logInfo("unregisterAamDataReceiver exception");
        }
    }

    @Override
    public synchronized void asyncCall(byte method, Bundle args) {
        logInfo("sdk do asyncCall method: " + method);
        // checkAamService can only queue a bind, so a call made while unbound still finds
        // aamService null and is dropped.
        checkAamService();
        if (aamService == null) {
            logInfo("sdk do asyncCall while aamService is null");
        } else {
            try {
                aamService.asyncCall(method, args);
            } catch (RemoteException e) {
                logInfo("sdk do asyncCall occurs RemoteException");
                // A RemoteException tears down the binding and reports disconnected.
                disconnectService();
            }
        }
    }

    @Override
    public synchronized Bundle call(byte method, Bundle extras) {
        logInfo("sdk do call method: " + method);
        checkAamService();
        if (aamService == null) {
            logInfo("sdk do call while aamService is null");
        } else {
            try {
                return aamService.call(method, extras);
            } catch (RemoteException e) {
                logInfo("sdk do call occurs RemoteException");
                disconnectService();
            }
        }
        // Same error result whether the service is unbound or the remote call failed: code -1 with
        // a message.
        Bundle errorExtras = new Bundle();
        errorExtras.putInt("code", -1);
        errorExtras.putString("msg", "not onBind or remoteException");
        return errorExtras;
    }

    @Override
    public void destroy() {
        unregisterAamDataReceiver();
        disconnectService();
        logInfo("sdk client destroy");

        // Clearing both flags returns the manager to its pre-init state, so a later init binds and
        // reports afresh.
        setFirstBindFlag(false);
        // reset to unBind
        setBindReportFlag(-1);
        clientListeners.clear();
        // Drops every pending message, including queued binds, retries and notifications.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            logWarning("context is null !");
            return;
        }
        this.context = context;
        // The client's own package name serves as the bind action.
        bindAction = context.getPackageName();
        initConnection();
    }

    @Override
    public void init(Context context, String action) {
        if (context == null) {
            logWarning("context is null !!");
            return;
        }
        if (TextUtils.isEmpty(action)) {
            logWarning("action is null !!");
            return;
        }
        this.context = context;
        this.bindAction = action;
        initConnection();
    }

    @Override
    public void registerEventListener(IAAMEventListener listener) {
        // contains uses equals, so registering the same listener twice keeps a single entry.
        if (!eventListeners.contains(listener)) {
            logInfo("sdk registerEventListener from client: " + listener);
            eventListeners.add(listener);
        }
    }

    @Override
    public void registerListener(IAAMClientListener listener) {
        if (!clientListeners.contains(listener)) {
            logInfo("sdk registerListener from client: " + listener);
            clientListeners.add(listener);
        }
    }

    // rebinds when the service is missing and no bind is pending
    public final void checkAamService() {
        if (aamService != null) {
            return;
        }
        if (context != null && !TextUtils.isEmpty(bindAction)) {
            logInfo("checkAamService");
            // While firstBindFlag is set no request is made here; clearing it is left to destroy
            // and checkInactiveDisconnect.
            if (!firstBindFlag.get() && AamSdkUtils.isBluetoothEnabled(context)) {
                requestBind(0);
            }
        }
    }

    @Override
    public void unregisterEventListener(IAAMEventListener listener) {
        if (eventListeners.contains(listener)) {
            logInfo("sdk unregisterEventListener from client: " + listener);
            eventListeners.remove(listener);
        }
    }

    @Override
    public void unregisterListener(IAAMClientListener listener) {
        if (clientListeners.contains(listener)) {
            logInfo("sdk unregisterListener from client: " + listener);
            clientListeners.remove(listener);
        }
    }

    public final void checkAamVersionChanged() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after the binding died; an unchanged or empty version causes no
                // retry.
                String newAamVersion = AamSdkUtils.getPackageVersionName(context, getAamPackageName());
                logInfo("checkIfInactiveDisconnect lastBindAamVersion:" + lastBindAamVersion + ", newAamVersion:" + newAamVersion);
                boolean aamVersionChanged = !TextUtils.equals(lastBindAamVersion, newAamVersion);
                if (aamVersionChanged && !TextUtils.isEmpty(newAamVersion)) {
                    scheduleRetryInit();
                }
            }
        }, 300);
    }

    public final void checkInactiveDisconnect() {
        long now = System.currentTimeMillis();
        long sinceSelfKillSignalReceived = now - selfKillSignalTime.get();
        boolean isAamSupportSelfKillSignal = supportsCapability(context, 7002);
        logInfo("checkIfInactiveDisconnect sinceSelfKillSignalReceived:" + sinceSelfKillSignalReceived + ", isAamSupportSelfKillSignal:" +
            isAamSupportSelfKillSignal);
        // A self-kill signal within 1200 ms, or an AAM without capability 7002, means a plain
        // disconnect with firstBindFlag left set. Example: a signal at 5,000 ms and a disconnect
        // at 5,800 give 800 < 1200.
        if (sinceSelfKillSignalReceived < 1200L || !isAamSupportSelfKillSignal) {
            disconnectService();
            return;
        }
        long sinceLastDoUnbind = now - lastUnbindTime.get();
        logInfo("checkIfInactiveDisconnect sinceLastDoUnbind:" + sinceLastDoUnbind);
        // A disconnect within 1200 ms of this client's own unbind is ignored, since that unbind
        // already cleared the service.
        if (sinceLastDoUnbind < 1200L) {
            return;
        }
        disconnectService();
        // Clearing the flag lets checkAamService or initConnection request a new first bind.
        setFirstBindFlag(false);
    }

    public final void dispatchDataEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A has-devices broadcast while unconnected only triggers a retry and is not passed to
        // listeners; the connected check may itself run a handshake.
        if ("com.huawei.audioaccessorymanager.audiobroadcast.AAM_HAS_DEVICES".equals(intent.getAction()) && !isServiceConnected()) {
            logInfo("AAM_HAS_DEVICE_ACTION received while not connected");
            scheduleRetryInit();
            return;
        }
        int dataKey = -1;
        int eventKey = -1;
        Bundle data = null;
        try {
            dataKey = intent.getIntExtra("dataKey", -1);
            eventKey = intent.getIntExtra("eventKey", -1);
            data = intent.getExtras();
        } catch (BadParcelableException e) {
            logInfo("BadParcelableException");
        }
        // Events need non-negative keys and extras; a BadParcelableException leaves data null, so
        // that event is dropped.
        if (dataKey < 0 || eventKey < 0 || data == null) {
            return;
        }
        if (dataKey == 7002) {
            logInfo("AAM_SELF_KILL_DATA_KEY received");
            // Stamps the signal time that checkInactiveDisconnect compares against.
            selfKillSignalTime.set(System.currentTimeMillis());
        }
        // This event key while unconnected schedules a retry, and the event is still delivered
        // below.
        if (eventKey == 3001001 && !isServiceConnected()) {
            logInfo("DEVICE_CONNECT_EVENT_KEY received while not connected");
            scheduleRetryInit();
        }
        logInfo("dealDataEventReceiver dataKey:" + dataKey + ", eventKey:" + eventKey);
        for (IAAMEventListener listener : eventListeners) {
            if (listener == null) {
                continue;
            }
            // Listeners get the whole extras bundle, including the dataKey and eventKey entries.
            listener.onAamDataEvent(dataKey, eventKey, data);
        }
    }

    public final void notifyAamServiceCallback(Message msg) {
        if (msg.obj instanceof Bundle) {
            Bundle bundle = (Bundle) msg.obj;
            byte method = bundle.getByte("method");
            Bundle args = bundle.getBundle("args");
            // A callback without args reaches no listener.
            if (args == null) {
                return;
            }

            for (IAAMClientListener it : clientListeners) {
                if (it == null) {
                    continue;
                }
                it.aamServiceCallback(method, args);
            }
        }
    }

    /**
     * Registered by registerAamDataReceiver; hands each broadcast to dispatchDataEvent.
     */
    public class AAMDataEventReceiver extends BroadcastReceiver {
        private AAMDataEventReceiver() {
        }

        @Override
        public void onReceive(Context pContext, Intent intent) {
            dispatchDataEvent(intent);
        }
    }

    /**
     * Binder stub given to the service; incoming calls arrive on a binder thread, so it packs
     * method and args into message 1 for the main-looper handler.
     */
    public class AAMServiceCallback extends IAAMCallback.Stub {
        private AAMServiceCallback() {
        }

        @Override
        public void aamServiceCallback(byte method, Bundle args) throws RemoteException {
            logInfo("sdk report remote callback of method: " + method);
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putByte("method", method);
            bundle.putBundle("args", args);
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }
}
