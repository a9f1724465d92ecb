/*
 * Picks the single device that should answer a wake-up among candidate devices.
 * getCoordinateResult first returns any device whose original data already reports a response.
 * Otherwise the lowest rule version present selects the entry stage, which sorts with
 * WakeupOriginRule, WakeupFirstImproveRule or WakeupSecondImproveRule. Each stage re-parses every
 * device's scene info from its original data for its own version before sorting, overwriting what
 * an earlier stage stored. When a stage's winner has another version, the devices not of the
 * stage's version move on to a later stage, so mixed lists cascade from version 0 to 1 to 2.
 */
package com.huawei.wakeup.coordination.rule;

import com.huawei.wakeup.coordination.data.WakeupDataParser;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.utils.CoordinationUtil;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WakeupResponseManager {
    private static final String TAG = "WakeupResponseManager";
    private static final int FIRST_RULE_VER = 1;
    private static final int SECOND_RULE_VER = 2;

    /**
     * Negated so higher voice confidence sorts first; a missing device or scene info counts as
     * confidence 0.
     */
    private Function<DeviceData, Integer> voiceConfidenceCompare = dd -> {
        return -Optional.ofNullable(dd)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceConfidence)
                .orElse(0);
    };

    /**
     * Ascending, so the smallest time since last use sorts first.
     */
    private Function<DeviceData, Integer> lastUseTimeCompare = dd -> {
        return Optional.ofNullable(dd)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVaLastUseFromNow)
                .orElse(0);
    };

    /**
     * Final tie-break giving otherwise equal devices a fixed order; a null device yields
     * Arrays.hashCode(null), which is 0.
     */
    private Function<DeviceData, Integer> deviceHashCodeCompare = dd -> {
        return -Arrays.hashCode(Optional.ofNullable(dd).map(DeviceData::getDeviceId).orElse(null));
    };

    /**
     * These getters each read one scene-info field and default to 0 when the device or its scene
     * info is null, so the filters compare without null checks.
     */
    private int getDeviceHighPriority(DeviceData dd) {
        return Optional.ofNullable(dd)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getHighPriority)
                .orElse(0);
    }

    private int getDeviceNegPriority(DeviceData dd) {
        return Optional.ofNullable(dd)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNegativePriority)
                .orElse(0);
    }

    private int getDeviceNormalPriority(DeviceData dd) {
        return Optional.ofNullable(dd)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNormalPriority)
                .orElse(0);
    }

    private int getDeviceType(DeviceData dd) {
        return Optional.ofNullable(dd)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getDeviceType)
                .orElse(0);
    }

    private int getDeviceVoiEnergy(DeviceData dd) {
        return Optional.ofNullable(dd)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy)
                .orElse(0);
    }

    /**
     * Expects a non-empty list sorted best first. Keeps devices with the head's negative priority
     * whose absolute voice energy is within 2 of the head's; e.g. head energy 10 keeps 8 and 12
     * but drops 13. The head always passes, so the filtered list is never empty. Several survivors
     * are re-ranked by highest voice confidence, then by device id hash.
     */
    private DeviceData getFinalTopAllPhones(List<DeviceData> list, int ruleVersion) {
        // An unknown version skips the tie-break and keeps the sorted head.
        if (ruleVersion != FIRST_RULE_VER && ruleVersion != SECOND_RULE_VER) {
            Logger.info(TAG, "ruleVersion in getFinalTopAllPhones not match");
            return list.get(0);
        }
        DeviceData topDevice = list.get(0);
        int topNegPriority = getDeviceNegPriority(topDevice);
        int topVoiEnergy = getDeviceVoiEnergy(topDevice);
        List<DeviceData> filteredList = list.stream().filter(dd -> {
            // check negative priority and voice energy
            return (getDeviceNegPriority(dd) == topNegPriority)
                    && (Math.abs(getDeviceVoiEnergy(dd) - topVoiEnergy) < 3);
        }).collect(Collectors.toList());
        if (filteredList.size() == 1) {
            return filteredList.get(0);
        }
        filteredList = filteredList.stream()
                .sorted(Comparator.comparing(voiceConfidenceCompare).thenComparing(deviceHashCodeCompare))
                .collect(Collectors.toList());
        return filteredList.get(0);
    }

    /**
     * A head of type below 125 settles the tie by voice confidence; any other head settles it by
     * smallest time since last use. Either way the device id hash breaks the remaining ties.
     */
    private DeviceData getFinalTopWithAllDevOneVer(DeviceData topDevice, List<DeviceData> filteredList) {
        if (topDevice.getSceneInfo().getDeviceType() < 125) {
            filteredList = filteredList.stream()
                    .sorted(Comparator.comparing(voiceConfidenceCompare).thenComparing(deviceHashCodeCompare))
                    .collect(Collectors.toList());
            return filteredList.get(0);
        }

        // the others
        filteredList = filteredList.stream()
                .sorted(Comparator.comparing(lastUseTimeCompare).thenComparing(deviceHashCodeCompare))
                .collect(Collectors.toList());
        return filteredList.get(0);
    }

    private DeviceData getFinalTopWithAllDevTwoVer(List<DeviceData> filteredList) {
        // sort by voice confidence, then device hash
        filteredList = filteredList.stream()
                .sorted(Comparator.comparing(voiceConfidenceCompare).thenComparing(deviceHashCodeCompare))
                .collect(Collectors.toList());
        return filteredList.get(0);
    }

    /**
     * Counts as tied with the head only devices matching its type and its high, negative and
     * normal priority, with absolute voice energy within 2 of the head's. A lone survivor is the
     * head itself. Versions 1 and 2 then break ties differently, and any other version keeps the
     * head.
     */
    private DeviceData getFinalTopWithAllDevices(List<DeviceData> list, int ruleVersion) {
        DeviceData topDevice = list.get(0);
        List<DeviceData> filteredList = list.stream().filter(dd -> {
            // check the other priority
            return (getDeviceType(dd) == getDeviceType(topDevice))
                    && (getDeviceHighPriority(dd) == getDeviceHighPriority(topDevice))
                    && (getDeviceNegPriority(dd) == getDeviceNegPriority(topDevice))
                    && (getDeviceNormalPriority(dd) == getDeviceNormalPriority(topDevice))
                    && (Math.abs(getDeviceVoiEnergy(dd) - getDeviceVoiEnergy(topDevice)) < 3);
        }).collect(Collectors.toList());

        if (filteredList.size() == 1) {
            return filteredList.get(0);
        }

        if (ruleVersion == FIRST_RULE_VER) {
            return getFinalTopWithAllDevOneVer(topDevice, filteredList);
        }
        if (ruleVersion == SECOND_RULE_VER) {
            return getFinalTopWithAllDevTwoVer(filteredList);
        }

        Logger.info(TAG, "ruleVersion in getFinalTopWithAllDevices not match");
        return filteredList.get(0);
    }

    /**
     * Skips null devices and devices without original data, and returns the first one
     * CoordinationUtil reports as responding, or null if none does.
     */
    private DeviceData getWakedDevice(List<DeviceData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (DeviceData dd : list) {
            if (dd == null || dd.getOriginData() == null) {
                continue;
            }
            if (CoordinationUtil.isDeviceRespond(dd.getOriginData())) {
                return dd;
            }
        }
        return null;
    }

    /**
     * True as soon as any device declares rule version 1; hasRuleZeroDevice does the same for
     * version 0.
     */
    private boolean hasRuleOneDevice(List<DeviceData> list) {
        for (DeviceData dd : list) {
            if (dd.getWakeUpRuleVersion() == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRuleZeroDevice(List<DeviceData> list) {
        for (DeviceData dd : list) {
            if (dd.getWakeUpRuleVersion() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-parses every device with version 0 before sorting. If the sorted head is not version 0,
     * the version-0 devices are dropped; the head stays among the rest, so that list is never
     * empty. A single remaining device wins outright. Otherwise the version 1 stage runs if any
     * device has that version, else the version 2 stage.
     */
    private DeviceData soluteWithCompatibleMethod(List<DeviceData> list) {
        WakeupDataParser dp = new WakeupDataParser();
        for (DeviceData dd : list) {
            dd.setSceneInfo(dp.byteToSceneInfo(dd.getOriginData(), 0));
        }

        Logger.info(TAG, "Have rule 0 device, now coordinate with rule 0.");
        List<DeviceData> sordedList = new WakeupOriginRule().doCoordinate(list);
        DeviceData targetDevice = sordedList.get(0);
        if (targetDevice.getWakeUpRuleVersion() == 0) {
            return targetDevice;
        }

        List<DeviceData> nullRuleList = sordedList.stream()
                .filter(dd -> (dd.getWakeUpRuleVersion() != 0))
                .collect(Collectors.toList());
        if (nullRuleList.size() == 1) {
            return nullRuleList.get(0);
        }

        if (hasRuleOneDevice(nullRuleList)) {
            return soluteWithFirstImprovedRule(nullRuleList);
        }

        return soluteWithSecondImprovedRule(nullRuleList);
    }

    /**
     * The winner comes from the negative-priority and energy tie-break when isAllPhoneDevice
     * holds, else from the all-field tie-break. A version-1 winner is final. Otherwise the
     * non-version-1 devices, the winner among them, go to the version 2 stage unless only one
     * remains.
     */
    private DeviceData soluteWithFirstImprovedRule(List<DeviceData> list) {
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule doCoordinate::before rule1 sort:");
        for (DeviceData data : list) {
            Logger.info(TAG, data.toString());
        }
        WakeupDataParser dp = new WakeupDataParser();
        for (DeviceData dd : list) {
            dd.setSceneInfo(dp.byteToSceneInfo(dd.getOriginData(), FIRST_RULE_VER));
        }
        List<DeviceData> sortedList = new WakeupFirstImproveRule().doCoordinate(list);
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule1 doCoordinate::sorted result:");
        for (DeviceData data : sortedList) {
            Logger.info(TAG, data.toString());
        }
        DeviceData targetDevice;
        if (BaseCoordinationRule.isAllPhoneDevice(sortedList)) {
            targetDevice = getFinalTopAllPhones(sortedList, FIRST_RULE_VER);
        } else {
            targetDevice = getFinalTopWithAllDevices(sortedList, FIRST_RULE_VER);
        }
        if (targetDevice.getWakeUpRuleVersion() == FIRST_RULE_VER) {
            return targetDevice;
        }

        List<DeviceData> nullRuleList = sortedList.stream()
                .filter(dd -> (dd.getWakeUpRuleVersion() != FIRST_RULE_VER))
                .collect(Collectors.toList());
        if (nullRuleList.size() == 1) {
            return nullRuleList.get(0);
        }
        return soluteWithSecondImprovedRule(nullRuleList);
    }

    /**
     * Last stage, with no further fallback. When isAllPhoneDevice holds, the negative-priority and
     * energy tie-break decides. Otherwise the sorted head wins directly unless its device type is
     * exactly 50; only then are the devices tied with it compared by voice confidence.
     */
    private DeviceData soluteWithSecondImprovedRule(List<DeviceData> list) {
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule doCoordinate::before rule2 sort:");
        for (DeviceData data : list) {
            Logger.info(TAG, data.toString());
        }
        WakeupDataParser dp = new WakeupDataParser();
        for (DeviceData dd : list) {
            dd.setSceneInfo(dp.byteToSceneInfo(dd.getOriginData(), SECOND_RULE_VER));
        }
        List<DeviceData> sortedList = new WakeupSecondImproveRule().doCoordinate(list);
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule2 doCoordinate::sorted result:");
        for (DeviceData data : sortedList) {
            Logger.info(TAG, data.toString());
        }
        if (BaseCoordinationRule.isAllPhoneDevice(sortedList)) {
            return getFinalTopAllPhones(sortedList, SECOND_RULE_VER);
        }
        DeviceData targetDevice = sortedList.get(0);
        // A null head or scene info gives type 0 here, so the head is returned unchanged.
        int deviceType = Optional.ofNullable(targetDevice)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getDeviceType)
                .orElse(0);
        if (deviceType != 50) {
            return targetDevice;
        }
        return getFinalTopWithAllDevices(sortedList, SECOND_RULE_VER);
    }

    /**
     * A null or empty list yields a new empty DeviceData rather than null. Because of the order of
     * checks, an already responding device beats any ranking. A single version-0 device is enough
     * to send the whole list through the compatible stage.
     */
    public DeviceData getCoordinateResult(List<DeviceData> list) {
        if (list == null || list.isEmpty()) {
            return new DeviceData();
        }

        DeviceData wakedDev = getWakedDevice(list);
        if (wakedDev != null) {
            Logger.debug(TAG, "getCoordinateResult() other device waked already.");
            return wakedDev;
        }

        if (hasRuleZeroDevice(list)) {
            return soluteWithCompatibleMethod(list);
        }
        if (hasRuleOneDevice(list)) {
            return soluteWithFirstImprovedRule(list);
        }
        return soluteWithSecondImprovedRule(list);
    }
}
