/*
 * Groups several child providers into one vertical LinearLayout, followed by a spacer, and
 * coordinates their visibility. createView builds each non-null child's view, zeroes vertical
 * margins when exactly one child allows it, appends the spacer and then hides everything. It must
 * run before bindData leads to any show or hide, because space is lateinit. bindData registers a
 * callback on each BasicViewProvider child so that its show and hide requests reach
 * handleChildShow, then hands each sub data fetcher to the child whose path matches. Visibility
 * and lifecycle-owner notifications are passed on to every non-null child.
 */
package com.huawei.vassistant.fusion.viewapi.view.category

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.category.CategoryDataFetcher
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.basic.BasicViewProvider
import org.koin.core.component.KoinComponent

/**
 * 多级ViewProvider的父类
 */
abstract class CategoryViewProvider : ViewProvider(), KoinComponent {

    /**
     * 子ViewProvider的集合
     *
     * @return 子ViewProvider的集合
     */
    abstract fun getSubViewProviders(): List<ViewProvider?>

    private lateinit var categoryView: LinearLayout

    private lateinit var space : View

    /**
     * 绑定data使用
     *
     * @param dataFetcher 用于数据传输
     */
    override fun bindData(dataFetcher: DataFetcher?) {
        if (dataFetcher !is CategoryDataFetcher) {
            throw IllegalStateException("bind category view not with category data fetcher!")
        }
        // With this callback set, a child's notifyParentShow or notifyParentHide no longer toggles
        // only that child; it also toggles the title children and the spacer.
        getSubViewProviders().forEach {
            if (it is BasicViewProvider) {
                it?.setNotifyParentShowFunction { subProvider: BasicViewProvider, show: Boolean ->
                    handleChildShow(subProvider, show)
                }
            }
        }

        // Each child is compared with each sub fetcher, so a child is bound once per matching
        // fetcher. For example, two fetchers whose subPath.path equals the child's path bind it
        // twice.
        getSubViewProviders().forEach { subViewProvider ->
            subViewProvider ?: return@forEach
            dataFetcher.subDataFetchers.forEach { subDataFetcher ->
                subDataFetcher ?: return@forEach

                val childViewPath = subDataFetcher.path()
                val subViewProviderPath = subViewProvider.path()
                if (childViewPath == null || subViewProviderPath == null) {
                    VaLog.e(TAG, "bindData retrun, path is null")
                }

                // Matching compares the fetcher path's subPath against the child's own path, not
                // the two top-level paths.
                if (childViewPath.subPath?.path == subViewProviderPath.path) {
                    VaLog.i(TAG, "bindData: ${subViewProviderPath.path}")
                    subViewProvider.bindData(subDataFetcher)
                }
            }
        }
    }

    /**
     * Showing any child also shows the title children and the spacer. Hiding any child hides them
     * as well, whatever the state of the other children.
     */
    private fun handleChildShow(subProvider: BasicViewProvider, show: Boolean) {
        if (show) {
            showTitleOrDialog()
            subProvider.showView()
            space.visibility = View.VISIBLE
        } else {
            hideTitleOrDialog()
            subProvider.hideView()
            space.visibility = View.GONE
        }
    }

    private fun showTitleOrDialog() {
        getSubViewProviders().forEach {
            val subProviderPath = it?.path()?.path ?: return@forEach
            // Only children whose path string is one of these two title paths are affected, and
            // any child that does not extend BasicViewProvider is skipped.
            if (subProviderPath == "View.Path.BASIC_TITLE_HOME_VIEW"
                || subProviderPath == "View.Path.BASIC_TITLE_MY_VIEW") {
                if(it is BasicViewProvider) {
                    (it as BasicViewProvider).showView()
                }
            }
        }
    }

    private fun hideTitleOrDialog() {
        getSubViewProviders().forEach {
            val subProviderPath = it?.path()?.path ?: return@forEach
            if (subProviderPath == "View.Path.BASIC_TITLE_HOME_VIEW"
                || subProviderPath == "View.Path.BASIC_TITLE_MY_VIEW") {
                if(it is BasicViewProvider) {
                    (it as BasicViewProvider).hideView()
                }
            }
        }
    }

    /**
     * Called at the end of createView so the whole group, spacer included, starts hidden until a
     * child asks to be shown.
     */
    private fun hideAll() {
        getSubViewProviders().forEach {
            if (it is BasicViewProvider) {
                (it as BasicViewProvider).hideView()
            }
        }
        space.visibility = View.GONE
    }

    /**
     * 创建视图
     *
     * @param context 上下文,[activity],[service]等
     * @param parent  容纳View的节点
     * @return 视图创建出的View
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        categoryView = LinearLayout(context)
        categoryView.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        categoryView.layoutParams = layoutParams
        // This is computed once before the loop so the check covers all children. A count of 0 or
        // 2 leaves margins unchanged, while a count of exactly 1 zeroes that child's top and
        // bottom margins.
        val isOnlyOne = isMarginVerticalCanIgnoreItemOnlyOneExist()
        getSubViewProviders().forEach {
            it ?: return@forEach
            val view = it.createView(context, parent)
            (view.parent as? ViewGroup)?.removeView(view)
            if (isOnlyOne && it.isMarginVerticalCanIgnore()) {
                // 恰好只存在一个竖向边距可忽略的项，将其上下边距置零
                val vp = view.layoutParams
                // Only margin-capable layout params are changed; views with other params keep
                // their layout.
                if (vp is ViewGroup.MarginLayoutParams) {
                    vp.topMargin = 0
                    vp.bottomMargin = 0
                    view.layoutParams = vp
                }
            }
            categoryView.addView(view)
        }
        // The spacer goes last, below all children, and its height comes from
        // getCategorySpaceHeight.
        space = View(context)
        val layoutParamsTop = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getCategorySpaceHeight(context)
        )
        space.layoutParams = layoutParamsTop

        categoryView.addView(space)

        hideAll()
        return categoryView
    }

    /**
     * 查找唯一一个竖向边距可忽略的项.
     * @return true 如果有且仅有一个竖向边距可忽略的项
     */
    private fun isMarginVerticalCanIgnoreItemOnlyOneExist(): Boolean {
        // Null children count as not ignorable.
        var count = 0
        getSubViewProviders().forEach {
            if (it?.isMarginVerticalCanIgnore() == true) {
                // 发现了一个，累加
                count++
            }
        }
        return count == 1
    }

    /**
     * Subclasses can override this to change the spacer height; the default reads a dimension
     * resource as a pixel offset.
     */
    open fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_top)
    }

    /**
     * 是否可见，可见时可设置卡片动效
     *
     * @param isVisible 父元素是否可见
     * @param isChangedByScroll   可见状态是否改变由滚动导致
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        getSubViewProviders().forEach {
            it ?: return@forEach
            it?.notifyVisible(isVisible, isChangedByScroll)
        }
    }

    /**
     * Stores the owner through the base implementation first, then hands the same owner to each
     * non-null child.
     */
    override fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner) {
        super.setViewLifecycleOwner(viewLifecycleOwner)
        getSubViewProviders().forEach {
            it ?: return@forEach
            it?.setViewLifecycleOwner(viewLifecycleOwner)
        }
    }

    companion object {
        const val TAG = "CategoryViewProvider"
    }
}
