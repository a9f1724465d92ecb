package com.huawei.hiscenario.common.jdk8;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Makes streams of arrays.
 */
public final class ArraysX {
    private ArraysX() {
    }

    public static <T> Stream<T> stream(T[] array) {
        return Arrays.stream(array);
    }
}
