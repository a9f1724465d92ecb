/*
 * Turns the asynchronous reply of the profile store into a blocking result: onResult records
 * whether the return code was 0 and releases a one-shot latch. await lets the caller wait for that
 * release before reading isSuccess.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * description Callback of IDS server
 */
class FavoriteIdsCallback extends BaseDataServiceListener {
    public CountDownLatch latch = new CountDownLatch(1);
    /**
     * Stays false on a non-zero code, a timeout or an interrupt.
     */
    public boolean success = false;

    @Override
    public void onResult(int retCode, String msg) {
        VaLog.d("FavoriteIdsCallback", "onResult:{}", retCode);
        if (retCode == 0) {
            success = true;
        } else {
            VaLog.verbose("FavoriteIdsCallback", "onResult msg:{}", msg);
        }
        // Counted down on every reply, so await returns as soon as any result arrives.
        latch.countDown();
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Waits up to 900 ms for the result.
     */
    public void await() {
        try {
            // On timeout the caller goes on, and isSuccess stays false unless the reply came in
            // meanwhile.
            if (!latch.await(900, TimeUnit.MILLISECONDS)) {
                VaLog.i("FavoriteIdsCallback", "await timeout");
            }
        } catch (InterruptedException e) {
            VaLog.error("FavoriteIdsCallback", "await InterruptedException");
        }
    }
}
