/*
 * Receives soft-bus session callbacks and forwards them to the SoftbusImp it was built with. Each
 * incoming byte frame is split into a six-byte header and an encrypted body, then decrypted
 * through CoordinationSecurity. The result goes to SoftbusImp.dispatchReceivedMsg together with
 * the session. A closed session makes SoftbusImp select a center device connection again; the
 * other callbacks only log or return fixed values.
 */
package com.huawei.wakeup.coordination.hwsoftbus;

import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.wakeup.coordination.utils.CoordinationSecurity;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Arrays;

public class SoftbusSessionListener implements ISessionListener {
    private static final String TAG = "SoftbusSessionListener";

    private SoftbusImp softbusImp;

    public SoftbusSessionListener(SoftbusImp softbusImp) {
        this.softbusImp = softbusImp;
    }

    @Override
    public void onBytesReceived(Session session, byte[] bytes) {
        // Frames of six bytes or fewer have no body after the header, so they are dropped before
        // the copies below. For example, a 10-byte frame yields a 6-byte header and a 4-byte body.
        if (bytes == null || bytes.length <= 6) {
            Logger.warn(TAG, "onBytesReceived:: bytes length is wrong.");
            return;
        }

        Logger.info(TAG, "onBytesReceived: bytes.length = " + bytes.length + ";bytes" + Arrays.toString(bytes),
                true);
        // The first 6 bytes are the header, the rest is the encrypted content
        byte[] headerBody = new byte[6];
        byte[] contentBody = new byte[bytes.length - 6];
        System.arraycopy(bytes, 0, headerBody, 0, 6);
        System.arraycopy(bytes, 6, contentBody, 0, bytes.length - 6);
        byte[] decryptBytes = CoordinationSecurity.decryptBussinessData(headerBody, contentBody);
        Logger.info(TAG, System.lineSeparator() + "onBytesReceived::decrypt bytes:" + Arrays.toString(decryptBytes));
        // The session is passed along so SoftbusImp can tie the decrypted message to the peer that
        // sent it.
        softbusImp.dispatchReceivedMsg(decryptBytes, session);
    }

    @Override
    public boolean onDataAvailable(Session session, int i) {
        return false;
    }

    @Override
    public void onMessageReceived(Session session, byte[] bytes) {
        return;
    }

    @Override
    public void onSessionClosed(Session session) {
        Logger.info(TAG, "onSessionClosed");
        softbusImp.selectCenterDeviceConnection();
    }

    @Override
    public int onSessionOpened(Session session) {
        Logger.info(TAG, "onSessionOpened");
        // Every opened session gets 0 without SoftbusImp being involved.
        return 0;
    }
}
