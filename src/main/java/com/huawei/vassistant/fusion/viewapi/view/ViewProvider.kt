/*
 * Defines the base contract for components that create a view, bind data, report visibility and
 * optionally expose title data. setViewLifecycleOwner registers the provider on a LifecycleOwner,
 * and the provider unregisters itself on ON_DESTROY. context and that owner are lateinit, so they
 * must be set before use. Two fixed listener objects route visibility callbacks from a
 * VisibleLinearLayout to notifyVisible and notifyColumnVisible. Equality and hashCode combine the
 * concrete class, path() and hashObj.
 */
package com.huawei.vassistant.fusion.viewapi.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.view.provider.VisibleAreaListener
import com.huawei.vassistant.fusion.viewapi.view.provider.VisibleInScreenListener
import com.huawei.vassistant.fusion.viewapi.view.provider.VisibleLinearLayout
import java.util.Objects

abstract class ViewProvider(open val hashObj: Any) : LifecycleObserver {
    companion object {
        private const val TAG = "RootViewProvider"
    }

    // 上下文初始化系列
    var isInit = false
    /**
     * Assigned only in setViewLifecycleOwner. Reading it before then throws, which is why
     * onDestroyListener checks isInitialized first.
     */
    lateinit var viewLifeCycleOwner: LifecycleOwner
    /**
     * Not assigned in this class; subclasses such as BasicViewProvider set it in createView.
     * isContextInitialized lets callers check before reading.
     */
    lateinit var context: Context

    /**
     * Held as fields, so every view passed to setVisibleListener receives the same listener
     * instances from this provider.
     */
    private val visibleInScreenListener = VisibleInScreenListener { isVisible, isChangedByScroll ->
        notifyVisible(isVisible, isChangedByScroll)
    }

    private val visibleAreaListener = VisibleAreaListener { isVisible ->
        notifyColumnVisible(isVisible)
    }

    /**
     * 设置生命周期
     */
    open fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner) {
        this.viewLifeCycleOwner = viewLifecycleOwner
        // The ON_DESTROY handler below can fire only after this registration.
        viewLifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 生命周期回收时取消对生命周期的监听
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroyListener() {
        VaLog.debug(TAG, "onDestroyListener")
        if (this::viewLifeCycleOwner.isInitialized) {
            viewLifeCycleOwner.lifecycle?.removeObserver(this)
        }
    }

    /**
     * 判断上下文是否已经初始化
     */
    fun isContextInitialized(): Boolean {
        return this::context.isInitialized
    }

    /**
     * View创建与捆绑数据步骤
     */
    abstract fun createView(context: Context, parent: ViewGroup?): View
    abstract fun bindData()

    /**
     * 重塑组件
     */
    open fun recreate() {}

    /**
     * path() 返回组件的路由
     */
    abstract fun path(): String

    /**
     * 组件可见性
     */
    abstract fun isVisible(): Boolean
    abstract fun setVisible(isVisible: Boolean)

    /**
     * 获取标题栏的数据
     */
    open fun getTitleData(): LiveData<TitleData>? {
        return null
    }

    /**
     * listener callback
     */
    abstract fun notifyVisible(isVisible: Boolean, isScroll: Boolean)
    abstract fun notifyColumnVisible(isVisible: Boolean)

    /**
     * 设置listener
     */
    fun setVisibleListener(view: VisibleLinearLayout) {
        view.visibleInScreenListener = visibleInScreenListener
        view.visibleAreaListener = visibleAreaListener
    }

    open fun onHomeTabChange(isHidden: Boolean) {}

    /**
     * Two providers are equal when they share a class, path() and hashObj. For example, two
     * instances of one class that both use defaultHashObj and return the same path collapse to one
     * entry in a set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ViewProvider
        if (path() != other.path()) return false
        if (hashObj != other.hashObj) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so path() must return the same value for as long as the
        // provider sits in a hashed collection.
        return Objects.hash(path(), hashObj)
    }

    /**
     * 清理缓存数据
     */
    open fun clearData() {
        VaLog.debug(TAG, "clearData")
    }
}

/**
 * Shared default identity, so providers built with it are told apart only by class and path().
 */
val defaultHashObj = Any()
