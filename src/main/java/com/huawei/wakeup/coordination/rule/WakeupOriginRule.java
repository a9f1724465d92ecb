/*
 * Orders candidate devices for wake-up coordination by a fixed chain of comparisons over each
 * device's scene info and returns the sorted copy. doCoordinate rejects a null or empty input,
 * logs the list before and after sorting, and hands the sort to sordDeviceDataList, which chains
 * priority keys with the private comparators. Those comparators split devices by device type into
 * 1 to 124, 125 to 255, and anything else. Each returns 0 when its case does not apply, so the
 * next link in the chain decides.
 */
package com.huawei.wakeup.coordination.rule;

import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WakeupOriginRule extends BaseCoordinationRule {
    private static final String TAG = "WakeupOriginRule";

    /**
     * Ranks two devices only when both have a type from 1 to 124: higher voice energy level first,
     * then smaller time since last use; e.g. levels 3 and 1 give -1, so bean1 leads.
     */
    private int comparePrivateDeviceType(DeviceData bean1, DeviceData bean2) {
        if (null == bean1 || null == bean2) {
            return 0;
        }

        if ((isDevicePrivate(bean1) == 1) && (isDevicePrivate(bean2) == 1)) {
            if (bean1.getSceneInfo().getVoiceEnergyLevel() != bean2.getSceneInfo().getVoiceEnergyLevel()) {
                return -Integer.compare(bean1.getSceneInfo().getVoiceEnergyLevel(),
                        bean2.getSceneInfo().getVoiceEnergyLevel());
            } else {
                return Integer.compare(bean1.getSceneInfo().getVaLastUseFromNow(),
                        bean2.getSceneInfo().getVaLastUseFromNow());
            }
        }

        return 0;
    }

    /**
     * Has no null check of its own and relies on compareVoiceEnergyLevel having checked both
     * devices. Level 2 beats level 0 in either order. Any other pair, such as 1 and 2, falls to
     * the reserved column, where the larger value wins only if both are positive.
     */
    private int comparePublicDeviceEnergy(DeviceData bean1, DeviceData bean2) {
        if (2 == bean1.getSceneInfo().getVoiceEnergyLevel() && 0 == bean2.getSceneInfo().getVoiceEnergyLevel()) {
            return -1;
        } else if (0 == bean1.getSceneInfo().getVoiceEnergyLevel() && 2 == bean2.getSceneInfo().getVoiceEnergyLevel()) {
            return 1;
        } else {
            if ((bean1.getSceneInfo().getReservedColumn() > 0) && (bean2.getSceneInfo().getReservedColumn() > 0)) {
                return -Integer.compare(bean1.getSceneInfo().getReservedColumn(), bean2.getSceneInfo().getReservedColumn());
            }
        }

        return 0;
    }

    /**
     * Applies only when both types lie in 125 to 255: higher type first, then smaller time since
     * last use.
     */
    private int comparePublicDeviceType(DeviceData bean1, DeviceData bean2) {
        if (null == bean1 || null == bean2) {
            return 0;
        }

        if ((isDevicePrivate(bean1) == -1) && (isDevicePrivate(bean2) == -1)) {
            if (bean1.getSceneInfo().getDeviceType() != bean2.getSceneInfo().getDeviceType()) {
                return -Integer.compare(bean1.getSceneInfo().getDeviceType(), bean2.getSceneInfo().getDeviceType());
            } else {
                return Integer.compare(bean1.getSceneInfo().getVaLastUseFromNow(), bean2.getSceneInfo().getVaLastUseFromNow());
            }
        }
        return 0;
    }

    /**
     * Ties two type 1 to 124 devices here and compares two type 125 to 255 devices by energy. Any
     * other pair, including one with a type outside both ranges, puts the higher type first; e.g.
     * types 30 and 200 give 1, so the type-200 device leads.
     */
    private int compareVoiceEnergyLevel(DeviceData bean1, DeviceData bean2) {
        if (null == bean1 || null == bean2) {
            return 0;
        }
        if (isDevicePrivate(bean1) == 1 && isDevicePrivate(bean2) == 1) {
            return 0;
        } else if (isDevicePrivate(bean1) == -1 && isDevicePrivate(bean2) == -1) {
            return comparePublicDeviceEnergy(bean1, bean2);
        } else {
            return -Integer.compare(bean1.getSceneInfo().getDeviceType(), bean2.getSceneInfo().getDeviceType());
        }
    }
    /**
     * Returns 1 for 1 to 124, -1 for 125 to 255, and 0 for zero, negatives or values above 255.
     */
    private int isDevicePrivate(DeviceData data) {
        int deviceType = data.getSceneInfo().getDeviceType();

        if ((deviceType > 0) && (deviceType < 125)) {
            return 1;
        }

        if ((deviceType >= 125) && (deviceType <= 255)) {
            return -1;
        }

        return 0;
    }

    /**
     * Keys are negated where larger values must sort first, so the chain reads: higher high
     * priority, lower negative priority, energy, higher normal priority, type-range rules, then
     * the negated device id hash as the last tie-break. The stream sort builds a new list and
     * leaves the input order unchanged.
     */
    private List<DeviceData> sordDeviceDataList(List<DeviceData> deviceDataList) {
        Function<DeviceData, Integer> highPriorityCompare = dd -> {
            return -dd.getSceneInfo().getHighPriority();
        };
        Function<DeviceData, Integer> negPriorityCompare = dd -> {
            return dd.getSceneInfo().getNegativePriority();
        };
        Function<DeviceData, Integer> normalPriorityCompare = dd -> {
            return -dd.getSceneInfo().getNormalPriority();
        };
        Function<DeviceData, Integer> deviceCompare = dd -> {
            return -Arrays.hashCode(dd.getDeviceId());
        };
        List<DeviceData> sordedList = deviceDataList.stream()
                .sorted(Comparator.comparing(highPriorityCompare)
                        .thenComparing(negPriorityCompare)
                        .thenComparing(Function.identity(), (dd1, dd2) -> {
                            return compareVoiceEnergyLevel(dd1, dd2);
                        })
                        .thenComparing(normalPriorityCompare)
                        .thenComparing(Function.identity(), (dd1, dd2) -> {
                            return comparePublicDeviceType(dd1, dd2);
                        })
                        .thenComparing(Function.identity(), (dd1, dd2) -> {
                            return comparePrivateDeviceType(dd1, dd2);
                        })
                        .thenComparing(deviceCompare))
                .collect(Collectors.toList());

        return sordedList;
    }

    @Override
    public List<DeviceData> doCoordinate(List<DeviceData> deviceDataList) {
        if (null == deviceDataList || deviceDataList.isEmpty()) {
            Logger.error(TAG, "doCoordinate::deviceDataList is empty");
            return new ArrayList<>();
        }

        Logger.info(TAG, System.lineSeparator() + "doCoordinate::before sort(be using、device type、last use time):");
        for (DeviceData data : deviceDataList) {
            Logger.info(TAG, data.toString());
        }

        // Times the sort alone; the logging loops fall outside the measured span.
        long startTime = System.currentTimeMillis();
        List<DeviceData> sordedList = sordDeviceDataList(deviceDataList);
        long endTime = System.currentTimeMillis();
        Logger.info(TAG, System.lineSeparator() + "doCoordinate::after rule，duration: " + (endTime - startTime) + "ms");
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule0 doCoordinate::sorted result: ");
        for (DeviceData data : sordedList) {
            Logger.info(TAG, data.toString());
        }
        Logger.info(TAG, System.lineSeparator());
        return sordedList;
    }
}
