package com.huawei.basicviewradio

/**
 * Holder for player appearance keys.
 */
public object PlayerAppearance {
    /**
     * Marks values used as player appearance keys.
     */
    @Retention(AnnotationRetention.SOURCE)
    public annotation class AppearanceKey
}
