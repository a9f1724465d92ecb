/*
 * Quick-settings tile service that catches a RuntimeException from the framework's onBind, logs it
 * and returns no binder instead of letting the exception propagate.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.quicksettings.TileService;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;

public class VaTileService extends TileService {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        try {
            return super.onBind(intent);
        } catch (RuntimeException exception) {
            // Only the class name and a fixed message are logged, not the exception.
            VaLog.error(getClass().getSimpleName(), "onBind found exception");
            return null;
        }
    }
}
