package com.huawei.vassistant.phoneaction.navigation.poistorage;

import android.os.Bundle;

import java.util.Optional;

/**
 * 导航地点(poi)数据存储接口: 按查询地址保存、查询和删除详细地址
 */
public interface PoiInfoStorageInterface {
    /**
     * 清除最早的一条数据
     *
     * @param dataBundle 已存的数据
     */
    void clearEarliestPoiData(Bundle dataBundle);

    /**
     * 清除全部数据
     */
    void clearPoiData();

    /**
     * 保存或更新查询地址对应的详细地址
     *
     * @param queryAddress 查询地址
     * @param detailAddress 详细地址
     */
    void updatePoiData(String queryAddress, String detailAddress);

    /**
     * 查询地址对应的详细地址
     *
     * @param queryAddress 查询地址
     * @return 详细地址
     */
    Optional<String> queryPoiData(String queryAddress);

    /**
     * 删除一条数据
     *
     * @param queryAddress 查询地址
     */
    void removePoiData(String queryAddress);
}
