/*
 * Helpers that prune or search lists of DeviceData, matching entries by a device id decoded with
 * DataFormatter.byteArray2Int. Pruning edits the list in place: one helper removes entries with
 * the same id and device type, and another removes entries of the same id whose sequence number
 * lags far behind. A last helper checks for an entry with identical raw bytes.
 */
package com.huawei.wakeup.coordination.utils;

import com.huawei.wakeup.coordination.entity.DeviceData;

import java.util.Arrays;
import java.util.List;

public class ListUtil {
    private static final String TAG = "ListUtil";

    private ListUtil() {
    }

    public static void removeDeviceFromList(List<DeviceData> deviceList, DeviceData deviceData) {
        // Entries are matched on id and device type together, so all matching entries are removed,
        // not only the first.
        if (deviceData == null || deviceList == null || deviceData.getSceneInfo() == null) {
            Logger.warn(TAG, "deviceData is null or deviceList is null!");
            return;
        }
        int deviceId = DataFormatter.byteArray2Int(deviceData.getDeviceId());
        int deviceType = deviceData.getSceneInfo().getDeviceType();
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            // Null entries and entries without scene info are skipped and never removed.
            if (deviceList.get(i) == null) {
                continue;
            }
            int tempDeviceNumber = DataFormatter.byteArray2Int(deviceList.get(i).getDeviceId());
            if (deviceList.get(i).getSceneInfo() == null) {
                continue;
            }
            int tempDeviceType = deviceList.get(i).getSceneInfo().getDeviceType();
            if (deviceId == tempDeviceNumber && deviceType == tempDeviceType) {
                // After a removal the following element shifts into slot i, so i and size are both
                // lowered to examine it next.
                deviceList.remove(i);
                size--;
                i--;
            }
        }
    }

    private static void filterPreviousData(List<DeviceData> deviceList, DeviceData deviceData) {
        if (deviceList == null || deviceData == null) {
            return;
        }
        int deviceId = DataFormatter.byteArray2Int(deviceData.getDeviceId());
        int timeStamp = deviceData.getSequenceNumber();

        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            if (deviceList.get(i) == null) {
                continue;
            }
            int tempDeviceNumber = DataFormatter.byteArray2Int(deviceList.get(i).getDeviceId());
            int tempTimeStamp = deviceList.get(i).getSequenceNumber();
            // Example: incoming sequence 10 removes an entry of the same id at 7, since 10 - 7 = 3
            // > 2, but keeps one at 8.
            if (deviceId == tempDeviceNumber && timeStamp - tempTimeStamp > 2) {
                deviceList.remove(i);
                size--;
                i--;
                Logger.info(TAG, "timeStamp larger than 2,remove it");
            }
        }
    }

    /**
     * Applies the same sequence pruning to each of the three lists; a null list is skipped.
     */
    public static void removeLastTimeDevice(List<DeviceData> lowerDeviceList, List<DeviceData> deviceList,
        List<DeviceData> lowestDeviceList, DeviceData deviceData) {
        if (deviceData == null) {
            Logger.warn(TAG, "deviceData is null");
            return;
        }
        filterPreviousData(lowerDeviceList, deviceData);
        filterPreviousData(deviceList, deviceData);
        filterPreviousData(lowestDeviceList, deviceData);
    }

    /**
     * Matches on byte-equal origin data; null inputs return true, so a caller treats them as
     * already present and adds nothing.
     */
    public static boolean judgeDeviceInList(List<DeviceData> deviceDataList, DeviceData deviceData) {
        if (deviceDataList == null || deviceData == null) {
            return true;
        }
        for (DeviceData data : deviceDataList) {
            if (Arrays.equals(data.getOriginData(), deviceData.getOriginData())) {
                Logger.info(TAG, "deviceData bytes in list! no need add");
                return true;
            }
        }
        return false;
    }
}
