/*
 * Holds an adapter's list data, a set of selected items, a multi-select flag and at most one
 * swiped-open row, and keeps bound views in step with that state. The adapter calls bindItem for
 * each row. Checkbox changes and long presses feed back into the selected set and the flag,
 * followed by listener calls and adapter refreshes. The swipe callback reports open or closed rows
 * through onDragResult, which records the open position and holder. bindItem uses that record to
 * restore the open offset on recycled views, and the previous row closes when another opens.
 */
package com.huawei.vassistant.fusion.basic.recyclerview.itemdrag

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.VaLog

class ItemDragHelper<T>(private val adapter: RecyclerView.Adapter<*>) : OnDragResultListener {
    companion object {
        private const val TAG = "ItemDragAdapter"
    }

    private val data = mutableListOf<T>()
    private val selectedSet = HashSet<T>()
    private var dataListener: MultiDataChangeListener<T>? = null
    private var stateListener: MultiStateChangeListener? = null
    private var multiSelect: Boolean = false
    private var selectedViewHolder: RecyclerView.ViewHolder? = null
    private var openPosition: Int = RecyclerView.NO_POSITION

    /**
     * Flips membership and ignores isChecked, so the set and the checkbox agree only because
     * bindItem sets the checked state while the listener is detached.
     */
    private fun toggleSelection(
        item: T,
        position: Int,
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        if (selectedSet.contains(item)) {
            selectedSet.remove(item)
        } else {
            selectedSet.add(item)
        }
        dataListener?.onMultiDataChange(selectedSet)
        adapter.notifyItemChanged(position)
    }

    private fun onItemLongClick(holder: ItemDragViewHolder, view: View): Boolean {
        // Only the first long press enters multi-select, which also closes any open row. Checking
        // the pressed row's box then fires the listener from its last bind, which adds that item
        // to the set.
        if (!isMultiSelect()) {
            setMultiSelect(true)
            // 长按切换到多选，需要刷新整个列表
            adapter.notifyDataSetChanged()
            stateListener?.onMultiStateChange(isMultiSelect())
            val holderCheckBox = holder.getCheckBox()
            holderCheckBox?.isChecked = true
        }
        return true
    }

    fun clearSelection() {
        setMultiSelect(false)
        selectedSet.clear()
        dataListener?.onMultiDataChange(selectedSet)
        stateListener?.onMultiStateChange(isMultiSelect())
        adapter.notifyDataSetChanged()
    }

    fun resetOpenItem() {
        openPosition = RecyclerView.NO_POSITION
        selectedViewHolder?.itemView?.scrollTo(0, 0)
        selectedViewHolder = null
    }

    /**
     * Returns the live list; edits made through it do not notify the adapter, unlike setData.
     */
    fun getData(): MutableList<T> {
        return data
    }

    fun getDataSize(): Int {
        return data.size
    }

    fun getSelectedItems(): List<T> {
        return selectedSet.toList()
    }

    fun isMultiSelect(): Boolean {
        return multiSelect
    }

    fun bindItem(holder: ItemDragViewHolder, position: Int) {
        // For a position outside data, the code logs it and leaves the holder as it was last
        // bound.
        val item = data.getOrNull(position) ?: run {
            VaLog.i(TAG, "onBindViewHolder: Index $position out of bounds for length ${getDataSize()}")
            return
        }
        holder.getCheckBox()?.let { checkBox ->
            val targetVisibility: Int
            if (multiSelect) {
                targetVisibility = View.VISIBLE
                holder.getCheckBoxContainer()?.visibility = View.GONE
            } else {
                targetVisibility = View.GONE
                holder.getCheckBoxContainer()?.visibility = View.VISIBLE
            }
            checkBox.visibility = targetVisibility
            // The listener is detached first, so restoring a recycled holder's checked state does
            // not toggle the selection.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = selectedSet.contains(item)
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                toggleSelection(item, position, buttonView, isChecked)
            }
        }

        val itemView = holder.itemView
        // ViewHolder 可以复用，所以要根据状态决定是否要保持打开状态
        val targetScrollX = if (openPosition == position) {
            selectedViewHolder = holder
            holder.getActionView()?.width ?: 0
        } else 0
        val currentScrollX = itemView.scrollX
        // 当前滑动位置与目标滑动位置不一样，进行滑动对齐
        if (currentScrollX != targetScrollX) {
            holder.itemView.scrollTo(targetScrollX, 0)
        }
        itemView.setOnLongClickListener {
            return@setOnLongClickListener onItemLongClick(holder, it)
        }
    }

    fun selectAll() {
        // Equal items collapse into one entry in the set.
        selectedSet.addAll(data)
        // 全选/全不选时，需要刷新整个列表
        dataListener?.onMultiDataChange(selectedSet)
        adapter.notifyDataSetChanged()
    }

    fun deselectAll() {
        // Does nothing when the set is already empty, so the listeners and the adapter are not
        // notified.
        if (selectedSet.isNotEmpty()) {
            selectedSet.clear()
            // 全选/全不选时，需要刷新整个列表
            dataListener?.onMultiDataChange(selectedSet)
            adapter.notifyDataSetChanged()
        }
    }

    fun updateOpenItem(viewHolder: RecyclerView.ViewHolder?) {
        val newPosition = viewHolder?.adapterPosition ?: RecyclerView.NO_POSITION
        if (isMultiSelect()) {
            resetOpenItem()
        } else {
            // 打开状态的HOLDER与之前不一样，且位置也不同，需要重置滑动状态
            val oldOpenHolder = selectedViewHolder
            // Example: with row 2 open, swiping row 5 open scrolls row 2's holder to 0 and sets
            // openPosition to 5. A null holder closes the previous row and records NO_POSITION.
            if (oldOpenHolder != null && oldOpenHolder != viewHolder && openPosition != newPosition) {
                // 重置滑动状态
                oldOpenHolder.itemView.scrollTo(0, 0)
            }
            selectedViewHolder = viewHolder
            openPosition = newPosition
        }
    }

    fun setData(items: List<T>) {
        data.clear()
        data.addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun onDragResult(viewHolder: RecyclerView.ViewHolder, isSelect: Boolean) {
        if (isSelect) {
            updateOpenItem(viewHolder)
        } else if (openPosition == viewHolder.adapterPosition) {
            updateOpenItem(null)
        }
    }

    fun setMultiSelect(isSelect: Boolean) {
        multiSelect = isSelect
        if (isSelect) {
            updateOpenItem(null)
        }
    }

    fun setDataListener(listener: MultiDataChangeListener<T>) {
        dataListener = listener
    }

    fun setStateListener(listener: MultiStateChangeListener) {
        stateListener = listener
    }
}
