/*
 * Gives each grid cell half the card margin on the left and right and a full margin below. Two
 * neighbouring cells therefore sit one full margin apart, and no top offset is added.
 */
package com.huawei.vassistant.fusion.views.h5.detail

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R

class H5SpaceItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    private val margin by lazy {
        context.resources.getDimensionPixelSize(R.dimen.emui_dimens_card_middle)
    }
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State,
    ) {
        outRect.apply {
            left = margin / 2
            right = margin / 2
            bottom = margin
        }
    }
}
