package com.huawei.hag.abilitykit.entities;

/**
 * Exposure timing of a card: when it became visible, 0 while not exposed.
 */
public class ExposeReportItem {
    private long exposeStartTime;

    public long getExposeStartTime() {
        return exposeStartTime;
    }

    public void setExposeStartTime(long exposeStartTime) {
        this.exposeStartTime = exposeStartTime;
    }

    public boolean isHaveStartTime() {
        return exposeStartTime > 0;
    }

    public void resetExposeStartTime() {
        exposeStartTime = 0L;
    }
}
