/*
 * Reports whether a swiped row ended fully open or closed, along with its view holder.
 */
package com.huawei.vassistant.fusion.basic.recyclerview.itemdrag

import androidx.recyclerview.widget.RecyclerView

fun interface OnDragResultListener {
    /**
     * @param isSelect true表示拖着出来，false表示拖着回去
     */
    fun onDragResult(viewHolder: RecyclerView.ViewHolder, isSelect: Boolean)
}
