// Stand-in for the maker's HMS network kit annotation com.huawei.hms.network.restclient.anno.DELETE:
// an HTTP DELETE to the relative URL in value(), read by the stand-in RestClient.
package com.huawei.hms.network.restclient.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DELETE {
    String value() default "";
}
