/*
 * Sends clock usage and result events through ReportUtils.reportWithMap. Each method builds a
 * fresh ArrayMap and reports it under the same event id, 65880. Cycle results use the keys "cycle"
 * and "result", and plain results use only "result". Alarm and timer counts both use "times" plus
 * "result", so those two reports differ only in the values passed in.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

/**
 * 上报数据
 *
 */
public class ClockReportUtils {

    /**
     * 上报闭环结果
     *
     * @param loopName 闭环名称
     * @param result   结果
     */
    public static void reportClockCycleResult(String loopName, String result) {
        Map<String, String> map = new ArrayMap<>();
        map.put("cycle", loopName);
        map.put("result", result);
        ReportUtils.reportWithMap(65880, map);
    }

    /**
     * 上报闭环结果
     *
     * @param result 结果
     */
    public static void reportClockResult(String result) {
        Map<String, String> map = new ArrayMap<>();
        map.put("result", result);
        ReportUtils.reportWithMap(65880, map);
    }

    /**
     * 闹钟功能使用次数
     *
     * @param alarmOperationType alarmOperationType
     * @param result             result
     */
    public static void reportAlarmTimes(String alarmOperationType, String result) {
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("times", alarmOperationType);
        reportMap.put("result", result);
        ReportUtils.reportWithMap(65880, reportMap);
    }

    /**
     * 计时器功能使用次数
     *
     * @param timerOperationType timerOperationType
     * @param name               result
     */
    public static void reportTimerTimes(String timerOperationType, String name) {
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("times", timerOperationType);
        // The timer name argument is stored under "result", the same key the alarm count uses for
        // its result.
        reportMap.put("result", name);
        ReportUtils.reportWithMap(65880, reportMap);
    }
}
