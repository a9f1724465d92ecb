/*
 * Turns single taps on a RecyclerView into item-click callbacks that carry the tapped child view
 * and its adapter position. Every event this listener receives, whether intercepted or not, goes
 * through one gesture detector. The detector's single-tap-up callback looks up the child under the
 * tap and forwards it to the listener.
 */
package com.huawei.vassistant.fusion.views.hotspark.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.basic.recyclerview.NestRecyclerView

class SimpleItemTouchListener(
    recyclerView: NestRecyclerView,
    private val onItemClickListener: OnItemClickListener?
) : RecyclerView.SimpleOnItemTouchListener() {

    private val gestureDetector = GestureDetectorCompat(
        recyclerView.context,

        object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapUp(event: MotionEvent): Boolean {
                return handleSingleTap(recyclerView, event)
            }
        }
    )

    private fun handleSingleTap(rv: RecyclerView, e: MotionEvent): Boolean {
        // With no listener, the tap is not consumed, so interception returns false and the
        // RecyclerView handles the touch normally.
        if (onItemClickListener == null) {
            return false
        }
        val childView = rv.findChildViewUnder(e.x, e.y)
        if (childView != null) {
            onItemClickListener.onItemClick(childView, rv.getChildAdapterPosition(childView))
        }
        // Returns true even when the tap lands on no child, such as a gap between items, so the
        // tap is still reported as handled.
        return true
    }

    /**
     * A single tap handled above makes this return true and triggers interception. Other gestures
     * get false from the default callbacks and pass through to the children.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
        gestureDetector.onTouchEvent(event)
        // Intercepted events still reach the detector here, so its gesture state stays continuous.
        super.onTouchEvent(rv, event)
    }

    /**
     * Click callback interface
     */
    interface OnItemClickListener {
        /**
         * Trigger when clicked.
         *
         * @param view View
         * @param position Item position
         */

        fun onItemClick(view: View?, position: Int)
    }

    companion object
}
