/*
 * Shows user setting items in a recycler where no item can be dragged. Each item's view type is
 * the id of its fetcher's sub path, and a view provider looked up by that id renders the row. When
 * a holder is created, its provider is recorded by type, so updateShowing can later tell each
 * provider whether its row lies in a visible range.
 */
package com.huawei.tabfragmentuser

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.recyclerview.DataBindingViewHolder
import com.huawei.vassistant.fusion.basic.recyclerview.DraggableRecyclerAdapter
import com.huawei.vassistant.fusion.basic.recyclerview.LifecycleViewHolder
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.view.IViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import org.koin.core.component.KoinComponent

class UserRecyclerAdapter(
        context: Context,
        private val data: List<UserSettingItem>,
        lifecycleOwner: LifecycleOwner
) : DraggableRecyclerAdapter<UserSettingItem>(context, data, lifecycleOwner), KoinComponent {

    /**
     * Holds the provider created most recently for each view type; items that share a type share
     * one entry.
     */
    private val viewProviders = mutableMapOf<Int, ViewProvider>()

    fun updateShowing(start: Int, middleBottom: Int, force: Boolean) {
        val count = itemCount
        if (count > 0) {
            for (index in 0 until count) {
                // Both ends are inclusive: with start 2 and middleBottom 4, rows 2, 3 and 4 are
                // visible and all others are not.
                val visible = start <= index && index <= middleBottom
                // Null when no holder of this type has been created yet, and such rows get no
                // call.
                val provider = viewProviders[getItemViewType(index)]
                VaLog.info(TAG, "updateShowing: $provider, $visible")
                provider?.notifyVisible(visible, force)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position in data.indices) {
            // An item without a sub path falls back to type 0, and positions outside the list get
            // -1.
            data[position].dataFetcher.path().subPath?.id ?: 0
        } else {
            -1
        }
    }

    override fun getItemDraggable(viewType: Int) = false

    override fun onCreateDataBindingViewHolder(viewType: Int): DataBindingViewHolder? {
        // If no provider matches the type, no holder is returned and nothing is recorded.
        val provider = ViewProviderFactory.getProviderById(viewType)
        return provider?.let {
            viewProviders[viewType] = it
            ViewHolderStub(it)
        }
    }

    class ViewHolderStub(
            val viewProvider: IViewProvider
    ): DataBindingViewHolder, LifecycleViewHolder {
        override fun bindData(data: Any?) {
            VaLog.info(TAG, "ViewHolderStub call bindData")
            // Data that is not a fetcher is ignored, and null is passed on to the provider.
            if (data == null || data is DataFetcher) {
                viewProvider.bindData(data as DataFetcher?)
            }
        }

        override fun createView(context: Context, parent: ViewGroup): View {
            VaLog.info(TAG, "ViewHolderStub call createView")
            return viewProvider.createView(context, parent)
        }

        override fun registerLifecycle(viewLifecycleOwner: LifecycleOwner) {
            VaLog.info(TAG, "ViewHolderStub call registerLifecycle")
            viewProvider.setViewLifecycleOwner(viewLifecycleOwner)
        }
    }

    companion object {
        private const val TAG = "UserRecyclerAdapter"
    }
}
