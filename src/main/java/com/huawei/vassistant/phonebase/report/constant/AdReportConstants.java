package com.huawei.vassistant.phonebase.report.constant;

/**
 * 展示广告相关常量
 *
 */
public class AdReportConstants {
}
