package com.huawei.hiscenario.common.jdk8;

import java.util.List;
import java.util.Set;
import java.util.stream.Collector;

/**
 * Collectors into lists and sets.
 */
public final class Collectors {
    private Collectors() {
    }

    public static <T> Collector<T, ?, List<T>> toList() {
        return java.util.stream.Collectors.toList();
    }

    public static <T> Collector<T, ?, Set<T>> toSet() {
        return java.util.stream.Collectors.toSet();
    }
}
