// Stand-in for the maker's security (wisesecurity) KFS validation SDK: the @KfsSize constraint
// annotation on fields and parameters, read by the project's KfsSizeValidator* classes.
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface KfsSize {
    String message() default "";

    int min() default 0;

    int max() default Integer.MAX_VALUE;
}
