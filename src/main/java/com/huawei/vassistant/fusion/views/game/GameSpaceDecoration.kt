/*
 * Adds vertical spacing between the two rows of the grid built by GameHomeViewProvider, with no
 * horizontal spacing.
 */
package com.huawei.vassistant.fusion.views.game

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R

class GameSpaceDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Half of the card spacing dimension, read once on first use. The top row's bottom and the
     * bottom row's top together give the full dimension, e.g. 16px becomes 8px on each side.
     */
    private val margin: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.emui_dimens_card_middle) / 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State) {
        // Items alternate between the two grid rows: even positions get bottom spacing, odd ones top spacing
        val position = parent.getChildAdapterPosition(view)
        if (position % 2 == 0) {
            outRect.bottom = margin
            outRect.top = 0
        } else {
            outRect.bottom = 0
            outRect.top = margin
        }
        outRect.left = 0
        outRect.right = 0
    }
}
