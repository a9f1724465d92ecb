/*
 * Gives items at even adapter positions a right offset and odd ones a left offset, leaving top and
 * bottom at zero.
 */
package com.huawei.vassistant.fusion.views.book.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal spacing between the two columns of book items
 */
class BookSpaceDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    private val marginLazy: Lazy<Int> = lazy {
        // Half the dimension by integer division: 24px gives 12, and 25px also gives 12.
        context.resources.getDimensionPixelSize(com.huawei.vassistant.fusion.R.dimen.emui_corner_radius_xlarge) / 2
    }
    private val margin by marginLazy

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parentView: RecyclerView,
        state: RecyclerView.State
    ) {
        // An adjacent even and odd item together leave a gap of twice the margin.
        if (parentView.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = margin
            outRect.left = 0
        } else {
            outRect.left = margin
            outRect.right = 0
        }
        outRect.top = 0
        outRect.bottom = 0
    }
}
