/*
 * Wraps two VirtualApp queries behind one shared instance. The first asks whether virtual apps are
 * supported, which FgcModel.instance uses to pick its model; the second reads the device id.
 */
package com.huawei.hiscenario.service.fgc;

import com.huawei.fgc.virtual.FGCException;
import com.huawei.fgc.virtual.VirtualApp;
import com.huawei.hiscenario.common.newlog.FastLogger;

public final class FGCSimpleUtil {
    public static final FGCSimpleUtil INSTANCE = new FGCSimpleUtil();

    private FGCSimpleUtil() {
    }

    public boolean isSupportVA() {
        // isSupportVirtualApp throws no FGCException (the old catch returned true).
        return VirtualApp.getInstance().isSupportVirtualApp();
    }

    public String getDeviceId() {
        try {
            return VirtualApp.getInstance().getDeviceId();
        } catch (FGCException exception) {
            FastLogger.error("getDeviceId() exception");
            // On FGCException the error is logged and an empty string is returned instead of
            // propagating the exception.
            return "";
        }
    }
}
