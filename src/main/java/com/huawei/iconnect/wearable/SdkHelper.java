/*
 * Binds to an accessory service in another package and forwards calls to it. init checks that
 * Bluetooth is on and the user is unlocked, then requests the bind. The connection callbacks store
 * the service interface and report to the InterfaceListener. sendCommonData,
 * registerDeviceListener and sendData each check sIsBound under LOCK and then make the remote
 * call. A null interface or a RemoteException becomes a false result or a Bundle holding
 * "result"=false. destroy unbinds. All shared state is static, and LOCK guards binding, the
 * interface and listener notification.
 */
package com.huawei.iconnect.wearable;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.accessory.ICommonAccessoryDevice;
import com.huawei.accessory.ICommonAccessoryDeviceListener;

import java.util.Arrays;

/**
 * sdk helper
 *
 */
public class SdkHelper {
    private static final String TAG = "SdkHelper";

    /**
     * Set by init. The connection and death callbacks read it to report bind results, disconnects
     * and binder death.
     */
    public static InterfaceListener sInterfaceListener = null;

    public static final Object LOCK = new Object();

    private static final String CONNECT = "com.huawei.iconnect";

    private static final String DEVICE_ACTION = "common_interface";

    private static final String DEVICE_SER = "com.huawei.iconnect.ConnectService";

    private static final String VERSION = "2.0.1";

    /**
     * Set by init before the bind is attempted. destroy and sendData treat null as "init never
     * called".
     */
    public static Context sContext = null;

    /**
     * Filled when the service connects and cleared when it disconnects. Calls made between a
     * successful bind and the connection callback see null here and fail in the inner helpers.
     */
    public static ICommonAccessoryDevice sAccessoryDevice = null;

    /**
     * Holds whether bindService accepted the request, not whether the service is connected. It
     * stays true after a disconnect until destroy runs.
     */
    public static boolean sIsBound = false;

    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (getLock()) {
                Log.i(TAG, "ServiceConnection connected");
                // onServiceBind gets 1 when asInterface yields null and 0 when the interface was
                // obtained.
                setAccessoryDevice(ICommonAccessoryDevice.Stub.asInterface(service));
                if (getAccessoryDevice() == null) {
                    Log.e(TAG, "sAccessoryDevice is null");
                    if (getListener() != null) {
                        getListener().onServiceBind(1);
                    }
                } else {
                    if (getListener() != null) {
                        getListener().onServiceBind(0);
                    }
                }
            }

            try {
                // A new death recipient is attached on each connection, outside the lock. If
                // linking fails, it is only logged, so no death notice will arrive for that
                // binder.
                service.linkToDeath(new ListenerRecord(), 0);
            } catch (RemoteException e) {
                Log.e(TAG, "linkToDeath fail:" + e.getLocalizedMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (getLock()) {
                Log.i(TAG, "ServiceConnection disconnect");
                // Only the interface is cleared. sIsBound stays true, so later calls pass the
                // bound check and fail on the null interface instead.
                setAccessoryDevice(null);
                if (getListener() != null) {
                    getListener().onServiceDisConnect();
                }
            }
        }
    };

    public static Object getLock() {
        return LOCK;
    }

    public static ICommonAccessoryDevice getAccessoryDevice() {
        return sAccessoryDevice;
    }

    public static ICommonAccessoryDevice setAccessoryDevice(ICommonAccessoryDevice accessoryDevice) {
        sAccessoryDevice = accessoryDevice;
        return sAccessoryDevice;
    }

    public static InterfaceListener getListener() {
        return sInterfaceListener;
    }

