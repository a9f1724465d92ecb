/*
 * Base pager adapter that keeps its own copy of the data list and reuses page views. Pages removed
 * by destroyItem go onto a queue, and instantiateItem takes from that queue before inflating
 * getLayoutId. Each page view is tagged with an ItemTag of its position and bound data. After
 * setData calls notifyDataSetChanged, getItemPosition compares that tag with the current list to
 * choose which pages to recreate. Subclasses supply the layout and onBindView; the constructor
 * attaches the adapter to the pager itself.
 */
package com.huawei.vassistant.fusion.basic.viewpagerfragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.vassistant.base.util.VaLog
import java.util.LinkedList

/**
 * ReusableView 和 ViewPager适配器
 * <p>
 *     根据提供的layout文件，创建每一个视图
 * </p>
 */
abstract class HwReusableViewPagerAdapter<T>(private val viewPager: HwViewPager) :
    HwPagerAdapter() {
    companion object {
        const val TAG = "HwReusableViewPagerAdapter"

        /**
         * ViewPager的预加载缓存，默认10页
         */
        const val OFFSCREEN_SIZE = 10
    }


    val context: Context by lazy {
        viewPager.context
    }

    /**
     * FIFO queue: views are appended in destroyItem and taken from the front in getItemView.
     */
    private val recycledViews = LinkedList<View>()

    /**
     * data list
     */
    val dataList = ArrayList<T>()
    val map = HashMap<Int,ItemTag<T>>()

    init {
        viewPager.adapter = this
        map.clear()
    }

    /**
     * 数据变化时，需要调整预加载页缓存个数
     */
    private fun setOffscreenPageLimit() {
        val pageSize = dataList.size
        // The limit is min(size, 10): 3 items give 3, 25 items give 10.
        viewPager.setOffscreenPageLimit(if (pageSize > OFFSCREEN_SIZE) OFFSCREEN_SIZE else pageSize)
    }

    /**
     * 移除视图并放入回收队列以便复用
     *
     * @param container container viewGroup
     * @param position position
     * @param view view
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // Objects that are not Views are neither removed nor recycled.
        if (view !is View) {
            return
        }
        VaLog.debug(TAG, "destroyItem:{}",position)
        val itemView = view
        container.removeView(itemView)
        // The tag is cleared so a queued view carries no stale ItemTag into its next binding.
        itemView.tag = null
        recycledViews.addLast(view)
    }

    /**
     * get data bean by position
     *
     * @return data Bean
     */
    fun getDataBean(position: Int): T? {
        // Out-of-range positions return null instead of throwing.
        return if (position in 0 until dataList.size) dataList[position] else null
    }

    /**
     * 比较视图绑定的数据与当前位置的数据，不一致时返回POSITION_NONE，否则返回POSITION_UNCHANGED
     *
     * @param view view
     * @return position
     */
    override fun getItemPosition(view: Any): Int {
        var itemData: T? = null
        if (view is View) {
            val tag = view.tag
            if (tag is ItemTag<*>) {
                // A position beyond the new list compares against null, and data is compared with
                // equals. Example: the list shrinks from 5 to 3, so the page tagged 4 gets null,
                // differs, and returns -2 to be destroyed. Views without an ItemTag report
                // unchanged.
                itemData = if (tag.position < dataList.size) dataList[tag.position] else null
                if (tag.data != itemData) {
                    VaLog.debug(TAG, "getItemPosition:POSITION_NONE")
                    // POSITION_NONE
                    return -2
                }
            }
        }
        VaLog.debug(TAG, "getItemPosition:POSITION_UNCHANGED")
        // POSITION_UNCHANGED
        return -1
    }

    /**
     * create itemTag
     *
     * @return ItemTag
     */
    open fun getItemTag(position: Int, data: T): ItemTag<T> {
        return ItemTag(position, data)
    }

    /**
     * get item view
     *
     * @return view
     */
    fun getItemView(): View {
        val view: View
        if (recycledViews.size > 0) {
            view = recycledViews.first
            recycledViews.removeFirst()
        } else {
            VaLog.debug(TAG, "getItemView inflate")
            // Inflated with a null parent, so layout_ attributes on the root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(getLayoutId(), null, false)
        }
        return view
    }

    /**
     * 设置数据
     *
     * @param list list
     */
    fun setData(list: List<T>) {
        // ArrayList equality compares elements, so an equal list is not copied. This includes
        // dataList itself, which clear() would otherwise empty before addAll. Notification and the
        // limit update still run either way.
        if (dataList != list) {
            dataList.clear()
            dataList.addAll(list)
        }
        notifyDataSetChanged()
        setOffscreenPageLimit()
    }

    /**
     * 优先复用回收的View，避免不必要的重新创建View
     *
     * @param container 所有View的挂载点
     * @param position view的position
     * @return 创建的View
     */
    override fun instantiateItem(container: ViewGroup, position: Int): View {
        VaLog.debug(TAG, "instantiateItem position $position parent , ${container.childCount}")
        // A position with no data gets an empty, untagged View that is returned but never added to
        // the container.
        val data = getDataBean(position) ?: return View(context)
        val v = getItemView()
        // The tag is set before onBindView runs, so the tag is already present during binding.
        v.tag = getItemTag(position, data)
        onBindView(v, position)
        container.addView(v)
        return v
    }

    /**
     * 返回布局文件的id
     *
     * @return layout
     */
    abstract fun getLayoutId(): Int

    /**
     * 绑定数据
     *
     * @param itemView view
     * @param position position
     */
    abstract fun onBindView(itemView: View, position: Int)

    /**
     * 用于当前View绑定数据的唯一标识
     */
    class ItemTag<T>(val position: Int, val data: T)
}
