/*
 * Asks an awareness service whether a Bluetooth device is a car unit. isCarBluetooth builds a
 * fresh instance, waits up to 100 ms for the service connection, then runs queryCarBt on an
 * executor and waits up to another 100 ms for the answer, giving false on timeout. After querying,
 * the worker disconnects. connected and disconnectPending, guarded by stateLock, make a disconnect
 * requested before the connect callback take effect once that callback arrives.
 */
package com.huawei.vassistant.drivemode.manager.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.huawei.hiai.awareness.service.AwarenessManager;
import com.huawei.hiai.awareness.service.AwarenessServiceConnection;
import com.huawei.hiai.awareness.service.RequestResult;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * car BT awareness
 *
 *
 */
public class CarBtAwareness implements AwarenessServiceConnection {
    private static final String TAG = "CarBtAwareness";
    /**
     * Set true by onServiceConnected and false by onServiceDisconnected; connectService and
     * isConnected read it without taking stateLock.
     */
    public boolean connected = false;
    public ServiceConnectListener listener = null;
    private final Object stateLock = new Object();
    /**
     * Set when disconnectService runs before the connect callback; onServiceConnected consumes it
     * and disconnects instead of notifying the listener.
     */
    private boolean disconnectPending = false;
    public AwarenessManager awarenessManager;

    /**
     * CarBtAwareness
     */
    public CarBtAwareness() {
        awarenessManager = new AwarenessManager(AppConfig.getAppContext());
    }

    /**
     * 判断是否为车机蓝牙设备
     *
     * @param bluetoothDevice 蓝牙设备类
     * @return true：车载设备
     */
    public static boolean isCarBluetooth(BluetoothDevice bluetoothDevice) {
        VaLog.d(TAG, "isCarBluetooth ");
        CarBtAwareness carBtAwareness = new CarBtAwareness();
        carBtAwareness.connectAwareness();
        // A one-element array lets the worker lambda hand its result back to this thread.
        boolean[] result = new boolean[1];
        CountDownLatch latch = new CountDownLatch(1);
        AppExecutors.MULTI_EXECUTOR.execute(() -> queryCarBtAsync(result, carBtAwareness, bluetoothDevice, latch),
                "isCarBluetooth");
        try {
            // The caller waits about 200 ms at most in total, 100 for the connection and 100 here.
            // On timeout false is returned, and a result the worker writes later is ignored.
            if (!latch.await(100, TimeUnit.MILLISECONDS)) {
                result[0] = false;
                VaLog.d(TAG, "queryCarBt over time");
            }
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException: {}", e);
        }
        return result[0];
    }

    public static void releaseLatch(CountDownLatch latch) {
        latch.countDown();
    }

    public static void queryCarBtAsync(boolean[] result, CarBtAwareness carBtAwareness,
            BluetoothDevice bluetoothDevice, CountDownLatch latch) {
        // The query runs even when connectAwareness timed out before the service connected.
        result[0] = queryCarBt(carBtAwareness.awarenessManager, bluetoothDevice);
        // The latch is released before disconnecting, so the caller does not wait for the
        // disconnect.
        latch.countDown();
        carBtAwareness.disconnectService();
    }

    /**
     * Static synchronized, so queries from all instances run one at a time on the class lock.
     */
    public static synchronized boolean queryCarBt(
        AwarenessManager awarenessManager, BluetoothDevice bluetoothDevice) {
        VaLog.d(TAG, "queryCarBt start");
        if (bluetoothDevice == null) {
            VaLog.d(TAG, "queryCarBt: bluetoothDevice is null");
            return false;
        }
        Bundle extras = new Bundle();
        // The device name and the class-of-device, as a decimal string, are added only when
        // getBluetoothClass() is non-null; the address is always sent.
        extras.putString("Bluetooth_mac", bluetoothDevice.getAddress());
        if (bluetoothDevice.getBluetoothClass() != null) {
            extras.putString("Bluetooth_name", BluetoothUtil.getDeviceName(bluetoothDevice));
            extras.putString("Bluetooth_cod",
                    Integer.toString(bluetoothDevice.getBluetoothClass().getDeviceClass()));
        }
        RequestResult awarenessResult =
                awarenessManager.getCurrentAwareness(19, true, extras);
        if (awarenessResult == null) {
            VaLog.d(TAG, "awarenessResult null");
            return false;
        }
        // Only result type 2 is accepted, and the answer is true only when the content equals
        // "true" ignoring case.
        if (awarenessResult.getResultType() != 2) {
            VaLog.d(TAG, "awarenessResult error");
            return false;
        }
        VaLog.d(TAG, "awarenessResult: {}", awarenessResult.toString());
        return "true".equalsIgnoreCase(awarenessResult.getContent());
    }

    public final void connectAwareness() {
        // The latch is released through the listener that onServiceConnected calls.
        CountDownLatch connectServiceLatch = new CountDownLatch(1);
        connectService(() -> releaseLatch(connectServiceLatch));
        try {
            if (!connectServiceLatch.await(100, TimeUnit.MILLISECONDS)) {
                VaLog.d(TAG, "connectAwareness over time");
            }
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException");
        }
        VaLog.d(TAG, "CA service: isConnected={}", isConnected());
    }

    public void connectService(ServiceConnectListener listener) {
        // When already connected, the listener is neither stored nor called, so connectAwareness
        // then waits out its full timeout.
        if (!connected) {
            VaLog.d(TAG, "connectService");
            synchronized (stateLock) {
                // Clears any earlier deferred disconnect so the new connection is not dropped as
                // soon as it arrives.
                disconnectPending = false;
            }
            this.listener = listener;
            awarenessManager.connectService(this);
        }
    }

    public final void disconnectService() {
        // If the connect callback has not arrived yet, the disconnect is deferred until it does.
        synchronized (stateLock) {
            // Before the connect callback there is nothing to disconnect yet, so the request is
            // recorded and the listener is cleared so it will not fire.
            if (!connected) {
                disconnectPending = true;
                this.listener = null;
                return;
            }
            VaLog.d(TAG, "disconnectService");
            this.listener = null;
            awarenessManager.disconnectService();
        }
    }

    public final boolean isConnected() {
        return connected;
    }

    @Override
    public void onServiceConnected() {
        VaLog.d(TAG, "InnerAwarenessServiceConnection::onServiceConnected");
        boolean pending;
        // Setting connected and taking the pending flag in one locked step means a
        // disconnectService call cannot slip in between them and be lost.
        synchronized (stateLock) {
            connected = true;
            pending = disconnectPending;
            disconnectPending = false;
        }
        if (pending) {
            // connected is now true, so this call really disconnects; the listener is not
            // notified.
            disconnectService();
            return;
        }
        // The field is copied to a local first, so a concurrent clear cannot null it between the
        // check and the call.
        ServiceConnectListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected() {
        VaLog.d(TAG, "InnerAwarenessServiceConnection::onServiceDisconnected");
        // Only the flag is reset; the listener and disconnectPending keep their values.
        connected = false;
    }

    /**
     * car bt awareness service connect interface
     *
     */
    public interface ServiceConnectListener {
        /**
         * 服务连接
         */
        void onServiceConnected();
    }
}
