package com.huawei.hiscenario.common.jdk8;

/**
 * The module's Consumer; a java.util.function.Consumer.
 */
public interface Consumer<T> extends java.util.function.Consumer<T> {
}
