package com.huawei.hiscenario.common.jdk8;

/**
 * The module's Supplier; a java.util.function.Supplier.
 */
public interface Supplier<T> extends java.util.function.Supplier<T> {
}
