/*
 * Receives a list's vertical scroll offset while scrolling and when it settles.
 */
package com.huawei.tabfragmenthome.behavior

interface TitleAdsorptionListener {
    // 移动到稳定状态 当前高度，选稳定状态
    fun moveToStableState(recyclerViewOffsetY: Int)

    fun updateTitleHeight(recyclerViewOffsetY: Int)
}
