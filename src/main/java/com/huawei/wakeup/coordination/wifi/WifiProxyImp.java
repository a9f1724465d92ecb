/*
 * Keeps a bound connection to a remote wake-up coordination service and turns local requests
 * (start, update, respond to and stop a coordination run, start and stop a low-power scan,
 * register a callback) into calls on its binder interface. Each remote call is queued on a worker
 * pool, and each queued task reads the interface field once into a local. The field is set when
 * the service connects and cleared when it disconnects. When the service connects, the class sends
 * the device type and registers the callback. If the coordinator flag is set, it then either
 * replays a stored carrier request or starts a low-power scan, so the flag, carrier and device
 * type must be set before the connection completes to affect that step. isFullScanOn tracks
 * whether a full coordination run was started and is used to pair start and stop.
 */
package com.huawei.wakeup.coordination.wifi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AndroidRuntimeException;

import com.huawei.airlink.wakeupcoordinate.IWakeupCoordinateAidlInterface;
import com.huawei.android.os.UserHandleEx;
import com.huawei.wakeup.coordination.CoordinatorListener;
import com.huawei.wakeup.coordination.IResultListener;
import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.DeviceUtil;
import com.huawei.wakeup.coordination.utils.Logger;
import com.huawei.wakeup.coordination.utils.WakeupThreadPool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WifiProxyImp
 */
public class WifiProxyImp {
    private static final String TAG = "WifiProxyImp--";

    /**
     * Upper bound on rebinds after a disconnect on a built-in car; nothing in this class resets
     * retryCount, so at most five rebinds happen over the object's lifetime.
     */
    private static final int MAX_RETRY_COUNT = 5;
    private static final int CAR_NEARBY_USERID = 10;
     /**
     * wifi service bind succeed
     */
    private boolean isBindWifiServiceOk = false;

    /**
     * wifi service register call back succeed
     */
    private boolean isRegisterWifiSuccess = false;

    /**
     * whether full scan is on
     */
    private AtomicBoolean isFullScanOn = new AtomicBoolean(false);

    /**
     * the data carrier
     */
    private WakeupCoordinateCarrier wakeupCoordinateCarrier;

    /**
     * Receives the scan and start decisions made in onServiceConnected and the notice of a
     * successful callback registration.
     */
    private CoordinatorListener mCoordinatorListener;

    /**
     * coordinator flag
     */
    private boolean isCoodinatorFlag;

    /**
     * WakeupCoordinateAidlInterface of wifi
     */
    private volatile IWakeupCoordinateAidlInterface mIwakeupcoordinateaidlinterface;

    /**
     * the device type
     */
    private int deviceType;

    /**
     * Counts rebinds done in onServiceDisconnected; compared against MAX_RETRY_COUNT before each
     * one.
     */
    private int retryCount = 0;

    /**
     * wifi call back
     */
    private WifiCallbackImp wifiCallBackImp;

    /**
     * package name of service bind to airlink
     */
    private static final String PACKAGE_NAME = "com.huawei.airlink";

    /**
     * Wake up coordination service
     */
    private static final String WIFI_ACTION = "com.huawei.airlink.wakeupcoordinate." + "WakeupCoordinateService";

