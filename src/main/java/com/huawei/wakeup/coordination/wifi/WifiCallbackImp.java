/*
 * Receives wakeup-coordination callbacks over Binder and forwards them to a CoordinatorListener.
 * onEventWakeupCoordReceived routes each event to one of three paths: scan-state notifications
 * when CommonUtil reports third-version support, device-data events handed to
 * doWhenEvenTypeIsZero, and network-entry events. Device data must arrive as a byte array under
 * the data key. It is parsed into a DeviceData and checked against the current StateMachine state
 * before it reaches the listener. onTransact wraps Binder dispatch so that exceptions are logged
 * rather than thrown.
 */
package com.huawei.wakeup.coordination.wifi;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.airlink.wakeupcoordinate.IWakeupCoordinateAidlCallback;
import com.huawei.wakeup.coordination.CoordinatorListener;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.StateMachine;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Arrays;

/**
 * Wlan辅助回调
 */
public class WifiCallbackImp extends IWakeupCoordinateAidlCallback.Stub {
    private static final String TAG = "WifiCallbackImp";

    private static final int AIRLINK_CALLBACK_EVENTTYPE_START_SCAN = 1;

    private static final int AIRLINK_CALLBACK_EVENTTYPE_STOP_SCAN = 2;

    private static final int AIRLINK_CALLBACK_EVENTTYPE_TIME_OUT = 3;

    private static final String AIRLINK_CALLBACK_TYPE_SCAN_STATE = "3";

    private static final int RANDOM_NUM_LENGTH = 6;

    private CoordinatorListener coordinatorListener;

    public WifiCallbackImp(CoordinatorListener coordinatorListener) {
        this.coordinatorListener = coordinatorListener;
    }

    /**
     * Handles events 0 and 2. Only a data array of exactly 21 bytes is parsed; anything else, or a
     * failed parse, is logged and dropped.
     */
    private void doWhenEvenTypeIsZero(String type, Bundle bundle) {
        if (!bundle.containsKey("data")) {
            Logger.warn(TAG, "doWhenEvenTypeIsZero::bundle not containsKey data");
            return;
        }
        byte[] receiveData;
        try {
            receiveData = bundle.getByteArray("data");
        } catch (ArrayIndexOutOfBoundsException exception) {
            Logger.error(TAG, "doWhenEvenTypeIsZero::ArrayIndexOutOfBoundsException");
            return;
        }
        if (receiveData == null || receiveData.length != 21) {
            Logger.warn(TAG, "doWhenEvenTypeIsZero::Invalid bytes receiveData.length = "
                    + (receiveData == null ? "null" : String.valueOf(receiveData.length)));
            return;
        }

        DeviceData device = CommonUtil.parseBytesToDevice(receiveData);
        if (device == null) {
            Logger.warn(TAG, "doWhenEvenTypeIsZero::parseResponse return null");
            return;
        }
        int messageId = device.getMessageId();
        // Message ids 4 and 5 skip the state checks below and are forwarded without a channel type
        // being set.
        if (messageId == 4 || messageId == 5) {
            coordinatorListener.onAwareResult(device, type);
            return;
        }
        int coordinationState = StateMachine.getState();
        // States -1 and 6 block forwarding only when third-version support is absent; otherwise
        // every state passes.
        if (coordinationState == -1 && !CommonUtil.isThirdVersionOk()) {
            Logger.warn(TAG, "doWhenEvenTypeIsZero::Coordination state invalid");
            return;
        }
        if (coordinationState == 6 && !CommonUtil.isThirdVersionOk()) {
            Logger.warn(TAG, "doWhenEvenTypeIsZero::Coordination selfwakup failed!");
            return;
        }
        Logger.info(TAG, "doWhenEvenTypeIsZero:: receive type = " + type + "; receiveData = "
                + Arrays.toString(receiveData));
        // The callback type is stored on the device before forwarding, so the parsed device
        // carries the channel it arrived on.
        device.setChannelType(type);
        coordinatorListener.onAwareResult(device, type);
    }

    @Override
    public void onEventWakeupCoordReceived(String type, int eventType, Bundle bundle) {
        if (type == null || bundle == null || coordinatorListener == null) {
            Logger.error(TAG, "onEventWakeupCoordReceived::param invalid");
            return;
        }
        // With third-version support, type "3" events are consumed here and never reach the
        // switch. Only a timeout acts, restarting a low-power scan, while start and stop are just
        // logged.
        if (CommonUtil.isThirdVersionOk() && AIRLINK_CALLBACK_TYPE_SCAN_STATE.equals(type)) {
            if (eventType == AIRLINK_CALLBACK_EVENTTYPE_START_SCAN) {
                Logger.info(TAG, "onEventWakeupCoordReceived::start Scan callback.");
            }
            if (eventType == AIRLINK_CALLBACK_EVENTTYPE_STOP_SCAN) {
                Logger.info(TAG, "onEventWakeupCoordReceived::stop Scan callback.");
            }
            if (eventType == AIRLINK_CALLBACK_EVENTTYPE_TIME_OUT) {
                Logger.info(TAG, "onEventWakeupCoordReceived::scan time out! Stop !!!");
                coordinatorListener.startLowPowerScan();
            }
            return;
        }
        switch (eventType) {
            case 0:
            // Outside the scan-state branch, event 2 takes the same data path as event 0.
            case 2:
                doWhenEvenTypeIsZero(type, bundle);
                break;
            case 1:
                try {
                    // An IllegalArgumentException from the listener is logged here, so it does not
                    // leave the Binder callback.
                    coordinatorListener.onDeviceEnterNetwork();
                } catch (IllegalArgumentException exception) {
                    Logger.error(TAG, "onEventWakeupCoordReceived::IllegalArgumentException in "
                            + "onEventWakeupCoordReceived");
                }
                break;
            default:
                Logger.error(TAG, "onEventWakeupCoordReceived::onEventWakeupCoordReceived::evenType is not 1 or 0");
                break;
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        try {
            // A RuntimeException or RemoteException during dispatch is logged, and the transaction
            // returns false instead of throwing.
            return super.onTransact(code, data, reply, flags);
        } catch (RuntimeException | RemoteException exception) {
            Logger.error(TAG, "Unexpected remote exception in onEventWakeupCoordReceived");
            return false;
        }
    }
}
