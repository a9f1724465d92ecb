/*
 * Turns card interactions into calls on a single CardClickReporter. Each card method asks the
 * given ReportDataCreator for its base report records, writes the card's position into both
 * position fields of every record, and forwards each record. Subclasses supply the reporter
 * through createCardClickReporter, which runs once, on the first report, and is then reused.
 */
package com.huawei.vassistant.fusion.views.round.report

import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportDataCreator
import org.koin.core.component.KoinComponent

abstract class BaseRoundActionReport : RoundActionReport<ReportDataCreator>, KoinComponent {
    /**
     * The reporter is built on first use rather than in the constructor, so the subclass override
     * is not called while the base class is still being constructed.
     */
    private val clickReporter: CardClickReporter by lazy {
        createCardClickReporter()
    }

    abstract fun createCardClickReporter(): CardClickReporter

    override fun reportCardClick(voiceSkillData: ReportDataCreator, position: Int) {
        // If createBaseReportData returns no records, nothing is reported; several records mean
        // several reporter calls, all with the same position.
        for (item in voiceSkillData.createBaseReportData()) {
            item.cardPosition = position
            item.position = position
            clickReporter.reportCardClick(item)
        }
    }

    override fun reportCardCollect(voiceSkillData: ReportDataCreator, position: Int) {
        for (item in voiceSkillData.createBaseReportData()) {
            item.cardPosition = position
            item.position = position
            clickReporter.reportCardCollect(item)
        }
    }

    override fun reportCardLongClick(voiceSkillData: ReportDataCreator, position: Int) {
        for (item in voiceSkillData.createBaseReportData()) {
            item.cardPosition = position
            item.position = position
            clickReporter.reportCardLongClick(item)
        }
    }

    override fun reportCardUnCollect(voiceSkillData: ReportDataCreator, position: Int) {
        for (item in voiceSkillData.createBaseReportData()) {
            item.cardPosition = position
            item.position = position
            clickReporter.reportCardUnCollect(item)
        }
    }

    override fun reportClickMore(ability: String) {
        val data = ReportData("wonderfulRecommend", ability, "", "", "", 0, 0, 0, "", 0L, 0)
        clickReporter.reportCardClickMore(data)
    }
}
