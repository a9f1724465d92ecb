package com.huawei.hiscenario.common.jdk8;

/**
 * A function of five arguments.
 */
public interface Function5<A, B, C, D, E, R> {
    R apply(A a, B b, C c, D d, E e);
}
