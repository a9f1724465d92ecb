package com.huawei.hiscenario.common.jdk8;

import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Loops over collections; the Nullable forms take null as empty.
 */
public final class IterableX {
    private IterableX() {
    }

    public static <T> void forEach(Iterable<T> iterable, java.util.function.Consumer<? super T> action) {
        for (T item : iterable) {
            action.accept(item);
        }
    }

    public static <T> void forEachNullable(Iterable<T> iterable, java.util.function.Consumer<? super T> action) {
        if (iterable != null) {
            forEach(iterable, action);
        }
    }

    public static <T> void forEachIndexed(List<T> list, BiConsumer<Integer, ? super T> action) {
        for (int i = 0; i < list.size(); i++) {
            action.accept(i, list.get(i));
        }
    }

    public static <T> boolean removeIf(Collection<T> collection, java.util.function.Predicate<? super T> filter) {
        return collection.removeIf(filter);
    }
}
