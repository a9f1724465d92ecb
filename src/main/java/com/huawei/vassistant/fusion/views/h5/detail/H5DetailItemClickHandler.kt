/*
 * Handles a tap on an H5 detail item. It returns early when AppUtil.isFastClick(800) reports a
 * quick repeat. Otherwise it opens the item's web URL with an intent that carries the page id and
 * the name of the source page, and then reports the click. The click id is generated before both
 * the open and the report. Reporting runs even when the URL is empty.
 */
package com.huawei.vassistant.fusion.views.h5.detail

import android.content.Context
import android.content.Intent
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openOperateWeb
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class H5DetailItemClickHandler : KoinComponent {

    private val clickReporter: CardClickReporter by lazy {
        // Fetched from Koin on first use with the parameters (false, true), then reused for every
        // later click.
        get<CardClickReporter> { parametersOf(false, true) }
    }

    fun onItemClick(context: Context, h5DetailInfo: H5DetailInfo, position: Int) {
        if (AppUtil.isFastClick(800)) {
            VaLog.debug(TAG, "click too quick")
            return
        }
        VaLog.debug(TAG, "webUrl ${h5DetailInfo.webUrl}")
        // Generated before the open and before reportClick, so the reports below come after the
        // new id.
        CommonReportCache.generateClickId()
        if (h5DetailInfo.webUrl.isNotEmpty()) {
            val intent = Intent().apply {
                putExtra(PAGE_ID, h5DetailInfo.pageId)
                putExtra(FROM_LAST_PAGE, H5_DETAIL_ACTIVITY)
            }
            context.openOperateWeb(h5DetailInfo.webUrl, intent)
        } else {
            VaLog.error(TAG, "h5DetailInfo error")
        }
        // Runs on both branches, so a click on an item with no URL is still reported.
        reportClick(h5DetailInfo, position)
    }

    fun reportClick(h5DetailInfo: H5DetailInfo, position: Int) {
        // Sends one card click per base report entry, and each entry is stamped with the tapped
        // position. It then sends one created-click record using "1" and the h5_image tag.
        h5DetailInfo.createBaseReportData().forEach {
            it.cardPosition = position
            clickReporter.reportCardClick(it)
        }
        clickReporter.reportCreatedClickData(h5DetailInfo, "1", H5_IMAGE)
    }

    companion object {
        private const val TAG = "H5DetailItemClickHandler"
        private const val H5_IMAGE = "h5_image"
        private const val PAGE_ID = "pageId"
        private const val FROM_LAST_PAGE = "from_last_page"
        private const val H5_DETAIL_ACTIVITY = "H5DetailActivity"
    }
}
