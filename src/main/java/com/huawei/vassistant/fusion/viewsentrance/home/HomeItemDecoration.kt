/*
 * Gives every home list item zero top and bottom offsets, so items sit flush vertically.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R

class HomeItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    companion object {
    }

    private val margin by lazy {
        context.resources.getDimensionPixelSize(R.dimen.emui_dimens_element_vertical_large) }

    /**
     * Only top and bottom are written; left and right keep whatever values outRect already holds.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = 0
        outRect.bottom = 0
    }
}
