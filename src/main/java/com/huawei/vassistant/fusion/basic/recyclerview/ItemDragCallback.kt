/*
 * ItemTouchHelper callback that reorders a list while the user drags vertically, moving the
 * dragged item past entries whose isDragEnable() is false so that those entries keep their
 * positions. onMove swaps list entries and reports each swap to the adapter. clearView passes the
 * final order to an optional listener. isLongPressDragEnabled returns the switch that
 * DragEnableManager sets through ItemDragSwitcher. The list must be mutable at runtime and must be
 * the list the adapter reads.
 */
package com.huawei.vassistant.fusion.basic.recyclerview

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.VaLog
import java.util.Collections

/**
 * 拖拽回调
 */
class ItemDragCallback<T : DraggableHomeItem>(private val data: List<T>) : ItemTouchHelper.Callback(),ItemDragSwitcher {
    companion object {
        private const val TAG = "ItemDragCallback"
    }

    // 默认支持拖动
    private var dragEnabled : Boolean = true

    // 数据变更回调
    private var dataOrderChangeListener: DataOrderChangeListener<T>? = null


    /**
     * 拖动排序，不可拖拽的项保持原位
     */
    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        VaLog.d(TAG, "from: $from to: $to")
        var realFrom = from
        // realTo starts at "from", so when nothing can move it stays at from.
        var realTo = from
        // A downward drag walks pairs (i, i+1): two draggable neighbours swap, and a draggable
        // item followed by a locked one records realFrom. A locked item followed by a draggable
        // one swaps realFrom with i+1. Example [A, B(locked), C], from 0 to 2: at i=0 realFrom
        // becomes 0, at i=1 positions 0 and 2 swap, giving [C, B, A] with B unmoved.
        if (from < to) {
            // 向下拖拽，逐位检测是否可拖，这里遍历把可以拖动的项向下筛选
            var i = from
            while (i < to) {
                val item1 = data[i]
                val item2 = data[i + 1]
                if (item2.isDragEnable() && item1.isDragEnable()) {
                    // 交换要拖动的项
                    swapAndNotify(recyclerView, i, i + 1)
                    realTo = i + 1
                } else if (item1.isDragEnable()) {
                    // 当前项可以拖动时，替换from
                    realFrom = i
                } else if (item2.isDragEnable()) {
                    realTo = i + 1
                    // 下一项可以拖动时，替换to
                    swapAndNotify(recyclerView, realFrom, i + 1)
                }
                i++
            }
        } else if (to + 1 <= from) {
            var i = from
            realFrom = from
            realTo = from
            // 向上拖拽，可行性检测同上面相似，只是方向正好相反
            while (true) {
                val item1 = data[i - 1]
                val item2 = data[i]
                if (item2.isDragEnable() && item1.isDragEnable()) {
                    swapAndNotify(recyclerView, i, i - 1)
                    realTo = i - 1
                } else if (item2.isDragEnable()) {
                    realFrom = i
                } else if (item1.isDragEnable()) {
                    swapAndNotify(recyclerView, realFrom, i - 1)
                    realTo = i - 1
                }
                if (i == to + 1) {
                    break
                }
                i--
            }
        }
        VaLog.d(TAG, "real from: $from to: $realTo")
        return true
    }

    private fun swapAndNotify(recyclerView: RecyclerView, a: Int, b: Int) {
        Collections.swap(data, a, b)
        val low = minOf(a, b)
        val high = maxOf(a, b)
        recyclerView.adapter?.apply {
            notifyItemMoved(low, high)
            // A swap of positions that are not next to each other is reported as two moves. For
            // a=0, b=2, the move 0→2 turns [A,B,C] into [B,C,A], then 1→0 gives [C,B,A], which
            // matches the swapped list.
            if (high - low > 1) {
                notifyItemMoved(high - 1, low)
            }
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        VaLog.d(TAG, "onSwiped: direction = $direction")
    }


    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Only up and down drag flags are set, and the swipe flags are 0.
        return makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        )
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // This runs when the dragged view is released, so the listener gets the final order and
        // not each intermediate swap.
        dataOrderChangeListener?.onDataOrderChanged(data)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return dragEnabled
    }

    /**
     * 设置是否匹配长按拖拽事件，这里需要根据开关处理
     *
     * @param canDrag 是否可拖拽
     */
    override fun setDragEnable(canDrag: Boolean){
        dragEnabled = canDrag
    }

    /**
     * 排序完成后的回调
     *
     * @param T 相关数据类型
     */
    interface DataOrderChangeListener<T> {
        /**
         * 拖拽处理完成时的回调
         *
         * @param list 排序后的数据
         */
        fun onDataOrderChanged(list: List<out T>)
    }
}
