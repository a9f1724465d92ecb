package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 消息码到带参处理的分发表
 *
 * @param <T> 处理的参数类型
 */
public class SwitchConsumer<T> {
    private final Map<String, Consumer<T>> consumers = new HashMap<>();

    public void addCommand(int code, Consumer<T> consumer) {
        addCommand(String.valueOf(code), consumer);
    }

    public void addCommand(String code, Consumer<T> consumer) {
        // A repeated code replaces the earlier consumer.
        consumers.put(code, consumer);
    }

    /**
     * 以参数执行消息码对应的处理
     *
     * @param code 消息码
     * @param param 参数
     * @return 有对应处理返回true，否则false
     */
    public boolean process(String code, T param) {
        Consumer<T> consumer = consumers.get(code);
        if (consumer == null) {
            return false;
        }
        consumer.accept(param);
        return true;
    }
}
