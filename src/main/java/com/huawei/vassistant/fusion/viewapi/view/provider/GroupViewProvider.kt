/*
 * Builds one vertical VisibleLinearLayout from the views of the child providers that
 * getSubViewProviders returns, then passes data, visibility, lifecycle-owner and recreate calls on
 * to those children. Each of these methods calls getSubViewProviders again and skips null entries.
 * createView must run before setVisible, setTopSpaceHeight or resetVisibleTask, because they use
 * the lateinit categoryView and topSpace. HomeGroupViewProvider instances start with a longer
 * first visibility-check delay, and a task posted on the layout shortens it later.
 */
package com.huawei.vassistant.fusion.viewapi.view.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.defaultHashObj
import org.koin.core.component.KoinComponent

abstract class GroupViewProvider(override val hashObj: Any) : ViewProvider(hashObj), KoinComponent {

    constructor() : this(defaultHashObj)

    companion object {
        private const val TAG = "GroupViewProvider"
        // Both delays are milliseconds passed to postDelayed and firstDelayTime.
        // VISIBLE_DELAY_TIME_NORMAL matches the fixed 30 ms that VisibleLinearLayout uses after
        // its first check.
        private const val VISIBLE_DELAY_TIME_NORMAL = 30L
        private const val VISIBLE_DELAY_TIME_FIRST = 300L
    }

    /**
     * The list may contain nulls, and every loop below skips them.
     */
    abstract fun getSubViewProviders(): List<ViewProvider?>

    private val resetVisibleTask: Runnable by lazy {
        Runnable {
            // Only the first visibility check uses the longer delay
            categoryView.firstDelayTime = VISIBLE_DELAY_TIME_NORMAL
        }
    }

    /**
     * Only BasicViewProvider children receive bindData here. Other ViewProvider children are not
     * bound.
     */
    override fun bindData() {
        for (subViewProvider in getSubViewProviders()) {
            if (subViewProvider is BasicViewProvider) {
                VaLog.d(TAG, "bindData: ${subViewProvider.path()}")
                subViewProvider.bindData()
            }
        }
    }

    /**
     * Unlike bindData, clearData goes to every non-null child, whatever its type.
     */
    override fun clearData() {
        super.clearData()
        for (subViewProvider in getSubViewProviders()) {
            subViewProvider?.clearData()
        }
    }

    /**
     * Reading this before createView throws UninitializedPropertyAccessException.
     */
    private lateinit var categoryView: VisibleLinearLayout

    private lateinit var topSpace: View

    override fun createView(context: Context, parent: ViewGroup?): View {
        this.context = context
        categoryView = VisibleLinearLayout(context)
        // For a home group, the layout's first visibility check waits 300 ms. After the same 300
        // ms, resetVisibleTask sets the delay to 30 ms. The delay only matters while the layout
        // has not yet changed state.
        if (this is HomeGroupViewProvider) {
            categoryView.firstDelayTime = VISIBLE_DELAY_TIME_FIRST
            categoryView.postDelayed(resetVisibleTask, VISIBLE_DELAY_TIME_FIRST)
        } else {
            categoryView.firstDelayTime = VISIBLE_DELAY_TIME_NORMAL
        }
        setVisibleListener(categoryView)

        categoryView.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        categoryView.layoutParams = layoutParams
        // The group stays hidden until setVisible(true).
        categoryView.visibility = View.GONE

        // topSpace is added first, so it always sits above the child views. Its height comes from
        // setTopSpaceHeight.
        topSpace = View(context)
        topSpace.visibility = View.GONE
        categoryView.addView(topSpace)

        for (subViewProvider in getSubViewProviders()) {
            if (subViewProvider != null) {
                if (subViewProvider is BasicViewProvider) {
                    subViewProvider.setParent(this)
                }
                // The child is created with the outer parent, but it is added to categoryView.
                // Removing it from any existing parent first is needed because addView throws
                // IllegalStateException for a view that already has a parent.
                val subView = subViewProvider.createView(context, parent)
                (subView.parent as? ViewGroup)?.removeView(subView)
                categoryView.addView(subView)
            }
        }
        // Until this flag is set, notifyVisible and notifyColumnVisible return without doing
        // anything.
        isInit = true
        return categoryView
    }

    private var visible = false

    override fun isVisible(): Boolean = visible

    /**
     * Only BasicViewProvider children get showView or hideView. The container and its top space
     * are switched together.
     */
    override fun setVisible(isVisible: Boolean) {
        visible = isVisible
        for (subViewProvider in getSubViewProviders()) {
            if (subViewProvider is BasicViewProvider) {
                if (isVisible) {
                    subViewProvider.showView()
                } else {
                    subViewProvider.hideView()
                }
            }
        }
        if (isVisible) {
            categoryView.visibility = View.VISIBLE
            topSpace.visibility = View.VISIBLE
        } else {
            categoryView.visibility = View.GONE
            topSpace.visibility = View.GONE
        }
    }

    /**
     * The loop stops at the first non-null child that is not initialized. With children [A ready,
     * B not ready, C ready], A is notified and C is not.
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        if (!isInit) {
            VaLog.i(TAG, "notifyVisible() but not init")
            return
        }
        for (subViewProvider in getSubViewProviders()) {
            if (subViewProvider != null) {
                if (subViewProvider.isInit) {
                    subViewProvider.notifyVisible(isVisible, isChangedByScroll)
                } else {
                    VaLog.i(TAG, "notifyVisible() but subview not init")
                    return
                }
            }
        }
    }

    /**
     * This uses the same early stop as notifyVisible, so children after an uninitialized one miss
     * the column notification.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (!isInit) {
            VaLog.i(TAG, "notifyColumnVisible() but not init")
            return
        }
        for (subViewProvider in getSubViewProviders()) {
            if (subViewProvider != null) {
                if (subViewProvider.isInit) {
                    subViewProvider.notifyColumnVisible(isVisible)
                } else {
                    VaLog.i(TAG, "notifyColumnVisible() but subview not init")
                    return
                }
            }
        }
    }

    override fun recreate() {
        // Call recreate for each subViewProvider
        getSubViewProviders().forEach { it?.recreate() }
    }

    override fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner) {
        super.setViewLifecycleOwner(viewLifecycleOwner)
        for (subViewProvider in getSubViewProviders()) {
            subViewProvider?.setViewLifecycleOwner(viewLifecycleOwner)
        }
    }

    /**
     * The height is in pixels, because LinearLayout.LayoutParams takes pixels. The space only
     * shows while the group is visible.
     */
    fun setTopSpaceHeight(height: Int) {
        topSpace.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
    }
}
