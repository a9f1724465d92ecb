/*
 * Lazily creates one PoiInfoDbStorage and returns that same instance on every later call.
 */
package com.huawei.vassistant.phoneaction.navigation.poistorage;

/**
 * 导航数据存储工厂
 */
public abstract class PoiInfoStorageFactory {
    /**
     * Null until the first createStorageTool call.
     */
    private static PoiInfoStorageInterface poiInfoStorage;

    private PoiInfoStorageFactory() {}

    /**
     * 获取poi导航存储工具
     *
     * @return 工具类
     */
    public static PoiInfoStorageInterface createStorageTool() {
        if (poiInfoStorage == null) {
            poiInfoStorage = new PoiInfoDbStorage();
        }
        return poiInfoStorage;
    }
}
