/*
 * Provides a routed home column that shows a Weibo hot-search list fed by WeiboRepository.
 * doCreateView builds the HotSearchView. doBindData then observes the repository's tab list for as
 * long as the view's lifecycle lasts, recording in CommonReportCache whether the column is shown
 * and filling the view only when the list is non-empty. Visibility callbacks become scroll start
 * and stop events on the view, and the ON_DESTROY lifecycle event destroys it.
 */
package com.huawei.vassistant.fusion.views.weibo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent

@Keep
@Router(path = "View.Path.BASIC_WEIBO_VIEW")
class BasicWeiboViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {
    private val repository by lazy { WeiboRepository() }
    private val hotSearchView: HotSearchView by lazy { HotSearchView() }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        return hotSearchView.createView(context, parent)
    }

    override fun doBindData() {
        VaLog.d(TAG, "bindData")
        repository.queryTabList().observe(viewLifeCycleOwner) {
            VaLog.d(TAG, "onchange:" + it.size)

            // An empty result marks the column as not shown and returns early, so the view keeps
            // whatever data it showed before.
            if (it.isEmpty()) {
                CommonReportCache.setColumnShow(columnId, false)
                return@observe
            }
            notifyParentShow()
            CommonReportCache.setColumnShow(columnId, true)
            hotSearchView.setData(it)
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        VaLog.d(TAG, "notifyVisible:$isVisible")
        // Hiding is passed on as a scroll start. The matching scroll stop is sent only from
        // notifyColumnVisible, after a refresh.
        if (!isVisible) {
            hotSearchView.dispatchScrollStart(isChangedByScroll)
        }
    }

    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            hotSearchView.notifyViewsRefresh()
            hotSearchView.dispatchScrollStop(true)
        }
    }

    override fun path(): String {
        return "View.Path.BASIC_WEIBO_VIEW"
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        hotSearchView.destroy()
    }

    companion object {
        private const val TAG = "BasicWeiboViewProvider"
    }
}
