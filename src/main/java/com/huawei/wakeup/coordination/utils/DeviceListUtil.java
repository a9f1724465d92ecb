package com.huawei.wakeup.coordination.utils;

import android.content.Context;

import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.database.LruCache;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.LocalCacheHistoryDeviceInfo;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Used to save, delete, and obtain information of a device.
 *
 */
public class DeviceListUtil {
    /**
     * Local cache history device Max non-coordinated times.
     */
    private static final int MAX_NO_COORDINATION_TIMES = 5;

    /**
     * 31 days in ms.
     */
    private static final long MAX_NO_COORDINATION_TIME_INTERVAL = 2678400000L;

    /**
     * Tag.
     */
    private static final String TAG = "DeviceListUtil";

    /**
     * Device history file path.
     */
    private final String saveFilePath = "HistoryDeviceList";

    /**
     * Lru cache Length length.
     */
    private final int queueLength = 20;

    /**
     * Threads num.
     */
    private final int threadsNum = 3;

    /**
     * The LRU cache of history devices, holding up to 20 entries.
     */
    private LruCache<Integer, LocalCacheHistoryDeviceInfo> lruCache = new LruCache<Integer, LocalCacheHistoryDeviceInfo>(queueLength);


    /**
     * Thread pool used for file IO.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(threadsNum);

    /**
     * get single instance.
     *
     * @return instance single instance.
     */
    public static DeviceListUtil getInstance() {
        // The holder class is initialized on the first call, so the single instance is created
        // lazily and exactly once through JVM class initialization.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only deviceSet whose time interval is less than maxTimeInterval and the not coordinate time is less than maxNoCoordinationTimes will remain in the list,
     * delete it from the list if it does not meet the requirement.
     */
    private void removeDeviceFromList(final int maxNoCoordinationTimes, final long maxTimeInterval) {
        if (lruCache == null) {
            return;
        }

        LinkedHashMap<Integer, LocalCacheHistoryDeviceInfo> linkedHashMap = lruCache.getLinkedHashMap();

        // Keys are collected first and removed in a second pass, so the map is not changed while
        // its entries are being iterated.
        List<Integer> keyTobeRemoved = new LinkedList<>();

        // Add devices that do not meet retained devices to the keyTobeRemoved list.
        for (Map.Entry<Integer, LocalCacheHistoryDeviceInfo> entry : linkedHashMap.entrySet()) {
            LocalCacheHistoryDeviceInfo value = entry.getValue();

            long interval = System.currentTimeMillis() - value.getLastTimeStamp();
            int notInCoordinationCount = value.getNotInCoordinationCount();

            Logger.info(TAG, "removeDeviceFromList::key = " + entry.getKey() + "interval = " + interval +
                "not coordinate times = " + notInCoordinationCount);

            // Either limit alone evicts. A device last seen 31 days (31 × 86,400,000 =
            // 2,678,400,000 ms) ago goes even with a count of 0. A device missed by 5 rules goes
            // even if it was seen a moment ago.
            if ((interval >= maxTimeInterval) || (notInCoordinationCount >= maxNoCoordinationTimes)) {
                keyTobeRemoved.add(entry.getKey());
            }
        }

        // Delete devices that do not comply with the retention policy.
        for (Integer key : keyTobeRemoved) {
            Logger.info(TAG, "remove key : " + key);
            lruCache.remove(key);

        }
    }

    /**
     * Display History device set.
     */
    private void showList() {
        if (lruCache == null) {
            return;
        }

        LinkedHashMap<Integer, LocalCacheHistoryDeviceInfo> linkedHashMap = lruCache.getLinkedHashMap();


        Logger.info(TAG, "List size = " + linkedHashMap.size());
        for (Map.Entry<Integer, LocalCacheHistoryDeviceInfo> entry : linkedHashMap.entrySet()) {
            LocalCacheHistoryDeviceInfo value = entry.getValue();
            Logger.info(TAG, value.toString());
        }
    }

    /**
     * Obtain the device type corresponding to the id from the historical device collection.
     *
     * @param id device id.
     * @return Return the corresponding device type or 0.
     */
    public synchronized int getDeviceTypeInList(int id) {
        // If there is no mapping, return 0.
        if (lruCache == null) {
            return 0;
        }

        if (!isContainDeviceInList(id)) {
            return 0;
        }


        // A key that exists can still map to an empty value, as isContainDeviceInList notes. That
        // case also returns 0.
        if (!lruCache.get(id).isPresent()) {
            return 0;
        }

        return lruCache.get(id).get().getDeviceType();
    }

    /**
     * Obtain the ruleVersion by id.
     *
     * @param id downComingDeviceId
     * @return rule version.
     */
    public synchronized int getRuleVersion(int id) {
        // If there is no mapping, return 0.
        if (lruCache == null) {
            return 0;
        }

        if (!lruCache.containsKey(id)) {
            return 0;
        }

        if (!lruCache.get(id).isPresent()) {
            return 0;
        }

        return lruCache.get(id).get().getRuleVersion();
    }

    /**
     * Check whether the device exists in the device set. Key exists: true, key does not exist: false, but that does not mean that the value exists.
     *
     * @param id device id.
     * @return Return true if the specified device already exists; otherwise, return false.
     */
    public boolean isContainDeviceInList(int id) {

        if (lruCache == null) {
            return false;
        }

        return lruCache.containsKey(id);
    }

    /**
     * Load the local history device set from the file into memory.
     */
    public void loadHistoryDeviceListInFile(Context tem) {
        if (executorService == null || tem == null) {
            return;
        }

        final Context context = tem;

        // Loading runs on the pool, so this returns before the cache is replaced. Lookups made in
        // the meantime see the current in-memory cache.
        executorService.execute(() ->
            {
                Object object = FileUtil.getObject(context, saveFilePath);

                // FileUtil.getObject returns a plain Object on any failure, never null. A missing
                // or unreadable file therefore keeps the current in-memory cache.
                if (object instanceof LruCache) {
                    Logger.info(TAG, "getObject ok!");
                    // The loaded cache replaces the whole in-memory one, including entries added
                    // before the load finished.
                    lruCache = (LruCache)object;
                    showList();
                } else {
                    Logger.warn(TAG, "object is not a LruCache");
                }

            }
        );

    }

    /**
     * Saving History Device List to a File.
     */
    public void saveHistoryDeviceListInFile() {
        Optional<Context> context = WakeupContextHolder.getInstance().getContext();

        // With no context held, nothing is written and no error is logged.
        if (context.isPresent() && (executorService != null)) {

            final Context context1 = context.get();

            // The lambda reads lruCache when the task runs, not when it is queued.
            executorService.execute(
                () -> {
                    synchronized (DeviceListUtil.this) {
                        Logger.debug(TAG, FileUtil.saveObject(context1, saveFilePath, lruCache) ? "save successful" : "save fail");
                    }
                }
            );

        }
    }

    /**
     * Update the history device list based on the received rule.
     * Check whether the key exists based on deviceId and update.
     */
    public synchronized void updateHistoryDeviceList(List<DeviceData> rule) {
        if (lruCache == null) {
            return;
        }

        // Increase the number of times that each known device did not participate in coordination.
        for (Map.Entry<Integer, LocalCacheHistoryDeviceInfo> entry : lruCache.getLinkedHashMap().entrySet()) {
            LocalCacheHistoryDeviceInfo value = entry.getValue();
            // Every known device is aged first. Devices present in this rule are reset to 0 below,
            // so only absent devices keep the increment.
            value.setNotInCoordinationCount(value.getNotInCoordinationCount() + 1);
        }

        // Obtain the current system time first. There is noneed to obtain the system repeatedly during the traversal.
        long currentTime = System.currentTimeMillis();

        // Update or add the devices that appear in the rule.
        for (DeviceData deviceInBuffer : rule) {

            int deviceBufferId = DataFormatter.byteArray2Int(deviceInBuffer.getDeviceId());
            int deviceBufferType = deviceInBuffer.getDeviceType();

            int ruleVersion = deviceInBuffer.getWakeUpRuleVersion();

            // An id or type of 0 is never stored. A 0 from getDeviceTypeInList or getRuleVersion
            // therefore always means "not known".
            if ((deviceBufferId == 0) || (deviceBufferType == 0)) {
                continue;
            }

            // Obtain the LocalCacheHistoryDeviceInfo object only once for the same object to avoid double search.
            Optional<LocalCacheHistoryDeviceInfo> localCacheHistoryDeviceInfoOptional = lruCache.get(deviceBufferId);

            // Check whether keys exist. If keys do not exist, store keys. If keys exist, modify their values.
            if (localCacheHistoryDeviceInfoOptional.isPresent()) {
                // If the key exists, update the key value.
                LocalCacheHistoryDeviceInfo localCacheHistoryDeviceInfo = localCacheHistoryDeviceInfoOptional.get();

                // Update the most recent timestamp and the number of non-coordination times.
                localCacheHistoryDeviceInfo.setLastTimeStamp(currentTime);
                // Resetting to 0 cancels the increment applied at the top of this method.
                localCacheHistoryDeviceInfo.setNotInCoordinationCount(0);

                localCacheHistoryDeviceInfo.setRuleVersion(ruleVersion);
            } else {
                // If the device does not exist, add it to the device set.
                lruCache.put(deviceBufferId, new LocalCacheHistoryDeviceInfo(deviceBufferId, deviceInBuffer.getDeviceType(), currentTime, ruleVersion));
            }
        }

        // Pruning runs after the update, so devices in this rule (count 0, timestamp now) are
        // always kept.
        removeDeviceFromList(MAX_NO_COORDINATION_TIMES, MAX_NO_COORDINATION_TIME_INTERVAL);
    }

    /**
     * Single instance initialization.
     */
    public static class SingletonHolder {
        /**
         * Single instance.
         */
        private static final DeviceListUtil INSTANCE = new DeviceListUtil();

        private SingletonHolder() {
        }
    }

    /**
     * Initialization.
     */
    private DeviceListUtil() {

    }
}
