/*
 * Mutable holder for one wakeup combination outcome, handed to OnCombineListener.onCombineResult.
 * Callers fill it through setters and clear it with reset, so one instance can be reused across
 * wakeups.
 */
package com.huawei.vassistant.wakeup.combine.bean;

import android.text.TextUtils;

/**
 * 融合结果Bean
 *
 */
public class WakeupCombineBean {
    /**
     * 是否融合成功
     */
    private boolean success;

    private boolean oneShot;
    /**
     * 时间戳
     */
    private long timestamp = -1;

    private int mode;
    private String deviceName;

    private String reportData;
    /**
     * 待唤醒词类型
     */
    private int pendingType;

    /**
     * 唤醒词ID
     */
    private String wakeupId;

    /**
     * Set to an empty string by reset, not to null.
     */
    private String command;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isOneShot() {
        return oneShot;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public int getPendingType() {
        return pendingType;
    }

    public void setPendingType(int pendingType) {
        this.pendingType = pendingType;
    }

    public String getWakeupId() {
        return wakeupId;
    }

    public void setWakeupId(String wakeupId) {
        this.wakeupId = wakeupId;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    /**
     * 重置bean
     */
    public void reset() {
        // Only the per-result fields are cleared, and strings become empty rather than null.
        // pendingType and wakeupId are left as they are, so they carry over unless set again.
        success = false;
        oneShot = false;
        // -1 is the unset value, matching the field's initial value.
        timestamp = -1;
        mode = 0;
        deviceName = "";
        command = "";
        reportData = "";
    }

    @Override
    public String toString() {
        // Logs only whether reportData is empty, never its content. deviceName, command, mode and
        // timestamp are left out.
        return "CombineBean{"
            + "isSuccess=" + success
            + ", isOneShot=" + oneShot
            + ", reportDataEmpty=" + TextUtils.isEmpty(reportData)
            + ", pendingType=" + pendingType
            + "wakeupId=" + wakeupId + "}";
    }
}
