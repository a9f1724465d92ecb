package com.huawei.hiscenario.common.jdk8;

/**
 * The module's BiFunction; a java.util.function.BiFunction.
 */
public interface BiFunction<T, U, R> extends java.util.function.BiFunction<T, U, R> {
}
