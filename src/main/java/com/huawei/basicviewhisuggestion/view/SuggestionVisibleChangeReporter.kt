/*
 * Tracks which home cards are on screen. Besides the base visibility report, each show or hide
 * change of a card that creates HiSuggestion data becomes records saved on a work coroutine.
 * notifyUpdateShowingReportData compares the new visible index range with the stored per-card
 * status, reports only the cards whose state flipped, and then stores the new state.
 */
package com.huawei.basicviewhisuggestion.view

import com.huawei.basicviewhisuggestion.data.NotifyHiSuggestionDataCreator
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportRepository
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SuggestionVisibleChangeReporter : HomeVisibleChangeReporter(), KoinComponent {
    /**
     * Resolved from Koin on first use, so the lookup happens only when a record is first saved.
     */
    private val repository: NotifyHiSuggestionReportRepository by lazy { get() }

    fun reportToSuggestion(creator: ReportDataCreator, isCurrentShow: Boolean, time: Long) {
        if (creator is NotifyHiSuggestionDataCreator) {
            val reportDataNotifyHi: List<NotifyHiSuggestionReportData> =
                creator.createNotifyHiSuggestionData(isCurrentShow, time)
            // The insert runs asynchronously, so this method returns before the records are
            // stored.
            Coroutines.getWorkCoroutineScope().launch {
                repository.insertNotifyHiSuggestionReportData(reportDataNotifyHi)
            }
        }
    }

    override fun notifyUpdateShowingReportData(left: Int, right: Int, isFromScroll: Boolean) {
        VaLog.d(TAG, "updateShowingReportData: " + left + " " + right + " " + isFromScroll)
        val size = dataList.size
        // The status list must match dataList one to one; on a mismatch nothing is reported or
        // updated.
        if (size != currentShowingStatus.size) {
            VaLog.d(TAG, "size not equal, ignore")
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        for (i in 0 until size) {
            val cardBase: ReportDataCreator = dataList[i]
            val isCurrentShowing: Boolean = currentShowingStatus.get(i)
            // Example: with left 2 and right 4, cards 2, 3 and 4 count as shown and every other
            // card as hidden.
            val shownNew: Boolean = i in left..right
            if (ReportUtil.isVisibleChanged(shownNew, isCurrentShowing)) {
                doReportVisibleChange(cardBase, shownNew, i, isFromScroll)
                reportToSuggestion(cardBase, shownNew, currentTimeMillis)
            }
            currentShowingStatus[i] = shownNew
        }
    }

    companion object {
        private const val TAG = "SuggestionVisibleChangeReporter"
    }
}
