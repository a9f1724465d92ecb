package com.huawei.hiscenario.common.jdk8;

/**
 * Takes one boolean.
 */
public interface BooleanConsumer {
    void accept(boolean value);
}
