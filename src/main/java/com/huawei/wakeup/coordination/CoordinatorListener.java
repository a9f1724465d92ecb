/*
 * Declares a wakeup coordination contract that combines event callbacks (the on methods for scan
 * and advertise start and stop, binder death, aware data and results), state queries such as
 * isNearbyOk and isScanLongTimeout, and do commands that start, stop, scan, advertise and run
 * timers.
 */
package com.huawei.wakeup.coordination;

import androidx.annotation.NonNull;

import com.huawei.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;

public interface CoordinatorListener {
    boolean getFirstOnWakeup();

    int getIsOsRooted();

    boolean isNearbyOk();

    boolean isScanLongTimeout();

    void onAdvertiseStart();

    void onAdvertiseStop();

    void onAwareResult(DeviceData deviceData, String skillResult);

    void onBinderDied();

    void onDeviceEnterNetwork();

    void onInit();

    void onRegisterCallbackSuccess();

    void onResult(boolean isOnWakeupScene, boolean isOnCentralScene, String resultData);

    void onScanStart();

    void onScanStop();

    void setLocalDeviceData(SceneInfo sceneInfo);

    void setOnWakeup(boolean onWakeup, boolean resetUseNum);

    /**
     * Takes the same IResultListener type that doStart receives.
     */
    void setResultListener(IResultListener iResultListener);

    void startLowPowerScan();

    boolean doChangeAdvertise(@NonNull SceneInfo sceneInfo);

    void doRelease();

    void doStart(@NonNull IResultListener iResultListener, @NonNull SceneInfo sceneInfo);

    boolean doStartScanAdvertise(@NonNull SceneInfo sceneInfo);

    /**
     * doStartTimer, doStopTimer and hasStartTimer share the int timerId parameter; the delay is a
     * long.
     */
    void doStartTimer(long delay, int timerId);

    void doStop();

    void doStopAdvertise();

    void doStopHiLinkAdvertistAndScan(boolean success);

    void doStopScan();

    void doStopTimer(int timerId);

    void doWhenNoFirstLevelWakeup(@NonNull SceneInfo sceneInfo);

    boolean hasStartTimer(int timerId);

    boolean isNearbyInitialed();

    void setCoordinatorToNearby(WakeupCoordinateCarrier wakeupCoordinateCarrier);
}
