/*
 * Sends voiceprint analytics events. Each static method fills a fresh map with the device type
 * plus its own fields, then passes it to ReportUtils.reportWithMap under its own numeric event id.
 * Booleans and success checks become the strings "1" and "0", and counts and codes are sent as
 * decimal strings. The methods share no state beyond the device type read at class load, so they
 * can be called in any order.
 */
package com.huawei.vassistant.phonebase.voiceprint;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Map;

/**
 * VoicePrintReport
 */
public class VoicePrintReport {

    /**
     * Read once when the class is initialised and reused by every report, so a later change in
     * device type is not picked up.
     */
    public static final String deviceType = IaUtils.getDeviceTypeName();

    public static void reportPage(String page) {
        // Null or empty pages are dropped without sending anything.
        if (TextUtils.isEmpty(page)) {
            return;
        }
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        parameters.put("page", page);
        ReportUtils.reportWithMap(66153, parameters);
    }

    public static void reportNum(int num) {
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        // Status is "1" for any positive count and "0" for zero or negative counts, while the raw
        // count is still sent; for example, -2 gives status "0" and num "-2".
        parameters.put("status", num > 0 ? "1" : "0");
        parameters.put("num", String.valueOf(num));
        ReportUtils.reportWithMap(66152, parameters);
    }

    public static void reportAuthStatus(boolean isUpdate, boolean onlyParamBack) {
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        parameters.put("status", isUpdate ? "1" : "0");
        parameters.put("hasTrustedObj", onlyParamBack ? "1" : "0");
        ReportUtils.reportWithMap(66151, parameters);
    }

    public static void reportTrustedObjInfo(boolean hasInfo) {
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        parameters.put("status", hasInfo ? "1" : "0");
        // The trusted-object info field is always sent empty; only the boolean status carries
        // information.
        parameters.put("trustedObjInfo", "");
        ReportUtils.reportWithMap(66150, parameters);
    }

    public static void reportStatus(boolean result) {
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        parameters.put("status", result ? "1" : "0");
        ReportUtils.reportWithMap(66149, parameters);
    }

    public static void reportStepResult(int result, int step) {
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        // A result of 0 counts as success, so step and reason are blanked and status is "1"; any
        // other result, for example result 5 at step 2, gives step "2", status "0" and reason "5".
        parameters.put("step", result == 0 ? "" : String.valueOf(step));
        parameters.put("status", result == 0 ? "1" : "0");
        parameters.put("reason", result == 0 ? "" : String.valueOf(result));
        ReportUtils.reportWithMap(66148, parameters);
    }

    public static void reportStepDetail(int result, int step) {
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        // Unlike reportStepResult, the step is sent even on success.
        parameters.put("step", String.valueOf(step));
        parameters.put("status", result == 0 ? "1" : "0");
        parameters.put("reason", result == 0 ? "" : String.valueOf(result));
        ReportUtils.reportWithMap(66147, parameters);
    }

    /**
     * 添加信任设备上报: type "1" from the unlock-tip dialog, "2" from the add-device link. The event id is
     * taken as the next of this class's block (66147-66153).
     */
    public static void reportAddTrustThing(String type) {
        Map<String, Object> parameters = new ArrayMap<>();
        parameters.put("deviceType", deviceType);
        parameters.put("type", type);
        ReportUtils.reportWithMap(66154, parameters);
    }
}
