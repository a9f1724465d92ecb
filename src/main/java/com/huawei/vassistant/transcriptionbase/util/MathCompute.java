package com.huawei.vassistant.transcriptionbase.util;

/**
 * MathCompute
 *
 */
public class MathCompute {
    /**
     * 获取最大值
     *
     * @param a a
     * @param b b
     */
    public static int max(int a, int b) {
        // On a tie a is returned; for int values either choice is equal.
        return (a >= b) ? a : b;
    }

    /**
     * 获取最小值
     *
     * @param a a
     * @param b b
     */
    public static int min(int a, int b) {
        return (a <= b) ? a : b;
    }
}
