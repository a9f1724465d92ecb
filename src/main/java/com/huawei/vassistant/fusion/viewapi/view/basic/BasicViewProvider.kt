/*
 * Base for a leaf provider whose root view starts hidden and is revealed either when suitable
 * bound data arrives or when a parent category decides to show it. createView must run before
 * bindData, showView or hideView, because those touch the lateinit root view. Subclasses supply
 * the real view and binding through doCreateView and doBindData. Show and hide requests go through
 * notifyParentShow and notifyParentHide, which defer to a parent callback when one is registered.
 * Lifecycle callbacks keep a pause flag so that resumeFromPause runs only after a real pause.
 */
package com.huawei.vassistant.fusion.viewapi.view.basic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider

abstract class BasicViewProvider : ViewProvider() {
    lateinit var context: Context
    private lateinit var basicRootView: View
    var dataFetcher: DataFetcher? = null
    private var isPaused = false
    private var notifyParentShowFunction: ((BasicViewProvider, Boolean) -> Unit)? = null

    /**
     * 绑定data使用
     *
     * @param dataFetcher 用于数据传输
     */
    override fun bindData(dataFetcher: DataFetcher?) {
        // Any other fetcher type, null included, raises an exception instead of being ignored.
        if (dataFetcher !is BasicDataFetcher) {
            throw IllegalStateException("bind data not with basic data fetcher! ")
        }

        this.dataFetcher = dataFetcher
        // With no data, the fetcher is stored but the view is neither shown nor bound. Data of
        // type MyLiveData skips the immediate show, so the view stays hidden unless doBindData or
        // a later call shows it.
        val data = dataFetcher.data ?: return
        if (data !is MyLiveData<*>) {
            showView()
        }
        doBindData(dataFetcher)
    }

    abstract fun doBindData(dataFetcher: DataFetcher?)

    /**
     * 创建视图
     *
     * @param context 上下文,[activity],[service]等
     * @param parent 容纳View的节点
     * @return 视图创建出的View
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        this.context = context
        basicRootView = doCreateView(context, parent)
        // The root view always starts hidden, and only showView makes it visible.
        basicRootView.visibility = View.GONE
        return basicRootView
    }

    abstract fun doCreateView(context: Context, parent: ViewGroup?): View

    fun showView() {
        VaLog.i(TAG, "show basic view type : ${path()}")
        // A view that is already visible is left as is, so repeated calls don't restart the 300 ms
        // fade from alpha 0 to 1.
        if (basicRootView.visibility != View.VISIBLE) {
            with(basicRootView) {
                alpha = 0f
                visibility = View.VISIBLE
                animate().alpha(1f).setDuration(300L)
                        .setInterpolator(AnimationUtils.loadInterpolator(context,
                                R.anim.cubic_bezier_interpolator_type_40_60))
                        .setListener(null)
            }
        }
    }

    fun hideView() {
        VaLog.i(TAG, "hide basic view type : ${path()}")
        basicRootView.visibility = View.GONE
    }

    /**
     * 有父容器回调时交由父容器显示，否则自行显示
     */
    fun notifyParentShow() {
        // When a callback is set, it receives (this, true) and this provider's own showView is
        // skipped. invoke returns Unit, not null, so the elvis branch runs only when no callback
        // is set.
        notifyParentShowFunction?.invoke(this, true) ?: showView()
    }

    /**
     * 有父容器回调时交由父容器隐藏，否则自行隐藏
     */
    fun notifyParentHide() {
        notifyParentShowFunction?.invoke(this, false) ?: hideView()
    }

    fun setNotifyParentShowFunction(function: (BasicViewProvider, Boolean) -> Unit) {
        notifyParentShowFunction = function
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        // The first ON_RESUME after creation finds isPaused false, so resumeFromPause runs only
        // after a preceding ON_PAUSE.
        if (isPaused) {
            // 之前是pause状态，才执行resumeFromPause
            resumeFromPause()
        }
        isPaused = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        isPaused = true
    }

    open fun resumeFromPause() {
    }

    /**
     * 是否可见，可见时可设置卡片动效
     *
     * @param isVisible 父元素是否可见
     * @param isChangedByScroll 可见状态是否改变由滚动导致
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        VaLog.i(TAG, "notifyVisible: $isVisible $isChangedByScroll")
    }

    companion object {
        const val TAG = "BasicViewProvider"
    }
}
