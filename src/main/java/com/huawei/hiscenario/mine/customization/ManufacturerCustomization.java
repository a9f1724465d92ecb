package com.huawei.hiscenario.mine.customization;

import com.huawei.hiscenario.ui.fragment.customization.Manufacturer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks code that behaves differently on one manufacturer's phones.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ManufacturerCustomization {
    Manufacturer manufacturer();
}
