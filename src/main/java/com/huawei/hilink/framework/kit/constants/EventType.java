package com.huawei.hilink.framework.kit.constants;

/**
 * HiLink sdk 内部事件
 *
 */
public class EventType {

    /**
     * 账号变化相关Type
     */
    public static class AccountChangeType {
    }
}
