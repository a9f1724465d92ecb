/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.huawei.vassistant.phonebase.report.common;

public class AgentReportConstant {
}
