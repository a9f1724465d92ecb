package com.huawei.vassistant.base.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * ClassUtil
 *
 */
public class ClassUtil {

    /**
     * 筛选出对应类型的子类对象，构成一个新的List
     *
     * @param obj 原List
     * @param clazz 目标类型
     * @param <T> 无要求
     * @return 筛选后的List，不会是null
     */
    public static <T> List<T> filterInstances(Object obj, Class<T> clazz) {
        return filterInstancesWithConsumer(obj, clazz, null);
    }

    /**
     * 筛选出对应类型的子类对象，构成一个新的List，在过程中加入Consumer处理
     *
     * @param obj 原List
     * @param clazz 目标类型
     * @param callback 对筛选到的obj进一步处理
     * @param <T> 无要求
     * @return 筛选后的List，不会是null
     */
    public static <T> List<T> filterInstancesWithConsumer(Object obj, Class<T> clazz, Consumer<T> callback) {
        // Non-List input gives an immutable empty list; a matching List gives a new mutable
        // ArrayList.
        if (obj == null && clazz == null) {
            return Collections.emptyList();
        }
        if (!(obj instanceof List)) {
            return Collections.emptyList();
        }
        List<?> srcList = (List<?>) obj;
        List<T> dstList = new ArrayList<>();
        for (Object item : srcList) {
            // Source order is kept; null items never match because isInstance(null) is false.
            if (clazz.isInstance(item)) {
                T dstItem = clazz.cast(item);
                dstList.add(dstItem);
                // The callback runs on each match right after it is added.
                if (callback != null) {
                    callback.accept(dstItem);
                }
            }
        }
        return dstList;
    }


    /**
     * 构成Optional对象以避免NPE
     *
     * @param obj：原对象
     * @param clazz：要转换成的类型
     * @param <S>：无限制
     * @param <T>：无限制
     * @return：类型不符时返回Optional.empty，可以继续利用Optional进行链式调用；否则返回Optional.of(clazz.cast(obj))，可继续链式调用
     */
    public static <T, S> Optional<T> castToOptional(S obj, Class<T> clazz) {
        // A null obj yields empty because isInstance(null) is false.
        return clazz != null && clazz.isInstance(obj) ? Optional.of(clazz.cast(obj)) : Optional.empty();
    }

    /**
     * 构成Optional对象以避免NPE
     *
     * @param obj：原对象
     * @param clazz：要转换成的类型
     * @param <S>：无限制
     * @param <T>：无限制
     * @return：为null时返回Optional.empty，此时并不会发生NPE，可以继续利用Optional进行链式调用；非null时返回Optional.of(clazz.cast(obj))，可继续链式调用
     */
    public static <T, S> Optional<T> castNonNullToOptional(S obj, Class<T> clazz) {
        return obj != null && clazz != null && clazz.isInstance(obj) ?
                Optional.of(clazz.cast(obj)) : Optional.empty();
    }

    /**
     * obj是defaultVal类型的实例时返回obj，否则返回defaultVal
     *
     * @param obj：原对象
     * @param defaultVal：要转换成的类型，且不为null的默认值
     * @param <S>：无限制
     * @param <T>：无限制
     * @return 目标值
     */
    public static <T, S> T castOrFallback(S obj, T defaultVal) {
        // Checks against defaultVal's runtime class, so a default Integer with a Long obj returns
        // the default.
        return defaultVal != null && defaultVal.getClass().isInstance(obj) ?
                (T) obj : defaultVal;
    }

    // The names below are the names some callers use for the methods above.
    public static <T, S> Optional<T> cast(S obj, Class<T> clazz) {
        return castToOptional(obj, clazz);
    }
}
