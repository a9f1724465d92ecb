package com.huawei.vassistant.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service implementation for the router: the RouterMapping* tables register it under the
 * interface named by target, or under path; isLazy keeps it from being created before first use.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    Class<?> target() default Void.class;

    String path() default "";

    boolean isLazy() default true;

    String saveType() default "";
}
