// Stand-in for the QQ Music API annotation Param: names a parameter of a QQ Music API method.
package com.tencent.qqmusi.qqmusic_api_annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
    String value() default "";
}
