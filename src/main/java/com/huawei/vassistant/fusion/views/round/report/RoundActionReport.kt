/*
 * Click, collect, long-click and uncollect reports take a data creator and the card's position,
 * while the "more" report takes only an ability string.
 */
package com.huawei.vassistant.fusion.views.round.report

import com.huawei.operationapi.reportapi.ReportDataCreator

interface RoundActionReport<T: ReportDataCreator> {
    fun reportCardClick(reportData: T, position: Int)
    fun reportCardCollect(reportData: T, position: Int)
    fun reportCardLongClick(reportData: T, position: Int)
    fun reportCardUnCollect(reportData: T, position: Int)
    fun reportClickMore(ability: String)
}
