package com.huawei.hiassistant.platform.base.bean;

/**
 * Payload of the UserInteraction.Indication directive: whether the coming TTS may be interrupted by
 * the user's voice, and how long (ms) the interrupt recording waits.
 */
public class Indication {
    private boolean interrupt;
    private long interruptWaitTime;

    public boolean isInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    public void setInterruptWaitTime(long interruptWaitTime) {
        this.interruptWaitTime = interruptWaitTime;
    }
}
