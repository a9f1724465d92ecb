/*
 * Opens a right-side menu on swipe by scrolling the item view, not by translating it. While
 * intercept is false, the swipe threshold and escape velocity are set out of reach, so no swipe
 * ever completes. In that mode onChildDraw scrolls the item after the finger, and on release
 * clearView calls handleSwipeFinished, which snaps the item open or shut and reports the result to
 * the listener. While intercept is true, default swipe handling applies, with no manual scrolling
 * and no reporting.
 */
package com.huawei.vassistant.fusion.basic.recyclerview.itemdrag

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.VaLog

class ItemDragCallback(private val rightViewId: Int) : ItemTouchHelper.Callback() {
    companion object {
        private const val TAG = "ItemDragCallback"
    }

    private var intercept = false
    private var swiping = false
    private var scrollOffset = 0
    private var dragResultListener: OnDragResultListener? = null

    fun notifyDragResult(viewHolder: RecyclerView.ViewHolder, isSelect: Boolean) {
        dragResultListener?.onDragResult(viewHolder, isSelect)
    }

    /**
     * Snaps at half the menu width: with a 200 px menu, scrollX 120 opens to 200 and reports true,
     * while scrollX 80 closes to 0 and reports false.
     */
    fun handleSwipeFinished(viewHolder: RecyclerView.ViewHolder) {
        swiping = false
        if (intercept) {
            return
        }
        val itemView = viewHolder.itemView
        // The item layout must contain a view with rightViewId, or this throws.
        val rightMenuView = itemView.findViewById<View>(rightViewId)!!
        val menuWidth = rightMenuView.width
        val scrollX = itemView.scrollX
        VaLog.d(TAG, "onFinishSwipe-->$menuWidth,$scrollX")
        if (scrollX > menuWidth / 2) {
            itemView.scrollTo(menuWidth, 0)
            notifyDragResult(viewHolder, true)
        } else {
            itemView.scrollTo(0, 0)
            notifyDragResult(viewHolder, false)
        }
    }

    /**
     * 拦截滑动
     * @param intercept 是否拦截滑动
     */
    fun setIntercept(intercept: Boolean) {
        this.intercept = intercept
    }

    /**
     * Int.MAX_VALUE means no fling counts as a finished swipe, so the item always ends through
     * clearView.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return if (intercept) {
            super.getSwipeEscapeVelocity(defaultValue)
        } else {
            Int.MAX_VALUE.toFloat()
        }
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return if (intercept) {
            super.getSwipeThreshold(viewHolder)
        } else {
            Int.MAX_VALUE.toFloat()
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView,
                                  viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        handleSwipeFinished(viewHolder)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        handleSwipeFinished(viewHolder)
    }

    /**
     * Super is not called, so the default translation by dx never applies and movement comes only
     * from scrollTo.
     */
    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView,
                             viewHolder: RecyclerView.ViewHolder,
                             dx: Float,
                             dy: Float,
                             actionState: Int,
                             isCurrentlyActive: Boolean) {
        if (intercept) {
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView
            // dx为0时记录滑动起始位置
            if (dx == 0F) {
                swiping = true
                // Starting from the current scroll keeps an open item continuous: open at 200, a
                // rightward dx of 50 scrolls it to 150.
                scrollOffset = itemView.scrollX
            }
            // handleSwipeFinished clears swiping, so frames after release are ignored until a new
            // gesture reports dx 0.
            if (!swiping) {
                return
            }
            // 不在松手回弹动画中时才跟随滑动
            if (isCurrentlyActive) {
                itemView.scrollTo(scrollOffset - dx.toInt(), 0)
            }
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        return true
    }

    fun setOnDragResultListener(listener: OnDragResultListener?) {
        dragResultListener = listener
    }
}
