package com.huawei.hiscenario.common.util;

/**
 * Float arithmetic helpers.
 */
public final class FloatUtil {
    private static final float EPSILON = 1.0E-6F;

    private FloatUtil() {
    }

    public static float add(float a, float b) {
        return a + b;
    }

    public static float multiply(float a, float b) {
        return a * b;
    }

    public static float div(float a, float b) {
        return a / b;
    }

    public static float floatDiv(float a, float b) {
        return a / b;
    }

    public static int floatToInt(float value) {
        return (int) value;
    }

    public static boolean equalFloat(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /**
     * Sets array[index] when the index is inside the array; does nothing otherwise.
     */
    public static void safeAssignArrayVal(float[] array, int index, float value) {
        if (array != null && index >= 0 && index < array.length) {
            array[index] = value;
        }
    }
}
