/*
 * A namespace for the nested EventCode and ErrorCode classes, which declare no members.
 */
package com.huawei.vassistant.sondclone.logic;

public class SoundCloneEventCode {
    /**
     * 事件码
     *
     */
    public static class EventCode {
    }

    /**
     * 错误码
     *
     */
    public static class ErrorCode {
    }
}
