package com.huawei.hiscenario;

import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A value that may be null, with steps that run only while it is not: map gives a chain of the
 * mapped value, a null value or a null result stops the chain. The value is read from the public
 * field or through get and orElse.
 *
 * @param <T> type of the value
 */
public class ValueChain<T> {
    public final T value;

    public ValueChain(T value) {
        this.value = value;
    }

    public static <T> ValueChain<T> of(T value) {
        return new ValueChain<>(value);
    }

    public static <T> ValueChain<T> ofNullable(T value) {
        return new ValueChain<>(value);
    }

    public <R> ValueChain<R> map(Function<? super T, ? extends R> mapper) {
        return new ValueChain<>(value == null ? null : mapper.apply(value));
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
