/*
 * Measures the wall-clock time from setStartTime to showBenchMarkTime, only when
 * VAssistantConfig.isLogSecurityInfo() is true. Each sample goes into a static list shared by all
 * callers, and the running average over every sample is logged after each measurement.
 */
package com.huawei.wakeup.benchmark;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 提供计算时间差工具
 */

public class WakeupBenchmark {

    private static final String TAG = "WakeupBenchmark";

    private static long sStartTime;

    private static List<Long> sTimeList = new ArrayList<>();

    /**
     * 设置开始时间
     *
     */
    public static void setStartTime() {
        if (VAssistantConfig.isLogSecurityInfo()) {
            sStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 计算结束时间
     *
     */
    public static void showBenchMarkTime() {
        if (VAssistantConfig.isLogSecurityInfo()) {
            // The elapsed milliseconds since the last setStartTime. sStartTime starts at 0, so
            // calling this first yields the current epoch time.
            long time = System.currentTimeMillis() - sStartTime;
            VALog.i(TAG, "benchmark time : " + time);
            sTimeList.add(time);
            showAverageTime();
        }
    }

    private static void showAverageTime() {
        if (sTimeList.isEmpty()) {
            return;
        }

        int count = 0;
        long wholeTime = 0L;
        for (long time : sTimeList) {
            count++;
            wholeTime += time;
        }

        // The float cast avoids integer division. For example, samples 120 and 131 give wholeTime
        // 251 and count 2, so the average is 125.5 rather than 125.
        float average = (float) wholeTime / count;
        VALog.i(TAG, "benchmark count : " + count + " average time : " + average);
    }

}
