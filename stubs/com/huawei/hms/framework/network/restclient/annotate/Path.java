// Stand-in for the maker's HMS network (restclient) annotation com.huawei.hms.framework.network.restclient.annotate.Path:
// a parameter bound by name, read by the stand-in RestClient.
package com.huawei.hms.framework.network.restclient.annotate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Path {
    String value();
}
