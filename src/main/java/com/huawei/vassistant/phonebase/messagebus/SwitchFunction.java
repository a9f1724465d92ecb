package com.huawei.vassistant.phonebase.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * 结合switch的command策略 使用function进行结果输出 统一处理模式
 *
 * @param <T> 输入
 * @param <P> 结果
 */
public class SwitchFunction<T, P> {
    /**
     * Registering a command again replaces its earlier function.
     */
    public Map<String, Function<T, P>> functions = new HashMap<>();

    /**
     * 添加指令
     *
     * @param command 指令
     * @param function function
     */
    public void addFunction(String command, Function<T, P> function) {
        functions.put(command, function);
    }

    /**
     * 执行指令
     *
     * @param command 指令
     * @param t t
     * @param def def
     * @return 结果，无对应处理器时为def
     */
    public P applyOrDefault(String command, T t, P def) {
        // def is returned when no function is registered. It is also returned when the function
        // yields null, because Optional.map turns a null result into empty.
        return Optional.ofNullable(functions.get(command)).map(function -> function.apply(t)).orElse(def);
    }

    /**
     * apply
     *
     * @param command 指令
     * @param t t
     * @return 结果
     */
    public Optional<P> apply(String command, T t) {
        // An empty Optional means either an unknown command or a null result. contains tells the
        // two apart.
        return Optional.ofNullable(functions.get(command)).map(function -> function.apply(t));
    }

    /**
     * 是否包含某个指令对应的处理器
     *
     * @param command 指令
     * @return boolean
     */
    public boolean contains(String command) {
        return functions.containsKey(command);
    }
}
