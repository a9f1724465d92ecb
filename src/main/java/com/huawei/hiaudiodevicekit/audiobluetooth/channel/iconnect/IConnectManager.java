/*
 * Keeps one connection to the iConnect wearable SDK and relays its events. init binds with
 * interfaceListener; a successful bind registers deviceChannelListener, and only then does
 * updateState mark the manager initialized and notify the state callback. Incoming data and
 * channel changes go through MyIDeviceChannelListener to DeviceManager2, while sendData,
 * sendBundle and getModelId call the SDK directly. Bind failures, service loss and failed
 * registration post reInitRunnable, which retries init every two seconds until it succeeds.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.channel.iconnect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiaudiodevicekit.utils.AddressUtils;
import com.huawei.hiaudiodevicekit.utils.ByteUtils;
import com.huawei.hiaudiodevicekit.utils.LogUtils;
import com.huawei.hiaudiodevicekit.utils.exception.ProcessException;
import com.huawei.hiaudiodevicekit.utils.product.ProductHelper;
import com.huawei.hiaudiodevicekit.audiobluetooth.device.DeviceManager2;
import com.huawei.hiaudiodevicekit.audiobluetooth.device.iconnect.IConnectDevice;
import com.huawei.iconnect.wearable.IDeviceChannelListener;
import com.huawei.iconnect.wearable.InterfaceListener;
import com.huawei.iconnect.wearable.SdkHelper;

public class IConnectManager {
    public static final String TAG = IConnectManager.class.getSimpleName();

    public Context context;

    public IInitStateCallback callback;

    /**
     * Changed only by updateState, which holds no lock, and read by init; volatile so each thread
     * sees the latest value.
     */
    public volatile boolean initialized = false;

    /**
     * Main looper, so every retry run happens on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Status 0 leads to registerListener, which sets the state true only if registration works; 1
     * and any other value clear the state and queue a retry.
     */
    public InterfaceListener interfaceListener = new InterfaceListener() {
        @Override
        public void onServiceBind(int status) {
            switch (status) {
                case 0:
                    LogUtils.debug(TAG, "Bind service successful");
                    registerListener();
                    break;
                case 1:
                    LogUtils.debug(TAG, "Bind service failed");
                    updateState(false);
                    scheduleReInit();
                    break;
                default:
                    LogUtils.warn(TAG, "Unknown binding status: " + status);
                    updateState(false);
                    scheduleReInit();
                    break;
            }
        }

        @Override
        public void onServiceDisConnect() {
            LogUtils.debug(TAG, "IConnect service disconnected");
            updateState(false);
            scheduleReInit();
        }

        @Override
        public void onBindDied() {
            LogUtils.debug(TAG, "Unexpected binding");
            updateState(false);
            scheduleReInit();
        }
    };

    public MyIDeviceChannelListener deviceChannelListener = new MyIDeviceChannelListener();

    /**
     * Private constructor: the only instance is the enclosing class's deviceChannelListener field.
     */
    public static class MyIDeviceChannelListener implements IDeviceChannelListener {
        private MyIDeviceChannelListener() {
        }

        @Override
        public void onReceiveData(String deviceMac, byte[] data) {
            LogUtils.debug(TAG, "[" + AddressUtils.maskAddress(deviceMac) + "] received data: " + ByteUtils.toHexString(data));
            IConnectDevice device = DeviceManager2.getInstance().getDevice(deviceMac);
            if (device != null) {
                try {
                    device.receiveData(data);
                } catch (ProcessException e) {
                    LogUtils.debug(TAG, "onReceiveData Processing failed.");
                }
            }
        }

        @Override
        public void onDeviceConnected(String deviceMac) {
            LogUtils.debug(TAG, AddressUtils.maskAddress(deviceMac) + " data channel connected");
            if (!AddressUtils.isValidAddress(deviceMac)) {
                return;
            }

            String modelId = getInstance().getModelId(deviceMac);
            if (!ProductHelper.isSupportDevice(modelId)) {
                return;
            }

            DeviceManager2.getInstance().onChannelConnected(deviceMac);
        }

        @Override
        public void onDeviceDisconnect(String deviceMac) {
            LogUtils.debug(TAG, AddressUtils.maskAddress(deviceMac) + " data channel disconnected");
            if (!AddressUtils.isValidAddress(deviceMac)) {
                return;
            }

            if (null == DeviceManager2.getInstance().getDevice(deviceMac)) {
                return;
            }

            DeviceManager2.getInstance().onChannelDisconnected(deviceMac);
        }
    }

    // Retries SDK initialization until it succeeds
    public Runnable reInitRunnable = new Runnable() {
        // A run whose init call returns false reposts itself through scheduleReInit. On
        // success, removeCallbacks drops any copies still queued by repeated
        // failure callbacks.
        @Override
        public void run() {
            // The context is set only by init, so before init this run just logs and does not
            // repost, ending the retry chain.
            if (context != null) {
                if (!SdkHelper.init(context, interfaceListener)) {
                    LogUtils.warn(TAG, "IConnect SDK reInit FAILED init return false");
                    scheduleReInit();
                } else {
                    LogUtils.warn(TAG, "IConnect SDK reInit SUCCESSFUL");
                    handler.removeCallbacks(this);
                }
            } else {
                LogUtils.warn(TAG, "IConnect SDK reInit FAILED mContext == null");
            }
        }
    };

    public interface IInitStateCallback {
        void onState(boolean isInit);
    }

    /**
     * Enum holder: the JVM creates SINGLETON, and with it the one manager, once and thread-safely.
     */
    public enum Singleton {
        SINGLETON;

        public IConnectManager singleton;

        Singleton() {
            singleton = new IConnectManager();
        }

        public IConnectManager getSingleTon() {
            return singleton;
        }
    }

    public static IConnectManager getInstance() {
        return Singleton.SINGLETON.getSingleTon();
    }

    /**
     * A non-null callback is installed first and told the current state at once, even when
     * initialized is already true and the method returns early. True only means the SDK took the
     * bind request; the state turns true after onServiceBind(0) and registration. A false result
     * notifies the callback without queuing a retry; a SecurityException returns false without
     * notifying.
     */
    public synchronized boolean init(Context context, IInitStateCallback callback) {
        if (callback != null) {
            setInitStateCallback(callback);
        }

        if (initialized) {
            LogUtils.warn(TAG, "SDK has initiated, no need to re-init");
            return true;
        }

        this.context = context.getApplicationContext();

        boolean result;
        try {
            result = SdkHelper.init(this.context, interfaceListener);
            if (!result && this.callback != null) {
                this.callback.onState(false);
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "SDK init fail SecurityException e, please check if iConnect.apk exist");
            return false;
        }

        return result;
    }

    /**
     * Each call queues another run 2000 ms later without removing runs already queued.
     */
    public final void scheduleReInit() {
        handler.postDelayed(reInitRunnable, 2000L);
    }

    public synchronized void setInitStateCallback(IInitStateCallback callback) {
        this.callback = callback;
        this.callback.onState(initialized);
    }

    /**
     * Needs the context stored by init. A failed registration queues a reInit, which repeats
     * SdkHelper.init and, through onServiceBind, this registration.
     */
    public final void registerListener() {
        if (SdkHelper.registerDeviceListener(context.getPackageName(), 3548, deviceChannelListener)) {
            LogUtils.debug(TAG, "Register iConnect listener success");
            updateState(true);
        } else {
            scheduleReInit();
        }
    }

    public boolean sendData(String mac, byte[] data) {
        LogUtils.debug(TAG, "[" + AddressUtils.maskAddress(mac) + "] send data: " + ByteUtils.toHexString(data));
        return SdkHelper.sendData(mac, data);
    }

    /**
     * Returns an empty string when no bundle comes back, when its result flag is false or absent,
     * or when the model id key is missing.
     */
    public String getModelId(String deviceMac) {
        Bundle bundle = new Bundle();
        bundle.putString("operation", "getModelId");
        Bundle result = sendBundle(deviceMac, bundle);
        if (result == null) {
            return "";
        }

        if (result.getBoolean("result", false)) {
            return result.getString("device_model_id", "");
        }

        return "";
    }

    public Bundle sendBundle(String mac, Bundle bundle) {
        return SdkHelper.sendCommonData(mac, bundle);
    }

    /**
     * Only a real change logs and notifies, so repeated failures while already false stay silent;
     * for example, with initialized false, onServiceBind(1) calls no callback.
     */
    public final void updateState(boolean isInit) {
        if (isInit != initialized) {
            LogUtils.info(TAG, "iConnect SDK state " + initialized + " -> " + isInit);
            initialized = isInit;
            if (callback != null) {
                callback.onState(initialized);
            }
        }
    }
}
