/*
 * Orders a list of wake-up candidates so the device chosen to respond sits at index 0.
 * doCoordinate leaves null or single-entry lists alone. Lists where every device has type 50, per
 * isAllPhoneDevice, get a plain descending sort. Any other list is sorted in place by device-id
 * hash, then the best device found by generalDeviceComparator is swapped to the front.
 * generalDeviceComparator chains the smaller comparators through continueCompare, so a later one
 * is consulted only while the earlier ones tie. Every field read goes through Optional, so a null
 * device or scene info counts as 0.
 */
package com.huawei.wakeup.coordination.rule;

import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * WakeupFirstImproveRule
 */
public class WakeupFirstImproveRule extends BaseCoordinationRule {
    private static final String TAG = "WakeupFirstImproveRule";

    /**
     * Compares voice energy level only when both devices are in the same class (public means type
     * 125 or more, private means below 125); mixed pairs return 0. Levels one apart count as
     * equal: 5 vs 4 gives 0, 5 vs 3 gives 1, 3 vs 5 gives -1.
     */
    private Comparator<DeviceData> voiceEnergyLevelComparator = (deviceA, deviceB) -> {
        if ((isPublicDevice(getDeviceType(deviceA)) && isPublicDevice(getDeviceType(deviceB)))
            || (isPrivateDevice(getDeviceType(deviceA)) && isPrivateDevice(getDeviceType(deviceB)))) {
            int voiceEnergyLevelA = Optional.ofNullable(deviceA)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceEnergyLevel)
                .orElse(0);

            int voiceEnergyLevelB = Optional.ofNullable(deviceB)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceEnergyLevel)
                .orElse(0);

            if (voiceEnergyLevelA == voiceEnergyLevelB) {
                return 0;
            }

