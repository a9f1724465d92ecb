/*
 * Ranks device categories for choosing a coordination center, through one shared instance. A
 * fixed, ordered list of HwDeviceType entries defines the priority, with TV first and car last.
 * That list is rebuilt on every call and is either flattened into category strings for
 * CoordinationCenterUtil or searched to map a node's category to a device type code.
 */
package com.huawei.wakeup.coordination.utils;

import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.wakeup.coordination.nearby.HwDeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 中心设备排序规则
 *
 */
public class CoordinationCenterDeviceSortRule {
    private static final CoordinationCenterDeviceSortRule INSTANCE
            = new CoordinationCenterDeviceSortRule();

    private CoordinationCenterDeviceSortRule() {
    }

    /**
     * 获取单例
     *
     * @return CoordinationCenterDeviceSortRule
     */
    public static CoordinationCenterDeviceSortRule getInstance() {
        return INSTANCE;
    }

    /**
     * 获取中心设备排序优先级的列表
     *
     * @return List<HwDeviceType>
     */
    private List<HwDeviceType> getPriorityByDeviceType() {
        // List order is the priority order. Building a new list on each call lets callers change
        // the returned result without affecting later calls.
        List<HwDeviceType> deviceCategoryList = new ArrayList<>();
        deviceCategoryList.add(HwDeviceType.HW_TV);
        deviceCategoryList.add(HwDeviceType.HW_MTV);
        deviceCategoryList.add(HwDeviceType.HW_HOME_PANEL);
        deviceCategoryList.add(HwDeviceType.HW_SMART_SPEAKER);
        deviceCategoryList.add(HwDeviceType.HW_PHONE);
        deviceCategoryList.add(HwDeviceType.HW_PAD);
        deviceCategoryList.add(HwDeviceType.HW_CAR);
        return deviceCategoryList;
    }

    /**
     * 获取设备优先级
     *
     * @param deviceType deviceType
     * @return int
     */
    public int getDeviceTypeByPriorty(NodeBasicInfo deviceType) {
        List<HwDeviceType> priorityByDeviceType = getPriorityByDeviceType();
        if (deviceType == null || priorityByDeviceType.isEmpty()) {
            return 0;
        }
        for (HwDeviceType device : priorityByDeviceType) {
            String deviceCategory = device.getDeviceCategory();
            // A type's category string may hold several categories joined by ';', so containment
            // matches a node against any of them. The first type in priority order that matches
            // wins, and 0 means that no type matched.
            if (deviceCategory.contains(deviceType.getDeviceCategory())) {
                return device.getDeviceType();
            }
        }
        return 0;
    }

    /**
     * 获取中心设备排序优先级的设备类别列表
     *
     * @return List<String>
     */
    public List<String> getPriorityByDeviceTypeList() {
        // Each type's category string is split on ';' and the pieces are flattened in order, so
        // the result keeps priority order one category at a time.
        return getPriorityByDeviceType()
                .stream()
                .flatMap(deviceType -> Arrays.stream(deviceType.getDeviceCategory().split(";")))
                .collect(Collectors.toList());
    }
}
