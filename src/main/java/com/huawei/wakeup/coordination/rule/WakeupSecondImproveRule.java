/*
 * Picks which of several devices answers a wake-up, and puts the chosen device first in the
 * returned list. doCoordinate returns null or single-entry lists unchanged. Lists that the
 * inherited isAllPhoneDevice accepts get a full descending sort over negative priority, voice
 * energy, voice confidence and device id hash. All other lists go through a scan that only moves
 * the single best device to the front. That scan uses generalDeviceComparator, a chain of field
 * comparators joined by continueCompare, with an optional first stage for a 210/220 device pair.
 */
package com.huawei.wakeup.coordination.rule;

import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 唤醒第二级次优规则
 */
public class WakeupSecondImproveRule extends BaseCoordinationRule {
    private static final String TAG = "WakeupFirstImproveRule";

    /**
     * Wake-up rule version that devices of type 210 and 220 must report for the 2E stage of
     * generalDeviceComparator to stay enabled.
     */
    private static final int RULE_FOUR_VERSION = 4;

    /**
     * Fallback for any missing device or scene field, so a device without scene info ranks as if
     * every score were zero.
     */
    private static final int UNRELIABLE_DATA = 0;

    /**
     * 2E的番位
     */
    private static final int RULE_DEVICEONE_2E = 1;
    /**
     * whichIs2E returns 1 when dataOne is the type-210 device, 2 when dataTwo is, and 0 otherwise.
     */
    private static final int RULE_DEVICETWO_2E = 2;

    /**
     * 置信度阈值
     */
    private static final int THRESHOLD_VALUE = 3;

    /**
     * 所有规则都是新的
     */
    private static boolean isAllNewRule = true;

    public WakeupSecondImproveRule() {
    }

