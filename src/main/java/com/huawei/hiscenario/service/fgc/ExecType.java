/*
 * Lists the ways a scenario run can be triggered. Each constant pairs the numeric reason code the
 * engine receives through getReason with an event name read through getEvent.
 */
package com.huawei.hiscenario.service.fgc;

public enum ExecType {
    /**
     * 手动
     */
    MANUAL(0, "event_manualEvent"),
    /**
     * 语音
     */
    VOICE(1, ""),
    /**
     * 自动
     */
    AUTO(2, ""),
    /**
     * NFC
     */
    NFC(3, "event_nfcTouchEvent"),
    /**
     * 忽略确认框
     */
    CONFIRM_IGNORE(4, ""),
    /**
     * 确认框超时执行
     */
    CONFIRM_TIMEOUT(5, ""),
    /**
     * 确认框执行
     */
    CONFIRM_EXECUTE(6, ""),
    /**
     * 不通知执行
     */
    CONFIRM_NO_NOTIFICATION(7, "");

    private int mReason;
    /**
     * Empty for every constant except MANUAL and NFC. VirtualAppModel forwards this event together
     * with the reason, while ScenarioModel forwards only the reason.
     */
    private String mEvent;

    ExecType(int reason, String event) {
        this.mReason = reason;
        this.mEvent = event;
    }

    public final String getEvent() {
        return mEvent;
    }

    public final int getReason() {
        return mReason;
    }
}
