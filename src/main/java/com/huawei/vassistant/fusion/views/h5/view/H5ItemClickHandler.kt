/*
 * Handles a tap on an H5 item: taps that `AppUtil.isQuickClick(800)` flags are dropped, otherwise
 * the item opens in `H5DetailActivity` when it has a `pageId`, or as a web URL when it has a
 * `webUrl`. After navigation, `reportClick` sends every report bean of the item to a
 * `CardClickReporter` taken from Koin.
 */
package com.huawei.vassistant.fusion.views.h5.view

import android.content.Context
import android.content.Intent

import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openWebUrl
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.data.h5.H5Info
import com.huawei.vassistant.fusion.views.h5.detail.H5DetailActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class H5ItemClickHandler: KoinComponent {
    companion object {
        private const val TAG = "H5ItemClickHandler"
    }

    /**
     * The reporter is resolved from Koin with the parameters `(true, false)` only on first access
     * through the getter below, so building a handler does not create a reporter.
     */
    private val clickReporterLazy = inject<CardClickReporter>(parameters = {
        parametersOf(true, false)
    })
    private val clickReporter: CardClickReporter
        get() = clickReporterLazy.value

    fun handleItemClick(context: Context, h5Info: H5Info, index: Int) {
        // A filtered tap returns here, so it neither navigates nor reports.
        val shouldFilter = AppUtil.isQuickClick(800)
        if (shouldFilter) {
            VaLog.debug(TAG, "click too quick")
            return
        }

        VaLog.debug(TAG, "pageId ${h5Info.pageId} columnId ${h5Info.columnId} webUrl ${h5Info.webUrl}")
        // `pageId` wins over `webUrl`: an item with both set opens the detail activity and never
        // the URL.
        if (h5Info.pageId.isNotEmpty()) {
            val it = Intent(context, H5DetailActivity::class.java)
            it.putExtra("pageId", h5Info.pageId)
            it.putExtra("columnId", h5Info.columnId)
            context.startActivitySafelyWithTask(it)
        } else if (h5Info.webUrl.isNotEmpty()) {
            context.openWebUrl(h5Info.webUrl)
        } else {
            VaLog.error(TAG, "h5Info error")
        }

        // This runs even after the error branch, so an item with neither `pageId` nor `webUrl` is
        // still reported.
        reportClick(h5Info, index)
    }

    fun reportClick(h5Info: H5Info, index: Int) {
        // Every bean from `createBaseReportData` gets the same position; an empty list reports
        // nothing.
        val reportData = h5Info.createBaseReportData()
        for (bean in reportData) {
            bean.setPosition(index)
            clickReporter.report(bean)
        }
    }
}
