package com.huawei.vassistant.memory.databean.notes;

/**
 * 笔记常量类
 *
 */
public class NoteConstants {
    /**
     * 操作结果码列表
     */
    public static class ResultCode {
    }
}
