/*
 * Decides whether a wakeup-coordination record should be reported and, if so, sends it through the
 * TuneBase client as a real-time event. reportData is the entry point. It checks the map and the
 * Context, then applies the filters in isNeedToReport. It then initialises the shared
 * TuneBaseClient with a config built from the record's device type and udid. Finally it wraps the
 * remaining fields as JSON content, together with uuid, data type and client time. The single
 * instance is held in a nested holder class and keeps no mutable state of its own.
 */
package com.huawei.wakeup.coordination.utils;

import android.content.Context;

import com.huawei.intelligent.tunebase.api.ReportConfig;
import com.huawei.intelligent.tunebase.api.TuneBaseClient;
import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeupcoordinationsdk.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * TuneBase数据上报工具类
 */
public class TuneBaseReportManager {
    private static final String TAG = "TuneBaseReportManager";

    private static final int INVALID_COORDINATION_DEVICE_NUM = 1;

    private static final int FALSE_WAKEUP_FLAG = 1;

    private static final String REPORT_PACKAGE_NAME = "com.huawei.vassistant";

    private static final String DATA_TYPE_VALUE = "voice_col_wakeup";

    private static final String DATA_TYPE_FIELD = "dataType";

    private static final String CONTENT_FIELD = "content";

    private static final String CLIENT_TIME_FIELD = "clientTime";

    private static final String TRIGGER_VALUE = "trigger";

    private static final String LOW_POWER_DEVICE_PHONE = "phone";

    private static final String LOW_POWER_DEVICE_PAD = "huaweipad";

    private static final String LOW_POWER_DEVICE_WATCH = "smartwatch";

    private ReportConfig generateReportConfig(Context context, Map<String, Object> reportData) {
        // 根据上报数据中的设备类型和设备唯一标识生成上报配置
        ReportConfig reportConfig = new ReportConfig();
        // Absent deviceType or udid keys fall back to empty strings through getOrDefault; udid is
        // read a second time below for the channel value.
        reportConfig.setDeviceType(String.valueOf(reportData.getOrDefault("deviceType", "")));
        reportConfig.setTrigger(TRIGGER_VALUE);
        reportConfig.setUdid(String.valueOf(reportData.getOrDefault("udid", "")));
        reportConfig.setAppName(REPORT_PACKAGE_NAME);
        // The service id comes from a string resource, so a live Context is required here.
        reportConfig.setServiceId(context.getString(R.string.huashan_datahub_url));
        reportConfig.setChannel(String.valueOf(reportData.getOrDefault("udid", "")));
        reportConfig.setEnabled(false);
        return reportConfig;
    }

    public static TuneBaseReportManager getInstance() {
        // The instance is built when the holder class is first loaded, which the JVM does once
        // under its own class-initialisation locking.
        return TuneBaseReportManager.ReportHttpManagerHolder.REPORT_UTIL;
    }

    /**
     * Parses through String.valueOf, so Integer 3 and String "3" both give 3. A Double 3.0 becomes
     * "3.0", fails parsing and yields defaultValue.
     */
    private int getIntegerValue(Object object, int defaultValue) {
        if (object == null) {
            Logger.warn(TAG, "getIntegerValue::obj is null");
            return defaultValue;
        }
        try {
            return Integer.parseInt(String.valueOf(object));
        } catch (NumberFormatException exception) {
            Logger.error(TAG, "getIntegerValue::NumberFormatException " + object);
            return defaultValue;
        }
    }

    private boolean isLowPowerDevices(String deviceType) {
        return LOW_POWER_DEVICE_PHONE.equals(deviceType) || LOW_POWER_DEVICE_PAD.equals(deviceType)
                || LOW_POWER_DEVICE_WATCH.equals(deviceType);
    }

    private boolean isNeedToReport(Map<String, Object> reportData) {
        // A missing count defaults to 0, so a record must state at least two coordinating devices
        // to pass; for example, a total of 1 stops here.
        int deviceNum = getIntegerValue(reportData.get("coordinationDeviceTotal"), 0);
        if (deviceNum <= INVALID_COORDINATION_DEVICE_NUM) {
            Logger.warn(TAG, "total num of coordination devices is less than 2, no need to report.");
            return false;
        }
        if (!reportData.containsKey("coordinationDeviceList")) {
            Logger.warn(TAG, "not decision center device or response device, no need to report.");
            return false;
        }
        // A missing or unparsable flag defaults to 1, so such a record from a phone, pad or watch
        // is treated as a false wakeup and dropped.
        int isFalseWakeup = getIntegerValue(reportData.get("isFalseWakeup"), FALSE_WAKEUP_FLAG);
        if (isFalseWakeup == FALSE_WAKEUP_FLAG
            && isLowPowerDevices(String.valueOf(reportData.get("deviceType")))) {
            Logger.warn(TAG, "false wakeup on low power devices, no need to report.");
            return false;
        }
        return true;
    }

    public void reportData(Map<String, Object> reportData) {
        if (reportData == null || reportData.isEmpty()) {
            Logger.warn(TAG, "report data is invalid");
            return;
        }
        Context context = WakeupContextHolder.getInstance().getWakeupContext();
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return;
        }
        if (!isNeedToReport(reportData)) {
            return;
        }
        // Works on a copy, so the removals below leave the caller's map untouched.
        Map<String, Object> mutableReportData = new HashMap<>(reportData);
        Logger.debug(TAG, "start to report data" + mutableReportData);
        TuneBaseClient tuneBaseClient = TuneBaseClient.getInstance();
        // The client is initialised again on every report with a config taken from this record,
        // before reportRealTime is called.
        tuneBaseClient.init(context, generateReportConfig(context, mutableReportData));
        Map<String, Object> reportRealTimeData = new HashMap<>();
        // 添加uuid
        reportRealTimeData.put("uuid", String.valueOf(mutableReportData.getOrDefault(
            "uuid", "")));
        // set上报数据类型
        reportRealTimeData.put(DATA_TYPE_FIELD, DATA_TYPE_VALUE);
        // set客户端时间戳
        reportRealTimeData.put(CLIENT_TIME_FIELD, System.currentTimeMillis());
        // 数据上传内容去掉作为TB上报端的Key值
        mutableReportData.remove("deviceType");
        mutableReportData.remove("udid");
        mutableReportData.remove("uuid");
        mutableReportData.remove("model");
        // Reads deviceType from the original map, since the copy no longer holds it after the
        // removals above.
        if (!isLowPowerDevices(String.valueOf(reportData.get("deviceType")))) {
            // 非低功耗设备去掉误唤醒次数这个字段
            mutableReportData.remove("falseWakeupCount");
        }
        // 数据上传内容
        reportRealTimeData.put(CONTENT_FIELD, new JSONObject(mutableReportData));
        tuneBaseClient.reportRealTime(reportRealTimeData);
    }

    /**
     * Its static field creates the instance lazily, on the first getInstance call.
     */
    public static class ReportHttpManagerHolder {
        public static final TuneBaseReportManager REPORT_UTIL = new TuneBaseReportManager();
    }
}
