package com.huawei.hiscenario.common.jdk8;

import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A value that may be absent, like java.util.Optional.
 *
 * @param <T> type of the value
 */
public final class OptionalX<T> {
    private static final OptionalX<?> EMPTY = new OptionalX<>(null);

    private final T value;

    private OptionalX(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> OptionalX<T> empty() {
        return (OptionalX<T>) EMPTY;
    }

    public static <T> OptionalX<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new OptionalX<>(value);
    }

    public static <T> OptionalX<T> ofNullable(T value) {
        return value == null ? empty() : new OptionalX<>(value);
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public OptionalX<T> filter(Predicate<? super T> predicate) {
        return value == null || predicate.test(value) ? this : empty();
    }

    public <U> OptionalX<U> map(Function<? super T, ? extends U> mapper) {
        return value == null ? empty() : ofNullable(mapper.apply(value));
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