    /**
     * On binder death it only notifies the listener. sAccessoryDevice keeps the dead interface, so
     * later calls fail through RemoteException.
     */
    public static class ListenerRecord implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            synchronized (getLock()) {
                Log.i(TAG, "binderDied");
                if (getListener() != null) {
                    getListener().onBindDied();
                }
            }
        }
    }

    /**
     * SendCommonData
     *
     * @param key key
     * @param params params
     * @return SendCommonData
     */
    public static Bundle sendCommonData(String key, Bundle params) {
        Log.i(TAG, "iConnectOperation");
        Bundle result;
        synchronized (LOCK) {
            if (!sIsBound) {
                Log.e(TAG, "sendCommonData fail: unbind service");
                result = new Bundle();
                result.putBoolean("result", false);
                return result;
            }
            result = innerSendCommonData(key, params);
        }
        return result;
    }

    /**
     * destroy
     */
    public static void destroy() {
        if (sContext == null) {
            Log.e(TAG, "has not init");
            return;
        }
        synchronized (LOCK) {
            Log.i(TAG, "destroy");
            if (sIsBound) {
                sContext.unbindService(serviceConnection);
                sIsBound = false;
            }
        }
    }

    /**
     * getVersion
     *
     * @return GET VERSION
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * registerDeviceListener
     *
     * @param address address
     * @param channelId channelId
     * @param iDeviceChannelListener listener
     * @return registerDeviceListener
     */
    public static boolean registerDeviceListener(String address, int channelId,
            IDeviceChannelListener iDeviceChannelListener) {
        if (TextUtils.isEmpty(address) || iDeviceChannelListener == null) {
            Log.e(TAG, "registerListener failed: invalid parameter");
            return false;
        }
        Log.i(TAG, "registerListener");

        CommonAccessoryDeviceListenerImp listener = new CommonAccessoryDeviceListenerImp();
        listener.setInterface(iDeviceChannelListener);
        synchronized (LOCK) {
            if (!sIsBound) {
                Log.e(TAG, "registerListener failed: unbind service");
                return false;
            }
            return innerRegisterListener(address, channelId, listener);
        }
    }

    /**
     * init
     *
     * @param context context
     * @param initListener listener
     * @return init
     */
    public static boolean init(Context context, InterfaceListener initListener) {
        if (context == null || initListener == null) {
            Log.e(TAG, "init failed: invalid parameter");
            return false;
        }
        // if bluetooth is not on,init failed!
        if (!isBluetoothEnabled()) {
            Log.e(TAG, "bluetooth is not enable.");
            return false;
        }

        if (!isBootCompleted(context)) {
            Log.e(TAG, "not boot completed");
            return false;
        }

        sContext = context;

        Log.i(TAG, "boot completed init with listener");

        synchronized (LOCK) {
            sInterfaceListener = initListener;
            Intent intent = new Intent(DEVICE_ACTION);
            intent.setType(context.getPackageName());
            ComponentName componentName =
                    new ComponentName(CONNECT, DEVICE_SER);
            intent.setComponent(componentName);

            sIsBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (sIsBound){
                return true;
            }else{
                Log.e(TAG, "init with listener can not bindService");
                context.unbindService(serviceConnection);
                return false;
            }
        }
    }

    /**
     * Does not take LOCK itself. The public sendCommonData calls it while holding LOCK, which
     * keeps the null check and the call together.
     */
    public static Bundle innerSendCommonData(String key, Bundle params) {
        Bundle result = new Bundle();
        try {
            if (sAccessoryDevice != null) {
                return sAccessoryDevice.commonOperation(key, params);
            } else {
                Log.e(TAG, "innerSendCommonData interface is null");
                result.putBoolean("result", false);
                return result;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "SendCommonData fail:" + e.getLocalizedMessage());
            result.putBoolean("result", false);
            return result;
        }
    }

    /**
     * Returns the service's own boolean, or false for a null interface or a RemoteException.
     * registerDeviceListener calls it under LOCK.
     */
    public static boolean innerRegisterListener(String address, int channelId,
            CommonAccessoryDeviceListenerImp listener) {
        try {
            if (sAccessoryDevice != null) {
                return sAccessoryDevice.registerListener(address, channelId, listener);
            } else {
                Log.e(TAG, "registerListener failed: interface is null");
                return false;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "registerListener failed:" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Returns the service's boolean, or false for a null interface or a RemoteException. sendData
     * calls it under LOCK.
     */
    public static boolean innerSendMessage(String address, byte[] data, int channelId) {
        try {
            if (sAccessoryDevice != null) {
                return sAccessoryDevice.sendMessage(address, data, channelId);
            } else {
                Log.e(TAG, "innerSendCommonData interface is null");
                return false;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "SendCommonData fail:" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * A device without a Bluetooth adapter returns false. Only STATE_ON counts, so a radio that is
     * still turning on or off fails init.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Log.e(TAG, "adapter null");
            return false;
        }
        int status = adapter.getState();
        Log.i(TAG, "adapter status " + status);
        return status == BluetoothAdapter.STATE_ON;
    }

    /**
     * Returns false while the user is still locked, for example after boot before first unlock,
     * and also when the user service is unavailable.
     */
    public static boolean isBootCompleted(Context mContext) {
        UserManager userManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            Log.e(TAG, "isBootCompleted fail userManager is null");
            return false;
        }
        return userManager.isUserUnlocked();
    }

    /**
     * Binder stub that passes the service's device events (connect, disconnect, received data) to
     * one IDeviceChannelListener. Its constructor is private, so only SdkHelper creates instances.
     * interfaceLock makes setInterface and each forwarded callback run one at a time for that
     * instance.
     */
    public static class CommonAccessoryDeviceListenerImp
            extends ICommonAccessoryDeviceListener.Stub {
        private static final String TAG = "WearableDeviceListenerImp";

        private IDeviceChannelListener mDeviceChannelListener = null;

        private final Object interfaceLock = new Object();

        private CommonAccessoryDeviceListenerImp() {
        }

        public void setInterface(IDeviceChannelListener listener) {
            synchronized (interfaceLock) {
                mDeviceChannelListener = listener;
            }
        }

        @Override
        public void onDeviceConnected(String address) {
            synchronized (interfaceLock) {
                Log.i(TAG, "onDeviceConnected");
                if (mDeviceChannelListener != null) {
                    mDeviceChannelListener.onDeviceConnected(address);
                }
            }
        }

        @Override
        public void onDeviceDisconnect(String address) {
            synchronized (interfaceLock) {
                Log.i(TAG, "onDeviceDisconnect");
                if (mDeviceChannelListener != null) {
                    mDeviceChannelListener.onDeviceDisconnect(address);
                }
            }
        }

        @Override
        public void onReceiveData(String address, byte[] data) {
            synchronized (interfaceLock) {
                Log.i(TAG, "onReceiveData");
                if (mDeviceChannelListener != null) {
                    mDeviceChannelListener.onReceiveData(address, data);
                }
            }
        }
    }

    /**
     * send data
     *
     * @param address address
     * @param data data
     * @return send data
     */
    public static boolean sendData(String address, byte[] data) {
        // Requires a non-empty address and at least two bytes of data. A one-byte array returns
        // false without logging.
        if (TextUtils.isEmpty(address) || data == null || data.length < 2) {
            return false;
        }
        if (sContext == null) {
            Log.e(TAG, "send common data fail:need call init first.");
            return false;
        }
        // The whole byte array is written to the log before the bound check.
        Log.i(TAG, "sendCommonData, packageName:" + sContext.getPackageName() + " data:"
                + Arrays.toString(data));

        synchronized (LOCK) {
            if (!sIsBound) {
                Log.e(TAG, "sendCommonData fail: unbind service");
                return false;
            }
            // Messages sent this way always use channel 0.
            return innerSendMessage(address, data, 0);
        }
    }
}
