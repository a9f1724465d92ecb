/*
 * Sends permission card analytics. The show event is a JSON object with the card name, activity
 * and session, passed as event 660 to a ReportApi resolved from Koin. Clicks go through
 * CommonReporter.
 */
package com.huawei.vassistant.fusion.views.permission.report

import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object PermissionReporter : KoinComponent {
    fun reportPermissionShow() {
        val eventSection = JsonObject()
        eventSection.addProperty("name", "view_permissionCard")
        eventSection.addProperty("activityName", PermissionReportConstant.HOMEPAGE)
        eventSection.addProperty(
            "reportSession",
            ReportUtil.getSessionByTag(PermissionReportConstant.HOMEPAGE)
        )
        get<ReportApi>().report(660, eventSection.toString())
    }

    fun reportPermissionClick(isOpen: Boolean) {
        // true maps to the yes button id and false to the no button id.
        val actionId = if (isOpen) "btn_permYes" else "btn_permNo"
        CommonReporter.reportUiOperation(actionId, PermissionReportConstant.HOMEPAGE, "1", "11", "0")
    }
}