    // 最高优先级比较器
    private Comparator<DeviceData> highPriorComparator = (dataOne, dataTwo) ->
            Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getHighPriority).orElse(UNRELIABLE_DATA) -
                    Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getHighPriority).orElse(UNRELIABLE_DATA);

    // 负面优先级比较器
    private Comparator<DeviceData> negativePriorComparator = (dataOne, dataTwo) ->
            Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getNegativePriority).orElse(UNRELIABLE_DATA) -
                    Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getNegativePriority).orElse(UNRELIABLE_DATA);

    // 正常优级别比较器
    private Comparator<DeviceData> normalPriorComparator = (dataOne, dataTwo) ->
            Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getNormalPriority).orElse(UNRELIABLE_DATA) -
                    Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getNormalPriority).orElse(UNRELIABLE_DATA);

    // 设备ID比较器
    private Comparator<DeviceData> deviceIdComparator = (dataOne, dataTwo) -> {
        // Arrays.hashCode yields 0 for a missing id, and distinct ids with equal hashes compare as
        // equal, so this orders by hash rather than by id content.
        Integer deviceIdOne = Arrays.hashCode(Optional.ofNullable(dataOne).map(DeviceData::getDeviceId).orElse(null));
        Integer deviceIdTwo = Arrays.hashCode(Optional.ofNullable(dataTwo).map(DeviceData::getDeviceId).orElse(null));
        return Integer.compare(deviceIdOne, deviceIdTwo);
    };

    // 设备类型比较器
    private Comparator<DeviceData> deviceTypeComparator = (dataOne, dataTwo) -> getDeviceType(dataOne) - getDeviceType(dataTwo);

    // 声音强度比较器
    private Comparator<DeviceData> voiceComparator = (dataOne, dataTwo) -> {
        // Energy decides first and confidence is read only when energies tie; for example,
        // energies 40 and 40 with confidences 70 and 65 give 5, so dataOne ranks higher.
        int dataAbsoluteEnergyOne = Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceAbsoluteEnergy).orElse(UNRELIABLE_DATA);
        int dataAbsoluteEnergyTwo = Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceAbsoluteEnergy).orElse(UNRELIABLE_DATA);
        if (dataAbsoluteEnergyOne != dataAbsoluteEnergyTwo) {
            return dataAbsoluteEnergyOne - dataAbsoluteEnergyTwo;
        } else {
            int voiceConfidenceOne = Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceConfidence).orElse(UNRELIABLE_DATA);
            int voiceConfidenceTwo = Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceConfidence).orElse(UNRELIABLE_DATA);
            return voiceConfidenceOne - voiceConfidenceTwo;
        }
    };

    /**
     * dataOne的置信度与dataTwo的声音能量之差，差值绝对值小于阈值时视为相等
     */
    private Comparator<DeviceData> nearAwakeOneComparator = (dataOne, dataTwo) -> {
        int voiceConfidenceOne = Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceConfidence).orElse(UNRELIABLE_DATA);
        int voiceAbsoluteEnergyTwo = Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceAbsoluteEnergy).orElse(UNRELIABLE_DATA);
        // Compares two different measures: the type-210 side's confidence against the other
        // device's energy. With threshold 3, confidence 50 against energy 48 gives 2 and returns
        // 0, which leaves the decision to the priority chain, while 50 against 45 returns 5.
        int awakeLevel = voiceConfidenceOne - voiceAbsoluteEnergyTwo;
        if (Math.abs(awakeLevel) >= THRESHOLD_VALUE) {
            return awakeLevel;
        }
        return 0;
    };

    /**
     * dataOne的声音能量与dataTwo的置信度之差，差值绝对值小于阈值时视为相等
     */
    private Comparator<DeviceData> nearAwakeTwoComparator = (dataOne, dataTwo) -> {
        int voiceAbsoluteEnergyOne = Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceAbsoluteEnergy).orElse(UNRELIABLE_DATA);
        int voiceConfidenceTwo = Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceConfidence).orElse(UNRELIABLE_DATA);
        // Mirror of nearAwakeOneComparator for when dataTwo is the type-210 device; for example,
        // energy 45 against confidence 50 returns -5, so dataTwo ranks higher.
        int awakeLevel = voiceAbsoluteEnergyOne - voiceConfidenceTwo;
        if (Math.abs(awakeLevel) >= THRESHOLD_VALUE) {
            return awakeLevel;
        }
        return 0;
    };

    /**
     * 设备通用比较器
     */
    private Comparator<DeviceData> generalDeviceComparator = (dataOne, dataTwo) -> {
        // The same reference returns 0 at once; this covers the scan in getFinalDeviceResult
        // reaching the element it started from.
        if (dataOne == dataTwo) {
            return 0;
        }
        int result = 0;
        // 2E 和 LCD 特殊处理
        if (CommonUtil.hasMobiletvAnd2E() && isAllNewRule) { // 有2E, 并且LCD的规则和2E都是4
            int which2E = whichIs2E(dataOne, dataTwo);
            if (which2E == RULE_DEVICEONE_2E) {
                Logger.info(TAG, "LCD and 2E rule 4 one is 2E");
                result = nearAwakeOneComparator.compare(dataOne, dataTwo);
            } else if (which2E == RULE_DEVICETWO_2E) {
                Logger.info(TAG, "LCD and 2E rule 4 two is 2E");
                result = nearAwakeTwoComparator.compare(dataOne, dataTwo);
            }
        }
        // Each later comparator is consulted only while every earlier one returns 0, so a nonzero
        // 2E result outranks all priority fields; after the final id-hash step, ties remain
        // possible only when hashes collide.
        result = continueCompare(result, dataOne, dataTwo, highPriorComparator);
        result = continueCompare(result, dataOne, dataTwo, negativePriorComparator);
        result = continueCompare(result, dataOne, dataTwo, normalPriorComparator);
        result = continueCompare(result, dataOne, dataTwo, deviceTypeComparator);
        result = continueCompare(result, dataOne, dataTwo, voiceComparator);
        result = continueCompare(result, dataOne, dataTwo, deviceIdComparator);
        return result;
    };


    /**
     * Clears the shared static isAllNewRule when any type-210 or type-220 device reports a rule
     * version other than 4. It never sets the flag back to true, so the caller must reset it
     * afterwards. Null entries read as type 0 and are passed over.
     */
    private void checkAllNewRule(List<DeviceData> deviceDatas) {
        for (DeviceData deviceData : deviceDatas) {
            int deviceType = Optional.ofNullable(deviceData).map(DeviceData::getSceneInfo).map(SceneInfo::getDeviceType).orElse(UNRELIABLE_DATA);
            if (deviceType == 210 && deviceData.getWakeUpRuleVersion() != RULE_FOUR_VERSION) {
                Logger.info(TAG, "DEVICE_TYPE_HUAWEISPEAKER");
                isAllNewRule = false;
            } else if (deviceType == 220 && deviceData.getWakeUpRuleVersion() != RULE_FOUR_VERSION) {
                Logger.info(TAG, "DEVICE_TYPE_LCD");
                isAllNewRule = false;
            }
        }
        Logger.info(TAG, "checkAllNewRule: " + isAllNewRule);
    }

    /**
     * 两轮比较设备对象
     *
     * @param result          第一轮比较结果
     * @param dataOne         设备对象1
     * @param dataTwo         设备对象2
     * @param deviceComparator 设备排序器
     * @return 两轮结果
     */
    private int continueCompare(int result, DeviceData dataOne, DeviceData dataTwo, Comparator<DeviceData> deviceComparator) {
        if (result == 0) { // 等于0表示不确定，则继续
            result = deviceComparator.compare(dataOne, dataTwo);
        }
        return result;
    }

    /**
     * 所有设备决策
     */
    private List<DeviceData> coordinateWithAllDevices(List<DeviceData> sortedDatas) {
        // Sorts the caller's list in place, so the input list itself is reordered and returned.
        // Among devices that compare equal, the scan keeps the one with the lowest id hash.
        sortedDatas.sort(deviceIdComparator); // 保证每次遍历顺序都一样

        // 最优的在首位
        getFinalDeviceResult(sortedDatas);

        return sortedDatas;
    }

    /**
     * 所有手机决策
     */
    private List<DeviceData> coordinateWithAllPhones(List<DeviceData> sortedDatas) {
        // 负面优先级 > 声音强度 > 声音置信度 > 设备ID
        Function<DeviceData, Integer> negativePriority = (t -> Optional.ofNullable(t).map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNegativePriority).orElse(UNRELIABLE_DATA));

        Function<DeviceData, Integer> voiceAbsoluteEnergy = (t -> Optional.ofNullable(t).map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy).orElse(UNRELIABLE_DATA));

        Function<DeviceData, Integer> voiceConfidence = (t -> Optional.ofNullable(t).map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceConfidence).orElse(UNRELIABLE_DATA));

        Function<DeviceData, Integer> deviceId = (t -> Arrays.hashCode
                (Optional.ofNullable(t).map(DeviceData::getDeviceId).orElse(null)));

        // Ascending order on the four keys, each defaulting to 0 when missing. Reversing
        // afterwards puts the highest negative priority first; for example, priorities 1 and 2
        // sort to [1, 2] and come out as [2, 1].
        Comparator<DeviceData> deviceComparator = Comparator.comparing(negativePriority)
                .thenComparing(voiceAbsoluteEnergy).thenComparing(voiceConfidence).thenComparing(deviceId);
        // Collects into a new list rather than sorting in place, so unlike the device path the
        // caller's list keeps its order.
        List<DeviceData> result = sortedDatas.stream().sorted(deviceComparator).collect(Collectors.toList());
        Collections.reverse(result);
        return result;
    }

    /**
     * 获取设备类型
     */
    private int getDeviceType(DeviceData deviceData) {
        return Optional.ofNullable(deviceData).map(DeviceData::getSceneInfo).map(SceneInfo::getDeviceType).orElse(0);
    }

    /**
     * 获取最大设备以及设置最终的状态
     */
    private void getFinalDeviceResult(List<DeviceData> sortedDatas) {
        // Starts from index 0 and scans every entry, including that one. Only a strictly greater
        // device replaces the current best, so on ties the earlier entry stays.
        DeviceData maxPriorityDevice = sortedDatas.get(0);
        // Must run before the scan, because generalDeviceComparator reads isAllNewRule on every
        // comparison.
        checkAllNewRule(sortedDatas);

        int maxIndex = 0;
        int suffix = -1;
        for (DeviceData currentData : sortedDatas) {
            suffix++;
            if (generalDeviceComparator.compare(currentData, maxPriorityDevice) > 0) {
                Logger.debug(TAG, "maxPriorityDevice: " + maxPriorityDevice + " currentData: " + currentData);
                maxPriorityDevice = currentData;
                maxIndex = suffix;
            }
        }
        // Swaps rather than shifts, so only the best device and the former first entry change
        // places; for example, [A, B, C] with C best becomes [C, B, A].
        if (maxIndex != 0) {
            DeviceData originZero = sortedDatas.get(0);
            sortedDatas.set(0, maxPriorityDevice);
            sortedDatas.set(maxIndex, originZero);
        }
        // Restores the default, so the next call's checkAllNewRule starts from every rule treated
        // as new.
        isAllNewRule = true;
    }

    private boolean isAllRuleFour(DeviceData dataOne, DeviceData dataTwo) {
        int ruleVersionOne = dataOne.getWakeUpRuleVersion();
        int ruleVersionTwo = dataTwo.getWakeUpRuleVersion();
        return ruleVersionOne == RULE_FOUR_VERSION && ruleVersionTwo == RULE_FOUR_VERSION;
    }

    // 哪个是2E
    private int whichIs2E(DeviceData dataOne, DeviceData dataTwo) {
        int deviceTypeOne = Optional.ofNullable(dataOne).map(DeviceData::getSceneInfo).map(SceneInfo::getDeviceType).orElse(0);
        int deviceTypeTwo = Optional.ofNullable(dataTwo).map(DeviceData::getSceneInfo).map(SceneInfo::getDeviceType).orElse(0);
        Logger.info(TAG, "deviceTypeOne: " + deviceTypeOne + " deviceTypeTwo: " + deviceTypeTwo);
        // Only a 210/220 pairing counts. Two devices of the same type, or any other types, return
        // 0 and skip the 2E stage.
        if (deviceTypeTwo == 210
                && deviceTypeOne == 220) {
            return RULE_DEVICETWO_2E;
        } else if (deviceTypeOne == 210
                && deviceTypeTwo == 220) {
            return RULE_DEVICEONE_2E;
        }
        return 0;
    }

    @Override
    public List<DeviceData> doCoordinate(List<DeviceData> sortedDatas) {
        if (sortedDatas == null || sortedDatas.size() < 2) { // 少于两个设备，不用排
            return sortedDatas;
        }
        // isAllPhoneDevice comes from BaseCoordinationRule. The phone path orders the whole list,
        // while the device path only settles the first position.
        if (isAllPhoneDevice(sortedDatas)) { // 手机和手机之间决策
            sortedDatas = coordinateWithAllPhones(sortedDatas);
        } else { // 设备决策
            sortedDatas = coordinateWithAllDevices(sortedDatas);
        }
        return sortedDatas;
    }
}
