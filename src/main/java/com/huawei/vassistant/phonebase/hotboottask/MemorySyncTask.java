/*
 * Syncs device info first, then triggers the memory compatibility sync, each through its
 * getInstance result.
 */
package com.huawei.vassistant.phonebase.hotboottask;

import com.huawei.vassistant.phonebase.memory.task.DeviceInfoSyncTask;
import com.huawei.vassistant.phonebase.memory.task.MemoryCompatTask;

/**
 * data synchronization for memory.
 *
 */
public class MemorySyncTask implements Runnable {
    @Override
    public void run() {
        DeviceInfoSyncTask.getInstance().syncDeviceInfo();
        MemoryCompatTask.getInstance().triggerSync();
    }
}
