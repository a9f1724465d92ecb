/*
 * Declares a public class with no fields or methods.
 */
package com.huawei.vassistant.phonebase.report.constant;

public class TipsReportConstants {
}
