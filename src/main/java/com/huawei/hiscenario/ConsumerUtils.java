package com.huawei.hiscenario;

import com.huawei.hiscenario.common.jdk8.Consumer;

import java.util.List;

/**
 * Hands every element of a list to an action that takes the elements' common type.
 */
public final class ConsumerUtils {
    private ConsumerUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void accept(List<?> items, Consumer<T> action) {
        if (items == null) {
            return;
        }
        for (Object item : items) {
            action.accept((T) item);
        }
    }
}
