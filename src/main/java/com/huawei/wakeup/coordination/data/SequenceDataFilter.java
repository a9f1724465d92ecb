/*
 * Filters a batch of device reports so that each device keeps only its report with the highest
 * sequence number. That report is also kept only if its sequence number advanced roughly in step
 * with the wall-clock seconds since the device was last checked. A static map from device id to a
 * "seconds#sequence" string is shared by all calls and rewritten on every check. filterDeviceData
 * first builds the per-device maximum and then keeps the matching reports that pass the timing
 * check.
 */
package com.huawei.wakeup.coordination.data;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.utils.DataFormatter;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SequenceDataFilter {
    private static final String TAG = "SequenceDataFilter";
    /**
     * A gap of 5 or more between the sequence advance and the elapsed seconds rejects the report.
     */
    private static final int SEQUENCE_TIME_THRESHOLD = 5;
    private static final int MAX_CACHED_SEQUENCE_SIZE = 50;
    private static SparseArray<String> devSequenceNumbers = new SparseArray<>();

    private SequenceDataFilter() {}

    public static List<DeviceData> filterDeviceData(List<DeviceData> dataList) {
        // Clearing happens once more than 50 devices are cached, so the next report from every
        // device passes without a timing check.
        if (devSequenceNumbers.size() > MAX_CACHED_SEQUENCE_SIZE) {
            devSequenceNumbers.clear();
        }
        if (dataList == null || dataList.isEmpty()) {
            Logger.info(TAG, "Device data list is null or empty!");
            return new CopyOnWriteArrayList<>();
        }
        SparseIntArray mostRecentArray = filterMostRecentData(dataList);
        return filterValidSequnceDatas(mostRecentArray, dataList);
    }

    private static SparseIntArray filterMostRecentData(List<DeviceData> dataList) {
        SparseIntArray result = new SparseIntArray();
        if (dataList == null) {
            return result;
        }
        for (DeviceData data : dataList) {
            if (data == null) {
                continue;
            }
            int deviceId = DataFormatter.byteArray2Int(data.getDeviceId());
            int sequenceNum = data.getSequenceNumber();
            // SparseIntArray.get returns 0 for an unseen id. A device whose only reports carry
            // negative numbers is therefore recorded as 0, and none of its reports match below.
            int maxSequenceNum1 = result.get(deviceId);
            int maxSequenceNum2 = sequenceNum > maxSequenceNum1 ? sequenceNum : maxSequenceNum1;
            result.put(deviceId, maxSequenceNum2);
        }
        return result;
    }

    private static List<DeviceData> filterValidSequnceDatas(SparseIntArray filterArray,
                                                     List<DeviceData> originList) {
        List<DeviceData> filterList = new CopyOnWriteArrayList<>();
        if (filterArray == null || originList == null) {
            return filterList;
        }
        for (DeviceData data : originList) {
            if (data == null) {
                continue;
            }
            int deviceId = DataFormatter.byteArray2Int(data.getDeviceId());
            // Two reports from one device with the same highest number can both be kept, and each
            // one runs the timing check and rewrites the cache.
            if (data.getSequenceNumber() == filterArray.get(deviceId) && isSequenceNumberValid(data)) {
                filterList.add(data);
            }
        }
        return filterList;
    }

    private static boolean isSequenceNumberValid(DeviceData data) {
        int deviceId = DataFormatter.byteArray2Int(data.getDeviceId());
        Logger.info(TAG, String.format(Locale.ENGLISH , "Now check sequence number of device: %d.", deviceId));
        int currentSequence = data.getSequenceNumber();
        int currentTimestamp = (int) (System.currentTimeMillis() / 1000);
        String currentSequenceStr = String.format(Locale.ENGLISH , "%s#%s", currentTimestamp, currentSequence);
        String existedValues = devSequenceNumbers.get(deviceId);
        Logger.info(TAG, String.format(Locale.ENGLISH , "Current value: %s; existed value: %s", currentSequenceStr, existedValues));
        // The cache is overwritten before the comparison, so even a rejected report becomes the
        // reference for the next check.
        devSequenceNumbers.put(deviceId, currentSequenceStr);
        if (existedValues == null || existedValues.length() == 0) {
            return true;
        }

        String[] valuesSplitBy = existedValues.split("#");
        Logger.info(TAG, String.format(Locale.ENGLISH , "valuesSplitBy # length: %s", valuesSplitBy.length));
        if (valuesSplitBy.length != 2) {
            return false;
        }

        try {
            int lastSequenceNumber = Integer.parseInt(valuesSplitBy[1]);
            int lastReceivedTimestamp = Integer.parseInt(valuesSplitBy[0]);
            Logger.info(TAG, String.format(Locale.ENGLISH , "lastReceivedTimestamp: %s, lastSequenceNumber: %s", lastReceivedTimestamp, lastSequenceNumber));
            // Example: stored 1000#20 and now 1003#25 gives 25-20-3=2, which is accepted. Now
            // 1003#30 gives 7, which is rejected. A sequence that moves backwards gives a negative
            // value and is judged by its magnitude.
            int finalValue = currentSequence - lastSequenceNumber - (currentTimestamp - lastReceivedTimestamp);
            Logger.info(TAG, String.format(Locale.ENGLISH , "finalValue: %s", finalValue));
            if (Math.abs(finalValue) >= SEQUENCE_TIME_THRESHOLD) {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "Get NumberFormatException when judge sequence number.");
            return false;
        }
    }

}
