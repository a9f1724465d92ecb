package com.huawei.hiscenario;

/**
 * Takes the result of an operation when it is there.
 */
@FunctionalInterface
public interface ResultConsumer<T> {
    void accept(T result);
}