    /**
     * Service ServiceConnection
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        /**
         * Service onServiceConnected
         *
         * @param name name of ComponentName must not null
         * @param service service of IBinder must not null
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "onServiceConnectedWifi onServiceConnected");
            // Written on the main thread and read by pool tasks, which is why the field is
            // volatile.
            mIwakeupcoordinateaidlinterface = IWakeupCoordinateAidlInterface.Stub.asInterface(service);
            Logger.info(TAG, "deviceType = " + deviceType);
            // Sent with screenOff and isMainUser both 0; the call is queued, and it is dropped if
            // the second-version check fails.
            deviceInformation(0, 0, deviceType);

            // Runs on every connection, including the ones that follow a rebind after a
            // disconnect.
            if (wifiCallBackImp != null) {
                registerCallBackToWifi();
            }

            // return when isCoodinatorFlag is false
            if (!isCoodinatorFlag) {
                return;
            }

            // No pending request was stored, so only the low-power scan is started; that call
            // still passes the version and public-device checks.
            if (wakeupCoordinateCarrier == null) {
                startLowPowerScan();
            } else {
                SceneInfo sceneInfo = wakeupCoordinateCarrier.getSceneInfo();
                IResultListener resultListener = wakeupCoordinateCarrier.getResultListener();

                // Both present means a full start; only a scene means a plain scan and advertise;
                // with no scene nothing is started, but the carrier is still cleared below.
                if (sceneInfo == null || resultListener == null) {
                    // phone and TV devices may reach here, continue.
                    if (sceneInfo != null) {
                        Logger.info(TAG, "phone or tv begin to start scan through onAdapterGet");
                        mCoordinatorListener.doStartScanAdvertise(sceneInfo);
                    } else {
                        Logger.info(TAG, "not match in onAdapterGet");
                    }
                } else {
                    Logger.info(TAG, "begin to start scan and send info");
                    // Chooses between the listener's two start paths according to whether a
                    // first-level wake-up happened.
                    if (!mCoordinatorListener.getFirstOnWakeup()) {
                        mCoordinatorListener.doWhenNoFirstLevelWakeup(sceneInfo);
                    } else {
                        mCoordinatorListener.doStart(resultListener, sceneInfo);
                    }
                }
                // Clearing makes a stored request replay once only; a later reconnection falls to
                // the low-power scan branch instead.
                wakeupCoordinateCarrier = null;
            }
        }

        /**
         * Service onServiceDisconnected
         *
         * @param name name of ComponentName must not null
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "onServiceConnectedWifi onServiceDisconnected");
            // Nulling the field makes tasks that are still queued skip their remote call instead
            // of using a dead binder.
            mIwakeupcoordinateaidlinterface = null;

            // Rebinding happens only on a built-in car. The interface was just nulled, so the
            // early return in bindAirLink does not fire. It unbinds first and then binds again
            // with the same connection object.
            if (retryCount < MAX_RETRY_COUNT && DeviceUtil.isBuiltinCar()) {
                retryCount++;
                unBindAirLink();
                bindAirLink();
            } else {
                Logger.error("ServiceBinding", "Failed to bind after 5 attempts");
            }
        }
    };

    /**
     * Construction method
     */
    public WifiProxyImp(CoordinatorListener mCoordinatorListeners) {
        // The service is found by package and action, and the same intent is built again in
        // bindAirLink.
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME);
        intent.setAction(WIFI_ACTION);

        // The callback is created once here, so later null checks on wifiCallBackImp only matter
        // if the field is changed elsewhere.
        wifiCallBackImp = new WifiCallbackImp(mCoordinatorListeners);
        mCoordinatorListener = mCoordinatorListeners;
        // With no stored context no bind is attempted, and isBindWifiServiceOk keeps its false
        // value, which is then published below.
        WakeupContextHolder.getInstance().getContext().ifPresent(appContext -> {
            // On API level 30 or later on a built-in car, the bind is done as the current user
            // instead of the calling one.
            if (Build.VERSION.SDK_INT >= 30 && DeviceUtil.isBuiltinCar()) {
                Logger.debug(TAG, "Need bind airlinkService as current user id");
                isBindWifiServiceOk = appContext.bindServiceAsUser(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE, UserHandleEx.CURRENT);
            } else {
                Logger.info(TAG, "Need WifiProxyImp bind airlinkService");
                isBindWifiServiceOk = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            Logger.warn(TAG, "bindService result :" + isBindWifiServiceOk);
        });
        // The bind result, true or false, is recorded in a shared utility for use elsewhere.
        CommonUtil.setBinderLinkServiceResult(isBindWifiServiceOk);
    }