            int diff = voiceEnergyLevelA - voiceEnergyLevelB;
            if (diff > 1) {
                return 1;
            } else if (diff < -1) {
                return -1;
            } else {
                return 0;
            }
        }

        return 0;
    };

    /**
     * Applies only to two public devices of the same type, otherwise returns 0. Higher absolute
     * energy ranks higher. On a tie, the smaller VaLastUseFromNow ranks higher: A at 10 and B at
     * 30 give 30 - 10 = 20, so A wins.
     */
    private Comparator<DeviceData> publicDeviceComparator = (deviceA, deviceB) -> {
        int deviceTypeA = getDeviceType(deviceA);
        int deviceTypeB = getDeviceType(deviceB);

        if (isPublicDevice(deviceTypeA) && isPublicDevice(deviceTypeB) && deviceTypeA == deviceTypeB) {
            int absluteEnergyA = Optional.ofNullable(deviceA)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy)
                .orElse(0);
            int absluteEnergyB = Optional.ofNullable(deviceB)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy)
                .orElse(0);
            if (absluteEnergyA != absluteEnergyB) {
                return absluteEnergyA - absluteEnergyB;
            } else {
                int intervalA = Optional.ofNullable(deviceA)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVaLastUseFromNow)
                    .orElse(0);
                int intervalB = Optional.ofNullable(deviceB)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVaLastUseFromNow)
                    .orElse(0);
                return intervalB - intervalA;
            }
        }

        return 0;
    };

    /**
     * Same pattern for two private devices of the same type: higher absolute energy wins, then
     * higher voice confidence.
     */
    private Comparator<DeviceData> privDeviceComparator = (deviceA, deviceB) -> {
        int deviceTypeA = getDeviceType(deviceA);
        int deviceTypeB = getDeviceType(deviceB);

        if (isPrivateDevice(deviceTypeA) && isPrivateDevice(deviceTypeB) && deviceTypeA == deviceTypeB) {
            int absluteEnergyA = Optional.ofNullable(deviceA)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy)
                .orElse(0);
            int absluteEnergyB = Optional.ofNullable(deviceB)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy)
                .orElse(0);
            if (absluteEnergyA != absluteEnergyB) {
                return absluteEnergyA - absluteEnergyB;
            } else {
                int confidenceA = Optional.ofNullable(deviceA)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceConfidence)
                    .orElse(0);
                int confidenceB = Optional.ofNullable(deviceB)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceConfidence)
                    .orElse(0);
                return confidenceA - confidenceB;
            }
        }

        return 0;
    };

    // orders devices by the hash code of their device id
    private Comparator<DeviceData> deviceIdComparator = (deviceA, deviceB) -> {
        // Arrays.hashCode returns 0 for a null id, so devices without an id tie with each other
        // and with any id whose hash is 0.
        return Integer.compare(Arrays.hashCode(Optional.ofNullable(deviceA).map(DeviceData::getDeviceId).orElse(null)),
            Arrays.hashCode(Optional.ofNullable(deviceB).map(DeviceData::getDeviceId).orElse(null)));
    };

    /**
     * Larger high priority wins; generalDeviceComparator consults it first, so it outranks every
     * other field.
     */
    private Comparator<DeviceData> highPriorComparator = (deviceA, deviceB) -> {
        int priorA = Optional.ofNullable(deviceA)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getHighPriority)
            .orElse(0);
        int priorB = Optional.ofNullable(deviceB)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getHighPriority)
            .orElse(0);
        return priorA - priorB;
    };

    /**
     * Larger negative priority ranks higher here, in the same direction as the other priority
     * comparators.
     */
    private Comparator<DeviceData> negativePriorComparator = (deviceA, deviceB) -> {
        int priorA = Optional.ofNullable(deviceA)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getNegativePriority)
            .orElse(0);
        int priorB = Optional.ofNullable(deviceB)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getNegativePriority)
            .orElse(0);
        return priorA - priorB;
    };

    private Comparator<DeviceData> normalPriorComparator = (deviceA, deviceB) -> {
        int priorA = Optional.ofNullable(deviceA)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getNormalPriority)
            .orElse(0);
        int priorB = Optional.ofNullable(deviceB)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getNormalPriority)
            .orElse(0);
        return priorA - priorB;
    };

    /**
     * Larger type ranks higher. For mixed public/private pairs this is the last step, so a public
     * device wins once normal priority ties.
     */
    private Comparator<DeviceData> deviceTypeComparator = (deviceA, deviceB) -> {
        int deviceTypeA = getDeviceType(deviceA);
        int deviceTypeB = getDeviceType(deviceB);
        return deviceTypeA - deviceTypeB;
    };

    private Comparator<DeviceData> generalDeviceComparator = (deviceA, deviceB) -> {
        // The same reference returns 0 at once; getFinalDeviceResult compares the first element
        // with itself on its first pass.
        if (deviceA == deviceB) {
            return 0;
        }

        int deviceTypeA = getDeviceType(deviceA);
        int deviceTypeB = getDeviceType(deviceB);

        // Order of steps: high priority, then negative priority, then a class-specific chain. For
        // two public or two private devices that chain is energy level, normal priority, type, the
        // class comparator, then id hash.
        int finalResult = highPriorComparator.compare(deviceA, deviceB);
        finalResult = continueCompare(finalResult, deviceA, deviceB, negativePriorComparator);
        if (isPublicDevice(deviceTypeA) && isPublicDevice(deviceTypeB)) {
            finalResult = continueCompare(finalResult, deviceA, deviceB, voiceEnergyLevelComparator);
            finalResult = continueCompare(finalResult, deviceA, deviceB, normalPriorComparator);
            finalResult = continueCompare(finalResult, deviceA, deviceB, deviceTypeComparator);

            finalResult = continueCompare(finalResult, deviceA, deviceB, publicDeviceComparator);
            finalResult = continueCompare(finalResult, deviceA, deviceB, deviceIdComparator);

            return finalResult;
        } else if (isPrivateDevice(deviceTypeA) && isPrivateDevice(deviceTypeB)) {
            finalResult = continueCompare(finalResult, deviceA, deviceB, voiceEnergyLevelComparator);
            finalResult = continueCompare(finalResult, deviceA, deviceB, normalPriorComparator);
            finalResult = continueCompare(finalResult, deviceA, deviceB, deviceTypeComparator);

            finalResult = continueCompare(finalResult, deviceA, deviceB, privDeviceComparator);
            finalResult = continueCompare(finalResult, deviceA, deviceB, deviceIdComparator);

            return finalResult;
        } else {
            // Mixed pairs skip the energy and id steps, so they can end at 0 and keep whichever
            // device getFinalDeviceResult already holds.
            finalResult = continueCompare(finalResult, deviceA, deviceB, normalPriorComparator);
            finalResult = continueCompare(finalResult, deviceA, deviceB, deviceTypeComparator);

            return finalResult;
        }
    };

    private int continueCompare(int compareValue, DeviceData deviceA, DeviceData deviceB,
        Comparator<DeviceData> comparator) {
        // Returns the earlier nonzero result untouched, so a comparator runs only while all
        // previous ones tied.
        if (compareValue == 0) {
            return comparator.compare(deviceA, deviceB);
        } else {
            return compareValue;
        }
    }

    private List<DeviceData> coordinateWithAllDevices(List<DeviceData> deviceDataList) {
        // sort by device id first, then move the best device to the front

        deviceDataList.sort(deviceIdComparator);

        // Mutates the caller's list. Only index 0 is chosen by the full rule; the rest keeps
        // id-hash order apart from the element swapped out of the front.
        getFinalDeviceResult(deviceDataList);

        return deviceDataList;
    }

    /**
     * Sorts a copy ascending by negative priority, absolute energy, voice confidence and id hash,
     * then reverses it, so the largest values come first. For example, negative priorities 1 and 2
     * put the device with 2 first whatever the energy. The input list is not modified.
     */
    private List<DeviceData> coordinateWithAllPhones(List<DeviceData> deviceDataList) {
        // a specific comparator to get the final result

        Function<DeviceData, Integer> negativePriorFunc = (deviceData) -> {
            return Optional.ofNullable(deviceData).map(DeviceData::getSceneInfo).map(SceneInfo::getNegativePriority)
                .orElse(0);
        };

        Function<DeviceData, Integer> absluteEnergyFunc = (deviceData) -> {
            return Optional.ofNullable(deviceData).map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy).orElse(0);
        };

        Function<DeviceData, Integer> voiceConfidenceFunc = (deviceData) -> {
            return Optional.ofNullable(deviceData).map(DeviceData::getSceneInfo).map(SceneInfo::getVoiceConfidence)
                .orElse(0);
        };

        // hash code of the device id as the last tie breaker
        Function<DeviceData, Integer> deviceIdFunc = (deviceData) -> {
            return Arrays.hashCode(Optional.ofNullable(deviceData).map(DeviceData::getDeviceId).orElse(null));
        };

        List<DeviceData> resList = deviceDataList.stream()
            .sorted(Comparator.comparing(negativePriorFunc)
                .thenComparing(absluteEnergyFunc)
                .thenComparing(voiceConfidenceFunc)
                .thenComparing(deviceIdFunc))
            .collect(Collectors.toList());
        Collections.reverse(resList);

        return resList;
    }

    private int getDeviceType(DeviceData deviceData) {
        int deviceType = Optional.ofNullable(deviceData)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getDeviceType)
            .orElse(0);
        return deviceType;
    }

    /**
     * Linear scan for the maximum. Only a strictly greater result replaces temp, so among ties the
     * element earliest in id-hash order wins.
     */
    private void getFinalDeviceResult(List<DeviceData> deviceDataList) {
        DeviceData temp = deviceDataList.get(0);
        int tempIndex = 0;

        int index = -1;
        for (DeviceData deviceData : deviceDataList) {
            index++;
            int compareRes = generalDeviceComparator.compare(deviceData, temp);
            if (compareRes > 0) {
                temp = deviceData;
                tempIndex = index;
            }
        }

        // Swaps rather than shifts: the former first element moves to the winner's old index, so a
        // winner at index 2 in [a, b, c] gives [c, b, a].
        if (tempIndex != 0) {
            DeviceData temp2 = deviceDataList.get(0);
            deviceDataList.set(0, temp);
            deviceDataList.set(tempIndex, temp2);
        }
    }

    /**
     * The 125 boundary splits types into the two classes; a missing type (0) counts as private.
     */
    private boolean isPrivateDevice(int deviceType) {
        return deviceType < 125;
    }

    private boolean isPublicDevice(int deviceType) {
        return deviceType >= 125;
    }

    @Override
    public List<DeviceData> doCoordinate(List<DeviceData> deviceDataList) {
        // Null, and lists of zero or one entry, come back unchanged as the same object.
        if (deviceDataList == null || deviceDataList.size() < 2) {
            return deviceDataList;
        }

        // The all-type-50 path returns a new list; the other path reorders and returns the
        // argument itself.
        if (BaseCoordinationRule.isAllPhoneDevice(deviceDataList)) {
            return coordinateWithAllPhones(deviceDataList);
        } else {
            return coordinateWithAllDevices(deviceDataList);
        }
    }
}
