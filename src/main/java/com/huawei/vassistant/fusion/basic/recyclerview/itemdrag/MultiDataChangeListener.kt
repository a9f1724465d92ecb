/*
 * Receives the helper's own selected set, not a copy, after each selection change.
 */
package com.huawei.vassistant.fusion.basic.recyclerview.itemdrag

fun interface MultiDataChangeListener<T> {
    fun onMultiDataChange(multiSet: HashSet<T>)
}
