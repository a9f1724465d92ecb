package com.huawei.hiscenario.common.util;

import com.huawei.hiscenario.common.jdk8.OptionalX;

import java.util.List;

/**
 * Reads a list element without failing on a null list or an index out of range.
 */
public final class SafeList {
    private SafeList() {
    }

    public static <T> OptionalX<T> get(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return OptionalX.empty();
        }
        return OptionalX.ofNullable(list.get(index));
    }
}
