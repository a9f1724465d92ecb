package com.huawei.vassistant.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a message bus unit for the RouterMapping* tables, which register it on the bus, on the main
 * thread when isRunInMainThread is set.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface UnitTag {
    boolean isRunInMainThread() default false;
}
