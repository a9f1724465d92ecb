/*
 * Copies the SDK's HiVoice address into the secondary shared key-value store under the TRS address
 * key, logging it anonymized by length. The region update only logs that it is not needed.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

public class GrsUtil {
    /**
     * Stores the HiVoice address as the TRS address.
     */
    public static void updateTrsAddress() {
        String trsUrl = AppManager.SDK.getHiVoiceAddress();
        VaLog.d("GrsUtil", "url:{}", AnonymizeUtils.anonymizeByLength(trsUrl));
        AppManager.BaseStorage.appShareKvSecondary.set("key_trs_address", trsUrl);
    }

    public static void updateTrsRegion() {
        VaLog.d("GrsUtil", "not need updateTrsRegion");
    }
}
