/*
 * Carries one maintain record, made of a report type, error code, error message and delay, and
 * turns it into a key/value map for reporting.
 */
package com.huawei.vassistant.dynamicframe;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ReportMaintainBean {

    /**
     * Defaults to maintain, which DynamicFrame also sets explicitly.
     */
    @SerializedName("report_type")
    private String reportType = "maintain";

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("delay_time")
    private String errorMsg = "";

    @SerializedName("error_msg")
    private long delayTime;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getReportType() {
        return reportType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Keys are written out here, so the map does not depend on the SerializedName annotations on
     * the fields. A new HashMap is built on every call.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("report_type", reportType);
        map.put("errorCode", errorCode);
        map.put("error_msg", errorMsg);
        map.put("delay_time", delayTime);
        return map;
    }
}
