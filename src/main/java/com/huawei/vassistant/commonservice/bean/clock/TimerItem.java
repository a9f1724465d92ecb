/*
 * Timer status from the handler's reply. ResultFromClock fills state, timer and leaveTimer from
 * the "state", "timer" and "leave_timer" JSON keys, each defaulting to 0 when missing.
 */
package com.huawei.vassistant.commonservice.bean.clock;

/**
 * 响应计时器信息
 */
public class TimerItem {

    /**
     * Holds the integer from the reply as-is; no state values are defined here.
     */
    private int state; // 计时器状态

    private int timer; // 计时时长：以毫秒为单位

    private int leaveTimer; // 剩余时间：以毫秒为单位

    public int getLeaveTimer() {
        return leaveTimer;
    }

    public int getState() {
        return state;
    }

    public int getTimer() {
        return timer;
    }

    public void setLeaveTimer(int leaveTimer) {
        this.leaveTimer = leaveTimer;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    @Override
    public String toString() {
        return "TimerItem{" +
                "state=" + state +
                ", timer=" + timer +
                ", leaveTimer=" + leaveTimer +
                '}';
    }
}
