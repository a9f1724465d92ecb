/*
 * Payload for changing an existing alarm: index picks the alarm, while toTime, toAlarmTitle and
 * toRepeat carry the new values as strings. responseTextProvider decides, through
 * isNeedReplaceResponse, whether the reply text is replaced.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 闹钟修改Payload
 *
 */
public class AlarmModifyPayload extends Payload {
    private String responseTextProvider;
    private int index;
    private String toTime;
    private String toAlarmTitle;
    private String toRepeat;

    public int getIndex() {
        return index;
    }

    public String getResponseTextProvider() {
        return responseTextProvider;
    }

    public String getToAlarmTitle() {
        return toAlarmTitle;
    }

    public String getToRepeat() {
        return toRepeat;
    }

    public String getToTime() {
        return toTime;
    }

    /**
     * Exact, case-sensitive match on "APP"; null, "app" or any other value gives false.
     */
    public boolean isNeedReplaceResponse() {
        return "APP".equals(responseTextProvider);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    public void setToAlarmTitle(String toAlarmTitle) {
        this.toAlarmTitle = toAlarmTitle;
    }

    public void setToRepeat(String toRepeat) {
        this.toRepeat = toRepeat;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    @Override
    public String toString() {
        // Omits responseTextProvider, and quotes the int index, so index 3 prints as index='3'.
        return "AlarmPayload{"
                + "index='" + index + '\''
                + ", toTime='" + toTime + '\''
                + ", toAlarmTitle=" + toAlarmTitle
                + ", toRepeat=" + toRepeat
                + '}';
    }
}
