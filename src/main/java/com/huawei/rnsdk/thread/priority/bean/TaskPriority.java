package com.huawei.rnsdk.thread.priority.bean;

/**
 * Priority of a bundle download task; the smaller value runs first.
 */
public enum TaskPriority {
    HIGH(0),
    NORMAL(1),
    LOW(2);

    private final int value;

    TaskPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
