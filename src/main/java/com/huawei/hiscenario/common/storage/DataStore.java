package com.huawei.hiscenario.common.storage;

/**
 * Each call is synchronized on this single instance, so calls made through this wrapper never
 * interleave. Direct DataStorage.INSTANCE use does not take that lock.
 */
public class DataStore {
    public static final DataStore INSTANCE = new DataStore();

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean putString(String key, String value) {
        return DataStorage.INSTANCE.putString(key, value);
    }

    public synchronized String getString(String key) {
        return DataStorage.INSTANCE.getString(key);
    }

    public synchronized boolean isDatastoreDirEmpty() {
        return DataStorage.INSTANCE.isDatastoreDirEmpty();
    }

    public synchronized boolean removeString(String key) {
        return DataStorage.INSTANCE.removeString(key);
    }

    public synchronized boolean clearDir() {
        return DataStorage.INSTANCE.clearDir();
    }

    public synchronized String getDataDirPath() {
        return DataStorage.INSTANCE.getDataDirPath();
    }
}
