package com.huawei.hiscenario;

import com.huawei.hiscenario.devices.bean.ScenarioWearDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询设备接口
 *
 */
public interface QueryDevice {
    /**
     * 查询用户所有设备
     *
     * @param queryDeviceCallback 回调接口
     */
    void queryAllDevice(QueryDeviceCallback queryDeviceCallback);

    /**
     * 查询Wear设备列表
     *
     * @return 设备列表
     */
    default List<ScenarioWearDevice> queryWearDevices() {
        // Returns a new empty list, so implementations without wear devices need not override
        // this.
        return new ArrayList<>();
    }

    /**
     * query current Home fullHouseInfo
     *
     * @param currentHomeId home id
     * @return current Home fullHouseInfo
     */
    default String queryFullHouseInfo(final String currentHomeId) {
        // Returns an empty string rather than null.
        return "";
    }

    /**
     * get current Home info
     *
     * @return current Home info
     */
    default String getCurrentHomeInfo() {
        // Returns an empty string rather than null.
        return "";
    }
}
