/*
 * Supplies the game-app page view: one lazily built list view is created on demand and later fed
 * the tab list that the repository publishes. Updates are observed only while the view's lifecycle
 * owner is active, and each non-empty list first asks the parent to show this provider, then hands
 * the tabs to the view. Lifecycle events register the view's listener on create and tear the view
 * down on destroy, while visibility changes are passed on to the view's fragments.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppRepository
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent

/**
 * 游戏应用页视图
 */
@Router(path = "View.Path.BASIC_GAME_APP_VIEW")
@Keep
class GameAppViewProvider : BasicViewProvider(), KoinComponent {

    /**
     * Lazy delegates keep one repository and one view per provider, so the view returned by
     * doCreateView is the same object that later receives data and lifecycle calls.
     */
    private val gameAppRepository by lazy { GameAppRepository() }
    private val view by lazy { GameAppRecyclerView() }

    override fun doBindData() {
        VaLog.d(TAG, "bindData")
        val data = gameAppRepository.queryTabList()
        // Tied to viewLifeCycleOwner, so the observer stops receiving updates when that lifecycle
        // ends.
        data.observe(viewLifeCycleOwner) { tabList ->
            VaLog.d(TAG, "onchange:${tabList?.size}")
            // A null or empty list returns early: the parent is not asked to show, and the view
            // keeps whatever it last displayed.
            if (tabList.isNullOrEmpty()) {
                return@observe
            }
            notifyParentShow()
            view.setData(data = tabList)
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        return view.createView(context, parent)
    }

    /**
     * Must match the path in the Router annotation above.
     */
    override fun path(): String = "View.Path.BASIC_GAME_APP_VIEW"

    override fun notifyColumnVisible(isVisible: Boolean) {
        view.pauseFragments()
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        VaLog.d(TAG, "notifyVisible:${isVisible}")
        if (isVisible) {
            view.stopFragments(isChangedByScroll)
        } else {
            view.startFragments(isChangedByScroll)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        VaLog.d(TAG, "onCreate")
        view.registerListener()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        view.destroy()
    }

    companion object {
        private const val TAG = "GameAppViewProvider"
    }
}
