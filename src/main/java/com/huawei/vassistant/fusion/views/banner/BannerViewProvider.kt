/*
 * Supplies the banner column: it picks a pager or list banner view from Koin based on screen
 * shape, links it to an injected presenter, and feeds the presenter the banner list observed from
 * a repository for this column id. doCreateView must run before the visibility callbacks do
 * anything, because they act only on the stored view, which stays null until then. When the page
 * pauses while its activity is finishing, advert data is cleared on a background coroutine.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.huawei.vassistant.fusion.views.banner

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.basicviewbanner.data.view.BannerViewContract
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.banner.BannerRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * 横幅视图
 *
 */
@Keep
@Router(path = "View.Path.BASIC_BANNER_VIEW")
class BannerViewProvider(val columnId: String) : BasicViewProvider(columnId) , KoinComponent {

    /**
     * 中心示例
     */
    private val presenter: BannerViewContract.Presenter by inject{ parametersOf(this) }

    /**
     * 资源容器
     */
    private val bannerRepository: BannerRepository by lazy {
        // Built on first use, either in doBindData or in pauseShow, and always scoped to this
        // column's id.
        BannerRepository(columnId)
    }

    /**
     * Banner展示视图
     */
    private var view: BannerViewContract.View? = null

    override fun doBindData() {
        val bannerList = bannerRepository.queryDataList()
        // The observer is tied to the view lifecycle owner, so updates stop when the view's
        // lifecycle ends.
        bannerList.observe(viewLifeCycleOwner){
            VaLog.debug(TAG, "onchange:" + it.size)
            // An empty list marks the column as hidden for reporting and leaves the presenter
            // holding whatever data it had before.
            if(it.isEmpty()) {
                CommonReportCache.setColumnShow(columnId, false)
                return@observe
            }

            notifyParentShow()
            CommonReportCache.setColumnShow(columnId, true)
            presenter.setData(it)
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        // Only a phone-sized, non-main-screen device in portrait gets "ViewPager". For example, a
        // tablet in portrait gets "RecyclerView".
        val viewName = if (!ScreenUtil.isTablet(context) && !ScreenUtil.isDxdMainScreen(context)
            && ScreenUtil.isPortrait(context)) {
            "ViewPager"
        } else {
            "RecyclerView"
        }
        VaLog.debug(TAG, "doCreateView: $viewName")
        // The view is looked up by qualifier name in this component's own scope when it has one,
        // otherwise in the Koin root scope.
        val view: BannerViewContract.View = (if (this is KoinScopeComponent) {
            scope
        } else {
            getKoin().scopeRegistry.rootScope
        }).get(qualifier = named(viewName))
        view.setColumnId(columnId)
        // The view and presenter are linked in both directions before the view is inflated. The
        // stored reference is what the visibility callbacks use later.
        view.setPresenter(presenter)
        presenter.setView(view)
        this.view = view
        return view.createView(context, parent)
    }

    /**
     * Only becoming visible is forwarded; hiding the column does nothing here.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            view?.onColumnShow()
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        // This runs after the base class handling and always passes true as the second argument.
        if(isVisible){
            view?.notifyShow(isChangedByScroll, true)
        }else{
            view?.notifyHide(isChangedByScroll, true)
        }
    }

    override fun path(): String {
        return "View.Path.BASIC_BANNER_VIEW"
    }

    /**
     * 页面暂停且Activity即将结束时清除广告数据
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.debug(TAG, "pauseShow")
        // A local copy lets the `is Activity` smart cast hold.
        val context = context
        // An ordinary pause without the activity finishing keeps the advert data.
        if (context is Activity && context.isFinishing) {
            // The clear is launched and not awaited, so the pause returns at once.
            Coroutines.getWorkCoroutineScope().launch {
                bannerRepository.clearAdvertisment()
            }
        }
    }

    /**
     * 伴生对象
     */
    companion object {
        private const val TAG: String = "BannerViewProvider"
    }
}
