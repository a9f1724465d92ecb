/*
 * Holds a list of ResultIntentsContent on top of ArrayList. Its five overrides only call the
 * ArrayList methods, so lookups and removals behave exactly as they do in a plain ArrayList.
 */
package com.huawei.vassistant.fusion.repository.data.book

class BookOptCloudList : ArrayList<ResultIntentsContent>() {
    override fun contains(element: ResultIntentsContent): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ResultIntentsContent): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ResultIntentsContent): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): ResultIntentsContent {
        return super.removeAt(index)
    }

    override fun remove(element: ResultIntentsContent): Boolean {
        return super.remove(element)
    }
}
