/*
 * Shows a list of UserItem rows by handing each row's ViewProvider to a ViewHolderStub, which
 * passes lifecycle registration, view creation and binding on to that provider. Every position
 * gets its own view type, and dragging is turned off for all types. When a row's view is detached
 * or recycled, the provider found through the view's tag has its data cleared. The item list is
 * the same object given to the base adapter and is refilled in place by replaceData.
 */
package com.huawei.vassistant.fusion.viewsentrance.user

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.recyclerview.DataBindingViewHolder
import com.huawei.vassistant.fusion.basic.recyclerview.DraggableRecyclerAdapter
import com.huawei.vassistant.fusion.basic.recyclerview.LifecycleViewHolder
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import org.koin.core.component.KoinComponent

class UserRecyclerAdapter(
    context: Context,
    data: MutableList<UserItem>,
    lifecycleOwner: LifecycleOwner
) : DraggableRecyclerAdapter<UserItem>(context, data, lifecycleOwner), KoinComponent {
    /**
     * Same list object as the one passed to the base constructor, so changes made here show
     * through any reference the base keeps.
     */
    private val items: List<UserItem> = data

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder.itemView.tag as? ViewHolderStub)?.let {
            VaLog.debug(TAG, "onViewAttachedToWindow ${it.viewProvider}")
        }
    }

    /**
     * A view that is detached and then recycled reaches clearData twice, once from each callback.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder.itemView.tag as? ViewHolderStub)?.let {
            VaLog.debug(TAG, "onViewDetachedFromWindow ${it.viewProvider}")
            it.viewProvider.clearData()
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView.tag as? ViewHolderStub)?.let {
            VaLog.debug(TAG, "onViewRecycled ${it.viewProvider}")
            it.viewProvider.clearData()
        }
    }

    override fun getItemDraggable(viewType: Int) = false

    /**
     * Replaces contents, not the reference; if newData is items itself, clear empties it first and
     * nothing is added back.
     */
    fun replaceData(newData: List<UserItem>) {
        // Only a mutable backing list can be replaced in place
        if (items is MutableList<UserItem>) {
            items.clear()
            items.addAll(newData)
        }
    }

    /**
     * Returning the position keeps each row in its own view type pool, so a holder is never shared
     * between rows.
     */
    override fun getItemViewType(position: Int) = position

    /**
     * An index outside items, such as 6 with six items, yields null instead of a stub.
     */
    override fun onCreateDataBindingViewHolder(position: Int) =
        if (position in items.indices) {
            ViewHolderStub(items[position].viewProvider)
        } else {
            null
        }

    class ViewHolderStub(val viewProvider: ViewProvider) : DataBindingViewHolder,
        LifecycleViewHolder {
        override fun registerLifecycle(viewLifecycleOwner: LifecycleOwner) {
            VaLog.d(TAG, "ViewHolderStub call registerLifecycle")
            viewProvider.setViewLifecycleOwner(viewLifecycleOwner)
        }

        override fun createView(context: Context, parent: ViewGroup): View {
            VaLog.d(TAG, "ViewHolderStub call createView")
            return viewProvider.createView(context, parent)
        }

        /**
         * The data argument is ignored; the provider binds from its own state.
         */
        override fun bindData(data: Any?) {
            VaLog.d(TAG, "ViewHolderStub call bindData")
            viewProvider.bindData()
        }
    }

    companion object {
        private const val TAG = "UserRecyclerAdapter"
    }
}
