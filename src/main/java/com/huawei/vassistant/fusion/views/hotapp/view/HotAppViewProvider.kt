package com.huawei.vassistant.fusion.views.hotapp.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

/**
 * HomeFragment hot app column: the apps of the hot app repository in HotAppRecyclerView.
 */
@Router(path = "View.Path.BASIC_HOT_APP_VIEW")
@Keep
class HotAppViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {

    companion object {
        private const val TAG = "HotAppViewProvider"
    }

    private val presenter: HotAppViewContract.Presenter by lazy {
        get()
    }
    private val view: HotAppViewContract.View by lazy {
        get(named("HotAppRecyclerView"))
    }

    override fun path(): String = "View.Path.BASIC_HOT_APP_VIEW"

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        view.setPresenter(presenter)
        presenter.setView(view)
        return view.createView(context, parent)
    }

    override fun doBindData() {
        VaLog.d(TAG, "doBindData")
        get<HotAppRepository>().queryDataList().observe(viewLifeCycleOwner) { hotApps ->
            VaLog.d(TAG, "onchange:${hotApps.size}")
            if (hotApps.isEmpty()) {
                CommonReportCache.setColumnShow(columnId, false)
                return@observe
            }
            notifyParentShow()
            CommonReportCache.setColumnShow(columnId, true)
            presenter.setData(hotApps)
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            view.notifyShow(isChangedByScroll)
        } else {
            view.notifyHide(isChangedByScroll)
        }
    }

    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            view.onColumnShow()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        VaLog.d(TAG, "destroy")
        view.onDestroy()
    }
}
