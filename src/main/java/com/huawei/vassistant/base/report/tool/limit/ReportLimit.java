/*
 * Holds two public static flags. limitFlag has a getter and a setter, and HaOperationReport reads
 * it as its switch; limited has only a setter.
 */
package com.huawei.vassistant.base.report.tool.limit;

/**
 * 打点上报限制开关
 *
 */
public class ReportLimit {
    public static boolean limited;
    public static boolean limitFlag;

    public static boolean getLimitFlag() {
        return limitFlag;
    }

    public static void setLimitFlag(boolean flag) {
        limitFlag = flag;
    }

    public static void setLimited(boolean isContinued) {
        limited = isContinued;
    }
}
