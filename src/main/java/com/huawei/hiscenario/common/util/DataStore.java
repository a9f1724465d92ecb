package com.huawei.hiscenario.common.util;

/**
 * The key-value store under its older name; it stands in common.storage.DataStore.
 */
public class DataStore extends com.huawei.hiscenario.common.storage.DataStore {
    public static final DataStore INSTANCE = new DataStore();

    public static DataStore getInstance() {
        return INSTANCE;
    }
}
