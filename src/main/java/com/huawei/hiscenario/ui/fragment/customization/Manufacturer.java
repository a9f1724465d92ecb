/*
 * Lists device manufacturers with UNKNOWN as fallback; matchManufacturer compares this constant's
 * name with DeviceUtils.getManufacturer(), lower-casing both with Locale.ROOT so the match ignores
 * case on any device locale.
 */
package com.huawei.hiscenario.ui.fragment.customization;

import com.huawei.hiscenario.DeviceUtils;

import java.util.Locale;
import java.util.Objects;

/**
 * Manufacturer
 */
public enum Manufacturer {
    /**
     * UnknownManufacturer
     */
    UNKNOWN,
    /**
     * HUAWEI
     */
    HUAWEI,
    /**
     * HONOR
     */
    HONOR,
    /**
     * XIAOMI
     */
    XIAOMI,
    /**
     * OPPO
     */
    OPPO,
    /**
     * VIVO
     */
    VIVO,
    /**
     * SONY
     */
    SONY,
    /**
     * ONEPLUS
     */
    ONEPLUS,
    /**
     * SAMSUNG
     */
    SAMSUNG;

    /**
     * UNKNOWN matches only when the reported manufacturer string is itself "unknown" in some
     * casing.
     */
    public boolean matchManufacturer() {
        return Objects.equals(this.name().toLowerCase(Locale.ROOT),
            DeviceUtils.getManufacturer().toLowerCase(Locale.ROOT));
    }
}
