/*
 * Builds the H5 view and feeds it the H5 list. doCreateView takes a list or pager view from Koin
 * by name, links it with a lazily resolved presenter and keeps it. doBindData observes
 * H5DataFetcher's live data and hands each non-empty list to the presenter, after asking the
 * parent to show. Visibility changes and lifecycle pause are passed on to the kept view as show or
 * hide calls.
 */
package com.huawei.vassistant.fusion.views.h5.data

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.view.basic.BasicViewProvider
import com.huawei.vassistant.fusion.views.h5.view.H5ViewContract
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

@Keep
class H5ViewProvider: BasicViewProvider(), KoinComponent {

    companion object {
        const val TAG = "H5ViewProvider"
    }

    private val presenter by lazy {
        getKoin().get<H5ViewContract.Presenter>()
    }
    
    /**
     * Null until doCreateView runs, so visibility and pause calls made before then do nothing.
     */
    private var view: H5ViewContract.View? = null

    override fun path(): InjectPath = H5ViewPath

    override fun doBindData(dataFetcher: DataFetcher?) {
        // Other fetcher types are ignored; the cast below assumes that data is an H5LiveData.
        if (dataFetcher is H5DataFetcher) {
            (dataFetcher.data as H5LiveData).h5LiveData.observe(viewLifeCycleOwner) {
                // Empty lists are skipped, so the parent is not asked to show when there is no
                // content.
                if (it.isEmpty()) {
                    return@observe
                }
                notifyParentShow()
                presenter.setData(it)
            }
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        // The pager layout is used only when none of the list conditions applies
        val viewType = if (ScreenUtil.isListDevice() || ScreenUtil.isListScreen(context) || !ScreenUtil.isPagerScreen(context)) {
            "H5RecyclerView"
        } else {
            "H5ViewPager"
        }
        VaLog.i(TAG, "doCreateView: $viewType")
        // Fetches the view bound under the chosen name; for example, a list device gets the
        // H5RecyclerView binding.
        val view = getKoin().get<H5ViewContract.View>(named(viewType))
        view.setPresenter(presenter)
        presenter.setView(view)
        this.view = view
        return view.createView(context, parent)
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            view?.notifyShow(isChangedByScroll)
        } else {
            view?.notifyHide(isChangedByScroll)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.i(TAG, "pauseShow")
        // A pause counts as a hide that scrolling did not cause.
        view?.notifyHide(false)
    }

}
