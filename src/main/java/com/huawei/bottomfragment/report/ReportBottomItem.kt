/*
 * Supplies the motion, position and view id that BottomReporter puts into its reports.
 */
package com.huawei.bottomfragment.report

interface ReportBottomItem {
    fun getReportMotion(): Int

    fun getReportPosition(): Int

    fun getViewId(): String
}
