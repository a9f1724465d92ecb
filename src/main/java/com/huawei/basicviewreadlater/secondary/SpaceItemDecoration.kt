/*
 * Spaces the read-later grid cards using one card dimension, applied the same way to every item.
 */
package com.huawei.basicviewreadlater.secondary

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.huawei.vassistant.fusion.R

/**
 * 设置间隔线
 **/
class SpaceItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    private val margin: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.emui_dimens_card_middle)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Half the margin goes on each side, so two neighbours together leave the full margin
        // between them. For example, a 16px margin gives 8 + 8 = 16px, while the outer edges keep
        // 8px.
        outRect.left = margin / 2
        outRect.right = margin / 2
        outRect.bottom = margin
    }
}
