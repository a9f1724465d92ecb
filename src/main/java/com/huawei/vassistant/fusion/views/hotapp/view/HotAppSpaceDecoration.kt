/*
 * Staggers items vertically by adapter position. Even positions get a bottom inset, and odd
 * positions get a top inset of the same size. Neither gets a horizontal inset.
 */
package com.huawei.vassistant.fusion.views.hotapp.view

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.huawei.vassistant.fusion.R

internal class HotAppSpaceDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Half of emui_dimens_card_middle, so a 24px dimension gives 12px, read once on first use.
     */
    private val margin: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.emui_dimens_card_middle) / 2
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parentView: RecyclerView,
        state: RecyclerView.State
    ) {
        // A view with no adapter position gives -1. Since -1 % 2 is -1, it takes the odd branch.
        if (parentView.getChildAdapterPosition(view) % 2 == 0) {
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
