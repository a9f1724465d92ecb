/*
 * Receives the new multi-select flag after a long-press entry or clearSelection.
 */
package com.huawei.vassistant.fusion.basic.recyclerview.itemdrag

fun interface MultiStateChangeListener {
    fun onMultiStateChange(isSelect: Boolean)
}
