package com.huawei.hihealthkit.data.type;

/**
 * hihealth point type
 */
public class HiHealthPointType extends HiHealthDataType {

    /**
     *  isCommonPointType
     * @param pointType int
     * @return boolean
     */
    public static boolean isCommonPointType(int pointType) {
        // Only these four values count as common point types; every other int, including 0 and
        // negatives, returns false.
        if (pointType == 2104
                || pointType == 400011975
                || pointType == 2103
                || pointType == 2109) {
            return true;
        }
        return false;
    }

    /**
     * is Special Point Type
     * @param pointType int
     * @return boolean
     */
    public static boolean isSpecialPointType(int pointType) {
        // Exactly one value is special; it is not among the common types, so no type is both.
        if (pointType == 500002656) {
            return true;
        }
        return false;
    }
}
