package com.huawei.hiscenario.common.jdk8;

/**
 * The module's Function; a java.util.function.Function.
 */
public interface Function<T, R> extends java.util.function.Function<T, R> {
}
