/*
 * Declares an empty public class with no members.
 */
package com.huawei.vassistant.systemtips.report;

public class TipsReportConstants {}
