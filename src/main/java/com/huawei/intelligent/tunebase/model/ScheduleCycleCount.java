/*
 * Interval settings for scheduled reporting, each carrying a mutable integer; addRandom2Value adds
 * to the constant's shared value, so every user of that enum constant sees the change for the rest
 * of the process.
 */
package com.huawei.intelligent.tunebase.model;

/**
 * 定时周期值
 *
 */
public enum ScheduleCycleCount {
    THIRTY_SECONDS(0),     //Thirty seconds interval.
    ONE_MINUTE(2),
    FIVE_MINUTES(10),
    /**
     * 1小时
     */
    ONE_HOUR(120);      //One hour interval.


    private int value;
    ScheduleCycleCount(int value) {
        this.value = value;
    }
    public void addRandom2Value(int value) {
        this.value += value;
    }
    public int getValue() {
        return value;
    }
}
