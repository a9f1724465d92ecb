package com.huawei.voice.match.util;

/**
 * 二元组
 *
 * @param <A> 第一个元素类型
 * @param <B> 第二个元素类型
 */
public class TwoTuple<A, B> {
    private final A first;

    private final B second;

    public TwoTuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A a() {
        return first;
    }

    public B b() {
        return second;
    }
}
