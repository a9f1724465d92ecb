/*
 * When a card's visibility changes, runs the inherited reporting and then, only for a
 * NotifyHiSuggestionDataCreator, builds report records for the new visible state and stores them
 * through a repository on a coroutine.
 */
package com.huawei.basicviewhisuggestion.view

import com.huawei.basicviewhisuggestion.data.NotifyHiSuggestionDataCreator
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportRepository
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * 智能建议通知可视状态上报器
 * 可视状态变化时将智能建议通知上报数据写入仓库
 */
class HiSuggestionVisibleChangeReporter : HomeVisibleChangeReporter(), KoinComponent {

    /**
     * Fetched from Koin on first use and reused afterwards.
     */
    private val repository: NotifyHiSuggestionReportRepository by lazy {
        getKoin().get<NotifyHiSuggestionReportRepository>()
    }

    override fun doReportVisibleChange(
        creator: ReportDataCreator,
        isCurrentShow: Boolean,
        position: Int,
        isFromScroll: Boolean
    ) {
        super.doReportVisibleChange(creator, isCurrentShow, position, isFromScroll)
        if (creator is NotifyHiSuggestionDataCreator) {
            // The timestamp is taken here, at the moment of the change, not when the insert later
            // runs.
            val reportDataList = creator.createNotifyHiSuggestionData(isCurrentShow, System.currentTimeMillis())
            // Launched without waiting, so this method returns before the records are stored.
            Coroutines.getUiCoroutineScope().launch {
                repository.insertNotifyHiSuggestionReportData(reportDataList)
            }
        }
    }
}
