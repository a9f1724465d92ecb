/*
 * Turns nearby broadcast frames received during a coordination scan into DeviceData for the
 * CoordinatorListener. A frame must be exactly 21 bytes long, and the global StateMachine state
 * must be neither -1 nor 6. The frame is split into a six-byte header and a 15-byte payload. The
 * payload is decrypted when getIsOsRooted returns 0 and used as received otherwise. A 15-byte
 * result whose first byte is 0, 1 or 2 is parsed by WakeupDataParser, tagged with channel type "0"
 * and passed to onAwareResult.
 */
package com.huawei.wakeup.coordination.nearby;

import com.huawei.nearbysdk.ReceiveBroadcastCallback;
import com.huawei.wakeup.coordination.CoordinatorListener;
import com.huawei.wakeup.coordination.data.WakeupDataParser;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.StateMachine;
import com.huawei.wakeup.coordination.utils.CoordinationSecurity;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Arrays;

public class AwareCallbackImp implements ReceiveBroadcastCallback {
    private static final String TAG = "AwareCallbackImp";

    private CoordinatorListener mCoordinatorListener;

    public AwareCallbackImp(CoordinatorListener mCoordinatorListener) {
        this.mCoordinatorListener = mCoordinatorListener;
    }

    @Override
    public void onReceive(byte[] bytes) {
        Logger.info(TAG, System.lineSeparator() + "InnerAwareCallback::onAwareResult: " + Arrays.toString(bytes));
        int curState = StateMachine.getState();
        // 21 is the six-byte header plus the 15-byte payload that the length check after
        // decryption requires.
        if (bytes == null || bytes.length != 21) {
            Logger.error(TAG, "InnerAwareCallback::onAwareResult:Invalid bytes");
            return;
        }
        // A state of -1 or 6 drops the frame before any copying or decryption takes place.
        if (curState == -1) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:Coordination state invalid");
            return;
        }
        if (curState == 6) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:Coordination selfwakup failed!");
            return;
        }
        // The first 6 bytes are the header, the rest is the (possibly encrypted) payload
        int lenthBy = 6;
        byte[] header = new byte[lenthBy];
        byte[] payload = new byte[bytes.length - lenthBy];
        System.arraycopy(bytes, 0, header, 0, lenthBy);
        System.arraycopy(bytes, lenthBy, payload, 0,
                bytes.length - lenthBy);
        byte[] decryptBussinessData;
        // Any value other than 0 skips decryption and copies the 15 payload bytes unchanged.
        if (mCoordinatorListener.getIsOsRooted() == 0) {
            Logger.info(TAG, "InnerAwareCallback::onAwareResult,OS is not rooted");
            decryptBussinessData = CoordinationSecurity.decryptBussinessData(header, payload);
        } else {
            Logger.info(TAG, "InnerAwareCallback::onAwareResult,OS is rooted,no need to decrypt.");
            decryptBussinessData = new byte[bytes.length - lenthBy];
            System.arraycopy(bytes, lenthBy, decryptBussinessData, 0, bytes.length - lenthBy);
        }
        // A null or wrongly sized decryption result returns without logging, so nothing reaches
        // the listener.
        if (decryptBussinessData == null || decryptBussinessData.length != 15) {
            return;
        }

        // Only the first 12 of the 15 bytes are logged; the last 3 are left out.
        byte[] loggedData = new byte[decryptBussinessData.length - 3];
        System.arraycopy(decryptBussinessData, 0, loggedData, 0, decryptBussinessData.length - 3);
        Logger.info(TAG, System.lineSeparator() + "onAwareResult data:" + Arrays.toString(loggedData),
                true);

        // The first decrypted byte selects the data type, and only 0, 1 and 2 go on to the parser.
        byte dataType = decryptBussinessData[0];
        if (dataType != 0
                && dataType != 1
                && dataType != 2) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:Unknown data type");
            return;
        }
        DeviceData responseDeviceData = new WakeupDataParser().byteToDeviceData(decryptBussinessData);
        if (responseDeviceData == null) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:parseResponse return null");
        } else {
            // The same "0" is stored on the DeviceData and passed as the channel argument to
            // onAwareResult.
            responseDeviceData.setChannelType("0");
            mCoordinatorListener.onAwareResult(responseDeviceData, "0");
        }
    }
}
