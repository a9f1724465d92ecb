// Stand-in for the maker's HiPlay SDK HiPlayUtils: converts the audio device kit's devices and
// battery readings to the HiPlay SDK's own entities (the device id is the device's MAC address).
// The newer HiPlay service is not on this device, so isSupportNewSdk answers false.
package com.huawei.hiplaysdk.utils;

import android.content.Context;

import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.entity.HiPlayDevice;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiPlayUtils {
    public static Map<String, HiPlayDevice> convertDevices(
        Map<String, com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice> devices) {
        Map<String, HiPlayDevice> result = new LinkedHashMap<>();
        if (devices == null) {
            return result;
        }
        for (Map.Entry<String, com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice> entry : devices.entrySet()) {
            com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice source = entry.getValue();
            if (source == null) {
                continue;
            }
            HiPlayDevice device = new HiPlayDevice();
            device.deviceId = source.getMacAddress();
            device.deviceName = source.getDeviceName();
            device.deviceType = source.getDeviceType();
            result.put(entry.getKey(), device);
        }
        return result;
    }

    public static BatteryPercent convertBatteryPercent(
        com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent source) {
        BatteryPercent battery = new BatteryPercent();
        if (source != null) {
            battery.arrayBattery = source.getPercents();
        }
        return battery;
    }

    public static boolean isSupportNewSdk(Context context) {
        return false;
    }
}
