/*
 * Maps string codes, or ints converted with String.valueOf, to functions and applies the one
 * registered for a code. applyOrDefault falls back to a supplied value, while applyOptional
 * returns empty for an unknown code.
 */
package com.huawei.vassistant.base.messagebus.tools;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * SwitchFunction分发功能
 *
 */
public class SwitchFunction<T, P> {
    public Map<String, Function<T, P>> functions = new ArrayMap();

    /**
     * register,提供对数字的支持
     *
     * @param code
     * @param function
     */
    public void registerCode(int code, Function<T, P> function) {
        // registerCode(7, f) stores f under "7", so it can also be reached with the string "7".
        functions.put(String.valueOf(code), function);
    }

    /**
     * register
     *
     * @param code
     * @param function
     */
    public void register(String code, Function<T, P> function) {
        functions.put(code, function);
    }

    /**
     * contains
     *
     * @param code
     * @return
     */
    public boolean contains(String code) {
        return functions.containsKey(code);
    }

    /**
     * 可以指定默认值
     *
     * @param code
     * @param param
     * @param defaultResult
     * @return
     */
    public P applyOrDefault(String code, T param, P defaultResult) {
        // The default is also returned when the function itself returns null, because Optional.map
        // turns a null result into empty.
        return Optional.ofNullable(functions.get(code)).map((function) -> invoke(param, function)).orElse(defaultResult);
    }

    public static <T, P> P invoke(T param, Function<T, P> function) {
        return function.apply(param);
    }

    /**
     * 返回一个Optional,判断code不存在的场景，null不作为默认值，保留Optional场景。
     *
     * @param code
     * @param param
     * @return
     */
    public Optional<P> applyOptional(String code, T param) {
        // Empty both for an unregistered code and for a function that returns null, since map
        // wraps its result with ofNullable.
        return Optional.ofNullable(functions.get(code)).map((function) -> invokeOptional(param, function));
    }

    public static <T, P> P invokeOptional(T param, Function<T, P> function) {
        return function.apply(param);
    }
}
