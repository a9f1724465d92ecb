package com.huawei.hiscenario.common.jdk8;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * Makes streams of collections; streamNullable takes null as empty.
 */
public final class StreamX {
    private StreamX() {
    }

    public static <T> Stream<T> stream(Collection<T> collection) {
        return collection.stream();
    }

    public static <T> Stream<T> streamNullable(Collection<T> collection) {
        return collection == null ? Stream.empty() : collection.stream();
    }
}
