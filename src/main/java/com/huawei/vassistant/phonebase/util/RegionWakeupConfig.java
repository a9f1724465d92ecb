/*
 * Reports wakeup as supported; the check is a constant true.
 */
package com.huawei.vassistant.phonebase.util;

/**
 * 区域唤醒配置
 *
 */
public final class RegionWakeupConfig {
    public static boolean isWakeupSupported() {
        return true;
    }
}
