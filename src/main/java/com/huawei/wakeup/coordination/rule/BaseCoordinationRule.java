package com.huawei.wakeup.coordination.rule;

import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;

import java.util.List;
import java.util.Optional;

/**
 * the base for coordinator rule
 */
public abstract class BaseCoordinationRule {
    /**
     * doCoordinate
     *
     * @param deviceDataList device data
     * @return device data
     */
    public abstract List<DeviceData> doCoordinate(List<DeviceData> deviceDataList);

    /**
     * isAllPhoneDevice
     *
     * @param deviceDataList device data
     * @return true if every device has the phone device type
     */
    public static boolean isAllPhoneDevice(List<DeviceData> deviceDataList) {
        // A null list is not all phones. An empty list returns true because the loop never runs.
        if (deviceDataList == null) {
            return false;
        }

        for (DeviceData deviceData : deviceDataList) {
            // A null entry or missing scene info counts as type 0, so the whole check fails.
            int deviceType = Optional.ofNullable(deviceData)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getDeviceType)
                .orElse(0);
            // 50 is the phone device type this method checks for.
            if (deviceType != 50) {
                return false;
            }
        }

        return true;
    }
}
