/*
 * Holds the activity name that tags the permission card's reports.
 */
package com.huawei.vassistant.fusion.views.permission.report

object PermissionReportConstant {
    const val HOMEPAGE: String = "HomeFragment"
}
