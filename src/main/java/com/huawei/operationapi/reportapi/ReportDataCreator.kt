/*
 * A contract for objects that produce report records. Only createBaseReportData has to be
 * implemented; every other member has a default that returns "" or null, or does nothing.
 */
package com.huawei.operationapi.reportapi

import android.view.View
import com.google.gson.JsonObject
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import java.util.HashMap

interface ReportDataCreator {
    fun createBaseReportData(): List<ReportData>

    fun getColumnExtInfo(): String = ""

    fun createShowReportData(): List<BasicShowReportData>? = null
    fun onHide() {}
    fun onShow() {}
    fun createClickReportData(
        clickType: String,
        viewId: String
    ): List<BasicClickReportData>? = null
    /**
     * An overload that takes a string map instead of a view id; the second argument's type decides
     * which of the two is called.
     */
    fun createClickReportData(
        clickType: String,
        dataMap: HashMap<String, String>
    ): List<BasicClickReportData>? = null

    fun initPageCfg(
        view: View,
        pageName: String,
        pageTitle: String,
        cxtInfo: JsonObject
    ) {}
}
