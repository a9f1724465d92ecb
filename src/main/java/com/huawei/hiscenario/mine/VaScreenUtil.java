package com.huawei.hiscenario.mine;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * Fold screen check that tolerates devices without the vendor fold API.
 */
public class VaScreenUtil {
    /**
     * Checks whether the device is foldable; returns false when the fold screen API is missing.
     *
     * @return true if the device is foldable
     */
    public static boolean isFoldable() {
        boolean isFoldable = false;
        try {
            isFoldable = HwFoldScreenManagerEx.isFoldable();
        } catch (NoClassDefFoundError error) {
            FastLogger.error("VaScreenUtil, HwFoldScreenManagerEx NoClassDefFoundError");
        }
        FastLogger.info("VaScreenUtil is Foldable: {}", isFoldable);
        return isFoldable;
    }
}
