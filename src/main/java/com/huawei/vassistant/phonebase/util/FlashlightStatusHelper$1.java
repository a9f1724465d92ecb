/*
 * Mirrors torch events from the back camera into the linked helper's state field: 1 when lit, 0
 * when off, -1 when unavailable. Events from any other camera id are ignored.
 */
package com.huawei.vassistant.phonebase.util;

import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

class FlashlightStatusHelper$1 extends CameraManager.TorchCallback {
    /**
     * Both callbacks dereference this field, so it must be set before the callback is registered.
     */
    public FlashlightStatusHelper helper;

    @Override
    public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        VaLog.debug("FlashlightHelper", "startListenerStatus onTorchModeChanged start");
        if (helper.isBackLens(cameraId)) {
            VaLog.debug("FlashlightHelper", " onTorchModeChanged {}", enabled);
            helper.state = enabled ? 1 : 0;
        }
    }

    @Override
    public void onTorchModeUnavailable(@NonNull String cameraId) {
        super.onTorchModeUnavailable(cameraId);
        VaLog.debug("FlashlightHelper", "startListenerStatus onTorchModeUnavailable start");
        if (helper.isBackLens(cameraId)) {
            helper.state = -1;
            VaLog.debug("FlashlightHelper", " onTorchModeUnavailable");
        }
    }
}
