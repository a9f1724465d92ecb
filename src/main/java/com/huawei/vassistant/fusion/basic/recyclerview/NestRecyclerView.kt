/*
 * RecyclerView for use inside a scrolling parent. It keeps gestures that move mostly sideways from
 * the parent and lets mostly vertical ones go, unless a child has already asked not to be
 * intercepted.
 */
package com.huawei.vassistant.fusion.basic.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 嵌套 RecyclerView
 */
class NestRecyclerView: RecyclerView {
    /**
     * Holds the last value a child passed to requestDisallowInterceptTouchEvent, and is reset on
     * every ACTION_DOWN.
     */
    private var disallowIntercept = false
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    disallowIntercept = false
                    downX = ev.x
                    downY = ev.y
                }
                // A move that has gone farther in x than in y since ACTION_DOWN stops the parent
                // from intercepting. Example: down at (100,100), now at (130,110), gives 30 > 10.
                MotionEvent.ACTION_MOVE -> if (disallowIntercept) return super.dispatchTouchEvent(ev)
                    else if (abs(ev.x - downX) > abs(ev.y - downY)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
        }
        // Any exception thrown while the event is handled ends here, and the event is reported as
        // not handled.
        return false
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        this.disallowIntercept = disallowIntercept
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
}
