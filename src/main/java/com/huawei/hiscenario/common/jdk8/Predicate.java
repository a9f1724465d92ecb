package com.huawei.hiscenario.common.jdk8;

/**
 * The module's Predicate; a java.util.function.Predicate.
 */
public interface Predicate<T> extends java.util.function.Predicate<T> {
}
