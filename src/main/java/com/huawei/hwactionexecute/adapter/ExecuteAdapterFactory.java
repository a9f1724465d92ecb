/*
 * Chooses the click-coordinate adapter: a PhoneExecuteAdapter for service or demo packages,
 * otherwise an empty Optional, so callers skip adapter processing.
 */
package com.huawei.hwactionexecute.adapter;

import com.huawei.hwcommon.device.DeviceManager;

import java.util.Optional;

public class ExecuteAdapterFactory {
    public static Optional<BaseExecuteAdapter> create() {
        if (DeviceManager.getInstance().isServicePackage() || DeviceManager.getInstance().isDemoPackage()) {
            return Optional.of(new PhoneExecuteAdapter());
        }
        return Optional.empty();
    }
}
