// Stand-in for the maker's security (wisesecurity) KFS validation SDK: the @KfsMax constraint
// annotation on fields and parameters, read by the project's KfsMaxValidator* classes.
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface KfsMax {
    String message() default "";

    long value();
}