    /**
     * Queries the platform through reflection and yields false when the class or method is absent,
     * the call throws, or the result is not a Boolean.
     */
    private boolean isMultiDisplayUserEnable() {
        boolean result = false;
        try {
            Class className = Class.forName("com.huawei.android.app.HwMultiDisplayUserEx");
            Method method = className.getMethod("isMultiDisplayUserEnable");
            Object value = method.invoke(null);
            if (value instanceof Boolean) {
                result = (Boolean) value;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            Logger.debug(TAG, "isMultiDisplayUserEnable method invoke failed .");
        } catch (AndroidRuntimeException e) {
            Logger.debug(TAG, "isMultiDisplayUserEnable failed .");
        }
        return result;
    }

    /**
     * connect the service
     */
    public void bindAirLink() {
        // An existing connection with a callback in place makes this a no-op, so repeated calls do
        // not bind again.
        if (mIwakeupcoordinateaidlinterface != null && wifiCallBackImp != null) {
            return;
        }

        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME);
        intent.setAction(WIFI_ACTION);
        WakeupContextHolder.getInstance().getContext().ifPresent(appContext -> {
            if (Build.VERSION.SDK_INT >= 30 && DeviceUtil.isBuiltinCar()) {
                Logger.debug(TAG, "Need bind airlinkService as current user id");
                isBindWifiServiceOk = appContext.bindServiceAsUser(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE, UserHandleEx.CURRENT);
            } else {
                Logger.info(TAG, "Need bindAirLink airlinkService");
                isBindWifiServiceOk = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            Logger.warn(TAG, "bindService result :" + isBindWifiServiceOk);
        });
        CommonUtil.setBinderLinkServiceResult(isBindWifiServiceOk);
    }

    /**
     * device state information
     */
    public void deviceInformation(int screenOff, int isMainUser, int deviceType) {
        WakeupThreadPool.getInstance().executeAirLink(() -> {
            // A single read into a local means a disconnect on another thread cannot null the
            // reference between the check and the call.
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            // This call is also skipped unless the second coordination version is available.
            if (!CommonUtil.getIsSecondVersionOk() || aidlInterface == null) {
                Logger.warn(TAG, "mIwakeupcoordinateaidlinterface is null!");
                return;
            }
            try {
                aidlInterface.deviceInformation(screenOff, isMainUser, deviceType);
            } catch (RemoteException remoteException) {
                Logger.info(TAG, "RemoteException in responseWakeupCoordinate");
            }
        });
    }

    /**
     * register the WifiCallBack
     */
    public void registerCallBackToWifi() {
        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            if (aidlInterface == null || wifiCallBackImp == null) {
                Logger.warn(TAG, "registerCallBackToWifi : mIwakeupcoordinateaidlinterface || "
                        + "wifiCallBackImp is null!");
                return;
            }
            try {
                // wifiCallBackImp has been new before
                boolean resultCode = aidlInterface.registerWakeupCoordinateCallback(wifiCallBackImp);
                Logger.info(TAG, "registerCallBackToWifi:resultCode::" + resultCode);
                if (resultCode && mCoordinatorListener != null) {
                    mCoordinatorListener.onRegisterCallbackSuccess();
                }
            } catch (RemoteException remoteException) {
                Logger.warn(TAG, "RemoteException in registerCallBackToWifi");
            }
        });
    }

    /**
     * response the coordinate
     */
    public void responseWakeupCoordinate(byte[] encryptData, int screenOff, int isMainUser) {
        if (encryptData == null) {
            Logger.warn(TAG, "encryptData is null!");
            return;
        }
        // Data Carrier added for Wakeup Coordinate
        Logger.info(TAG, "begin responseWakeupCoordinate");
        Bundle data = new Bundle();
        // The encrypted payload travels under the key "data", the same key used by the start and
        // update calls.
        data.putByteArray("data", encryptData);

        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            if (aidlInterface == null) {
                Logger.warn(TAG, "responseWakeupCoordinate :mIwakeupcoordinateaidlinterface is null!");
                return;
            }
            try {
                // get data from data carrier
                aidlInterface.responseWakeupCoordinate(data, screenOff, isMainUser);
            } catch (RemoteException remoteException) {
                Logger.info(TAG, "responseWakeupCoordinate:RemoteException in responseWakeupCoordinate");
            }
        });
    }

    /**
     * set coordinator flag
     *
     * @param isCoordiantor coordinator flag
     */
    public void setCoodinatorFlag(boolean isCoordiantor) {
        // Read only in onServiceConnected, so a change takes effect at the next connection.
        this.isCoodinatorFlag = isCoordiantor;
    }

    /**
     * set data carrier
     *
     * @param mCoordinateCarrier data carrier
     */
    public void setCoordinateCarrier(WakeupCoordinateCarrier mCoordinateCarrier) {
        // The stored carrier is consumed and cleared at the next connection when the coordinator
        // flag is set.
        this.wakeupCoordinateCarrier = mCoordinateCarrier;
    }

    /**
     * set the device type
     *
     * @param mDeviceType device type
     */
    public void setDeviceType(int mDeviceType) {
        // Used for the device information sent on connection and for the public-device gate on
        // both low-power scan calls.
        deviceType = mDeviceType;
    }

    /**
     * start low power scan
     */
    public void startLowPowerScan() {
        // Both gates are checked on the calling thread before anything is queued, and
        // stopLowPowerScan uses the same pair of gates.
        if (!CommonUtil.isThirdVersionOk()) {
            Logger.warn(TAG, "startLowPowerScan::Coordination Version not 3.0, return.");
            return;
        }

        if (!CommonUtil.isPublicDevice(deviceType)) {
            Logger.warn(TAG, "startLowPowerScan::it's a private device, return.");
            return;
        }

        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            if (aidlInterface == null) {
                Logger.warn(TAG, "startLowPowerScan : mIwakeupcoordinateaidlinterface is null!");
                return;
            }

            try {
                Logger.info(TAG, "startLowPowerScan");
                aidlInterface.startLowPowerScan();
            } catch (RemoteException remoteException) {
                Logger.warn(TAG, "startLowPowerScan::RemoteException in startLowPowerScan");
            }
        });
    }

    /**
     * Wake Up Coordination
     *
     * @param encryptData the encrypted data
     */
    public void startWakeupCoordinate(byte[] encryptData) {
        // Here an empty array is rejected as well as null, whereas the response and update paths
        // reject only null.
        if (encryptData == null || encryptData.length == 0) {
            Logger.warn(TAG, "startWakeupCoordinate : encryptData is null!");
            return;
        }

        // Data Carrier added for Wakeup Coordinate
        Bundle data = new Bundle();
        data.putByteArray("data", encryptData);

        Logger.info(TAG, "startWakeupCoordinate wifiCallBackImp is " + wifiCallBackImp);
        // Order matters here. A running full scan is stopped first, and that queues a stop and
        // then restarts the low-power scan. Next stopLowPowerScan queues a stop, and only then is
        // the start queued. For example, with isFullScanOn true the queue receives a coordinate
        // stop, a low-power start, a low-power stop and the new coordinate start.
        if (isFullScanOn.get()) {
            // a full scan is still on, stop it explicitly first
            stopScanAndAdvertise(true);
        }

        stopLowPowerScan();
        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            if (aidlInterface == null) {
                Logger.warn(TAG, "startWakeupCoordinate : mIwakeupcoordinateaidlinterface is null!");
                return;
            }
            try {
                aidlInterface.startWakeupCoordinate(data);
                // The flag is set only after the remote call returns without a RemoteException, so
                // a failed start leaves it false.
                isFullScanOn.set(true);
            } catch (RemoteException remoteException) {
                Logger.warn(TAG, "RemoteException in startWakeupCoordinate");
            }
        });
    }

    /**
     * stop the low power scan
     */
    public void stopLowPowerScan() {
        if (!CommonUtil.isThirdVersionOk()) {
            Logger.info(TAG, "stopLowPowerScan::Coordination Version not 3.0, return.");
            return;
        }

        if (!CommonUtil.isPublicDevice(deviceType)) {
            Logger.warn(TAG, "stopLowPowerScan::it's a private device, return.");
            return;
        }

        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            if (aidlInterface == null) {
                Logger.warn(TAG, "stopLowPowerScan:: mIwakeupcoordinateaidlinterface is null!");
                return;
            }

            try {
                Logger.info(TAG, "stopLowPowerScan");
                aidlInterface.stopLowPowerScan();
            } catch (RemoteException remoteException) {
                Logger.warn(TAG, "stopLowPowerScan::RemoteException in stopLowPowerScan");
            }
        });
    }

    /**
     * stop Scan and Advertise
     *
     * @param isStartScanAndAdvertise yes / no
     */
    public void stopScanAndAdvertise(boolean isStartScanAndAdvertise) {
        // The flag is read on the calling thread but cleared later on the pool thread, once the
        // remote stop has returned.
        if (!isFullScanOn.get()) {
            // has not startScanAndAdvertise, no need stop!!!, so just return
            Logger.warn(TAG, "has not startScanAndAdvertise, no need stop!!!");
            return;
        }
        Logger.info(TAG, "begin stopScanAndAdvertise");
        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            // If this gate fails, isFullScanOn stays true, and a later startWakeupCoordinate will
            // try to stop the run again.
            if (!CommonUtil.getIsSecondVersionOk() || (aidlInterface == null)) {
                Logger.warn(TAG, "mIwakeupcoordinateaidlinterface is null!");
                return;
            }
            try {
                aidlInterface.stopWakeupCoordinate(isStartScanAndAdvertise);
                // only after stopWakeupCoordinate succeed, set to false
                isFullScanOn.set(false);
            } catch (RemoteException remoteException) {
                Logger.info(TAG, "RemoteException in responseWakeupCoordinate");
            }
        });
        // The low-power scan is requested right after the stop is queued, whatever the outcome of
        // the stop.
        startLowPowerScan();
    }

    /**
     * disconnect the service
     */
    public void unBindAirLink() {
        try {
            // Android's unbindService throws IllegalArgumentException when the connection is not
            // bound; that case is caught and logged.
            WakeupContextHolder.getInstance().getContext().get().unbindService(serviceConnection);
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "IllegalArgumentException in AirLink");
        }
    }

    /**
     * unregister WifiCallBack
     */
    public void unregisterWifiCallBack() {
        Logger.info(TAG, "unregisterWifiCallBack in");
        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            if (aidlInterface == null || wifiCallBackImp == null) {
                Logger.warn(TAG, "unregisterWifiCallBack：mIwakeupcoordinateaidlinterface || "
                        + "wifiCallBackImp is null!");
                return;
            }
            try {
                // The boolean result is only logged, and no listener is told of it.
                boolean resultCode = aidlInterface.unregisterWakeupCoordinateCallback(wifiCallBackImp);
                Logger.info(TAG, "unregisterWifiCallBack resultCode::" + resultCode);
            } catch (RemoteException remoteException) {
                Logger.warn(TAG, "RemoteException in unregisterWifiCallBack");
            }
        });
    }

    /**
     * updateWakeupCoordinate
     *
     * @param encryptData input parameter,
     */
    public void updateWakeupCoordinate(byte[] encryptData) {
        if (encryptData == null) {
            Logger.warn(TAG, "encryptData is null.");
            return;
        }
        // Data Carrier added for Wakeup Coordinate
        Bundle data = new Bundle();
        data.putByteArray("data", encryptData);
        Logger.info(TAG, "updateWakeupCoordinate in");
        WakeupThreadPool.getInstance().executeAirLink(() -> {
            IWakeupCoordinateAidlInterface aidlInterface = mIwakeupcoordinateaidlinterface;
            // The remote result is only written to the log, and a RemoteException is logged and
            // otherwise ignored.
            if (encryptData == null || aidlInterface == null) {
                Logger.warn(TAG, "updateWakeupCoordinate::mIwakeupcoordinateaidlinterface is null.");
                return;
            }
            try {
                Logger.info(TAG, "updateWakeupCoordinate::resultCode::"
                        + aidlInterface.updateWakeupCoordinate(data));
            } catch (RemoteException remoteException) {
                Logger.warn(TAG, "updateWakeupCoordinate::RemoteException.");
            }
        });
    }
}
