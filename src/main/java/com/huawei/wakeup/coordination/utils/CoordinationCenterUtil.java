/*
 * Chooses which of a set of nearby nodes acts as the coordination center. Categories are tried in
 * the priority order given by CoordinationCenterDeviceSortRule, and the first category that
 * matches any node decides. Among several matching nodes, or when no category matches, the node
 * whose UDID (looked up through DeviceManager) has the smallest String hashCode is chosen. Results
 * come back as an Optional, which is empty when the manager is null, the node list is null or
 * empty, or no candidate yields a non-empty UDID.
 */
package com.huawei.wakeup.coordination.utils;

import android.text.TextUtils;

import com.huawei.hwddmp.client.DeviceManager;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 查找协调中心Util类
 *
 */
public class CoordinationCenterUtil {
    private static final String TAG = "CoordinationCenterUtil";

    /**
     * Keeps the non-null nodes whose category equals key exactly. A null or empty key yields an
     * empty list, so no node matches.
     */
    private static List<NodeBasicInfo> filter(String key, List<NodeBasicInfo> basicInfoList) {
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        List<NodeBasicInfo> result = new ArrayList<>();
        for (NodeBasicInfo info : basicInfoList) {
            if (info == null) {
                continue;
            }
            if (key.equals(info.getDeviceCategory())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 选择协调中心设备
     *
     * @param deviceManager     DeviceManager
     * @param basicInfoList     basicInfoList
     * @return Optional<NodeBasicInfo>
     */
    public static Optional<NodeBasicInfo> getCoordinationCenter(
            DeviceManager deviceManager, List<NodeBasicInfo> basicInfoList) {
        Optional<NodeBasicInfo> coordinationCenterHelperOptional = Optional.empty();
        if (deviceManager == null) {
            Logger.warn(TAG, "getCoordinationCenter::deviceManager is null");
            return coordinationCenterHelperOptional;
        }
        if (basicInfoList == null || basicInfoList.size() == 0) {
            Logger.warn(TAG, "getCoordinationCenter::basicInfoList is empty.");
            return coordinationCenterHelperOptional;
        }
        // The priority list is a fresh copy. This matters because selectCoordinationCenter removes
        // entries from it while searching.
        List<String> deviceTypes = CoordinationCenterDeviceSortRule.getInstance()
                .getPriorityByDeviceTypeList();
        if (deviceTypes == null || deviceTypes.size() == 0) {
            Logger.warn(TAG, "deviceType priority list is empty, " +
                    "choose smallest deviceId as the center device");
            return Optional.ofNullable(getMinNodeBasicInfo(deviceManager, basicInfoList));
        }

        return Optional.ofNullable(selectCoordinationCenter(deviceManager,
                deviceTypes,
                basicInfoList));
    }

    /**
     * 获取所有的协助中心
     *
     * @param deviceManager deviceManager
     * @param remaining     remaining
     * @param result        result
     * @return List<NodeBasicInfo>
     */
    private static List<NodeBasicInfo> getCoordinationCenterList(
            DeviceManager deviceManager, List<NodeBasicInfo> remaining, List<NodeBasicInfo> result) {
        // Builds a full ranking. Each pass picks the center among the remaining nodes, appends it
        // to result, removes it from remaining and recurses, so remaining is emptied in place. If
        // a pass finds no center, the partial result is returned. For example, with node A in the
        // top category and phones B and C, where B has the smaller UDID hash, the result is A, B,
        // C.
        if (deviceManager == null) {
            return remaining;
        }
        if (result == null) {
            return remaining;
        }
        if (remaining == null || remaining.size() == 0) {
            return remaining;
        }

        Optional<NodeBasicInfo> optionalCoordinationCenter =
                getCoordinationCenter(deviceManager, remaining);
        optionalCoordinationCenter.ifPresent(basicInfo -> result.add(basicInfo));
        if (!optionalCoordinationCenter.isPresent()) {
            return result;
        }
        remaining.remove(optionalCoordinationCenter.get());
        if (remaining.size() > 0) {
            getCoordinationCenterList(deviceManager, remaining, result);
        } else {
            Logger.info(TAG, "getCoordinationCenterList done");
        }
        return result;
    }

    /**
     * Scans linearly, keeping a node only when its UDID hashCode is strictly smaller than any seen
     * before, so on equal hashes the earlier node stays. Nodes that are null or have an empty UDID
     * are skipped, and null is returned if none qualifies.
     */
    private static NodeBasicInfo getMinNodeBasicInfo(
            DeviceManager deviceManager, List<NodeBasicInfo> basicInfoList) {
        NodeBasicInfo coordinationCenterHelper = null;
        int deviceId = Integer.MAX_VALUE;
        for (NodeBasicInfo basicInfo : basicInfoList) {
            if (basicInfo == null) {
                continue;
            }
            String udid = deviceManager.getUdidByNodeId(basicInfo.getNodeId());
            if (!TextUtils.isEmpty(udid) && udid.hashCode() < deviceId) {
                deviceId = udid.hashCode();
                coordinationCenterHelper = basicInfo;
            }
        }
        return coordinationCenterHelper;
    }

    private static NodeBasicInfo selectCoordinationCenter(
            DeviceManager deviceManager, List<String> deviceTypes, List<NodeBasicInfo> basicInfoList) {
        // Tries only the highest remaining category. With no match, its head entry is dropped from
        // deviceTypes and the search repeats on the next one, so the list shrinks by one entry per
        // level. Example: with priorities [X, Y] and only Y-category nodes, X is removed and Y
        // matches. A single Y node is returned directly, while two go to the UDID hash comparison.
        List<NodeBasicInfo> matchDevices = filter(deviceTypes.get(0), basicInfoList);
        NodeBasicInfo coordinationCenter;

        if (matchDevices.size() == 0) {
            // 如果过滤后为空 移除此次被过滤的deviceType,然后递归调用
            deviceTypes.remove(0);
            if (deviceTypes.size() == 0) {
                // 传入的基准deviceType列表为空，则选择原list中udid哈希值最小的设备
                return getMinNodeBasicInfo(deviceManager, basicInfoList);
            }
            coordinationCenter =
                    selectCoordinationCenter(deviceManager, deviceTypes, basicInfoList);
        } else if (matchDevices.size() == 1) {
            // 如果不为空且只有一个选择为协助中心
            coordinationCenter = matchDevices.get(0);
        } else { // 如果不为空且有多个，选择其中udid哈希值最小的作为协助中心
            coordinationCenter = getMinNodeBasicInfo(deviceManager, matchDevices);
        }
        return coordinationCenter;
    }
}
