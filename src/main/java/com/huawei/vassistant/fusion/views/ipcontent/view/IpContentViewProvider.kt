/*
 * Supplies the home page's IP recommendation column. It picks a pager or list view from Koin by
 * screen form, wires that view to a lazily fetched presenter, and feeds the presenter with items
 * observed from IpContentRepository. An empty result marks the column hidden in CommonReportCache,
 * while a non-empty one notifies the parent, marks the column shown and passes the list on.
 * Visibility callbacks reach the view only after doCreateView has stored it.
 */
package com.huawei.vassistant.fusion.views.ipcontent.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

/**
 * HomeFragment ip推荐列表容器(本地内容加载、渲染)
 */
@Router(path = "View.Path.BASIC_IP_CONTENT_VIEW")
@Keep
class IpContentViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {

    companion object {
        private const val TAG = "IpContentViewProvider"
    }

    /**
     * Resolved from Koin on first use and then kept, so every view this provider creates shares
     * the same presenter.
     */
    private val presenter: IpContentViewContract.Presenter by lazy {
        get()
    }
    private var view: IpContentViewContract.View? = null

    override fun path(): String {
        return "View.Path.BASIC_IP_CONTENT_VIEW"
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.d(TAG, "pauseShow")
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        // The chosen name is the Koin qualifier used below. For example, a tablet held in portrait
        // still gets IpContentRecyclerView, because any one of the three conditions selects it.
        val beanName = if (ScreenUtil.isTablet(context) || ScreenUtil.isDxdMainScreen(context)
            || !ScreenUtil.isPortrait(context)) {
            "IpContentRecyclerView"
        } else {
            // 目前仅手机竖屏使用viewpager展示
            "IpContentViewPager"
        }
        VaLog.d(TAG, "doCreateView: $beanName")
        val ip = get<IpContentViewContract.View>(named(beanName))
        // Presenter and view are linked in both directions before the view is inflated, so data
        // that doBindData hands to the presenter can reach the view.
        ip.setPresenter(presenter)
        presenter.setView(ip)
        view = ip
        return ip.createView(context, parent)
    }

    override fun doBindData() {
        VaLog.d(TAG, "doBindData")
        val data = get<IpContentRepository>().queryDataList()
        data.observe(viewLifeCycleOwner) { ipContents ->
            VaLog.d(TAG, "onchange:${ipContents.size}")
            // An empty list only clears the column-shown flag. The parent is not notified, and the
            // presenter keeps whatever it was given before.
            if (ipContents.isEmpty()) {
                CommonReportCache.setColumnShow(columnId, false)
                return@observe
            }
            notifyParentShow()
            CommonReportCache.setColumnShow(columnId, true)
            presenter.setData(ipContents)
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            // isFromColumn is always true from here, so the view also raises its column show or
            // hide reports.
            view?.notifyShow(isChangedByScroll, true)
        } else {
            view?.notifyHide(isChangedByScroll, true)
        }
    }

    /**
     * Only the visible case is forwarded; hiding the column does nothing here.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            view?.onColumnShow()
        }
    }
}
