package com.huawei.vassistant.phonebase.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 通过命令操作数据 可扩展为逻辑执行等操作 提供统一处理模式
 *
 * @param <T> 待处理的内容
 */
public class SwitchConsumer<T> {
    /**
     * Keys are always strings. addConsumer(5, c) and addConsumer("5", c) share the key "5", and
     * the later call wins.
     */
    public Map<String, Consumer<T>> consumers = new HashMap<>();

    /**
     * 添加指令
     *
     * @param command 指令
     * @param consumer 处理器
     */
    public void addConsumer(String command, Consumer<T> consumer) {
        consumers.put(command, consumer);
    }

    /**
     * 添加指令重载
     *
     * @param commandCode 指令对应code
     * @param consumer 处理器
     */
    public void addConsumer(int commandCode, Consumer<T> consumer) {
        consumers.put(String.valueOf(commandCode), consumer);
    }

    /**
     * 运行指令 可触发consumer 返回true
     *
     * @param command 指令
     * @param t T
     * @return boolean
     */
    public boolean consume(String command, T t) {
        // For an unknown command, no consumer is called and false is returned.
        if (consumers.containsKey(command)) {
            consumers.get(command).accept(t);
            return true;
        }
        return false;
    }

    /**
     * 触发重载
     *
     * @param commandCode code
     * @param t t
     * @return boolean
     */
    public boolean consume(int commandCode, T t) {
        // For example, consume(5, t) looks up the handler registered under "5".
        return consume(String.valueOf(commandCode), t);
    }

    /**
     * 是否包含某个指令对应的处理器
     *
     * @param command 指令
     * @return boolean
     */
    public boolean contains(String command) {
        return consumers.containsKey(command);
    }
}
