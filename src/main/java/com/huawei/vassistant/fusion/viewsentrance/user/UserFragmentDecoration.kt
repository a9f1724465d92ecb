/*
 * Adds a bottom margin, read from a dimension resource, only below the last item of the user list;
 * every other offset is zero.
 */
package com.huawei.vassistant.fusion.viewsentrance.user

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.huawei.vassistant.fusion.R

internal class UserFragmentDecoration constructor(val context: Context) : RecyclerView.ItemDecoration() {
    private val margin by lazy {
        context.resources.getDimensionPixelSize(R.dimen.user_bottom_margin)
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val positionCount = parent.adapter?.itemCount ?: 0
        // Views with no adapter position give -1. When the adapter is empty, positionCount - 1 is
        // also -1, so the count check below keeps that case at zero.
        when (parent.getChildAdapterPosition(view)) {
            positionCount - 1 -> {
                if(positionCount > 0) {
                    outRect.bottom = margin
                } else {
                    outRect.bottom = 0
                }

            }
            else -> {
                outRect.bottom = 0
            }
        }
        outRect.top = 0
        outRect.left = 0
        outRect.right = 0
    }
}
