/*
 * Spaces RecyclerView items using a card margin read from resources once, on first use.
 */
package com.huawei.vassistant.fusion.views.round.activity

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R
import kotlin.Lazy

/**
 * RoundSecondaryDecoration
 */
class RoundSecondaryDecoration (val context: Context) : RecyclerView.ItemDecoration () {
    private val marginLazy: Lazy<Int> = lazy {
        context.resources.getDimensionPixelSize(R.dimen.emui_dimens_card_middle)
    }

    private val margin: Int by marginLazy

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Integer halves: a 16px margin gives 8 left and 8 right, so two adjacent items end up 16
        // apart, and an odd 15 gives 7 on each side.
        outRect.left = margin / 2
        outRect.right = margin / 2
        outRect.bottom = margin
    }
}
