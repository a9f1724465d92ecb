package com.huawei.vassistant.util;

/**
 * 用于记录性能情况的打点各个步骤点的执行时间， 可用于写正则表达式方便的统计出各个步骤的时间消耗情况
 */
public class AppBenchmark {
    /**
     * Fixed prefix on every wakeup timing line, so a single regular expression can collect all
     * steps.
     */
    private static final String WAKEUP_TAG = "wakeup_benchmark:";

    /**
     * 打印一行唤醒过程的性能打点
     * @param tag : 日志的tag
     * @param log : 检测输出的日志
     */
    public static void wakeupBenchmark(String tag, String log) {
        VALog.i(tag, WAKEUP_TAG + log);
    }

}
