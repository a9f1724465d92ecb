package com.huawei.vassistant.base.messagebus.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * SwitchConsumer
 *
 */
public class SwitchConsumer<T> {
    public Map<String, Consumer<T>> consumers = new HashMap();

    /**
     * register,提供对数字的支持
     *
     * @param code
     * @param function
     */
    public void registerCode(int code, Consumer<T> function) {
        // Numeric codes are stored as decimal strings, so registerCode(5, f) and register("5", f)
        // share one key.
        consumers.put(String.valueOf(code), function);
    }

    /**
     * register
     *
     * @param code
     * @param function
     */
    public void register(String code, Consumer<T> function) {
        // A repeated code replaces the earlier consumer.
        consumers.put(code, function);
    }

    /**
     * contains
     *
     * @param code
     * @return
     */
    public boolean contains(String code) {
        return consumers.containsKey(code);
    }

    /**
     * dispatch
     *
     * @param code
     * @param t
     * @return
     */
    public boolean dispatchCode(int code, T t) {
        return dispatch(String.valueOf(code), t);
    }

    /**
     * dispatch
     *
     * @param code
     * @param t
     * @return
     */
    public boolean dispatch(String code, T t) {
        // An unregistered code returns false; a registered consumer runs on the caller's thread.
        if (consumers.containsKey(code)) {
            consumers.get(code).accept(t);
            return true;
        }
        return false;
    }
}
