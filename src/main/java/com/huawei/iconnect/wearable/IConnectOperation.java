/*
 * Acts as a single process-wide binder callback that is registered with the wearable detect helper
 * service. It keeps two listener slots: one for the "operation_anc" operation type and one for
 * every other type. registerListener fills a slot and registers the shared callback object for a
 * device address. unRegisterListener clears the slot and unregisters with the service. Each
 * incoming callback is forwarded to whichever slots are non-null, whatever operation caused it.
 * All access to the slots happens under iconnectLock.
 */
package com.huawei.iconnect.wearable;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.iconnect.wearable.config.IWearableHelpInterface;

/**
 * iconnect operation
 */
public class IConnectOperation extends IWearableHelpInterface.Stub {
    private static final String TAG = "IConnectOperation";

    private static final String REGISTER_ANC = "operation_anc";

    /**
     * Slot for any operation type other than "operation_anc". A new registration replaces the
     * previous listener.
     */
    private static IConnectInterface connectInterface = null;

    /**
     * Slot used only when the operation type is exactly "operation_anc".
     */
    private static IConnectInterface ancConnectInterface = null;

    private static final Object iconnectLock = new Object();

    /**
     * One shared callback object is handed to the service for every registration, so the service
     * always calls back into this same instance.
     */
    private static IConnectOperation operation = new IConnectOperation();

    /**
     * register listener
     *
     * @param iConnectInterface iconnect interface
     * @param address address
     * @param operation operation
     */
    public static void registerListener(IConnectInterface iConnectInterface,
            String address, String operation) {
        if (iConnectInterface == null) {
            Log.e(TAG, "registerListener connectInterface is null");
            return;
        }

        if (address == null) {
            Log.e(TAG, "registerListener address is null");
            return;
        }

        if (operation == null) {
            Log.e(TAG, "registerListener operationType is null");
            return;
        }

        // The slot update and the remote registration happen under one lock, so a callback cannot
        // see the slot changed before the remote registration has been made.
        synchronized (iconnectLock) {
            Log.d(TAG, "registerListener, operationType:" + operation);
            if (operation.equals(REGISTER_ANC)) {
                ancConnectInterface = iConnectInterface;
            } else {
                connectInterface = iConnectInterface;
            }

            // The parameter named operation hides the static field, so the field is named through
            // the class here.
            WearableDeviceDetectHelper.registerHelpListener(IConnectOperation.operation, address,
                    operation);
        }
    }

    /**
     * un register listener
     *
     * @param address address
     * @param operation operation
     */
    public static void unRegisterListener(String address, String operation) {
        if (address == null) {
            Log.e(TAG, "unRegisterListener address is null");
            return;
        }

        if (operation == null) {
            Log.e(TAG, "unRegisterListener operationType is null");
            return;
        }

        synchronized (iconnectLock) {
            Log.d(TAG, "unRegisterListener, operationType:" + operation);

            // Clearing is decided by operation type alone, not by which listener was registered.
            // Unregistering a type empties its slot even if another caller filled it.
            if (operation.equals(REGISTER_ANC)) {
                ancConnectInterface = null;
            } else {
                connectInterface = null;
            }

            WearableDeviceDetectHelper.unregisterHelpListener(address, operation);
        }
    }

    @Override
    public void onGetDataFailed(String errMsg) throws RemoteException {
        // Listener calls run while iconnectLock is held, so a slow listener delays registration
        // changes and other callbacks. A listener that re-registers on the same thread does not
        // deadlock, because Java monitors are reentrant.
        synchronized (iconnectLock) {
            if (connectInterface != null) {
                Log.d(TAG, "onGetDataFailed");
                connectInterface.onGetDataFailed(errMsg);
            }

            if (ancConnectInterface != null) {
                Log.d(TAG, "anc onGetDataFailed");
                ancConnectInterface.onGetDataFailed(errMsg);
            }
        }
    }

    @Override
    public void onGetDataSuccessed(String result) throws RemoteException {
        synchronized (iconnectLock) {
            if (connectInterface != null) {
                Log.d(TAG, "onGateSuccessed");
                connectInterface.onGetDataSucceed(result);
            }

            if (ancConnectInterface != null) {
                Log.d(TAG, "anc onGateSuccessed");
                ancConnectInterface.onGetDataSucceed(result);
            }
        }
    }

    @Override
    public void onSetConfigFailed(String deviceId, String operation) throws RemoteException {
        synchronized (iconnectLock) {
            Log.d(TAG, "onSetConfigFailed " + operation);
            if (connectInterface != null) {
                Log.d(TAG, "onSetConfigFailed");
                connectInterface.onSetConfigFailed(deviceId, operation);
            }

            if (ancConnectInterface != null) {
                Log.d(TAG, "anc onSetConfigFailed");
                ancConnectInterface.onSetConfigFailed(deviceId, operation);
            }
        }
    }

    @Override
    public void onSetConfigSuccessed(String result, String operation) throws RemoteException {
        synchronized (iconnectLock) {
            Log.d(TAG, "onSetConfigSuccessed " + operation);
            if (connectInterface != null) {
                Log.d(TAG, "onSetConfigSuccessed");
                connectInterface.onSetConfigSucceed(result, operation);
            }

            if (ancConnectInterface != null) {
                Log.d(TAG, "anc onSetConfigSuccessed");
                ancConnectInterface.onSetConfigSucceed(result, operation);
            }
        }
    }

}
