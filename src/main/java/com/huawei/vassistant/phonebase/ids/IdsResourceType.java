package com.huawei.vassistant.phonebase.ids;

/**
 * IDS资源类型
 *
 */
public enum IdsResourceType {
    /**
     * OCR资源
     */
    OCR,
    /**
     * 三级唤醒资源
     */
    TERTIARY_WAKEUP,
}
