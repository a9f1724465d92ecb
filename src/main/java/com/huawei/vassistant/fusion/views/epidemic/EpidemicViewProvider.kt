/*
 * Provides the epidemic column view. It inflates the layout, observes repository data, binds the
 * first template item to the layout, and forwards visibility changes to an EpidemicReporter.
 * doCreateView must run before the observer in doBindData fires or notifyColumnVisible is called,
 * because both use the lateinit layoutModel. Whether the column shows is recorded in
 * CommonReportCache under columnId: false for empty data or an empty item list, true once an item
 * is bound.
 */
package com.huawei.vassistant.fusion.views.epidemic

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.JsonObject
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicInfo
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicRepository
import com.huawei.vassistant.fusion.repository.data.epidemic.TemplateContent
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Keep
@Router(path = "View.Path.BASIC_EPIDEMIC_VIEW")
class EpidemicViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {

    companion object {
        private const val TAG = "EpidemicViewProvider"
    }

    private val epidemicReporter by lazy { EpidemicReporter() }
    private lateinit var layoutModel: EpidemicModelLayout

    /**
     * Sets the page config on every item, then passes the list to the reporter, which keeps the
     * list's first item for column-show and click reports.
     */
    private fun initReportCfg(epidemicInfoList: List<EpidemicInfo>) {
        epidemicInfoList?.forEach {
            it.initPageCfg(layoutModel,
                "HomeFragment", "",
                JsonObject())
        }
        epidemicReporter.initData(epidemicInfoList)
    }

    override fun path(): String {
        return "View.Path.BASIC_EPIDEMIC_VIEW"
    }

    override fun doBindData() {
        get<EpidemicRepository>().queryDataList().observe(viewLifeCycleOwner) {
            VaLog.d(TAG, "onchange:${it.size}")
            if (it.isEmpty()) {
                CommonReportCache.setColumnShow(columnId, false)
                return@observe
            }

            // Only the first repository entry's cardData is parsed into TemplateContent. If
            // cardData or the parsed content is null, the observer ends without changing the
            // column state.
            it.firstOrNull()?.cardData?.apply {
                val content = toData(TemplateContent::class.java)
                if (content?.itemList?.isEmpty() == true) {
                    VaLog.i(TAG, "content is null!")
                    CommonReportCache.setColumnShow(columnId, false)
                    return@observe
                }
                // Inside this block `it` is still the observed list, while `this` is the first
                // template item. notifyParentShow and the cache flag come before setModelData.
                content?.itemList?.firstOrNull()?.apply {
                    initReportCfg(it)
                    notifyParentShow()
                    CommonReportCache.setColumnShow(columnId, true)
                    layoutModel.setModelData(this, epidemicReporter)
                }
            }
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        val viewHolder = LayoutInflater.from(context)
            .inflate(R.layout.ecpidemic_layout, parent, false) as ViewGroup
        layoutModel = viewHolder.requireViewById(R.id.Column_layout_model)
        return viewHolder
    }

    /**
     * Column exposure is reported only when the column becomes visible; hiding it sends nothing
     * here.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            epidemicReporter.reportColumnShow(layoutModel)
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            epidemicReporter.notifyShown(isChangedByScroll)
        } else {
            epidemicReporter.notifyHidden(isChangedByScroll)
        }
    }

    /**
     * Only logs on pause; no report is sent.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow(){
        VaLog.d(TAG, "pauseShow")
    }
}
