/*
 * Tags a field or method with its JSON key name, retained at run time so reflection can read it.
 */
package com.huawei.hiscenario.smarthome;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * json field
 *
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONField {
    String name();
}
