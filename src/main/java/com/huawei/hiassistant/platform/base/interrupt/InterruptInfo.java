package com.huawei.hiassistant.platform.base.interrupt;

/**
 * 一次打断的信息：打断时的播报、打断状态与用户说话结束时间
 */
public class InterruptInfo {
    private final InterruptTtsInfo interruptTtsInfo;

    /**
     * 0 not started, 1 running, 2 complete.
     */
    private volatile int interruptStatus;

    private volatile long speechEndTime;

    public InterruptInfo(InterruptTtsInfo interruptTtsInfo) {
        this.interruptTtsInfo = interruptTtsInfo;
    }

    public InterruptTtsInfo getInterruptTtsInfo() {
        return interruptTtsInfo;
    }

    public int getInterruptStatus() {
        return interruptStatus;
    }

    public void setInterruptStatus(int interruptStatus) {
        this.interruptStatus = interruptStatus;
    }

    public long getSpeechEndTime() {
        return speechEndTime;
    }

    public void setSpeechEndTime(long speechEndTime) {
        this.speechEndTime = speechEndTime;
    }
}
