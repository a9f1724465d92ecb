package com.huawei.vassistant.fusion.basic.util

/**
 * List helpers.
 */
object ListUtil {
    /**
     * Whether both lists hold equal elements whatever their order: copies are sorted with
     * [comparator] and then compared element by element with equals. Two null lists are equal.
     */
    @JvmStatic
    fun <T> isEqualIgnoreOrder(first: List<T>?, second: List<T>?, comparator: Comparator<in T>): Boolean {
        if (first == null || second == null) {
            return first == second
        }
        if (first.size != second.size) {
            return false
        }
        return first.sortedWith(comparator) == second.sortedWith(comparator)
    }

    /**
     * Whether both lists hold equal elements in the same order. Two null lists are equal.
     */
    @JvmStatic
    fun <T> isListEqual(first: List<T>?, second: List<T>?): Boolean = first == second
}
