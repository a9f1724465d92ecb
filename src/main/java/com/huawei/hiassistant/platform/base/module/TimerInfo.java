package com.huawei.hiassistant.platform.base.module;

/**
 * A timer an action group asks the intention executor to start: after delayTimeLength ms the
 * executor gets a message whose type is timerCode, carrying object.
 *
 * @param <T> type of the object the timer message carries
 */
public class TimerInfo<T> {
    private final long delayTimeLength;
    private final int timerCode;
    private T object;

    public TimerInfo(long delayTimeLength, int timerCode) {
        this.delayTimeLength = delayTimeLength;
        this.timerCode = timerCode;
    }

    public long getDelayTimeLength() {
        return delayTimeLength;
    }

    public int getTimerCode() {
        return timerCode;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
