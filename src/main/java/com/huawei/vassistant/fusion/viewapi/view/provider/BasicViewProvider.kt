/*
 * Gives components a base createView that wraps a top-level view in a VisibleLinearLayout,
 * attaches the visibility listeners and starts the view hidden. Subclasses supply doCreateView and
 * doBindData. setVisible then fades the root in over 300 ms through showView, or hides it at once
 * through hideView. A child with a GroupViewProvider parent is not wrapped and is not shown while
 * that parent reports not visible. Pause and resume are tracked, so resumeFromPause runs only on a
 * resume that follows a pause.
 */
package com.huawei.vassistant.fusion.viewapi.view.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.defaultHashObj

/**
 * 基础ViewProvider，为组件提供基础实现
 */
abstract class BasicViewProvider(override val hashObj: Any = defaultHashObj) : ViewProvider(hashObj) {
    private var isPaused = false

    var marginTop: String? = null

    /**
     * Assigned only in createView, so hideView, showView and setVisible throw if called before it.
     */
    private lateinit var basicRootView: View

    var parentProvider: GroupViewProvider? = null

    /**
     * The requested visibility, kept apart from the root view's actual visibility, which stays
     * GONE until showView passes its checks.
     */
    private var visible = true

    override fun createView(context: Context, parent: ViewGroup?): View {
        this.context = context
        var doCreateView = doCreateView(context, parent)
        var innerRoot: LinearLayout
        // 如果是父亲组件，那么需要自己制作包装View，并添加响应逻辑
        if (parentProvider == null) {
            innerRoot = if (doCreateView is VisibleLinearLayout) {
                doCreateView
            } else {
                val visibleLinearLayout = VisibleLinearLayout(context)
                (doCreateView.parent as? ViewGroup)?.removeView(doCreateView)
                visibleLinearLayout.addView(doCreateView)
                // Reassigned so the wrapper, not the inner view, becomes basicRootView and is the
                // view returned.
                doCreateView = visibleLinearLayout
                visibleLinearLayout
            }
            setVisibleListener(innerRoot)
            innerRoot.orientation = LinearLayout.VERTICAL
            innerRoot.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        basicRootView = doCreateView
        // Every root starts hidden; a later setVisible(true) or notifyParentShow reveals it.
        basicRootView.visibility = View.GONE
        isInit = true
        return basicRootView
    }

    override fun bindData() {
        doBindData()

    }

    abstract fun doCreateView(context: Context, parent: ViewGroup?): View

    abstract fun doBindData()

    /**
     * 隐藏根View
     */
    internal fun hideView() {
        VaLog.debug(TAG, "hide basic view type : ${path()}")
        basicRootView.visibility = View.GONE
    }

    /**
     * 仅在满足所有可见性条件时才显示。
     * 如果当前组件被设定为不可见 (`isVisible() == false`)，则不会执行显示操作。
     * 如果父级组件存在且其 `isVisible()` 返回 `false`，此组件也不会显示。
     */
    internal fun showView() {
        if (!isVisible()) {
            VaLog.debug(TAG, "showView() not visible ${path()}")
            return
        }
        // With no parent the expression is null rather than false, so a top-level provider passes
        // this check.
        if (parentProvider?.isVisible() == false) {
            VaLog.debug(TAG, "showView() parent not visible ${path()}")
            return
        }
        // Skips the fade when the view is already visible, so repeated calls do not restart the
        // animation from alpha 0.
        if (basicRootView.visibility != View.VISIBLE) {
            basicRootView.alpha = 0f
            basicRootView.visibility = View.VISIBLE
            basicRootView.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(
                    AnimationUtils.loadInterpolator(
                        basicRootView.context,
                        R.anim.cubic_bezier_interpolator_type_40_60
                    )
                )
                .setListener(null)
        }

    }

    override fun isVisible(): Boolean {
        return visible
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
        if (visible) {
            showView()
        } else {
            hideView()
        }

    }

    fun setParent(parent: GroupViewProvider) {
        parentProvider = parent
    }

    fun notifyParentShow() {
        // With a parent, only the parent's setVisible runs. Because setVisible returns Unit, never
        // null, the showView branch runs only when parentProvider is null.
        parentProvider?.setVisible(true) ?: showView()
    }

    fun notifyParentHide() {
        parentProvider?.setVisible(false) ?: hideView()
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {

    }

    override fun notifyColumnVisible(isVisible: Boolean) {

    }

    /**
     * 生命周期ON_RESUME时调用，若之前处于暂停状态则调用resumeFromPause
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun resume() {
        VaLog.debug(TAG, "resume")
        // A first resume with no pause before it does not call resumeFromPause.
        if (isPaused) {
            resumeFromPause()
        }
        isPaused = false
    }

    /**
     * 生命周期ON_PAUSE时记录暂停状态
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        VaLog.debug(TAG, "pause")
        isPaused = true
    }

    /**
     * 从暂停状态恢复时调用。
     */
    open fun resumeFromPause() {
    }

    companion object {
        private const val TAG = "BasicViewProvider"
    }
}
