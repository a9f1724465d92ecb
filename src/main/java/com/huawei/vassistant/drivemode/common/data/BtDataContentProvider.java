/*
 * Exposes one provider call, backupAutoEnterWhiteList, which replaces the cached car Bluetooth
 * addresses with the string array passed under "car_bluetooth_addr". The result Bundle carries
 * resultCode 0 when that method is handled. It carries -1 for a null method, null extras or any
 * other method name.
 */
package com.huawei.vassistant.drivemode.common.data;

import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.storage.VaProvider;

import java.util.Arrays;

/**
 * content provider
 *
 */
public class BtDataContentProvider extends VaProvider {

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // Starts as failure, so the early return and any unknown method report -1.
        result.putInt("resultCode", -1);
        if (method == null || extras == null) {
            VaLog.error("BtDataContentProvider", "method is null nor extras is null!");
            return result;
        }
        switch (method) {
            case "backupAutoEnterWhiteList":
                VaLog.info("BtDataContentProvider", "call backupAutoEnterWhiteList");
                String[] blueToothAddresses = extras.getStringArray("car_bluetooth_addr");
                // A missing array still reports 0 and leaves the cache unchanged.
                if (blueToothAddresses != null) {
                    BtCachedData.replaceCachedAddrsFromList(Arrays.asList(blueToothAddresses));
                }
                result.putInt("resultCode", 0);
                break;
            default:
                break;
        }
        return result;
    }
}
