/*
 * Keeps a bounded, file-backed history of how often each device is detected, keyed by an int
 * device id, and answers the longest detection gap among a list of devices. Detections are first
 * queued with insertDataToWifiDetectedList; updataLimiteQueueFromList then merges them into
 * lruCache, saves the cache to a file on the pool and clears both the queue and
 * deviceMaxTimeGapMap. queryUnWakeupDeviceMaxTimeGap copies a device's stored max gap into that
 * map and getMaxTimeGapFromUnWakeUpDevice reads it, so queries must come after the latest merge to
 * be seen. loadHistoracalDataInFile replaces lruCache with the saved copy asynchronously. Every
 * public method except getInstance returns at once while isIdleScanSwitchClose is true, its
 * initial value.
 */
package com.huawei.wakeup.coordination.database;

import android.content.Context;

import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.DeviceReceiveStatus;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.entity.WifiDectetedData;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.DataFormatter;
import com.huawei.wakeup.coordination.utils.FileUtil;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoracalDeviceDataHadler {
    private static final String TAG = "HistoracalDeviceData";

    /**
     * 3天的时间戳
     */
    private final long threeDaysTimeStamp = 3 * 24 * 3600 * 1000L;

    /**
     * Used by both the save and the load task, so both touch the same file.
     */
    private final String saveObjectFilePath = "HistoracalDeviceData";

    /**
     * Capacity of lruCache: once 100 distinct devices are stored, each new one evicts the
     * earliest-inserted entry.
     */
    private final int queueLength = 100;

    private boolean isIdleScanSwitchClose = true;

    /**
     * Pool size for the load and save tasks.
     */
    private final int threadsNum = 3;

    private ExecutorService executorService;

    /**
     * Keyed by device id; the constructor's empty instance is swapped for the file copy once the
     * load task finishes.
     */
    private LruCache<Integer, DeviceReceiveStatus> lruCache;

    /**
     * Filled by queryUnWakeupDeviceMaxTimeGap, read by getMaxTimeGapFromUnWakeUpDevice and emptied
     * at the end of each merge.
     */
    private Map<Integer, Long> deviceMaxTimeGapMap = new HashMap<>();

    /**
     * Copy-on-write, so the merge loop walks a snapshot and adds from other threads during it do
     * not throw ConcurrentModificationException.
     */
    private List<WifiDectetedData> currentWifiDetectedList = new CopyOnWriteArrayList<>();

    /**
     * 私有化构造器
     */
    private HistoracalDeviceDataHadler() {
        lruCache = new LruCache<>(queueLength);
        executorService = Executors.newFixedThreadPool(threadsNum);
    }

    public static HistoracalDeviceDataHadler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例
     */
    public static class SingletonHolder {
        private static final HistoracalDeviceDataHadler INSTANCE =
                new HistoracalDeviceDataHadler();

        private SingletonHolder() {
        }
    }

    /**
     * 清空wifi检测列表
     */
    public void clearWifiDetectedList() {
        if (isIdleScanSwitchClose) {
            return;
        }
        if (currentWifiDetectedList != null) {
            currentWifiDetectedList.clear();
        }
    }

    /**
     * 从map中查询设备列表的最大感知间隔,公共设备超过三天的间隔不计入
     */
    public long getMaxTimeGapFromUnWakeUpDevice(List<DeviceData> deviceDataList) {
        if (isIdleScanSwitchClose) {
            return 0L;
        }
        if (deviceDataList == null || deviceDataList.isEmpty()) {
            return 0L;
        }
        long maxTimeGap = 0L;
        // With no queried gaps every device would count as 0, so the loop is skipped.
        if (deviceMaxTimeGapMap == null || deviceMaxTimeGapMap.isEmpty()) {
            return 0L;
        }
        for (DeviceData deviceData : deviceDataList) {
            int deviceType = Optional.ofNullable(deviceData)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getDeviceType)
                    .orElse(0);
            // Converted the same way as in queryUnWakeupDeviceMaxTimeGap, so the keys match.
            int device = DataFormatter.byteArray2Int(deviceData.getDeviceId());
            // A device not queried since the last merge counts as 0.
            long tempMaxTimeGap = deviceMaxTimeGapMap.getOrDefault(device, 0L);
            // Example: non-public device A with 5,000 and public device B with 300,000,000 (above
            // 259,200,000) give 5,000, because B is skipped; at exactly 259,200,000 B would still
            // count.
            if (CommonUtil.isPublicDevice(deviceType) && tempMaxTimeGap > threeDaysTimeStamp) {
                continue;
            } else {
                if (tempMaxTimeGap > maxTimeGap) {
                    maxTimeGap = tempMaxTimeGap;
                }
            }
        }
        return maxTimeGap;
    }

    /**
     * 先把检测到的设备数据放到list里面,之后再更新到lruCache
     *
     * @param wifiDectetedData 检测到的设备数据
     */
    public void insertDataToWifiDetectedList(WifiDectetedData wifiDectetedData) {
        if (isIdleScanSwitchClose) {
            return;
        }
        if (wifiDectetedData != null && currentWifiDetectedList != null) {
            currentWifiDetectedList.add(wifiDectetedData);
        }

    }

    /**
     * 从本地文件加载历史数据
     *
     * @param context 上下文
     */
    public void loadHistoracalDataInFile(Context context) {
        if (isIdleScanSwitchClose) {
            Logger.info(TAG, "isIdleScanSwitchClose, no need to load file");
            return;
        }
        if (executorService == null) {
            return;
        }
        if (!CommonUtil.getIsSecondVersionOk()) {
            return;
        }
        if (context == null) {
            return;
        }
        // The load runs on a pool thread, so calls made before it finishes still see the empty
        // cache.
        executorService.execute(() -> {
            // 读取文件中保存的对象
            Object object = FileUtil.getObject(context, saveObjectFilePath);
            // instanceof is false for null, so a missing or unreadable file leaves the current
            // cache in place; the cast does not check the types of the loaded entries.
            if (object instanceof LruCache) {

                Logger.info(TAG, "getObject ok!");
                lruCache = (LruCache<Integer, DeviceReceiveStatus>) object;
            } else {
                Logger.warn(TAG, "object is not a LruCache");
            }
        });
    }

    /**
     * 查询设备在lruCache中的最大感知间隔并放到map里
     *
     * @param deviceData 设备数据
     */
    public void queryUnWakeupDeviceMaxTimeGap(DeviceData deviceData) {
        if (isIdleScanSwitchClose) {
            return;
        }
        if (lruCache == null) {
            return;
        }

        if (deviceData == null) {
            return;
        }
        int device = DataFormatter.byteArray2Int(deviceData.getDeviceId());
        // Scans values and matches the stored deviceId rather than the key, reading the map
        // directly so the entry keeps its position; with no match the gap map is left unchanged.
        Set<Map.Entry<Integer, DeviceReceiveStatus>> entries = lruCache.getLinkedHashMap().entrySet();
        for (Map.Entry<Integer, DeviceReceiveStatus> entry : entries) {
            DeviceReceiveStatus value = entry.getValue();
            if (value.getDeviceId() == device) {
                long maxDetectTimeGap = value.getMaxDetectTimeGap();
                deviceMaxTimeGapMap.put(device, maxDetectTimeGap);
                return;
            }
        }
    }

    /**
     * 把wifi检测列表里的数据更新到限长的map里面.筛选数据放到二次有限长队列里,下一次筛选筛的是队列
     */
    public void updataLimiteQueueFromList() {
        if (isIdleScanSwitchClose) {
            return;
        }
        if (currentWifiDetectedList == null) {
            return;
        }
        if (lruCache == null) {
            return;
        }
        // 遍历筛选列表
        LinkedHashMap<Integer, DeviceReceiveStatus> linkedHashMapFirst = lruCache.getLinkedHashMap();
        for (WifiDectetedData wifiDectetedData : currentWifiDetectedList) {
            int curentDeviceId = wifiDectetedData.getDeviceId();

            boolean isNeedPutIntoQueue = true;
            // Linear search per detection; entries with null values are skipped.
            for (Map.Entry<Integer, DeviceReceiveStatus> entry : linkedHashMapFirst.entrySet()) {
                DeviceReceiveStatus deviceReceiveStatus = entry.getValue();
                if (deviceReceiveStatus == null) {
                    continue;
                }
                int quereDeviceId = deviceReceiveStatus.getDeviceId();
                if (quereDeviceId == curentDeviceId) {
                    isNeedPutIntoQueue = false;
                    // 如果有重复的更新信息
                    deviceReceiveStatus.setLastDetectTimeStamp(wifiDectetedData.getTimeStamp());
                    deviceReceiveStatus.addTimeGapToQuene(wifiDectetedData.getCurrentDetectTimeGap());
                    deviceReceiveStatus.resetMaxDetectTimeGap();
                    break;
                }
            }
            if (isNeedPutIntoQueue) {
                // 如果没有重复的更新到队列中
                long timeGap = wifiDectetedData.getCurrentDetectTimeGap();
                long timeStamp = wifiDectetedData.getTimeStamp();
                DeviceReceiveStatus deviceReceiveStatus =
                        new DeviceReceiveStatus(curentDeviceId, timeGap, timeStamp, timeGap);
                // When 100 devices are already stored, put first removes the earliest-inserted
                // one.
                lruCache.put(curentDeviceId, deviceReceiveStatus);
            }

        }
        Optional<Context> context = WakeupContextHolder.getInstance().getContext();
        // Without a context the method returns here, so neither the save nor the clearing below
        // happens and the list keeps its items for the next call.
        if (!context.isPresent()) {
            return;
        }
        Context appContext = context.get();
        // Saves the whole cache off the calling thread; the outcome is only logged.
        executorService.execute(() -> {
            boolean isSuccess = FileUtil.saveObject(appContext, saveObjectFilePath, lruCache);
            Logger.debug(TAG, "" + (isSuccess ? "save successful" : "save fail"));
        });
        clearWifiDetectedList();
        // After this, gaps must be queried again before getMaxTimeGapFromUnWakeUpDevice returns
        // anything but 0.
        deviceMaxTimeGapMap.clear();
    }
}
