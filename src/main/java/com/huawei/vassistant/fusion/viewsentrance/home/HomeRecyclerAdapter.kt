/*
 * Shows a fixed list of HomeItem as RecyclerView rows where each row's view type and stable id are
 * both its ViewProvider's hash code. getItemViewType records which position produced each type in
 * positionByType, and onCreateDataBindingViewHolder reads that map back to find the provider. So a
 * type must be requested before its holder is created. Holders are thin stubs that hand view
 * creation, binding and lifecycle to the provider. After disable is called, no new holders are
 * created.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.recyclerview.DataBindingViewHolder
import com.huawei.vassistant.fusion.basic.recyclerview.DraggableRecyclerAdapter
import com.huawei.vassistant.fusion.basic.recyclerview.LifecycleViewHolder
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import org.koin.core.component.KoinComponent

/**
 * 描述 首页Adapter
 *
 */
class HomeRecyclerAdapter(
    private val context: Context,
    data: List<HomeItem>,
    lifecycleOwner: LifecycleOwner,
) : DraggableRecyclerAdapter<HomeItem>(context, data, lifecycleOwner), KoinComponent {

    companion object {
        private const val TAG = "HomeRecyclerAdapter"
    }

    /**
     * Maps a view type (a provider hash) to the last position that reported it. Two providers with
     * equal hashes share one entry, and the later position wins.
     */
    private val positionByType = mutableMapOf<Int, Int>()

    private var disabled = false

    /**
     * Stable ids let RecyclerView match rows by provider hash rather than by position.
     */
    init {
        this.setHasStableIds(true)
    }

    /**
     * Positions outside the list give -1, which then serves as both their id and their view type.
     */
    private fun getItemKey(position: Int): Int {
        return if (position in items.indices) {
            items[position].viewProvider.hashCode()
        } else {
            -1
        }
    }

    /**
     * Forwards the home tab visibility change to every provider.
     */
    fun dispatchHomeTabChange(isHidden: Boolean) {
        if (items.isNotEmpty()) {
            items.forEach {
                it.viewProvider.onHomeTabChange(isHidden)
            }
        }
    }

    private val items: List<HomeItem> = data

    fun disable() {
        disabled = true
    }

    override fun getItemDraggable(viewType: Int): Boolean {
        return false
    }

    /**
     * Null is returned when disabled or when the type was never recorded.
     */
    override fun onCreateDataBindingViewHolder(type: Int): DataBindingViewHolder? {
        if (disabled) {
            return null
        }
        // Example: if position 3 reported type 42, type 42 resolves here to position 3.
        val position = positionByType[type] ?: -1
        VaLog.d(TAG, "onCreateDataBindingViewHolder $position")
        return if (position in items.indices) {
            val viewProvider = items[position].viewProvider
            // Group providers also have their column id and position recorded in the report cache.
            if(viewProvider is HomeGroupViewProvider){
                val serviceId = viewProvider.columnId
                CommonReportCache.putColumnPosition(serviceId,position)
            }
            ViewHolderStub(viewProvider)
        } else {
            null
        }
    }

    override fun getItemId(position: Int): Long {
        return getItemKey(position).toLong()
    }

    override fun getItemViewType(position: Int): Int {
       val key = getItemKey(position)
        positionByType[key] = position
        return key
    }

    /**
     * Holds no view of its own; each callback is logged and then passed to the provider.
     */
    private class ViewHolderStub(
        private val viewProvider: ViewProvider
    ) : DataBindingViewHolder, LifecycleViewHolder {

        override fun bindData(data: Any?) {
            VaLog.d(TAG, "ViewHolderStub call bindData")
            viewProvider.bindData()
        }

        override fun createView(context: Context, parent: ViewGroup): View {
            VaLog.d(TAG, "ViewHolderStub call createView")
            return viewProvider.createView(context, parent)
        }

        override fun registerLifecycle(viewLifecycleOwner: LifecycleOwner) {
            VaLog.d(TAG, "ViewHolderStub call registerLifecycle")
            viewProvider.setViewLifecycleOwner(viewLifecycleOwner)
        }
    }
}
