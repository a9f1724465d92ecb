package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * 消息码到双参处理的分发表
 *
 * @param <T> 第一个参数类型
 * @param <U> 第二个参数类型
 */
public class SwitchBiConsumer<T, U> {
    private final Map<String, BiConsumer<T, U>> consumers = new HashMap<>();

    public void addCommand(String code, BiConsumer<T, U> consumer) {
        // A repeated code replaces the earlier consumer.
        consumers.put(code, consumer);
    }

    public boolean process(String code, T first, U second) {
        BiConsumer<T, U> consumer = consumers.get(code);
        if (consumer == null) {
            return false;
        }
        consumer.accept(first, second);
        return true;
    }
}
